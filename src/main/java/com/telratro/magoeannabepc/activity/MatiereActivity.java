/*
 * Shows one school subject in a tabbed screen: its course sheets, plus the teachers, students and
 * parents linked to it. Admins and the subject's teachers also get a form to add, edit or delete
 * course sheets. onCreate reads the subject from the launching intent, works out the user's
 * rights, then starts a chain of steps. Each step downloads one table into SQLite, rebuilds a tab
 * from the local copy and starts the next step, whether the request succeeded or failed. The steps
 * share static fields (adapter, viewPager, arrayList, numColor and the ids), and the adapter is
 * handed to the pager only in the last step, showParentOffLine.
 */
package com.telratro.magoeannabepc.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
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

import com.android.volley.Cache;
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
import com.google.android.material.textfield.TextInputLayout;
import com.telratro.magoeannabepc.R;
import com.telratro.magoeannabepc.adapter.DessertAdapter_2;
import com.telratro.magoeannabepc.auther.AppConfig;
import com.telratro.magoeannabepc.auther.AppController;
import com.telratro.magoeannabepc.auther.CircleTransform;
import com.telratro.magoeannabepc.auther.Constantes;
import com.telratro.magoeannabepc.auther.SavItemsController;
import com.telratro.magoeannabepc.auther.Utils;
import com.telratro.magoeannabepc.databasehelper.SQLiteHandler;
import com.telratro.magoeannabepc.databasemanager.SessionManager2;
import com.telratro.magoeannabepc.model.DataModel;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the drawer listener so taps in the navigation menu reach onNavigationItemSelected.
 * Most state is static so the static loaders and the nested DummyFragment can reach it without an
 * activity reference. Because these fields outlive the activity, idMatiere, numColor, numTab and
 * estAbonne carry over into the next instance of this screen unless they are overwritten.
 */
public class MatiereActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener{

    /**
     * Kept so the drawer-header click listener set in onCreateOptionsMenu can start an activity
     * with this screen as its Context.
     */
    Context context_this;
    Activity activity_this;

    private SQLiteHandler db;
    private DrawerLayout drawer;
    // shown only to admins and to the subject's teachers
    FloatingActionButton fab;

    private String subTitleNiveau = "";
    private String subTitleProfil = "";
    private static String labelQuartier = "";

    private static SessionManager2 sessionManager2;
    private String userName = "";
    private String userSurname = "";
    TextView userNameSurnameView;
    TextView userEmailView;
    ImageView userImgProfilView;

    /**
     * Filled in onCreate from the intent extras named by MATIERE_TABLE_ROW, one slot per column in
     * the same order. Slot 1 becomes idMatiere and slot 2 becomes labelMatiere. Slots whose key is
     * absent from the extras stay null.
     */
    private String[] tblRowValue_matiere = new String[AppConfig.MATIERE_TABLE_ROW.length];
    private String[] tblRowValue_enseignant = new String[AppConfig.ENSEIGNANT_TABLE_ROW.length];

    /**
     * Replaced by a new adapter each time showFicheOffLine starts the tab chain. Each later step
     * appends one page while the adapter is still detached, and showParentOffLine hands it to
     * viewPager at the end.
     */
    private static ViewPagerAdapter adapter;
    private static ViewPager viewPager;
    private static DataModel dataModel;
    private static DummyFragment dummyFragment;
    /**
     * Row list of the tab being built. Each tab step assigns a new list before filling it, so the
     * list given to an earlier DummyFragment is not changed by later steps.
     */
    private static ArrayList<DataModel> arrayList = new ArrayList<DataModel>();

    /**
     * Index into itemColorArray for the next tab header. Each tab step increments it and wraps it
     * to 0 once it reaches 8. Because the field is static, a new build continues from where the
     * previous one stopped. Example: starting at 6, the four tabs get indices 6, 7, 0 and 1.
     */
    private static int numColor = 0;
    private static final int[] itemColorArray = {
            R.color.amber_50, R.color.cyan_50, R.color.purple_50, R.color.grey,
            R.color.amber_50, R.color.cyan_50, R.color.purple_50, R.color.grey
    };

    /**
     * Passed unchanged to ExosEnonceActivity. This class assigns it only its initial value, "0".
     */
    private static String anneeUniv = "0";
    /**
     * Subject id from intent slot 1. It is the search key for every local and remote lookup in the
     * tab chain, and it is written into slot 3 of every course sheet saved from the dialog.
     */
    private static String idMatiere = "0";
    private static String labelMatiere = "";
    private static String idNiveau = "";
    private static String labelNiveau = "";
    private static String idProfil = "";
    private static String labelProfil = "";

    private static String grpePedag = "";
    /**
     * Filled from row 0 of the teacher list in onCreate. emailProf_titulaire and
     * emailProf_assistant are compared with the user's e-mail, ignoring case, to decide who may
     * edit sheets.
     */
    private static String idProf_titulaire = "0";
    private static String idProf_assistant = "0";
    private static String emailProf_titulaire = "";
    private static String emailProf_assistant = "";
    private static String userId = "";
    private static String userEmail = "";

    /**
     * Only entry 0, "Fiche", is read here, as the tag given to each course-sheet row.
     * tbl_dialogTitle is indexed by numTab, so the title of the add dialog follows the selected
     * tab, index 0 to 3.
     */
    private static final String[] tbl_tabTitle = {"Fiche", "Calendrier", "Evolution", "Evaluations"};
    private static final String[] tbl_dialogTitle = {"Ajouter une fiche de cours", "AJjouter un cours dans le calendrier", "Ajouter un cours dans le cahier de texte", "Evaluations"};
    /**
     * Position of the selected tab. The TabLayout listener writes it, and the add dialog and the
     * DummyFragment click handlers read it. 0 is Leçons, 1 Enseignants, 2 Elèves and 3 Parent,
     * matching the order of the addFrag calls.
     */
    private static int numTab = 0;
    /**
     * Number of course-sheet rows found in the local table for the subject. showFicheOffLine
     * refreshes it on each build.
     */
    static int nbrFicheCours = 0;

    /**
     * Assigned only for a logged-in user in onCreate; otherwise it keeps its last value.
     * showFicheOffLine tints every sheet row pink while it is false.
     */
    private static boolean estAbonne = false;


    /**
     * The order of steps matters. The subject ids come from the intent first, because the teacher
     * lookup, the rights check, the subscription check, the header image and the tab chain all
     * read idMatiere. The tab chain starts last, since its loaders need the session state and the
     * pager found earlier in this method.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The tabs are rebuilt below at every creation: their saved fragments are not restored,
        // since the framework would recreate them through the empty constructor, without their rows.
        super.onCreate(null);
        setContentView(R.layout.activity_tabs_header);

        Activity activity = this;
        final Context context = this;
        final FragmentManager fragmentManager = getSupportFragmentManager();

        Toolbar toolbar = findViewById(R.id.htab_toolbar);
        viewPager = findViewById(R.id.htab_viewpager);
        drawer = findViewById(R.id.drawer_layout);
        TabLayout tabLayout = findViewById(R.id.htab_tabs);
        final CollapsingToolbarLayout collapsingToolbar = findViewById(R.id.htab_collapse_toolbar);
        final ImageView headerImage = findViewById(R.id.htab_header);

        Button addBottomButton = findViewById(R.id.addBottomButton);
        addBottomButton.setVisibility(View.GONE);

        context_this = this;
        activity_this = this;

        tblRowValue_enseignant = AppConfig.ENSEIGNANT_TABLE_ROW;

        // Get the intent of the parent that launch this activity
        Bundle bundle_global = getIntent().getExtras();
        // Each MATIERE_TABLE_ROW name doubles as the extra's key. getString with a default turns a
        // key that is present but mapped to null into an empty string, so inside this branch every
        // slot that is filled holds a non-null value.
        String[] tblRow_global = AppConfig.MATIERE_TABLE_ROW;
        if (bundle_global != null) {
            for (int i = 0; i < tblRow_global.length; i++) {
                if (bundle_global.containsKey("" + tblRow_global[i])) {
                    tblRowValue_matiere[i] = "" + bundle_global.getString("" + tblRow_global[i], "");
                }
            }

            // Without extras, both fields keep whatever a previous instance left in them. If the
            // id key alone is missing, slot 1 is null, so idMatiere becomes null, and later string
            // concatenations turn it into the text "null".
            idMatiere = tblRowValue_matiere[1];
            labelMatiere = tblRowValue_matiere[2];
        }



        // Action button, hidden unless the user may edit the subject
        fab = this.findViewById(R.id.fab);
        // Hidden before the rights check, so a guest or a member without editing rights keeps
        // seeing no button.
        fab.hide();

        // The helper's map holds a row count under "nbrData" and each value under
        // "<column>_<row>"; row 0 is read as the titular teacher. If nbrData is absent, parseInt
        // receives "null" and throws NumberFormatException.
        HashMap<String, String> hashMap_1 = EnseignantActivity.getListeEnseignant_last(context, this, "" + idMatiere);
        int nbRow_1 = Integer.parseInt("" + hashMap_1.get("nbrData"));
        if (nbRow_1 > 0 ) {
            idProf_titulaire = hashMap_1.get(AppConfig.ENSEIGNANT_TABLE_ROW[1] + "_" + 0);
            emailProf_titulaire = hashMap_1.get(AppConfig.ENSEIGNANT_TABLE_ROW[2] + "_" + 0);
        } else {
            idProf_titulaire = "0";
            emailProf_titulaire = "";
        }

        // SQLite database handler
        db = new SQLiteHandler(context);
        // Session manager
        sessionManager2 = new SessionManager2(context);

        // Check if user is already logged in or not
        sessionManager2.checkLoggedIn();

        // Both the rights check and the subscription check run only for a logged-in user.
        // Otherwise the FAB stays hidden and estAbonne is left unchanged.
        if (sessionManager2.IS_LOGGEDING) {
            HashMap<String, String> user = db.getUserDetails();

            userName = user.get("Nom");
            userSurname = user.get("Prenom");
            userEmail = user.get("E_Mail");
            userId = user.get("id");

            // setDroit receives the current user together with the profile, level and subject ids.
            // idProfil and idNiveau are passed as they stand; this class sets them only to empty
            // strings.
            sessionManager2.setDroit(userEmail, "" + userId, "", "" + idProfil, "" + idNiveau, "" + idMatiere, "", "");
            sessionManager2.checkDroit();

            // Editing is granted when admin flag 2 is set or when the user's e-mail matches a
            // teacher's, ignoring case. The FAB then opens the dialog in insert mode with a blank
            // eight-slot row whose two ids are "0".
            if (sessionManager2.IS_TELRATRO_ADMIN[2] || userEmail.equalsIgnoreCase(emailProf_titulaire) || userEmail.equalsIgnoreCase(emailProf_assistant)) {
                fab.show();
                fab.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showAddLabelDialog_1(context, MatiereActivity.this, "db_fiche_cours.db", 1, "t_chapitre", AppConfig.FICHE_TABLE_ROW, new String[] {"0", "0", "", "", "", "", "", ""}, "insert");
                    }
                });
            }

            // Passes the fixed argument "10" together with the subject id and the user's e-mail.
            // The result decides whether showFicheOffLine tints the sheets.
            estAbonne = AbonnementActivity.estAbonne(context, this, "" + idMatiere, "10", "" + userEmail);
        }

        // The header image address is built from the subject id and label. The placeholder logo
        // stays shown until the image loads, and also if loading fails. DiskCacheStrategy.ALL
        // keeps the download on disk for later visits.
        String telratroMatiereImgUrl = "https://www.school-portal.example/" + idMatiere + "_" + labelMatiere + ".png";
        // loading toolbar header image and using Glide Library
        // to load image from url into imageview
        Glide.with(this).load(telratroMatiereImgUrl)
                .crossFade()
                .thumbnail(0.0f)
                .placeholder(R.drawable.annabepc_logo)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(headerImage);


        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(labelMatiere);
        }
        // requireNonNull would throw if there were no action bar; setSupportActionBar above has
        // just installed one.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);

        // syncState, called after the listener is added, makes the hamburger icon match the
        // drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = this.findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // Linking the tabs to the pager makes swipes select tabs as well. That fires
        // onTabSelected, which keeps numTab in step with the page shown.
        tabLayout.setupWithViewPager(viewPager);
        collapsingToolbar.setContentScrimColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
        collapsingToolbar.setStatusBarScrimColor(ContextCompat.getColor(this, R.color.colorPrimary));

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


        // Online, the local sheets are read first, then the download refreshes the table, and
        // showFicheOffLine builds the tab afterwards. Offline, the tab is built from the local
        // table at once. Either way showFicheOffLine goes on to the teacher download, whose error
        // handler falls back to local data.
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        if (AppController.isInternetConnected(connectivityManager)) {
            String[] ficheRow = AppConfig.FICHE_TABLE_ROW;
            String[] ficheRowType = AppConfig.FICHE_TABLE_ROW_TYPE;
            String tblName = "t_chapitre";

            HashMap<String, String> hashMap = getListeFicheCours(context, this, "" + idMatiere);
            getListFicheCours(context, this, fragmentManager, hashMap, 1, "" + "db_fiche_cours.db", ficheRow, ficheRowType, "" + tblName);
        }
        else {
            showFicheOffLine(context, activity, fragmentManager);
        }
    }

    // Reads the subject from the local database
    public static HashMap<String,String> getListeMatiere (Context context, Activity activity, String idMatiere_local) {
        // Searches matiereTable for the subject id, which sits at index 1 of the search row; the
        // other slots hold column names. The search-type argument passed to getEntry is 1, the
        // same index.
        String dataBaseName="db_matieretable.db";
        int dataBaseVersion = 1;

        String tblName="matiereTable";
        String[] tbl_rowItemLabel = AppConfig.MATIERE_TABLE_ROW;

        String typeReqGet = "BySingleEntry";
        // rowValueSearch match to search columns value
        String[] tblRowValueSearch = new String[] {
                "idLocal",
                idMatiere_local,
                "label",
                "idNiveau",
                "nbrSeance",
                "coefficient1",
                "coefficient2",
                "nbrNote",
                "niveau",
                "validMatiere",
                "emailOperateur",
                "dateSav"
        };
        int indexOrder = 0;
        int nbrColumnMianOrder = 0;
        int nbrColumnSubOrder = 0;
        String label1 = "";

        // get hashMap from the database manager
        HashMap<String, String> hashMap = Utils.getDataBaseManager(context, activity, ""+dataBaseName, dataBaseVersion, ""+tblName, tbl_rowItemLabel)
                .getEntry(typeReqGet, tbl_rowItemLabel, tblRowValueSearch, tblName, indexOrder, nbrColumnMianOrder, nbrColumnSubOrder, 0, 1, 0, "", label1, "");
        return hashMap;
    }

    // Reads the course sheets of a subject from the local database
    public static HashMap<String,String> getListeFicheCours (Context context, Activity activity, String idMatiere_local) {
        // The subject id sits at index 3 of the search row, and nbrColumnSearchType is 3 to match
        // it; the other slots hold column names. Callers read the row count from "nbrData" and the
        // columns of row i from "<column>_<i>".
        String dataBaseName="db_fiche_cours.db";
        int dataBaseVersion = 1;

        String tblName="t_chapitre";
        String[] tbl_rowItemLabel = AppConfig.FICHE_TABLE_ROW;

        String typeReqGet = "BySingleEntry";
        // rowValueSearch match to search columns value
        String[] tblRowValueSearch = new String[] {
                "idLocal",
                "idChapitre",
                "titreChapitre",
                idMatiere_local,
                "contenuChapitre",
                "rang",
                "emailProf",
                "dateSav"
        };
        int indexOrder = 0;
        int nbrColumnMianOrder = 0;
        int nbrColumnSubOrder = 0;
        int nbrColumnSearchType = 3;
        String label1 = "";

        // get hashMap from the database manager
        HashMap<String, String> hashMap = Utils.getDataBaseManager(context, activity, ""+dataBaseName, dataBaseVersion, ""+tblName, tbl_rowItemLabel)
                .getEntry(typeReqGet, tbl_rowItemLabel, tblRowValueSearch, tblName, indexOrder, nbrColumnMianOrder, nbrColumnSubOrder, 0, nbrColumnSearchType, 0, "", label1, "");
        return hashMap;
    }


    // Dialog to add, edit or delete a course sheet
    private static void showAddLabelDialog_1( final Context context, final Activity activity, final String dataBaseName, final int dataBaseVersion, final String tblName, final String[] tbl_rowItemLabel, String[] tabStringItem, final String operation) {
        // tabStringItem follows the FICHE_TABLE_ROW order: 0 is the local id, 1 the server id, 2
        // the title, 3 the subject, 4 the content, and 5 the column the local search names rang.
        // Slots 0, 1, 2, 4 and 5 are read here; slot 3 is replaced by idMatiere when saving.
        final String itemId_offLine = tabStringItem[0];
        final String itemId_onLine = tabStringItem[1];
        final String itemLabel_1 = tabStringItem[2];
        final String itemLabel_2 = tabStringItem[4];
        final String itemLabel_3 = tabStringItem[5];

        LayoutInflater inflater = LayoutInflater.from(context);
        final View dialogAddLabel1 = inflater.inflate(R.layout.add_comment, null);

        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
        alertBuilder.setView(dialogAddLabel1);
        TextInputLayout textInputLayout_1 = dialogAddLabel1.findViewById(R.id.titreTextInputLayout);
        textInputLayout_1.setVisibility(View.VISIBLE);
        final EditText titreEditText = dialogAddLabel1.findViewById(R.id.titreEditText);
        final TextInputLayout commentTextInputLayout = dialogAddLabel1.findViewById(R.id.commentTextInputLayout);
        final EditText commentEditText = dialogAddLabel1.findViewById(R.id.comment);

        final TextView dialogTitle = dialogAddLabel1.findViewById(R.id.dialog_title);
        // For an insert, the title comes from tbl_dialogTitle[numTab], so it names whichever tab
        // is currently selected. Update and delete show the sheet's own title instead.
        String titre = ""+tbl_dialogTitle[numTab];

        textInputLayout_1.setHint("Titre");
        commentTextInputLayout.setHint("Contenu");

        String positiveButtonText = "AJOUTER";
        // An operation other than insert, update or delete keeps both fields visible and empty and
        // keeps the AJOUTER label, but the dialog still takes the sheet's title.
        if (!operation.equals("insert")) {
            if (operation.equals("delete")) {
                positiveButtonText = "SUPPRIMER";

                // Delete hides both inputs, so the check below skips them and the saved row gets
                // an empty title and an empty content.
                textInputLayout_1.setVisibility(View.GONE);
                commentTextInputLayout.setVisibility(View.GONE);
            } else if (operation.equals("update")) {
                positiveButtonText = "ENREGISTRER";

                titreEditText.setText(itemLabel_1);
                commentEditText.setText(itemLabel_2);
            }
            titre = itemLabel_1;
        }
        dialogTitle.setText(titre);

        // setCancelable(false) stops the back key and taps outside the dialog from closing the
        // form.
        alertBuilder.setCancelable(false).setPositiveButton(""+positiveButtonText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // overridden below so that empty fields can be checked
            }
        }).setNegativeButton("ANNULER", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        final AlertDialog alertDialog_1 = alertBuilder.create();
        // The positive button exists only after show(); getButton would return null before this
        // call. That is why the listener below is attached here.
        alertDialog_1.show();

        // replaces the default handler so the dialog is not closed automatically on the POSITIVE button
        alertDialog_1.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The title is checked first, then the content. Either failure shows the same
                // toast and leaves the dialog open for correction.
                if (TextUtils.isEmpty(titreEditText.getText().toString()) && !operation.equals("delete")) {
                    Toast.makeText(context, "Saisissez le libellé!", Toast.LENGTH_SHORT).show();
                }
                else if (TextUtils.isEmpty(commentEditText.getText().toString()) && !operation.equals("delete")) {
                    Toast.makeText(context, "Saisissez le libellé!", Toast.LENGTH_SHORT).show();
                }

                else {
                    // Formatted in the device's default time zone as year-month-day
                    // hours:minutes:seconds, on a 24-hour clock.
                    CharSequence stringDate = DateFormat.format("yyyy-MM-dd HH:mm:ss", new Date().getTime());

                    // The row is rebuilt in the same eight-slot order as FICHE_TABLE_ROW: both ids
                    // of the edited item, the edited title, the current subject, the edited
                    // content, slot 5 carried over, the current user's e-mail and the timestamp.
                    String[] tblElementValue=new String[] {
                            itemId_offLine, itemId_onLine, titreEditText.getText().toString(), idMatiere, commentEditText.getText().toString(), itemLabel_3, userEmail, ""+stringDate
                    };

                    // Dismissed before the save call, so the form is already closed whatever the
                    // save does.
                    alertDialog_1.dismiss();
                    // get params to import data to SQLite database
                    SavItemsController.savItems_2(context, activity, ""+dataBaseName, dataBaseVersion, ""+tblName, tbl_rowItemLabel, tblElementValue, "ByTrialEntry", 6, 2, ""+operation, true);
                }
            }
        });
    }

    /**
     * First step of the tab chain. It creates a new adapter, which drops the pages of any earlier
     * build, builds the Leçons rows from the local table, then starts the teacher download.
     */
    private static void showFicheOffLine(final Context context, final Activity activity, FragmentManager fragmentManager) {
        adapter = new ViewPagerAdapter(fragmentManager);
        arrayList = new ArrayList<DataModel>();

        String[] tbl_rowItemLabel = AppConfig.FICHE_TABLE_ROW;
        String[] tabStringItem;

        HashMap<String,String> hashMap = getListeFicheCours(context, activity, "" + idMatiere);
        // The count comes from nbrData; parseInt throws if the lookup returns no count.
        nbrFicheCours = Integer.parseInt("" + hashMap.get("nbrData"));

        for (int i = 0; i < nbrFicheCours; i++) {
            tabStringItem = new String[tbl_rowItemLabel.length];
            for (int j = 0; j < tbl_rowItemLabel.length; j++) {
                // The empty-string prefix turns a missing column into the text "null". The id
                // checks below treat that text like an unset id.
                tabStringItem[j] = "" + hashMap.get(tbl_rowItemLabel[j] + "_" + i);
            }

            String id_offLine = "" + hashMap.get(tbl_rowItemLabel[0] + "_" + i);
            String id_onLine = "" + hashMap.get(tbl_rowItemLabel[1] + "_" + i);
            String itemLabel_1 = hashMap.get(tbl_rowItemLabel[2] + "_" + i);
            boolean editItem = false;
            boolean deleteItem = false;

            // Sheets not yet on the server (server id "0", empty or "null") get edit and delete
            // for admins and for the subject's teachers. Sheets already on the server get neither.
            // Unsynced sheets shown to anyone else are editable but not deletable. Example: server
            // id "12" gives false, false; server id "0" for a student gives true, false.
            if ((id_onLine.equals("0") || (id_onLine.equals("") || (id_onLine.equals("null")))) && (sessionManager2.IS_TELRATRO_ADMIN[2] || (sessionManager2.IS_LOGGEDING && (emailProf_titulaire.equalsIgnoreCase(userEmail) || emailProf_assistant.equalsIgnoreCase(userEmail))))) {
                editItem = true;
                deleteItem = true;
            }
            else if (!id_onLine.equals("0") && !id_onLine.equals("") && !id_onLine.equals("null")){
                editItem = false;
                deleteItem = false;
            }
            else {
                editItem = true;
                deleteItem = false;
            }

            // highlight the sheets when the user is not subscribed
            String colorCode = "";
            if (!estAbonne) {
                colorCode = "#FCA7B5";
            }
            else {
                colorCode = "";
            }

            String chapterOrder = "Numérotation";
            // Labels are numbered from 1 in list order; a second row titled Intro reads "2.
            // Intro". The row also keeps the full column array and the tab tag "Fiche" for the
            // click handlers.
            DataModel dataModel = new DataModel(tabStringItem, ""+id_offLine, (i+1)+". " + itemLabel_1, "", "", tbl_tabTitle[0], chapterOrder, 0, ""+colorCode, editItem, deleteItem, false);
            arrayList.add(dataModel);
        }

        // Two fixed rows follow the sheets. Their "Exercices" and "Annale" tags are the values
        // onItemClick switches on to open the exercise lists. Their column array holds a single
        // empty string.
        dataModel = new DataModel (new String[] {""}, ""+idMatiere, "Exercices", "", ""+grpePedag, "Exercices", "", 0, "#C8E6C9", false, false, false);
        arrayList.add(dataModel);
        dataModel = new DataModel (new String[] {""}, ""+idMatiere, "Annale", "", ""+grpePedag, "Annale", "", 0, "#ffab91", false, false, false);
        arrayList.add(dataModel);

        // DummyFragment reads this header model's title and background color. The color is
        // resolved from itemColorArray at the current numColor.
        dataModel = new DataModel (new String[] {""}, "Leçons", "", "", "", "", "", ContextCompat.getColor(context, itemColorArray[numColor]), "", false, false, false);
        dummyFragment = new DummyFragment(context, activity, dataModel, arrayList);
        adapter.addFrag(dummyFragment, "Leçons");

        // Moves the color index on for the next tab and wraps it to 0 after the last of the eight
        // entries.
        numColor ++;
        if ( numColor >= itemColorArray.length) {
            numColor = 0;
        }




        // get teacher list from the SQLite base
        String[] tbl_rowItemLabel_enseignant = AppConfig.ENSEIGNANT_TABLE_ROW;
        String[] tbl_rowItemLabel_enseignant_type = AppConfig.ENSEIGNANT_TABLE_ROW_TYPE;
        // The server search for teachers uses the subject id alone, as the single entry of
        // tblItem_serach.
        HashMap<String, String> hashMap_enseignant = EnseignantActivity.getListeEnseignant(context, activity, "" + idMatiere, "");

        String dataBaseName = "db_professeur.db";
        int dataBaseVersion = 1;
        String tblName = "t_professeur";
        String[] tblItem_serach = new String[] {idMatiere};
        getEnseignantsOnLine(context, activity, fragmentManager, hashMap_enseignant, dataBaseVersion, ""+dataBaseName, tbl_rowItemLabel_enseignant, tbl_rowItemLabel_enseignant_type, ""+tblName, tblItem_serach);

    }

    /**
     * Downloads up to 50 teacher rows for the subject, sorted on column 7 in descending order, and
     * imports each one into db_professeur.db. It then builds the teacher tab from the local table.
     * The tab is built after success, a server error, bad JSON or a network failure alike, so the
     * chain continues in each of these cases.
     */
    private static void getEnseignantsOnLine (final Context context, final Activity activity, final FragmentManager fragmentManager, final HashMap<String, String> hashMap, final int dataBaseVersion, final String dataBaseName, final String[] tbl_rowItemLabel, final String[] tbl_rowItemLabel_type, final String tblName, final String[] tblItem_serach) {
        // Tag used to cancel the request
        String tag_string_req = "req_login";
        // A non-cancelable progress dialog, dismissed by both the success listener and the error
        // listener.
        final ProgressDialog loading = ProgressDialog.show(context,"Patienter SVP...","Importation ...",false,false);

        // Clearing the whole Volley cache, together with setShouldCache(false) below, makes the
        // request reach the server instead of being answered from a stored reply.
        Cache cache = AppController.getInstance().getRequestQueue().getCache();
        cache.clear();

        StringRequest stringRequest;
        stringRequest = new StringRequest(Request.Method.POST, AppConfig.URL_ADD_DATA_2, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                loading.dismiss();
                try {
                    JSONObject jsonObject= new JSONObject(response);
                    // getBoolean and getString throw if error_get or error_msg_get is missing. The
                    // outer catch then shows a toast, and the tab is still built afterwards.
                    boolean error = jsonObject.getBoolean("error_get");
                    String errorMsg = jsonObject.getString("error_msg_get");

                    if(!error) {
                        JSONArray jsonArray=jsonObject.getJSONArray("item");
                        for(int i=0; i < jsonArray.length(); i++) {
                            try {
                                JSONObject jsonObject_new = jsonArray.getJSONObject(i);

                                String[] tabStringItem = new String[tbl_rowItemLabel.length];
                                // Slot 0 holds the local id and is set to "0" for imported rows.
                                // Slots 1 onward are read from the JSON by column name. A missing
                                // field skips only that row, after a toast, and the loop goes on.
                                tabStringItem[0] = "0";
                                for (int j = 1; j < tbl_rowItemLabel.length; j++) {
                                    tabStringItem[j] = jsonObject_new.getString("" + tbl_rowItemLabel[j]);
                                }

                                // get params to import data to SQLite database
                                SavItemsController.importeItem_2(context, activity, "" + dataBaseName, dataBaseVersion, tbl_rowItemLabel, tabStringItem, "" + tblName, "ByDualEntry", 0, 0, 1, 2, 2, 1);
                            } catch (JSONException e) {
                                Toast.makeText(context, "Erreur: ", Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                    else{
                        loading.dismiss();
                        Toast.makeText(context, errorMsg, Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    Toast.makeText(context, "Erreur de récupératoon!", Toast.LENGTH_LONG).show();
                }
                showEnseignantOffLine(context, activity, fragmentManager);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                loading.dismiss();
                showEnseignantOffLine(context, activity, fragmentManager);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> param = new HashMap<String, String>();

                // Describes the query to the server: the table, index hints for the ids, label and
                // parent, no grouping, and a ByArrayEntry search over the values sent in
                // tbl_rowValue_search.
                param.put("bddType", ""+0);
                param.put("tblName", "" + tblName);
                param.put("idOffLineIndex", ""+0);
                param.put("idOnLineIndex", ""+0);
                param.put("labelIndex", ""+1);
                param.put("idParentIndex", ""+2);
                param.put("singleEntryIndex", "" + 2);
                param.put("dualEntryIndex", "" + 1);
                param.put("reqGroup", "");
                // Sorts on column 7 in descending order. LIMIT 0, 50 asks for the first 50 rows at
                // most. If column 7 were named dateSav, the clause would read "ORDER BY dateSav
                // DESC".
                param.put("reqOrder", "ORDER BY " + tbl_rowItemLabel[7] + " DESC");
                param.put("reqLimit", "LIMIT " + 0 + ", " + 50);
                param.put("typeReqGet", "ByArrayEntry");

                // Columns and their types are sent without slot 0 and shifted down by one: column
                // j goes to index j - 1, so column 1 becomes tbl_rowLabel[0].
                for (int j = 1; j < tbl_rowItemLabel.length; j++) {
                    param.put("tbl_rowLabel[" + (j - 1) + "]", ""+tbl_rowItemLabel[j]);
                    param.put("tbl_rowType[" + (j - 1) + "]", ""+tbl_rowItemLabel_type[j]);
                }
                // One parameter per search value; for teachers that is only the subject id, as
                // tbl_rowValue_search[0].
                for (int i = 0; i < tblItem_serach.length; i++) {
                    param.put("tbl_rowValue_search[" + i + "]", ""+tblItem_serach[i]);
                }

                return param;
            }
        };

        // Adding request to request queue
        stringRequest.setShouldCache(false);
        // Every request in this class is queued with the same tag, req_login.
        AppController.getInstance().addToRequestQueue(stringRequest, tag_string_req);
    }
    /**
     * Second step. It builds the Enseignants tab from the local teachers, grouped by the e-mail
     * column so each address appears once, then starts the student download.
     */
    private static void showEnseignantOffLine(final Context context, final Activity activity, final FragmentManager fragmentManager) {
        arrayList = new ArrayList<DataModel>();

        String[] tbl_rowItemLabel = AppConfig.ENSEIGNANT_TABLE_ROW;
        String[] tabStringItem;
        String level_label = "GROUP BY "+tbl_rowItemLabel[2];

        HashMap<String,String> hashMap = EnseignantActivity.getListeEnseignant(context, activity, "" + idMatiere, level_label);
        int nbrEnseignant = Integer.parseInt("" + hashMap.get("nbrData"));

        for (int i = 0; i < nbrEnseignant; i++) {
            tabStringItem = new String[tbl_rowItemLabel.length];
            for (int j = 0; j < tbl_rowItemLabel.length; j++) {
                // There is no empty-string prefix here, so missing columns stay null. The equals
                // calls on memberEmail below need column 2 to be present.
                tabStringItem[j] = hashMap.get(tbl_rowItemLabel[j] + "_" + i);
            }

            String memberEmail = tabStringItem[2];
            String memberEtablissementScol = tabStringItem[8];

            // Defaults used when no member record is found: the e-mail doubles as the name and the
            // id is "0". The avatar address then uses member 0, and a click on the row downloads
            // the member record instead of opening a profile.
            String memberName = memberEmail;
            String memberId = "0";
            String memberSurname = "";
            String refProfil = "";
            int id_logo_default = context.getResources().getIdentifier("profile_icon_90", "drawable", context.getPackageName());
            int imageSrc_item = id_logo_default;

            // A blank e-mail, the text "null" and one fixed contact address skip the member lookup
            // and keep the defaults.
            if (!memberEmail.equals("null") && !memberEmail.equals("") && !memberEmail.equals(" ") && !memberEmail.equals("contact@school-portal.example")) {
                HashMap<String,String> hashMap_membre = LoginActivity.getTelratroMemberOffLine(context, activity, memberEmail);
                int nbrMembre = Integer.parseInt("" + hashMap_membre.get("nbrData"));
                if (nbrMembre > 0) {
                    memberId = "" + hashMap_membre.get(AppConfig.TELRATRO_MEMBER_TABLE_ROW[1] + "_" + 0);
                    memberName = "" + hashMap_membre.get(AppConfig.TELRATRO_MEMBER_TABLE_ROW[4] + "_" + 0);
                    memberSurname = "" + hashMap_membre.get(AppConfig.TELRATRO_MEMBER_TABLE_ROW[5] + "_" + 0);

                    // the profile is only shown to the member himself or to admins
                    if (userId.equalsIgnoreCase(""+memberId) || sessionManager2.IS_TELRATRO_ADMIN[2]) {
                        refProfil = "" + hashMap_membre.get(AppConfig.TELRATRO_MEMBER_TABLE_ROW[3] + "_" + 0);
                    }
                }
            }

            // The avatar address is built from the member id and a size suffix. The default
            // profile drawable, looked up by name, is given to the row as its image source.
            String logoUrl = "https://www.school-portal.example/membres/membre"+memberId+"_262.png";
            String subtitle_1 = memberName + " " +memberSurname;
            // Example: e-mail X, no profile reference and establishment Y give "X -  / Y", with an
            // empty field between the dash and the slash.
            String subtitle_3 = memberEmail +" - "+refProfil+" / "+memberEtablissementScol;
            DataModel dataModel = new DataModel(tabStringItem, ""+tabStringItem[1], ""+subtitle_1, ""+memberId, ""+subtitle_3, "", ""+logoUrl, imageSrc_item, ""+itemColorArray[numColor], false, false, false);
            arrayList.add(dataModel);
        }

        // we set subtitle as empty string
        dataModel = new DataModel (new String[] {""}, "Enseignants", "", "", "", "", "", ContextCompat.getColor(context, itemColorArray[numColor]), "", false, false, false);
        dummyFragment = new DummyFragment(context, activity, dataModel, arrayList);
        adapter.addFrag(dummyFragment, "Enseignants");

        // Moves the color index on for the next tab and wraps it to 0 after the last entry.
        numColor ++;
        if ( numColor >= itemColorArray.length) {
            numColor = 0;
        }


        // get student list from the SQLite base
        String[] tbl_rowItemLabel_eleve = AppConfig.ETUDIANT_TABLE_ROW;
        String[] tbl_rowItemLabel_eleve_type = AppConfig.ETUDIANT_TABLE_ROW_TYPE;
        // Students are grouped by column 2 both in this local read and in the rebuild after the
        // download.
        level_label = "GROUP BY "+tbl_rowItemLabel_eleve[2];
        HashMap<String, String> hashMap_eleve = MainActivity.getListeEtudiant_matiere(context, activity, "" + idMatiere, level_label);

        String dataBaseName = "db_parainage.db";
        int dataBaseVersion = 1;
        String tblName = "parainage";
        String[] tblItem_serach = new String[] {idMatiere};
        getEleveOnLine(context, activity, fragmentManager, hashMap_eleve, dataBaseVersion, ""+dataBaseName, tbl_rowItemLabel_eleve, tbl_rowItemLabel_eleve_type, ""+tblName, tblItem_serach);
    }
    /**
     * Same flow as the teacher download, for the parainage table, sorted on column 1 and searched
     * by the subject id. It continues with showEleveOffLine on every handled path.
     */
    private static void getEleveOnLine (final Context context, final Activity activity, final FragmentManager fragmentManager, final HashMap<String, String> hashMap, final int dataBaseVersion, final String dataBaseName, final String[] tbl_rowItemLabel, final String[] tbl_rowItemLabel_type, final String tblName, final String[] tblItem_serach) {
        // Tag used to cancel the request
        String tag_string_req = "req_login";
        final ProgressDialog loading = ProgressDialog.show(context,"Patienter SVP...","Importation ...",false,false);

        Cache cache = AppController.getInstance().getRequestQueue().getCache();
        cache.clear();

        StringRequest stringRequest;
        stringRequest = new StringRequest(Request.Method.POST, AppConfig.URL_ADD_DATA_2, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                loading.dismiss();
                try {
                    JSONObject jsonObject= new JSONObject(response);
                    boolean error = jsonObject.getBoolean("error_get");
                    String errorMsg = jsonObject.getString("error_msg_get");

                    if(!error) {
                        JSONArray jsonArray=jsonObject.getJSONArray("item");
                        for(int i=0; i < jsonArray.length(); i++) {
                            try {
                                JSONObject jsonObject_new = jsonArray.getJSONObject(i);

                                String[] tabStringItem = new String[tbl_rowItemLabel.length];
                                tabStringItem[0] = "0";
                                for (int j = 1; j < tbl_rowItemLabel.length; j++) {
                                    tabStringItem[j] = jsonObject_new.getString("" + tbl_rowItemLabel[j]);
                                }

                                // get params to import data to SQLite database
                                SavItemsController.importeItem_2(context, activity, "" + dataBaseName, dataBaseVersion, tbl_rowItemLabel, tabStringItem, "" + tblName, "ByDualEntry", 0, 0, 1, 2, 2, 1);
                            } catch (JSONException e) {
                                Toast.makeText(context, "Erreur: ", Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                    else{
                        loading.dismiss();
                        Toast.makeText(context, errorMsg, Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    Toast.makeText(context, "Erreur de récupératoon!", Toast.LENGTH_LONG).show();
                }
                showEleveOffLine(context, activity, fragmentManager);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                loading.dismiss();
                showEleveOffLine(context, activity, fragmentManager);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> param = new HashMap<String, String>();

                param.put("bddType", ""+0);
                param.put("tblName", "" + tblName);
                param.put("idOffLineIndex", ""+0);
                param.put("idOnLineIndex", ""+0);
                param.put("labelIndex", ""+1);
                param.put("idParentIndex", ""+2);
                param.put("singleEntryIndex", "" + 2);
                param.put("dualEntryIndex", "" + 1);
                param.put("reqGroup", "");
                param.put("reqOrder", "ORDER BY " + tbl_rowItemLabel[1] + " DESC");
                param.put("reqLimit", "LIMIT " + 0 + ", " + 50);
                param.put("typeReqGet", "ByArrayEntry");

                for (int j = 1; j < tbl_rowItemLabel.length; j++) {
                    param.put("tbl_rowLabel[" + (j - 1) + "]", ""+tbl_rowItemLabel[j]);
                    param.put("tbl_rowType[" + (j - 1) + "]", ""+tbl_rowItemLabel_type[j]);
                }
                for (int i = 0; i < tblItem_serach.length; i++) {
                    param.put("tbl_rowValue_search[" + i + "]", ""+tblItem_serach[i]);
                }

                return param;
            }
        };

        // Adding request to request queue
        stringRequest.setShouldCache(false);
        AppController.getInstance().addToRequestQueue(stringRequest, tag_string_req);
    }

    /**
     * Third step. It builds the Elèves tab and fills parallel arrays of nbrEleve entries with each
     * student's id (column 1) and e-mail (column 2). The ids key the subscription download and the
     * e-mails key the parent download.
     */
    private static void showEleveOffLine(final Context context, final Activity activity, final FragmentManager fragmentManager) {
        arrayList = new ArrayList<DataModel>();

        String[] tbl_rowItemLabel = AppConfig.ETUDIANT_TABLE_ROW;
        String[] tabStringItem;

        String level_label = "GROUP BY "+tbl_rowItemLabel[2];
        HashMap<String,String> hashMap = MainActivity.getListeEtudiant_matiere(context, activity, "" + idMatiere, level_label);
        int nbrEleve = Integer.parseInt("" + hashMap.get("nbrData"));

        String[] tblStudent_id = new String[nbrEleve];
        String[] tblStudent_email = new String[nbrEleve];

        for (int i = 0; i < nbrEleve; i++) {
            tabStringItem = new String[tbl_rowItemLabel.length];
            for (int j = 0; j < tbl_rowItemLabel.length; j++) {
                tabStringItem[j] = hashMap.get(tbl_rowItemLabel[j] + "_" + i);
            }

            tblStudent_id[i] = tabStringItem[1];
            tblStudent_email[i] = tabStringItem[2];

            String memberEmail = tabStringItem[2];
            // Column 16 of a student row is shown after the slash in the subtitle, where the
            // teacher rows use column 8.
            String memberEtablissementScol = tabStringItem[16];

            String memberName = memberEmail;
            String memberId = "0";
            String memberSurname = "";
            String refProfil = "";
            int id_logo_default = context.getResources().getIdentifier("profile_icon_90", "drawable", context.getPackageName());
            int imageSrc_item = id_logo_default;

            if (!memberEmail.equals("null") && !memberEmail.equals("") && !memberEmail.equals(" ") && !memberEmail.equals("contact@school-portal.example")) {
                HashMap<String,String> hashMap_membre = LoginActivity.getTelratroMemberOffLine(context, activity, memberEmail);
                int nbrMembre = Integer.parseInt("" + hashMap_membre.get("nbrData"));
                if (nbrMembre > 0) {
                    memberId = "" + hashMap_membre.get(AppConfig.TELRATRO_MEMBER_TABLE_ROW[1] + "_" + 0);
                    memberName = "" + hashMap_membre.get(AppConfig.TELRATRO_MEMBER_TABLE_ROW[4] + "_" + 0);
                    memberSurname = "" + hashMap_membre.get(AppConfig.TELRATRO_MEMBER_TABLE_ROW[5] + "_" + 0);

                    // the profile is only shown to the member himself or to admins
                    if (userId.equalsIgnoreCase(""+memberId) || sessionManager2.IS_TELRATRO_ADMIN[2]) {
                        refProfil = "" + hashMap_membre.get(AppConfig.TELRATRO_MEMBER_TABLE_ROW[3] + "_" + 0);
                    }
                }
            }

            String logoUrl = "https://www.school-portal.example/membres/membre"+memberId+"_262.png";
            String subtitle_1 = memberName + " " +memberSurname;
            String subtitle_3 = memberEmail +" - "+refProfil+" / "+memberEtablissementScol;
            DataModel dataModel = new DataModel(tabStringItem, ""+tabStringItem[1], ""+subtitle_1, ""+memberId, ""+subtitle_3, "", ""+logoUrl, imageSrc_item, ""+itemColorArray[numColor], false, false, false);
            arrayList.add(dataModel);
        }

        // we set subtitle as empty string
        dataModel = new DataModel (new String[] {""}, "Elèves", "", "", "", "", "", ContextCompat.getColor(context, itemColorArray[numColor]), "", false, false, false);
        dummyFragment = new DummyFragment(context, activity, dataModel, arrayList);
        adapter.addFrag(dummyFragment, "Elèves");

        numColor ++;
        if ( numColor >= itemColorArray.length) {
            numColor = 0;
        }


        // get subscription list from the SQLite base
        String[] tbl_rowItemLabel_abonnement = AppConfig.ABONNEMENT_TABLE_ROW;
        String[] tbl_rowItemLabel_type_abonnement = AppConfig.ABONNEMENT_TABLE_ROW_TYPE;
        // Local subscriptions for the collected student ids, sorted on column 14 in descending
        // order.
        String mainOrderItemLabel = tbl_rowItemLabel_abonnement[14];
        String orderByReqFonction_1 = "ORDER BY "+mainOrderItemLabel+" DESC";
        HashMap<String, String> hashMap_identifiant = AbonnementActivity.getAbonnement_array(context, activity, tblStudent_id, "", orderByReqFonction_1, "");


        String dataBaseName = "db_parainpaye.db";
        int dataBaseVersion = 1;
        String tblName = "parainpaye";
        // The subscription search sends one value per student id. The e-mail array is passed along
        // untouched for the parent step.
        getPayeOnLine(context, activity, fragmentManager, hashMap_identifiant, dataBaseVersion, ""+dataBaseName, tbl_rowItemLabel_abonnement, tbl_rowItemLabel_type_abonnement, ""+tblName, tblStudent_id, tblStudent_email);
    }

    /**
     * Downloads the subscription rows that match the student ids into db_parainpaye.db. It differs
     * from the other imports by passing 3 and 11 as the last two importeItem_2 arguments. With no
     * students, no search values are sent. It continues with showPayeOffLine whether the request
     * succeeds or fails.
     */
    private static void getPayeOnLine (final Context context, final Activity activity, final FragmentManager fragmentManager, final HashMap<String, String> hashMap, final int dataBaseVersion, final String dataBaseName, final String[] tbl_rowItemLabel, final String[] tbl_rowItemLabel_type, final String tblName, final String[] tblItem_serach, final String[] tblEmailEtudiant) {
        // Tag used to cancel the request
        String tag_string_req = "req_login";
        final ProgressDialog loading = ProgressDialog.show(context,"Patienter SVP...","Importation ...",false,false);

        Cache cache = AppController.getInstance().getRequestQueue().getCache();
        cache.clear();

        StringRequest stringRequest;
        stringRequest = new StringRequest(Request.Method.POST, AppConfig.URL_ADD_DATA_2, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                loading.dismiss();
                try {
                    JSONObject jsonObject= new JSONObject(response);
                    boolean error = jsonObject.getBoolean("error_get");
                    String errorMsg = jsonObject.getString("error_msg_get");

                    if(!error) {
                        JSONArray jsonArray=jsonObject.getJSONArray("item");
                        for(int i=0; i < jsonArray.length(); i++) {
                            try {
                                JSONObject jsonObject_new = jsonArray.getJSONObject(i);

                                String[] tabStringItem = new String[tbl_rowItemLabel.length];
                                tabStringItem[0] = "0";
                                for (int j = 1; j < tbl_rowItemLabel.length; j++) {
                                    tabStringItem[j] = jsonObject_new.getString("" + tbl_rowItemLabel[j]);
                                }

                                // get params to import data to SQLite database
                                SavItemsController.importeItem_2(context, activity, "" + dataBaseName, dataBaseVersion, tbl_rowItemLabel, tabStringItem, "" + tblName, "ByDualEntry", 0, 0, 1, 2, 3, 11);
                            } catch (JSONException e) {
                                Toast.makeText(context, "Erreur: ", Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                    else{
                        loading.dismiss();
                        Toast.makeText(context, errorMsg, Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    Toast.makeText(context, "Erreur de récupératoon!", Toast.LENGTH_LONG).show();
                }
                showPayeOffLine(context, activity, fragmentManager, tblEmailEtudiant);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                loading.dismiss();
                showPayeOffLine(context, activity, fragmentManager, tblEmailEtudiant);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> param = new HashMap<String, String>();

                param.put("bddType", ""+0);
                param.put("tblName", "" + tblName);
                param.put("idOffLineIndex", ""+0);
                param.put("idOnLineIndex", ""+0);
                param.put("labelIndex", ""+1);
                param.put("idParentIndex", ""+2);
                param.put("singleEntryIndex", "" + 2);
                param.put("dualEntryIndex", "" + 1);
                param.put("reqGroup", "");
                param.put("reqOrder", "ORDER BY " + tbl_rowItemLabel[1] + " DESC");
                param.put("reqLimit", "LIMIT " + 0 + ", " + 50);
                param.put("typeReqGet", "ByArrayEntry");

                for (int j = 1; j < tbl_rowItemLabel.length; j++) {
                    param.put("tbl_rowLabel[" + (j - 1) + "]", ""+tbl_rowItemLabel[j]);
                    param.put("tbl_rowType[" + (j - 1) + "]", ""+tbl_rowItemLabel_type[j]);
                }
                for (int i = 0; i < tblItem_serach.length; i++) {
                    param.put("tbl_rowValue_search[" + i + "]", ""+tblItem_serach[i]);
                }

                return param;
            }
        };

        // Adding request to request queue
        stringRequest.setShouldCache(false);
        AppController.getInstance().addToRequestQueue(stringRequest, tag_string_req);
    }

    /**
     * Builds no page. It reads the local parent links for the student e-mails and starts the
     * parent download with those e-mails as its search values.
     */
    private static void showPayeOffLine(final Context context, final Activity activity, final FragmentManager fragmentManager, final String[] tblEmailEtudiant) {
        String[] tbl_rowItemLabel = AppConfig.PARENT_ELEVE_TABLE_ROW;
        String[] tbl_rowItemLabel_type = AppConfig.PARENT_ELEVE_TABLE_ROW_TYPE;

        HashMap<String,String> hashMap = ParentActivity.getListeParentOffLine_array(context, activity, tblEmailEtudiant);

        String dataBaseName = "db_parent_eleve.db";
        int dataBaseVersion = 1;
        String tblName = "t_parent_eleve";
        getParentOnLine(context, activity, fragmentManager, hashMap, dataBaseVersion, ""+dataBaseName, tbl_rowItemLabel, tbl_rowItemLabel_type, ""+tblName, tblEmailEtudiant);
    }

    /**
     * Downloads the parent links searched by the student e-mails. It sends bddType 1, where the
     * other downloads send 0, and then builds the Parent tab on every handled path.
     */
    private static void getParentOnLine (final Context context, final Activity activity, final FragmentManager fragmentManager, final HashMap<String, String> hashMap, final int dataBaseVersion, final String dataBaseName, final String[] tbl_rowItemLabel, final String[] tbl_rowItemLabel_type, final String tblName, final String[] tblItem_serach) {
        // Tag used to cancel the request
        String tag_string_req = "req_login";
        final ProgressDialog loading = ProgressDialog.show(context,"Patienter SVP...","Importation ...",false,false);

        Cache cache = AppController.getInstance().getRequestQueue().getCache();
        cache.clear();

        StringRequest stringRequest;
        stringRequest = new StringRequest(Request.Method.POST, AppConfig.URL_ADD_DATA_2, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                loading.dismiss();
                try {
                    JSONObject jsonObject= new JSONObject(response);
                    boolean error = jsonObject.getBoolean("error_get");
                    String errorMsg = jsonObject.getString("error_msg_get");

                    if(!error) {
                        JSONArray jsonArray=jsonObject.getJSONArray("item");
                        for(int i=0; i < jsonArray.length(); i++) {
                            try {
                                JSONObject jsonObject_new = jsonArray.getJSONObject(i);

                                String[] tabStringItem = new String[tbl_rowItemLabel.length];
                                tabStringItem[0] = "0";
                                for (int j = 1; j < tbl_rowItemLabel.length; j++) {
                                    tabStringItem[j] = jsonObject_new.getString("" + tbl_rowItemLabel[j]);
                                }

                                // get params to import data to SQLite database
                                SavItemsController.importeItem_2(context, activity, "" + dataBaseName, dataBaseVersion, tbl_rowItemLabel, tabStringItem, "" + tblName, "ByDualEntry", 0, 0, 1, 2, 2, 1);
                            } catch (JSONException e) {
                                Toast.makeText(context, "Erreur: ", Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                    else{
                        loading.dismiss();
                        Toast.makeText(context, errorMsg, Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    Toast.makeText(context, "Erreur de récupératoon!", Toast.LENGTH_LONG).show();
                }
                showParentOffLine(context, activity, fragmentManager, tblItem_serach);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                loading.dismiss();
                showParentOffLine(context, activity, fragmentManager, tblItem_serach);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> param = new HashMap<String, String>();

                param.put("bddType", ""+1);
                param.put("tblName", "" + tblName);
                param.put("idOffLineIndex", ""+0);
                param.put("idOnLineIndex", ""+0);
                param.put("labelIndex", ""+1);
                param.put("idParentIndex", ""+2);
                param.put("singleEntryIndex", "" + 2);
                param.put("dualEntryIndex", "" + 1);
                param.put("reqGroup", "");
                param.put("reqOrder", "ORDER BY " + tbl_rowItemLabel[1] + " DESC");
                param.put("reqLimit", "LIMIT " + 0 + ", " + 50);
                param.put("typeReqGet", "ByArrayEntry");

                for (int j = 1; j < tbl_rowItemLabel.length; j++) {
                    param.put("tbl_rowLabel[" + (j - 1) + "]", ""+tbl_rowItemLabel[j]);
                    param.put("tbl_rowType[" + (j - 1) + "]", ""+tbl_rowItemLabel_type[j]);
                }
                for (int i = 0; i < tblItem_serach.length; i++) {
                    param.put("tbl_rowValue_search[" + i + "]", ""+tblItem_serach[i]);
                }

                return param;
            }
        };

        // Adding request to request queue
        stringRequest.setShouldCache(false);
        AppController.getInstance().addToRequestQueue(stringRequest, tag_string_req);
    }

    /**
     * Last step. It builds the Parent tab, and only then hands the adapter, now holding Leçons,
     * Enseignants, Elèves and Parent, to the pager.
     */
    private static void showParentOffLine(final Context context, final Activity activity, final FragmentManager fragmentManager, final String[] tblEmailEtudiant) {
        arrayList = new ArrayList<DataModel>();

        HashMap<String,String> hashMap = ParentActivity.getListeParentOffLine_array(context, activity, tblEmailEtudiant);
        int nbrParent = Integer.parseInt("" + hashMap.get("nbrData"));
        for (int i = 0; i < nbrParent; i++) {
            String[] tbl_rowItemLabel = AppConfig.PARENT_ELEVE_TABLE_ROW;
            String[] tabStringItem = new String[tbl_rowItemLabel.length];
            for (int j = 0; j < tbl_rowItemLabel.length; j++) {
                tabStringItem[j] = hashMap.get(tbl_rowItemLabel[j] + "_" + i);
            }

            String memberEmail = tabStringItem[2];
            // Name and surname start from columns 5 and 6 of the parent row. They are replaced by
            // the member record's values when one is found.
            String memberName = tabStringItem[5];
            String memberSurname = tabStringItem[6];

            String memberId = "0";
            String refProfil = "";
            int id_logo_default = context.getResources().getIdentifier("profile_icon_90", "drawable", context.getPackageName());
            int imageSrc_item = id_logo_default;

            if (!memberEmail.equals("null") && !memberEmail.equals("") && !memberEmail.equals(" ") && !memberEmail.equals("contact@school-portal.example")) {
                HashMap<String, String> hashMap_membre = LoginActivity.getTelratroMemberOffLine(context, activity, memberEmail);
                int nbrMembre = Integer.parseInt("" + hashMap_membre.get("nbrData"));
                if (nbrMembre > 0) {
                    memberId = "" + hashMap_membre.get(AppConfig.TELRATRO_MEMBER_TABLE_ROW[1] + "_" + 0);
                    memberName = "" + hashMap_membre.get(AppConfig.TELRATRO_MEMBER_TABLE_ROW[4] + "_" + 0);
                    memberSurname = "" + hashMap_membre.get(AppConfig.TELRATRO_MEMBER_TABLE_ROW[5] + "_" + 0);

                    // the profile is only shown to the member himself or to admins
                    if (userId.equalsIgnoreCase("" + memberId) || sessionManager2.IS_TELRATRO_ADMIN[2]) {
                        refProfil = "" + hashMap_membre.get(AppConfig.TELRATRO_MEMBER_TABLE_ROW[3] + "_" + 0);
                    }
                }
            }

            String logoUrl = "https://www.school-portal.example/membres/membre"+memberId+"_262.png";
            // Column 7 is appended in parentheses, wrapped in HTML italic tags, after the name and
            // surname.
            String subtitle_1 = memberName + " " + memberSurname + " (<i>" + tabStringItem[7] + "</i>)";
            String subtitle_3 = memberEmail +" - "+refProfil+" / "+tabStringItem[9];
            DataModel dataModel = new DataModel(tabStringItem, ""+tabStringItem[1], ""+subtitle_1, ""+memberId,""+subtitle_3, "", ""+logoUrl, imageSrc_item, ""+itemColorArray[numColor], false, false, false);
            arrayList.add(dataModel);
        }

        // we set subtitle as empty string
        DataModel dataModel = new DataModel (new String[] {""}, "Parent", "", "", "", "", "", ContextCompat.getColor(context, itemColorArray[numColor]), "", false, false, false);
        // Assigned through the class name because the local variable of the same name hides the
        // static field.
        MatiereActivity.dataModel = dataModel;
        dummyFragment = new DummyFragment(context, activity, dataModel, arrayList);
        adapter.addFrag(dummyFragment, "Parent");

        numColor ++;
        if ( numColor >= itemColorArray.length) {
            numColor = 0;
        }
        // The only call in this class that attaches an adapter. The pager has no pages until the
        // whole chain has reached this point.
        viewPager.setAdapter(adapter);
    }

    // Downloads the course sheets of the subject into the local database, then shows them
    private static void getListFicheCours(final Context context, final Activity activity, final FragmentManager fragmentManager, final HashMap<String, String> hashMap, final int dataBaseVersion, final String dataBaseName, final String[] tbl_rowItemLabel, final String[] tbl_rowItemLabel_type, final String tblName) {
        // Tag used to cancel the request
        String tag_string_req = "req_login";
        // Course sheets come from URL_ADD_DATA with a BySingleEntry search, unlike the
        // ByArrayEntry downloads that follow. They are imported in ByLabel mode.
        final ProgressDialog loading = ProgressDialog.show(context,"Patienter SVP...","Envoie en cours...",false,false);


        Cache cache = AppController.getInstance().getRequestQueue().getCache();
        cache.clear();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, AppConfig.URL_ADD_DATA, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                loading.dismiss();
                try {
                    JSONObject jsonObject= new JSONObject(response);
                    // A missing error_get, error_msg_get or error_msg_add throws into the outer
                    // catch. The tab is still built from the local table afterwards.
                    boolean error = jsonObject.getBoolean("error_get");
                    String errorMsg = jsonObject.getString("error_msg_get");
                    // the response must also carry error_msg_add
                    jsonObject.getString("error_msg_add");

                    if(!error) {
                        JSONArray jsonArray=jsonObject.getJSONArray("item");
                        for(int i=0; i < jsonArray.length(); i++) {
                            try {
                                JSONObject jsonObject_new = jsonArray.getJSONObject(i);

                                String[] tabStringItem = new String[tbl_rowItemLabel.length];
                                // Slot 0, the local id, is set to "0" for each imported sheet. The
                                // remaining slots are read from the JSON by column name.
                                tabStringItem[0] = "0";
                                for(int j = 1; j < tbl_rowItemLabel.length; j++) {
                                    tabStringItem[j] = jsonObject_new.getString(""+tbl_rowItemLabel[j]);
                                }

                                // get params to import data to SQLite database
                                SavItemsController.importeItem_2(context, activity, ""+dataBaseName, dataBaseVersion, tbl_rowItemLabel, tabStringItem, ""+tblName, "ByLabel", 0, 1, 2, 3, 0, 0);
                            } catch (JSONException e) {
                                Toast.makeText(context, "Erreur: ", Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                    else{
                        // A server-side error only shows its message. The local sheets are still
                        // displayed by the call below.
                        Toast.makeText(context, errorMsg, Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    Toast.makeText(context, "Erreur de récupératoon!", Toast.LENGTH_LONG).show();
                }
                showFicheOffLine(context, activity, fragmentManager);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                loading.dismiss();

                showFicheOffLine(context, activity, fragmentManager);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> param = new HashMap<String, String>();

                param.put("bddType", ""+0);
                param.put("tblName", "" + tblName);
                param.put("idOffLineIndex", ""+0);
                param.put("idOnLineIndex", ""+0);
                // The index hints here are 0 apart from the two entry indexes, and order, group
                // and limit are empty, so this request asks for no sorting and no row cap.
                param.put("labelIndex", ""+0);
                param.put("idParentIndex", ""+0);
                param.put("singleEntryIndex", "" + 2);
                param.put("dualEntryIndex", "" + 2);
                param.put("reqGroup", "");
                param.put("reqOrder", "");
                param.put("reqLimit", "");
                param.put("typeReqGet", "BySingleEntry");

                // Builds a single search row, index 0, over columns 1 onward. Column 3 gets the
                // subject id and every other slot its own column name, mirroring
                // getListeFicheCours. Example: j = 3 writes tbl_rowValue_search[0][2] = idMatiere,
                // and j = 1 writes the name of column 1 into tbl_rowValue_search[0][0].
                for (int j = 1; j < tbl_rowItemLabel.length; j++) {
                    param.put("tbl_rowLabel[" + (j - 1) + "]", ""+tbl_rowItemLabel[j]);
                    param.put("tbl_rowType[" + (j - 1) + "]", ""+tbl_rowItemLabel_type[j]);
                    // Runs exactly once; i is the index of the search row.
                    for (int i = 0; i < 1; i++) {
                        if (j == 3) {
                            param.put("tbl_rowValue_search[" + i + "][" + (j - 1) + "]", ""+idMatiere);
                        }
                        else {
                            param.put("tbl_rowValue_search[" + i + "][" + (j - 1) + "]", ""+tbl_rowItemLabel[j]);
                        }
                    }
                }

                return param;
            }
        };

        // Adding request to request queue
        stringRequest.setShouldCache(false);
        AppController.getInstance().addToRequestQueue(stringRequest, tag_string_req);
    }

    /**
     * Back first closes an open drawer; only the next press leaves the screen.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = this.findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Both branches inflate the same menu. A logged-in user also gets the drawer header filled
        // with name, e-mail and a round avatar that opens MonProfilActivity when tapped.
        if (sessionManager2.IS_LOGGEDING) {
            getMenuInflater().inflate(R.menu.menu_main, menu);
        } else {
            getMenuInflater().inflate(R.menu.menu_main, menu);
        }

        if (sessionManager2.IS_LOGGEDING) {
            String userNameSurname = userName + " " + userSurname;
            userNameSurnameView = findViewById(R.id.userNameSurnameView);
            userNameSurnameView.setText(userNameSurname);

            userEmailView = findViewById(R.id.userEmailView);
            userEmailView.setText(userEmail);

            userImgProfilView = findViewById(R.id.imageView);
            // The avatar address is built from the user id and a size suffix. The placeholder icon
            // stays until the image loads, and CircleTransform crops it to a circle.
            String avatarUrl = "https://www.school-portal.example/membres/membre" + userId + "_100.png";
            // loading header background image and using Glide Library
            // to load image from url into imageview
            Glide.with(this).load(avatarUrl)
                    .crossFade()
                    .thumbnail(0.5f)
                    .placeholder(R.drawable.profile_icon_90)
                    .bitmapTransform(new CircleTransform(this))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(userImgProfilView);

            userImgProfilView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context_this, MonProfilActivity.class);
                    startActivity(intent);
                }
            });
        }

        return true;
    }


    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Navigation is handled by AppController, then the drawer closes. Returning false leaves
        // the tapped item unhighlighted in the drawer.
        AppController.NavigationItem(this, this, item);
        drawer.closeDrawers();
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        String key_value = "";
        String table_value = "";
        String mainOrder_value = "";
        String subOrder_value = "";
        String labelQuartier_value = "" + labelQuartier;
        String levelTypeExpression_value = "";
        String levelType_value = "";
        String typeCompte = "";
        String source = "";
        String refNiveau = ""+idNiveau;
        String refProfil = ""+idProfil;
        String itemLabel_prof = "";

        // Forwards every menu item to AppController, mostly with empty strings, plus the level and
        // profile ids, the user's e-mail and the session. The framework's default result is
        // returned.
        AppController.OptionsItem(this, this, item, "" + key_value, "" + table_value, "" + mainOrder_value, labelQuartier_value, "" + subOrder_value, "" + levelType_value, "" + userEmail, "" + levelTypeExpression_value, "" + typeCompte, "", "" + source, "" + refNiveau, "" + refProfil, "" + itemLabel_prof, sessionManager2);

        return super.onOptionsItemSelected(item);
    }

    public boolean isInternetConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        // Returns false when there is no active network or when it is not connected.
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return (networkInfo != null && networkInfo.isConnected());
    }




    /**
     * One pager page: a colored background behind a list of DataModel rows. Clicks act according
     * to the static numTab. On tab 0 they open a sheet or an exercise list, and on tabs 1 to 3 a
     * member profile or a member download. The checkbox opens the edit-or-delete choice only on
     * tab 0.
     */
    public static class DummyFragment extends Fragment implements DessertAdapter_2.ItemListener {

        int color;
        String title;
        List<DataModel> listItem;
        Context context;
        Activity activity;

        /**
         * Leaves listItem null and color 0. Only the four-argument constructor gives the page its
         * rows.
         */
        public DummyFragment() {
        }

        /**
         * Keeps a reference to the caller's list rather than copying it. Each tab step creates a
         * new list, so pages do not share rows.
         */
        public DummyFragment(Context context, Activity activity, DataModel dataModel, List<DataModel> listItem) {
            this.color = dataModel.IMAGE_SRC_ITEM;
            this.title = dataModel.LABEL_ITEM_LEVL_1;

            this.listItem = listItem;
            this.context = context;
            this.activity = activity;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.dummy_fragment, container, false);
            FrameLayout frameLayout = view.findViewById(R.id.dummyfrag_bg);
            // The header model's color becomes the page background.
            frameLayout.setBackgroundColor(this.color);

            RecyclerView mRecyclerView = view.findViewById(R.id.dummyfrag_scrollableview);
            // requireNonNull throws if the fragment is not attached to an activity when its view
            // is created.
            mRecyclerView.setLayoutManager(new LinearLayoutManager(Objects.requireNonNull(getActivity()).getBaseContext()));

            // fix recyclerview width
            mRecyclerView.setHasFixedSize(true);

            // create the adapter for the items and add it to the recycler view
            DessertAdapter_2.ItemListener itemListener = this;
            DessertAdapter_2 mDessertAdapter = new DessertAdapter_2(Objects.requireNonNull(getContext()), this.listItem, itemListener);

            mRecyclerView.setAdapter(mDessertAdapter);

            return view;
        }

        @Override
        public void onItemClick(View v, DataModel item, int pos, Context context) {
            // Only tab 0 holds sheets and the two fixed rows; tabs 1 to 3 hold members.
            if (numTab == 0) {
                final String itemLabel_levl_3 = item.ID_ITEM_LEVL_3;

                // "Annale" and "Exercices" open ExosEnonceActivity with the subject and the
                // matching exercise type. Any other tag, such as a sheet's "Fiche", opens
                // WebDataView.
                switch (itemLabel_levl_3) {
                    case "Annale":
                        Intent intent = new Intent(context, ExosEnonceActivity.class);

                        intent.putExtra("idMatiere", idMatiere);
                        intent.putExtra("labelMatiere", labelMatiere);
                        intent.putExtra("anneeUniv", anneeUniv);

                        intent.putExtra("typeExos", Constantes.typeEnonceeExos_Annale);
                        intent.putExtra("sourceExos", Constantes.sourceEnonceeExos_nosCours);

                        startActivity(intent);
                        break;
                    case "Exercices":
                        Intent intent_1 = new Intent(context, ExosEnonceActivity.class);

                        intent_1.putExtra("idMatiere", idMatiere);
                        intent_1.putExtra("labelMatiere", labelMatiere);
                        intent_1.putExtra("anneeUniv", anneeUniv);

                        intent_1.putExtra("typeExos", Constantes.typeEnonceeExos_Exercice);
                        intent_1.putExtra("sourceExos", Constantes.sourceEnonceeExos_nosCours);

                        startActivity(intent_1);
                        break;
                    default:
                        // Each column of the sheet row is passed as an extra named after its
                        // FICHE_TABLE_ROW column. Named extras follow for the title (slot 2), the
                        // server id (slot 1) and the content (slot 4), plus the subject, level and
                        // profile.
                        String[] ficheRow = AppConfig.FICHE_TABLE_ROW;
                        intent = new Intent(context, WebDataView.class);
                        for (int i = 0; i < item.TBL_STRING.length; i++) {
                            intent.putExtra("" + ficheRow[i], "" + item.TBL_STRING[i]);
                        }
                        intent.putExtra("labelItem", item.TBL_STRING[2]);
                        intent.putExtra("idItem", item.TBL_STRING[1]);
                        intent.putExtra("labelParentItemLevel1", labelMatiere);
                        intent.putExtra("idParentItemLevel1", idMatiere);
                        intent.putExtra("idMatiere", idMatiere);
                        intent.putExtra("idParentItemLevel2", idNiveau);
                        intent.putExtra("contenuItem", item.TBL_STRING[4]);

                        intent.putExtra("labelNiveau", labelNiveau);
                        intent.putExtra("idProfil", idProfil);
                        intent.putExtra("labelProfil", labelProfil);

                        // The video page address is built from the sheet's server id and the
                        // nosCours source constant.
                        String telratroCoursVideoPageSource = "https://www.school-portal.example/coursVideo/chapitre/index.php?idChapitre=" + item.TBL_STRING[1] + "&source=" + Constantes.sourceEnonceeExos_nosCours;
                        intent.putExtra("videoSrc", telratroCoursVideoPageSource);
                        startActivity(intent);
                }
            } else if (numTab == 1 || numTab == 2 || numTab == 3) {
                // An ID_ITEM_LEVL_2 of "0" means no local member record was found, so the record
                // is downloaded with the row's slot 2, the e-mail column, as the search value. Any
                // other value opens that member's profile.
                if (item.ID_ITEM_LEVL_2.equalsIgnoreCase("0")) {
                    String[] tbl_rowItemLabel = AppConfig.TELRATRO_MEMBER_TABLE_ROW;
                    String[] tbl_rowItemLabel_type = AppConfig.TELRATRO_MEMBER_TABLE_ROW_TYPE;

                    String[] tblItem_serach = new String[] {item.TBL_STRING[2]};

                    String dataBaseName = "db_mazoughou_qcm_membre.db";
                    int dataBaseVersion = 1;
                    String tblName = "mazoughou_qcm_membre";
                    MainActivity.DummyFragment.getDataOnLine(context, getActivity(), dataBaseVersion, ""+dataBaseName, tbl_rowItemLabel, tbl_rowItemLabel_type, ""+tblName, tblItem_serach);
                }
                else {
                    Intent intent = new Intent(context, MonProfilActivity.class);
                    intent.putExtra("idUserExosPlay", "" + item.ID_ITEM_LEVL_2);
                    startActivity(intent);
                }
            }
        }

        @Override
        public void onCheckBoxClick(View v, DataModel item, int pos, Context context) {
            // Only sheet rows on tab 0 get the edit-or-delete choice; checkbox taps on other tabs
            // do nothing.
            if (numTab == 0) {
                String[] tab_label = AppConfig.FICHE_TABLE_ROW;
                showActionToDoDialog_2(context,  "db_fiche_cours.db", 1, item, getResources(), tab_label, "t_chapitre");
            }
        }

        /**
         * A four-button choice dialog cut down to MODIFIER and SUPPRIMER. Each button reopens
         * showAddLabelDialog_1 with the sheet's row in update or delete mode, then closes this
         * dialog.
         */
        private void showActionToDoDialog_2(final Context context, final String dataBaseName, final int dataBaseVersion, final DataModel item, final Resources resources, final String[] tbl_rowItemLabel, final String itemTblname) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            final View dialogAddTemoignage = inflater.inflate(R.layout.dialog_choice_4_button, null);

            final AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
            alertBuilder.setView(dialogAddTemoignage);

            TextView titleTextView = dialogAddTemoignage.findViewById(R.id.titleTextView);
            String titreClivier = item.TBL_STRING[2];
            // Html.fromHtml with a flags argument exists from API 24; older devices use the
            // one-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                titleTextView.setText(Html.fromHtml(titreClivier, Html.FROM_HTML_MODE_LEGACY));
            }
            else {
                titleTextView.setText(Html.fromHtml(titreClivier));
            }

            // Non-cancelable, so only ANNULER or one of the choices closes it.
            alertBuilder.setCancelable(false).setNegativeButton("ANNULER", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });

            final AlertDialog alertDialogAddMedia = alertBuilder.create();
            alertDialogAddMedia.show();

            // Buttons 1 and 4 are hidden, leaving the two sheet actions and ANNULER.
            Button choix1Button = dialogAddTemoignage.findViewById(R.id.choix1Button);
            choix1Button.setVisibility(View.GONE);

            Button choix2Button = dialogAddTemoignage.findViewById(R.id.choix2Button);
            choix2Button.setText("MODIFIER");
            choix2Button.setTextColor(resources.getColor(R.color.accent_yellow));
            choix2Button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showAddLabelDialog_1(context, getActivity(), dataBaseName, dataBaseVersion, itemTblname, tbl_rowItemLabel, item.TBL_STRING, "update");
                    alertDialogAddMedia.dismiss();
                }
            });

            Button choix3Button = dialogAddTemoignage.findViewById(R.id.choix3Button);
            choix3Button.setText("SUPPRIMER");
            choix3Button.setTextColor(resources.getColor(R.color.accent_red));
            choix3Button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showAddLabelDialog_1(getContext(), getActivity(), dataBaseName, dataBaseVersion, itemTblname, tbl_rowItemLabel, item.TBL_STRING, "delete");
                    alertDialogAddMedia.dismiss();
                }
            });

            Button choix4Button = dialogAddTemoignage.findViewById(R.id.choix4Button);
            choix4Button.setVisibility(View.GONE);
        }

    }

    /**
     * Keeps pages and titles in two parallel lists filled by addFrag, so index i of each list
     * describes the same tab. Pages are added before the adapter is set on the pager.
     */
    private static class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the stored instance instead of creating one. FragmentPagerAdapter asks for
            // it only when the manager does not already hold that page.
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        /**
         * Appends to both lists together, keeping them aligned for getPageTitle.
         */
        public void addFrag(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }
}
