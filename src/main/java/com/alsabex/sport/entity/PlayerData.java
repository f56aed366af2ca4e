/*
 * Player summary for list rows: id, nickname, avatar address, captain flag, both challenge counts
 * and a long birthday value. Unlike ClubData it is not Serializable, so it cannot travel as a
 * Serializable Intent extra the way ClubDetail does.
 */
package com.alsabex.sport.entity;

/**
 * 球员列表项
 */
public class PlayerData {

    private int id;//球员id
    private String name;//昵称
    private String img;//头像
    /**
     * As with ClubDetail.captain, 1 marks the captain and any other value does not.
     */
    private int captain;//是否队长 1是
    private int answer_num;//应战次数
    private int agreement_num;//约战次数
    private long birthday;//年龄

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

    public int getCaptain() {
        return captain;
    }

    public void setCaptain(int captain) {
        this.captain = captain;
    }

    public int getAnswer_num() {
        return answer_num;
    }

    public void setAnswer_num(int answer_num) {
        this.answer_num = answer_num;
    }

    public int getAgreement_num() {
        return agreement_num;
    }

    public void setAgreement_num(int agreement_num) {
        this.agreement_num = agreement_num;
    }

    public long getBirthday() {
        return birthday;
    }

    public void setBirthday(long birthday) {
        this.birthday = birthday;
    }
}
