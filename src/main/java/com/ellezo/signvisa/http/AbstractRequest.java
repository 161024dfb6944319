/*
 * Base for the app's requests: turns a raw HTTP response into a Result carrying either a parsed
 * value or an error message, and adds client headers before each call. Subclasses supply only
 * getResult, which converts the body text into T. parseResponse catches server errors and body
 * errors itself, so they reach the response listener as unsuccessful Results rather than as
 * exceptions.
 */
package com.ellezo.signvisa.http;

import android.os.Build;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ellezo.signvisa.util.SessionUtils;
import com.yolanda.nohttp.Binary;
import com.yolanda.nohttp.Headers;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.RestRequest;
import com.yolanda.nohttp.rest.StringRequest;
import com.yolanda.nohttp.tools.MultiValueMap;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class AbstractRequest<T> extends RestRequest<Result<T>> {

    public AbstractRequest(String url, RequestMethod requestMethod) {
        super(url, requestMethod);
    }

    /**
     * 解析服务器的响应。
     */
    @Override
    public Result<T> parseResponse(Headers responseHeaders, byte[] responseBody) {
        int responseCode = responseHeaders.getResponseCode();
        String responseString = null;
        // Only a 200 is parsed for data. Other codes below 400, such as 204 or 304, leave
        // responseString null and end as a successful Result with a null value.
        if (responseCode == HttpURLConnection.HTTP_OK) {
            if (responseBody != null && responseBody.length > 0)
                responseString = StringRequest.parseResponseString(responseHeaders, responseBody);
        } else if (responseCode >= 400) { // 响应码大于等于400是错误信息，将它解析成字符串。
            // Example: a 500 whose body is {"message":"busy"} gives Result(false, null, headers,
            // "busy"); a plain-text or empty body keeps the default message.
            String result = StringRequest.parseResponseString(responseHeaders, responseBody);
            String message = "服务器发生错误，请稍后重试";
            if (!TextUtils.isEmpty(result)) {
                // An error body that is not a JSON object, or that has no "message" field, keeps
                // the default message.
                try {
                    JSONObject jsonObject = JSON.parseObject(result);
                    String serverMessage = jsonObject.getString("message");
                    if (!TextUtils.isEmpty(serverMessage)) {
                        message = serverMessage;
                    }
                } catch (Exception e) {
                }
            }
            return new Result<T>(false, null, responseHeaders, message);
        }
        // getResult runs only when there is a body. Any exception it throws, such as a JSON parse
        // failure, becomes a failed Result with the data-format message.
        try {
            T t = null;
            if (responseString != null) {
                t = getResult(responseString);
                return new Result<T>(true, t, responseHeaders, null);
            } else {
                return new Result<T>(true, t, responseHeaders, null);
            }
        }catch (Exception e){
            return new Result<T>(false, null, responseHeaders, "服务器返回数据格式错误，请稍后重试");
        }
    }

    /**
     * Called before every execution, so the headers carry the values read at send time.
     */
    @Override
    public void onPreExecute() {// 每次请求之前都被调用。
        MultiValueMap<String, Object> params = this.getParamKeyValues();
        List<String> originList = new ArrayList<>();
        Map<String, String> params2Map = new HashMap<>();
        // 将所有的参数(只拿字符串参数)放到一个集合里便于排序。
        for (Map.Entry<String, List<Object>> entry : params.entrySet()) {
            String key = entry.getKey();
            List<Object> list = entry.getValue();
            for (Object o : list) {
                if (o instanceof String) {
                    String value = (String) o;
                    originList.add(key);
                    params2Map.put(key, value);
                } else if (o instanceof Binary) {
                }
            }
        }
        Collections.sort(originList);        //对参数进行字典升序排列

        StringBuilder b = new StringBuilder();
        for (String str : originList) {
            String value = params2Map.get(str);
            b.append(str).append("=").append(value).append("&");
        }

        String signToString = null;

        if (b.length() > 0) {
            signToString = b.toString().substring(0, b.length() - 1);
        }

        // brandInfo joins board and model with a comma; sysVersion prefixes the SDK level, so
        // level 30 gives API30.
        addHeader("brandInfo", Build.BOARD+","+Build.MODEL);
        addHeader("sysVersion", "API"+Build.VERSION.SDK_INT);
        addHeader("sdkVersion", "2.1.8");
        // Both values are read from SessionUtils on each call, so a change there applies to the
        // next request.
        addHeader("assurerNo", SessionUtils.e());
        addHeader("clientType", "Android");
        addHeader("orderNo", SessionUtils.d());
    }

    /**
     * 原样返回内容。
     */
    private String md5(String content){
        return content;
    }

    /**
     * 拿到服务器的数据，如果是加密返回，实现本方法解密即可。
     */
    protected abstract T getResult(String result);
}
