package com.telratro.magoeannabepc.auther;

public class Constantes {

    // Valeurs d'un identifiant qui n'est pas (encore) sur le serveur
    public static String[] INVALID_VALUES = {"", " ", "0", "null"};

    // Couleurs des exercices qu'un élève peut ouvrir
    public static String COULEUR_VERT_CLAIR = "#C8E6C9";
    public static String COULEUR_VERT_CLAIR_2 = "#A5D6A7";

    public static String sourceEnonceeExos_nosCours = "nosCours";
    public static String typeEnonceeExos_Exercice = "exercices";
    public static String typeEnonceeExos_Annale = "annale";
}
