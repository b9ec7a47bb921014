/*
 * Logs a member in. The button checks that both trimmed fields are filled, then checkLogin posts
 * them to the login URL. On a successful reply, the user object replaces the session user stored
 * by SQLiteHandler. It is also written to the local member table with password columns masked, and
 * the session is flagged as logged in with three rights flags. MainActivity then replaces this
 * screen. Two static helpers read that member table by e-mail (column 2) or by online id (column
 * 1) through one shared query.
 */
package com.telratro.magoeannabepc.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.telratro.magoeannabepc.R;
import com.telratro.magoeannabepc.auther.AppConfig;
import com.telratro.magoeannabepc.auther.AppController;
import com.telratro.magoeannabepc.auther.SavItemsController;
import com.telratro.magoeannabepc.auther.Utils;
import com.telratro.magoeannabepc.databasehelper.SQLiteHandler;
import com.telratro.magoeannabepc.databasemanager.DataBaseManager;
import com.telratro.magoeannabepc.databasemanager.SessionManager2;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Connexion d'un membre : e-mail et mot de passe envoyés au serveur ; en cas de succès le membre
 * est enregistré (utilisateur de la session et table locale des membres) puis l'accueil s'ouvre.
 */
public class LoginActivity extends AppCompatActivity {

    private EditText inputEmail;
    private EditText inputPassword;
    private SessionManager2 sessionManager2;
    private SQLiteHandler db;
    private Context context_this;
    private Activity activity_this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        context_this = this;
        activity_this = this;

        inputEmail = findViewById(R.id.email);
        inputPassword = findViewById(R.id.password);
        Button btnLogin = findViewById(R.id.btnLogin);

        // Both stores are created once here and are used later from the network callback.
        db = new SQLiteHandler(getApplicationContext());
        sessionManager2 = new SessionManager2(getApplicationContext());

        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String email = inputEmail.getText().toString().trim();
                String password = inputPassword.getText().toString().trim();

                // Fields are trimmed, so input made only of spaces counts as empty and no request
                // is sent.
                if (!email.isEmpty() && !password.isEmpty()) {
                    checkLogin(email, password);
                } else {
                    Toast.makeText(getApplicationContext(), "Veuillez saisir votre e-mail et votre mot de passe!", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /*
     * Vérifie l'e-mail et le mot de passe auprès du serveur
     */
    private void checkLogin(final String email, final String password) {

        // Non-cancelable, so the form can't be sent twice while a request is pending. Both
        // listeners dismiss it first.
        final ProgressDialog loading = ProgressDialog.show(context_this, "Patienter SVP...", "Connexion en cours...", false, false);

        StringRequest strReq = new StringRequest(Request.Method.POST, AppConfig.URL_LOGIN, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                loading.dismiss();
                try {
                    JSONObject jObj = new JSONObject(response);
                    // The reply must contain error and error_msg, and on success user and droit.
                    // Any missing key goes to the catch and shows the retrieval-error toast.
                    boolean error = jObj.getBoolean("error");
                    String errorMsg = jObj.getString("error_msg");

                    if (!error) {
                        JSONObject user = jObj.getJSONObject("user");
                        JSONArray droit = jObj.getJSONArray("droit");
                        // droit must hold at least three booleans. It is read before any local
                        // write, so a shorter array aborts the login with nothing saved.
                        boolean[] IS_TELRATRO_ADMIN = {droit.getBoolean(0), droit.getBoolean(1), droit.getBoolean(2)};

                        // Utilisateur de la session
                        db.deleteUsers();
                        // The user table is emptied just before this insert, so it keeps one
                        // session user. The empty strings fill fields the reply does not provide.
                        db.addUser(user.getString("id"), user.getString("Prenom"), user.getString("Nom"),
                                user.getString("Sexe"), user.getString("E_Mail"), user.getString("Telephone"),
                                user.getString("emailSecour"), "", "",
                                user.getString("Statut"), user.getString("Date_Inscription"), "");

                        // Table locale des membres (les mots de passe ne sont pas transmis)
                        String[] tblMemberRowValue = new String[AppConfig.TELRATRO_MEMBER_TABLE_ROW.length];
                        // Column 0 is the local row id and gets "0". The other columns are copied
                        // from the user object by column name.
                        tblMemberRowValue[0] = "0";
                        for (int d = 1; d < AppConfig.TELRATRO_MEMBER_TABLE_ROW.length; d++) {
                            // Password columns never take a server value; they get a fixed
                            // placeholder. A missing field for any other column throws and aborts
                            // the login after the session user has already been replaced.
                            if (AppConfig.TELRATRO_MEMBER_TABLE_ROW[d].equals("Mot_de_Passe")
                                    || AppConfig.TELRATRO_MEMBER_TABLE_ROW[d].equals("encrypted_password"))
                                tblMemberRowValue[d] = "xxxxxx";
                            else
                                tblMemberRowValue[d] = "" + user.getString(AppConfig.TELRATRO_MEMBER_TABLE_ROW[d]);
                        }
                        // The member row is saved in BySingleEntry mode into the same file and
                        // table that getTelratroMemberOffLine_colonne reads.
                        SavItemsController.importeItem_2(context_this, activity_this, "db_mazoughou_qcm_membre.db", 1,
                                AppConfig.TELRATRO_MEMBER_TABLE_ROW, tblMemberRowValue,
                                "mazoughou_qcm_membre", "BySingleEntry", 0, 1, 2, 3, 2, 0);

                        // The logged-in flag is set only after both writes have passed, so a parse
                        // error above leaves the session logged out.
                        sessionManager2.setLogin(true, IS_TELRATRO_ADMIN);

                        Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                        startActivity(intent);
                        // finish removes this screen from the back stack, so Back from the main
                        // screen does not return to the form.
                        finish();
                    } else {
                        Toast.makeText(getApplicationContext(), errorMsg, Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    Toast.makeText(getApplicationContext(), "Erreur de récupération!", Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loading.dismiss();
                // The fields keep their text, so the user can press the button again.
                Toast.makeText(getApplicationContext(), "Erreur! Problème de connexion", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // The values are sent trimmed, exactly as checked in onClick.
                params.put("email", email);
                params.put("password", password);
                return params;
            }
        };

        // Caching is off, so each attempt reaches the server.
        strReq.setShouldCache(false);
        AppController.getInstance().addToRequestQueue(strReq, "req_login");
    }

    /*
     * Le membre de la table locale dont l'e-mail est donné
     */
    public static HashMap<String, String> getTelratroMemberOffLine(Context context, Activity activity, String email) {
        // Column 2 is searched for the e-mail.
        return getTelratroMemberOffLine_colonne(context, activity, 2, email);
    }

    /*
     * Le membre de la table locale dont l'identifiant (en ligne) est donné
     */
    public static HashMap<String, String> getTelratroMemberOffLine_id(Context context, Activity activity, String memberId) {
        // Column 1 is searched for the member id.
        return getTelratroMemberOffLine_colonne(context, activity, 1, memberId);
    }

    /**
     * Builds a search array with the value at singleEntryIndex and column names elsewhere, then
     * queries in BySingleEntry mode. Rows come sorted by column 0 descending, so the most recently
     * stored local row comes first when several match. The map holds nbrData and "<column>_<n>"
     * keys.
     */
    private static HashMap<String, String> getTelratroMemberOffLine_colonne(Context context, Activity activity, int singleEntryIndex, String value) {
        String[] myTblClass_row = AppConfig.TELRATRO_MEMBER_TABLE_ROW;
        String[] myTblClass_row_search = new String[myTblClass_row.length];
        for (int i = 0; i < myTblClass_row.length; i++) {
            if (i == singleEntryIndex) {
                myTblClass_row_search[i] = value;
            } else {
                myTblClass_row_search[i] = myTblClass_row[i];
            }
        }

        String tblName = "" + "mazoughou_qcm_membre";
        DataBaseManager dataBaseManager = Utils.getDataBaseManager(context, activity, "" + "db_mazoughou_qcm_membre.db", 1, tblName, myTblClass_row);
        return dataBaseManager.getEntry("BySingleEntry", myTblClass_row, myTblClass_row_search,
                tblName, 0, 0, 0, 0, singleEntryIndex, 0, "", "ORDER BY " + myTblClass_row[0] + " DESC", "");
    }
}
