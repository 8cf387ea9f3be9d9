/*
 * Sends outgoing text through a SocketClient on the thread that calls execute, running that thread
 * at priority 10 while sending. When the socket reports it is not connected, the failure is
 * reported as onTagWithCode(101, tag of the unsent message). The caller's original priority is
 * restored in every case.
 */
package com.galmeto.kkcommon.sns.socket;

import android.content.Context;
import android.os.Process;

import com.galmeto.kkcommon.sns.parser2.BaseJsonMessage;
import com.galmeto.kkcommon.util.DebugLog;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import org.java_websocket.exceptions.WebsocketNotConnectedException;
import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class MessageOutThread extends MessageThread {

    private SocketClient socket;
    private MessageListener listener;

    public MessageOutThread(Context c, MessageListener listener, SocketClient socket) {
        this.tag = "MessageOutThread";
        this.socket = socket;
        this.listener = listener;

    }

    @Override
    protected void doTask(String msg) {
        DebugLog.info(tag, "doTask->" + msg);

        // A null message or socket is ignored silently, with no listener callback.
        if (msg == null || socket == null) {
            return;
        }

        // Saved so the finally block can restore the caller's priority even when send throws.
        int oldPriority = Process.getThreadPriority(Process.myTid());
        Process.setThreadPriority(10);
        try {
            socket.send(msg);
        } catch (WebsocketNotConnectedException e) {
            e.printStackTrace();
            if (listener != null) {
                JSONObject msgJson = null;
                try {
                    // If msg is not valid JSON, msgJson stays null and is still passed to
                    // parseMsgTag.
                    msgJson = NBSJSONObjectInstrumentation.init(msg);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }

                // report the failed send together with the tag of the unsent message
                listener.onTagWithCode(101, BaseJsonMessage.parseMsgTag(msgJson));
            }
        } finally {
            Process.setThreadPriority(oldPriority);
        }


    }

}
