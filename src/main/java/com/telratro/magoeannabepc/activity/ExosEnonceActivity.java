/*
 * Lists the exercise statements of one subject, filtered by exercise type and source, and opens
 * them for students or teachers. onCreate resolves the subject, level and profile from local
 * tables, checks the session and rights, and then, when online, posts the user's local play
 * records and afterwards the local statements to the server, importing each reply's items into
 * local SQLite databases. Every network step ends by rendering the list from the local statement
 * table, whether it succeeded, got bad JSON or lost the connection, so the screen always shows
 * local data. The list loads pasReq rows at a time through the adapter's load-more callback. Item
 * taps are routed by rights, subscription, play state and row colour.
 */
package com.telratro.magoeannabepc.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.telratro.magoeannabepc.R;
import com.telratro.magoeannabepc.adapter.DessertAdapter_4;
import com.telratro.magoeannabepc.auther.AppConfig;
import com.telratro.magoeannabepc.auther.AppController;
import com.telratro.magoeannabepc.auther.Constantes;
import com.telratro.magoeannabepc.auther.SavItemsController;
import com.telratro.magoeannabepc.auther.ShowItemsController;
import com.telratro.magoeannabepc.auther.Utils;
import com.telratro.magoeannabepc.databasehelper.SQLiteHandler;
import com.telratro.magoeannabepc.databasemanager.SessionManager2;
import com.telratro.magoeannabepc.model.DataModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the adapter's item listener: row taps arrive in onItemClick and edit taps in
 * onCheckBoxClick.
 */
public class ExosEnonceActivity extends AppCompatActivity implements DessertAdapter_4.ItemListener {
    ArrayList<DataModel> arrayList;
    DessertAdapter_4 mAdapter;
    private RecyclerView recyclerView;
    FloatingActionButton fab;
    FrameLayout frameLayout;
    Toolbar mToolbar1, mToolbar2;
    TextView noExosView;
    /**
     * Static, so the value outlives the activity and is shared by every instance; onCreate
     * overwrites it from the stored user details only when a session exists.
     */
    static String userId = "";
    String userName = "", userSurname = "", userEmail = "", anneeUniv = "0000";
    String groupePedag = "Groupe 1";
    String idProf_1 = "0";
    String idProf_2 = "0";
    String emailProf_1 = "";
    String emailProf_2 = "";
    private boolean estProf = false;
    private boolean estAbonn_this = false;
    private boolean asPlayed = false;
    private SessionManager2 sessionManager2;
    private ProgressDialog pDialog;
    private SQLiteHandler db;
    Context this_context;
    Activity this_activity;
    /**
     * Static, but onCreate resets it to the default before reading the extras, so a launch without
     * a sourceExos extra does not inherit the previous launch's source.
     */
    static String sourceExos = Constantes.sourceEnonceeExos_nosCours;
    /**
     * Also static but, unlike sourceExos, not reset in onCreate: when a launch's extras lack a
     * key, the value from the previous launch stays. The labels, idNiveau and idProfil are
     * recomputed from idMatiere only when the chained lookups in onCreate find rows.
     */
    private static String idMatiere = "0", labelMatiere = "", idNiveau = "0", labelNiveau = "",
            idProfil = "0", labelProfil = "", typeExos = Constantes.typeEnonceeExos_Exercice, typeApprenant = "";
    /**
     * Row count of the last page read from the local table; the load-more callback asks for
     * another page only while this is above zero.
     */
    int nbrExosRestant = 0;
    /**
     * Page size: each local list query reads at most this many rows, from offset 0 for the first
     * page and from the current list size for later pages.
     */
    int pasReq=50;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exos_list);

        mToolbar1 = (Toolbar) findViewById(R.id.nested_toolbar_1);
        mToolbar2 = (Toolbar) findViewById(R.id.nested_toolbar_2);
        frameLayout = (FrameLayout) findViewById(R.id.nested_parentframe);
        setSupportActionBar(mToolbar1);

        recyclerView = (RecyclerView) findViewById(R.id.listExosRecyclerView);
        noExosView = (TextView) findViewById(R.id.noExosView);
        this_context = this;
        this_activity = this;
        // Reset here so that the default applies whenever the intent carries no source, even after
        // an earlier launch set another one.
        sourceExos = Constantes.sourceEnonceeExos_nosCours;

        mToolbar1.setNavigationIcon(R.drawable.annabepc_logo);
        mToolbar1.setTitleTextColor(getResources().getColor(R.color.white));
        mToolbar1.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        mToolbar2.setTitleTextColor(getResources().getColor(android.R.color.tertiary_text_light));

        // Each extra overwrites its field only when its key is present; a missing key keeps the
        // current, possibly static, value.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            sourceExos = extras.containsKey("sourceExos") ? extras.getString("sourceExos", "") : Constantes.sourceEnonceeExos_nosCours;
            if (extras.containsKey("idMatiere"))
                idMatiere = "" + extras.getString("idMatiere", "");
            if (extras.containsKey("labelMatiere"))
                labelMatiere = "" + extras.getString("labelMatiere", "");
            if (extras.containsKey("typeExos")) {
                typeExos = "" + extras.getString("typeExos", "");
                // Type names other than "Devoir" are lowercased, so "Exercice" becomes "exercice".
                // The local query later maps "exercice" to "Exercices" and lowercases every other
                // type, including "Devoir".
                if (!typeExos.equals("Devoir")) typeExos = typeExos.toLowerCase();
            }
            if (extras.containsKey("typeApprenant"))
                typeApprenant = "" + extras.getString("typeApprenant", "");
            if (extras.containsKey("anneeUniv"))
                anneeUniv = "" + extras.getString("anneeUniv", "");
            if (extras.containsKey("groupePedag"))
                groupePedag = "" + extras.getString("groupePedag", "");
        }

        // Chained local lookups: the subject row gives its label and level id, the level row gives
        // its label and profile id, and the profile row gives its label. Results are flat maps
        // keyed "<column>_<row>" plus "nbrData", and only row 0 is read. A map without nbrData
        // reaches parseInt as the text "null" and throws NumberFormatException.
        HashMap<String, String> hashMapListeMatiere = MatiereActivity.getListeMatiere(this_context, this_activity, "" + idMatiere);
        if (Integer.parseInt("" + hashMapListeMatiere.get("nbrData")) > 0) {
            labelMatiere = hashMapListeMatiere.get(AppConfig.MATIERE_TABLE_ROW[2] + "_0");
            idNiveau = hashMapListeMatiere.get(AppConfig.MATIERE_TABLE_ROW[3] + "_0");
            HashMap<String, String> hashM_Niveau = MainActivity.getListeNiveau(this_context, this_activity, idNiveau);
            if (Integer.parseInt("" + hashM_Niveau.get("nbrData")) > 0) {
                labelNiveau = hashM_Niveau.get(AppConfig.NIVEAU_TABLE_ROW[2] + "_0");
                idProfil = hashM_Niveau.get(AppConfig.NIVEAU_TABLE_ROW[3] + "_0");
                HashMap<String, String> hashM_Profil = MainActivity.getListeProfil_single(this_context, this_activity, idProfil);
                if (Integer.parseInt("" + hashM_Profil.get("nbrData")) > 0) {
                    labelProfil = hashM_Profil.get(AppConfig.PROFIL_TABLE_ROW[2] + "_0");
                }
            }
        }

        // db supplies the stored user details, and sessionManager2 holds the login and rights
        // flags that the rest of the class reads.
        db = new SQLiteHandler(getApplicationContext());
        sessionManager2 = new SessionManager2(getApplicationContext());
        // checkLoggedIn refreshes IS_LOGGEDING, which the branch below and the getParams of the
        // sync requests read.
        sessionManager2.checkLoggedIn();

        // Without a session the user is logged out toward LoginActivity and none of the setup
        // below runs, so fab, the toolbar title and the list stay unset.
        if (!sessionManager2.IS_LOGGEDING) {
            Intent intent = new Intent(this, LoginActivity.class);
            AppController.logoutUser(ExosEnonceActivity.this, intent, ExosEnonceActivity.this, sessionManager2);
        } else {
            HashMap<String, String> userDetails = db.getUserDetails();
            userName = "" + userDetails.get("Nom");
            userSurname = "" + userDetails.get("Prenom");
            userEmail = "" + userDetails.get("E_Mail");
            userId = "" + userDetails.get("id");

            // The rights context for this subject, year and group is recorded before checkDroit.
            // IS_TELRATRO_ADMIN[2] is read only after this call.
            sessionManager2.setDroit(userEmail, userId, "", "" + idProfil, "" + idNiveau, "" + idMatiere, "" + anneeUniv, "" + groupePedag);
            sessionManager2.checkDroit();

            // The subscription and teacher checks run only for a real subject id; "0", an empty id
            // and "null" skip them, leaving estAbonn_this and estProf false.
            if (!(idMatiere.equals("0") || idMatiere.equals("") || idMatiere.equals("null"))) {
                estAbonn_this = AbonnementActivity.estAbonne(this_context, this_activity, "" + idMatiere, "10", "" + userEmail);
                HashMap<String, String> hashMapListeEnseignant_last = EnseignantActivity.getListeEnseignant_last(this_context, this_activity, "" + idMatiere);
                // The user counts as the subject's teacher when the email in the row returned by
                // getListeEnseignant_last equals their own email.
                if (Integer.parseInt("" + hashMapListeEnseignant_last.get("nbrData")) > 0) {
                    String emailEnseignant = "" + hashMapListeEnseignant_last.get(AppConfig.ENSEIGNANT_TABLE_ROW[2] + "_0");
                    if (emailEnseignant.equals(userEmail)) estProf = true;
                }

                // The first teacher row supplies idProf_1 and emailProf_1; with no rows they keep
                // "0" and "".
                HashMap<String, String> hashMapProf = EnseignantActivity.getListeEnseignant(this_context, this_activity, idMatiere, "");
                if (Integer.parseInt("" + hashMapProf.get("nbrData")) > 0) {
                    idProf_1 = hashMapProf.get(AppConfig.ENSEIGNANT_TABLE_ROW[1] + "_0");
                    emailProf_1 = hashMapProf.get(AppConfig.ENSEIGNANT_TABLE_ROW[2] + "_0");
                }
            }

            // The title reads "<subject label>: <type>", for example "Maths: exercice" after the
            // type has been lowercased.
            String titre = (labelMatiere + ": " + typeExos);
            mToolbar2.setTitle(titre);

            fab = (FloatingActionButton) findViewById(R.id.fab);

            // Seuls les administrateurs et l'enseignant de la matière peuvent ajouter
            if (!(sessionManager2.IS_TELRATRO_ADMIN[2] || estProf)) {
                fab.hide();
            } else {
                // The add dialog needs a connection; an offline tap only shows a toast and opens
                // nothing.
                fab.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (isInternetConnected()) {
                            showAddQuizDialog();
                        } else {
                            Toast.makeText(getApplicationContext(), "Pas d\'accès à internet. Veuillez vous connecter!", Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }

            /*****   Get Liste Enoncé   *****/
            String dbExosEnonceeName = "db_exercice_enoncee.db", tblExosEnoncee = "t_exercice_enoncee";
            int dataBaseVersion = 1;
            String[] tbl_rowLabel = AppConfig.EXOS_ENONCEE_TABLE_ROW;

            // Online, this user's play records for the subject and source are synced first, and
            // that request's callbacks move on to the statements. Offline, the local statements
            // are rendered at once.
            if (isInternetConnected()) {
                String[] tblExosPlay_rowLabel = AppConfig.EXOS_PLAY_TABLE_ROW;
                String tbl = "t_exercice_play";

                // Local play rows of this user, subject and source; they form the request body,
                // and the server replies with play rows to import.
                HashMap<String, String> hashMapListeExosPlay = ExosPlayListeActivity.getListeExosPlay_matiere_(this_context, this_activity, "" + userId, "" + idMatiere, "" + sourceExos);
                GetListExosPlayOnLine(this_context, this_activity, hashMapListeExosPlay, tblExosPlay_rowLabel, "" + tbl);
            } else {
                showListEnonceeExosOffLine(dbExosEnonceeName, dataBaseVersion, tbl_rowLabel, tblExosEnoncee);
            }
        }
    }

    /**
     * Posts local play rows to URL_ADD_PLAY and imports the returned "item" array into
     * t_exercice_play of db_exercice_play.db. Both callbacks then call getEnonce, so the
     * statements load whatever the outcome of this request.
     */
    private void GetListExosPlayOnLine(final Context context, final Activity activity, HashMap<String, String> hashMap, final String[] tbl_rowLabel, final String tbl) {
        // A non-cancelable progress dialog blocks the screen; each callback dismisses it before
        // doing anything else.
        final ProgressDialog loading = ProgressDialog.show(context, "Patienter SVP...", "Envoie en cours...", false, false);

        final HashMap<String, String> hashMapListeEnregistrement = hashMap;

        // The request queue's cache is emptied and the request is also marked non-cacheable, so
        // the reply always comes from the server.
        AppController.getInstance().getRequestQueue().getCache().clear();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, AppConfig.URL_ADD_PLAY,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        loading.dismiss();
                        try {
                            // A reply missing error_add, error_search or either message throws
                            // JSONException, which the outer catch handles: asPlayed and the
                            // import are skipped, but getEnonce still runs.
                            JSONObject jObj = new JSONObject(response);
                            boolean error_add = jObj.getBoolean("error_add");
                            boolean error_search = jObj.getBoolean("error_search");
                            String error_msg_add = jObj.getString("error_msg_add");
                            String error_msg_search = jObj.getString("error_msg_search");

                            if (!error_search) {
                                // asPlayed turns true on any successful search, even when "item"
                                // is empty; onItemClick reads it to decide whether unsubscribed
                                // users go to the subscription screen.
                                asPlayed = true;
                                JSONArray jArry = jObj.getJSONArray("item");

                                for (int k = 0; k < jArry.length(); k++) {
                                    // A JSONException inside one item shows a toast and skips only
                                    // that item; later items are still imported.
                                    try {
                                        JSONObject itemDetail = jArry.getJSONObject(k);
                                        String[] tab_tmp = new String[tbl_rowLabel.length];
                                        // Slot 0 is not read from the reply and is set to "0";
                                        // columns 1 onward are copied by column name.
                                        tab_tmp[0] = "0";

                                        for (int i = 1; i < tbl_rowLabel.length; i++) {
                                            tab_tmp[i] = "" + itemDetail.getString("" + tbl_rowLabel[i]);
                                        }

                                        SavItemsController.importeItem_2(context, activity, "db_exercice_play.db", 1, tbl_rowLabel, tab_tmp, "" + tbl, "ByDualEntry", 0, 0, 0, 0, 5, 6);
                                    } catch (JSONException e) {
                                        // JSON error
                                        Toast.makeText(context, "Erreur de récupération", Toast.LENGTH_LONG).show();
                                    }
                                }
                            } else {
                                // A failed search shows the server's message, and nothing is
                                // imported.
                                Toast.makeText(context, error_msg_search, Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            // JSON error
                            Toast.makeText(context, "Erreur de récupératoon!", Toast.LENGTH_LONG).show();
                        }

                        // Reached after both the success path and the parse-failure path, chaining
                        // on to the statement step.
                        getEnonce();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loading.dismiss();

                        // After a network error the chain continues in the same way, so the
                        // statements still load from local data.
                        getEnonce();
                        Toast.makeText(context, "Erreur! Problème de connexion", Toast.LENGTH_LONG).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                // The body holds the optional user identity and then every local row flattened as
                // "<column>_<row>", with "action_<row>" set to "Ajouter". For example, two local
                // rows produce action_0 and action_1, and each column appears with the suffixes _0
                // and _1.
                Map<String, String> params = new HashMap<String, String>();

                if (sessionManager2.IS_LOGGEDING) {
                    params.put("userId", "" + userId);
                    params.put("userEmail", "" + userEmail);
                }

                // nbrData of the captured local map sets how many rows are sent; with zero, only
                // the identity, subject, source and user keys go out.
                int nbrData = Integer.parseInt("" + hashMapListeEnregistrement.get("nbrData"));
                for (int i = 0; i < nbrData; i++) {
                    for (int k = 0; k < tbl_rowLabel.length; k++) {
                        params.put((tbl_rowLabel[k] + "_" + i), "" + hashMapListeEnregistrement.get(tbl_rowLabel[k] + "_" + i));
                    }
                    params.put("action_" + i, "Ajouter");
                }
                params.put("idMatiere", "" + idMatiere);
                params.put("source", "" + sourceExos);
                params.put("idUserExosPlay", "" + userId);

                return params;
            }

        };

        stringRequest.setShouldCache(false);
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(stringRequest, "req_login");
    }

    /**
     * Second sync step, reached from the play callbacks. Online, it posts the local statements
     * that match the subject, type and source, and renders the list after the reply; offline, it
     * renders directly. Connectivity is checked again here rather than reused from onCreate.
     */
    void getEnonce() {
        int dataBaseVersion = 1;
        String[] tbl_rowLabel = AppConfig.EXOS_ENONCEE_TABLE_ROW;
        String tblExosEnoncee = "t_exercice_enoncee";
        String dataBaseName = "db_exercice_enoncee.db";

        if (isInternetConnected()) {
            HashMap<String, String> hashMapListeExosEnoncee = getEnonceOffLine_3(this_context, this_activity, "" + idMatiere, "" + typeExos, "" + sourceExos);
            GetListExosEnonceeOnLine(hashMapListeExosEnoncee, 1, dataBaseName, tbl_rowLabel, tblExosEnoncee);
        } else {
            showListEnonceeExosOffLine(dataBaseName, dataBaseVersion, tbl_rowLabel, tblExosEnoncee);
        }
    }

    /**
     * Builds the first page of the list from the local table and installs a fresh adapter. It
     * filters on subject, display type and source (columns 4, 8 and 12), sorts newest first and
     * reads LIMIT 0, pasReq. Each call replaces arrayList and mAdapter, which loadDataOffline
     * later appends to.
     */
    void showListEnonceeExosOffLine(String dataBaseName, int dataBaseVersion, String[] tbl_rowLabel, String tblNames) {
        arrayList = new ArrayList<>();
        String dbExosEnonceeName = "" + dataBaseName;
        String[] tblExosPlay_rowLabel = AppConfig.EXOS_PLAY_TABLE_ROW;
        String tbl = "" + tblNames;
        int indice = 0;

        String typeRecherche = "ByTrialEntry";
        String[] element_a_chercher = new String[tbl_rowLabel.length];
        // Only slots 4, 8 and 12 are filled and the rest stay null; the same three indices are
        // passed to getEntry as the columns to compare.
        element_a_chercher[4] = ("" + idMatiere);
        // Maps the type to its stored form: "exercice" in any case becomes "Exercices" and any
        // other type is lowercased, for example "Devoir" becomes "devoir".
        String typeApercu = typeExos.equalsIgnoreCase("exercice") ? "Exercices" : ("" + typeExos.toLowerCase());
        element_a_chercher[8] = typeApercu;
        element_a_chercher[12] = ("" + sourceExos);

        int typeJonction = 4;
        int versionRecherche = 0;
        // In the column order spelled out in getEnonceOffLine_3, index 11 is annee and index 1 is
        // id, so rows sort by year and then by server id, both descending.
        String tri = "ORDER BY " + tbl_rowLabel[11]+ " DESC" + ", " + tbl_rowLabel[1] + " DESC";
        // First page: offset 0 and at most pasReq (50) rows.
        String limit = "LIMIT "+0+", " + pasReq;
        HashMap<String, String> hashMapListeExosEnoncee = Utils.getDataBaseManager(this_context, this_activity, "" + dbExosEnonceeName, dataBaseVersion, "" + tbl, tbl_rowLabel)
                .getEntry(typeRecherche, tbl_rowLabel, element_a_chercher,
                "" + tbl, indice, versionRecherche,
                4, 8, 12, typeJonction, "", tri, limit);

        // Column-major copy, resultat[column][row], sized by nbrData.
        String[][] resultat = new String[tbl_rowLabel.length][Integer.parseInt("" + hashMapListeExosEnoncee.get("nbrData"))];

        int nbrData = Integer.parseInt("" + hashMapListeExosEnoncee.get("nbrData"));
        for (int i = 0; i < nbrData; i++) {
            for (int k = 0; k < tbl_rowLabel.length; k++) {
                resultat[k][i] = "" + hashMapListeExosEnoncee.get(tbl_rowLabel[k] + "_" + i);
            }

            String idLocal = "" + resultat[0][i];
            String id = "" + resultat[1][i];
            String codeExos = "(Code " + id + ")";
            String titre = "" + resultat[2][i];
            String etat = "" + resultat[7][i];
            String type = "" + resultat[8][i];
            // In the same column order, 10 is idPays, 11 is annee, 17 is dateDebut and 18 is
            // dateDepot.
            String idPays = "" + resultat[10][i];
            String annee = "" + resultat[11][i];
            String dateDebut = "" + resultat[17][i];
            String dateDepot = "" + resultat[18][i];

            String tab_enoncee_tmp[] = new String[tbl_rowLabel.length];
            for (int k = 0; k < tbl_rowLabel.length; k++) {
                tab_enoncee_tmp[k] = "" + resultat[k][i];
            }

            // A numeric, non-zero idPays appends a space and the year to the title, so "Sujet"
            // becomes "Sujet <annee>". "0", or non-numeric text such as "null", leaves the title
            // unchanged because the parse error is swallowed.
            try {
                int iTmp = Integer.parseInt(idPays);
                if (iTmp != 0) titre += (" " + annee);
            } catch (Exception e) {
            }

            boolean hasEdit = false;
            boolean hasDelete = false;
            // A blank, "0" or "null" server id marks a statement stored only locally: it becomes
            // editable, and deletable for admins and the subject's teacher. Rows that have a
            // server id get neither flag.
            if (((id.equals("")) || (id.equals(" ")) || (id.equals("0")) || (id.equals("null")))) {
                hasEdit = true;
                if ((sessionManager2.IS_TELRATRO_ADMIN[2]) || (estProf)) hasDelete = true;
            }

            String idQuestionOffLine = "" + idLocal;
            String idQuestionOnLine = "" + id;
            // The item key is "<local id>|<server id>", and getQuestionsIntent splits it back at
            // the "|".
            String idItem = "" + idQuestionOffLine + "|" + idQuestionOnLine;
            String couleurFont = "";
            String str = "";
            boolean hasAction = false;

            String idQuestion = "" + id;

            // Looks up this user's play record for the statement's server id. When one exists, the
            // key switches to the play record's local and server ids, the row gets
            // COULEUR_VERT_CLAIR_2 and asPlayed becomes true; otherwise the row gets
            // COULEUR_VERT_CLAIR.
            HashMap<String, String> hashMapListeExosPlay = ExosPlayListeActivity.getListeExosPlay_2(this_context, this_activity, "" + idQuestion, "" + userId);
            if (Integer.parseInt("" + hashMapListeExosPlay.get("nbrData")) > 0) {
                asPlayed = true;

                idQuestionOffLine = "" + hashMapListeExosPlay.get(tblExosPlay_rowLabel[0] + "_0");
                idQuestionOnLine = "" + hashMapListeExosPlay.get(tblExosPlay_rowLabel[1] + "_0");
                idLocal = idQuestionOffLine;
                idItem = "" + idQuestionOffLine + "|" + idQuestionOnLine;
                couleurFont = Constantes.COULEUR_VERT_CLAIR_2;
                hasAction = false;
            } else {
                couleurFont = Constantes.COULEUR_VERT_CLAIR;
                hasAction = false;
            }

            // The subtitle reads "<type> du <dateDebut> au <dateDepot>"; here it is built even
            // when dateDebut is empty.
            str = type + " du " + dateDebut + " au " + dateDepot;

            DataModel obj = new DataModel(tab_enoncee_tmp, "" + idItem, codeExos + ": " + titre, "" + idLocal, str, "" + etat, "Numérotation", 0, "" + couleurFont, hasEdit, hasDelete, hasAction);
            arrayList.add(obj);
        }

        // Stores the row count just read. A first page of 0 rows never reaches the adapter branch,
        // and any other count lets load-more ask for the next page.
        nbrExosRestant = nbrData;
        // With rows, a new layout manager and adapter are installed; with none, the empty-state
        // message is shown instead.
        if (nbrData != 0) {
            noExosView.setVisibility(View.GONE);
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setHasFixedSize(true);
            mAdapter = new DessertAdapter_4(this, arrayList, recyclerView, this);
            recyclerView.setAdapter(mAdapter);

            // if it's not used, the listener does not know when user scroll item and thus not load more.
            mAdapter.setOnLoadMoreListener(new DessertAdapter_4.OnLoadMoreListener() {
                @Override
                public void onLoadMore() {
                    //add null , so the adapter will check view_type and show progress bar at bottom
                    if (nbrExosRestant > 0) {
                        // The null entry is removed again in the delayed task before the list size
                        // is used as the next offset.
                        arrayList.add(null);
                        mAdapter.notifyItemInserted(arrayList.size() - 1);


                        //delay of 5 seconds
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // remove progress item
                                arrayList.remove(arrayList.size() - 1);
                                // After the removal, the size equals the index the placeholder
                                // had, which is the index notifyItemRemoved needs.
                                mAdapter.notifyItemRemoved(arrayList.size());

                                //Calculer début et fin
                                int beginIndex = arrayList.size();
                                // beginIndex is the number of rows already shown, so after one
                                // full page it is 50 and loadDataOffline reads LIMIT 50, 50.
                                int endIndex = beginIndex + pasReq;

                                // Online, the server is synced again before the page is read;
                                // either way the page itself comes from the local table.
                                if(isInternetConnected()) {
                                    loadDataOnline(hashMapListeExosEnoncee, dataBaseVersion, "" + dbExosEnonceeName, tbl_rowLabel, "" + tbl, beginIndex, endIndex);
                                }else {
                                    loadDataOffline(dbExosEnonceeName, dataBaseVersion, tbl_rowLabel, tbl, beginIndex, endIndex);
                                }
                            }
                        }, 5000);
                    }
                }
            });


        } else {
            fab.show();
            noExosView.setText("Pas d\'exercices disponibles pour l'instant! Prière de revenir plus tard! Et si vous avez des propositions, remarques et suggestions, n'hésitez pas de nous faire part");
            noExosView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Load-more variant: it asks URL_ADD_EXOS_ENONCEE for the statements of this subject, type and
     * source, imports the returned items, and then appends the next local page through
     * loadDataOffline. Unlike GetListExosEnonceeOnLine, the body carries no local rows, only the
     * identity, subject, type and source. The arguments are copied into final locals so that the
     * callbacks can use them.
     */
    private void loadDataOnline(HashMap<String, String> hashMapListeExosEnoncee, int dataBaseVersion, String dataBaseName, String[] tbl_rowLabel, String tblName, int beginIndex, int endIndex) {
        final String[] tbl_rowLabel_2 = tbl_rowLabel;
        final int dataBaseVersion_2 = dataBaseVersion;
        final String tblName_2 = "" + tblName;
        final String dataBaseName_2 = "" + dataBaseName;
        final int beginIndex_2 = beginIndex;
        final int endIndex_2 = endIndex;

        final ProgressDialog loading = ProgressDialog.show(this, "Patienter SVP...", "Envoie en cours...", false, false);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, AppConfig.URL_ADD_EXOS_ENONCEE,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        loading.dismiss();
                        try {
                            JSONObject jObj = new JSONObject(response);
                            boolean error_add = jObj.getBoolean("error_add");
                            boolean error_search = jObj.getBoolean("error_search");

                            String error_msg_add = jObj.getString("error_msg_add");
                            String error_msg_search = jObj.getString("error_msg_search");

                            // Same import as GetListExosEnonceeOnLine: slot 0 is set to "0",
                            // columns 1 onward are read by name, and a JSON error in one item
                            // skips only that item.
                            if (!error_search) {
                                JSONArray jArry = jObj.getJSONArray("item");

                                for (int k = 0; k < jArry.length(); k++) {
                                    try {
                                        JSONObject itemDetail = jArry.getJSONObject(k);
                                        String[] tab_tmp = new String[tbl_rowLabel_2.length];
                                        tab_tmp[0] = "0";

                                        for (int i = 1; i < tbl_rowLabel_2.length; i++) {
                                            tab_tmp[i] = "" + itemDetail.getString("" + tbl_rowLabel_2[i]);
                                        }
                                        SavItemsController.importeItem_2(this_context, this_activity, "" + dataBaseName_2, dataBaseVersion_2, tbl_rowLabel_2, tab_tmp, "" + tblName_2, "BySixEntry", 2, 3, 4, 8, 11, 12);
                                    } catch (JSONException e) {
                                        // JSON error
                                        Toast.makeText(this_context, "Erreur: ", Toast.LENGTH_LONG).show();
                                    }
                                }
                            } else {
                                Toast.makeText(this_context, error_msg_search, Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            // JSON error
                            Toast.makeText(this_context, "" + "Erreur de récupératoon!", Toast.LENGTH_LONG).show();
                        }

                        // Reached after success and after parse errors alike, so the page is
                        // always appended from local data.
                        loadDataOffline("" + dataBaseName_2, dataBaseVersion_2, tbl_rowLabel_2, tblName_2, beginIndex_2, endIndex_2);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loading.dismiss();
                        // A network error also appends the local page, followed by a connection
                        // toast.
                        loadDataOffline("" + dataBaseName_2, dataBaseVersion_2, tbl_rowLabel_2, tblName_2, beginIndex_2, endIndex_2);

                        Toast.makeText(this_context, "Erreur! Problème de connexion", Toast.LENGTH_LONG).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();

                if (sessionManager2.IS_LOGGEDING) {
                    params.put("userId", "" + userId);
                    params.put("userEmail", "" + userEmail);
                }

                params.put("idMatiere", "" + idMatiere);
                params.put("type", "" + typeExos);
                params.put("source", "" + sourceExos);

                return params;
            }

        };

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(stringRequest, "req_login");
    }

    /**
     * Appends one page of local statements, using the same filter and sort as
     * showListEnonceeExosOffLine, starting at beginIndex. It relies on the arrayList and mAdapter
     * that method built, and it is reached only through the load-more listener.
     */
    private void loadDataOffline(String dataBaseName, int dataBaseVersion, String[] tbl_rowLabel, String tblName, int beginIndex, int endIndex) {
        String dbExosEnonceeName = "" + dataBaseName;
        String[] tblExosPlay_rowLabel = AppConfig.EXOS_PLAY_TABLE_ROW;
        String tbl = "" + tblName;
        int indice = 0;

        String typeRecherche = "ByTrialEntry";
        String[] element_a_chercher = new String[tbl_rowLabel.length];
        element_a_chercher[4] = ("" + idMatiere);
        String typeApercu = typeExos.equalsIgnoreCase("exercice") ? "Exercices" : ("" + typeExos.toLowerCase());
        element_a_chercher[8] = typeApercu;
        element_a_chercher[12] = ("" + sourceExos);

        int typeJonction = 4;
        int versionRecherche = 0;
        String tri = "ORDER BY " + tbl_rowLabel[11]+ " DESC" + ", " + tbl_rowLabel[1] + " DESC";
        // Offset beginIndex and count pasReq; for example, the third page reads LIMIT 100, 50.
        String limit = "LIMIT "+beginIndex+", " + pasReq;
        HashMap<String, String> hashMapListeExosEnoncee = Utils.getDataBaseManager(this_context, this_activity, "" + dbExosEnonceeName, dataBaseVersion, "" + tbl, tbl_rowLabel)
                .getEntry(typeRecherche, tbl_rowLabel, element_a_chercher,
                "" + tbl, indice, versionRecherche,
                4, 8, 12, typeJonction, "", tri, limit);

        String[][] resultat = new String[tbl_rowLabel.length][Integer.parseInt("" + hashMapListeExosEnoncee.get("nbrData"))];

        int nbrData = Integer.parseInt("" + hashMapListeExosEnoncee.get("nbrData"));

        for (int i = 0; i < nbrData; i++) {
            for (int k = 0; k < tbl_rowLabel.length; k++) {
                resultat[k][i] = "" + hashMapListeExosEnoncee.get(tbl_rowLabel[k] + "_" + i);
            }

            String idLocal = "" + resultat[0][i];
            String id = "" + resultat[1][i];
            String codeExos = "(Code " + id + ")";
            String titre = "" + resultat[2][i];
            String etat = "" + resultat[7][i];
            String type = "" + resultat[8][i];
            String idPays = "" + resultat[10][i];
            String annee = "" + resultat[11][i];
            String dateDebut = "" + resultat[17][i];
            String dateDepot = "" + resultat[18][i];

            String tab_enoncee_tmp[] = new String[tbl_rowLabel.length];
            for (int k = 0; k < tbl_rowLabel.length; k++) {
                tab_enoncee_tmp[k] = "" + resultat[k][i];
            }

            try {
                int iTmp = Integer.parseInt(idPays);
                if (iTmp != 0) titre += (" " + annee);
            } catch (Exception e) {
            }

            boolean hasEdit = false;
            boolean hasDelete = false;
            if (((id.equals("")) || (id.equals(" ")) || (id.equals("0")) || (id.equals("null")))) {
                hasEdit = true;
                if ((sessionManager2.IS_TELRATRO_ADMIN[2]) || (estProf)) hasDelete = true;
            }

            String idQuestionOffLine = "" + idLocal;
            String idQuestionOnLine = "" + id;
            String idItem = "" + idQuestionOffLine + "|" + idQuestionOnLine;
            String couleurFont = "";
            String str = "";

            String idQuestion = "" + id;

            // Same play lookup as on the first page, but asPlayed is not changed here.
            HashMap<String, String> hashMapListeExosPlay = ExosPlayListeActivity.getListeExosPlay_2(this_context, this_activity, "" + idQuestion, "" + userId);
            if (Integer.parseInt("" + hashMapListeExosPlay.get("nbrData")) > 0) {
                idQuestionOffLine = "" + hashMapListeExosPlay.get(tblExosPlay_rowLabel[0] + "_0");
                idQuestionOnLine = "" + hashMapListeExosPlay.get(tblExosPlay_rowLabel[1] + "_0");
                idLocal = idQuestionOffLine;
                idItem = "" + idQuestionOffLine + "|" + idQuestionOnLine;
                couleurFont = Constantes.COULEUR_VERT_CLAIR_2;
            } else {
                couleurFont = Constantes.COULEUR_VERT_CLAIR;
            }

            // An empty dateDebut gives an empty subtitle; a null column arrives as the text
            // "null", not as empty, and still gets the full subtitle.
            str = (dateDebut.length() == 0) ? "" : (type + " du " + dateDebut + " au " + dateDepot);

            DataModel obj = new DataModel(tab_enoncee_tmp, "" + idItem, codeExos + ": " + titre, "" + idLocal, str, "" + etat, "Numérotation", 0, "" + couleurFont, hasEdit, hasDelete, false);
            arrayList.add(obj);

        }

        // Load-more continues while this page returned any row: a page of 12 rows allows one more
        // attempt, and a page of 0 rows stops it.
        nbrExosRestant = nbrData;
        // notifyDataSetChanged redraws the list with the appended rows, and setLoaded is then
        // called on the adapter before the next scroll.
        mAdapter.notifyDataSetChanged();
        mAdapter.setLoaded();
    }

    /**
     * Feedback dialog. Its positive button is rewired after show(), so an empty text or a missing
     * connection keeps the dialog open instead of closing it.
     */
    private void showAddQuizDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.add_comment, null);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                this);
        alertDialogBuilder.setView(view);

        final EditText inputNote = (EditText) view.findViewById(R.id.comment);
        TextView dialogTitle = (TextView) view.findViewById(R.id.dialog_title);
        dialogTitle.setText(getString(R.string.lbl_new_note_title));

        alertDialogBuilder
                .setCancelable(false)
                .setPositiveButton("ENVOYER",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // ne rien mettre ici
                            }
                        })
                .setNegativeButton("ANNULER",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });

        final AlertDialog alertDialog = alertDialogBuilder.create();

        alertDialog.show();
        // getButton is called only after show(), once the dialog has created its buttons.
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(inputNote.getText().toString())) {
                    Toast.makeText(ExosEnonceActivity.this, "Saisissez vos remarques et suggestions!", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    if (isInternetConnected()) {
                        alertDialog.dismiss();
                        // The dialog closes before the request is queued, and the chapter is sent
                        // as "0".
                        savComment(userEmail, inputNote.getText().toString(), idMatiere, "0");

                    } else {
                        Toast.makeText(getApplicationContext(), "Pas d\'accès à internet. Veuillez vous connecter!", Toast.LENGTH_LONG).show();
                    }
                }

            }
        });

    }

    /**
     * fonction permettant d'envoyer les remarques et suggestions au serveur
     */
    private void savComment(final String email, final String message, final String matiere, final String chapitre) {
        // Posts the feedback to URL_COMMENT_API and shows the server's error_msg in a toast
        // whatever its error flag says; bad JSON or a network error shows a fixed message instead.
        final ProgressDialog loading = ProgressDialog.show(this, "Patienter SVP...", "Envoie en cours...", false, false);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, AppConfig.URL_COMMENT_API,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        loading.dismiss();
                        try {
                            JSONObject jObj = new JSONObject(response);
                            boolean error = jObj.getBoolean("error");
                            String errMsg = jObj.getString("error_msg");

                            Toast.makeText(getApplicationContext(), errMsg, Toast.LENGTH_LONG).show();
                        } catch (JSONException e) {
                            // JSON error
                            Toast.makeText(getApplicationContext(), "Erreur de récupératoon!", Toast.LENGTH_LONG).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loading.dismiss();
                        Toast.makeText(getApplicationContext(), "Erreur! Problème de connexion", Toast.LENGTH_LONG).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                // Posting parameters to post url
                Map<String, String> params = new HashMap<String, String>();
                params.put("email", email);
                params.put("message", message);
                params.put("matiere", matiere);
                params.put("chapitre", chapitre);

                return params;
            }

        };

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(stringRequest, "req_login");
    }

    /**
     * Posts the local statements of this subject, type and source, each with the action "Ajouter",
     * and imports the server's "item" array into t_exercice_enoncee. After success, bad JSON or a
     * network error alike, showListEnonceeExosOffLine renders the first local page, so the list
     * includes the import when it succeeded.
     */
    private void GetListExosEnonceeOnLine(HashMap<String, String> hashMap, int dataBaseVersion, String dataBaseName, String[] tbl_rowLabel, String tblName) {

        final String[] tbl_rowLabel_2 = tbl_rowLabel;
        final int dataBaseVersion_2 = dataBaseVersion;
        final String tblName_2 = "" + tblName;
        final String dataBaseName_2 = "" + dataBaseName;

        final ProgressDialog loading = ProgressDialog.show(this, "Patienter SVP...", "Envoie en cours...", false, false);
        final HashMap<String, String> hashMapListeEnregistrement = hashMap;

        StringRequest stringRequest = new StringRequest(Request.Method.POST, AppConfig.URL_ADD_EXOS_ENONCEE,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        loading.dismiss();
                        try {
                            JSONObject jObj = new JSONObject(response);
                            boolean error_add = jObj.getBoolean("error_add");
                            boolean error_search = jObj.getBoolean("error_search");

                            String error_msg_add = jObj.getString("error_msg_add");
                            String error_msg_search = jObj.getString("error_msg_search");

                            if (!error_search) {
                                JSONArray jArry = jObj.getJSONArray("item");

                                for (int k = 0; k < jArry.length(); k++) {
                                    try {
                                        JSONObject itemDetail = jArry.getJSONObject(k);
                                        String[] tab_tmp = new String[tbl_rowLabel_2.length];
                                        tab_tmp[0] = "0";

                                        for (int i = 1; i < tbl_rowLabel_2.length; i++) {
                                            tab_tmp[i] = "" + itemDetail.getString("" + tbl_rowLabel_2[i]);
                                        }

                                        // Columns 2, 3, 4, 8, 11 and 12 (titre, idChapitre,
                                        // idMatiere, type, annee and source in the order of
                                        // getEnonceOffLine_3) are passed to importeItem_2 together
                                        // with this entry mode.
                                        String nomEntre = "BySixEntry";
                                        SavItemsController.importeItem_2(this_context, this_activity, "" + dataBaseName_2, dataBaseVersion_2, tbl_rowLabel_2, tab_tmp, "" + tblName_2, nomEntre, 2, 3, 4, 8, 11, 12);
                                    } catch (JSONException e) {
                                        // JSON error
                                        Toast.makeText(this_context, "Erreur: ", Toast.LENGTH_LONG).show();
                                    }
                                }

                            } else {
                                Toast.makeText(this_context, error_msg_search, Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            // JSON error
                            Toast.makeText(this_context, "" + "Erreur de récupératoon!", Toast.LENGTH_LONG).show();
                        }

                        // Reached after the success path and the parse-failure path alike.
                        showListEnonceeExosOffLine("" + dataBaseName_2, dataBaseVersion_2, tbl_rowLabel_2, tblName_2);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loading.dismiss();
                        showListEnonceeExosOffLine("" + dataBaseName_2, dataBaseVersion_2, tbl_rowLabel_2, tblName_2);

                        Toast.makeText(this_context, "Erreur! Problème de connexion", Toast.LENGTH_LONG).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();

                if (sessionManager2.IS_LOGGEDING) {
                    params.put("userId", "" + userId);
                    params.put("userEmail", "" + userEmail);
                }

                // Each local row is sent as "<column>_<row>" pairs plus "action_<row>"; a map with
                // nbrData 3 yields action_0 to action_2. The loop reads the tbl_rowLabel
                // parameter, which is the same array as tbl_rowLabel_2.
                int nbrData = Integer.parseInt("" + hashMapListeEnregistrement.get("nbrData"));
                for (int i = 0; i < nbrData; i++) {
                    for (int k = 0; k < tbl_rowLabel.length; k++) {
                        params.put((tbl_rowLabel[k] + "_" + i), "" + hashMapListeEnregistrement.get(tbl_rowLabel[k] + "_" + i));
                    }
                    params.put("action_" + i, "Ajouter");
                }

                params.put("idMatiere", "" + idMatiere);
                params.put("type", "" + typeExos);
                params.put("source", "" + sourceExos);


                return params;
            }

        };

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(stringRequest, "req_login");

    }

    /**
     * Reads the local statements of one subject, type and source. The literal array lists the
     * table's columns in order, with slots 4, 8 and 12 replaced by the values that getEntry
     * compares at those indices. No sort and no limit is applied; getEnonce sends the result to
     * the server.
     */
    public static HashMap<String, String> getEnonceOffLine_3(Context context, Activity activity, String matiere, String typeExos, String sourceExos) {
        String[] elementRecherche = new String[]{"idLocal", "id", "titre", "idChapitre", matiere, "idEvaluation", "enoncee", "traite", typeExos, "etat", "idPays", "annee", sourceExos, "natureExos", "groupePedag", "lien", "idOperateurTraitant", "dateDebut", "dateDepot", "idOperateur", "dateSav"};
        String[] tblName_rowLabel = AppConfig.EXOS_ENONCEE_TABLE_ROW;

        return Utils.getDataBaseManager(context, activity, "" + "db_exercice_enoncee.db", 1, "t_exercice_enoncee", tblName_rowLabel).getEntry("" + "ByTrialEntry", tblName_rowLabel, elementRecherche, "" + "t_exercice_enoncee", 0, 0, 4, 8, 12, 0, "", "", "");
    }

    /**
     * Like getEnonceOffLine_3 but without a type: only slot 4 (subject) and slot 12 (source) carry
     * values, and those two indices are passed with "ByDualEntry".
     */
    public static HashMap<String, String> getEnonceOffLine_2(Context context, Activity activity, String matiere, String source) {
        String[] elementRecherche = new String[]{"idLocal", "id", "titre", "idChapitre", matiere, "idEvaluation", "enoncee", "traite", "type", "etat", "idPays", "annee", source, "natureExos", "groupePedag", "lien", "idOperateurTraitant", "dateDebut", "dateDepot", "idOperateur", "dateSav"};
        String[] tblName_rowLabel = AppConfig.EXOS_ENONCEE_TABLE_ROW;

        return Utils.getDataBaseManager(context, activity, "" + "db_exercice_enoncee.db", 1, "t_exercice_enoncee", tblName_rowLabel).getEntry("" + "ByDualEntry", tblName_rowLabel, elementRecherche, "" + "t_exercice_enoncee", 0, 0, 0, 0, 4, 12, "", "", "");
    }

    /**
     * Reads statements for several subject ids at once, passing the id array and the single source
     * together with the indices 12 and 4.
     */
    public static HashMap<String, String> getEnonceOffLine_array_1(Context context, Activity activity, String[] idsMatiere, String source) {
        String[] tblName_rowLabel = AppConfig.EXOS_ENONCEE_TABLE_ROW;

        return Utils.getDataBaseManager(context, activity, "" + "db_exercice_enoncee.db", 1, "t_exercice_enoncee", tblName_rowLabel).getEntry_array("" + "ByArrayEntryAndSingleEntry", tblName_rowLabel, idsMatiere, "" + "t_exercice_enoncee", "" + source, "", 0, 12, 4, 0, "", "", "");
    }

    /**
     * Looks up one statement by server id: slot 1 holds the id, getEntry is told to compare index
     * 1, and the result is ordered by idLocal descending.
     */
    public static HashMap<String, String> getEnonceOffLine(Context context, Activity activity, String idEnoncee) {
        String[] elementRecherche = new String[]{"idLocal", idEnoncee, "titre", "idChapitre", "idMatiere", "idEvaluation", "enoncee", "traite", "type", "etat", "idPays", "annee", "source", "natureExos", "groupePedag", "lien", "idOperateurTraitant", "dateDebut", "dateDepot", "idOperateur", "dateSav"};
        String[] tblName_rowLabel = AppConfig.EXOS_ENONCEE_TABLE_ROW;

        return Utils.getDataBaseManager(context, activity, "" + "db_exercice_enoncee.db", 1, "t_exercice_enoncee", tblName_rowLabel).getEntry("" + "BySingleEntry", tblName_rowLabel, elementRecherche, "" + "t_exercice_enoncee", 0, 0, 0, 0, 1, 0, "", "ORDER BY idLocal DESC", "");
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The search item is always hidden and the add item always shown; rights are checked only
        // when the add item is chosen.
        getMenuInflater().inflate(R.menu.menu_main, menu);

        MenuItem searchItem = menu.findItem(R.id.action_search);
        searchItem.setVisible(false);

        MenuItem action_add = menu.findItem(R.id.action_add);

        action_add.setVisible(true);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.action_add: {
                // Same rule as the floating button: only an admin (IS_TELRATRO_ADMIN[2]) or the
                // subject's teacher may add a statement.
                if (!(sessionManager2.IS_TELRATRO_ADMIN[2] || estProf))
                    Toast.makeText(this_context, "Erreur: Vous n'êtes pas autorisés", Toast.LENGTH_LONG).show();
                else {
                    String etat = "Valide";
                    // New row of 21 values in the column order of getEnonceOffLine_3: ids "0",
                    // subject at 4, type at 8, state "Valide" at 9, year at 11, source at 12,
                    // group at 14, and the user id at both 16 and 19.
                    String[] value_insertionItem = new String[]{"0", "0", "", "0", idMatiere, "0", "", "", typeExos, etat, "0", anneeUniv, sourceExos, "", groupePedag, "", userId, "", "", userId, ""};
                    ShowItemsController.showAddExosDialog(this_context, this_activity, "db_exercice_enoncee.db", 1, value_insertionItem, AppConfig.EXOS_ENONCEE_TABLE_ROW, "t_exercice_enoncee", false, "insert");
                }
                break;
            }

            // Logout takes the same path that onCreate uses when there is no session.
            case R.id.action_deconnecter: {
                Intent intent = new Intent(this_context, LoginActivity.class);
                AppController.logoutUser(this_context, intent, this_activity, sessionManager2);
                break;
            }
        }
        // Both handled cases still return the superclass result.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Checking for connectivite
     */
    public boolean isInternetConnected() {
        // True only when an active network exists and reports itself connected; no active network
        // gives false. Every online or offline branch in this class calls this method at the
        // moment of its decision.
        ConnectivityManager manager = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        return (network != null && network.isConnected());
    }

    @Override
    public void onItemClick(View view, DataModel data, int position, Context context) {
        if (Arrays.asList(Constantes.INVALID_VALUES).contains(data.TBL_STRING[1]))
            Toast.makeText(context, "Erreur! Cet énoncé n'est pas encore transféré sur le serveur", Toast.LENGTH_LONG).show();
        else if (!estAbonn_this && asPlayed) {
            // asPlayed is a single flag for the whole screen, so one played statement sends an
            // unsubscribed user here from every item.
            Intent intent = new Intent(context, AbonnementActivity.class);
            intent.putExtra("idMatiere", "" + idMatiere);
            startActivity(intent);
        } else {
            if ((estProf) || (sessionManager2.IS_TELRATRO_ADMIN[2])) {
                AppController.showEvolutionAction(this_activity, context, data,
                        "" + idMatiere, "" + labelMatiere,
                        "" + idNiveau, "" + typeApprenant, "" + labelNiveau, "" + idProfil, "" + labelProfil, "", "", "" + anneeUniv, "Exos", "" + groupePedag, true);
            } else {
                if ((data.COLOR_ITEM.equals(Constantes.COULEUR_VERT_CLAIR)) || (data.COLOR_ITEM.equals(Constantes.COULEUR_VERT_CLAIR_2))) {
                    startActivity(getQuestionsIntent(context, data, "" + idMatiere));
                }else if(data.COLOR_ITEM.equals("")){
                    AppController.showEvolutionAction(this_activity, context, data,
                            "" + idMatiere, "" + labelMatiere,
                            "" + idNiveau, "" + typeApprenant, "" + labelNiveau, "" + idProfil, "" + labelProfil, "", "", "" + anneeUniv, "Exos", "" + groupePedag, false);
                }else {
                    Toast.makeText(context, "Erreur! La date n'est pas arrivée", Toast.LENGTH_LONG).show();
                }

            }
        }
    }

    /**
     * The questions of a statement (also opened from AppController.showEvolutionAction).
     */
    public static Intent getQuestionsIntent(Context context, DataModel data, String idMatiere) {
        // Builds the intent for ExosQuestionActivity: each statement column as "<column>_enonce",
        // a listing URL built from the subject and statement ids, and the two play ids taken from
        // ID_ITEM_LEVL_1.
        Intent intent = new Intent(context, ExosQuestionActivity.class);

        String tblEnoncee_rowLabel[] = AppConfig.EXOS_ENONCEE_TABLE_ROW;

        // TBL_STRING must not be longer than EXOS_ENONCEE_TABLE_ROW, because both are indexed with
        // the same i.
        for (int i = 0; i < data.TBL_STRING.length; i++) {
            intent.putExtra(tblEnoncee_rowLabel[i] + "_enonce", data.TBL_STRING[i]);
        }
        String idEnoncee = data.TBL_STRING[1];
        String url = "https://www.exercices-en-ligne.example/exosAPosterAff_json.php?idMatiere=" + idMatiere + "&idEnoncee=" + idEnoncee;

        String ID_ITEM_LEVL_1 = data.ID_ITEM_LEVL_1;
        // ID_ITEM_LEVL_1 must contain "|": "12|345" gives offline id "12" and online id "345".
        // Without the "|", indexOf returns -1 and substring(0, -1) throws.
        String idQuestionOffLine = ID_ITEM_LEVL_1.substring(0, ID_ITEM_LEVL_1.indexOf("|"));
        String idQuestionOnLine = ID_ITEM_LEVL_1.substring((ID_ITEM_LEVL_1.indexOf("|") + 1));

        /** Stocker les informations à transmettre dans l'intent  */
        intent.putExtra("url_fiche", url);
        intent.putExtra("idExosPlayOffLine", idQuestionOffLine);
        intent.putExtra("idExosPlayOnLine", idQuestionOnLine);
        return intent;
    }

    @Override
    public void onCheckBoxClick(View view, DataModel data, int position, Context context) {
        /* Clique sur le bouton pour modifier l'énoncé */
        ShowItemsController.showAddExosDialog(context, this_activity, "db_exercice_enoncee.db", 1, data.TBL_STRING, AppConfig.EXOS_ENONCEE_TABLE_ROW, "t_exercice_enoncee", false, "update");
    }

    /**
     * Callback contract for image downloads by list position: a connectivity query, an error with
     * the image URL, the finished bitmap, and progress positions.
     */
    interface ImageDownloaderListener {
        public boolean isNetworkConnected();

        public void onDownloadError(String imgUrl, int position);

        public void onDownloadFinish(Bitmap bmp, int position);

        public void syncProgress(int position, int absPosition);
    }

}
