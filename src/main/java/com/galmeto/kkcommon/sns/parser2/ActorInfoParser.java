/*
 * Turns the "actorInfo" entry of a wrapped JSON message into a UserInfo: the entry is read as
 * text, parsed again as its own object, and its id, nickname, portrait URLs and poster path are
 * copied over. Callers construct the parser with the message, call parse, then read the public
 * actorInfo field.
 */
package com.galmeto.kkcommon.sns.parser2;

import android.text.TextUtils;

import com.galmeto.kkcommon.struct.UserInfo;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import org.json.JSONObject;

/**
 * 主播信息解析
 */
@NBSInstrumented
public class ActorInfoParser extends BaseJsonMessage {

    public ActorInfoParser(JSONObject jo) {
        super(jo);
    }

    /**
     * Stays null when the entry is missing or empty, or when its text fails to parse; a failure
     * after the object is created leaves it partly filled.
     */
    public UserInfo actorInfo;

    public void parse() {
        String actorInfoStr = json.optString("actorInfo");
        if (TextUtils.isEmpty(actorInfoStr))
            return;
        try {
            JSONObject jo = NBSJSONObjectInstrumentation.init(actorInfoStr);
            actorInfo = new UserInfo();
            // The portrait URL goes to country and city.
            actorInfo.setUserId(jo.optLong("userId"));
            actorInfo.setNickName(jo.optString("nickname"));
            String pathPrefix=null;
            if(jo.has("pathPrefix")){
                pathPrefix=jo.optString("pathPrefix");
            }
            if (jo.has("portrait") && jo.optString("portrait") != null){
                // Example: pathPrefix "p/" and portrait "a.jpg" give "p/a.jpg!128" here and
                // "p/a.jpg!640" after the replace below; a missing or empty prefix falls back to
                // the fixed host.
                actorInfo.setCountry((TextUtils.isEmpty(pathPrefix)? "https://images.example":pathPrefix)+jo.optString("portrait") + "!128");
                if (actorInfo.getCountry() != null)
                    actorInfo.setCity(actorInfo.getCountry().replace("!128", "!640"));
            }

            if (jo.has("poster_path_1280") && jo.optString("poster_path_1280") != null)
                actorInfo.onTitleChanged(jo.optString("poster_path_1280"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
