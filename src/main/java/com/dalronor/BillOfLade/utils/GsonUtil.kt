/*
 * Wraps one shared Gson instance that converts objects to JSON and turns JSON back into objects,
 * lists and string-keyed maps whose element type is passed as a Class at runtime. toJsonBaseBean
 * works differently: it reads a response object field by field with org.json into a BaseBean that
 * carries its data as a string.
 */
package com.dalronor.BillOfLade.utils

import com.dalronor.BillOfLade.bean.base.BaseBean
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import org.json.JSONException
import org.json.JSONObject

object GsonUtil {
    private val gson = Gson()

    fun toJson(any: Any): String {
        return gson.toJson(any)
    }

    fun <T> fromJson(json: String, clz: Class<T>): T {
        return gson.fromJson(json, clz)
    }

    fun <T> jsonToList(json: String, clz: Class<T>): List<T> {
        // The list type is built from clz at runtime, so each element is converted to clz.
        return gson.fromJson(json, TypeToken.getParameterized(List::class.java, clz).type)
    }

    /**
     * Parses the text into a JSON tree first and converts each array element on its own; input
     * that is not a JSON array makes asJsonArray throw IllegalStateException.
     */
    fun <T> fromJsonList(json: String?, cls: Class<T>): ArrayList<T> {
        val mList = ArrayList<T>()
        val arry = JsonParser().parse(json).asJsonArray
        val gson = Gson()
        for (jsonElement in arry) {
            mList.add(gson.fromJson(jsonElement, cls))
        }
        return mList
    }

    fun <T> toListMap(json: String, clz: Class<T>): List<Map<String, T>> {
        // As in jsonToList, the type is built from clz, so values are converted to clz.
        return gson.fromJson(json, TypeToken.getParameterized(List::class.java,
                TypeToken.getParameterized(Map::class.java, String::class.java, clz).type).type)
    }

    fun <T> toMap(json: String, clz: Class<T>): Map<String, T> {
        return gson.fromJson(json, TypeToken.getParameterized(Map::class.java, String::class.java, clz).type)
    }

    @Throws(JSONException::class)
    fun toJsonBaseBean(json: String): BaseBean<String> {
        // returnCode stays -1 when the key is absent.
        val bean = BaseBean<String>(-1, null, null, null)
        val jsonObject = JSONObject(json)
        if (jsonObject.has("returnCode")) {
            bean.returnCode = jsonObject.getInt("returnCode")
        }
        if (jsonObject.has("msg")) {
            bean.msg = jsonObject.getString("msg")
        }
        if (jsonObject.has("returnMessage")) {
            bean.returnMessage = jsonObject.getString("returnMessage")
        }
        // data, faceRecognitionResults and list are checked in this order, and each one overwrites
        // data, so when both data and list are present the list value wins; getString keeps a
        // nested object or array as its JSON text.
        if (jsonObject.has("data")) {
            bean.data = jsonObject.getString("data")
        }
        if (jsonObject.has("faceRecognitionResults")) {
            bean.data = jsonObject.getString("faceRecognitionResults")
        }
        if (jsonObject.has("list")) {
            bean.data = jsonObject.getString("list")
        }
        return bean
    }

}
