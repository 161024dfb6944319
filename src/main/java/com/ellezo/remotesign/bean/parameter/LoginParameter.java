package com.ellezo.remotesign.bean.parameter;

import com.alibaba.fastjson.JSONObject;

/**
 * sdk登录参数
 */
public class LoginParameter {
    private String name;
    private String account;
    private String regFrom;
    private String assurerno;
    private String password;
    private int accountType;

    public void setName(String name) {
        this.name = name;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setRegFrom(String regFrom) {
        this.regFrom = regFrom;
    }

    public void setAssurerno(String assurerno) {
        this.assurerno = assurerno;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setAccountType(int accountType) {
        this.accountType = accountType;
    }

    /**
     * 登录请求体
     */
    public JSONObject toJson() {
        JSONObject result = new JSONObject();
        result.put("name", name);
        result.put("account", account);
        result.put("regFrom", regFrom);
        result.put("assurerno", assurerno);
        result.put("password", password);
        result.put("accountType", accountType);
        return result;
    }
}
