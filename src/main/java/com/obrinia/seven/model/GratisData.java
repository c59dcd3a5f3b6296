/*
 * Serializable course summary with public fields for counts, title, image, category, video time
 * and a current price held as a double.
 */
package com.obrinia.seven.model;

import java.io.Serializable;

public class GratisData implements Serializable {

    public int ids;
    public int study;
    public int homework;
    public String title;
    public String img;
    public int category;
    public int videoTime;
    public double price;        //现价
}
