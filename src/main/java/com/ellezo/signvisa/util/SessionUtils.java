/*
 * Reads and writes four session values through PreferUtils under fixed keys, so PreferUtils.init
 * must already have run. save overwrites all four together, and each getter returns an empty
 * string for a value never saved.
 */
package com.ellezo.signvisa.util;

/**
 * 当前签约会话：订单号、担保机构号、服务地址及其类型，存于首选项，每个请求的请求头都读取它们。
 */
public class SessionUtils {
    private static final String ORDER_NO = "orderNo";
    private static final String ASSURER_NO = "assurerNo";
    private static final String BASE_URL = "baseUrl";
    private static final String URL_TYPE = "urlType";

    /**
     * urlType "0" means contract addresses are paths under baseUrl.
     */
    public static void save(String orderNo, String assurerNo, String baseUrl, String urlType) {
        // Each put applies separately but updates memory at once, so getters called right after
        // see the new values.
        PreferUtils.putString(ORDER_NO, orderNo);
        PreferUtils.putString(ASSURER_NO, assurerNo);
        PreferUtils.putString(BASE_URL, baseUrl);
        PreferUtils.putString(URL_TYPE, urlType);
    }

    /** 订单号 */
    public static String d() {
        return PreferUtils.getString(ORDER_NO);
    }

    /** 担保机构号 */
    public static String e() {
        return PreferUtils.getString(ASSURER_NO);
    }

    public static String getBaseUrl() {
        return PreferUtils.getString(BASE_URL);
    }

    public static String getUrlType() {
        return PreferUtils.getString(URL_TYPE);
    }
}
