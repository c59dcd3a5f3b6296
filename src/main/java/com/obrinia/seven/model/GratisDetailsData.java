package com.obrinia.seven.model;

import java.io.Serializable;

/**
 * Course details. Most counts and flags arrive as strings, so numeric checks need parsing first.
 */
public class GratisDetailsData implements Serializable {

    public String lecturer;
    public String title;
    public String content; //简介
    public String isBuy; //学习状态   0=未学习，1-已学习
    public double buy;//课程价钱
    public String category; //分类
    public String images;//轮播图
    public String mold;//形式   1-直播，2-录播
    public String totalView;//总浏览
    public String section;//节数
    public int couponsNum;//优惠券数量
    public String homework;//作业数
    public String study;//学员数
    public String bulkNum;
    public String releaseTime;//发布时间
    public String enshrine;//是否收藏
    public String totalBuy;//购买总次数
    public String videoTime;//视频时长
    public String free;//价格
    public String type; //类型  1-普通课，2-视频课
    public String describe;//描述
    public String ids; //课程id

    /**
     * couponsMoney is a float and price a double, so mixing them widens to double.
     */
    public float couponsMoney;//抵扣金额
    public double price; //原价
}
