/*
 * Names the JSON keys and event type strings the analytics code writes. Most fields are public
 * static but not final, so reassigning one changes the key that DataFormat or AnalyticsService
 * writes from then on.
 */
package com.galmeto.analytics;

public class EventConst {

  // PUBLIC
  public static String SDK_VERSION = "sdkVersion";
  public static String APP_VERSION = "appVersion";
  public static String APP_NAME = "appName";
  public static String ENGINE_VERSION = "engineVersion";

  public static String EVENT_TYPE = "eventType";
  public static String SEQ = "seq";
  public static String IS_ACTOR = "isActor";

  public static String STREAM = "stream";
  public static String CDN_NODE_IP = "cdnNodeIp";
  public static String FPS = "fps";
  public static String LOSS_PACKET = "lossPacket";
  public static String LOSS_PACKET_NUM = "lossPacketNum";
  public static String BAND_WIDTH = "bandwidth";
  public static String CODE_RATE = "codeRate";
  public static String DURATION = "duration";
  /**
   * Snake case, unlike the other keys; the string is sent exactly as written.
   */
  public static String START_TIME = "start_time";
  public static String NET_TYPE = "netType";

  public static String SYSTEM_NAME = "systemName";
  public static String SYSTEM_VERSION = "systemVersion";

  public static String MODEL = "model";
  public static String TIME = "time";
  public static String ARRAY = "array";

  /**
   * AnalyticsService's map overloads write the same key as a literal, so changing this field does
   * not change them.
   */
  public static String DATA = "data";

  public static final String EVENT_TYPE_PUSH_INFO = "videoPushInfo";
  public static final String EVENT_TYPE_PUSH_ERROR = "videoPushError";
  public static final String EVENT_TYPE_PULL_INFO = "videoPullInfo";
  public static final String EVENT_TYPE_PULL_ERROR = "VideoPullError";
  public static final String EVENT_TYPE_INFO = "roomInfo";
  public static final String EVENT_TYPE_ERROR = "roomError";
  public static final String EVENT_TYPE_GET_ROOM_ERROR = "getRoomError";

  /**
   * Serves both as the SPUtils storage key and as the JSON key in DataFormat.
   */
  public static String DEVICE_ID = "deviceId";

  /**
   * AnalyticsService closes its database after storing an event of this type instead of sending
   * it.
   */
  public static String EVENT_CRASH_REPORT = "crashReport";
}
