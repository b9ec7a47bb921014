/*
 * Stores and reads quiz answers in the local SQLite table t_quiz_reponse, through a helper bound
 * to "db_quiz_reponse.db". The database handle and helper are static, so every instance shares the
 * last ones set. open() must run before deleteEntry, deleteTable, getAllLocalData and updateEntry,
 * which use db directly, while insertEntry and getSinlgeEntry fetch the database themselves.
 * getAllLocalData leaves its results in instance arrays and counters, and getSinlgeEntry leaves
 * them in static fields, for callers to read after the call.
 */
package com.telratro.magoeannabepc.databasemanager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Toast;

import com.telratro.magoeannabepc.databasehelper.DataBaseHelperQuizReponse;

public class QuizReponseManager {
    /**
     * Shared by all instances, so close() on one instance closes the handle the others use.
     */
    public static SQLiteDatabase db;
    private final Context context;
    /**
     * Each new instance replaces this shared helper.
     */
    private static DataBaseHelperQuizReponse dbHelperQuizReponse;
    String ok = "OK";
    /**
     * Counts of the answers (all, and "Vraie" ones) read by the last getAllLocalData call.
     */
    public int NBR_QUIZ_REPONSE = 0, NBR_QUIZ_REPONSE_GOOD = 0;
    /**
     * These 400-slot arrays are replaced by getAllLocalData with arrays sized to the matching row
     * count.
     */
    public String[] listeIdQuizLocalReponse = new String[400];
    public String[] listeIdQuestionQuizReponse = new String[400];
    public String[] listeHintQuizReponse = new String[400];
    public String[] listeTypeQuizReponse = new String[400];

    public QuizReponseManager(Context c) {
        this.context = c;
        dbHelperQuizReponse = new DataBaseHelperQuizReponse(context, "db_quiz_reponse.db", null, 1);
    }

    public QuizReponseManager open() throws SQLException {
        db = dbHelperQuizReponse.getWritableDatabase();
        return this;
    }

    public void close() {
        db.close();
    }

    public SQLiteDatabase getDatabaseInstance() {
        return db;
    }

    /**
     * Returns the new row id as text, or "-1" on failure; the result is also kept in the field ok,
     * which then no longer holds "OK".
     */
    public String insertEntry(String idReponse, String reponse, String decritReponse, String typeReponse, String idQuestion, String dateSav, String emailOperateur) {
        try {
            ContentValues cv = new ContentValues();
            cv.put("idReponse", idReponse);
            cv.put("reponse", reponse);
            cv.put("decritReponse", decritReponse);
            cv.put("typeReponse", typeReponse);
            cv.put("idQuestion", idQuestion);
            cv.put("dateSav", dateSav);
            cv.put("emailOperateur", emailOperateur);
            db = dbHelperQuizReponse.getWritableDatabase();
            long x = db.insert("t_quiz_reponse", null, cv);
            // "-1" means a failure, whether insert() reports it or throws.
            ok = "" + x;
        } catch (Exception e) {
            ok = "-1";
            Toast.makeText(context, "Erreur: Une ligne non enregistrée", Toast.LENGTH_LONG).show();
        }
        return ok;
    }

    /**
     * Returns how many rows matched idReponseLocal, so 0 when none did.
     */
    public int deleteEntry(String idReponseLocal) {
        int numberOFEntriesDeleted = db.delete("t_quiz_reponse", "idReponseLocal=?", new String[]{idReponseLocal});
        return numberOFEntriesDeleted;
    }

    public void deleteTable(String namaTable)
    {
        // Drops the named table in the shared database; IF EXISTS makes a missing table a no-op.
        db.execSQL("DROP TABLE IF EXISTS " + namaTable);
    }

    /**
     * @return tableau des réponses
     */
    public String[] getAllLocalData(String idQuestion, String typeReponse)
    {
        String[] listLocalRep;
        String[] listLocalReponse;
        // Counters restart at zero so they describe only this call's rows.
        NBR_QUIZ_REPONSE = 0; NBR_QUIZ_REPONSE_GOOD = 0;
        Cursor c = db.rawQuery("select * from t_quiz_reponse where idQuestion=? ORDER BY idReponse ASC", new String[]{String.valueOf(idQuestion)});
        // listLocalReponse gets one slot per row but is filled only with "Vraie" answers packed
        // from index 0, so with 4 rows of which 2 are "Vraie", slots 2 and 3 stay null and
        // NBR_QUIZ_REPONSE_GOOD ends at 2.
        listLocalRep = new String[c.getCount()]; listLocalReponse = new String[c.getCount()];
        listeIdQuizLocalReponse = new String[c.getCount()]; listeIdQuestionQuizReponse = new String[c.getCount()];
        listeHintQuizReponse = new String[c.getCount()]; listeTypeQuizReponse = new String[c.getCount()];
        c.moveToFirst();
        while (c.isAfterLast() == false) {
            // The four instance arrays are parallel: the same index refers to the same row, in
            // idReponse order.
            listeIdQuizLocalReponse[NBR_QUIZ_REPONSE] = c.getString(c.getColumnIndex("idReponseLocal"));
            listLocalRep[NBR_QUIZ_REPONSE] = c.getString(c.getColumnIndex("reponse"));
            listeIdQuestionQuizReponse[NBR_QUIZ_REPONSE] = c.getString(c.getColumnIndex("idQuestion"));
            listeHintQuizReponse[NBR_QUIZ_REPONSE] = c.getString(c.getColumnIndex("decritReponse"));
            listeTypeQuizReponse[NBR_QUIZ_REPONSE] = c.getString(c.getColumnIndex("typeReponse"));
            if (listeTypeQuizReponse[NBR_QUIZ_REPONSE].equals("Vraie")) {
                listLocalReponse[NBR_QUIZ_REPONSE_GOOD] = c.getString(c.getColumnIndex("reponse"));
                NBR_QUIZ_REPONSE_GOOD++;
            }
            c.moveToNext();
            NBR_QUIZ_REPONSE ++;
        }
        c.close();
        // Only the exact text "Vraie" selects the correct answers; any other value returns every
        // answer text.
        if (typeReponse.equals("Vraie")) {
            return listLocalReponse;
        }
        return listLocalRep;
    }

    /*
     * Valeurs de la dernière réponse lue par getSinlgeEntry
     */
    public static int getIdQuizReponse;
    /**
     * Overwritten by each successful getSinlgeEntry; a "NOT EXIST" lookup leaves the previous
     * values in place.
     */
    public static String getQuestionQuizReponse = "";
    public static String getDescriptionQuizReponse = "";
    public static String getIdQuestionQuizReponse = "";
    public static String getTypeReponseQuizReponse = "";
    public static String getDateSav = "";
    public static String getEmailOperateur = "";

    public static String valeurDeRetour = "";

    public String getSinlgeEntry(String idReponse) {
        db = dbHelperQuizReponse.getReadableDatabase(); //get readable database
        // If several rows share this idReponse, only the first one the cursor returns is read.
        Cursor cursor = db.query("t_quiz_reponse", null, "idReponse=?", new String[]{idReponse}, null, null, null);
        if(cursor.getCount()<1)
        {
            cursor.close();
            return "NOT EXIST";
        }
        cursor.moveToFirst();
        // The id is read as an integer here, while the other columns are read as text.
        getIdQuizReponse = cursor.getInt(cursor.getColumnIndex("idReponse"));
        getQuestionQuizReponse = cursor.getString(cursor.getColumnIndex("reponse"));
        getDescriptionQuizReponse= cursor.getString(cursor.getColumnIndex("decritReponse"));
        getIdQuestionQuizReponse = cursor.getString(cursor.getColumnIndex("idQuestion"));
        getTypeReponseQuizReponse = cursor.getString(cursor.getColumnIndex("typeReponse"));
        getDateSav = cursor.getString(cursor.getColumnIndex("dateSav"));
        getEmailOperateur = cursor.getString(cursor.getColumnIndex("emailOperateur"));
        cursor.close();
        // The answer text is returned and also kept in valeurDeRetour.
        valeurDeRetour = getQuestionQuizReponse;
        return valeurDeRetour;
    }

    /**
     * idReponse serves only as the WHERE key and is not rewritten; the count of updated rows is
     * dropped and the text "Mise à jour OK" is returned even when no row matched.
     */
    public String updateEntry(String reponse, String decritReponse, String typeReponse, String idQuestion, String dateSav, String emailOperateur, String idReponse) {
        ContentValues cv = new ContentValues();
        cv.put("reponse", reponse);
        cv.put("decritReponse", decritReponse);
        cv.put("typeReponse", typeReponse);
        cv.put("idQuestion", idQuestion);
        cv.put("dateSav", dateSav);
        cv.put("emailOperateur", emailOperateur);
        String where = "idReponse = ?";
        db.update("t_quiz_reponse", cv, where, new String[]{idReponse});
        return "Mise à jour OK";
    }

}
