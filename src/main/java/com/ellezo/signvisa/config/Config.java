package com.ellezo.signvisa.config;

/**
 * SDK 常量
 */
public class Config {
    /** 加载框文字 */
    public static final String LoadWiat = "加载中，请稍候...";
    /** 重签返回的合同批次号 */
    public static final String CONTRACTNO = "contractNo";
    /** 重签返回的签约任务 id */
    public static final String SIGNTASKID = "signTaskId";
}
