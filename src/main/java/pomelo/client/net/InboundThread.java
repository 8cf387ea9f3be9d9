/*
 * Handles inbound text from the socket session. Each message is parsed as JSON and its MsgTag is
 * read. It then goes to the interceptor if one is set and accepts it, and otherwise to the
 * MessageCallback. Once setState marks the connection CLOSED, any later message is dropped before
 * parsing.
 */
package pomelo.client.net;

import android.os.Process;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import org.json.JSONException;
import org.json.JSONObject;

import app.storage.LogUtil;
import pomelo.client.util.MsgTagParser;

@NBSInstrumented
public class InboundThread extends MessageThread {
	MessageCallback callback;
	private SocketSession.ConnectionState state = SocketSession.ConnectionState.CONNECTED;

	public void setState(SocketSession.ConnectionState state) {
		this.state = state;
	}

	public InboundThread(MessageCallback callback) {
		this.threadName = "PomeloMessageInThread";
		this.callback = callback;
	}

	@Override
	protected void processMessage(String message) {
		LogUtil.info(threadName, "doTask->" + message);
		// State starts as CONNECTED because SocketSession creates an instance only after the
		// server accepts the handshake.
		if (state == SocketSession.ConnectionState.CLOSED) {
			return;
		}
		// 设置后台优先级
		Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
		JSONObject json = null;
		try {
			json = NBSJSONObjectInstrumentation.init(message);
		} catch (JSONException e) {
			LogUtil.error(threadName, "JSONObject format error:" + e.getMessage());
			e.printStackTrace();
		}
		// Text that is not JSON leaves json null and is only logged, so the callback never sees
		// it.
		if (json == null) {
			LogUtil.debug(threadName, "what msg ?!! ->" + message);
			return;
		}
		int msgTag = MsgTagParser.parseMsgTag(json);
		LogUtil.info(threadName, "msgTag->" + msgTag);
		// An interceptor returning true consumes the message, and the callback is skipped.
		if (interceptor != null && interceptor.intercept(msgTag, json)) {
			return;
		}
		if (callback != null) {
			callback.onMessage(json);
		}
	}

	private MessageInterceptor interceptor;

}
