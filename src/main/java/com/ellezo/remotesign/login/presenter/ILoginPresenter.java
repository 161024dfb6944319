package com.ellezo.remotesign.login.presenter;

/**
 * 登录的presenter
 */
public interface ILoginPresenter {
    /**
     * 用账号、密码登录
     */
    void login(String account, String password);
}
