/*
 * Robolectric tests of the local stores that the offline screens read: DataBaseManager queries,
 * inserts, updates and deletes, its 50-row default limit, de-duplication in importeItem_2,
 * UpdateManager age checks and QuizReponseManager filtering. Most tests use a six-column table in
 * db_x.db, where column 0 is the local id and column 1 the online id. getEntry answers with a flat
 * map: "nbrData" holds the count and keys column_index hold the values, which noms reads.
 */
package com.telratro.magoeannabepc;

import android.content.Context;

import com.telratro.magoeannabepc.auther.AppConfig;
import com.telratro.magoeannabepc.auther.SavItemsController;
import com.telratro.magoeannabepc.auther.Utils;
import com.telratro.magoeannabepc.databasemanager.DataBaseManager;
import com.telratro.magoeannabepc.databasemanager.QuizReponseManager;
import com.telratro.magoeannabepc.databasemanager.UpdateManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

/** Les règles des magasins locaux sur lesquelles reposent les écrans hors ligne. */
@RunWith(RobolectricTestRunner.class)
public class DonneesLocalesTest {

    /**
     * Column indexes used by the queries: 0 idLocal, 1 idOnLine, 2 nom, 3 classe, 4 age, 5 ville.
     */
    private static final String[] COLS = {"idLocal", "idOnLine", "nom", "classe", "age", "ville"};
    private static final String T = "t_eleve";
    private final Context ctx = RuntimeEnvironment.getApplication();
    private final DataBaseManager dbm = Utils.getDataBaseManager(ctx, null, "db_x.db", 1, T, COLS);

    private long ajoute(String... v) {
        String[] ligne = new String[COLS.length];
        // The local id is always given as "0"; the long that insertEntry returns is later passed
        // in column 0 to update or delete that row.
        ligne[0] = "0";
        // The arguments fill columns 1 to 5; more than five values would overflow the array and
        // throw.
        System.arraycopy(v, 0, ligne, 1, v.length);
        return dbm.insertEntry(ctx, "insert", COLS, ligne, T, COLS.length);
    }

    private HashMap<String, String> cherche(String type, String[] valeurs, int f, int f2, int f3, int f4, String limit) {
        // Passes the query type, the value array and four column indexes (f to f4); an empty limit
        // means the default cap.
        return dbm.getEntry(type, COLS, valeurs, T, 0, 0, f, f2, f3, f4, "", "", limit);
    }

    private static Set<String> noms(HashMap<String, String> m) {
        Set<String> s = new HashSet<>();
        // Reads nom_0 to nom_(n-1) into a set, so row order and repeats do not affect the
        // comparisons.
        for (int i = 0; i < Integer.parseInt(m.get("nbrData")); i++) s.add(m.get("nom_" + i));
        return s;
    }

    private static Set<String> set(String... v) {
        return new HashSet<>(Arrays.asList(v));
    }

    @Test
    public void getEntry_chaqueTypeDeRequeteRendLesLignesVoulues() {
        ajoute("11", "Jean", "6e", "12", "Conakry");
        ajoute("12", "Marie", "6e", "13", "Kindia");
        ajoute("13", "Paul", "5e", "12", "Conakry");
        ajoute("14", "Luc", "5e", "14", "Conakry");
        // Values are looked up by column index: v[3] is the class, v[4] the age and v[5] the town;
        // unused positions stay null.
        String[] v = {null, null, null, "6e", "12", "Conakry"};
        // Class "6e" alone matches Jean and Marie; adding town "Conakry" on column 5 keeps only
        // Jean.
        assertEquals(set("Jean", "Marie"), noms(cherche("BySingleEntry", v, 0, 0, 3, 0, "")));
        assertEquals(set("Jean"), noms(cherche("ByDualEntry", v, 0, 0, 3, 5, "")));
        v[3] = "5e";
        // Class 5e, age 12 and Conakry together match only Paul; Luc has age 14.
        assertEquals(set("Paul"), noms(cherche("ByTrialEntry", v, 3, 4, 5, 0, "")));
        // Ages in {12, 14} match Jean (12), Paul (12) and Luc (14); Marie is 13.
        assertEquals(set("Jean", "Paul", "Luc"), noms(cherche("ByArrayEntry", new String[]{"12", "14"}, 0, 0, 4, 0, "")));
        // plusieurs valeurs texte : toutes doivent trouver leur ligne
        assertEquals(set("Jean", "Marie", "Luc"), noms(cherche("ByArrayEntry", new String[]{"Jean", "Marie", "Luc"}, 0, 0, 2, 0, "")));
        // colonne field3 dans la liste, colonne field2 égale à l'entier field
        assertEquals(set("Jean", "Paul"), noms(cherche("ByArrayEntryAndSingleEntry", new String[]{"11", "12", "13"}, 12, 4, 1, 0, "")));
        // Column 4 (age) must equal 12 and column f3 must be in the list. Online ids {11, 12, 13}
        // give Jean and Paul (Marie is 13 years old); names {Marie, Paul, Luc} give only Paul.
        assertEquals(set("Paul"), noms(cherche("ByArrayEntryAndSingleEntry", new String[]{"Marie", "Paul", "Luc"}, 12, 4, 2, 0, "")));
    }

    @Test
    public void getEntry_limiteVideDonneCinquanteLignes() {
        for (int i = 0; i < 51; i++) ajoute("" + i, "n" + i, "6e", "12", "Boké");
        // With an empty limit, 51 stored rows come back as 50; an explicit LIMIT 0, 100 returns
        // all 51.
        assertEquals("50", cherche("all", COLS, 0, 0, 0, 0, "").get("nbrData"));
        assertEquals("51", cherche("all", COLS, 0, 0, 0, 0, "LIMIT 0, 100").get("nbrData"));
    }

    @Test
    public void insertEntry_miseAJourSupprimeLesDoublonsDeLIdEnLigne() {
        long a = ajoute("77", "Jean", "6e", "12", "Conakry");
        ajoute("77", "Jean bis", "6e", "12", "Conakry");
        ajoute("78", "Marie", "6e", "13", "Kindia");
        long d = ajoute("0", "Paul", "5e", "12", "Conakry");
        ajoute("0", "Luc", "5e", "14", "Conakry");
        // Updating row a, online id 77, also removes the other row with id 77 ("Jean bis"), which
        // is absent from the result.
        dbm.insertEntry(ctx, "update", COLS, new String[]{"" + a, "77", "Jean modifié", "6e", "12", "Conakry"}, T, COLS.length);
        assertEquals(set("Jean modifié", "Marie", "Paul", "Luc"), noms(cherche("all", COLS, 0, 0, 0, 0, "")));
        // les lignes non envoyées (id en ligne "0") ne sont pas des doublons entre elles
        dbm.insertEntry(ctx, "update", COLS, new String[]{"" + d, "0", "Paul modifié", "5e", "12", "Conakry"}, T, COLS.length);
        // Updating Paul, online id "0", keeps Luc, who also has "0": unsent rows are not merged.
        assertEquals(set("Jean modifié", "Marie", "Paul modifié", "Luc"), noms(cherche("all", COLS, 0, 0, 0, 0, "")));
    }

    @Test
    public void deuxBases_miseAJourEtSuppressionRestentDansLeurBase() {
        long a = ajoute("21", "Jean", "6e", "12", "Conakry");
        long b = ajoute("22", "Marie", "6e", "13", "Kindia");
        // une seconde base, ouverte après la première, avec la même table
        DataBaseManager autre = Utils.getDataBaseManager(ctx, null, "db_y.db", 1, T, COLS);
        // This row goes only into the second base; the update and delete below use local ids from
        // the first.
        autre.insertEntry(ctx, "insert", COLS, new String[]{"0", "31", "Awa", "5e", "12", "Boké"}, T, COLS.length);
        dbm.insertEntry(ctx, "update", COLS, new String[]{"" + a, "21", "Jean modifié", "6e", "12", "Conakry"}, T, COLS.length);
        dbm.insertEntry(ctx, "delete", COLS, new String[]{"" + b, "22", "Marie", "6e", "13", "Kindia"}, T, COLS.length);
        // The first base keeps only the updated Jean, and the second still holds its own row:
        // neither operation crossed bases.
        assertEquals(set("Jean modifié"), noms(cherche("all", COLS, 0, 0, 0, 0, "")));
        assertEquals(set("Awa"), noms(autre.getEntry("all", COLS, COLS, T, 0, 0, 0, 0, 0, 0, "", "", "")));
    }

    @Test
    public void importeItem2_uneLigneRenvoyeeParLeServeurNestGardeeQuUneFois() {
        String[] cols = AppConfig.EXOS_PLAY_TABLE_ROW;
        // A row in EXOS_PLAY_TABLE_ROW order; index 2 is the value read back as note_0.
        String[] jeu = {"0", "41", "15", "7", "Exercices", "3", "2024-01-01 10:00:00"};
        SavItemsController.importeItem_2(ctx, null, "db_exercice_play.db", 1, cols, jeu, "t_exercice_play", "ByDualEntry", 0, 1, 2, 3, 5, 6);
        DataBaseManager play = Utils.getDataBaseManager(ctx, null, "db_exercice_play.db", 1, "t_exercice_play", cols);
        String idLocal = play.getEntry("all", cols, cols, "t_exercice_play", 0, 0, 0, 0, 0, 0, "", "", "").get("idLocal_0");
        jeu[2] = "17";
        // Importing the same row again with only the note changed must update in place: still one
        // row, same local id, new note "17".
        SavItemsController.importeItem_2(ctx, null, "db_exercice_play.db", 1, cols, jeu, "t_exercice_play", "ByDualEntry", 0, 1, 2, 3, 5, 6);
        HashMap<String, String> m = play.getEntry("all", cols, cols, "t_exercice_play", 0, 0, 0, 0, 0, 0, "", "", "");
        assertEquals("1", m.get("nbrData"));
        assertEquals(idLocal, m.get("idLocal_0"));
        assertEquals("17", m.get("note_0"));
    }

    @Test
    public void updateManager_isNecessary_selonLAgeDeLEnregistrement() {
        UpdateManager um = new UpdateManager(ctx);
        um.addUpdate("matiere", "1");
        um.addUpdate("matiere", "2");
        assertEquals("Not exist", UpdateManager.isNecessary("matiere", "3"));
        assertEquals("Not exist", UpdateManager.isNecessary("niveau", "1"));
        // Record ages set in SQL, 23 and 25 hours, fall on either side of the limit between "A
        // jour" and "Pas à jour"; an unknown id or type gives "Not exist".
        um.getDatabaseInstance().execSQL("UPDATE t_updt SET dateSav = datetime('now', '-23 hours') WHERE idData = '1'");
        um.getDatabaseInstance().execSQL("UPDATE t_updt SET dateSav = datetime('now', '-25 hours') WHERE idData = '2'");
        assertEquals("A jour", UpdateManager.isNecessary("matiere", "1"));
        assertEquals("Pas à jour", UpdateManager.isNecessary("matiere", "2"));
    }

    @Test
    public void quizReponse_filtreVraieAppelsRepetesEtEchec() {
        QuizReponseManager qr = new QuizReponseManager(ctx);
        qr.insertEntry("1", "A", "", "Fausse", "q1", "", "prof@magoe.example");
        qr.insertEntry("2", "B", "", "Vraie", "q1", "", "prof@magoe.example");
        qr.insertEntry("3", "C", "", "Vraie", "q1", "", "prof@magoe.example");
        String dernier = qr.insertEntry("4", "D", "", "Vraie", "q2", "", "prof@magoe.example");
        // insertEntry returns the new row's id as a string.
        assertEquals("4", dernier);
        String[] vraies = qr.getAllLocalData("q1", "Vraie");
        // Filtering q1 on "Vraie" gives B and C. Arrays.copyOf to three slots checks that these
        // come first and that the third slot, stored or padded, is null.
        assertArrayEquals(new String[]{"B", "C", null}, Arrays.copyOf(vraies, 3));
        // The call also sets the counts: three answers for q1, two of them true.
        assertEquals(3, qr.NBR_QUIZ_REPONSE);
        assertEquals(2, qr.NBR_QUIZ_REPONSE_GOOD);
        // un second appel rend les mêmes lignes aux mêmes places
        assertArrayEquals(new String[]{"B", "C", null}, Arrays.copyOf(qr.getAllLocalData("q1", "Vraie"), 3));
        // An empty type means no filter: all three q1 answers, in insertion order.
        assertArrayEquals(new String[]{"A", "B", "C", null}, Arrays.copyOf(qr.getAllLocalData("q1", ""), 4));
        // listeTypeQuizReponse is filled in the same order, so slot 1 holds B's type.
        assertEquals("Vraie", qr.listeTypeQuizReponse[1]);
        // l'enregistrement qui échoue (base impossible à ouvrir) rend "-1", pas l'id précédent
        qr.close();
        // Closing, deleting the file and creating a directory at its path makes the next open
        // fail, so insertEntry must report "-1".
        ctx.deleteDatabase("db_quiz_reponse.db");
        ctx.getDatabasePath("db_quiz_reponse.db").mkdirs();
        assertEquals("-1", qr.insertEntry("5", "E", "", "Vraie", "q1", "", "prof@magoe.example"));
    }
}
