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

            levelInfo =new LevelConfig();
            levelInfo.setLevel(getInt2("level"));
            levelInfo.setLevelValue(getInt2("levelValue"));
            levelInfo.setMinValue(getInt2("minValue"));
            levelInfo.setMaxValue(getInt2("maxValue"));
            // The server key is read as "consum".
            levelInfo.setConsume(getInt2("consum"));
            levelInfo.setEarn(getInt2("earn"));
            // live and watch are stored in ReservedA and ReservedB.
            levelInfo.setReservedA(getInt2("live"));
            levelInfo.setReservedB(getInt2("watch"));
            TagCode = 0L;
        } catch (Exception e) {
            levelInfo = null;
            e.printStackTrace();
        }
        return TagCode;
    }
}
