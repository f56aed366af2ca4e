/*
 * Pairs an image id with its address string, as a plain bean with no other logic.
 */
package com.alsabex.sport.entity;

/**
 * 用户头像
 */
public class UserImage {

    private int id;//图片id
    private String img;//图片地址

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
