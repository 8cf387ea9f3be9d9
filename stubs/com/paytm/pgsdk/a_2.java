// Stand-in for the Paytm PG SDK's debug-log class, under the shortened name and method the app
// calls in some 320 places (the class behind it cannot be told from the calls): writes the message
// to the Android debug log under the tag.
package com.paytm.pgsdk;

import android.util.Log;

public class a_2 {

    public static void b(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }
}
