/*
 * Reads a user's level figures into a new LevelConfig on each parse. No TagCode is checked: the
 * result is 0 when every read succeeds. On an exception, levelInfo is set to null and -1 is
 * returned.
 */
package com.galmeto.kkcommon.sns.parser;

import com.galmeto.kkcommon.struct.LevelConfig;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

@NBSInstrumented
public class UserLevelParser extends JsonParser {
    private LevelConfig levelInfo;

    public LevelConfig getLevelInfo() {
        return levelInfo;
    }

    @Override
    public long parse(String jsonString) {

        long TagCode = -1L;
        try {
            json = NBSJSONObjectInstrumentation.init(jsonString);

            // A new object on each parse, so a caller holding the previous LevelConfig keeps its
            // values.
            levelInfo =new LevelConfig();
            levelInfo.setLevel(getInt("level"));
            levelInfo.setLevelValue(getInt("levelValue"));
            levelInfo.setMinValue(getInt("minValue"));
            levelInfo.setMaxValue(getInt("maxValue"));
            // The key is spelled consum; live and watch go into reserved slots A and B.
            levelInfo.setConsume(getInt("consum"));
            levelInfo.setEarn(getInt("earn"));
            levelInfo.setReservedA(getInt("live"));
            levelInfo.setReservedB(getInt("watch"));
            TagCode = 0L;
        } catch (Exception e) {
            levelInfo = null;
            e.printStackTrace();
        }
        return TagCode;
    }
}
