/*
 * Holds one club challenge that a user started: the challenge's rule data plus the club on each
 * side. It serves as one element of the club list in UserClubCreateListSC's data.
 */
package com.alsabex.sport.entity;

/**
 * 我发起的俱乐部约战
 */
public class UserClubCreateData {

    private RuleData rule;//约战信息
    private ClubData my_club;//发起方
    private ClubData answer;//应战方

    public RuleData getRule() {
        return rule;
    }

    public void setRule(RuleData rule) {
        this.rule = rule;
    }

    public ClubData getMy_club() {
        return my_club;
    }

    public void setMy_club(ClubData my_club) {
        this.my_club = my_club;
    }

    public ClubData getAnswer() {
        return answer;
    }

    public void setAnswer(ClubData answer) {
        this.answer = answer;
    }
}
