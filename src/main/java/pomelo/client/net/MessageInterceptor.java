/*
 * Lets a handler consume an inbound message before the callback sees it.
 */
package pomelo.client.net;

import org.json.JSONObject;

public interface MessageInterceptor {
	boolean intercept(int msgTag, JSONObject msg);
}
