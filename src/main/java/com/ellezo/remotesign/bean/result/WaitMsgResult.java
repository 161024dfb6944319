package com.ellezo.remotesign.bean.result;

/**
 * 待接入消息：排在前面等待的人数
 */
public class WaitMsgResult extends BaseResult {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private int waitNum;

        public int getWaitNum() {
            return waitNum;
        }
    }
}
