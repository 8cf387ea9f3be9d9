/*
 * Reads one red packet claim record from a wrapped JSON message into a CashBagDetailBean that
 * getCashBag returns. parse logs the message and calls parseCashBag, which copies each field only
 * when its key is present; release drops the message reference.
 */
package com.galmeto.kkcommon.sns.parser2;

import com.galmeto.kkcommon.struct.CashBagDetailBean;
import com.galmeto.kkcommon.util.DebugLog;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 红包领取详情解析
 */
@NBSInstrumented
public class RedPacketParser extends BaseJsonMessage {

    private static final String TAG = "l0";

    public RedPacketParser(JSONObject jo) {
        super(jo);
    }

    private CashBagDetailBean cashBag;

    public CashBagDetailBean getCashBag() {
        return cashBag;
    }

    public void parse() {
        DebugLog.info(TAG, "RedPacket Parser = " + (json instanceof JSONObject ? NBSJSONObjectInstrumentation.toString(json) : json.toString()));
        try {
            parseCashBag();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void parseCashBag() {
        try {
            // A new bean is made before reading, so a wrong-typed value stops the rest; a
            // non-numeric "amount", for example, leaves dtime, portrait and level at their
            // defaults.
            cashBag = new CashBagDetailBean();
            if (json.has("sendId"))
                cashBag.sendId = json.getString("sendId");
            if (json.has("count"))
                cashBag.count = json.getInt("count");
            if (json.has("userId"))
                cashBag.userId = json.getLong("userId");
            if (json.has("nickname"))
                cashBag.nickName = json.getString("nickname");
            if (json.has("amount"))
                cashBag.amount = json.getLong("amount");
            if (json.has("dtime"))
                cashBag.dtime = json.getLong("dtime");
            if (json.has("portrait_path")){
                // The single portrait_path value fills both the original and the 128 size fields
                // unchanged.
                cashBag.portrait_path_original = json.getString("portrait_path");
                cashBag.portrait_path_128 = json.getString("portrait_path");
            }
            if (json.has("isRoomAdmin")){
                cashBag.isRoomAdmin = json.getInt("isRoomAdmin");
            }
            if (json.has("bLevel")){
                // A "bLevel" object without "level" throws here and is caught, leaving level
                // unset.
                JSONObject bLeve = json.getJSONObject("bLevel");
                cashBag.level = bLeve.getInt("level");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * After release, another parse call fails on the null message in the log line, outside the
     * try.
     */
    public void release() {
        json = null;
    }
}
