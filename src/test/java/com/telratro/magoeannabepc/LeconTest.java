/*
 * Robolectric tests of a chapter's lesson page, WebDataView, reached from the Lessons tab of
 * subject 1. The helpers open MatiereActivity, click the tab-0 row with a given title and capture
 * the intent it starts. They then build WebDataView from that intent and wait until HTML is loaded
 * into webView1. The tests check the lesson text and its comments, the preview countdown leading
 * to AbonnementActivity, a server image copied to a local file, adding a comment, and the video
 * menu item opening WebViewActivity.
 */
package com.telratro.magoeannabepc;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.telratro.magoeannabepc.activity.AbonnementActivity;
import com.telratro.magoeannabepc.activity.MatiereActivity;
import com.telratro.magoeannabepc.activity.WebDataView;
import com.telratro.magoeannabepc.activity.WebViewActivity;
import com.telratro.magoeannabepc.auther.AppConfig;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LeconTest {

    /**
     * The address the video player must load for chapter 1 with the nosCours source.
     */
    static final String VIDEO = "https://www.school-portal.example/coursVideo/chapitre/index.php?idChapitre=1&source=nosCours";

    /**
     * Called once before any test of the class, so stubs.Lanceur.demarrer has run before a lesson
     * page loads.
     */
    @BeforeClass
    public static void serveur() {
        stubs.Lanceur.demarrer();
    }

    /** Ouvre un chapitre comme le fait l'onglet Leçons de la matière 1, et attend ses commentaires. */
    static WebDataView lecon(String titre) throws Exception {
        return page(intentLecon(titre));
    }

    /** L'intent du chapitre que l'onglet Leçons de la matière 1 ouvre. */
    static Intent intentLecon(String titre) throws Exception {
        // The tab-0 row matching titre is bound and clicked, and the started intent must target
        // WebDataView; the subject screen is then paused and stopped before the caller builds the
        // lesson page.
        ActivityController<MatiereActivity> controller = Robolectric.buildActivity(MatiereActivity.class, MatiereTest.matiere1()).setup();
        MatiereActivity matiere = controller.get();
        ViewPager viewPager = MatiereTest.ouvrir(matiere);
        MatiereTest.ligne(viewPager, 0, MatiereTest.indice(MatiereTest.onglet(viewPager, 0), titre)).itemView.performClick();
        Intent intent = shadowOf(matiere).getNextStartedActivity();
        assertEquals(WebDataView.class.getName(), intent.getComponent().getClassName());
        controller.pause().stop();
        return intent;
    }

    static WebDataView page(Intent intent) throws Exception {
        final WebDataView page = Robolectric.buildActivity(WebDataView.class, intent).setup().get();
        // Setup returns before the HTML is loaded, so the page is returned once Attente.jusqua
        // sees a loadDataWithBaseURL call on webView1.
        Attente.jusqua(() -> shadowOf((WebView) page.findViewById(R.id.webView1)).getLastLoadDataWithBaseURL() != null);
        return page;
    }

    static String html(WebDataView page) {
        // Reads the data of the latest loadDataWithBaseURL call, so after a reload this returns
        // the new HTML.
        return shadowOf((WebView) page.findViewById(R.id.webView1)).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void lecon_montreSesCommentaires_puisApercuDe20sMeneALAbonnement() throws Exception {
        // A student for whom this test inserts no subscription row; the page must show the lesson
        // and two comments but not the third comment text.
        ConnexionTest.connecter("3", "Fatoumata", "Bah", "eleve@magoe.example", new boolean[]{true, false, false});
        WebDataView page = lecon("Les nombres réels");
        String html = html(page);
        assertTrue(html, html.contains("Un nombre réel est un nombre"));
        assertTrue(html, html.contains("Merci, ce cours est très clair."));
        assertTrue(html, html.contains("Pensez à refaire les exercices du chapitre."));
        assertFalse(html, html.contains("Pouvez-vous ajouter un exemple"));

        TextView compteARebours = page.findViewById(R.id.count_down_text_id);
        // Advancing the main looper 15 s leaves 4 or 5 s on the countdown with nothing started.
        // Six more seconds, 21 s in all, pass the 20 s preview, so AbonnementActivity starts for
        // subject "1" and the page finishes.
        ShadowLooper.idleMainLooper(15, TimeUnit.SECONDS);
        assertTrue(compteARebours.getText().toString(), compteARebours.getText().toString().matches("00:0[45]"));
        assertNull(shadowOf(page).getNextStartedActivity());
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        Intent abonnement = shadowOf(page).getNextStartedActivity();
        assertEquals(AbonnementActivity.class.getName(), abonnement.getComponent().getClassName());
        assertEquals("1", abonnement.getStringExtra("idMatiere"));
        assertTrue(page.isFinishing());
    }

    @Test
    public void leconAvecUneImageATelecharger_montreeUneFoisLImageEnregistree_avecSesCommentaires() throws Exception {
        // une image du chapitre, servie par le serveur et pas encore enregistrée sur l'appareil
        String chemin = "images/lecon" + System.currentTimeMillis() + ".png";
        // The file is written under java.io.tmpdir at the path the image URL names, and the
        // timestamp keeps the file name new for each run.
        File servie = new File(System.getProperty("java.io.tmpdir"), "magoeannabepc-fichiers/" + chemin);
        servie.getParentFile().mkdirs();
        Files.write(servie.toPath(), "image du chapitre".getBytes("UTF-8"));
        Intent intent = intentLecon("Les nombres réels");
        // An img tag pointing at the server is appended to the contenuItem extra of the captured
        // intent.
        intent.putExtra("contenuItem", intent.getStringExtra("contenuItem") + "<img src=\"" + AppConfig.URL_SERVEUR + chemin + "\">");

        long fils = Attente.filsVolley();
        String html = html(page(intent));
        Matcher copie = Pattern.compile("src=\"file:///([^\"]+)\"").matcher(html);
        assertTrue(html, copie.find());
        assertArrayEquals(Files.readAllBytes(servie.toPath()), Files.readAllBytes(new File(copie.group(1)).toPath()));
        assertTrue(html, html.contains("Merci, ce cours est très clair."));
        assertEquals(fils, Attente.filsVolley());
    }

    @Test
    public void ajoutCommentaire_enregistreEtAfficheSousLaLecon() throws Exception {
        ConnexionTest.connecter("3", "Fatoumata", "Bah", "eleve@magoe.example", new boolean[]{true, false, false});
        // sur le chapitre 2 : les commentaires ajoutés n'écartent pas ceux du chapitre 1 (50 au plus)
        final WebDataView page = lecon("Le théorème de Pythagore");
        // The floating button opens the comment dialog; only the comment field is filled before
        // the positive button is clicked.
        page.findViewById(R.id.fab).performClick();
        AlertDialog dialogue = (AlertDialog) ShadowDialog.getLatestDialog();
        final String texte = "Commentaire de test " + System.currentTimeMillis();
        ((EditText) dialogue.findViewById(R.id.comment)).setText(texte);
        dialogue.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // la page se recharge avec les commentaires relus sur le serveur
        Attente.jusqua(() -> html(page).contains(texte));
        // The reloaded page still holds the chapter 2 lesson text.
        assertTrue(html(page).contains("Dans un triangle rectangle"));
    }

    @Test
    public void menuVideo_ouvreLaVideoDuChapitre() throws Exception {
        WebDataView page = lecon("Les nombres réels");
        Toolbar toolbar = page.findViewById(R.id.toolbar);
        // The video item is visible, and performIdentifierAction runs its handler as a menu tap
        // would; the WebViewActivity built from the started intent must load VIDEO.
        assertTrue(toolbar.getMenu().findItem(R.id.action_add_video).isVisible());
        toolbar.getMenu().performIdentifierAction(R.id.action_add_video, 0);
        Intent video = shadowOf(page).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), video.getComponent().getClassName());
        WebViewActivity lecteur = Robolectric.buildActivity(WebViewActivity.class, video).setup().get();
        assertEquals(VIDEO, shadowOf((WebView) lecteur.findViewById(R.id.video_webview)).getLastLoadedUrl());
    }
}
