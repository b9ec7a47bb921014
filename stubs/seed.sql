-- Stand-in for the app's server (stubs/), NOT the real server: tables and seed rows of its SQLite
-- database. Columns are AppConfig's *_TABLE_ROW arrays without index 0 (the app's local id).
-- Members' passwords: encrypted_password = SHA-256 hex of the password (checked by login_json.php).
--   admin@magoe.example / admin123 (admin), prof@magoe.example / prof123 (prof),
--   eleve@magoe.example / eleve123 (eleve), the other members / magoe123.
-- No active subscription: every parainpaye row has expired.

CREATE TABLE t_profil (idProfil INTEGER PRIMARY KEY, libelle TEXT, disponible TEXT, dateSav TEXT, emailOp TEXT);
CREATE TABLE t_niveau (idNiveau INTEGER PRIMARY KEY, libelle TEXT, idProfil TEXT, description TEXT, validNiveau TEXT, emailOp TEXT, dateSav TEXT);
CREATE TABLE matiereTable (idMatiere INTEGER PRIMARY KEY, label TEXT, idNiveau TEXT, nbrSeance TEXT, coefficient1 TEXT, coefficient2 TEXT, nbrNote TEXT, niveau TEXT, validMatiere TEXT, emailOperateur TEXT, dateSav TEXT);
CREATE TABLE t_professeur (idProf INTEGER PRIMARY KEY, emailProf TEXT, idMatiere TEXT, profil TEXT, niveau TEXT, matiere TEXT, emailAdministrateur TEXT, dateSavProf TEXT);
CREATE TABLE parainage (idParainage INTEGER PRIMARY KEY, emailEtudiant TEXT, idMatiere TEXT, idNiveau TEXT, idProfil TEXT, emailParain TEXT, nom TEXT, prenom TEXT, telephone TEXT, classe TEXT, anneeUniv TEXT, groupePedag TEXT, typeApprenant TEXT, emailOperateur TEXT, dateSav TEXT, etablissement TEXT);
CREATE TABLE t_parent_eleve (idParent INTEGER PRIMARY KEY, emailParent TEXT, emailEleve TEXT, telephone TEXT, nom TEXT, prenom TEXT, lienParente TEXT, emailOperateur TEXT, dateSav TEXT);
CREATE TABLE mazoughou_qcm_membre (id INTEGER PRIMARY KEY, E_Mail TEXT, Telephone TEXT, Prenom TEXT, Nom TEXT, Sexe TEXT, unique_id TEXT, emailSecour TEXT, Mot_de_Passe TEXT, encrypted_password TEXT, Statut TEXT, idProfil TEXT, idNiveau TEXT, idMatiere TEXT, Date_Inscription TEXT);
CREATE TABLE parainpaye (idPayeAbonnement INTEGER PRIMARY KEY, emailEtudiant TEXT, idParainage TEXT, idMatiere TEXT, idNiveau TEXT, montant TEXT, commission TEXT, emailMarketeur TEXT, typeService TEXT, modePaiement TEXT, reference TEXT, paye TEXT, dateDebut TEXT, dateExpiration TEXT);
CREATE TABLE t_chapitre (idChapitre INTEGER PRIMARY KEY, titreChapitre TEXT, idMatiere TEXT, contenuChapitre TEXT, rang TEXT, emailProf TEXT, dateSav TEXT);
CREATE TABLE t_commentcours (idComment INTEGER PRIMARY KEY, contenu TEXT, emailMembre TEXT, idChapitre TEXT, dateEnvoi TEXT);
CREATE TABLE t_exercice_enoncee (id INTEGER PRIMARY KEY, titre TEXT, idChapitre TEXT, idMatiere TEXT, idEvaluation TEXT, enoncee TEXT, traite TEXT, type TEXT, etat TEXT, idPays TEXT, annee TEXT, source TEXT, natureExos TEXT, groupePedag TEXT, lien TEXT, idOperateurTraitant TEXT, dateDebut TEXT, dateDepot TEXT, idOperateur TEXT, dateSav TEXT);
CREATE TABLE t_exercice_play (id INTEGER PRIMARY KEY, note TEXT, idEnoncee TEXT, typeEnoncee TEXT, idOperateur TEXT, dateSav TEXT);
CREATE TABLE t_exercice_score (id INTEGER PRIMARY KEY, label TEXT, idExosPlay TEXT, idReponse TEXT, idExosPlayOffLine TEXT, idOperateur TEXT, dateSav TEXT);
CREATE TABLE t_exercice_question (id INTEGER PRIMARY KEY, question TEXT, idEnoncee TEXT, rang TEXT, idOperateur TEXT, dateSav TEXT);
CREATE TABLE t_exercice_reponse (id INTEGER PRIMARY KEY, label TEXT, idQuestion TEXT, description TEXT, type TEXT, idOperateur TEXT, dateSav TEXT);
-- the stand-in's own tables: app comments (AbonnementActivity) and messages (payment requests)
CREATE TABLE t_commentapi (idCommentApi INTEGER PRIMARY KEY, email TEXT, contenu TEXT, anonyme TEXT, typeComment TEXT, idApi TEXT, dateEnvoi TEXT);
CREATE TABLE t_message (idMessage INTEGER PRIMARY KEY, objetMessage TEXT, contenuMessage TEXT, emailEditeur TEXT, emailDestinataire TEXT, dateEnvoi TEXT);

INSERT INTO t_profil VALUES (2, 'Collège', 'oui', '2024-09-01 08:00:00', 'admin@magoe.example');

INSERT INTO t_niveau VALUES (10, '10ème année', '2', 'Classe du BEPC', 'oui', 'admin@magoe.example', '2024-09-01 08:00:00');

INSERT INTO matiereTable VALUES
 (1, 'Mathématiques', '10', '5', '4', '3', '3', '10ème année', 'oui', 'admin@magoe.example', '2024-09-01 08:00:00'),
 (2, 'Français', '10', '5', '3', '2', '3', '10ème année', 'oui', 'admin@magoe.example', '2024-09-01 08:00:00'),
 (3, 'Physique-Chimie', '10', '3', '2', '2', '2', '10ème année', 'oui', 'admin@magoe.example', '2024-09-01 08:00:00');

INSERT INTO t_chapitre VALUES
 (1, 'Les nombres réels', '1', '<h2>Les nombres réels</h2><p>Un nombre réel est un nombre qui peut s''écrire avec un développement décimal.</p>', '1', 'prof@magoe.example', '2024-09-02 09:00:00'),
 (2, 'Le théorème de Pythagore', '1', '<h2>Le théorème de Pythagore</h2><p>Dans un triangle rectangle, le carré de l''hypoténuse est égal à la somme des carrés des deux autres côtés.</p>', '2', 'prof@magoe.example', '2024-09-03 09:00:00'),
 (3, 'Les équations du premier degré', '1', '<h2>Les équations du premier degré</h2><p>Résoudre ax + b = 0, c''est trouver x = -b/a lorsque a est non nul.</p>', '3', 'prof@magoe.example', '2024-09-04 09:00:00');

INSERT INTO mazoughou_qcm_membre VALUES
 (1, 'admin@magoe.example', '620000001', 'Aïssatou', 'Diallo', 'F', 'u-admin-1', '', '', '240be518fabd2724ddb6f04eeb1da5967448d7e831c08c8fa822809f74c720a9', 'admin', '2', '10', '0', '2024-09-01 08:00:00'),
 (2, 'prof@magoe.example', '620000002', 'Mamadou', 'Camara', 'M', 'u-prof-2', '', '', '00624b02e1f9b996a3278f559d5d55313552ad2c0bafc82adfd975c12df61eaf', 'prof', '2', '10', '1', '2024-09-01 08:10:00'),
 (3, 'eleve@magoe.example', '620000003', 'Fatoumata', 'Bah', 'F', 'u-eleve-3', '', '', 'd45e4f5649840270619aa6b2b2d23c8dfc7f5a7182c861ac1af6713ee90a8429', 'eleve', '2', '10', '1', '2024-09-01 08:20:00'),
 (4, 'prof2@magoe.example', '620000004', 'Mariama', 'Sow', 'F', 'u-prof-4', '', '', '1a736dacdb3c8c7d9c79f07bc6cc32de2b4f187ac7e81cd74c076e7f87486b49', 'prof', '2', '10', '2', '2024-09-01 08:30:00'),
 (5, 'eleve2@magoe.example', '620000005', 'Ibrahima', 'Barry', 'M', 'u-eleve-5', '', '', '1a736dacdb3c8c7d9c79f07bc6cc32de2b4f187ac7e81cd74c076e7f87486b49', 'eleve', '2', '10', '1', '2024-09-01 08:40:00'),
 (6, 'parent@magoe.example', '620000006', 'Alpha', 'Bah', 'M', 'u-parent-6', '', '', '1a736dacdb3c8c7d9c79f07bc6cc32de2b4f187ac7e81cd74c076e7f87486b49', 'parent', '2', '10', '0', '2024-09-01 08:50:00'),
 (7, 'parent2@magoe.example', '620000007', 'Kadiatou', 'Barry', 'F', 'u-parent-7', '', '', '1a736dacdb3c8c7d9c79f07bc6cc32de2b4f187ac7e81cd74c076e7f87486b49', 'parent', '2', '10', '0', '2024-09-01 09:00:00'),
 (8, 'marketeur@magoe.example', '620000008', 'Sékou', 'Condé', 'M', 'u-marketeur-8', '', '', '1a736dacdb3c8c7d9c79f07bc6cc32de2b4f187ac7e81cd74c076e7f87486b49', 'marketeur', '2', '10', '0', '2024-09-01 09:10:00');

INSERT INTO t_professeur VALUES
 (1, 'prof@magoe.example', '1', '2', '10', 'Mathématiques', 'admin@magoe.example', '2024-09-01 10:00:00'),
 (2, 'prof2@magoe.example', '2', '2', '10', 'Français', 'admin@magoe.example', '2024-09-01 10:05:00'),
 (3, 'prof@magoe.example', '3', '2', '10', 'Physique-Chimie', 'admin@magoe.example', '2024-09-01 10:10:00');

INSERT INTO parainage VALUES
 (1, 'eleve@magoe.example', '1', '10', '2', 'marketeur@magoe.example', 'Bah', 'Fatoumata', '620000003', '10ème A', '2024-2025', 'Groupe 1', 'eleve', 'admin@magoe.example', '2024-09-05 08:00:00', 'Collège de Kaloum'),
 (2, 'eleve@magoe.example', '2', '10', '2', 'marketeur@magoe.example', 'Bah', 'Fatoumata', '620000003', '10ème A', '2024-2025', 'Groupe 1', 'eleve', 'admin@magoe.example', '2024-09-05 08:05:00', 'Collège de Kaloum'),
 (3, 'eleve2@magoe.example', '1', '10', '2', 'parent2@magoe.example', 'Barry', 'Ibrahima', '620000005', '10ème B', '2024-2025', 'Groupe 2', 'eleve', 'admin@magoe.example', '2024-09-06 08:00:00', 'Collège de Dixinn'),
 (4, 'eleve2@magoe.example', '3', '10', '2', 'parent2@magoe.example', 'Barry', 'Ibrahima', '620000005', '10ème B', '2024-2025', 'Groupe 2', 'eleve', 'admin@magoe.example', '2024-09-06 08:05:00', 'Collège de Dixinn');

INSERT INTO t_parent_eleve VALUES
 (1, 'parent@magoe.example', 'eleve@magoe.example', '620000006', 'Bah', 'Alpha', 'Père', 'admin@magoe.example', '2024-09-05 09:00:00'),
 (2, 'parent2@magoe.example', 'eleve2@magoe.example', '620000007', 'Barry', 'Kadiatou', 'Mère', 'admin@magoe.example', '2024-09-06 09:00:00');

-- all expired (dateExpiration in the past)
INSERT INTO parainpaye VALUES
 (1, 'eleve@magoe.example', '1', '1', '10', '50000', '5000', 'marketeur@magoe.example', 'Abonnement mensuel', 'Orange Money', 'REF-0001', 'Payé', '2024-01-10 10:00:00', '2024-02-10 10:00:00'),
 (2, 'eleve@magoe.example', '2', '2', '10', '50000', '5000', 'marketeur@magoe.example', 'Abonnement mensuel', 'Orange Money', 'REF-0002', 'Non payé', '2024-03-10 10:00:00', '2024-04-10 10:00:00'),
 (3, 'eleve2@magoe.example', '3', '1', '10', '50000', '2500', 'marketeur@magoe.example', 'Abonnement mensuel', 'MTN Mobile Money', 'REF-0003', 'Non payé', '2024-05-10 10:00:00', '2024-06-10 10:00:00');

INSERT INTO t_commentcours VALUES
 (1, 'Merci, ce cours est très clair.', 'eleve@magoe.example', '1', '2024-09-10 18:00:00'),
 (2, 'Pensez à refaire les exercices du chapitre.', 'prof@magoe.example', '1', '2024-09-11 08:00:00'),
 (3, 'Pouvez-vous ajouter un exemple ?', 'eleve2@magoe.example', '2', '2024-09-12 17:30:00');

INSERT INTO t_exercice_enoncee VALUES
 (1, 'Calcul sur les réels', '1', '1', '0', 'Calculer A = 2/3 + 5/6 puis donner sa valeur décimale.', 'A = 3/2 = 1,5', 'exercices', 'valide', '1', '2024', 'nosCours', 'calcul', 'Groupe 1', '', '2', '2024-09-15 08:00:00', '2024-09-20 08:00:00', '2', '2024-09-15 08:00:00'),
 (2, 'Triangle rectangle', '2', '1', '0', 'ABC est rectangle en A avec AB = 3 et AC = 4. Calculer BC.', 'BC = 5', 'exercices', 'valide', '1', '2024', 'nosCours', 'géométrie', 'Groupe 1', '', '2', '2024-09-16 08:00:00', '2024-09-21 08:00:00', '2', '2024-09-16 08:00:00'),
 (3, 'BEPC 2022 - Mathématiques', '3', '1', '0', 'Résoudre l''équation 3x - 7 = 8.', 'x = 5', 'annale', 'valide', '1', '2022', 'nosCours', 'examen', 'Groupe 1', '', '2', '2024-09-17 08:00:00', '2024-09-22 08:00:00', '2', '2024-09-17 08:00:00'),
 (4, 'BEPC 2023 - Mathématiques', '2', '1', '0', 'Un carré a une diagonale de 10 cm. Calculer son côté.', 'c = 5√2 cm', 'annale', 'valide', '1', '2023', 'nosCours', 'examen', 'Groupe 1', '', '2', '2024-09-18 08:00:00', '2024-09-23 08:00:00', '2', '2024-09-18 08:00:00');

INSERT INTO t_exercice_question VALUES
 (1, 'Quelle est la valeur de 2/3 + 5/6 ?', '1', '1', '2', '2024-09-15 08:10:00'),
 (2, 'Quelle est sa valeur décimale ?', '1', '2', '2', '2024-09-15 08:11:00'),
 (3, 'Quelle est la solution de 3x - 7 = 8 ?', '3', '1', '2', '2024-09-17 08:10:00');

INSERT INTO t_exercice_reponse VALUES
 (1, '3/2', '1', 'On réduit au même dénominateur : 4/6 + 5/6 = 9/6 = 3/2.', 'texte', '2', '2024-09-15 08:20:00'),
 (2, '7/9', '1', 'Réponse fausse : on n''additionne pas les dénominateurs.', 'texte', '3', '2024-09-15 09:00:00'),
 (3, '1,5', '2', '3/2 = 1,5', 'texte', '2', '2024-09-15 08:21:00'),
 (4, 'x = 5', '3', '3x = 15 donc x = 5.', 'texte', '2', '2024-09-17 08:20:00');

INSERT INTO t_exercice_play VALUES
 (1, '15', '1', 'exercices', '3', '2024-09-20 17:00:00'),
 (2, '12', '3', 'annale', '3', '2024-09-21 17:00:00'),
 (3, '8', '2', 'exercices', '5', '2024-09-22 17:00:00');

INSERT INTO t_exercice_score VALUES
 (1, 'juste', '1', '1', '0', '3', '2024-09-20 17:00:00'),
 (2, 'juste', '2', '4', '0', '3', '2024-09-21 17:00:00'),
 (3, 'faux', '3', '2', '0', '5', '2024-09-22 17:00:00');
