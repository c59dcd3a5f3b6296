package com.obrinia.seven.model;

import com.obrinia.seven.activity.shopping.SkuEntity;

import java.util.List;

/**
 * A goods's details (/api/goods/info): prices (price alone, buy in a group), comma-separated banner
 * images, the HTML detail, enshrine 1 when collected, its specs (spec: a JSON array of
 * {name, options}) and the SKUs those options pick.
 */
public class ShoppingData {

    public int ids;
    public String title;
    public String img;
    public String images;
    public String price;
    public String buy;
    public String intro;
    public String priceintro;
    public String detail;
    public int enshrine;
    public int inventory;
    public String spec;
    public List<SkuEntity> skus;

    public int getIds() {
        return ids;
    }

    public String getTitle() {
        return title;
    }

    public String getImg() {
        return img;
    }

    public String getImages() {
        return images;
    }

    public String getPrice() {
        return price;
    }

    public String getBuy() {
        return buy;
    }

    public String getIntro() {
        return intro;
    }

    public String getPriceintro() {
        return priceintro;
    }

    public String getDetail() {
        return detail;
    }

    public int getEnshrine() {
        return enshrine;
    }

    public void setEnshrine(int enshrine) {
        this.enshrine = enshrine;
    }

    public int getInventory() {
        return inventory;
    }

    public String getSpec() {
        return spec;
    }

    public List<SkuEntity> getSkus() {
        return skus;
    }
}
