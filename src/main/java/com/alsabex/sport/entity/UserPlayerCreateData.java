/*
 * Holds one personal challenge that a user started: its rule data and the player on each side.
 * UserPlayerAcceptData extends it without changes, so both challenge lists share this shape.
 */
package com.alsabex.sport.entity;

/**
 * 我发起的个人约战
 */
public class UserPlayerCreateData {

    private RuleData rule;//约战信息
    private PlayerData my;//发起方
    private PlayerData answer;//应战方

    public RuleData getRule() {
        return rule;
    }

    public void setRule(RuleData rule) {
        this.rule = rule;
    }

    public PlayerData getMy() {
        return my;
    }

    public void setMy(PlayerData my) {
        this.my = my;
    }

    public PlayerData getAnswer() {
        return answer;
    }

    public void setAnswer(PlayerData answer) {
        this.answer = answer;
    }
}
