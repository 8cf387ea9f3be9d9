/*
 * Parses a JSON response into an object of the subclass's type argument V through GsonUtil, after
 * reading the numeric TagCode that parse returns (-1 when absent or unreadable). Subclasses hook
 * in through onBeforeParse, which runs before any parsing, and onParsed, which runs only when
 * conversion succeeds.
 */
package com.galmeto.kkcommon.sns.parser;

import com.galmeto.kkcommon.util.GsonUtil;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import org.json.JSONObject;

@NBSInstrumented
public class GenericParser<V> extends JsonParser {
    V value;

    @Override
    public long getResultCode() {
        return super.getResultCode();
    }

    public V getValue() {
        return value;
    }

    @Override
    public long parse(String json) {
        onBeforeParse(json);
        long code = -1;
        try {
            JSONObject jsonObject = NBSJSONObjectInstrumentation.init(json);
            if (jsonObject.has("TagCode")) {
                String tagCode = jsonObject.getString("TagCode");
                code = tagCode != null ? Long.parseLong(tagCode) : -1;
            }
            // V is found only when the runtime class's direct superclass fixes it, as in class X
            // extends GenericParser<Foo>; a plain new GenericParser<Foo>() has JsonParser as its
            // superclass, so type stays null.
            Type superclass = getClass().getGenericSuperclass();
            Class type = null;
            if (superclass instanceof ParameterizedType) {
                Type[] types = ((ParameterizedType) superclass).getActualTypeArguments();
                type = (Class) types[0];
            }
            value = (V) GsonUtil.fromJson(json, type);
            onParsed(value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return code;
    }

    protected void onParsed(V value) {

    }

    protected void onBeforeParse(String json) {

    }
}
