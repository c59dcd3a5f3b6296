package com.obrinia.seven.model;

/**
 * A points good's details (/api/goodsIntegral/info): the list row with its images (comma
 * separated), detail text and freight; isFreight "1" means free shipping.
 */
public class IntegralDetailData extends IntegralData.GoodsIntegralData {

    private String images;
    private String detail;
    private String isFreight;
    private String freight;

    public IntegralDetailData() {
        new IntegralData().super();
    }

    public String getImages() {
        return images;
    }

    public void setImages(String images) {
        this.images = images;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getIsFreight() {
        return isFreight;
    }

    public void setIsFreight(String isFreight) {
        this.isFreight = isFreight;
    }

    public String getFreight() {
        return freight;
    }

    public void setFreight(String freight) {
        this.freight = freight;
    }
}
