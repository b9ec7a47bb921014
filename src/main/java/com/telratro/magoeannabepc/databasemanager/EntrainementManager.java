/*
 * Stores and reads training records (question count, learner email, save timestamp) in the SQLite
 * table t_entrainement of db_entrainement.db. The constructor builds the helper, and open() puts a
 * writable database into the static field db, which every instance shares. deleteEntry,
 * deleteTable, getAllEntrainement, getLastItems and updateEntry use db without setting it, so
 * open() (or insertEntry or getSinlgeEntry, which reassign it) must run first.
 */
package com.telratro.magoeannabepc.databasemanager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.telratro.magoeannabepc.databasehelper.DataBaseHelperEntrainement;

import java.text.SimpleDateFormat;
import java.util.Date;

public class EntrainementManager {
	private final Context context;

	String ok = "OK";
	/**
	 * Static, so each new manager replaces the helper for all instances.
	 */
	private static DataBaseHelperEntrainement dbHelperEntrainement;
	public static SQLiteDatabase db;
	/**
	 * Row count left by the latest getAllEntrainement call.
	 */
	public static int NBR_ENTRAINEMENT;


	public EntrainementManager(Context context)
	{

		this.context = context;
		dbHelperEntrainement=new DataBaseHelperEntrainement(context, "db_entrainement.db",null,1);
	}

	//ouvrir la bd en lecture et écriture
	public EntrainementManager open() throws SQLException
	{
		db = dbHelperEntrainement.getWritableDatabase();
		return this;
	}

	//fermer la base de données
	public void close()
	{
		db.close();
	}

	public SQLiteDatabase getDatabaseInstance()
	{
		return db;
	}
	/**
	 * Returns "id insertion: " plus the row id, which is -1 if SQLite rejects the row; any thrown
	 * exception is swallowed and the default message returned.
	 */
	public  String insertEntry(int nbrQ, String emailApprenant) {
		String result = "Une ligne non enregistrée";
		try
		{
			ContentValues cValues =  new ContentValues();
			cValues.put("nbrQuestion", nbrQ);
			cValues.put("emailApprenant", emailApprenant);
			// Year-first, zero-padded fields make the text sort in time order, which the ORDER BY
			// dateSav DESC queries depend on.
			SimpleDateFormat FormatS=new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
			String dateS=FormatS.format(new Date());
			cValues.put("dateSav", dateS);
			db=dbHelperEntrainement.getWritableDatabase();
			long rowId=db.insert("t_entrainement", null, cValues);
			result = "id insertion: "+rowId;
		}
		catch (Exception e)
		{
		}
		return result;
	}
	public int deleteEntry(String idEntrainement)
	{
		String where="idEntrainement=?";
		// Returns the number of rows deleted, 0 when the id matches nothing.
		return db.delete("t_entrainement", where, new String[]{idEntrainement});
	}

	public void deleteTable(String tableName)
	{
		// Table names cannot be bound as parameters, so the name is joined into the SQL; IF EXISTS
		// makes a missing table a no-op.
		db.execSQL("DROP TABLE IF EXISTS "+tableName);
	}
	public String[][] getAllEntrainement(String emailApprenant)
	{
		String[][] list_entrainement_array;
		Cursor cursor=db.rawQuery("select * from t_entrainement where emailApprenant=? ORDER BY dateSav DESC",new String[]{String.valueOf(emailApprenant)});
		// Indexed [field][row]: three rows give a 4x3 array where field 0 is id, 1 question count,
		// 2 email, 3 date, newest row first.
		list_entrainement_array=new String[4][cursor.getCount()];
		NBR_ENTRAINEMENT = 0;
		// With no rows, moveToFirst fails, isAfterLast is true and a 4x0 array is returned.
		cursor.moveToFirst();
		while(!cursor.isAfterLast())
		{
			list_entrainement_array[0][NBR_ENTRAINEMENT]=cursor.getString(cursor.getColumnIndex("idEntrainement"));
			list_entrainement_array[1][NBR_ENTRAINEMENT]=cursor.getString(cursor.getColumnIndex("nbrQuestion"));
			list_entrainement_array[2][NBR_ENTRAINEMENT]=cursor.getString(cursor.getColumnIndex("emailApprenant"));
			list_entrainement_array[3][NBR_ENTRAINEMENT]=cursor.getString(cursor.getColumnIndex("dateSav"));
			cursor.moveToNext();
			NBR_ENTRAINEMENT++;
		}
		cursor.close();

		return list_entrainement_array;
	}
	public String[] getLastItems(String emailApprenant)
	{
		String[] lastItem=new String[4];
		// LIMIT 0, 1 keeps only the newest row; with none, all four entries stay null.
		Cursor cursor=db.rawQuery("select * from t_entrainement where emailApprenant=? ORDER BY dateSav DESC LIMIT 0, 1",new String[]{String.valueOf(emailApprenant)});
		cursor.moveToFirst();
		while(!cursor.isAfterLast())
		{
			lastItem[0]=cursor.getString(cursor.getColumnIndex("idEntrainement"));
			lastItem[1]=cursor.getString(cursor.getColumnIndex("nbrQuestion"));
			lastItem[2]=cursor.getString(cursor.getColumnIndex("emailApprenant"));
			lastItem[3]=cursor.getString(cursor.getColumnIndex("dateSav"));
			cursor.moveToNext();
		}
		cursor.close();

		return lastItem;
	}

	public String getSinlgeEntry(String idEntrainement)
	{

		// Rebinds the shared db field to the readable database.
		db = dbHelperEntrainement.getReadableDatabase();
		Cursor cursor = db.query("t_entrainement", null, " idEntrainement=?", new String[]{idEntrainement}, null, null, null);
		String dateSav = "NOT EXIST";
		if (cursor.getCount() < 1) {
			cursor.close();
		}
		else
		{
			cursor.moveToFirst();
			dateSav = cursor.getString(cursor.getColumnIndex("dateSav"));
			cursor.close();
		}
		return dateSav;
	}
	public String updateEntry(String nbrQ, String emailApprenant, String idEntrainement)
	{

		ContentValues updatedValues = new ContentValues();
		updatedValues.put("nbrQuestion", nbrQ);
		updatedValues.put("emailApprenant", emailApprenant);
		SimpleDateFormat FormatS=new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		String dateS=FormatS.format(new Date());
		updatedValues.put("dateSav", dateS);
		String where="idEntrainement = ?";
		// The count of updated rows is ignored, so the same message comes back even when no id
		// matched.
		db.update("t_entrainement",updatedValues, where, new String[]{idEntrainement});
		return "Mise à jour OK";
	}


}
