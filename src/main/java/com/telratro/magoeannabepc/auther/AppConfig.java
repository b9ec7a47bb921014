/*
 * Holds process-wide static settings: a server base address read from a system property, endpoint
 * URLs built from that base, a mail address, inline HTML and CSS snippets, and arrays of column
 * names and SQL types for each table. Every field is a mutable static that is set when the class
 * is initialized. The endpoint strings are therefore built from URL_SERVEUR once, and assigning
 * URL_SERVEUR later does not change them. Each *_ROW array is paired by index with its *_ROW_TYPE
 * array where one exists, and every *_ROW array starts with its local id column.
 */
package com.telratro.magoeannabepc.auther;

/**
 * Adresses du serveur de l'application et colonnes des tables (locales et en ligne).
 * Colonne 0 : l'identifiant local, jamais envoyé au serveur.
 */
public class AppConfig {

    // Adresse du serveur : réglage "magoeannabepc.serveur", par défaut cette machine
    public static String URL_SERVEUR = System.getProperty("magoeannabepc.serveur", "http://localhost:8765/");

    /**
     * Each endpoint is URL_SERVEUR followed directly by a script name, so the base must end with a
     * slash: a base ending in "/api" would give ".../apiaddData_json.php".
     */
    public static String URL_ADD_DATA = URL_SERVEUR + "addData_json.php";
    public static String URL_ADD_DATA_2 = URL_SERVEUR + "addData_2_json.php";
    public static String URL_ADD_STUDENT = URL_SERVEUR + "addStudent_json.php";
    public static String URL_ADD_PROF_TELRATRO = URL_SERVEUR + "addProf_json.php";
    public static String URL_ADD_PLAY = URL_SERVEUR + "addPlay_json.php";
    public static String URL_ADD_EXOS_ENONCEE = URL_SERVEUR + "addExosEnoncee_json.php";
    public static String URL_ADD_EXOS_REPONSE = URL_SERVEUR + "addExosReponse_json.php";
    public static String URL_COMMENT_API = URL_SERVEUR + "commentApi_json.php";
    public static String URL_SEARCH_SOLDE_DETAIL = URL_SERVEUR + "searchSoldeDetail_json.php";
    public static String URL_SEND_MESSAGE = URL_SERVEUR + "sendMessage_json.php";
    public static String URL_LOGIN = URL_SERVEUR + "login_json.php";

    // Destinataire des demandes de paiement
    public static String EMAIL_SEND_SMS = "paiement@magoeannabepc.example";

    /**
     * Meta tags for pages rendered from HTML strings: UTF-8 encoding and a viewport set to the
     * device width.
     */
    public static String HTML_HEAD_META = "<meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">";
    public static String bootstrap_min_css_1 = "body{font-family:sans-serif;margin:8px;}";
    public static String bootstrap_min_css_2 = "p{line-height:1.4;}";
    public static String bootstrap_theme_min_css = "h1,h2,h3{color:#3F51B5;}";
    /**
     * The three rule strings are joined in order inside one <style> element, so a later rule
     * overrides an earlier one of equal specificity; changing a rule string after the class loads
     * does not change cssLinks.
     */
    public static String cssLinks = "<style>" + bootstrap_min_css_1 + bootstrap_min_css_2 + bootstrap_theme_min_css + "</style>";

    /**
     * PROFIL_TABLE_ROW_TYPE gives the SQL type of the column at the same index, so when a column
     * is added both arrays must keep the same length (6 here) and the same order.
     */
    public static String[] PROFIL_TABLE_ROW = {"idProfilLocal", "idProfil", "libelle", "disponible", "dateSav", "emailOp"};
    public static String[] PROFIL_TABLE_ROW_TYPE = {"INTEGER", "TEXT", "TEXT", "TEXT", "TEXT", "TEXT"};

    public static String[] NIVEAU_TABLE_ROW = {"idNiveauLocal", "idNiveau", "libelle", "idProfil", "description", "validNiveau", "emailOp", "dateSav"};
    public static String[] NIVEAU_TABLE_ROW_TYPE = {"INTEGER", "TEXT", "TEXT", "TEXT", "TEXT", "TEXT", "TEXT", "TEXT"};

    /**
     * Both arrays have 12 entries: index 0 is INTEGER, and every other column is TEXT, numeric
     * ones such as coefficient1 included.
     */
    public static String[] MATIERE_TABLE_ROW = {"idLocal", "idMatiere", "label", "idNiveau", "nbrSeance", "coefficient1", "coefficient2", "nbrNote", "niveau", "validMatiere", "emailOperateur", "dateSav"};
    public static String[] MATIERE_TABLE_ROW_TYPE = {"INTEGER", "TEXT", "TEXT", "TEXT", "TEXT", "TEXT", "TEXT", "TEXT", "TEXT", "TEXT", "TEXT", "TEXT"};

    public static String[] ENSEIGNANT_TABLE_ROW = {"idLocal", "idProf", "emailProf", "idMatiere", "profil", "niveau", "matiere", "emailAdministrateur", "dateSavProf"};
    public static String[] ENSEIGNANT_TABLE_ROW_TYPE = {"INTEGER", "TEXT", "TEXT", "TEXT", "TEXT", "TEXT", "TEXT", "TEXT", "TEXT"};

    /**
     * There are 17 columns, each matched one to one by an entry in ETUDIANT_TABLE_ROW_TYPE.
     */
    public static String[] ETUDIANT_TABLE_ROW = {"idLocal", "idParainage", "emailEtudiant", "idMatiere", "idNiveau", "idProfil", "emailParain", "nom", "prenom", "telephone", "classe", "anneeUniv", "groupePedag", "typeApprenant", "emailOperateur", "dateSav", "etablissement"};
    public static String[] ETUDIANT_TABLE_ROW_TYPE = {"INTEGER", "TEXT", "TEXT", "TEXT", "TEXT", "TEXT", "TEXT", "TEXT", "TEXT", "TEXT", "TEXT", "TEXT", "TEXT", "TEXT", "TEXT", "TEXT", "TEXT"};

    public static String[] PARENT_ELEVE_TABLE_ROW = {"idLocal", "idParent", "emailParent", "emailEleve", "telephone", "nom", "prenom", "lienParente", "emailOperateur", "dateSav"};
    public static String[] PARENT_ELEVE_TABLE_ROW_TYPE = {"INTEGER", "TEXT", "TEXT", "TEXT", "TEXT", "TEXT", "TEXT", "TEXT", "TEXT", "TEXT"};

    /**
     * AppController reads user details under the keys "E_Mail", "Prenom", "Nom" and "id", spelled
     * exactly as these columns are.
     */
    public static String[] TELRATRO_MEMBER_TABLE_ROW = {"idLocal", "id", "E_Mail", "Telephone", "Prenom", "Nom", "Sexe", "unique_id", "emailSecour", "Mot_de_Passe", "encrypted_password", "Statut", "idProfil", "idNiveau", "idMatiere", "Date_Inscription"};
    public static String[] TELRATRO_MEMBER_TABLE_ROW_TYPE = {"INTEGER", "TEXT", "TEXT", "TEXT", "TEXT", "TEXT", "TEXT", "TEXT", "TEXT", "TEXT", "TEXT", "TEXT", "TEXT", "TEXT", "TEXT", "TEXT"};

    /**
     * The amounts (montant, commission) are TEXT like every column except the key, so numeric
     * sorting or sums need a cast.
     */
    public static String[] ABONNEMENT_TABLE_ROW = {"idLocal", "idPayeAbonnement", "emailEtudiant", "idParainage", "idMatiere", "idNiveau", "montant", "commission", "emailMarketeur", "typeService", "modePaiement", "reference", "paye", "dateDebut", "dateExpiration"};
    public static String[] ABONNEMENT_TABLE_ROW_TYPE = {"INTEGER", "TEXT", "TEXT", "TEXT", "TEXT", "TEXT", "TEXT", "TEXT", "TEXT", "TEXT", "TEXT", "TEXT", "TEXT", "TEXT", "TEXT"};

    public static String[] FICHE_TABLE_ROW = {"idLocal", "idChapitre", "titreChapitre", "idMatiere", "contenuChapitre", "rang", "emailProf", "dateSav"};
    public static String[] FICHE_TABLE_ROW_TYPE = {"INTEGER", "TEXT", "TEXT", "TEXT", "TEXT", "TEXT", "TEXT", "TEXT"};

    public static String[] COMMENT_COURS_TABLE_ROW = {"idLocal", "idComment", "contenu", "emailMembre", "idChapitre", "dateEnvoi"};
    public static String[] COMMENT_COURS_TABLE_ROW_TYPE = {"INTEGER", "TEXT", "TEXT", "TEXT", "TEXT", "TEXT"};

    /**
     * The five EXOS_* arrays have no matching type array; only their column names are given.
     */
    public static String[] EXOS_ENONCEE_TABLE_ROW = {"idLocal", "id", "titre", "idChapitre", "idMatiere", "idEvaluation", "enoncee", "traite", "type", "etat", "idPays", "annee", "source", "natureExos", "groupePedag", "lien", "idOperateurTraitant", "dateDebut", "dateDepot", "idOperateur", "dateSav"};

    public static String[] EXOS_PLAY_TABLE_ROW = {"idLocal", "id", "note", "idEnoncee", "typeEnoncee", "idOperateur", "dateSav"};

    public static String[] EXOS_SCORE_TABLE_ROW = {"idLocal", "id", "label", "idExosPlay", "idReponse", "idExosPlayOffLine", "idOperateur", "dateSav"};

    public static String[] EXOS_QUESTION_TABLE_ROW = {"idLocal", "id", "question", "idEnoncee", "rang", "idOperateur", "dateSav"};

    public static String[] EXOS_REPONSE_TABLE_ROW = {"idLocal", "id", "label", "idQuestion", "description", "type", "idOperateur", "dateSav"};
}
