package com.telratro.magoeannabepc.databasemanager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.telratro.magoeannabepc.databasehelper.DataBaseHelperEntrainementQR;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Wraps table t_entrainement_qr. The database handle and the helper are static, so every instance
 * shares them. Whichever instance last opened or read the database sets the connection the others
 * use.
 */
public class EntrainementQRManager {
    /**
     * Variables de la classe
     */
    public static SQLiteDatabase db;
    private final Context context;
    private static DataBaseHelperEntrainementQR dbHelperEntrainementQR;
    String ok = "OK";
    public static int NBR_REPONSE;

    /**
     * Constructeur de la classe
     * @param c : c'est la valeur du context
     */
    public EntrainementQRManager(Context c) {
        this.context = c;
        // Each new instance replaces the shared helper for all instances.
        dbHelperEntrainementQR = new DataBaseHelperEntrainementQR(context, "db_entrainement_qr.db", null, 1);
    }

    /**
     * Ouvrir la base de données
     * @return
     * @throws SQLException
     */
    public EntrainementQRManager open() throws SQLException {
        db = dbHelperEntrainementQR.getWritableDatabase();
        return this;
    }

    /**
     * Fermer la base de données
     */
    public void close() {
        db.close();
    }

    /**
     * Récuperer l'instance de la base de données
     * @return
     */
    public SQLiteDatabase getDatabaseInstance() {
        return db;
    }

    /**
     * Ajouter les données dans la table
     * @param idEntrainementQuestion
     * @param reponse
     * @param numReponse
     * @param numTantative
     * @return le resultat de l'ajout
     */
    public String insertEntry(String idEntrainementQuestion, String reponse, int numReponse, int numTantative) {
        String output = "";
        try {
            // This format is zero-padded and always 19 characters long. Sorting dateSav as text
            // therefore follows time order, and the ORDER BY clauses below rely on that.
            String dateSav = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date());
            ContentValues cv = new ContentValues();
            cv.put("idEntrainementQuestion", idEntrainementQuestion);
            cv.put("reponse", reponse);
            cv.put("numReponse", numReponse);
            cv.put("numTantative", numTantative);
            cv.put("dateSav", dateSav);
            db = dbHelperEntrainementQR.getWritableDatabase();
            long x = db.insert("t_entrainement_qr", null, cv);
            // Returns the new row id as text, or "-1" when insert() reports a failure.
            output = output + x;
        } catch (Exception e) {
            System.out.println("Exceptions "+e);
            output = "Une erreur inconue s'est produite";
        }
        return output;
    }

    /**
     * Supprimer les données dans la table avec une condition
     * @param idEntrainementQR
     * @return le resultat de suppression
     */
    public int deleteEntry(String idEntrainementQR) {
        // Uses the shared handle as it stands, so open() or another call that sets db must have
        // run first.
        int numberOFEntriesDeleted = db.delete("t_entrainement_qr", "idEntrainementQR=?", new String[]{idEntrainementQR});
        return numberOFEntriesDeleted;
    }

    /**
     * Supprimer la table
     * @param namaTable
     */
    public void deleteTable(String namaTable)
    {
        db.execSQL("DROP TABLE IF EXISTS " + namaTable);
    }

    /**
     * Récupérer les données de la table et les renvoyer en un tableau
     * @return tableau des données récupérées
     */
    public String[][] getAllItems(String idEntrainementQuestion)
    {
        // The first index picks the field: 0 id, 1 reponse, 2 numReponse, 3 numTantative, 4
        // dateSav. The second index picks the answer, one slot per matching row.
        String[][] listeReponses;
        Cursor c = db.rawQuery("select * from t_entrainement_qr where idEntrainementQuestion=? ORDER BY dateSav ASC", new String[]{String.valueOf(idEntrainementQuestion)});
        listeReponses = new String[5][c.getCount()];
        // Static count of filled answer slots, reset on each call.
        NBR_REPONSE = 0;
        c.moveToFirst();
        while (c.isAfterLast() == false) {
            listeReponses[0][NBR_REPONSE] = c.getString(c.getColumnIndex("idEntrainementQR"));
            listeReponses[1][NBR_REPONSE] = c.getString(c.getColumnIndex("reponse"));
            listeReponses[2][NBR_REPONSE] = c.getString(c.getColumnIndex("numReponse"));
            listeReponses[3][NBR_REPONSE] = c.getString(c.getColumnIndex("numTantative"));
            listeReponses[4][NBR_REPONSE] = c.getString(c.getColumnIndex("dateSav"));
            c.moveToNext();
            NBR_REPONSE ++;
        }
        c.close();
        return listeReponses;
    }

    /**
     * Rechercher le dernier element de la base de donnée avec une condition
     * @param idEntrainementQR
     * @return tableau des elements
     */
    public String[] getLastItems(String idEntrainementQR)
    {
        String[] getTab = new String[6];
        // Rows come newest first, so only the first row is read. With no match, all six slots stay
        // null.
        Cursor c = db.rawQuery("select * from t_entrainement_qr where idEntrainementQR=? ORDER BY dateSav DESC", new String[]{String.valueOf(idEntrainementQR)});
        c.moveToFirst();
        if (c.isAfterLast() == false) {
            getTab[0] = c.getString(c.getColumnIndex("idEntrainementQR"));
            getTab[1] = c.getString(c.getColumnIndex("idEntrainementQuestion"));
            getTab[2] = c.getString(c.getColumnIndex("reponse"));
            getTab[3] = c.getString(c.getColumnIndex("numReponse"));
            getTab[4] = c.getString(c.getColumnIndex("numTantative"));
            getTab[5] = c.getString(c.getColumnIndex("dateSav"));
            c.moveToNext();
        }
        c.close();
        return getTab;
    }

    /**
     * Rechercher un element de la base de donnée avec une condition
     * @param idEntrainementQR
     * @return la date d'enregistrement de la reponse
     */
    public String getSinlgeEntry(String idEntrainementQR) {
        db = dbHelperEntrainementQR.getReadableDatabase(); //get readable database
        Cursor cursor = db.query("t_entrainement_qr", null, "idEntrainementQR=?", new String[]{idEntrainementQR}, null, null, null);
        // Returns "NOT EXIST" when no row matches. Otherwise it returns the dateSav of the first
        // row.
        if(cursor.getCount()<1)
        {
            cursor.close();
            return "NOT EXIST";
        }
        cursor.moveToFirst();
        String dateSav = cursor.getString(cursor.getColumnIndex("dateSav")); //get table column's value
        cursor.close();
        return dateSav;
    }

    /**
     * Metre à jour un element de la base de donnée
     * @param idEntrainementQuestion
     * @param reponse
     * @param numReponse
     * @param numTantative
     * @param idEntrainementQR
     * @return
     */
    public String updateEntry(String idEntrainementQuestion, String reponse, int numReponse, int numTantative, String idEntrainementQR) {
        ContentValues cv = new ContentValues();
        cv.put("idEntrainementQuestion", idEntrainementQuestion);
        cv.put("reponse", reponse);
        cv.put("numReponse", numReponse);
        cv.put("numTantative", numTantative);
        // The save date is replaced with the current time. An updated row therefore becomes the
        // newest one for getAllItems and getLastItems.
        String dateSav = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date());
        cv.put("dateSav", dateSav);
        String where = "idEntrainementQR = ?";
        db.update("t_entrainement_qr", cv, where, new String[]{idEntrainementQR});
        // The same text is returned whether or not a row matched.
        return "Mise à jour OK";
    }

}
