/*
 * Static setters that ImInitializer calls for the SDK app ID, the environment and the timeout.
 */
package com.galmeto.bangim.bootstrap;

public class ImSettings {
    public static void setTimeout(int timeout) {
    }

    public static void setSdkAppId(long sdkAppId) {

    }

    public static void setEnvironment(int appId) {

    }
}
