/*
 * Robolectric tests of the exercise screens: the statement list of subject 1, the questions of a
 * statement and the answers of a question. A test signs a user in through ConnexionTest.connecter
 * with role flags and may add rows to local databases through AccueilTest.inserer. It builds
 * activities from intents shaped like the app's own, reads rows through Ecran and bound holders,
 * clicks them, and checks started intents, toasts, dialogs and what the stub server returns.
 * Offline runs clear the active network info on the shadow ConnectivityManager, and screens that
 * restart themselves after a dialog are rebuilt through rouvert.
 */
package com.telratro.magoeannabepc;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.telratro.magoeannabepc.activity.AbonnementActivity;
import com.telratro.magoeannabepc.activity.ExosEnonceActivity;
import com.telratro.magoeannabepc.activity.ExosQuestionActivity;
import com.telratro.magoeannabepc.activity.ExosReponseActivity;
import com.telratro.magoeannabepc.auther.AppConfig;
import com.telratro.magoeannabepc.auther.Constantes;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Les exercices : énoncés d'une matière, leurs questions, les réponses d'une question. */
@RunWith(RobolectricTestRunner.class)
public class ExercicesTest {

    /**
     * Role flags passed to ConnexionTest.connecter: the student account gets only the first flag
     * and the admin all three, while the teacher case further down passes the first two.
     */
    static final boolean[] ELEVE = {true, false, false}, ADMIN = {true, true, true};
    /**
     * The Robolectric application, used to build intents and to reach the connectivity service and
     * the content resolver.
     */
    final Context ctx = RuntimeEnvironment.getApplication();

    /**
     * Runs once before any test in the class, so stubs.Lanceur.demarrer has been called before the
     * first activity loads data or serveur sends a request.
     */
    @BeforeClass
    public static void serveur() {
        stubs.Lanceur.demarrer();
    }

    /** La liste des exercices de la matière 1, ouverte comme MatiereActivity l'ouvre. */
    Intent enonces() {
        // Subject id "1", year "0", the exercise type and the nosCours source; local rows added
        // later with this same type and source are expected to appear in this list.
        return new Intent(ctx, ExosEnonceActivity.class).putExtra("idMatiere", "1").putExtra("labelMatiere", "Mathématiques")
                .putExtra("anneeUniv", "0").putExtra("typeExos", Constantes.typeEnonceeExos_Exercice)
                .putExtra("sourceExos", Constantes.sourceEnonceeExos_nosCours);
    }

    /** Les réponses d'une question, ouvertes comme ExosQuestionActivity les ouvre. */
    Intent reponsesDe(String idQuestion) {
        return new Intent(ctx, ExosReponseActivity.class).putExtra("idQuestion", idQuestion);
    }

    /** Coupe le réseau ; rend celui d'avant. */
    NetworkInfo horsLigne() {
        // The previous NetworkInfo is returned so a test can put it back later, as the
        // add-and-edit test does before going online again; after this call the shadow manager
        // reports no active network.
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo avant = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        return avant;
    }

    /**
     * The adapter may be set only after setup returns, so the list is handed back once
     * Attente.jusqua has seen a non-null adapter; otherwise Ecran.lignes would read an empty list.
     */
    static RecyclerView liste(Activity activity) throws Exception {
        final RecyclerView liste = activity.findViewById(R.id.listExosRecyclerView);
        Attente.jusqua(() -> liste.getAdapter() != null);
        return liste;
    }

    /** Les lignes de l'onglet « Réponses » ; null tant que la synchronisation n'a pas fini. */
    static List<String> reponses(Activity activity) {
        ViewPager vp = activity.findViewById(R.id.htab_viewpager);
        // Both checks guard Ecran.lignes, which dereferences the adapter and the fragment's view;
        // returning null instead lets callers use this as the condition given to Attente.jusqua.
        if (vp.getAdapter() == null || ((FragmentPagerAdapter) vp.getAdapter()).getItem(0).getView() == null) return null;
        return Ecran.lignes(vp, 0);
    }

    /** La ligne i liée par son adaptateur (avec ses écouteurs). */
    static View ligne(RecyclerView liste, int i) {
        // Unlike Ecran.lignes, this returns the bound view itself, so click listeners set during
        // binding can be triggered, including those of child views such as the edit button; the
        // view is not attached to the list.
        RecyclerView.ViewHolder holder = liste.getAdapter().createViewHolder(liste, liste.getAdapter().getItemViewType(i));
        liste.getAdapter().bindViewHolder(holder, i);
        return holder.itemView;
    }

    /** L'écran qu'une fenêtre d'ajout ou de modification a fermé puis rouvert. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T rouvert(T activity) {
        // The add and edit dialogs end by finishing the screen and starting it again, so the
        // activity must be finishing, and its next started intent is used to build and set up a
        // new activity of the same class.
        assertTrue(activity.isFinishing());
        return (T) Robolectric.buildActivity(activity.getClass(), shadowOf(activity).getNextStartedActivity()).setup().get();
    }

    /**
     * Returns the index of the one line containing texte: a second match fails the duplicate
     * assertion and no match fails the absence one. For lines ["(Code 2): A", "(Code 1): B"],
     * texte "B" gives 1, while texte "Code" fails as a duplicate on the second line.
     */
    static int indice(List<String> lignes, String texte) {
        int trouve = -1;
        for (int i = 0; i < lignes.size(); i++) {
            if (lignes.get(i).contains(texte)) {
                assertEquals("en double : " + texte, -1, trouve);
                trouve = i;
            }
        }
        assertTrue(texte + " absent de " + lignes, trouve >= 0);
        return trouve;
    }

    static void remplir(String titre, String texte) {
        // Works on the most recent dialog, so it must follow the click that opened the add or edit
        // dialog; the positive button submits title and text.
        AlertDialog dialogue = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialogue.findViewById(R.id.titreEditText)).setText(titre);
        ((EditText) dialogue.findViewById(R.id.comment)).setText(texte);
        dialogue.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    /** Ce que le serveur de remplacement répond à une recherche (sans rien envoyer). */
    static String serveur(String url, String corps) throws Exception {
        // setDoOutput makes HttpURLConnection send a POST with corps as body, and the "\A"
        // delimiter makes the Scanner return the whole response as a single token.
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setDoOutput(true);
        try (OutputStream os = c.getOutputStream()) {
            os.write(corps.getBytes("UTF-8"));
        }
        return new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next();
    }

    @Test
    public void enonces_listeDuServeur_pageSuivante_eleveOuvreUnEnonce() throws Exception {
        ConnexionTest.connecter("3", "Prénom", "Nom", "eleve@magoe.example", ELEVE);
        // l'abonnement en cours de l'élève à la matière 1, ajouté par le test
        AccueilTest.inserer("db_parainage.db", "parainage", AppConfig.ETUDIANT_TABLE_ROW, "0", "1", "eleve@magoe.example", "1", "10", "2",
                "marketeur@magoe.example", "Bah", "Fatoumata", "620000003", "10ème A", "2024-2025", "Groupe 1", "eleve", "admin@magoe.example", "2024-09-05 08:00:00", "Kaloum");
        AccueilTest.inserer("db_parainpaye.db", "parainpaye", AppConfig.ABONNEMENT_TABLE_ROW, "0", "99", "eleve@magoe.example", "1", "1", "10", "50000", "5000",
                "marketeur@magoe.example", "Abonnement mensuel", "Orange Money", "REF-T4", "Payé", "2024-09-01 00:00:00", "2999-12-31 00:00:00");

        // Built online, so the list comes from the stub server; liste waits for the adapter before
        // Ecran reads every row.
        ExosEnonceActivity activity = Robolectric.buildActivity(ExosEnonceActivity.class, enonces()).setup().get();
        RecyclerView liste = liste(activity);
        List<String> lignes = Ecran.lignes(liste);
        // rouverte, la liste est relue par la file de requêtes de l'application
        long fils = Attente.filsVolley();
        // A second screen built on the same intent must show the same rows, and the number
        // Attente.filsVolley reports must be the same after that rebuild as before it.
        assertEquals(lignes, Ecran.lignes(liste(Robolectric.buildActivity(ExosEnonceActivity.class, enonces()).setup().get())));
        assertEquals(fils, Attente.filsVolley());
        // The server statement with code 2 and its date range must sit above the one with code 1,
        // and no row may mention BEPC.
        int i = indice(lignes, "(Code 2): Triangle rectangle 2024 | exercices du 2024-09-16 08:00:00 au 2024-09-21 08:00:00");
        assertTrue(indice(lignes, "(Code 1): Calcul sur les réels 2024") > i);
        assertFalse(lignes.toString().contains("BEPC"));

        // Clicking the bound row starts ExosQuestionActivity with the statement's id and title as
        // extras.
        ligne(liste, i).performClick();
        Intent ouverte = shadowOf(activity).getNextStartedActivity();
        assertEquals(ExosQuestionActivity.class.getName(), ouverte.getComponent().getClassName());
        assertEquals("2", ouverte.getStringExtra("id_enonce"));
        assertEquals("Triangle rectangle", ouverte.getStringExtra("titre_enonce"));

        // 60 énoncés locaux de plus (même matière, type et source), plus anciens que ceux du serveur
        String[] colonnes = AppConfig.EXOS_ENONCEE_TABLE_ROW;
        // Ids run from 90000 to 90059 and titles from "Série 0" to "Série 59"; the final check
        // expects these rows to show only code and title.
        for (int k = 0; k < 60; k++) {
            AccueilTest.inserer("db_exercice_enoncee.db", "t_exercice_enoncee", colonnes, "0", "" + (90000 + k), "Série " + k, "0", "1", "0", "Énoncé " + k, "",
                    Constantes.typeEnonceeExos_Exercice, "valide", "0", "2000", Constantes.sourceEnonceeExos_nosCours, "", "Groupe 1", "", "2", "", "", "2", "");
        }
        // Offline, rows 0 and 1 are still the two server statements, yet only the first 50 of all
        // rows are listed at first.
        horsLigne();
        RecyclerView liste2 = liste(Robolectric.buildActivity(ExosEnonceActivity.class, enonces()).setup().get());
        List<String> page1 = Ecran.lignes(liste2);
        assertEquals(50, page1.size());

        // Scrolling to the last row of the first page and letting six seconds of main-looper time
        // pass gives the next page time to load; the first 50 rows must be unchanged.
        liste2.scrollToPosition(49);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        List<String> tout = Ecran.lignes(liste2);
        assertEquals(page1, tout.subList(0, 50));
        assertTrue(tout.get(0).startsWith("(Code 2)") && tout.get(1).startsWith("(Code 1)"));
        // Rows from 2 onward run down from the newest local id: j = 0 expects "(Code 90059): Série
        // 59" at row 2, and j = 48 expects "(Code 90011): Série 11" at row 50, the first row of
        // the second page.
        for (int j = 0; j < 60; j++) assertTrue(tout.get(2 + j), tout.get(2 + j).startsWith("(Code " + (90059 - j) + "): Série " + (59 - j)));
        // page suivante : un énoncé sans date de début ne montre que son titre
        assertEquals("(Code 90011): Série 11", tout.get(50));
    }

    @Test
    public void enonce_ajoute_modifie_puisEnvoyeALaSynchronisation() throws Exception {
        // An admin, offline from the start, so the new statement stays local and shows code 0
        // until it is sent.
        ConnexionTest.connecter("1", "Prénom", "Nom", "admin@magoe.example", ADMIN);
        NetworkInfo reseau = horsLigne();
        ExosEnonceActivity activity = Robolectric.buildActivity(ExosEnonceActivity.class, enonces()).setup().get();
        // The timestamp keeps the title unique among the listed rows, which indice requires.
        String titre = "Enonce t4 " + System.currentTimeMillis();

        // The add menu item opens the dialog that remplir fills; submitting it finishes and
        // restarts the screen, which rouvert rebuilds.
        shadowOf(activity).clickMenuItem(R.id.action_add);
        remplir(titre, "Calculer 7 x 8.");
        activity = rouvert(activity);
        RecyclerView liste = liste(activity);
        int i = indice(Ecran.lignes(liste), "(Code 0): " + titre);

        // The edit button inside the bound row opens a dialog prefilled with the current title.
        ligne(liste, i).findViewById(R.id.row_dessert_2_edit).performClick();
        assertEquals(titre, ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.titreEditText)).getText().toString());
        remplir(titre + " modifié", "Calculer 7 x 9.");
        List<String> lignes = Ecran.lignes(liste(rouvert(activity)));
        // titre is a prefix of the new title, so indice still finds a single row; startsWith
        // checks that this row was renamed and still has code 0.
        assertTrue(lignes.get(indice(lignes, titre)).startsWith("(Code 0): " + titre + " modifié"));

        // à l'ouverture suivante, en ligne, l'énoncé part au serveur et revient avec son code
        shadowOf((ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(reseau);
        lignes = Ecran.lignes(liste(Robolectric.buildActivity(ExosEnonceActivity.class, enonces()).setup().get()));
        String ligneEnvoyee = lignes.get(indice(lignes, titre));
        String surLeServeur = serveur(AppConfig.URL_ADD_EXOS_ENONCEE, "idMatiere=1&type=" + Constantes.typeEnonceeExos_Exercice + "&source=nosCours");
        // The stub server lists the statements of subject 1 for this type and source; the regex,
        // with the title quoted literally, pulls the id stored with the modified title, which must
        // equal the code shown in the row.
        Matcher m = Pattern.compile("\"id\":\"(\\d+)\",\"titre\":\"" + Pattern.quote(titre + " modifié") + "\"").matcher(surLeServeur);
        assertTrue(surLeServeur, m.find());
        assertTrue(ligneEnvoyee, ligneEnvoyee.startsWith("(Code " + m.group(1) + "): " + titre + " modifié"));
    }

    @Test
    public void enonce_sesQuestions_puisLesReponsesDUneQuestion() throws Exception {
        // Opened directly with statement id "1", without going through the statement list or
        // signing in.
        Intent intent = new Intent(ctx, ExosQuestionActivity.class).putExtra("id_enonce", "1")
                .putExtra("titre_enonce", "Calcul sur les réels").putExtra("enoncee_enonce", "Calculer A = 2/3 + 5/6");
        ExosQuestionActivity questions = Robolectric.buildActivity(ExosQuestionActivity.class, intent).setup().get();
        final RecyclerView liste = questions.findViewById(R.id.listQuestionRecyclerView);
        Attente.jusqua(() -> liste.getAdapter() != null);
        List<String> lignes = Ecran.lignes(liste);
        // Question 1 must be the first row and question 2 must appear once; "3x - 7" must not show
        // among these questions.
        assertEquals(0, indice(lignes, "1. Quelle est la valeur de 2/3 + 5/6 ?"));
        indice(lignes, "2. Quelle est sa valeur décimale ?");
        assertFalse(lignes.toString().contains("3x - 7"));

        ligne(liste, 0).performClick();
        Intent ouverte = shadowOf(questions).getNextStartedActivity();
        assertEquals(ExosReponseActivity.class.getName(), ouverte.getComponent().getClassName());
        // The answer screen is built through a controller so that it can later be recreated, as on
        // a rotation.
        ActivityController<ExosReponseActivity> controleur = Robolectric.buildActivity(ExosReponseActivity.class, ouverte).setup();
        // The answers load after setup, so reponses returns null until the first fragment of the
        // ViewPager has a view; each expected answer must then appear once and "1,5" not at all.
        Attente.jusqua(() -> reponses(controleur.get()) != null);
        List<String> lignesReponses = reponses(controleur.get());
        indice(lignesReponses, "3/2");
        indice(lignesReponses, "7/9");
        assertFalse(lignesReponses.toString().contains("1,5"));
        WebView question = controleur.get().findViewById(R.id.content_webview);
        assertTrue(shadowOf(question).getLastLoadDataWithBaseURL().data.contains("Quelle est la valeur de 2/3 + 5/6 ?"));

        // l'écran tourné (recréé) remontre les réponses, relues par la file de requêtes de l'application
        long fils = Attente.filsVolley();
        // recreate replaces the activity instance, so controleur.get is read again afterwards; the
        // same rows must come back and the Attente.filsVolley count must not change.
        controleur.recreate();
        ExosReponseActivity ecran = controleur.get();
        Attente.jusqua(() -> reponses(ecran) != null);
        assertEquals(lignesReponses, reponses(ecran));
        assertEquals(fils, Attente.filsVolley());

        // une réponse touchée part sous "idReponse" ; l'écran ouvert montre les réponses de la même question
        MatiereTest.ligne(ecran.findViewById(R.id.htab_viewpager), 0, indice(lignesReponses, "3/2")).itemView.performClick();
        Intent reponseTouchee = shadowOf(ecran).getNextStartedActivity();
        assertEquals("1", reponseTouchee.getStringExtra("idReponse"));
        ExosReponseActivity memeQuestion = Robolectric.buildActivity(ExosReponseActivity.class, reponseTouchee).setup().get();
        Attente.jusqua(() -> reponses(memeQuestion) != null);
        assertEquals(lignesReponses, reponses(memeQuestion));
    }

    @Test
    public void reponse_ajouteeEtEnvoyee_puisFichierAudioEnvoye() throws Exception {
        ConnexionTest.connecter("1", "Prénom", "Nom", "admin@magoe.example", ADMIN);
        ExosReponseActivity premier = Robolectric.buildActivity(ExosReponseActivity.class, reponsesDe("2")).setup().get();
        Attente.jusqua(() -> reponses(premier) != null);
        String label = "Reponse t4 " + System.currentTimeMillis();

        // The floating button opens the add dialog; after submitting, the rebuilt screen must list
        // the label once and the stub server must return it for question 2.
        premier.findViewById(R.id.fab).performClick();
        remplir(label, "Parce que 3/2 = 1,5.");
        final ExosReponseActivity activity = rouvert(premier);
        Attente.jusqua(() -> reponses(activity) != null);
        indice(reponses(activity), label);
        assertTrue(serveur(AppConfig.URL_ADD_EXOS_REPONSE, "idQuestion=2").contains("\"label\":\"" + label + "\""));

        // le fichier choisi (une adresse content://) part au serveur, puis l'application le joue
        byte[] son = ("son " + label).getBytes("UTF-8");
        Uri uri = Uri.parse("content://com.example.sons/question.mp3");
        // The shadow content resolver returns these bytes when the app opens this URI.
        shadowOf(ctx.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(son));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        String url = AppConfig.URL_SERVEUR + "audioQuestion/audioQuestion_2.mp3";
        // Robolectric's media player needs media info registered for a data source before it can
        // be prepared; this registers the server address with a 1000 ms duration and no
        // preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(1000, 0));
        // The left floating button starts a chooser intent, and its result is fed back below.
        activity.findViewById(R.id.fabLeft).performClick();
        Intent choix = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, choix.getAction());

        final List<MediaPlayer> lecteurs = new ArrayList<>();
        // The listener records every MediaPlayer created from here on, so the test can count the
        // players started after the upload.
        ShadowMediaPlayer.setCreateListener((lecteur, ombre) -> lecteurs.add(lecteur));
        // The chooser result carries the content URI as its data, as a picked file would.
        shadowOf(activity).receiveResult(choix, Activity.RESULT_OK, new Intent().setData(uri));
        // The toast marks the end of the upload; after it, the file under java.io.tmpdir and the
        // bytes the server address returns must both equal the chosen bytes.
        Attente.jusqua(() -> "Fichier audio enregistré".equals(ShadowToast.getTextOfLatestToast()));
        File fichier = new File(System.getProperty("java.io.tmpdir"), "magoeannabepc-fichiers/audioQuestion/audioQuestion_2.mp3");
        assertArrayEquals(son, Files.readAllBytes(fichier.toPath()));
        // l'adresse jouée est celle du serveur, qui rend le fichier reçu
        assertArrayEquals(son, stubs.ServeurStub.lire(new URL(url).openStream()));
        // Exactly one player was created, and it is set to the server address and playing.
        assertEquals(1, lecteurs.size());
        assertEquals(DataSource.toDataSource(url), shadowOf(lecteurs.get(0)).getDataSource());
        assertTrue(lecteurs.get(0).isPlaying());
    }

    @Test
    public void enonce_eleveSansAbonnement_nonAutorise_enonceNonEnvoye() throws Exception {
        // A student for whom this test inserts no subscription rows.
        ConnexionTest.connecter("3", "Prénom", "Nom", "eleve@magoe.example", ELEVE);
        ExosEnonceActivity activity = Robolectric.buildActivity(ExosEnonceActivity.class, enonces()).setup().get();
        RecyclerView liste = liste(activity);

        // sans abonnement en cours, un énoncé mène à l'abonnement
        ligne(liste, indice(Ecran.lignes(liste), "Triangle rectangle")).performClick();
        // The click on the "Triangle rectangle" row starts AbonnementActivity for subject "1"
        // instead of the question list.
        Intent ouverte = shadowOf(activity).getNextStartedActivity();
        assertEquals(AbonnementActivity.class.getName(), ouverte.getComponent().getClassName());
        assertEquals("1", ouverte.getStringExtra("idMatiere"));

        // un élève n'ajoute pas d'énoncé
        Dialog avant = ShadowDialog.getLatestDialog();
        // The add menu item only shows an error toast: the latest dialog is still the same object
        // as before, so none opened.
        shadowOf(activity).clickMenuItem(R.id.action_add);
        assertEquals("Erreur: Vous n'êtes pas autorisés", ShadowToast.getTextOfLatestToast());
        assertSame(avant, ShadowDialog.getLatestDialog());

        // un énoncé pas encore sur le serveur ne s'ouvre pas
        AccueilTest.inserer("db_exercice_enoncee.db", "t_exercice_enoncee", AppConfig.EXOS_ENONCEE_TABLE_ROW, "0", "0", "Brouillon", "0", "1", "0", "", "",
                Constantes.typeEnonceeExos_Exercice, "Valide", "0", "2030", Constantes.sourceEnonceeExos_nosCours, "", "Groupe 1", "", "2", "", "", "2", "");
        // The local statement just inserted has server id "0", and the screen is rebuilt offline
        // before it is clicked.
        horsLigne();
        activity = Robolectric.buildActivity(ExosEnonceActivity.class, enonces()).setup().get();
        RecyclerView liste2 = liste(activity);
        ligne(liste2, indice(Ecran.lignes(liste2), "(Code 0): Brouillon")).performClick();
        // Clicking that row shows the error toast and starts no activity.
        assertEquals("Erreur! Cet énoncé n'est pas encore transféré sur le serveur", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void reponses_eleveSansBoutonDAjout_questionNonEnvoyeeRefusee() throws Exception {
        ConnexionTest.connecter("3", "Prénom", "Nom", "eleve@magoe.example", ELEVE);
        final ExosReponseActivity eleve = Robolectric.buildActivity(ExosReponseActivity.class, reponsesDe("1")).setup().get();
        Attente.jusqua(() -> reponses(eleve) != null);
        // For a student, the add button on the answers screen is not visible.
        assertFalse(eleve.findViewById(R.id.fab).getVisibility() == View.VISIBLE);

        // le professeur de la matière a le bouton sur une question de sa matière, pas sur la suivante qui n'en a pas
        ConnexionTest.connecter("2", "Prénom", "Nom", "prof@magoe.example", new boolean[]{true, true, false});
        AccueilTest.inserer("db_exercice_question.db", "t_exercice_question", AppConfig.EXOS_QUESTION_TABLE_ROW, "0", "9901", "Question locale", "9901", "1", "", "");
        AccueilTest.inserer("db_exercice_enoncee.db", "t_exercice_enoncee", AppConfig.EXOS_ENONCEE_TABLE_ROW, "0", "9901", "Énoncé local", "0", "1", "0", "", "",
                Constantes.typeEnonceeExos_Exercice, "Valide", "0", "2030", Constantes.sourceEnonceeExos_nosCours, "", "Groupe 1", "", "2", "", "", "2", "");
        AccueilTest.inserer("db_professeur.db", "t_professeur", AppConfig.ENSEIGNANT_TABLE_ROW, "0", "1", "prof@magoe.example", "1", "2", "10", "Mathématiques", "", "");
        final ExosReponseActivity sienne = Robolectric.buildActivity(ExosReponseActivity.class, reponsesDe("9901")).setup().get();
        Attente.jusqua(() -> reponses(sienne) != null);
        assertEquals(View.VISIBLE, sienne.findViewById(R.id.fab).getVisibility());
        final ExosReponseActivity sansEnseignant = Robolectric.buildActivity(ExosReponseActivity.class, reponsesDe("0")).setup().get();
        Attente.jusqua(() -> reponses(sansEnseignant) != null);
        assertFalse(sansEnseignant.findViewById(R.id.fab).getVisibility() == View.VISIBLE);

        ConnexionTest.connecter("1", "Prénom", "Nom", "admin@magoe.example", ADMIN);
        final ExosReponseActivity activity = Robolectric.buildActivity(ExosReponseActivity.class, reponsesDe("0")).setup().get();
        Attente.jusqua(() -> reponses(activity) != null);
        Dialog avant = ShadowDialog.getLatestDialog();
        // The admin can click the button on question "0", but the click shows the
        // not-yet-transferred error and opens no dialog.
        activity.findViewById(R.id.fab).performClick();
        assertEquals("Erreur! Cet énoncé n'est pas encore transféré sur le serveur", ShadowToast.getTextOfLatestToast());
        assertSame(avant, ShadowDialog.getLatestDialog());
    }
}
