/*
 * Shows one course item as generated HTML in a WebView, with a subscription countdown, the course
 * comments appended below, and a dialog to post new comments. onCreate reads the intent extras,
 * checks login and subscription, and sets up a countdown fragment. It then calls setUpWebView,
 * which rewrites every image src in the item HTML to a file in internal storage and starts a
 * DownloadFileFromURL task for each file not yet present. afficheContenuPage renders the page once
 * no download is pending: either at once, or from the onPostExecute of the last finished download;
 * when idChapitre is not "0" the comments are fetched by POST first. Posting a comment through
 * savComment fetches the list again, which renders the page anew. The countdown callbacks lead to
 * showScoreSummary, which sends a logged-out user to login and a user without subscription to the
 * subscription screen.
 */
package com.telratro.magoeannabepc.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.android.volley.Cache;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.textfield.TextInputLayout;
import com.telratro.magoeannabepc.R;
import com.telratro.magoeannabepc.auther.AppConfig;
import com.telratro.magoeannabepc.auther.AppController;
import com.telratro.magoeannabepc.auther.CircleTransform;
import com.telratro.magoeannabepc.databasehelper.SQLiteHandler;
import com.telratro.magoeannabepc.databasemanager.SessionManager2;
import com.telratro.magoeannabepc.fragment.BitmapImageCache;
import com.telratro.magoeannabepc.fragment.CountDownLatchFragment;
import com.telratro.magoeannabepc.fragment.ProgressDialogFragment;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that also receives the countdown callbacks and the drawer item clicks. Its fields are
 * written by onCreate and initViews and then read by the Volley listeners and AsyncTask callbacks,
 * which all run on the main thread.
 */
public class WebDataView extends AppCompatActivity implements CountDownLatchFragment.CountDownLatchListener, NavigationView.OnNavigationItemSelectedListener {
    // widgets
    Toolbar toolbar;
    private DrawerLayout drawer;
    /**
     * Receives the built page; each call of afficheContenuPage replaces its whole content.
     */
    private WebView mwebView;
    TextView userNameSurnameView, userEmailView;
    ImageView userImgProfilView;

    // User details
    String userId = "", userName = "", userSurname = "", userEmail = "";
    /**
     * Horizontal dialog built in onCreateDialog for progress_bar_type_0 and fed percentages by
     * DownloadFileFromURL.onProgressUpdate; it stays null until showDialog first runs.
     */
    private ProgressDialog pDialog;
    private ImageDownloaderListener mDownloaderListener;

    // Progress dialog type (0 - for Horizontal progress bar)
    public static final int progress_bar_type_0 = 0;
    // Images of the page still downloading: the last one to finish shows the page
    private int imagesEnAttente = 0;

    // Page content
    String idChapitre = "0",
            idMatiere = "0",
            labelItem = "",
            idItem = "",
            contenuItem = "",
            idParentItemLevel1 = "",
            labelParentItemLevel1 = "",
            idParentItemLevel2 = "",
            labelParentItemLevel2 = "",
            textColor = "";
    /**
     * The value "#" means no video: onOptionsItemSelected opens the video only when this is
     * neither "#" nor empty.
     */
    String videoSrc = "#";
    /**
     * Holds a QuizActivityState name, ACTIVE from onResume and INACTIVE from onPause, and goes
     * through the saved instance-state bundle.
     */
    String mActivityStateStr;

    // Count Down latch
    private CountDownLatchFragment mCountDownLatchFragment;
    private TextView mCountDownTextView;
    /**
     * Countdown length in seconds. onCreate overwrites it with 0 when subscribed and 20 otherwise,
     * before it seeds a new timer fragment.
     */
    long duree = 60;
    /**
     * True when the subscription check passes or when idMatiere is "0". It decides the heading
     * colour, the timer length, whether back is allowed and what showScoreSummary does.
     */
    private boolean estAbonn_this = false;
    /**
     * Set by onCreate and cleared by onStop, so onResume sees false only when a stopped instance
     * comes back without being recreated.
     */
    private boolean onCreateInvoked = false;
    /**
     * True only on a launch without saved state; onStart clears it, and it is stored in and read
     * back from the saved bundle.
     */
    private boolean mFirstTimeLaunch = false;

    /**
     * The activity itself, kept as a Context and an Activity for the inner listeners and tasks.
     */
    private Context context_this;
    private Activity activity_this;

    private SQLiteHandler db;
    private SessionManager2 sessionManager2;

    /**
     * Its names are written into mActivityStateStr as strings.
     */
    private enum QuizActivityState {
        ACTIVE, INACTIVE
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context_this = this;
        activity_this = this;
        // initViews must run first: it loads the layout and the intent extras, and idMatiere from
        // the extras is what the subscription check is asked about.
        initViews();

        db = new SQLiteHandler(getApplicationContext());
        sessionManager2 = new SessionManager2(getApplicationContext());
        sessionManager2.checkLoggedIn();
        if (sessionManager2.IS_LOGGEDING) {
            // The details come from the local user table; the "" + prefix turns a missing key into
            // the text "null" rather than a null reference.
            HashMap<String, String> user = db.getUserDetails();
            userName = "" + user.get("Nom");
            userSurname = "" + user.get("Prenom");
            userEmail = "" + user.get("E_Mail");
            userId = "" + user.get("id");
            // When not logged in, estAbonn_this stays false here and only the idMatiere test below
            // can set it.
            estAbonn_this = AbonnementActivity.estAbonne(context_this, activity_this, "" + idMatiere, "10", "" + userEmail);
        }

        // Sans matière (id_matiere == 0), aucun abonnement n'est requis.
        if (idMatiere.equalsIgnoreCase("0")) estAbonn_this = true;
        // Without subscription the heading is red and the countdown lasts 20 seconds; with one the
        // colour is left empty and the countdown is zero-length.
        textColor = estAbonn_this ? "" : "red";
        duree = estAbonn_this ? 0 : 20;

        onCreateInvoked = true;
        if (savedInstanceState == null) {
            mFirstTimeLaunch = true;
        }

        // The timer fragment is looked up by tag first, so a recreated activity reuses the
        // fragment the manager already holds. Only a newly made fragment gets a start time; for
        // example, duree 20 gives 20000 ms.
        FragmentManager fm = getFragmentManager();
        mCountDownLatchFragment =
                (CountDownLatchFragment) fm.findFragmentByTag(CountDownLatchFragment.TAG);
        if (mCountDownLatchFragment == null) {
            mCountDownLatchFragment = new CountDownLatchFragment();
            fm.beginTransaction().add(mCountDownLatchFragment, CountDownLatchFragment.TAG).commit();
            // Set start time for countdown timer.
            long startTimeInMillis = TimeUnit.SECONDS.toMillis(duree);
            mCountDownLatchFragment.setStartTimeInMillis(startTimeInMillis);
        }
        mCountDownTextView = findViewById(R.id.count_down_text_id);

        // A failure while building the page or its listeners is shown as a toast instead of ending
        // onCreate with an exception.
        try {
            setUpWebView();
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "" + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Clears the first launch flag.
     */
    @Override
    protected void onStart() {
        super.onStart();

        if (mFirstTimeLaunch) {
            mFirstTimeLaunch = false;
        }
    }

    /**
     * Restore state
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        mFirstTimeLaunch = savedInstanceState.getBoolean("FirstTimeLaunch");
        mActivityStateStr = savedInstanceState.getString("ActivityState");
    }

    /**
     * Resumes the count down timer.
     * Checks for a finished count down timer (if it finished while paused)
     * If so, displays score summary
     */
    @Override
    protected void onResume() {
        super.onResume();

        mActivityStateStr = QuizActivityState.ACTIVE.toString();

        // Fetched again by the tag used in onCreate; its remaining time is shown before the timer
        // resumes.
        mCountDownLatchFragment =
                (CountDownLatchFragment) getFragmentManager().findFragmentByTag(CountDownLatchFragment.TAG);
        long remainingTimeInMillis = mCountDownLatchFragment.getRemainingTimeInMillis();
        updateTimerText(remainingTimeInMillis);

        mCountDownLatchFragment.resumeTimer();
        // If timer is out, show summary
        if (remainingTimeInMillis == 0) {
            showScoreSummary();
        } else {
            if (mCountDownLatchFragment.getTimerState().equals(CountDownLatchFragment.TimerState.ACTIVE.toString())) {
                mCountDownTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_timer, 0, 0, 0);
            }
            mCountDownTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_timer, 0, 0, 0);
        }

        // A return to a stopped instance that was not recreated is closed with a toast.
        if (!onCreateInvoked) {
            Toast.makeText(this, R.string.app_resumed_toast_text, Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mActivityStateStr = QuizActivityState.INACTIVE.toString();

        // The shared bitmap cache is emptied only when the activity is really finishing, not on
        // every pause.
        if (isFinishing()) {
            BitmapImageCache.clearCache();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Stored under the keys that onRestoreInstanceState reads back.
        outState.putBoolean("FirstTimeLaunch", mFirstTimeLaunch);
        outState.putString("ActivityState", mActivityStateStr);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStop() {
        super.onStop();
        onCreateInvoked = false;
    }

    private void initViews() {
        // The layout must be set before any findViewById below.
        setContentView(R.layout.activity_webview);
        drawer = findViewById(R.id.drawer_layout);
        toolbar = findViewById(R.id.toolbar);
        mwebView = findViewById(R.id.webView1);
        mCountDownTextView = findViewById(R.id.count_down_text_id);

        setSupportActionBar(toolbar);

        // Each extra falls back to a default when absent: "#" for videoSrc, "0" for the two ids
        // and an empty string for the rest. With no extras at all, the field initialisers apply.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
             videoSrc = extras.containsKey("videoSrc") ? extras.getString("videoSrc", "") : "#";
            idChapitre = extras.containsKey("idChapitre") ? extras.getString("idChapitre", "0") : "0";
            idMatiere = extras.containsKey("idMatiere") ? extras.getString("idMatiere", "0") : "0";

            // idItem keeps its initial empty value when the key is absent.
            if (extras.containsKey("idItem")) idItem = extras.getString("idItem", "");
            labelItem = extras.containsKey("labelItem") ? extras.getString("labelItem", "") : "";
            contenuItem = extras.containsKey("contenuItem") ? extras.getString("contenuItem", "") : "";
            idParentItemLevel1 = extras.containsKey("idParentItemLevel1") ? extras.getString("idParentItemLevel1", "") : "";
            labelParentItemLevel1 = extras.containsKey("labelParentItemLevel1") ? extras.getString("labelParentItemLevel1", "") : "";
            idParentItemLevel2 = extras.containsKey("idParentItemLevel2") ? extras.getString("idParentItemLevel2", "") : "";
            labelParentItemLevel2 = extras.containsKey("labelParentItemLevel2") ? extras.getString("labelParentItemLevel2", "") : "";
        }
    }

    private void setUpWebView() {
        WebSettings settings = mwebView.getSettings();

        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(true); // Displays zoom controls(zoom in / zoom out)
        mwebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        // Cached copies are used when available, even if expired; the network is used only when no
        // cached copy exists.
        mwebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        mwebView.getSettings().setAppCacheEnabled(true);
        mwebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        // Enable DOM storage
        settings.setDomStorageEnabled(true);

        // Layout algorithm and wide viewport
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

        settings.setUseWideViewPort(true);

        settings.setSavePassword(true);

        settings.setSaveFormData(true);
        settings.setEnableSmoothTransition(true);

        // Replace every image source with a local copy, downloading missing ones
        List<String> list = new ArrayList<String>();
        // list and file_local are parallel: entry i of the first is the original src text, and
        // entry i of the second is the local path it is replaced with.
        List<String> file_local = new ArrayList<String>();
        String urlSite = "https://www.site.example/";
        String src = "";
        // nbrTelechargements counts started downloads and nbrImages counts recorded src values;
        // they differ when a file already exists or there is no connection.
        int nbrTelechargements = 0, nbrImages = 0;
        int gotoIndex = 0, gotoE;

        // Scans for each src=" marker; gotoIndex becomes -1 when none is left, which ends the
        // loop. Example: in the text img src="a.png" the marker starts at 4 and the closing quote
        // is at 14, so src is the text from 9 to 14, a.png.
        while (gotoIndex != -1) {
            gotoIndex = contenuItem.indexOf("src=\"", gotoIndex);

            gotoE = contenuItem.indexOf("\"", gotoIndex + 5);

            if (gotoIndex != -1) {
                src = (contenuItem.substring(gotoIndex + 5, gotoE));
                // Sources already pointing at a file URL are left as they are and not counted.
                if(!src.startsWith("file")) {

                    String src_url = src;
                    // A relative src is resolved against urlSite; one starting with http is used
                    // as is.
                    if(!src.startsWith("http")){
                        src_url = urlSite+src;
                    }

                    String imgName = src_url.replaceAll("[ .-/:(),]", "_");
                    String nom = Normalizer.normalize(imgName, Normalizer.Form.NFD);
                    nom = nom.replaceAll("\\p{InCombiningDiacriticalMarks}+", "");
                    nom = nom.replaceAll("[%-]", "");

                    String src_target = getApplicationContext().getFilesDir().getPath() + "/" + nom + ".png";
                    File targetFile = new File("" + src_target);

                    // Every non-file src is recorded for replacement, even when no download
                    // starts, so the page then refers to a local path that may hold no file.
                    list.add(src);
                    file_local.add(src_target);

                    // A download starts only for a missing file and only when connected. A src
                    // repeated in the text is recorded, and if missing downloaded, once per
                    // occurrence.
                    if (!targetFile.exists() || targetFile.isDirectory()) {
                        if (isInternetConnected()) {
                            new DownloadFileFromURL().execute("" + src_url);
                            nbrTelechargements++;
                        }
                    }

                    nbrImages++;
                }
                // Moving past the marker lets the next indexOf find the following image.
                gotoIndex = gotoIndex + 5;
            }
        }

        // String.replace swaps every occurrence of each original src for the file URL of its local
        // copy.
        for (int overall = 0; overall < nbrImages; overall++) {
            contenuItem = contenuItem.replace(list.get(overall), "file:///" + file_local.get(overall));
        }

        // Set after all tasks were started. Their onPostExecute runs on the main thread, which is
        // still busy here, so no task can decrement the counter before it holds the full count.
        imagesEnAttente = nbrTelechargements;
        // With no download pending the page is rendered now, with comments fetched first when a
        // chapter id is known; otherwise the last DownloadFileFromURL.onPostExecute does the same.
        if (nbrTelechargements == 0 && !idChapitre.equalsIgnoreCase("0")) {
            String[] RowLabelCommentCours = AppConfig.COMMENT_COURS_TABLE_ROW;
            String[] RowTypeCommentCours = AppConfig.COMMENT_COURS_TABLE_ROW_TYPE;
            getListCommentCoursOnLine(context_this, activity_this, RowLabelCommentCours, RowTypeCommentCours, "" + "t_commentcours", new String[]{idChapitre});
        } else if (nbrTelechargements == 0) {
            afficheContenuPage("");
        }

        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Logged out, the button opens login; logged in, the comment dialog opens only
                // with a network connection.
                if (!sessionManager2.IS_LOGGEDING) {
                    Intent intent = new Intent(context_this, LoginActivity.class);
                    startActivity(intent);
                } else {
                    if (isInternetConnected())
                        showNoteDialog();
                    else
                        Toast.makeText(context_this, "Pas d'accès à internet. \nVeuillez vous connecter!", Toast.LENGTH_LONG).show();
                }
            }
        });

        drawer = findViewById(R.id.drawer_layout);
        // The toggle links the drawer to the toolbar navigation button; syncState draws the icon
        // for the drawer's current state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
    }

    /**
     * Fetches up to 50 rows of table tblName matching the search values, newest first by column
     * tbl_rowLabel[1], and turns each row into an HTML block. It ends by calling
     * afficheContenuPage with the blocks built so far, or with nothing on a network error.
     * tbl_rowLabel and tbl_rowType are read from index 1 on.
     */
    private void getListCommentCoursOnLine(final Context context, final Activity activity, final String[] tbl_rowLabel, final String[] tbl_rowType, final String tblName, final String[] tblItem_serach) {
        // A modal dialog that cannot be cancelled; it is closed in both the success listener and
        // the error listener.
        final ProgressDialog loading = ProgressDialog.show(context, "Patienter SVP...", "Importation ...", false, false);
        // Empties the whole shared Volley cache before the request is queued.
        Cache cache = AppController.getInstance().getRequestQueue().getCache();
        cache.clear();
        StringRequest strReq = new StringRequest(Request.Method.POST, AppConfig.URL_ADD_DATA_2, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                loading.dismiss();
                String idUser = "", nomUser = "", badgeUser = "";
                StringBuilder formatResult = new StringBuilder();
                try {
                    JSONObject jObj = new JSONObject(response);
                    boolean error_get = jObj.getBoolean("error_get");
                    String error_msg_get = jObj.getString("error_msg_get");
                    if (!error_get) {
                        JSONArray item = jObj.getJSONArray("item");
                                // Each row needs the labels at indexes 1, 2, 3 and 5. A row
                                // missing one of them raises JSONException, shows a toast and is
                                // left out while the loop goes on.
                                for (int i = 0; i < item.length(); i++) {
                                    try {
                                        JSONObject objJson = item.getJSONObject(i);
                                        // Comment data from json object
                                        String numeroComment = objJson.getString("" + tbl_rowLabel[1]);
                                        String commentairesComment = objJson.getString("" + tbl_rowLabel[2]);
                                        String emailMembre = objJson.getString("" + tbl_rowLabel[3]);
                                        String dateEnvoiComment = objJson.getString("" + tbl_rowLabel[5]);
                                        // Reset for each row so that values from an earlier row's
                                        // profile never carry over.
                                        idUser = "0";
                                        nomUser = "";
                                        badgeUser = "";
                                        // The member profile is looked up locally by the comment
                                        // email. When nbrData is above zero, the fields with
                                        // suffix _0 replace the id, email and name.
                                        HashMap<String, String> profilTelratroMember =  LoginActivity.getTelratroMemberOffLine(context, activity, "" + emailMembre);
                                        if (Integer.parseInt("" + profilTelratroMember.get("nbrData")) > 0) {
                                            idUser = "" + profilTelratroMember.get(AppConfig.TELRATRO_MEMBER_TABLE_ROW[1] + "_0");
                                            emailMembre = "" + profilTelratroMember.get(AppConfig.TELRATRO_MEMBER_TABLE_ROW[4] + "_0");
                                            nomUser = "" + profilTelratroMember.get(AppConfig.TELRATRO_MEMBER_TABLE_ROW[5] + "_0");
                                            // The badge text, with a leading space, is filled only
                                            // for the current user's own comments or when entry 2
                                            // of sessionManager2's flag array is true.
                                            badgeUser = "" + (userId.equalsIgnoreCase("" + idUser) || sessionManager2.IS_TELRATRO_ADMIN[2] ? " " + profilTelratroMember.get(AppConfig.TELRATRO_MEMBER_TABLE_ROW[3] + "_0") : "");
                                        }

                                        // Every value from the server or the profile is
                                        // HTML-escaped before it enters the markup. The avatar URL
                                        // uses idUser, which stays 0 when no profile was found,
                                        // and has an onerror fallback image.
                                        formatResult.append("<div class=\"col-xs-12 thumbnail\" style=\"\" id=\"comment" + TextUtils.htmlEncode(numeroComment) + "\">");
                                        formatResult.append(
                                                "<div class=\"col-xs-4 col-sm-3 col-md-2 col-lg-2\" style=\"vertical-align: top;\">\n" +
                                                        "<img class=\"img-circle\" src=\"" + "https://www.site.example/membre/membre" + TextUtils.htmlEncode(idUser) + "_262.png\" onerror=\"this.src='https://www.site.example/personne80_72.png';\" style=\"width: 100px;\"/>" +
                                                        "<strong>\n" +
                                                        TextUtils.htmlEncode(emailMembre) + " " +
                                                        TextUtils.htmlEncode(nomUser) + "<i class='badge'> " + TextUtils.htmlEncode(badgeUser) + "</i>" +
                                                        "</strong>\n" +
                                                        TextUtils.htmlEncode(commentairesComment) +

                                                        "<div><em>" + TextUtils.htmlEncode(dateEnvoiComment) + "</em></div>\n" +
                                                        "</div>\n" +
                                                        "</div>\n");

                                    } catch (JSONException e) {
                                        Toast.makeText(context, "Erreur: " , Toast.LENGTH_LONG).show();
                                    }
                                }

                    } else {
                        loading.dismiss();
                        Toast.makeText(context, error_msg_get, Toast.LENGTH_LONG).show();
                    }

                } catch (JSONException e) {
                    Toast.makeText(context, "Erreur de récupératoon!", Toast.LENGTH_LONG).show();
                }

                // Runs after success, after a server-reported error and after a parse failure
                // alike, so the page is shown in each of these cases.
                afficheContenuPage("" + formatResult.toString());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loading.dismiss();
                // On a network error the page is shown without comments.
                afficheContenuPage("");
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Sends the table name, fixed index settings, the order and LIMIT 0, 50. Example:
                // labels L0 to L5 are sent as tbl_rowLabel[0] = L1 through tbl_rowLabel[4] = L5,
                // with the types shifted the same way; the search values keep their own indexes
                // from 0.
                Map<String, String> params = new HashMap<String, String>();
                params.put("bddType", "0");
                params.put("tblName", "" + tblName);
                params.put("idOffLineIndex", "0");
                params.put("idOnLineIndex", "0");
                params.put("labelIndex", "0");
                params.put("idParentIndex", "0");
                params.put("singleEntryIndex", "3");
                params.put("dualEntryIndex", "0");
                params.put("reqGroup", "");
                params.put("reqOrder", "ORDER BY " + tbl_rowLabel[1] + " DESC");
                params.put("reqLimit", "LIMIT 0, 50");
                params.put("typeReqGet", "ByArrayEntry");
                // tbl_rowType needs at least as many entries as tbl_rowLabel, since both are read
                // with the same index.
                for (int j = 1; j < tbl_rowLabel.length; j++) {
                    params.put("tbl_rowLabel[" + (j - 1) + "]", "" + tbl_rowLabel[j]);
                    params.put("tbl_rowType[" + (j - 1) + "]", "" + tbl_rowType[j]);
                }
                for (int k = 0; k < tblItem_serach.length; k++) {
                    params.put("tbl_rowValue_search[" + k + "]", "" + tblItem_serach[k]);
                }
                return params;
            }

        };
        // Disable caching
        strReq.setShouldCache(false);
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq, "req_login");

    }

    private void afficheContenuPage(String comments) {
        // Wraps contenuItem, whose image sources were already rewritten, and the comment markup in
        // one document. The heading joins the parent labels and idParentItemLevel2 before the bold
        // item label, coloured by textColor.
        String customHtml = "<html><head>" + AppConfig.HTML_HEAD_META + AppConfig.cssLinks + "</head>" +
                "<body class=\"main-container-pn row\">" +
                "<div id=\"outer-wrapper-page\">" +
                "<div id=\"page\">" +
                "<div id=\"main\">" +
                "<hr>" +
                "<div id=\"content-below\" class=\"col-xs-12\">" +
                "<div class=\"bgcolor-pronote-a\">" +
                "<h2 style=\"color:" + textColor + "\">" + labelParentItemLevel1 + " " + idParentItemLevel2 + " " + labelParentItemLevel2 + ": <b>" + labelItem + "</b></h2>" +
                "</div>" +
                "<div class=\"\" style=\"font-size:15px;\">" +
                contenuItem +
                "</div>" +
                "<div class=\"\" style=\"font-size:15px;\">" + comments +
                "</div>" +
                "</div>" +
                "</div>" +
                "</div>" +
                "</div>" +
                "</body></html>";

        // The page is loaded from the string with no base URL. Calling this again replaces the
        // whole page, which is how a refreshed comment list appears.
        mwebView.loadDataWithBaseURL(null, customHtml, "text/html", "UTF-8", null);

        // A new client is set on each call. It shows progressBar while a page loads and hides it
        // when loading finishes or fails; on a load, HTTP or SSL error it also rebuilds the
        // options menu.
        mwebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                findViewById(R.id.progressBar).setVisibility(View.GONE);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                findViewById(R.id.progressBar).setVisibility(View.GONE);
                invalidateOptionsMenu();
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                findViewById(R.id.progressBar).setVisibility(View.GONE);
                invalidateOptionsMenu();
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
                findViewById(R.id.progressBar).setVisibility(View.GONE);
                invalidateOptionsMenu();
            }
        });
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case progress_bar_type_0:
                pDialog = new ProgressDialog(this);
                pDialog.setMessage("Patientez SVP! chargement image…");
                pDialog.setIndeterminate(false);
                pDialog.setMax(100);
                pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                pDialog.setCancelable(true);
                pDialog.show();
                return pDialog;
            default:
                return null;
        }
    }

    /**
     * Converts a string URL to a URL object.
     *
     * @param stringUrl URL string.
     * @return URL object if successful, null otherwise.
     */
    protected URL stringToURL(String stringUrl) {
        // Returns null for a malformed string, so callers must check before opening a connection.
        try {
            URL url = new URL(stringUrl);
            return url;
        } catch (MalformedURLException e) {
        }
        return null;
    }


    /**
     * Downloads one image into a Bitmap off the main thread under a ProgressDialogFragment, then
     * saves it as a PNG named from its URL.
     */
    private class DownloadTask extends AsyncTask<URL, Integer, Bitmap> {

        // Source URL and response size, kept for the later callbacks.
        String imgSrc = "";
        private int mContentLength;

        @Override
        protected void onPreExecute() {
            showProgressDialog(R.string.progress_dialog_initial_loading_text);
        }

        @Override
        protected Bitmap doInBackground(URL... params) {
            URL imgUrl = params[0];
            // Kept in a field because onPostExecute, on the main thread, needs the source to name
            // the saved file.
            imgSrc = imgUrl.toString();

            HttpURLConnection urlConnection = null;
            try {
                urlConnection = (HttpURLConnection) imgUrl.openConnection();
                urlConnection.connect();

                // Size of the response body, only available when the response Transfer-Encoding is not chunked
                mContentLength = urlConnection.getContentLength();
                InputStream in = urlConnection.getInputStream();
                // decodeStream returns null for data it cannot decode, which onPostExecute reports
                // as an error.
                return BitmapFactory.decodeStream(new BufferedInputStream(in));
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                urlConnection.disconnect();
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            int valuesInt = values[0];
            if (valuesInt == 100)
                mDownloaderListener.syncProgress(valuesInt, valuesInt);
            else {
                int progress = (int) (valuesInt / ((float) mContentLength));
                mDownloaderListener.syncProgress((progress - 10) * 100, progress * 100);
            }
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // The dialog is dismissed before the result is checked, so it closes on success and on
            // failure alike.
            dismissProgressDialog();
            if (bitmap != null) {
                saveImageToInternalStorage(bitmap, imgSrc);
            } else {
                Toast.makeText(getApplicationContext(), "Error", Toast.LENGTH_LONG).show();
            }
        }
    }

    private void dismissProgressDialog() {
        // Finds the dialog by the tag that showProgressDialog used, and expects that dialog to
        // exist.
        ProgressDialogFragment f = (ProgressDialogFragment) getFragmentManager().findFragmentByTag(ProgressDialogFragment.TAG_PROGRESS_DIALOG);
        f.dismiss();
    }

    private void showProgressDialog(int messageId) {
        String message = getString(messageId);
        ProgressDialogFragment.newInstance(message).show(getFragmentManager(), ProgressDialogFragment.TAG_PROGRESS_DIALOG);
    }

    /**
     * Writes the bitmap as a PNG in the files directory, named by the same steps as setUpWebView
     * so the page's file URL matches. An existing file is overwritten, and an IOException only
     * prints its trace. Returns a Uri parsed from the bare absolute path, with no scheme.
     */
    protected Uri saveImageToInternalStorage(Bitmap bitmap, String src) {
        // Initialize ContextWrapper
        ContextWrapper wrapper = new ContextWrapper(getApplicationContext());

        // Initializing a new file
        // The bellow line return a directory in internal storage
        File file = wrapper.getFilesDir();
        String imgName = src.replaceAll("[ .-/:(),]", "_");
        String nom = Normalizer.normalize(imgName, Normalizer.Form.NFD);
        nom = nom.replaceAll("\\p{InCombiningDiacriticalMarks}+", "");
        nom = nom.replaceAll("[%-]", "");
        // Create a file to save the image
        file = new File(file, nom + ".png");

        try {
            // Initialize a new OutputStream
            // If the output file exists, it is replaced
            OutputStream stream = new FileOutputStream(file);

            // Compress bitmap
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);

            // Flushes the stream
            stream.flush();

            // Closes the stream
            stream.close();
        } catch (IOException e) // Catch the exception
        {
            e.printStackTrace();
        }
        // Return the saved bitmap uri
        return Uri.parse(file.getAbsolutePath());
    }


    /**
     * Copies the bytes of one URL into the files directory under the name setUpWebView expects,
     * showing percentage progress in pDialog. Its onPostExecute counts down imagesEnAttente and
     * renders the page after the last task.
     */
    class DownloadFileFromURL extends AsyncTask<String, String, String> {

        /**
         * Before starting background thread
         * Show Progress Bar Dialog
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // showDialog goes through onCreateDialog, which fills the pDialog that
            // onProgressUpdate writes to.
            showDialog(progress_bar_type_0);
        }

        /**
         * Downloading file in background thread
         */
        @Override
        protected String doInBackground(String... f_url) {
            int count;
            InputStream input = null;
            OutputStream output = null;
            File file = null;
            try {
                URL url = new URL(f_url[0]);
                URLConnection connection = url.openConnection();
                connection.connect();
                // this will be useful so that you can show a tipical 0-100% progress bar
                int lenghtOfFile = connection.getContentLength();

                // download the file
                input = new BufferedInputStream(url.openStream(), 8192);

                // Output stream
                String imgSrc = url.toString();

                // Save the file to internal storage thanks to Context
                Context context = context_this;
                // Runs on the worker thread; only the files directory is read from the context.
                ContextWrapper wrapper = new ContextWrapper(context);

                // Initializing a new file
                // The bellow line return a directory in internal storage
                file = wrapper.getFilesDir();
                String imgName = imgSrc.replaceAll("[ .-/:(),]", "_");
                String nom = Normalizer.normalize(imgName, Normalizer.Form.NFD);
                nom = nom.replaceAll("\\p{InCombiningDiacriticalMarks}+", "");
                nom = nom.replaceAll("[%-]", "");

                // Create a file to save the image
                file = new File(file, nom + ".png");

                output = new FileOutputStream("" + file);

                // Bytes are copied in chunks of up to 1024.
                byte data[] = new byte[1024];

                long total = 0;

                while ((count = input.read(data)) != -1) {
                    // total is a long, so total * 100 stays exact for large files; example: 512 of
                    // 2048 bytes gives 25.
                    total += count;
                    // publishing the progress....
                    // After this onProgressUpdate will be called
                    publishProgress("" + (int) ((total * 100) / lenghtOfFile));

                    // writing data to file
                    output.write(data, 0, count);
                }

                // flushing output
                output.flush();

                // closing streams
                output.close();
                input.close();

            } catch (final Exception e) {
                // streams closed, and no part file left to pass for the stored image
                try {
                    // Both streams are closed before the partial file is deleted. setUpWebView's
                    // existence check then finds nothing, and a later visit downloads the image
                    // again.
                    if (output != null) output.close();
                    if (input != null) input.close();
                } catch (IOException ignored) {
                }
                if (file != null && file.isFile()) file.delete();
                // The method runs on a worker thread, and a toast must be shown on the main
                // thread, hence runOnUiThread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context_this, "" + e.getMessage(), Toast.LENGTH_LONG).show();
                    }
                });
            }

            return null;
        }

        /**
         * Updating progress bar
         */
        protected void onProgressUpdate(String... progress) {
            // setting progress percentage
            pDialog.setProgress(Integer.parseInt(progress[0]));
        }

        /**
         * After completing background task
         * Dismiss the progress dialog
         **/
        @Override
        protected void onPostExecute(String file_url) {
            // dismiss the dialog after the file was downloaded
            dismissDialog(progress_bar_type_0);
            // the last image done, the page is shown (with its comments) as when it has no image to download
            if (--imagesEnAttente == 0) {
                // Reached by the last task to finish, successful or not, since failures also
                // return normally. A chapter id other than "0" fetches comments first, as in
                // setUpWebView.
                if (!idChapitre.equalsIgnoreCase("0"))
                    getListCommentCoursOnLine(context_this, activity_this, AppConfig.COMMENT_COURS_TABLE_ROW, AppConfig.COMMENT_COURS_TABLE_ROW_TYPE, "" + "t_commentcours", new String[]{idChapitre});
                else
                    afficheContenuPage("");
            }
        }

    }

    /**
     * Shows the dialog to write and send a comment.
     * */
    private void showNoteDialog() {
        // Builds the comment dialog from add_comment, using the same string as both the title and
        // the input hint.
        View view = LayoutInflater.from(context_this).inflate(
                R.layout.add_comment, null);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

        // set add_comment layout to alertdialog builder
        alertDialogBuilder.setView(view);

        final EditText input_note = view.findViewById(R.id.comment);
        TextView input_title = view.findViewById(R.id.dialog_title);
        input_title.setText(getString(R.string.lbl_new_note_title));
        final TextInputLayout lefs_comment = view.findViewById(R.id.commentTextInputLayout);
        lefs_comment.setHint(getString(R.string.lbl_new_note_title));

        // The dialog cannot be cancelled by touching outside it. The positive listener is empty
        // here because the real handler is installed after show().
        alertDialogBuilder.setCancelable(false)
                .setPositiveButton("Envoyer", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                    }
                })
                .setNegativeButton("Annuler",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });

        // create alert dialog
        final AlertDialog alertDialog = alertDialogBuilder.create();

        // show it
        alertDialog.show();

        // getButton returns the button only once the dialog is shown. Replacing its listener stops
        // the click from dismissing automatically, so empty text keeps the dialog open with a
        // toast.
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(input_note.getText().toString())) {
                    Toast.makeText(WebDataView.this, "Saisissez vos remarques et suggestions!", Toast.LENGTH_SHORT).show();
                } else {
                    if (isInternetConnected()) {
                        alertDialog.dismiss();
                        // Sends idParentItemLevel1 as the matiere and idItem as the chapitre of
                        // the comment.
                        savComment(userEmail, "" + input_note.getText().toString(), "" + idParentItemLevel1, idItem);
                    } else {
                        Toast.makeText(getApplicationContext(), "Pas d'accès à internet. Veuillez vous connecter!", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
    }


    /**
     * Posts the user comment (email, message, matiere, chapitre) to the comment url
     */
    private void savComment(final String uEmail, final String uComment, final String uIdMatiere, final String uIdChapitre) {
        // progressBar stays visible until the response or the error arrives.
        findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
        StringRequest strReq = new StringRequest(Request.Method.POST,
                AppConfig.URL_COMMENT_API, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                findViewById(R.id.progressBar).setVisibility(View.GONE);

                try {
                    JSONObject jObj = new JSONObject(response);
                    boolean error = jObj.getBoolean("error");

                    // Check for error node in json
                    String msgToSend;
                    // On success the comment list is fetched again, which renders the page anew
                    // with the new comment. In both branches the server's error_msg is shown.
                    if (!error) {
                        msgToSend = jObj.getString("error_msg");
                        getListCommentCoursOnLine(context_this, activity_this, AppConfig.COMMENT_COURS_TABLE_ROW, AppConfig.COMMENT_COURS_TABLE_ROW_TYPE, "" + "t_commentcours", new String[]{idChapitre});

                    } else {
                        // Error occurred
                        msgToSend = jObj.getString("error_msg");
                    }

                    Toast.makeText(getApplicationContext(), msgToSend, Toast.LENGTH_LONG).show();

                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Erreur de récupératoon!", Toast.LENGTH_LONG).show();
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(), "OK_! " + error.getMessage(), Toast.LENGTH_LONG).show();
                findViewById(R.id.progressBar).setVisibility(View.GONE);
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                // Posting parameters to comments url
                Map<String, String> params = new HashMap<String, String>();

                // Posted as form fields email, message, matiere and chapitre.
                params.put("email", uEmail);
                params.put("message", uComment);
                params.put("matiere", uIdMatiere);
                params.put("chapitre", uIdChapitre);

                return params;
            }

        };

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq, "req_login");

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back key: steps back in the WebView history when there is any, otherwise closes the
        // activity. Returning true consumes the key; other keys get the default handling.
        if ((event.getAction() == KeyEvent.ACTION_DOWN)) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    if (mwebView.canGoBack()) {
                        mwebView.goBack();
                    } else {
                        finish();
                    }
                    return true;

            }

        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // An open drawer is closed first; without subscription back does nothing; otherwise the
        // default behaviour applies.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else if (!estAbonn_this) {
            // Back navigation is blocked without subscription
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_webview, menu);

        Bundle bondle = getIntent().getExtras();
        // The video entry is made visible only when the launching intent carried idChapitre;
        // otherwise it keeps its visibility from the menu resource.
        if (bondle != null && bondle.containsKey("idChapitre")) {
            menu.findItem(R.id.action_add_video).setVisible(true);
        }

        // When logged out, the logout entry is retitled to offer login.
        if (!sessionManager2.IS_LOGGEDING) {
            MenuItem deconnecter = menu.findItem(R.id.action_deconnecter);
            deconnecter.setTitle("Se connecter");
        }

        // Fills the drawer header. When logged out, the fields keep their empty initial values, so
        // the name shows as a single space.
        final String userFullName = "" + userName + " " + userSurname;
        userNameSurnameView = findViewById(R.id.userNameSurnameView);
        userNameSurnameView.setText(userFullName);
        userEmailView = findViewById(R.id.userEmailView);
        userEmailView.setText(userEmail);
        userImgProfilView = findViewById(R.id.imageView);
        String urlPhotoProfil = "https://www.site.example/membre/membre" + userId + "_262.png";
        // Loads the photo URL built from userId, shows profile_icon_90 until it arrives, crops it
        // to a circle through CircleTransform and caches both the source and the result on disk.
        Glide.with(this)
                .load(urlPhotoProfil)
                .crossFade()
                .thumbnail(0.5f)
                .placeholder(R.drawable.profile_icon_90)
                .bitmapTransform(new CircleTransform(this))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(userImgProfilView);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection

        AppController.OptionsItem(this, this, item, "", "", "", "", "", "", "", "", "", "", "", "", "", "", sessionManager2);

        // Activity Variables
        int id = item.getItemId();

        // After the shared handler, search is consumed here and back moves through the WebView
        // history. The video entry opens WebViewActivity only when a video source is set, passing
        // videoSrc as both url_fiche and videoSrc, idItem as idChapitre and labelItem as the
        // title.
        if (id == R.id.action_search) {
            return true;
        } else if (id == R.id.action_back) {
            if (mwebView.canGoBack()) {
                mwebView.goBack();
            }
        } else if (id == R.id.action_add_video) {
            if (!videoSrc.equalsIgnoreCase("#") && !videoSrc.equalsIgnoreCase("")) {
                Intent i = new Intent(context_this, WebViewActivity.class);
                i.putExtra("url_fiche", videoSrc);
                i.putExtra("videoSrc", videoSrc);
                i.putExtra("idChapitre", idItem);
                i.putExtra("titreVideo", "" + labelItem);
                startActivity(i);
            }
        }

        return super.onOptionsItemSelected(item);
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        AppController.NavigationItem(this, this, item);

        // The drawer is closed after the shared handler has dealt with the entry.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawers();
        return true;
    }

    /**
     * Sends the user to login or subscription once the time is over,
     * otherwise hides the timer.
     */
    void showScoreSummary() {
        // Logged out, the login screen opens on top and this one stays. Logged in without
        // subscription, the subscription screen for idMatiere opens and this activity finishes.
        // Otherwise the timer view is hidden.
        if (!sessionManager2.IS_LOGGEDING) {
            Intent intent = new Intent(context_this, LoginActivity.class);
            intent.putExtra("idUserExosPlay", "");
            startActivity(intent);
        } else {
            if (!estAbonn_this) {
                Intent intent = new Intent(context_this, AbonnementActivity.class);
                intent.putExtra("idMatiere", "" + idMatiere);
                startActivity(intent);
                finish();
            } else {
                mCountDownTextView.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Updates UI with elapsed time remaining
     */
    @Override
    public void updateMillisRemaining(long millisUntilFinished) {
        updateTimerText(millisUntilFinished);
    }

    private void updateTimerText(long millisRemaining) {
        // Seconds and minutes are each taken modulo 60, so hours are dropped: 125000 ms gives 2
        // and 5, and 3725000 ms gives 2 and 5 as well.
        long seconds = TimeUnit.MILLISECONDS.toSeconds(millisRemaining) % 60;
        long minutes = TimeUnit.MILLISECONDS.toMinutes(millisRemaining) % 60;
        mCountDownTextView.setText(getString(R.string.timer_text, minutes, seconds));
    }

    /**
     * User has run out of time so show score summary
     * and set timer icon to finished.
     */
    @Override
    public void onTimerFinish() {
        showScoreSummary();

        // The timer-off icon is set after showScoreSummary, which may already have finished the
        // activity.
        mCountDownTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_timer_off, 0, 0, 0);
    }

    /**
     * Sets the timer icon when the timer is started.
     */
    @Override
    public void onTimerStart() {
        mCountDownTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_timer, 0, 0, 0);
    }

    /**
     * User is away from quiz, so timer is no longer relevant. Set timer icon
     * to cancelled.
     */
    @Override
    public void onTimerCancel() {
        mCountDownTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_timer_off, 0, 0, 0);
    }

    public boolean isInternetConnected() {
        // True only when an active network exists and reports itself connected; a null result
        // means no active network.
        ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeInfo = connMgr.getActiveNetworkInfo();
        boolean isConnected = activeInfo != null && activeInfo.isConnected();

        return isConnected;
    }

    /**
     * Callback contract for image downloads: syncProgress gets a progress value and its maximum,
     * and the finish and error calls carry the list position.
     */
    interface ImageDownloaderListener {
        boolean isNetworkConnected();

        void syncProgress(int progress, int max);

        void onDownloadFinish(Bitmap image, int position);

        void onDownloadError(String imgSrc, int position);
    }
}
