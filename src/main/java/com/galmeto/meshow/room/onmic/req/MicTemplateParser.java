/*
 * Turns a mic-template JSON response into a TempBean with Gson and keeps it in the public template
 * field. parse returns 0 on success and -1 on empty input or any Gson failure, and isSuccess
 * treats a result code of 0 from the base parser as success.
 */
package com.galmeto.meshow.room.onmic.req;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.google.gson.Gson;
import com.galmeto.bangim.log.ImLogger;
import com.galmeto.kkcommon.sns.parser.JsonParser;
import com.galmeto.meshow.room.onmic.MicTemplateManager;

import java.util.List;

public class MicTemplateParser extends JsonParser {

    @Keep
    public static class TempBean{
        public List<MicTemplateManager.Template> templates;
    }
    public TempBean template;

    @Override
    public boolean isSuccess() {
        return getResultCode() == 0;
    }

    @Override
    public long parse(String s) {
        ImLogger.debug("kpq", "template json =" + s);
        if(TextUtils.isEmpty(s)) {
            return -1;
        }
        try {
            Gson gson = new Gson();
            // When fromJson throws, template keeps whatever value it held before.
            template = gson.fromJson(s, TempBean.class);
            return 0;
        }catch (Exception e) {
            return -1;
        }
    }

}
