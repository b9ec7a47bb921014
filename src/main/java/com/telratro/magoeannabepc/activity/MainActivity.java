/*
 * Builds a four-tab screen (subjects, teachers, students, parents) for a fixed level value. Each
 * tab's local SQLite table is refreshed from the server before it is read back. onCreate sets up
 * the toolbar, drawer and tab strip, then starts a chain of static steps in which each Volley
 * response and error listener calls the next step, so every tab is built whether a request
 * succeeds or fails. The steps share static state: the pager adapter, the item list, the colour
 * index, the session and userId. Local lookups return a flat map of "nbrData" plus "<label>_<row>"
 * cells, which each step rebuilds into rows.
 */
package com.telratro.magoeannabepc.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.telratro.magoeannabepc.R;
import com.telratro.magoeannabepc.adapter.DessertAdapter_2;
import com.telratro.magoeannabepc.auther.AppConfig;
import com.telratro.magoeannabepc.auther.AppController;
import com.telratro.magoeannabepc.auther.CircleTransform;
import com.telratro.magoeannabepc.auther.SavItemsController;
import com.telratro.magoeannabepc.auther.Utils;
import com.telratro.magoeannabepc.databasehelper.SQLiteHandler;
import com.telratro.magoeannabepc.databasemanager.DataBaseManager;
import com.telratro.magoeannabepc.databasemanager.SessionManager2;
import com.telratro.magoeannabepc.activity.EnseignantActivity.ViewPagerAdapter;
import com.telratro.magoeannabepc.model.DataModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The chain methods are static and work only through their parameters and the static fields below.
 * Because of this, each Volley callback can hand the same adapter on to the next step without
 * holding the activity. Only onCreate, the menu and drawer callbacks and logoutUser use instance
 * fields.
 */
public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Colour resource ids handed out in turn through numColor. Each tab step takes the entry at
     * numColor and then advances the index, wrapping at the array length of 8. A normal run builds
     * four tabs and uses indexes 0 to 3, so the second half is reached only if more tabs are
     * added.
     */
    final static int[] itemColorArray = {
            R.color.amber_50,
            R.color.cyan_50,
            R.color.purple_50,
            R.color.grey,

            R.color.amber_50,
            R.color.cyan_50,
            R.color.purple_50,
            R.color.grey
    };
    /**
     * Index of the colour for the tab being built. showMatiereOffLine resets it to 0, so the tabs
     * get Matières 0, Enseignants 1, Elèves 2 and Parent 3.
     */
    static int numColor;
    /**
     * Position of the selected tab, written by the tab listener and read by
     * DummyFragment.onItemClick to choose the click action. Positions follow the order in which
     * the tabs are added: 0 subjects, 1 teachers, 2 students, 3 parents. As a static field it
     * keeps its last value for as long as the process lives, even across new activity instances.
     */
    static int numTab;

    /**
     * Id of the logged-in user, or "0" without a session. The static display steps compare each
     * member id with it, case-insensitively, to decide whether the phone number is shown.
     */
    static String userId = "0";
    /**
     * Created anew by showMatiereOffLine, then filled with one tab per step. It is attached to
     * viewPager only at the end of showParentOffLine.
     */
    private static ViewPagerAdapter adapter;
    /**
     * Static so that showParentOffLine, which runs inside a Volley callback, can attach the
     * finished adapter.
     */
    static ViewPager viewPager;
    /**
     * Read by the static display steps for the admin flag at index 2. logoutUser replaces it with
     * a fresh instance.
     */
    private static SessionManager2 sessionManager2;

    /**
     * Scratch slot reused by every tab step. Each step assigns a new fragment before adding it, so
     * the adapter keeps each tab's own fragment.
     */
    private static DummyFragment dummyFragment;

    private static String url;
    /**
     * The teacher id and email come from the first teacher row (columns 1 and 2) when the lookup
     * in onCreate returns at least one row. Otherwise they keep "0" and "".
     */
    private static String idProf_titulaire = "0";
    private static String idProf_assistant = "0";
    private static String emailProf_titulaire = "";
    private static String emailProf_assistant = "";

    /**
     * Each display step assigns a fresh list before filling it. A fragment keeps the list object
     * it was given even after the next step reassigns this field.
     */
    private static ArrayList<DataModel> itemModels;
    /**
     * Header model for the tab being built. DummyFragment reads the tab title and background
     * colour from it.
     */
    private static DataModel dataModel;

    ArrayList<DataModel> arrayList;

    private Context context_this;
    private Activity activity_this;
    private Toolbar textViewTitreEmission;
    private ProgressDialog pDialog;
    private RecyclerView recyclerView;
    private TextView noNotesView;
    FloatingActionButton fab;
    private String TAG = MainActivity.class.getSimpleName();
    String userName = "";
    String userSurname = "";
    String userEmail = "xx@xx@";
    private DrawerLayout drawer;

    ImageView userImgProfilView;
    TextView userNameSurnameView;
    TextView userEmailView;
    private SQLiteHandler db;

    String dataType = "";
    String dataUrl = "";
    int dataId = 0;
    String[] tbl_bg = {"#004723", "#673BB7", "#FF6F00", "#3E51B1", "#37474F", "#0A9B88"};
    int numBg = 0;
    int nbrColorBtn = 0;
    int nbrImage = 0;

    /**
     * Sets up the views, the session and the drawer, then starts either the full online chain or
     * the offline chain at showMatiereOffLine. The chain goes on in network callbacks after
     * onCreate has returned, so nothing later in this method waits for the tabs.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The tabs are rebuilt below at every creation: their saved fragments are not restored,
        // since the framework would recreate them through the empty constructor, without their rows.
        super.onCreate(null);
        setContentView(R.layout.activity_tabs_header);

        Toolbar toolbar = findViewById(R.id.htab_toolbar);
        viewPager = findViewById(R.id.htab_viewpager);
        drawer = findViewById(R.id.drawer_layout);
        TabLayout tabLayout = findViewById(R.id.htab_tabs);
        CollapsingToolbarLayout collapsingToolbar = findViewById(R.id.htab_collapse_toolbar);
        ImageView headerImage = findViewById(R.id.htab_header);
        Button addBottomButton = findViewById(R.id.addBottomButton);
        // This bottom button is hidden on this screen. Nothing below shows it again.
        addBottomButton.setVisibility(View.GONE);

        context_this = this;
        activity_this = this;

        fab = (FloatingActionButton) findViewById(R.id.fab);
        // The floating button starts hidden. It is shown below only for a logged-in session whose
        // admin flag at index 2 is set.
        fab.hide();

        /*
         * Chercher la liste des enseignants du niveau
         */
        String[] enseignant_row = AppConfig.ENSEIGNANT_TABLE_ROW;
        // Looks up teachers for "10" before any import has run, so it reads only what an earlier
        // run stored locally. The "" + prefix turns a missing "nbrData" into the text "null",
        // which parseInt rejects with NumberFormatException, so the lookup must always return the
        // count.
        HashMap<String, String> listeEnseignant = EnseignantActivity.getListeEnseignant_niveau(context_this, activity_this, "10");
        if (Integer.parseInt("" + listeEnseignant.get("nbrData")) > 0) {
            // Keys have the form "<column label>_<row>". The suffix _0 selects the first row, and
            // ENSEIGNANT_TABLE_ROW[1] and [2] select its columns 1 and 2.
            idProf_titulaire = listeEnseignant.get(enseignant_row[1] + "_0");
            emailProf_titulaire = listeEnseignant.get(enseignant_row[2] + "_0");
        }

        db = new SQLiteHandler(context_this);
        sessionManager2 = new SessionManager2(context_this);
        // IS_LOGGEDING is read only after checkLoggedIn has run on this instance.
        sessionManager2.checkLoggedIn();

        if (sessionManager2.IS_LOGGEDING) {
            // The user row comes from the local SQLite handler. Each value is prefixed with "" so
            // that a missing key becomes the text "null" instead of a null reference.
            HashMap<String, String> user = db.getUserDetails();
            userName = "" + user.get("Nom");
            userSurname = "" + user.get("Prenom");
            userEmail = "" + user.get("E_Mail");
            userId = "" + user.get("id");

            // Stores the rights for this user's email and id together with the same "10" used for
            // the lookups. checkDroit runs before IS_TELRATRO_ADMIN is read on the next line.
            sessionManager2.setDroit(userEmail, userId, "", "2", "10", "", "", "");
            sessionManager2.checkDroit();

            if (sessionManager2.IS_TELRATRO_ADMIN[2]) {
                fab.show();
                fab.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        switch (numTab) {
                            case 0:
                                break;
                            case 1:
                                break;
                            case 2:
                                break;
                            case 3:
                                break;
                        }
                    }
                });
            }
        } else {
            // Set explicitly because userId is static and may still hold the id of an earlier
            // session in the same process.
            userId = "0";
        }

        // Header image loaded from a fixed address. The bundled logo shows until the image
        // arrives, and DiskCacheStrategy.ALL keeps it on disk for later launches.
        Glide.with(this).load("https://www.school-portal.example/img_nos/niveau_10_1480.png")
                .crossFade()
                .thumbnail(0f)
                .placeholder(R.drawable.annabepc_logo)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(headerImage);

        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("10ème Année");
        }

        // requireNonNull throws if setSupportActionBar left no action bar. The null check above
        // guards only the title.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);

        // Ties the drawer to the toolbar's navigation button. syncState then makes the icon match
        // whether the drawer is currently open or closed.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        // Drawer menu selections come back to onNavigationItemSelected on this activity.
        navigationView.setNavigationItemSelectedListener(this);

        // setupWithViewPager builds the tabs from the pager adapter's titles. The strip therefore
        // stays empty until showParentOffLine sets the adapter, and it refreshes when that
        // happens.
        tabLayout.setupWithViewPager(viewPager);
        collapsingToolbar.setContentScrimColor(
                ContextCompat.getColor(this, R.color.colorPrimaryDark));
        collapsingToolbar.setStatusBarScrimColor(
                ContextCompat.getColor(this, R.color.colorPrimary));

        // Swiping the pager also selects a tab through setupWithViewPager, so numTab follows
        // swipes as well as taps. This listener is the only place the selection is recorded for
        // click handling.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                numTab = tab.getPosition();
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });


        // Online, the chain starts with the profile import. Offline, it jumps straight to the
        // subject tab; the teacher, student and parent steps still send their requests and move on
        // through their error listeners.
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (AppController.isInternetConnected(connectivityManager)) {

            /*
             * Get data from profilTable
             */
            String[] myTblClass_row = AppConfig.PROFIL_TABLE_ROW;
            String[] myTblClass_row_type = AppConfig.PROFIL_TABLE_ROW_TYPE;

            String tbl_profil = "" + "t_profil";
            // Reads the local profile row for "2" before the import runs. "2" is the same value
            // the request sends for its first column.
            HashMap<String, String> listeProfil_single = getListeProfil_single(context_this, activity_this, "2");
            getProfilOnLine(context_this, activity_this, getSupportFragmentManager(), listeProfil_single, 1, "db_profil.db", myTblClass_row, myTblClass_row_type, tbl_profil);
        } else {
            showMatiereOffLine(context_this, activity_this, getSupportFragmentManager());
        }

    }

    /*
     * Importe le profil de la table distante dans la table locale
     */
    private void getProfilOnLine(final Context context,
                                 final Activity activity,
                                 final FragmentManager fragmentManager,
                                 HashMap<String, String> user, final int dataBaseVersion, final String dataBaseName,
                                 final String[] tbl_rowLabel, final String[] tbl_rowType, final String tblName) {

        // One progress dialog per step. It is not indeterminate and not cancelable (the last two
        // arguments are false), and it is dismissed in both listeners before the chain moves on to
        // gotoNiveau.
        final ProgressDialog loading = ProgressDialog.show(context, "Patienter SVP...", "Envoie en cours...", false, false);

        RequestQueue queue = AppController.getInstance().getRequestQueue();
        // Clearing the queue cache here, together with setShouldCache(false) below, makes each run
        // fetch fresh rows instead of replaying a stored response.
        queue.getCache().clear();
        StringRequest postRequest = new StringRequest(Request.Method.POST, AppConfig.URL_ADD_DATA,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        loading.dismiss();
                        try {
                            // The response must carry "error_get", "error_msg_get" and
                            // "error_msg_add". If any of them is missing, the outer catch shows a
                            // toast and no row is imported, but the chain still continues.
                            JSONObject jsonObj = new JSONObject(response);
                            // Parsing json object response
                            boolean error = jsonObj.getBoolean("error_get");
                            String jsMsg = jsonObj.getString("error_msg_get");
                            String jsMsg_add = jsonObj.getString("error_msg_add");

                            if (!error) {
                                JSONArray jsArrayItem = jsonObj.getJSONArray("item");
                                // Each server item becomes one local row. Slot 0, the local id, is
                                // set to "0", and slots 1 onward are read from the item by column
                                // label. A bad item skips only itself, because its JSONException
                                // is caught inside the loop.
                                for (int i = 0; i < jsArrayItem.length(); i++) {
                                    try {
                                        JSONObject jsonItem = jsArrayItem.getJSONObject(i);

                                        String[] dataRow = new String[tbl_rowLabel.length];
                                        dataRow[0] = "0";
                                        for (int k = 1; k < tbl_rowLabel.length; k++) {
                                            dataRow[k] = jsonItem.getString("" + tbl_rowLabel[k]);
                                        }
                                        // Importe un Item dans la table Profil local
                                        int get_0 = 1;
                                        int get_1 = 2;
                                        int get_2 = 3;
                                        // Stored "ByLabel" with indexes 1, 2 and 3, the same call
                                        // shape used by the level and subject imports.
                                        SavItemsController.importeItem_2(context, activity, dataBaseName, dataBaseVersion, tbl_rowLabel, dataRow, tblName, "ByLabel", 0, get_0, get_1, get_2, 0, 0);

                                    } catch (JSONException e) {
                                        Toast.makeText(context, "Erreur: ", Toast.LENGTH_LONG).show();
                                    }
                                }
                            } else {
                                // error_get true: the server message is shown and nothing is
                                // imported, but the line after the try still moves on to the next
                                // step.
                                Toast.makeText(context, jsMsg, Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            Toast.makeText(context, "Erreur de récupératoon!", Toast.LENGTH_LONG).show();
                        }
                        // Runs after a success, a rejected response and a parse error alike, so
                        // the level step always follows.
                        gotoNiveau(context, activity, fragmentManager);
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loading.dismiss();
                        // On a network failure the chain continues with whatever is already stored
                        // locally.
                        gotoNiveau(context, activity, fragmentManager);
                    }
                }) {

            @Override
            protected Map<String, String> getParams() {
                // Sent as form fields. Volley calls getParams when it builds the body, after this
                // method has returned, which is why every captured argument is final.
                Map<String, String> params = new HashMap<String, String>();
                params.put("bddType", "" + 0);
                params.put("tblName", "" + tblName);
                params.put("idOffLineIndex", "0");
                params.put("idOnLineIndex", "0");
                params.put("labelIndex", "" + 1);
                params.put("idParentIndex", "" + 1);
                params.put("singleEntryIndex", "" + 0);
                params.put("dualEntryIndex", "" + 1);
                params.put("reqGroup", "");
                params.put("reqOrder", "");
                params.put("reqLimit", "");
                params.put("typeReqGet", "BySingleEntry");

                // Column 0 is never sent: the remote index item_k is k − 1, so with six labels
                // tbl_rowLabel[0..4] carry columns 1..5. Only k = 1 (remote index 0) gets a real
                // search value, "2". Every other slot holds its own column label, the same layout
                // the local lookups use for columns they do not filter on.
                for (int k = 1; k < tbl_rowLabel.length; k++) {
                    int item_k = k - 1;
                    params.put("tbl_rowLabel[" + item_k + "]", "" + tbl_rowLabel[k]);
                    params.put("tbl_rowType[" + item_k + "]", "" + tbl_rowType[k]);
                    // This loop runs once with i = 0, so every search key has the form
                    // tbl_rowValue_search[0][n].
                    for (int i = 0; i < 1; i++) {
                        if (k == 1) {
                            params.put("tbl_rowValue_search[" + i + "][" + item_k + "]", "2");
                        } else {
                            params.put("tbl_rowValue_search[" + i + "][" + item_k + "]", "" + tbl_rowLabel[k]);
                        }
                    }
                }
                return params;
            }

        };

        //Adding request to the queue
        postRequest.setShouldCache(false);
        // Queued on the shared application queue. Every request in this class uses the tag
        // "req_login".
        AppController.getInstance().addToRequestQueue(postRequest, "req_login");
    }


    /**
     * Second step: reads the local levels for "10" and starts their import, whose listeners then
     * lead to gotoMatiere.
     */
    private static void gotoNiveau(final Context context, final Activity activity, FragmentManager fragmentManager) {
        /*
         * Gotto Niveau
         */
        final String[] myTblClass_row = AppConfig.NIVEAU_TABLE_ROW;
        final String[] myTblClass_row_type = AppConfig.NIVEAU_TABLE_ROW_TYPE;

        final String tblName = "" + "t_niveau";
        HashMap<String, String> listeNiveau = getListeNiveau(context, activity, "10");
        getNiveauOnLine(context, activity, fragmentManager, listeNiveau, 1, "db_niveau.db", myTblClass_row, myTblClass_row_type, tblName);

    }


    /**
     * Same shape as getProfilOnLine, but for t_niveau. It searches remote index 0 for "10",
     * matching getListeNiveau's local search at index 1, and it sends idParentIndex 2 instead of
     * 1.
     */
    private static void getNiveauOnLine(final Context context,
                                        final Activity activity,
                                        final FragmentManager fragmentManager,
                                        HashMap<String, String> user, final int dataBaseVersion, final String dataBaseName,
                                        final String[] tbl_rowLabel, final String[] tbl_rowType, final String tblName) {

        final ProgressDialog loading = ProgressDialog.show(context, "Patienter SVP...", "Envoie en cours...", false, false);

        RequestQueue queue = AppController.getInstance().getRequestQueue();
        // Fresh fetch for the same reason as in the profile step.
        queue.getCache().clear();
        StringRequest postRequest = new StringRequest(Request.Method.POST, AppConfig.URL_ADD_DATA,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        loading.dismiss();
                        try {
                            JSONObject jsonObj = new JSONObject(response);
                            // Parsing json object response
                            boolean error = jsonObj.getBoolean("error_get");
                            String jsMsg = jsonObj.getString("error_msg_get");
                            String jsMsg_add = jsonObj.getString("error_msg_add");

                            if (!error) {
                                JSONArray jsArrayItem = jsonObj.getJSONArray("item");
                                // Same row building as the profile step: slot 0 gets "0", and each
                                // other slot is read from the item by label.
                                for (int i = 0; i < jsArrayItem.length(); i++) {
                                    try {
                                        JSONObject jsonItem = jsArrayItem.getJSONObject(i);

                                        String[] dataRow = new String[tbl_rowLabel.length];
                                        dataRow[0] = "0";
                                        for (int k = 1; k < tbl_rowLabel.length; k++) {
                                            dataRow[k] = jsonItem.getString("" + tbl_rowLabel[k]);
                                        }
                                        // Importe un Item dans la table Niveau local
                                        int get_0 = 1;
                                        int get_1 = 2;
                                        int get_2 = 3;
                                        SavItemsController.importeItem_2(context, activity, dataBaseName, dataBaseVersion, tbl_rowLabel, dataRow, tblName, "ByLabel", 0, get_0, get_1, get_2, 0, 0);

                                    } catch (JSONException e) {
                                        Toast.makeText(context, "Erreur: ", Toast.LENGTH_LONG).show();
                                    }
                                }
                            } else {
                                Toast.makeText(context, jsMsg, Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            Toast.makeText(context, "Erreur de récupératoon!", Toast.LENGTH_LONG).show();
                        }
                        // Success, server error and parse error all lead to the subject step.
                        gotoMatiere(context, activity, fragmentManager);
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loading.dismiss();
                        // A network failure also leads to the subject step, which then works from
                        // local levels only.
                        gotoMatiere(context, activity, fragmentManager);
                    }
                }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("bddType", "" + 0);
                params.put("tblName", "" + tblName);
                params.put("idOffLineIndex", "0");
                params.put("idOnLineIndex", "0");
                params.put("labelIndex", "" + 1);
                params.put("idParentIndex", "" + 2);
                params.put("singleEntryIndex", "" + 0);
                params.put("dualEntryIndex", "" + 1);
                params.put("reqGroup", "");
                params.put("reqOrder", "");
                params.put("reqLimit", "");
                params.put("typeReqGet", "BySingleEntry");

                for (int k = 1; k < tbl_rowLabel.length; k++) {
                    int item_k = k - 1;
                    params.put("tbl_rowLabel[" + item_k + "]", "" + tbl_rowLabel[k]);
                    params.put("tbl_rowType[" + item_k + "]", "" + tbl_rowType[k]);
                    for (int i = 0; i < 1; i++) {
                        // k = 1 is remote index 0, the column getListeNiveau fills with the level
                        // id locally.
                        if (k == 1) {
                            params.put("tbl_rowValue_search[" + i + "][" + item_k + "]", "10");
                        } else {
                            params.put("tbl_rowValue_search[" + i + "][" + item_k + "]", "" + tbl_rowLabel[k]);
                        }
                    }
                }
                return params;
            }

        };

        //Adding request to the queue
        postRequest.setShouldCache(false);
        AppController.getInstance().addToRequestQueue(postRequest, "req_login");
    }

    /**
     * Third step: the local subject lookup for "10" runs before the import, so its map reflects
     * the data of the previous run.
     */
    private static void gotoMatiere(final Context context, final Activity activity, FragmentManager fragmentManager) {
        /*
         * Gotto Matiere
         */
        final String[] myTblClass_row = AppConfig.MATIERE_TABLE_ROW;
        final String[] myTblClass_row_type = AppConfig.MATIERE_TABLE_ROW_TYPE;

        final String tblName = "" + "matiereTable";
        HashMap<String, String> listeMatiere = getMatiereOffLine_niveau(context, activity, "10");
        getMatiereOnLine(context,activity, fragmentManager, listeMatiere, 1, "db_matieretable.db", myTblClass_row, myTblClass_row_type, tblName);

    }

    /*
     * Importe les matières de la table distante dans la table locale
     */
    private static void getMatiereOnLine(final Context context, final Activity activity,
                                         final FragmentManager fragmentManager,
                                         final HashMap<String, String> item, final int dataBaseVersion, final String dataBaseName,
                                         final String[] tbl_rowLabel, final String[] tbl_rowType, final String tblName) {

        // Subject import for matiereTable. Its response is handled like the two earlier steps, and
        // every outcome leads to showMatiereOffLine.
        final ProgressDialog loading = ProgressDialog.show(context, "Patienter SVP...", "Envoie en cours...", false, false);

        RequestQueue queue = AppController.getInstance().getRequestQueue();
        queue.getCache().clear();
        StringRequest postRequest = new StringRequest(Request.Method.POST, AppConfig.URL_ADD_DATA,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        loading.dismiss();
                        try {
                            JSONObject jsonObj = new JSONObject(response);
                            // Parsing json object response
                            boolean error = jsonObj.getBoolean("error_get");
                            String jsMsg = jsonObj.getString("error_msg_get");
                            String jsMsg_add = jsonObj.getString("error_msg_add");

                            if (!error) {
                                // Items are stored with the same ByLabel call and indexes 1, 2 and
                                // 3.
                                JSONArray jsArrayItem = jsonObj.getJSONArray("item");
                                for (int i = 0; i < jsArrayItem.length(); i++) {
                                    try {
                                        JSONObject jsonItem = jsArrayItem.getJSONObject(i);

                                        String[] dataRow = new String[tbl_rowLabel.length];
                                        dataRow[0] = "0";
                                        for (int k = 1; k < tbl_rowLabel.length; k++) {
                                            dataRow[k] = jsonItem.getString("" + tbl_rowLabel[k]);
                                        }
                                        // Importe une Matiere dans la table Matiere local
                                        int get_0 = 1;
                                        int get_1 = 2;
                                        int get_2 = 3;
                                        SavItemsController.importeItem_2(context, activity, dataBaseName, dataBaseVersion, tbl_rowLabel, dataRow, tblName, "ByLabel", 0, get_0, get_1, get_2, 0, 0);

                                    } catch (JSONException e) {
                                        Toast.makeText(context, "Erreur: ", Toast.LENGTH_LONG).show();
                                    }
                                }
                            } else {
                                Toast.makeText(context, jsMsg, Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            Toast.makeText(context, "Erreur de récupératoon!", Toast.LENGTH_LONG).show();
                        }
                        // Success leads to the subject tab. This is where online runs join the
                        // path that onCreate takes directly when offline.
                        showMatiereOffLine(context, activity, fragmentManager);
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loading.dismiss();
                        // On a network failure the subject tab is built from the local table as it
                        // was before this run.
                        showMatiereOffLine(context, activity, fragmentManager);
                    }
                }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("bddType", "" + 0);
                params.put("tblName", "" + tblName);
                params.put("idOffLineIndex", "0");
                params.put("idOnLineIndex", "0");
                params.put("labelIndex", "" + 1);
                params.put("idParentIndex", "" + 2);
                // Unlike the first two steps, singleEntryIndex and dualEntryIndex are both 2 here.
                params.put("singleEntryIndex", "" + 2);
                params.put("dualEntryIndex", "" + 2);
                params.put("reqGroup", "");
                params.put("reqOrder", "");
                params.put("reqLimit", "");
                params.put("typeReqGet", "BySingleEntry");

                for (int k = 1; k < tbl_rowLabel.length; k++) {
                    int item_k = k - 1;
                    params.put("tbl_rowLabel[" + item_k + "]", "" + tbl_rowLabel[k]);
                    params.put("tbl_rowType[" + item_k + "]", "" + tbl_rowType[k]);
                    for (int i = 0; i < 1; i++) {
                        // k = 3 becomes remote index 2. It is the same column
                        // getMatiereOffLine_niveau fills with the level id at local index 3,
                        // shifted down by one because column 0 is not sent.
                        if (k == 3) {
                            params.put("tbl_rowValue_search[" + i + "][" + item_k + "]", "10");
                        } else {
                            params.put("tbl_rowValue_search[" + i + "][" + item_k + "]", "" + tbl_rowLabel[k]);
                        }
                    }
                }
                int nbrData = Integer.parseInt("" + item.get("nbrData"));
                return params;
            }

        };

        //Adding request to the queue
        postRequest.setShouldCache(false);
        AppController.getInstance().addToRequestQueue(postRequest, "req_login");
    }

    /*
     * Onglet des matières, puis chargement des enseignants
     */
    private static void showMatiereOffLine(final Context context, final Activity activity, FragmentManager fragmentManager) {

        // A new adapter on every run, so tabs from an earlier creation are never reused. This step
        // always adds tab 0, so the later steps land at positions 1 to 3.
        adapter = new ViewPagerAdapter(fragmentManager);

        /*
         * Matiere
         */
        numColor = 0;

        itemModels = new ArrayList<DataModel>();

        // n local subjects produce n list items. tblItem_serach collects each subject's column 1,
        // and the teacher and student steps send that list as their search values.
        HashMap<String, String> matiereOffLine = getMatiereOffLine_niveau(context, activity, "10");
        int nbrData = Integer.parseInt("" + matiereOffLine.get("nbrData"));
        String[] tblItem_serach = new String[nbrData];

        for (int i = 0; i < nbrData; i++) {
            String[] tbl_row = AppConfig.MATIERE_TABLE_ROW;
            String[] tblItem = new String[tbl_row.length];
            for (int k = 0; k < tbl_row.length; k++) {
                // Rebuilds row i by reading "<label>_<i>" for each subject column. A cell missing
                // from the map stays null in tblItem.
                tblItem[k] = matiereOffLine.get(tbl_row[k] + "_" + i);
            }
            // Column 1 is the value the click handler checks: a row holding "0", "" or "null"
            // there is refused when tapped.
            tblItem_serach[i] = tblItem[1];
            // getIdentifier returns 0 when no drawable with that name exists. For example, a
            // subject whose column 1 is 37 looks up matiere_37.
            int imagePrincipale = context.getResources().getIdentifier(
                    "matiere_" + tblItem[1], "drawable", context.getPackageName());

            // The image address ends in columns 1 and 2 joined by "_" with a .png suffix.
            String niveauUrl = "" + "https://www.school-portal.example/" + tblItem[1] + "_" + tblItem[2] + ".png";

            DataModel modelItem = new DataModel(
                    tblItem,
                    "" + tblItem[1],
                    "" + tblItem[2],
                    "" + "Liste des matières",
                    "",
                    "",
                    "" + niveauUrl,
                    imagePrincipale,
                    "",
                    false, false, false
            );
            itemModels.add(modelItem);
        }

        // Header model for tab 0. Its colour is resolved to an ARGB int here through
        // ContextCompat.getColor, because the fragment paints its background with that value
        // directly.
        dataModel = new DataModel(
                new String[]{""},
                "Matières",
                "",
                "",
                "",
                "",
                "",
                ContextCompat.getColor(context, itemColorArray[numColor]),
                "",
                false, false, false
        );
        dummyFragment = new DummyFragment(dataModel, itemModels);
        // Adds tab 0 with the title "Matières". The strip shows this title once the adapter is
        // attached.
        adapter.addFrag(dummyFragment, "Matières");

        // Moves to the next colour. The wrap back to 0 matters only past eight tabs.
        numColor = numColor + 1;
        if (numColor >= itemColorArray.length) {
            numColor = 0;
        }


        /*
         * Enseignants
         */
        String[] myTblClass_row = AppConfig.ENSEIGNANT_TABLE_ROW;
        String[] myTblClass_row_type = AppConfig.ENSEIGNANT_TABLE_ROW_TYPE;

        String tblName = "" + "t_professeur";
        // Local teachers for this run's subject ids are read before their import.
        // getEnseignantsOnLine then searches the server with the same id list.
        HashMap<String, String> listeEnseignant = EnseignantActivity.getListeEnseignant_array(context, activity, tblItem_serach);
        getEnseignantsOnLine(context, activity, fragmentManager, listeEnseignant, 1, "db_professeur.db", myTblClass_row, myTblClass_row_type, tblName, tblItem_serach);

    }


    /*
     * Importe les enseignants de la table distante dans la table locale
     */
    private static void getEnseignantsOnLine(final Context context, final Activity activity,
                                             final FragmentManager fragmentManager,
                                             HashMap<String, String> user, final int dataBaseVersion, final String dataBaseName,
                                             final String[] dataRowLabel, final String[] dataRowLabelType, final String dataTableName,
                                             final String[] tblItem_serach) {

        // The teacher import uses the second endpoint and a list search: one
        // tbl_rowValue_search[n] field per subject id, without the [0][n] nesting of the first
        // three steps.
        final ProgressDialog loading = ProgressDialog.show(context, "Patienter SVP...", "Importation ...", false, false);

        RequestQueue queue = AppController.getInstance().getRequestQueue();
        queue.getCache().clear();
        StringRequest postRequest = new StringRequest(Request.Method.POST, AppConfig.URL_ADD_DATA_2,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        loading.dismiss();
                        try {
                            JSONObject jsonObj = new JSONObject(response);
                            // Parsing json object response
                            boolean error = jsonObj.getBoolean("error_get");
                            String jsMsg = jsonObj.getString("error_msg_get");

                            // A rejected response shows the server message, imports nothing and
                            // still moves on to the teacher tab.
                            if (error) {
                                loading.dismiss();
                                Toast.makeText(context, jsMsg, Toast.LENGTH_LONG).show();
                            } else {
                                JSONArray jsArrayItem = jsonObj.getJSONArray("item");
                                // Row building as in the earlier steps: slot 0 is "0", and the
                                // other slots are read by label.
                                for (int i = 0; i < jsArrayItem.length(); i++) {
                                    try {
                                        JSONObject jsonItem = jsArrayItem.getJSONObject(i);

                                        String[] dataRow = new String[dataRowLabel.length];
                                        dataRow[0] = "0";
                                        for (int k = 1; k < dataRowLabel.length; k++) {
                                            dataRow[k] = jsonItem.getString("" + dataRowLabel[k]);
                                        }

                                        int andSeachIndex = 2;
                                        int itemIndex_1 = 1;
                                        int itemIndex_2 = 2;
                                        int orSeachIndex = 1;
                                        // Rows are stored "ByDualEntry" with item indexes 1 and 2,
                                        // AND index 2 and OR index 1. The student import uses the
                                        // same values, and the parent import differs only in its
                                        // OR index, 3.
                                        SavItemsController.importeItem_2(context, activity, "" + dataBaseName, dataBaseVersion, dataRowLabel, dataRow, "" + dataTableName, "ByDualEntry", 0, 0, itemIndex_1, itemIndex_2, andSeachIndex, orSeachIndex);


                                    } catch (JSONException e) {
                                        Toast.makeText(context, "Erreur: ", Toast.LENGTH_LONG).show();
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            Toast.makeText(context, "Erreur de récupératoon!", Toast.LENGTH_LONG).show();
                        }
                        // Every outcome leads to the teacher tab, which carries the same subject
                        // ids forward.
                        showEnseignantOffLine(context, activity, fragmentManager, tblItem_serach);
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loading.dismiss();
                        showEnseignantOffLine(context, activity, fragmentManager, tblItem_serach);
                    }
                }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("bddType", "" + 0);
                params.put("tblName", "" + dataTableName);
                params.put("idOffLineIndex", "0");
                params.put("idOnLineIndex", "0");
                params.put("labelIndex", "" + 1);
                params.put("idParentIndex", "" + 2);
                params.put("singleEntryIndex", "" + 2);
                params.put("dualEntryIndex", "" + 1);
                params.put("reqGroup", "");
                // Asks for the 50 rows with the highest values in column 7, so the teacher label
                // array must have at least eight entries.
                params.put("reqOrder", "" + "ORDER BY " + dataRowLabel[7] + " DESC");
                params.put("reqLimit", "" + "LIMIT 0, 50");
                params.put("typeReqGet", "" + "ByArrayEntry");


                // Sends labels and types from column 1 onward, shifted down by one as in the
                // earlier steps.
                for (int k = 1; k < dataRowLabel.length; k++) {
                    int item_k = k - 1;
                    params.put("tbl_rowLabel[" + item_k + "]", "" + dataRowLabel[k]);
                    params.put("tbl_rowType[" + item_k + "]", "" + dataRowLabelType[k]);
                }

                // With no subjects the array is empty and no search field is sent at all.
                for (int k = 0; k < tblItem_serach.length; k++) {
                    params.put("tbl_rowValue_search[" + k + "]", "" + tblItem_serach[k]);
                }
                return params;
            }

        };

        //Adding request to the queue
        postRequest.setShouldCache(false);
        AppController.getInstance().addToRequestQueue(postRequest, "req_login");
    }

    /**
     * Builds tab 1 from the local teacher rows for the subject ids and completes each row from the
     * local member table. It then starts the student import with the same ids.
     */
    private static void showEnseignantOffLine(final Context context, final Activity activity,
                                              FragmentManager fragmentManager, String[] tblItem_serach_matiere) {
        /*
         * Enseignants
         */
        itemModels = new ArrayList<DataModel>();
        HashMap<String, String> enseignantOffLine = EnseignantActivity.getListeEnseignant_array(context, activity, tblItem_serach_matiere);
        // The same count rule applies: a missing "nbrData" makes parseInt throw.
        int nbrData = Integer.parseInt("" + enseignantOffLine.get("nbrData"));

        for (int i = 0; i < nbrData; i++) {
            String[] tbl_row = AppConfig.ENSEIGNANT_TABLE_ROW;
            String[] tblItem = new String[tbl_row.length];
            for (int k = 0; k < tbl_row.length; k++) {
                tblItem[k] = enseignantOffLine.get(tbl_row[k] + "_" + i);
            }

            // Column 2 holds the email used to find the member.
            String emailEnseignant = tblItem[2];
            int imagePrincipale = context.getResources().getIdentifier(
                    "profile_icon_90", "drawable", context.getPackageName());
            String userId_0 = "0";
            String userTelephone = "";
            String userName_ = emailEnseignant;
            String userSurname_ = "";
            // Empty, blank, literal "null" and one fixed contact address are not looked up. Such
            // rows keep id "0" and show the email as their name.
            if (!emailEnseignant.equals("null") && !emailEnseignant.equals("") && !emailEnseignant.equals(" ")
                    && !emailEnseignant.equals("contact@school-portal.example")) {
                HashMap<String, String> user_ = LoginActivity.getTelratroMemberOffLine(context, activity, "" + emailEnseignant);
                if (Integer.parseInt("" + user_.get("nbrData")) > 0) {
                    int index_2 = 0;
                    // Member columns used: 1 id, 3 phone, 4 name, 5 surname. Suffix _0 takes the
                    // first matching member.
                    userId_0 = "" + user_.get(AppConfig.TELRATRO_MEMBER_TABLE_ROW[1] + "_" + index_2);
                    userName_ = "" + user_.get(AppConfig.TELRATRO_MEMBER_TABLE_ROW[4] + "_" + index_2);
                    userSurname_ = "" + user_.get(AppConfig.TELRATRO_MEMBER_TABLE_ROW[5] + "_" + index_2);
                    // The phone is shown only to an admin (flag index 2) or to the member whose id
                    // equals userId. Everyone else sees an empty phone.
                    if (sessionManager2.IS_TELRATRO_ADMIN[2] || userId.equalsIgnoreCase("" + userId_0)) {
                        userTelephone = "" + user_.get(AppConfig.TELRATRO_MEMBER_TABLE_ROW[3] + "_" + index_2);
                    }
                }
            }

            // Avatar address built from the member id and 262. Unresolved rows use id "0".
            String enseignantUrl = "" + "https://www.school-portal.example/membres/membre" + userId_0 + "_" + 262 + ".png";

            String libelle = userName_ + " " + userSurname_;
            // Gives "email - phone / column 8". With the phone hidden the middle stays empty,
            // giving "email -  / column 8", so the teacher row needs at least nine columns.
            String description = "" + emailEnseignant + " - " + userTelephone + " / " + tblItem[8];

            // Items carry the colour as the decimal text of the resource id, not a resolved
            // colour. Only the tab header below resolves it.
            DataModel modelItem = new DataModel(
                    tblItem,
                    "" + tblItem[1],
                    "" + libelle,
                    "" + userId_0,
                    "" + description,
                    "",
                    "" + enseignantUrl,
                    imagePrincipale,
                    "" + itemColorArray[numColor],
                    false, false, false
            );
            itemModels.add(modelItem);

        }

        dataModel = new DataModel(
                new String[]{""},
                "Enseignants",
                "",
                "",
                "",
                "",
                "",
                ContextCompat.getColor(context, itemColorArray[numColor]),
                "",
                false, false, false
        );

        dummyFragment = new DummyFragment(dataModel, itemModels);
        // Adds tab 1 with the title "Enseignants".
        adapter.addFrag(dummyFragment, "Enseignants");

        // Moves the colour index to 2 for the student tab in a normal run.
        numColor = numColor + 1;
        if (numColor >= itemColorArray.length) {
            numColor = 0;
        }


        /*
         * Elèves
         */
        String[] myTblClass_row = AppConfig.ETUDIANT_TABLE_ROW;
        String[] myTblClass_row_type = AppConfig.ETUDIANT_TABLE_ROW_TYPE;

        String tblName = "" + "parainage";

        // Students are read locally for the same subject ids before their import starts.
        HashMap<String, String> listeEtudiant = getListeEtudiant_array_matiere(context, activity, tblItem_serach_matiere);
        getEleveOnLine(context, activity, fragmentManager, listeEtudiant, 1, "db_parainage.db", myTblClass_row, myTblClass_row_type, tblName, tblItem_serach_matiere);
    }


    /*
     * Importe les élèves de la table distante dans la table locale
     */
    private static void getEleveOnLine(final Context context, final Activity activity,
                                       final FragmentManager fragmentManager,
                                       HashMap<String, String> user, final int dataBaseVersion, final String dataBaseName,
                                       final String[] dataRowLabel, final String[] dataRowLabelType, final String dataTableName,
                                       final String[] tblItem_serach) {

        // Student import for parainage. It uses the same endpoint and list search as the teacher
        // step.
        final ProgressDialog loading = ProgressDialog.show(context, "Patienter SVP...", "Importation ...", false, false);

        RequestQueue queue = AppController.getInstance().getRequestQueue();
        queue.getCache().clear();
        StringRequest postRequest = new StringRequest(Request.Method.POST, AppConfig.URL_ADD_DATA_2,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        loading.dismiss();
                        try {
                            JSONObject jsonObj = new JSONObject(response);
                            // Parsing json object response
                            boolean error = jsonObj.getBoolean("error_get");
                            String jsMsg = jsonObj.getString("error_msg_get");

                            // A rejected response shows the server message and still moves on to
                            // the student tab.
                            if (error) {
                                loading.dismiss();
                                Toast.makeText(context, jsMsg, Toast.LENGTH_LONG).show();
                            } else {
                                JSONArray jsArrayItem = jsonObj.getJSONArray("item");
                                for (int i = 0; i < jsArrayItem.length(); i++) {
                                    try {
                                        JSONObject jsonItem = jsArrayItem.getJSONObject(i);

                                        String[] dataRow = new String[dataRowLabel.length];
                                        dataRow[0] = "0";
                                        for (int k = 1; k < dataRowLabel.length; k++) {
                                            dataRow[k] = jsonItem.getString("" + dataRowLabel[k]);
                                        }

                                        int andSeachIndex = 2;
                                        int itemIndex_1 = 1;
                                        int itemIndex_2 = 2;
                                        int orSeachIndex = 1;
                                        // Stored "ByDualEntry" with the same indexes as the
                                        // teacher import.
                                        SavItemsController.importeItem_2(context, activity, "" + dataBaseName, dataBaseVersion, dataRowLabel, dataRow, "" + dataTableName, "ByDualEntry", 0, 0, itemIndex_1, itemIndex_2, andSeachIndex, orSeachIndex);

                                    } catch (JSONException e) {
                                        Toast.makeText(context, "Erreur: ", Toast.LENGTH_LONG).show();
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            Toast.makeText(context, "Erreur de récupératoon!", Toast.LENGTH_LONG).show();
                        }
                        // Success and parse errors lead to the student tab with the subject ids.
                        showEleveOffLine(context, activity, fragmentManager, tblItem_serach);
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loading.dismiss();
                        // Network failures also lead on, so the student tab is built from the
                        // local rows.
                        showEleveOffLine(context, activity, fragmentManager, tblItem_serach);
                    }
                }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("bddType", "" + 0);
                params.put("tblName", "" + dataTableName);
                params.put("idOffLineIndex", "0");
                params.put("idOnLineIndex", "0");
                params.put("labelIndex", "" + 1);
                params.put("idParentIndex", "" + 2);
                params.put("singleEntryIndex", "" + 2);
                params.put("dualEntryIndex", "" + 1);
                params.put("reqGroup", "");
                // Ordered by column 1 descending, asking for at most 50 rows.
                params.put("reqOrder", "" + "ORDER BY " + dataRowLabel[1] + " DESC");
                params.put("reqLimit", "" + "LIMIT 0, 50");
                params.put("typeReqGet", "" + "ByArrayEntry");


                for (int k = 1; k < dataRowLabel.length; k++) {
                    int item_k = k - 1;
                    params.put("tbl_rowLabel[" + item_k + "]", "" + dataRowLabel[k]);
                    params.put("tbl_rowType[" + item_k + "]", "" + dataRowLabelType[k]);
                }

                // One search field per subject id. An empty list sends none.
                for (int k = 0; k < tblItem_serach.length; k++) {
                    params.put("tbl_rowValue_search[" + k + "]", "" + tblItem_serach[k]);
                }
                return params;
            }

        };

        //Adding request to the queue
        postRequest.setShouldCache(false);
        AppController.getInstance().addToRequestQueue(postRequest, "req_login");
    }

    /**
     * Builds tab 2 from the local student rows. It also collects each student's email (column 2),
     * which becomes the search list for the parent step.
     */
    private static void showEleveOffLine(final Context context, final Activity activity,
                                         FragmentManager fragmentManager,
                                         String[] tblItem_serach_matiere) {
        /*
         * Elèves
         */
        itemModels = new ArrayList<DataModel>();
        HashMap<String, String> etudiantOffLine = getListeEtudiant_array_matiere(context, activity, tblItem_serach_matiere);
        // A missing count key makes parseInt throw here, as in the other display steps.
        int nbrData = Integer.parseInt("" + etudiantOffLine.get("nbrData"));
        String[] tblItem_serach = new String[nbrData];

        for (int i = 0; i < nbrData; i++) {
            String[] tbl_row = AppConfig.ETUDIANT_TABLE_ROW;
            String[] tblItem = new String[tbl_row.length];
            for (int k = 0; k < tbl_row.length; k++) {
                tblItem[k] = etudiantOffLine.get(tbl_row[k] + "_" + i);
            }
            // Unlike the teacher step, the list passed on holds emails, not subject ids, so the
            // parent step searches with these emails.
            tblItem_serach[i] = tblItem[2];

            String emailEleve = tblItem[2];
            int imagePrincipale = context.getResources().getIdentifier(
                    "profile_icon_90", "drawable", context.getPackageName());
            String dataId = "0";
            String libelle = "";
            String description = emailEleve + " ";
            // The same four email values as in the teacher step skip the member lookup. The row
            // then keeps id "0" and shows the email as its description.
            if (!emailEleve.equals("null") && !emailEleve.equals("") && !emailEleve.equals(" ")
                    && !emailEleve.equals("contact@school-portal.example")) {
                HashMap<String, String> user_ = LoginActivity.getTelratroMemberOffLine(context, activity, "" + emailEleve);
                if (Integer.parseInt("" + user_.get("nbrData")) > 0) {
                    int index_2 = 0;
                    dataId = "" + user_.get(AppConfig.TELRATRO_MEMBER_TABLE_ROW[1] + "_" + index_2);
                    String userName_ = "" + user_.get(AppConfig.TELRATRO_MEMBER_TABLE_ROW[4] + "_" + index_2);
                    String userSurname_ = "" + user_.get(AppConfig.TELRATRO_MEMBER_TABLE_ROW[5] + "_" + index_2);
                    // libelle holds the phone (member column 3) only for the student themself or
                    // an admin. Otherwise it stays empty.
                    if (userId.equalsIgnoreCase("" + dataId) || sessionManager2.IS_TELRATRO_ADMIN[2]) {
                        libelle = "" + user_.get(AppConfig.TELRATRO_MEMBER_TABLE_ROW[3] + "_" + index_2);
                    }
                    // Once a member is found, the description switches from the email to "name
                    // surname".
                    description = "" + userName_ + " " + userSurname_;
                }
            }

            String eleveUrl = "" + "https://www.school-portal.example/membres/membre" + dataId + "_" + 262 + ".png";

            // Numbers the rows from 1 in local order. The third row becomes "3. name surname", or
            // "3. email " when unresolved.
            description = "" + (i + 1) + ". " + description;

            // Column 16 ends the profile text, so a student row needs at least 17 columns.
            String profil = "" + emailEleve + " - " + libelle + " / " + tblItem[16];

            DataModel modelItem = new DataModel(
                    tblItem,
                    "" + tblItem[1],
                    "" + description,
                    "" + dataId,
                    "" + profil,
                    "",
                    "" + eleveUrl,
                    imagePrincipale,
                    "" + itemColorArray[numColor],
                    false, false, false
            );
            // Items carry the colour as the text of the resource id, as in the teacher tab.
            itemModels.add(modelItem);

        }

        dataModel = new DataModel(
                new String[]{""},
                "Elèves",
                "",
                "",
                "",
                "",
                "",
                ContextCompat.getColor(context, itemColorArray[numColor]),
                "",
                false, false, false
        );

        dummyFragment = new DummyFragment(dataModel, itemModels);
        // Adds tab 2 with the title "Elèves".
        adapter.addFrag(dummyFragment, "Elèves");

        numColor = numColor + 1;
        if (numColor >= itemColorArray.length) {
            numColor = 0;
        }

        /*
         * Parents
         */
        String[] myTblClass_row = AppConfig.PARENT_ELEVE_TABLE_ROW;
        String[] myTblClass_row_type = AppConfig.PARENT_ELEVE_TABLE_ROW_TYPE;

        String tblName = "" + "t_parent_eleve";
        // Reads the local parents for the student emails, then starts the parent import with the
        // same list.
        getParentOnLine(context, activity, fragmentManager, ParentActivity.getListeParentOffLine_array(context, activity, tblItem_serach), 1,
                "db_parent_eleve.db", myTblClass_row, myTblClass_row_type, tblName, tblItem_serach);
    }


    /*
     * Importe les parents de la table distante dans la table locale
     */
    private static void getParentOnLine(final Context context, final Activity activity,
                                        final FragmentManager fragmentManager,
                                        HashMap<String, String> user, final int dataBaseVersion, final String dataBaseName,
                                        final String[] dataRowLabel, final String[] dataRowLabelType, final String dataTableName,
                                        final String[] tblItem_serach) {

        // Parent import for t_parent_eleve. It is the last network step before the final tab.
        final ProgressDialog loading = ProgressDialog.show(context, "Patienter SVP...", "Importation ...", false, false);

        RequestQueue queue = AppController.getInstance().getRequestQueue();
        queue.getCache().clear();
        StringRequest postRequest = new StringRequest(Request.Method.POST, AppConfig.URL_ADD_DATA_2,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        loading.dismiss();
                        try {
                            JSONObject jsonObj = new JSONObject(response);
                            // Parsing json object response
                            boolean error = jsonObj.getBoolean("error_get");
                            String jsMsg = jsonObj.getString("error_msg_get");

                            // A rejected response shows the message and still leads to the parent
                            // tab.
                            if (error) {
                                loading.dismiss();
                                Toast.makeText(context, jsMsg, Toast.LENGTH_LONG).show();
                            } else {
                                JSONArray jsArrayItem = jsonObj.getJSONArray("item");
                                for (int i = 0; i < jsArrayItem.length(); i++) {
                                    try {
                                        JSONObject jsonItem = jsArrayItem.getJSONObject(i);

                                        String[] dataRow = new String[dataRowLabel.length];
                                        dataRow[0] = "0";
                                        for (int k = 1; k < dataRowLabel.length; k++) {
                                            dataRow[k] = jsonItem.getString("" + dataRowLabel[k]);
                                        }

                                        int andSeachIndex = 2;
                                        int itemIndex_1 = 1;
                                        int itemIndex_2 = 2;
                                        // OR index 3 is the only storage index that differs from
                                        // the teacher and student imports.
                                        int orSeachIndex = 3;
                                        SavItemsController.importeItem_2(context, activity, "" + dataBaseName, dataBaseVersion, dataRowLabel, dataRow, "" + dataTableName, "ByDualEntry", 0, 0, itemIndex_1, itemIndex_2, andSeachIndex, orSeachIndex);

                                    } catch (JSONException e) {
                                        Toast.makeText(context, "Erreur: ", Toast.LENGTH_LONG).show();
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            Toast.makeText(context, "Erreur de récupératoon!", Toast.LENGTH_LONG).show();
                        }
                        // Every outcome leads to showParentOffLine, which finishes the screen.
                        showParentOffLine(context, activity, fragmentManager, tblItem_serach);
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loading.dismiss();
                        // A network failure also leads on, so the parent tab is built from the
                        // local rows.
                        showParentOffLine(context, activity, fragmentManager, tblItem_serach);
                    }
                }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // bddType is 1 here, while every other request sends 0.
                params.put("bddType", "" + 1);
                params.put("tblName", "" + dataTableName);
                params.put("idOffLineIndex", "0");
                params.put("idOnLineIndex", "0");
                params.put("labelIndex", "" + 1);
                params.put("idParentIndex", "" + 2);
                params.put("singleEntryIndex", "" + 2);
                params.put("dualEntryIndex", "" + 1);
                params.put("reqGroup", "");
                // Ordered by column 1 descending, asking for at most 50 rows.
                params.put("reqOrder", "" + "ORDER BY " + dataRowLabel[1] + " DESC");
                params.put("reqLimit", "" + "LIMIT 0, 50");
                params.put("typeReqGet", "" + "ByArrayEntry");


                for (int k = 1; k < dataRowLabel.length; k++) {
                    int item_k = k - 1;
                    params.put("tbl_rowLabel[" + item_k + "]", "" + dataRowLabel[k]);
                    params.put("tbl_rowType[" + item_k + "]", "" + dataRowLabelType[k]);
                }

                // One search field per student email collected in showEleveOffLine.
                for (int k = 0; k < tblItem_serach.length; k++) {
                    params.put("tbl_rowValue_search[" + k + "]", "" + tblItem_serach[k]);
                }
                return params;
            }

        };

        //Adding request to the queue
        postRequest.setShouldCache(false);
        AppController.getInstance().addToRequestQueue(postRequest, "req_login");
    }

    /*
     * Une ligne de parent (onglet Parent de l'accueil, écran Parents)
     */
    static DataModel getParentModel(Context context, Activity activity, String[] tblItem, String userId,
                                    SessionManager2 sessionManager2, String couleur) {
        // Builds one parent item with package visibility. The email is column 2. The local name
        // and first name (columns 5 and 6) are replaced by the member's own when the email matches
        // a member.
        String emailParent = tblItem[2];
        String dataId = "0";
        String libelle = "";
        String description = tblItem[5];
        String prenom = tblItem[6];
        int imagePrincipale = context.getResources().getIdentifier(
                "profile_icon_90", "drawable", context.getPackageName());
        // Same skip rule as in the teacher and student rows: empty, blank, "null" and the fixed
        // contact address are not looked up.
        if (!emailParent.equals("null") && !emailParent.equals("") && !emailParent.equals(" ")
                && !emailParent.equals("contact@school-portal.example")) {
            HashMap<String, String> user_ = LoginActivity.getTelratroMemberOffLine(context, activity, "" + emailParent);
            if (Integer.parseInt("" + user_.get("nbrData")) > 0) {
                int index_2 = 0;
                dataId = "" + user_.get(AppConfig.TELRATRO_MEMBER_TABLE_ROW[1] + "_" + index_2);
                description = "" + user_.get(AppConfig.TELRATRO_MEMBER_TABLE_ROW[4] + "_" + index_2);
                prenom = "" + user_.get(AppConfig.TELRATRO_MEMBER_TABLE_ROW[5] + "_" + index_2);
                // The phone (member column 3) goes into libelle only for the parent themself or an
                // admin.
                if (userId.equalsIgnoreCase("" + dataId) || sessionManager2.IS_TELRATRO_ADMIN[2]) {
                    libelle = "" + user_.get(AppConfig.TELRATRO_MEMBER_TABLE_ROW[3] + "_" + index_2);
                }
            }
        }
        // Avatar address from the member id and 262, or id "0" when no member was found.
        String parentUrl = "" + "https://www.school-portal.example/membres/membre" + dataId + "_" + 262 + ".png";
        // Yields "name firstname (<i>column 7</i>)", so column 7 is wrapped in italic tags.
        description = "" + description + " " + prenom + " (<i>" + tblItem[7] + "</i>)";

        // Column 9 ends the profile text, so a parent row needs at least ten columns.
        String profil = "" + emailParent + " - " + libelle + " / " + tblItem[9];

        DataModel modelItem = new DataModel(
                tblItem,
                "" + tblItem[1],
                "" + description,
                "" + dataId,
                "" + profil,
                "",
                "" + parentUrl,
                imagePrincipale,
                "" + couleur,
                false, false, false
        );
        return modelItem;
    }

    /**
     * Last step: builds tab 3 and then attaches the adapter. Because the adapter is attached only
     * here, the pager and tab strip show all four tabs at once.
     */
    private static void showParentOffLine(final Context context, final Activity activity,
                                          FragmentManager fragmentManager,
                                          String[] tblItem_serach) {

        /*
         * Parents
         */
        itemModels = new ArrayList<DataModel>();

        HashMap<String, String> parentOffLine = ParentActivity.getListeParentOffLine_array(context, activity, tblItem_serach);
        // The count comes from the parent lookup map. A missing key makes parseInt throw.
        int nbrData = Integer.parseInt("" + parentOffLine.get("nbrData"));

        for (int i = 0; i < nbrData; i++) {
            String[] tbl_row = AppConfig.PARENT_ELEVE_TABLE_ROW;
            String[] tblItem = new String[tbl_row.length];
            for (int k = 0; k < tbl_row.length; k++) {
                tblItem[k] = parentOffLine.get(tbl_row[k] + "_" + i);
            }

            // The colour index is 3 here in a normal run. It is passed as the text of the resource
            // id.
            itemModels.add(getParentModel(context, activity, tblItem, userId, sessionManager2, "" + itemColorArray[numColor]));

        }

        dataModel = new DataModel(
                new String[]{""},
                "Parent",
                "",
                "",
                "",
                "",
                "",
                ContextCompat.getColor(context, itemColorArray[numColor]),
                "",
                false, false, false
        );

        dummyFragment = new DummyFragment(dataModel, itemModels);
        // Adds tab 3 with the title "Parent".
        adapter.addFrag(dummyFragment, "Parent");

        numColor = numColor + 1;
        if (numColor >= itemColorArray.length) {
            numColor = 0;
        }

        // Attaching the adapter also fills the tab strip, through the auto-refresh that
        // setupWithViewPager set up in onCreate.
        viewPager.setAdapter(adapter);
    }


    /**
     * Reads the local subjects whose column 3 equals id_niveau, ordered by column 2 ascending.
     * Every other search slot holds its own label.
     */
    public static HashMap<String, String> getMatiereOffLine_niveau(Context context, Activity activity, String id_niveau) {

        String[] myTblClass_row = AppConfig.MATIERE_TABLE_ROW;
        String[] myTblClass_row_search = new String[myTblClass_row.length];
        for (int i = 0; i < myTblClass_row.length; i++) {
            // Index 3 is the only filtered column. It also appears as the single-entry index 3 in
            // the getEntry call below.
            if (i == 3) {
                myTblClass_row_search[i] = id_niveau;
            } else {
                myTblClass_row_search[i] = myTblClass_row[i];
            }
        }

        /*
         * Récuperer la liste des matieres
         */
        int verifyColumn = 0;
        String typeRequete = "" + "BySingleEntry";
        int idIndex = 0;
        String searchLabel = "";
        String reqOrder = "" + "ORDER BY " + myTblClass_row[2] + " ASC";
        String reqLimit = "";
        String tblName = "" + "matiereTable";


        /*
         * Objet DataBaseManager
         */
        DataBaseManager dataBaseManager = Utils.getDataBaseManager(context, activity, "" + "db_matieretable.db", 1, tblName, myTblClass_row);
        // Returns the flat map with "nbrData" and "<label>_<row>" cells that showMatiereOffLine
        // and getEmailEtudiant rebuild.
        HashMap<String, String> item = dataBaseManager.getEntry(typeRequete, myTblClass_row, myTblClass_row_search,
                tblName, verifyColumn, 0, 0, 0, 3, idIndex, searchLabel, reqOrder, reqLimit);
        return item;
    }

    /**
     * Array lookup with a search array supplied by the caller. It uses the same table, column
     * index 3 and order as getMatiereOffLine_niveau.
     */
    public static HashMap<String, String> getMatiereOffLine_profil(Context context, Activity activity,
                                                                   String[] niveau_search) {

        String[] myTblClass_row = AppConfig.MATIERE_TABLE_ROW;


        /*
         * Récuperer la liste des matieres
         */
        int verifyColumn = 0;
        String typeRequete = "" + "ByArrayEntry";
        int idIndex = 0;
        String searchLabel = "";
        String reqOrder = "" + "ORDER BY " + AppConfig.MATIERE_TABLE_ROW[2] + " ASC";
        String reqLimit = "";
        String tblName = "" + "matiereTable";


        /*
         * Objet DataBaseManager
         */
        DataBaseManager dataBaseManager = Utils.getDataBaseManager(context, activity, "" + "db_matieretable.db", 1, tblName, myTblClass_row);
        // The caller's niveau_search goes straight in as the search values.
        HashMap<String, String> item = dataBaseManager.getEntry(typeRequete, myTblClass_row, niveau_search,
                tblName, verifyColumn, 0, 0, 0, 3, idIndex, searchLabel, reqOrder, reqLimit);
        return item;
    }

    /**
     * Single-entry lookup on column 1: position 1 of the search array holds id_niveau and the rest
     * hold labels. The eight labels are written out literally instead of being copied from
     * NIVEAU_TABLE_ROW.
     */
    public static HashMap<String, String> getListeNiveau(Context context, Activity activity, String id_niveau) {

        String[] myTblClass_row_search = {"idNiveauLocal", id_niveau, "libelle", "idProfil",
                "description", "validNiveau", "emailOp", "dateSav"};

        String[] myTblClass_row = AppConfig.NIVEAU_TABLE_ROW;
        /*
         * Récuperer un niveau
         */
        int verifyColumn = 0;
        String typeRequete = "BySingleEntry";
        String searchLabel = "";
        String reqOrder = "";
        String reqLimit = "";
        String tblNameTypeData = "" + "t_niveau";
        int idIndex_0 = 0;
        int idIndex_1 = 0;
        int idIndex_2 = 0;
        int singleEntryIndex = 1;
        int dualEntryIndex = 0;
        DataBaseManager dataBaseManager = Utils.getDataBaseManager(context, activity, "" + "db_niveau.db", 1, tblNameTypeData, myTblClass_row);
        // singleEntryIndex 1 matches the position that holds id_niveau.
        HashMap<String, String> item = dataBaseManager.getEntry(typeRequete, myTblClass_row, myTblClass_row_search,
                tblNameTypeData, verifyColumn, idIndex_0, idIndex_1, idIndex_2, singleEntryIndex, dualEntryIndex,
                searchLabel, reqOrder, reqLimit);
        return item;
    }

    /**
     * Same as getListeNiveau, except that the value sits at position 3 and singleEntryIndex is 3.
     */
    public static HashMap<String, String> getListeNiveau_2(Context context, Activity activity, String id_niveau) {

        String[] myTblClass_row_search = {"idNiveauLocal", "idNiveau", "libelle", id_niveau,
                "description", "validNiveau", "emailOp", "dateSav"};

        String[] myTblClass_row = AppConfig.NIVEAU_TABLE_ROW;
        /*
         * Récuperer les niveaux d'un profil
         */
        int verifyColumn = 0;
        String typeRequete = "BySingleEntry";
        String searchLabel = "";
        String reqOrder = "";
        String reqLimit = "";
        String tblNameTypeData = "" + "t_niveau";
        int idIndex_0 = 0;
        int idIndex_1 = 0;
        int idIndex_2 = 0;
        int singleEntryIndex = 3;
        int dualEntryIndex = 0;
        DataBaseManager dataBaseManager = Utils.getDataBaseManager(context, activity, "" + "db_niveau.db", 1, tblNameTypeData, myTblClass_row);
        HashMap<String, String> item = dataBaseManager.getEntry(typeRequete, myTblClass_row, myTblClass_row_search,
                tblNameTypeData, verifyColumn, idIndex_0, idIndex_1, idIndex_2, singleEntryIndex, dualEntryIndex,
                searchLabel, reqOrder, reqLimit);
        return item;
    }


    /**
     * Array lookup in the level table using the caller's row_item, with singleEntryIndex 3.
     */
    public static HashMap<String, String> getListeNiveau_array(Context context, Activity activity, String[] row_item) {

        String[] myTblClass_row = AppConfig.NIVEAU_TABLE_ROW;
        /*
         * Récuperer une liste de niveaux
         */
        int verifyColumn = 0;
        String typeRequete = "ByArrayEntry";
        String searchLabel = "";
        String reqOrder = "";
        String reqLimit = "";
        String tblNameTypeData = "" + "t_niveau";
        int idIndex_0 = 0;
        int idIndex_1 = 0;
        int idIndex_2 = 0;
        int singleEntryIndex = 3;
        int dualEntryIndex = 0;
        DataBaseManager dataBaseManager = Utils.getDataBaseManager(context, activity, "" + "db_niveau.db", 1, tblNameTypeData, myTblClass_row);
        HashMap<String, String> item = dataBaseManager.getEntry(typeRequete, myTblClass_row, row_item,
                tblNameTypeData, verifyColumn, idIndex_0, idIndex_1, idIndex_2, singleEntryIndex, dualEntryIndex,
                searchLabel, reqOrder, reqLimit);
        return item;
    }

    /**
     * Single-entry lookup on column 1 of the profile table, with dualEntryIndex 10. It is called
     * from onCreate with "2".
     */
    public static HashMap<String, String> getListeProfil_single(Context context, Activity activity, String id_profil) {

        String[] myTblClass_row_search = {"idProfilLocal", id_profil, "libelle", "disponible", "dateSav", "emailOp"};

        String[] myTblClass_row = AppConfig.PROFIL_TABLE_ROW;
        /*
         * Récuperer un profil
         */
        int verifyColumn = 0;
        String typeRequete = "" + "BySingleEntry";
        String searchLabel = "";
        String reqOrder = "";
        String reqLimit = "";
        String tblNameTypeData = "" + "t_profil";
        int idIndex_0 = 0;
        int idIndex_1 = 0;
        int idIndex_2 = 0;
        int singleEntryIndex = 1;
        int dualEntryIndex = 10;
        DataBaseManager dataBaseManager = Utils.getDataBaseManager(context, activity, "" + "db_profil.db", 1, tblNameTypeData, myTblClass_row);
        HashMap<String, String> item = dataBaseManager.getEntry(typeRequete, myTblClass_row, myTblClass_row_search,
                tblNameTypeData, verifyColumn, idIndex_0, idIndex_1, idIndex_2, singleEntryIndex, dualEntryIndex,
                searchLabel, reqOrder, reqLimit);
        return item;
    }

    /**
     * Finds one student row by email (position 2) and subject (position 3), passing the parent
     * email as the search label. Results are ordered by columns 1 and 2 ascending and capped at
     * 200.
     */
    public static HashMap<String, String> getSingleEtudiant_matiere(Context context, Activity activity,
                                                                    String id_matiere, String email_etudiant,
                                                                    String email_parent) {

        String[] myTblClass_row = AppConfig.ETUDIANT_TABLE_ROW;
        String[] myTblClass_row_search = new String[myTblClass_row.length];
        for (int i = 0; i < myTblClass_row.length; i++) {
            if (i == 2) {
                myTblClass_row_search[i] = email_etudiant;
            } else if (i == 3) {
                myTblClass_row_search[i] = id_matiere;
            } else {
                myTblClass_row_search[i] = myTblClass_row[i];
            }
        }
        /*
         * Récuperer un Etudiant
         */
        int verifyColumn = 0;
        String typeRequete = "ByDualEntry";
        String searchLabel = "" + email_parent;
        String reqOrder = "" + "ORDER BY " + myTblClass_row[1] + " ASC, " + myTblClass_row[2] + " ASC";
        String reqLimit = "" + "LIMIT 0, 200";
        String tblName = "" + "parainage";


        /*
         * Objet DataBaseManager
         */
        DataBaseManager dataBaseManager = Utils.getDataBaseManager(context, activity, "" + "db_parainage.db", 1, tblName, myTblClass_row);
        // Single-entry index 3 and dual-entry index 2 match the two positions filled above.
        HashMap<String, String> item = dataBaseManager.getEntry(typeRequete, myTblClass_row, myTblClass_row_search,
                tblName, verifyColumn, 0, 0, 0, 3, 2, searchLabel, reqOrder, reqLimit);
        return item;
    }


    /**
     * Lists the students of one subject, with column 3 filtered and the parent email as the search
     * label. The order and cap match getSingleEtudiant_matiere.
     */
    public static HashMap<String, String> getListeEtudiant_matiere(Context context, Activity activity,
                                                                   String id_matiere, String email_parent) {

        String[] myTblClass_row = AppConfig.ETUDIANT_TABLE_ROW;
        String[] myTblClass_row_search = new String[myTblClass_row.length];
        for (int i = 0; i < myTblClass_row.length; i++) {
            if (i == 3) {
                myTblClass_row_search[i] = id_matiere;
            } else {
                myTblClass_row_search[i] = myTblClass_row[i];
            }
        }
        /*
         * Récuperer les Etudiants d'une matière
         */
        int verifyColumn = 0;
        String typeRequete = "BySingleEntry";
        int idIndex = 0;
        String searchLabel = "" + email_parent;
        String reqOrder = "" + "ORDER BY " + myTblClass_row[1] + " ASC, " + myTblClass_row[2] + " ASC";
        String reqLimit = "" + "LIMIT 0, 200";
        String tblName = "" + "parainage";


        /*
         * Objet DataBaseManager
         */
        DataBaseManager dataBaseManager = Utils.getDataBaseManager(context, activity, "" + "db_parainage.db", 1, tblName, myTblClass_row);
        HashMap<String, String> item = dataBaseManager.getEntry(typeRequete, myTblClass_row, myTblClass_row_search,
                tblName, verifyColumn, 0, 0, 0, 3, idIndex, searchLabel, reqOrder, reqLimit);
        return item;
    }

    /**
     * Lists the students for a set of subject ids. It returns {nbrData: "0"} without querying when
     * the set is empty, so callers can always parse the count.
     */
    public static HashMap<String, String> getListeEtudiant_array_matiere(Context context, Activity activity,
                                                                         String[] tblItem_serach_matiere) {


        HashMap<String, String> item = new HashMap<>();
        String[] myTblClass_row = AppConfig.ETUDIANT_TABLE_ROW;
        /*
         * Récuperer les Etudiants d'une liste de matières
         */
        int verifyColumn = 0;
        String typeRequete = "ByArrayEntry";
        int idIndex = 0;
        String reqGroup = "";
        String reqOrder = "";
        String reqLimit = "";
        String tblName = "" + "parainage";


        /*
         * Objet DataBaseManager
         */
        DataBaseManager dataBaseManager = Utils.getDataBaseManager(context, activity, "" + "db_parainage.db", 1, tblName, myTblClass_row);
        // The database manager is created either way, but getEntry runs only when there is at
        // least one subject id.
        if (tblItem_serach_matiere.length > 0) {
            // Groups by column 2, so each email appears once, and orders by column 1 descending,
            // with at most 200 rows.
            reqGroup = "GROUP BY " + myTblClass_row[2];
            reqOrder = "" + "ORDER BY " + myTblClass_row[1] + " DESC, " + myTblClass_row[1] + " DESC";
            reqLimit = "" + "LIMIT 0, 200";
            item = dataBaseManager.getEntry(typeRequete, myTblClass_row, tblItem_serach_matiere,
                    tblName, verifyColumn, 0, 0, 0, 3, idIndex, reqGroup, reqOrder, reqLimit);
        } else {
            // The empty case sets only the count key, so the display loops run zero times.
            item.put("nbrData", "" + 0);
        }
        return item;
    }


    /**
     * Reads every profile row with the request type "all", using the literal label list as the
     * search array.
     */
    public static HashMap<String, String> getListeProfil_all(Context context, Activity activity) {

        String[] myTblClass_row_search = {"idProfilLocal", "idProfil", "libelle",
                "disponible", "dateSav", "emailOp"};
        String[] myTblClass_row = AppConfig.PROFIL_TABLE_ROW;
        /*
         * Récuperer tous les profils
         */
        int verifyColumn = 0;
        String typeRequete = "" + "all";
        String searchLabel = "";
        String reqOrder = "";
        String reqLimit = "";
        String tblNameTypeData = "" + "t_profil";

        int idIndex_0 = 0;
        int idIndex_1 = 0;
        int idIndex_2 = 0;
        int singleEntryIndex = 2;
        int dualEntryIndex = 10;
        DataBaseManager dataBaseManager = Utils.getDataBaseManager(context, activity, "" + "db_profil.db", 1, tblNameTypeData, myTblClass_row);
        HashMap<String, String> item = dataBaseManager.getEntry(typeRequete, myTblClass_row, myTblClass_row_search,
                tblNameTypeData, verifyColumn, idIndex_0, idIndex_1, idIndex_2, singleEntryIndex, dualEntryIndex,
                searchLabel, reqOrder, reqLimit);
        return item;
    }

    /**
     * Collects column 1 of each local subject found for id_matiere, then queries students with
     * that id list together with emailParent, ordered by column 1 descending.
     */
    public static HashMap<String, String> getEmailEtudiant(Context context, Activity activity, String id_matiere, String emailParent) {
        String[] tbl_row = AppConfig.ETUDIANT_TABLE_ROW;
        HashMap<String, String> matiereManager = getMatiereOffLine_niveau(context, activity, "" + id_matiere);
        int nbrData = Integer.parseInt("" + matiereManager.get("nbrData"));
        // With no subjects this array is empty and it is still passed to getEntry_array.
        String[] tblItem = new String[nbrData];

        for (int i = 0; i < nbrData; i++) {
            tblItem[i] = "" + matiereManager.get(AppConfig.MATIERE_TABLE_ROW[1] + "_" + i);
        }

        return Utils.getDataBaseManager(context, activity, "" + "db_parainage.db", 1, "parainage", tbl_row)
                .getEntry_array("ByArrayEntryAndSingleEntry", tbl_row, tblItem,
                        "" + "parainage", "" + emailParent, "",
                        0, 2, 3, 0, "",
                        "", "ORDER BY " + tbl_row[1] + " DESC");
    }


    /**
     * Back closes an open drawer first. Only with the drawer closed does it leave the screen.
     */
    @Override
    public void onBackPressed() {

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }


    /**
     * Fills the drawer header here. The header views are found through the activity, so they must
     * already be in the layout when the menu is created.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);

        // userName and userSurname keep "" when logged out, so the header shows a single space.
        String userNameSurname = "" + userName + " " + userSurname;
        userNameSurnameView = findViewById(R.id.userNameSurnameView);
        userNameSurnameView.setText(userNameSurname);
        userEmailView = findViewById(R.id.userEmailView);
        userEmailView.setText(userEmail);

        userImgProfilView = findViewById(R.id.imageView);

        // Avatar address from userId and 100. When logged out this gives the address for id "0".
        String userImage = "https://www.school-portal.example/membres/membre" + userId + "_" + 100 + ".png";
        Glide.with(this)
                .load(userImage)
                .crossFade()
                .thumbnail(0.5f)
                .placeholder(R.drawable.profile_icon_90)
                .bitmapTransform(new CircleTransform(this))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(userImgProfilView);

        // Tapping the avatar opens the current user's profile screen.
        userImgProfilView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Launching New activity
                Intent intent = new Intent(context_this, MonProfilActivity.class);
                startActivity(intent);
            }
        });

        return true;
    }

    /**
     * Logout leaves through logoutUser. The method still returns the superclass result afterwards.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_deconnecter) {
            logoutUser();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Navigation is delegated to AppController with this activity and context. Returning true
     * marks the item as selected, after the drawer closes.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {

        AppController.NavigationItem(activity_this, context_this, item);

        drawer.closeDrawers();
        return true;
    }

    /**
     * Clears the session flags, overwrites the rights with placeholder values, deletes the local
     * user rows and opens the login screen. finish() closes this screen so that it is not shown
     * again.
     */
    private void logoutUser() {

        // Replaces the static session with one bound to the application context.
        sessionManager2 = new SessionManager2(getApplicationContext());
        // All three admin flags false, so the checks on index 2 fail for the next screen that
        // reads them.
        boolean[] IS_TELRATRO_ADMIN = {false, false, false};
        sessionManager2.setLogin(false, IS_TELRATRO_ADMIN);
        sessionManager2.setDroit("byby@byby@byby", "byby@byby@byby", "0", "0", "0", "0", "", "");

        // Deleting users from SQLite
        new SQLiteHandler(getApplicationContext()).deleteUsers();

        // Launching the login activity
        Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * One tab page: a coloured frame holding a RecyclerView of the tab's items. The fragment
     * itself is the adapter's click listener.
     */
    public static class DummyFragment extends Fragment implements DessertAdapter_2.ItemListener {

        String title;
        int color;
        List<DataModel> listItem;

        /**
         * Used when the framework instantiates the fragment itself. An instance built this way has
         * a null list, no title and colour 0.
         */
        public DummyFragment() {
        }

        /**
         * Takes the tab title and colour from the header model and keeps the item list by
         * reference.
         */
        public DummyFragment(DataModel dataModel, List<DataModel> listItem) {
            this.color = dataModel.IMAGE_SRC_ITEM;
            this.title = dataModel.LABEL_ITEM_LEVL_1;
            this.listItem = listItem;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            View v = inflater.inflate(R.layout.dummy_fragment, container, false);
            FrameLayout bg = v.findViewById(R.id.dummyfrag_bg);
            // color is used as an ARGB value, which is why the tab steps resolve the header colour
            // with ContextCompat.getColor.
            bg.setBackgroundColor(this.color);

            RecyclerView lV = v.findViewById(R.id.dummyfrag_scrollableview);

            // requireNonNull throws if the fragment is not attached to an activity when its view
            // is created.
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(Objects.requireNonNull(getActivity()).getBaseContext());
            lV.setLayoutManager(linearLayoutManager);
            lV.setHasFixedSize(true);

            Context context = getContext();
            // Passes this fragment as the listener, so row taps reach onItemClick below.
            DessertAdapter_2 adapter = new DessertAdapter_2(Objects.requireNonNull(context), listItem, this);
            lV.setAdapter(adapter);

            return v;
        }


        /**
         * Chooses the action from the static numTab, not from the fragment, so the action depends
         * on which tab is selected when the row is tapped.
         */
        @Override
        public void onItemClick(View v, DataModel dataModel, int ItemPosition, Context context) {
            String dataId = dataModel.TBL_STRING[1];
            // Rows whose column 1 is "0", empty or "null" are refused with a toast.
            if (dataId.equals("0") || dataId.equals("") || dataId.equals("null")) {
                Toast.makeText(context, "Erreur! Cette valeur n'est pas encore transférée", Toast.LENGTH_LONG).show();
            } else {
                if (numTab == 0) {
                    Intent intent = new Intent(context, MatiereActivity.class);
                    String[] myTab_row = AppConfig.MATIERE_TABLE_ROW;
                    // Every column goes as an extra keyed by its subject label; for example,
                    // column 1 goes under MATIERE_TABLE_ROW[1]. The row must not be longer than
                    // that label array.
                    for (int i = 0; i < dataModel.TBL_STRING.length; i++) {
                        intent.putExtra("" + myTab_row[i], "" + dataModel.TBL_STRING[i]);
                    }

                    startActivity(intent);
                } else if (numTab == 1 || numTab == 2 || numTab == 3) {
                    // ID_ITEM_LEVL_2 equal to "0" triggers an online member lookup by email. Any
                    // other value opens the profile with it directly.
                    if (dataModel.ID_ITEM_LEVL_2.equalsIgnoreCase("0")) {
                        String[] myTblClass_row = AppConfig.TELRATRO_MEMBER_TABLE_ROW;
                        String[] myTblClass_row_type = AppConfig.TELRATRO_MEMBER_TABLE_ROW_TYPE;

                        String tblName = "" + "mazoughou_qcm_membre";
                        // Column 2 holds the email in the teacher, student and parent rows alike.
                        String emailAuther = dataModel.TBL_STRING[2];
                        String[] tblItem_serach = {emailAuther};
                        getDataOnLine(context, getActivity(), 1, "db_mazoughou_qcm_membre.db", myTblClass_row, myTblClass_row_type, tblName, tblItem_serach);
                    } else {
                        Intent intent = new Intent(context, MonProfilActivity.class);
                        intent.putExtra("idUserExosPlay", "" + dataModel.ID_ITEM_LEVL_2);
                        startActivity(intent);
                    }
                }
            }
        }

        /*
         * Importe le membre recherché puis ouvre son profil
         */
        public static void getDataOnLine(final Context context, final Activity activity, final int dataBaseVersion, final String dataBaseName,
                                         final String[] dataRowLabel, final String[] dataRowLabelType, final String dataTableName,
                                         final String[] tblItem_serach) {

            // Imports the matching member rows into the local member table, then opens the profile
            // with the id of the last imported row.
            final ProgressDialog loading = ProgressDialog.show(context, "Patienter SVP...", "Importation ...", false, false);

            RequestQueue queue = AppController.getInstance().getRequestQueue();
            queue.getCache().clear();
            StringRequest postRequest = new StringRequest(Request.Method.POST, AppConfig.URL_ADD_DATA_2,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            String dataId = "0";
                            loading.dismiss();
                            try {
                                JSONObject jsonObj = new JSONObject(response);
                                boolean error = jsonObj.getBoolean("error_get");
                                String jsMsg = jsonObj.getString("error_msg_get");

                                // A rejected response leaves dataId at "0", so gotoMonProfil shows
                                // its not-found toast.
                                if (error) {
                                    loading.dismiss();
                                    Toast.makeText(context, jsMsg, Toast.LENGTH_LONG).show();
                                } else {
                                    JSONArray jsArrayItem = jsonObj.getJSONArray("item");
                                    for (int i = 0; i < jsArrayItem.length(); i++) {
                                        try {
                                            JSONObject jsonItem = jsArrayItem.getJSONObject(i);

                                            // traitement d'un ligne
                                            String[] dataRow = new String[dataRowLabel.length];
                                            dataRow[0] = "0";
                                            for (int k = 1; k < dataRowLabel.length; k++) {
                                                // Every cell is prefixed with "", so each one is
                                                // stored as text.
                                                dataRow[k] = "" + jsonItem.getString("" + dataRowLabel[k]);
                                            }
                                            // With several matching members the last one wins.
                                            // With none, dataId stays "0".
                                            dataId = dataRow[1];

                                            int get_0 = 1;
                                            int get_1 = 2;
                                            int get_2 = 2;
                                            int get_3 = 1;
                                            // Stored "ByDualEntry" with indexes 1, 2, 2 and 1.
                                            SavItemsController.importeItem_2(context, activity, "" + dataBaseName, dataBaseVersion, dataRowLabel, dataRow, "" + dataTableName, "ByDualEntry", 0, 0, get_0, get_1, get_2, get_3);


                                        } catch (JSONException e) {
                                            Toast.makeText(context, "Erreur: ", Toast.LENGTH_LONG).show();
                                        }
                                    }
                                }
                            } catch (JSONException e) {
                                Toast.makeText(context, "Erreur de récupératoon!", Toast.LENGTH_LONG).show();
                            }
                            // Runs after success, rejection and parse errors alike, so the user
                            // always gets either a profile or a toast.
                            gotoMonProfil(context, activity, dataId);
                        }
                    },
                    new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            loading.dismiss();
                            Toast.makeText(context, "Erreur! Problème de connexion", Toast.LENGTH_LONG).show();
                            // A network failure shows a connection toast and then the not-found
                            // toast from gotoMonProfil.
                            gotoMonProfil(context, activity, "0");
                        }
                    }) {

                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("bddType", "" + 0);
                    params.put("tblName", "" + dataTableName);
                    params.put("idOffLineIndex", "0");
                    params.put("idOnLineIndex", "0");
                    params.put("labelIndex", "" + 1);
                    params.put("idParentIndex", "" + 2);
                    params.put("singleEntryIndex", "" + 1);
                    params.put("dualEntryIndex", "" + 1);
                    params.put("reqGroup", "");
                    params.put("reqOrder", "");
                    params.put("reqLimit", "");
                    params.put("typeReqGet", "ByArrayEntry");


                    // Same shift as in the other requests: column i is sent at index i − 1, and
                    // column 0 is never sent.
                    for (int i = 1; i < dataRowLabel.length; i++) {
                        int k = i - 1;
                        params.put("tbl_rowLabel[" + k + "]", "" + dataRowLabel[i]);
                        params.put("tbl_rowType[" + k + "]", "" + dataRowLabelType[i]);
                    }

                    // Here the search list holds a single email.
                    for (int i = 0; i < tblItem_serach.length; i++) {
                        params.put("tbl_rowValue_search[" + i + "]", "" + tblItem_serach[i]);
                    }
                    return params;
                }

            };

            //Adding request to the queue
            postRequest.setShouldCache(false);
            AppController.getInstance().addToRequestQueue(postRequest, "req_login");
        }

        /**
         * Opens the profile for any id other than "0", compared case-insensitively. "0" shows a
         * not-found toast instead.
         */
        static void gotoMonProfil(Context context, Activity activity, String dataId) {
            if (!dataId.equalsIgnoreCase("0")) {
                Intent intent = new Intent(context, MonProfilActivity.class);
                intent.putExtra("idUserExosPlay", "" + dataId);
                // Started through the given activity, so it needs a non-null activity when dataId
                // is not "0".
                activity.startActivity(intent);
            } else {
                Toast.makeText(context, "Erreur! \nCette personne ne figure pas dans la base de donnée", Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onCheckBoxClick(View v, DataModel dataModel, int ItemPosition, Context context) {

        }
    }
}
