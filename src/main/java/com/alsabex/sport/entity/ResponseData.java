/*
 * Common response fields: ClubDetailActivity checks status against ResponseCode values and toasts
 * the message for any status it does not handle.
 */
package com.alsabex.sport.entity;

/**
 * 接口应答基类
 */
public class ResponseData {

    private int status;//状态码
    private String message;//提示信息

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
}
