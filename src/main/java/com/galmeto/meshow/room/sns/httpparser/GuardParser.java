/*
 * Parses a guard catalogue response into UserInfoBean objects, each carrying its price tiers as
 * PositionInfo entries. After a zero TagCode, each guardInfos entry is mapped field by field. Its
 * nested guardIcon text is parsed for two icon URLs, and its priceList becomes the positions list.
 * parse only appends, so clear() is what resets state between responses.
 */
package com.galmeto.meshow.room.sns.httpparser;

import com.galmeto.kkcommon.sns.parser.JsonParser;
import com.galmeto.meshow.struct.PositionInfo;
import com.galmeto.meshow.struct.UserInfoBean;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@NBSInstrumented
public class GuardParser extends JsonParser {
    public List<UserInfoBean> guardInfos = new ArrayList<UserInfoBean>();
    /**
     * Resets the parser for reuse: the list object is kept but emptied, and the base json field is
     * set to null.
     */
    public void clear() {
        if (null != guardInfos) {
            guardInfos.clear();
        }
        json = null;
    }

    @Override
    public long parse(String jsonStr) {
        long resultCode;
        try {
            json = NBSJSONObjectInstrumentation.init(jsonStr);
            if (json.has("TagCode")) {
                String tagCode = json.getString("TagCode");
                // A null TagCode string maps to -1; a non-numeric one throws and is caught below,
                // also giving -1.
                if (tagCode != null) {
                    resultCode = Integer.parseInt(tagCode);
                } else {
                    resultCode = -1;
                }
                if (resultCode != 0) {
                    return resultCode;
                }

                json.has("pathPrefix");
                if (json.has("guardInfos")) {
                    JSONArray jsonArray = json.getJSONArray("guardInfos");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject cmdJson = (JSONObject) jsonArray.get(i);
                        if (cmdJson != null) {
                            UserInfoBean guardInfo = new UserInfoBean();
                            // Guard attributes fill the bean's slots by position, not by meaning:
                            // guardId goes into gender, guardName into nickname, guardLevel into
                            // level, guardCarId into the unused int.
                            guardInfo.setGender(getIntFrom(cmdJson, "guardId"));
                            guardInfo.setNickname(getStringFrom(cmdJson, "guardName"));
                            guardInfo.setLevel(getIntFrom(cmdJson, "guardLevel"));
                            guardInfo.setUnusedInt(getIntFrom(cmdJson, "guardCarId"));
                            // The empty-string prefix turns a null from getStringFrom into the
                            // text "null" rather than a null field.
                            guardInfo.setUnusedString("" + getStringFrom(cmdJson, "guardCarUrl"));
                            if (cmdJson.has("guardIcon")) {
                                // guardIcon is itself JSON held as a string; phone becomes the
                                // badge and web goes to the unused text slot.
                                JSONObject guardJson = NBSJSONObjectInstrumentation.init(cmdJson.getString("guardIcon"));
                                if (guardJson.has("phone")) {
                                    guardInfo.setBadge("" + guardJson.getString("phone"));
                                }
                                if (guardJson.has("web")) {
                                    guardInfo.setUnusedText("" + guardJson.getString("web"));
                                }
                            }

                            if (cmdJson.has("priceList")) {
                                ArrayList<PositionInfo> mPriceList = new ArrayList<PositionInfo>();
                                JSONArray upLevelArray = cmdJson.getJSONArray("priceList");
                                for (int j = 0; j < upLevelArray.length(); j++) {
                                    JSONObject levelJson = (JSONObject) upLevelArray.get(j);
                                    if (levelJson != null) {
                                        PositionInfo mLevelInfo = new PositionInfo();
                                        // Each price tier reuses PositionInfo: period in x,
                                        // extraDays in y, orgPrice in the unused slot, nowPrice in
                                        // z.
                                        mLevelInfo.setX(getIntFrom(levelJson,
                                                "period"));
                                        mLevelInfo.setY(getIntFrom(levelJson,
                                                "extraDays"));
                                        mLevelInfo.setUnused(getIntFrom(levelJson,
                                                "orgPrice"));
                                        mLevelInfo.setZ(getIntFrom(levelJson,
                                                "nowPrice"));
                                        mPriceList.add(mLevelInfo);
                                    }
                                }
                                // A guard is kept only when it has at least one price tier; guards
                                // with no priceList or an empty one are dropped, yet parse still
                                // returns 0.
                                if (!mPriceList.isEmpty()) {
                                    guardInfo.setPositions(mPriceList);
                                    guardInfos.add(guardInfo);
                                }
                            }
                        }
                    }
                }
            } else {
                resultCode = -1;
            }
        } catch (Exception e) {
            // Any JSON or cast failure gives -1, leaving guards added before it in the list.
            e.printStackTrace();
            resultCode = -1;
        }
        return resultCode;
    }
}
