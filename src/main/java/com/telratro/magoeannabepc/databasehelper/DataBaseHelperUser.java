/*
 * Defines the mazoughou_qcm_membre table, with the same columns in the same order as SQLiteHandler
 * builds, on a database whose name and version the caller chooses. A new file gets the table in
 * onCreate, and a higher version drops it, losing every stored member, then creates it again.
 */
package com.telratro.magoeannabepc.databasehelper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DataBaseHelperUser extends SQLiteOpenHelper {

    public DataBaseHelperUser(Context context, String nomBase, SQLiteDatabase.CursorFactory cursorFactory, int version) {
        super(context, nomBase, cursorFactory, version);
    }



    @Override
    public void onCreate(SQLiteDatabase sqliteDatabase) {
        try {
            // E_Mail is UNIQUE, so a second row with an email already stored is rejected; idLocal
            // is an INTEGER PRIMARY KEY, which SQLite assigns when none is given.
            sqliteDatabase.execSQL("CREATE TABLE mazoughou_qcm_membre(" +
                    "idLocal INTEGER PRIMARY KEY," +
                    "id TEXT," +
                    "unique_id TEXT," +
                    "Prenom TEXT," +
                    "Nom TEXT," +
                    "Sexe TEXT," +
                    "E_Mail TEXT UNIQUE," +
                    "Telephone TEXT," +
                    "emailSecour TEXT," +
                    "Mot_de_Passe TEXT," +
                    "encrypted_password TEXT," +
                    "Statut TEXT," +
                    "Date_Inscription TEXT," +
                    "connecte TEXT)");
        } catch (Exception e) {
            Log.e("Error", "exceptioin");
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqliteDatabase, int oldV, int newV) {
        sqliteDatabase.execSQL("DROP TABLE IF EXISTS mazoughou_qcm_membre");
        onCreate(sqliteDatabase);
    }
}
