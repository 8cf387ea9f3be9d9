/*
 * Base for message handlers, where dispatch passes each message straight to processMessage on the
 * calling thread.
 */
package pomelo.client.net;

public abstract class MessageThread extends Thread {
	protected String threadName = "PomeloMessageThread";

	protected MessageThread() {
	}

	protected void dispatch(String message) {
		processMessage(message);
	}

	protected void shutdown() {

	}

	protected abstract void processMessage(String message);
}
