package com.obrinia.seven.model;

/**
 * A course's details (/api/videoCourse/info) as CourseDetailsActivity reads them: the fields
 * GratisDetailsData parses, the course's address, and getters; enshrine and mold as numbers.
 */
public class CourseDetailsData extends GratisDetailsData {

    public String address;

    /** 1 when the user has collected the course. */
    public int getEnshrine() {
        return toInt(enshrine);
    }

    public void setEnshrine(int enshrine) {
        this.enshrine = String.valueOf(enshrine);
    }

    /** 1 live, 2 recorded. */
    public int getMold() {
        return toInt(mold);
    }

    public String getIds() {
        return ids;
    }

    public double getBuy() {
        return buy;
    }

    public double getPrice() {
        return price;
    }

    public String getTitle() {
        return title;
    }

    public String getSection() {
        return section;
    }

    public String getStudy() {
        return study;
    }

    public String getAddress() {
        return address;
    }

    public String getImages() {
        return images;
    }

    public String getContent() {
        return content;
    }

    private static int toInt(String value) {
        return value == null || value.isEmpty() ? 0 : Integer.parseInt(value);
    }
}
