package com.dalronor.BillOfLade.http.callback;

import android.text.TextUtils;

import com.dalronor.BillOfLade.bean.base.BaseBean;
import com.dalronor.BillOfLade.bean.base.SimpleResponse;
import com.dalronor.BillOfLade.common.exception.ApiException;
import com.dalronor.BillOfLade.utils.Convert;
import com.dalronor.BillOfLade.utils.RegexUtil;
import com.google.gson.stream.JsonReader;
import com.lzy.okgo.convert.Converter;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Turns an OkGo response body into T. The target type comes from the constructor argument. If
 * neither a type nor a class was given, it comes from the subclass's generic parameter.
 */
public class JsonConvert<T> implements Converter<T> {

    private Class<T> clazz;
    private Type type;

    JsonConvert() {
    }

    JsonConvert(Type type) {
        this.type = type;
    }

    JsonConvert(Class<T> clazz) {
        this.clazz = clazz;
    }

    @Override
    public T convertResponse(Response response) throws Throwable {
        if (type == null) {
            if (clazz == null) {
                // This needs a subclass with a concrete argument, e.g. new JsonConvert<Foo>() {},
                // or the cast fails. The resolved type is kept in the field, so later calls skip
                // this step.
                Type genType = getClass().getGenericSuperclass();
                type = ((ParameterizedType) genType).getActualTypeArguments()[0];
            } else {
                return parseClass(response, clazz);
            }
        }

        if (type instanceof ParameterizedType) {
            return parseParameterizedType(response, (ParameterizedType) type);
        } else if (type instanceof Class) {
            return parseClass(response, (Class<?>) type);
        } else {
            return parseType(response, type);
        }
    }

    private T parseClass(Response response, Class<?> rawType) throws Exception {
        if (rawType == null) return null;
        com.google.gson.stream.JsonReader jsonReader;
        ResponseBody body = response.body();
        if (body == null) return null;

        // string() reads the whole body and closes it, so these three branches need no
        // response.close().
        if (rawType == String.class) {
            //noinspection unchecked
            return (T) body.string();
        } else if (rawType == JSONObject.class) {
            //noinspection unchecked
            return (T) new JSONObject(body.string());
        } else if (rawType == JSONArray.class) {
            //noinspection unchecked
            return (T) new JSONArray(body.string());
        } else {
            jsonReader = new com.google.gson.stream.JsonReader(body.charStream());
            T t;
            try {
                //noinspection unchecked
                t = (T) Convert.fromJson(jsonReader, rawType);
            } finally {
                // Close only after parsing, because the reader streams straight from the body.
                response.close();
            }
            return t;
        }
    }

    private T parseType(Response response, Type type) throws Exception {
        if (type == null) return null;
        ResponseBody body = response.body();
        if (body == null) return null;
        JsonReader jsonReader = new JsonReader(body.charStream());
        T t;
        try {
            t = Convert.fromJson(jsonReader, type);
        } finally {
            response.close();
        }
        return t;
    }

    private T parseParameterizedType(Response response, ParameterizedType type) throws Exception {
        if (type == null) return null;
        ResponseBody body = response.body();
        if (body == null) return null;

        com.google.gson.stream.JsonReader jsonReader = new com.google.gson.stream.JsonReader(body.charStream());
        Type rawType = type.getRawType();                     // 判断是否是 BaseBean
        Type typeArgument = type.getActualTypeArguments()[0]; // 是否包含请求结果 data 字段

        if (rawType == BaseBean.class) {
            // Void means the reply carries no data field, so it is read as SimpleResponse and
            // wrapped into a BaseBean.
            if (typeArgument == Void.class) {
                SimpleResponse simpleResponse;
                try {
                    simpleResponse = Convert.fromJson(jsonReader, SimpleResponse.class);
                } finally {
                    response.close();
                }
                return (T) simpleResponse.toBaseBean();
            } else {
                T t;
                try {
                    t = Convert.fromJson(jsonReader, type);
                } finally {
                    // The response is closed before the code check, so the body is released even when
                    // an ApiException is thrown.
                    response.close();
                }
                BaseBean bean = (BaseBean) t;
                int code = bean.getReturnCode();
                // Both NetConfig success codes, 0 and 200, count as success.
                if (code == 200 || code == 0) {
                    return t;
                } else {
                    String msg = bean.getReturnMessage();
                    // returnMessage is used only when it is non-empty and contains Chinese;
                    // otherwise msg is used.
                    if (TextUtils.isEmpty(msg) || !RegexUtil.INSTANCE.isContainChinese(msg)) {
                        msg = bean.getMsg();
                    }
                    throw new ApiException(new Throwable(msg), code);
                }
            }
        } else {
            T t;
            try {
                t = Convert.fromJson(jsonReader, type);
            } finally {
                response.close();
            }
            return t;
        }
    }
}
