/*
 * Shows the answers stored for one exercise question, whose id arrives as the "idQuestion" intent
 * extra, and lets teachers or admins add answers and upload the question's audio. onCreate walks a
 * chain of local lookups (question, statement, subject, level, profile) to collect the ids that
 * SessionManager2 needs to compute the user's rights. It then renders the question label in a
 * WebView and wires the two floating buttons according to those rights. Online,
 * GetListExosReponseOnLine posts the rows read by getListeReponse, imports the rows the server
 * returns and then calls showListExosReponseOffLine. Offline, that method is called directly, so
 * the list on screen always comes from the local table t_exercice_reponse.
 * showListExosReponseOffLine puts every row into one DummyFragment page of ViewPagerAdapter, whose
 * clicks reopen this activity or open an edit dialog; the static this_context and this_activity,
 * set in each onCreate, link those static members to the latest instance.
 */
package com.telratro.magoeannabepc.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.telratro.magoeannabepc.R;
import com.telratro.magoeannabepc.adapter.DessertAdapter_2;
import com.telratro.magoeannabepc.auther.AppConfig;
import com.telratro.magoeannabepc.auther.AppController;
import com.telratro.magoeannabepc.auther.Constantes;
import com.telratro.magoeannabepc.auther.SavItemsController;
import com.telratro.magoeannabepc.auther.ShowItemsController;
import com.telratro.magoeannabepc.auther.Utils;
import com.telratro.magoeannabepc.auther.VolleyMultipartRequest;
import com.telratro.magoeannabepc.databasehelper.SQLiteHandler;
import com.telratro.magoeannabepc.databasemanager.SessionManager2;
import com.telratro.magoeannabepc.fragment.AsyncDownloadFile;
import com.telratro.magoeannabepc.fragment.ProgressDialogFragment;
import com.telratro.magoeannabepc.model.DataModel;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExosReponseActivity extends AppCompatActivity {
    /**
     * Ids start at "0" and labels at "", and they keep those values when a step of the lookup
     * chain in onCreate finds no row.
     */
    String userId = "", userName = "", userSurname = "", userEmail = "", idQuestion="0", labelQuestion="",
            descriptionQuestion="", idEnoncee="0", labelEnoncee="", idMatiere="0", labelMatiere="",
            idNiveau="0", labelNiveau="", idProfil="0", labelProfil="",
            titreEnoncee="", traiteEnoncee="", url_fiche= "";
    long idExosPlay = 0;
    /**
     * emailProfPrimary and emailProfSecondary are compared, ignoring case, with the user's email
     * to decide who may add answers and who sees the arrow on local-only rows.
     */
    private String typeApprenant = "", typeEnseignement = "", ficheRenseignement = "", emailProfPrimary = "",
            emailProfSecondary = "", idProfPrimary = "0", idProfSecondary = "0", idEcole="0", labelEcole="";
    /**
     * numTab follows the selected tab, numColor indexes itemColorArray, and the two nbr_src_img
     * counts bound the image download loops in onCreate.
     */
    int nbrQuestionATrouve = 0, numColor = 0, numTab = 0, nbr_src_img_traite = 0, nbr_src_img_enoncee = 0;
    String src_imgAbsolute = "";
    private SQLiteHandler db;
    /**
     * Static, so every instance shares it; showListExosReponseOffLine replaces it with a new list
     * on each call, and each DummyFragment keeps the list it was handed.
     */
    private static ArrayList<DataModel> dataList;
    ArrayList<DataModel> arrayList;
    private ViewPagerAdapter adapter;
    /**
     * Eight entries, the same four colors twice; the index is taken modulo the length, so any
     * numColor maps into the array, for example 9 gives 1 and cyan_50.
     */
    final int[] itemColorArray = {R.color.amber_50, R.color.cyan_50, R.color.purple_50, R.color.grey,
            R.color.amber_50, R.color.cyan_50, R.color.purple_50, R.color.grey};
    private DataModel dataModel;
    ViewPager viewPager;
    WebView mWebView;
    FloatingActionButton fab, fabLeft;
    TextView userNameSurnameView, userEmailView;
    ImageView userImgProfilView;
    private ExosEnonceActivity.ImageDownloaderListener mDownloaderListener;
    TextView errorTextView;
    private SessionManager2 sessionManager2;
    /**
     * Static references to the most recently created instance, set in every onCreate, so the
     * static DummyFragment and the static lookups can reach a Context and an Activity.
     */
    private static Context this_context;
    private static Activity this_activity;
    private DummyFragment dummyFragment;
    /**
     * Shown by GetListExosReponseOnLine and dismissed by whichever of its two listeners runs.
     */
    ProgressDialog loading;
    /**
     * Assigned by UploadAudio_multipart before its request is queued; that request's response
     * listener clears this queue's cache.
     */
    private RequestQueue rQueue;
    /**
     * Builds the whole screen in one pass: the lookup chain and the teacher lookup must run before
     * the rights check, because setDroit takes the ids they find and the button branch compares
     * against emailProfPrimary; the answer list is built last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The tabs are rebuilt below at every creation: their saved fragments are not restored,
        // since the framework would recreate them through the empty constructor, without their rows.
        super.onCreate(null);
        setContentView(R.layout.activity_bottom_bar);
        viewPager = findViewById(R.id.htab_viewpager);

        TabLayout tabLayout = findViewById(R.id.htab_tabs);
        this_context = this;
        this_activity = this;
        CollapsingToolbarLayout collapsingToolbarLayout = findViewById(R.id.htab_collapse_toolbar);

        db = new SQLiteHandler(getApplicationContext());
        // getting attached intent data
        Bundle bundle = getIntent().getExtras();
        // Without the extra, idQuestion keeps "0" and every lookup below runs with that id.
        if(bundle != null && bundle.containsKey("idQuestion")){ idQuestion = bundle.getString("idQuestion", ""); }

        // ##################  RECUPERATION DES INFORMATIONS DE LA QUESTION
        HashMap<String, String> item = ExosQuestionActivity.getListeQuestion(this_context, this_activity, idQuestion);
        // Each lookup returns a flat map in which row n's column c is stored under "c_n" and the
        // row count under "nbrData"; only row 0 is read, and each level runs only if the level
        // above found a row, so an unknown question leaves every id at "0".
        if (Integer.parseInt(""+item.get("nbrData")) > 0){
            // Column 2 holds the question text and column 3 the id of its statement, the next
            // level up.
            labelQuestion = item.get(AppConfig.EXOS_QUESTION_TABLE_ROW[2] + "_" + 0);
            idEnoncee = item.get(AppConfig.EXOS_QUESTION_TABLE_ROW[3] + "_" + 0);

            // ##################  RECUPERATION DES INFORMATIONS DE L'ENONCE
            HashMap<String, String> itemEnoncee = ExosEnonceActivity.getEnonceOffLine(this_context, this_activity, idEnoncee);
            if( Integer.parseInt(""+itemEnoncee.get("nbrData")) > 0){
                // For the statement the parent subject id sits in column 4, not column 3 as at the
                // other levels.
                labelEnoncee = "" + itemEnoncee.get(AppConfig.EXOS_ENONCEE_TABLE_ROW[2]+ "_" + 0);
                idMatiere = "" + itemEnoncee.get(AppConfig.EXOS_ENONCEE_TABLE_ROW[4]+ "_" + 0);

                // ##################  RECUPERATION DES INFORMATIONS DE LA MATIERE
                HashMap<String, String> item_matie = MatiereActivity.getListeMatiere(this_context, this_activity, idMatiere);
                if (Integer.parseInt(""+item_matie.get("nbrData")) > 0){
                    labelMatiere = item_matie.get(AppConfig.MATIERE_TABLE_ROW[2]+"_"+0);
                    idNiveau = item_matie.get(AppConfig.MATIERE_TABLE_ROW[3]+"_"+0);

                    // ##################  RECUPERATION DES INFORNATIONS SUR LE NIVEAU
                    HashMap<String, String> item_niveau = MainActivity.getListeNiveau(this_context, this_activity, idNiveau);
                    if (Integer.parseInt(""+item_niveau.get("nbrData")) > 0){
                        labelNiveau = item_niveau.get(AppConfig.NIVEAU_TABLE_ROW[2]+"_"+0);
                        idProfil = item_niveau.get(AppConfig.NIVEAU_TABLE_ROW[3]+"_"+0);

                        // ##################  RECUPERATION DES INFORMATIONS DU PROFIL
                        HashMap<String, String> item_profil = MainActivity.getListeProfil_single(this_context, this_activity, idProfil);
                        if (Integer.parseInt(""+item_profil.get("nbrData")) > 0){
                            // The profile's column 3 gives the school id, which setDroit needs
                            // together with the profile, level and subject ids.
                            labelProfil = item_profil.get(AppConfig.PROFIL_TABLE_ROW[2]+"_"+0);
                            idEcole = item_profil.get(AppConfig.PROFIL_TABLE_ROW[3]+"_"+0);
                        }
                    }
                }
            }
        }

        // ##################  RECUPERATION DES IMAGES ASSOCIEES A L'ENONCEE
        for(int nTry = 0; nTry < nbr_src_img_enoncee; nTry++) {
            // For each index the two extras pair a local path with its source URL; a download
            // starts only if both are present and the path is missing or is a directory, and
            // DownloadTask saves the image under a name built from the URL, not from that path.
            if(bundle.containsKey("fileDirectoriePathName_enoncee" + nTry) && bundle.containsKey("src_imgAbsolute_enoncee" + nTry)) {
                String fileDirectoriePathName = bundle.getString("fileDirectoriePathName_enoncee" + nTry, "");
                String src_imgAbsolute = bundle.getString("src_imgAbsolute_enoncee" + nTry, "");
                File file = new File("" + fileDirectoriePathName);
                boolean is_file_exites = file.exists();
                if (!is_file_exites || file.isDirectory()) { // download only if the file is missing or is a directory
                    try {
                        // execute starts the background work and returns at once, so this catch
                        // sees only a failure to start the task; network and decoding failures are
                        // reported by DownloadTask itself.
                        new DownloadTask().execute(stringToURL("" + src_imgAbsolute));
                    } catch (Exception e) {
                        Toast.makeText(getApplicationContext(), "Erreur survenue lors du téléchargement des images", Toast.LENGTH_LONG).show();
                    }
                }
            }
        }

        // ##################  RECUPERATION DES IMAGES ASSOCIEES AU TRAITE
        for(int nTry = 0; nTry < nbr_src_img_traite; nTry++) {
            // Same scheme as the statement images, with the _traite suffix on both extras.
            if(bundle.containsKey("fileDirectoriePathName_traite" + nTry) && bundle.containsKey("src_imgAbsolute_traite" + nTry)) {
                String fileDirectoriePathName = bundle.getString("fileDirectoriePathName_traite" + nTry, "");
                String src_imgAbsolute = bundle.getString("src_imgAbsolute_traite" + nTry, "");
                File file = new File("" + fileDirectoriePathName);
                boolean is_file_exites = file.exists();
                if (!is_file_exites || file.isDirectory()) { // download only if the file is missing or is a directory
                    try {
                        new DownloadTask().execute(stringToURL("" + src_imgAbsolute));
                    } catch (Exception e) {
                        Toast.makeText(getApplicationContext(), "Erreur survenue lors du téléchargement des images", Toast.LENGTH_LONG).show();
                    }
                }
            }
        }

        // The question label is inserted into the page as raw HTML, so markup stored in the label
        // is rendered inside a Bootstrap container styled by the CSS strings inlined from
        // AppConfig.
        String fichier_enonce = "<html><head>"+AppConfig.HTML_HEAD_META+" <style>"+AppConfig.bootstrap_min_css_1+" "+AppConfig.bootstrap_min_css_2+"</style>"+
                " <style>"+AppConfig.bootstrap_theme_min_css+"</style></head><body><div class=\"container\">"
                + labelQuestion
                + "</div></body></html>";
        mWebView = findViewById(R.id.content_webview);
        // With a null base URL the page's base is about:blank, so any image in the label needs an
        // absolute address.
        mWebView.loadDataWithBaseURL(null, fichier_enonce, "text/html", "UTF-8", null);


        // ################## RECUPERATION DES INFORMATION DE L'ENSEIGNANT
        HashMap<String, String> item_enseignant = EnseignantActivity.getListeEnseignant(this_context, this_activity, idMatiere, "");
        // Teachers are looked up by subject only; the first row's columns 1 and 2 become the
        // primary teacher's id and email.
        if (Integer.parseInt(""+item_enseignant.get("nbrData")) > 0) {
            idProfPrimary = item_enseignant.get(AppConfig.ENSEIGNANT_TABLE_ROW[1]+"_"+ 0);
            emailProfPrimary = item_enseignant.get(AppConfig.ENSEIGNANT_TABLE_ROW[2]+"_"+ 0);
        }

        fab = (FloatingActionButton) findViewById(R.id.fab);
        // fab starts hidden and is shown only in the privileged branch below; fabLeft is always
        // visible but gets a click listener only when a user is logged in.
        fab.hide();
        fabLeft = (FloatingActionButton) findViewById(R.id.fabLeft);
        fabLeft.show();

        // ******************* RECUPERATION DES DONNEES SUR L'UTILISATEUR CONNECTE *******************
        // SqLite database handler
        db = new SQLiteHandler(getApplicationContext());
        // session manager2
        sessionManager2 = new SessionManager2(getApplicationContext());
        // retreive des droits de l'utilisateurs
        sessionManager2.checkLoggedIn();
        // When no user is logged in, setDroit is never called, neither button gets a listener and
        // only the answer list at the end is built.
        if(sessionManager2.IS_LOGGEDING) {
            // Fetching user details from sqlite
            HashMap<String, String> user = db.getUserDetails();
            // The ""+ prefix turns a missing column into the text "null" instead of a null
            // reference, so the later equalsIgnoreCase calls cannot hit null.
            userName = ""+user.get("Nom");
            userSurname = ""+user.get("Prenom");
            userEmail = ""+user.get("E_Mail");
            userId = ""+user.get("id");

            // The rights are computed for the school, profile, level and subject found by the
            // lookup chain above, so that chain has to finish first. checkDroit must run after
            // setDroit, or IS_TELRATRO_ADMIN holds stale flags.
            sessionManager2.setDroit(userEmail, userId, ""+idEcole, ""+idProfil, ""+idNiveau, ""+idMatiere, "", "");
            sessionManager2.checkDroit();
            // The add-answer button and the audio picker are offered only to an admin
            // (IS_TELRATRO_ADMIN[2]) or to a user whose email matches a teacher email, ignoring case.
            // Everyone else gets playback only.
            if(sessionManager2.IS_TELRATRO_ADMIN[2] || userEmail.equalsIgnoreCase(emailProfPrimary) || userEmail.equalsIgnoreCase(emailProfSecondary))
            {
                fab.show();
                fab.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Rows whose id is in INVALID_VALUES exist only locally, so an answer can
                        // be added only to a question the server already knows.
                        if(! Arrays.asList(Constantes.INVALID_VALUES).contains(idQuestion)){
                            // Values follow the column order that getListeReponse names: local id
                            // and server id "0", an empty label, the question id at index 3, empty
                            // description and type, the user as operator at index 6, and an empty
                            // save date.
                            String[] item_values = {
                                    "0",
                                    "0",
                                    "",
                                    idQuestion,
                                    "",
                                    "",
                                    userId,
                                    ""
                            };
                            // item to insert a single item for this category
                            ShowItemsController.showAddExosDialog(this_context, this_activity, "db_exercice_reponse.db", 1, item_values, AppConfig.EXOS_REPONSE_TABLE_ROW, "t_exercice_reponse", false, "insert");
                        }else{
                            Toast.makeText(getApplicationContext(), "Erreur! Cet énoncé n'est pas encore transféré sur le serveur", Toast.LENGTH_LONG).show();
                        }
                    }
                });

                fabLeft.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(! Arrays.asList(Constantes.INVALID_VALUES).contains(idQuestion)) {
                            int permissionCheck = ContextCompat.checkSelfPermission(this_context, "android.permission.WRITE_EXTERNAL_STORAGE");
                            // When permission is missing, this tap only asks for it, so the user
                            // has to tap again after granting.
                            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                                CheckStoragePermission(this_context, this_activity);
                            } else {
                                // Plays the current question audio from the server first, then
                                // opens the picker; the chosen file comes back to onActivityResult
                                // under request code 2, which uploads it to the same audioQuestion
                                // path.
                                AsyncDownloadFile.PlayFile(this_context, AppConfig.URL_SERVEUR + "audioQuestion/audioQuestion_" + idQuestion + ".mp3");

                                Intent Intent_audio = new Intent();
                                Intent_audio.setType("audio/*");
                                Intent_audio.setAction(Intent.ACTION_GET_CONTENT);
                                startActivityForResult(Intent.createChooser(Intent_audio, "Choisir un son"), 2);

                            }
                        }else{
                            Toast.makeText(getApplicationContext(), "Erreur! Cet énoncé n'est pas encore transféré sur le serveur", Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }else{
                // Everyone else gets a listener that runs the same permission check but only plays
                // the question audio.
                fabLeft.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(! Arrays.asList(Constantes.INVALID_VALUES).contains(idQuestion)) {
                            int permissionCheck = ContextCompat.checkSelfPermission(this_context, "android.permission.WRITE_EXTERNAL_STORAGE");
                            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                                CheckStoragePermission(this_context, this_activity);
                            } else {
                                AsyncDownloadFile.PlayFile(this_context, AppConfig.URL_SERVEUR + "audioQuestion/audioQuestion_"+idQuestion+".mp3");
                            }
                        }else{
                            Toast.makeText(getApplicationContext(), "Erreur! Cet énoncé n'est pas encore transféré sur le serveur", Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }
        }

        // get the reference of ViewPager and TabLayout
        tabLayout.setupWithViewPager(viewPager);
        collapsingToolbarLayout.setContentScrimColor(
                ContextCompat.getColor(this, R.color.colorPrimaryDark)
        );
        collapsingToolbarLayout.setStatusBarScrimColor(
                ContextCompat.getColor(this, R.color.colorPrimary)
        );
        // Keeps numTab in step with the selected tab and moves the pager to it; setupWithViewPager
        // above already links the tabs to the pager.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                ExosReponseActivity.this.numTab = tab.getPosition();
                viewPager.setCurrentItem(numTab);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }
        });

        String tbl_row[] = AppConfig.EXOS_REPONSE_TABLE_ROW;
        // Both branches end in showListExosReponseOffLine; online it runs from the request's
        // response or error listener after the server rows are imported, so the list appears only
        // once the request finishes.
        if(isInternetConnected()) {
            try {
                HashMap<String, String> item_reponse = getListeReponse(this_context, this_activity, idQuestion);
                GetListExosReponseOnLine(item_reponse, 1, "db_exercice_reponse.db", tbl_row, "t_exercice_reponse");
            }catch (Exception e) {
                // Only reading the local rows or queuing the request can throw here; if that
                // happens the toast is all the user gets and no list is built.
                Toast.makeText(ExosReponseActivity.this.getApplicationContext(), "Erreur! ", Toast.LENGTH_SHORT).show();
            }
        }else{
            showListExosReponseOffLine("db_exercice_reponse.db", 1, tbl_row, "t_exercice_reponse");
        }
    }

    /**
     * Returns true when the write permission is already granted; otherwise it requests it with
     * request code 1 and returns false. Callers ignore the result and check the permission again
     * on the next tap.
     */
    private boolean CheckStoragePermission(Context context, Activity activity) {
        int permissionCheck = ContextCompat.checkSelfPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE");
        if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
            Log.w("myApp", "[#] FragmentTracklist.java - WRITE_EXTERNAL_STORAGE = Permission GRANTED");
            return true;
        } else {
            Log.w("myApp", "[#] FragmentTracklist.java - WRITE_EXTERNAL_STORAGE = Permission DENIED");
            List<String> permissions = new ArrayList<>();
            permissions.add("android.permission.WRITE_EXTERNAL_STORAGE");
            ActivityCompat.requestPermissions(activity, permissions.toArray(new String[permissions.size()]), 1);
            return false;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent Data) {
        super.onActivityResult(requestCode, resultCode, Data);
        // Only a completed pick carrying data under request code 2, the audio chooser, starts an
        // upload; a cancelled chooser does nothing.
        if (resultCode == RESULT_OK && Data != null) {
            if (requestCode == 2) {
                Uri audioUri = Data.getData();
                try {
                    UploadAudio_multipart(this_context, this_activity, audioUri);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(this_context, "Erreur! ", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Uploads the chosen audio as a multipart POST while a non-cancelable dialog blocks the screen
     * until either listener dismisses it. On success the server's message is shown and the
     * uploaded audio is played back from audioQuestion/audioQuestion_<id>.mp3, the path the
     * buttons use.
     */
    private void UploadAudio_multipart(Context context, Activity activity, final Uri mAudioUri) {
        final ProgressDialog loading = ProgressDialog.show(context, "Patienter SVP...", "Envoie en cours...", false, false);
        VolleyMultipartRequest multipartRequest = new VolleyMultipartRequest(Request.Method.POST, AppConfig.URL_SERVEUR + "postAudio_json.php", new Response.Listener<NetworkResponse>() {
            @Override
            public void onResponse(NetworkResponse response) {
                loading.dismiss();
                // rQueue is assigned below before the request is queued, so it is set by the time
                // this listener runs.
                rQueue.getCache().clear();
                String errorMsg;
                try {
                    // error_msg is read before error, so a body lacking either field, or not JSON
                    // at all, ends in the catch and shows the generic message.
                    JSONObject obj = new JSONObject(new String(response.data));
                    errorMsg = obj.getString("error_msg");
                    boolean error = obj.getBoolean("error");

                    if(!error){
                        AsyncDownloadFile.PlayFile(this_context, AppConfig.URL_SERVEUR + "audioQuestion/audioQuestion_"+idQuestion+".mp3");
                    }

                } catch (JSONException e) {
                    errorMsg = "Erreur! ";
                }
                // Runs in every case, showing either the server's message or the generic one.
                Toast.makeText(context, "" + errorMsg, Toast.LENGTH_SHORT).show();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loading.dismiss();
                Toast.makeText(context, "Erreur! Problème de connexion", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // Field names shared with other uploads carry the audio data: idChapitre holds the
                // question id and titreVideo the question label; the email goes out twice, as
                // E_Mail_QCM and as userEmail.
                params.put("repertoirFichier", "audioQuestion");
                params.put("sourceFichier", "Questions");
                params.put("idChapitre", ""+idQuestion);
                params.put("titreVideo", ""+labelQuestion);
                params.put("E_Mail_QCM", "" + userEmail);

                params.put("userEmail", "" + userEmail);
                params.put("userId", "" + userId);
                return params;
            }

            @Override
            protected Map<String, DataPart> getByteData() {
                Map<String, DataPart> params = new HashMap<>();
                // The bytes returned for the picked URI go in the part named laVideo under the
                // fixed name question.mp3, whatever the picked file is called.
                params.put("laVideo", new VolleyMultipartRequest.DataPart("question.mp3", WebViewActivity.getFileDataFromDrawable(activity, mAudioUri)));
                return params;
            }
        };

        multipartRequest.setRetryPolicy(new DefaultRetryPolicy(0,
                1,
                1.0f));

        //adding the request to volley
        rQueue = AppController.getInstance().getRequestQueue();
        rQueue.add(multipartRequest);

    }

    /**
     * Reads this question's stored answers in the flat "column_n" plus "nbrData" form used across
     * the class, ordered by column 2 ascending. The value array repeats column names except at
     * index 3, which holds the question id.
     */
    public static HashMap<String, String> getListeReponse(Context this_context, Activity this_activity, String idQuestion) {
        String tbl_rowLabel[] = {
                "idLocal",
                "id",
                "label",
                idQuestion,
                "description",
                "type",
                "idOperateur",
                "dateSav"
        };
        String tbl_row[] = AppConfig.EXOS_REPONSE_TABLE_ROW;
        HashMap<String, String> item = Utils.getDataBaseManager(this_context, this_activity, "" + "db_exercice_reponse.db", 1, "t_exercice_reponse", tbl_row)
                .getEntry(""+"BySingleEntry", tbl_row, tbl_rowLabel, "" + "t_exercice_reponse", 0, 0, 0, 0, 3, 0, "", "ORDER BY "+AppConfig.EXOS_REPONSE_TABLE_ROW[2]+" ASC", "");
        return item;
    }

    // METHOD TO CONVERT STRING TO URL
    protected URL stringToURL(String urlString) {
        try {
            URL url = new URL(urlString);
            return url;
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return null;
    }

    // METHOD TO SAVE IMAGE IN INTENAL STORAGE
    protected Uri saveImageToInternalStorage(Bitmap bitmap, String nameFile) {
        ContextWrapper wrapper = new ContextWrapper(getApplicationContext());

        //Get the app wide storage dir ("/data/data/your_package/files/[your file]")
        File directory = wrapper.getFilesDir();

        String tmp_img = nameFile;
        tmp_img = tmp_img.replaceAll("[ .-/:(),]", "_");
        // NFD splits each accented letter into a base letter plus a combining mark, and the marks
        // are then removed, so é becomes e.
        tmp_img = Normalizer.normalize(tmp_img, Normalizer.Form.NFD).replaceAll("\\p{InCombiningDiacriticalMarks}+", "");
        // Removes every % and -, so a percent-encoded sequence such as %20 keeps only its digits.
        tmp_img = tmp_img.replaceAll("[%-]", "");

        File fileName = new File(directory, tmp_img+".png");

        try {
            OutputStream outputStream = new FileOutputStream(fileName);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            outputStream.flush();
            outputStream.close();
        }
        catch (IOException e) {e.printStackTrace();}
        return Uri.parse(fileName.getAbsolutePath());
    }

    // On utilise une AsyncTask qui va se charger de télécharger l'image et de l'enregistrer
    private class DownloadTask extends AsyncTask<URL, Integer, Bitmap> {
        private int mContentLength;
        String imgSrc = "";
        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Bitmap doInBackground(URL... urls) {
            URL url = urls[0];
            // The URL text is kept so onPostExecute can name the saved file after it.
            imgSrc = url.toString();
            HttpURLConnection httpConn = null;
            try {
                httpConn = (HttpURLConnection) url.openConnection();
                // Demande de connexion
                httpConn.connect();
                // Recuperation de a taille de a reponse
                mContentLength = httpConn.getContentLength();
                // Ouvre le stream
                InputStream is = httpConn.getInputStream();
                // On lit la réponse
                Bitmap bitmap = BitmapFactory.decodeStream(new BufferedInputStream(is));
                // decodeStream returns null when the bytes are not an image, and onPostExecute
                // reports that the same way as a network failure.
                return(bitmap);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                httpConn.disconnect();
            }
            return null;
        }
        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
            int currentProgress = progress[0].intValue();
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            // Runs on the main thread, so the PNG compression and the file write also run there.
            if (result != null) {
                // ... sauvegarde de bitmap ...
                saveImageToInternalStorage(result, imgSrc);
            } else {
                // ... afficher un message d'erreur ...
                Toast.makeText(getApplicationContext(), "Error", Toast.LENGTH_LONG).show();

            }
        }
    }

    // Fonction qui gere la progressbar
    private void showProgressDialog(int messageId) {
        // Shows the ProgressDialogFragment under its tag, which dismissProgressDialog looks up; it
        // uses the platform fragment manager, not the support one that holds the tabs.
        ProgressDialogFragment newFragment = ProgressDialogFragment.newInstance(getString(messageId));
        newFragment.show(getFragmentManager(), ProgressDialogFragment.TAG_PROGRESS_DIALOG);
    }

    // Fonction pour cacher la progressbar
    private void dismissProgressDialog() {
        // Does nothing when no dialog with that tag is shown.
        ProgressDialogFragment prev = (ProgressDialogFragment) getFragmentManager().findFragmentByTag(ProgressDialogFragment.TAG_PROGRESS_DIALOG);
        if (prev != null) {
            prev.dismiss();
        }
    }

    /** @noinspection deprecation*/
    void showListExosReponseOffLine(String database_name, int v_database, String tbl_rowLabel[], String tableName){
        // Rebuilds the pager from scratch on each call: a new adapter and a new dataList replace
        // the old ones, so a second call after an import does not duplicate rows.
        adapter = new ViewPagerAdapter(getSupportFragmentManager());
        numColor = 0;
        dataList = new ArrayList<>();

        //----------------- getting List of Stuff from the dataBase for the current Composition
        String[] parent_values = new String[tbl_rowLabel.length];
        // Only index 3, the question column, is filled; the other entries stay null.
        parent_values[3] = idQuestion;
        HashMap<String, String> item_question = Utils.getDataBaseManager(this_context, this_activity, ""+database_name, v_database, tableName, tbl_rowLabel).getEntry("ByParentId", tbl_rowLabel, parent_values, ""+tableName, 0, 0, 0, 3, 0, 0, "", "", "");
        int nb_etape = Integer.parseInt(""+item_question.get("nbrData"));
        for(int nTry = 0; nTry < nb_etape; nTry++){
            String[] tbl_row = new String[tbl_rowLabel.length];
            // Row nTry's columns come from the keys "column_nTry", and the ""+ prefix turns an
            // absent value into the text "null".
            for(int nbr_row = 0; nbr_row < tbl_row.length; nbr_row++){ tbl_row[nbr_row] = ""+ item_question.get(tbl_rowLabel[nbr_row]+"_"+nTry); }

            final String idLocal = tbl_row[0];
            final String id = tbl_row[1];
            final String label = tbl_row[2];
            final String description_etape = tbl_row[4];
            final String typeItem = tbl_row[5];
            boolean is_offLine = false;
            boolean is_flecheVisible = false;
            // A row whose server id is in INVALID_VALUES exists only locally. The arrow is shown
            // for it only to a matching teacher or when IS_TELRATRO_ADMIN[1] is set, a different flag
            // index from the one that gates the add button.
            if(Arrays.asList(Constantes.INVALID_VALUES).contains(id)){
                is_offLine = true;
                if((userEmail.equalsIgnoreCase(emailProfPrimary) || userEmail.equalsIgnoreCase(emailProfSecondary)) || sessionManager2.IS_TELRATRO_ADMIN[1]){ is_flecheVisible = true; }
            }

            // The full row goes into the model, and DummyFragment reads it back through
            // TBL_STRING, with index 1 as the server id and index 3 as the question.
            DataModel dataModel = new DataModel(tbl_row, ""+idLocal, ""+label, ""+idQuestion, "", ""+id, "Numérotation", 0, ""+description_etape, is_offLine, is_flecheVisible, false);
            dataList.add(dataModel);
        }

        // This header model only supplies the color and the page title to DummyFragment. numColor
        // is reset to 0 above, and % itemColorArray.length keeps the index inside the color array.
        dataModel = new DataModel(new String[]{""}, "Réponses", "", "", "", "", "", ContextCompat.getColor(getApplicationContext(), itemColorArray[numColor % itemColorArray.length]), "", false, false, false);
        // Every answer goes into this one page, so the pager shows a single tab titled Réponses.
        dummyFragment = new DummyFragment(dataModel, dataList);
        adapter.addFrag(dummyFragment, "Réponses");
        // setAdapter comes after addFrag, so the adapter already holds its page when the pager
        // first calls getCount. The audio played next comes from audioQuestion_nosCours/, not from
        // the audioQuestion/ path used by the buttons and the upload.
        viewPager.setAdapter(adapter);

        // LECTURE DU SON DE LA QUESTION
        AsyncDownloadFile.PlayFile(this_context, AppConfig.URL_SERVEUR + "audioQuestion_nosCours/audioQuestion_"+idQuestion+".mp3");

    }

    /**
     * Sends the local rows for this question, imports each row the server returns into the local
     * table, then shows the list from that table whatever the outcome. A non-cancelable dialog
     * covers the screen until the request ends.
     */
    private void GetListExosReponseOnLine(HashMap<String, String> item, int v_database, String database_name, String tbl_rowLabel[], String tableName) {
        loading = ProgressDialog.show(this,"Patienter SVP...", "Envoie en cours...",false,false);
        // The AppController queue, the one the request below goes to.
        RequestQueue requestQueue = AppController.getInstance().getRequestQueue();
        requestQueue.getCache().clear(); // ==> pour eviter que la reponse soit servie par le cache
        //Creating a string request
        StringRequest stringRequest = new StringRequest(Request.Method.POST, AppConfig.URL_ADD_EXOS_REPONSE,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        loading.dismiss();

                        try {
                            JSONObject jObj = new JSONObject(response);
                            // A reply lacking error_search or error_msg_search fails as a whole
                            // and shows only the retrieval toast.
                            boolean error_search = jObj.getBoolean("error_search");
                            String error_msg_search = jObj.getString("error_msg_search");

                            if (!error_search) {
                                JSONArray transactions = jObj.getJSONArray("item");
                                for(int n=0; n < transactions.length(); n++){
                                    try {
                                        // Extract the JSONObject
                                        JSONObject jo = transactions.getJSONObject(n);
                                        // Column 0, the local id, is set to "0"; columns 1 onward
                                        // are read from the JSON object by column name, so one
                                        // missing field skips only that row, with a toast.
                                        String[] strings = new String[tbl_rowLabel.length];
                                        strings[0] = "0";
                                        for(int t= 1; t < tbl_rowLabel.length; t++){
                                            strings[t] = jo.getString(""+tbl_rowLabel[t]);
                                        }
                                        SavItemsController.importeItem_2(this_context, this_activity, ""+database_name, v_database, tbl_rowLabel, strings, tableName, "ByLabel", 0, 1, 2, 3, 0, 0);
                                    } catch (JSONException ee) {
                                        Toast.makeText(ExosReponseActivity.this.getApplicationContext(), "Erreur:  "+ee.getMessage(), Toast.LENGTH_LONG).show();
                                    }
                                }
                            } else {
                                Toast.makeText(getApplicationContext(), error_msg_search, Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            // JSON error
                            Toast.makeText(ExosReponseActivity.this.getApplicationContext(), "Erreur de récupératoon!", Toast.LENGTH_LONG).show();
                        }
                        
                        // Runs after every outcome of the reply, so the screen shows what the
                        // local table holds even when parsing failed.
                        showListExosReponseOffLine(""+database_name, v_database, tbl_rowLabel, ""+tableName);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                loading.dismiss();
                Toast.makeText(ExosReponseActivity.this.getApplicationContext(), "Erreur! Problème de connexion", Toast.LENGTH_LONG).show();
                // A failed request still shows the rows already stored locally.
                showListExosReponseOffLine(""+database_name, v_database, tbl_rowLabel, ""+tableName);
            }
        }){
            @Override
            protected Map<String,String> getParams() {
                Map<String,String> params = new HashMap<String, String>();
                params.put("idQuestion", ""+idQuestion);

                params.put("userEmail", ""+userEmail);
                params.put("userId", ""+userId);
                // Every local row t is sent as its columns 1 onward, each name suffixed with _t,
                // plus action_t set to Ajouter; with nbrData 2 that is each column name with _0
                // and with _1, then action_0 and action_1. Column 0, the local id, is never sent.
                int nbItem = Integer.parseInt(""+item.get("nbrData"));
                for(int t= 0; t < nbItem; t++){
                    for(int m = 1; m < tbl_rowLabel.length; m++){
                        params.put(tbl_rowLabel[m]+"_"+t, ""+item.get(tbl_rowLabel[m]+"_"+t));
                    }
                    params.put("action_"+t, "Ajouter");
                }

                return params;
            }
        };

        // Together with the cache clear above, this keeps a cached reply from being served; the
        // request is queued under the tag req_login.
        stringRequest.setShouldCache(false);
        AppController.getInstance().addToRequestQueue(stringRequest,"req_login");
    }

    /**
     * The framework recreates fragments with the empty constructor, which leaves color, title and
     * listItem at their defaults. Only the two-argument constructor fills them, so onCreate does
     * not let the framework restore them.
     */
    public static class DummyFragment extends Fragment implements DessertAdapter_2.ItemListener{

        List<DataModel> listItem;
        int color;
        String title;

        public DummyFragment() {
        }

        /**
         * color comes from the header model's IMAGE_SRC_ITEM and title from its LABEL_ITEM_LEVL_1;
         * the list is kept by reference, so the fragment shows the list object that
         * showListExosReponseOffLine filled.
         */
        public DummyFragment(DataModel dataModel, List<DataModel> list_Item) {
            color = dataModel.IMAGE_SRC_ITEM;
            title = dataModel.LABEL_ITEM_LEVL_1;
            listItem = list_Item;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // Each view creation builds a new DessertAdapter_2 over the same listItem, with this
            // fragment as its click listener.
            View v = inflater.inflate(R.layout.dummy_fragment, container, false);

            FrameLayout bg = (FrameLayout) v.findViewById(R.id.dummyfrag_bg);
            bg.setBackgroundColor(color);

            // create  recycler view
            RecyclerView recyclerView = (RecyclerView) v.findViewById(R.id.dummyfrag_scrollableview);

            recyclerView.setLayoutManager(new LinearLayoutManager(Objects.requireNonNull(getActivity()).getBaseContext()));
            recyclerView.setHasFixedSize(true);
            DessertAdapter_2 dessertAdapter_2 = new DessertAdapter_2(Objects.requireNonNull(getContext()), listItem, this);
            recyclerView.setAdapter(dessertAdapter_2);
            return v;
        }

        @Override
        public void onItemClick(View view, DataModel dataModel, int pos, Context context_liste) {
            // this_context is the latest created activity; the new screen is another
            // ExosReponseActivity stacked on top of the current one.
            Intent in_liste_byDetails = new Intent(this_context, ExosReponseActivity.class);
            in_liste_byDetails.putExtra("idReponse", dataModel.TBL_STRING[1]);
            // It reads only "idQuestion": the row's question (column 3) keeps the same answers on screen.
            in_liste_byDetails.putExtra("idQuestion", dataModel.TBL_STRING[3]);
            startActivity(in_liste_byDetails);
        }

        @Override
        public void onCheckBoxClick(View v, DataModel model, int pos, Context context_liste) {
            // Opens the edit dialog in update mode with the row's full values; this_activity is
            // the static latest instance, which may not be this fragment's host.
            ShowItemsController.showAddExosDialog(context_liste, this_activity, "db_exercice_reponse.db", 1, model.TBL_STRING, AppConfig.EXOS_REPONSE_TABLE_ROW, "t_exercice_reponse", false, "update");
        }
    }

    /** @noinspection deprecation*/
    private static class ViewPagerAdapter extends FragmentPagerAdapter {
        /**
         * The two lists run in parallel, index i holding page i and its title, which is why
         * addFrag always appends to both.
         */
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFrag(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }

    /**
     * Callbacks for an image download: a bitmap or an error type for a list position, a network
     * check, and progress given as the amount loaded against a total.
     */
    interface ImageDownloaderListener {
        void onDownloadFinish(Bitmap bitmap, int position);
        void onDownloadError(String type, int position);
        boolean isNetworkConnected();
        void syncProgress(int totalLoaded, int lenght);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    // ConnectivityManager is used to check for a Wifi or Mobile Data Connection
    public boolean isInternetConnected() {
        // Returns false when there is no active network, and otherwise whether that network is
        // connected.
        ConnectivityManager cm = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }
}
