/*
 * Lists the teachers (enseignants) of the school in one tab, under a collapsing header image, with
 * a side drawer for navigation. onCreate reads the chosen profil, niveau and matière ids from the
 * launching intent and checks the session and rights. When a network is available, it posts a
 * request whose JSON rows are saved into the local teacher and member SQLite tables.
 * showProfOffLine then builds the tab from those local tables; without a network, it is called
 * directly. The static helpers answer from the local tables only: each chains profil → niveau →
 * matière lookups and returns a map holding "nbrData" plus values keyed "<column>_<row>".
 */
package com.telratro.magoeannabepc.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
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
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.Request;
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
import com.telratro.magoeannabepc.databasemanager.SessionManager2;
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
 * Acts as the drawer's item listener. Per-user session data lives in instance fields, while the
 * chosen filter ids live in static fields shared by every instance.
 */
public class EnseignantActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener{

    TextView userNameSurnameView;
    TextView userEmailView;
    TextView errorTextView;
    ImageView userImgProfilView;
    /**
     * Position of the last selected tab, written by the tab listener and read by the FAB click
     * handler; being static, it outlives the activity instance.
     */
    static int numTab;
    private ViewPager viewPager;
    private DrawerLayout drawer;
    private ViewPagerAdapter adapter;
    private SQLiteHandler db;
    private SessionManager2 sessionManager2;
    AlertDialog alertDialog;
    private DataModel dataModel;
    private DummyFragment dummyFragment;
    ArrayList<DataModel> arrayList;
    private String userId = "";
    private String userName = "";
    private String userSurname = "";
    private String userEmail = "";
    /**
     * The three filter ids use "0" (or "") to mean "not chosen". They are static, so a key missing
     * from a later intent keeps the value left by an earlier launch instead of falling back to
     * "0".
     */
    private static String idNiveau = "0";
    private static String idProfil = "0";
    private static String idMatiere = "0";
    /**
     * Index into itemColorArray for the next header page; showProfOffLine advances it and wraps it
     * to 0.
     */
    private int numColor;
    ProgressDialog loading;
    /**
     * Only forwarded to AppController.OptionsItem when a toolbar menu item is picked.
     */
    private static String labelQuartier = "";
    FloatingActionButton fab;
    Context context_this;
    Activity activity_this;
    /**
     * Background colours for the header page; the eight entries are the same four colours listed
     * twice, so consecutive rebuilds cycle through them.
     */
    private final int[] itemColorArray = {
            R.color.amber_50,
            R.color.cyan_50,
            R.color.purple_50,
            R.color.grey,
            R.color.amber_50,
            R.color.cyan_50,
            R.color.purple_50,
            R.color.grey
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The tabs are rebuilt below at every creation: their saved fragments are not restored,
        // since the framework would recreate them through the empty constructor, without their rows.
        super.onCreate(null);
        // The layout supplies the toolbar, the pager, the tabs, the collapsing header, the drawer,
        // the error text and the FAB looked up below.
        setContentView(R.layout.activity_tabs_header);

        Toolbar toolbar = findViewById(R.id.htab_toolbar);
        viewPager = findViewById(R.id.htab_viewpager);
        drawer = findViewById(R.id.drawer_layout);
        TabLayout tabLayout = findViewById(R.id.htab_tabs);
        CollapsingToolbarLayout collapsingToolbar = findViewById(R.id.htab_collapse_toolbar);
        ImageView collapsingImage = findViewById(R.id.htab_header);
        Button btn = findViewById(R.id.addBottomButton);
        // The bottom add button in the shared layout is hidden for this list.
        btn.setVisibility(View.GONE);

        errorTextView = findViewById(R.id.errorTextView);
        context_this = EnseignantActivity.this;
        activity_this = EnseignantActivity.this;

        //--- Recupere les idée des profil, niveau et matière choisis =====
        Bundle extra = getIntent().getExtras();
        // Each extra replaces its static field only when the key is present. Bundle.getString with
        // a default returns that default for a null value, so the fields never become null here.
        if (extra != null) {
            if (extra.containsKey("labelQuartier")) {
                String Value = extra.getString("labelQuartier", "");
                labelQuartier = "" + Value ;
            }
            if (extra.containsKey("idProfil")) {
                String Value = extra.getString("idProfil", "0");
                idProfil = "" + Value ;
            }
            if (extra.containsKey("idNiveau")) {
                String Value = extra.getString("idNiveau", "0");
                idNiveau = "" + Value ;
            }
            if (extra.containsKey("idMatiere")) {
                String Value = extra.getString("idMatiere", "0");
                idMatiere = "" + Value ;
            }
        }
        // The header starts with the school image. When a niveau or a profil is chosen, it
        // switches to the profile image named after idProfil, so both branches depend on idProfil:
        // for example, idNiveau "3" with idProfil "2" loads the image for profil 2.
        String IMAGE_URL = "https://www.ecole-app.example/ecole/ecolex_800.png";
        if (!idNiveau.equalsIgnoreCase("0") && !idNiveau.equalsIgnoreCase("")) {
            IMAGE_URL = "https://www.ecole-app.example/profil/profilxx" + idProfil +"_1480.png";
        }
        else if (!idProfil.equalsIgnoreCase("0") && !idProfil.equalsIgnoreCase("")) {
            IMAGE_URL = "https://www.ecole-app.example/profil/profilxx" + idProfil +"_1480.png";
        }

        // Everything up to the first list load runs inside this try; any exception, including the
        // one from requireNonNull below, ends setup early and shows its message in errorTextView.
        try {

            //--- Bouton flottant ou FAB ====
            fab = findViewById(R.id.fab);
            // Hidden by default; it is shown below only when the rights check sets
            // IS_TELRATRO_ADMIN[2].
            fab.hide();

            //--- Menu Left ====
            // SqLite database handler
            db = new SQLiteHandler(getApplicationContext());
            // Session manager
            sessionManager2 = new SessionManager2(getApplicationContext());
            // IS_LOGGEDING and IS_TELRATRO_ADMIN are read as fields right after these
            // SessionManager2 calls, so these calls must come first.
            sessionManager2.checkLoggedIn();  //--- Verifie la dernière session du membre =====
            if (sessionManager2.IS_LOGGEDING) {
                // Fetching user details from SQLite
                HashMap<String, String> user = db.getUserDetails();
                // The keys are the column names returned by getUserDetails; a missing key leaves
                // the field null, and later concatenations turn it into "null".
                userName = user.get("Nom");
                userSurname = user.get("Prenom");
                userEmail = user.get("E_Mail");
                userId = user.get("id");

                // The current profil, niveau and matière ids are stored with the rights before
                // checkDroit runs, and IS_TELRATRO_ADMIN[2] is read only after that check.
                sessionManager2.setDroit(userEmail, userId, ""
                        , "" + idProfil, "" + idNiveau, "" + idMatiere
                        , "", "");
                sessionManager2.checkDroit();

                //--- Affiche le bouton pour l'administrateur ====
                if (sessionManager2.IS_TELRATRO_ADMIN[2]) {
                    fab.show();
                }

            }

            // The handler runs only when tab 0 is current and the user holds admin right [2].
            fab.setOnClickListener( new View.OnClickListener() {
                public void onClick(View view) {
                    if (numTab == 0) {
                        if (sessionManager2.IS_TELRATRO_ADMIN[2]) {
                        }
                    }
                }
            });

            // Uses the Glide 3 API. The logo shows until the header image arrives, and
            // DiskCacheStrategy.ALL keeps both the source and the resized result on disk.
            Glide.with(this)
                    .load(IMAGE_URL)
                    .crossFade()
                    .thumbnail(0.0f)
                    .placeholder(R.drawable.annabepc_logo)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(collapsingImage);

            setSupportActionBar(toolbar);
            if (getSupportActionBar() != null) {
                // The title is a fixed string; it does not change with the chosen niveau.
                getSupportActionBar().setTitle("10ème Année"); // set the top title
            }

            // requireNonNull throws if no action bar was set; the catch block below then reports
            // the error.
            Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);

            //--- Tools pour le menu Left =====
            ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                    this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
            // The toggle links the toolbar's home button to the drawer; syncState puts the icon in
            // step with the drawer's current open or closed state.
            drawer.addDrawerListener(toggle);
            toggle.syncState();
            NavigationView navigationView = findViewById(R.id.nav_view);
            navigationView.setNavigationItemSelectedListener(this);

            //--- Tabs =
            tabLayout.setupWithViewPager(viewPager);
            collapsingToolbar.setContentScrimColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
            collapsingToolbar.setStatusBarScrimColor(ContextCompat.getColor(this, R.color.colorPrimary));

            // Selecting a tab records its position in numTab and moves the pager to the same page;
            // only one page exists, so case 0 is the only case.
            tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                public void onTabSelected(TabLayout.Tab tab) {
                    numTab = tab.getPosition();
                    viewPager.setCurrentItem(tab.getPosition());
                    switch (tab.getPosition()) {
                        case 0:  // All Enseignants =====

                            break;
                    }
                }

                public void onTabUnselected(TabLayout.Tab tab) {
                }

                public void onTabReselected(TabLayout.Tab tab) {
                }
            });

            // In showProfOffLine, columns 1, 2 and 3 of this row are read as the teacher id, the
            // email and the matière id, and column 0 as the local id.
            String[] DbTableRow  = AppConfig.ENSEIGNANT_TABLE_ROW;
            ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            // The most specific filter wins: matière, then niveau, then profil, then the whole
            // school. For example, idMatiere "0", idNiveau "4" and idProfil "2" call
            // getListeEnseignant_niveau with "4".
            if (AppController.isInternetConnected(connMgr)) {  //--- Charge les données en-ligne d'abord =====
                HashMap<String, String> mVolleyParams = new HashMap<>();
                if (!idMatiere.equalsIgnoreCase("0") && !idMatiere.equalsIgnoreCase("")) {
                    mVolleyParams = EnseignantActivity.getListeEnseignant(context_this, activity_this, "" + idMatiere, "GROUP BY " + DbTableRow[2]);
                }
                else if (!idNiveau.equalsIgnoreCase("0") && !idNiveau.equalsIgnoreCase("")) {
                    mVolleyParams = EnseignantActivity.getListeEnseignant_niveau(context_this, activity_this, "" + idNiveau);
                }
                else if (!idProfil.equalsIgnoreCase("0") && !idProfil.equalsIgnoreCase("")) {
                    mVolleyParams = EnseignantActivity.getListeEnseignant_profil(context_this, activity_this, "" + idProfil);
                }
                else {
                    mVolleyParams = EnseignantActivity.getListeEnseignant_ecole(context_this, activity_this);
                }
                // The rows are saved into t_professeur of db_professeur.db at version 1; the
                // teacher list is shown only from the callbacks, after the request ends.
                getListProfOnLine(mVolleyParams, "" + AppConfig.URL_ADD_PROF_TELRATRO, ""+ "db_professeur.db", 1, "" + "t_professeur", ""+"ByArrayEntry", DbTableRow);
            }
            else {
                //--- Import Depuis la base de données =====
                showProfOffLine(DbTableRow);
            }
        } catch (Exception e) {
            // getMessage may be null, in which case the text view shows nothing but still becomes
            // visible.
            errorTextView.setText(e.getMessage());
            errorTextView.setVisibility(View.VISIBLE);
            Toast.makeText(context_this ,"Erreur!", Toast.LENGTH_SHORT).show();
        }
    }

    //--- Recupère la liste en-ligne  =====
    private void getListProfOnLine (final HashMap<String, String> mVolleyParams, final String url
            , final String dbName, final int dbVersion, final String dbTable, final String selectBy
            , final String[] tblRowLabel) {

        // Posts one request and, on success, stores every returned teacher row in both the teacher
        // table and the member table. The dialog is neither indeterminate-cancelable nor
        // dismissable by the user; both the success and error listeners dismiss it before
        // rebuilding the list.
        loading = ProgressDialog.show(this,"Patienter SVP...","Importation ...",false,false);

        // Cache - Clear any cached Volley data from disk
        AppController.getInstance().getRequestQueue().getCache().clear();

        // The reply must be a JSON object with a boolean "error", a string "error_msg" and, when
        // error is false, an array "user" of row objects.
        final StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                loading.dismiss();
                try {
                    JSONObject jsonRootObject = new JSONObject(response);
                    // getBoolean and getString throw when a key is missing; the outer catch then
                    // shows a toast, and the list is still rebuilt below.
                    boolean error = jsonRootObject.getBoolean("error");
                    String message = jsonRootObject.getString("error_msg");

                    if (!error) {
                        // JSONArray
                        JSONArray jsonArray = jsonRootObject.getJSONArray("user");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            try {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                // Column 0 is set to "0" as the local id. The other columns are
                                // read from the JSON object under their own names: a missing name
                                // throws, and the inner catch skips that one row only.
                                String[] tblRowValue = new String[tblRowLabel.length];
                                tblRowValue[0] = "0"; // IdLOcal
                                for (int k = 1; k < tblRowLabel.length; k++) {
                                    tblRowValue[k] = "" + jsonObject.getString(tblRowLabel[k]);
                                }

                                //--- Sauvegarde dans la liste des enseignants ====
                                SavItemsController.importeItem_2(context_this, activity_this, ""+ dbName, dbVersion,
                                        tblRowLabel, tblRowValue,
                                        dbTable,  ""+ "ByQuardEntry", 0, 1, 2, 3, 5, 6);

                                //--- Sauvegarde dans la liste des membres ====
                                try {
                                    // The same JSON object is read a second time with the member
                                    // column names and saved into the member database. A failure
                                    // here only shows a toast; the teacher row saved just before
                                    // stays in place.
                                    String[] tblMemberRowValue = new String[AppConfig.TELRATRO_MEMBER_TABLE_ROW.length];
                                    tblMemberRowValue[0] = "0"; // IdLOcal
                                    for (int d = 1; d < AppConfig.TELRATRO_MEMBER_TABLE_ROW.length; d++) {
                                        tblMemberRowValue[d] = "" + jsonObject.getString(AppConfig.TELRATRO_MEMBER_TABLE_ROW[d]);
                                    }
                                    SavItemsController.importeItem_2(context_this, activity_this, "db_mazoughou_qcm_membre.db", 1,
                                            AppConfig.TELRATRO_MEMBER_TABLE_ROW, tblMemberRowValue,
                                            "mazoughou_qcm_membre",  ""+ "BySingleEntry", 0, 1, 2, 3, 2, 0);
                                } catch (Exception e) {
                                    Toast.makeText(context_this, " " + "Erreur: ", Toast.LENGTH_LONG).show();
                                }
                            } catch (JSONException e) {
                                Toast.makeText(context_this, "Erreur: " + " ", Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                    else {
                        // Error in server. Toast it!
                        Toast.makeText(context_this, message, Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    Toast.makeText(context_this, "Erreur de récupératoon!", Toast.LENGTH_LONG).show();
                }

                // Runs whether the rows parsed or not, so the tab always shows the local table,
                // including rows saved by earlier runs.
                showProfOffLine(tblRowLabel);
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                loading.dismiss();
                Toast.makeText(context_this, "Erreur! Problème de connexion", Toast.LENGTH_LONG).show();
                // A network failure falls back to the rows already stored locally.
                showProfOffLine(tblRowLabel);
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                // Posting parameters
                Map<String, String> params = new HashMap<>();
                // The user id and email are sent only for a logged-in session. The matière id is
                // sent when one is chosen; otherwise the fixed niveau 10 is sent, for example when
                // only idProfil "2" was chosen.
                if (sessionManager2.IS_LOGGEDING) {
                    //--- Ajoute les données de session ====
                    params.put("userId", "" + userId);  // Identifiant unique du membre =====
                    params.put("userEmail", "" + userEmail); // Email du membre =====
                }
                if (!idMatiere.equalsIgnoreCase("0") && !idMatiere.equalsIgnoreCase("")) {
                    params.put("idMatiere", "" + idMatiere ); // Id de la matière choisie =====
                } else {
                    params.put("idNiveau", "" + 10 ); // Id du niveau par défaut =====
                }

                return params;
            }
        };

        // Together with the cache cleared above, this makes every call go to the server rather
        // than replay a stored reply.
        stringRequest.setShouldCache(false);

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(stringRequest, "req_login");
    }

    //--- Recupere la liste hors-ligne aussitôt =====
    public void showProfOffLine(String[] dbRowLabel) {
        // Each call builds a new adapter and list and hands them to the pager, replacing whatever
        // page was shown before.
        adapter = new ViewPagerAdapter(getSupportFragmentManager());
        arrayList = new ArrayList<>();

        //--- Professeur ====
        boolean editBtn = sessionManager2.IS_TELRATRO_ADMIN[2];
        // The list uses the matière filter when one is set; every other case reads the teachers of
        // niveau "10", whatever idNiveau or idProfil holds.
        String[] DbTableRow  = AppConfig.ENSEIGNANT_TABLE_ROW;
        HashMap<String, String> mVolleyParams;
        if (!idMatiere.equalsIgnoreCase("0") && !idMatiere.equalsIgnoreCase("")) {
            mVolleyParams = EnseignantActivity.getListeEnseignant(context_this, activity_this, "" + idMatiere, "GROUP BY " + DbTableRow[2]);
        }
        else {
            mVolleyParams = EnseignantActivity.getListeEnseignant_niveau(context_this, activity_this, "10");
        }
        HashMap<String, String> listeEnseignant = mVolleyParams;
        // nbrData is the row count stored in the map; Integer.parseInt throws if the key is
        // absent, because the value is then the text "null".
        int nbrData = Integer.parseInt("" + mVolleyParams.get("nbrData"));
        for (int i = 0; i < nbrData; i++) {
            String[] ItemArray = new String[dbRowLabel.length];
            for (int k = 0 ; k < dbRowLabel.length; k++) {
                // Values are keyed by column name plus row index: for column "emailProf" and i =
                // 2, the key is "emailProf_2". A missing key yields the text "null" through the
                // concatenation.
                ItemArray[k] = "" + listeEnseignant.get("" + dbRowLabel[k] + "_" + i);
            }

            //--- Recherche de l'identifiant dans la liste des membres =====
            String idProf = "0";
            // This local idMatiere hides the static filter field inside the loop and holds this
            // row's column 3.
            String idMatiere = "" + ItemArray[3]; // IdMatiere
            String emailProf = "";
            // Both name parts default to the row's email, so a teacher with no member record is
            // shown as "1. x@y x@y".
            String firstNameProf = "" + ItemArray[2];
            String lastNameProf = "" + ItemArray[2];
            String telephoneProf = "" ;
            HashMap<String, String> mMember;
            // The member table is searched by the teacher's email; only the first match, row index
            // 0, is used.
            mMember = LoginActivity.getTelratroMemberOffLine(context_this, activity_this, "" + ItemArray[2]);
            int nbrDataMember = Integer.parseInt("" + mMember.get("nbrData"));
            if (nbrDataMember > 0) {
                idProf = "" + mMember.get(AppConfig.TELRATRO_MEMBER_TABLE_ROW[1] + "_" + 0);
                firstNameProf = "" + mMember.get(AppConfig.TELRATRO_MEMBER_TABLE_ROW[4] + "_" + 0);
                lastNameProf = "" + mMember.get(AppConfig.TELRATRO_MEMBER_TABLE_ROW[5] + "_" + 0);
                // Phone and email are revealed only to a user with admin right [2] or to the
                // teacher viewing their own row; everyone else sees empty fields.
                if (sessionManager2.IS_TELRATRO_ADMIN[2] || ItemArray[2].equalsIgnoreCase(userEmail)) {
                    telephoneProf  = "" + mMember.get(AppConfig.TELRATRO_MEMBER_TABLE_ROW[3] + "_" + 0);
                    emailProf = "" + ItemArray[2];
                }
            }

            //--- Masque le détail si l'enseignant n'a pas d'identifiant =====
            boolean hideSubView = false;
            // "null" is caught here because a missing map value arrives as that text through the
            // concatenation above.
            if (ItemArray[1].equals("0") || ItemArray[1].equals("") || ItemArray[1].equals("null")) hideSubView = true;

            //--- Recherche le niveau de la matière ou le prof enseigne =====
            // Two lookups: the matière row gives its label (column 2) and niveau id (column 3),
            // then that niveau row gives the niveau label; either label stays "" when its row is
            // missing.
            mVolleyParams = MatiereActivity.getListeMatiere(context_this, activity_this, ""+ idMatiere);
            int nbrDataMatiere = Integer.parseInt("" + mVolleyParams.get("nbrData"));
            String MatiereLabel  = "";
            String NiveauLabel = "";
            String NiveauId = "";
            if (nbrDataMatiere > 0) {
                MatiereLabel = "" + mVolleyParams.get(AppConfig.MATIERE_TABLE_ROW[2] + "_" + 0 ); // LabelMatiere
                NiveauId = mVolleyParams.get(AppConfig.MATIERE_TABLE_ROW[3] + "_" + 0 ); // NiveauId
                mVolleyParams = MainActivity.getListeNiveau(context_this, activity_this, NiveauId);
                nbrDataMatiere = Integer.parseInt("" + mVolleyParams.get("nbrData"));
                if (nbrDataMatiere > 0) {
                    NiveauLabel = "" + mVolleyParams.get(AppConfig.NIVEAU_TABLE_ROW[2] + "_" + 0 ); // LabelNiveau
                }
            }

            // The avatar image is chosen by member id, so a teacher with no member record uses id
            // "0".
            String IMAGE_URL = "https://www.ecole-app.example/membres/membre" + idProf + "_262.png";
            int count = (i + 1);
            // Entries are numbered from 1: row i = 0 with first name "A" and last name "B" becomes
            // "1. A B".
            String Name = "" + count + ". " + firstNameProf + " " + lastNameProf;
            // The description embeds HTML tags (<br/> and <b>) around the matière label.
            String Description = "" + emailProf + " / " + telephoneProf + " <br/><b>" + MatiereLabel + " </b>" + NiveauLabel ;

            // Donnée
            DataModel myData = new DataModel(ItemArray, "", ""+Name, ""+idProf, ""+Description, "", IMAGE_URL, R.drawable.profile_icon_90,"", hideSubView, editBtn, false);
            arrayList.add(myData);
        }

        // Affiche la page HEADER
        dataModel = new DataModel(new String[] {""}, ""+"Nos enseignants", "", "", "", "","", ContextCompat.getColor(getApplicationContext(), itemColorArray[numColor]), "", false, false, false);
        // The fragment keeps a reference to arrayList and to no copy, so the rows must be complete
        // before this call.
        dummyFragment = new DummyFragment(dataModel, arrayList);
        adapter.addFrag(dummyFragment, "Nos enseignants");
        // numColor walks itemColorArray and wraps at its length.
        numColor++ ;
        if (numColor >= itemColorArray.length) numColor = 0;

        // Setting the adapter lets the TabLayout, bound by setupWithViewPager, rebuild its tabs
        // from the new page titles.
        viewPager.setAdapter(adapter);
    }

    /**
     * Widest search: every profil, then all their niveaux, then all those niveaux' matières, then
     * the teacher rows matching any of those matière ids. An empty result at any step returns a
     * map whose only entry is nbrData "0".
     */
    public static HashMap<String, String> getListeEnseignant_ecole (Context context, Activity act) {
        String[] DbTableRow  = AppConfig.ENSEIGNANT_TABLE_ROW;

        //--- Recherche tous les profils =====
        HashMap<String, String> mVolleyParams = MainActivity.getListeProfil_all(context, act);
        int nbrDataProfil = Integer.parseInt("" + mVolleyParams.get("nbrData"));
        if (nbrDataProfil > 0) {
            String[] arrayProfil = new String[nbrDataProfil];
            for (int d = 0; d < arrayProfil.length; d++) {
                // Column 1 of each profil row is used as the profil id passed to the niveau
                // lookup.
                arrayProfil[d] = mVolleyParams.get(AppConfig.PROFIL_TABLE_ROW[1]+ "_" + d);
            }

            //--- Recherche les niveaux du profil choisis =====
            mVolleyParams = MainActivity.getListeNiveau_array(context, act, arrayProfil);
            int nbrDataNiveau = Integer.parseInt("" + mVolleyParams.get("nbrData"));
            if (nbrDataNiveau > 0) {
                String[] arrayNiveau = new String[nbrDataNiveau];
                for (int d = 0; d < arrayNiveau.length; d++) {
                    arrayNiveau[d] = mVolleyParams.get(AppConfig.NIVEAU_TABLE_ROW[1]+ "_" + d);
                }

                //--- Recherche la matière du niveau ou l'enseignant enseigne =====
                mVolleyParams = MainActivity.getMatiereOffLine_profil(context, act, arrayNiveau);
                nbrDataNiveau = Integer.parseInt("" + mVolleyParams.get("nbrData"));
                if (nbrDataNiveau > 0) {
                    String[] arrayEntry = new String[nbrDataNiveau];
                    for (int t = 0; t < arrayEntry.length; t++) {
                        arrayEntry[t] = mVolleyParams.get(AppConfig.MATIERE_TABLE_ROW[1]+ "_" + t);
                    }

                    //--- Recherche la liste des enseignants =====
                    mVolleyParams = Utils.getDataBaseManager(context, act, ""+"db_professeur.db"
                            ,1, "t_professeur", DbTableRow)
                            .getEntry_array(""+"ByArrayEntry", DbTableRow
                            , arrayEntry, ""+ "t_professeur", "", "" , 0, 0, 3, 0, "", "", "");
                }
                else {
                    // No matière was found for the niveaux, so the empty result is returned with
                    // an explicit count of zero.
                    mVolleyParams = new HashMap<>();
                    mVolleyParams.put("nbrData", "0");
                }
            }
            else {
                mVolleyParams = new HashMap<>();
                mVolleyParams.put("nbrData", "0");
            }
        }
        else {
            mVolleyParams = new HashMap<>();
            mVolleyParams.put("nbrData", "0");
        }
        return mVolleyParams;
    }

    /**
     * Finds the matières of one niveau, then the teacher rows matching any of their ids; with no
     * matière, it returns only nbrData "0".
     */
    public static HashMap<String, String> getListeEnseignant_niveau(Context context, Activity act, String idNiveau) {
        String[] dbRowLabel  = AppConfig.ENSEIGNANT_TABLE_ROW;

        //--- Recherche la matière du niveau ou l'enseignant enseigne =====
        HashMap<String, String> mVolleyParams = MainActivity.getMatiereOffLine_niveau(context, act, "" + idNiveau);
        int nbrDataNiveau = Integer.parseInt("" + mVolleyParams.get("nbrData"));
        if (nbrDataNiveau > 0) {
            String[] arrayEntry = new String[nbrDataNiveau];
            for (int t = 0; t < arrayEntry.length; t++) {
                arrayEntry[t] = mVolleyParams.get(AppConfig.MATIERE_TABLE_ROW[1]+ "_" + t);
            }

            //--- Recherche la liste des enseignants =====
            mVolleyParams = Utils.getDataBaseManager(context, act, ""+"db_professeur.db"
                    ,1, "t_professeur", dbRowLabel)
                    .getEntry_array(""+"ByArrayEntry", dbRowLabel
                    , arrayEntry, ""+ "t_professeur", "", "" , 0, 0, 3, 0, "", "", "");
        }
        else {
            mVolleyParams = new HashMap<>();
            mVolleyParams.put("nbrData", "0");
        }

        return mVolleyParams;
    }

    /**
     * Same chain as getListeEnseignant_niveau, but it starts from the niveaux of one profil, so
     * teachers from several niveaux can be returned together.
     */
    public static HashMap<String, String> getListeEnseignant_profil(Context context, Activity act, String idProfil) {
        String[] dbRowLabel  = AppConfig.ENSEIGNANT_TABLE_ROW;


        //--- Recherche les niveaux du profil choisis =====
        HashMap<String, String> mVolleyParams = MainActivity.getListeNiveau_2(context, act, "" + idProfil);
        int nbrDataNiveau = Integer.parseInt("" + mVolleyParams.get("nbrData"));
        if (nbrDataNiveau > 0) {
            // Column 1 of each niveau row is taken as its id for the matière lookup.
            String[] arrayNiveau = new String[nbrDataNiveau];
            for (int d = 0; d < arrayNiveau.length; d++) {
                arrayNiveau[d] = mVolleyParams.get(AppConfig.NIVEAU_TABLE_ROW[1]+ "_" + d);
            }

            //--- Recherche la matière du niveau ou l'enseignant enseigne =====
            mVolleyParams = MainActivity.getMatiereOffLine_profil(context, act, arrayNiveau);
            nbrDataNiveau = Integer.parseInt("" + mVolleyParams.get("nbrData"));
            if (nbrDataNiveau > 0) {
                String[] arrayEntry = new String[nbrDataNiveau];
                for (int t = 0; t < arrayEntry.length; t++) {
                    arrayEntry[t] = mVolleyParams.get(AppConfig.MATIERE_TABLE_ROW[1]+ "_" + t);
                }

                //--- Recherche la liste des enseignants =====
                mVolleyParams = Utils.getDataBaseManager(context, act, ""+"db_professeur.db"
                        ,1, "t_professeur", dbRowLabel)
                        .getEntry_array(""+"ByArrayEntry", dbRowLabel
                        , arrayEntry, ""+ "t_professeur", "", "" , 0, 0, 3, 0, "", "", "");
            }
            else {
                mVolleyParams = new HashMap<>();
                mVolleyParams.put("nbrData", "0");
            }
        }
        else {
            mVolleyParams = new HashMap<>();
            mVolleyParams.put("nbrData", "0");
        }
        return mVolleyParams;
    }

    //--- getListeEnseignant_array  =====
    public static HashMap<String, String> getListeEnseignant_array (Context context, Activity act, String[] entryParams) {
        // Passes the given entries straight to the teacher table, groups the rows by column 2 and
        // orders them by column 1, newest first.
        String[] dbRowLabel  = AppConfig.ENSEIGNANT_TABLE_ROW;
        //--- Recherche la liste des enseignants =====
        return Utils.getDataBaseManager(context, act, ""+"db_professeur.db"
                ,1, "t_professeur", dbRowLabel)
                .getEntry(""+"ByArrayEntry", dbRowLabel
                , entryParams, ""+ "t_professeur", 0, 0, 0, 0, 3, 0, "GROUP BY " + AppConfig.ENSEIGNANT_TABLE_ROW[2],  "ORDER BY " + AppConfig.ENSEIGNANT_TABLE_ROW[1] + " DESC", "");
    }

    //--- getListeEnseignant_last  =====
    public static HashMap<String, String> getListeEnseignant_last (Context context, Activity act, String labelField) {
        String[] dbRowLabel  = AppConfig.ENSEIGNANT_TABLE_ROW;
        // labelField fills slot 3 of the column value list; the others are fixed names. "LIMIT 0,
        // 1" with a descending order on column 1 returns at most the single highest row.
        String[] colValue = {"idLocal", "idProf", "emailProf", labelField, "profil", "niveau", "matiere", "emailAdministrateur", "dateSavProf"};
        //--- Recherche le dernier enseignant =====
        return Utils.getDataBaseManager(context, act, ""+"db_professeur.db"
                ,1, "t_professeur", dbRowLabel)
                .getEntry(""+"BySingleEntry", dbRowLabel
                , colValue, ""+ "t_professeur", 0, 0, 0, 0, 3, 0, "",  "ORDER BY " + AppConfig.ENSEIGNANT_TABLE_ROW[1] + " DESC", "LIMIT 0, 1");
    }

    //--- isProf_ecole  =====
    public static boolean isProf_ecole(Context context, Activity act, String userId) {
        // Uses the same profil → niveau → matière chain as getListeEnseignant_ecole, but the final
        // query also requires userId. It returns true only when that query yields at least one
        // row.
        boolean returnValue = false;
        String[] dbRowLabel  = AppConfig.ENSEIGNANT_TABLE_ROW;

        //--- Recherche tous les profils =====
        HashMap<String, String> mVolleyParams = MainActivity.getListeProfil_all(context, act);
        int nbrDataProfil = Integer.parseInt("" + mVolleyParams.get("nbrData"));
        // nbrDataNiveau is reused as the count of each step and finally as the count of the user's
        // teacher rows; every failing branch sets it to 0.
        int nbrDataNiveau;
        if (nbrDataProfil > 0) {
            String[] arrayProfil = new String[nbrDataProfil];
            for (int d = 0; d < arrayProfil.length; d++) {
                arrayProfil[d] = mVolleyParams.get(AppConfig.PROFIL_TABLE_ROW[1]+ "_" + d);
            }

            //--- Recherche les niveaux du profil choisis =====
            mVolleyParams = MainActivity.getListeNiveau_array(context, act, arrayProfil);
            nbrDataNiveau = Integer.parseInt("" + mVolleyParams.get("nbrData"));
            if (nbrDataNiveau > 0) {
                String[] arrayNiveau = new String[nbrDataNiveau];
                for (int d = 0; d < arrayNiveau.length; d++) {
                    arrayNiveau[d] = mVolleyParams.get(AppConfig.NIVEAU_TABLE_ROW[1]+ "_" + d);
                }

                //--- Recherche la matière du niveau ou l'enseignant enseigne =====
                mVolleyParams = MainActivity.getMatiereOffLine_profil(context, act, arrayNiveau);
                nbrDataNiveau = Integer.parseInt("" + mVolleyParams.get("nbrData"));
                if (nbrDataNiveau > 0) {
                    String[] colValue = new String[nbrDataNiveau];
                    for (int d = 0; d < colValue.length; d++) {
                        colValue[d] = mVolleyParams.get(AppConfig.MATIERE_TABLE_ROW[1]+ "_" + d);
                    }

                    HashMap<String, String> mVolleyParams1 = Utils.getDataBaseManager(context, act, ""+"db_professeur.db"
                            ,1, "t_professeur", dbRowLabel)
                            .getEntry_array(""+"ByArrayEntryAndSingleEntry", dbRowLabel
                            , colValue, ""+ "t_professeur", ""+userId, "" , 0, 2, 3, 0, "", "", "");
                    // An absent or non-numeric count counts as zero, so a failed query answers
                    // false instead of throwing.
                    try {
                        nbrDataNiveau = Integer.parseInt("" + mVolleyParams1.get("nbrData"));
                    } catch (Exception e) {
                        nbrDataNiveau = 0;
                    }
                }
                else {
                    nbrDataNiveau = 0;
                }
            }
            else {
                nbrDataNiveau = 0;
            }
        }
        else {
            nbrDataNiveau = 0;
        }

        if (nbrDataNiveau > 0) returnValue = true;
        return returnValue;
    }

    //--- getListeEnseignant  =====
    public static HashMap<String, String> getListeEnseignant (Context context, Activity act, String labelField, String groupBy) {
        // Called from onCreate and showProfOffLine with the matière id as labelField and "GROUP
        // BY" on column 2. It returns up to 50 rows, highest column 1 first.
        String[] DbTableRow  = AppConfig.ENSEIGNANT_TABLE_ROW;
        String[] colValue = {"idLocal", "idProf", "emailProf", labelField, "profil", "niveau", "matiere", "emailAdministrateur", "dateSavProf"};
        return Utils.getDataBaseManager(context, act, ""+ "db_professeur.db"
                ,1, "t_professeur", DbTableRow)
                .getEntry(""+"BySingleEntry", DbTableRow
                        , colValue, ""+"t_professeur", 0, 0, 0, 0, 3, 6, "" + groupBy, "ORDER BY " + DbTableRow[1] + " DESC", "LIMIT 0, 50");

    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer; only a second press leaves the activity.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Both branches inflate the same menu, so the login state does not change the menu.
        if (sessionManager2.IS_LOGGEDING) {
            getMenuInflater().inflate(R.menu.menu_main, menu);
        }
        else {
            getMenuInflater().inflate(R.menu.menu_main, menu);
        }

        // The handler is rebuilt here each time the menu is created; onCreate already set one.
        db = new SQLiteHandler(getApplicationContext());
        // Session manager
        if (sessionManager2.IS_LOGGEDING) {
            String name = userName + " " + userSurname;
            userNameSurnameView = findViewById(R.id.userNameSurnameView);
            userNameSurnameView.setText(name);
            userEmailView  = findViewById(R.id.userEmailView);
            userEmailView.setText(userEmail);
            userImgProfilView = findViewById(R.id.imageView);
            String IMAGE_URL = "https://www.ecole-app.example/membres/membre" + userId + "_100.png";
            //--- Photo du membre connecté ====
            Glide.with(this).load(IMAGE_URL)
                    .crossFade()
                    .thumbnail(0.5f)
                    .placeholder(R.drawable.profile_icon_90)
                    .bitmapTransform(new CircleTransform(this))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(userImgProfilView);

            // Tapping the photo opens the user's own profile screen, with no extras.
            userImgProfilView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(context_this, MonProfilActivity.class);
                    startActivity(i);
                }
            });
        }
        return true;
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // The choice is handled by AppController; returning false tells NavigationView not to mark
        // the item as selected.
        AppController.NavigationItem(activity_this, context_this, item);
        drawer.closeDrawers();
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item is handled by AppController, which gets the quartier label and the
        // session; the other text arguments are left empty.
        AppController.OptionsItem(activity_this, context_this, item, ""
                , "" , ""
                , "" + labelQuartier , ""
                , "" , "" , ""
                , "", "", ""
                , "", "", ""
                , sessionManager2);
        return super.onOptionsItemSelected(item);
    }

    /**
     * Returns false when there is no active network at all; onCreate uses
     * AppController.isInternetConnected instead.
     */
    public boolean isInternetConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }

    /**
     * Keeps fragments and titles in two parallel lists; addFrag appends to both at once, so index
     * i always pairs page i with its title.
     */
    static class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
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

    //--- DESSERT ADAPTEUR =====
    public static class DummyFragment extends Fragment implements DessertAdapter_2.ItemListener {

        /**
         * Background colour int read from the header model's image slot.
         */
        int color;
        String title;
        List<DataModel> listItem;

        /**
         * Needed by the fragment framework to recreate the fragment; only the two-argument
         * constructor sets color, title and listItem, so onCreate does not let it restore them.
         */
        public DummyFragment (){
        }

        /**
         * Only this constructor fills the fields. The header model's colour slot holds a colour
         * int and its level-1 label holds the tab title, and listItem is kept as the caller's
         * list.
         */
        public DummyFragment(@SuppressWarnings("hiding") DataModel dataModel, List<DataModel> listItem) {
            color = dataModel.IMAGE_SRC_ITEM;
            title = dataModel.LABEL_ITEM_LEVL_1;
            this.listItem = listItem;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, final ViewGroup container, final Bundle savedBundle) {
            // Paints the page background and binds the list to a vertical RecyclerView driven by
            // DessertAdapter_2, with this fragment as the click listener.
            View v = inflater.inflate(R.layout.dummy_fragment, container, false);
            FrameLayout dummyfrag_bg = v.findViewById(R.id.dummyfrag_bg);
            dummyfrag_bg.setBackgroundColor(color);

            RecyclerView recyclerView = v.findViewById(R.id.dummyfrag_scrollableview);
            // requireNonNull throws if the fragment is not attached to an activity when its view
            // is built.
            recyclerView.setLayoutManager(new LinearLayoutManager(Objects.requireNonNull(getActivity()).getBaseContext()));
            recyclerView.setHasFixedSize(true);

            //--- Ajout un Adapter ===
            DessertAdapter_2 adapter = new DessertAdapter_2(Objects.requireNonNull(getContext()), listItem, this);
            recyclerView.setAdapter(adapter);
            return  v;
        }

        /**
         * An id of "0" means no member record was found for the teacher. The member is then
         * fetched online, using column 2 of the row's string array as the default data; any other
         * id opens that member's profile.
         */
        @Override
        public void onItemClick(View view, DataModel obj, int position, Context context) {
            //--- Le membre n'existe pas ======
            if (obj.ID_ITEM_LEVL_2.equalsIgnoreCase("0")) {
                String[] Rows = AppConfig.TELRATRO_MEMBER_TABLE_ROW;
                String[] Type = AppConfig.TELRATRO_MEMBER_TABLE_ROW_TYPE;
                String[] DefaultData = {obj.TBL_STRING[2]};
                MainActivity.DummyFragment.getDataOnLine( context , getActivity(), 1, "db_mazoughou_qcm_membre.db", Rows, Type, ""+ "mazoughou_qcm_membre", DefaultData);
            }
            //--- Affiche le profil du membre correspondant ====
            else {
                Intent profilIntent = new Intent(context, MonProfilActivity.class);
                profilIntent.putExtra("idUserExosPlay", "" + obj.ID_ITEM_LEVL_2);
                startActivity(profilIntent);
            }
        }

        @Override
        public void onCheckBoxClick(View view, DataModel obj, int position, Context context) {
        }

        /**
         * Only request code 100 is handled: on a grant, the camera capture screen opens with
         * result code 1888; on a denial, a toast reports it.
         */
        @Override
        public void onRequestPermissionsResult(int requestCode,  String[] permissions,  int[] grantResults) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            if (requestCode == 100) {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(getContext(), "camera permission granted", Toast.LENGTH_LONG).show();
                    Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
                    startActivityForResult(cameraIntent, 1888);

                } else {
                    Toast.makeText(getContext(), "camera permission denied", Toast.LENGTH_LONG).show();
                }

            }

        }
    }


}
