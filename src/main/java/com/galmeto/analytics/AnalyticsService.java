/*
 * Stores analytics events in a local database through DBAccessor and posts them as JSON through
 * HttpManager. Every onEvent overload turns its input into a JSON string and ends in
 * onEvent(String, String, boolean). That method inserts the row and, when sendNow is set, reads
 * that row back by id and posts it alone, deleting it on HTTP 200. Batch uploads query stored
 * events, wrap them with DataFormat.format and call delete100OrderByTime after a 200; sendAllData
 * repeats while rows remain, while the timer's sendData posts one batch per tick. Each path
 * returns early while the configured server URL is empty.
 */
package com.galmeto.analytics;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.galmeto.analytics.db.DBAccessor;
import com.galmeto.analytics.http.HttpManager;
import com.galmeto.analytics.inject.HttpHookHelper;
import com.galmeto.analytics.utils.Log;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.io.IOException;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class AnalyticsService {
  private Context context;
  private String TAG = AnalyticsService.class.getSimpleName();
  private DBAccessor mDBAccessor;
  private Timer mTimer;
  private TimerTask mTimerTask;

  /**
   * Order matters here: the upload mode must be stored before the check below. The server URL must
   * already be set, because createSendTask returns without scheduling when it is empty and nothing
   * calls it again later.
   */
  public AnalyticsService(Context context, UploadMode mode) {
    Log.d(TAG, "Analytics init mode->" + mode);
    this.context = context;

    HttpHookHelper.hookHttp();

    mDBAccessor = DBAccessor.getInstance(context);
    AnalyticsConfig.setUploadMode(mode);
    String name = context.getPackageName();
    String versionName = "";
    try {
      PackageInfo pi = context.getPackageManager().getPackageInfo(name, 0);
      versionName = pi.versionName;
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }
    AnalyticsConfig.setAppVersion(versionName);
    if (AnalyticsConfig.getUploadMode() == UploadMode.constantly) {
      createSendTask();
    } else {
      cancelTimer();
    }
  }

  /**
   * Both objects are cancelled and nulled because a cancelled Timer or TimerTask cannot be
   * scheduled again; the null fields let createSendTask build fresh ones.
   */
  private void cancelTimer() {
    if (mTimer != null) {
      mTimer.cancel();
      mTimer = null;
    }
    if (mTimerTask != null) {
      mTimerTask.cancel();
      mTimerTask = null;
    }
  }

  private void createSendTask() {
    if (TextUtils.isEmpty(AnalyticsConfig.getServerUrl())) {
      return;
    }
    if (mTimer == null) {
      mTimer = new Timer();
    }

    if (mTimerTask == null) {
      mTimerTask = new TimerTask() {

        @Override
        public void run() {
          Log.d(TAG, "do timerTask");
          sendData();
        }
      };
    }

    // The first upload runs 5000 ms after construction, then every 300000 ms, so a service created
    // at t=0 uploads at 5 s, 305 s, 605 s and so on, on the Timer's own thread.
    mTimer.schedule(mTimerTask, AnalyticsConfig.UPLOAD_DELAY, AnalyticsConfig.UPLOAD_INTERVAL);

  }

  public Context getContext() {
    return context;
  }

  /**
   * Only stops the timed uploads; the database accessor stays open and onEvent keeps storing
   * events afterwards.
   */
  public void onDestroy() {
    cancelTimer();
  }

  /**
   * This is where every onEvent overload ends up. eventType must be non-null because equals is
   * called on it inside the insert callback. sendNow is passed to the insert and also decides
   * whether the new row is posted at once.
   */
  public void onEvent(final String eventType, final String event, final boolean sendNow) {
    if (TextUtils.isEmpty(AnalyticsConfig.getServerUrl())) return;
    mDBAccessor.insertAnalyticsData(new DBAccessor.InsertListener() {

      @Override
      public void onInsert(long id) {
        Log.i(TAG, "onInsertEvent=> type=" + eventType + ",event=" + event);
        // A crash report closes the database instead of being sent, even with sendNow true, so the
        // row waits in the store.
        if (eventType.equals(EventConst.EVENT_CRASH_REPORT)) {
          mDBAccessor.closeDB();
        } else {
          if (sendNow) {
            mDBAccessor.queryEventById(new DBAccessor.QueryEventByIdListener() {

              @Override
              public void onQueryEventById(JSONArray data) {
                sendData(DataFormat.format(context, data), id);
              }

            }, id);
          }
        }
      }
    }, eventType, event, sendNow);
  }

  /**
   * Drains the store batch by batch. After each successful batch it deletes rows, and while
   * getSqlCount is still above zero it calls itself again, so a large store takes several round
   * trips. The first failure or non-200 reply stops the chain and the remaining rows are kept.
   */
  public void sendAllData() {
    if (TextUtils.isEmpty(AnalyticsConfig.getServerUrl())) return;
    mDBAccessor.queryEvents(new DBAccessor.QueryEventsListener() {
      @Override
      public void onQueryEvents(JSONArray data) {

        String body = DataFormat.format(context, data);
        if (TextUtils.isEmpty(body)) return;
        Log.d(TAG, "batch send data->" + body);
        HttpManager.getInstance()
            .request(body, new Callback() {

              @Override
              public void onFailure(Call paramCall, IOException paramIOException) {
                Log.d(TAG, "---batch send failed");
                paramIOException.printStackTrace();
              }

              @Override
              public void onResponse(Call paramCall, Response paramResponse) throws IOException {
                // The body is released first; code() still works afterwards because the status
                // line is read before the body.
                paramResponse.close();
                if (paramResponse.code() == 200) {
                  Log.d(TAG, "---batch send success");
                  if (mDBAccessor != null) {
                    mDBAccessor.delete100OrderByTime(null);
                  }
                  // check if need to send after delete
                  if (mDBAccessor.getSqlCount() > 0) {
                    sendAllData();
                  }
                } else {
                  Log.d(TAG, "---batch send failed" + paramResponse.code());
                }
              }
            });
      }
    });
  }

  /**
   * A random UUID seq is added only when the object has none; an existing seq is kept. A null
   * data is dropped, as EventReporter drops a null body.
   */
  public void onEvent(final String eventType, JSONObject data, boolean sendNow) {
    if (data == null) return;
    if (data != null && !data.has(EventConst.SEQ)) {
      try {
        data.put(EventConst.SEQ, UUID.randomUUID());
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
    String event = "";
    if (!(data instanceof JSONObject)) {
      event = data.toString();
    } else {
      event = NBSJSONObjectInstrumentation.toString(data);
    }

    onEvent(eventType, event, sendNow);
  }

  /**
   * Timer body: the same batch upload as sendAllData but without the follow-up call, so at most
   * one batch leaves per tick.
   */
  private void sendData() {
    if (TextUtils.isEmpty(AnalyticsConfig.getServerUrl())) return;
    if (mDBAccessor == null) return;
    mDBAccessor.queryEvents(new DBAccessor.QueryEventsListener() {
      @Override
      public void onQueryEvents(JSONArray data) {
        String body = DataFormat.format(context, data);
        if (TextUtils.isEmpty(body)) return;
        Log.d(TAG, "batch send data->" + body);
        HttpManager.getInstance()
            .request(body, new Callback() {

              @Override
              public void onFailure(Call paramCall, IOException paramIOException) {
                Log.d(TAG, "---batch send failed");
                paramIOException.printStackTrace();
              }

              @Override
              public void onResponse(Call paramCall, Response paramResponse) throws IOException {
                paramResponse.close();
                if (paramResponse.code() == 200) {
                  Log.d(TAG, "---batch send success");
                  if (mDBAccessor != null) {
                    mDBAccessor.delete100OrderByTime(null);
                  }
                } else {
                  Log.d(TAG, "---batch send failed" + paramResponse.code());
                }
              }
            });
      }
    });
  }

  /**
   * Posts one already formatted event. On a network failure the row's batch flag is reset through
   * updateEventBatchedStatus; a non-200 reply only logs and leaves the row as it is.
   */
  private void sendData(String data, final long id) {
    if (TextUtils.isEmpty(AnalyticsConfig.getServerUrl())) return;

    if (TextUtils.isEmpty(data)) return;

    Log.i(TAG, "send data->" + data);
    HttpManager.getInstance()
        .request(data, new Callback() {

          @Override
          public void onFailure(Call paramCall, IOException paramIOException) {
            Log.d(TAG, "---send failed->" + id);
            paramIOException.printStackTrace();
            if (mDBAccessor != null) {
              // send failed, update flag batch to null
              mDBAccessor.updateEventBatchedStatus(null, id);
            }
          }

          @Override
          public void onResponse(Call paramCall, Response paramResponse) throws IOException {
            paramResponse.close();
            if (paramResponse.code() == 200) {
              Log.d(TAG, "---send success id->" + id);
              if (mDBAccessor != null) {
                // send success, delete data
                mDBAccessor.deleteAnalyticsDataById(null, id);
              }
            } else {
              Log.d(TAG, "---send failed id->" + id + "code->" + paramResponse.code());
            }
          }

        });
  }

  /**
   * Builds an object with eventType, isActor, seq and duration at top level and every other map
   * entry under "data". Keys missing from the map give null, and org.json's put with a null value
   * stores nothing. For example, {fps=30} with type t yields
   * {"eventType":"t","data":{"fps":"30"}}. The map must be non-null.
   */
  public void onEvent(final String eventType, Map<String, String> map, boolean sendNow) {
    try {
      JSONObject data = new JSONObject();

      data.put(EventConst.EVENT_TYPE, eventType);
      data.put(EventConst.IS_ACTOR, map.get(EventConst.IS_ACTOR));
      data.put(EventConst.SEQ, map.get(EventConst.SEQ));
      data.put(EventConst.DURATION, map.get(EventConst.DURATION));

      JSONObject json = new JSONObject();
      for (String key : map.keySet()) {
        // An eventType entry in the map is skipped, so the method's eventType argument always
        // wins.
        if (key.equals(EventConst.EVENT_TYPE)) continue;
        if (key.equals(EventConst.IS_ACTOR)) continue;
        if (key.equals(EventConst.SEQ)) continue;
        if (key.equals(EventConst.DURATION)) continue;
        json.put(key, map.get(key));
      }
      data.put("data", json);

      onEvent(eventType, NBSJSONObjectInstrumentation.toString(data), sendNow);
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  /**
   * Same layout as the map overload, but isActor and seq come from the arguments, and any map
   * entries under those keys are dropped.
   */
  @Deprecated
  public void onEvent(final String eventType, int isActor, String seq, Map<String, String> map, boolean sendNow) {
    try {
      JSONObject data = new JSONObject();

      data.put(EventConst.EVENT_TYPE, eventType);
      data.put(EventConst.IS_ACTOR, isActor);
      data.put(EventConst.SEQ, seq);
      data.put(EventConst.DURATION, map.get(EventConst.DURATION));

      JSONObject json = new JSONObject();
      for (String key : map.keySet()) {
        if (key.equals(EventConst.EVENT_TYPE)) continue;
        if (key.equals(EventConst.IS_ACTOR)) continue;
        if (key.equals(EventConst.SEQ)) continue;
        if (key.equals(EventConst.DURATION)) continue;
        json.put(key, map.get(key));
      }
      data.put("data", json);
      onEvent(eventType, NBSJSONObjectInstrumentation.toString(data), sendNow);
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }
}
