/*
 * Builds a gift ranking list of SimpleInfo entries from the userGiftRankingList array, cut off at
 * a rank limit set by the rankType given to the constructor. A nonzero TagCode is returned
 * unchanged; a missing TagCode or an outer failure gives -1. The array has its own catch, so a
 * broken entry stops the loop, but the method still returns 0 with the entries read so far.
 */
package com.galmeto.meshow.room.sns.httpparser;

import com.galmeto.kkcommon.struct.SimpleInfo;
import com.galmeto.kkcommon.sns.parser.JsonParser;
import com.galmeto.kkcommon.util.DebugLog;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

@NBSInstrumented
public class StarRankParser extends JsonParser {

    private int rankType;

    /**
     * Filled by parse and never cleared, so reusing one parser appends the next response's
     * entries.
     */
    public ArrayList<SimpleInfo> rankingList ;

    public StarRankParser(int rankType) {
        rankingList = new ArrayList<SimpleInfo>();
        this.rankType = rankType;
    }

    @Override
    public long parse(String jsonStr) {
        DebugLog.info("RoomStarParser", "jsonStr->" + jsonStr);
        long resultCode;
        try {
            json = NBSJSONObjectInstrumentation.init(jsonStr);
            if (json.has("TagCode")) {
                String tagCode = json.getString("TagCode");
                if (tagCode != null)
                    resultCode = Integer.parseInt(tagCode);
                else
                    resultCode = -1;
                if (resultCode != 0) {
                    return resultCode;
                }
                String jsonPkRanking = getString("userGiftRankingList");
                if (null != jsonPkRanking) {
                    try {
                        JSONArray array = NBSJSONArrayInstrumentation.init(jsonPkRanking);
                        int pkRankingLength = array.length();
                        for (int i = 0; i < pkRankingLength; i++) {
                            // Skips both Java null and JSON null entries, whose text form is
                            // "null".
                            if (null == array.get(i)
                                    || array.get(i).toString().equals("null")) {
                                continue;
                            }
                            JSONObject objRanking = (JSONObject) array.get(i);
                            SimpleInfo simpleInfo = new SimpleInfo();
                            if (objRanking.has("userId")) {
                                objRanking.getLong("userId");
                            }
                            if (objRanking.has("giftId")) {
                                objRanking.getInt("giftId");
                            }
                            // SimpleInfo slots carry ranking data: giftName as name, total as
                            // width, ranking as height, needMore as kind, androidIcon as url.
                            if (objRanking.has("giftName")) {
                                simpleInfo.name = objRanking.getString("giftName");
                            }

                            if (objRanking.has("giftLevel")) {
                                objRanking.getInt("giftLevel");
                            }

                            if (objRanking.has("total")) {
                                simpleInfo.width = objRanking.getInt("total");
                            }

                            if (objRanking.has("ranking")) {
                                simpleInfo.height = objRanking.getInt("ranking");
                            }

                            if (objRanking.has("needMore")) {
                                simpleInfo.kind = objRanking.getInt("needMore");
                            }

                            if (objRanking.has("androidIcon")) {
                                simpleInfo.url = objRanking.getString("androidIcon");
                            }
                            // rankType 2 keeps places up to 100, any other type up to 20; an entry
                            // ranked 50, for example, is kept only for type 2.
                            if(rankType == 2) {
                                if(simpleInfo.height <= 100){
                                    rankingList.add(simpleInfo);
                                }
                                continue;
                            }
                            if (simpleInfo.height <= 20) {
                                rankingList.add(simpleInfo);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                resultCode = -1;
            }
        } catch (Exception e) {
            // -1 here covers bad top-level JSON or a non-numeric TagCode.
            e.printStackTrace();
            resultCode = -1;
        }
        return resultCode;

    }
}
