/*
 * Shared JSON conversion: one Gson instance, built in the static initializer, serves every call,
 * and each method goes through the instrumentation wrapper around Gson's fromJson and toJson.
 */
package com.galmeto.kkcommon.util;

import com.google.gson.Gson;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.lang.reflect.Type;

@NBSInstrumented
public class GsonUtil {
    private static Gson gson = null;

    static
    {
        if (gson == null)
        {
            gson = new Gson();
        }
    }

    public static <T> T fromJson(String json, Class<T> clazz)
    {
        // Gson throws on malformed JSON; readLocalValueBean in StModelManager catches this.
        return (gson instanceof Gson)? NBSGsonInstrumentation.fromJson(gson,json,clazz): gson.fromJson(json,clazz);
    }

    public static <T> T fromJsonType(String json, Type type)
    {
        return (gson instanceof Gson)? NBSGsonInstrumentation.fromJson(gson,json,type): gson.fromJson(json,type);
    }

    public static String toJson(Object obj)
    {
        return (gson instanceof Gson)? NBSGsonInstrumentation.toJson(gson,obj): gson.toJson(obj);
    }
}
