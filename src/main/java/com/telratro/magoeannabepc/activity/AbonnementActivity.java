/*
 * Shows a subscription screen for the logged-in user: it reads the stored user from SQLiteHandler,
 * opens a subscription web page for the subject id passed in the intent, and lets the user post a
 * comment to a server through Volley. The user fields are loaded in onCreate and loaded again in
 * onCreateOptionsMenu, which also fills the drawer header. That second load uses the db handler
 * set in onCreate, so onCreate must run first. A drawer menu starts the other screens, and the
 * options menu can log the user out. The static helpers check subscriptions in the local
 * parainpaye table through DataBaseManager, and other screens call them without needing this
 * activity.
 */
package com.telratro.magoeannabepc.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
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

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.telratro.magoeannabepc.R;
import com.telratro.magoeannabepc.auther.AppConfig;
import com.telratro.magoeannabepc.auther.AppController;
import com.telratro.magoeannabepc.auther.CircleTransform;
import com.telratro.magoeannabepc.auther.Utils;
import com.telratro.magoeannabepc.databasehelper.SQLiteHandler;
import com.telratro.magoeannabepc.databasemanager.DataBaseManager;
import com.telratro.magoeannabepc.databasemanager.SessionManager2;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AbonnementActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    Toolbar toolbar;
    /**
     * Start empty and are then set from the map that getUserDetails returns; a key missing from a
     * HashMap gives null, and string concatenation then shows it as "null".
     */
    String userId,userName,userSurname,userEmail;
    TextView userNameSurnameView,userEmailView;
    ImageView userImgProfilView;
    /**
     * Created once in onCreate and reused by onCreateOptionsMenu, which expects it to be set
     * already.
     */
    private SQLiteHandler db;
    private DrawerLayout drawer;
    private Button btnAbonnement;
    private TextView textInfoAbonnementView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_abonnement);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        userId = "";
        userName="";
        userSurname="";
        userEmail="";
        drawer = findViewById(R.id.drawer_layout);
        userNameSurnameView = findViewById(R.id.name_abonn);
        userEmailView = findViewById(R.id.email_abonn);

        btnAbonnement = findViewById(R.id.btnAbonnement);
        textInfoAbonnementView = findViewById(R.id.textInfoAbonnement);

        db = new SQLiteHandler(getApplicationContext());
        HashMap<String, String> user = db.getUserDetails();
        userName = user.get("Nom");
        userSurname = user.get("Prenom");
        userEmail = user.get("E_Mail");
        userId = user.get("id");

        Bundle b = getIntent().getExtras();
        // Defaults to "0" when there are no extras or no idMatiere key; the "" + prefix turns a
        // null value into the text "null" rather than a null reference. Example: an extra of "12"
        // makes the link end in idMatiere=12, and no extra makes it end in idMatiere=0.
        String idMatiere = "0";
        if(b != null){
            if(b.containsKey("idMatiere")) {
                idMatiere = "" + b.getString("idMatiere", "0");
            }
        }

        userNameSurnameView.setText(userName + " " + userSurname);
        userEmailView.setText(userEmail + " (sur: www.portail-eleves-net.example)");

        // Declared final so the anonymous click listener below can capture it.
        final String    url = "https://www.portail-eleves.example/parainnage_2.php?dogovai=parainEnfant&idMatiere=" + idMatiere;
        String infoAbonnement = getString(R.string.btn_txt_abonnement);
        // Html.fromHtml(String) is deprecated from API 24, so the version with flags is used on N
        // and later and the older call on earlier versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            textInfoAbonnementView.setText(Html.fromHtml(infoAbonnement, Html.FROM_HTML_MODE_LEGACY));
        } else {
            textInfoAbonnementView.setText(Html.fromHtml(infoAbonnement));
        }

        btnAbonnement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The browser is only launched when a connected network exists; otherwise the user
                // gets a toast and nothing else happens.
                if(isInternetConnected()) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                }
                else{
                    Toast.makeText(getApplicationContext(), "Veuillez vous connecter pour faire l'abonnement!", Toast.LENGTH_LONG).show();
                }
            }
        });

        // The comment dialog is only offered while online; the send button checks the connection a
        // second time because it can drop while the dialog is open.
        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(isInternetConnected()) {
                    showNoteDialog();
                }
                else{
                    Toast.makeText(
                            getApplicationContext(),
                            "Pas d'accès à internet. Veuillez vous connecter!", Toast.LENGTH_LONG)
                            .show();
                }
            }
        });

        // This local variable hides the drawer field, but both come from the same view id, so the
        // toggle acts on the same layout.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
    }

    /**
     * Affiche une boîte de dialogue pour ajouter un commentaire ou une pensée.
     */
    private void showNoteDialog() {

        LayoutInflater layoutInflaterAndroid = LayoutInflater.from(AbonnementActivity.this);
        // Inflated with no parent because the dialog builder attaches the view itself.
        View view = layoutInflaterAndroid.inflate(R.layout.add_comment, null);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(AbonnementActivity.this);
        alertDialogBuilder.setView(view);

        final EditText inputComment = (EditText) view.findViewById(R.id.comment);
        TextView dialogTitle = (TextView) view.findViewById(R.id.dialog_title);
        dialogTitle.setText(getString(R.string.lbl_new_note_title));

        // The positive button gets an empty listener here and its real handler after show(); a
        // handler set this way would close the dialog on every click, even when the text is empty.
        alertDialogBuilder.setCancelable(false)
            .setPositiveButton("ENVOIER", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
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
        // getButton only returns the button once the dialog is shown, which is why this runs after
        // show(); the dialog then stays open unless this handler dismisses it.
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Empty text shows a short toast and leaves the dialog open so the user can type.
                if (TextUtils.isEmpty(inputComment.getText().toString())) {
                    Toast.makeText(AbonnementActivity.this, "Erreur! Le texte est vide", Toast.LENGTH_SHORT).show();
                    return;
                }
                else {
                    // Vérifier d'abord s'il y a une connexion internet
                    if(isInternetConnected() )
                    {
                        // The dialog is closed before the request starts; the comment goes out
                        // with the user's email, the fixed flag "oui", a fixed type label and a
                        // fixed id.
                        alertDialog.dismiss();
                        savComment(
                                userEmail,
                                inputComment.getText().toString(),
                                "oui",
                                "Magoé Android",
                                "6");
                    }
                    else{
                        Toast.makeText(
                                AbonnementActivity.this,
                                "Pas d'accès à internet. Veuillez vous connecter!", Toast.LENGTH_LONG)
                                .show();
                    }
                }
            }
        });
    }

    /**
     * Sends one comment as a form POST to AppConfig.URL_COMMENT_API. A progress dialog that cannot
     * be cancelled covers the screen until Volley calls either the success or the error listener,
     * and both of them dismiss it.
     */
    private void savComment(final String email, final String contenu, final String anonyme, final String typeComment, final String idUserApi) {
        // Tag de la requete
        String tag_string_req = "req_login";

        final ProgressDialog loading = ProgressDialog.show(this, "Patienter SVP...", "Envoie en cours ...", false, false);

        StringRequest strReq = new StringRequest(Request.Method.POST,
                AppConfig.URL_COMMENT_API, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                loading.dismiss();
                // This default text is shown when the body is not JSON or has no error_msg key,
                // because getString throws JSONException in both cases and the catch keeps the
                // default. A present error_msg is shown whatever the outcome was.
                String msgRep = "Erreur de récupération de données!";
                try{
                    JSONObject jObj = new JSONObject(response);
                    msgRep = jObj.getString("error_msg");
                }
                catch (JSONException e){}

                Toast.makeText(getApplicationContext(),
                        msgRep, Toast.LENGTH_LONG).show();
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and HTTP errors all end up here, with one generic message.
                loading.dismiss();
                Toast.makeText(getApplicationContext(),
                        "Erreur! Problème de connexion ", Toast.LENGTH_LONG).show();
            }
        }) {

            // Volley calls this to build the URL-encoded body of the POST, using the values
            // captured when savComment was called.
            @Override
            protected Map<String, String> getParams() {
                // Poster les parametres du commentaire
                Map<String, String> params = new HashMap<String, String>();
                params.put("email", email);
                params.put("contenu", contenu);
                params.put("anonyme", anonyme);
                params.put("typeComment", typeComment);
                params.put("idApi", idUserApi);

                return params;
            }

        };

        // Ajout de la requete a la queue
        AppController.getInstance().addToRequestQueue(strReq, tag_string_req);
    }


    @Override
    public void onBackPressed() {
        // Back first closes an open drawer and only leaves the activity when the drawer is already
        // closed.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Fichier menu; ceci ajoute les elements a la barre d'action
        getMenuInflater().inflate(R.menu.menu_main, menu);

        // Reloads the user and then points the view fields at the drawer header views, so from
        // here on userNameSurnameView and userEmailView no longer refer to the views found in
        // onCreate.
        HashMap<String, String> user = db.getUserDetails();
        userName = user.get("Nom");
        userSurname = user.get("Prenom");
        userEmail = user.get("E_Mail");
        userId = user.get("id");

        userNameSurnameView = (TextView) findViewById(R.id.userNameSurnameView);
        userNameSurnameView.setText(userName + " " + userSurname);
        userEmailView = (TextView) findViewById(R.id.userEmailView);
        userEmailView.setText(userEmail);
        userImgProfilView = (ImageView) findViewById(R.id.imageView);

        // The image URL is built from the user id, so id "42" requests membre42_100.png. A
        // placeholder shows while it loads, the result is cropped into a circle and cached on
        // disk.
        String urlImg = "https://www.portail-eleves.example/membres/membre" + userId + "_100.png";
        Glide.with(this).load(urlImg).crossFade()
                .thumbnail(0.5f).placeholder(R.drawable.profile_icon_90).bitmapTransform(new CircleTransform(this))
                .diskCacheStrategy(DiskCacheStrategy.ALL).into(userImgProfilView);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Traiter les elements de la barre d'actions a travers leur clics
        int id = item.getItemId();

        // action bar session
        if (id == R.id.action_deconnecter) {
            // Logout does not stop the call to super below, but logoutUser finishes this activity.
            logoutUser();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Traiter l'evenement du clic sur le menu.
     *
     */
    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Each entry starts its screen on top of this one without finishing it; an unknown id
        // starts nothing and only closes the drawer.
        int id = item.getItemId();

        if (id == R.id.nav_home) {
            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
            startActivity(intent);
        } else if (id == R.id.nav_notifications) {
            Intent intent = new Intent(getApplicationContext(), NotificationActivity.class);
            startActivity(intent);
        } else if (id == R.id.nav_parents) {
            Intent intent = new Intent(getApplicationContext(), ParentActivity.class);
            startActivity(intent);
        } else if (id == R.id.nav_score) {
            Intent intent = new Intent(getApplicationContext(), ExosPlayListeActivity.class);
            startActivity(intent);
        } else if (id == R.id.nav_solde) {
            Intent intent = new Intent(getApplicationContext(), SoldeViewActivity.class);
            // The "" + prefix always passes a string, so a missing user value arrives as "null".
            intent.putExtra("emailMarketeur", "" + userEmail);
            intent.putExtra("nomMarketeur", "" + userSurname + " " + userName);
            intent.putExtra("idMarketeur", "" + userId);
            startActivity(intent);
        }

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawers();
        return true;
    }

    /**
     * Deconnecter l'utilisateur
     * => terminer l'activite actuelle.
     * */
    private void logoutUser() {
        // Effacer les preferences utilisateurs
        SessionManager2 session = new SessionManager2(getApplicationContext());
        // Clears the login flag with three rights all false, then writes fixed default session
        // values before the stored user rows are deleted.
        boolean[] droits = new boolean[]{false, false, false};
        session.setLogin(false, droits);
        String defaultSession = "byby@byby@byby";
        session.setDroit(defaultSession, defaultSession, "0", "0", "0", "0", "", "");

        // Effacer les données de SQLite
        SQLiteHandler db = new SQLiteHandler(getApplicationContext());
        db.deleteUsers();

        // Mise a jour de la vue LoginActivity
        Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
        startActivity(intent);
        // Finishing removes this screen from the back stack, so Back from the login screen does
        // not return here.
        finish();
    }


    private boolean isInternetConnected() {
        ConnectivityManager connectivityManager =(ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network is active, so the null check must come
        // before isConnected.
        return info != null && info.isConnected();
    }

    /**
     * Extraction des abonnements
     */

    public static HashMap<String, String> getAbonnement(final Context context, final Activity activity, final String idMatiere, final String viewId, final String typeActivite, final String module){
        // Every helper below opens the same database (db_parainpaye.db, version 1, table
        // parainpaye) with the columns from AppConfig.ABONNEMENT_TABLE_ROW.
        String dataBaseName = "db_parainpaye.db";
        String tableName = "parainpaye";
        String[] ROW = AppConfig.ABONNEMENT_TABLE_ROW;
        String correspondanceType;

        ////////////////////////////////

        // Le motif de correspondance reprend les colonnes, sauf la 4e remplacee par l'id de la matiere
        String[] correspondancePatternAllArray = new String[ROW.length];
        // The match pattern copies the column names and puts idMatiere at index 3. Example:
        // columns [a,b,c,d,e] and id "7" give [a,b,c,"7",e]. With three or fewer columns, nothing
        // is replaced.
        for(int i = 0; i < ROW.length; i++){
            if(i == 3) {
                correspondancePatternAllArray[i] = idMatiere;
            }
            else {
                correspondancePatternAllArray[i] = ROW[i];
            }
        }
        correspondanceType = "BySingleEntry";

        /////////////////////////////////

        DataBaseManager db = Utils.getDataBaseManager(context, activity, dataBaseName, 1, tableName, ROW);

        // Runs in "BySingleEntry" mode; the numeric arguments are passed to DataBaseManager as
        // they are, and viewId, typeActivite and module are passed as strings.
        return db.getEntry(
                correspondanceType,
                ROW,
                correspondancePatternAllArray,
                tableName,
                0,
                0,
                0,
                0,
                3,
                0,
                "" + viewId,
                "" + typeActivite,
                "" + module);

    }

    public static HashMap<String, String> getAbonnement_array(final Context context, final Activity activity, final String[] correspondancePatternAllArray, final String viewId, final String typeActivite, final String module){
        String dataBaseName = "db_parainpaye.db";
        String tableName = "parainpaye";
        String[] ROW = AppConfig.ABONNEMENT_TABLE_ROW;
        String correspondanceType;

        ////////////////////////////////

        correspondanceType = "ByArrayEntry";

        /////////////////////////////////

        DataBaseManager db = Utils.getDataBaseManager(context, activity, dataBaseName, 1, tableName, ROW);
        HashMap<String, String> exos = new HashMap<>();
        // An empty pattern array skips the query and returns a map with error_msg and nbrData "0",
        // so callers can read nbrData the same way in both cases. The database manager is still
        // opened before this check.
        if(correspondancePatternAllArray.length>0) {

            exos = db.getEntry(
                    correspondanceType,
                    ROW,
                    correspondancePatternAllArray,
                    tableName,
                    0,
                    0,
                    0,
                    0,
                    3,
                    0,
                    "" + viewId,
                    "" + typeActivite,
                    "" + module);
        }
        else{
            exos.put("error_msg", "Erreur pas d'élément correspondant");
            exos.put("nbrData", "0");
        }

        return exos;
    }

    public static boolean estAbonne_matiere(final Context context, final Activity activity, final String idMatiere){
        String dataBaseName = "db_parainpaye.db";
        String tableName = "parainpaye";
        String[] ROW = AppConfig.ABONNEMENT_TABLE_ROW;


        /////////////////////////////////

        DataBaseManager db = Utils.getDataBaseManager(context, activity, dataBaseName, 1, tableName, ROW);

        // Passes the single subject id on to DataBaseManager.estAbonne.
        return db.estAbonne(idMatiere);
    }

    public static boolean estAbonne_niveau(final Context context, final Activity activity, final String[] idsMatiere){
        String dataBaseName = "db_parainpaye.db";
        String tableName = "parainpaye";
        String[] ROW = AppConfig.ABONNEMENT_TABLE_ROW;

        /////////////////////////////////

        DataBaseManager db = Utils.getDataBaseManager(context, activity, dataBaseName, 1, tableName, ROW);

        // Passes the whole id array on in one call, and DataBaseManager gives the answer for the
        // set.
        return db.estAbonne_niveau(idsMatiere);
    }

    public static boolean estAbonne(final Context context, final Activity activity, final String etudiantId, final String levelId, final String typeId){
        String dataBaseName = "db_parainpaye.db";
        String tableName = "parainpaye";
        String[] ROW = AppConfig.ABONNEMENT_TABLE_ROW;

        /////////////////////////////////

        DataBaseManager db = Utils.getDataBaseManager(context, activity, dataBaseName, 1, tableName, ROW);
        // Looks up the student rows for the given student and type id; levelId plays no part in
        // this lookup.
        HashMap<String, String> etudiant = MainActivity.getSingleEtudiant_matiere(context, activity, "" + etudiantId, "" + typeId, "");
        // nbrData must hold an integer string, since Integer.parseInt throws NumberFormatException
        // otherwise.
        int nbrData = Integer.parseInt("" + etudiant.get("nbrData"));
        if(nbrData > 0) {
            // Result keys are a column name plus a row index, so this reads column 1 of row 0 (for
            // example "col_0") and asks whether that value is subscribed. No rows means false.
            return db.estAbonne("" + etudiant.get(AppConfig.ETUDIANT_TABLE_ROW[1] + "_" + 0));
        }
        else{
            return false;
        }
    }
}
