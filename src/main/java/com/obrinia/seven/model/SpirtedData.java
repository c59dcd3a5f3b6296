/*
 * Groups the volunteering reply as one introduction string and a list of VolunteerData entries.
 * VolunteerData is a bean of id, image, title and remark. VolunteerDetailsData extends it with the
 * detail fields, so a list entry and its details share those four accessors.
 */
package com.obrinia.seven.model;

import java.util.List;

/**
 * My volunteering (/api/volunteer/myvolunteer): the introduction and one page of entries.
 */
public class SpirtedData {

    private String intro;
    /**
     * Null until set, so callers of getVolunteer must handle a missing list as well as an empty
     * one.
     */
    private List<VolunteerData> volunteer;

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public List<VolunteerData> getVolunteer() {
        return volunteer;
    }

    public void setVolunteer(List<VolunteerData> volunteer) {
        this.volunteer = volunteer;
    }

    /**
     * Static, so it needs no outer SpirtedData instance, and VolunteerDetailsData can extend it
     * directly.
     */
    public static class VolunteerData {
        private int ids;
        private String img;
        private String title;
        private String remark;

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

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }
    }
}
