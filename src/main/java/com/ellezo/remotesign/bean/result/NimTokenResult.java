package com.ellezo.remotesign.bean.result;

/**
 * 网易云信登录认证信息
 */
public class NimTokenResult extends BaseResult {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String accid;
        private String token;

        public String getAccid() {
            return accid;
        }

        public String getToken() {
            return token;
        }
    }
}
