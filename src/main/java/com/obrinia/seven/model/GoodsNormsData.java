/*
 * Serializable tree of specification entries. A GoodsNormsData has its own ids, name, parentIds
 * and goodsIds, plus a list of NormsBean children with the same fields. Each child carries a
 * further norms list whose element type is left open.
 */
package com.obrinia.seven.model;

import java.io.Serializable;
import java.util.List;

public class GoodsNormsData implements Serializable {

    private int ids;
    private String name;
    private int parentIds;
    private int goodsIds;
    /**
     * Null until set; the getter returns the stored list itself, so changes made through it show
     * in this object.
     */
    private List<NormsBean> norms;

    public int getIds() {
        return ids;
    }

    public void setIds(int ids) {
        this.ids = ids;
    }

    public int getGoodsIds() {
        return goodsIds;
    }

    public void setGoodsIds(int goodsIds) {
        this.goodsIds = goodsIds;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getParentIds() {
        return parentIds;
    }

    public void setParentIds(int parentIds) {
        this.parentIds = parentIds;
    }

    public List<NormsBean> getNorms() {
        return norms;
    }

    public void setNorms(List<NormsBean> norms) {
        this.norms = norms;
    }

    /**
     * Static nested class, so an instance needs no enclosing GoodsNormsData.
     */
    public static class NormsBean implements Serializable {

        private int ids;
        private int parentIds;
        private String name;
        private int goodsIds;

        public int getIds() {
            return ids;
        }

        public void setIds(int ids) {
            this.ids = ids;
        }

        public int getGoodsIds() {
            return goodsIds;
        }

        public void setGoodsIds(int goodsIds) {
            this.goodsIds = goodsIds;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getParentIds() {
            return parentIds;
        }

        public void setParentIds(int parentIds) {
            this.parentIds = parentIds;
        }

        /**
         * Declared as List<?>, so elements come back as Object and callers must cast them before
         * use.
         */
        private List<?> norms;

        public List<?> getNorms() {
            return norms;
        }

        public void setNorms(List<?> norms) {
            this.norms = norms;
        }

    }
}
