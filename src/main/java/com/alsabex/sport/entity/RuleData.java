/*
 * Serializable bean for one rule: a ball type id and name, a booking time held as a long, and a
 * duration and a fee kept as strings.
 */
package com.alsabex.sport.entity;

import java.io.Serializable;

/**
 * Being Serializable lets an instance be written through Java object streams, for example into an
 * Intent or Bundle.
 */
public class RuleData implements Serializable {

    private int ball;//               球类id
    private long destine_time; //     时间
    private String course;//          时长
    private String ball_name;//       球类名称
    private String pay;//             费用

    public int getBall() {
        return ball;
    }

    public void setBall(int ball) {
        this.ball = ball;
    }

    public String getBall_name() {
        return ball_name;
    }

    public void setBall_name(String ball_name) {
        this.ball_name = ball_name;
    }

    public String getPay() {
        return pay;
    }

    public void setPay(String pay) {
        this.pay = pay;
    }

    /**
     * The unit of this long is not set anywhere in this class; the setter stores whatever number
     * it is given.
     */
    public long getDestine_time() {
        return destine_time;
    }

    public void setDestine_time(long destine_time) {
        this.destine_time = destine_time;
    }

    public String getCourse() {
        return course;
    }

    public void setCourse(String course) {
        this.course = course;
    }
}
