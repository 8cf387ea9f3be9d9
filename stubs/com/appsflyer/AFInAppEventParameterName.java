// Stand-in for the AppsFlyer SDK (no AppsFlyer service here): event parameter names.
package com.appsflyer;

public class AFInAppEventParameterName {
    public static final String CONTENT_ID = "af_content_id";
    public static final String CONTENT_TYPE = "af_content_type";
    public static final String CURRENCY = "af_currency";
    public static final String PRICE = "af_price";
}
