/*
 * Ball type as an id and a display name. The explicit no-argument constructor keeps the class
 * buildable by reflection-based binders now that a two-argument one exists.
 */
package com.alsabex.sport.entity;

/**
 * 球类型
 */
public class BallType {

    private int id;//球类id
    private String name;//球类名称

    public BallType() {
    }

    public BallType(int id, String name) {
        this.id = id;
        this.name = name;
    }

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
}
