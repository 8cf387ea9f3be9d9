/*
 * Wraps a batch of stored events into one upload envelope. The envelope holds the app version and
 * name, device model, OS name and version, SDK version and a device id, with the events under the
 * "array" key and a new random seq on every call.
 */
package com.galmeto.analytics;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.galmeto.analytics.utils.Log;
import com.galmeto.analytics.utils.SPUtils;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class DataFormat {
  private static final String TAG = DataFormat.class.getSimpleName();

  public static final String format(Context context, JSONArray array) {
    // Null or empty input returns null, which callers treat as nothing to send.
    if (array == null) return null;

    if (array.length() <= 0) return null;
    JSONObject data = new JSONObject();
    try {
      data.put(EventConst.APP_VERSION, AnalyticsConfig.getAppVersion());
      data.put(EventConst.APP_NAME, AnalyticsConfig.getAppName(context));
      data.put(EventConst.ARRAY, array);

      data.put(EventConst.SEQ, UUID.randomUUID());
      data.put(EventConst.MODEL, Build.MODEL);
      data.put(EventConst.SYSTEM_NAME, AnalyticsConfig.SYSTEM_NAME);
      data.put(EventConst.SYSTEM_VERSION, Build.VERSION.RELEASE);
      data.put(EventConst.SDK_VERSION, AnalyticsConfig.SDK_VERSION);

      // The device id is created once, saved through SPUtils, and reused by later calls.
      String deviceId = (String) SPUtils.get(context, EventConst.DEVICE_ID, "");
      if (TextUtils.isEmpty(deviceId)) {
        deviceId = UUID.randomUUID()
            .toString();
        SPUtils.put(context, EventConst.DEVICE_ID, deviceId);
      }
      data.put(EventConst.DEVICE_ID, deviceId);

    } catch (JSONException e) {
      // Any JSON error yields null rather than a partial body.
      Log.e(TAG, e.getMessage());
      return null;
    }
    return NBSJSONObjectInstrumentation.toString(data);
  }
}
