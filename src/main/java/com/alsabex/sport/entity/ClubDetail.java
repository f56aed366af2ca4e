/*
 * Full club record: the summary fields inherited from ClubData plus type and image ids, address,
 * join requirement, rules, announcement and two flags about the current user. ClubDetailActivity
 * draws it with fillClubData and passes it whole to the editing screen.
 */
package com.alsabex.sport.entity;

/**
 * 俱乐部详情
 */
public class ClubDetail extends ClubData {

    private static final long serialVersionUID = 1L;

    private int type;//球类id
    private int img_id;//图片id
    private String address;//区域地址
    private String ask;//加入条件
    private String rules;//规章制度
    private String announcement;//公告
    /**
     * ClubDetailActivity treats only 1 as captain, and then the captain tools show while the join
     * button hides.
     */
    private int captain;//我是否队长 1是
    /**
     * Only 1 counts as a member, which turns the join button into the leave action that sends quit
     * parameters.
     */
    private int member;//我是否成员 1是

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getImg_id() {
        return img_id;
    }

    public void setImg_id(int img_id) {
        this.img_id = img_id;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAsk() {
        return ask;
    }

    public void setAsk(String ask) {
        this.ask = ask;
    }

    public String getRules() {
        return rules;
    }

    public void setRules(String rules) {
        this.rules = rules;
    }

    public String getAnnouncement() {
        return announcement;
    }

    public void setAnnouncement(String announcement) {
        this.announcement = announcement;
    }

    public int getCaptain() {
        return captain;
    }

    public void setCaptain(int captain) {
        this.captain = captain;
    }

    public int getMember() {
        return member;
    }

    public void setMember(int member) {
        this.member = member;
    }
}
