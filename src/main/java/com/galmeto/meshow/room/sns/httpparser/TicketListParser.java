/*
 * Reads three ticket counts from a response and turns each positive count into a RibbonInfo in
 * propList. parse returns -1 for a missing TagCode or any exception, the server code when nonzero,
 * and 0 once the list is built.
 */
package com.galmeto.meshow.room.sns.httpparser;

import com.galmeto.kkcommon.sns.parser.JsonParser;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.meshow.room.struct.RibbonInfo;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.ArrayList;

@NBSInstrumented
public class TicketListParser extends JsonParser {
    public int luckyTicketCount;
    public int goldTicketCount;
    public int silverTicketCount;
    /**
     * Only appended to, so a second parse on the same instance adds more entries.
     */
    public ArrayList<RibbonInfo> propList = new ArrayList<RibbonInfo>();

    @Override
    public long parse(String jsonString) {
        long tagCodeLong = -1;
        try {
            json = NBSJSONObjectInstrumentation.init(jsonString);
            if (!json.has("TagCode")) {
                return tagCodeLong;
            }
            String tagCode = json.getString("TagCode");
            long code;
            if (tagCode != null) {
                code = Integer.parseInt(tagCode);
            } else {
                code = -1;
            }

            if (code != 0) {
                return code;
            }

            // Counts of zero or below add nothing. Each added entry holds its slot in offsetX (1
            // lucky, 2 gold, 3 silver) and the count in offsetY; for example gold 2 and silver 5
            // give two entries, offsetX 2 with offsetY 2 and offsetX 3 with offsetY 5.
            luckyTicketCount = getInt("luckyTicketCount");
            goldTicketCount = getInt("goldTicketCount");
            silverTicketCount = getInt("silverTicketCount");

            // 幸运票
            if (luckyTicketCount > 0) {
                RibbonInfo ribbon = new RibbonInfo(6);
                ribbon.offsetX = 1;
                ribbon.offsetY = luckyTicketCount;
                propList.add(ribbon);
            }
            // 金票
            if (goldTicketCount > 0) {
                RibbonInfo ribbon = new RibbonInfo(7);
                ribbon.offsetX = 2;
                ribbon.offsetY = goldTicketCount;
                propList.add(ribbon);
            }
            // 银票
            if (silverTicketCount > 0) {
                RibbonInfo ribbon = new RibbonInfo(7);
                ribbon.offsetX = 3;
                ribbon.offsetY = silverTicketCount;
                propList.add(ribbon);
            }
            if (propList != null) {
                DebugLog.warn("IdTicketParser", "get props size=>"+propList.size());
            } else {
                DebugLog.debug("IdTicketParser", "something is wrong and propList null");
            }
            // code is 0 here, since any other value returned earlier.
            tagCodeLong = code;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tagCodeLong;
    }
}
