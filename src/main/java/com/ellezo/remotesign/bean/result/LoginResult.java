package com.ellezo.remotesign.bean.result;

/**
 * 登录的返回结果
 */
public class LoginResult extends BaseResult {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String token;       // 接口认证令牌
        private int operatorId;     // 操作工号
        private String channelId;   // 渠道号

        public String getToken() {
            return token;
        }

        public int getOperatorId() {
            return operatorId;
        }

        public String getChannelId() {
            return channelId;
        }
    }
}
