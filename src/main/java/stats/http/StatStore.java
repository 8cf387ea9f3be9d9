package stats.http;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Per-URL request state kept in the "StatStore" preferences: the Last-Modified and ETag values a
 * request to that URL sends back to the server.
 */
public class StatStore {
    private static StatStore instance;
    private final SharedPreferences prefs;

    private StatStore(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("StatStore", Context.MODE_PRIVATE);
    }

    public static synchronized StatStore getInstance(Context context) {
        if (instance == null) {
            instance = new StatStore(context);
        }
        return instance;
    }

    /**
     * Returns null when nothing is kept for the URL.
     */
    public StatRequest load(String url) {
        String lastModified = prefs.getString(url + "#last_modified", null);
        String etag = prefs.getString(url + "#etag", null);
        if (lastModified == null && etag == null) {
            return null;
        }
        return new StatRequest(url, lastModified, etag, null);
    }
}
