/*
 * Creates and resets the t_entrainement table through SQLiteOpenHelper, with the database name and
 * version chosen by the caller. onCreate builds the table when the file is new, and a higher
 * version drops the table with all its rows and builds it again empty.
 */
package com.telratro.magoeannabepc.databasehelper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DataBaseHelperEntrainement extends SQLiteOpenHelper {
    public DataBaseHelperEntrainement(Context context, String nomBase, SQLiteDatabase.CursorFactory cursorFactory, int version) {
        super(context, nomBase, cursorFactory, version);

    }


    @Override
    public void onCreate(SQLiteDatabase sqliteDatabase) {
        try {
            // An error here is logged and not rethrown, so opening the database still completes.
            sqliteDatabase.execSQL("create table t_entrainement(idEntrainement integer primary key autoincrement, nbrQuestion text, emailApprenant text, dateSav text )");
        } catch (Exception e) {
            Log.e("Error", "exceptioin");
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqliteDatabase, int oldV, int newV) {
        Log.w("MSG", "Mise à jour de la version " + oldV + " à "
                + newV + ", détruira les anciennes données");


        sqliteDatabase.execSQL("DROP TABLE IF EXISTS "+"t_entrainement");
        onCreate(sqliteDatabase);
    }

}
