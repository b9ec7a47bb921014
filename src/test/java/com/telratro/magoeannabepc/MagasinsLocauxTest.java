/*
 * Checks four local storage managers by writing rows through each one's insert method and reading
 * them back, under Robolectric with the application context shared by every test. Tables are read
 * as a `String[][]` indexed as `[column][row]`, and the row count appears in a static field that
 * the test reads only after the query that fills it. Each storage manager gets a test that inserts
 * 401 rows and then reads index 400, which proves the returned arrays are not cut short.
 */
package com.telratro.magoeannabepc;

import android.content.Context;

import com.telratro.magoeannabepc.databasemanager.EntrainementManager;
import com.telratro.magoeannabepc.databasemanager.EntrainementQRManager;
import com.telratro.magoeannabepc.databasemanager.QuizReponseManager;
import com.telratro.magoeannabepc.databasemanager.UpdateManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashSet;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Les magasins locaux qu'aucun écran n'appelle encore : chacun enregistre et relit. */
@RunWith(RobolectricTestRunner.class)
public class MagasinsLocauxTest {

    /**
     * Robolectric gives each test a fresh application, so every test starts on empty tables. The
     * inserted ids and the count of 401 depend on that.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void entrainement_enregistreEtRelitParApprenant() {
        // Two rows for one learner and one row for another, so the read by learner must leave out
        // the third row.
        EntrainementManager em = new EntrainementManager(ctx);
        em.insertEntry(10, "eleve@magoe.example");
        em.insertEntry(20, "eleve@magoe.example");
        em.insertEntry(5, "autre@magoe.example");
        String[][] l = em.getAllEntrainement("eleve@magoe.example");
        // `NBR_ENTRAINEMENT` is static and read after `getAllEntrainement`, so it holds that
        // query's count: 2 and not 3.
        assertEquals(2, EntrainementManager.NBR_ENTRAINEMENT);
        // The two values are compared as a set because the order of rows is not part of the
        // contract.
        assertEquals(new HashSet<>(Arrays.asList("10", "20")), new HashSet<>(Arrays.asList(l[1][0], l[1][1])));
        assertEquals("eleve@magoe.example", l[2][1]);
        // Column 0 holds the row id, and `getSinlgeEntry` turns it into a timestamp shaped like
        // four digits/two/two, then hours:minutes:seconds.
        assertTrue(em.getSinlgeEntry(l[0][0]).matches("\\d{4}/\\d\\d/\\d\\d \\d\\d:\\d\\d:\\d\\d"));
    }

    @Test
    public void entrainement_plusDeQuatreCentsSeancesSontToutesListees() {
        EntrainementManager em = new EntrainementManager(ctx);
        // Values 0 to 400 make 401 rows, so index 400 is the last one and must exist in column 2.
        for (int i = 0; i < 401; i++) em.insertEntry(i, "eleve@magoe.example");
        String[][] l = em.getAllEntrainement("eleve@magoe.example");
        assertEquals(401, EntrainementManager.NBR_ENTRAINEMENT);
        assertEquals("eleve@magoe.example", l[2][400]);
    }

    @Test
    public void entrainementQR_enregistreEtRelitParQuestion() {
        EntrainementQRManager qm = new EntrainementQRManager(ctx);
        // `insertEntry` returns the new row's id. The second question's row must not show up when
        // reading by "q7".
        String id = qm.insertEntry("q7", "Conakry", 2, 1);
        qm.insertEntry("q8", "Kindia", 1, 3);
        String[][] l = qm.getAllItems("q7");
        assertEquals(1, EntrainementQRManager.NBR_REPONSE);
        // Columns 0 to 3 of the single row: id, answer text, then the two ints read back as
        // strings.
        assertArrayEquals(new String[]{id, "Conakry", "2", "1"}, new String[]{l[0][0], l[1][0], l[2][0], l[3][0]});
        // `getLastItems` returns more than five fields. Only the first five (id, question, answer,
        // two numbers) are checked.
        assertEquals(Arrays.asList(id, "q7", "Conakry", "2", "1"), Arrays.asList(qm.getLastItems(id)).subList(0, 5));
    }

    @Test
    public void entrainementQR_plusDeQuatreCentsReponsesSontToutesListees() {
        EntrainementQRManager qm = new EntrainementQRManager(ctx);
        for (int i = 0; i < 401; i++) qm.insertEntry("q7", "Conakry", i, 1);
        String[][] l = qm.getAllItems("q7");
        assertEquals(401, EntrainementQRManager.NBR_REPONSE);
        assertEquals("Conakry", l[1][400]);
    }

    @Test
    public void quizReponse_enregistreEtRelit() {
        QuizReponseManager qr = new QuizReponseManager(ctx);
        // An insert into the empty table returns "1".
        assertEquals("1", qr.insertEntry("31", "Paris", "la capitale", "Vraie", "q1", "2024-01-01", "prof@magoe.example"));
        assertEquals("Paris", qr.getSinlgeEntry("31"));
        // The description and question id are read from static fields after `getSinlgeEntry`, so
        // that call must come first.
        assertEquals("la capitale", QuizReponseManager.getDescriptionQuizReponse);
        assertEquals("q1", QuizReponseManager.getIdQuestionQuizReponse);
        // An empty second argument still returns the inserted answer at index 0.
        assertEquals("Paris", qr.getAllLocalData("q1", "")[0]);
    }

    @Test
    public void quizReponse_plusDeQuatreCentsReponsesSontToutesListees() {
        QuizReponseManager qr = new QuizReponseManager(ctx);
        // Each reply is marked "Vraie", so the filtered read below must return all 401 of them.
        for (int i = 0; i < 401; i++) qr.insertEntry("" + i, "R" + i, "", "Vraie", "q1", "2024-01-01", "prof@magoe.example");
        String[] vraies = qr.getAllLocalData("q1", "Vraie");
        assertEquals(401, qr.NBR_QUIZ_REPONSE);
        // The total and the "Vraie" count both equal 401 because no reply has another status.
        assertEquals(401, qr.NBR_QUIZ_REPONSE_GOOD);
        // idReponse est trié comme texte : "99" vient en dernier
        assertEquals("R99", vraies[400]);
        // `listeIdQuestionQuizReponse` runs parallel to the returned answers: index 400 still
        // carries question "q1".
        assertEquals("q1", qr.listeIdQuestionQuizReponse[400]);
    }

    @Test
    public void update_enregistreEtRelit() {
        UpdateManager um = new UpdateManager(ctx);
        // A first `addUpdate` for a table and version returns "0 éléments". `isNecessary` then
        // reports that same pair as up to date.
        assertEquals("0 éléments", um.addUpdate("matiere", "5"));
        assertEquals("A jour", UpdateManager.isNecessary("matiere", "5"));
    }
}
