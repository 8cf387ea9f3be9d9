// Stand-in for the FCM token helper (push.fcm.token; Firebase Cloud Messaging cannot run here):
// no messaging service hands out a token, so there is none to report.
package push.fcm.token;

public final class FcmTokenUtil {
    private FcmTokenUtil() {
    }

    /** The device's push token; empty because no messaging service has issued one. */
    public static String getToken() {
        return "";
    }
}
