/*
 * Shows one exercise statement and its list of questions. The statement's id, title and text come
 * from the intent extras. The text is wrapped in an HTML page with inline styles and shown in a
 * WebView. With a connection, the questions whose column 3 equals the statement id are first
 * fetched from the server and imported one by one into the local table t_exercice_question.
 * Without a connection, that step is skipped. After a server reply or a network failure,
 * showListQuestionOffLine builds the list from the local table. Tapping a question opens
 * ExosReponseActivity with that question's column 1 value.
 */
package com.telratro.magoeannabepc.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.telratro.magoeannabepc.R;
import com.telratro.magoeannabepc.adapter.DessertAdapter_2;
import com.telratro.magoeannabepc.auther.AppConfig;
import com.telratro.magoeannabepc.auther.AppController;
import com.telratro.magoeannabepc.auther.SavItemsController;
import com.telratro.magoeannabepc.auther.Utils;
import com.telratro.magoeannabepc.model.DataModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Un énoncé (titre, texte) et ses questions ; une question ouvre ses réponses.
 */
public class ExosQuestionActivity extends AppCompatActivity {

    private Context context_this;
    private Activity activity_this;
    private RecyclerView recyclerView;
    /**
     * Stays "0" when the intent carries no extras. It is matched against column 3 both in the
     * server request and in the local query.
     */
    String idEnoncee = "0";
    String titreEnoncee = "";
    String texteEnoncee = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exos_question);

        context_this = this;
        activity_this = this;

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Each extra key is a statement-table column name followed by "_enonce". Columns 1, 2
            // and 6 give the id, the title and the body text.
            idEnoncee = extras.getString(AppConfig.EXOS_ENONCEE_TABLE_ROW[1] + "_enonce", "0");
            titreEnoncee = extras.getString(AppConfig.EXOS_ENONCEE_TABLE_ROW[2] + "_enonce", "");
            texteEnoncee = extras.getString(AppConfig.EXOS_ENONCEE_TABLE_ROW[6] + "_enonce", "");
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(titreEnoncee);
        setSupportActionBar(toolbar);

        // The stylesheets are inlined into the page, so it loads with a null base URL and needs no
        // extra file. The statement text becomes the body of the container div as it stands.
        String fichier_enonce = "<html><head>" + AppConfig.HTML_HEAD_META + " <style>" + AppConfig.bootstrap_min_css_1 + " " + AppConfig.bootstrap_min_css_2 + "</style>" +
                " <style>" + AppConfig.bootstrap_theme_min_css + "</style></head><body><div class=\"container\">"
                + texteEnoncee
                + "</div></body></html>";
        WebView mWebView = findViewById(R.id.enonce_webview);
        mWebView.loadDataWithBaseURL(null, fichier_enonce, "text/html", "UTF-8", null);

        recyclerView = findViewById(R.id.listQuestionRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context_this));

        // The connectivity check decides whether the local table is refreshed from the server
        // before it is shown. The offline branch shows whatever rows earlier imports left.
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (AppController.isInternetConnected(connectivityManager)) {
            // The arguments are database version 1, the local database file, the question columns
            // and the table name. showListQuestionOffLine later reads the same file and table.
            getListQuestionOnLine(context_this, activity_this, 1, "db_exercice_question.db", AppConfig.EXOS_QUESTION_TABLE_ROW, "" + "t_exercice_question");
        } else {
            showListQuestionOffLine();
        }
    }

    /*
     * Importe les questions de l'énoncé de la table distante dans la table locale
     */
    private void getListQuestionOnLine(final Context context, final Activity activity, final int dataBaseVersion, final String dataBaseName,
                                       final String[] tbl_rowLabel, final String tblName) {

        // The last argument makes the dialog non-cancelable, so the screen stays blocked until one
        // of the two listeners dismisses it.
        final ProgressDialog loading = ProgressDialog.show(context, "Patienter SVP...", "Importation ...", false, false);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, AppConfig.URL_ADD_DATA_2, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                loading.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // The reply must hold error_get, error_msg_get and, on success, an item array.
                    // error_msg_get is read even on success, so a missing key jumps to the outer
                    // catch.
                    boolean error = jsonObject.getBoolean("error_get");
                    String errorMsg = jsonObject.getString("error_msg_get");

                    if (!error) {
                        JSONArray jsonArray = jsonObject.getJSONArray("item");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            try {
                                JSONObject jsonObject_new = jsonArray.getJSONObject(i);

                                // Column 0 is the local row id, so it gets "0". Every other column
                                // is read from the JSON by its column name.
                                String[] tabStringItem = new String[tbl_rowLabel.length];
                                tabStringItem[0] = "0";
                                for (int j = 1; j < tbl_rowLabel.length; j++) {
                                    // A missing field throws here. That row is skipped with a
                                    // toast, and the loop goes on with the next item.
                                    tabStringItem[j] = jsonObject_new.getString("" + tbl_rowLabel[j]);
                                }

                                // Each row is saved as soon as it is parsed, so an error later in
                                // the array keeps the rows already imported.
                                SavItemsController.importeItem_2(context, activity, "" + dataBaseName, dataBaseVersion, tbl_rowLabel, tabStringItem, "" + tblName, "ByOnLineId", 0, 1, 0, 0, 0, 0);
                            } catch (JSONException e) {
                                Toast.makeText(context, "Erreur: ", Toast.LENGTH_LONG).show();
                            }
                        }
                    } else {
                        Toast.makeText(context, errorMsg, Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    Toast.makeText(context, "Erreur de récupération!", Toast.LENGTH_LONG).show();
                }
                // The list is rebuilt from the local table after every parsed or unparsed reply.
                // Rows from earlier imports still show when this one fails.
                showListQuestionOffLine();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                loading.dismiss();
                // On a network error there is no toast, only the local rows.
                showListQuestionOffLine();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> param = new HashMap<String, String>();

                param.put("bddType", "" + 0);
                param.put("tblName", "" + tblName);
                param.put("idOffLineIndex", "" + 0);
                param.put("idOnLineIndex", "" + 0);
                param.put("labelIndex", "" + 0);
                param.put("idParentIndex", "" + 0);
                // The server indexes columns from 0 without the local id column, so client column
                // j is sent at index j-1. Column 3, the statement id, therefore sits at index 2,
                // which matches singleEntryIndex 2.
                param.put("singleEntryIndex", "" + 2);
                param.put("dualEntryIndex", "" + 0);
                param.put("reqGroup", "");
                param.put("reqOrder", "");
                param.put("reqLimit", "");
                param.put("typeReqGet", "BySingleEntry");

                for (int j = 1; j < tbl_rowLabel.length; j++) {
                    param.put("tbl_rowLabel[" + (j - 1) + "]", "" + tbl_rowLabel[j]);
                    param.put("tbl_rowType[" + (j - 1) + "]", "TEXT");
                    // Example: j = 3 puts idEnoncee at tbl_rowValue_search[0][2]. Every other
                    // position carries the column name itself, the same convention as the local
                    // query below.
                    if (j == 3) {
                        param.put("tbl_rowValue_search[0][" + (j - 1) + "]", "" + idEnoncee);
                    } else {
                        param.put("tbl_rowValue_search[0][" + (j - 1) + "]", "" + tbl_rowLabel[j]);
                    }
                }
                return param;
            }
        };

        // Caching is off, so every opening asks the server again. The queue tag is the same one
        // LoginActivity uses.
        stringRequest.setShouldCache(false);
        AppController.getInstance().addToRequestQueue(stringRequest, "req_login");
    }

    /*
     * Les questions de l'énoncé, depuis la table locale
     */
    private void showListQuestionOffLine() {
        String[] tbl_rowLabel = AppConfig.EXOS_QUESTION_TABLE_ROW;
        String[] tbl_row_search = new String[tbl_rowLabel.length];
        for (int i = 0; i < tbl_rowLabel.length; i++) {
            // Position 3 holds the statement id and the others hold their own column names.
            // getEntry is told to search on index 3.
            tbl_row_search[i] = (i == 3) ? idEnoncee : tbl_rowLabel[i];
        }
        // Sorting by column 4 cast to an integer gives numeric order: "10" comes after "9", not
        // after "1". At most 200 questions are read.
        HashMap<String, String> item_question = Utils.getDataBaseManager(context_this, activity_this, "" + "db_exercice_question.db", 1, "t_exercice_question", tbl_rowLabel)
                .getEntry("BySingleEntry", tbl_rowLabel, tbl_row_search, "" + "t_exercice_question", 0, 0, 0, 0, 3, 0,
                        "", "ORDER BY CAST(" + tbl_rowLabel[4] + " AS INTEGER) ASC", "LIMIT 0, 200");

        ArrayList<DataModel> dataList = new ArrayList<>();
        // getEntry returns the row count under nbrData and each value under "<column>_<n>".
        int nbrData = Integer.parseInt("" + item_question.get("nbrData"));
        for (int n = 0; n < nbrData; n++) {
            String[] tbl_row = new String[tbl_rowLabel.length];
            for (int k = 0; k < tbl_row.length; k++) {
                // A missing value becomes the string "null" through the concatenation.
                tbl_row[k] = "" + item_question.get(tbl_rowLabel[k] + "_" + n);
            }

            // The label is the 1-based position plus column 2, for example "1. " followed by the
            // first question's text. The statement id is passed along as well.
            DataModel dataModel = new DataModel(tbl_row, "" + tbl_row[0], "" + (n + 1) + ". " + tbl_row[2], "" + idEnoncee, "", "" + tbl_row[1], "Numérotation", 0, "", false, false, false);
            dataList.add(dataModel);
        }

        recyclerView.setAdapter(new DessertAdapter_2(context_this, dataList, new DessertAdapter_2.ItemListener() {
            @Override
            public void onItemClick(View v, DataModel dataModel, int ItemPosition, Context context) {
                Intent intent = new Intent(context_this, ExosReponseActivity.class);
                // Element 1 of TBL_STRING is sent under the key idQuestion, the key the answer
                // screen receives.
                intent.putExtra("idQuestion", "" + dataModel.TBL_STRING[1]);
                startActivity(intent);
            }

            // Checkbox clicks are ignored on this list.
            @Override
            public void onCheckBoxClick(View v, DataModel dataModel, int ItemPosition, Context context) {

            }
        }));
    }

    /*
     * La question locale dont l'identifiant (en ligne) est donné
     */
    public static HashMap<String, String> getListeQuestion(Context context, Activity activity, String idQuestion) {
        String[] tbl_row = AppConfig.EXOS_QUESTION_TABLE_ROW;
        String[] tbl_row_search = new String[tbl_row.length];
        for (int i = 0; i < tbl_row.length; i++) {
            // The search puts idQuestion at column 1 and column names everywhere else. getEntry
            // gets search index 1 and no group, order or limit, and returns its usual map of
            // nbrData and "<column>_<n>" keys.
            tbl_row_search[i] = (i == 1) ? idQuestion : tbl_row[i];
        }
        return Utils.getDataBaseManager(context, activity, "" + "db_exercice_question.db", 1, "t_exercice_question", tbl_row)
                .getEntry("BySingleEntry", tbl_row, tbl_row_search, "" + "t_exercice_question", 0, 0, 0, 0, 1, 0, "", "", "");
    }
}
