package com.obrinia.seven.model;

/**
 * A row of the exchange records (/api/creditsOrder/forRecord): the same order as its details.
 */
public class ExChangeListData extends ExChangeDetailsData {

    public int getIds() {
        return ids;
    }

    public String getImg() {
        return img;
    }

    public String getTitle() {
        return title;
    }

    public int getStatus() {
        return status;
    }
}
