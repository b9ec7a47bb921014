/*
 * Stores member profiles in the local telratro_member.db database, version 1, in one table.
 * addUser writes a row, getUserDetails reads the first row back into a map keyed by column name,
 * and deleteUsers empties the table. Each of these opens its own database handle and closes it
 * before returning. getUserDetails reads columns by position, so it depends on the column order
 * fixed in onCreate.
 */
package com.telratro.magoeannabepc.databasehelper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.HashMap;

public class SQLiteHandler extends SQLiteOpenHelper {

    private static final String TAG = SQLiteHandler.class.getSimpleName();

    // All Static variables
    // Database Version
    private static final int DATABASE_VERSION = 1;

    // Database Name
    private static final String DATABASE_NAME = "telratro_member.db";

    // Login table name
    private static final String TABLE_USER = "mazoughou_qcm_membre";

    /**
     * Column names shared by onCreate and addUser; getUserDetails uses the same strings as literal
     * map keys.
     */
    public static final String KEY_LOCAL = "idLocal";
    public static final String KEY_ID = "id";
    public static final String KEY_UID = "unique_id";
    public static final String KEY_PRENOM = "Prenom";
    public static final String KEY_NAME = "Nom";
    public static final String KEY_SEXE = "Sexe";
    public static final String KEY_EMAIL = "E_Mail";
    public static final String KEY_PHONE = "Telephone";
    public static final String KEY_EMAILSECOUR = "emailSecour";

    public static final String KEY_MOTPASSE = "Mot_de_Passe";
    public static final String KEY_CREATED_AT = "Date_Inscription";
    public static final String KEY_STATUT = "Statut";
    public static final String KEY_CONN = "connecte";
    public static final String KEY_ENCRYPTPASSE = "encrypted_password";

    /**
     * Name and version are fixed, so every SQLiteHandler opens the same file; onUpgrade runs only
     * if DATABASE_VERSION is raised above the version stored in it.
     */
    public SQLiteHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }
    // Creating Tables
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Columns sit in this order, idLocal at 0 through connecte at 13, and getUserDetails reads
        // by those indexes, so inserting or moving a column shifts every later index.
        String CREATE_LOGIN_TABLE = "CREATE TABLE " + TABLE_USER + "("
                +KEY_LOCAL + " INTEGER PRIMARY KEY,"+KEY_ID + " TEXT,"
                + KEY_UID + " TEXT," + KEY_PRENOM + " TEXT," + KEY_NAME + " TEXT,"
                + KEY_SEXE + " TEXT," + KEY_EMAIL + " TEXT UNIQUE,"
                +KEY_PHONE + " TEXT,"+KEY_EMAILSECOUR + " TEXT,"
                +KEY_MOTPASSE + " TEXT," +
                KEY_ENCRYPTPASSE + " TEXT," +
                KEY_STATUT + " TEXT," +
                KEY_CREATED_AT + " TEXT," +
                KEY_CONN + " TEXT)";
        // This create is not wrapped in a try, so a failure reaches whoever opened the database.
        db.execSQL(CREATE_LOGIN_TABLE);

        Log.d(TAG, "Database tables created");
    }

    // Upgrading database
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_USER);

        // Create tables again
        onCreate(db);
    }

    /**
     * Storing user details in database
     * */
    public void addUser(String id, String prenom, String nom
                            , String sexe, String email, String phone
                            , String emailSecour, String mot_de_passe, String encrypt_pass
                            , String statut,String date_inscription, String conn) {
        SQLiteDatabase db = this.getWritableDatabase();

        // A second call with an email already stored breaks the UNIQUE constraint; insert then
        // returns -1 instead of throwing, and no row is added.
        ContentValues values = new ContentValues();
        // idLocal and unique_id are not put: SQLite fills idLocal as the row id, and unique_id
        // stays null.
        values.put(KEY_ID, id); // user Id
        values.put(KEY_PRENOM, prenom); // user prenom
        values.put(KEY_NAME, nom); // user nom
        values.put(KEY_SEXE, sexe); // user sexe
        values.put(KEY_EMAIL, email); // user email
        values.put(KEY_PHONE, phone); // user phone
        values.put(KEY_EMAILSECOUR, emailSecour); // user backup email
        values.put(KEY_MOTPASSE, mot_de_passe); // user mot de passe
        values.put(KEY_ENCRYPTPASSE, encrypt_pass); // user encrypt passe
        values.put(KEY_STATUT, statut); // user statut
        values.put(KEY_CREATED_AT, date_inscription); // created At
        values.put(KEY_CONN, conn); // connected flag

        // Inserting Row
        db.insert(TABLE_USER, null, values);
        db.close(); // Closing database connection
    }

    /**
     * Getting user data from database
     * */
    public HashMap<String, String> getUserDetails() {
        // Returns an empty map when the table has no rows; otherwise only the first row is read,
        // so any further stored users are not returned.
        HashMap<String, String> user = new HashMap<String, String>();
        String selectQuery = "SELECT  * FROM " + TABLE_USER;

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        // Move to first row
        cursor.moveToFirst();
        // Example: for a row written by addUser, index 0 (idLocal) and index 2 (unique_id) are
        // skipped, giving twelve entries, from id at index 1 to connecte at index 13.
        if (cursor.getCount() > 0) {
            user.put("id", cursor.getString(1));
            user.put("Prenom", cursor.getString(3));
            user.put("Nom", cursor.getString(4));
            user.put("Sexe", cursor.getString(5));
            user.put("E_Mail", cursor.getString(6));
            user.put("Telephone", cursor.getString(7));
            user.put("emailSecour", cursor.getString(8));
            user.put("Mot_de_Passe", cursor.getString(9));
            user.put("encrypted_password", cursor.getString(10));
            user.put("Statut", cursor.getString(11));
            user.put("Date_Inscription", cursor.getString(12));
            user.put("connecte", cursor.getString(13));
        }
        // The map holds plain strings, so it stays usable after the cursor and database close.
        cursor.close();
        db.close();
        // return user
        return user;
    }

    /**
     * Deletes all rows of the user table
     * */
    public void deleteUsers() {
        // Removes every row but keeps the table, so a later addUser needs no re-create.
        SQLiteDatabase db = this.getWritableDatabase();
        // Delete All Rows
        db.delete(TABLE_USER, null, null);
        db.close();
    }

}
