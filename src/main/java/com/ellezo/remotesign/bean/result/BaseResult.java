package com.ellezo.remotesign.bean.result;

/**
 * 接口返回的基础结构：code 为 "0" 表示成功，msg 为服务端提示
 */
public class BaseResult {
    private String code;
    private String msg;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
