package com.dalronor.BillOfLade.common.exception

import com.google.gson.JsonParseException
import org.json.JSONException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

/**
 * 请求异常转为提示文字：接口返回的错误用服务端的说明
 */
object ExceptionHandle {

    fun handleExceptionMsg(e: Throwable): String {
        return when (e) {
            is ApiException -> e.errorMsg ?: "请求失败"
            is SocketTimeoutException -> "网络连接超时"
            is ConnectException, is UnknownHostException -> "网络连接异常"
            is JsonParseException, is JSONException -> "数据解析错误"
            else -> "未知错误"
        }
    }
}
