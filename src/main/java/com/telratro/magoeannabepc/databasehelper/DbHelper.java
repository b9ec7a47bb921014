/*
 * Manages any one table whose CREATE statement and name the caller passes in. They are kept in
 * fields because onCreate, onOpen and onUpgrade all need them later. Creation is tried on a new
 * file and again at each open. A version rise drops only the named table before recreating it.
 */
package com.telratro.magoeannabepc.databasehelper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.widget.Toast;

public class DbHelper extends SQLiteOpenHelper {
    private Context context;
    private String tblName;
    private String stringTblCreate;

    public DbHelper(Context context, String nomBase, SQLiteDatabase.CursorFactory cursorFactory, int version
            ,String stringTblCreate, String tblName) {
        super(context, nomBase, cursorFactory, version);
        this.context = context;
        this.stringTblCreate = stringTblCreate;
        this.tblName = tblName;

    }


    @Override
    public void onCreate(SQLiteDatabase sqliteDatabase) {
        try {
            // A failed create shows a long Toast through the stored context instead of throwing.
            sqliteDatabase.execSQL(stringTblCreate);
        } catch (Exception e) {
            Toast.makeText(context, "Erreur de création de table" , Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        // Creates the table in an already existing database; fails silently if it is already there
        try {
            db.execSQL(stringTblCreate);
        } catch (Exception e) {
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqliteDatabase, int oldV, int newV) {
        Toast.makeText(context, "Mise à jour de la version " + oldV + " à "
                + newV + ", lequel détruira les anciennes données", Toast.LENGTH_LONG).show();


        // tblName should name the table that stringTblCreate builds, so that this drop clears the
        // way for the create that follows.
        sqliteDatabase.execSQL("DROP TABLE IF EXISTS " + tblName);
        onCreate(sqliteDatabase);
    }

}
