/*
 * Shows a member profile screen with a collapsing header image, a navigation drawer and two
 * swipeable tabs: "Information" lists the viewed member's name, email, phone and signup date, and
 * "Revisions" lists that member's exercise plays read from local SQLite tables. onCreate takes the
 * signed-in user from the local database, optionally switches the viewed member from intent
 * extras, then calls showEvaluationOffLine, which builds the first tab and either posts the local
 * plays to the server and imports the reply before building the second tab, or builds it at once
 * when offline. Static fields hold the user identities, statement id, adapter, pager and session
 * so the static helpers and the nested fragment can read them. Tapping one's own header uploads a
 * new picture and restarts the screen; tapping a row on the second tab syncs its statement and
 * opens the question screen.
 */
package com.telratro.magoeannabepc.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.telratro.magoeannabepc.R;
import com.telratro.magoeannabepc.adapter.DessertAdapter_2;
import com.telratro.magoeannabepc.auther.AppConfig;
import com.telratro.magoeannabepc.auther.AppController;
import com.telratro.magoeannabepc.auther.CircleTransform;
import com.telratro.magoeannabepc.auther.Constantes;
import com.telratro.magoeannabepc.auther.SavItemsController;
import com.telratro.magoeannabepc.auther.VolleyMultipartRequest;
import com.telratro.magoeannabepc.databasehelper.SQLiteHandler;
import com.telratro.magoeannabepc.databasemanager.SessionManager2;
import com.telratro.magoeannabepc.model.DataModel;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MonProfilActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Recreated by each showEvaluationOffLine call; static so the static showEntrainementOffLine
     * can add the second tab to it and attach it to the pager.
     */
    private static ViewPagerAdapter adapter;
    /**
     * The "_this" fields describe the signed-in user read from SQLite, and the "_player" fields
     * the member whose profile is shown; both sets are equal unless extras name another member.
     */
    private static String userName_player = "", userName_this = "";
    private static String userSurname_player = "", userSurname_this = "";
    private static String userEmail_player = "", userEmail_this = "";
    /**
     * Ids are kept as strings; "0" stands for no signed-in user.
     */
    private static String userId_player = "0", userId_this = "0";
    private String userTelephone_this = "", userTelephone_player = "";
    private String userDateSav_this = "", userDateSav_player = "";
    /**
     * Statement id taken from extras; "0" or "" means no statement filter, both for the plays
     * query and for the request parameters.
     */
    private static String idEnoncee = "0";
    ImageView htab_header;
    /**
     * Assigned in uploadImage just before the request is queued, so it is set by the time the
     * response listener clears its cache.
     */
    private RequestQueue rQueue;
    Context this_context;
    Activity this_activity;
    private static SessionManager2 sessionManager2;
    private DrawerLayout drawer;
    private ArrayList<HashMap<String, String>> arraylist;
    /**
     * Endpoint that receives the multipart profile picture upload.
     */
    private String upload_URL = AppConfig.URL_SERVEUR + "savImgProfil_json.php?";
    TextView userNameSurnameView, userEmailView;
    ImageView userImgProfilView;

    private static ViewPager viewPager;

    /**
     * Index of the last tab selected, written by the tab listener and read by
     * DummyFragment.onItemClick, which reacts only on index 1.
     */
    static int numTab = 0;

    /**
     * Background colors cycled over successive builds of the Revisions tab; the eight entries
     * repeat the same four colors, and index 0 always colors the Information tab.
     */
    private static final int[] itemColorArray = {
            R.color.amber_50, R.color.cyan_50, R.color.purple_50, R.color.grey,
            R.color.amber_50, R.color.cyan_50, R.color.purple_50, R.color.grey,
    };
    /**
     * Advanced after every Revisions build and wrapped at the array length; being static it
     * survives recreation, so the first build uses index 0 and the second index 1.
     */
    static int numColor = 0;
    /**
     * Holds the last fragment built; each tab build overwrites it, and the adapter keeps its own
     * references.
     */
    private static DummyFragment dummyFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The tabs are rebuilt below at every creation: their saved fragments are not restored,
        // since the framework would recreate them through the empty constructor, without their rows.
        super.onCreate(null);
        setContentView(R.layout.activity_tabs_header);

        Toolbar toolbar = (Toolbar) findViewById(R.id.htab_toolbar);

        viewPager = (ViewPager) findViewById(R.id.htab_viewpager);
        drawer = findViewById(R.id.drawer_layout);

        Button addBottomButton = findViewById(R.id.addBottomButton);

        TabLayout tabLayout = (TabLayout) findViewById(R.id.htab_tabs);

        CollapsingToolbarLayout collapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.htab_collapse_toolbar);

        htab_header = findViewById(R.id.htab_header);

        this_context = MonProfilActivity.this;
        this_activity = MonProfilActivity.this;
        // Local database that supplies the signed-in user's details below.
        SQLiteHandler db = new SQLiteHandler(this_context);
        sessionManager2 = new SessionManager2(this_context);

        // IS_LOGGEDING is read right after checkLoggedIn, so that call has to come first.
        sessionManager2.checkLoggedIn();
        if (sessionManager2.IS_LOGGEDING){
            // This call runs before the fields are reloaded below, so it receives whatever email
            // and id the static fields still hold ("" and "0" on the first creation in a process).
            sessionManager2.setDroit(userEmail_this, userId_this, "", "2", "10","","","");
            sessionManager2.checkDroit();

            HashMap<String, String> user = db.getUserDetails();
            userName_this = user.get("Nom");
            userSurname_this = user.get("Prenom");
            userEmail_this = user.get("E_Mail");
            // The concatenation turns a missing id into the text "null" rather than a null
            // reference.
            userId_this = user.get("id") + "";
            userTelephone_this = user.get("Telephone");
            userDateSav_this = user.get("Date_Inscription");
        } else {
            // The chained assignment clears all three name and email fields at once.
            userName_this = userSurname_this = userEmail_this = "";
            userId_this = "0";
        }

        // By default the viewed profile is the signed-in user's own.
        userName_player = userName_this;
        userSurname_player = userSurname_this;
        userEmail_player = userEmail_this;
        userId_player = userId_this;
        userTelephone_player = userTelephone_this;
        userDateSav_player = userDateSav_this;

        // Reset on every creation because the static value would otherwise carry over from an
        // earlier visit.
        idEnoncee = "0";
        Bundle extras_0 = getIntent().getExtras();
        if (extras_0 != null) {
            // Without the extra the own id is kept; Bundle.getString returns "0" only when the key
            // maps to null.
            userId_player = (extras_0.containsKey("idUserExosPlay")) ? extras_0.getString("idUserExosPlay","0"): userId_this;
            idEnoncee = (extras_0.containsKey("idEnoncee")) ? extras_0.getString("idEnoncee","0"):"0";

            // Another member is looked up only when the requested id differs from the own id and
            // is not empty.
            if(!userId_player.equals(userId_this) && !userId_player.equals("") ){

                // The returned map holds a "nbrData" row count and column values keyed as
                // "<label>_0" for the first row.
                HashMap<String, String> item = LoginActivity.getTelratroMemberOffLine_id(this_context, this_activity,userId_player);

                if(Integer.parseInt(item.get("nbrData")+"") > 0) {
                    userName_player = item.get(AppConfig.TELRATRO_MEMBER_TABLE_ROW[5] + "_0");
                    userSurname_player = item.get(AppConfig.TELRATRO_MEMBER_TABLE_ROW[4] + "_0");
                    userEmail_player = item.get(AppConfig.TELRATRO_MEMBER_TABLE_ROW[2] + "_0");
                    userDateSav_player = item.get(AppConfig.TELRATRO_MEMBER_TABLE_ROW[15] + "_0");
                    // The real phone number is shown only when the session's admin flag at index 2
                    // is set; otherwise a row of zeros is shown.
                    userTelephone_player = sessionManager2.IS_TELRATRO_ADMIN[2] ? "" + item.get(AppConfig.TELRATRO_MEMBER_TABLE_ROW[3] + "_0"):"000000000";
                }
            }
        }

        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.hide();
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        addBottomButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        addBottomButton.setVisibility(View.GONE);

        // The header image is loaded only for a real id ("null", a single space and "" are
        // excluded) and for email values other than one excluded account.
        if(!userId_player.equals("null") && !userId_player.equals(" ") && !userId_player.equals("") && !userEmail_player.equals("admin@app.example")){

            // For id 42 this builds ".../membres/membre42_262.png"; the same address is reused
            // after an upload.
            String profileCoverUrl = AppConfig.URL_SERVEUR + "membres/membre" + userId_player + "_262.png";
            // Disk caching of every version is why a successful upload clears Glide's caches
            // before reloading.
            Glide.with(this)
                    .load(profileCoverUrl)
                    .crossFade()
                    .thumbnail(0f)
                    .placeholder(R.drawable.profile_icon_90)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(htab_header);
        }

        setSupportActionBar(toolbar);
        if(getSupportActionBar() != null) {
            // The title reads "surname name", the reverse of the order used in the drawer header.
            getSupportActionBar().setTitle(userSurname_player + " " + userName_player);
        }
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);

        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // The tabs stay empty until showEntrainementOffLine sets the adapter; TabLayout then fills
        // them from the adapter's page titles.
        tabLayout.setupWithViewPager(viewPager);

        collapsingToolbarLayout.setContentScrimColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
        collapsingToolbarLayout.setStatusBarScrimColor(ContextCompat.getColor(this, R.color.colorPrimary));

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
                // Stored so the fragment's row click can tell which tab is showing.
                numTab = tab.getPosition();
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }
        });

        htab_header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Create an Intent with action as ACTION_PICK
                Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                // The picker opens only when the viewed member is the signed-in user (and the id
                // is not "00"), so headers of other members ignore taps; request code 1 is matched
                // in onActivityResult.
                if (!userId_player.equals("00")) {
                    if(userId_player.equals(userId_this)) {
                        // Launching the Intent
                        startActivityForResult(intent, 1);
                    }
                }
            }
        });

        // Runs last so every view used by the tab builders is already bound.
        showEvaluationOffLine();
    }

    /**
     * Builds the Information tab synchronously, then hands off to the online or offline path that
     * builds the Revisions tab and attaches the adapter.
     */
    private void showEvaluationOffLine(){

        FragmentManager fm = getSupportFragmentManager();
        adapter = new ViewPagerAdapter(fm);

        ArrayList<DataModel> data2 = new ArrayList<>();

        String valueRowName_1_0 = "";
        // The full name fills both label slots of the first row; the empty one-element array
        // stands in for the row's column values.
        data2.add(new DataModel(new String[]{valueRowName_1_0}, "", (userSurname_player + " " + userName_player), (userSurname_player + " " + userName_player), "", "", "", 0, "", false, false, false));

        String valueRowName_1_1 = "";
        // The prefix is empty, so the row label is the bare email.
        String valueRowName = valueRowName_1_1 + "" + userEmail_player;
        data2.add(new DataModel(new String[]{valueRowName_1_1}, "", valueRowName, valueRowName, "", "", "", 0, "", false, false, false));

        String valueRowName_1_3 = "";
        valueRowName = valueRowName_1_3 + "" + userTelephone_player;
        // Shows the phone value chosen in onCreate, which is the zero string when a non-admin
        // views another member.
        data2.add(new DataModel(new String[]{valueRowName_1_3}, "", valueRowName, valueRowName, "", "", "", 0, "", false, false, false));

        String valueRowName_1_4 = "";
        valueRowName = valueRowName_1_4 + "" + userDateSav_player;
        data2.add(new DataModel(new String[]{valueRowName_1_4}, "", valueRowName, valueRowName, "", "", "", 0, "", false, false, false));

        String valueRowName_1_0_ = "";
        int IMAGE_SRC_ITEM = ContextCompat.getColor(this_context, itemColorArray[0]);
        // This model only provides the background color and title that DummyFragment copies from
        // it.
        DataModel dataModel = new DataModel(new String[]{valueRowName_1_0_}, "Informations", "", "", "", "", "", IMAGE_SRC_ITEM, "", false, false, false);

        dummyFragment = new DummyFragment(this_context, this_activity, dataModel, data2);
        adapter.addFrag(dummyFragment, "Information");

        String tblName = "t_exercice_play";

        String[] tblRowLabel = AppConfig.EXOS_PLAY_TABLE_ROW;

        // In both branches showEntrainementOffLine runs once, but online it runs from the Volley
        // callback, so the pager shows nothing until the server answers or fails.
        if (isInternetConnected()) {
            // The viewed member's local plays are sent to the server so it can add them before
            // replying with its own list.
            HashMap<String, String> item = ExosPlayListeActivity.getListeExosPlay(this_context, this_activity, "" + userId_player);
            GetListExosPlayOnLine_ecole(this_context, this_activity, item, tblRowLabel, tblName + "");
        } else {
            showEntrainementOffLine(this_context, this_activity);
        }
    }

    /**
     * Sends the local plays, imports the rows the server returns into the local plays table, then
     * builds the Revisions tab from local data whatever the outcome.
     */
    private static void GetListExosPlayOnLine_ecole(final Context context, final Activity activity, final HashMap<String, String> listItem, final String[] tbl_rowLabel, final String tblName) {

        // Pour afficher une boite de dialogue 'en cours de chargement'
        final ProgressDialog loading = ProgressDialog.show(context, "Patienter SVP...", "Envoie en cours...", false, false);

        // Vide le cache de Volley avant l'envoi
        RequestQueue queuePostRequest = AppController.getInstance().getRequestQueue();
        // Clears the shared queue's whole cache; combined with setShouldCache(false) below, the
        // reply is always fetched fresh.
        queuePostRequest.getCache().clear();

        StringRequest postStringRequest = new StringRequest(Request.Method.POST, AppConfig.URL_ADD_PLAY,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String s) {
                        // dismissDialog
                        loading.dismiss();
                        try {
                            JSONObject response = new JSONObject(s);
                            // All four keys must be present; a missing one throws into the outer
                            // catch, which skips the import but still builds the tab.
                            boolean error_search = response.getBoolean("error_search");
                            boolean error_add = response.getBoolean("error_add");
                            String msg_search = response.getString("error_msg_search");
                            String msg_add = response.getString("error_msg_add");
                            if (!error_search) {
                                JSONArray jArray = response.getJSONArray("item");
                                for (int i = 0; i < jArray.length(); i++) {
                                    try {
                                        JSONObject obj = jArray.getJSONObject(i);
                                        String[] TBL_STRING = new String[tbl_rowLabel.length];
                                        // Column 0 is fixed to "0" and not read from the server;
                                        // with labels [a, b, c] a row becomes ["0", obj.b, obj.c].
                                        TBL_STRING[0] = "0";
                                        for (int j = 1; j < tbl_rowLabel.length; j++) {
                                            // A missing column throws into the inner catch, so
                                            // only that row is skipped and the loop continues.
                                            TBL_STRING[j] = obj.getString(tbl_rowLabel[j] + "");
                                        }

                                        // Each row is written to the local database file
                                        // "db_exercice_play.db", version 1; the mode string and
                                        // trailing indexes are passed on unchanged to
                                        // SavItemsController.
                                        SavItemsController.importeItem_2(context, activity, "db_exercice_play.db", 1, tbl_rowLabel, TBL_STRING, tblName + "", "ByDualEntry", 0,1,2,3,5,6);

                                    } catch (JSONException e) {
                                        Toast.makeText(context, "Erreur de récupération", Toast.LENGTH_LONG).show();
                                    }
                                }
                            } else {
                                Toast.makeText(context, msg_search, Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            Toast.makeText(context, "Erreur de récupératoon!", Toast.LENGTH_LONG).show();
                        }
                        // Runs after success, a search error or a parse failure alike, so rows
                        // just imported are included.
                        showEntrainementOffLine(context, activity);
                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // dismissDialog
                        loading.dismiss();

                        // On a network failure the tab is still built from whatever is already
                        // stored locally.
                        showEntrainementOffLine(context, activity);

                        Toast.makeText(context, "Erreur! Problème de connexion", Toast.LENGTH_LONG).show();

                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();

                // The sender's identity is attached only for a signed-in session.
                if (sessionManager2.IS_LOGGEDING) {
                    params.put("userId", "" + userId_this);
                    params.put("userEmail", "" + userEmail_this);
                }

                int nbrData = Integer.parseInt(listItem.get("nbrData") + "");

                // Each local row j is flattened as "<label>_<j>" plus "action_<j>"; two rows with
                // labels id and x give id_0, x_0, action_0, id_1, x_1, action_1. Missing values
                // are sent as the text "null".
                for (int j = 0; j < nbrData; j++) {

                    for (int i = 0; i < tbl_rowLabel.length; i++) {
                        params.put(tbl_rowLabel[i] + "_" + j, "" + listItem.get(tbl_rowLabel[i] + "_" + j));
                    }

                    params.put("action_" + j, "Ajouter");
                }

                // The viewed member is always sent, the statement only when one was given,
                // followed by a source constant and a fixed level of "10".
                params.put("idUserExosPlay", "" + userId_player);

                if (!idEnoncee.equalsIgnoreCase("0") && !idEnoncee.equalsIgnoreCase(""))
                    params.put("idEnoncee", "" + idEnoncee);

                params.put("source", "" + Constantes.sourceEnonceeExos_nosCours);
                params.put("idNiveau", "10");
                return params;
            }
        };

        postStringRequest.setShouldCache(false);
        // Ajouter la requête à la file d'attente
        AppController.getInstance().addToRequestQueue(postStringRequest, "req_login");
    }

    /**
     * Builds the Revisions tab from local tables and finally attaches the adapter to the pager; it
     * needs the adapter already created by showEvaluationOffLine.
     */
    private static void showEntrainementOffLine(Context context, Activity activity) {

        ArrayList<DataModel> data2 = new ArrayList<>();

        String[] tblRowLabel = AppConfig.EXOS_PLAY_TABLE_ROW;
        HashMap<String, String> item;

        // With a statement id the query filters on both statement and viewed member; otherwise it
        // returns all of that member's plays.
        if(!idEnoncee.equalsIgnoreCase("0") && !idEnoncee.equalsIgnoreCase(""))
            item = ExosPlayListeActivity.getListeExosPlay_2(context, activity, "" + idEnoncee, ""+userId_player);
        else
            item = ExosPlayListeActivity.getListeExosPlay(context, activity, "" + userId_player);

        String[] value_time;
        int nbrData = Integer.parseInt(item.get("nbrData") + "");

        for (int i = 0; i < nbrData; i++) {

            // Collects row i's columns in label order; absent values become the text "null".
            value_time = new String[tblRowLabel.length];
            for (int j = 0; j < tblRowLabel.length; j++) {
                value_time[j] = "" + item.get(tblRowLabel[j] + "_" + i);
            }

            // Flags rows whose column 1, passed on later as the online play id, is "0", empty or
            // "null".
            boolean pas_encore = value_time[1].equals("0") || value_time[1].equals("") || value_time[1].equals("null");

            // Column 5 holds the operator's member id; it is shown raw unless a name is found
            // below.
            String operator_name = "" + value_time[5];
            String telephone_operator = "";
            HashMap<String, String> item_op = LoginActivity.getTelratroMemberOffLine_id(context, activity, "" + value_time[5]);
            int nbrData_ = Integer.parseInt(item_op.get("nbrData") + "");
            if (nbrData_ > 0) {
                // Columns 4 and 5 of the member table are surname and name, giving "surname name".
                operator_name = item_op.get(AppConfig.TELRATRO_MEMBER_TABLE_ROW[4] + "_0") + " " + item_op.get(AppConfig.TELRATRO_MEMBER_TABLE_ROW[5] + "_0");
                // The operator's phone is shown in parentheses only for the signed-in user's own
                // rows or for an admin session.
                if (value_time[5].equalsIgnoreCase("" + userId_this)  || sessionManager2.IS_TELRATRO_ADMIN[2]) {
                    telephone_operator = item_op.get(AppConfig.TELRATRO_MEMBER_TABLE_ROW[3] + "_0");
                    telephone_operator = "(" + telephone_operator + ")";
                }
                else{
                    telephone_operator = "";
                }
            } else {
                // When the operator is not in the local member table but is the viewed member, the
                // name from onCreate is used instead of the raw id.
                if(value_time[5].equalsIgnoreCase("" + userId_player))
                    operator_name = "" + userSurname_player + " " + userName_player;
            }

            double average = 0;
            try{
                // An unparsable or "null" grade leaves the average at 0, which falls into the
                // lowest color band.
                average = Double.parseDouble("" + value_time[2]);
            }catch (Exception e){}

            int IMAGE_SRC_ITEM = ContextCompat.getColor(context, itemColorArray[numColor]);
            String textAveMsg = "#00C853";
            // Grade colors: below 5 pink, exactly 5 amber, above 5 green; 7.5 gives green and 4.9
            // pink.
            if(average < 5) {
                textAveMsg = "#e91e63";
            }
            else
                if(average == 5){
                    textAveMsg = "#FFD740";
                }

            // For the first row, i = 0 gives the "1. " prefix, followed by the operator's name and
            // optional phone.
            String LABEL_ITEM_LEVL_1 = (i + 1) + ". " + operator_name + " " + telephone_operator;
            String LABEL_ITEM_LEVL_2 = "";
            // "#.##" keeps at most two decimals and drops trailing zeros, so 7.5 shows as "(Note:
            // 7.5)" and 8.0 as "(Note: 8)".
            String LABEL_ITEM_LEVL_3 = value_time[6]+ " (Note: "+new DecimalFormat("#.##").format(average)+")";
            String LABEL_ITEM_LEVL_4 = "";
            String IMAGE_ITEM_LEVL_4 = AppConfig.URL_SERVEUR + "membres/membre" + value_time[5] + "_262.png";

            data2.add(new DataModel(value_time, "", LABEL_ITEM_LEVL_1, LABEL_ITEM_LEVL_2, "" + LABEL_ITEM_LEVL_3, LABEL_ITEM_LEVL_4, "" + IMAGE_ITEM_LEVL_4, IMAGE_SRC_ITEM, "" + textAveMsg, pas_encore, false,false));
        }

        // The tab background uses the same color index as the rows just built.
        DataModel dataModel = new DataModel(new String[]{""}, "Revisions", "", "", "", "", "", ContextCompat.getColor(context, itemColorArray[numColor]), "", false,false,false);

        dummyFragment = new DummyFragment(context, activity, dataModel, data2);
        adapter.addFrag(dummyFragment, "Revisions");

        // Advanced after the build so the next rebuild picks the next color; after index 7 it
        // wraps to 0.
        numColor++;
        if (numColor >= itemColorArray.length)
            numColor = 0;

        // Attaching the adapter here makes both tabs appear at once in the TabLayout linked in
        // onCreate.
        viewPager.setAdapter(adapter);
    }

    @Override
    public void onBackPressed() {
        // The first Back press only closes an open drawer; the activity closes on the next one.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Signed-in users get the menu with the add and switch items hidden; others see it whole.
        if (sessionManager2.IS_LOGGEDING){
            getMenuInflater().inflate(R.menu.menu_main, menu);
            menu.findItem(R.id.action_add).setVisible(false);
            menu.findItem(R.id.action_switch).setVisible(false);
        }
        else {
            getMenuInflater().inflate(R.menu.menu_main, menu);
        }

        if (sessionManager2.IS_LOGGEDING) {

            // The drawer header shows the signed-in user (name then surname), not the viewed
            // member.
            String userNameSurname = userName_this + " " + userSurname_this;
            userNameSurnameView = findViewById(R.id.userNameSurnameView);
            userNameSurnameView.setText(userNameSurname);

            userEmailView = findViewById(R.id.userEmailView);
            userEmailView.setText(userEmail_this);

            userImgProfilView = findViewById(R.id.imageView);

            // Uses the 100 px picture cropped to a circle by CircleTransform.
            String profileCoverUrl = AppConfig.URL_SERVEUR + "membres/membre" + userId_this + "_100.png";
            Glide.with(this)
                    .load(profileCoverUrl)
                    .crossFade()
                    .thumbnail(0.5f)
                    .placeholder(R.drawable.profile_icon_90)
                    .bitmapTransform(new CircleTransform(this))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(userImgProfilView);
        }
        return true;
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Navigation is delegated to AppController; returning false leaves the tapped item
        // unhighlighted.
        AppController.NavigationItem(this_activity, this_context, item);
        drawer.closeDrawers();
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /// Cette fonction vérifie la connexion de l'appareil.
    public boolean isInternetConnected() {
        ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        // True only when an active network exists and reports itself connected.
        return (networkInfo != null && networkInfo.isConnected());
    }

    /********************* PROFIL PHOTO **********************************/
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled picker returns here without touching the upload path.
        if (resultCode == RESULT_CANCELED) {
            return;
        }
        if (requestCode == 1) {

            if (data != null) {
                Uri contentURI = data.getData();
                try {

                    // Decodes the full-size picked image; an unreadable URI raises IOException,
                    // handled with a short toast.
                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), contentURI);
                    uploadImage(this_context, this_activity, bitmap);

                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(this_context, "Erreur!", Toast.LENGTH_SHORT).show();
                }

            }

        }
    }

    /**
     * Uploads the bitmap as a PNG multipart file with the own user id and, on success, restarts
     * the screen so the new picture is loaded.
     */
    private void uploadImage(final Context context, final Activity activity, final Bitmap bitmap) {

        // Non-cancelable; dismissed by either listener.
        final ProgressDialog loading = ProgressDialog.show(this, "Patienter SVP...", "Envoie en cours...", false, false);

        //our custom volley request
        VolleyMultipartRequest volleyMultipartRequest = new VolleyMultipartRequest(Request.Method.POST, upload_URL, new Response.Listener<NetworkResponse>() {

            @Override
            public void onResponse(NetworkResponse response) {

                loading.dismiss();

                rQueue.getCache().clear();
                try {

                    // The reply must contain "error_msg", "imgUrl" and "error"; a missing key
                    // jumps to the catch and shows the exception message.
                    JSONObject jsonObject = new JSONObject(new String(response.data));

                    String msg = jsonObject.getString("error_msg");
                    String imgUrl = jsonObject.getString("imgUrl");
                    boolean error = jsonObject.getBoolean("error");
                    if(!error) {
                        // Glide requires clearDiskCache to run off the main thread, hence the new
                        // thread, while clearMemory must run on the main thread. Because the
                        // picture address never changes, both caches are cleared so the old image
                        // is not served again.
                        new Thread(new Runnable() { public void run() { Glide.get(activity).clearDiskCache(); } }).start();
                        Glide.get(activity).clearMemory();

                        finish();
                        // Reusing getIntent keeps the original extras, so the same profile is
                        // shown after the restart.
                        startActivity(getIntent());
                    }
                    else{
                        Toast.makeText(context, "" + msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    Toast.makeText(context, "" + e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                loading.dismiss();

                //display the error message
                Toast.makeText(context, "Erreur! Problème de connexion", Toast.LENGTH_SHORT).show();
            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // The server receives the signed-in user's id as a plain form field.
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("userId", userId_this+"");
                return params;
            }

            /*
             *pass files using below method
             * */
            @Override
            protected Map<String, DataPart> getByteData() {
                Map<String, DataPart> params = new HashMap<>();
                // The file name is the current time in milliseconds plus ".png", sent under the
                // "filename" part.
                long imagename = System.currentTimeMillis();
                params.put("filename", new DataPart(imagename + ".png", getFileDataFromDrawable(bitmap)));
                return params;
            }
        };

        // The initial timeout of 0 ms is passed together with Volley's default retry count and
        // backoff multiplier.
        volleyMultipartRequest.setRetryPolicy(new DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        //adding the request to volley
        rQueue = AppController.getInstance().getRequestQueue();
        rQueue.add(volleyMultipartRequest);
    }

    /*
     * The method is taking Bitmap as an argument
     * then it will return the PNG-compressed byte[] array for the given bitmap
     * and we will send this array to the server
     * */
    public byte[] getFileDataFromDrawable(Bitmap bitmap) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // PNG is lossless, so Bitmap.compress ignores the quality value of 80.
        bitmap.compress(Bitmap.CompressFormat.PNG, 80, byteArrayOutputStream);
        return byteArrayOutputStream.toByteArray();
    }

    /**
     * Keeps fragments and titles in two parallel lists sharing an index; every addFrag must happen
     * before the adapter is handed to the pager, since getCount reads the list size.
     */
    private static class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFrag(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }

    /**
     * Renders a list of DataModel rows in a RecyclerView on a colored background; the rows, color
     * and context come only through the four-argument constructor.
     */
    public static class DummyFragment extends Fragment implements DessertAdapter_2.ItemListener {

        String title;
        List<DataModel> listItem;
        int color;
        Context context;
        Activity activity;

        public DummyFragment() {
        }

        public DummyFragment(final Context context, final Activity activity, DataModel dataModel, List<DataModel> data2) {
            this.color = dataModel.IMAGE_SRC_ITEM;
            this.title = dataModel.LABEL_ITEM_LEVL_1;
            this.listItem = data2;

            this.context = context;
            this.activity = activity;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

            View rootView = inflater.inflate(R.layout.dummy_fragment, container, false);

            FrameLayout mainLayout = rootView.findViewById(R.id.dummyfrag_bg);
            mainLayout.setBackgroundColor(color);

            RecyclerView v = (RecyclerView) rootView.findViewById(R.id.dummyfrag_scrollableview);
            // Rows are stacked vertically; setHasFixedSize assumes the list's own size does not
            // change with its content.
            v.setLayoutManager(new LinearLayoutManager(Objects.requireNonNull(getActivity()).getBaseContext()));
            v.setHasFixedSize(true);

            // The fragment itself receives the row click callbacks.
            DessertAdapter_2 adapter = new DessertAdapter_2(Objects.requireNonNull(getContext()), listItem, this);

            v.setAdapter(adapter);

            return rootView;
        }

        @Override
        public void onCheckBoxClick(View v, DataModel dataModel, int position, Context context) {

        }

        /**
         * Reacts only while tab 1 (Revisions) is selected; column 3 of the play row holds the
         * statement id used to look up and sync the statement.
         */
        @Override
        public void onItemClick(View v, DataModel dataModel, int position, Context context) {

            final String[] tblRowLabel;

            String tblName;

            if (MonProfilActivity.numTab == 1) {

                tblRowLabel = AppConfig.EXOS_ENONCEE_TABLE_ROW;
                tblName = "t_exercice_enoncee";

                HashMap<String, String> item = ExosEnonceActivity.getEnonceOffLine(context, activity, "" + dataModel.TBL_STRING[3]);
                GetListExosEnonceeOnLine(item, 1, "db_exercice_enoncee.db", tblRowLabel, tblName + "", dataModel.TBL_STRING);
            }
        }

        /**
         * Posts the local statement rows, imports the server's rows into the statements table,
         * then opens the question screen whatever the outcome.
         */
        private void GetListExosEnonceeOnLine(final HashMap<String, String> listItem, final int dataBASE_VERSION, final String dataBASE_NAME, final String[] tbl_rowLabel, final String tblName, final String[] tblRowValue_exosPlay) {

            // Pour afficher une boite de dialogue 'en cours de chargement'
            final ProgressDialog loading = ProgressDialog.show(context, "Patienter SVP...", "Envoie en cours...", false, false);

            StringRequest postStringRequest = new StringRequest(Request.Method.POST, AppConfig.URL_ADD_EXOS_ENONCEE,
                    new Response.Listener<String>() {

                        @Override
                        public void onResponse(String s) {
                            // dismissDialog
                            loading.dismiss();

                            try {
                                JSONObject response = new JSONObject(s);
                                boolean error_add = response.getBoolean("error_add");
                                boolean error_search = response.getBoolean("error_search");
                                String msg_add = response.getString("error_msg_add");
                                String msg_search = response.getString("error_msg_search");
                                if(!error_search) {
                                    JSONArray jArray = response.getJSONArray("item");
                                    for (int i = 0; i < jArray.length(); i++) {
                                        try {
                                            JSONObject obj = jArray.getJSONObject(i);
                                            String[] TBL_STRING = new String[tbl_rowLabel.length];
                                            // Column 0 is fixed to "0" and the rest are read by
                                            // label, as in the plays import.
                                            TBL_STRING[0] = "0";
                                            for (int j = 1; j < tbl_rowLabel.length; j++) {
                                                TBL_STRING[j] = obj.getString(tbl_rowLabel[j] + "");
                                            }
                                            // Stored with the "ByLabel" mode into the given
                                            // database name and version, which the caller sets to
                                            // "db_exercice_enoncee.db" and 1.
                                            SavItemsController.importeItem_2(context, activity, dataBASE_NAME + "", dataBASE_VERSION, tbl_rowLabel, TBL_STRING, tblName, "ByLabel", 0, 1, 2, 3, 0,0);

                                        } catch (JSONException e) {
                                            Toast.makeText(context, "Erreur: ", Toast.LENGTH_LONG).show();
                                        }
                                    }
                                }
                                else{
                                    Toast.makeText(context, msg_search, Toast.LENGTH_LONG).show();
                                }
                            } catch (JSONException e) {
                                Toast.makeText(context, "Erreur de récupératoon!", Toast.LENGTH_LONG).show();
                            }

                            // Opening the question screen after the import lets it read the
                            // freshly stored statement.
                            gotoExosPlay(tblRowValue_exosPlay);
                        }
                    },

                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            // dismissDialog
                            loading.dismiss();

                            gotoExosPlay(tblRowValue_exosPlay);

                            Toast.makeText(context, "Erreur! Problème de connexion", Toast.LENGTH_LONG).show();

                        }
                    }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();

                    // Reads the activity's static session and user fields, reachable because this
                    // class is nested in the activity.
                    if (sessionManager2.IS_LOGGEDING) {
                        params.put("userId", "" + userId_this);
                        params.put("userEmail", "" + userEmail_this);
                    }

                    int nbrData = Integer.parseInt(listItem.get("nbrData") + "");

                    for (int j = 0; j < nbrData; j++) {

                        for (int i = 0; i < tbl_rowLabel.length; i++) {
                            params.put(tbl_rowLabel[i] + "_" + j, "" + listItem.get(tbl_rowLabel[i] + "_" + j));
                        }
                        params.put("action_" + j, "Ajouter");
                    }
                    // The statement id sent is column 3 of the clicked play row.
                    params.put("idEnoncee", "" + tblRowValue_exosPlay[3]);

                    return params;
                }
            };

            AppController.getInstance().addToRequestQueue(postStringRequest, "req_login");
        }

        /**
         * Reloads the statement locally (after any import) and passes each of its columns as
         * "<label>_enonce" extras only when a row was found, then adds the play's local id (column
         * 0), online id (column 1) and operator id (column 5).
         */
        void gotoExosPlay(String[] tblStringExosPlay) {

            Intent exos_intent = new Intent(context, ExosQuestionActivity.class);

            final String[] tblRowLabel = AppConfig.EXOS_ENONCEE_TABLE_ROW;

            HashMap<String, String> item = ExosEnonceActivity.getEnonceOffLine(context, activity, "" + tblStringExosPlay[3]);

            int nbrData = Integer.parseInt(item.get("nbrData") + "");
            if (nbrData > 0) {

                for (int j = 0; j < tblRowLabel.length; j++) {
                    exos_intent.putExtra(tblRowLabel[j] + "" + "_enonce", (item.get(tblRowLabel[j] + "_" + 0)));
                }
            }
            exos_intent.putExtra("idExosPlayOffLine", tblStringExosPlay[0]);
            exos_intent.putExtra("idExosPlayOnLine", tblStringExosPlay[1]);
            exos_intent.putExtra("idOperateur_exosPlay", tblStringExosPlay[5]);

            startActivity(exos_intent);
        }

        /**
         * Draws the same list layout as DummyFragment without keeping a context or activity; both
         * listener callbacks are empty, so its rows do not react to taps.
         */
        public static class DummyFragment_ extends Fragment implements DessertAdapter_2.ItemListener {

            String title;
            List<DataModel> listItem;
            int color;

            public DummyFragment_() {
            }

            /**
             * Copies only the color, title and rows, like the outer fragment's constructor.
             */
            public DummyFragment_(DataModel dataModel, List<DataModel> data2) {
                this.color = dataModel.IMAGE_SRC_ITEM;
                this.title = dataModel.LABEL_ITEM_LEVL_1;
                this.listItem = data2;
            }

            @Override
            public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

                View rootView = inflater.inflate(R.layout.dummy_fragment, container, false);

                FrameLayout mainLayout = rootView.findViewById(R.id.dummyfrag_bg);
                mainLayout.setBackgroundColor(color);

                RecyclerView v = (RecyclerView) rootView.findViewById(R.id.dummyfrag_scrollableview);
                v.setLayoutManager(new LinearLayoutManager(Objects.requireNonNull(getActivity()).getBaseContext()));
                v.setHasFixedSize(true);

                DessertAdapter_2 adapter = new DessertAdapter_2(Objects.requireNonNull(getContext()), listItem, this);

                v.setAdapter(adapter);

                return rootView;
            }

            @Override
            public void onCheckBoxClick(View v, DataModel dataModel, int position, Context context) {

            }

            @Override
            public void onItemClick(View v, DataModel dataModel, int position, Context context) {

            }
        }
    }
}
