/*
 * Lists learners fetched by POST from the server in a grid, with a side drawer and a search box.
 * onCreate reads an optional quartier label, loads the logged-in user's stored details into the
 * session, wires the drawer and starts fetchContacts with "query". fetchContacts stores each
 * returned record locally, builds DataModel rows into contactList_2 and hands them to
 * showContacts, which rebuilds the adapter and grid. Search text filters that adapter; when
 * nothing matches, or no list exists yet, the text is sent back to the server as a "prepare"
 * request. Tapping a row either fetches the member online or opens MonProfilActivity, depending on
 * whether fetchContacts zeroed the row's id.
 */
package com.telratro.magoeannabepc.activity;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.telratro.magoeannabepc.R;
import com.telratro.magoeannabepc.adapter.AutoFitGridLayoutManager;
import com.telratro.magoeannabepc.adapter.ContactsAdapter;
import com.telratro.magoeannabepc.adapter.GmailStyleAdapter;
import com.telratro.magoeannabepc.auther.AppConfig;
import com.telratro.magoeannabepc.auther.AppController;
import com.telratro.magoeannabepc.auther.CircleTransform;
import com.telratro.magoeannabepc.auther.ContactDividerItemDecoration;
import com.telratro.magoeannabepc.auther.SavItemsController;
import com.telratro.magoeannabepc.databasehelper.SQLiteHandler;
import com.telratro.magoeannabepc.databasemanager.SessionManager2;
import com.telratro.magoeannabepc.model.DataModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApprenantActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, ContactsAdapter.ContactsAdapterListener{
    private static final String TAG = ApprenantActivity.class.getSimpleName();

    private RecyclerView recyclerView;
    /**
     * Replaced by a new list on each successful response, so the adapter built in showContacts
     * always holds the rows of the latest fetch.
     */
    private ArrayList<DataModel> contactList_2;
    /**
     * Stays null until a response with at least one record reaches showContacts; the search
     * listeners test it to choose between filtering and fetching.
     */
    private ContactsAdapter mAdapter;
    private SearchView searchView;

    private SQLiteHandler sqLiteHandler;
    Activity this_activity;
    Context this_context;
    /**
     * Static, so it is shared by every instance of the activity; each onCreate assigns a fresh
     * SessionManager2 before the menu code reads its IS_LOGGEDING flag.
     */
    private static SessionManager2 sessionManager2;
    private DrawerLayout drawer;
    private SQLiteHandler db;
    /**
     * Static and only assigned when the launching intent carries the extra, so a launch without it
     * keeps the label from an earlier launch.
     */
    private static String labelQuartier = "";
    GmailStyleAdapter adapter;

    /**
     * These user fields keep their empty defaults unless the session reports a login, in which
     * case onCreate fills them from the local database.
     */
    String userId ="";
    String userName="";
    String userSurname="";
    String userEmail="";
    String USER_SEX = "";
    String USER_TELEPHONE="";
    String USER_EMAILSECOURS="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_2);
        // Shown at once; fetchContacts shows it again, and either the response or the error
        // listener hides it.
        findViewById(R.id.progressBar).setVisibility(View.VISIBLE);

        final Toolbar toolbar = (Toolbar) findViewById(R.id.titreEmission);
        recyclerView = (RecyclerView) findViewById(R.id.list);
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        this_context = ApprenantActivity.this;
        this_activity = ApprenantActivity.this;
        ImageView matchView=(ImageView)findViewById(R.id.match_parentImageView);
        matchView.setVisibility(View.GONE);
        toolbar.setTitle("Liste des apprenants");
        setSupportActionBar(toolbar);

        Bundle extras = getIntent().getExtras();
        if(extras!=null &&
                extras.containsKey("labelQuartier")) {
            labelQuartier = extras.getString("labelQuartier","");
        }
        // SqLite database handler
        db = new SQLiteHandler(getApplicationContext());
        sessionManager2 = new SessionManager2(getApplicationContext());

        sessionManager2.checkLoggedIn();
        if (sessionManager2.IS_LOGGEDING)
        {
            // Values are read by column name, so a missing key leaves the matching field null
            // rather than empty.
            HashMap<String, String> user = db.getUserDetails();
            userName    =user.get("Nom");
            userSurname =user.get("Prenom");
            userEmail   =user.get("E_Mail");
            userId      =user.get("id");
            USER_SEX=user.get("Sexe");
            USER_TELEPHONE=user.get("Telephone");
            USER_EMAILSECOURS=user.get("emailSecour");

            // setDroit runs before checkDroit so the check sees the rights just written for this
            // user.
            sessionManager2.setDroit(userEmail,userId,"","2","10","","","");
            sessionManager2.checkDroit();
        }

        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        // Puts the toolbar's drawer icon in step with the drawer's current open or closed state.
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // The recycler view only supplies the system UI flags; the change applies to the whole
        // window's status bar.
        whiteNotificationBar(recyclerView);

        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        // Hidden because this screen offers no add action.
        fab.hide();

        // A "query" request sends only idNiveau, so the first load has no search value.
        fetchContacts("query", "");
    }

    /**
     * API getting all contacts from server
     */
    private void fetchContacts(String req, final String value) {
        findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
        RequestQueue requestQueue = AppController.getInstance().getRequestQueue();
        // Together with setShouldCache(false) below, clearing the cache makes every fetch,
        // including each "prepare" search, reach the server.
        requestQueue.getCache().clear();

        StringRequest strReq = new StringRequest(Request.Method.POST, AppConfig.URL_ADD_STUDENT, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                findViewById(R.id.progressBar).setVisibility(View.GONE);
                int nbrData = 0;
                try {
                    JSONObject jObj = new JSONObject(response);
                    // Both error and error_msg are read before branching, so a response without
                    // error_msg throws and ends in the generic toast even when error is false.
                    boolean error = jObj.getBoolean("error");
                    String errorMsg = jObj.getString("error_msg");

                    if (error) {
                        Toast.makeText(getApplicationContext(), errorMsg, Toast.LENGTH_LONG).show();
                    } else {
                        JSONArray user = jObj.getJSONArray("user");
                        String[] values;
                        JSONObject jObjet;
                        contactList_2 = new ArrayList<>();

                        // Each record has its own try, so a malformed record is skipped with a
                        // toast while the others still load.
                        for (int i=0;i<user.length();i++)
                        {
                            try
                            {
                                jObjet = user.getJSONObject(i);
                                // Slot 0 is fixed to "0" and slots from 1 are read by column name;
                                // any column missing from the record throws and skips that record.
                                values = new String[AppConfig.ETUDIANT_TABLE_ROW.length];
                                values[0]="0";
                                for (int ii=1;ii< AppConfig.ETUDIANT_TABLE_ROW.length;ii++)
                                {
                                    values[ii] = jObjet.getString(AppConfig.ETUDIANT_TABLE_ROW[ii]+"");
                                }

                                // The record is written to the local database before its row is
                                // built, so it is stored even if its name is "null" and it is left
                                // off the list.
                                SavItemsController.importeItem_2(this_context,this_activity, "db_parainage.db",1, AppConfig.ETUDIANT_TABLE_ROW,values,"parainage","ByDualEntry",10, 0,0,0,2,3);

                                String idItem		= values[1];
                                // The status is read by position, so ETUDIANT_TABLE_ROW needs at
                                // least 17 entries for this index to exist.
                                String itemStatus	= values[16]+"";

                                // password columns are masked instead of being read from the response
                                String[] user_values = new String[AppConfig.TELRATRO_MEMBER_TABLE_ROW.length];
                                user_values[0]="0";
                                for (int iii=1;iii< AppConfig.TELRATRO_MEMBER_TABLE_ROW.length;iii++)
                                {
                                    if (AppConfig.TELRATRO_MEMBER_TABLE_ROW[iii].equals("Mot_de_Passe")
                                            ||
                                            AppConfig.TELRATRO_MEMBER_TABLE_ROW[iii].equals("encrypted_password"))
                                        user_values[iii] = "xxxxxx";
                                    else
                                        user_values[iii] = jObjet.getString(AppConfig.TELRATRO_MEMBER_TABLE_ROW[iii]+"");
                                }

                                // Login and names are taken by position in the member row, so
                                // TELRATRO_MEMBER_TABLE_ROW's column order must keep these slots.
                                // With status "A" and login "jd", itemStatusTxt becomes "A (jd)".
                                String idLogin          = user_values[2];
                                String DATA_NOM         = user_values[5];
                                String DATA_PRENOM      = user_values[4];
                                String itemStatusTxt    = itemStatus+" ("+idLogin+")";
                                String id_eleve         = jObjet.getString("id");
                                // The photo address embeds the record's own id, read before it may
                                // be replaced below.
                                String DATA_PHOTO       = "https://www.portail-apprenant.example/espaceMembre/membre"+id_eleve+"_262.png";

                                // member not stored offline: no profile to open
                                int nbrMembre = Integer.parseInt("" + LoginActivity.getTelratroMemberOffLine(this_context, this_activity, user_values[2]).get("nbrData"));
                                // "0" is the marker onContactSelected tests to decide between an
                                // online fetch and opening the profile.
                                if (nbrMembre==0)
                                    id_eleve = "0";

                                // JSON null comes back from getString as the text "null", so such
                                // records get no row. nbrData counts only shown rows, keeping
                                // titles consecutive: names "A", "null", "B" give "1. … A" and "2.
                                // … B".
                                if (!DATA_NOM.equalsIgnoreCase("null"))
                                {
                                    nbrData++;
                                    String DATA_TITRE = nbrData+". "+DATA_PRENOM+" "+DATA_NOM;
                                    DataModel cv = new DataModel(user_values,
                                            ""+ idItem,
                                            ""+ DATA_TITRE,
                                            ""+ id_eleve,
                                            ""+ itemStatusTxt,
                                            "",
                                            ""+ DATA_PHOTO,
                                            R.drawable.profile_icon_90, "", false, false,false);
                                    contactList_2.add(cv);
                                }
                            }
                            catch (JSONException e) {
                                // JSON error
                                Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        }
                        // The choice rests on the array length, not on rows kept, so records that
                        // were all skipped still produce an empty grid instead of this toast.
                        if(user.length()!=0)
                            showContacts();
                        else
                            Toast.makeText(getApplicationContext(), "Erreur! Aucun apprenant trouvé", Toast.LENGTH_LONG).show();
                    }
                }
                catch (JSONException e) {
                    // Reached when the body is not a JSON object or lacks error, error_msg or
                    // user.
                    Toast.makeText(getApplicationContext(), "Erreur de récupératoon!", Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener()         {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                // On a network failure the previous list, if any, stays on screen.
                findViewById(R.id.progressBar).setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), "Erreur! Problème de connexion", Toast.LENGTH_LONG).show();
            }
        })   {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // idNiveau is always sent; value is added only for "prepare" requests. Volley
                // calls getParams when it builds the body, using the req and value captured here.
                params.put("idNiveau", "10");

                if(req.equals("prepare")) {
                    params.put("value", value);
                }

                return params;
            }
        };
        strReq.setShouldCache(false);
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq, "req_login");
    }

    /**
     * A new adapter is built on every call, so any filter typed earlier no longer applies to the
     * new list.
     */
    private void showContacts() {
        mAdapter = new ContactsAdapter(this, contactList_2,this);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // one divider for the grid, not one more at each refetch
        if (recyclerView.getItemDecorationCount() == 0)
            recyclerView.addItemDecoration(new ContactDividerItemDecoration(this, LinearLayoutManager.VERTICAL, 36));
        recyclerView.setAdapter(mAdapter);

        // A new grid layout manager replaces the previous one on each call.
        AutoFitGridLayoutManager layoutManager = new AutoFitGridLayoutManager(this, 500);
        recyclerView.setLayoutManager(layoutManager);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);

        MenuItem searchItem = menu.findItem(R.id.action_search);

        // Forced visible because this screen relies on search.
        searchItem.setVisible(true);


        // Associate searchable configuration with the SearchView
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        SearchView searchView =
                (SearchView) searchItem.getActionView();
        // Without a SearchManager none of the query listeners are attached, so typing neither
        // filters nor fetches.
        if (searchManager != null) {
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
            searchView.setMaxWidth(Integer.MAX_VALUE);

            // listening to search query text change
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

                @Override
                public boolean onQueryTextSubmit(String query) {
                    // filter recycler view when query submitted (no list yet: nothing to filter)
                    if (mAdapter != null)
                        mAdapter.getFilter().filter(query);
                    // Returning false lets the SearchView carry out its default submit handling
                    // after the local filter starts.
                    return false;
                }

                @Override public boolean onQueryTextChange(final String query) {
                    // When filtering leaves no items, or no list has arrived yet, the typed text
                    // is sent to the server as a "prepare" request. The filter runs in the
                    // background, so the count is read once it has published its result.
                    if (mAdapter == null) {
                        // With no adapter yet, every keystroke becomes its own "prepare" request.
                        fetchContacts("prepare", query);
                        return false;
                    }
                    // filter recycler view when text is changed
                    mAdapter.getFilter().filter(query, new Filter.FilterListener() {
                        @Override
                        public void onFilterComplete(int count) {
                            // The item count is read after filtering publishes. For example, with
                            // five rows and the text "zz" matching none, the count is 0 and "zz"
                            // is sent to the server; a non-empty reply replaces the adapter
                            // through showContacts.
                            if(mAdapter.getItemCount()<=0)
                                fetchContacts("prepare", query);
                        }
                    });
                    return false;
                }
            });
        }
        // The drawer header views are filled here, after the menu exists, and only for a logged-in
        // user; otherwise they keep their layout defaults.
        if(sessionManager2.IS_LOGGEDING) {
            String txtUser = userName + " " + userSurname;
            TextView sessionUserNameSurname_TextView = (TextView) findViewById(R.id.userNameSurnameView);
            sessionUserNameSurname_TextView.setText(txtUser);
            TextView sessionUserMail_TextView = (TextView) findViewById(R.id.userEmailView);
            sessionUserMail_TextView.setText(userEmail);

            ImageView user_image_ImageView = (ImageView) findViewById(R.id.imageView);
            String image_user_url = "https://www.portail-apprenant.example/espaceMembre/membre" + userId + "_100.png";
            // The profile placeholder shows until the image loads; the result is cropped to a
            // circle and cached on disk for later launches.
            Glide.with(this).load(image_user_url)
                    .crossFade().thumbnail(0.5f)
                    .placeholder(R.drawable.profile_icon_90)
                    .bitmapTransform(new CircleTransform(this))
                    .diskCacheStrategy(DiskCacheStrategy.ALL).into(user_image_ImageView);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu selection, search included, goes through AppController.OptionsItem first with
        // the quartier label and session.
        AppController.OptionsItem(this,this, item,"","","", "" + labelQuartier,"","","","", "","","","", "","",sessionManager2);

        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_search) {
            // Search is consumed here; its behaviour comes from the SearchView set up in
            // onCreateOptionsMenu.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Returning false leaves drawer items unhighlighted; no navigation item does anything on
        // this screen.
        return false;
    }

    @Override
    public void onBackPressed() {
        // Looks the drawer up again; it is the same view held in the drawer field.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Back first closes an open drawer and only leaves the activity when the drawer is already
        // closed.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCheckBoxClick(View view, DataModel here_dataModel, int quelElement, Context here_context) {

    }

    @Override
    public void onContactSelected(DataModel dataModel) {
        // A "0" id means fetchContacts found no offline copy of the member, so the member data is
        // requested online with TBL_STRING[2] as the condition.
        if (dataModel.ID_ITEM_LEVL_2.equalsIgnoreCase("0")) {
            String[] tableRows = AppConfig.TELRATRO_MEMBER_TABLE_ROW;
            String[] tableRowType = AppConfig.TELRATRO_MEMBER_TABLE_ROW_TYPE;
            String DBName = "db_mazoughou_qcm_membre.db";
            String[] CONDITION = {dataModel.TBL_STRING[2]};
            MainActivity.DummyFragment.getDataOnLine(this_context,this_activity, 1, DBName, tableRows, tableRowType, "" + "mazoughou_qcm_membre", CONDITION);
        }
        else
        {
            // Otherwise the row's id is passed as idUserExosPlay for the profile screen to load.
            Intent inte_2 = new Intent(this_context, MonProfilActivity.class);
            inte_2.putExtra("idUserExosPlay", "" + dataModel.ID_ITEM_LEVL_2);
            startActivity(inte_2);
        }
    }

    private void whiteNotificationBar(View view) {
        // Light status bar flags exist only from API 23; on older versions the bar keeps its theme
        // colour. The flag turns the icons dark so they stay readable on the white bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int flags = view.getSystemUiVisibility();
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            view.setSystemUiVisibility(flags);
            getWindow().setStatusBarColor(Color.WHITE);
        }
    }
}
