/*
 * Data holder for a personal challenge that can be accepted: the same id, cost, ball type, place
 * and time as AcceptClub, but with the posting player's nickname and avatar in place of the
 * club's. Fields are plain getters and setters with no checks, and when parsed with fastjson they
 * bind through these accessor names.
 */
package com.alsabex.sport.entity;

/**
 * 可应战的个人约战
 */
public class AcceptPlayer {

    private int id;//约战id
    private String pay;//费用
    private String ball_name;//球类名称
    private String course;//地点
    /**
     * Seconds, per its comment; multiply by 1000 before passing it to DateUtils.getStringByFormat,
     * which takes milliseconds.
     */
    private long destine_time;//时间（秒）
    private String player_name;//球员昵称
    private String player_img;//球员头像

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPay() {
        return pay;
    }

    public void setPay(String pay) {
        this.pay = pay;
    }

    public String getBall_name() {
        return ball_name;
    }

    public void setBall_name(String ball_name) {
        this.ball_name = ball_name;
    }

    public String getCourse() {
        return course;
    }

    public void setCourse(String course) {
        this.course = course;
    }

    public long getDestine_time() {
        return destine_time;
    }

    public void setDestine_time(long destine_time) {
        this.destine_time = destine_time;
    }

    public String getPlayer_name() {
        return player_name;
    }

    public void setPlayer_name(String player_name) {
        this.player_name = player_name;
    }

    public String getPlayer_img() {
        return player_img;
    }

    public void setPlayer_img(String player_img) {
        this.player_img = player_img;
    }
}
