/*
 * JSON lookups on a raw string: one returns a nested object and lets JSONException reach the
 * caller, the other returns a value as text and turns a parse failure into an empty string.
 */
package com.alibaba.weex.utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON取值工具类
 */
public class JsonUtils {

    /**
     * 取json中key对应的JSONObject
     */
    public static JSONObject getJSONObject(String json, String key) throws JSONException {
        JSONObject jsonObject = new JSONObject(json);
        return jsonObject.getJSONObject(key);
    }

    /**
     * 取json中key对应的值，没有该key或json格式不对时返回""
     */
    public static String getJsonValue(String json, String key) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            // optString turns non-string values into text, e.g. 5 becomes "5", and gives "" when
            // the key is absent.
            return jsonObject.optString(key, "");
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }
}
