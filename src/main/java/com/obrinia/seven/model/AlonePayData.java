package com.obrinia.seven.model;

import java.util.List;

/**
 * A course to buy (/api/orderItem/courseBuy, the course of /api/orderItem/courseGroupBuy): the
 * course entry with its group price (buy) and its stages.
 */
public class AlonePayData extends TyCourseData {

    private double buy;
    private List<StageBean> stage;

    public double getBuy() {
        return buy;
    }

    public void setBuy(double buy) {
        this.buy = buy;
    }

    public List<StageBean> getStage() {
        return stage;
    }

    public void setStage(List<StageBean> stage) {
        this.stage = stage;
    }

    /**
     * A stage of the course (a chapter of its catalog) with its group price.
     */
    public static class StageBean extends CatalogData {
        private double buy;

        public double getBuy() {
            return buy;
        }

        public void setBuy(double buy) {
            this.buy = buy;
        }
    }
}
