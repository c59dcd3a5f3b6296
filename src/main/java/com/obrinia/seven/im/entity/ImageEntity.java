/*
 * Mutable bean for an image message's content, read and written through its getter and setter
 * pairs. Width and height stay 0 until set, and ImageFrameHelper.compute answers any size of 0
 * with its minimum size.
 */
package com.obrinia.seven.im.entity;

/**
 * 图片消息内容：{"width":..,"height":..,"imagePath":".."}，宽高为图片像素
 */
public class ImageEntity {

    private int width;
    private int height;
    private String imagePath;

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }
}
