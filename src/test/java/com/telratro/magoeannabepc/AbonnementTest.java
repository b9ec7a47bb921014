/*
 * Robolectric tests of the subscription screen. One test sends a suggestion through the floating
 * button's dialog and then reads it back over HTTP. One checks that the subscription button opens
 * a view intent for the subject's page. One fills two local databases and checks estAbonne against
 * expired and current expiry dates. The subject id "1" set by ecran is the id the page URL and the
 * local lookups are checked with.
 */
package com.telratro.magoeannabepc;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.telratro.magoeannabepc.activity.AbonnementActivity;
import com.telratro.magoeannabepc.auther.AppConfig;
import com.telratro.magoeannabepc.auther.Utils;
import com.telratro.magoeannabepc.databasemanager.DataBaseManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AbonnementTest {

    @BeforeClass
    public static void serveur() {
        // Runs once, before any test of the class, since the screen and lignesServeur both make
        // HTTP requests.
        stubs.Lanceur.demarrer();
    }

    static AbonnementActivity ecran() {
        // The extra "1" is the subject id that the expected page URL ends with.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AbonnementActivity.class).putExtra("idMatiere", "1");
        return Robolectric.buildActivity(AbonnementActivity.class, intent).setup().get();
    }

    /** Les lignes d'une table du serveur dont la première colonne demandée vaut la première valeur. */
    static JSONArray lignesServeur(String table, String valeur, String... colonnes) throws Exception {
        // Builds a form body asking for the rows whose first listed column (singleEntryIndex=0)
        // equals valeur; %5B and %5D are encoded brackets. For colonnes {"contenu", "email"} the
        // body ends with tbl_rowLabel[0]=contenu&tbl_rowLabel[1]=email. Only the search value is
        // URL-encoded, so column names must already be URL-safe.
        StringBuilder corps = new StringBuilder("typeReqGet=BySingleEntry&singleEntryIndex=0&tblName=" + table
                + "&tbl_rowValue_search%5B0%5D%5B0%5D=" + URLEncoder.encode(valeur, "UTF-8"));
        for (int j = 0; j < colonnes.length; j++) corps.append("&tbl_rowLabel%5B").append(j).append("%5D=").append(colonnes[j]);
        HttpURLConnection c = (HttpURLConnection) new URL(AppConfig.URL_ADD_DATA_2).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(corps.toString().getBytes("UTF-8"));
        // The \A delimiter makes Scanner return the whole response as one token; the rows are read
        // from the JSON key "item", and a missing key throws, which fails the test.
        return new JSONObject(new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next()).getJSONArray("item");
    }

    @Test
    public void suggestion_arriveAuServeur() throws Exception {
        ConnexionTest.connecter("3", "Fatoumata", "Bah", "eleve@magoe.example", new boolean[]{true, false, false});
        ecran().findViewById(R.id.fab).performClick();
        AlertDialog dialogue = (AlertDialog) ShadowDialog.getLatestDialog();
        // The timestamp makes the text unique, so the server lookup below matches only this run's
        // row.
        String texte = "Suggestion de test " + System.currentTimeMillis();
        ((EditText) dialogue.findViewById(R.id.comment)).setText(texte);
        dialogue.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The success toast only appears once the request is answered, so waiting for it comes
        // before the server lookup.
        Attente.jusqua(() -> "Merci, votre commentaire a été enregistré".equals(ShadowToast.getTextOfLatestToast()));

        JSONArray lignes = lignesServeur("t_commentapi", texte, "contenu", "email", "typeComment", "idApi");
        assertEquals(1, lignes.length());
        assertEquals("eleve@magoe.example", lignes.getJSONObject(0).getString("email"));
        assertEquals("Magoé Android", lignes.getJSONObject(0).getString("typeComment"));
    }

    @Test
    public void boutonAbonnement_ouvreSaPage() {
        AbonnementActivity ecran = ecran();
        ecran.findViewById(R.id.btnAbonnement).performClick();
        Intent page = shadowOf(ecran).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("https://www.portail-eleves.example/parainnage_2.php?dogovai=parainEnfant&idMatiere=1", page.getDataString());
    }

    static String[] abonnement(String email, String idParainage, String dateExpiration) {
        // Fifteen values in the order of AppConfig.ABONNEMENT_TABLE_ROW; only the email, the
        // sponsorship id and the last value, the expiry date, change between calls.
        return new String[]{"0", "0", email, idParainage, "1", "10", "50000", "5000", "marketeur@magoe.example",
                "Abonnement mensuel", "Orange Money", "REF-TEST", "Payé", "2024-01-10 10:00:00", dateExpiration};
    }

    @Test
    public void estAbonne_fauxSiExpire_vraiSiEnCours() {
        Context ctx = RuntimeEnvironment.getApplication();
        // l'élève de la matière 1 (parainage 1), tel que MatiereActivity l'importe
        String[] eleve = AppConfig.ETUDIANT_TABLE_ROW;
        Utils.getDataBaseManager(ctx, null, "db_parainage.db", 1, "parainage", eleve).insertEntry(ctx, "insert", eleve,
                new String[]{"0", "1", "eleve@magoe.example", "1", "10", "2", "marketeur@magoe.example", "Bah", "Fatoumata", "620000003",
                        "10ème A", "2024-2025", "Groupe 1", "eleve", "admin@magoe.example", "2024-09-05 08:00:00", "Collège de Kaloum"}, "parainage", eleve.length);
        String[] colonnes = AppConfig.ABONNEMENT_TABLE_ROW;
        DataBaseManager paye = Utils.getDataBaseManager(ctx, null, "db_parainpaye.db", 1, "parainpaye", colonnes);
        // 30L keeps the product in long arithmetic: 30 * 24 * 3600 * 1000 = 2,592,000,000, which
        // is past int's maximum of 2,147,483,647 and would overflow as an int.
        String dansUnMois = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + 30L * 24 * 3600 * 1000));

        // An expired row for sponsorship 1 and a current row for sponsorship 3: neither may count
        // as an active subscription for "1".
        paye.insertEntry(ctx, "insert", colonnes, abonnement("eleve@magoe.example", "1", "2024-02-10 10:00:00"), "parainpaye", colonnes.length);
        paye.insertEntry(ctx, "insert", colonnes, abonnement("eleve2@magoe.example", "3", dansUnMois), "parainpaye", colonnes.length);
        assertFalse(paye.estAbonne("1"));
        assertFalse(AbonnementActivity.estAbonne(ctx, null, "1", "10", "eleve@magoe.example"));

        // A second row for the same sponsorship, expiring a month ahead, must make it subscribed
        // even though the expired row is still stored.
        paye.insertEntry(ctx, "insert", colonnes, abonnement("eleve@magoe.example", "1", dansUnMois), "parainpaye", colonnes.length);
        assertTrue(paye.estAbonne("1"));
        assertTrue(AbonnementActivity.estAbonne(ctx, null, "1", "10", "eleve@magoe.example"));
        // sans ligne d'élève pour cette matière, pas d'abonnement
        assertFalse(AbonnementActivity.estAbonne(ctx, null, "2", "10", "eleve@magoe.example"));
    }
}
