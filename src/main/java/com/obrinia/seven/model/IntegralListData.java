/*
 * Holds one points-history row as a plain bean; status, not a field of its own, tells a gain from
 * a spend.
 */
package com.obrinia.seven.model;

/**
 * 积分明细 (/api/credits/integralList): status 1 is a gain, any other a spend.
 */
public class IntegralListData {

    private String matter;
    private String createTime;
    private int status;
    /**
     * Is read together with status; for example, score 50 with status 1 is a gain of 50.
     */
    private int score;

    public String getMatter() {
        return matter;
    }

    public void setMatter(String matter) {
        this.matter = matter;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }
}
