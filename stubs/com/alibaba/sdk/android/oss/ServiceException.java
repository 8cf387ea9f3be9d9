// Stand-in for the Aliyun OSS SDK (uploads go to the backend replacement): the service refused.
package com.alibaba.sdk.android.oss;

public class ServiceException extends Exception {

    private final int statusCode;
    private final String rawMessage;

    public ServiceException(int statusCode, String rawMessage) {
        super("status " + statusCode);
        this.statusCode = statusCode;
        this.rawMessage = rawMessage;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getErrorCode() {
        return String.valueOf(statusCode);
    }

    public String getRequestId() {
        return "";
    }

    public String getHostId() {
        return System.getProperty("kk.server", "");
    }

    public String getRawMessage() {
        return rawMessage;
    }
}
