// Stand-in for the Qiniu SDK (uploads go to the backend replacement): the zone found from the token.
package com.qiniu.android.common;

public final class AutoZone extends Zone {
    public static final AutoZone autoZone = new AutoZone();
}
