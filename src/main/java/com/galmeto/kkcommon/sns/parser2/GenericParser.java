/*
 * Maps a whole JSON message onto an object of the type argument T through GsonUtil, finding T at
 * runtime by reflection on the class's generic superclass.
 */
package com.galmeto.kkcommon.sns.parser2;

import com.galmeto.kkcommon.util.GsonUtil;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import org.json.JSONObject;

@NBSInstrumented
public class GenericParser<T> extends BaseJsonMessage {
    public T value;

    public GenericParser(JSONObject json){
        super(json);
    }

    @SuppressWarnings("unchecked")
    public void parse() {
        // Only a subclass that fixes T, such as an anonymous new GenericParser<Foo>(json) {}, has
        // a parameterized generic superclass; otherwise value stays null. The type argument must
        // be a plain class, since it is cast to Class.
        Type genType = getClass().getGenericSuperclass();
        if (genType instanceof ParameterizedType) {
            ParameterizedType type = (ParameterizedType) genType;
            Class<T> clazz = (Class<T>) type.getActualTypeArguments()[0];
            value = GsonUtil.fromJson(json instanceof JSONObject ? NBSJSONObjectInstrumentation.toString((JSONObject) json) : json.toString(), clazz);
        }
    }

    public void afterParse() {

    }
}
