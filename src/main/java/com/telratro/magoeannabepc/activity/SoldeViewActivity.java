/*
 * Shows a marketer's commission balance. onCreate reads the id, name and email from the launching
 * intent, builds the collapsing header and profile picture, and, when online, posts the email to
 * the balance endpoint. GetContent turns the returned entries into DataModel rows, adds each
 * commission to a paid or unpaid running total, shows an HTML summary dialog and hands the rows to
 * the RecyclerView through showContent. The floating button opens a form for a phone number and
 * payment method, and sendMessage posts it as a payment request whose server reply appears in the
 * same dialog. The total fields are shared state: the response handler fills them and onItemClick
 * reads them again.
 */
package com.telratro.magoeannabepc.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.palette.graphics.Palette;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.telratro.magoeannabepc.R;
import com.telratro.magoeannabepc.adapter.DessertAdapter;
import com.telratro.magoeannabepc.auther.AppConfig;
import com.telratro.magoeannabepc.auther.AppController;
import com.telratro.magoeannabepc.model.DataModel;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements DessertAdapter.ItemListener so the adapter built in showContent reports row taps to
 * onItemClick; the drawer listener answers every item with false.
 */
public class SoldeViewActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, DessertAdapter.ItemListener {
    /**
     * Created in GetContent just before the request is queued and passed to the adapter by
     * showContent, so it stays null until GetContent runs.
     */
    ArrayList<DataModel> arrayList;
    /**
     * The identity fields default to empty strings, so the title, profile URL and request body get
     * text rather than null when the intent lacks an extra.
     */
    String idMarketeur = "";
    String nomMarketeur="";
    String emailMarketeur="";

    private AppBarLayout appBarLayout;
    /**
     * True while the app bar sits within 200 pixels of fully open; only the offset listener writes
     * it.
     */
    private boolean appBarExpanded = true;
    /**
     * Menu stored by onCreateOptionsMenu and handed on by onPrepareOptionsMenu.
     */
    private Menu collapsedMenu;
    /*Marketeur personnal info*/
    private ImageView marketeurProfilImageView;
    private CollapsingToolbarLayout collapsingToolbar;
    /*Ends here*/

    private DrawerLayout drawer;
    private RecyclerView recyclerView;
    private DessertAdapter dessertAdapter;

    /**
     * French grouping puts a space-like separator between thousands, so 1500000 is printed as 1
     * 500 000 before " GNF" is appended.
     */
    NumberFormat formatter=NumberFormat.getNumberInstance(Locale.FRANCE);
    /**
     * Running commission sums in the server's units; GetContent's loop only ever adds to the paid
     * and unpaid sums, and soldeTotal is recomputed as their sum before each summary.
     */
    int soldeImpaye=0;
    int soldePaye=0;
    int soldeTotal=0;

    @SuppressLint("WrongConstant")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, or they return null.
        setContentView(R.layout.activity_animate_toolbar);

        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);

        // The bar is hidden again only by GetContent's response and error listeners.
        final View progressBar = findViewById(R.id.progressBar);
        progressBar.setVisibility(View.VISIBLE);

        // Getting the intent values form the previews activity
        Bundle bundle = getIntent().getExtras();

        // Bundle.getString with a default of "" also turns a present but null extra into an empty
        // string.
        if (bundle != null) {
            if (bundle.containsKey("idMarketeur")) idMarketeur = bundle.getString("idMarketeur", "");
            if (bundle.containsKey("nomMarketeur")) nomMarketeur = bundle.getString("nomMarketeur", "");
            if (bundle.containsKey("emailMarketeur")) emailMarketeur = bundle.getString("emailMarketeur", "");
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.anim_toolbar);
        setSupportActionBar(toolbar);
        // The up arrow is enabled only if setSupportActionBar produced an action bar.
        if (getSupportActionBar() != null) getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        appBarLayout = (AppBarLayout) findViewById(R.id.appbar);

        collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
        collapsingToolbar.setTitle(nomMarketeur);

        Bitmap src = BitmapFactory.decodeResource(this.getResources(), R.drawable.header);
        // Palette generation runs asynchronously; the listener ignores the palette and sets a
        // fixed scrim color, so this step only delays when that color is applied.
        Palette.from(src).generate(new Palette.PaletteAsyncListener() {
            @Override
            public void onGenerated(Palette palette) {
                collapsingToolbar.setStatusBarScrimColor(ContextCompat.getColor(SoldeViewActivity.this, R.color.btn_login));
            }
        });
        /*Loading profil image*/
        marketeurProfilImageView = (ImageView)findViewById(R.id.marketeurProfilImageView);
        String PROFIL_URL = "https://www.app-host.example/membres/membre"+idMarketeur+"_262.png";
        // Glide shows the placeholder icon while the picture loads and caches both the source and
        // the resized image on disk.
        Glide.with(this).load(PROFIL_URL).crossFade().thumbnail(0.0f).placeholder(R.drawable.user_30)
                .diskCacheStrategy(DiskCacheStrategy.ALL).into(marketeurProfilImageView);
        /*ends here*/

        recyclerView = (RecyclerView) findViewById(R.id.scrollableview);
        // Tells RecyclerView that item changes never resize the view itself, which lets it skip a
        // full layout pass.
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager lin = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(lin);

        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                boolean avant = appBarExpanded;
                // The offset is zero when fully open and grows negative while collapsing: -250
                // gives 250 > 200 and counts as collapsed, while -150 counts as expanded.
                if (Math.abs(verticalOffset)>200){
                    appBarExpanded = false;
                } else{
                    appBarExpanded = true;
                }
                // seulement quand l'état change : refaire le menu remet la barre en page, ce qui rappelle cette méthode
                if (avant != appBarExpanded) invalidateOptionsMenu();
            }
        });
        // Retrieve the balance details from the server
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        // The first load uses AppController's connectivity check; the button below uses this
        // activity's own isInternetConnected.
        if (AppController.isInternetConnected(connectivityManager)==true) {
            String mail=emailMarketeur+"";

            // The balance is requested only here, so it is loaded once per activity instance.
            GetContent(mail);

        } else {
            // When no access to internet
            Toast.makeText(getApplicationContext(), "Pas d'accès à internet. Veuillez vous connecter!", Toast.LENGTH_LONG).show();
        }
        /*Ask for payment*/
        FloatingActionButton myFab = (FloatingActionButton)findViewById(R.id.sendMessageButton);
        myFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Connectivity is checked at tap time, so the form can open once the network
                // returns even if the first load was skipped.
                if (isInternetConnected()) {
                    showAddQuizDialog();
                } else {
                    // When no access to internet
                    Toast.makeText(getApplicationContext(), "Pas d'accès à internet. Veuillez vous connecter!", Toast.LENGTH_LONG).show();
                }

            }
        });
    }
    /**
     * Renders msg as HTML in a dialog with a single close button; the balance summary and the
     * server's replies both pass through here, so callers format them with br, strong and em tags.
     */
    private void showDialoMessage(String msg){

        AlertDialog.Builder builder = new AlertDialog.Builder(SoldeViewActivity.this);
        LayoutInflater inflater = getLayoutInflater();
        @SuppressLint("InflateParams")
        View dialogLayout = inflater.inflate(R.layout.dialog_msg, null);

        TextView messageTextView= (TextView) dialogLayout.findViewById(R.id.messageTextView);
        // Android 7.0 (API 24) added the flagged overload; older versions only have the
        // one-argument form.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N){
            messageTextView.setText(Html.fromHtml(msg,Html.FROM_HTML_MODE_LEGACY)); // for 24 api and more
        }else{
            messageTextView.setText(Html.fromHtml(msg)); // or for older api
        }
        builder.setView(dialogLayout)
                .setNegativeButton("FERMER", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }
    /*Function for ask payment */
    private void showAddQuizDialog(){
        // Builds the payment request form; nothing is sent unless both a payment method and a
        // phone number are supplied.
        AlertDialog.Builder builder = new AlertDialog.Builder(SoldeViewActivity.this);
        LayoutInflater inflater = this.getLayoutInflater();
        @SuppressLint("InflateParams")
        final View dialogLayout = inflater.inflate(R.layout.ask_payement, null);

        final EditText telephoneTextView = (EditText) dialogLayout.findViewById(R.id.telephoneTextView);
        final RadioGroup listMoyensPaiement = (RadioGroup) dialogLayout.findViewById(R.id.lienParenteButton);

        builder.setView(dialogLayout)
                .setPositiveButton("ENVOYER LA DEMANDE", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        String telephone=telephoneTextView.getText().toString();
                        // getCheckedRadioButtonId returns -1 when no option is checked, which the
                        // selectedId>0 test rejects; btnRadio is looked up first but its text is
                        // read only after that test.
                        int selectedId=listMoyensPaiement.getCheckedRadioButtonId();
                        RadioButton btnRadio= (RadioButton) dialogLayout.findViewById(selectedId);
                        // The method is checked before the phone number, so an empty form reports
                        // only the missing payment type.
                        if (selectedId>0){
                            String moyenPaiement=btnRadio.getText().toString();
                            if (!telephone.isEmpty()){
                                dialog.dismiss();
                                String objetMessage=""+"Payement de la commission dont j'ai bénéficié grâce à votre généreux plan marketing";
                                // The phone number and method are placed into the HTML body
                                // exactly as entered.
                                String contenuMessage="Je solicite le payement de la commission dont j'ai bénéficiée grâce à votre généreux plan marketing"+"" +
                                        "<br><strong>Téléphone: <em>"+telephone+"</em></strong><br><strong>Moyen de payement: <em>"+moyenPaiement+"</em></strong>";
                                String emailEditeur=emailMarketeur+"";
                                // The request goes to the address configured in AppConfig, with
                                // the marketer's email as sender.
                                String emailDestinataire=AppConfig.EMAIL_SEND_SMS+"";
                                sendMessage(""+objetMessage,""+contenuMessage,""+emailEditeur,""+emailDestinataire);
                            }else{
                                Toast.makeText(getApplicationContext(), "Erreur. Veuillez saisir le numéro de payement!", Toast.LENGTH_LONG).show();
                            }
                        }else{
                            Toast.makeText(getApplicationContext(), "Erreur. Veuillez précier le type de payement!", Toast.LENGTH_LONG).show();
                        }
                    }
                })
                .setNegativeButton("ANNULER", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }
    /* ENVOI DU MESSAGE */
    private void sendMessage(final String objetMessage, final String contenuMessage, final String emailEditeur, final String emailDestinataire) {
        // Tag use to cancel the request
        String tag_string_req = "req_login";

        // The last argument makes the progress dialog non-cancelable, so each listener must
        // dismiss it first or the screen stays blocked.
        final ProgressDialog loading = ProgressDialog.show(this, "Patienter SVP...", "Envoie en cours...", false, false);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, AppConfig.URL_SEND_MESSAGE,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        loading.dismiss();
                        // The reply's error_msg is shown whether error is true or false; if the
                        // reply isn't JSON or lacks either key, the connection message replaces
                        // it.
                        boolean error = false;
                        String message = "";
                        try {
                            JSONObject jObj = new JSONObject(response);
                            error = jObj.getBoolean("error");
                            message = jObj.getString("error_msg");


                        } catch (JSONException e) {
                            message = "Erreur! Problème de connexion";
                            e.printStackTrace();
                        }
                        // Every response that arrives, parsed or not, ends in this dialog; only
                        // transport failures fall through to the toast below.
                        showDialoMessage(message+"");
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                loading.dismiss();
                Toast.makeText(getApplicationContext(),"Erreur! Problème de connexion", Toast.LENGTH_LONG).show();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                // Posting parameters
                Map<String, String> params = new HashMap<String, String>();
                // Volley calls getParams to form-encode these four fields into the POST body.
                params.put("objetMessage", objetMessage);
                params.put("contenuMessage", contenuMessage);
                params.put("emailEditeur", emailEditeur);
                params.put("emailDestinataire", emailDestinataire);
                return params;
            }
        };

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(stringRequest, tag_string_req);
    }
    // Fetch the marketeur's commission details from the server
    private void GetContent( final String emailMarketeur) {

        // Turns the progress bar on again so the request shows as in progress even if a caller did
        // not.
        findViewById(R.id.progressBar).setVisibility(View.VISIBLE);

        // Each call starts a fresh list, so the adapter only ever receives rows from this
        // response.
        arrayList = new ArrayList<DataModel>();

        // Tag use to cancel the request
        String tag_string_req = "req_login";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, AppConfig.URL_SEARCH_SOLDE_DETAIL+"",
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        //Disabling progress bar
                        findViewById(R.id.progressBar).setVisibility(View.GONE);
                        try {
                            JSONObject jObj = new JSONObject(response);
                            boolean error = jObj.getBoolean("error");
                            String errorMessage = jObj.getString("error_msg");
                            int i = 0;

                            // With error false the entries are read from the "user" array;
                            // otherwise the server's error_msg is shown as a toast and no summary
                            // dialog appears.
                            if (error == false) {

                                JSONArray arrayData = jObj.getJSONArray("user");
                                for ( i = 0; i < arrayData.length(); i++) {
                                    // Every field is read before either total changes, so an entry
                                    // with a missing key or a non-numeric commission adds nothing
                                    // and is skipped while the remaining entries still load.
                                    try{
                                        JSONObject nodeObj = arrayData.getJSONObject(i);
                                        //getting values of each node
                                        String idPayeAbonnement = nodeObj.getString("idPayeAbonnement");
                                        int commission = nodeObj.getInt("commission");
                                        String etat = nodeObj.getString("etat");
                                        String emailService = nodeObj.getString("emailParain");
                                        String niveau = nodeObj.getString("niveau");
                                        String dateSav = nodeObj.getString("dateSav");

                                        String idParent = nodeObj.getString("id");
                                        String nomMembre = nodeObj.getString("nom");
                                        String prenomMembre = nodeObj.getString("prenom");
                                        String telephone = nodeObj.getString("telephone");
                                        String typeService = nodeObj.getString("typeService");



                                        String couleurEtat="#FF6F00";
                                        // Only the exact text "Non payé" counts as unpaid; any
                                        // other state adds to the paid sum. For example, entries
                                        // of 5000 "Non payé" and 3000 "Payé" give an unpaid sum of
                                        // 5000 and a paid sum of 3000.
                                        if (etat.equals("Non payé")){
                                            couleurEtat="#004723";
                                            soldeImpaye+=commission;
                                        }else{
                                            couleurEtat="#FF6F00";
                                            soldePaye+=commission;
                                        }
                                        int couleurNiveau=R.color.accent_teal;
                                        // Level "1" is teal, "2" is amber, and any other value is
                                        // red.
                                        if (niveau.equals("1")){
                                            couleurNiveau=R.color.accent_teal;
                                        }else if (niveau.equals("2")){
                                            couleurNiveau=R.color.accent_amber;
                                        }else{
                                            couleurNiveau=R.color.accent_red;
                                        }

                                        //Adding values to the DataModel
                                        DataModel dataModel = new DataModel(
                                                new String[]{""},
                                                ""+idPayeAbonnement,
                                                ""+prenomMembre+" "+nomMembre,
                                                ""+idParent,
                                                ""+dateSav,
                                                ""+formatter.format(commission)+" GNF",
                                                typeService+"",
                                                couleurNiveau,
                                                ""+couleurEtat,
                                                false,
                                                false,
                                                false



                                        );
                                        // Only entries whose fields all parsed reach the list, and
                                        // their amount is stored already formatted, so 5000
                                        // becomes "5 000 GNF".
                                        arrayList.add(dataModel);
                                    }catch (JSONException e){
                                        Toast.makeText(getApplicationContext(), "Erreur: ", Toast.LENGTH_LONG).show();
                                    }
                                }
                                // After the loop i equals the array length, so the toast appears
                                // only for an empty array; three entries leave i at 3 and no
                                // toast.
                                if (i==0){
                                    Toast.makeText(getApplicationContext(), "Votre colde est vide", Toast.LENGTH_LONG).show();
                                }
                                // With the example above, the total is 8000, and the dialog lists
                                // 8 000 GNF total, 3 000 paid and 5 000 still owed.
                                soldeTotal=soldeImpaye+soldePaye;
                                String message="<br>Solde total: <strong><em>"+formatter.format(soldeTotal)+" GNF</em></strong>" +
                                        "<br>Déjà payé: <strong><em>"+formatter.format(soldePaye)+" GNF</em></strong>" +
                                        "<br>Reste à payé: <strong><em>"+formatter.format(soldeImpaye)+" GNF</em></strong>" +
                                        "<br>";
                                showDialoMessage(message);


                            } else {
                                // Error displays error message
                                Toast.makeText(getApplicationContext(),
                                        ""+errorMessage, Toast.LENGTH_LONG)
                                        .show();


                            }

                        } catch (JSONException e) {
                            // JSON error
                            Toast.makeText(getApplicationContext(), "Erreur de récupératoon!", Toast.LENGTH_LONG).show();

                        }
                        // Runs after the success path, the server-error path and a top-level JSON
                        // failure alike, so an adapter is attached even when the list is empty; a
                        // network failure skips it.
                        showContent();
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                //Disabling progress bar
                findViewById(R.id.progressBar).setVisibility(View.GONE);
                // On a transport failure no adapter is attached, so the list stays blank.
                Toast.makeText(getApplicationContext(),"Erreur! Problème de connexion", Toast.LENGTH_LONG).show();

            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                // Posting parameters
                Map<String, String> params = new HashMap<String, String>();
                // Only the email identifies whose balance is requested.
                params.put("emailMarketeur", emailMarketeur);

                return params;
            }

        };

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(stringRequest, tag_string_req);
    }

    /**
     * Each call builds a new adapter with this activity as both context and row listener,
     * replacing any previous one.
     */
    void showContent(){
        dessertAdapter = new DessertAdapter(this, arrayList,this);
        recyclerView.setAdapter(dessertAdapter);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(collapsedMenu);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // Keeps the inflated menu for onPrepareOptionsMenu.
        this.collapsedMenu=menu;
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // Each destination is opened with a new Intent on the application context, and this
            // activity stays on the back stack.
            case R.id.nav_home:
                Intent homeIntent = new Intent(getApplicationContext(),MainActivity.class);
                startActivity(homeIntent);
                break;
            case R.id.nav_score:
                Intent exoIntent = new Intent(getApplicationContext(),ExosPlayListeActivity.class);
                startActivity(exoIntent);
                break;
            case R.id.nav_parents:

                Intent parentIntent = new Intent(getApplicationContext(),ParentActivity.class);
                startActivity(parentIntent);
                break;
            case R.id.nav_notifications:
                Intent notificationIntent = new Intent(getApplicationContext(),NotificationActivity.class);
                startActivity(notificationIntent);
                break;
            // Opens another instance of this screen with the same three extras, which reloads the
            // balance from the server.
            case R.id.nav_solde:


                Intent soldeIntent = new Intent(getApplicationContext(),SoldeViewActivity.class);
                soldeIntent.putExtra("emailMarketeur", emailMarketeur+"");
                soldeIntent.putExtra("nomMarketeur", nomMarketeur+"");
                soldeIntent.putExtra("idMarketeur", idMarketeur+"");

                startActivity(soldeIntent);

                break;
            default:
                break;
        }



        // The title is turned into a string before comparing, so a null title becomes "null"
        // instead of throwing.
        if (("" + item.getTitle()).equals("Add")){
            Toast.makeText(this,"clicked add",Toast.LENGTH_SHORT).show();
        }
        // Handled and unhandled items both reach super, so the up arrow still gets the default
        // handling.
        return super.onOptionsItemSelected(item);
    }

    // Checking the active network connection
    public boolean isInternetConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, which the check treats as
        // offline.
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    @Override
    public void onItemClick(DataModel item) {
        // The summary is rebuilt from the accumulated totals, so tapping any row shows the same
        // figures whichever item was chosen.
        soldeTotal=soldeImpaye+soldePaye;
        String message="<br>Solde total: <strong><em>"+formatter.format(soldeTotal)+" GNF</em></strong>" +
                "<br>Déjà payé: <strong><em>"+formatter.format(soldePaye)+" GNF</em></strong>" +
                "<br>Reste à payé: <strong><em>"+formatter.format(soldeImpaye)+" GNF</em></strong>" +
                "<br>";
        showDialoMessage(message);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Returning false tells NavigationView not to show the item as selected.
        return false;
    }

}
