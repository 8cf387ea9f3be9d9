// Stand-in for Tencent IM (local in-process messaging): SDK settings given at init.
package com.tencent.imsdk;

public class TIMSdkConfig {

    private final int sdkAppId;
    private TIMLogLevel logLevel = TIMLogLevel.WARN;
    private boolean logPrintEnabled = true;

    public TIMSdkConfig(int sdkAppId) {
        this.sdkAppId = sdkAppId;
    }

    public int getSdkAppId() {
        return sdkAppId;
    }

    public TIMSdkConfig setLogLevel(TIMLogLevel level) {
        logLevel = level;
        return this;
    }

    public TIMLogLevel getLogLevel() {
        return logLevel;
    }

    public TIMSdkConfig enableLogPrint(boolean enabled) {
        logPrintEnabled = enabled;
        return this;
    }

    public boolean isLogPrintEnabled() {
        return logPrintEnabled;
    }
}
