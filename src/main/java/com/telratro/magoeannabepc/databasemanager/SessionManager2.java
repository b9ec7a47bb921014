package com.telratro.magoeannabepc.databasemanager;

import android.content.Context;
import android.content.SharedPreferences;

/*
 * Session du membre, gardée dans les SharedPreferences.
 * Droits donnés à la connexion : [0] membre connecté, [1] enseignant ou administrateur, [2] administrateur.
 */
public class SessionManager2 {

    private static final String PREF_NAME = "TelratroSession";
    private static final String KEY_IS_LOGGEDIN = "isLoggedIn";
    private static final String KEY_DROIT = "droit_";

    private final SharedPreferences pref;

    public boolean IS_LOGGEDING = false;
    public boolean[] IS_TELRATRO_ADMIN = {false, false, false};

    public SessionManager2(Context context) {
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    // Enregistre l'état de connexion et les droits donnés à la connexion
    public void setLogin(boolean isLoggedIn, boolean[] droits) {
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(KEY_IS_LOGGEDIN, isLoggedIn);
        for (int i = 0; i < droits.length; i++) {
            editor.putBoolean(KEY_DROIT + i, droits[i]);
        }
        editor.apply();
    }

    public void checkLoggedIn() {
        IS_LOGGEDING = pref.getBoolean(KEY_IS_LOGGEDIN, false);
    }

    // Enregistre le contexte du membre (école, profil, niveau, matière, année, groupe)
    public void setDroit(String email, String userId, String idEcole, String idProfil, String idNiveau, String idMatiere, String anneeUniv, String groupePedag) {
        pref.edit()
                .putString("email", email)
                .putString("userId", userId)
                .putString("idEcole", idEcole)
                .putString("idProfil", idProfil)
                .putString("idNiveau", idNiveau)
                .putString("idMatiere", idMatiere)
                .putString("anneeUniv", anneeUniv)
                .putString("groupePedag", groupePedag)
                .apply();
    }

    // Droits du membre connecté ; aucun droit quand personne n'est connecté
    public void checkDroit() {
        boolean loggedIn = pref.getBoolean(KEY_IS_LOGGEDIN, false);
        for (int i = 0; i < IS_TELRATRO_ADMIN.length; i++) {
            IS_TELRATRO_ADMIN[i] = loggedIn && pref.getBoolean(KEY_DROIT + i, false);
        }
    }
}
