/*
 * Holds the t_quiz_reponse table on a database whose name and version the caller chooses. onCreate
 * builds it when the file is new, and a higher version drops it with all its rows and builds it
 * again. Every column but the local key is free text.
 */
package com.telratro.magoeannabepc.databasehelper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DataBaseHelperQuizReponse extends SQLiteOpenHelper {
    public DataBaseHelperQuizReponse(Context context, String nomBase, SQLiteDatabase.CursorFactory cursorFactory, int version) {
        super(context, nomBase, cursorFactory, version);

    }

    @Override
    public void onCreate(SQLiteDatabase sqliteDatabase) {
        try {
            // idReponseLocal is the local autoincrement key, while idReponse is a separate text
            // column, so the same idReponse may appear in several rows.
            sqliteDatabase.execSQL("create table t_quiz_reponse(" +
                    "idReponseLocal integer primary key autoincrement, " +
                    "idReponse text, " +
                    "reponse text, " +
                    "decritReponse text, " +
                    "typeReponse text, " +
                    "idQuestion text, " +
                    "emailOperateur text, " +
                    "dateSav text); " );
        } catch (Exception e) {
            Log.e("Error", "exceptioin");
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqliteDatabase, int oldV, int newV) {
        sqliteDatabase.execSQL("DROP TABLE IF EXISTS t_quiz_reponse");
        onCreate(sqliteDatabase);
    }


}
