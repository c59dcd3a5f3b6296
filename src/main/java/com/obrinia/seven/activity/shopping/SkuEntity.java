package com.obrinia.seven.activity.shopping;

/**
 * One SKU of a goods: indexes names the option chosen in each spec, joined by "_" ("0_1": the first
 * option of the first spec, the second of the second).
 */
public class SkuEntity {

    public int id;
    public String name;
    public String price;
    public int stock;
    public String indexes;
    public String imgUrl;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }

    public int getStock() {
        return stock;
    }

    public String getIndexes() {
        return indexes;
    }

    public String getImgUrl() {
        return imgUrl;
    }
}
