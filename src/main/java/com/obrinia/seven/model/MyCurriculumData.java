package com.obrinia.seven.model;

/**
 * A course of the user (/api/videoMe/myCourse): the course, status 1 when paid, and remark, the
 * catalog ids the user may watch.
 */
public class MyCurriculumData extends TyCourseData {

    private String remark;

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
