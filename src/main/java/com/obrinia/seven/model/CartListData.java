/*
 * Holds one cart row in public fields that are filled directly and read back through getters;
 * there are no setters, and nothing here computes a line total.
 */
package com.obrinia.seven.model;

import java.math.BigDecimal;

/**
 * A cart row (/api/goodsCart/getPageCart): the goods, its chosen spec, unit price and quantity.
 */
public class CartListData {

    public int id;
    public String imgUrl;
    public String goodsName;
    /**
     * BigDecimal keeps the unit price in exact decimal form.
     */
    public BigDecimal nowGoodsPrice;
    public int goodsNum;
    public String spec;

    public int getId() {
        return id;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public BigDecimal getNowGoodsPrice() {
        return nowGoodsPrice;
    }

    public int getGoodsNum() {
        return goodsNum;
    }

    public String getSpec() {
        return spec;
    }
}
