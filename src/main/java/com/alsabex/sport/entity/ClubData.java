/*
 * Summary of a club as shown in list rows, and the base that ClubDetail extends with detail
 * fields. It is Serializable, so a ClubDetail can be put in an Intent extra and read back with
 * getSerializableExtra, as ClubDetailActivity does for editing.
 */
package com.alsabex.sport.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 俱乐部列表项
 */
public class ClubData implements Serializable {

    /**
     * Fixed serialization version for this class's own fields; ClubDetail declares its own for the
     * fields it adds.
     */
    private static final long serialVersionUID = 1L;

    private int id;//俱乐部id
    private String name;//名称
    private String img;//图片
    private int player_count;//成员人数
    private int agreement_num;//约战次数
    private int answer_num;//应战次数
    private String type_name;//球类型
    /**
     * Weekday numbers per its comment; serialization succeeds only if the list object actually
     * held here is itself Serializable, as ArrayList is.
     */
    private List<Integer> status_time;//活动时间（星期1-7）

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

    public int getPlayer_count() {
        return player_count;
    }

    public void setPlayer_count(int player_count) {
        this.player_count = player_count;
    }

    public int getAgreement_num() {
        return agreement_num;
    }

    public void setAgreement_num(int agreement_num) {
        this.agreement_num = agreement_num;
    }

    public int getAnswer_num() {
        return answer_num;
    }

    public void setAnswer_num(int answer_num) {
        this.answer_num = answer_num;
    }

    public String getType_name() {
        return type_name;
    }

    public void setType_name(String type_name) {
        this.type_name = type_name;
    }

    public List<Integer> getStatus_time() {
        return status_time;
    }

    public void setStatus_time(List<Integer> status_time) {
        this.status_time = status_time;
    }
}
