/*
 * Parses JSON text into an instance of the given class with fastjson, returning null and printing
 * the stack trace when parsing throws.
 */
package com.meltavio.phototoword.util;

import com.alibaba.fastjson.JSON;

public class JsonUtil {
    public static <T> T fromJson(String json, Class<T> cls) {
        T ret = null;
        try {
            ret = JSON.parseObject(json, cls);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }
}
