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

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static com.telratro.magoeannabepc.AccueilTest.contient;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** La grille des élèves avec sa recherche, et l'écran des enseignants d'une matière. */
@RunWith(RobolectricTestRunner.class)
public class PersonnesTest {

    @BeforeClass
    public static void serveur() {
        stubs.Lanceur.demarrer();
    }

    @Test
    public void eleves_grilleEtRecherche() throws Exception {
        ApprenantActivity activity = Robolectric.buildActivity(ApprenantActivity.class).setup().get();
        final RecyclerView grille = activity.findViewById(R.id.list);
        final Toolbar toolbar = activity.findViewById(R.id.titreEmission);
        Attente.jusqua(() -> grille.getAdapter() != null && toolbar.getMenu().findItem(R.id.action_search) != null);
        final List<String> toutes = Ecran.lignes(grille);
        contient(toutes, "Fatoumata Bah", "Collège de Kaloum (eleve@magoe.example)");
        contient(toutes, "Ibrahima Barry", "Collège de Dixinn (eleve2@magoe.example)");

        MenuItem recherche = toolbar.getMenu().findItem(R.id.action_search);
        assertTrue(recherche.isVisible());
        ((SearchView) recherche.getActionView()).setQuery("ibrahima", false);
        Attente.jusqua(() -> grille.getAdapter().getItemCount() < toutes.size());

        List<String> trouvees = Ecran.lignes(grille);
        assertFalse(trouvees.isEmpty());
        for (String ligne : trouvees) assertTrue(ligne, ligne.contains("Ibrahima"));
    }

    @Test
    public void enseignants_dUneMatiere_avecLeurNom() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EnseignantActivity.class)
                .putExtra("idMatiere", "1").putExtra("idNiveau", "10");
        EnseignantActivity activity = Robolectric.buildActivity(EnseignantActivity.class, intent).setup().get();
        final ViewPager viewPager = activity.findViewById(R.id.htab_viewpager);
        Attente.jusqua(() -> viewPager.getAdapter() != null
                && ((FragmentPagerAdapter) viewPager.getAdapter()).getItem(0).getView() != null);

        List<String> lignes = Ecran.lignes(viewPager, 0);
        contient(lignes, "1. Mamadou Camara");
        // Mariama Sow enseigne le français (matière 2)
        for (String ligne : lignes) assertFalse(ligne, ligne.contains("Sow"));
    }
}
