/*
 * Parses recordList into UserReportResultInfo objects appended to records, and returns the TagCode
 * as a long. A nonzero code is returned at once. The result becomes 0 only after every record has
 * been read, so a failure partway returns -1 while the records already added stay in the list.
 * Each field is copied only when its key is present, with recordstr going to the process start and
 * reOpenstr to the process end.
 */
package com.galmeto.meshow.room.sns.httpparser;

import android.text.TextUtils;

import com.galmeto.kkcommon.sns.parser.JsonParser;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.meshow.userreport.UserReportResultInfo;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@NBSInstrumented
public class UserReportRecordParser extends JsonParser {

    private static final String TAG = "j0";
    /**
     * Holds the record being built in the loop; after parse it still refers to the last record
     * added.
     */
    private UserReportResultInfo currentRecord;

    public UserReportRecordParser() {
        records = new ArrayList<UserReportResultInfo>();
    }

    /**
     * Assigned in the constructor and never cleared, so repeated parse calls append.
     */
    public List<UserReportResultInfo> records;

    @Override
    public long parse(String jsonStr) {
        DebugLog.info(TAG, "jsonStr->" + jsonStr);
        long re = -1;
        try {
            json = NBSJSONObjectInstrumentation.init(jsonStr);

            if (json.has("TagCode")) {

                String tagCode = json.getString("TagCode");
                long code = -1;
                if (tagCode != null) {
                    code = Integer.parseInt(tagCode);
                }

                if (code != 0) {
                    return code;
                }

                // getString throws when recordList is missing, and the outer catch turns that into
                // a -1 result; an empty value only skips the loop and still returns 0.
                String jsonString = json.getString("recordList");
                if (!TextUtils.isEmpty(jsonString)) {
                    JSONArray jsonArray = NBSJSONArrayInstrumentation.init(jsonString);
                    for (int i = 0; i < jsonArray.length(); i++) {

                        currentRecord = new UserReportResultInfo();
                        JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                        if (jsonObject.has("userId"))
                            currentRecord.setUserid(jsonObject.getLong("userId"));
                        if (jsonObject.has("nickname"))
                            currentRecord.setUserName(jsonObject.getString("nickname"));
                        if (jsonObject.has("processDesc"))
                            currentRecord.setProcessDesc(jsonObject.getString("processDesc"));
                        if (jsonObject.has("recordstr"))
                            currentRecord.setProcessStart(jsonObject.getString("recordstr"));
                        if (jsonObject.has("reOpenstr"))
                            currentRecord.setProcessEnd(jsonObject.getString("reOpenstr"));
                        records.add(currentRecord);
                    }
                }
                re = code;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return re;
    }

    public void release() {

    }

}
