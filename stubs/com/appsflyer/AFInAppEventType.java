// Stand-in for the AppsFlyer SDK (no AppsFlyer service here): event names.
package com.appsflyer;

public class AFInAppEventType {
    public static final String INITIATED_CHECKOUT = "af_initiated_checkout";
}
