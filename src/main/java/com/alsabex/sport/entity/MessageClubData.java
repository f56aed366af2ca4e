/*
 * Club message record: id, type, handling status and text, plus the challenge details and two
 * ClubData summaries, one for the other club and one for the user's own club. Fields are plain
 * getters and setters with no checks, so a nested object that is never set stays null.
 */
package com.alsabex.sport.entity;

/**
 * 俱乐部消息
 */
public class MessageClubData {

    private int id;//消息id
    private int type;//消息类型
    /**
     * 0 pending, 1 agreed, 2 refused, per its comment; no other value is defined here.
     */
    private int status;//0待处理 1同意 2拒绝
    private String message;//消息内容
    private RuleData rule;//约战信息
    private ClubData answer;//对方
    private ClubData my_club;//我的俱乐部

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public RuleData getRule() {
        return rule;
    }

    public void setRule(RuleData rule) {
        this.rule = rule;
    }

    public ClubData getAnswer() {
        return answer;
    }

    public void setAnswer(ClubData answer) {
        this.answer = answer;
    }

    public ClubData getMy_club() {
        return my_club;
    }

    public void setMy_club(ClubData my_club) {
        this.my_club = my_club;
    }
}
