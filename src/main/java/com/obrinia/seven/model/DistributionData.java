package com.obrinia.seven.model;

/**
 * A course of the distribution lists (/api/videoPlace/placeCourse): the course, its number of
 * sections and buy, what a promoter earns on a sale.
 */
public class DistributionData extends TyCourseData {

    public int section;
    public double buy;

    public int getSection() {
        return section;
    }

    public void setSection(int section) {
        this.section = section;
    }

    public double getBuy() {
        return buy;
    }

    public void setBuy(double buy) {
        this.buy = buy;
    }
}
