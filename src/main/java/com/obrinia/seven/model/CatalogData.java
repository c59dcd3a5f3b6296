/*
 * Holds a course chapter and its lessons as a two-level tree of plain beans with getters and
 * setters. The chapter row carries a price and an open flag, and each ContentsBean lesson carries
 * its own video url and view count. No value is derived from another, so every getter returns
 * exactly what was last set.
 */
package com.obrinia.seven.model;

import java.util.List;

/**
 * A chapter of a course catalog with its lessons. expanding is the list's own open state.
 */
public class CatalogData {

    private int ids;
    private String name;
    private double price;
    /**
     * Is false on a new object, and setExpanding is the only way it changes here.
     */
    private boolean expanding;
    /**
     * Is null until setContents is called; getContents hands back this same list, not a copy.
     */
    private List<ContentsBean> contents;

    public int getIds() {
        return ids;
    }

    public void setIds(int ids) {
        this.ids = ids;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public boolean isExpanding() {
        return expanding;
    }

    public void setExpanding(boolean expanding) {
        this.expanding = expanding;
    }

    public List<ContentsBean> getContents() {
        return contents;
    }

    public void setContents(List<ContentsBean> contents) {
        this.contents = contents;
    }

    /**
     * A lesson: its video url and view count.
     */
    public static class ContentsBean {

        private int ids;
        private String img;
        private String title;
        /**
         * Is stored and returned as given, with no check on its form.
         */
        private String url;
        private int totalView;

        public int getIds() {
            return ids;
        }

        public void setIds(int ids) {
            this.ids = ids;
        }

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public int getTotalView() {
            return totalView;
        }

        public void setTotalView(int totalView) {
            this.totalView = totalView;
        }
    }
}
