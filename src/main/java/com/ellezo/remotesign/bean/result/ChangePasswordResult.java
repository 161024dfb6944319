package com.ellezo.remotesign.bean.result;

/**
 * 修改密码的返回结果
 */
public class ChangePasswordResult extends BaseResult {
}
