/*
 * Club image choice as an id plus an image address, which ClubImageAdapter loads through the image
 * loader; a no-argument constructor sits beside the two-argument one.
 */
package com.alsabex.sport.entity;

/**
 * 俱乐部图片
 */
public class ClubImage {

    private int id;//图片id
    private String img;//图片地址

    public ClubImage() {
    }

    public ClubImage(int id, String img) {
        this.id = id;
        this.img = img;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }
}
