/*
 * Builds request URLs for the app's server, payment and share endpoints, as static strings. Most
 * builders start from one of two base JSON objects: buildBaseParams, or buildPayBaseParams for
 * charge and order calls. They then add an endpoint FuncTag and request keys, often the current
 * user's id and token from CommonSetting, URL-encode the whole JSON through encodeParams, and
 * append it to a base URL from ServerUrls or ServerUrl. A few payment, status and share builders
 * instead join plain key=value pairs with '&'. The class holds no state, and each call queries
 * CommonSetting and the other singletons again, so a URL reflects the login state when it is
 * built.
 */
package com.galmeto.kkcommon.sns.task;

import android.os.Bundle;
import android.text.TextUtils;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.pay.ConfigEntry;
import com.galmeto.kkcommon.room.gift.GiftManager;
import com.galmeto.kkcommon.sns.RequestCodes;
import com.galmeto.kkcommon.sns.ServerUrl;
import com.galmeto.kkcommon.struct.RoomInfo2;
import com.galmeto.kkcommon.PopularCityManager;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.SignUtil;
import com.galmeto.kkcommon.config.StatisticsSwitch;
import com.galmeto.kkcommon.config.ServerUrls;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 构建访问服务器的URL
 */
public final class UrlBuilder {

    /**
     * 对参数进行 UTF-8 URL 编码，参数为空或编码失败时返回 null
     */
    private static String encodeParams(String params) {
        // A JSON object that serializes normally gives at least "{}", so null comes back only when
        // encoding throws. Callers concatenate the result straight onto a base URL, so a null
        // would show up there as the text "null".
        if (!TextUtils.isEmpty(params)) {
            try {
                // URLEncoder escapes the JSON punctuation and turns spaces into '+'. For example,
                // {"FuncTag":50001104} becomes %7B%22FuncTag%22%3A50001104%7D, which is the form
                // every JSON builder here appends.
                return URLEncoder.encode(params, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Sends the bag-config tag from RequestCodes together with the current user's id and token and
     * the room asked about. The result goes to the general server URL from ServerUrls.
     */
    public static String getBagConfigUrl(long roomId) {
        JSONObject params = buildBaseParams();
        try {
            params.put("FuncTag", RequestCodes.bagConfigTag);
            params.put("token", CommonSetting.getInstance().getToken());
            params.put("userId", CommonSetting.getInstance().getCurrentUserId());
            params.put("roomId", roomId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The encoded JSON is appended with no separator, so the text returned by getServerUrl
        // must already end where the payload belongs. The same holds for every builder that ends
        // this way.
        return ServerUrls.getInstance().getServerUrl() + encodeParams(params.toString());
    }

    /**
     * Puts the same tag and keys as getUserRelationUrl, so a change to the unfollow request has to
     * be made in both builders.
     */
    public static String cancelFollowUrl(long canceledId) {
        JSONObject params = buildBaseParams();
        try {
            params.put("FuncTag", 10003002);
            params.put("userId", CommonSetting.getInstance().getCurrentUserId());
            params.put("token", CommonSetting.getInstance().getToken());
            params.put("canceledId", canceledId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ServerUrls.getInstance().getServerUrl() + encodeParams(params.toString());
    }

    /**
     * The userId key comes from the argument, not from the logged-in user, while the token is
     * always the current session's.
     */
    public static String getCdnUrl(long userId, int cdnType, int type) {
        JSONObject params = buildBaseParams();
        try {
            params.put("FuncTag", 60001004);
            params.put("userId", userId);
            params.put("token", CommonSetting.getInstance().getToken());
            params.put("a", StatisticsSwitch.environment);
            // A non-positive cdnType falls back to 1. getCdnUrl(5, 0, 2) sends cdnType 1 and no
            // type key, while getCdnUrl(5, 3, 1) sends cdnType 3 and type 1.
            if (cdnType > 0) {
                params.put("cdnType", cdnType);
            } else {
                params.put("cdnType", 1);
            }
            // Any type other than 0 or 1 is left out of the JSON rather than sent.
            if (type == 0 || type == 1) {
                params.put("type", type);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ServerUrls.getInstance().getServerUrl() + encodeParams(params.toString());
    }

    /**
     * Common start for charge and order requests. It differs from buildBaseParams in its platform
     * value (130 instead of 2) and in having no entry filled from getLocaleString.
     */
    private static JSONObject buildPayBaseParams() {
        JSONObject params = new JSONObject();
        try {
            // Builders add their keys afterwards with put, which replaces an existing value, so
            // any of these base entries can be overridden by a later put.
            params.put("platform", 130);
            params.put("a", StatisticsSwitch.environment);
            params.put("c", CommonSetting.getInstance().getAppsFlyerUid());
            params.put("v", AppUtils.getVersionCode());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }

    /**
     * Only the room id is added on top of the base keys; no user id or token goes into this
     * request.
     */
    public static String getRoomDetailUrl(long roomId) {
        JSONObject params = buildBaseParams();
        try {
            params.put("FuncTag", RequestCodes.roomDetailTag);
            params.put("roomId", roomId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ServerUrls.getInstance().getServerUrl() + encodeParams(params.toString());
    }

    /**
     * Uses FuncTag 51010209, as getConsumerListUrl does, but sends the current user with token and
     * pageIndex. It targets ServerUrl.HTTP_SERVER rather than the ServerUrls server.
     */
    public static String getPageUrl(long pageIndex) {
        JSONObject params = buildBaseParams();
        try {
            params.put("FuncTag", 51010209);
            params.put("userId", CommonSetting.getInstance().getCurrentUserId());
            params.put("token", CommonSetting.getInstance().getToken());
            params.put("pageIndex", pageIndex);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ServerUrl.HTTP_SERVER.getUrl() + encodeParams(params.toString());
    }

    /**
     * Creates a new object on each call, so builders add keys without affecting one another. A
     * JSONException while filling it is only printed, and the keys already put stay in the
     * returned object.
     */
    private static JSONObject buildBaseParams() {
        JSONObject params = new JSONObject();
        try {
            params.put("platform", 2);
            params.put("a", StatisticsSwitch.environment);
            params.put("c", CommonSetting.getInstance().getAppsFlyerUid());
            params.put("v", AppUtils.getVersionCode());
            // Carries the locale string from CommonSetting. buildPayBaseParams has no such entry,
            // so charge requests go without it.
            params.put("l", CommonSetting.getInstance().getLocaleString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }

    /**
     * Here the version key is the fixed value 2. The app's own version code travels separately
     * among the base parameters.
     */
    public static String getVersionUrl() {
        JSONObject params = buildBaseParams();
        try {
            params.put("FuncTag", 10011001);
            params.put("version", 2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ServerUrl.HTTP_SERVER.getUrl() + encodeParams(params.toString());
    }

    /**
     * Builds a plain query rather than JSON. The fixed endpoint string goes through
     * ServerUrls.local, and "userId=" plus the current id is appended to whatever that call
     * returns.
     */
    public static String getCrashUploadUrl() {
        String params = "userId=" + CommonSetting.getInstance().getCurrentUserId();
        return ServerUrls.local("http://api.live.example:8080/meShow/uploadCrash.action?") + params;
    }

    /**
     * Sends the current user's id and token under FuncTag 51020302 to ServerUrl.HTTP_SERVER rather
     * than the ServerUrls server.
     */
    public static String getAuthUrl() {
        JSONObject params = buildBaseParams();
        try {
            params.put("FuncTag", 51020302);
            params.put("userId", CommonSetting.getInstance().getCurrentUserId());
            params.put("token", CommonSetting.getInstance().getToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ServerUrl.HTTP_SERVER.getUrl() + encodeParams(params.toString());
    }

    /**
     * Only the base keys and the tag are sent; this builder adds no user id or token.
     */
    public static String getLogoutUrl() {
        JSONObject params = buildBaseParams();
        try {
            params.put("FuncTag", 51011004);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ServerUrls.getInstance().getServerUrl() + encodeParams(params.toString());
    }

    /**
     * The city comes from PopularCityManager's current city id at call time, not from an argument.
     */
    public static String getCityUrl() {
        JSONObject params = buildBaseParams();
        try {
            params.put("FuncTag", 50002017);
            params.put("city", PopularCityManager.getInstance().getCurrentCityId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ServerUrl.HTTP_SERVER.getUrl() + encodeParams(params.toString());
    }

    /**
     * Built on the pay base parameters and sent to ServerUrl.HTTP_CHARGE_API_OLD, the same base
     * that getChargeByModeUrl and getAreaUrl use.
     */
    public static String getChargeUrl() {
        JSONObject params = buildPayBaseParams();
        try {
            params.put("FuncTag", 10005078);
            params.put("userId", CommonSetting.getInstance().getCurrentUserId());
            params.put("token", CommonSetting.getInstance().getToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ServerUrl.HTTP_CHARGE_API_OLD.getUrl() + encodeParams(params.toString());
    }

    public static String getUserInfoUrl() {
        JSONObject params = buildBaseParams();
        try {
            params.put("FuncTag", 20010013);
            // The userId key is added only when a non-empty token exists and the current id is
            // positive, so a logged-out call sends the tag alone. The token itself is never put
            // here.
            if (!TextUtils.isEmpty(CommonSetting.getInstance().getToken()) &&
                    CommonSetting.getInstance().getCurrentUserId() > 0) {
                params.put("userId", CommonSetting.getInstance().getCurrentUserId());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ServerUrl.HTTP_SERVER.getUrl() + encodeParams(params.toString());
    }

    /**
     * Wallet request with the current user's id and token, sent to the ServerUrls server.
     */
    public static String getWalletUrl() {
        JSONObject params = buildBaseParams();
        try {
            params.put("FuncTag", 51030106);
            params.put("userId", CommonSetting.getInstance().getCurrentUserId());
            params.put("token", CommonSetting.getInstance().getToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ServerUrls.getInstance().getServerUrl() + encodeParams(params.toString());
    }

    /**
     * Friend list for the current user, with that user's token, sent to the ServerUrls server.
     */
    public static String getFriendListUrl() {
        JSONObject params = buildBaseParams();
        try {
            params.put("FuncTag", 51010301);
            params.put("userId", CommonSetting.getInstance().getCurrentUserId());
            params.put("token", CommonSetting.getInstance().getToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ServerUrls.getInstance().getServerUrl() + encodeParams(params.toString());
    }

    /**
     * Uses the general base parameters, not the pay ones, and goes to ServerUrl.HTTP_SERVER even
     * though it is a charge listing.
     */
    public static String getChargeRecordUrl() {
        JSONObject params = buildBaseParams();
        try {
            params.put("FuncTag", 10005030);
            params.put("userId", CommonSetting.getInstance().getCurrentUserId());
            params.put("token", CommonSetting.getInstance().getToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ServerUrl.HTTP_SERVER.getUrl() + encodeParams(params.toString());
    }

    public static String getFollowedUrl(long followedId, long roomId, String followedIds) {
        JSONObject params = buildBaseParams();
        try {
            params.put("FuncTag", 10003001);
            params.put("userId", CommonSetting.getInstance().getCurrentUserId());
            params.put("token", CommonSetting.getInstance().getToken());
            // A non-empty followedIds string wins over the single followedId. getFollowedUrl(7, 0,
            // "") sends followedIds 7 as a number, while getFollowedUrl(7, 0, "7,9") sends the
            // string "7,9" and ignores 7.
            if (TextUtils.isEmpty(followedIds)) {
                params.put("followedIds", followedId);
            } else {
                params.put("followedIds", followedIds);
            }
            // The room is sent only when roomId is positive, so 0 leaves the key out.
            if (roomId > 0) {
                params.put("roomId", roomId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ServerUrls.getInstance().getServerUrl() + encodeParams(params.toString());
    }

    /**
     * Integer.toString makes FuncTag a JSON string here, unlike most builders, which put it as a
     * number. paymentMode is fixed at 18, whereas getPaypalConfirmUrl sends the same tag with the
     * caller's mode.
     */
    public static String getConfirmOrderUrl() {
        JSONObject params = buildPayBaseParams();
        try {
            params.put("FuncTag", Integer.toString(10005902));
            params.put("userId", CommonSetting.getInstance().getCurrentUserId());
            params.put("token", CommonSetting.getInstance().getToken());
            params.put("paymentMode", 18);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ServerUrl.HTTP_CONFIRM_ORDER_API.getUrl() + encodeParams(params.toString());
    }

    public static String getUpiOrderStatusUrl(String orderId) {
        // orderId is inserted without encoding and thirdPartyId is the literal text true, so the
        // caller passes an id that is already safe in a query.
        String params = "orderId=" + orderId + "&thirdPartyId=true";

        return ServerUrl.HTTP_UPI_ORDER_STATUS_URL.getUrl() + params;
    }

    /**
     * The catch takes any Exception, so even a runtime failure while filling leaves a partly
     * filled object that is still encoded and returned.
     */
    public static String getResourceUploadUrl(int resId, String fileUrl) {
        JSONObject params = buildBaseParams();
        try {
            params.put("FuncTag", 10004021);
            params.put("resId", resId);
            params.put("userId", CommonSetting.getInstance().getCurrentUserId());
            params.put("fileUrl", fileUrl);
            params.put("token", CommonSetting.getInstance().getToken());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ServerUrls.getInstance().getServerUrl() + encodeParams(params.toString());
    }

    /**
     * Lists the current user's pictures of the given pictureType, authenticated with the session
     * token.
     */
    public static String getPictureListUrl(int pictureType) {
        JSONObject params = buildBaseParams();
        try {
            params.put("FuncTag", 10004001);
            params.put("userId", CommonSetting.getInstance().getCurrentUserId());
            params.put("token", CommonSetting.getInstance().getToken());
            params.put("pictureType", pictureType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ServerUrls.getInstance().getServerUrl() + encodeParams(params.toString());
    }

    /**
     * Current user's records with token, sent to ServerUrl.HTTP_SERVER under FuncTag 51020310.
     */
    public static String getRecordUrl() {
        JSONObject params = buildBaseParams();
        try {
            params.put("FuncTag", 51020310);
            params.put("userId", CommonSetting.getInstance().getCurrentUserId());
            params.put("token", CommonSetting.getInstance().getToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ServerUrl.HTTP_SERVER.getUrl() + encodeParams(params.toString());
    }

    public static String getSignedUrl(long gotoRoomId) {
        // Stays empty unless the whole builder runs through. It is assigned only after the last
        // append, so a failure never yields a partial URL.
        String url = "";
        try {
            StringBuilder builder = new StringBuilder(ServerUrls.getInstance().getShareUrl());
            // The room id follows the share URL directly with no separator, so the share URL from
            // ServerUrls must end ready to take the id as a value.
            builder.append(String.valueOf(gotoRoomId));
            builder.append("&userId=").append(String.valueOf(CommonSetting.getInstance().getCurrentUserId()));
            builder.append("&platform=").append(String.valueOf(2));
            builder.append("&softVersion=").append(String.valueOf(StatisticsSwitch.uploadIntervalMinutes));
            // appId carries StatisticsSwitch.environment, the same value the JSON builders send in
            // their base parameters.
            builder.append("&appId=").append(StatisticsSwitch.environment);
            url = builder.toString();
        } catch (Exception ignored) {
            // ignored
        }
        // Any exception inside the builder returns the empty string, so callers should check for
        // "" before using the link.
        return url;
    }

    /**
     * Same keys as getTaskRewardUrl under a different tag; userId is put before FuncTag, which
     * makes no difference to the JSON object.
     */
    public static String getTaskDetailUrl(long taskId) {
        JSONObject params = buildBaseParams();
        try {
            params.put("userId", CommonSetting.getInstance().getCurrentUserId());
            params.put("FuncTag", 51010303);
            params.put("token", CommonSetting.getInstance().getToken());
            params.put("taskId", taskId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ServerUrls.getInstance().getServerUrl() + encodeParams(params.toString());
    }

    public static String getGiftVersionUrl() {
        JSONObject params = buildBaseParams();
        try {
            params.put("FuncTag", 50001103);
            // Sends the gift version currently held by GiftManager, read at call time.
            params.put("version", GiftManager.getInstance().getVersion());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ServerUrl.HTTP_SERVER.getUrl() + encodeParams(params.toString());
    }

    /**
     * The argument travels as fcmToken, while the separate token key carries the session token
     * from CommonSetting.
     */
    public static String getFcmTokenUrl(String token) {
        JSONObject params = buildBaseParams();
        try {
            params.put("FuncTag", 51010108);
            params.put("userId", CommonSetting.getInstance().getCurrentUserId());
            params.put("fcmToken", token);
            params.put("token", CommonSetting.getInstance().getToken());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ServerUrls.getInstance().getServerUrl() + encodeParams(params.toString());
    }

    public static String getGrabBagUrl(long roomId, String bagId) {
        JSONObject params = buildBaseParams();

        try {
            params.put("FuncTag", RequestCodes.grabBagTag);
            params.put("roomId", roomId);
            // The bag id travels under the key sendId.
            params.put("sendId", bagId);
            params.put("token", CommonSetting.getInstance().getToken());
            params.put("userId", CommonSetting.getInstance().getCurrentUserId());
            // sv is computed from params as filled so far and put last, so everything above,
            // including the base keys, is in the object passed to signJsonObject. A key added
            // after this line would not be.
            params.put("sv", SignUtil.signJsonObject(params));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ServerUrls.getInstance().getServerUrl() + encodeParams(params.toString());
    }

    public static String getConfigUrl(String key) {
        JSONObject params = buildBaseParams();
        try {
            params.put("FuncTag", 50001101);
            // The key argument is sent as given; a null key makes put remove the entry, so the
            // request then carries only the tag.
            params.put("key", key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ServerUrl.HTTP_SERVER.getUrl() + encodeParams(params.toString());
    }

    /**
     * Only the pay base keys, the tag and paymentMode are sent; no user id or token is added.
     */
    public static String getChargeByModeUrl(int paymentMode) {
        JSONObject params = buildPayBaseParams();
        try {
            params.put("FuncTag", 10005034);
            params.put("paymentMode", paymentMode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ServerUrl.HTTP_CHARGE_API_OLD.getUrl() + encodeParams(params.toString());
    }

    /**
     * Same keys as getTaskDetailUrl with a different tag, sent to the same ServerUrls server.
     */
    public static String getTaskRewardUrl(long taskId) {
        JSONObject params = buildBaseParams();
        try {
            params.put("FuncTag", 51010302);
            params.put("userId", CommonSetting.getInstance().getCurrentUserId());
            params.put("token", CommonSetting.getInstance().getToken());
            params.put("taskId", taskId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ServerUrls.getInstance().getServerUrl() + encodeParams(params.toString());
    }

    public static String getInitUrl() {
        JSONObject params = buildBaseParams();
        try {
            // The init request carries only the base parameters and this tag.
            params.put("FuncTag", 50001104);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ServerUrl.HTTP_SERVER.getUrl() + encodeParams(params.toString());
    }

    public static String getBkashPayUrl(long userId, String orderId, String phone, String email, int amount, int type) {
        StringBuffer prams = new StringBuffer();

        // Builds a plain query in a fixed order, with the name taken from the current nickname.
        // Values are appended as given without encoding, and a null phone or email appears as the
        // text "null".
        prams.append("amount").append("=").append(amount).append("&")
                .append("orderId").append("=").append(orderId).append("&")
                .append("userId").append("=").append(userId).append("&")
                .append("type").append("=").append(type).append("&")
                .append("phoneNum").append("=").append(phone).append("&")
                .append("email").append("=").append(email).append("&")
                .append("name").append("=").append(CommonSetting.getInstance().getNickName());
        return ServerUrl.BKASH_URL.getUrl() + prams.toString();
    }

    public static String getPageShareUrl(String pageUrl) {
        JSONObject params = buildBaseParams();
        try {
            // The page URL is placed inside the JSON and so is encoded with the rest of the
            // payload.
            params.put("FuncTag", 51090306);
            params.put("url", pageUrl);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ServerUrls.getInstance().getServerUrl() + encodeParams(params.toString());
    }

    public static String getSendBagUrl(long roomId, int stealth, long amount, int count, long actorCoffers, int sendSpeak, boolean isDelay) {
        JSONObject params = buildBaseParams();
        try {
            params.put("FuncTag", RequestCodes.sendBagTag);
            params.put("token", CommonSetting.getInstance().getToken());
            params.put("userId", CommonSetting.getInstance().getCurrentUserId());
            params.put("roomId", roomId);
            params.put("amount", amount);
            params.put("count", count);
            params.put("actorCoffers", actorCoffers);
            params.put("sendSpeak", sendSpeak);
            // The boolean goes out as 1 or 0 rather than true or false.
            params.put("isDelay", isDelay ? 1 : 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ServerUrls.getInstance().getServerUrl() + encodeParams(params.toString());
    }

    /**
     * The user id comes from the argument, and start and offset page through the list; no token is
     * sent.
     */
    public static String getUserListUrl(long userId, int start, int offset) {
        JSONObject params = buildBaseParams();
        try {
            params.put("FuncTag", 20031010);
            params.put("userId", userId);
            params.put("start", start);
            params.put("offset", offset);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ServerUrl.HTTP_SERVER.getUrl() + encodeParams(params.toString());
    }

    public static String getResourceSaveUrl(int resId, int sort, String imageUrl) {
        JSONObject params = buildBaseParams();
        try {
            // The sort argument is sent under the key pictureType.
            params.put("FuncTag", 10004022);
            params.put("resId", resId);
            params.put("pictureType", sort);
            params.put("userId", CommonSetting.getInstance().getCurrentUserId());
            params.put("fileUrl", imageUrl);
            params.put("token", CommonSetting.getInstance().getToken());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ServerUrls.getInstance().getServerUrl() + encodeParams(params.toString());
    }

    public static String getPictureSubmitUrl(int resType, String resId) {
        JSONObject params = buildBaseParams();
        try {
            params.put("FuncTag", 40000027);
            params.put("pictureType", resType);
            params.put("userId", CommonSetting.getInstance().getCurrentUserId());
            // The resource id argument travels under the key url.
            params.put("url", resId);
            // Signed last, after url. The broad catch means a failure in signing is only printed,
            // and the URL is still built without sv.
            params.put("sv", SignUtil.signJsonObject(params));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ServerUrls.getInstance().getServerUrl() + encodeParams(params.toString());
    }

    public static String getNoticeUrl() {
        JSONObject params = buildBaseParams();
        try {
            params.put("FuncTag", 50001016);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ServerUrl.HTTP_SERVER.getUrl() + encodeParams(params.toString());
    }

    public static String getUploadResumeUrl(int resType, String url, int eCloudType) {
        JSONObject rdm = buildBaseParams();

        try {
            rdm.put("FuncTag", 52080102);
            rdm.put("userId", CommonSetting.getInstance().getCurrentUserId());
            // resType 17 selects mimeType 1 and every other value selects 2. getUploadTokenUrl
            // picks the same two values from its isVideo flag instead.
            if (resType == 17) {
                rdm.put("mimeType", 1);
            } else {
                rdm.put("mimeType", 2);
            }
            rdm.put("resumeUp", 1);
            rdm.put("fileUrl", url);
            // resumeUp and vframeSeconds are fixed at 1 for every resume upload.
            rdm.put("vframeSeconds", 1);
            rdm.put("resType", resType);
            rdm.put("eCloudType", eCloudType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ServerUrls.getInstance().getServerUrl() + encodeParams(rdm.toString());
    }

    public static String getPagedFollowUrl(long userId, int pageIndex, int countPerPage) {
        JSONObject params = buildBaseParams();
        try {
            params.put("FuncTag", 10003011);
            params.put("token", CommonSetting.getInstance().getToken());
            params.put("userId", userId);
            params.put("pageIndex", pageIndex);
            params.put("countPerPage", countPerPage);
            // Puts platform 2 again, replacing the identical value already set by buildBaseParams.
            params.put("platform", 2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ServerUrls.getInstance().getServerUrl() + encodeParams(params.toString());
    }

    /**
     * Cancels the current user's follow of canceledId (the counterpart of getFollowedUrl).
     */
    public static String getUserRelationUrl(long canceledId) {
        JSONObject params = buildBaseParams();
        try {
            params.put("FuncTag", 10003002);
            params.put("userId", CommonSetting.getInstance().getCurrentUserId());
            params.put("token", CommonSetting.getInstance().getToken());
            params.put("canceledId", canceledId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ServerUrls.getInstance().getServerUrl() + encodeParams(params.toString());
    }

    /**
     * Whether the current user agreed to the live protocol, and the state of the actor
     * application.
     */
    public static String getLiveProtocolStateUrl() {
        JSONObject params = buildBaseParams();
        try {
            params.put("FuncTag", 51020313);
            params.put("userId", CommonSetting.getInstance().getCurrentUserId());
            params.put("token", CommonSetting.getInstance().getToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ServerUrls.getInstance().getServerUrl() + encodeParams(params.toString());
    }

    /**
     * One page of userId's live records before timestamp.
     */
    public static String getUserLiveListUrl(String token, long userId, long timestamp, int pageIndex) {
        // Both token and userId come from the arguments rather than CommonSetting, so the caller
        // chooses whose session is used. timestamp bounds the records and pageIndex selects the
        // page.
        JSONObject params = buildBaseParams();
        try {
            params.put("FuncTag", 51010210);
            params.put("token", token);
            params.put("userId", userId);
            params.put("timestamp", timestamp);
            params.put("pageIndex", pageIndex);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ServerUrls.getInstance().getServerUrl() + encodeParams(params.toString());
    }

    /**
     * The users who spent on userId.
     */
    public static String getConsumerListUrl(long userId) {
        // Only userId is sent, with no token, and the request goes to the ServerUrls server rather
        // than the HTTP_SERVER base used by getPageUrl.
        JSONObject params = buildBaseParams();
        try {
            params.put("FuncTag", 51010209);
            params.put("userId", userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ServerUrls.getInstance().getServerUrl() + encodeParams(params.toString());
    }

    public static String getRevokeFollowUrl(long userId, long canceledId) {
        JSONObject params = buildBaseParams();
        try {
            params.put("FuncTag", 10003010);
            params.put("userId", userId);
            // The canceledId argument is sent under the key revokedId, and userId comes from the
            // argument rather than the logged-in user.
            params.put("revokedId", canceledId);
            params.put("token", CommonSetting.getInstance().getToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ServerUrls.getInstance().getServerUrl() + encodeParams(params.toString());
    }

    public static String getUploadTokenUrl(int resType, String fileName, boolean isVideo) {
        JSONObject rdm = buildBaseParams();

        try {
            rdm.put("FuncTag", 52080101);
            rdm.put("userId", CommonSetting.getInstance().getCurrentUserId());
            // isVideo alone picks mimeType (1 for video, 2 otherwise) and, further down, the
            // default suffix.
            if (isVideo) {
                rdm.put("mimeType", 1);
            } else {
                rdm.put("mimeType", 2);
            }
            rdm.put("resumeUp", 1);
            rdm.put("token", CommonSetting.getInstance().getToken());
            rdm.put("resType", resType);
            // The suffix starts at the last dot, so "clip.final.mp4" gives ".mp4" (fileName is a
            // path whose folders may hold dots). fileName must not be null, or the
            // NullPointerException escapes this catch.
            int sfxIndex = fileName.lastIndexOf(".");
            // A dot before the last slash does not count: "dir.v2/photo" has its dot inside the
            // folder name, so it falls back to ".jpg", or ".mp4" for a video. A name without any
            // dot falls back the same way.
            if (sfxIndex >= 0 && sfxIndex > fileName.lastIndexOf("/")) {
                rdm.put("suffix", fileName.substring(sfxIndex));
            } else {
                if (isVideo) {
                    rdm.put("suffix", ".mp4");
                } else {
                    rdm.put("suffix", ".jpg");
                }
            }
            // A domestic setting from CommonSetting sends abroad 2 and any other setting sends 1.
            rdm.put("abroad", CommonSetting.getInstance().isDomestic() ? 2 : 1);
            // Signed after suffix and abroad, so the signature input covers every key in the
            // request. Any new key must be put before this line to be included.
            rdm.put("sv", SignUtil.signJsonObject(rdm));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ServerUrls.getInstance().getServerUrl() + encodeParams(rdm.toString());
    }

    public static String getPropPurchaseUrl(long itemId, int priceType) {
        JSONObject params = buildBaseParams();
        try {
            params.put("FuncTag", 51030109);
            params.put("userId", CommonSetting.getInstance().getCurrentUserId());
            params.put("token", CommonSetting.getInstance().getToken());

            params.put("propId", itemId);
            // The priceType argument is sent as propType, and amount is fixed at one item per
            // purchase.
            params.put("propType", priceType);
            params.put("amount", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ServerUrl.HTTP_SERVER.getUrl() + encodeParams(params.toString());
    }

    public static String getTimeRangeUrl(long startTime, long endTime, long pageIndex) {
        JSONObject params = buildBaseParams();
        try {
            params.put("FuncTag", 51010208);
            params.put("userId", CommonSetting.getInstance().getCurrentUserId());
            params.put("token", CommonSetting.getInstance().getToken());
            // pageIndex, startTime and endTime are sent exactly as given, with no check that the
            // range is ordered.
            params.put("pageIndex", pageIndex);
            params.put("startTime", startTime);
            params.put("endTime", endTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ServerUrl.HTTP_SERVER.getUrl() + encodeParams(params.toString());
    }

    public static String getChargeOrderUrl(String appId, String productId, String extraParams, int payMoney, long amount, int paymentMode, String ipAddress, String imei, String macAddress, long fromId, long actorId) {
        JSONObject params = buildPayBaseParams();
        try {
            // FuncTag is a JSON string here, as in getPaypalOrderUrl, which shares this tag and
            // the HTTP_CHARGE_API base.
            params.put("FuncTag", Integer.toString(10005901));
            params.put("userId", fromId);
            // The session token is attached only when the paying user is the one logged in; paying
            // for another id sends userId without a token.
            if (fromId == CommonSetting.getInstance().getCurrentUserId()) {
                params.put("token", CommonSetting.getInstance().getToken());
            }
            params.put("productId", productId);
            params.put("paymentMode", paymentMode);
            params.put("payMoney", payMoney);
            if (!TextUtils.isEmpty((appId))) {
                params.put("appId", appId);
            }
            // The from fields are sent only when actorId is positive and equal to the current
            // user. The token then goes out under fromToken as well.
            if (actorId > 0 && actorId == CommonSetting.getInstance().getCurrentUserId()) {
                params.put("fromUserId", actorId);
                params.put("fromToken", CommonSetting.getInstance().getToken());
            }
            // Each optional value below is sent only when non-empty; null and "" both leave the
            // key out.
            if (!TextUtils.isEmpty(extraParams)) {
                params.put("params", extraParams);
            }
            if (!TextUtils.isEmpty(ipAddress)) {
                params.put("ipaddress", ipAddress);
            }
            if (!TextUtils.isEmpty(imei)) {
                params.put("imei", imei);
            }
            if (!TextUtils.isEmpty(macAddress)) {
                params.put("macaddress", macAddress);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ServerUrl.HTTP_CHARGE_API.getUrl() + encodeParams(params.toString());
    }

    /**
     * Without a non-empty ip the request carries only the tag and base keys.
     */
    public static String getIpUrl(String ip) {
        JSONObject params = buildBaseParams();
        try {
            params.put("FuncTag", 51090401);
            if (!TextUtils.isEmpty(ip)) {
                params.put("ip", ip);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ServerUrl.HTTP_SERVER.getUrl() + encodeParams(params.toString());
    }

    public static String getPaypalOrderUrl(String productId, int payMoney, long paymentMode, ConfigEntry entry, String ipAddress, String imei, String macAddress, String appId, String extraParams, long userId, long fromUserId) {
        JSONObject params = buildPayBaseParams();
        try {
            params.put("FuncTag", Integer.toString(10005901));
            params.put("userId", userId);
            if (userId == CommonSetting.getInstance().getCurrentUserId()) {
                params.put("token", CommonSetting.getInstance().getToken());
            }
            if (!TextUtils.isEmpty(productId)) {
                params.put("productId", productId);
            }
            // entry must not be null. A NullPointerException here is not a JSONException
            // and escapes the catch below.
            params.put("paymentMode", entry.paymentMode);
            // Only paymentMode 83 adds the three card fields from the entry; any other mode sends
            // none of them.
            if (entry.paymentMode == 83) {
                params.put("cardType", entry.cardType);
                params.put("cardCode", entry.cardCode);
                params.put("cardValue", entry.cardValue);
            }
            params.put("payMoney", payMoney);
            // The return URL is the configured prefix with the current user id appended, for
            // example prefix plus 42 for user 42. The cancel URL is the fixed constant.
            params.put("returnUrl", ServerUrl.PAYPAL_RETURN_URL.getUrl() + CommonSetting.getInstance().getCurrentUserId());
            params.put("cancelUrl", ServerUrl.PAYPAL_CANCEL_URL.getUrl());
            // Same rule as in getChargeOrderUrl: the from fields are sent only when fromUserId is
            // positive and matches the logged-in user.
            if (fromUserId > 0 && fromUserId == CommonSetting.getInstance().getCurrentUserId()) {
                params.put("fromUserId", fromUserId);
                params.put("fromToken", CommonSetting.getInstance().getToken());
            }
            if (!TextUtils.isEmpty(ipAddress)) {
                params.put("ipaddress", ipAddress);
            }
            if (!TextUtils.isEmpty(imei)) {
                params.put("imei", imei);
            }
            if (!TextUtils.isEmpty(macAddress)) {
                params.put("macaddress", macAddress);
            }
            if (!TextUtils.isEmpty(appId)) {
                params.put("appId", appId);
            }
            if (!TextUtils.isEmpty(extraParams)) {
                params.put("params", extraParams);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ServerUrl.HTTP_CHARGE_API.getUrl() + encodeParams(params.toString());
    }

    /**
     * Sends the current session with the token and payer values handed back to the app, to
     * HTTP_CONFIRM_ORDER_API under the same tag as getConfirmOrderUrl.
     */
    public static String getPaypalConfirmUrl(String paypalToken, String payerId, String orderId, int money, int paymentMode) {
        JSONObject params = buildPayBaseParams();
        try {
            params.put("FuncTag", Integer.toString(10005902));
            params.put("userId", CommonSetting.getInstance().getCurrentUserId());
            params.put("token", CommonSetting.getInstance().getToken());
            params.put("paymentMode", paymentMode);
            params.put("tokenPaypal", paypalToken);
            params.put("payerId", payerId);
            params.put("orderId", orderId);
            params.put("payMoney", money);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ServerUrl.HTTP_CONFIRM_ORDER_API.getUrl() + encodeParams(params.toString());
    }

    public static String getUpiPayUrl(long amount, long userId, String orderId, boolean directToPaytm) {

        // The boolean is written as the text true or false, and orderId is inserted without
        // encoding.
        String params = "userId=" + userId + "&amount=" + amount + "&orderId=" + orderId + "&directToPaytm=" + directToPaytm;
        return ServerUrl.HTTP_PAY_UPI_URL.getUrl() + params;
    }

    public static String getPaytmUrl(long userId, int amount, String orderId, String mobile, String email) {
        StringBuffer params = new StringBuffer();
        params.append("userId");
        params.append("=");
        params.append(userId);
        params.append("&");

        params.append("amount");
        params.append("=");
        params.append(amount);
        params.append("&");

        params.append("orderId");
        params.append("=");
        params.append(orderId);

        // mobile and email are optional, and each brings its own leading '&', so the query never
        // ends with a separator. For example, userId=5&amount=10&orderId=A becomes
        // ...&orderId=A&email=x when only email is given.
        if (!TextUtils.isEmpty(mobile)) {
            params.append("&");
            params.append("mobile");
            params.append("=");
            params.append(mobile);
        }

        if (!TextUtils.isEmpty(email)) {
            params.append("&");
            params.append("email");
            params.append("=");
            params.append(email);
        }
        return ServerUrl.HTTP_PAY_TM_URL.getUrl() + params.toString();
    }

    public static String getPaytmCallbackUrl(Bundle extras) {
        // A null Bundle yields the empty string instead of a URL.
        if (extras == null) {
            return "";
        }
        Set<String> keys = extras.keySet();
        StringBuffer params = new StringBuffer();
        // Keys come in whatever order the Bundle's key set iterates, and every pair ends with '&',
        // so a non-empty result always carries a trailing '&'.
        for (String key : keys) {
            try {
                params.append(key);
                params.append("=");
                // Only values are encoded, keys are not. A key whose value is missing or is not a
                // String gives null here, and URLEncoder.encode throws a NullPointerException on
                // null, which this catch does not take.
                params.append(URLEncoder.encode(extras.getString(key), "UTF-8"));
                params.append("&");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        return ServerUrl.HTTP_PAY_TM_CALLBACK_URL.getUrl() + params.toString();
    }

    public static String getAreaUrl(int area, long referrerId) {
        JSONObject params = buildPayBaseParams();
        try {
            // version is fixed at 103.
            params.put("version", 103);
            // Built on the pay base parameters, so the fixed version key travels together with
            // those base entries.
            params.put("FuncTag", 10005072);
            params.put("area", area);
            params.put("userId", CommonSetting.getInstance().getCurrentUserId());
            params.put("token", CommonSetting.getInstance().getToken());
            // referrerId is sent only when positive.
            if (referrerId > 0) {
                params.put("referrerId", referrerId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ServerUrl.HTTP_CHARGE_API_OLD.getUrl() + encodeParams(params.toString());
    }

    public static String getAamarpayUrl(long userId, String orderId, String phoneNum, String email, int amount, int type) {
        StringBuffer params = new StringBuffer();
        // Same layout as the query from getBkashPayUrl, including the nickname as name, but sent
        // to a different base URL. Values are joined without encoding.
        params.append("amount").append("=").append(amount).append("&")
                .append("orderId").append("=").append(orderId).append("&")
                .append("userId").append("=").append(userId).append("&")
                .append("type").append("=").append(type).append("&")
                .append("phoneNum").append("=").append(phoneNum).append("&")
                .append("email").append("=").append(email).append("&")
                .append("name").append("=").append(CommonSetting.getInstance().getNickName());
        return ServerUrl.AAMARPAY_URL.getUrl() + params.toString();
    }

    public static String getMpesaUrl(long userId, String orderId, String msisdn, int amount) {
        // No FuncTag is added: the JSON holds only the pay base keys plus orderId, userId, amount
        // and msisdn.
        JSONObject params = buildPayBaseParams();
        try {
            params.put("orderId", orderId);
            params.put("userId", userId);
            params.put("amount", amount);
            params.put("msisdn", msisdn);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ServerUrl.MPESA_URL.getUrl() + encodeParams(params.toString());
    }

    public static String getEasypaisaUrl(long userId, String orderId, int amount, String type,
                                         String mobileAccountNo, boolean isTryNow, String email) {

        StringBuffer params1 = new StringBuffer();
        params1.append("amount");
        params1.append("=");
        params1.append(amount);
        params1.append("&");

        params1.append("orderId");
        params1.append("=");
        params1.append(orderId);
        params1.append("&");

        params1.append("userId");
        params1.append("=");
        params1.append(userId);
        params1.append("&");

        params1.append("type");
        params1.append("=");
        params1.append(type);

        // The account number is sent only when non-empty, and its key depends on isTryNow. For
        // example, "0300" becomes &msisdn=0300 when isTryNow is true and &mobileAccountNo=0300
        // otherwise.
        if (!TextUtils.isEmpty(mobileAccountNo)) {
            params1.append("&");
            params1.append(isTryNow ? "msisdn" : "mobileAccountNo");
            params1.append("=");
            params1.append(mobileAccountNo);
        }

        // email is always appended. A null email appears in the query as the text "null".
        params1.append("&").append("email").append("=").append(email);
        return ServerUrl.EASYPAISA_URL.getUrl() + params1.toString();
    }

    public static String getJazzcashUrl(long userId, String orderId, int amount, String type) {

        StringBuffer params = new StringBuffer();
        // Fixed order amount, orderId, type, userId, with no optional keys and no encoding of
        // orderId or type.
        params.append("amount").append("=").append(amount).append("&")
                .append("orderId").append("=").append(orderId).append("&")
                .append("type").append("=").append(type).append("&")
                .append("userId").append("=").append(userId);
        return ServerUrl.JAZZCASH_URL.getUrl() + params.toString();
    }

    public static String getRoomSignUrl(long roomId, int roomSource) {
        JSONObject params = buildBaseParams();
        try {
            params.put("FuncTag", 50001109);
            params.put("roomId", roomId);
            params.put("roomSource", roomSource);
            // The sign comes from AppUtils.buildRoomSign over the same roomId and roomSource that
            // are sent beside it, so the three values must stay consistent.
            params.put("sign", AppUtils.buildRoomSign(roomId, roomSource));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ServerUrl.HTTP_SERVER.getUrl() + encodeParams(params.toString());
    }

    public static String getActorUrl(long actorId) {
        JSONObject params = buildBaseParams();
        try {
            params.put("FuncTag", 50001108);
            params.put("userId", CommonSetting.getInstance().getCurrentUserId());
            // Sends the current user together with the actor being asked about, but no token.
            params.put("actorId", actorId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ServerUrl.HTTP_SERVER.getUrl() + encodeParams(params.toString());
    }

    /**
     * places must not be null, because the NullPointerException that would follow is not a
     * JSONException and escapes the catch. The getters feed the keys as shown: getRoomType to
     * reportTag, getAnchorId to toUserId, getStatus to reportType, getStartTime to roomId,
     * getEndTime to newsId, getCoverUrl to reason and getTitle to evidenceUrls.
     */
    public static String getReportUrl(RoomInfo2 places) {
        JSONObject params = buildBaseParams();
        try {
            params.put("FuncTag", 51090101);
            params.put("token", CommonSetting.getInstance().getToken());
            params.put("reportTag", places.getRoomType());
            params.put("userId", CommonSetting.getInstance().getCurrentUserId());
            params.put("nickname", CommonSetting.getInstance().getNickName());
            params.put("toUserId", places.getAnchorId());
            // An empty room name is replaced by the anchor id as text on the caller's own object,
            // so the change stays visible after the call. For example, anchor 88 gives toNickname
            // "88".
            if (TextUtils.isEmpty(places.getRoomName())) {
                places.setRoomName(String.valueOf(places.getAnchorId()));
            }
            params.put("toNickname", places.getRoomName());
            params.put("reportType", places.getStatus());
            // roomId and newsId are sent only when positive, and reason and evidenceUrls only when
            // non-empty.
            if (places.getStartTime() > 0) {
                params.put("roomId", places.getStartTime());
            }
            if (places.getEndTime() > 0) {
                params.put("newsId", places.getEndTime());
            }
            if (!TextUtils.isEmpty(places.getCoverUrl())) {
                params.put("reason", places.getCoverUrl());
            }
            if (!TextUtils.isEmpty(places.getTitle())) {
                params.put("evidenceUrls", places.getTitle());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ServerUrl.HTTP_SERVER.getUrl() + encodeParams(params.toString());
    }

    /**
     * The user id comes from the argument, and no token is sent.
     */
    public static String getBillListUrl(long userId, long startTime, long endTime, long pageIndex) {
        JSONObject params = buildBaseParams();
        try {
            params.put("FuncTag", 10005016);
            params.put("userId", userId);
            params.put("pageIndex", pageIndex);
            params.put("startTime", startTime);
            params.put("endTime", endTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ServerUrl.HTTP_SERVER.getUrl() + encodeParams(params.toString());
    }

    /**
     * Transaction list for the current user with token, paged by the int pageIndex over startTime
     * to endTime.
     */
    public static String getTransactionUrl(long startTime, long endTime, int pageIndex) {
        JSONObject params = buildBaseParams();
        try {
            params.put("FuncTag", 10005005);
            params.put("userId", CommonSetting.getInstance().getCurrentUserId());
            params.put("token", CommonSetting.getInstance().getToken());
            params.put("startTime", startTime);
            params.put("endTime", endTime);
            params.put("pageIndex", pageIndex);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ServerUrl.HTTP_SERVER.getUrl() + encodeParams(params.toString());
    }

    /**
     * userId comes from the argument, but the token is always the current session's.
     */
    public static String getBlacklistUrl(long userId, long pageIndex, long countPerPage) {
        JSONObject params = buildBaseParams();
        try {
            params.put("FuncTag", 51011002);
            params.put("token", CommonSetting.getInstance().getToken());
            params.put("userId", userId);
            params.put("pageIndex", pageIndex);
            params.put("countPerPage", countPerPage);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ServerUrls.getInstance().getServerUrl() + encodeParams(params.toString());
    }

    /**
     * Blocks blackUserId on behalf of the given userId, using the current session token.
     */
    public static String getBlockUrl(long userId, long blackUserId) {
        JSONObject params = buildBaseParams();
        try {
            params.put("FuncTag", 51011001);
            params.put("userId", userId);
            params.put("blackUserId", blackUserId);
            params.put("token", CommonSetting.getInstance().getToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ServerUrls.getInstance().getServerUrl() + encodeParams(params.toString());
    }

    public static String getFollowListUrl(long currentUserId, int pageIndex, int countPerPage) {
        JSONObject params = buildBaseParams();
        try {
            params.put("FuncTag", 10003003);
            params.put("userId", currentUserId);
            params.put("pageIndex", pageIndex);
            params.put("countPerPage", countPerPage);
            // The token is attached only when the list asked for is the logged-in user's own;
            // another user's follow list goes without one.
            if (CommonSetting.getInstance().getCurrentUserId() == currentUserId) {
                params.put("token", CommonSetting.getInstance().getToken());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ServerUrl.HTTP_SERVER.getUrl() + encodeParams(params.toString());
    }

    public static String getProfileUpdateUrl(String nickname, String gender, String city, String introduce) {
        JSONObject params = buildBaseParams();
        try {
            params.put("FuncTag", 10005002);
            params.put("userId", CommonSetting.getInstance().getCurrentUserId());
            params.put("token", CommonSetting.getInstance().getToken());
            // nickname, gender and city are each sent only when non-empty, so null or "" leaves
            // that field out of the update.
            if (!TextUtils.isEmpty(nickname)) {
                params.put("nickname", nickname);
            }
            if (!TextUtils.isEmpty(gender)) {
                params.put("gender", gender);
            }
            if (!TextUtils.isEmpty(city)) {
                params.put("city", city);
            }
            // introduce is put unconditionally. An empty string is sent as "", while null makes
            // put remove the key, so the update then carries no introduce.
            params.put("introduce", introduce);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ServerUrl.HTTP_SERVER.getUrl() + encodeParams(params.toString());
    }

    public static String getMedalListUrl(int pageIndex) {
        JSONObject params = buildBaseParams();
        try {
            params.put("FuncTag", 51030108);
            params.put("pageIndex", pageIndex);
            // Page size is fixed at 20, so only pageIndex varies between calls.
            params.put("countPerPage", 20);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ServerUrl.HTTP_SERVER.getUrl() + encodeParams(params.toString());
    }

    public static String getSmsCodeUrl(String phone, int type, long userId) {
        JSONObject params = buildBaseParams();
        try {
            params.put("FuncTag", 40000020);
            params.put("phoneNum", phone);
            params.put("smsType", type);
            // The userId key is added only for a positive id, so a request made before login
            // carries just the phone number and smsType.
            if (userId > 0) {
                params.put("userId", userId);
            }
            // Signed last, so a positive userId is in the object passed to signJsonObject and a
            // missing one is not.
            params.put("sv", SignUtil.signJsonObject(params));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ServerUrl.HTTP_SERVER.getUrl() + encodeParams(params.toString());
    }

    /**
     * Current user's account request with token, sent under FuncTag 51020303 to
     * ServerUrl.HTTP_SERVER.
     */
    public static String getAccountUrl() {
        JSONObject params = buildBaseParams();
        try {
            params.put("FuncTag", 51020303);
            params.put("userId", CommonSetting.getInstance().getCurrentUserId());
            params.put("token", CommonSetting.getInstance().getToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ServerUrl.HTTP_SERVER.getUrl() + encodeParams(params.toString());
    }
}
