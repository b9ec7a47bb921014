/*
 * Opens one SQLite table through DbHelper and reads or writes its rows. The constructor builds the
 * table's create statement from the column list. open() must run before close(), update or delete,
 * because those use the db field directly. insertEntry writes one row from parallel name and value
 * arrays. getEntry and getEntry_array build SELECT queries from a search type and column indexes,
 * then flatten the rows into a map keyed "column_rowIndex" with a "nbrData" count. estAbonne and
 * estAbonne_niveau look in the parainpaye table for rows whose end date is not yet past.
 */
package com.telratro.magoeannabepc.databasemanager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.telratro.magoeannabepc.R;
import com.telratro.magoeannabepc.auther.AppConfig;
import com.telratro.magoeannabepc.databasehelper.DbHelper;

import java.util.HashMap;

public class DataBaseManager {

    private final Context context;
    private DbHelper dbHelper;
    /**
     * The db field is set by open() and reassigned by most methods; it is null until one of them
     * runs.
     */
    public SQLiteDatabase db;

    public DataBaseManager(Context context, String nomBase, int version_db, String table, String[] collumnName, int nbrchamp)
    {
        // Column nbrchamp becomes the autoincrement key, and the loop adds the columns from index
        // 1 as text. With nbrchamp 0, as Utils passes, ["id","a","b"] gives "create table t(id
        // integer primary key autoincrement, a text, b text)".
        StringBuilder sqlCreation = new StringBuilder("create table " + table + "(" + collumnName[nbrchamp] + " integer primary key autoincrement");
        for (int i=1; i<collumnName.length; i++){
            sqlCreation.append(", ");
            sqlCreation.append(collumnName[i]);
            sqlCreation.append(" text");
        }
        sqlCreation.append(")");

        this.context = context;
        dbHelper = new DbHelper(context, nomBase +"",null, version_db, sqlCreation+"", table+"");
    }

    //ouvrir la bd en lecture et écriture
    public DataBaseManager open() throws SQLException
    {
        // Returns this so that construction and opening can be chained, as in
        // Utils.getDataBaseManager.
        db = dbHelper.getWritableDatabase();
        return this;
    }

    //fermer la base de données
    public void close()
    {
        // Throws NullPointerException if no method has set db yet.
        db.close();
    }

    public SQLiteDatabase getDatabaseInstance()
    {
        return db;
    }
    /**
     * Writes one row according to type_action. It returns the new row id for "insert", the number
     * of updated rows for "update" and the number of deleted rows for "delete". It returns -1 for
     * any other type, or when an error occurs before a result is set.
     */
    public  long insertEntry(Context context, String type_action, String[] champs, String[] valeurs, String table, int nbr_champ) {
        long id = -1;
        try {
            ContentValues cValues =  new ContentValues();

            // Index 0 is never written, so insert lets the key autoincrement and update keeps the
            // row's local id. Only the first nbr_champ names are used, and valeurs must be at
            // least that long.
            for (int i=1; i<nbr_champ; i++)
            {
                cValues.put(champs[i], valeurs[i]);
            }
            switch (type_action) {
                case "insert":
                    // Only insert opens the database itself; update and delete use db as left by
                    // open() or an earlier call.
                    db = dbHelper.getWritableDatabase();
                    id = db.insert(table, null, cValues);

                    break;
                case "update":

                    //mise à jour de la ligne désignée par le premier champ
                    String whereClause = champs[0] + " = ?";
                    // Updates the row whose column 0 equals valeurs[0].
                    id = db.update(table, cValues, whereClause, new String[]{
                            valeurs[0],

                    });

                    //si le deuxième champ a une valeur, supprimer les autres lignes ayant cette même valeur
                    if(!(valeurs[1].equals("") || valeurs[1].equals(" ") || valeurs[1].equals("0") || valeurs[1].equals("null"))){
                        // This runs only when valeurs[1] is not "", " ", "0" or "null". It removes
                        // every other row that holds the same column 1 value. For example, after
                        // row 5 is updated with column 1 set to "42", row 5 is the only row left
                        // with "42". These deletions do not change the returned count.
                        whereClause = champs[0]+ " != ? AND " + champs[1] + " = ?";
                        db.delete(table, whereClause, new String[]{
                                valeurs[0],
                                valeurs[1]
                        });
                    }
                    break;

                case "delete":
                    // Deletes by column 0 alone; values after valeurs[0] are ignored.
                    whereClause = champs[0] + "=?";
                    id = db.delete(table, whereClause, new String[]{
                            valeurs[0]
                    });
                    break;
            }
        } catch (Exception e) {
            // Any exception, including a null type_action in the switch, shows a toast. id keeps
            // whatever the failing step had already set, or -1 if nothing was set.
            Toast.makeText(context, "Erreur d'enregistrement! ", Toast.LENGTH_LONG).show();
        }
        return id;
    }

    /**
     * Returns true when parainpaye has at least one row whose column ABONNEMENT_TABLE_ROW[3]
     * equals userId and whose column ABONNEMENT_TABLE_ROW[14] is not before datetime('now',
     * 'utc'). The columns are text, so the end date must be stored as "YYYY-MM-DD HH:MM:SS" for
     * the string comparison to order correctly. A missing table or a query error shows a toast and
     * returns false.
     */
    public Boolean estAbonne(String userId) {
        db = dbHelper.getReadableDatabase();
        Boolean res = false;
        try {
            Cursor cursor = db.rawQuery("select * from parainpaye where "+AppConfig.ABONNEMENT_TABLE_ROW[3]+"=? AND "+AppConfig.ABONNEMENT_TABLE_ROW[14]+" >= datetime('now', 'utc')", new String[]{String.valueOf(userId)});

            if (cursor.getCount() >= 1) res = true;
            cursor.close();

        } catch (Exception e) {
            e.getMessage();
            Toast.makeText(context, "Erreur de recupération en local ! Abonnement", Toast.LENGTH_LONG).show();
        }
        return res;
    }
    /**
     * Applies the same test to several ids, which are joined unquoted into the IN list: {"3","7"}
     * gives "IN (3, 7)". On error the exception message itself is shown in a toast and false is
     * returned.
     */
    public Boolean estAbonne_niveau(String[] niveau_ids) {
        db = dbHelper.getReadableDatabase();
        Boolean res = false;
        try {
            Cursor cursor = db.rawQuery("select * from parainpaye WHERE "+AppConfig.ABONNEMENT_TABLE_ROW[3]+" IN (" + TextUtils.join(", ", niveau_ids) + ") AND "+AppConfig.ABONNEMENT_TABLE_ROW[14]+" >= datetime('now', 'utc')", null);
            if(cursor.getCount()>=1) res = true;
            cursor.close();

        } catch (Exception e) {
            String msg = ""+e.getMessage();
            Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
        }
        return res;
    }
    /**
     * Reads the rows for one search type. For types containing "Array", champs must have more than
     * field3 entries; otherwise no query runs and the map holds only "error_msg" = "E" and
     * "nbrData" = "0". "E" is also the success value, so callers tell a failure by the French
     * error text. Result keys are the column name plus "_" plus the row index, e.g. "id_0",
     * "id_1".
     */
    public HashMap<String, String> getEntry(String type_storage, String[] champs, String[] valeurs, String table, int idLocal_pased, int idOnline_pased, int field, int field2, int field3, int field4, String type_filtrage, String where, String limit)
    {
        HashMap<String, String> map = new HashMap<>();
        String errorMsg;
        int i =0;
        if( (!type_storage.contains("Array") || (type_storage.contains("Array") && champs.length > field3))){
            // limit is appended verbatim, so callers pass a full clause; an empty limit means the
            // first 50 rows.
            if(limit.equals("")){limit = "LIMIT 0, 50";}
            int id_num = 1;
            // Only valeurs[0] is tested. If it parses as an int, array searches join the values
            // unquoted, so {"12","15"} gives IN (12, 15); otherwise each value is quoted, so
            // {"ab","cd"} gives IN ("ab","cd").
            try { Integer.parseInt(valeurs[0]);}catch( NumberFormatException e){id_num = 0;}
            db = dbHelper.getReadableDatabase();
            try {
                // This local-id query always runs first, and it stays the result for "ByLocalId"
                // and for any type that matches no case.
                Cursor cursor=db.rawQuery("select * from "+table+" WHERE "+champs[idLocal_pased]+"=\""+valeurs[idLocal_pased]+"\" "+type_filtrage+" "+where+" "+limit,null);
                Cursor cursorParDefaut = cursor;
                switch (type_storage){
                    case "all":
                        // "all" ignores valeurs and reads the whole table, filtered only by
                        // type_filtrage and where.
                        cursor=db.rawQuery("select * from "+table+" "+type_filtrage+" "+where+" "+limit,null);
                        break;
                    case "ByLabel":
                        // ByLabel matches both column field2 and column field; ByParentId, next,
                        // matches only field2.
                        cursor=db.rawQuery("select * from "+table+" WHERE "+champs[field2]+"=\""+valeurs[field2]+"\" AND "+champs[field]+" =\""+valeurs[field]+"\" "+type_filtrage+" "+where+" "+limit,null);
                        break;
                    case "ByParentId":
                        cursor=db.rawQuery("select * from "+table+" WHERE "+champs[field2]+"=\""+valeurs[field2]+"\" "+type_filtrage+" "+where+" "+limit,null);
                        break;
                    case "ByOnLineId":
                        cursor=db.rawQuery("select * from "+table+" WHERE "+champs[idOnline_pased]+"=\""+valeurs[idOnline_pased]+"\" "+type_filtrage+" "+where+" "+limit,null);
                        break;
                    case "ByLocalId":
                        cursor=db.rawQuery("select * from "+table+" WHERE "+champs[idLocal_pased]+"=\""+valeurs[idLocal_pased]+"\" "+type_filtrage+" "+where+" "+limit,null);
                        break;
                    case "BySingleEntry":
                        cursor=db.rawQuery("select * from "+table+" WHERE "+champs[field3]+"=\""+valeurs[field3]+"\" "+type_filtrage+" "+where+" "+limit,null);
                        break;
                    case "ByDualEntry":
                        cursor=db.rawQuery("select * from "+table+" WHERE "+champs[field3]+"=\""+valeurs[field3]+"\" AND "+champs[field4]+" =\""+valeurs[field4]+"\" "+type_filtrage+" "+where+" "+limit,null);
                        break;
                    // From here to BySixEntry, type_filtrage is not inserted; only where and limit
                    // follow the conditions.
                    case "ByTrialEntry":
                        cursor=db.rawQuery("select * from "+table+" WHERE "+champs[field]+"=\""+valeurs[field]+"\" AND "+champs[field2]+" =\""+valeurs[field2]+"\" AND "+champs[field3]+" =\""+valeurs[field3]+"\" "+where+" "+limit,null);
                        break;
                    case "ByQuardEntry":
                        cursor=db.rawQuery("select * from "+table+" WHERE "+champs[field]+"=\""+valeurs[field]+"\" AND "+champs[field2]+" =\""+valeurs[field2]+"\" AND "+champs[field3]+" =\""+valeurs[field3]+"\" AND "+champs[field4]+" =\""+valeurs[field4]+"\" "+where+" "+limit,null);
                        break;
                    case "ByQuintEntry":
                        // Quint adds the online-id column to the four field columns, and Six adds
                        // the local-id column as well.
                        cursor=db.rawQuery("select * from "+table+" WHERE "+champs[field]+"=\""+valeurs[field]+"\" AND "+champs[field2]+" =\""+valeurs[field2]+"\" AND "+champs[field3]+" =\""+valeurs[field3]+"\" AND "+champs[field4]+" =\""+valeurs[field4]+"\" AND "+champs[idOnline_pased]+" =\""+valeurs[idOnline_pased]+"\" "+where+" "+limit,null);
                        break;
                    case "BySixEntry":
                        cursor=db.rawQuery("select * from "+table+" WHERE "+champs[field]+"=\""+valeurs[field]+"\" AND "+champs[field2]+" =\""+valeurs[field2]+"\" AND "+champs[field3]+" =\""+valeurs[field3]+"\" AND "+champs[field4]+" =\""+valeurs[field4]+"\" AND "+champs[idOnline_pased]+" =\""+valeurs[idOnline_pased]+"\" AND "+champs[idLocal_pased]+" =\""+valeurs[idLocal_pased]+"\" "+where+" "+limit,null);
                        break;
                    case "ByArrayEntry":
                        if(id_num == 1) cursor = db.rawQuery("select * from "+table+" WHERE "+champs[field3]+" IN (" + TextUtils.join(", ", valeurs) + ") "+type_filtrage+" "+where+" "+limit,null);
                        else cursor = db.rawQuery("select * from "+table+" WHERE "+champs[field3]+" IN (\"" + TextUtils.join("\",\"", valeurs) + "\") "+type_filtrage+" "+where+" "+limit,null);
                        break;
                    case "ByNoarrayEntry":
                        if(id_num == 1) cursor = db.rawQuery("select * from "+table+" WHERE "+champs[field3]+" NOT IN (" + TextUtils.join(", ", valeurs) + ") "+type_filtrage+" "+where+" "+limit,null);
                        else cursor = db.rawQuery("select * from "+table+" WHERE "+champs[field3]+" NOT IN (\"" + TextUtils.join("\",\"", valeurs) + "\") "+type_filtrage+" "+where+" "+limit,null);
                        break;
                    case "ByArrayEntryAndSingleEntry":
                        // This compares column field2 with the integer field itself, not with a
                        // value from valeurs: with field 4, the condition is champs[field2] = "4".
                        if(id_num == 1) cursor = db.rawQuery("select * from "+table+" WHERE "+champs[field3]+" IN (" + TextUtils.join(", ", valeurs) + ") AND "+champs[field2]+" =\""+field+"\" "+type_filtrage+" "+where+" "+limit,null);
                        else cursor = db.rawQuery("select * from "+table+" WHERE "+champs[field3]+" IN (\"" + TextUtils.join("\",\"", valeurs) + "\") AND "+champs[field2]+" =\""+field+"\" "+type_filtrage+" "+where+" "+limit,null);
                        break;
                }
                // The default cursor is closed only when a case has replaced it, so a single
                // cursor stays open for the loop.
                if (cursor != cursorParDefaut) cursorParDefaut.close();

                cursor.moveToFirst();
                while(!cursor.isAfterLast())
                {
                    for (int j=0; j<champs.length; j++){
                        // Column j of row i is stored under champs[j] + "_" + i, so every name in
                        // champs must exist in the table.
                        map.put(champs[j]+"_"+i, cursor.getString(cursor.getColumnIndex(champs[j])));
                    }
                    cursor.moveToNext();
                    i++;
                }
                cursor.close();
                errorMsg = "E";
            }
            catch (Exception e)
            {
                // i keeps the count of rows read before the failure, so nbrData can be non-zero
                // alongside this message.
                errorMsg = "Erreur de recupération en local !";
                Toast.makeText(context, errorMsg, Toast.LENGTH_LONG).show();
            }
        }else{
            errorMsg = "E";
        }

        map.put("error_msg", errorMsg+"");
        // The count is stored as a decimal string that callers parse; importeItem_2, for example,
        // checks that it is above 0.
        map.put("nbrData", i+"");

        return map;

    }
    /**
     * Shows msg rendered as HTML in the dialog_msg layout. It has a single cancel button and no
     * other way to close.
     */
    private void showDialoMessage(Activity act, Context context, String msg){


        final LayoutInflater factory = LayoutInflater.from(context);
        final View alertDialogView = factory.inflate(R.layout.dialog_msg, null);
        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setView(alertDialogView);
        final TextView txtMess = alertDialogView.findViewById(R.id.messageTextView);
        // The flag form of Html.fromHtml needs API 24; older devices use the one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            txtMess.setText(Html.fromHtml(msg, Html.FROM_HTML_MODE_LEGACY));
        } else {
            txtMess.setText(Html.fromHtml(msg));
        }
        // Configurer le message et le bouton d'annulation
        alertDialogBuilder
                .setCancelable(false)
                .setNegativeButton("ANNULER",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });

        // Création de la boîte de dialogue
        AlertDialog alertDialog = alertDialogBuilder.create();
        // Afficher la boîte de dialogue
        alertDialog.show();
    }
    /**
     * Runs array searches like those in getEntry, with secondValue and trirdValue as the values
     * compared against columns field2 and field4. The default limit is 100 rows. There is no
     * field3 length guard and no "error_msg" entry, and a type that matches no case returns the
     * whole table up to the limit.
     */
    public HashMap<String, String> getEntry_array(String type_storage, String[] champs, String[] valeurs, String table, String secondValue, String trirdValue, int field, int field2, int field3, int field4, String type_filtrage, String where, String limit)
    {
        HashMap<String, String> map = new HashMap<String, String>();
        int i = 0;
        if(limit.equals("")){limit = "LIMIT 0, 100";}
        db = dbHelper.getReadableDatabase();
        int id_num = 1;
        // The same quoting rule as in getEntry applies, decided by whether valeurs[0] parses as an
        // int.
        try { Integer.parseInt(valeurs[0]);}catch( NumberFormatException e){id_num = 0;}
        try
        {
            Cursor cursor=db.rawQuery("select * from "+table+" "+type_filtrage+" "+where+" "+limit,null);
            Cursor cursorParDefaut = cursor;
            switch (type_storage){
                case "ByArrayEntry":
                    if(id_num == 1) cursor = db.rawQuery("select * from "+table+" WHERE "+champs[field3]+" IN (" + TextUtils.join(", ", valeurs) + ") "+type_filtrage+" "+where+" "+limit,null);
                    else cursor = db.rawQuery("select * from "+table+" WHERE "+champs[field3]+" IN (\"" + TextUtils.join("\",\"", valeurs) + "\") "+type_filtrage+" "+where+" "+limit,null);
                    break;
                case "ByNoarrayEntry":
                    if(id_num == 1) cursor = db.rawQuery("select * from "+table+" WHERE "+champs[field3]+" NOT IN (" + TextUtils.join(", ", valeurs) + ") "+type_filtrage+" "+where+" "+limit,null);
                    else cursor = db.rawQuery("select * from "+table+" WHERE "+champs[field3]+" NOT IN (\"" + TextUtils.join("\",\"", valeurs) + "\") "+type_filtrage+" "+where+" "+limit,null);
                    break;
                case "ByArrayEntryAndSingleEntry":
                    if(id_num == 1) cursor = db.rawQuery("select * from "+table+" WHERE "+champs[field3]+" IN (" + TextUtils.join(", ", valeurs) + ") AND "+champs[field2]+" =\""+secondValue+"\" "+type_filtrage+" "+where+" "+limit,null);
                    else cursor = db.rawQuery("select * from "+table+" WHERE "+champs[field3]+" IN (\"" + TextUtils.join("\",\"", valeurs) + "\") AND "+champs[field2]+" =\""+secondValue+"\" "+type_filtrage+" "+where+" "+limit,null);
                    break;
                case "ByArrayEntryAndDualEntry":
                    // Both extra conditions are compared as quoted strings.
                    if(id_num == 1) cursor = db.rawQuery("select * from "+table+" WHERE "+champs[field3]+" IN (" + TextUtils.join(", ", valeurs) + ") AND "+champs[field2]+" =\""+secondValue+"\" AND "+champs[field4]+" =\""+trirdValue+"\" "+type_filtrage+" "+where+" "+limit,null);
                    else cursor = db.rawQuery("select * from "+table+" WHERE "+champs[field3]+" IN (\"" + TextUtils.join("\",\"", valeurs) + "\") AND "+champs[field2]+" =\""+secondValue+"\" AND "+champs[field4]+" =\""+trirdValue+"\" "+type_filtrage+" "+where+" "+limit,null);
                    break;
            }
            if (cursor != cursorParDefaut) cursorParDefaut.close();

            cursor.moveToFirst();
            while(!cursor.isAfterLast())
            {
                for (int j=0; j<champs.length; j++){
                    map.put(champs[j]+"_"+i, cursor.getString(cursor.getColumnIndex(champs[j])));
                }
                cursor.moveToNext();
                i++;
            }
            cursor.close();
        }
        catch (Exception e)
        {
            Toast.makeText(context, "Erreur de recupération tableau! ", Toast.LENGTH_LONG).show();
        }
        // On error a toast is shown, and nbrData counts only the rows read before the failure.
        map.put("nbrData", i+"");
        return map;
    }

}
