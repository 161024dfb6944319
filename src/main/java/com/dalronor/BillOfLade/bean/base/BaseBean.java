package com.dalronor.BillOfLade.bean.base;

import java.io.Serializable;

/**
 * 接口返回的统一外层：returnCode 为 0 或 200 表示成功，data 为结果；失败时 returnMessage / msg 为说明
 */
public class BaseBean<T> implements Serializable {
    private int returnCode;
    private String returnMessage;
    private String msg;
    private T data;

    public BaseBean() {
    }

    public BaseBean(int returnCode, String returnMessage, String msg, T data) {
        this.returnCode = returnCode;
        this.returnMessage = returnMessage;
        this.msg = msg;
        this.data = data;
    }

    public int getReturnCode() {
        return returnCode;
    }

    public void setReturnCode(int returnCode) {
        this.returnCode = returnCode;
    }

    public String getReturnMessage() {
        return returnMessage;
    }

    public void setReturnMessage(String returnMessage) {
        this.returnMessage = returnMessage;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
