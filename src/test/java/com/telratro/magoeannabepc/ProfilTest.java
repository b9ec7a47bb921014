/*
 * Opens a person's profile from a row on the home screen's tabs and checks what
 * `MonProfilActivity` shows. `accueil` builds `MainActivity`, selects a tab and clears the started
 * activities. `cliquer` binds and clicks a matching row, and the test then reads the launched
 * intent to build the profile screen. Teachers missing locally are fetched from the server and
 * stored, so a second home screen opens their profile without waiting. Local rows unknown to the
 * server or not yet sent raise error toasts instead of opening a profile. The profile's
 * information page hides a student's phone number from a teacher but shows it to an administrator,
 * and keeps the same text after recreation.
 */
package com.telratro.magoeannabepc;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.telratro.magoeannabepc.activity.MainActivity;
import com.telratro.magoeannabepc.activity.MonProfilActivity;
import com.telratro.magoeannabepc.auther.AppConfig;
import com.telratro.magoeannabepc.auther.Utils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Ouvrir le profil d'une personne depuis une ligne des onglets de l'accueil, et ce que le profil en montre. */
@RunWith(RobolectricTestRunner.class)
public class ProfilTest {

    /**
     * The stub server is started once for the class, before any home screen loads its tabs.
     */
    @BeforeClass
    public static void serveur() {
        stubs.Lanceur.demarrer();
    }

    /** L'accueil chargé, sur l'onglet t (le clic sur l'onglet règle MainActivity.numTab). */
    static MainActivity accueil(int t) throws Exception {
        MainActivity accueil = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pages = accueil.findViewById(R.id.htab_viewpager);
        Attente.jusqua(() -> pages.getAdapter() != null && pages.getAdapter().getCount() == 4);
        ((TabLayout) accueil.findViewById(R.id.htab_tabs)).getTabAt(t).select();
        Attente.jusqua(() -> true);
        // Clearing here means a later `getNextStartedActivity` sees only what the row click
        // launched.
        shadowOf(accueil).clearNextStartedActivities();
        return accueil;
    }

    /** Clique la ligne de l'onglet t dont le texte contient texte ; rend le texte de la ligne. */
    static String cliquer(MainActivity accueil, int t, String texte) {
        ViewPager pages = accueil.findViewById(R.id.htab_viewpager);
        List<String> lignes = Ecran.lignes(pages, t);
        RecyclerView liste = ((androidx.fragment.app.FragmentPagerAdapter) pages.getAdapter()).getItem(t).getView().findViewById(R.id.dummyfrag_scrollableview);
        for (int i = 0; i < lignes.size(); i++) {
            if (lignes.get(i).contains(texte)) {
                RecyclerView.ViewHolder ligne = liste.getAdapter().createViewHolder(liste, liste.getAdapter().getItemViewType(i));
                liste.getAdapter().bindViewHolder(ligne, i);
                ligne.itemView.performClick();
                return lignes.get(i);
            }
        }
        throw new AssertionError(texte + " absent de " + lignes);
    }

    @Test
    public void ligneDUnEnseignant_inconnuEnLocalImporteDuServeur_puisConnuOuvreSonProfil() throws Exception {
        MainActivity accueil = accueil(1);
        cliquer(accueil, 1, "prof2@magoe.example");
        // This teacher is not known locally, so the profile starts only after the server answer
        // arrives. The test waits for any started activity.
        Attente.jusqua(() -> shadowOf(accueil).peekNextStartedActivity() != null);
        Intent ouvert = shadowOf(accueil).getNextStartedActivity();
        assertEquals(MonProfilActivity.class.getName(), ouvert.getComponent().getClassName());
        // The profile is launched with `idUserExosPlay` "4", and its action bar title is the
        // teacher's full name.
        assertEquals("4", ouvert.getStringExtra("idUserExosPlay"));
        MonProfilActivity profil = Robolectric.buildActivity(MonProfilActivity.class, ouvert).setup().get();
        assertEquals("Mariama Sow", "" + profil.getSupportActionBar().getTitle());

        // enregistré : le nouvel accueil connaît ce membre et ouvre son profil au clic, sans serveur
        MainActivity apres = accueil(1);
        // The second home screen starts the profile right after the click, with the same id. The
        // row text now begins with the name stored by the import.
        assertTrue(cliquer(apres, 1, "prof2@magoe.example").startsWith("Mariama Sow"));
        assertEquals("4", shadowOf(apres).getNextStartedActivity().getStringExtra("idUserExosPlay"));
    }

    // ---- Règles ----

    @Test
    public void ligneInconnueDuServeurOuPasEncoreTransferee_unMessageEtPasDeProfil() throws Exception {
        String[] colonnes = AppConfig.ENSEIGNANT_TABLE_ROW;
        // Two teacher rows are written straight into the local table. The first has a server id
        // the server does not know, and the second has id "0".
        for (String[] enseignant : new String[][]{{"0", "9901", "inconnu@magoe.example"}, {"0", "0", "nouveau@magoe.example"}}) {
            // The nine values must follow the order of `ENSEIGNANT_TABLE_ROW`, and
            // `colonnes.length` tells the manager how many to write.
            Utils.getDataBaseManager(RuntimeEnvironment.getApplication(), null, "db_professeur.db", 1, "t_professeur", colonnes)
                    .insertEntry(RuntimeEnvironment.getApplication(), "insert", colonnes,
                            new String[]{enseignant[0], enseignant[1], enseignant[2], "1", "2", "10", "Mathématiques", "admin@magoe.example", "2024-09-01 10:00:00"},
                            "t_professeur", colonnes.length);
        }
        MainActivity accueil = accueil(1);
        cliquer(accueil, 1, "inconnu@magoe.example");
        // The first row goes through the server lookup, so the test waits for its "ne figure pas"
        // toast.
        Attente.jusqua(() -> ("" + ShadowToast.getTextOfLatestToast()).contains("ne figure pas"));
        assertEquals("Erreur! \nCette personne ne figure pas dans la base de donnée", ShadowToast.getTextOfLatestToast());

        cliquer(accueil, 1, "nouveau@magoe.example");
        // The id-"0" row is rejected at once without a server call. `assertNull` shows that
        // neither click started an activity.
        assertEquals("Erreur! Cette valeur n'est pas encore transférée", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(accueil).getNextStartedActivity());
    }

    @Test
    public void profilDUnAutre_telephoneMontreSeulementAUnAdministrateur() throws Exception {
        // The intent targets user 3 and is opened under two other logins after this one.
        RevisionsTest.connecter("eleve@magoe.example", "eleve123");
        Intent eleve = new Intent(RuntimeEnvironment.getApplication(), MonProfilActivity.class).putExtra("idUserExosPlay", "3");

        RevisionsTest.connecter("admin@magoe.example", "admin123");
        // An administrator's view contains the student's phone digits.
        assertTrue(informations(eleve).contains("620000003"));

        RevisionsTest.connecter("prof@magoe.example", "prof123");
        ActivityController<MonProfilActivity> profil = Robolectric.buildActivity(MonProfilActivity.class, eleve).setup();
        String vuParLeProfesseur = informations(profil.get());
        // A teacher's view shows a run of zeros and not the real number.
        assertTrue(vuParLeProfesseur, vuParLeProfesseur.contains("000000000") && !vuParLeProfesseur.contains("620000003"));

        // l'écran tourné (recréé) remontre ses informations, rechargées par la file de requêtes de l'application
        long fils = Attente.filsVolley();
        // Recreating the profile must give the same text and leave the `Attente.filsVolley` value
        // unchanged.
        profil.recreate();
        assertEquals(vuParLeProfesseur, informations(profil.get()));
        assertEquals(fils, Attente.filsVolley());
    }

    static String informations(Intent intent) throws Exception {
        return informations(Robolectric.buildActivity(MonProfilActivity.class, intent).setup().get());
    }

    static String informations(MonProfilActivity profil) throws Exception {
        ViewPager pages = profil.findViewById(R.id.htab_viewpager);
        // The profile pager must have two pages. Only page 0's rows are joined with newlines, so
        // `contains` checks search all of them at once.
        Attente.jusqua(() -> pages.getAdapter() != null && pages.getAdapter().getCount() == 2);
        Attente.jusqua(() -> true);
        return String.join("\n", Ecran.lignes(pages, 0));
    }
}
