/*
 * Builds the t_updt table on the caller's database file, holding a type, a data id and a save date
 * per row. A higher version drops it and recreates it empty.
 */
package com.telratro.magoeannabepc.databasehelper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class UpdateHelper extends SQLiteOpenHelper {
    public UpdateHelper(Context context, String nomBase, SQLiteDatabase.CursorFactory cursorFactory, int version) {
        super(context, nomBase, cursorFactory, version);

    }

    @Override
    public void onCreate(SQLiteDatabase sqliteDatabase) {
        try {
            // AUTOINCREMENT keeps idUpdt values from being reused after rows are deleted.
            sqliteDatabase.execSQL("create table t_updt(idUpdt integer primary key autoincrement, typeData text, idData text, dateSav text )");
        } catch (Exception e) {

        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldV, int newV) {
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS "+"t_updt");
        onCreate(sqLiteDatabase);
    }
}
