/*
 * Builds analytics events for live streaming and hands them to KKAgent. Every report method first
 * gets a base JSONObject from buildEvent, which stamps app version, fixed engine version numbers,
 * user, anchor flag, optional stream and CDN address, time, network type, a random sequence id and
 * a running count. Method-specific fields then go into a nested object under EventConst.DATA. The
 * result goes out through sendEvent or sendEventInTime, which start analytics on first use.
 * Reports that take a channelId are dropped up front when the config disables statistics, and a
 * JSONException anywhere is printed and the event dropped.
 */
package com.galmeto.kkcommon.util;

import android.text.TextUtils;

import com.galmeto.analytics.EventConst;
import com.galmeto.analytics.KKAgent;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.config.ConfigManager;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class EventReporter {

    /**
     * Process-wide counter written into each event as countId; it advances only when buildEvent
     * succeeds and is shared by all event types, so the first built event carries 0 and the next
     * 1, whatever their names.
     */
    private static int eventCount;

    /**
     * Returns null instead of throwing when a put fails, so every caller must check the result;
     * the eventType argument becomes the EventConst.EVENT_TYPE field, and callers pass the same
     * string as the send key.
     */
    private static JSONObject buildEvent(String eventType, long userId, boolean isAnchor, String stream, String cdnNodeIp) {
        try {
            JSONObject event = new JSONObject();
            event.put(EventConst.EVENT_TYPE, eventType);
            event.put("AppVersionName", CommonSetting.getInstance().getVersionName());
            event.put("AppVersionCode", CommonSetting.getInstance().getVersionCode());
            // Constant numbers written into every event; they are literals here, not read from the
            // running engines.
            event.put("KKEngineVersion", 20190329);
            event.put("AgoraEngineVersion", 20190329);
            event.put("IJKEngineVersion", 20180402);
            event.put("userId", userId);
            // The anchor flag is stored as 1 or 0 rather than as a boolean.
            event.put(EventConst.IS_ACTOR, isAnchor ? 1 : 0);
            // Stream and CDN address are left out, not written empty, when null or "", so
            // receivers must treat both keys as optional.
            if (!TextUtils.isEmpty(stream)) {
                event.put("stream", stream);
            }
            if (!TextUtils.isEmpty(cdnNodeIp)) {
                event.put("cdnNodeIp", cdnNodeIp);
            }
            event.put(EventConst.TIME, System.currentTimeMillis());
            event.put("netType", getNetType());
            // A fresh random UUID each time, unrelated to countId.
            event.put(EventConst.SEQ, UUID.randomUUID());
            event.put("countId", eventCount);
            // Incremented after all puts, so an event that failed to build does not use up a
            // number.
            eventCount++;
            return event;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Translates AppUtils.getNetworkType codes into the reported netType values: 0 stays 0, 1
     * becomes 5, 2 stays 2, 3 becomes 1, 4 becomes 3, and any other code becomes 10; for example a
     * device type of 4 is reported as 3.
     */
    private static int getNetType() {
        switch (AppUtils.getNetworkType()) {
            case 0:
                return 0;
            case 1:
                return 5;
            case 2:
                return 2;
            case 3:
                return 1;
            case 4:
                return 3;
            default:
                return 10;
        }
    }

    /**
     * 推流网络阻塞
     *
     * @param userId 用户ID
     */
    public static void reportPushNetworkBlock(long userId, String stream, String cdnIp) {
        // Push-side events pass isAnchor true; pull-side ones such as breakCheck pass false.
        JSONObject event = buildEvent("pushNetworkBlock", userId, true, stream, cdnIp);
        // A failed build has already printed its error; nothing is sent.
        if (event == null) return;
        sendEventInTime("pushNetworkBlock", event);
    }

    /**
     * 码率下降或恢复上报
     */
    public static void reportBitrateChange(long userId, boolean isDown, String stream, String cdnIp) {
        // isDown picks between two event names, and the chosen name is used both as the event type
        // and as the send key.
        String event = isDown ? "bitrateDown" : "bitrateRecover";
        JSONObject jsonObject = buildEvent(event, userId, true, stream, cdnIp);
        if (jsonObject == null) return;
        // Sent through sendEvent, as are push_code_rate, pullNetworkSpeed and the network quality
        // and code rate reports; the rest use sendEventInTime.
        sendEvent(event, jsonObject);
    }

    /**
     * 视频流卡顿起止
     */
    public static void reportBreakCheck(long userId, String stream, String cdnIp) {
        // Carries no extra data; only the base fields are sent.
        JSONObject event = buildEvent("breakCheck", userId, false, stream, cdnIp);
        if (event == null) return;
        sendEventInTime("breakCheck", event);
    }

    /**
     * 视频流缓冲起止
     */
    public static void reportBufferCheck(long userId, String stream, String cdnIp, long bufferTime) {
        try {
            // A null base returns from inside the try, so nothing is sent and no further error is
            // printed.
            JSONObject event = buildEvent("bufferCheck", userId, false, stream, cdnIp);
            if (event == null) return;
            JSONObject data = new JSONObject();
            // bufferTime is nested under EventConst.DATA, not set at the top level beside the base
            // fields.
            data.put("bufferTime", bufferTime);
            event.put(EventConst.DATA, data);
            sendEventInTime("bufferCheck", event);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void reportDelayedEvent(String eventName, long userId, String stream, String cdnIp) {
        // The caller chooses the event name, and isAnchor is always true here.
        JSONObject jsonObject = buildEvent(eventName, userId, true, stream, cdnIp);
        // ifNotEmpty only filters null here, because a JSONObject is neither a String nor a List,
        // Set or Map; the lambda ignores its value and sends the captured object, which is the
        // same reference.
        ObjectUtils.ifNotEmpty(jsonObject, value -> sendEventInTime(eventName, jsonObject));
    }

    public static void reportAgoraFirstFrame(long userId, boolean isAnchor, String channelId, long remoteUserId, String stream) {
        try {
            // Checked before buildEvent, so a disabled statistics switch neither builds the event
            // nor advances the shared counter.
            if (!isStatEnabled()) return;
            String event = "agoraFristFrame";
            // No CDN address is passed for these channel events, so the cdnNodeIp key is absent.
            JSONObject jsonObject = buildEvent(event, userId, isAnchor, stream, null);
            if (jsonObject == null) return;
            JSONObject data = new JSONObject();
            data.put("channelId", channelId);
            // The remote user id goes in as a number under remote_user_id, next to the channel id.
            data.put("remote_user_id", remoteUserId);
            jsonObject.put(EventConst.DATA, data);
            sendEventInTime(event, jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void reportAgoraUserJoined(long userId, boolean isAnchor, String channelId, long remoteUserId, String stream) {
        try {
            if (!isStatEnabled()) return;
            String event = "agoraUserJoined";
            // Same layout as the first frame report: channelId and remote_user_id under DATA, sent
            // through sendEventInTime.
            JSONObject e = buildEvent(event, userId, isAnchor, stream, null);
            if (e == null) return;
            JSONObject data = new JSONObject();
            data.put("channelId", channelId);
            data.put("remote_user_id", remoteUserId);
            e.put(EventConst.DATA, data);
            sendEventInTime(event, e);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void reportAgoraJoinChannelSuccess(long userId, boolean isAnchor, String stream, String channelId) {
        try {
            if (!isStatEnabled()) return;
            String event = "agoraJoinChannelSuccess";
            // Only the channel id goes into DATA for this event.
            JSONObject e = buildEvent(event, userId, isAnchor, stream, null);
            if (e == null) return;
            JSONObject data = new JSONObject();
            data.put("channelId", channelId);
            e.put(EventConst.DATA, data);
            sendEventInTime(event, e);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void reportAgoraUserOffline(long userId, boolean isAnchor, String channelId, long remoteUserId, String stream) {
        try {
            if (!isStatEnabled()) return;
            String event = "agoraUserOffline";
            // Same channelId and remote_user_id payload as the joined report, under a different
            // event name.
            JSONObject e = buildEvent(event, userId, isAnchor, stream, null);
            if (e == null) return;
            JSONObject data = new JSONObject();
            data.put("channelId", channelId);
            data.put("remote_user_id", remoteUserId);
            e.put(EventConst.DATA, data);
            sendEventInTime(event, e);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void reportAgoraConnectionLost(long userId, boolean isAnchor, String stream, String channelId) {
        try {
            if (!isStatEnabled()) return;
            String event = "agora_connection_lost";
            // Event names in this class mix camelCase and underscores; each string is sent exactly
            // as written.
            JSONObject e = buildEvent(event, userId, isAnchor, stream, null);
            if (e == null) return;
            JSONObject data = new JSONObject();
            data.put("channelId", channelId);
            e.put(EventConst.DATA, data);
            sendEventInTime(event, e);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void reportAgoraConnectionInterrupted(long userId, boolean isAnchor, String stream, String channelId) {
        try {
            if (!isStatEnabled()) return;
            String event = "agora_connection_interrupted";
            // Payload matches the connection lost report: channel id only.
            JSONObject e = buildEvent(event, userId, isAnchor, stream, null);
            if (e == null) return;
            JSONObject data = new JSONObject();
            data.put("channelId", channelId);
            e.put(EventConst.DATA, data);
            sendEventInTime(event, e);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void reportAgoraError(long userId, boolean isAnchor, String stream, String channelId, int errCode) {
        try {
            if (!isStatEnabled()) return;
            String event = "agora_error";
            JSONObject e = buildEvent(event, userId, isAnchor, stream, null);
            if (e == null) return;
            JSONObject data = new JSONObject();
            data.put("channelId", channelId);
            // The integer error code is added beside the channel id.
            data.put("agora_error_code", errCode);
            e.put(EventConst.DATA, data);
            sendEventInTime(event, e);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void reportAgoraNetworkQuality(long userId, boolean isAnchor, String channelId, int txQuality, int rxQuality) {
        try {
            if (!isStatEnabled()) return;
            String event = "agora_network_quality";
            // Passes null for both stream and CDN address, so neither key is written, and sends
            // through sendEvent.
            JSONObject e = buildEvent(event, userId, isAnchor, null, null);
            if (e == null) return;
            JSONObject data = new JSONObject();
            data.put("channelId", channelId);
            data.put("agora_tx_quality", txQuality);
            data.put("agora_rx_quality", rxQuality);
            e.put(EventConst.DATA, data);
            sendEvent(event, e);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void reportAgoraCodeRateInfo(long userId, boolean isAnchor, String stream, String channelId,
                                               int totalDuration,
                                               int txBytes,
                                               int rxBytes,
                                               int txKBitRate,
                                               int rxKBitRate,
                                               int txAudioKBitRate,
                                               int rxAudioKBitRate,
                                               int txVideoKBitRate,
                                               int rxVideoKBitRate,
                                               int lastmileDelay,
                                               String cpuName,
                                               double cpuTotalUsage,
                                               double cpuAppUsage) {
        try {
            if (!isStatEnabled()) return;
            String event = "agoraCodeRateInfo";
            // Every measurement is copied into DATA under its own key in the order given; cpuName
            // is a string, the two usage values are doubles and the rest are ints.
            JSONObject e = buildEvent(event, userId, isAnchor, stream, null);
            if (e == null) return;
            JSONObject data = new JSONObject();
            data.put("channelId", channelId);
            data.put("agora_totalDuration", totalDuration);
            data.put("agora_txBytes", txBytes);
            data.put("agora_rxBytes", rxBytes);
            data.put("agora_txKBitRate", txKBitRate);
            data.put("agora_rxKBitRate", rxKBitRate);
            data.put("agora_txAudioKBitRate", txAudioKBitRate);
            data.put("agora_rxAudioKBitRate", rxAudioKBitRate);
            data.put("agora_txVideoKBitRate", txVideoKBitRate);
            data.put("agora_rxVideoKBitRate", rxVideoKBitRate);
            data.put("agora_lastmileDelay", lastmileDelay);
            data.put("cpuName", cpuName);
            data.put("agora_cpuTotalUsage", cpuTotalUsage);
            data.put("agora_cpuAppUsage", cpuAppUsage);
            e.put(EventConst.DATA, data);
            sendEvent(event, e);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * 推流码率统计
     *
     * @param userId   用户ID
     */
    public static void reportPushCodeRate(long userId, String stream, String cdnIp, int codeRate, int fpsTime, int lossPacketNum,
                                          String cpuCount, String cpuInfo, String cpuProgramInfo, String lectureMemInfo) {
        try {
            // Fields go under DATA with some renamed: cpuCount is stored as cpuName, cpuInfo as
            // cpuTotalUsage and cpuProgramInfo as cpuAppUsage.
            JSONObject json = buildEvent("push_code_rate", userId, true, stream, cdnIp);
            if (json == null) return;
            JSONObject data = new JSONObject();
            data.put("codeRate", codeRate);
            data.put("fpsTime", fpsTime);
            data.put("lossPacketNum", lossPacketNum);
            data.put("cpuName", cpuCount);
            data.put("cpuTotalUsage", cpuInfo);
            data.put("cpuAppUsage", cpuProgramInfo);
            // Null or empty memory info is replaced with an empty string, so memInfo always holds
            // a string.
            data.put("memInfo", TextUtils.isEmpty(lectureMemInfo) ? "" : lectureMemInfo);
            json.put(EventConst.DATA, data);
            sendEvent("push_code_rate", json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 推流网络质量上报工程端+CDN
     */
    public static void reportPushIpInfo(long userId, String stream, String cdnIp, String localNodeIp,
                                        String pingKktv9Result, String dnsServers, String cpuInfo) {
        try {
            // The CDN address sits in the base event, while the local node, ping result, DNS
            // servers and CPU architecture go into DATA.
            JSONObject json = buildEvent("push_ip_info", userId, true, stream, cdnIp);
            if (json == null) return;
            JSONObject data = new JSONObject();
            data.put("local_node_ip", localNodeIp);
            data.put("ping_kktv9_result", pingKktv9Result);
            data.put("dns_servers", dnsServers);
            data.put("cpuArchitecture", cpuInfo);
            json.put(EventConst.DATA, data);
            sendEventInTime("push_ip_info", json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 开播agora网络质量上报工程端+Agora
     */
    public static void reportAgoraPushIpInfo(long userId, String stream, String localNodeIp,
                                             String pingKktv9Result, String dnsServers, String cpuInfo) {
        try {
            // Same payload as reportPushIpInfo, but with no CDN address and its own event name.
            JSONObject json = buildEvent("agora_push_ip_info", userId, true, stream, null);
            if (json == null) return;
            JSONObject data = new JSONObject();
            data.put("local_node_ip", localNodeIp);
            data.put("ping_kktv9_result", pingKktv9Result);
            data.put("dns_servers", dnsServers);
            data.put("cpuArchitecture", cpuInfo);
            json.put(EventConst.DATA, data);
            sendEventInTime("agora_push_ip_info", json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 推流socket网络质量上报
     */
    public static void reportPushSocketPing(long userId, String socketUrl, String localNodeIp, String pingSocketResult, String dnsServers) {
        try {
            // Socket events pass no stream or CDN address; the socket URL goes into DATA instead.
            JSONObject json = buildEvent("ping_push_socket", userId, true, null, null);
            if (json == null) return;
            JSONObject data = new JSONObject();
            data.put("socket_url", socketUrl);
            data.put("local_node_ip", localNodeIp);
            data.put("ping_socket_result", pingSocketResult);
            data.put("dns_servers", dnsServers);
            json.put(EventConst.DATA, data);
            sendEventInTime("ping_push_socket", json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 拉流socket网络质量上报
     */
    public static void reportSocketPing(long userId, long roomId, String socketUrl, String pingSocketResult,
                                        String localNodeIp, String dnsServers) {
        try {
            // isAnchor is false here, as for every other pull-side event.
            JSONObject json = buildEvent("ping_socket", userId, false, null, null);
            if (json == null) return;
            JSONObject data = new JSONObject();
            data.put("socket_url", socketUrl);
            data.put("ping_socket_result", pingSocketResult);
            // Only the pull-side ping carries the room id.
            data.put("roomId", roomId);
            data.put("local_node_ip", localNodeIp);
            data.put("dns_servers", dnsServers);
            json.put(EventConst.DATA, data);
            sendEventInTime("ping_socket", json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 上报首屏事件
     */
    public static void reportFirstScreen(long userId, String stream, String cdnIp, long firstFrameTime, long joinTime, int status) {

        try {
            // joinTime is stored under connectTime and firstFrameTime under first_frame_time,
            // alongside the caller's status code.
            JSONObject json = buildEvent("firstScreen", userId, false, stream, cdnIp);
            if (json == null) return;
            JSONObject data = new JSONObject();
            data.put("status", status);
            data.put("first_frame_time", firstFrameTime);
            data.put("connectTime", joinTime);
            json.put(EventConst.DATA, data);
            sendEventInTime("firstScreen", json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void reportPullNetworkSpeed(long userId, String stream, String cdnIp, int pullSpeed) {
        try {
            // A pull event sent through sendEvent, with the speed as an int under DATA.
            JSONObject json = buildEvent("pullNetworkSpeed", userId, false, stream, cdnIp);
            if (json == null) return;
            JSONObject data = new JSONObject();
            data.put("pullSpeed", pullSpeed);
            json.put(EventConst.DATA, data);
            sendEvent("pullNetworkSpeed", json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private static boolean isStatEnabled() {
        // Asked on each gated call rather than cached in this class.
        return ConfigManager.getInstance().getConfig().isStatEnabled();
    }

    /**
     * Drops the event when the key is empty or the object is null; if KKAgent is not yet
     * initialised it asks the application to start analytics first, then passes the event to
     * KKAgent.onEvent.
     */
    public static void sendEvent(String eventKey, JSONObject e) {
        if (TextUtils.isEmpty(eventKey)) return;
        if (ObjectUtils.isNull(e)) return;
        if (!KKAgent.isInit()) {
            KKCommonApplication.getInstance().initAnalytics();
        }
        KKAgent.onEvent(eventKey, e);
    }

    /**
     * Same checks and lazy start as sendEvent, but forwards to KKAgent.onEventInTime; report
     * methods pick one or the other per event name.
     */
    public static void sendEventInTime(String eventKey, JSONObject data) {
        if (TextUtils.isEmpty(eventKey)) return;
        if (ObjectUtils.isNull(data)) return;
        if (!KKAgent.isInit()) {
            KKCommonApplication.getInstance().initAnalytics();
        }
        KKAgent.onEventInTime(eventKey, data);
    }
}
