/*
 * An Application subclass that stores itself in a static field in onCreate. It lazily creates one
 * Volley request queue from the application context, and every screen reaches that queue through
 * getInstance(). The static helpers take the calling Activity and run shared actions: mapping
 * side-menu ids to screens, handling the logout menu item, clearing the session and the SQLite
 * user, and routing a tap on an exercise statement. That tap goes either straight to the progress
 * screen or through a two-choice dialog. These helpers read the current user from SQLiteHandler
 * each time they run instead of caching it.
 */
package com.telratro.magoeannabepc.auther;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.telratro.magoeannabepc.R;
import com.telratro.magoeannabepc.activity.ExosEnonceActivity;
import com.telratro.magoeannabepc.activity.ExosPlayListeActivity;
import com.telratro.magoeannabepc.activity.LoginActivity;
import com.telratro.magoeannabepc.activity.MainActivity;
import com.telratro.magoeannabepc.activity.MonProfilActivity;
import com.telratro.magoeannabepc.activity.NotificationActivity;
import com.telratro.magoeannabepc.activity.ParentActivity;
import com.telratro.magoeannabepc.activity.SoldeViewActivity;
import com.telratro.magoeannabepc.databasehelper.SQLiteHandler;
import com.telratro.magoeannabepc.databasemanager.SessionManager2;
import com.telratro.magoeannabepc.model.DataModel;

import java.util.HashMap;

/**
 * L'application : une seule file de requêtes Volley, et les actions communes aux écrans
 * (menu latéral, menu d'options, déconnexion, choix sur un énoncé).
 */
public class AppController extends Application {

    /**
     * Set in onCreate, which runs before any activity starts; getInstance() returns null if it is
     * called before then.
     */
    private static AppController mInstance;
    private RequestQueue mRequestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
    }

    public static synchronized AppController getInstance() {
        return mInstance;
    }

    public RequestQueue getRequestQueue() {
        // The queue is created on first use and then reused; it is built from the application
        // context, so it holds no Activity.
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return mRequestQueue;
    }

    public <T> void addToRequestQueue(Request<T> req, String tag) {
        // The tag lets a group of requests be cancelled together through the queue's
        // cancelAll(tag).
        req.setTag(tag);
        getRequestQueue().add(req);
    }

    /**
     * Vrai seulement si un réseau actif existe et se dit connecté.
     */
    public static boolean isInternetConnected(ConnectivityManager connectivityManager) {
        // getActiveNetworkInfo() returns null when no network is active, so it is checked for null
        // before isConnected() is called.
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Les entrées du menu latéral (les mêmes routes que AbonnementActivity.onNavigationItemSelected).
     */
    public static void NavigationItem(Activity activity, Context context, MenuItem item) {
        int id = item.getItemId();
        // Stays null for any id not listed below, and then nothing is started.
        Intent intent = null;

        if (id == R.id.nav_home) {
            intent = new Intent(context, MainActivity.class);
        } else if (id == R.id.nav_notifications) {
            intent = new Intent(context, NotificationActivity.class);
        } else if (id == R.id.nav_parents) {
            intent = new Intent(context, ParentActivity.class);
        } else if (id == R.id.nav_score) {
            intent = new Intent(context, ExosPlayListeActivity.class);
        } else if (id == R.id.nav_solde) {
            // The balance screen receives the signed-in member's email, full name and id as
            // extras; a missing key becomes the text "null", so a missing Prenom gives "null"
            // followed by the last name.
            HashMap<String, String> user = new SQLiteHandler(context.getApplicationContext()).getUserDetails();
            intent = new Intent(context, SoldeViewActivity.class);
            intent.putExtra("emailMarketeur", "" + user.get("E_Mail"));
            intent.putExtra("nomMarketeur", "" + user.get("Prenom") + " " + user.get("Nom"));
            intent.putExtra("idMarketeur", "" + user.get("id"));
        }

        if (intent != null) {
            activity.startActivity(intent);
        }
    }

    /**
     * Les entrées du menu d'options communes aux écrans. "Déconnecter" déconnecte l'utilisateur,
     * ou ouvre l'écran de connexion quand personne n'est connecté.
     */
    public static void OptionsItem(Activity activity, Context context, MenuItem item,
                                   String key, String table, String mainOrder, String labelQuartier,
                                   String subOrder, String levelType, String userEmail,
                                   String levelTypeExpression, String typeCompte, String vide,
                                   String source, String refNiveau, String refProfil, String itemLabel_prof,
                                   SessionManager2 sessionManager2) {
        if (item.getItemId() == R.id.action_deconnecter) {
            Intent intent = new Intent(context, LoginActivity.class);
            // IS_LOGGEDING decides the path: a logged-in user is logged out and this activity is
            // finished; otherwise the login screen opens on top and this activity stays.
            if (sessionManager2.IS_LOGGEDING) {
                logoutUser(context, intent, activity, sessionManager2);
            } else {
                activity.startActivity(intent);
            }
        }
    }

    /**
     * Déconnecte l'utilisateur (comme MainActivity.logoutUser), puis ouvre l'écran donné et
     * termine l'activité.
     */
    public static void logoutUser(Context context, Intent intent, Activity activity, SessionManager2 sessionManager2) {
        // Three false flags clear every admin right together with the login state.
        boolean[] IS_TELRATRO_ADMIN = {false, false, false};
        sessionManager2.setLogin(false, IS_TELRATRO_ADMIN);
        sessionManager2.setDroit("byby@byby@byby", "byby@byby@byby", "0", "0", "0", "0", "", "");

        // Effacer l'utilisateur de SQLite
        new SQLiteHandler(context.getApplicationContext()).deleteUsers();

        // The next screen is started before finish(), so the current activity leaves the back
        // stack and Back does not return to it.
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * Ouvre l'évolution de l'utilisateur sur un énoncé (MonProfilActivity avec idUserExosPlay et
     * idEnoncee). Avec tous les droits (enseignant, administrateur), demande d'abord le choix entre
     * cette évolution et les questions de l'énoncé.
     */
    public static void showEvolutionAction(final Activity activity, final Context context, final DataModel data,
                                           final String idMatiere, String labelMatiere, String idNiveau,
                                           String typeApprenant, String labelNiveau, String idProfil,
                                           String labelProfil, String vide1, String vide2, String anneeUniv,
                                           String typeAction, String groupePedag, boolean fullRights) {
        // idEnoncee is taken from TBL_STRING[1] of the tapped item, so that array needs at least
        // two entries.
        HashMap<String, String> user = new SQLiteHandler(context.getApplicationContext()).getUserDetails();
        final Intent evolutionIntent = new Intent(context, MonProfilActivity.class);
        evolutionIntent.putExtra("idUserExosPlay", "" + user.get("id"));
        evolutionIntent.putExtra("idEnoncee", "" + data.TBL_STRING[1]);

        // Without full rights the choice dialog is skipped.
        if (!fullRights) {
            activity.startActivity(evolutionIntent);
            return;
        }

        View dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_choice_4_button, null);
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(activity);
        alertBuilder.setView(dialogView);

        TextView titleTextView = dialogView.findViewById(R.id.titleTextView);
        titleTextView.setText("" + data.LABEL_ITEM_LEVL_1);

        // The dialog cannot be cancelled, so Back and taps outside do nothing; only ANNULER or one
        // of the two choice buttons closes it.
        alertBuilder.setCancelable(false).setNegativeButton("ANNULER", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        // The dialog is created and shown before the buttons are wired, so each listener can
        // dismiss this exact instance.
        final AlertDialog alertDialog = alertBuilder.create();
        alertDialog.show();

        Button choix1Button = dialogView.findViewById(R.id.choix1Button);
        choix1Button.setText("ÉVOLUTION");
        choix1Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                activity.startActivity(evolutionIntent);
            }
        });

        Button choix2Button = dialogView.findViewById(R.id.choix2Button);
        choix2Button.setText("QUESTIONS");
        choix2Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                activity.startActivity(ExosEnonceActivity.getQuestionsIntent(context, data, idMatiere));
            }
        });

        // The layout has four buttons; the last two are hidden, leaving two choices.
        Button choix3Button = dialogView.findViewById(R.id.choix3Button);
        choix3Button.setVisibility(View.GONE);

        Button choix4Button = dialogView.findViewById(R.id.choix4Button);
        choix4Button.setVisibility(View.GONE);
    }
}
