package com.telratro.magoeannabepc.model;

/**
 * Une ligne de liste (ou l'en-tête d'un onglet) : les colonnes de la table, deux niveaux
 * d'identifiants et de libellés, l'image (adresse et ressource), la couleur et trois options.
 */
public class DataModel {

    public String[] TBL_STRING;
    public String ID_ITEM_LEVL_1;
    public String LABEL_ITEM_LEVL_1;
    public String ID_ITEM_LEVL_2;
    public String LABEL_ITEM_LEVL_2;
    public String ID_ITEM_LEVL_3;
    public String IMAGE_URL_ITEM;
    public int IMAGE_SRC_ITEM;
    public String COLOR_ITEM;
    public boolean EDIT_ITEM;
    public boolean DELETE_ITEM;
    public boolean ACTION_ITEM;

    public DataModel(String[] TBL_STRING, String ID_ITEM_LEVL_1, String LABEL_ITEM_LEVL_1, String ID_ITEM_LEVL_2,
                     String LABEL_ITEM_LEVL_2, String ID_ITEM_LEVL_3, String IMAGE_URL_ITEM, int IMAGE_SRC_ITEM,
                     String COLOR_ITEM, boolean EDIT_ITEM, boolean DELETE_ITEM, boolean ACTION_ITEM) {
        this.TBL_STRING = TBL_STRING;
        this.ID_ITEM_LEVL_1 = ID_ITEM_LEVL_1;
        this.LABEL_ITEM_LEVL_1 = LABEL_ITEM_LEVL_1;
        this.ID_ITEM_LEVL_2 = ID_ITEM_LEVL_2;
        this.LABEL_ITEM_LEVL_2 = LABEL_ITEM_LEVL_2;
        this.ID_ITEM_LEVL_3 = ID_ITEM_LEVL_3;
        this.IMAGE_URL_ITEM = IMAGE_URL_ITEM;
        this.IMAGE_SRC_ITEM = IMAGE_SRC_ITEM;
        this.COLOR_ITEM = COLOR_ITEM;
        this.EDIT_ITEM = EDIT_ITEM;
        this.DELETE_ITEM = DELETE_ITEM;
        this.ACTION_ITEM = ACTION_ITEM;
    }
}
