// Stand-in for the Aliyun OSS SDK (uploads go to the backend replacement): a local or network failure.
package com.alibaba.sdk.android.oss;

public class ClientException extends Exception {
    public ClientException(String message, Throwable cause) {
        super(message, cause);
    }
}
