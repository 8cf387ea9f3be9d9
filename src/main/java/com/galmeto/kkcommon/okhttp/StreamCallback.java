/*
 * Receives a downloaded body stream, which is closed once onStream returns.
 */
package com.galmeto.kkcommon.okhttp;

import java.io.InputStream;

public interface StreamCallback {
	void onStream(InputStream result);
}
