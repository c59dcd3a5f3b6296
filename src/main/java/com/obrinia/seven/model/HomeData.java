/*
 * Holds the home page reply as three lists of nested beans: banner pages, menu entries, and top
 * classes that each hold their sub-classes. Only ClassifyBean and its ClassifysBean are
 * Serializable, so a top class with its labels can travel through Java serialization, while the
 * page object and the other two bean types cannot. Every member is a plain getter or setter, and
 * each list is null until set.
 */
package com.obrinia.seven.model;

import java.io.Serializable;
import java.util.List;

/**
 * The home page (/api/index/index): the banner, the menu grid and the top classes with their
 * sub-classes.
 */
public class HomeData {

    private List<BannerBean> banner;
    private List<MenusBean> menus;
    private List<ClassifyBean> classify;

    public List<BannerBean> getBanner() {
        return banner;
    }

    public void setBanner(List<BannerBean> banner) {
        this.banner = banner;
    }

    public List<MenusBean> getMenus() {
        return menus;
    }

    public void setMenus(List<MenusBean> menus) {
        this.menus = menus;
    }

    public List<ClassifyBean> getClassify() {
        return classify;
    }

    public void setClassify(List<ClassifyBean> classify) {
        this.classify = classify;
    }

    /**
     * A banner page: its image and the course it opens (empty: none).
     */
    public static class BannerBean {
        private String image;
        /**
         * Is held as a string, and an empty value means no course, so it must be checked before it
         * is used as an id.
         */
        private String courseId;

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public String getCourseId() {
            return courseId;
        }

        public void setCourseId(String courseId) {
            this.courseId = courseId;
        }
    }

    /**
     * A menu entry; ids tells the screen it opens. unreadNum is the app's own badge count.
     */
    public static class MenusBean {
        /**
         * Is only stored here; which number opens which screen is decided by the code that reads
         * it.
         */
        private int ids;
        private String name;
        private String image;
        /**
         * Is 0 on a new object and changes only through setUnreadNum.
         */
        private int unreadNum;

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

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public int getUnreadNum() {
            return unreadNum;
        }

        public void setUnreadNum(int unreadNum) {
            this.unreadNum = unreadNum;
        }
    }

    /**
     * A top class (one tab of course lists) with its sub-classes (the labels).
     */
    public static class ClassifyBean implements Serializable {
        private int ids;
        private String name;
        /**
         * The element type must stay Serializable too, or serializing a ClassifyBean that holds
         * entries fails with NotSerializableException.
         */
        private List<ClassifysBean> classifys;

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

        public List<ClassifysBean> getClassifys() {
            return classifys;
        }

        public void setClassifys(List<ClassifysBean> classifys) {
            this.classifys = classifys;
        }

        /**
         * A sub-class label of only an id and a name, Serializable so that it can travel inside
         * its parent.
         */
        public static class ClassifysBean implements Serializable {
            private int ids;
            private String name;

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
        }
    }
}
