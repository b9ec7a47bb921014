/*
 * Base screen with a toolbar and a navigation drawer. Subclasses change the layout through ecran()
 * and the title through titre(). Both are called inside onCreate, so an override takes effect, and
 * its layout must contain the toolbar, drawer_layout and nav_view ids. When a session is logged
 * in, the stored user's name, e-mail and id are copied into fields that subclasses read after
 * super.onCreate. The options menu step fills the drawer header with those values and a profile
 * picture.
 */
package com.telratro.magoeannabepc.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.material.navigation.NavigationView;
import com.telratro.magoeannabepc.R;
import com.telratro.magoeannabepc.auther.AppController;
import com.telratro.magoeannabepc.auther.CircleTransform;
import com.telratro.magoeannabepc.databasehelper.SQLiteHandler;
import com.telratro.magoeannabepc.databasemanager.SessionManager2;

import java.util.HashMap;

/**
 * Ecran des notifications : la barre d'outils et le menu latéral de l'application
 * (ParentActivity y ajoute sa liste).
 */
public class NotificationActivity extends AppCompatActivity {

    Context context_this;
    Activity activity_this;
    private DrawerLayout drawer;
    SessionManager2 sessionManager2;
    /**
     * These defaults stay when no one is logged in. userId "0" then still goes into the picture
     * URL.
     */
    String userId = "0";
    String userName = "";
    String userSurname = "";
    String userEmail = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Calls the possibly overridden ecran(), so a subclass's layout is set before the views
        // below are looked up.
        setContentView(ecran());

        context_this = this;
        activity_this = this;

        Toolbar toolbar = findViewById(R.id.toolbar);
        drawer = findViewById(R.id.drawer_layout);

        toolbar.setTitle(titre());
        setSupportActionBar(toolbar);

        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        // Makes the toolbar icon match the drawer's current open or closed state.
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                // Navigation is handled by AppController. The drawer is then closed, and true
                // marks the item as selected.
                AppController.NavigationItem(activity_this, context_this, item);
                drawer.closeDrawers();
                return true;
            }
        });

        sessionManager2 = new SessionManager2(context_this);
        // checkLoggedIn runs before IS_LOGGEDING is read, so the flag reflects the current
        // session.
        sessionManager2.checkLoggedIn();
        if (sessionManager2.IS_LOGGEDING) {
            // The concatenations below turn a missing key into the string "null".
            HashMap<String, String> user = new SQLiteHandler(context_this).getUserDetails();
            userName = "" + user.get("Nom");
            userSurname = "" + user.get("Prenom");
            userEmail = "" + user.get("E_Mail");
            userId = "" + user.get("id");

            // The rights are set for this user's e-mail and id, then read back with checkDroit.
            sessionManager2.setDroit(userEmail, userId, "", "2", "10", "", "", "");
            sessionManager2.checkDroit();
        }
    }

    int ecran() {
        return R.layout.activity_notification;
    }

    String titre() {
        return "Notifications";
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);

        // The header views are filled here, after onCreate has set the layout and loaded the user
        // fields.
        TextView userNameSurnameView = findViewById(R.id.userNameSurnameView);
        userNameSurnameView.setText("" + userName + " " + userSurname);
        TextView userEmailView = findViewById(R.id.userEmailView);
        userEmailView.setText(userEmail);

        ImageView userImgProfilView = findViewById(R.id.imageView);
        // The URL is built from userId and size 100. For example, id 42 gives membre42_100.png.
        String userImage = "https://www.school-portal.example/membres/membre" + userId + "_" + 100 + ".png";
        // The placeholder shows while loading. The image is cropped to a circle and cached on
        // disk.
        Glide.with(this)
                .load(userImage)
                .crossFade()
                .thumbnail(0.5f)
                .placeholder(R.drawable.profile_icon_90)
                .bitmapTransform(new CircleTransform(this))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(userImgProfilView);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each menu action is handled by AppController with this screen's session. The superclass
        // result is then returned.
        AppController.OptionsItem(activity_this, context_this, item, "", "", "", "", "", "", "", "", "", "", "", "", "", "", sessionManager2);
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first, and leaves the screen only when the drawer is closed.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }
}
