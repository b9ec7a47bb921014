package com.telratro.magoeannabepc.auther;

import android.app.Activity;
import android.content.Context;

import com.telratro.magoeannabepc.databasemanager.DataBaseManager;

import java.util.HashMap;

public class SavItemsController {

    /*
     * Enregistre une ligne reçue du serveur : la ligne locale trouvée par getEntry(searchType, ...)
     * est mise à jour (elle garde son id local), sinon une nouvelle ligne est ajoutée.
     * Les six entiers sont ceux de getEntry : idLocal_pased, idOnline_pased, field, field2, field3, field4.
     */
    public static void importeItem_2(Context context, Activity activity, String dbFile, int version, String[] rowLabels, String[] values, String table, String searchType,
                                     int idLocal, int idOnline, int field, int field2, int field3, int field4) {
        DataBaseManager dataBaseManager = Utils.getDataBaseManager(context, activity, dbFile, version, table, rowLabels);
        HashMap<String, String> found = dataBaseManager.getEntry(searchType, rowLabels, values, table, idLocal, idOnline, field, field2, field3, field4, "", "", "");
        String[] row = values.clone();
        if (Integer.parseInt(found.get("nbrData")) > 0) {
            row[0] = found.get(rowLabels[0] + "_0");
            dataBaseManager.insertEntry(context, "update", rowLabels, row, table, rowLabels.length);
        } else {
            dataBaseManager.insertEntry(context, "insert", rowLabels, row, table, rowLabels.length);
        }
    }

    /*
     * Ajoute ("insert"), modifie ("update") ou supprime ("delete") une ligne saisie ; update et delete
     * désignent la ligne par son id local (values[0]). searchType et les deux entiers (la recherche
     * getEntry de l'appelant) ne servent pas ici. refresh : recharger l'écran après l'opération.
     */
    public static long savItems_2(Context context, Activity activity, String dbFile, int version, String table, String[] rowLabels, String[] values, String searchType,
                                  int field, int field2, String operation, boolean refresh) {
        long id = Utils.getDataBaseManager(context, activity, dbFile, version, table, rowLabels)
                .insertEntry(context, operation, rowLabels, values, table, rowLabels.length);
        // L'écran est rouvert à neuf, relu dans la base locale
        if (refresh) {
            activity.finish();
            activity.startActivity(activity.getIntent());
        }
        return id;
    }
}
