/*
 * Builds analytics records and hands them to StatisticsManager. Most helpers pack their arguments
 * into a JSON object string for trackEvent, while insertNormalPage calls trackPage. A static
 * currentPageId follows the open page: event code "99" sets it, "97" and "98" clear it, and
 * resolvePageId prefers it over the caller's page. insertNormalRemark adds CommonConfig.openRoomId
 * as an extra argument when it is positive.
 */
package com.galmeto.kkcommon.util;

import android.content.Context;
import android.text.TextUtils;

import com.galmeto.kkcommon.CommonConfig;
import com.galmeto.statistics.StatisticsManager;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class StatisticsReporter {

    private static final String TAG = "j2";

    /**
     * Non-tourists keep whatever device id StatisticsManager already had; only the user id and
     * platform are always set.
     */
    public static void reportUser(long userId, boolean isTourist) {
        StatisticsManager.getInstance().setUserId(userId);
        StatisticsManager.getInstance().setPlatform(AppUtils.getLoginPlatform());
        if(isTourist){//游客传时间戳作为设备id
            StatisticsManager.getInstance().setDeviceId(AppUtils.getTimestampString());
        }
    }

    /**
     * 上报站内特殊的键值对数据上去
     * @param page
     * @param eventCode
     * @param map
     */
    public static void insertNormalRemark(String page, String eventCode, HashMap<String, Object> map) {
        // map must be non-null. Every entry is copied into the JSON object, and if JSONObject
        // rejects an entry, the exception is printed and nothing is sent.
        String jsonStr = null;
        try {
            JSONObject jobj = new JSONObject();
            for (String key : map.keySet()) {
                jobj.put(key, map.get(key));
            }
            jsonStr = NBSJSONObjectInstrumentation.toString(jobj);
            DebugLog.info(TAG, "==insertNormalRemark ========> pName=" + page
                    + "," + eventCode + "," + jsonStr);
            DebugLog.info(TAG, "==insertNormalRemark---\npageName: "+ PageCodeMapper.describeCode(page)+"\naction :"+ PageCodeMapper.ButtonAction.fromActionId(eventCode)+"\njsonStr = " + jsonStr);
            // With a positive openRoomId, the four-argument trackEvent is used with the room id as
            // a string; otherwise the room is left out.
            if (CommonConfig.openRoomId > 0) {
                StatisticsManager.getInstance().trackEvent(page, eventCode, String.valueOf(CommonConfig.openRoomId), jsonStr);
            } else {
                StatisticsManager.getInstance().trackEvent(page, eventCode, jsonStr);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends jsonStr as given, without openRoomId and without touching currentPageId.
     */
    public static void insertNormalRemarkRaw(String page, String eventCode, String jsonStr) {
        DebugLog.info(TAG, "==insertNormalRemark ========> pName=" + page
                + "," + eventCode + "," + jsonStr);
        // jsonStr may be null here, because the two-argument overload at the end passes null.
        StatisticsManager.getInstance().trackEvent(page, eventCode, jsonStr);
    }

    /**
     * 上报键的event
     * @param page
     * @param eventCode
     * @param key
     */
    public static void insertKeyRemark(String page, String eventCode, String key) {
        // The single value is sent under the JSON key "key".
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("key", key);
        insertNormalRemark(page, eventCode, map);
    }

    /**
     * 上报IM点击详情的标示
     * @param page
     * @param eventCode
     * @param userId
     */
    public static void insertImDetail(String page, String eventCode, String userId) {
        JSONObject obj;
        try {
            obj = new JSONObject();
            // The IM user id is sent under "IMUserId"; unlike insertNormalRemark, the open room id
            // is not attached.
            obj.put("IMUserId", userId);
            DebugLog.info(TAG, "==insertToImDetail---" + page + ":" + eventCode + "," + userId);
            StatisticsManager.getInstance().trackEvent(page, eventCode, NBSJSONObjectInstrumentation.toString(obj));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The four insertValue4030x methods differ only in event code: each sends page "403" with
     * {"value": gameId} through insertNormalRemark.
     */
    public static void insertValue40301(int gameId) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("value", gameId);
        insertNormalRemark("403", "40301", map);
    }

    /**
     * Shared by every caller of this class; null or empty means no page is currently tracked.
     */
    private static String currentPageId;

    /**
     * Example: after insertNormalPage("300", "99"), resolvePageId("100") returns "300"; after a
     * later "97" or "98", it returns "100".
     */
    public static String resolvePageId(String pageId) {
        if (TextUtils.isEmpty(currentPageId))
            return pageId;
        else
            return currentPageId;
    }

    public static void insertValue40302(int gameId) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("value", gameId);
        insertNormalRemark("403", "40302", map);
    }

    public static void insertNormalPage(Context context, String page, String eventCode) {
        DebugLog.info(TAG, "==insertNormalPage ========> pName=" + page + ","
                + eventCode);
        DebugLog.info(TAG, "==insertNormalPage--- pageId: "+ page+", pageName: "+PageCodeMapper.describeCode(page)+", action :"+ PageCodeMapper.ButtonAction.fromActionId(eventCode));
        // The page is tracked before currentPageId changes, and event codes other than 99, 98 and
        // 97 leave currentPageId unchanged.
        StatisticsManager.getInstance().trackPage(page, eventCode);
        if ("99".equals(eventCode)) {
            currentPageId = page;
        } else if ("97".equals(eventCode) || "98".equals(eventCode)) {
            currentPageId = null;
        }
    }

    /**
     * 统计手机号码登录的标识
     * @param page
     * @param eventCode
     * @param pos
     */
    public static void insertLoginPhoneRemark(String page, String eventCode, String pos) {
        JSONObject obj;
        try {
            obj = new JSONObject();
            // The pos argument is sent under the JSON key "phone".
            obj.put("phone", pos);
            DebugLog.info(TAG, "==insertLoginPhoneRemark---" + page + ":" + eventCode);
            StatisticsManager.getInstance().trackEvent(page, eventCode, NBSJSONObjectInstrumentation.toString(obj));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Does the same as the Context overload above, which never reads its context.
     */
    public static void insertNormalPage(String page, String eventCode) {
        DebugLog.info(TAG, "==insertNormalPage ========> pName=" + page + ","
                + eventCode);
        DebugLog.info(TAG, "==insertNormalPage--- pageId: "+ page+", pageName: "+PageCodeMapper.describeCode(page)+", action :"+ PageCodeMapper.ButtonAction.fromActionId(eventCode));
        StatisticsManager.getInstance().trackPage(page, eventCode);
        if ("99".equals(eventCode)) {
            currentPageId = page;
        } else if ("97".equals(eventCode) || "98".equals(eventCode)) {
            currentPageId = null;
        }
    }

    /**
     * Only the user id is sent, under "userId".
     */
    public static void insertProfileRemark(Context context, String page, String eventCode, long userId) {
        JSONObject obj;
        try {
            obj = new JSONObject();
            obj.put("userId", userId);
            DebugLog.info(TAG, "==insertProfileRemark---" + page + ":" + eventCode);
            StatisticsManager.getInstance().trackEvent(page, eventCode, NBSJSONObjectInstrumentation.toString(obj));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 用户发布停留在主题页
     * @param context
     * @param page
     * @param eventCode
     * @param topicId
     * @param topic
     * @param posValue
     */
    public static void insertTopicRemark(Context context, String page, String eventCode, long topicId, String topic, String posValue) {
        JSONObject obj;
        try {
            obj = new JSONObject();
            // topicId is always sent; topic and pos are added only when non-empty.
            obj.put("topicId", topicId);
            if(!TextUtils.isEmpty(topic)){
                obj.put("topic", topic);
            }
            if(!TextUtils.isEmpty(posValue)){
                obj.put("pos", posValue);
            }
            DebugLog.info(TAG, "==insertDynamicRemark---" + page + ":" + eventCode);
            StatisticsManager.getInstance().trackEvent(page, eventCode, NBSJSONObjectInstrumentation.toString(obj));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void insertRemark(String page, String eventCode, HashMap<String, Object> params) {
        // params must be non-null; an empty map records a page through trackPage instead of
        // sending an event.
        if (params.isEmpty()) {
            insertNormalPage(page, eventCode);
        } else {
            insertNormalRemark(page, eventCode, params);
        }
    }

    public static void insertRemark(String page, String eventCode, String... kvps) {
        int kvpsLen;
        // No pairs means a page record, so an eventCode of "99", "98" or "97" also moves
        // currentPageId.
        if ((kvpsLen = kvps.length) == 0) {
            insertNormalPage(page, eventCode);
        } else {
            // An odd number of strings drops the report silently, so a missing value never shifts
            // the remaining keys.
            if ((kvpsLen & 0x1) == 1) {
                return;
            }
            HashMap<String, Object> params = new HashMap<>();
            for (int i = 0; i < kvpsLen; i += 2) {
                // Pairs are read as key, value, key, value; ("a", "1", "b", "2") gives
                // {"a":"1","b":"2"}, and a repeated key keeps its last value.
                params.put(kvps[i], kvps[i + 1]);
            }
            insertNormalRemark(page, eventCode, params);
        }
    }

    public static void insertValue40304(int gameId) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("value", gameId);
        insertNormalRemark("403", "40304", map);
    }

    /**
     * 登录类型
     *
     * @param channel
     */
    public static void insertLoginTypeRemark(String channel) {
        String page = "407";
        String pageId;
        // Maps the login channel to an event code under page "407"; for example, "hg" gives
        // "40710", an empty channel gives "40701", and an unknown channel gives an empty code.
        if (TextUtils.isEmpty(channel)) {
            pageId = "40701";
        } else {
            if (channel.equals("rabbit"))
                pageId = "40702";
            else if (channel.equals("mrrmed"))
                pageId = "40707";
            else if (channel.equals("xxn"))
                pageId = "40708";
            else if (channel.equals("cmls"))
                pageId = "40703";
            else if (channel.equals("fhmed"))
                pageId = "40709";
            else if (channel.equals("emed"))
                pageId = "40704";
            else if (channel.equals("hg"))
                pageId = "40710";
            else if (channel.equals("ax"))
                pageId = "40705";
            else if (channel.equals("hmmj"))
                pageId = "40711";
            else if (channel.equals("axls"))
                pageId = "40706";
            else
                pageId = "";
        }
        // This goes through trackPage, not trackEvent, so the channel code is recorded as a page
        // action.
        insertNormalPage(page, pageId);
    }

    public static void insertRoomPage(String page, String eventCode, long roomId, HashMap<String, Object> params) {
        String jsonStr = null;
        try {
            // A null or empty params leaves jsonStr null, and that null is passed to trackEvent.
            if (params != null && !params.isEmpty()) {
                JSONObject jobj = new JSONObject();
                for (String key : params.keySet()) {
                    jobj.put(key, params.get(key));
                }
                jsonStr = NBSJSONObjectInstrumentation.toString(jobj);
            }

            DebugLog.info(TAG, "==insertRoomPage ========> pName=" + page + ","
                    + eventCode + "," + roomId + "," + jsonStr);
            // Uses the given roomId, not CommonConfig.openRoomId, and then updates currentPageId
            // by the same 99, 98 and 97 rule as insertNormalPage.
            StatisticsManager.getInstance().trackEvent(page, eventCode, String.valueOf(roomId), jsonStr);
            if ("99".equals(eventCode)) {
                currentPageId = page;
            } else if ("97".equals(eventCode) || "98".equals(eventCode)) {
                currentPageId = null;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 统计平台注册使用类型的唯一标识
     * @param context
     * @param page
     * @param eventCode
     * @param platform
     */
    public static void insertPlatformRegisterRemark(Context context, String page, String eventCode, int platform) {
        JSONObject obj;
        try {
            obj = new JSONObject();
            // The platform number is the only field sent.
            obj.put("platfrom", platform);
            DebugLog.info(TAG, "==insertPlatformRegisterRemark---" + page + ":" + eventCode);
            StatisticsManager.getInstance().trackEvent(page, eventCode, NBSJSONObjectInstrumentation.toString(obj));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * 统计登录选择用户名的
     * @param page
     * @param eventCode
     * @param userName
     */
    public static void insertLoginNameRemark(String page, String eventCode, String userName) {
        JSONObject obj;
        try {
            obj = new JSONObject();
            // The user name is sent under "name".
            obj.put("name", userName);
            DebugLog.info(TAG, "==insertLoginNameRemark---" + page + ":" + eventCode);
            StatisticsManager.getInstance().trackEvent(page, eventCode, NBSJSONObjectInstrumentation.toString(obj));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    public static void insertPageWithFlag(Context context, String fromPage, String toPage, boolean start, boolean next) {
        // Leaving fromPage is recorded as "98" when start is true and "97" otherwise, and both
        // codes clear currentPageId.
        StatisticsReporter.insertNormalPage(context, fromPage, start ? "98" : "97");
        // With next, toPage gets a "99" record, which sets currentPageId; without it, toPage
        // becomes current without any record being sent.
        if (next) {
            StatisticsReporter.insertNormalPage(context, toPage, "99");
        } else {
            currentPageId = toPage;
        }
    }

    public static void insertActivityRemark(Context context, String page, String eventCode, int activityId, String from) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        // The from argument is sent under "actyUrl".
        map.put("actyId", activityId);
        map.put("actyUrl", from);
        StatisticsReporter.insertNormalRemark(page, eventCode, map);
    }

    public static void insertTimeRemark(String page, String eventCode, boolean start, String posValue) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        String key = null;
        // start picks the key: posValue goes under "sTime" when true and under "eTime" when false.
        if (start) {
            key = "sTime";
        } else {
            key = "eTime";
        }
        map.put(key, posValue);
        StatisticsReporter.insertNormalRemark(page, eventCode, map);
    }

    /**
     * 统计充值的位置和渠道
     * @param context
     * @param page
     * @param eventCode
     * @param pos
     * @param rechargeType
     * @param tupupUserId
     */
    public static void insertRechargeRemark(Context context, String page, String eventCode, int pos, int rechargeType, long tupupUserId) {
        JSONObject obj;
        try {
            obj = new JSONObject();
            // rechargeType is sent under "channel", next to pos and tupupUserId.
            obj.put("pos", pos);
            obj.put("channel", rechargeType);
            obj.put("tupupUserId", tupupUserId);
            DebugLog.info(TAG, "==insertRechargeRemark---" + page + ":" + eventCode + "---channel---:" + rechargeType);
            StatisticsManager.getInstance().trackEvent(page, eventCode, NBSJSONObjectInstrumentation.toString(obj));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 统计领取动态房间的奖励统计
     * @param context
     * @param page
     * @param eventCode
     * @param roomId
     * @param cateId
     * @param pos
     */
    public static void insert2RoomRemark(Context context, String page, String eventCode, long roomId, String cateId, String pos) {
        JSONObject obj;
        try {
            obj = new JSONObject();
            // roomId is sent both as trackEvent's third argument and inside the JSON, together
            // with the current network type; cateId and pos are added only when non-empty.
            obj.put("roomId", roomId);
            obj.put("netType", AppUtils.getNetworkType());
            if (!TextUtils.isEmpty(cateId)) {
                obj.put("cateId", cateId);
            }
            if (!TextUtils.isEmpty(pos)) {
                obj.put("pos", pos);
            }
            DebugLog.info(TAG, "==insert2RoomRemark---" + page + ":" + eventCode + ":" + cateId + ":" + pos);
            // The room id is converted to a string with roomId + "".
            StatisticsManager.getInstance().trackEvent(page, eventCode, roomId + "", NBSJSONObjectInstrumentation.toString(obj));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 统计领取用户进入房间耗时时间
     * @param context
     * @param roomId
     * @param videoTime
     * @param socketTime
     * @param type
     */
    public static void insertRoomOpenRemark(Context context, long roomId, long videoTime, long socketTime, int type) {
        JSONObject obj;
        try {
            obj = new JSONObject();
            obj.put("roomId", roomId);
            obj.put("netType", AppUtils.getNetworkType());
            // Each timing and the source type are added only when positive, so zero means the
            // value was not measured.
            if (videoTime > 0l) {
                obj.put("videoTime", videoTime);
            }
            if (socketTime > 0l) {
                obj.put("socketTime", socketTime);
            }
            if (type > 0) {
                obj.put("fromType", type);
            }
            DebugLog.info(TAG, "==insertRoomOpenRemark---" + 300 + ":" + 99 + ":" + videoTime + ":" + socketTime + ":" + type);
            // Always page "300" with event "99", sent through trackEvent; unlike insertNormalPage,
            // it does not set currentPageId.
            StatisticsManager.getInstance().trackEvent("300", "99", roomId + "", NBSJSONObjectInstrumentation.toString(obj));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 动态赞统计
     * @param context
     * @param page
     * @param eventCode
     * @param topicId
     */
    public static void insertNewsRemark(Context context, String page, String eventCode, long topicId) {
        JSONObject obj;
        try {
            obj = new JSONObject();
            // The topicId argument is sent under "newsId".
            obj.put("newsId", topicId);
            DebugLog.info(TAG, "==insertDynamicRemark---" + page + ":" + eventCode);
            StatisticsManager.getInstance().trackEvent(page, eventCode, NBSJSONObjectInstrumentation.toString(obj));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 动态收藏某条评论的情况下
     * @param context
     * @param page
     * @param eventCode
     * @param commentId
     * @param topic
     */
    public static void insertDynamicCommentRemark(Context context, String page, String eventCode, long commentId, String topic) {
        JSONObject obj;
        try {
            obj = new JSONObject();
            // The topic text is sent under "comment" and is added only when non-empty.
            obj.put("commentId", commentId);
            if (!TextUtils.isEmpty(topic)) {
                obj.put("comment", topic);
            }
            DebugLog.info(TAG, "==insertDynamicCommentRemark---" + page + ":" + eventCode);
            StatisticsManager.getInstance().trackEvent(page, eventCode, NBSJSONObjectInstrumentation.toString(obj));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    public static void insertValue40303(int gameId) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("value", gameId);
        insertNormalRemark("403", "40303", map);
    }

    // The calls below are the names the rest of the app reports under; each one sends what the
    // method it forwards to sends.

    /** The page to report for: the tracked page if one is open, otherwise the page given. */
    public static String getPageName(String pageId) {
        return resolvePageId(pageId);
    }

    /**
     * Returns the same as getPageName.
     */
    public static String mapTarget(String pageId) {
        return resolvePageId(pageId);
    }

    public static void report(String page, String eventCode) {
        insertNormalPage(page, eventCode);
    }

    public static void report(Context context, String page, String eventCode) {
        insertNormalPage(context, page, eventCode);
    }

    /**
     * A call with only a page and event code picks the two-argument report, not this varargs
     * overload, because Java prefers the fixed-arity method; both end in insertNormalPage.
     */
    public static void report(String page, String eventCode, String... kvps) {
        insertRemark(page, eventCode, kvps);
    }

    public static void report(Context context, String fromPage, String toPage, boolean start, boolean next) {
        insertPageWithFlag(context, fromPage, toPage, start, next);
    }

    public static void reportWithContext(Context context, String page, String eventCode) {
        insertNormalPage(context, page, eventCode);
    }

    public static void reportEvent(String page, String eventCode) {
        insertNormalPage(page, eventCode);
    }

    public static void reportEvent(Context context, String page, String eventCode) {
        insertNormalPage(context, page, eventCode);
    }

    public static void reportEvent(String page, String eventCode, String... kvps) {
        insertRemark(page, eventCode, kvps);
    }

    public static void reportEventWithParams(String page, String eventCode, String... kvps) {
        insertRemark(page, eventCode, kvps);
    }

    public static void reportEventWithValue(String page, String eventCode, boolean start, String posValue) {
        insertTimeRemark(page, eventCode, start, posValue);
    }

    public static void reportPageEvent(String page, String eventCode) {
        insertNormalPage(page, eventCode);
    }

    public static void reportRoomEvent(String page, String eventCode, long roomId, HashMap<String, Object> params) {
        insertRoomPage(page, eventCode, roomId, params);
    }

    public static void onEvent(Context context, String page, String eventCode) {
        insertNormalPage(context, page, eventCode);
    }

    public static void onEventWithUser(Context context, String page, String eventCode, long userId) {
        insertProfileRemark(context, page, eventCode, userId);
    }

    public static void insertEvent(String page, String eventCode) {
        insertNormalPage(page, eventCode);
    }

    public static void insertEvent(Context context, String page, String eventCode) {
        insertNormalPage(context, page, eventCode);
    }

    public static void insertNormalEvent(String page, String eventCode) {
        insertNormalPage(page, eventCode);
    }

    public static void insertPageEvent(String page, String eventCode) {
        insertNormalPage(page, eventCode);
    }

    public static void insertClickEvent(String page, String eventCode) {
        insertNormalPage(page, eventCode);
    }

    public static void insertNormalRemarkRaw(String page, String eventCode) {
        // Sends the event with a null JSON string.
        insertNormalRemarkRaw(page, eventCode, null);
    }
}
