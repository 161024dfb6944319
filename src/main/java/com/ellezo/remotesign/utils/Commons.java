/*
 * Reports a token-expired reply: true only for a BaseResult whose code is the 401 constant; null
 * or other objects give false.
 */
package com.ellezo.remotesign.utils;

import com.ellezo.remotesign.bean.result.BaseResult;

/**
 * 公共处理
 */
public class Commons {
    /**
     * 服务端返回的登录失效码
     */
    private static final String CODE_TOKEN_INVALID = "401";

    /**
     * 是否为登录失效（token 无效）的返回
     */
    public static boolean handleTokenResult(Object result) {
        return result instanceof BaseResult && CODE_TOKEN_INVALID.equals(((BaseResult) result).getCode());
    }
}
