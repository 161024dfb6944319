package com.dalronor.BillOfLade.http.callback;

/**
 * 0 and 200 both mean success; JsonConvert accepts either as a returnCode.
 */
public interface NetConfig {
    /**
     * 未知错误
     */
    int UNKNOWN_ERROR = 1004;
    /**
     * 网络错误
     */
    int CONNECT_ERROR = 1001;

    /**
     * 协议出错
     */
    int PARSE_ERROR = 1003;

    /**
     * 网络超时
     */
    int CONNECT_TIMEOUT = 1002;

    /**
     * 本地请求超时
     */
    int REQUEST_TIMEOUT = 1005;
    /**
     * 成功
     */
    int SUCCESS = 0;

    /**
     * 成功
     */
    int REQUEST_SUCCESS = 200;

}
