/*
 * Robolectric tests of the app's revision screens, run against the stub server that starts once
 * for the class. Each test logs in through the real login screen first, so the screens it builds
 * afterwards read that member's saved session. Helpers post straight to the server over
 * HttpURLConnection to seed or read data, and they read list rows through Ecran.lignes once
 * Attente.jusqua sees that the list is ready. The professor's revisions on two statements are
 * seeded by revisionsDuProfesseur, and two tests depend on them.
 */
package com.telratro.magoeannabepc;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.telratro.magoeannabepc.activity.ExosPlayListeActivity;
import com.telratro.magoeannabepc.activity.LoginActivity;
import com.telratro.magoeannabepc.activity.MonProfilActivity;
import com.telratro.magoeannabepc.auther.AppConfig;
import com.telratro.magoeannabepc.auther.AppController;
import com.telratro.magoeannabepc.model.DataModel;

import org.json.JSONArray;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.List;
import java.util.Scanner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Les révisions : celles d'un profil, la photo du profil, l'écran des révisions, l'évolution sur un énoncé. */
@RunWith(RobolectricTestRunner.class)
public class RevisionsTest {

    // Révisions du professeur (id 2) que ces tests ajoutent au serveur : énoncé 1, puis énoncé 3
    static final String PLAY_ENONCE_1 = "2024-10-01 09:00:00 (Note: 13)", PLAY_ENONCE_3 = "2024-10-02 09:00:00 (Note: 7)";

    /**
     * Must run before any activity sends a request, which is why it is class-level and not per
     * test.
     */
    @BeforeClass
    public static void serveur() {
        stubs.Lanceur.demarrer();
    }

    /** Connexion par l'écran de connexion ; vide ensuite la liste des écrans ouverts. */
    static void connecter(String email, String motDePasse) throws Exception {
        // setup() takes the activity through create, start and resume, so the fields and the
        // button exist before they are filled.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.email)).setText(email);
        ((EditText) login.findViewById(R.id.password)).setText(motDePasse);
        login.findViewById(R.id.btnLogin).performClick();
        // The login screen finishing signals that the server answered and the session was saved;
        // the wait fails after the helper's time limit.
        Attente.jusqua(login::isFinishing);
        // Only the login activity's queue is cleared, so the screen it launched does not appear in
        // later getNextStartedActivity checks.
        shadowOf(login).clearNextStartedActivities();
    }

    /** Requête POST du test lui-même au serveur ; rend la réponse. */
    static String poster(String adresse, String... cleValeur) throws Exception {
        StringBuilder corps = new StringBuilder();
        // The arguments are read as key/value pairs, so an odd count throws on the last key.
        // Values are URL-encoded and keys are not: ("a", "1", "b", "x y") gives a=1&b=x+y.
        for (int i = 0; i < cleValeur.length; i += 2)
            corps.append(i == 0 ? "" : "&").append(cleValeur[i]).append('=').append(URLEncoder.encode(cleValeur[i + 1], "UTF-8"));
        HttpURLConnection c = (HttpURLConnection) new URL(adresse).openConnection();
        // Enabling output makes HttpURLConnection send the body and switch the request to POST.
        c.setDoOutput(true);
        try (OutputStream os = c.getOutputStream()) {
            os.write(corps.toString().getBytes("UTF-8"));
        }
        try (Scanner s = new Scanner(c.getInputStream(), "UTF-8")) {
            // The "\A" delimiter makes next() return the whole response as one token; an empty
            // body throws NoSuchElementException.
            return s.useDelimiter("\\A").next();
        }
    }

    static List<String> revisions(MonProfilActivity profil) throws Exception {
        ViewPager pages = profil.findViewById(R.id.htab_viewpager);
        // The profile pager has two pages, and page 1 holds the revisions list.
        Attente.jusqua(() -> pages.getAdapter() != null && pages.getAdapter().getCount() == 2);
        pages.setCurrentItem(1);
        // A condition that is already true just idles the main looper once, so the page switch is
        // laid out before its rows are read.
        Attente.jusqua(() -> true);
        return Ecran.lignes(pages, 1);
    }

    /** L'écran des révisions comme nav_score l'ouvre (idMatiere "0" : toutes les matières), une fois sa liste montrée. */
    static ExosPlayListeActivity ecranRevisions() throws Exception {
        Intent navScore = new Intent(RuntimeEnvironment.getApplication(), ExosPlayListeActivity.class).putExtra("idMatiere", "0");
        ExosPlayListeActivity ecran = Robolectric.buildActivity(ExosPlayListeActivity.class, navScore).setup().get();
        // The wait ends either when the list gets an adapter or when the empty message shows, so
        // the helper also works for members with no revisions.
        Attente.jusqua(() -> ((RecyclerView) ecran.findViewById(R.id.listExosRecyclerView)).getAdapter() != null
                || ecran.findViewById(R.id.noExosView).getVisibility() == View.VISIBLE);
        return ecran;
    }

    static String lignes(ExosPlayListeActivity ecran) {
        return String.join("\n", Ecran.lignes((RecyclerView) ecran.findViewById(R.id.listExosRecyclerView)));
    }

    static MonProfilActivity profil(Intent intent) {
        return Robolectric.buildActivity(MonProfilActivity.class, intent).setup().get();
    }

    /** Les révisions du professeur sur les énoncés 1 et 3, ajoutées au serveur (une seule fois : il ne les stocke pas deux fois). */
    static void revisionsDuProfesseur() throws Exception {
        poster(AppConfig.URL_ADD_PLAY, "idUserExosPlay", "2",
                "id_0", "0", "note_0", "13", "idEnoncee_0", "1", "typeEnoncee_0", "exercices", "idOperateur_0", "2", "dateSav_0", "2024-10-01 09:00:00", "action_0", "Ajouter",
                "id_1", "0", "note_1", "7", "idEnoncee_1", "3", "typeEnoncee_1", "annale", "idOperateur_1", "2", "dateSav_1", "2024-10-02 09:00:00", "action_1", "Ajouter");
    }

    @Test
    public void profil_listeLesRevisionsDuMembreVenuesDuServeur() throws Exception {
        connecter("eleve@magoe.example", "eleve123");
        String lignes = String.join("\n", revisions(profil(new Intent(RuntimeEnvironment.getApplication(), MonProfilActivity.class))));
        assertTrue(lignes, lignes.contains("Fatoumata Bah (620000003) | 2024-09-21 17:00:00 (Note: 12)"));
        assertTrue(lignes, lignes.contains("Fatoumata Bah (620000003) | 2024-09-20 17:00:00 (Note: 15)"));
    }

    @Test
    public void photo_envoyeeAuServeurPuisProfilReaffiche() throws Exception {
        // Rounded down to the whole second, in case the file's modification time has only second
        // precision; a file written during this test still passes the check against debut.
        long debut = System.currentTimeMillis() / 1000 * 1000;
        connecter("eleve@magoe.example", "eleve123");
        MonProfilActivity profil = profil(new Intent(RuntimeEnvironment.getApplication(), MonProfilActivity.class));
        revisions(profil);
        // On the member's own profile, tapping the header image opens the gallery picker.
        profil.findViewById(R.id.htab_header).performClick();
        ShadowActivity.IntentForResult galerie = shadowOf(profil).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, galerie.intent.getAction());

        Bitmap image = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri choisie = Uri.parse("content://media/external/images/media/42");
        // The chosen content Uri is made to return an 8x8 PNG, so the upload carries real image
        // bytes.
        shadowOf(profil.getContentResolver()).registerInputStreamSupplier(choisie, () -> new ByteArrayInputStream(png.toByteArray()));
        shadowOf(profil).receiveResult(galerie.intent, Activity.RESULT_OK, new Intent().setData(choisie));

        // After the upload the profile closes itself and then asks to be started again.
        Attente.jusqua(profil::isFinishing);
        // The path where the stub server stores this member's uploaded photo; the timestamp check
        // proves it was written by this test.
        File recue = new File(System.getProperty("java.io.tmpdir"), "magoeannabepc-fichiers/membres/membre3_262.png");
        assertTrue(recue.exists() && recue.lastModified() >= debut);
        Intent relance = shadowOf(profil).getNextStartedActivity();
        assertEquals(MonProfilActivity.class.getName(), relance.getComponent().getClassName());
        MonProfilActivity reaffiche = profil(relance);
        revisions(reaffiche);
        assertEquals("Fatoumata Bah", "" + reaffiche.getSupportActionBar().getTitle());
        // la photo est redemandée au serveur qui l'a reçue : elle remplace l'image d'attente (en fondu si
        // elle vient du réseau), et il la rend
        ImageView entete = reaffiche.findViewById(R.id.htab_header);
        // Glide shows the bitmap directly, or through a TransitionDrawable when it fades in;
        // either one means the placeholder was replaced.
        Attente.jusqua(() -> entete.getDrawable() instanceof GlideBitmapDrawable || entete.getDrawable() instanceof TransitionDrawable);
        // The bytes the server serves back must equal the file it received.
        assertArrayEquals(Files.readAllBytes(recue.toPath()), stubs.ServeurStub.lire(new URL(AppConfig.URL_SERVEUR + "membres/membre3_262.png").openStream()));
    }

    @Test
    public void ecranRevisions_apresDeconnexionNeMontreQueLesRevisionsDuNouvelUtilisateur() throws Exception {
        connecter("eleve@magoe.example", "eleve123");
        ExosPlayListeActivity ecran = ecranRevisions();
        String eleve = lignes(ecran);
        assertTrue(eleve, eleve.contains("Calcul sur les réels 2024. (Note: 15) | 2024-09-20 17:00:00"));
        assertTrue(eleve, eleve.contains("BEPC 2022 - Mathématiques 2022. (Note: 12) | 2024-09-21 17:00:00"));

        // Logging out from the menu leads to the login screen.
        shadowOf(ecran).clickMenuItem(R.id.action_deconnecter);
        assertEquals(LoginActivity.class.getName(), shadowOf(ecran).getNextStartedActivity().getComponent().getClassName());
        connecter("eleve2@magoe.example", "magoe123");

        String eleve2 = lignes(ecranRevisions());
        assertTrue(eleve2, eleve2.contains("Triangle rectangle 2024. (Note: 8) | 2024-09-22 17:00:00"));
        // None of the first member's revision times may appear for the second member.
        assertFalse(eleve2, eleve2.contains("2024-09-20 17:00:00") || eleve2.contains("2024-09-21 17:00:00"));
    }

    @Test
    public void evolutionDuProfesseur_surUnEnonce_listeSesRevisionsDeCetEnonce() throws Exception {
        connecter("prof@magoe.example", "prof123");
        // Seeds the professor's revisions on statements 1 and 3 before the evolution screen reads
        // them.
        revisionsDuProfesseur();
        // The login activity serves only as Context and Activity for the dialog; its shadow
        // records what the dialog starts.
        LoginActivity hote = Robolectric.buildActivity(LoginActivity.class).setup().get();
        String[] enonce = {"5", "1", "Calcul sur les réels", "1", "1", "0", "Calculer A = 2/3 + 5/6 puis donner sa valeur décimale.", "A = 3/2 = 1,5",
                "exercices", "valide", "1", "2024", "nosCours", "calcul", "Groupe 1", "", "2", "2024-09-15 08:00:00", "2024-09-20 08:00:00", "2", "2024-09-15 08:00:00"};
        DataModel ligne = new DataModel(enonce, "5|1", "Calcul sur les réels", "5", "", "", "Numérotation", 0, "", false, false, false);
        AppController.showEvolutionAction(hote, hote, ligne, "1", "Mathématiques", "10", "", "", "2", "", "", "", "0", "Exos", "", true);

        Dialog choix = ShadowDialog.getLatestDialog();
        assertEquals("Calcul sur les réels", "" + ((TextView) choix.findViewById(R.id.titleTextView)).getText());
        // The first choice starts the evolution screen, and its intent carries the statement id
        // from the row.
        choix.findViewById(R.id.choix1Button).performClick();
        Intent evolution = shadowOf(hote).getNextStartedActivity();
        assertEquals("1", evolution.getStringExtra("idEnoncee"));

        String lignes = String.join("\n", revisions(profil(evolution)));
        assertTrue(lignes, lignes.contains("Mamadou Camara (620000002) | " + PLAY_ENONCE_1));
        // The revision on statement 3 is left out because the screen filters by idEnoncee.
        assertFalse(lignes, lignes.contains(PLAY_ENONCE_3));
    }

    @Test
    public void suggestion_depuisLEcranDesRevisions_videRefuseePuisArriveAuServeur() throws Exception {
        connecter("parent@magoe.example", "magoe123");
        ecranRevisions().findViewById(R.id.fab).performClick();
        AlertDialog dialogue = (AlertDialog) ShadowDialog.getLatestDialog();
        // Confirming with an empty comment shows a toast, and the dialog stays open.
        dialogue.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("Saisissez vos remarques et suggestions!", ShadowToast.getTextOfLatestToast());
        assertTrue(dialogue.isShowing());

        String texte = "Suggestion des révisions " + System.currentTimeMillis();
        ((EditText) dialogue.findViewById(R.id.comment)).setText(texte);
        dialogue.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The thank-you toast appears only after the server has answered.
        Attente.jusqua(() -> "Merci, votre commentaire a été enregistré".equals(ShadowToast.getTextOfLatestToast()));
        // The text contains the current time, so exactly one matching row is expected.
        JSONArray lignes = AbonnementTest.lignesServeur("t_commentcours", texte, "contenu", "emailMembre");
        assertEquals(1, lignes.length());
        assertEquals("parent@magoe.example", lignes.getJSONObject(0).getString("emailMembre"));
    }

    // ---- Règles ----

    @Test
    public void profil_sansExtrasApresUneEvolution_toutesSesRevisions_etPhotoDAutruiNonModifiable() throws Exception {
        connecter("prof@magoe.example", "prof123");
        revisionsDuProfesseur();
        Intent evolution = new Intent(RuntimeEnvironment.getApplication(), MonProfilActivity.class).putExtra("idUserExosPlay", "2").putExtra("idEnoncee", "1");
        // Opening the profile with extras first lets the next check prove that those extras do not
        // carry over.
        revisions(profil(evolution));
        // l'avatar du menu ouvre le profil sans extras : toutes les révisions, pas celles du dernier énoncé vu
        String toutes = String.join("\n", revisions(profil(new Intent(RuntimeEnvironment.getApplication(), MonProfilActivity.class))));
        assertTrue(toutes, toutes.contains(PLAY_ENONCE_1) && toutes.contains(PLAY_ENONCE_3));

        MonProfilActivity autre = profil(new Intent(RuntimeEnvironment.getApplication(), MonProfilActivity.class).putExtra("idUserExosPlay", "3"));
        revisions(autre);
        autre.findViewById(R.id.htab_header).performClick();
        // On another member's profile, tapping the header starts nothing.
        assertEquals(null, shadowOf(autre).getNextStartedActivityForResult());
    }

    @Test
    public void ecranRevisions_sansSessionVersConnexion_sansRevisionMessageEtBoutonAjout() throws Exception {
        // With no session, the screen finishes at once and sends the user to the login screen.
        ExosPlayListeActivity anonyme = Robolectric.buildActivity(ExosPlayListeActivity.class).setup().get();
        assertTrue(anonyme.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(anonyme).getNextStartedActivity().getComponent().getClassName());

        connecter("parent@magoe.example", "magoe123");
        ExosPlayListeActivity ecran = ecranRevisions();
        assertEquals("Vous n'avez pas encore fait de revision", "" + ((TextView) ecran.findViewById(R.id.noExosView)).getText());
        // Even with no revisions, the add button stays visible.
        assertEquals(View.VISIBLE, ecran.findViewById(R.id.fab).getVisibility());
    }
}
