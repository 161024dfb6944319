/*
 * Builds OkGo HTTP requests and returns them as RxJava Observables of the converted response body.
 * Each public request overload forwards to the six-argument request and fills in nulls for the
 * pieces it lacks. That method picks the HTTP verb, attaches headers and params, and chooses a
 * JsonConvert built from a type, from a class or from neither. The postRequest overloads send a
 * JSON body through the private postRequest, which uses the first body source that is present.
 */
package com.dalronor.BillOfLade.http.callback

import android.text.TextUtils
import com.dalronor.BillOfLade.bean.base.BaseBean
import com.dalronor.BillOfLade.utils.GsonUtil
import com.google.gson.reflect.TypeToken
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.HttpHeaders
import com.lzy.okgo.model.HttpMethod
import com.lzy.okgo.model.HttpParams
import com.lzy.okgo.request.base.Request
import com.lzy.okrx2.adapter.ObservableBody
import io.reactivex.Observable
import java.lang.reflect.Type
import org.json.JSONObject

object RxUtils {

    /**
     * Gson TypeToken capturing the generic type of a BaseBean wrapping a String, for the
     * Type-based overloads.
     */
    val STRING_TYPE: Type = object : TypeToken<BaseBean<String>>() {}.type

    fun <T> request(
        method: HttpMethod, url: String,
        type: Type
    ): Observable<T> {
        return request<T>(method, url, type, null)
    }

    fun <T> request(
        method: HttpMethod, url: String,
        type: Type, params: HttpParams?
    ): Observable<T> {
        return request<T>(method, url, type, params, null)
    }

    fun <T> request(
        method: HttpMethod, url: String,
        type: Type, params: HttpParams?, headers: HttpHeaders?
    ): Observable<T> {
        // Passes null as the class, so the six-argument method builds its converter from the type.
        return request<T>(method, url, type, null, params, headers)
    }

    fun <T> request(
        method: HttpMethod, url: String,
        clazz: Class<T>
    ): Observable<T> {
        return request<T>(method, url, clazz, null)
    }

    fun <T> request(
        method: HttpMethod, url: String,
        clazz: Class<T>, params: HttpParams?
    ): Observable<T> {
        return request<T>(method, url, clazz, params, null)
    }

    fun <T> request(
        method: HttpMethod, url: String,
        clazz: Class<T>, params: HttpParams?, headers: HttpHeaders?
    ): Observable<T> {
        // A null type makes the six-argument method fall through to the class-based converter.
        return request(method, url, null, clazz, params, headers)
    }

    fun <T> request(
        method: HttpMethod, url: String,
        type: Type?, clazz: Class<T>?, params: HttpParams?,
        headers: HttpHeaders?
    ): Observable<T> {
        val request: Request<T, *>
        // Any verb not listed falls back to GET.
        request = when (method) {
            HttpMethod.GET -> OkGo.get<T>(url)
            HttpMethod.POST -> OkGo.post<T>(url)
            HttpMethod.PUT -> OkGo.put<T>(url)
            HttpMethod.DELETE -> OkGo.delete<T>(url)
            HttpMethod.HEAD -> OkGo.head<T>(url)
            HttpMethod.PATCH -> OkGo.patch<T>(url)
            HttpMethod.OPTIONS -> OkGo.options<T>(url)
            HttpMethod.TRACE -> OkGo.trace<T>(url)
            else -> OkGo.get<T>(url)
        }
        request.headers(headers)
        request.params(params)
        // The type wins when both type and class are set; with neither, the no-argument
        // JsonConvert is used.
        if (type != null) {
            request.converter(JsonConvert<T>(type))
        } else if (clazz != null) {
            request.converter(JsonConvert<T>(clazz))
        } else {
            request.converter(JsonConvert<T>())
        }
        // ObservableBody emits only the converted body, not the whole Response wrapper.
        val objectObservable =
            request.adapt(ObservableBody<T>())
        return objectObservable
    }

    /**
     * post json请求
     */
    private fun <T> postRequest(
        url: String,
        type: Type?,
        jsonStr: String?,
        jsonObject: JSONObject?,
        clazz: Any?,
        mapParam: Map<Any, Any>?
    ): Observable<T> {
        val request = OkGo.post<T>(url)
        // Only the first matching source becomes the body, checked in this order: non-empty
        // string, JSONObject, object serialised by GsonUtil, then map. If none is present, no JSON
        // body is set.
        when {
            // TextUtils.isEmpty treats null and "" alike, so both fall through to the next source.
            !TextUtils.isEmpty(jsonStr) -> {
                request.upJson(jsonStr)
            }

            jsonObject != null -> {
                request.upJson(jsonObject)
            }

            clazz != null -> {
                request.upJson(GsonUtil.toJson(clazz))
            }

            mapParam != null -> {
                request.upJson(JSONObject(mapParam))
            }
        }
        // Unlike request, there is no class-based converter here; a null type gives the
        // no-argument JsonConvert.
        if (type != null)
            request.converter(JsonConvert<T>(type))
        else
            request.converter(JsonConvert<T>())
        return request.adapt(ObservableBody<T>())
    }

    fun <T> postRequest(url: String, type: Type, jsonString: String?): Observable<T> {
        return postRequest(url, type, jsonString, null, null, null)
    }

    fun <T> postRequest(url: String, type: Type, jsonObject: JSONObject?): Observable<T> {
        return postRequest(url, type, null, jsonObject, null, null)
    }

    /**
     * Arguments typed as String or JSONObject resolve to the more specific overloads above, so
     * this one serialises other objects.
     */
    fun <T> postRequest(url: String, type: Type, jsonClass: Any?): Observable<T> {
        return postRequest(url, type, null, null, jsonClass, null)
    }
}
