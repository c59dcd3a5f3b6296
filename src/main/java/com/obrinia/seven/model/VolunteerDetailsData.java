package com.obrinia.seven.model;

/**
 * A volunteer entry's details (/api/volunteer/info): the entry with its amount, HTML content,
 * images (comma-separated) and video; dataType 2 means the entry shows its video.
 */
public class VolunteerDetailsData extends SpirtedData.VolunteerData {

    private double money;
    private String content;
    private int dataType;
    private String video;
    private String images;

    public double getMoney() {
        return money;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public String getImages() {
        return images;
    }

    public void setImages(String images) {
        this.images = images;
    }
}
