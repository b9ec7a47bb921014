/*
 * Exercises two person screens against the stub server: the student grid in `ApprenantActivity`
 * with its toolbar search, and the teacher list of `EnseignantActivity` for one subject and level.
 * Search is driven through `SearchView.setQuery`, and the test then checks the rows left in the
 * grid's adapter. One test points `AppConfig.URL_ADD_STUDENT` at an unreachable port to cover
 * search before any grid exists. The lookups that go to the server must not change the
 * `Attente.filsVolley` value, and neither must recreating the teacher screen.
 */
package com.telratro.magoeannabepc;

import android.content.Intent;
import android.view.MenuItem;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.telratro.magoeannabepc.activity.ApprenantActivity;
import com.telratro.magoeannabepc.activity.EnseignantActivity;
import com.telratro.magoeannabepc.auther.AppConfig;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static com.telratro.magoeannabepc.AccueilTest.contient;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** La grille des élèves avec sa recherche, et l'écran des enseignants d'une matière. */
@RunWith(RobolectricTestRunner.class)
public class PersonnesTest {

    /**
     * The stub server is started once for the class, before any activity requests data.
     */
    @BeforeClass
    public static void serveur() {
        stubs.Lanceur.demarrer();
    }

    @Test
    public void eleves_grilleEtRecherche() throws Exception {
        ApprenantActivity activity = Robolectric.buildActivity(ApprenantActivity.class).setup().get();
        final RecyclerView grille = activity.findViewById(R.id.list);
        final Toolbar toolbar = activity.findViewById(R.id.titreEmission);
        // The grid reads as ready only when its adapter is set and the toolbar menu holds the
        // search item.
        Attente.jusqua(() -> grille.getAdapter() != null && toolbar.getMenu().findItem(R.id.action_search) != null);
        final List<String> toutes = Ecran.lignes(grille);
        contient(toutes, "Fatoumata Bah", "Collège de Kaloum (eleve@magoe.example)");
        contient(toutes, "Ibrahima Barry", "Collège de Dixinn (eleve2@magoe.example)");

        MenuItem recherche = toolbar.getMenu().findItem(R.id.action_search);
        assertTrue(recherche.isVisible());
        ((SearchView) recherche.getActionView()).setQuery("ibrahima", false);
        // A filtered adapter has fewer items than the full list captured in `toutes`.
        Attente.jusqua(() -> grille.getAdapter().getItemCount() < toutes.size());

        List<String> trouvees = Ecran.lignes(grille);
        assertFalse(trouvees.isEmpty());
        // Each remaining row must contain the searched name. The check is case-insensitive in
        // effect, since the query is typed in lower case.
        for (String ligne : trouvees) assertTrue(ligne, ligne.contains("Ibrahima"));
    }

    @Test
    public void eleves_rechercheSansGrille_puisIntrouvableDansLaGrille_demandeeAuServeur() throws Exception {
        // serveur injoignable à l'ouverture : pas de grille
        String adresse = AppConfig.URL_ADD_STUDENT;
        // `URL_ADD_STUDENT` is a static field. The `finally` block restores it even if the wait
        // fails, so later tests reach the stub server.
        AppConfig.URL_ADD_STUDENT = "http://localhost:1/";
        ApprenantActivity activity;
        try {
            activity = Robolectric.buildActivity(ApprenantActivity.class).setup().get();
            // The connection error toast shows that the load failed, so the screen has no grid
            // yet.
            Attente.jusqua(() -> "Erreur! Problème de connexion".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            AppConfig.URL_ADD_STUDENT = adresse;
        }
        final RecyclerView grille = activity.findViewById(R.id.list);
        final Toolbar toolbar = activity.findViewById(R.id.titreEmission);
        Attente.jusqua(() -> toolbar.getMenu().findItem(R.id.action_search) != null);
        SearchView recherche = (SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView();

        recherche.setQuery("ibrahima", false);
        // A search with no grid makes the adapter appear, filled with rows that match the name.
        Attente.jusqua(() -> grille.getAdapter() != null);
        contient(Ecran.lignes(grille), "Ibrahima Barry");
        // un téléphone ne se filtre pas dans la grille : il est cherché sur le serveur, sans nouvelle file de requêtes
        long fils = Attente.filsVolley();
        // A phone number is searched on the server. All rows then shown must belong to the
        // matching student.
        recherche.setQuery("620000003", false);
        Attente.jusqua(() -> Ecran.lignes(grille).toString().contains("Fatoumata Bah"));
        for (String ligne : Ecran.lignes(grille)) assertTrue(ligne, ligne.contains("Fatoumata Bah"));
        assertEquals(fils, Attente.filsVolley());
    }

    @Test
    public void enseignants_dUneMatiere_avecLeurNom() throws Exception {
        // The list is scoped by subject 1 and level 10.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EnseignantActivity.class)
                .putExtra("idMatiere", "1").putExtra("idNiveau", "10");
        ActivityController<EnseignantActivity> ecran = Robolectric.buildActivity(EnseignantActivity.class, intent).setup();
        List<String> lignes = lignes(ecran.get());
        contient(lignes, "1. Mamadou Camara");
        // Mariama Sow enseigne le français (matière 2)
        for (String ligne : lignes) assertFalse(ligne, ligne.contains("Sow"));

        // l'écran tourné (recréé) remontre la liste, rechargée par la file de requêtes de l'application
        long fils = Attente.filsVolley();
        // After recreation the rows must be identical, and the `Attente.filsVolley` value must not
        // change.
        ecran.recreate();
        assertEquals(lignes, lignes(ecran.get()));
        assertEquals(fils, Attente.filsVolley());
    }

    /**
     * Waits until page 0's fragment has a view, since `Ecran.lignes` reads rows from it.
     */
    private static List<String> lignes(EnseignantActivity activity) throws Exception {
        final ViewPager viewPager = activity.findViewById(R.id.htab_viewpager);
        Attente.jusqua(() -> viewPager.getAdapter() != null
                && ((FragmentPagerAdapter) viewPager.getAdapter()).getItem(0).getView() != null);
        return Ecran.lignes(viewPager, 0);
    }
}
