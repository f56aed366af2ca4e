/*
 * Personal message record matching MessageClubData, except that the other side is a PlayerData and
 * there is no own-club field. The nested rule and answer objects stay null when not set.
 */
package com.alsabex.sport.entity;

/**
 * 个人消息
 */
public class MessagePlayerData {

    private int id;//消息id
    private int type;//消息类型
    /**
     * Uses the same status codes as the club message: 0 pending, 1 agreed, 2 refused.
     */
    private int status;//0待处理 1同意 2拒绝
    private String message;//消息内容
    private RuleData rule;//约战信息
    private PlayerData answer;//对方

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

    public PlayerData getAnswer() {
        return answer;
    }

    public void setAnswer(PlayerData answer) {
        this.answer = answer;
    }
}
