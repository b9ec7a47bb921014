package com.telratro.magoeannabepc.databasemanager;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.telratro.magoeannabepc.databasehelper.UpdateHelper;

/**
 * Records in t_updt, for each typeData and idData pair, when data was saved. The database handle
 * and the helper are static and shared by all instances.
 */
public class UpdateManager {
	
	private static SQLiteDatabase db;
	private final Context context;
	private static UpdateHelper updateHelper;

	public UpdateManager(Context c) {
			context = c;
			updateHelper = new UpdateHelper(context, "db_update.db", null, 1);
	}

	public UpdateManager open() throws SQLException {
		db = updateHelper.getWritableDatabase();
		return this;
	}

	public void close() {
		db.close();
	}

	public SQLiteDatabase getDatabaseInstance() {
		return db;
	}

	//   t_updt
	/** De type de clé création d'une ligne dans la base de donnée en fonction de la date
         * @param typeData str: type de table
         * @param idData str: id d'un enregistrement
         * @return String: nombre d'élément insérer, ou message d'erreur 
	*/
	public String addUpdate(String typeData, String idData) {
		String message;
                try {
			db = updateHelper.getWritableDatabase();
			// The INSERT runs when getCount() fills the cursor. It yields no rows, so success
			// reads "0 éléments", and an error returns the exception message.
			Cursor c = db.rawQuery("INSERT INTO t_updt (typeData, idData, dateSav)" +
                                "VALUES (?, ?, datetime('now'))", new String[]{String.valueOf(typeData), String.valueOf(idData)});
			message= c.getCount()+" éléments";
			c.close();
		} catch (Exception e) {
			message = e.getMessage();
		}
		
		return message;
	}

	/** Supprimer la clé d'une table 
         * @param typeData str: type de table
         * @param idData str: id d'un enregistrement
         * @return int: nombre de loigne supprimer 
	*/
	public int deleteEntry(String typeData, String idData) {
		int numberOFEntriesDeleted = db.delete("t_updt", "typeData =? AND idData = ?", new String[]{typeData, idData});
		return numberOFEntriesDeleted;
	}

	/** Supprimer une table
         * @param namaTable str: nom de la table à supprimer
	*/
	public void deleteTable(String namaTable)
	{
	  db.execSQL("DROP TABLE IF EXISTS " + namaTable);
	}
	
	/** Indiquer si une mise à jour est nécessaire ou non.
         * @param typeData str: type de table
         * @param idData str: id d'un enregistrement
         * @return "Pas à jour" si la date d'enregistrement a plus d'un jour, "A jour" sinon, "Not exist" sans enregistrement
	*/
	public static String isNecessary(String typeData, String idData) {
		// This is a static method, so an UpdateManager must have been constructed first to set
		// updateHelper.
		String etat = "Not exist";
		db = updateHelper.getReadableDatabase();
		Cursor c = db.rawQuery("select datetime('now','-1 days') AS hier, dateSav AS dateSav from t_updt where typeData=? and idData=?", new String[]{String.valueOf(typeData), String.valueOf(idData)});
		c.moveToFirst();
		if (c.isAfterLast() == false) {
			// Both values are SQLite datetime() UTC text in one fixed format, so comparing them as
			// text compares times. A row saved 25 hours ago sorts before hier and gives "Pas à
			// jour", while one saved 23 hours ago gives "A jour". Only the first matching row is
			// checked.
			if (c.getString(c.getColumnIndex("dateSav")).compareTo(c.getString(c.getColumnIndex("hier")))<0) {
				etat = "Pas à jour";
			} else {
				etat = "A jour";
			}
		}
		c.close();
		return etat;
	}
}
