/*
 * Shows a marketer's commission balance. onCreate reads the marketer's id, name and email from the
 * launching Intent, sets up a collapsing toolbar with a profile picture and, when a network is
 * available, posts the email to the balance-detail endpoint through GetContent. The JSON reply
 * becomes a list of DataModel rows for the RecyclerView; while the rows are built, each commission
 * is added to the paid or unpaid total, and a summary dialog shows these totals after loading and
 * again on any row click. The floating button opens a payment-request form, and sendMessage posts
 * it as an HTML message, then shows the server's reply text in the same kind of dialog. The
 * options menu callbacks share collapsedMenu, and menu items start other activities.
 */
package com.telratro.magoeannabepc.activities;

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

import androidx.annotation.NonNull;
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
import com.telratro.magoeannabepc.activity.ExosPlayListeActivity;
import com.telratro.magoeannabepc.activity.MainActivity;
import com.telratro.magoeannabepc.activity.NotificationActivity;
import com.telratro.magoeannabepc.activity.ParentActivity;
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

public class SoldeViewActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, DessertAdapter.ItemListener {

    private RecyclerView recyclerView;
    /**
     * Replaced by a new empty list at the start of GetContent, before the request is queued, so it
     * is non-null by the time showContent hands it to the adapter.
     */
    ArrayList<DataModel> arrayList;
    private DessertAdapter dessertAdapter;
    private AppBarLayout appBarLayout;
    /**
     * Starts true to match the app bar's initial expanded state; the offset listener compares
     * against it to detect a change.
     */
    private boolean appBarExpanded = true;
    /**
     * Set in onCreateOptionsMenu and passed on by onPrepareOptionsMenu, so it is null until the
     * first menu inflation.
     */
    private Menu collapsedMenu;
    private CollapsingToolbarLayout collapsingToolbar;
    private ImageView marketeurProfilImageView;
    private DrawerLayout drawer;

    /**
     * These three default to empty strings, so a missing extra leaves the title, the image URL and
     * the posted email built from "".
     */
    String idMarketeur = "";
    String nomMarketeur = "";
    String emailMarketeur = "";

    /**
     * Running sums of commissions, filled only in GetContent's success path; soldeTotal is
     * recomputed from the other two before each summary is built.
     */
    int soldeImpaye = 0;
    int soldePaye = 0;
    int soldeTotal = 0;
    /**
     * French grouping separates thousands with a space, so 15000 is formatted as "15 000" before "
     * GNF" is appended.
     */
    NumberFormat formatter =  NumberFormat.getNumberInstance(Locale.FRANCE);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_animate_toolbar);

        drawer = findViewById(R.id.drawer_layout);

        //recuperer les extra
        findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null ) {
            if (bundle.containsKey("idMarketeur")) {
                // containsKey guards the read, and the default also covers a key stored with a
                // null value.
                idMarketeur = bundle.getString("idMarketeur", "");
            }
            if (bundle.containsKey("nomMarketeur")) {
                nomMarketeur = bundle.getString("nomMarketeur", "");
            }
            if (bundle.containsKey("emailMarketeur")) {
                emailMarketeur = bundle.getString("emailMarketeur", "");
            }
        }


        Toolbar toolbar = (Toolbar) findViewById(R.id.anim_toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        appBarLayout = (AppBarLayout) findViewById(R.id.appbar);

        collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
        collapsingToolbar.setTitle(nomMarketeur);

        Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.header);
        // The palette is generated on a background thread; the callback does not read it and sets
        // a fixed scrim color from resources once generation finishes.
        Palette.from(bmp).generate(new Palette.PaletteAsyncListener() {
            @Override
            public void onGenerated(Palette palette) {
                collapsingToolbar.setStatusBarScrimColor(ContextCompat.getColor(SoldeViewActivity.this, R.color.btn_login));
            }
        });

        marketeurProfilImageView = (ImageView) findViewById(R.id.marketeurProfilImageView);


        // The marketer id is placed in the middle of the file name, so each marketer maps to a
        // separate picture URL.
        String urlImage = "https://www.school.example/members/membre" + idMarketeur + "_262.png";

        // The placeholder stays visible until the download completes or fails.
        // DiskCacheStrategy.ALL keeps the image on disk, so a later visit to the same URL can be
        // served without a new download.
        Glide.with(this).
                load(urlImage)
                .crossFade()
                .thumbnail(0f)
                .placeholder(R.drawable.user_30)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(marketeurProfilImageView);

        recyclerView = (RecyclerView) findViewById(R.id.scrollableview);
        // Fixed size tells RecyclerView that adapter changes do not resize the list view itself,
        // which lets it skip a layout pass.
        recyclerView.setHasFixedSize(true);

        LinearLayoutManager llm = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(llm);

        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {

                // Beyond 200 px of scroll the app bar is treated as collapsed. The options menu is
                // rebuilt only when that state changes: rebuilding it lays the bar out again, which
                // calls this method again.
                boolean avant = appBarExpanded;
                if (Math.abs(verticalOffset) > 200) {
                    appBarExpanded = false;

                } else {
                    appBarExpanded = true;
                }
                if (avant != appBarExpanded) invalidateOptionsMenu();
            }
        });


        ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // The balance is requested only once here; without a connection only a toast is shown, the
        // progress bar is never hidden and no adapter is set.
        if (AppController.isInternetConnected(connMgr )) {

            GetContent("" + emailMarketeur);

        } else {
            Toast.makeText(getApplicationContext(), "Pas d'acc\u00e8s \u00e0 internet. Veuillez vous connecter!", Toast.LENGTH_LONG).show();
        }

        FloatingActionButton sendMessageButton = findViewById(R.id.sendMessageButton);
        sendMessageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The connection is checked again at click time, because it may have changed since
                // onCreate.
                if (isInternetConnected()) {
                    showAddQuizDialog();
                } else {
                    Toast.makeText(getApplicationContext(), "Pas d'acc\u00e8s \u00e0 internet. Veuillez vous connecter!", Toast.LENGTH_LONG).show();
                }
            }
        });
    }


    /**
     * Renders monMessage as HTML inside a custom layout, with a single close button. Used both for
     * the balance summary and for the server's reply to a payment request.
     */
    private void showDialoMessage(String monMessage) {


        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        View dialog_layout = inflater.inflate(R.layout.dialog_msg, null);


        TextView messageTextView = (TextView) dialog_layout.findViewById(R.id.messageTextView);
        // The two-argument Html.fromHtml exists only from API 24, so older devices fall back to
        // the one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            messageTextView.setText(Html.fromHtml(monMessage, Html.FROM_HTML_MODE_LEGACY));
        } else {
            messageTextView.setText(Html.fromHtml(monMessage));
        }



        builder.setView(dialog_layout)
                // Add action buttons
                .setNegativeButton("FERMER", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    /**
     * Builds the payment-request form. The positive button checks that a payment method is chosen
     * and a phone number is entered before calling sendMessage. A button set through
     * AlertDialog.Builder closes the dialog after its handler runs, so on a validation failure the
     * toast appears after the form has already closed, and the user must open it again.
     */
    private void showAddQuizDialog() {

        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        View dialog_layout = inflater.inflate(R.layout.ask_payement, null);


        final EditText telephoneTextView = (EditText) dialog_layout.findViewById(R.id.telephoneTextView);

        final RadioGroup listMoyensPaiement = (RadioGroup) dialog_layout.findViewById(R.id.lienParenteButton);


        builder.setView(dialog_layout)
                .setPositiveButton("ENVOYER LA DEMANDE", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        String numeroMarketeur = telephoneTextView.getText().toString();

                        // getCheckedRadioButtonId returns -1 when no button is checked; the
                        // selectedId > 0 test then rejects it before radioButton, which would be
                        // null, is read.
                        int selectedId = listMoyensPaiement.getCheckedRadioButtonId();
                        RadioButton radioButton = (RadioButton) dialog_layout.findViewById(selectedId);
                        String moyenPaiement = "";

                        if (selectedId > 0) {
                            moyenPaiement = radioButton.getText().toString();

                            if (!numeroMarketeur.isEmpty()) {
                                dialog.dismiss();

                                // The phone number and payment method are placed between HTML
                                // tags, so the server receives marked-up text rather than plain
                                // lines.
                                String contenuMessage = "" +
                                        "Je solicite le payement de la commission dont j'ai b\u00e9n\u00e9fici\u00e9e gr\u00e2ce \u00e0 votre g\u00e9n\u00e9reux plan marketing: " + "<br>" +
                                        "<strong>T\u00e9l\u00e9phone: " + "<em>" + numeroMarketeur + "</em>" + "</strong>" + "<br>" +
                                        "<strong>Moyen de payement: " + "<em>" + moyenPaiement + "</em>" +  "</strong>" ;


                                // The marketer's email becomes the editor field and
                                // AppConfig.EMAIL_SEND_SMS the recipient; the empty-string
                                // prefixes turn a null into the text "null" instead of passing
                                // null on.
                                String emailEditeur = "" + emailMarketeur; // emailMarketeur
                                String emailDestinataire = "" + AppConfig.EMAIL_SEND_SMS;
                                String objetMessage = ""  + "Payement de la commission dont j'ai b\u00e9n\u00e9fici\u00e9 gr\u00e2ce \u00e0 votre g\u00e9n\u00e9reux plan marketing" ;

                                sendMessage( "" + objetMessage, "" + contenuMessage, "" + emailEditeur, "" + emailDestinataire );
                            } else {
                                Toast.makeText(getApplicationContext(), "Erreur. Veuillez saisir le num\u00e9ro de payement!", Toast.LENGTH_LONG).show();
                            }

                        } else {
                            Toast.makeText(getApplicationContext(), "Erreur. Veuillez pr\u00e9cier le type de payement!", Toast.LENGTH_LONG).show();
                        }
                    }
                })
                .setNegativeButton("ANNULER", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    /**
     * Posts the four message fields as form parameters and blocks the screen with a progress
     * dialog until Volley calls one of the two listeners, each of which dismisses it.
     */
    private void sendMessage( final String objetMessage,final String contenuMessage ,final String emailEditeur, final String emailDestinataire ) {

        // Tag used to cancel the request
        String tag_string_req = "req_login";
        // The last two arguments make the dialog non-indeterminate and non-cancelable, so the user
        // cannot close it while the request is pending.
        final ProgressDialog loading = ProgressDialog.show(this,"Patienter SVP...","Envoie en cours...",false,false);


        StringRequest stringRequest = new StringRequest(Request.Method.POST, AppConfig.URL_SEND_MESSAGE, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                loading.dismiss();

                String info = "";
                try {
                    JSONObject jObj = new JSONObject(response);
                    // The returned flag is not used, but a missing or non-boolean "error" key
                    // throws here, which sends the reply to the fallback connection message.
                    jObj.getBoolean("error");
                    // Whatever the server returns in "error_msg" is shown as is, both for success
                    // and for a server-side error.
                    info = jObj.getString("error_msg");
                } catch (JSONException e) {
                    e.printStackTrace();
                    info = "Erreur! Probl\u00e8me de connexion";
                }
                showDialoMessage(info);
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                loading.dismiss();
                // A network or HTTP failure shows only a toast, not the message dialog.
                Toast.makeText(getApplicationContext(), "Erreur! Probl\u00e8me de connexion", Toast.LENGTH_LONG).show();
            }
        }) {

            // Volley calls getParams when it builds the POST body, encoding these entries as form
            // fields.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();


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

    /**
     * Requests the balance detail for one email and fills arrayList, soldeImpaye and soldePaye
     * from the reply. It then shows the summary dialog and attaches the adapter. The parameter
     * shadows the field of the same name.
     */
    private void GetContent(final String emailMarketeur) {

        findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
        // Tag used to cancel the request
        String tag_string_req = "req_login";
        arrayList = new ArrayList<DataModel>();


        StringRequest stringRequest = new StringRequest(Request.Method.POST, AppConfig.URL_SEARCH_SOLDE_DETAIL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                // The bar is hidden as soon as any reply arrives, before parsing, so a parse error
                // still hides it.
                findViewById(R.id.progressBar).setVisibility(View.GONE);
                try {
                    String id = "";
                    String nom = "";
                    String prenom = "";
                    String emailParain = "";
                    String typeService = "";
                    String telephone = "";
                    String niveau = "";
                    String etat = "";
                    String commission = "";
                    String dateSav = "";
                    String idPayeAbonnement = "";

                    // The top-level object must contain both "error" and "error_msg" even on
                    // success; if either is missing, the outer catch shows a toast and no summary
                    // dialog appears.
                    JSONObject jObj = new JSONObject(response);
                    boolean error = jObj.getBoolean("error");

                    String errorMsg = jObj.getString("error_msg");

                    // Check for error node in json
                    if (!error) {
                        // user successfully succeed

                        JSONArray arrayData = jObj.getJSONArray("user");
                        // index only counts iterations, so it ends equal to arrayData.length() and is 0
                        // only for an empty "user" array.
                        int index = 0;
                        for (int i = 0; i < arrayData.length(); i++) {
                            index++;

                            try {
                                // Any missing key or non-integer commission in one element throws
                                // into the per-item catch below. That element is skipped before
                                // its commission reaches the totals, and the loop goes on with the
                                // next element.
                                JSONObject nodeObj = arrayData.getJSONObject(i);


                                idPayeAbonnement = nodeObj.getString("idPayeAbonnement");
                                // getInt makes the commission a whole number, so the later
                                // Integer.parseInt calls on its string form cannot fail.
                                commission  = nodeObj.getInt("commission") + "";
                                 etat = nodeObj.getString("etat");
                                 emailParain = nodeObj.getString("emailParain");
                                 niveau = nodeObj.getString("niveau");
                                 dateSav = nodeObj.getString("dateSav");
                                 id = nodeObj.getString("id");
                                 nom = nodeObj.getString("nom");
                                 prenom = nodeObj.getString("prenom");
                                 telephone = nodeObj.getString("telephone");
                                 typeService = nodeObj.getString("typeService");


                                String couleurEtat = "" ;
                                // Only the exact text "Non payé" counts as unpaid; any other etat
                                // value is added to the paid total. For example, 5000 unpaid and
                                // 3000 paid give soldeImpaye 5000, soldePaye 3000 and, later,
                                // soldeTotal 8000.
                                if ( etat.equals("Non pay\u00e9") ) {
                                    couleurEtat = "#004723";
                                    soldeImpaye += Integer.parseInt("" + commission);
                                } else {
                                    couleurEtat = "#FF6F00";
                                    soldePaye += Integer.parseInt("" + commission);
                                }


                                // Level "1" gives teal, "2" amber, and any other value, including
                                // an empty one, keeps red.
                                int couleurAccent = R.color.accent_red;
                                if (niveau.equals("1")) couleurAccent = R.color.accent_teal;
                                if (niveau.equals("2")) couleurAccent = R.color.accent_amber;

                                // Ajout de l'element dans la liste
                                DataModel item = new DataModel(
                                        new String[]{""},
                                        "" + idPayeAbonnement,
                                        "" + (prenom + " " + nom),
                                        ""+id,
                                        ""+dateSav,
                                        "" + formatter.format( Integer.parseInt("" + commission)) + " GNF",
                                        ""+typeService,
                                        couleurAccent,
                                        couleurEtat,

                                        false, false, false
                                );
                                arrayList.add(item);


                            } catch (JSONException e) {
                                // One toast is shown for each element that fails to parse, so
                                // several bad elements give several toasts.
                                String error_msg = "Erreur: ";
                                Toast.makeText(getApplicationContext(), "" + error_msg, Toast.LENGTH_LONG).show();
                            }

                        }

                        // This toast appears only when the "user" array is empty; elements skipped
                        // by the per-item catch still count as iterations.
                        if (index == 0) {
                            String message = "Votre colde est vide";
                            Toast.makeText(getApplicationContext(), "" + message, Toast.LENGTH_LONG).show();
                        }

                        // The total is the sum of both parts, so it counts only elements that
                        // parsed fully.
                        soldeTotal = soldeImpaye + soldePaye;

                        // The resulting text is HTML, rendered by showDialoMessage.
                        String montantTotalABonnement = "<br>" +
                                "Solde total: " + "<strong>" + "<em>" + formatter.format( soldeTotal ) + " GNF" + "</em>" + "</strong>" + "<br>" +

                                "D\u00e9j\u00e0 pay\u00e9: " + "<strong>" + "<em>" + formatter.format( soldePaye ) + " GNF" + "</em>" + "</strong>" + "<br>" +
                                "Reste \u00e0 pay\u00e9: " + "<strong>" + "<em>" + formatter.format( soldeImpaye ) + " GNF" + "</em>" + "</strong>" + "<br>" ;

                        // Shown even when the list is empty, in which case all three amounts are
                        // 0.
                        showDialoMessage( montantTotalABonnement );


                    } else {
                        // Error in retrieving the user. Get the error
                        // message
                        String errorMessage = jObj.getString("error_msg");
                        // A reply with error set to true shows only a toast; the lists and totals
                        // stay as they were, and the adapter below gets an empty list.
                        Toast.makeText(getApplicationContext(),
                                "" + errorMessage, Toast.LENGTH_LONG).show();
                    }

                } catch (JSONException e) {
                    // JSON error
                    Toast.makeText(getApplicationContext(), "Erreur de r\u00e9cup\u00e9ratoon!", Toast.LENGTH_LONG).show();
                }
                // Runs after both a successful parse and a JSON failure, but not after a network
                // error, which leaves the RecyclerView without an adapter.
                showContent();
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                findViewById(R.id.progressBar).setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), "Erreur! Probl\u00e8me de connexion", Toast.LENGTH_LONG).show();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("emailMarketeur", emailMarketeur);

                return params;
            }
        };
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(stringRequest, tag_string_req);
    }

    /**
     * Each call creates a new adapter over the current arrayList; this activity is passed as the
     * click listener, so row taps reach onItemClick.
     */
    void showContent() {

        dessertAdapter = new DessertAdapter(this, arrayList, this);
        recyclerView.setAdapter(dessertAdapter);
    }


    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The menu kept from onCreateOptionsMenu is passed on unchanged
        return super.onPrepareOptionsMenu(collapsedMenu);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_main, menu);
        // Kept so that onPrepareOptionsMenu can pass this same menu on, because the appBar
        // listener calls invalidateOptionsMenu.
        collapsedMenu = menu;
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        Intent intent;
        switch (item.getItemId()) {
            case R.id.nav_home:
                intent = new Intent( getApplicationContext(), MainActivity.class);
                startActivity(intent);
                break;

            case R.id.nav_score:
                intent = new Intent( getApplicationContext(), ExosPlayListeActivity.class);
                startActivity(intent);
                break;

            case R.id.nav_parents:
                intent = new Intent( getApplicationContext(), ParentActivity.class);
                startActivity(intent);
                break;

            case R.id.nav_notifications:
                intent = new Intent( getApplicationContext(), NotificationActivity.class);
                startActivity(intent);
                break;

            // Starts a new instance of this screen with the same three extras, which reloads the
            // balance from the server.
            case R.id.nav_solde:
                intent = new Intent( getApplicationContext(), SoldeViewActivity.class);
                intent.putExtra("emailMarketeur", "" + emailMarketeur);
                intent.putExtra("nomMarketeur", "" + nomMarketeur);
                intent.putExtra("idMarketeur", "" +idMarketeur);
                startActivity(intent);
                break;
        }

        // Checked after the switch, so any item whose title is exactly "Add" shows the toast
        // whatever its id.
        if (("" + item.getTitle()).equals("Add")) {
            Toast.makeText(this, "clicked add", Toast.LENGTH_SHORT).show();
        }
        // The item is passed to the superclass whether or not the switch handled it.
        return super.onOptionsItemSelected(item);
    }

    /**
     * getActiveNetworkInfo returns null when there is no default network, and the null check turns
     * that case into false.
     */
    public boolean isInternetConnected() {
        ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    @Override
    public void onItemClick(DataModel p) {

        // The clicked row is not read; the totals come only from the fields filled by GetContent,
        // so every row shows the same summary.
        soldeTotal = soldeImpaye + soldePaye;

        String montantTotalABonnement = "<br>" +
                "Solde total: " + "<strong>" + "<em>" + formatter.format( soldeTotal ) + " GNF" + "</em>" + "</strong>" + "<br>" +

                "D\u00e9j\u00e0 pay\u00e9: " + "<strong>" + "<em>" + formatter.format( soldePaye ) + " GNF" + "</em>" + "</strong>" + "<br>" +
                "Reste \u00e0 pay\u00e9: " + "<strong>" + "<em>" + formatter.format( soldeImpaye ) + " GNF" + "</em>" + "</strong>" + "<br>" ;

        showDialoMessage( montantTotalABonnement );

    }

    /**
     * Returning false leaves the drawer item unselected, and no navigation happens from the drawer
     * in this class.
     */
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {
        return false;
    }
}
