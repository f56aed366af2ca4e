/*
 * Carries a player's profile, read from PlayerDetailSC and UserDataSC responses and extended with
 * a token by UserLoginData. It has plain getters and setters only, and every field is a primitive
 * or a String, so Java serialization needs nothing beyond the Serializable marker.
 */
package com.alsabex.sport.entity;

import java.io.Serializable;

/**
 * 用户资料
 */
public class UserData implements Serializable {

    /**
     * Fixed at 1, so adding or removing fields does not by itself make earlier serialized
     * instances unreadable; missing fields come back as defaults, while a changed field type still
     * fails.
     */
    private static final long serialVersionUID = 1L;

    private int id;//用户id
    private String name;//昵称
    private String img;//头像
    /**
     * Kept as a String, not an int, so the value is passed through exactly as it arrives.
     */
    private String player_num;//球衣号
    private int sex;//性别 0保密 1男 2女
    private String address;//地址
    private long birthday;//年龄
    private String point;//位置
    private String be_good_at;//擅长
    private String career;//职业生涯

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getPlayer_num() {
        return player_num;
    }

    public void setPlayer_num(String player_num) {
        this.player_num = player_num;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public long getBirthday() {
        return birthday;
    }

    public void setBirthday(long birthday) {
        this.birthday = birthday;
    }

    public String getPoint() {
        return point;
    }

    public void setPoint(String point) {
        this.point = point;
    }

    public String getBe_good_at() {
        return be_good_at;
    }

    public void setBe_good_at(String be_good_at) {
        this.be_good_at = be_good_at;
    }

    public String getCareer() {
        return career;
    }

    public void setCareer(String career) {
        this.career = career;
    }
}
