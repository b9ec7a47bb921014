/*
 * Robolectric tests of the home screen's four tabs, online and offline, of the side menu reached
 * from the notifications screen, and of the parents list. onglets waits for the pager adapter,
 * visits each tab and collects its rows under the tab's title. The tests then compare titles and
 * row text. inserer writes local rows through the application's DataBaseManager. contient asserts
 * that one row holds every given fragment.
 */
package com.telratro.magoeannabepc;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.telratro.magoeannabepc.activity.ExosPlayListeActivity;
import com.telratro.magoeannabepc.activity.MainActivity;
import com.telratro.magoeannabepc.activity.NotificationActivity;
import com.telratro.magoeannabepc.activity.ParentActivity;
import com.telratro.magoeannabepc.activity.SoldeViewActivity;
import com.telratro.magoeannabepc.auther.AppConfig;
import com.telratro.magoeannabepc.auther.Utils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** L'accueil (quatre onglets, en ligne et hors ligne), le menu latéral, les écrans Parents et Notifications. */
@RunWith(RobolectricTestRunner.class)
public class AccueilTest {

    @BeforeClass
    public static void serveur() {
        // Runs once before the tests of this class, whose screens load their rows over the network
        // while online.
        stubs.Lanceur.demarrer();
    }

    @Test
    public void accueil_enLigne_montreLesLignesDuServeur() throws Exception {
        ActivityController<MainActivity> accueil = Robolectric.buildActivity(MainActivity.class).setup();
        Map<String, List<String>> onglets = onglets(accueil.get());

        // Comparing the key list checks both the titles and their order, which the LinkedHashMap
        // in onglets preserves.
        assertEquals(Arrays.asList("Matières", "Enseignants", "Elèves", "Parent"), Arrays.asList(onglets.keySet().toArray()));
        assertTrue(onglets.get("Matières").containsAll(Arrays.asList("Français", "Mathématiques", "Physique-Chimie")));
        contient(onglets.get("Enseignants"), "prof@magoe.example");
        contient(onglets.get("Enseignants"), "prof2@magoe.example - / 2024-09-01 10:05:00");
        contient(onglets.get("Elèves"), "eleve@magoe.example - / Collège de Kaloum");
        contient(onglets.get("Elèves"), "eleve2@magoe.example - / Collège de Dixinn");
        contient(onglets.get("Parent"), "Bah Alpha (Père)", "parent@magoe.example");
        contient(onglets.get("Parent"), "Barry Kadiatou (Mère)", "parent2@magoe.example");

        // l'écran tourné (recréé) remontre ses onglets, rechargés par la file de requêtes de l'application
        long fils = Attente.filsVolley();
        accueil.recreate();
        // The recreated screen must show exactly the same titles and rows as before recreation.
        assertEquals(onglets, onglets(accueil.get()));
        // An unchanged count of Volley dispatcher threads shows the recreated screen reloaded
        // through an existing request queue; a newly started queue would raise the count.
        assertEquals(fils, Attente.filsVolley());
    }

    @Test
    public void accueil_horsLigne_montreLesLignesLocales() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A null active network makes the device look offline to code that asks
        // ConnectivityManager, so the tabs must be filled from the local tables.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // Values follow the column order of AppConfig.MATIERE_TABLE_ROW, starting with local id
        // "0" and online id "9901"; the other inserts follow their own row arrays the same way.
        inserer("db_matieretable.db", "matiereTable", AppConfig.MATIERE_TABLE_ROW,
                "0", "9901", "Géographie locale", "10", "2", "1", "1", "2", "10ème année", "oui", "", "2025-01-01 08:00:00");
        inserer("db_professeur.db", "t_professeur", AppConfig.ENSEIGNANT_TABLE_ROW,
                "0", "9901", "geo@local.example", "9901", "2", "10", "Géographie locale", "", "2025-01-02 08:00:00");
        eleveEtParentLocaux();

        Map<String, List<String>> onglets = onglets(Robolectric.buildActivity(MainActivity.class).setup().get());

        // hors ligne, les matières ne viennent que de la base locale
        assertEquals(Arrays.asList("Géographie locale"), onglets.get("Matières"));
        // Each offline tab must show the matching local row inserted above.
        contient(onglets.get("Enseignants"), "geo@local.example - / 2025-01-02 08:00:00");
        contient(onglets.get("Elèves"), "1. awa@local.example", "Lycée local");
        contient(onglets.get("Parent"), "Keita Moussa (Oncle)", "moussa@local.example");
    }

    @Test
    public void menuLateral_depuisNotifications_ouvreChaqueEcran() {
        // A member with rights {true, false, false} is signed in, so that the balance entry can
        // carry this member's id, email and name.
        ConnexionTest.connecter("8", "Sékou", "Condé", "marketeur@magoe.example", new boolean[]{true, false, false});
        NotificationActivity activity = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        assertEquals("Notifications", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());

        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        NavigationView menu = activity.findViewById(R.id.nav_view);
        int[] entrees = {R.id.nav_home, R.id.nav_notifications, R.id.nav_parents, R.id.nav_score, R.id.nav_solde};
        Class<?>[] ecrans = {MainActivity.class, NotificationActivity.class, ParentActivity.class,
                ExosPlayListeActivity.class, SoldeViewActivity.class};
        Intent intent = null;
        for (int i = 0; i < entrees.length; i++) {
            // The drawer is opened without animation (false), so it is open at once before each
            // menu action.
            drawer.openDrawer(GravityCompat.START, false);
            menu.getMenu().performIdentifierAction(entrees[i], 0);
            // getNextStartedActivity consumes the intent, so each pass sees only the screen its
            // own entry started; after the loop intent holds the last one, the balance screen.
            intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(ecrans[i].getName(), intent.getComponent().getClassName());
        }
        // le solde est celui du membre connecté
        assertEquals("marketeur@magoe.example", intent.getStringExtra("emailMarketeur"));
        // The id and the full name are taken from the member signed in above, with the first name
        // first.
        assertEquals("8", intent.getStringExtra("idMarketeur"));
        assertEquals("Sékou Condé", intent.getStringExtra("nomMarketeur"));
    }

    @Test
    public void parents_listeLesParentsDesElevesLocaux() {
        // One pupil is stored locally with a linked parent; the second parent added next belongs
        // to a pupil email with no local row.
        eleveEtParentLocaux();
        // parent d'un élève qui n'est pas enregistré localement : absent de la liste
        inserer("db_parent_eleve.db", "t_parent_eleve", AppConfig.PARENT_ELEVE_TABLE_ROW,
                "0", "9902", "binta@local.example", "absent@local.example", "", "Diallo", "Binta", "Mère", "", "2025-01-03 09:00:00");

        ParentActivity activity = Robolectric.buildActivity(ParentActivity.class).setup().get();

        List<String> lignes = Ecran.lignes((RecyclerView) activity.findViewById(R.id.listParentRecyclerView));
        // Exactly one row: the parent whose pupil is not stored locally is left out.
        assertEquals(1, lignes.size());
        contient(lignes, "Keita Moussa (Oncle)", "moussa@local.example");
    }

    /**
     * Shared fixture: one local pupil and one parent linked to that pupil's email. The offline
     * tabs test and the parents test both use it.
     */
    private static void eleveEtParentLocaux() {
        inserer("db_parainage.db", "parainage", AppConfig.ETUDIANT_TABLE_ROW,
                "0", "9901", "awa@local.example", "9901", "10", "2", "", "Keita", "Awa", "", "10ème C", "2024-2025",
                "Groupe 3", "eleve", "", "2025-01-03 08:00:00", "Lycée local");
        inserer("db_parent_eleve.db", "t_parent_eleve", AppConfig.PARENT_ELEVE_TABLE_ROW,
                "0", "9901", "moussa@local.example", "awa@local.example", "", "Keita", "Moussa", "Oncle", "", "2025-01-03 09:00:00");
    }

    /** Une ligne dans une table locale, par le DataBaseManager de l'application. */
    static void inserer(String fichier, String table, String[] colonnes, String... valeurs) {
        Context app = RuntimeEnvironment.getApplication();
        // Opens or creates the given database file and table with version 1, then inserts the
        // values in the column order given.
        Utils.getDataBaseManager(app, null, fichier, 1, table, colonnes)
                .insertEntry(app, "insert", colonnes, valeurs, table, colonnes.length);
    }

    /** Une ligne au moins contient toutes les parties. */
    static void contient(List<String> lignes, String... parties) {
        // Passes as soon as one single row contains every part; parts spread over different rows
        // do not count. For example, parts {"A", "B"} against rows "A x" and "B y" fail.
        for (String ligne : lignes) {
            boolean toutes = true;
            // &= still evaluates every part; toutes stays true only if each contains call
            // succeeded.
            for (String partie : parties) toutes &= ligne.contains(partie);
            if (toutes) return;
        }
        // The failure message lists the wanted parts and every row, to show what the tab actually
        // held.
        throw new AssertionError(Arrays.toString(parties) + " absent de " + lignes);
    }

    private static Map<String, List<String>> onglets(MainActivity activity) throws Exception {
        final ViewPager viewPager = activity.findViewById(R.id.htab_viewpager);
        // Waits until the adapter exists and has all four pages before any tab is read.
        Attente.jusqua(() -> viewPager.getAdapter() != null && viewPager.getAdapter().getCount() == 4);
        TabLayout tabs = activity.findViewById(R.id.htab_tabs);
        Map<String, List<String>> onglets = new LinkedHashMap<>();
        for (int t = 0; t < tabs.getTabCount(); t++) {
            final int onglet = t;
            // Selecting the page makes the pager build that tab's fragment; the wait below ensures
            // its view exists before its rows are read.
            viewPager.setCurrentItem(t);
            Attente.jusqua(() -> ((FragmentPagerAdapter) viewPager.getAdapter()).getItem(onglet).getView() != null);
            // The "" + prefix turns the tab's CharSequence title into a String key.
            onglets.put("" + tabs.getTabAt(t).getText(), Ecran.lignes(viewPager, t));
        }
        return onglets;
    }
}
