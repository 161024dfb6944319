package com.ellezo.remotesign.sign.launch.presenter;

/**
 * 发起面签的presenter：NimManager 把通话过程中的事件交给它
 */
public interface ILaunchSignPresenter {
    /** 停止轮询待接入消息 */
    void stopGetWaitMsg();

    /** 停止呼叫心跳 */
    void stopGetCallinfo();

    /** 坐席已加入，视频面签开始 */
    void beginVideoSign(String account);

    /**
     * 视频面签结束
     *
     * @param isSuccess 坐席确认面签完成
     * @param isHangUp  通话被挂断
     */
    void endVideoSign(boolean isSuccess, boolean isHangUp);

    /** 转入自动面签 */
    void beginAutoSign();

    /** 呼叫被拒绝或未接通就挂断 */
    void callRefused(String msg);

    /** 是否显示挂断按钮 */
    void hangUP(boolean show);
}
