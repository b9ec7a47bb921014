/*
 * Robolectric tests of login, logout and SessionManager2's session rules. connecter reproduces a
 * successful login directly: it replaces the stored user and sets the login flag and three rights.
 * session builds a fresh SessionManager2 and runs checkLoggedIn then checkDroit, so its public
 * fields reflect the stored state. saisir types credentials into the login screen and clicks.
 * Tests that open the home screen wait for its tabs before ending.
 */
package com.telratro.magoeannabepc;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.telratro.magoeannabepc.activity.LoginActivity;
import com.telratro.magoeannabepc.activity.MainActivity;
import com.telratro.magoeannabepc.activity.MonProfilActivity;
import com.telratro.magoeannabepc.databasehelper.SQLiteHandler;
import com.telratro.magoeannabepc.databasemanager.SessionManager2;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Connexion (bon mot de passe, refus), déconnexion, et les règles de session de SessionManager2. */
@RunWith(RobolectricTestRunner.class)
public class ConnexionTest {

    /**
     * Three false rights: the expected state with nobody signed in or after logout.
     */
    private static final boolean[] AUCUN_DROIT = {false, false, false};

    @BeforeClass
    public static void serveur() {
        stubs.Lanceur.demarrer();
    }

    /** Ce que LoginActivity fait en cas de succès. */
    static void connecter(String id, String prenom, String nom, String email, boolean[] droits) {
        Context app = RuntimeEnvironment.getApplication();
        // Existing users are deleted first so the stored user table holds only this member; the
        // other addUser fields are left empty.
        new SQLiteHandler(app).deleteUsers();
        new SQLiteHandler(app).addUser(id, prenom, nom, "", email, "", "", "", "", "", "", "");
        // The login flag and the three rights are set together; tests read them back through
        // IS_LOGGEDING and IS_TELRATRO_ADMIN.
        new SessionManager2(app).setLogin(true, droits);
    }

    private static SessionManager2 session() {
        SessionManager2 session = new SessionManager2(RuntimeEnvironment.getApplication());
        // The tests read IS_LOGGEDING and IS_TELRATRO_ADMIN only after both checks;
        // session_connexionDroitsEtDeconnexion shows that a reused instance only sees stored
        // changes once it calls them again.
        session.checkLoggedIn();
        session.checkDroit();
        return session;
    }

    private static LoginActivity saisir(String email, String motDePasse) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.email)).setText(email);
        ((EditText) activity.findViewById(R.id.password)).setText(motDePasse);
        // Only clicks; each caller asserts the outcome, and waits first when a network answer is
        // involved.
        activity.findViewById(R.id.btnLogin).performClick();
        return activity;
    }

    /** Les requêtes de l'accueil finies (aucune réponse ne tombe dans le test suivant). */
    private static void attendreLesOnglets(MainActivity main) throws Exception {
        final ViewPager viewPager = main.findViewById(R.id.htab_viewpager);
        // Waiting for all four pages lets the home screen's requests finish inside the current
        // test, so no response lands in the next one.
        Attente.jusqua(() -> viewPager.getAdapter() != null && viewPager.getAdapter().getCount() == 4);
    }

    @Test
    public void connexion_bonMotDePasse_ouvreLAccueilConnecte() throws Exception {
        final LoginActivity login = saisir("prof@magoe.example", "prof123");
        // Login ends after a network answer, so the test waits until an activity has been started.
        Attente.jusqua(() -> shadowOf(login).peekNextStartedActivity() != null);

        Intent intent = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(login.isFinishing());
        SessionManager2 session = session();
        assertTrue(session.IS_LOGGEDING);
        // The teacher account must get the first two rights and not the third.
        assertArrayEquals(new boolean[]{true, true, false}, session.IS_TELRATRO_ADMIN);
        Context app = RuntimeEnvironment.getApplication();
        // The offline lookup returns a flat map: "nbrData" is the row count and "_0" keys belong
        // to the first row. Here one row with id "2" and the stored password field equal to the
        // literal shown.
        HashMap<String, String> membre = LoginActivity.getTelratroMemberOffLine(app, login, "prof@magoe.example");
        assertEquals("1", membre.get("nbrData"));
        assertEquals("2", membre.get("id_0"));
        assertEquals("xxxxxx", membre.get("encrypted_password_0"));

        // l'accueil montre le membre connecté dans l'en-tête du menu
        final MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        attendreLesOnglets(main);
        // The menu header shows the last name before the first name.
        assertEquals("Camara Mamadou", "" + ((TextView) main.findViewById(R.id.userNameSurnameView)).getText());
        assertEquals("prof@magoe.example", "" + ((TextView) main.findViewById(R.id.userEmailView)).getText());
    }

    @Test
    public void connexion_refusee_champVideOuMotDePasseFaux() throws Exception {
        // A password of two spaces is rejected before any request is made: the prompt toast
        // appears, no progress dialog is shown and no screen is started.
        LoginActivity vide = saisir("prof@magoe.example", "  ");
        assertEquals("Veuillez saisir votre e-mail et votre mot de passe!", ShadowToast.getTextOfLatestToast());
        assertNull("aucune requête (pas de « Connexion en cours... »)", ShadowDialog.getLatestDialog());
        assertNull(shadowOf(vide).getNextStartedActivity());

        LoginActivity faux = saisir("prof@magoe.example", "prof124");
        // The password differs by one character; the refusal toast only comes with the network
        // answer, hence the wait.
        Attente.jusqua(() -> "Mot de passe incorrect".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(faux).getNextStartedActivity());
        assertFalse(session().IS_LOGGEDING);
        // A refused login leaves no session and no stored user.
        assertTrue(new SQLiteHandler(RuntimeEnvironment.getApplication()).getUserDetails().isEmpty());
    }

    @Test
    public void deconnexion_ouvreLaConnexionSansDroits() throws Exception {
        connecter("1", "Aïssatou", "Diallo", "admin@magoe.example", new boolean[]{true, true, true});
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        attendreLesOnglets(main);

        // Logout is triggered through the options menu item, as a user would do it.
        shadowOf(main).clickMenuItem(R.id.action_deconnecter);

        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
        SessionManager2 session = session();
        assertFalse(session.IS_LOGGEDING);
        // Logout must clear all three rights as well as the login flag and the stored user.
        assertArrayEquals(AUCUN_DROIT, session.IS_TELRATRO_ADMIN);
        assertTrue(new SQLiteHandler(RuntimeEnvironment.getApplication()).getUserDetails().isEmpty());
    }

    @Test
    public void deconnexion_puisAccueilDuVisiteur_sansTraceDuProfesseur() throws Exception {
        // Signs in as the teacher and opens the profile screen before logging out from the home
        // screen.
        RevisionsTest.connecter("prof@magoe.example", "prof123");
        RevisionsTest.profil(new Intent(RuntimeEnvironment.getApplication(), MonProfilActivity.class));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        attendreLesOnglets(main);
        shadowOf(main).clickMenuItem(R.id.action_deconnecter);

        MainActivity visiteur = Robolectric.buildActivity(MainActivity.class).setup().get();
        attendreLesOnglets(visiteur);
        // Page 1 of the pager lists the teacher, but no row may contain the string 620000002 once
        // a visitor is on the home screen.
        List<String> profs = MatiereTest.onglet(visiteur.findViewById(R.id.htab_viewpager), 1);
        AccueilTest.contient(profs, "prof@magoe.example");
        assertFalse(profs.toString(), profs.toString().contains("620000002"));
        // la photo de l'en-tête ouvre un profil vide, pas celui du professeur
        visiteur.findViewById(R.id.imageView).performClick();
        MonProfilActivity profil = RevisionsTest.profil(shadowOf(visiteur).getNextStartedActivity());
        RevisionsTest.revisions(profil);
        // The profile title is empty after trimming, so the visitor's profile carries nobody's
        // name.
        assertEquals("", ("" + profil.getSupportActionBar().getTitle()).trim());
    }

    @Test
    public void session_connexionDroitsEtDeconnexion() {
        SessionManager2 personne = session();
        assertFalse(personne.IS_LOGGEDING);
        assertArrayEquals(AUCUN_DROIT, personne.IS_TELRATRO_ADMIN);

        // droits donnés à la connexion, lus par un autre écran après son setDroit
        Context app = RuntimeEnvironment.getApplication();
        new SessionManager2(app).setLogin(true, new boolean[]{true, true, true});
        SessionManager2 ecran = new SessionManager2(app);
        // Sets the screen's stored details; the rights checked below still come from the setLogin
        // call just before.
        ecran.setDroit("admin@magoe.example", "1", "", "2", "10", "", "", "");
        ecran.checkLoggedIn();
        ecran.checkDroit();
        assertTrue(ecran.IS_LOGGEDING);
        assertArrayEquals(new boolean[]{true, true, true}, ecran.IS_TELRATRO_ADMIN);

        // déconnexion comme MainActivity.logoutUser : l'écran déjà vérifié perd ses droits
        new SessionManager2(app).setLogin(false, AUCUN_DROIT);
        // Logout done the way MainActivity.logoutUser is described: setLogin(false) with no
        // rights, then setDroit with these literal values.
        new SessionManager2(app).setDroit("byby@byby@byby", "byby@byby@byby", "0", "0", "0", "0", "", "");
        ecran.checkLoggedIn();
        ecran.checkDroit();
        // The instance checked earlier must lose its flag and its rights once it checks again;
        // otherwise it would keep stale admin rights.
        assertFalse(ecran.IS_LOGGEDING);
        assertArrayEquals(AUCUN_DROIT, ecran.IS_TELRATRO_ADMIN);

        // un élève connecté ensuite n'hérite pas des droits de l'administrateur
        new SessionManager2(app).setLogin(true, new boolean[]{true, false, false});
        ecran.checkLoggedIn();
        ecran.checkDroit();
        assertTrue(ecran.IS_LOGGEDING);
        // The rights are replaced, not merged with the administrator's, when a pupil signs in
        // next.
        assertArrayEquals(new boolean[]{true, false, false}, ecran.IS_TELRATRO_ADMIN);
    }
}
