/*
 * Serializable holder of a credits total and a list of GoodsIntegralData entries, each with its
 * own ids, title, image, credits and intro, all reached through getters and setters.
 */
package com.obrinia.seven.model;

import java.io.Serializable;
import java.util.List;

public class IntegralData implements Serializable {

    /**
     * A separate value from each entry's credits field; the two are never combined here.
     */
    private int credits;
    private List<GoodsIntegralData> goodsIntegral;

    public int getCredits() {
        return credits;
    }

    public void setCredits(int credits) {
        this.credits = credits;
    }

    public List<GoodsIntegralData> getGoodsIntegral() {
        return goodsIntegral;
    }

    public void setGoodsIntegral(List<GoodsIntegralData> goodsIntegral) {
        this.goodsIntegral = goodsIntegral;
    }

    /**
     * An inner, non-static class, so each instance keeps a reference to an enclosing IntegralData
     * and cannot be created without one. When an entry is serialized, that enclosing instance is
     * serialized with it.
     */
    public class GoodsIntegralData implements Serializable {
        private int ids;
        private String title;
        private String img;
        private int credits;
        private String intro;

        public int getIds() {
            return ids;
        }

        public void setIds(int ids) {
            this.ids = ids;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public int getCredits() {
            return credits;
        }

        public void setCredits(int credits) {
            this.credits = credits;
        }

        public String getIntro() {
            return intro;
        }

        public void setIntro(String intro) {
            this.intro = intro;
        }
    }
}
