/*
 * Turns the "pics" entry of a wrapped JSON message into a list of PasterInfo using Gson, stored in
 * the public pasters field.
 */
package com.galmeto.kkcommon.sns.parser2;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galmeto.kkcommon.struct.PasterInfo;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONObject;

@NBSInstrumented
public class PasterListParser extends BaseJsonMessage {

    public ArrayList<PasterInfo> pasters;

    public PasterListParser(JSONObject jo) {
        super(jo);
    }



    public void parse() {
        try {
            Gson mGson = new Gson();
            if (json.has("pics")) {
                Type type = new TypeToken<ArrayList<PasterInfo>>() {
                }.getType();
                // pasters stays null when "pics" is absent or fails to convert; Gson reads the
                // entry as text, so "pics" must hold a JSON array of PasterInfo objects.
                this.pasters = (ArrayList)NBSGsonInstrumentation.fromJson(mGson, json.getString("pics"), type);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
