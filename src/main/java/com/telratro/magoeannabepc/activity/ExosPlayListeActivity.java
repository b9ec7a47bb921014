/*
 * Lists the saved exercise attempts ("plays") of one user, each with its score, drawn from local
 * SQLite tables through DataBaseManager and shown in a RecyclerView. onCreate takes the subject
 * and user from the intent and resolves the subject, level and profile labels. It then checks the
 * session and, when a network is up, posts the local plays to the server, imports the returned
 * plays and their statements, and re-links local scores to the online play ids. The list is built
 * from the local tables afterwards, or straight away when offline. Tapping an item opens
 * ExosQuestionActivity with that item's statement columns and play ids.
 */
package com.telratro.magoeannabepc.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.telratro.magoeannabepc.R;
import com.telratro.magoeannabepc.adapter.DessertAdapter_2;
import com.telratro.magoeannabepc.auther.AppConfig;
import com.telratro.magoeannabepc.auther.AppController;
import com.telratro.magoeannabepc.auther.Constantes;
import com.telratro.magoeannabepc.auther.SavItemsController;
import com.telratro.magoeannabepc.auther.Utils;
import com.telratro.magoeannabepc.databasehelper.SQLiteHandler;
import com.telratro.magoeannabepc.databasemanager.DataBaseManager;
import com.telratro.magoeannabepc.databasemanager.SessionManager2;
import com.telratro.magoeannabepc.fragment.ProgressDialogFragment;
import com.telratro.magoeannabepc.model.DataModel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The adapter reports taps back through the ItemListener methods at the end of the class, which
 * receive the DataModel built in showListExosPlayOffLine.
 */
public class ExosPlayListeActivity extends AppCompatActivity implements DessertAdapter_2.ItemListener
{
    private AsyncTask mMyTask;
    private ImageDownloaderListener mDownloaderListener;
    /**
     * Replaced by a new list on each call to showListExosPlayOffLine and handed to a new
     * DessertAdapter_2, so a refresh never adds to an old list.
     */
    ArrayList<DataModel> arrayList;
    private RecyclerView recyclerView;
    /**
     * These fields are static, so a value from an earlier launch stays in place when the new
     * intent lacks the key (except idUserExosPlay, reset to "0" in onCreate). "0" for idMatiere means "all subjects".
     */
    private static String idNiveau = "0";
    private static String labelNiveau = "";
    private static String idProfil = "0";
    private static String labelProfil = "";
    private static String idMatiere = "0";
    private static String labelMatiere = "";
    /**
     * Whose plays are listed and sent to the server; onCreate sets it from the intent and falls
     * back to the logged-in user's id when it is still "0".
     */
    private static String idUserExosPlay = "0";
    Context this_context;
    Activity this_activity;
    TextView userNameSurnameView,userEmailView, noExosView;
    ImageView userImgProfilView;
    /**
     * Filled from the local user row in onCreate and sent as the userId POST parameter; being
     * static, it keeps its last value across instances.
     */
    static String userId = "";
    String userName = "", userSurname="", userEmail="";
    private SQLiteHandler db;
    private SessionManager2 sessionManager2;
    /**
     * Online play ids from the server reply, stored by their position in the reply's item array,
     * so slot q pairs with item q; it has 2000 slots.
     */
    String[] tbl_idExosPlayOnLine = new String[2000];

    FrameLayout frameLayout;
    FloatingActionButton fab;
    Toolbar mToolbar1, mToolbar2;
    private ProgressDialog pDialog;

    private static String src_img="", src_img_clean="";
    private static String src_imgAbsolute="";
    boolean estProf = false;

    /**
     * Order matters: intent extras first, then label lookups, then the login check, then the list;
     * the list queries read the static ids set by the earlier steps.
     */
    @Override protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exos_list);

        mToolbar1 = (Toolbar) findViewById(R.id.nested_toolbar_1);
        mToolbar2 = (Toolbar) findViewById(R.id.nested_toolbar_2);
        frameLayout = (FrameLayout) findViewById(R.id.nested_parentframe);
        // Makes the first toolbar the action bar, so onCreateOptionsMenu inflates its menu there.
        setSupportActionBar(mToolbar1);

        recyclerView = (RecyclerView) findViewById(R.id.listExosRecyclerView);
        noExosView = (TextView) findViewById(R.id.noExosView);

        this_context = ExosPlayListeActivity.this;
        this_activity = this;

        mToolbar1.setNavigationIcon(R.drawable.annabepc_logo);
        mToolbar1.setTitleTextColor(getResources().getColor(R.color.white));
        mToolbar1.setNavigationOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {

            }
        });

        mToolbar2.setTitleTextColor(getResources().getColor(android.R.color.tertiary_text_light));

        //get from last activity
        idUserExosPlay = "0";
        // A key missing from the extras leaves the static field as it was, so a relaunch without
        // idMatiere reuses the previous subject.
        Bundle extras = getIntent().getExtras();
        if (extras != null)
        {
            if (extras.containsKey("idMatiere"))
                idMatiere = extras.getString("idMatiere","");
            if (extras.containsKey("labelMatiere"))
                labelMatiere = extras.getString("labelMatiere","");

            // Lowercased so the "0" test that follows and the value sent to the server keep a
            // single form.
            if (extras.containsKey("idUserExosPlay"))
                idUserExosPlay = extras.getString("idUserExosPlay","").toLowerCase();
        }

        // Walks up the hierarchy: the subject row gives its level id, the level row gives its
        // profile id, and the profile row gives its label. Each step runs only when the one before
        // found a row (nbrData > 0), so a missing level leaves idProfil and labelProfil as they
        // were.
        if (!idMatiere.equalsIgnoreCase("0"))
        {
            HashMap<String, String> markFromDB = MatiereActivity.getListeMatiere(this_context,this_activity,idMatiere);
            if (Integer.parseInt(""+markFromDB.get("nbrData")) > 0)
            {
                // Lookup maps key each value as "<column>_<row>", so "_0" reads the first matching
                // row; column 2 holds the label and column 3 the parent id.
                labelMatiere = markFromDB.get(AppConfig.MATIERE_TABLE_ROW[2] + "_0");
                idNiveau = markFromDB.get(AppConfig.MATIERE_TABLE_ROW[3] + "_0");

                HashMap<String, String> markFromDB2 = MainActivity.getListeNiveau(this_context,this_activity,idNiveau);
                if (Integer.parseInt(""+markFromDB2.get("nbrData")) > 0)
                {
                    labelNiveau = markFromDB2.get(AppConfig.NIVEAU_TABLE_ROW[2] + "_0");
                    idProfil = markFromDB2.get(AppConfig.NIVEAU_TABLE_ROW[3] + "_0");

                    HashMap<String, String> markFromDB3 = MainActivity.getListeProfil_single(this_context,this_activity,idProfil);
                    if (Integer.parseInt(""+markFromDB3.get("nbrData")) > 0)
                    {
                        labelProfil = markFromDB3.get(AppConfig.PROFIL_TABLE_ROW[2] + "_0");
                    }
                }

            }
        }

        // Both are built on the application context, so they do not hold this activity.
        db = new SQLiteHandler(getApplicationContext());
        sessionManager2 = new SessionManager2(getApplicationContext());
        // checkLoggedIn fills IS_LOGGEDING, which the next test reads; the order of the two steps
        // must stay.
        sessionManager2.checkLoggedIn();

        // Without a session the user is sent to LoginActivity and nothing below runs, so fab stays
        // null and no list is built.
        if (!sessionManager2.IS_LOGGEDING) {
            Intent intent2 = new Intent(ExosPlayListeActivity.this, LoginActivity.class);
            AppController.logoutUser(this_context, intent2, this_activity, sessionManager2);
        }else
        {
            // ""+ turns a missing map value into the text "null" rather than a Java null, so later
            // string tests never meet a null reference.
            HashMap<String, String> user = db.getUserDetails();
            userName = ""+user.get("Nom");
            userSurname = ""+user.get("Prenom");
            userEmail = ""+user.get("E_Mail");
            userId = ""+user.get("id");

            // No user given in the intent means the logged-in user's own plays are listed.
            if (idUserExosPlay.equals("0"))
                idUserExosPlay = userId;

            // Stores the rights context of the current profile, level and subject for this user;
            // checkDroit then reloads it.
            sessionManager2.setDroit(userEmail,userId,"",""+idProfil,""+idNiveau,""+idMatiere,"","");
            sessionManager2.checkDroit();

            // For a real subject id, the latest teacher row of that subject is read, and estProf
            // becomes true when its email (column 2) equals the user's email.
            if (!(idMatiere.equals("0") || idMatiere.equals("") || idMatiere.equals("null")))
            {
                HashMap<String, String> enseignantHashMap2 = EnseignantActivity.getListeEnseignant_last(this_context,this_activity,""+idMatiere);
                if (Integer.parseInt(""+enseignantHashMap2.get("nbrData")) > 0)
                {
                    String enseignantEmail = "" + enseignantHashMap2.get(AppConfig.ENSEIGNANT_TABLE_ROW[2] + "_0");
                    if (enseignantEmail.equals(userEmail))
                        estProf = true;
                }
            }

            String userNameSurname = userSurname+" "+userName;
            mToolbar2.setTitle(userNameSurname);

            // Hidden at first; showListExosPlayOffLine shows it only when the list ends up empty,
            // and its tap opens the message dialog only when online.
            fab = (FloatingActionButton) findViewById(R.id.fab);
            fab.hide();
            fab.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    if (isInternetConnected())
                    {
                        showAddQuizDialog();
                    }else
                    {
                        Toast.makeText(getApplicationContext(), "Pas d'accès à internet. Veuillez vous connecter!", Toast.LENGTH_LONG).show();
                    }
                }
            });

            // The table name and the play column list go to GetListExosPlayOnLine, which uses the
            // columns both as POST parameter names and as the JSON keys of the reply.
            String tableName = "t_exercice_play";
            String[] tbl_match = AppConfig.EXOS_PLAY_TABLE_ROW;
            // When online, the local plays are read first and sent, and the list is drawn from the
            // response callback after the import; when offline the list is drawn at once from the
            // local tables.
            if(isInternetConnected())
            {
                // idMatiere "0" selects every play of the user; any other value limits the plays
                // to statements of that subject from the nosCours source.
                HashMap<String, String> markFromDB = idMatiere.equalsIgnoreCase("0") ? getListeExosPlay(this_context,this_activity,""+idUserExosPlay) :
                        getListeExosPlay_matiere_(this_context,this_activity,""+idUserExosPlay,""+idMatiere,""+Constantes.sourceEnonceeExos_nosCours);
                GetListExosPlayOnLine(this_context,this_activity,markFromDB,tbl_match,""+tableName);
            }
            else
            {
                showListExosPlayOffLine(this_context,this_activity);
            }
        }

    }

    // Each query array holds the column names; the column to match holds the searched value instead.
    public static HashMap<String, String> getListeExosPlay(Context context, Activity activity, String valueUser_perso)
    {
        String[] tbl_search = {"idLocal", "id", "note", "idEnoncee", "typeEnoncee", valueUser_perso, "dateSav"},
                tbl_match = AppConfig.EXOS_PLAY_TABLE_ROW;

        String tableName = "t_exercice_play";
        String DB_NAME = "db_exercice_play.db";
        int DATABASE_VERSION = 1;
        // Newest plays first and no row limit, unlike the subject and level variants, which stop
        // at 50.
        String ORDER_BY_DATE_DESC = "ORDER BY dateSav DESC",
                LIMIT = "";

        DataBaseManager dataBaseManager = Utils.getDataBaseManager(context, activity,DB_NAME,DATABASE_VERSION,tableName,tbl_match);
        // 5 is the position of valueUser_perso in tbl_search, meaning the column being matched.
        HashMap<String, String> markFromDB = dataBaseManager.getEntry("BySingleEntry",tbl_match,tbl_search,tableName,0,0,0,0,5,0,
                "",ORDER_BY_DATE_DESC,LIMIT);

        return markFromDB;
    }

    /**
     * Limited to plays whose statement belongs to idMatiere and to the given source. tbl_search holds
     * statement ids rather than column names.
     */
    public static HashMap<String, String> getListeExosPlay_matiere_(Context context, Activity activity, String valueUser_perso, String idMatiere, String source)
    {
        // Starting with nbrData "0" means a subject with no local statements yields an empty
        // result without opening the play database.
        HashMap<String, String> markFromDB = new HashMap<>();
        markFromDB.put("nbrData",""+0);
        HashMap<String, String> hashMap2 = ExosEnonceActivity.getEnonceOffLine_2(context, activity, ""+idMatiere, ""+source);
        // Column 1 of each statement row is the statement id; those ids become the set of values
        // the plays' statement column may take.
        int n_item = Integer.parseInt(""+hashMap2.get("nbrData"));
        if (n_item > 0)
        {
            String[] tbl_search = new String[n_item];
            for (int i=0; i<n_item; i++)
            {
                tbl_search[i] = hashMap2.get(AppConfig.EXOS_ENONCEE_TABLE_ROW[1]+"_"+i);
            }

            // A user value that is not a number leaves 0 here instead of throwing; the user value
            // is passed as an int beside the column positions 5 (user) and 3 (statement).
            int val_user_perso = 0;
            try{
                val_user_perso = Integer.parseInt(""+valueUser_perso);
            }catch (Exception e){}

            String tableName = "t_exercice_play";
            String[] tbl_match = AppConfig.EXOS_PLAY_TABLE_ROW;
            String DB_NAME = "db_exercice_play.db";
            int DATABASE_VERSION = 1;
            // Newest first, at most 50 rows.
            String ORDER_BY_DATE_DESC = "ORDER BY dateSav DESC",
                    LIMIT = "LIMIT 0, 50";

            DataBaseManager dataBaseManager = Utils.getDataBaseManager(context, activity,DB_NAME,DATABASE_VERSION,tableName,tbl_match);
            markFromDB = dataBaseManager.getEntry("ByArrayEntryAndSingleEntry",tbl_match,tbl_search,tableName,0,0,val_user_perso,5,3,0,
                    "",ORDER_BY_DATE_DESC,LIMIT);
        }

        return markFromDB;
    }


    /**
     * Same selection as getListeExosPlay_matiere_, with the user value passed last (a number).
     */
    public static HashMap<String, String> getListeExosPlay_matiere(Context context, Activity activity, String idMatiere,
                                                                   String source, String valueUser_perso)
    {
        // Same query as getListeExosPlay_matiere_ with the parameters in a different order; there
        // is no try around the user-number parse here.
        HashMap<String, String> markFromDB = new HashMap<>();
        markFromDB.put("nbrData",""+0);
        HashMap<String, String> hashMap2 = ExosEnonceActivity.getEnonceOffLine_2(context, activity, ""+idMatiere, ""+source);
        int n_item = Integer.parseInt(""+hashMap2.get("nbrData"));
        if (n_item > 0)
        {
            String[] tbl_search = new String[n_item];
            for (int i=0; i<n_item; i++)
            {
                tbl_search[i] = hashMap2.get(AppConfig.EXOS_ENONCEE_TABLE_ROW[1]+"_"+i);
            }

            String tableName = "t_exercice_play";
            String[] tbl_match = AppConfig.EXOS_PLAY_TABLE_ROW;
            String DB_NAME = "db_exercice_play.db";
            int DATABASE_VERSION = 1;
            String ORDER_BY_DATE_DESC = "ORDER BY dateSav DESC",
                    LIMIT = "LIMIT 0, 50";

            DataBaseManager dataBaseManager = Utils.getDataBaseManager(context, activity,DB_NAME,DATABASE_VERSION,tableName,tbl_match);
            // A non-numeric valueUser_perso throws NumberFormatException here, where the other
            // variant falls back to 0.
            markFromDB = dataBaseManager.getEntry("ByArrayEntryAndSingleEntry",tbl_match,tbl_search,tableName,0,0,Integer.parseInt(""+valueUser_perso),5,3,0,
                    "",ORDER_BY_DATE_DESC,LIMIT);
        }

        return markFromDB;
    }

    /**
     * Two steps down the hierarchy: the level's subjects, then those subjects' statements from the
     * nosCours source, then the user's plays of those statements. An empty result at either step
     * returns nbrData "0".
     */
    public static HashMap<String, String> getListeExosPlay_niveau(Context context, Activity activity, String valueUser_perso, String idNiveau)
    {
        HashMap<String, String> markFromDB = new HashMap<>();
        markFromDB.put("nbrData",""+0);
        // Column 1 of each subject row is the subject id.
        HashMap<String, String> hashMap2 = MainActivity.getMatiereOffLine_niveau(context, activity, ""+idNiveau);
        int n_item = Integer.parseInt(""+hashMap2.get("nbrData"));
        if (n_item > 0)
        {
            String[] tbl_search = new String[n_item];
            for (int i=0; i<n_item; i++)
            {
                tbl_search[i] = hashMap2.get(AppConfig.MATIERE_TABLE_ROW[1]+"_"+i);
            }

            // One query over the whole subject id array, instead of one query per subject.
            HashMap<String, String> markFromDB2 = ExosEnonceActivity.getEnonceOffLine_array_1(context, activity, tbl_search, ""+Constantes.sourceEnonceeExos_nosCours);
            int n_item2 = Integer.parseInt(""+markFromDB2.get("nbrData"));
            // No statement for any of these subjects leaves the "0" result built at the top.
            if (n_item2 > 0)
            {
                String[] tbl_search_2 = new String[n_item2];
                for (int i=0; i<n_item2; i++)
                {
                    tbl_search_2[i] = markFromDB2.get(AppConfig.EXOS_ENONCEE_TABLE_ROW[1]+"_"+i);
                }

                int val_user_perso = 0;
                try{
                    val_user_perso = Integer.parseInt(""+valueUser_perso);
                }catch (Exception e){}

                String tableName = "t_exercice_play";
                String[] tbl_match = AppConfig.EXOS_PLAY_TABLE_ROW;
                String DB_NAME = "db_exercice_play.db";
                int DATABASE_VERSION = 1;
                String ORDER_BY_DATE_DESC = "ORDER BY dateSav DESC",
                        LIMIT = "LIMIT 0, 50";

                DataBaseManager dataBaseManager = Utils.getDataBaseManager(context, activity,DB_NAME,DATABASE_VERSION,tableName,tbl_match);
                // Same selection and limit as the subject variant, only with the wider statement
                // set.
                markFromDB = dataBaseManager.getEntry("ByArrayEntryAndSingleEntry",tbl_match,tbl_search_2,tableName,0,0,val_user_perso,5,3,0,
                        "",ORDER_BY_DATE_DESC,LIMIT);
            }
        }

        return markFromDB;
    }

    /**
     * Matches on two columns at once, statement id at position 3 and user at position 5, giving
     * every attempt of one user at one statement in table order.
     */
    public static HashMap<String, String> getListeExosPlay_2(Context context, Activity activity, String idExosCours, String userId)
    {
        String[] tbl_search = {"idLocal", "id", "note", idExosCours, "typeEnoncee", userId, "dateSav"},
                tbl_match = AppConfig.EXOS_PLAY_TABLE_ROW;

        String tableName = "t_exercice_play";
        String DB_NAME = "db_exercice_play.db";
        int DATABASE_VERSION = 1;
        String ORDER_BY_2 = "",
                LIMIT = "";

        DataBaseManager dataBaseManager = Utils.getDataBaseManager(context, activity,DB_NAME,DATABASE_VERSION,tableName,tbl_match);
        HashMap<String, String> markFromDB = dataBaseManager.getEntry("ByDualEntry",tbl_match,tbl_search,tableName,0,0,0,0,3,5,
                "",ORDER_BY_2,LIMIT);

        return markFromDB;
    }

    /**
     * Same two-column match, sorted on the date column (6) ascending and cut to one row, so the
     * result is the user's earliest attempt at the statement.
     */
    public static HashMap<String, String> getExosPlay_firts(Context context, Activity activity, String idExosCours, String userId)
    {
        String[] tbl_search = {"idLocal", "id", "note", idExosCours, "typeEnoncee", userId, "dateSav"},
                tbl_match = AppConfig.EXOS_PLAY_TABLE_ROW;

        String tableName = "t_exercice_play";
        String DB_NAME = "db_exercice_play.db";
        int DATABASE_VERSION = 1;
        // For example, attempts saved on three dates come back as only the oldest.
        String ORDER_BY_2 = "ORDER BY "+AppConfig.EXOS_PLAY_TABLE_ROW[6]+" ASC",
                LIMIT = "LIMIT 0, 1";

        DataBaseManager dataBaseManager = Utils.getDataBaseManager(context, activity,DB_NAME,DATABASE_VERSION,tableName,tbl_match);
        HashMap<String, String> markFromDB = dataBaseManager.getEntry("ByDualEntry",tbl_match,tbl_search,tableName,0,0,0,0,3,5,
                "",ORDER_BY_2,LIMIT);

        return markFromDB;
    }

    /**
     * Matches the online id (column 1); the server import uses it to find the local row that
     * received an online play.
     */
    public static HashMap<String, String> getListeExosPlay_id(Context context, Activity activity, String idLocal)
    {
        String[] tbl_search = {"idLocal", idLocal, "note", "idEnoncee", "typeEnoncee", "idOperateur", "dateSav"},
                tbl_match = AppConfig.EXOS_PLAY_TABLE_ROW;

        String tableName = "t_exercice_play";
        String DB_NAME = "db_exercice_play.db";
        int DATABASE_VERSION = 1;
        String ORDER_BY_2 = "",
                LIMIT = "";

        DataBaseManager dataBaseManager = Utils.getDataBaseManager(context, activity,DB_NAME,DATABASE_VERSION,tableName,tbl_match);
        HashMap<String, String> markFromDB = dataBaseManager.getEntry("BySingleEntry",tbl_match,tbl_search,tableName,0,0,0,0,1,0,
                "",ORDER_BY_2,LIMIT);

        return markFromDB;
    }

    /**
     * Requires both the local id (position 0) and the online id (position 1) to match.
     */
    public static HashMap<String, String> getListeExosPlay_id_2(Context context, Activity activity, String idLocal, String idOnLine)
    {
        String[] tbl_search = {idLocal, idOnLine, "note", "idEnoncee", "typeEnoncee", "idOperateur", "dateSav"},
                tbl_match = AppConfig.EXOS_PLAY_TABLE_ROW;

        String tableName = "t_exercice_play";
        String DB_NAME = "db_exercice_play.db";
        int DATABASE_VERSION = 1;
        String ORDER_BY_2 = "",
                LIMIT = "";

        DataBaseManager dataBaseManager = Utils.getDataBaseManager(context, activity,DB_NAME,DATABASE_VERSION,tableName,tbl_match);
        HashMap<String, String> markFromDB = dataBaseManager.getEntry("ByDualEntry",tbl_match,tbl_search,tableName,0,0,0,0,0,1,
                "",ORDER_BY_2,LIMIT);

        return markFromDB;
    }

    /**
     * Matches only the local id in column 0.
     */
    public static HashMap<String, String> getListeExosPlay_localid(Context context, Activity activity, String idLocal)
    {
        String[] tbl_search = {idLocal, "id", "note", "idEnoncee", "typeEnoncee", "idOperateur", "dateSav"},
                tbl_match = AppConfig.EXOS_PLAY_TABLE_ROW;

        String tableName = "t_exercice_play";
        String DB_NAME = "db_exercice_play.db";
        int DATABASE_VERSION = 1;
        String ORDER_BY_2 = "",
                LIMIT = "";

        DataBaseManager dataBaseManager = Utils.getDataBaseManager(context, activity,DB_NAME,DATABASE_VERSION,tableName,tbl_match);
        HashMap<String, String> markFromDB = dataBaseManager.getEntry("BySingleEntry",tbl_match,tbl_search,tableName,0,0,0,0,0,0,
                "",ORDER_BY_2,LIMIT);

        return markFromDB;
    }

    /**
     * Every play of one statement, whatever the user.
     */
    public static HashMap<String, String> getListeExosPlay_enonce(Context context, Activity activity, String enonce)
    {
        String[] tbl_search = {"idLocal", "id", "note", enonce, "typeEnoncee", "idOperateur", "dateSav"},
                tbl_match = AppConfig.EXOS_PLAY_TABLE_ROW;

        String tableName = "t_exercice_play";
        String DB_NAME = "db_exercice_play.db";
        int DATABASE_VERSION = 1;
        String ORDER_BY_2 = "",
                LIMIT = "";

        DataBaseManager dataBaseManager = Utils.getDataBaseManager(context, activity,DB_NAME,DATABASE_VERSION,tableName,tbl_match);
        HashMap<String, String> markFromDB = dataBaseManager.getEntry("BySingleEntry",tbl_match,tbl_search,tableName,0,0,0,0,3,0,
                "",ORDER_BY_2,LIMIT);

        return markFromDB;
    }

    /**
     * The "all" mode applies no column match; sorted on local id descending and limited to one
     * row, it returns the play with the highest local id.
     */
    public static HashMap<String, String> getListeExosPlay_all(Context context, Activity activity)
    {
        String[] tbl_search = {"idLocal", "id", "note", "idEnoncee", "typeEnoncee", "idOperateur", "dateSav"},
                tbl_match = AppConfig.EXOS_PLAY_TABLE_ROW;

        String tableName = "t_exercice_play";
        String DB_NAME = "db_exercice_play.db";
        int DATABASE_VERSION = 1;
        // Column 0 is the local id, so the highest value sorts first.
        String ORDER_BY_2 = "ORDER BY "+AppConfig.EXOS_PLAY_TABLE_ROW[0]+" DESC",
                LIMIT = "LIMIT 0, 1";

        DataBaseManager dataBaseManager = Utils.getDataBaseManager(context, activity,DB_NAME,DATABASE_VERSION,tableName,tbl_match);
        HashMap<String, String> markFromDB = dataBaseManager.getEntry("all",tbl_match,tbl_search,tableName,0,0,0,0,3,0,
                "",ORDER_BY_2,LIMIT);

        return markFromDB;
    }

    /**
     * tbl_search comes from the caller. An empty array returns nbrData "0" without querying.
     */
    public static HashMap<String, String> getListeExosPlay_array_niveau(Context context, Activity activity, String[] tbl_search)
    {
        String[] tbl_matchQrd = AppConfig.EXOS_PLAY_TABLE_ROW;

        String tableName = "t_exercice_play";
        String DB_NAME = "db_exercice_play.db";
        int DATABASE_VERSION = 1;

        // Newest date first, and on equal dates the higher note (column 2) first.
        String ORDERBY = "ORDER BY "+tbl_matchQrd[6]+" DESC, "+tbl_matchQrd[2]+" DESC";
        String LIMIT = "LIMIT 0, 200";

        HashMap<String, String> markFromDBQ = new HashMap<>();
        DataBaseManager dataBaseManager = Utils.getDataBaseManager(context, activity,DB_NAME,DATABASE_VERSION,tableName,tbl_matchQrd);
        // The caller's values are matched against the user column (5), the rows are grouped on
        // that column, and at most 200 rows come back.
        if (tbl_search.length > 0) {
            markFromDBQ = dataBaseManager.getEntry("ByArrayEntry", tbl_matchQrd, tbl_search, tableName, 0, 0, 0, 0, 5, 0,
                    "GROUP BY "+tbl_matchQrd[5], ORDERBY, LIMIT);
        }else
                markFromDBQ.put("nbrData","0");

        return markFromDBQ;
    }

    /**
     * The score table uses its own column list; value1 fills position 4 and value2 position 5, and
     * both must match.
     */
    public static HashMap<String, String> getScoreOffLine(Context context, Activity activity, String value1,String value2)
    {
        String[] tbl_search_2 = {"idLocal", "id", "label", "idExosPlay", value1, value2, "idOperateur", "dateSav"},
                tbl_match2 = AppConfig.EXOS_SCORE_TABLE_ROW;

        String tableName2 = "t_exercice_score";
        String DB_NAME2 = "db_exercice_score.db";
        int DATABASE_VERSION2 = 1;
        String ORDER_BY_2 = "",
                LIMIT2 = "";

        DataBaseManager dataBaseManager2 = Utils.getDataBaseManager(context, activity,DB_NAME2,
                DATABASE_VERSION2,tableName2,tbl_match2);
        HashMap<String, String> markFromDB2 = dataBaseManager2.getEntry("ByDualEntry",tbl_match2,tbl_search_2,tableName2,0,0,0,0,4,5,
                "",ORDER_BY_2,LIMIT2);

        return markFromDB2;
    }

    /**
     * Here value2 matches position 3 and value1 position 4, the reverse of getScoreOffLine.
     */
    public static HashMap<String, String> getScoreOffLine_exosPlay(Context context, Activity activity, String value1,String value2)
    {
        String[] tbl_search_2 = {"idLocal", "id", "label", value2, value1, "idExosPlayOffLine", "idOperateur", "dateSav"},
                tbl_match2 = AppConfig.EXOS_SCORE_TABLE_ROW;

        String tableName2 = "t_exercice_score";
        String DB_NAME2 = "db_exercice_score.db";
        int DATABASE_VERSION2 = 1;
        // Oldest score rows first.
        String ORDER_BY_2 = "ORDER BY dateSav ASC",
                LIMIT2 = "";

        DataBaseManager dataBaseManager2 = Utils.getDataBaseManager(context, activity,DB_NAME2,
                DATABASE_VERSION2,tableName2,tbl_match2);
        HashMap<String, String> markFromDB2 = dataBaseManager2.getEntry("ByDualEntry",tbl_match2,tbl_search_2,tableName2,0,0,0,0,3,4,
                "",ORDER_BY_2,LIMIT2);

        return markFromDB2;
    }

    /**
     * Scores whose position 5 equals the given value; the import passes a local play id here to
     * find the scores to re-link.
     */
    public static HashMap<String, String> getListeScore(Context context, Activity activity, String idExosPlay)
    {
        String[] tbl_search = {"idLocal", "id", "label", "idExosPlay", "idReponse", idExosPlay, "idOperateur", "dateSav"},
                tbl_match = AppConfig.EXOS_SCORE_TABLE_ROW;

        String tableName = "t_exercice_score";
        String DB_NAME = "db_exercice_score.db";
        int DATABASE_VERSION = 1;
        String ORDER_BY_2 = "",
                LIMIT = "";

        DataBaseManager dataBaseManager = Utils.getDataBaseManager(context, activity,DB_NAME,DATABASE_VERSION,tableName,tbl_match);
        HashMap<String, String> markFromDB = dataBaseManager.getEntry("BySingleEntry",tbl_match,tbl_search,tableName,0,0,0,0,5,0,
                "",ORDER_BY_2,LIMIT);

        return markFromDB;
    }

    /**
     * Scores whose position 3 equals the value; the import writes the online play id into that
     * column.
     */
    public static HashMap<String, String> getListeScore_parent(Context context, Activity activity, String value)
    {
        String[] tbl_search = {"idLocal", "id", "label", value, "idReponse", "idExosPlayOffLine", "idOperateur", "dateSav"},
                tbl_match = AppConfig.EXOS_SCORE_TABLE_ROW;

        String tableName = "t_exercice_score";
        String DB_NAME = "db_exercice_score.db";
        int DATABASE_VERSION = 1;
        String ORDER_BY_2 = "",
                LIMIT = "";

        DataBaseManager dataBaseManager = Utils.getDataBaseManager(context, activity,DB_NAME,DATABASE_VERSION,tableName,tbl_match);
        HashMap<String, String> markFromDB = dataBaseManager.getEntry("BySingleEntry",tbl_match,tbl_search,tableName,0,0,0,0,3,0,
                "",ORDER_BY_2,LIMIT);

        return markFromDB;
    }

    /**
     * Builds one list row per play whose statement is stored locally; plays with no local
     * statement are left out, and k counts only the rows added. With no row, the add button and an
     * empty-state text are shown instead of the list.
     */
    void showListExosPlayOffLine(Context context, Activity activity)
    {
        arrayList = new ArrayList<DataModel>();

        // The same subject choice as in onCreate, so the offline list and the data sent online
        // match.
        HashMap<String, String> markFromDBQ = idMatiere.equalsIgnoreCase("0") ? getListeExosPlay(context,activity,""+idUserExosPlay) :
        getListeExosPlay_matiere_(context,activity,""+idUserExosPlay,""+idMatiere,""+Constantes.sourceEnonceeExos_nosCours);
        int n = Integer.parseInt(""+markFromDBQ.get("nbrData"));
        int k=0;

        // Row i of the query map is read through keys such as "idLocal_3" for the fourth play.
        for(int i=0; i<n; i++)
        {
            String idExosPlayLocal = ""+markFromDBQ.get(AppConfig.EXOS_PLAY_TABLE_ROW[0]+"_"+i);
            String idExosPlayOnLine = ""+markFromDBQ.get(AppConfig.EXOS_PLAY_TABLE_ROW[1]+"_"+i);
            double val_score = Double.parseDouble(""+markFromDBQ.get(AppConfig.EXOS_PLAY_TABLE_ROW[2]+"_"+i));
            String id_enonce = ""+markFromDBQ.get(AppConfig.EXOS_PLAY_TABLE_ROW[3]+"_"+i);
            String cDate = ""+markFromDBQ.get(AppConfig.EXOS_PLAY_TABLE_ROW[6]+"_"+i);

            // Every column of the play's statement is copied into mcqItem, which the DataModel
            // carries so onItemClick can send the whole statement to the next screen.
            int mm = AppConfig.EXOS_ENONCEE_TABLE_ROW.length;
            HashMap<String, String> markFromDB_item = ExosEnonceActivity.getEnonceOffLine(context, activity, id_enonce);
            int l = Integer.parseInt(""+markFromDB_item.get("nbrData"));
            // A play whose statement has not been imported yet is skipped here rather than shown
            // with blank text.
            if (l > 0)
            {
                String[] mcqItem = new String[mm];
                for(int m2=0; m2<AppConfig.EXOS_ENONCEE_TABLE_ROW.length; m2++) {
                    mcqItem[m2] = markFromDB_item.get(AppConfig.EXOS_ENONCEE_TABLE_ROW[m2] + "_0");
                }

                // Column 2 is the statement text, column 7 the subtitle, and columns 10 and 11
                // decide whether extra text is appended to the title.
                String questLabel = mcqItem[2],
                        subLabel = mcqItem[7],
                        questAvantZeroTest = ""+mcqItem[10],
                        questAvant = ""+mcqItem[11];
                String[] mcqItem_2 = new String[mm];
                System.arraycopy(mcqItem, 0, mcqItem_2, 0, mm);

                // Column 10 must hold an integer; any non-zero value appends column 11, so 1 with
                // "Partie B" turns "Exo 3" into "Exo 3 Partie B".
                if(Integer.parseInt(questAvantZeroTest) != 0)
                {
                    questLabel = questLabel+" "+questAvant;
                }

                // not yet sent online
                boolean btMarq = false,
                        _marqee_ = false;
                // An online id that is empty, a blank, "0" or "null" marks the play as not yet on
                // the server, and btMarq carries that flag to the adapter.
                if(idExosPlayOnLine.equals("") || idExosPlayOnLine.equals(" ") || idExosPlayOnLine.equals("0") ||
                        idExosPlayOnLine.equals("null"))
                    btMarq = true;

                String v_sc_couleur = "" ,
                        val_score_label = "";
                // Three colour bands around 5: a note below 5, exactly 5, or above 5, each with
                // its own colour; 4.9 and 5.1 fall in different bands.
                if(val_score < 5)
                {
                    v_sc_couleur = "#e91e63";
                } else if(val_score == 5)
                {
                    v_sc_couleur = "#FFD740";
                } else
                {
                    v_sc_couleur = "#00C853";
                }

                // "#.##" keeps at most two decimals and drops trailing zeros: 6.666 gives "6.67",
                // 7.50 gives "7.5" and 8.0 gives "8".
                val_score_label = ""+new DecimalFormat("#.##").format(val_score);
                // The item id packs both play ids as "local|online", for example "12|345";
                // onItemClick splits it on the first "|".
                DataModel model= new DataModel(mcqItem_2,idExosPlayLocal+"|"+idExosPlayOnLine,questLabel+". (Note: "+val_score_label+")","" + idExosPlayLocal, cDate, "" + subLabel,
                        "Numérotation", 0, "" + v_sc_couleur, btMarq, _marqee_, false);

                arrayList.add(model);
                k++;
            }
        }

        // Hidden first, so a list drawn after an earlier empty state no longer shows the text.
        noExosView.setVisibility(View.GONE);

        // With rows, a fresh layout manager and adapter replace any earlier ones, so a second call
        // after the import shows only the new list.
        if(k != 0)
        {
            LinearLayoutManager layoutManager = new LinearLayoutManager(this_context);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setHasFixedSize(true);

            DessertAdapter_2 adapter = new DessertAdapter_2(ExosPlayListeActivity.this, arrayList, ExosPlayListeActivity.this);
            recyclerView.setAdapter(adapter);
        }else
        {
            // The add button appears only in this empty case.
            fab.show();
            noExosView.setText("Vous n'avez pas encore fait de revision");
            noExosView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Opens a dialog for a free-text remark about the current subject and sends it only when text
     * is present and a network is up.
     */
    private void showAddQuizDialog()
    {
        /**Quiz Modal Dialog**/
        LayoutInflater adbInflater = LayoutInflater.from(this);
        View eulaLayout = adbInflater.inflate(R.layout.add_comment, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this_context);

        builder.setView(eulaLayout);

        // Final so the positive-button handler below can read the text after the dialog is shown.
        final EditText msg = (EditText) eulaLayout.findViewById(R.id.comment);

        TextView title_modal = (TextView) eulaLayout.findViewById(R.id.dialog_title);
        title_modal.setText(getString(R.string.lbl_new_note_title));

        // Not cancelable, so only the two buttons close it; the positive button's own listener is
        // replaced after show.
        builder.setCancelable(false)
                .setPositiveButton("ENVOYER", new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int id)
                    {

                    }
                })
                .setNegativeButton("ANNULER", new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        final AlertDialog alertZoom = builder.create();
        // getButton returns the button only once the dialog is shown, so the handler must be set
        // after this call; setting it on the button itself stops the automatic dismiss.
        alertZoom.show();

        // keeps the dialog open while the text is empty
        Button theButton = alertZoom.getButton(DialogInterface.BUTTON_POSITIVE);
        theButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(msg.getText().toString()))
                {
                    Toast.makeText(this_context, "Saisissez vos remarques et suggestions!", Toast.LENGTH_SHORT).show();
                }else {
                    // Offline, the dialog stays open with the typed text, so the user can retry.
                    if(isInternetConnected())
                    {
                        alertZoom.dismiss();

                        // The remark is tied to the current idMatiere, with chapter "0".
                        savComment(userEmail, msg.getText().toString(), idMatiere, "0");
                    }else
                    {
                        Toast.makeText(getApplicationContext(), "Pas d'accès à internet. Veuillez vous connecter!", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
    }

    private void savComment(final String email, final String comment, final String idMatiere, final String idChapitre)
    {
        // Not cancelable; both response paths dismiss it, so it closes whether or not the server
        // answers.
        final ProgressDialog loading = ProgressDialog.show(this, "Patienter SVP...", "Envoie en cours...", false, false);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, AppConfig.URL_COMMENT_API,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        //Disimissing the progress dialog
                        loading.dismiss();
                        //Showing toast message of the response
                        String error_msg = "Erreur de récupératoon!";
                        // Any reply that is not JSON, or lacks a key, keeps the default message,
                        // and that text is shown instead.
                        try
                        {
                            JSONObject jObj = new JSONObject(response);
                            boolean error = jObj.getBoolean("error");
                            // The server's message is shown whatever the error flag says; the flag
                            // is read but does not change the branch.
                            error_msg = jObj.getString("error_msg");
                        }catch (JSONException e)
                        {
                        }

                        // Runs after the try in both cases, so the user always sees a toast.
                        Toast.makeText(getApplicationContext(), error_msg, Toast.LENGTH_LONG).show();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        //Dismissing the progress dialog
                        loading.dismiss();
                        //Showing toast
                        Toast.makeText(getApplicationContext(), "Erreur! Problème de connexion", Toast.LENGTH_LONG).show();
                    }
                })
        {
            @Override
            protected Map<String, String> getParams()
            {
                //Creating parameters
                Map<String, String> params = new HashMap<String, String>();

                //Adding parameters
                params.put("email", email);
                // POST fields: email, message, matiere and chapitre.
                params.put("message", comment);
                params.put("matiere", idMatiere);
                params.put("chapitre", idChapitre);

                //returning parameters
                return params;
            }
        };

        // Queued on the shared app request queue under the tag "req_login".
        AppController.getInstance().addToRequestQueue(stringRequest, "req_login");
    }

    /**
     * Sends every local play in markFromDBQ and merges the server's reply into the local play,
     * statement and score tables. Both the success and the error callback end by redrawing the
     * list from the local tables, so the screen appears whatever happens online.
     */
    private void GetListExosPlayOnLine(final Context context, final Activity activity, final HashMap<String, String> markFromDBQ,
                                       final String[] mTableRow, final String tableName)
    {
        //Showing a progress dialog while our app fetches the data from server
        final ProgressDialog loading = ProgressDialog.show(context, "Patienter SVP...", "Envoie en cours...", false, false);
        // Clear Volley RequestQueue cache
        RequestQueue queue = AppController.getInstance().getRequestQueue();
        // The cache is emptied and the request is marked not to be cached, so this POST always
        // reaches the server and never returns an earlier stored reply.
        queue.getCache().clear();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, AppConfig.URL_ADD_PLAY, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                loading.dismiss();
                String error_msg = "";
                try
                {
                    // Both error flags and both message keys must be present; a missing key throws
                    // JSONException and lands in the outer catch.
                    JSONObject jObj = new JSONObject(response);
                    boolean error_search = jObj.getBoolean("error_search");
                    boolean error_add = jObj.getBoolean("error_add");
                    error_msg = jObj.getString("error_msg_search");
                    // The value is discarded, but the call still makes "error_msg_add" a required
                    // key.
                    jObj.getString("error_msg_add");

                    // Only a successful search carries the item array; otherwise the search
                    // message is shown and nothing is imported.
                    if (!error_search)
                    {
                        JSONArray item = jObj.getJSONArray("item");

                        int q=0;
                        // Each item is one play, with its statement fields in the same JSON
                        // object.
                        for(int i=0; i<item.length(); i++)
                        {
                            try
                            {
                                JSONObject obj = item.getJSONObject(i);
                                String[] contentJ = new String[mTableRow.length];
                                // The local id is set to "0" and every other column is read from
                                // the JSON key of the same name, so the reply must use the column
                                // names as keys.
                                contentJ[0] = "0";
                                for(int i1=1; i1<mTableRow.length; i1++)
                                {
                                    contentJ[i1] = obj.getString(""+mTableRow[i1]);
                                }
                                // Remembers this item's online id at slot q for the score re-link
                                // below.
                                tbl_idExosPlayOnLine[q] = contentJ[1];

                                // Writes the play into the play database in "ByDualEntry" mode,
                                // with the column positions given as the trailing arguments.
                                SavItemsController.importeItem_2(context, activity, "db_exercice_play.db", 1, mTableRow, contentJ,
                                        ""+tableName, "ByDualEntry", 0, 1, 2, 3, 5, 6);

                                int mEi = AppConfig.EXOS_ENONCEE_TABLE_ROW.length;
                                String[] contentEJ = new String[mEi];
                                contentEJ[0] = "0";
                                // The statement id is taken from the play's statement column (3),
                                // so the statement row and the play share that id.
                                contentEJ[1] = obj.getString(""+mTableRow[3]);
                                for(int i1=2; i1<18; i1++)
                                {
                                    contentEJ[i1] = obj.getString(""+AppConfig.EXOS_ENONCEE_TABLE_ROW[i1]);
                                }
                                // The statement's own operator and date come from separate keys of
                                // the same JSON object as the play row's fields. The loop above
                                // covers columns 2 to 17; they go to idOperateur (19) and
                                // dateSav (20).
                                contentEJ[19] = obj.getString("idOperateurEnoncee");
                                contentEJ[20] = obj.getString("dateSavEnoncee");

                                // The statement goes to its own database in "ByLabel" mode; entry
                                // 18 of contentEJ is never set, so it stays null.
                                SavItemsController.importeItem_2(context, activity, "db_exercice_enoncee.db", 1, AppConfig.EXOS_ENONCEE_TABLE_ROW, contentEJ,
                                        "t_exercice_enoncee", "ByLabel", 0, 1, 2, 3, 0, 0);

                                /**Update Score Exos Play**/
                                if(!tbl_idExosPlayOnLine[q].equals("0"))
                                {
                                    // Looks the play up again by online id to get the local id of
                                    // the row just written.
                                    HashMap<String, String> markFromDBQ2 = getListeExosPlay_id(context, activity, contentJ[1]);
                                    int n = Integer.parseInt(""+markFromDBQ2.get("nbrData"));
                                    if (n > 0)
                                    {
                                        int m = AppConfig.EXOS_SCORE_TABLE_ROW.length;
                                        String[] keyLoadCours = AppConfig.EXOS_SCORE_TABLE_ROW;
                                        String[] mcq = new String[m];
                                        mcq[5] = markFromDBQ2.get(mTableRow[0]+"_0");

                                        // Scores are found through the local play id in column 5,
                                        // the link they had before the play had an online id.
                                        HashMap<String, String> markFromDBQ_score = getListeScore(context, activity, markFromDBQ2.get(mTableRow[0]+"_0"));
                                        int nr = Integer.parseInt(""+markFromDBQ_score.get("nbrData"));

                                        for(int o2=0; o2<nr; o2++)
                                        {
                                            for(int f=0; f<m; f++)
                                            {
                                                // Every score column is copied from the stored row,
                                                // so the update keeps all fields but the one
                                                // replaced next.
                                                mcq[f] = markFromDBQ_score.get(keyLoadCours[f]+"_"+o2);
                                            }
                                            // link the score to the online play id
                                            mcq[3] = tbl_idExosPlayOnLine[q];
                                            DataBaseManager dataBankScore = Utils.getDataBaseManager(context, activity, "db_exercice_score.db", 1, "t_exercice_score", keyLoadCours);
                                            // Each score row is written back in "update" mode, one
                                            // call per row.
                                            dataBankScore.insertEntry(this_context, "update", keyLoadCours, mcq, "t_exercice_score", m);
                                        }
                                    }
                                }

                            }catch (JSONException e)
                            {
                                // A bad item only shows a toast; the loop goes on with the next
                                // one.
                                Toast.makeText(getApplicationContext(), "Erreur de récupération", Toast.LENGTH_LONG).show();
                            }
                            // q advances even after a failed item, so slot q keeps matching
                            // position q in the reply.
                            q+=1;
                        }
                    }else
                    {
                        Toast.makeText(getApplicationContext(), error_msg, Toast.LENGTH_LONG).show();
                    }

                }catch (JSONException e)
                {
                    //JSON error
                    Toast.makeText(getApplicationContext(), "Erreur de récupératoon!", Toast.LENGTH_LONG).show();
                }

                // Redrawn after the import so the list includes the plays and statements just
                // stored.
                showListExosPlayOffLine(context,activity);
            }
        },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError)
                    {
                        //Dismissing the progress dialog
                        loading.dismiss();
                        //Showing toast
                        Toast.makeText(getApplicationContext(), "Erreur! Problème de connexion", Toast.LENGTH_LONG).show();

                        // On a network error the list still comes from the local tables, as in
                        // offline mode.
                        showListExosPlayOffLine(context,activity);
                    }
                })
        {
            @Override
            protected Map<String,String> getParams()
            {
                //Creating parameters
                Map<String,String> params = new HashMap<String, String>();

                // The user id and email are sent only while the session flag is set.
                if(sessionManager2.IS_LOGGEDING)
                {
                    //Adding parameters
                    params.put("userId", "" + userId);
                    params.put("userEmail", "" + userEmail);
                }

                // Each local play becomes a set of "<column>_<i>" fields plus "action_<i>" =
                // "Ajouter"; for two plays, "idLocal_0" and "idLocal_1" and so on.
                int mk = Integer.parseInt("" + markFromDBQ.get("nbrData"));
                for (int i = 0; i < mk; i++)
                {
                    for (int i1 = 0; i1 < mTableRow.length; i1++)
                    {
                        params.put(mTableRow[i1] + "_" + i, "" + markFromDBQ.get(mTableRow[i1] + "_" + i));
                    }
                    String action = "Ajouter";
                    params.put("action_"+i, action);
                }

                //Adding parameters
                params.put("source", "" + Constantes.sourceEnonceeExos_nosCours);
                // The level is sent as the fixed text "10", not as the idNiveau field.
                params.put("idNiveau", "10");
                params.put("idUserExosPlay", "" + idUserExosPlay);

                //returning parameters
                return params;
            }
        };

        // Together with the cache clear above, this stops Volley from keeping or replaying this
        // reply.
        stringRequest.setShouldCache(false);

        AppController.getInstance().addToRequestQueue(stringRequest,"req_login");
    }

    //-------------------------------
    protected URL stringToURL(String urlString) {
        // Returns null when the text is not a valid URL, after printing the stack trace.
        try {
            URL url = new URL(urlString);
            return url;
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return null;
    }

    //-------------------------File-------------------------------------------
    protected Uri saveImageToInternalStorage(Bitmap bitmap, String filename){
        // Initialize ContextWrapper
        ContextWrapper wrapper = new ContextWrapper(getApplicationContext());
        // The Bitmap is saved in the app's files directory
        File file = wrapper.getFilesDir();
        // Spaces, dots, slashes, colons, parentheses and commas become underscores; the text is
        // then split into base letters and accents, the accent marks are removed, and "%" and "-"
        // are dropped, so "Été 2.0" becomes "Ete_2_0".
        String fileName = filename.replaceAll("[ .-/:(),]", "_");
        fileName = Normalizer.normalize(fileName, Normalizer.Form.NFD);
        fileName = fileName.replaceAll("\\p{InCombiningDiacriticalMarks}+", "");
        fileName = fileName.replaceAll("[%-]", "");
        // create a file to write bitmap data
        File f = new File(file, fileName+".png");
        // Initialize a new OutputStream
        OutputStream stream = null;
        try
        {
            // If the output file exists, it is replaced
            stream = new FileOutputStream(f);
            // Compress the bitmap
            bitmap.compress(Bitmap.CompressFormat.PNG,100,stream);
            // Flushes the stream
            stream.flush();
            // Close is only reached when the compress and the flush did not throw.
            stream.close();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        // The returned Uri is the absolute path parsed as text, and the path is also shown in a
        // toast.
        Uri savedImageURI = Uri.parse(f.getAbsolutePath());
        Toast.makeText(getApplicationContext(), ""+f.getAbsolutePath(), Toast.LENGTH_LONG).show();
        return savedImageURI;
    }

    private void dismissProgressDialog(){

        // The fragment is found by the same tag showProgressDialog uses; when none is showing,
        // nothing happens.
        android.app.FragmentManager manager = getFragmentManager();
        ProgressDialogFragment frag = (ProgressDialogFragment) manager.findFragmentByTag(ProgressDialogFragment.TAG_PROGRESS_DIALOG);
        if (frag != null) {
            frag.dismiss();
        }
    }

    ///////////////////////////////////PROGRESS BAR DIALOG
    private void showProgressDialog(int message_id){
        // The message comes from a string resource id, so callers pass R.string values.
        android.app.FragmentManager fm = getFragmentManager();
        ProgressDialogFragment progressDialogFragment = ProgressDialogFragment.newInstance(getString(message_id));
        progressDialogFragment.show(fm, ProgressDialogFragment.TAG_PROGRESS_DIALOG);

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override public boolean onCreateOptionsMenu(Menu menu)
    {
        // The shared main menu is inflated; search is hidden here and the add item is shown.
        getMenuInflater().inflate(R.menu.menu_main, menu);

        MenuItem menuSearchItem = menu.findItem(R.id.action_search);
        menuSearchItem.setVisible(false);

        MenuItem menuAddItem = menu.findItem(R.id.action_add);
        menuAddItem.setVisible(true);
        return true;
    }

    @Override public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();

        // Logout uses the same path as the failed-session case in onCreate.
        if (id == R.id.action_deconnecter) {
            Intent intent2 = new Intent(this_context, LoginActivity.class);
            AppController.logoutUser(this_context, intent2, this_activity, sessionManager2);
        }

        return super.onOptionsItemSelected(item);
    }

    public boolean isInternetConnected()
    {
        // getActiveNetworkInfo returns null when no network is active, which counts as offline
        // here.
        ConnectivityManager cm = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (activeNetwork != null && activeNetwork.isConnected())
        {
            return true;
        }else
        {
            return false;
        }
    }

    interface ImageDownloaderListener
    {
        void syncProgress(int current, int max);

        boolean isNetworkConnected();

        void onDownloadFinish(Bitmap result, int position);

        void onDownloadError(String url, int errorResId);
    }

    /**
     * Opens the question screen for the tapped play and passes every statement column as an extra
     * named "<column>_enonce", plus both play ids.
     */
    @Override public void onItemClick(View view, DataModel obj, int position, Context context) {
        Intent intentMcqQuestionB = new Intent(context, ExosQuestionActivity.class);

        String[] contentEJ = AppConfig.EXOS_ENONCEE_TABLE_ROW;
        // TBL_STRING is the statement row copied in showListExosPlayOffLine, so its length equals
        // the statement column count and every index has a name.
        for(int i=0; i<obj.TBL_STRING.length; i++)
        {
            intentMcqQuestionB.putExtra(contentEJ[i]+"_enonce", obj.TBL_STRING[i]);
        }
        // Splits on the first "|": "12|345" gives local "12" and online "345", and "12|" gives an
        // empty online id.
        String idExosPlayLocal = obj.ID_ITEM_LEVL_1.substring(0,obj.ID_ITEM_LEVL_1.indexOf("|"));
        String idExosPlayOnLine = obj.ID_ITEM_LEVL_1.substring(obj.ID_ITEM_LEVL_1.indexOf("|")+1);
        intentMcqQuestionB.putExtra("idExosPlayOffLine", idExosPlayLocal);
        intentMcqQuestionB.putExtra("idExosPlayOnLine", idExosPlayOnLine);

        startActivity(intentMcqQuestionB);
    }

    @Override public void onCheckBoxClick(View view, DataModel obj, int position, Context context) {

    }
}
