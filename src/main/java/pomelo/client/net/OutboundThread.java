/*
 * Sends outbound text over the given PomeloWebSocket. If the socket is not connected, the message
 * is parsed back into JSON only to read its MsgTag. The failed send is then reported as
 * onSocketStatus(101, tag).
 */
package pomelo.client.net;

import android.content.Context;
import android.os.Process;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import org.java_websocket.exceptions.WebsocketNotConnectedException;
import org.json.JSONException;
import org.json.JSONObject;

import app.storage.LogUtil;
import pomelo.client.util.MsgTagParser;

@NBSInstrumented
public class OutboundThread extends MessageThread {

	private PomeloWebSocket socket;
	private MessageCallback callback;

	public OutboundThread(Context context, MessageCallback callback, PomeloWebSocket socket) {
		this.threadName = "PomeloMessageOutThread";
		this.socket = socket;
		this.callback = callback;
	}

	@Override
	protected void processMessage(String message) {
		LogUtil.info(this.threadName, "doTask->" + message);
		// A null message or a missing socket is skipped without any report.
		if (message == null || socket == null) {
			return;
		}
		// 设置后台优先级
		Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
		try {
			socket.send(message);
		} catch (WebsocketNotConnectedException e) {
			e.printStackTrace();
			if (callback != null) {
				JSONObject json = null;
				try {
					// For example, sending {"MsgTag":"12"} while disconnected reports 101 with tag
					// 12, while text that is not JSON leaves json null and gives tag -1.
					json = NBSJSONObjectInstrumentation.init(message);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				callback.onSocketStatus(101, MsgTagParser.parseMsgTag(json));
			}
		}
	}
}
