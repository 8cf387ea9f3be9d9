/*
 * Decoding helpers for websocket messages. decode turns a Pomelo protobuf payload into JSON text
 * by route, and getValue, getMessageTag and getRoomId read fields from JSON text. The methods are
 * plain calls that run on whichever thread invokes them; run only lowers the priority before the
 * default Thread body.
 */
package com.galmeto.analytics.inject;

import android.os.Process;
import android.text.TextUtils;

import com.galmeto.basic.pomelo.exception.PomeloException;
import com.galmeto.basic.pomelo.protobuf.ProtoBuf;
import com.galmeto.basic.pomelo.utils.json.JSONException;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import org.json.JSONObject;

@NBSInstrumented
public class JsonParseThread extends Thread {

    private static final String TAG = JsonParseThread.class.getSimpleName();
    private static final String ROOM_ID = "roomId";
    private static final String MSG_TAG = "MsgTag";

    public JsonParseThread() {
    }

    @Override
    public void run() {
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        super.run();
    }

    /**
     * Returns null when ProtoBuf throws either exception, and getMessageTag turns that null into
     * -1.
     */
    public String decode(String route, byte[] payload) {
        try {
            return ProtoBuf.getInstance().decode(route, payload);
        } catch (PomeloException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Returns -1 when the message is null, is not JSON or has no MsgTag. A present value goes
     * through Integer.parseInt, so "123" gives 123 and non-numeric text throws
     * NumberFormatException.
     */
    public int getMessageTag(String message) {
        String tag = getValue(message, MSG_TAG);
        return !TextUtils.isEmpty(tag) ?Integer.parseInt(tag) : -1;
    }



    public int getRoomId(String message) {
        String roomId = getValue(message, ROOM_ID);
        return !TextUtils.isEmpty(roomId) ? Integer.parseInt(roomId) : -1;
    }

    /**
     * 方法: getValue 描述:解析字符串返回所要的值
     */
    public String getValue(String message, String key) {
        String value = null;
        if (message == null) {
            return value;
        }
        try {
            JSONObject jsonObject = NBSJSONObjectInstrumentation.init(message);
            if (jsonObject != null && jsonObject.has(key)) {
                value = jsonObject.getString(key);
            }
        } catch (org.json.JSONException e) {
            e.printStackTrace();
        }

        return value;
    }
}
