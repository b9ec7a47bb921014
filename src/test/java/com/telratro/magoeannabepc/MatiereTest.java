/*
 * Drives `MatiereActivity` for one subject against the stub server: four tabs of lessons,
 * teachers, students and parent, survival across recreation, and the add, edit and delete flow for
 * a local lesson. `matiere1` builds the launching intent, and `ouvrir` must run before any tab is
 * read. `onglet` then selects a page and returns its row texts, `indice` locates a row or fails,
 * and `ligne` binds a clickable holder for a row. Adding, editing or deleting a lesson ends by
 * starting a fresh `MatiereActivity`, which the test rebuilds from `getNextStartedActivity`.
 * Logins made through `ConnexionTest.connecter` decide who sees the add button.
 */
package com.telratro.magoeannabepc;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.telratro.magoeannabepc.activity.MatiereActivity;
import com.telratro.magoeannabepc.auther.AppConfig;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MatiereTest {

    /**
     * The stub server is started once for the whole class, before any activity issues a request.
     */
    @BeforeClass
    public static void serveur() {
        stubs.Lanceur.demarrer();
    }

    /** La matière 1 telle que l'onglet Matières de MainActivity l'envoie : une extra par colonne. */
    static Intent matiere1() {
        // Twelve values are paired by index with `AppConfig.MATIERE_TABLE_ROW`. If that array ever
        // grew beyond twelve entries, `valeurs[i]` would throw.
        String[] valeurs = {"1", "1", "Mathématiques", "10", "5", "4", "3", "3", "10ème année", "oui", "admin@magoe.example", "2024-09-01 08:00:00"};
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MatiereActivity.class);
        for (int i = 0; i < AppConfig.MATIERE_TABLE_ROW.length; i++) intent.putExtra(AppConfig.MATIERE_TABLE_ROW[i], valeurs[i]);
        return intent;
    }

    /**
     * The pager is returned only once its adapter exists with exactly four pages. The helpers
     * below rely on that count.
     */
    static ViewPager ouvrir(MatiereActivity activity) throws Exception {
        final ViewPager viewPager = activity.findViewById(R.id.htab_viewpager);
        Attente.jusqua(() -> viewPager.getAdapter() != null && viewPager.getAdapter().getCount() == 4);
        return viewPager;
    }

    /**
     * Returns the row texts of page `t` after making it the current page, so they can be compared
     * across screens with `assertEquals`.
     */
    static List<String> onglet(ViewPager viewPager, int t) throws Exception {
        viewPager.setCurrentItem(t);
        Attente.jusqua(() -> true);
        return Ecran.lignes(viewPager, t);
    }

    /**
     * Returns the first row whose text contains the given text. It throws `AssertionError` with
     * the full list when none does, so a call also acts as an assertion.
     */
    static int indice(List<String> lignes, String texte) {
        for (int i = 0; i < lignes.size(); i++) if (lignes.get(i).contains(texte)) return i;
        throw new AssertionError(texte + " absent de " + lignes);
    }

    /** La ligne i de la liste, liée par son adaptateur (ses boutons ont leurs écouteurs). */
    static RecyclerView.ViewHolder ligne(ViewPager viewPager, int t, int i) {
        // Assumes the fragment for page `t` already has a view, which `onglet` for that page
        // ensures.
        RecyclerView liste = ((androidx.fragment.app.FragmentPagerAdapter) viewPager.getAdapter()).getItem(t).getView().findViewById(R.id.dummyfrag_scrollableview);
        // A new holder is created and bound for position `i`, apart from the RecyclerView's own
        // layout. Rows off screen therefore get working click listeners too.
        RecyclerView.ViewHolder holder = liste.getAdapter().createViewHolder(liste, liste.getAdapter().getItemViewType(i));
        liste.getAdapter().bindViewHolder(holder, i);
        return holder;
    }

    @Test
    public void matiere_ongletsMontrentLesLignesDuServeur() throws Exception {
        // `setup()` takes the activity through create, start and resume. `ecran` is kept so the
        // same screen can be recreated later.
        ActivityController<MatiereActivity> ecran = Robolectric.buildActivity(MatiereActivity.class, matiere1()).setup();
        MatiereActivity activity = ecran.get();
        ViewPager viewPager = ouvrir(activity);
        TabLayout tabs = activity.findViewById(R.id.htab_tabs);
        assertEquals("Leçons", tabs.getTabAt(0).getText());
        assertEquals("Parent", tabs.getTabAt(3).getText());

        List<String> lecons = onglet(viewPager, 0);
        indice(lecons, "1. Les nombres réels");
        indice(lecons, "2. Le théorème de Pythagore");
        indice(lecons, "Exercices");
        indice(lecons, "Annale");
        List<String> profs = onglet(viewPager, 1);
        indice(profs, "prof@magoe.example");
        // The second teacher's address must not appear on the teachers tab of this subject.
        assertFalse(profs.toString().contains("prof2@magoe.example"));
        List<String> eleves = onglet(viewPager, 2);
        indice(eleves, "eleve@magoe.example");
        indice(eleves, "eleve2@magoe.example");
        indice(onglet(viewPager, 3), "parent@magoe.example");

        // l'écran tourné (recréé) remontre ses onglets, rechargés par la file de requêtes de l'application
        long fils = Attente.filsVolley();
        // Recreating the activity must yield the same lesson and teacher rows, and must leave the
        // `Attente.filsVolley` value unchanged.
        ecran.recreate();
        viewPager = ouvrir(ecran.get());
        assertEquals(lecons, onglet(viewPager, 0));
        assertEquals(profs, onglet(viewPager, 1));
        assertEquals(fils, Attente.filsVolley());
    }

    /** Le bouton d'ajout ouvre la fenêtre d'une nouvelle leçon, remplie puis validée ; rend la fenêtre. */
    static AlertDialog ajouter(MatiereActivity activity, String titre, String contenu) {
        // The add button opens the dialog read back through `ShadowDialog.getLatestDialog`.
        activity.findViewById(R.id.fab).performClick();
        AlertDialog ajout = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) ajout.findViewById(R.id.titreEditText)).setText(titre);
        ((EditText) ajout.findViewById(R.id.comment)).setText(contenu);
        // The positive button both saves and closes the dialog. The callers check the closed state
        // afterwards.
        ajout.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        return ajout;
    }

    @Test
    public void leconAjouteeParLeBouton_modifieePuisSupprimee() throws Exception {
        // `ctx` is used only for `getListeFicheCours` below.
        Context ctx = RuntimeEnvironment.getApplication();
        ConnexionTest.connecter("1", "Aïssatou", "Diallo", "admin@magoe.example", new boolean[]{true, true, true});
        // The timestamp makes the title unique, so `indice` and the `startsWith` check match only
        // this lesson.
        String titre = "Brouillon " + System.currentTimeMillis();

        MatiereActivity activity = Robolectric.buildActivity(MatiereActivity.class, matiere1()).setup().get();
        ouvrir(activity);
        AlertDialog ajout = ajouter(activity, titre, "Contenu du brouillon");
        // The positive button's label is "AJOUTER" in add mode.
        assertEquals("AJOUTER", "" + ajout.getButton(AlertDialog.BUTTON_POSITIVE).getText());
        // validée, la fenêtre se ferme : un second appui n'enregistre pas deux fois
        assertFalse(ajout.isShowing());
        // Saving starts a new `MatiereActivity`, which is built from the intent the old one
        // launched.
        activity = Robolectric.buildActivity(MatiereActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        ViewPager viewPager = ouvrir(activity);
        List<String> lecons = onglet(viewPager, 0);
        // seule la leçon non envoyée offre la modification
        assertEquals(View.GONE, ligne(viewPager, 0, indice(lecons, "Les nombres réels")).itemView.findViewById(R.id.row_dessert_2_edit).getVisibility());
        // The edit button opens a choice dialog. Its second choice opens the edit form, which must
        // come prefilled with the current title.
        ligne(viewPager, 0, indice(lecons, titre)).itemView.findViewById(R.id.row_dessert_2_edit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.choix2Button).performClick();
        AlertDialog edition = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(titre, ((EditText) edition.findViewById(R.id.titreEditText)).getText().toString());
        ((EditText) edition.findViewById(R.id.titreEditText)).setText(titre + " modifié");
        ((EditText) edition.findViewById(R.id.comment)).setText("Contenu corrigé");
        edition.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        // l'écran se rouvre : la leçon garde sa ligne locale, toujours non envoyée
        assertTrue(activity.isFinishing());
        activity = Robolectric.buildActivity(MatiereActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        viewPager = ouvrir(activity);
        int i = indice(onglet(viewPager, 0), titre + " modifié");
        // `getListeFicheCours` returns a flat map: `nbrData` gives the row count, and each field
        // is keyed by suffix `_k`.
        HashMap<String, String> fiches = MatiereActivity.getListeFicheCours(ctx, activity, "1");
        int n = Integer.parseInt(fiches.get("nbrData")), trouves = 0;
        for (int k = 0; k < n; k++) {
            if (!fiches.get("titreChapitre_" + k).startsWith(titre)) continue;
            trouves++;
            assertEquals("0", fiches.get("idChapitre_" + k));
            assertEquals("Contenu corrigé", fiches.get("contenuChapitre_" + k));
        }
        // Exactly one row matches the title. The edit must replace the local row in place, keeping
        // `idChapitre` at "0", rather than add a second row.
        assertEquals(1, trouves);

        // The third choice asks for a confirmation, and its positive button deletes the lesson.
        ligne(viewPager, 0, i).itemView.findViewById(R.id.row_dessert_2_edit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.choix3Button).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        // On the reopened screen the deleted title is gone and the server lesson remains.
        activity = Robolectric.buildActivity(MatiereActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        lecons = onglet(ouvrir(activity), 0);
        assertFalse(lecons.toString().contains(titre));
        indice(lecons, "Les nombres réels");
    }

    // ---- Règles ----

    @Test
    public void boutonAjout_eleveNon_professeurDeLaMatiereOui_titreVideRefuse() throws Exception {
        // une première ouverture importe les enseignants de la matière
        ouvrir(Robolectric.buildActivity(MatiereActivity.class, matiere1()).setup().get());
        // After this login, a screen opened for subject 1 hides the add button. `assertFalse` on
        // `VISIBLE` accepts either `GONE` or `INVISIBLE`.
        ConnexionTest.connecter("3", "Fatoumata", "Bah", "eleve@magoe.example", new boolean[]{true, false, false});
        MatiereActivity eleve = Robolectric.buildActivity(MatiereActivity.class, matiere1()).setup().get();
        assertFalse(eleve.findViewById(R.id.fab).getVisibility() == View.VISIBLE);
        ouvrir(eleve);

        // This login matches a teacher of subject 1, imported by the first opening, so the add
        // button shows.
        ConnexionTest.connecter("2", "Mamadou", "Camara", "prof@magoe.example", new boolean[]{true, true, false});
        MatiereActivity prof = Robolectric.buildActivity(MatiereActivity.class, matiere1()).setup().get();
        ouvrir(prof);
        assertEquals(View.VISIBLE, prof.findViewById(R.id.fab).getVisibility());
        // An empty title triggers the "Saisissez le libellé!" toast and leaves the dialog open, so
        // the same dialog can be filled and submitted again.
        AlertDialog ajout = ajouter(prof, "", "Contenu sans titre");
        assertEquals("Saisissez le libellé!", ShadowToast.getTextOfLatestToast());
        assertTrue(ajout.isShowing());
        String titre = "Leçon du professeur " + System.currentTimeMillis();
        ((EditText) ajout.findViewById(R.id.titreEditText)).setText(titre);
        ajout.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The second submit saves the lesson, and the screen it starts lists the new title on the
        // lessons tab.
        indice(onglet(ouvrir(Robolectric.buildActivity(MatiereActivity.class, shadowOf(prof).getNextStartedActivity()).setup().get()), 0), titre);

        // une matière sans enseignant connu ouverte ensuite : pas de bouton pour le professeur de la précédente
        MatiereActivity autre = Robolectric.buildActivity(MatiereActivity.class, matiere1().putExtra("idMatiere", "2").putExtra("label", "Français")).setup().get();
        assertFalse(autre.findViewById(R.id.fab).getVisibility() == View.VISIBLE);
        // ses chargements finis ici ne rejoignent pas l'écran du test suivant
        ouvrir(autre);
    }
}
