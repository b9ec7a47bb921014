/*
 * Robolectric tests of the marketer balance screen, run against the stub server: the commission
 * rows and totals, the payment request dialog and its checks, an empty balance and an offline
 * start. The screen helpers open an activity with fixed marketer extras in which only the email
 * changes, and that email selects whose commissions the server returns. message reads the latest
 * message dialog and demande fills and submits the request dialog. The request test runs the same
 * steps on both SoldeViewActivity classes, and then reads the stored message back from the server
 * to check what was sent.
 */
package com.telratro.magoeannabepc;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.telratro.magoeannabepc.activity.SoldeViewActivity;
import com.telratro.magoeannabepc.auther.AppConfig;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Le solde du marketeur : ses commissions, ses totaux et sa demande de paiement. */
@RunWith(RobolectricTestRunner.class)
public class SoldeTest {

    /**
     * Runs once for the class, so the server is up before the first screen sends its request.
     */
    @BeforeClass
    public static void serveur() {
        stubs.Lanceur.demarrer();
    }

    static SoldeViewActivity solde(String email) {
        return solde(SoldeViewActivity.class, email);
    }

    /**
     * Generic so that the same extras can open either copy of the balance screen.
     */
    static <T extends Activity> T solde(Class<T> ecran, String email) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ecran)
                .putExtra("emailMarketeur", email).putExtra("nomMarketeur", "Sékou Condé").putExtra("idMarketeur", "8");
        return Robolectric.buildActivity(ecran, intent).setup().get();
    }

    /** Le texte du dernier dialogue de message (dialog_msg), espaces insécables remis en espaces. */
    static String message() {
        Dialog d = ShadowDialog.getLatestDialog();
        TextView t = d == null ? null : d.findViewById(R.id.messageTextView);
        // Number formatting can use no-break or narrow no-break spaces as thousands separators;
        // making them plain spaces lets "5 000" match. A missing dialog or text view gives an
        // empty string instead of throwing.
        return t == null ? "" : ("" + t.getText()).replaceAll("[\u00a0\u202f]", " ");
    }

    static AlertDialog demande(Activity ecran, String telephone, int moyen) throws Exception {
        ecran.findViewById(R.id.sendMessageButton).performClick();
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.telephoneTextView)).setText(telephone);
        // Passing 0 leaves every payment method unchecked, which is how the missing-method case is
        // tested.
        if (moyen != 0) ((RadioButton) d.findViewById(moyen)).setChecked(true);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // One pass of the main looper so the click handler, its toast and any request callback
        // have run before the caller checks them.
        Attente.jusqua(() -> true);
        return d;
    }

    @Test
    public void solde_listeLesCommissionsDuServeurEtSesTotaux() throws Exception {
        SoldeViewActivity ecran = solde("marketeur@magoe.example");
        RecyclerView liste = ecran.findViewById(R.id.scrollableview);
        Attente.jusqua(() -> liste.getAdapter() != null);
        // The list text gets the same space normalization as message().
        String lignes = String.join("\n", Ecran.lignes(liste)).replaceAll("[\u00a0\u202f]", " ");
        assertTrue(lignes, lignes.contains("Fatoumata Bah | Abonnement mensuel - 2024-01-10 10:00:00 | 5 000 GNF"));
        assertTrue(lignes, lignes.contains("Fatoumata Bah | Abonnement mensuel - 2024-03-10 10:00:00 | 5 000 GNF"));
        assertTrue(lignes, lignes.contains("Ibrahima Barry | Abonnement mensuel - 2024-05-10 10:00:00 | 2 500 GNF"));
        // The three commissions add up as 5 000 + 5 000 + 2 500 = 12 500; less 5 000 already paid,
        // that leaves 7 500.
        assertEquals("Solde total: 12 500 GNF\nDéjà payé: 5 000 GNF\nReste à payé: 7 500 GNF", message().trim());
    }

    @Test
    public void demandeDePaiement_enregistreeParLeServeur_depuisLesDeuxEcransDuSolde() throws Exception {
        // la seconde copie de l'écran (activities) se pose et envoie sa demande comme la première
        for (Class<? extends Activity> classe : Arrays.asList(SoldeViewActivity.class, com.telratro.magoeannabepc.activities.SoldeViewActivity.class)) {
            Activity ecran = solde(classe, "marketeur@magoe.example");
            Attente.jusqua(() -> ((RecyclerView) ecran.findViewById(R.id.scrollableview)).getAdapter() != null);
            // The number differs on each run (current time modulo 10^8, prefixed with "6"), so the
            // message found on the server can only come from this request.
            String telephone = "6" + System.currentTimeMillis() % 100000000L;
            demande(ecran, telephone, R.id.paiementOrangeMoney);
            Attente.jusqua(() -> message().contains("enregistré"));
            assertEquals("Votre message a bien été enregistré", message());

            // Looks up t_message rows whose emailEditeur matches, through the generic data
            // endpoint with a BySingleEntry search, and gets the raw response text.
            String messages = RevisionsTest.poster(AppConfig.URL_ADD_DATA, "tblName", "t_message", "typeReqGet", "BySingleEntry", "singleEntryIndex", "0",
                    "tbl_rowLabel[0]", "emailEditeur", "tbl_rowLabel[1]", "contenuMessage", "tbl_rowValue_search[0][0]", "marketeur@magoe.example");
            assertTrue(messages, messages.contains("Téléphone: <em>" + telephone + "</em></strong><br><strong>Moyen de payement: <em>Orange Money"));
        }
    }

    // ---- Règles ----

    @Test
    public void demandeDePaiement_sansMoyenOuSansNumero_refuseeSansEnvoi() throws Exception {
        SoldeViewActivity ecran = solde("marketeur@magoe.example");
        Attente.jusqua(() -> ((RecyclerView) ecran.findViewById(R.id.scrollableview)).getAdapter() != null);
        // No method chosen: the number is filled in, but the request is still refused.
        demande(ecran, "620000008", 0);
        assertEquals("Erreur. Veuillez précier le type de payement!", ShadowToast.getTextOfLatestToast());
        AlertDialog sansNumero = demande(ecran, "", R.id.paiementEspeces);
        assertEquals("Erreur. Veuillez saisir le numéro de payement!", ShadowToast.getTextOfLatestToast());
        // The dialog with the empty number is still the latest one, so refusing the request opened
        // no new dialog.
        assertSame(sansNumero, ShadowDialog.getLatestDialog());
    }

    @Test
    public void solde_videOuHorsLigne() throws Exception {
        // This member has no commissions, so the list is shown empty with zero totals.
        SoldeViewActivity vide = solde("prof@magoe.example");
        Attente.jusqua(() -> ((RecyclerView) vide.findViewById(R.id.scrollableview)).getAdapter() != null);
        assertEquals("Votre colde est vide", ShadowToast.getTextOfLatestToast());
        assertEquals("Solde total: 0 GNF\nDéjà payé: 0 GNF\nReste à payé: 0 GNF", message().trim());

        ConnectivityManager reseau = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, screens built after this line see the device as offline.
        shadowOf(reseau).setActiveNetworkInfo(null);
        SoldeViewActivity horsLigne = solde("marketeur@magoe.example");
        assertEquals("Pas d'accès à internet. Veuillez vous connecter!", ShadowToast.getTextOfLatestToast());
        Dialog avant = ShadowDialog.getLatestDialog();
        horsLigne.findViewById(R.id.sendMessageButton).performClick();
        // The count includes the toasts shown earlier in this test.
        assertEquals(3, ShadowToast.shownToastCount());
        // The button opened no dialog while offline.
        assertSame(avant, ShadowDialog.getLatestDialog());
        // Offline, the list is never given an adapter because no data was loaded.
        assertNull(((RecyclerView) horsLigne.findViewById(R.id.scrollableview)).getAdapter());
    }
}
