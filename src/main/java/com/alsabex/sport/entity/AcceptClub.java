/*
 * Data holder for a club challenge that can be accepted: its id, cost, ball type, place and time,
 * and the posting club's name and image, with a plain getter and setter for each field. When
 * parsed with fastjson, as ClubDetailActivity does for its responses, properties bind through
 * these getter and setter names, so renaming one changes the key it reads.
 */
package com.alsabex.sport.entity;

/**
 * 可应战的俱乐部约战
 */
public class AcceptClub {

    private int id;//约战id
    private String pay;//费用
    private String ball_name;//球类名称
    private String course;//地点
    /**
     * Seconds, per its comment; DateUtils.getStringByFormat takes milliseconds, so multiply by
     * 1000 before formatting.
     */
    private long destine_time;//时间（秒）
    private String club_name;//俱乐部名称
    private String club_img;//俱乐部图片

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

    public String getClub_name() {
        return club_name;
    }

    public void setClub_name(String club_name) {
        this.club_name = club_name;
    }

    public String getClub_img() {
        return club_img;
    }

    public void setClub_img(String club_img) {
        this.club_img = club_img;
    }
}
