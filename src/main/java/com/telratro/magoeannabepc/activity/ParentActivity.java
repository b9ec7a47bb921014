/*
 * Parents of the students stored locally. Toolbar, drawer and session come from
 * NotificationActivity, with this screen's own layout and title. The distinct student e-mails
 * (column 2) are read from the local parainage table. The local t_parent_eleve rows whose column 3
 * is one of those e-mails are then read. Each row is turned into a list item by
 * MainActivity.getParentModel. A tap reports an untransferred row, fetches a missing member from
 * the server, or opens that member's profile.
 */
package com.telratro.magoeannabepc.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telratro.magoeannabepc.R;
import com.telratro.magoeannabepc.adapter.DessertAdapter_2;
import com.telratro.magoeannabepc.auther.AppConfig;
import com.telratro.magoeannabepc.auther.Utils;
import com.telratro.magoeannabepc.databasemanager.DataBaseManager;
import com.telratro.magoeannabepc.model.DataModel;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Les parents des élèves enregistrés localement.
 */
public class ParentActivity extends NotificationActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate must run first: it sets the layout through ecran() and fills userId and
        // sessionManager2, which are used below.
        super.onCreate(savedInstanceState);
        RecyclerView recyclerView = findViewById(R.id.listParentRecyclerView);

        /*
         * Les e-mails des élèves enregistrés localement
         */
        String[] etudiant_row = AppConfig.ETUDIANT_TABLE_ROW;
        // The "all" mode takes the column names as the search array. GROUP BY column 2 returns
        // each e-mail once, up to 200 of them.
        HashMap<String, String> etudiantOffLine = Utils.getDataBaseManager(context_this, activity_this, "" + "db_parainage.db", 1, "parainage", etudiant_row)
                .getEntry("all", etudiant_row, etudiant_row, "" + "parainage", 0, 0, 0, 0, 0, 0,
                        "GROUP BY " + etudiant_row[2], "", "LIMIT 0, 200");
        int nbrEtudiant = Integer.parseInt("" + etudiantOffLine.get("nbrData"));
        // The array length is the count of e-mails. Zero gives an empty array, which
        // getListeParentOffLine_array handles without a query.
        String[] tblItem_serach = new String[nbrEtudiant];
        for (int i = 0; i < nbrEtudiant; i++) {
            tblItem_serach[i] = "" + etudiantOffLine.get(etudiant_row[2] + "_" + i);
        }

        /*
         * Les parents, présentés comme dans l'onglet Parent de l'accueil
         */
        ArrayList<DataModel> itemModels = new ArrayList<DataModel>();
        HashMap<String, String> parentOffLine = getListeParentOffLine_array(context_this, activity_this, tblItem_serach);
        int nbrData = Integer.parseInt("" + parentOffLine.get("nbrData"));

        for (int i = 0; i < nbrData; i++) {
            String[] tbl_row = AppConfig.PARENT_ELEVE_TABLE_ROW;
            String[] tblItem = new String[tbl_row.length];
            for (int k = 0; k < tbl_row.length; k++) {
                // There is no "" + here, so a missing value stays null instead of the string
                // "null".
                tblItem[k] = parentOffLine.get(tbl_row[k] + "_" + i);
            }

            // userId and sessionManager2 come from the session loaded by NotificationActivity.
            itemModels.add(MainActivity.getParentModel(context_this, activity_this, tblItem, userId, sessionManager2, ""));
        }

        recyclerView.setLayoutManager(new LinearLayoutManager(context_this));
        recyclerView.setAdapter(new DessertAdapter_2(context_this, itemModels, new DessertAdapter_2.ItemListener() {
            @Override
            public void onItemClick(View v, DataModel dataModel, int ItemPosition, Context context) {
                String dataId = dataModel.TBL_STRING[1];
                // Element 1 being "0", empty or "null" means the row has no server id yet.
                if (dataId.equals("0") || dataId.equals("") || dataId.equals("null")) {
                    Toast.makeText(context, "Erreur! Cette valeur n'est pas encore transférée", Toast.LENGTH_LONG).show();
                } else if (dataModel.ID_ITEM_LEVL_2.equalsIgnoreCase("0")) {
                    // When ID_ITEM_LEVL_2 is "0", the row's element 2 becomes the single search
                    // value. The member is then fetched from the server into the local member
                    // table.
                    String[] tblItem_serach = {dataModel.TBL_STRING[2]};
                    MainActivity.DummyFragment.getDataOnLine(context, activity_this, 1, "db_mazoughou_qcm_membre.db",
                            AppConfig.TELRATRO_MEMBER_TABLE_ROW, AppConfig.TELRATRO_MEMBER_TABLE_ROW_TYPE,
                            "" + "mazoughou_qcm_membre", tblItem_serach);
                } else {
                    Intent intent = new Intent(context, MonProfilActivity.class);
                    // Otherwise ID_ITEM_LEVL_2 is passed to the profile screen under
                    // idUserExosPlay.
                    intent.putExtra("idUserExosPlay", "" + dataModel.ID_ITEM_LEVL_2);
                    startActivity(intent);
                }
            }

            @Override
            public void onCheckBoxClick(View v, DataModel dataModel, int ItemPosition, Context context) {

            }
        }));
    }

    @Override
    int ecran() {
        return R.layout.activity_parent;
    }

    @Override
    String titre() {
        return "Parents";
    }

    /*
     * Les parents locaux dont l'élève (colonne 3) est dans la liste
     */
    public static HashMap<String, String> getListeParentOffLine_array(Context context, Activity activity, String[] studentEmails) {

        HashMap<String, String> item = new HashMap<>();
        String[] myTblClass_row = AppConfig.PARENT_ELEVE_TABLE_ROW;
        String tblName = "" + "t_parent_eleve";

        // An empty list skips opening the database and returns nbrData "0". That keeps the
        // caller's Integer.parseInt from failing on a missing key.
        if (studentEmails.length > 0) {
            DataBaseManager dataBaseManager = Utils.getDataBaseManager(context, activity, "" + "db_parent_eleve.db", 1, tblName, myTblClass_row);
            // ByArrayEntry matches column 3 against each given e-mail. Rows come sorted by column
            // 1 descending, with at most 200.
            item = dataBaseManager.getEntry("ByArrayEntry", myTblClass_row, studentEmails,
                    tblName, 0, 0, 0, 0, 3, 0, "", "ORDER BY " + myTblClass_row[1] + " DESC", "LIMIT 0, 200");
        } else {
            item.put("nbrData", "" + 0);
        }
        return item;
    }
}
