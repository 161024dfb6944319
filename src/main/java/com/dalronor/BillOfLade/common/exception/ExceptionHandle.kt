package com.dalronor.BillOfLade.common.exception

import com.google.gson.JsonParseException
import com.google.gson.stream.MalformedJsonException
import org.json.JSONException
import java.io.IOException
import java.net.SocketTimeoutException

/**
 * 请求异常转为提示文字：接口返回的错误用服务端的说明
 */
object ExceptionHandle {

    fun handleExceptionMsg(e: Throwable): String {
        return when (e) {
            is ApiException -> e.errorMsg ?: "请求失败"
            is JsonParseException, is JSONException, is MalformedJsonException -> "数据解析错误"
            is SocketTimeoutException -> "网络连接超时"
            is IOException -> "网络连接异常"
            else -> "未知错误"
        }
    }
}
