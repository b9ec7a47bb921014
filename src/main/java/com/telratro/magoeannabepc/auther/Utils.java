package com.telratro.magoeannabepc.auther;

import android.app.Activity;
import android.content.Context;

import com.telratro.magoeannabepc.databasemanager.DataBaseManager;

public class Utils {

    /*
     * Gestionnaire ouvert de la table "table" du fichier "dbFile"; la colonne 0 est l'id local
     */
    public static DataBaseManager getDataBaseManager(Context context, Activity activity, String dbFile, int version, String table, String[] columns) {
        return new DataBaseManager(context, dbFile, version, table, columns, 0).open();
    }
}
