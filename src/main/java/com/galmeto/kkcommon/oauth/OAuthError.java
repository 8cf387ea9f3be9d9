/*
 * Carries an error code and message into the redirect URI.
 */
package com.galmeto.kkcommon.oauth;

public class OAuthError {
	long code;
	String message;

	public OAuthError(long code, String message) {
		this.code = code;
		this.message = message;
	}
}
