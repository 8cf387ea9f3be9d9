/*
 * Builds the request URLs the app sends to its HTTP API. Most public methods start from
 * newBaseParams, add a FuncTag and fields taken from their arguments and from the AppSettings and
 * CommonSetting singletons, then pass the JSON text through encodeUrlParam and append it to
 * ServerUrl.HTTP_SERVER's base URL. A few methods return CDN paths under HTTP_SERVER_WEB instead,
 * with the parameters packed into the path as name-value pairs joined by '_'. Login, registration
 * and binding requests URL-encode account identifiers and pass them through Magic.enp, and signed
 * requests put the SignUtil 'sv' field last. No state is kept between calls, so each URL reflects
 * the settings as they stand when it is built.
 */
package com.galmeto.meshow.room.api;

import android.os.Build;
import android.text.TextUtils;

import com.galmeto.kkcommon.CommonConfig;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.config.ServerUrls;
import com.galmeto.kkcommon.config.StatisticsSwitch;
import com.galmeto.kkcommon.okhttp.bean.VipItemInfo;
import com.galmeto.kkcommon.sns.ServerUrl;
import com.galmeto.kkcommon.struct.AbnormalLoginParam;
import com.galmeto.kkcommon.struct.BaseUser;
import com.galmeto.kkcommon.struct.DeviceInfo;
import com.galmeto.kkcommon.struct.UserInfo;
import com.galmeto.kkcommon.struct.UserNews;
import com.galmeto.kkcommon.struct.WithdrawInfo;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.SignUtil;
import com.galmeto.magic.Magic;
import com.galmeto.meshow.AppSettings;
import com.galmeto.meshow.room.struct.StreamInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has no fields, so calls are independent; the only shared inputs are the AppSettings,
 * CommonSetting, StatisticsSwitch and ServerUrl values read during each call, which must already
 * hold the current user's id and token before an authenticated URL is built.
 */
public final class RoomUrlBuilder {
    /**
     * Sends only the profile fields that differ from what AppSettings holds. If nothing changed,
     * the request still carries the base fields, FuncTag, userId and token, but no profile values.
     */
    public static String getModifyUserInfoUrl(UserInfo userInfo) {
        JSONObject jsonObject = newBaseParams();
        try {
            jsonObject.put("FuncTag", 10005002);
            jsonObject.put("userId", AppSettings.getInstance().getUserId());
            jsonObject.put("token", AppSettings.getInstance().getToken());
            // The nickname is skipped when it is empty or equal to the stored nickname, so
            // resubmitting an unchanged profile does not resend it.
            if (!TextUtils.isEmpty(userInfo.getNickname()) && !TextUtils.equals(userInfo.getNickname(),
                    AppSettings.getInstance().getNickname())) {
                String nickname = userInfo.getNickname();
                // Quotes are backslash-escaped before put. JSONObject.toString escapes again, so a
                // nickname a"b becomes a\"b here and is serialized as a\\\"b in the payload.
                nickname = nickname.replace("\"", "\\\"");
                DebugLog.verbose("request", "nickname = " + nickname);
                jsonObject.put("nickname", nickname);
            }
            // -1 marks an unset gender, and an unchanged gender is also left out.
            if (userInfo.getGender() != -1 && userInfo.getGender() != AppSettings.getInstance().getGender()) {
                jsonObject.put("gender", userInfo.getGender());
            }
            // A city id of 0 is treated as unset. Any other value is sent as its absolute value,
            // so -37 and 37 both send city 37.
            if (userInfo.getCityId() != 0) {
                jsonObject.put("city", Math.abs(userInfo.getCityId()));
            }
            // The introduction is compared with the one in AppSettings' cached UserInfo, so only a
            // changed, non-empty text is sent.
            if (!TextUtils.isEmpty(userInfo.getIntroduce()) && !userInfo.getIntroduce().equals(AppSettings.getInstance().getUserInfo().getIntroduce())) {
                jsonObject.put("introduce", userInfo.getIntroduce());
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The encoded JSON is appended with no separator, so the base URL from
        // ServerUrl.HTTP_SERVER must already end where the payload starts. Every builder in this
        // class follows the same convention.
        return ServerUrl.HTTP_SERVER.getUrl() + encodeUrlParam((jsonObject.toString()));
    }

    /**
     * URL-encodes the whole JSON text as UTF-8. For example, {"a":1} becomes %7B%22a%22%3A1%7D,
     * and spaces become '+'.
     */
    private static String encodeUrlParam(String param) {
        String result = null;

        // Null or empty input returns null. Callers here always pass JSONObject.toString(), which
        // is at least "{}", so this branch is not reached from this class.
        if (!TextUtils.isEmpty(param)) {
            try {
                // UTF-8 is a charset every Java platform must support, so the catch below is not
                // expected to run.
                result = URLEncoder.encode(param, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * The userId comes from the argument rather than from the settings, and no token is added, so
     * any user's id can be queried.
     */
    public static String getSlotUrl(long userId,int slotType){
        JSONObject jsonObject = newBaseParams();
        try {
            jsonObject.put("FuncTag", 10003013);
            jsonObject.put("userId", userId);
            jsonObject.put("slotType", slotType);
        }catch (JSONException e){
            e.printStackTrace();
        }
        String slotUrl = ServerUrl.HTTP_SERVER.getUrl() + encodeUrlParam(jsonObject.toString());
        return slotUrl;
    }
    /**
     * Builds a CDN path instead of a query. The slot and rank type are placed in the path together
     * with a fixed count of 20.
     */
    public static String getRankUrl(int rankType,int slotType){
        StringBuilder params = new StringBuilder();
        try {
            // Produces a-<env>_c-<channel>_platform-2_rankType-<r>_slotType-<s>_count-20_v-<code>;
            // for example, channel "7", rankType 1 and slotType 3 give
            // a-E_c-7_platform-2_rankType-1_slotType-3_count-20_v-V. Integer.valueOf drops leading
            // zeros ("007" becomes 7).
            params.append("a-" + StatisticsSwitch.environment).
                    append("_c-").append(Integer.valueOf(AppSettings.getInstance().getChannel())).
                    append("_platform-" + 2).
                    append("_rankType-" + rankType).
                    append("_slotType-" + slotType).
                    append("_count-" + 20).
                    append("_v-" + AppUtils.getVersionCode());
        }catch (NumberFormatException e){
            e.printStackTrace();
        }
        // The parameters sit between the fixed /P/ segment and the /json.js suffix, so they must
        // not contain '/'.
        return ServerUrl.HTTP_SERVER_WEB.getUrl() +
                "/CDN/output/M/3/I/10002004/P/" + params.toString() + "/json.js";
    }



    /**
     * Unlike most builders, the base URL comes from ServerUrls.getInstance().getServerUrl() and
     * not from ServerUrl.HTTP_SERVER.
     */
    public static String  getUserCardUrl(long userId,int platform){
        JSONObject jsonObject = newBaseParams();
        try {
            jsonObject.put("FuncTag", 10005025);
            jsonObject.put("userId",userId);
        }catch (JSONException e){
            e.printStackTrace();
        }
        String url = ServerUrls.getInstance().getServerUrl() + encodeUrlParam(jsonObject.toString());
        return url;
    }

    /**
     * The upload parameter 'up' is made by AppUtils.buildMagicParams from the current user id, as
     * a decimal string, and the local photo path. The request is signed.
     */
    private static String buildUploadUrl(String photoPath) {
        // The string concatenation turns the long id into text; for example, user 42 gives "42".
        final String photoId = "" + AppSettings.getInstance().getUserId();
        String magicUp = AppUtils.buildMagicParams(photoId, photoPath);
        JSONObject uploadParam = newBaseParams();
        try {
            uploadParam.put("FuncTag", 40000012);
            uploadParam.put("up", magicUp);
            uploadParam.put("token", AppSettings.getInstance().getToken());
            uploadParam.put("userId", AppSettings.getInstance().getUserId());
            // 'sv' is put after every other field so that signJsonObject sees the complete
            // parameter set. New fields must be added above this line.
            uploadParam.put("sv", SignUtil.signJsonObject(uploadParam));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String photoUploadUrl = ServerUrl.HTTP_SERVER.getUrl() + encodeUrlParam(uploadParam.toString());
        return photoUploadUrl;
    }

    /**
     * Shares its FuncTag with getSearchUrl but sends no paging fields.
     */
    public static String getFuzzySearchUrl(String fuzzyString){
        JSONObject searchJson = newBaseParams();
        try {
            searchJson.put("FuncTag", 10002008);
            // fuzzySearch
            if (!TextUtils.isEmpty(fuzzyString)) {
                searchJson.put("fuzzyString", fuzzyString);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String fuzzSearchUrl = ServerUrl.HTTP_SERVER.getUrl() + encodeUrlParam(searchJson.toString());
        return fuzzSearchUrl;
    }

    /**
     * Produces exactly the same path as getRankUrl for the same arguments and settings. The same
     * rule applies: a non-numeric channel truncates the path after "_c-".
     */
    public static String getRankWebUrl(int rankType,int slotType){
        StringBuilder params = new StringBuilder();
        try {
            params.append("a-" + StatisticsSwitch.environment).
                    append("_c-").append(Integer.valueOf(AppSettings.getInstance().getChannel())).
                    append("_platform-" + 2).
                    append("_rankType-" + rankType).
                    append("_slotType-" + slotType).
                    append("_count-" + 20).
                    append("_v-" + AppUtils.getVersionCode());
        }catch (NumberFormatException e){
            e.printStackTrace();
        }
        return ServerUrl.HTTP_SERVER_WEB.getUrl() + "/CDN/output/M/3/I/10002004/P/" + params.toString() + "/json.js";
    }

    /**
     * The caller's string is sent verbatim as userIds. Whatever list format the server expects
     * must be built by the caller.
     */
    public static String getUsersInfoUrl(String params) {
        JSONObject paramJson = newBaseParams();
        try {
            paramJson.put("FuncTag", 10002033);
            paramJson.put("userIds", params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ServerUrl.HTTP_SERVER.getUrl() + encodeUrlParam(paramJson.toString());
    }

    /**
     * Delegates to buildUploadUrl, so the portrait upload is signed and tied to the current user
     * id.
     */
    public static String getPortraitUploadUrl(String photoPath) {
        return buildUploadUrl(photoPath);
    }


    // common parameters shared by every request
    private static JSONObject newBaseParams() {
        // Every request starts from a fresh object, so fields put by one builder never leak into
        // another. Later put calls with the same key replace these values.
        JSONObject jsonObject = new JSONObject();
        try {
            // platform is always 2. 'a' takes StatisticsSwitch.environment, 'v' the app version
            // code and 'l' the CommonSetting language.
            jsonObject.put("platform", 2);
            jsonObject.put("a", StatisticsSwitch.environment);
            // The channel key 'c' is left out when the channel is empty. A non-empty channel must
            // be numeric, because only JSONException is caught here and a NumberFormatException
            // would propagate out of every builder that calls this method.
            if (!TextUtils.isEmpty(CommonSetting.getInstance().getChannel())) {
                jsonObject.put("c", Integer.valueOf(CommonSetting.getInstance().getChannel()));
            }
            jsonObject.put("v", AppUtils.getVersionCode());
            jsonObject.put("l", CommonSetting.getInstance().getLanguage());
        } catch (JSONException e) {
            // JSONObject.put throws only for a null key or a non-finite number. Neither occurs
            // with these constant keys and int, long or String values, so this catch, like the
            // others in the class, is not expected to run.
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Binds the device id to the request under a signature. Without a stored deviceUId, only the
     * base fields and FuncTag are signed.
     */
    public static String getDeviceBindUrl() {
        JSONObject jsonObject = newBaseParams();
        try {
            jsonObject.put("FuncTag", 40000016);
            if (!TextUtils.isEmpty(AppSettings.getInstance().getDeviceUId())) {
                jsonObject.put("deviceUId", AppSettings.getInstance().getDeviceUId());
            }
            // Signed last, so the signature covers deviceUId when it is present.
            jsonObject.put("sv", SignUtil.signJsonObject(jsonObject));

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ServerUrl.HTTP_SERVER.getUrl() + encodeUrlParam(jsonObject.toString());
    }

    /**
     * Identifies the user by the AppSettings id and token only; no other operation fields are
     * added.
     */
    public static String getUserTokenUrl() {
        JSONObject jsonObject = newBaseParams();
        try {
            jsonObject.put("userId", AppSettings.getInstance().getUserId());
            jsonObject.put("token", AppSettings.getInstance().getToken());
            jsonObject.put("FuncTag", 20000006);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ServerUrl.HTTP_SERVER.getUrl() + encodeUrlParam(jsonObject.toString());
    }

    public static String getCommentStateUrl() {
        JSONObject jsonObj = newBaseParams();
        // The catch here covers Exception, not just JSONException, so a runtime failure in any
        // getter below leaves the later fields out but still yields a URL.
        try {
            jsonObj.put("FuncTag", 50006102);
            jsonObj.put("userId", AppSettings.getInstance().getUserId());
            jsonObj.put("token", AppSettings.getInstance().getToken());
            jsonObj.put("maxType", CommonConfig.threadPoolSize);
            // praiseState and comState are read from AppSettings at call time, so changes to those
            // settings take effect on the next call.
            jsonObj.put("praiseState", AppSettings.getInstance().getDynamicPraise());
            jsonObj.put("comState", AppSettings.getInstance().getDynamicComment());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ServerUrl.HTTP_SERVER.getUrl() + encodeUrlParam(jsonObj.toString());
    }

    /**
     * Carries no user identity at all, so it can be built before login.
     */
    public static String getConfigUrl() {
        JSONObject jsonObject = newBaseParams();
        try {
            jsonObject.put("FuncTag", 80001001);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ServerUrl.HTTP_SERVER.getUrl() + encodeUrlParam(jsonObject.toString());
    }

    /**
     * The credentials come from CommonSetting, not AppSettings, so this request uses whatever id
     * and token that store currently holds.
     */
    public static String getCheckUserUrl() {
        JSONObject jsUserID = newBaseParams();
        try {
            jsUserID.put("FuncTag", 10005057);
            jsUserID.put("userId", CommonSetting.getInstance().getUserId());
            jsUserID.put("token", CommonSetting.getInstance().getToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String sUrl = ServerUrl.HTTP_SERVER.getUrl() + encodeUrlParam(jsUserID.toString());
        return sUrl;
    }

    /**
     * Only the room id is added, with no user or token, so room info can be fetched anonymously.
     */
    public static String getRoomInfoUrl(long roomId) {
        JSONObject jsonObject = newBaseParams();
        try {
            jsonObject.put("FuncTag", 10005066);
            jsonObject.put("roomId", roomId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ServerUrl.HTTP_SERVER.getUrl() + encodeUrlParam(jsonObject.toString());
    }

    /**
     * userId is sent only when a token exists and the id is positive. A visitor with id 0, or a
     * user without a token, gets a request with only FuncTag.
     */
    public static String getUserIdUrl() {
        JSONObject jsonObject = newBaseParams();
        try {
            jsonObject.put("FuncTag", 20010013);
            if (!TextUtils.isEmpty(AppSettings.getInstance().getToken()) && AppSettings.getInstance().getUserId() > 0) {
                jsonObject.put("userId", AppSettings.getInstance().getUserId());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String sUrl = ServerUrl.HTTP_SERVER.getUrl() + encodeUrlParam(jsonObject.toString());
        return sUrl;
    }

    /**
     * Looks up any user's follow list by the argument id without a token; the FuncTag differs by
     * one from getUserFansUrl.
     */
    public static String getUserFollowListUrl(long userId) {
        JSONObject jsonObj = newBaseParams();
        try {
            jsonObj.put("FuncTag", 10005043);
            jsonObj.put("userId", userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String fansListUrl = ServerUrl.HTTP_SERVER.getUrl() + encodeUrlParam(jsonObj.toString());
        return fansListUrl;
    }

    /**
     * Same shape as getUserFollowListUrl: only the FuncTag value differs.
     */
    public static String getUserFansUrl(long userId) {
        JSONObject jsonObject = newBaseParams();
        try {
            jsonObject.put("FuncTag", 10005042);
            jsonObject.put("userId", userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String sUrl = ServerUrl.HTTP_SERVER.getUrl() + encodeUrlParam(jsonObject.toString());
        return sUrl;
    }

    /**
     * Uses the signed-in user from AppSettings rather than an argument.
     */
    public static String getUserDataUrl() {
        JSONObject jsonObj = newBaseParams();
        try {
            jsonObj.put("FuncTag", 10004015);
            jsonObj.put("userId", AppSettings.getInstance().getUserId());
            jsonObj.put("token", AppSettings.getInstance().getToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = ServerUrl.HTTP_SERVER.getUrl() + encodeUrlParam(jsonObj.toString());
        return url;
    }

    /**
     * Any user's album can be requested by id; no token is sent.
     */
    public static String getUserAlbumUrl(long userId) {
        JSONObject jsonObject = newBaseParams();
        try {
            jsonObject.put("FuncTag", 10005052);
            jsonObject.put("userId", userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String sUrl = ServerUrl.HTTP_SERVER.getUrl() + encodeUrlParam(jsonObject.toString());
        return sUrl;
    }

    /**
     * The token is attached only when the requested id is the signed-in user. Viewing user 42
     * while logged in as 42 sends the token; viewing user 7 does not.
     */
    public static String getUserDetailUrl(long userId) {
        JSONObject jsonObject = newBaseParams();
        try {
            jsonObject.put("FuncTag", 10005001);
            if (userId == AppSettings.getInstance().getUserId()) {
                jsonObject.put("token", AppSettings.getInstance().getToken());
            }
            jsonObject.put("userId", userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String sUrl = ServerUrl.HTTP_SERVER.getUrl() + encodeUrlParam(jsonObject.toString());
        return sUrl;
    }

    /**
     * Lists a user's props by argument id without credentials.
     */
    public static String getUserPropUrl(long userId) {
        JSONObject jsonObj = newBaseParams();
        try {
            jsonObj.put("FuncTag", 10005019);
            jsonObj.put("userId", userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String propUrl = ServerUrl.HTTP_SERVER.getUrl() + encodeUrlParam(jsonObj.toString());
        return propUrl;
    }

    /**
     * The argument named userId is sent as medalId, while the userId field is always the signed-in
     * user from AppSettings.
     */
    public static String getMedalUrl(long userId) {
        JSONObject jsonObj = newBaseParams();
        try {
            jsonObj.put("FuncTag", 10005065);
            jsonObj.put("userId", AppSettings.getInstance().getUserId());
            jsonObj.put("token", AppSettings.getInstance().getToken());
            jsonObj.put("medalId", userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String medalUrl = ServerUrl.HTTP_SERVER.getUrl() + encodeUrlParam(jsonObj.toString());
        return medalUrl;
    }

    /**
     * Sends the same fields as getResourceBuyUrl; only the FuncTag value differs.
     */
    public static String getResourceUrl(long resId) {
        JSONObject jsonObj = newBaseParams();
        try {
            jsonObj.put("FuncTag", 10004017);
            jsonObj.put("userId", AppSettings.getInstance().getUserId());
            jsonObj.put("token", AppSettings.getInstance().getToken());
            jsonObj.put("resId", resId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = ServerUrl.HTTP_SERVER.getUrl() + encodeUrlParam(jsonObj.toString());
        return url;
    }

    /**
     * The user id is read from CommonSetting and the token from AppSettings, so both stores must
     * refer to the same signed-in user.
     */
    public static String getCommentDeleteUrl(long id) {
        JSONObject jsonObj = newBaseParams();
        try {
            jsonObj.put("FuncTag", 20006019);
            jsonObj.put("userId", CommonSetting.getInstance().getUserId());
            jsonObj.put("token", AppSettings.getInstance().getToken());
            jsonObj.put("commentId", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = ServerUrl.HTTP_SERVER.getUrl() + encodeUrlParam(jsonObj.toString());
        return url;
    }

    /**
     * Picks one of three request shapes from loginType. The values -4, -3 and -2 build a signed
     * 'up' login. The listed open-platform types build a signed request with encrypted uuid
     * fields. Any other value, such as 0, returns just the base server URL with no payload.
     * Returns "" or null on the failures noted below, so callers must handle both as well as a
     * URL.
     */
    private static String buildLoginUrl(String unionId, String uid, String uid2, String sessionId, int loginType, boolean isUpCrypt) {
        String url;
        // Starts as the raw uid. It is replaced by the magic params only for the -4..-2 types when
        // isUpCrypt is set.
        String magicParams = uid;

        // The device model is sent as brand and model joined by '_', for example acme_X1.
        String defaultDeviceName = Build.BRAND + "_" + Build.MODEL;
        String defaultEmail = null;
        String defaultBirthday = null;
        // Birthday and email are read only for type 45; for every other type they stay null and
        // are skipped below.
        if (loginType == 45) {
            defaultBirthday = AppSettings.getInstance().getBirthday();
            defaultEmail = AppSettings.getInstance().getEmailAddress();
        }

        // -4..-2: account login with encrypted "up"; listed open platforms: third-party login
        if (loginType == -4
                || loginType == -3
                || loginType == -2) {
            // With isUpCrypt, 'up' is built from the uid and sessionId by
            // AppUtils.buildMagicParams; otherwise the uid itself is sent as 'up'.
            if (isUpCrypt) {
                magicParams = AppUtils.buildMagicParams(uid, sessionId);
            }
            // A null 'up' (a null uid without isUpCrypt, or a null result from buildMagicParams)
            // yields "", not a URL.
            if (magicParams == null) {
                return "";
            }
            // Optional device fields are put only when non-empty, so a device without an id still
            // gets a valid request.
            JSONObject simpleLoginJSObj = newBaseParams();
            try {
                simpleLoginJSObj.put("deviceModel", defaultDeviceName);
                if (!TextUtils.isEmpty(AppSettings.getInstance().getDeviceUId())) {
                    simpleLoginJSObj.put("deviceUId",
                            AppSettings.getInstance().getDeviceUId());
                }
                simpleLoginJSObj.put("FuncTag", 40000015);
                if (!TextUtils.isEmpty(AppUtils.getDeviceId())) {
                    simpleLoginJSObj.put("imei",
                            AppUtils.getDeviceId());
                }
                simpleLoginJSObj.put("up", magicParams);
                // Signed after 'up', so the signature covers the credentials and device fields.
                simpleLoginJSObj.put("sv", SignUtil.signJsonObject(simpleLoginJSObj));

            } catch (JSONException e) {
                e.printStackTrace();
            }
            String safeLoginUrl = ServerUrl.HTTP_SERVER.getUrl() + encodeUrlParam(simpleLoginJSObj.toString());

            url = safeLoginUrl;
        } else if (loginType == 1
                || loginType == 2
                || loginType == 20
                || loginType == 23
                || loginType == 45
                || loginType == 61
                || loginType == 48
                || loginType == 49
                || loginType == 50) {
            // Only this branch sends loginType itself and the optional sessionId. The type list
            // matches the cases that getOpenPlatformLoginUrl maps to openPlatform.
            JSONObject complateLoginJSObj = newBaseParams();
            try {
                if (!TextUtils.isEmpty(defaultBirthday)) {
                    complateLoginJSObj.put("birthday", defaultBirthday);
                }
                complateLoginJSObj.put("deviceModel", defaultDeviceName);
                // This check is != null rather than isEmpty, so an empty deviceUId string is still
                // sent here, whereas the first branch leaves it out.
                if (AppSettings.getInstance().getDeviceUId() != null) {
                    complateLoginJSObj.put("deviceUId", AppSettings.getInstance().getDeviceUId());
                }
                if (!TextUtils.isEmpty(defaultEmail)) {
                    complateLoginJSObj.put("emailAddress", defaultEmail);
                }
                complateLoginJSObj.put("FuncTag", 40000002);
                if (!TextUtils.isEmpty(AppUtils.getDeviceId())) {
                    complateLoginJSObj.put("imei", AppUtils.getDeviceId());
                }
                // loginType is sent unchanged, so the server sees the same number the caller
                // passed.
                complateLoginJSObj.put("loginType", loginType);
                // sessionId is optional here; in the first branch it feeds into 'up' instead.
                if (!TextUtils.isEmpty(sessionId)) {
                    complateLoginJSObj.put("sessionId", sessionId);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

            String uuid = null;
            String uuid2 = null;

            // Each identifier is prefixed and URL-encoded before encryption; for example, uid "a
            // b" becomes "uuid=a+b".
            try {
                if (!TextUtils.isEmpty(uid)) {
                    uuid = "uuid=" + URLEncoder.encode(uid, "UTF-8");
                }

                if (!TextUtils.isEmpty(uid2)) {
                    uuid2 = "uuid2=" + URLEncoder.encode(uid2, "UTF-8");
                }
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
                // An encoding failure returns null rather than "", which is a different failure
                // value from the first branch.
                return null;
            }

            // unionid is sent only for types 20 and 45 and only when non-empty. It is encrypted as
            // Magic.enp("unionid=" + encoded id), so for every other type the value is dropped.
            if (!TextUtils.isEmpty(unionId)) {
                if (loginType == 20
                        || loginType == 45) {
                    try {
                        complateLoginJSObj.put("unionid",
                                Magic.enp("unionid=" + URLEncoder.encode(unionId, "UTF-8")));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }


            // Only non-empty prefixed strings are encrypted, so a missing uid or uid2 produces no
            // uuid or uuid2 key below.
            if (!TextUtils.isEmpty(uuid))
                uuid = Magic.enp(uuid);
            if (!TextUtils.isEmpty(uuid2))
                uuid2 = Magic.enp(uuid2);

            // The logs show "***" for present values and nothing for empty ones, so the
            // identifiers themselves are never written to the log.
            DebugLog.verbose("getSafeLoginUrl",
                    "======getSafeLoginUrl unionId = " + (TextUtils.isEmpty(unionId) ? "" : "***"));
            DebugLog.verbose("getSafeLoginUrl", "======getSafeLoginUrl uid = "
                    + (TextUtils.isEmpty(uid) ? "" : "***"));

            try {
                if (!TextUtils.isEmpty(uuid))
                    complateLoginJSObj.put("uuid", uuid);

                if (!TextUtils.isEmpty(uuid2))
                    complateLoginJSObj.put("uuid2", uuid2);

                // Signed after the encrypted uuid fields are added, so the signature covers them;
                // anything put later would not be signed.
                complateLoginJSObj.put("sv", SignUtil.signJsonObject(complateLoginJSObj));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            String completeLoginUrl = ServerUrl.HTTP_SERVER.getUrl() + encodeUrlParam(complateLoginJSObj.toString());

            url = completeLoginUrl;
        } else {
            // Unknown types get the bare base URL with no encoded payload appended.
            url = ServerUrl.HTTP_SERVER.getUrl();
        }

        return url;
    }

    /**
     * Room notice by room id only, with no credentials.
     */
    public static String getRoomNoticeUrl(long roomId) {
        JSONObject jsonObj = newBaseParams();
        try {
            jsonObj.put("FuncTag", 50001013);
            jsonObj.put("roomId", roomId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = ServerUrl.HTTP_SERVER.getUrl() + encodeUrlParam(jsonObj.toString());
        return url;
    }

    /**
     * The balance is requested for the AppSettings user with its token.
     */
    public static String getUserBalanceUrl() {
        JSONObject jsonObj = newBaseParams();
        try {
            jsonObj.put("FuncTag", 10002046);
            jsonObj.put("userId", AppSettings.getInstance().getUserId());
            jsonObj.put("token", AppSettings.getInstance().getToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = ServerUrl.HTTP_SERVER.getUrl() + encodeUrlParam(jsonObj.toString());
        return url;
    }

    /**
     * The user id comes from CommonSetting and the token from AppSettings, a mix that recurs in
     * the news and comment builders.
     */
    public static String getMyNewsUrl() {
        JSONObject jsonObj = newBaseParams();
        try {
            jsonObj.put("FuncTag", 20000402);
            jsonObj.put("userId", CommonSetting.getInstance().getUserId());
            jsonObj.put("token", AppSettings.getInstance().getToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = ServerUrl.HTTP_SERVER.getUrl() + encodeUrlParam(jsonObj.toString());
        return url;
    }

    /**
     * Sends the CommonSetting user id without a token.
     */
    public static String getUserAuthUrl() {
        JSONObject jsonObj = newBaseParams();
        try {
            jsonObj.put("FuncTag", 10005072);
            jsonObj.put("userId", CommonSetting.getInstance().getUserId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = ServerUrl.HTTP_SERVER.getUrl() + encodeUrlParam(jsonObj.toString());
        return url;
    }

    public static String getMyRoomUrl() {
        // Without a token, returns "" so the caller can skip the request; no base fields are
        // built.
        if (TextUtils.isEmpty(AppSettings.getInstance().getToken()))
            return "";
        JSONObject jsonObj = newBaseParams();
        try {
            jsonObj.put("FuncTag", 50010014);
            jsonObj.put("userId", AppSettings.getInstance().getUserId());
            jsonObj.put("token", AppSettings.getInstance().getToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = ServerUrl.HTTP_SERVER.getUrl() + encodeUrlParam(jsonObj.toString());
        return url;
    }

    /**
     * Visitors get a request with no userId, so the same URL form serves both anonymous and
     * signed-in users.
     */
    public static String getPayUrl() {
        JSONObject jsonObj = newBaseParams();
        try {
            jsonObj.put("FuncTag", 51070501);
            if (!CommonSetting.getInstance().isVisitor()) {
                jsonObj.put("userId", CommonSetting.getInstance().getUserId());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String url = ServerUrl.HTTP_SERVER.getUrl() + encodeUrlParam(jsonObj.toString());
        return url;
    }

    /**
     * Both id and token come from CommonSetting.
     */
    public static String getUserMedalsUrl() {
        JSONObject jsonObject = newBaseParams();
        try {
            jsonObject.put("FuncTag", 10005036);
            jsonObject.put("userId", CommonSetting.getInstance().getUserId());
            jsonObject.put("token", CommonSetting.getInstance().getToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String sUrl = ServerUrl.HTTP_SERVER.getUrl() + encodeUrlParam(jsonObject.toString());
        return sUrl;
    }

    /**
     * count is sent as given; the user id is taken from AppSettings without a token.
     */
    public static String getUserCountUrl(int count) {
        JSONObject jsonObject = newBaseParams();
        try {
            jsonObject.put("FuncTag", 10002003);
            jsonObject.put("userId", AppSettings.getInstance().getUserId());
            jsonObject.put("count", count);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String countUrl = ServerUrl.HTTP_SERVER.getUrl() + encodeUrlParam(jsonObject.toString());
        return countUrl;
    }

    /**
     * Each listed loginType is copied into openPlatform unchanged. Any other value, including the
     * -4..-2 account types, leaves openPlatform out, and the request is still built.
     */
    public static String getOpenPlatformLoginUrl(int loginType) {
        JSONObject jsonObject = newBaseParams();
        try {
            jsonObject.put("FuncTag", 10001010);
            jsonObject.put("userId", AppSettings.getInstance().getUserId());
            jsonObject.put("token", AppSettings.getInstance().getToken());
            switch (loginType) {
                case 1:
                    jsonObject.put("openPlatform", 1);
                    break;
                case 2:
                    jsonObject.put("openPlatform", 2);
                    break;
                case 20:
                    jsonObject.put("openPlatform", 20);
                    break;
                case 45:
                    jsonObject.put("openPlatform", 45);
                    break;
                case 61:
                    jsonObject.put("openPlatform", 61);
                    break;
                case 48:
                    jsonObject.put("openPlatform", 48);
                    break;
                case 49:
                    jsonObject.put("openPlatform", 49);
                    break;
                case 50:
                    jsonObject.put("openPlatform", 50);
                    break;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        String loginUrl = ServerUrl.HTTP_SERVER.getUrl() + encodeUrlParam(jsonObject.toString());
        return loginUrl;
    }

    /**
     * Same fields as getNewsLikeCancelUrl; the FuncTag selects like or cancel.
     */
    public static String getNewsLikeUrl(long newsId) {
        JSONObject jsonObject = newBaseParams();
        try {
            jsonObject.put("FuncTag", 20006012);
            jsonObject.put("userId", CommonSetting.getInstance().getUserId());
            jsonObject.put("token", AppSettings.getInstance().getToken());
            jsonObject.put("newsId", newsId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String newsLikeUrl = ServerUrl.HTTP_SERVER.getUrl() + encodeUrlParam(jsonObject.toString());
        return newsLikeUrl;
    }

    /**
     * Room limit lookup by room id only.
     */
    public static String getRoomLimitUrl(long roomId){
        JSONObject jsonObj = newBaseParams();
        try {
            jsonObj.put("FuncTag", 50001032);
            jsonObj.put("roomId", roomId);
        }catch (JSONException e){
            e.printStackTrace();
        }
        String url = ServerUrl.HTTP_SERVER.getUrl() + encodeUrlParam(jsonObj.toString());
        return url;
    }

    /**
     * Queries a user by argument id while sending the AppSettings token, so the token and the id
     * may belong to different users.
     */
    public static String getUserTokenInfoUrl(long userId) {
        JSONObject jsonObj = newBaseParams();
        try {
            jsonObj.put("FuncTag", 10005037);
            jsonObj.put("token", AppSettings.getInstance().getToken());
            jsonObj.put("userId", userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = ServerUrl.HTTP_SERVER.getUrl() + encodeUrlParam(jsonObj.toString());
        return url;
    }

    /**
     * Credentials come from CommonSetting, and the room id from the argument.
     */
    public static String getRoomUserInfoUrl(long roomId) {
        JSONObject jsUserID = newBaseParams();
        try {
            jsUserID.put("FuncTag", 50001014);
            jsUserID.put("userId", CommonSetting.getInstance().getUserId());
            jsUserID.put("roomId", roomId);
            jsUserID.put("token", CommonSetting.getInstance().getToken());
            // Re-puts platform 2, replacing the base value with the same number, so the payload is
            // unchanged.
            jsUserID.put("platform", 2);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String roomInfoUrl = ServerUrl.HTTP_SERVER.getUrl()  + encodeUrlParam(jsUserID.toString());
        return roomInfoUrl;
    }

    /**
     * Uses AppSettings credentials only.
     */
    public static String getCheckoutUrl() {
        JSONObject jsCheckoutUserID = newBaseParams();
        try {
            jsCheckoutUserID.put("FuncTag", 10001025);
            jsCheckoutUserID.put("userId", AppSettings.getInstance().getUserId());
            jsCheckoutUserID.put("token", AppSettings.getInstance().getToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String checkoutUrl = ServerUrl.HTTP_SERVER.getUrl() + encodeUrlParam(jsCheckoutUserID.toString());

        return checkoutUrl;
    }

    /**
     * CommonSetting id and token only.
     */
    public static String getUserBindUrl() {
        JSONObject jsonObj = newBaseParams();
        try {
            jsonObj.put("FuncTag", 55010002);
            jsonObj.put("userId", CommonSetting.getInstance().getUserId());
            jsonObj.put("token", CommonSetting.getInstance().getToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = ServerUrl.HTTP_SERVER.getUrl() + encodeUrlParam(jsonObj.toString());
        return url;
    }

    /**
     * The push client id is sent as gtClientId. A null deviceUId passed to JSONObject.put removes
     * the key, so the request then carries no deviceUId.
     */
    public static String getPushBindUrl(String clientId) {
        JSONObject jsonObj = newBaseParams();
        try {
            jsonObj.put("FuncTag", 10005035);
            jsonObj.put("gtClientId", clientId);
            jsonObj.put("deviceUId", AppSettings.getInstance().getDeviceUId());
            jsonObj.put("userId", AppSettings.getInstance().getUserId());
            jsonObj.put("token", AppSettings.getInstance().getToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String sUrl = ServerUrl.HTTP_SERVER.getUrl() + encodeUrlParam(jsonObj.toString());
        return sUrl;
    }

    /**
     * index becomes start and count becomes offset, the paging pair that several list builders
     * use.
     */
    public static String getRoomListUrl(int index, int count) {
        JSONObject jsCmd = newBaseParams();
        try {
            jsCmd.put("FuncTag", 55000001);
            jsCmd.put("userId", AppSettings.getInstance().getUserId());
            jsCmd.put("start", index);
            jsCmd.put("offset", count);
            jsCmd.put("token", AppSettings.getInstance().getToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String roomUrl = ServerUrl.HTTP_SERVER.getUrl() + encodeUrlParam(jsCmd.toString());

        return roomUrl;
    }

    /**
     * Identifies the reward and the CommonSetting user.
     */
    public static String getRewardUrl(long rewardId) {
        JSONObject jsonObj = newBaseParams();
        try {
            jsonObj.put("FuncTag", 51050703);
            jsonObj.put("rewardId", rewardId);
            jsonObj.put("userId", CommonSetting.getInstance().getUserId());
            jsonObj.put("token", CommonSetting.getInstance().getToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String url = ServerUrl.HTTP_SERVER.getUrl() + encodeUrlParam(jsonObj.toString());
        return url;
    }

    /**
     * Same fields as getResourceUrl with a different FuncTag; the resource id and credentials come
     * from AppSettings.
     */
    public static String getResourceBuyUrl(long resId) {

        JSONObject jsonObj = newBaseParams();
        try {
            jsonObj.put("FuncTag", 10004020);
            jsonObj.put("userId", AppSettings.getInstance().getUserId());
            jsonObj.put("token", AppSettings.getInstance().getToken());
            jsonObj.put("resId", resId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = ServerUrl.HTTP_SERVER.getUrl() + encodeUrlParam(jsonObj
                .toString());
        return url;
    }

    /**
     * The string argument is sent as ticketIds exactly as given.
     */
    public static String getTicketUrl(String roomId) {
        JSONObject jsonObj = newBaseParams();
        try {
            jsonObj.put("FuncTag", 10006060);
            jsonObj.put("token", AppSettings.getInstance().getToken());
            jsonObj.put("userId", AppSettings.getInstance().getUserId());
            jsonObj.put("ticketIds", roomId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String url = ServerUrl.HTTP_SERVER.getUrl() + encodeUrlParam(jsonObj.toString());

        return url;
    }

    /**
     * Actor info by actor id, without credentials.
     */
    public static String getActorInfoUrl(long actorId) {
        JSONObject jsonObj = newBaseParams();
        try {
            jsonObj.put("FuncTag", 50001106);
            jsonObj.put("actorId", actorId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String sUrl = ServerUrl.HTTP_SERVER.getUrl() + encodeUrlParam(jsonObj.toString());
        return sUrl;
    }

    /**
     * Sends the same fields as getPhoneVerifyUrl, but no 'sv' is added here.
     */
    public static String getSmsVerifyUrl(String phoneNum, String checkCode) {
        JSONObject jsonObj = RoomUrlBuilder.newBaseParams();
        try {
            jsonObj.put("FuncTag", 10001042);
            jsonObj.put("phoneNum", phoneNum);
            jsonObj.put("userId", AppSettings.getInstance().getUserId());
            jsonObj.put("token", AppSettings.getInstance().getToken());
            jsonObj.put("verifyCode", checkCode);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        String smsVerifyUrl = ServerUrl.HTTP_SERVER.getUrl()
                + encodeUrlParam(jsonObj.toString());
        return smsVerifyUrl;
    }

    /**
     * All work happens in buildSafeUrl; an empty 'up' falls back to the stored value there.
     */
    public static String getSmsLoginUrl(String up, String dp) {
        String smsUrl = buildSafeUrl(up, dp);
        return smsUrl;
    }

    /**
     * The channel is read from AppSettings here, while the base 'c' comes from CommonSetting.
     */
    public static String getChannelUrl() {
        JSONObject jsonParam = RoomUrlBuilder.newBaseParams();
        try {
            jsonParam.put("FuncTag", 10007006);
            jsonParam.put("userId", AppSettings.getInstance().getUserId());
            // A non-numeric channel drops only the 'channel' key; the inner catch keeps the rest
            // of the request intact.
            try {
                jsonParam.put(
                        "channel",
                        Integer.valueOf(AppSettings.getInstance().getChannel()));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        String channelUrl = ServerUrl.HTTP_SERVER.getUrl()
                + encodeUrlParam(jsonParam.toString());

        return channelUrl;
    }

    /**
     * timestamp is sent as start and size as offset.
     */
    public static String getRecentMsgUrl(long timestamp, int size) {
        JSONObject jsonParam = newBaseParams();
        try {
            jsonParam.put("FuncTag", 20000009);
            jsonParam.put("userId", CommonSetting.getInstance().getUserId());
            jsonParam.put("token", AppSettings.getInstance().getToken());
            jsonParam.put("start", timestamp);
            jsonParam.put("offset", size);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String recentUrl = ServerUrl.HTTP_SERVER.getUrl()
                + encodeUrlParam(jsonParam.toString());

        return recentUrl;
    }

    /**
     * Paged by pageIndex and countPerPage with no user fields.
     */
    public static String getPageListUrl(int pageIndex, int count) {
        JSONObject jsonObj = newBaseParams();
        try {
            jsonObj.put("FuncTag", 10002075);
            jsonObj.put("pageIndex", pageIndex);
            jsonObj.put("countPerPage", count);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String url = ServerUrl.HTTP_SERVER.getUrl() + encodeUrlParam(jsonObj.toString());

        return url;
    }

    /**
     * Paged reward list for the CommonSetting user.
     */
    public static String getRewardListUrl(int pageIndex, int pageSize) {
        JSONObject jsonObj = newBaseParams();
        try {
            jsonObj.put("FuncTag", 51050702);
            jsonObj.put("token", CommonSetting.getInstance().getToken());
            jsonObj.put("userId", CommonSetting.getInstance().getUserId());
            jsonObj.put("pageIndex", pageIndex);
            jsonObj.put("countPerPage", pageSize);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String rewardUrl = ServerUrl.HTTP_SERVER.getUrl() + encodeUrlParam(jsonObj.toString());
        return rewardUrl;
    }

    /**
     * Same shape as getCommentDislikeUrl and getCommentDeleteUrl; only the FuncTag differs.
     */
    public static String getCommentLikeUrl(long id) {
        JSONObject jsonObj = newBaseParams();
        try {
            jsonObj.put("FuncTag", 20006006);
            jsonObj.put("userId", CommonSetting.getInstance().getUserId());
            jsonObj.put("token", AppSettings.getInstance().getToken());
            jsonObj.put("commentId", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = ServerUrl.HTTP_SERVER.getUrl() + encodeUrlParam(jsonObj.toString());
        return url;
    }

    public static String getNewsLikeCancelUrl(long newsId) {
        JSONObject jsonObject = newBaseParams();
        try {
            jsonObject.put("FuncTag", 20006003);
            jsonObject.put("userId", CommonSetting.getInstance().getUserId());
            jsonObject.put("token", AppSettings.getInstance().getToken());
            jsonObject.put("newsId", newsId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String newsCancelLikeUrl = ServerUrl.HTTP_SERVER.getUrl() + encodeUrlParam(jsonObject.toString());
        return newsCancelLikeUrl;
    }

    /**
     * Shares its FuncTag with getVipBuyUrl; numMonth is sent as periodOfValidity.
     */
    public static String getPropUrl(int propId, int numMonth, long userId) {
        JSONObject jsonObj = newBaseParams();
        try {
            jsonObj.put("FuncTag", 10005010);
            jsonObj.put("userId", AppSettings.getInstance().getUserId());
            jsonObj.put("token", AppSettings.getInstance().getToken());
            jsonObj.put("propId", propId);
            jsonObj.put("periodOfValidity", numMonth);
            // A referrer is sent only for a positive id, so 0 or a negative value means no
            // referrer.
            if (userId > 0) {
                jsonObj.put("referrerId", userId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = ServerUrl.HTTP_SERVER.getUrl() + encodeUrlParam(jsonObj.toString());
        return url;
    }

    /**
     * The id argument becomes userId, while the token comes from AppSettings.
     */
    public static String getUserStateUrl(long id, int state) {
        JSONObject jsonObj = newBaseParams();
        try {
            jsonObj.put("FuncTag", 10006066);
            jsonObj.put("userId", id);
            jsonObj.put("state", state);
            jsonObj.put("token", AppSettings.getInstance().getToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = ServerUrl.HTTP_SERVER.getUrl() + encodeUrlParam(jsonObj.toString());
        return url;
    }

    /**
     * The album item id is sent as ucId.
     */
    public static String getUserAlbumDeleteUrl(long id) {
        JSONObject jsonObject = newBaseParams();
        try {
            jsonObject.put("token", AppSettings.getInstance().getToken());
            jsonObject.put("ucId", id);
            jsonObject.put("FuncTag", 10005033);
            jsonObject.put("userId", AppSettings.getInstance().getUserId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String sUrl = ServerUrl.HTTP_SERVER.getUrl() + encodeUrlParam(jsonObject.toString());
        return sUrl;
    }

    public static String getCommentDislikeUrl(long id) {
        JSONObject jsonObj = newBaseParams();
        try {
            jsonObj.put("FuncTag", 20006028);
            jsonObj.put("userId", CommonSetting.getInstance().getUserId());
            jsonObj.put("token", AppSettings.getInstance().getToken());
            jsonObj.put("commentId", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = ServerUrl.HTTP_SERVER.getUrl() + encodeUrlParam(jsonObj.toString());
        return url;
    }

    /**
     * Signed phone registration. userId is read once at the start, and that value is the one sent
     * by the second condition below.
     */
    public static String getRegisterUrl(String phoneNum, String mCode) {
        // Model is brand and model joined by '_'; deviceName comes separately from AppUtils.
        String deviceModel = Build.BRAND + "_" + Build.MODEL;
        String deviceName = AppUtils.getDeviceName();
        long userId = AppSettings.getInstance().getUserId();
        JSONObject jsonParam = RoomUrlBuilder.newBaseParams();
        try {
            jsonParam.put("deviceModel", deviceModel);
            jsonParam.put("deviceName", deviceName);
            // A null deviceUId leaves the key out, because JSONObject.put with a null value
            // removes the key.
            jsonParam.put("deviceUId", AppSettings.getInstance().getDeviceUId());
            jsonParam.put("FuncTag", 40001011);
            jsonParam.put("phoneNum", phoneNum);
            // A non-numeric AppSettings channel drops only 'channel'; registration continues.
            try {
                jsonParam.put(
                        "channel",
                        Integer.valueOf(AppSettings.getInstance().getChannel()));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            jsonParam.put("verifyCode", mCode);

            // Both checks can put userId. The later put replaces the earlier one, so the key is
            // present when either store says the user is not a visitor, and it is absent only when
            // both conditions fail.
            if (userId > 0 && !AppSettings.getInstance().isVisitor()) {
                jsonParam.put("userId", AppSettings.getInstance().getUserId());
            }


            if (!CommonSetting.getInstance().isVisitor()) {
                jsonParam.put("userId", userId);
            }
            // The sharing, inviter and room-origin fields are added only when non-empty, so
            // organic registrations carry none of them.
            if (!TextUtils.isEmpty(CommonSetting.getInstance().getSharingPlatform())) {
                jsonParam.put("sharingPlatform", CommonSetting.getInstance().getSharingPlatform());
            }
            if (!TextUtils.isEmpty(CommonSetting.getInstance().getInviterId())) {
                jsonParam.put("inviterId", CommonSetting.getInstance().getInviterId());
            }
            if (!TextUtils.isEmpty(CommonSetting.getInstance().getRoomFrom())) {
                jsonParam.put("roomFrom", CommonSetting.getInstance().getRoomFrom());
            }
            // Signed last, so the signature covers the attribution fields.
            jsonParam.put("sv", SignUtil.signJsonObject(jsonParam));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String registrUrl = ServerUrl.HTTP_SERVER.getUrl()
                + encodeUrlParam(jsonParam.toString());

        return registrUrl;
    }

    /**
     * area and paging are always sent; cityId is added only when non-zero.
     */
    public static String getAreaListUrl(long area, int cityId, int index, int count){
        JSONObject jsonObj = newBaseParams();
        try {
            jsonObj.put("FuncTag", 10002037);
            jsonObj.put("area", area);
            // A city id of 0 means all cities, and the key is left out.
            if(cityId != 0) {
                jsonObj.put("cityId", cityId);
            }
            jsonObj.put("start", index);
            jsonObj.put("offset", count);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = ServerUrl.HTTP_SERVER.getUrl() + encodeUrlParam(jsonObj.toString());
        return url;
    }

    /**
     * Same FuncTag as getRegisterUrl, but userId is always sent from CommonSetting, even for
     * visitors.
     */
    public static String getRegisterByPhoneUrl(String phoneNum,
                                               String verifyCode) {
        JSONObject jsonParam = newBaseParams();
        try {
            jsonParam.put("FuncTag", 40001011);
            jsonParam.put("phoneNum", phoneNum);
            jsonParam.put("verifyCode", verifyCode);
            jsonParam.put("deviceModel",
                    Build.BRAND + "_" + Build.MODEL);
            jsonParam.put("deviceName", AppUtils.getDeviceName());
            jsonParam.put("deviceUId", AppSettings.getInstance().getDeviceUId());
            jsonParam.put("userId", CommonSetting.getInstance().getUserId());

            // A non-empty inviter id is sent twice, as referrerId and as inviterId.
            if (!TextUtils.isEmpty(CommonSetting.getInstance().getInviterId())) {
                jsonParam.put("referrerId", CommonSetting.getInstance().getInviterId());
            }
            if (!TextUtils.isEmpty(CommonSetting.getInstance().getSharingPlatform())) {
                jsonParam.put("sharingPlatform", CommonSetting.getInstance().getSharingPlatform());
            }
            if (!TextUtils.isEmpty(CommonSetting.getInstance().getInviterId())) {
                jsonParam.put("inviterId", CommonSetting.getInstance().getInviterId());
            }
            if (!TextUtils.isEmpty(CommonSetting.getInstance().getRoomFrom())) {
                jsonParam.put("roomFrom", CommonSetting.getInstance().getRoomFrom());
            }
            // Signed last, covering every field above.
            jsonParam.put("sv", SignUtil.signJsonObject(jsonParam));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String portUrl = ServerUrl.HTTP_SERVER.getUrl()
                + encodeUrlParam(jsonParam.toString());

        return portUrl;
    }



    /**
     * cataId is sent as type and limit as count; no userId is sent, only the token.
     */
    public static String getNewsListUrl(int cataId, int limit) {
        JSONObject jsonParam = newBaseParams();
        try {
            jsonParam.put("FuncTag", 20006021);
            jsonParam.put("type", cataId);
            jsonParam.put("count", limit);
            jsonParam.put("token", AppSettings.getInstance().getToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String newsListUrl = ServerUrl.HTTP_SERVER.getUrl()
                + encodeUrlParam(jsonParam.toString());

        return newsListUrl;
    }

    /**
     * A signed check of a phone number and code with no user fields.
     */
    public static String getVerifyCodeUrl(String phoneNum, String verifyCode) {
        JSONObject jsonParam = RoomUrlBuilder.newBaseParams();
        try {
            jsonParam.put("FuncTag", 40000010);
            jsonParam.put("phoneNum", phoneNum);
            jsonParam.put("verifyCode", verifyCode);
            jsonParam.put("sv", SignUtil.signJsonObject(jsonParam));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String verifyUrl = ServerUrl.HTTP_SERVER.getUrl()
                + encodeUrlParam(jsonParam.toString());

        return verifyUrl;
    }

    /**
     * The argument named cataId is sent as start, and count as offset.
     */
    public static String getTypeListUrl(int roomType, int cataId, int count) {
        JSONObject jsonObj = newBaseParams();
        try {
            jsonObj.put("FuncTag", 10002073);
            jsonObj.put("type", roomType);
            jsonObj.put("start", cataId);
            jsonObj.put("offset", count);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String sUrl = ServerUrl.HTTP_SERVER.getUrl() + encodeUrlParam(jsonObj.toString());
        return sUrl;
    }

    /**
     * Same FuncTag as getPropUrl, plus a dateUnit from the item and an optional gift recipient.
     */
    public static String getVipBuyUrl(VipItemInfo vipItem, long userId, long toUserId) {
        JSONObject jsonObj = newBaseParams();
        try {
            jsonObj.put("FuncTag", 10005010);
            jsonObj.put("userId", AppSettings.getInstance().getUserId());
            jsonObj.put("token", AppSettings.getInstance().getToken());
            jsonObj.put("propId", vipItem.propId);
            jsonObj.put("periodOfValidity", vipItem.periodOfValidity);
            jsonObj.put("dateUnit", vipItem.dateUnit);
            if (userId > 0) {
                jsonObj.put("referrerId", userId);
            }
            // friendId is sent only for a positive recipient id, so 0 means buying for oneself.
            if (toUserId > 0) {
                jsonObj.put("friendId", toUserId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = ServerUrl.HTTP_SERVER.getUrl() + encodeUrlParam(jsonObj.toString());
        return url;
    }

    /**
     * Sends only the AppSettings credentials.
     */
    public static String getShareUrl() {
        JSONObject jsCheckoutUserID = newBaseParams();
        try {
            jsCheckoutUserID.put("FuncTag", 50001029);
            jsCheckoutUserID.put("token", AppSettings.getInstance().getToken());
            jsCheckoutUserID.put("userId", AppSettings.getInstance().getUserId());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String checkoutUrl = ServerUrl.HTTP_SERVER.getUrl() + encodeUrlParam(jsCheckoutUserID.toString());

        return checkoutUrl;
    }

    /**
     * Builds a plain web-page query. userId and token are appended as they are, without
     * encodeUrlParam or any base fields.
     */
    public static String getApplyActorUrl() {
        return ServerUrl.HTTP_SERVER_WEB.getUrl() + "/m/applyActor/index.php?userId=" + AppSettings.getInstance().getUserId() + "&token=" + AppSettings.getInstance().getToken();
    }

    /**
     * index and limit become start and offset, and cataId becomes type.
     */
    public static String getNewsTypeListUrl(int index, int limit, int cataId) {
        JSONObject jsonParam = newBaseParams();
        try {
            jsonParam.put("FuncTag", 20006022);
            jsonParam.put("userId", CommonSetting.getInstance().getUserId());
            jsonParam.put("token", AppSettings.getInstance().getToken());
            jsonParam.put("start", index);
            jsonParam.put("offset", limit);
            jsonParam.put("type", cataId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = ServerUrl.HTTP_SERVER.getUrl() + encodeUrlParam(jsonParam.toString());
        return url;
    }

    /**
     * The uid argument is sent as deviceUId, next to the AppSettings credentials.
     */
    public static String getDeviceUrl(String uid) {
        JSONObject jsonParam = newBaseParams();
        try {
            jsonParam.put("FuncTag", 50001028);
            jsonParam.put("userId", AppSettings.getInstance().getUserId());
            jsonParam.put("token", AppSettings.getInstance().getToken());
            jsonParam.put("deviceUId", uid);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String url = ServerUrl.HTTP_SERVER.getUrl()
                + encodeUrlParam(jsonParam.toString());

        return url;
    }

    /**
     * Builds the signed request used for SMS login.
     */
    private static String buildSafeUrl(String up, String dp) {

        // An empty 'up' falls back to the value stored by AppSettings.getUpParam().
        if (TextUtils.isEmpty(up)) {
            up = AppSettings.getInstance().getUpParam();
        }
        // dp is prefixed with "dp=" and encrypted, so the server receives Magic.enp("dp=" + dp)
        // and not dp itself.
        String magicEnp = "dp=" + dp;
        magicEnp = Magic.enp(magicEnp);
        JSONObject ordParam = newBaseParams();
        try {
            ordParam.put("dp", magicEnp);
            ordParam.put("FuncTag", 40000008);
            ordParam.put("token", AppSettings.getInstance().getToken());
            ordParam.put("up", up);
            ordParam.put("userId", AppSettings.getInstance().getUserId());
            // Signed last over dp, FuncTag, token, up and userId.
            ordParam.put("sv", SignUtil.signJsonObject(ordParam));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String safeUrl = ServerUrl.HTTP_SERVER.getUrl() + encodeUrlParam(ordParam.toString());

        return safeUrl;
    }

    /**
     * The page size is fixed at 20 by the countPerPage value.
     */
    public static String getPageUrl(int pageId) {
        JSONObject jsonObj = newBaseParams();
        try {
            jsonObj.put("FuncTag", 10003012);
            jsonObj.put("userId", AppSettings.getInstance().getUserId());
            jsonObj.put("token", AppSettings.getInstance().getToken());
            jsonObj.put("pageIndex", pageId);
            jsonObj.put("countPerPage", 20);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = ServerUrl.HTTP_SERVER.getUrl() + encodeUrlParam(jsonObj.toString());
        return url;
    }

    /**
     * The caller supplies the version fields. userId is added only for a positive stored id, so
     * version checks work before login.
     */
    public static String getVersionUrl(int versionCode, String versionName, int sdkVersion) {
        JSONObject jsonParam = newBaseParams();
        try {
            jsonParam.put("FuncTag", 10007002);
            jsonParam.put("versionCode", versionCode);
            jsonParam.put("versionName", versionName);
            jsonParam.put("sdkVersion", sdkVersion);
            if (AppSettings.getInstance().getUserId() > 0) {
                jsonParam.put("userId", AppSettings.getInstance().getUserId());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String versionUrl = ServerUrl.HTTP_SERVER.getUrl()
                + encodeUrlParam(jsonParam.toString());
        return versionUrl;
    }



    /**
     * Same shape as getNewsLikeUrl with a different FuncTag.
     */
    public static String getNewsFavUrl(long newsId) {
        JSONObject jsonParam = newBaseParams();
        try {
            jsonParam.put("FuncTag", 20006027);
            jsonParam.put("userId", CommonSetting.getInstance().getUserId());
            jsonParam.put("token", AppSettings.getInstance().getToken());
            jsonParam.put("newsId", newsId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String newsFavUrl = ServerUrl.HTTP_SERVER.getUrl()
                + encodeUrlParam(jsonParam.toString());

        return newsFavUrl;
    }

    /**
     * Uses the same FuncTag that getRankUrl embeds in its CDN path, but it goes through
     * HTTP_SERVER with a caller-chosen count instead of the fixed 20.
     */
    public static String getRankTypeUrl(int rankType, int type, int cnt) {
        JSONObject jsonObj = newBaseParams();
        try {
            jsonObj.put("FuncTag", 10002004);
            jsonObj.put("rankType", rankType);
            jsonObj.put("slotType", type);
            jsonObj.put("count", cnt);
            // Visitors are sent without a userId.
            if (!CommonSetting.getInstance().isVisitor()) {
                jsonObj.put("userId", CommonSetting.getInstance().getUserId());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = ServerUrl.HTTP_SERVER.getUrl() + encodeUrlParam(jsonObj.toString());
        return url;
    }

    /**
     * Out-of-range values are left out rather than clamped. Month 13 or 0 and year 0 or less send
     * no key, so the server uses its own default for whatever is missing.
     */
    public static String getCalendarUrl(int year, int month){
        JSONObject jsonObject = newBaseParams();
        try {
            jsonObject.put("FuncTag", 10002036);
            if(year > 0) {
                jsonObject.put("year", year);
            }
            if(month > 0 && month <= 12) {
                jsonObject.put("month", month);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = ServerUrl.HTTP_SERVER.getUrl() + encodeUrlParam(jsonObject.toString());
        return url;
    }

    /**
     * receiverId is sent as receiveType; each level is sent only when positive.
     */
    public static String getTreasureUrl(int receiverId, int actorLevel, int richLevel) {
        JSONObject jsonObj = newBaseParams();
        try {
            jsonObj.put("FuncTag", 55010001);
            jsonObj.put("receiveType", receiverId);
            if (actorLevel > 0) {
                jsonObj.put("actorLevel", actorLevel);
            }
            if (richLevel > 0) {
                jsonObj.put("richLevel", richLevel);
            }
            jsonObj.put("userId", CommonSetting.getInstance().getUserId());
            jsonObj.put("token", CommonSetting.getInstance().getToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = ServerUrl.HTTP_SERVER.getUrl() + encodeUrlParam(jsonObj.toString());
        return url;
    }

    /**
     * Guard lookup by actor id only; the neighbouring guard builders use the adjacent FuncTags.
     */
    public static String getActorGuardUrl(long actorId){
        JSONObject jsonObj = newBaseParams();
        try {
            jsonObj.put("FuncTag", 20031003);
            jsonObj.put("actorId", actorId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String sUrl = ServerUrl.HTTP_SERVER.getUrl() + encodeUrlParam(jsonObj.toString());
        return sUrl;
    }

    /**
     * Sends the AppSettings token without a userId.
     */
    public static String getGuardUrl(){
        JSONObject jsonObj = newBaseParams();
        try {
            jsonObj.put("FuncTag", 20031001);
            jsonObj.put("token", AppSettings.getInstance().getToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String sUrl = ServerUrl.HTTP_SERVER.getUrl()
                + encodeUrlParam(jsonObj.toString());
        return sUrl;
    }

    /**
     * Public entry point; all branching happens in buildLoginUrl, so the result may be a URL, ""
     * or null.
     */
    public static String getLoginUrl(String unionId, String uid, String uid2, String sessionId, int loginType, boolean isUpCrypt) {

        return buildLoginUrl(unionId, uid, uid2, sessionId, loginType, isUpCrypt);
    }

    /**
     * Paged favourites by start and offset for the CommonSetting user, without a token.
     */
    public static String getFavListUrl(int index, int size) {
        JSONObject param = newBaseParams();
        try {
            param.put("FuncTag", 20000407);
            param.put("userId", CommonSetting.getInstance().getUserId());
            param.put("start", index);
            param.put("offset", size);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        String favUrl = ServerUrl.HTTP_SERVER.getUrl() + encodeUrlParam(param.toString());
        return favUrl;
    }

    /**
     * The news id is sent as orderId, and newsType is added only for a positive optType.
     */
    public static String getNewsMsgUrl(long newsId, int index, int limit, int optType) {
        JSONObject jsonParam = newBaseParams();
        try {
            jsonParam.put("FuncTag", 20006004);
            jsonParam.put("userId", CommonSetting.getInstance().getUserId());
            jsonParam.put("token", AppSettings.getInstance().getToken());
            jsonParam.put("orderId", newsId);
            jsonParam.put("start", index);
            jsonParam.put("offset", limit);
            if (optType > 0) {
                jsonParam.put("newsType", optType);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String msgUrl = ServerUrl.HTTP_SERVER.getUrl() + encodeUrlParam(jsonParam.toString());
        return msgUrl;
    }

    /**
     * A signed device-registration login built from the AbnormalLoginParam. When encrypted is set,
     * the account and password are combined by buildMagicParams into 'up'; otherwise the raw
     * account is sent as 'up'.
     */
    public static String getDeviceRegisterUrl(AbnormalLoginParam loginParam) {
        String deviceModel = Build.BRAND + "_" + Build.MODEL;
        DebugLog.verbose("deviceModel", deviceModel);
        String magicParams = loginParam.account;
        String password = loginParam.password;

        JSONObject simpleLoginJSObj = newBaseParams();
        if (loginParam.encrypted) {
            magicParams = AppUtils.buildMagicParams(
                    magicParams, password);
        }
        // A null 'up' (a null account, or a null from buildMagicParams) returns "" even though the
        // base object was already built.
        if (magicParams == null) {
            return "";
        }
        try {
            simpleLoginJSObj.put("deviceModel", deviceModel);
            simpleLoginJSObj.put("deviceName", AppUtils.getDeviceName());
            if (!TextUtils.isEmpty(AppSettings.getInstance().getDeviceUId())) {
                simpleLoginJSObj.put("deviceUId",
                        AppSettings.getInstance().getDeviceUId());
            }
            simpleLoginJSObj.put("FuncTag", 40000022);
            if (!TextUtils.isEmpty(AppUtils.getDeviceId())) {
                simpleLoginJSObj.put("imei",
                        AppUtils.getDeviceId());
            }
            simpleLoginJSObj.put("phoneNum", loginParam.phoneNum);
            simpleLoginJSObj.put("verifyCode", loginParam.verifyCode);
            simpleLoginJSObj.put("up", magicParams);
            simpleLoginJSObj.put("userId", loginParam.userId);
            // Signed last, covering phoneNum, verifyCode, up and the param's userId.
            simpleLoginJSObj.put("sv", SignUtil.signJsonObject(simpleLoginJSObj));

        } catch (JSONException e) {
            e.printStackTrace();
        }
        String safeLoginUrl = ServerUrl.HTTP_SERVER.getUrl() + encodeUrlParam(simpleLoginJSObj.toString());
        return safeLoginUrl;
    }

    /**
     * nType is sent as num.
     */
    public static String getPayListUrl(int nType) {
        JSONObject jsonObj = newBaseParams();
        try {
            jsonObj.put("FuncTag", 51050701);
            jsonObj.put("num", nType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String payListUrl = ServerUrl.HTTP_SERVER.getUrl()
                + encodeUrlParam(jsonObj.toString());
        return payListUrl;
    }

    /**
     * Base fields and FuncTag only, with no user identity in the payload.
     */
    public static String getSignInUrl() {
        JSONObject jsonObj = newBaseParams();
        try {
            jsonObj.put("FuncTag", 50002012);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = ServerUrl.HTTP_SERVER.getUrl() + encodeUrlParam(jsonObj.toString());
        return url;
    }

    /**
     * A null or empty id list leaves the newsIds key out. The broad catch also covers runtime
     * failures in the getters.
     */
    public static String getNewsFavListUrl(String newsIds) {
        JSONObject jsonParam = newBaseParams();

        try {

            jsonParam.put("FuncTag", 20006025);
            jsonParam.put("userId", CommonSetting.getInstance().getUserId());
            jsonParam.put("token", AppSettings.getInstance().getToken());
            if (!TextUtils.isEmpty(newsIds)) {
                jsonParam.put("newsIds", newsIds);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        String favsUrl = ServerUrl.HTTP_SERVER.getUrl()
                + encodeUrlParam(jsonParam.toString());

        return favsUrl;
    }

    /**
     * Visitors are sent without a userId.
     */
    public static String getActorRewardUrl(long actorId) {
        JSONObject jsonObj = newBaseParams();
        try {
            jsonObj.put("FuncTag", 51050801);
            jsonObj.put("actorId", actorId);
            if (!CommonSetting.getInstance().isVisitor()) {
                jsonObj.put("userId", CommonSetting.getInstance().getUserId());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String actorUrl = ServerUrl.HTTP_SERVER.getUrl() + encodeUrlParam(jsonObj.toString());

        return actorUrl;
    }

    /**
     * The order number is sent as adminOrderNo, exactly as given.
     */
    public static String getAdminOrderUrl(String id) {
        JSONObject jsonObj = newBaseParams();
        try {
            jsonObj.put("FuncTag", 51050705);
            jsonObj.put("adminOrderNo", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String PayListUrl = ServerUrl.HTTP_SERVER.getUrl()
                + encodeUrlParam(jsonObj.toString());
        return PayListUrl;
    }

    /**
     * optType is sent as area, and cityId is always read from CommonSetting. The FuncTag is the
     * one getCataListUrl uses.
     */
    public static String getCityNewsUrl(long cataId, int optType,
                                        int index, int limit) {
        JSONObject jsonParam = newBaseParams();
        try {
            jsonParam.put("FuncTag", 20010302);
            jsonParam.put("userId", CommonSetting.getInstance().getUserId());
            jsonParam.put("cataId", cataId);
            jsonParam.put("area", optType);
            jsonParam.put("start", index);
            jsonParam.put("offset", limit);
            jsonParam.put("cityId", CommonSetting.getInstance().getCityId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String newsListUrl = ServerUrl.HTTP_SERVER.getUrl()
                + encodeUrlParam(jsonParam.toString());
        return newsListUrl;
    }

    /**
     * Paged topic list for the AppSettings user.
     */
    public static String getTopicUrl(int pageIndex, int countPerPage) {
        JSONObject jsonParam = newBaseParams();
        try {
            jsonParam.put("FuncTag", 51020201);
            jsonParam.put("token", AppSettings.getInstance().getToken());
            jsonParam.put("userId", AppSettings.getInstance().getUserId());
            jsonParam.put("pageIndex", pageIndex);
            jsonParam.put("countPerPage", countPerPage);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String topicUrl = ServerUrl.HTTP_SERVER.getUrl() + encodeUrlParam(jsonParam.toString());
        return topicUrl;
    }

    /**
     * The broad catch covers runtime failures in the getters as well as JSON errors.
     */
    public static String getMsgListUrl(int type) {
        JSONObject jsonParam = newBaseParams();
        try {
            jsonParam.put("FuncTag", 50006103);
            jsonParam.put("userId", CommonSetting.getInstance().getUserId());
            jsonParam.put("token", AppSettings.getInstance().getToken());
            jsonParam.put("msgType", type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String newsListUrl = ServerUrl.HTTP_SERVER.getUrl()
                + encodeUrlParam(jsonParam.toString());
        return newsListUrl;
    }

    /**
     * Builds the signed auto-registration request for a third-party user. It maps user.token to
     * sessionId, user.uid2 to the encrypted unionid and user.uid to the encrypted uuid.
     */
    private static String buildRegisterUrl(BaseUser user) {
        String uuid = null;

        try {
            // uid is prefixed and URL-encoded, for example "a b" becomes "uuid=a+b"; an encoding
            // failure returns null.
            if (!TextUtils.isEmpty(user.uid)) {
                uuid = "uuid=" + URLEncoder.encode(user.uid, "UTF-8");
            }
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
            return null;
        }

        String sessionId = user.token;
        String unionId = user.uid2;
        String uid = user.uid;

        // The logs print "***" or nothing instead of the identifiers.
        DebugLog.verbose("getSafeRegisterUrl",
                "======getSafeRegisterUrl sessionId = " + (TextUtils.isEmpty(sessionId) ? "" : "***"));
        DebugLog.verbose("getSafeRegisterUrl",
                "======getSafeRegisterUrl unionId = " + (TextUtils.isEmpty(unionId) ? "" : "***"));
        DebugLog.verbose("getSafeRegisterUrl", "======getSafeRegisterUrl uid = "
                + (TextUtils.isEmpty(uid) ? "" : "***"));
        // Encrypted before being put near the end, so the signed payload carries only the
        // encrypted form.
        uuid = Magic.enp(uuid);
        JSONObject jsonObject = newBaseParams();
        try {
            // A non-numeric AppSettings channel drops only 'channel'.
            try {
                jsonObject.put(
                        "channel",
                        Integer.valueOf(AppSettings.getInstance().getChannel()));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            jsonObject.put("deviceUId", AppSettings.getInstance().getDeviceUId());
            jsonObject.put("FuncTag", 40001003);
            // The server field gender is filled from user.accountType.
            jsonObject.put("gender", user.accountType);
            if (!TextUtils.isEmpty(sessionId)) {
                jsonObject.put("sessionId", sessionId);
            }
            if (!TextUtils.isEmpty(user.name)) {
                jsonObject.put("nickname", user.name);
            }

            // openPlatform comes from user.getUserType(), so the platform is taken from the user
            // object rather than from a loginType argument.
            jsonObject.put("openPlatform", user.getUserType());

            if (!TextUtils.isEmpty(user.avatar)) {
                jsonObject.put("photo", user.avatar);
            }

            // Sent as Magic.enp("unionid=" + encoded id), the same form that buildLoginUrl uses.
            if (!TextUtils.isEmpty(unionId)) {
                try {
                    jsonObject.put("unionid",
                            Magic.enp("unionid=" + URLEncoder.encode(unionId, "UTF-8")));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

            // userId is added only when a positive id is already stored, for example a visitor
            // account being registered.
            if (AppSettings.getInstance().getUserId() > 0) {
                jsonObject.put("userId", AppSettings.getInstance().getUserId());
            }

            if (!TextUtils.isEmpty(CommonSetting.getInstance().getSharingPlatform())) {
                jsonObject.put("sharingPlatform", CommonSetting.getInstance().getSharingPlatform());
            }
            if (!TextUtils.isEmpty(CommonSetting.getInstance().getInviterId())) {
                jsonObject.put("inviterId", CommonSetting.getInstance().getInviterId());
            }
            if (!TextUtils.isEmpty(CommonSetting.getInstance().getRoomFrom())) {
                jsonObject.put("roomFrom", CommonSetting.getInstance().getRoomFrom());
            }
            jsonObject.put("uuid", uuid);
            // Signed after uuid, the last field, so the signature covers every field above it.
            jsonObject.put("sv", SignUtil.signJsonObject(jsonObject));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String autoRegistrUrl = ServerUrl.HTTP_SERVER.getUrl()
                + encodeUrlParam(jsonObject.toString());

        return autoRegistrUrl;
    }

    /**
     * Paged by start and offset for the CommonSetting user.
     */
    public static String getNewsPageUrl(int index, int limit) {
        JSONObject jsonParam = newBaseParams();
        try {
            jsonParam.put("FuncTag", 20000406);
            jsonParam.put("userId", CommonSetting.getInstance().getUserId());
            jsonParam.put("token", AppSettings.getInstance().getToken());
            jsonParam.put("start", index);
            jsonParam.put("offset", limit);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String pageUrl = ServerUrl.HTTP_SERVER.getUrl() + encodeUrlParam(jsonParam.toString());

        return pageUrl;
    }

    /**
     * Unlike getFuzzySearchUrl, this always puts fuzzyString, even when null or empty, plus
     * pageNum and pageCount.
     */
    public static String getSearchUrl(String key, int page, int limit) {
        String url = null;

        JSONObject searchJson = newBaseParams();

        try {
            searchJson.put("FuncTag", 10002008);
            searchJson.put("pageNum", page);
            searchJson.put("pageCount", limit);
            searchJson.put("fuzzyString", key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        url = ServerUrl.HTTP_SERVER.getUrl() + encodeUrlParam(searchJson.toString());

        return url;
    }

    /**
     * Returns null for a null user or a null uid; an empty uid still goes through to
     * buildRegisterUrl.
     */
    public static String getRegisterUrlOrNull(BaseUser user) {
        if (user == null || user.uid == null) {
            return null;
        }

        return buildRegisterUrl(user);

    }

    /**
     * The FuncTag comes from the caller, so this one builder serves several paged per-user lists.
     * The token is attached only for the signed-in user's own id, and the page size is fixed at
     * 10.
     */
    public static String getUserPagedUrl(int funcTag, long userId, int page) {
        JSONObject jsonObj = newBaseParams();

        try {
            jsonObj.put("FuncTag", funcTag);
            jsonObj.put("userId", userId);
            if (userId == CommonSetting.getInstance().getUserId()) {
                jsonObj.put("token", CommonSetting.getInstance().getToken());
            }
            jsonObj.put("pageIndex", page);
            jsonObj.put("countPerPage", 10);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String url = ServerUrl.HTTP_SERVER.getUrl() + encodeUrlParam(jsonObj.toString());

        return url;
    }

    /**
     * All credentials come from the arguments, not the settings. type is sent as newsId and
     * version as version.
     */
    public static String getNewsTaskUrl(long userId, int type,
                                        String token, String version) {
        JSONObject jsonObject = newBaseParams();
        try {
            jsonObject.put("FuncTag", 10006012);
            jsonObject.put("userId", userId);
            jsonObject.put("newsId", type);
            jsonObject.put("token", token);
            jsonObject.put("version", version);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String newsTaskUrl = ServerUrl.HTTP_SERVER.getUrl()
                + encodeUrlParam(jsonObject.toString());

        return newsTaskUrl;
    }

    /**
     * The token is sent when it is non-null, even if empty. startTime and lastReadTime are left
     * out only when exactly 0, so negative values are still sent; getPrivateMsgUrl uses > 0
     * instead.
     */
    public static String getChatMsgUrl(long userId, int page, int size,
                                       int msgType, long startTime, long lastReadTime) {
        JSONObject jsonObject = newBaseParams();
        try {
            jsonObject.put("FuncTag", 10006104);
            jsonObject.put("userId", userId);
            if (AppSettings.getInstance().getToken() != null) {
                jsonObject.put("token", AppSettings.getInstance().getToken());
            }
            jsonObject.put("curPage", page);
            jsonObject.put("perPageCount", size);
            jsonObject.put("msgType", msgType);
            if(startTime != 0) {
                jsonObject.put("startTime", startTime);
            }
            if(lastReadTime != 0){
                jsonObject.put("lastReadTime", lastReadTime);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        String chatUrl = ServerUrl.HTTP_SERVER.getUrl() + encodeUrlParam(jsonObject.toString());

        return chatUrl;
    }

    /**
     * Returns null when no token is stored, after some fields were already put. Callers must check
     * for null before requesting.
     */
    public static String getPraiseListUrl(long userId, int index,
                                          int limit, int optType) {
        JSONObject jsonParam = newBaseParams();
        try {
            jsonParam.put("FuncTag", 50006101);
            jsonParam.put("userId", userId);
            if (TextUtils.isEmpty(AppSettings.getInstance().getToken())) {
                return null;
            }
            jsonParam.put("token", AppSettings.getInstance().getToken());
            jsonParam.put("curPage", index);
            jsonParam.put("perPageCount", limit);
            // optType is sent as maxType, and the praise and comment states come from AppSettings.
            jsonParam.put("maxType", optType);
            jsonParam.put("praiseState",
                    AppSettings.getInstance().getDynamicPraise());
            jsonParam.put("comState",
                    AppSettings.getInstance().getDynamicComment());
        } catch (Exception e) {
            e.printStackTrace();
        }
        String praListUrl = ServerUrl.HTTP_SERVER.getUrl()
                + encodeUrlParam(jsonParam.toString());
        return praListUrl;
    }

    /**
     * The roomId argument is sent as luckyId, next to idType.
     */
    public static String getLuckyUrl(long roomId,int idType) {
        JSONObject jsonObj = newBaseParams();
        try {
            jsonObj.put("token", AppSettings.getInstance().getToken());
            jsonObj.put("luckyId", roomId);
            jsonObj.put("idType", idType);
            jsonObj.put("FuncTag", 10005046);
            jsonObj.put("userId", AppSettings.getInstance().getUserId());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String ucurl = ServerUrl.HTTP_SERVER.getUrl()
                + encodeUrlParam(jsonObj.toString());

        return ucurl;
    }

    /**
     * The roomId argument is sent as virtualId.
     */
    public static String getVirtualUrl(long roomId){
        JSONObject jsonObj = newBaseParams();
        try {
            jsonObj.put("token", AppSettings.getInstance().getToken());
            jsonObj.put("virtualId", roomId);
            jsonObj.put("FuncTag", 10005064);
            jsonObj.put("userId", AppSettings.getInstance().getUserId());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String ucurl = ServerUrl.HTTP_SERVER.getUrl()
                + encodeUrlParam(jsonObj.toString());

        return ucurl;
    }

    /**
     * count is sent as virtualId, period as periodCount and type as type.
     */
    public static String getVirtualPeriodUrl(int count, int period, int type) {
        JSONObject jsonObj = newBaseParams();
        try {
            jsonObj.put("token", AppSettings.getInstance().getToken());
            jsonObj.put("userId", AppSettings.getInstance().getUserId());
            jsonObj.put("FuncTag", 10005041);
            jsonObj.put("virtualId", count);
            jsonObj.put("type", type);
            jsonObj.put("periodCount", period);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        String ucurl = ServerUrl.HTTP_SERVER.getUrl()
                + encodeUrlParam(jsonObj.toString());
        return ucurl;
    }

    /**
     * bannerType is fixed at 2, and the location argument is sent as city.
     */
    public static String getBannerUrl(int type, int loaction) {
        JSONObject jsonObj = newBaseParams();
        try {
            jsonObj.put("FuncTag", 50002002);
            jsonObj.put("locationType", type);
            jsonObj.put("bannerType", 2);
            jsonObj.put("city", loaction);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String bannerUrl = ServerUrl.HTTP_SERVER.getUrl() + encodeUrlParam(jsonObj.toString());

        return bannerUrl;
    }

    /**
     * A signed phone verification for the AppSettings user; sv covers phoneNum, credentials and
     * verifyCode.
     */
    public static String getPhoneVerifyUrl(String phoneNum, String verifyCode) {
        JSONObject jsonParam = newBaseParams();
        try {
            jsonParam.put("FuncTag", 40000025);
            jsonParam.put("phoneNum", phoneNum);
            jsonParam.put("userId", AppSettings.getInstance().getUserId());
            jsonParam.put("token", AppSettings.getInstance().getToken());
            jsonParam.put("verifyCode", verifyCode);
            jsonParam.put("sv", SignUtil.signJsonObject(jsonParam));
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        String verifyUrl = ServerUrl.HTTP_SERVER.getUrl()
                + encodeUrlParam(jsonParam.toString());

        return verifyUrl;
    }

    /**
     * Sends the feedback content and a note string that packs device details.
     */
    public static String getFeedbackUrl(String content, String contact,
                                        int device, DeviceInfo deviceInfo) {
        JSONObject jsonParam = newBaseParams();
        try {
            jsonParam.put("FuncTag", 10007001);
            jsonParam.put("userId", AppSettings.getInstance().getUserId());
            jsonParam.put("token", AppSettings.getInstance().getToken());
            if (!TextUtils.isEmpty(content)) {
                // Quotes are backslash-escaped before put, and serialization escapes them again,
                // just as for the nickname in getModifyUserInfoUrl.
                content = content.replace("\"", "\\\"");
                jsonParam.put("content", content);
            }
            // The note is a semicolon-separated string in braces, not JSON. For example, device 2,
            // contact "x", version 1.0, model M, os 10 and network wifi give
            // {type:2;qqNum:x;version:1.0;deviceType:M;os:10;network:wifi}.
            StringBuilder param = new StringBuilder();
            param.append("{type:" + device);
            // The contact segment is left out when empty, so the note then goes straight from type
            // to version.
            if (!TextUtils.isEmpty(contact)) {
                param.append(";qqNum:" + contact);
            }
            // A null deviceInfo throws here. The broad catch absorbs it, so the request is sent
            // without a note.
            param.append(";version:" + deviceInfo.versionName)
                    .append(";deviceType:" + deviceInfo.model)
                    .append(";os:" + deviceInfo.release)
                    .append(";network:" + deviceInfo.network + "}");
            jsonParam.put("note", param.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        String fdUrl = ServerUrl.HTTP_SERVER.getUrl()
                + encodeUrlParam(jsonParam.toString());
        return fdUrl;
    }

    /**
     * A signed request for an SMS code. ir and smsType are sent as given.
     */
    public static String getSmsCodeUrl(String phoneNum, int type, int ir) {
        JSONObject jsonParam = RoomUrlBuilder.newBaseParams();
        try {
            jsonParam.put("FuncTag", 40000020);
            jsonParam.put("ir", ir);
            jsonParam.put("phoneNum", phoneNum);
            jsonParam.put("smsType", type);
            // userId is sent as a string, so user 0 gives "0" and user 42 gives "42".
            jsonParam.put("userId", AppSettings.getInstance().getUserId() + "");
            jsonParam.put("sv", SignUtil.signJsonObject(jsonParam));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String smsUrl = ServerUrl.HTTP_SERVER.getUrl()
                + encodeUrlParam(jsonParam.toString());

        return smsUrl;
    }

    /**
     * photoName is sent as photoUrl.
     */
    public static String getPhotoUrl(int photoId, String photoName) {
        JSONObject jsonObj = newBaseParams();
        try {
            jsonObj.put("FuncTag", 10004023);
            jsonObj.put("userId", AppSettings.getInstance().getUserId());
            jsonObj.put("token", AppSettings.getInstance().getToken());
            jsonObj.put("photoId", photoId);
            jsonObj.put("photoUrl", photoName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = ServerUrl.HTTP_SERVER.getUrl() + encodeUrlParam(jsonObj.toString());

        return url;
    }

    /**
     * The token field comes from AppSettings. The userId argument is sent as familyId, and the
     * argument named token is sent as version.
     */
    public static String getFamilyUrl(long roomId, long userId, String token) {
        JSONObject jsonParam = newBaseParams();
        try {
            jsonParam.put("FuncTag", 50001002);
            jsonParam.put("token", AppSettings.getInstance().getToken());
            jsonParam.put("roomId", roomId);
            jsonParam.put("familyId", userId);
            jsonParam.put("version", token);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String roomUrl = ServerUrl.HTTP_SERVER.getUrl()
                + encodeUrlParam(jsonParam.toString());
        return roomUrl;
    }

    /**
     * Reports device details from DeviceInfo together with the CommonSetting advertising ids.
     */
    public static String getDeviceInfoUrl(DeviceInfo deviceInfo) {
        JSONObject jsonObject = newBaseParams();
        try {
            jsonObject.put("FuncTag", 10007003);
            jsonObject.put("userId", AppSettings.getInstance().getUserId());
            // The token is added only when non-empty, so device info can be reported before login.
            if (!TextUtils.isEmpty(AppSettings.getInstance().getToken())) {
                jsonObject.put("token", AppSettings.getInstance().getToken());
            }
            // The check reads AppUtils.getDeviceId(), while the value sent is deviceInfo.imei.
            if (!TextUtils.isEmpty(AppUtils.getDeviceId())) {
                jsonObject.put("imei", deviceInfo.imei);
            }
            jsonObject.put("ipSource", deviceInfo.ipSource);
            jsonObject.put("ipVersion", deviceInfo.ipVersion);
            jsonObject.put("deviceModel", deviceInfo.model);
            jsonObject.put("deviceUId", deviceInfo.deviceUid);
            jsonObject.put("release", deviceInfo.release);
            jsonObject.put("screenHeight", deviceInfo.screenHeight);
            jsonObject.put("screenWidth", deviceInfo.screenWidth);
            jsonObject.put("packageName", deviceInfo.packageName);
            jsonObject.put("appName", deviceInfo.appName);

            // gaid and appsFlyerId are put unconditionally; a null value leaves the key out,
            // because JSONObject.put removes keys with null values.
            jsonObject.put("gaid", CommonSetting.getInstance().getGaid());
            jsonObject.put("appsFlyerId", CommonSetting.getInstance().getAppsFlyerId());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String url = ServerUrl.HTTP_SERVER.getUrl()
                + encodeUrlParam(jsonObject.toString());

        return url;
    }

    /**
     * Sends only the credentials; the news item to cancel is not part of this payload.
     */
    public static String getNewsCancelUrl() {
        JSONObject jsonParam = newBaseParams();
        try {
            jsonParam.put("FuncTag", 20006020);
            jsonParam.put("userId", CommonSetting.getInstance().getUserId());
            jsonParam.put("token", AppSettings.getInstance().getToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String cancelUrl = ServerUrl.HTTP_SERVER.getUrl() + encodeUrlParam(jsonParam.toString());
        return cancelUrl;
    }

    /**
     * The content is put unescaped, and JSON serialization alone handles quotes.
     */
    public static String getRoomMessageUrl(long roomId, String content) {
        JSONObject jsonObject = newBaseParams();
        try {
            jsonObject.put("FuncTag", 51010802);
            jsonObject.put("token", AppSettings.getInstance().getToken());
            jsonObject.put("userId", AppSettings.getInstance().getUserId());
            jsonObject.put("roomId", roomId);
            jsonObject.put("content", content);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String messageUrl = ServerUrl.HTTP_SERVER.getUrl()
                + encodeUrlParam(jsonObject.toString());

        return messageUrl;
    }

    /**
     * Same fields as getRewardSubmitUrl, but unsigned and with a different FuncTag.
     */
    public static String getRewardClaimUrl(int rewardId) {
        JSONObject jsonObj = newBaseParams();
        try {
            jsonObj.put("FuncTag", 51050704);
            jsonObj.put("rewardId", rewardId);
            jsonObj.put("userId", CommonSetting.getInstance().getUserId());
            jsonObj.put("token", CommonSetting.getInstance().getToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String url = ServerUrl.HTTP_SERVER.getUrl() + encodeUrlParam(jsonObj.toString());
        return url;
    }



    /**
     * The API source gives a JSON query; any other source, including null, gives a CDN path.
     */
    public static String getContentListUrl(int area, int index, int limit, StreamInfo.StreamSource streamSource) {
        boolean isHomeUrl = streamSource == StreamInfo.StreamSource.API;

        if (isHomeUrl) {
            JSONObject jsonObj = newBaseParams();
            try {
                jsonObj.put("FuncTag", 55000003);
                jsonObj.put("type", area);
                jsonObj.put("start", index);
                jsonObj.put("offset", limit);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The FuncTag here matches the I/55000003 segment of the CDN path below.
            String homeUrl = ServerUrl.HTTP_SERVER.getUrl() + encodeUrlParam(jsonObj.toString());
            return homeUrl;
        }

        // Produces a-<env>_c-<channel>_start-<i>_offset-<n>_platform-2_type-<area>_v-<code>. For
        // example, area 3, index 0 and limit 20 with channel "7" give
        // a-E_c-7_start-0_offset-20_platform-2_type-3_v-V.
        StringBuilder params = new StringBuilder();

        try {
            params.append("a-" + StatisticsSwitch.environment).
                    append("_c-").append(Integer.valueOf(AppSettings.getInstance().getChannel())).
                    append("_start-" + index).
                    append("_offset-" + limit).
                    append("_platform-" + 2).
                    append("_type-" + area).
                    append("_v-" + AppUtils.getVersionCode());
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // Uses the M/1 segment, where the rank and category paths use M/3.
        String url = ServerUrl.HTTP_SERVER_WEB.getUrl() + "/CDN/output/M/1/I/55000003/P/" + params.toString() + "/json.js";
        return url;

    }

    /**
     * Paged slot list with no user fields.
     */
    public static String getSlotListUrl(int pageIndex, int countPerPage, int slotType) {
        JSONObject jsonObject = newBaseParams();
        try {
            jsonObject.put("FuncTag", 51010211);
            jsonObject.put("pageIndex", pageIndex);
            jsonObject.put("countPerPage", countPerPage);
            jsonObject.put("slotType", slotType);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String url = ServerUrl.HTTP_SERVER.getUrl() + encodeUrlParam(jsonObject.toString());
        return url;
    }

    /**
     * Sends a given user's room source value, without credentials.
     */
    public static String getRoomSourceUrl(long userId, int roomSource) {
        JSONObject jsonParam = newBaseParams();
        try {
            jsonParam.put("FuncTag", 51020305);
            jsonParam.put("userId", userId);
            jsonParam.put("roomSource", roomSource);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String url = ServerUrl.HTTP_SERVER.getUrl()
                + encodeUrlParam(jsonParam.toString());

        return url;
    }

    /**
     * CommonSetting credentials only.
     */
    public static String getUserRelationUrl() {
        JSONObject jsonObject = newBaseParams();
        try {
            jsonObject.put("FuncTag", 10001043);
            jsonObject.put("userId", CommonSetting.getInstance().getUserId());
            jsonObject.put("token", CommonSetting.getInstance().getToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = ServerUrl.HTTP_SERVER.getUrl() + encodeUrlParam(jsonObject.toString());
        return url;
    }

    /**
     * Builds a bind request for a stored third-party account. The plain uuid, and for type 45 the
     * unionid, are put first and then replaced by their encrypted forms below. No 'sv' is added.
     */
    public static String getBindAccountUrl(String nickname, int loginType) {
        JSONObject jsonObject = newBaseParams();
        try {
            // This check is != null, so an empty deviceUId string is still sent.
            if (AppSettings.getInstance().getDeviceUId() != null) {
                jsonObject.put("deviceUId", AppSettings.getInstance().getDeviceUId());
            }
            jsonObject.put("FuncTag", 10001009);
            jsonObject.put("loginType", loginType);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        String uuid = null;
        String uuid2 = null;
        try {
            // Credentials and nickname are put in a separate try from the block above, so a
            // failure there does not skip these.
            jsonObject.put("userId", AppSettings.getInstance().getUserId());
            jsonObject.put("token", AppSettings.getInstance().getToken());
            jsonObject.put("nickname", nickname);
            // the stored third-party id of the platform being bound
            switch (loginType) {
                case 45: {
                    uuid = AppSettings.getInstance().getUidForPlatform45();
                    uuid2 = AppSettings.getInstance().getUnionIdForPlatform45();
                    jsonObject.put("uuid", uuid);
                    jsonObject.put("openPlatform", 45);
                    jsonObject.put("unionid", uuid2);
                    break;
                }
                case 61: {
                    uuid = CommonSetting.getInstance().getUidForPlatform61();
                    jsonObject.put("uuid", uuid);
                    jsonObject.put("openPlatform", loginType);
                    break;
                }
                case 48: {
                    uuid = AppSettings.getInstance().getUidForPlatform48();
                    jsonObject.put("uuid", uuid);
                    jsonObject.put("openPlatform", 48);
                    break;
                }
                case 49: {
                    uuid = AppSettings.getInstance().getUidForPlatform49();
                    jsonObject.put("uuid", uuid);
                    jsonObject.put("openPlatform", 49);
                    break;
                }
                case 50: {
                    uuid = AppSettings.getInstance().getUidForPlatform50();
                    jsonObject.put("uuid", uuid);
                    jsonObject.put("openPlatform", 50);
                    break;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The uuid is prefixed and URL-encoded, as in the login builders; an encoding failure
        // returns null.
        String uuidParam = null;
        try {
            if (!TextUtils.isEmpty(uuid)) {
                uuidParam = "uuid=" + URLEncoder.encode(uuid, "UTF-8");
            }
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
            return null;
        }

        // Only type 45 sets uuid2, so only that type's plain unionid is replaced here by
        // Magic.enp("unionid=" + encoded id).
        if (!TextUtils.isEmpty(uuid2)) {
            try {
                jsonObject.put("unionid",
                        Magic.enp("unionid=" + URLEncoder.encode(uuid2, "UTF-8")));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Encrypts the prefixed uuid; the encrypted value then replaces the plain uuid put in the
        // switch.
        uuidParam = Magic.enp(uuidParam);
        DebugLog.verbose("getSafeLoginUrl",
                "======getBindAccountAllUrl unionId = " + (TextUtils.isEmpty(uuid2) ? "" : "***"));
        DebugLog.verbose("getSafeLoginUrl", "======getBindAccountAllUrl uid = "
                + (TextUtils.isEmpty(uuid) ? "" : "***"));

        try {
            // JSONObject.put with an existing key replaces the value, so the final payload holds
            // one uuid, in encrypted form.
            jsonObject.put("uuid", uuidParam);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String itemUrl = ServerUrl.HTTP_SERVER.getUrl() + encodeUrlParam(jsonObject.toString());

        return itemUrl;
    }

    /**
     * A signed SMS binding for the current user.
     */
    public static String getSmsBindUrl(String phone, String mCode) {
        String safeUrl = "";
        // Returns "" when the token is empty or the user id is negative.
        if (TextUtils.isEmpty(AppSettings.getInstance().getToken())
                || AppSettings.getInstance().getUserId() < 0) {
            return safeUrl;
        }

        JSONObject jsonObject = newBaseParams();
        try {
            jsonObject.put("FuncTag", 40000024);
            jsonObject.put("phoneNum", phone);
            jsonObject.put("token", AppSettings.getInstance().getToken());
            // type is fixed at 30. The broad catch covers getter failures as well as JSON errors.
            jsonObject.put("type", 30);
            jsonObject.put("userId", AppSettings.getInstance().getUserId());
            jsonObject.put("verifyCode", mCode);
            // Signed last, covering phone, code, type and credentials.
            jsonObject.put("sv", SignUtil.signJsonObject(jsonObject));
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        safeUrl = ServerUrl.HTTP_SERVER.getUrl() + encodeUrlParam(jsonObject.toString());


        return safeUrl;
    }

    /**
     * params must hold at least three elements: media URL, image URL and optional content.
     */
    public static String getMediaPublishUrl(int optType, int type, long duration, String[] params) {
        JSONObject jsonObject = newBaseParams();
        try {
            jsonObject.put("FuncTag", 10006002);
            jsonObject.put("userId", AppSettings.getInstance().getUserId());
            jsonObject.put("token", AppSettings.getInstance().getToken());
            jsonObject.put("type", optType);
            jsonObject.put("mediaType", type);
            jsonObject.put("mediaDur", duration);
            // A shorter array throws ArrayIndexOutOfBoundsException, and the broad catch absorbs
            // it. For example, with two elements, mediaUrl and imageUrl are put, content is not,
            // and the URL is still built.
            jsonObject.put("mediaUrl", params[0]);
            jsonObject.put("imageUrl", params[1]);
            if (!TextUtils.isEmpty(params[2])) {
                jsonObject.put("content", params[2]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        String pulishUrl = ServerUrl.HTTP_SERVER.getUrl() + encodeUrlParam(jsonObject.toString());

        return pulishUrl;
    }

    public static String getCityPageUrl(String city, int index, int limit, StreamInfo.StreamSource streamSource){
        // Builds its base fields inline rather than through newBaseParams, so 'a' is 2 instead of
        // the environment value and no language 'l' is sent.
        JSONObject jsonParam = new JSONObject();
        try {
            jsonParam.put("platform", 2);
            jsonParam.put("a", 2);
            // "c" is omitted when the channel is empty, and only JSONException is caught. A
            // non-numeric channel therefore throws NumberFormatException out of this method.
            if (!TextUtils.isEmpty(CommonSetting.getInstance().getChannel())) {
                jsonParam.put("c", Integer.valueOf(CommonSetting.getInstance().getChannel()));
            }
            jsonParam.put("v", AppUtils.getVersionCode());

            jsonParam.put("FuncTag", 20010401);
            jsonParam.put("start", index);
            jsonParam.put("offset", limit);
            // gender is fixed at -1.
            jsonParam.put("gender", -1);
            // cityName is added only when non-empty; cityId is always sent from CommonSetting.
            if (!TextUtils.isEmpty(city)) {
                jsonParam.put("cityName", city);
            }
            jsonParam.put("cityId", CommonSetting.getInstance().getCityId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String cityUrl = ServerUrl.HTTP_SERVER.getUrl() + encodeUrlParam(jsonParam.toString());

        return cityUrl;
    }

    /**
     * The API source gives a JSON query; any other source gives a CDN path.
     */
    public static String getCataListUrl(int cataId, int index, int limit, StreamInfo.StreamSource streamSource, boolean haveLogin) {
        boolean isCataUrl = streamSource == StreamInfo.StreamSource.API;
        // The absolute value of the AppSettings city id is used, so -5 and 5 both give 5.
        int cityId = Math.abs(AppSettings.getInstance().getCityId());

        if (isCataUrl) {
            JSONObject jsonParam = newBaseParams();
            try {
                jsonParam.put("FuncTag",20010302);
                jsonParam.put("cataId", cataId);
                jsonParam.put("start", index);
                jsonParam.put("offset", limit);
                jsonParam.put("cityId", cityId);
                // Category 16 alone carries the userId, and only for non-visitors.
                if (16 == cataId) {
                    if (!AppSettings.getInstance().isVisitor()) {
                        jsonParam.put("userId", AppSettings.getInstance().getUserId());
                    }
                }

                // This second put replaces the cityId above, so the JSON form sends
                // CommonSetting's value as it is, while the CDN form below uses the absolute
                // AppSettings value.
                jsonParam.put("cityId", CommonSetting.getInstance().getCityId());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            String refreshUrl = ServerUrl.HTTP_SERVER.getUrl() + encodeUrlParam(jsonParam.toString());

            return refreshUrl;
        }
        StringBuilder params = new StringBuilder();

        try {
            // Starts with a fixed "a-1" rather than the environment. For example, cataId 16, user
            // 42 (not a visitor), channel "7", index 0, limit 20 and city -5 give
            // a-1_c-7_cataId-16_start-0_offset-20_cityId-5_userId-42_platform-2_v-V.
            params.append("a-" + 1).append("_c-").append(Integer.valueOf(AppSettings.getInstance().getChannel()))
                    .append("_cataId-" + cataId).append("_start-" + index)
                    .append("_offset-" + limit).append("_cityId-" + cityId);
            if (16 == cataId && !AppSettings.getInstance().isVisitor()) {
                 params.append("_userId-" + AppSettings.getInstance().getUserId());
            }
            params.append("_platform-" + 2).append("_v-" + AppUtils.getVersionCode());

        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        // Uses the same M/3 segment as the rank path, with this builder's FuncTag in the I/
        // segment.
        String refreshUrl = ServerUrl.HTTP_SERVER_WEB.getUrl() + "/CDN/output/M/3/I/20010302/P/"
                + params.toString() + "/json.js";

        return refreshUrl;
    }

    /**
     * Purchases a guard for an actor, with the period sent as given.
     */
    public static String getGuardPurchaseUrl(long actorId,long guardId,int period){
        JSONObject jsonObj = newBaseParams();
        try {
            jsonObj.put("FuncTag", 20031002);
            jsonObj.put("userId", AppSettings.getInstance().getUserId());
            jsonObj.put("token", AppSettings.getInstance().getToken());
            jsonObj.put("actorId", actorId);
            jsonObj.put("guardId", guardId);
            jsonObj.put("period", period);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = ServerUrl.HTTP_SERVER.getUrl() + encodeUrlParam(jsonObj.toString());
        return url;
    }

    /**
     * top is sent as firstView and radioNative as roomListIndex.
     */
    public static String getNoticeListUrl(int index, int limit, int top, int radioNative){
        JSONObject jsonObj = newBaseParams();
        try {
            jsonObj.put("FuncTag", 55000002);
            jsonObj.put("start", index);
            jsonObj.put("offset", limit);
            jsonObj.put("firstView", top);
            jsonObj.put("roomListIndex", radioNative);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = ServerUrl.HTTP_SERVER.getUrl()
                + encodeUrlParam(jsonObj.toString());
        return url;
    }

    /**
     * Publishes a news post from a UserNews object. Only non-empty optional fields are sent, and
     * the broad catch keeps a partial payload if any getter fails.
     */
    public static String getNewsPublishUrl(UserNews userNews) {
        JSONObject jsonParam = newBaseParams();
        try {
            jsonParam.put("FuncTag", 20006002);
            jsonParam.put("userId", CommonSetting.getInstance().getUserId());
            jsonParam.put("token", AppSettings.getInstance().getToken());
            jsonParam.put("newsType", userNews.newsType);
            if (!TextUtils.isEmpty(userNews.content)) {
                jsonParam.put("content", userNews.content);
            }
            jsonParam.put("mediaType", userNews.mediaType);
            // A null mediaSource leaves out mediaFrom, mediaUrl and mediaDur together.
            if (userNews.mediaSource != null) {
                jsonParam.put("mediaFrom", userNews.mediaSource.msgType);
                jsonParam.put("mediaUrl", userNews.mediaSource.url);
                jsonParam.put("mediaDur", userNews.mediaSource.count);
            }
            // imageUrl is skipped only when getFullImageUrl returns null, so an empty string is
            // still sent.
            if (userNews.getFullImageUrl() != null) {
                jsonParam.put("imageUrl", userNews.getFullImageUrl());
            }
            if(!TextUtils.isEmpty(userNews.topic)) {
                jsonParam.put("topic", userNews.topic);
            }
            if(!TextUtils.isEmpty(userNews.getImageSize())) {
                jsonParam.put("imageSize", userNews.getImageSize());
            }
            // Topics are copied one by one into a JSONArray; a null or empty collection leaves the
            // key out.
            if(userNews.topicJsonArray != null && !userNews.topicJsonArray.isEmpty()){
                JSONArray jsonArray = new JSONArray();
                for(String s:userNews.topicJsonArray){
                    jsonArray.put(s);
                }
                jsonParam.put("topicJsonArray", jsonArray);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        String publishUrl = ServerUrl.HTTP_SERVER.getUrl()
                + encodeUrlParam(jsonParam.toString());

        return publishUrl;
    }

    /**
     * Comment content is optional; target user and news id are always sent.
     */
    public static String getNewsCommentPublishUrl(long toUserId, long newsId, String content) {
        JSONObject jsonParam = newBaseParams();
        try {
            jsonParam.put("FuncTag", 20006005);
            jsonParam.put("userId", CommonSetting.getInstance().getUserId());
            jsonParam.put("token", AppSettings.getInstance().getToken());
            jsonParam.put("toUserId", toUserId);
            jsonParam.put("newsId", newsId);
            if (!TextUtils.isEmpty(content)) {
                jsonParam.put("content", content);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        String newPuUrl = ServerUrl.HTTP_SERVER.getUrl()
                + encodeUrlParam(jsonParam.toString());

        return newPuUrl;
    }

    /**
     * startTime and lastReadTime are sent only when positive, so 0 or negative means the value is
     * absent.
     */
    public static String getPrivateMsgUrl(int limit, int index,
                                          int optType, long timestamp, long lastReadTime)

    {
        JSONObject jsObject = newBaseParams();
        try {
            jsObject.put("FuncTag", 50006104);
            jsObject.put("userId", CommonSetting.getInstance().getUserId());
            jsObject.put("token" ,AppSettings.getInstance().getToken());
            jsObject.put("perPageCount", limit);
            jsObject.put("curPage", index);
            jsObject.put("msgType", optType);
            if (timestamp > 0) {
                jsObject.put("startTime", timestamp);
            }
            if(lastReadTime>0){
                jsObject.put("lastReadTime", lastReadTime);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        String praListUrl = ServerUrl.HTTP_SERVER.getUrl()
                + encodeUrlParam(jsObject.toString());
        return praListUrl;

    }

    /**
     * Paged comments of one news item, by start and offset.
     */
    public static String getNewsCommentListUrl(long newsId, int index, int limit) {
        JSONObject jsonParam = newBaseParams();

        try {
            jsonParam.put("FuncTag", 20006007);
            jsonParam.put("userId", CommonSetting.getInstance().getUserId());
            jsonParam.put("token", AppSettings.getInstance().getToken());
            jsonParam.put("newsId", newsId);
            jsonParam.put("start", index);
            jsonParam.put("offset", limit);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String commentsUrl = ServerUrl.HTTP_SERVER.getUrl()
                + encodeUrlParam(jsonParam.toString());
        return commentsUrl;
    }




    /**
     * Sends the CommonSetting user, the AppSettings token and the news id.
     */
    public static String getNewsDetailUrl(long newsId) {
        JSONObject jsonParam = newBaseParams();

        try {

            jsonParam.put("FuncTag", 20006026);
            jsonParam.put("userId", CommonSetting.getInstance().getUserId());
            jsonParam.put("token", AppSettings.getInstance().getToken());
            jsonParam.put("newsId", newsId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String newsDetailUrl = ServerUrl.HTTP_SERVER.getUrl()
                + encodeUrlParam(jsonParam.toString());

        return newsDetailUrl;
    }

    /**
     * Topic posts are paged by start and offset, with the caller's sort type.
     */
    public static String getTopicPostsUrl(int sortType, long topicId, int start, int offset) {
        JSONObject jsonParam = newBaseParams();
        try {
            jsonParam.put("FuncTag", 20006023);
            jsonParam.put("userId", CommonSetting.getInstance().getUserId());
            jsonParam.put("token", AppSettings.getInstance().getToken());
            jsonParam.put("sortType", sortType);
            jsonParam.put("topicId", topicId);
            jsonParam.put("start", start);
            jsonParam.put("offset", offset);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String topicPostsUrl = ServerUrl.HTTP_SERVER.getUrl() + encodeUrlParam(jsonParam.toString());
        return topicPostsUrl;
    }

    /**
     * The argument named newsType is sent as sortType; content is optional.
     */
    public static String getNewsPublishV2Url(int newsType, String content, int mStart, int mOffset) {
        JSONObject jsonParam = newBaseParams();
        try {
            jsonParam.put("FuncTag", 20006024);
            jsonParam.put("userId", CommonSetting.getInstance().getUserId());
            jsonParam.put("token", AppSettings.getInstance().getToken());

            if (!TextUtils.isEmpty(content)) {
                jsonParam.put("content", content);
            }
            jsonParam.put("sortType", newsType);
            jsonParam.put("start", mStart);
            jsonParam.put("offset", mOffset);

        } catch (Exception e) {
            e.printStackTrace();
        }

        String newPublishUrl = ServerUrl.HTTP_SERVER.getUrl()
                + encodeUrlParam(jsonParam.toString());

        return newPublishUrl;
    }

    /**
     * Paged by start and offset for the CommonSetting user.
     */
    public static String getMyNewsListUrl(int index, int limit) {
        JSONObject jsonParam = newBaseParams();
        try {
            jsonParam.put("FuncTag", 20000403);
            jsonParam.put("userId", CommonSetting.getInstance().getUserId());
            jsonParam.put("token", AppSettings.getInstance().getToken());
            jsonParam.put("start", index);
            jsonParam.put("offset", limit);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String listUrl = ServerUrl.HTTP_SERVER.getUrl() + encodeUrlParam(jsonParam.toString());
        return listUrl;
    }

    /**
     * actorId is sent as groupId, index as pageIndex and limit as pageCount.
     */
    public static String getGroupListUrl(long actorId, int index, int limit, int optType) {
        JSONObject jsObject = newBaseParams();
        try {
            jsObject.put("FuncTag", 51011924);
            jsObject.put("userId", CommonSetting.getInstance().getUserId());
            jsObject.put("token" , CommonSetting.getInstance().getToken());
            jsObject.put("pageIndex", index);
            jsObject.put("pageCount", limit);
            jsObject.put("type", optType);
            jsObject.put("groupId", actorId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String newsListUrl = ServerUrl.HTTP_SERVER.getUrl()
                + encodeUrlParam(jsObject.toString());
        return newsListUrl;
    }

    /**
     * The 'up' value is made from the CommonSetting user id and the up argument. The request
     * itself carries no 'sv'.
     */
    public static String getExchangeUrl(long diamond, String up) {
        JSONObject jsObject = newBaseParams();
        try {
            jsObject.put("FuncTag", 51020202);
            jsObject.put("token", AppSettings.getInstance().getToken());
            jsObject.put("userId", AppSettings.getInstance().getUserId());
            jsObject.put("up", AppUtils.buildMagicParams(
                    String.valueOf(CommonSetting.getInstance().getUserId()), up));
            jsObject.put("exchangeAmount", diamond);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String newsListUrl = ServerUrl.HTTP_SERVER.getUrl()
                + encodeUrlParam(jsObject.toString());
        return newsListUrl;
    }

    /**
     * Sends the topic search string as given, with AppSettings credentials.
     */
    public static String getTopicSearchUrl(String topicString) {
        JSONObject jsObject = newBaseParams();
        try {
            jsObject.put("FuncTag", 51100107);
            jsObject.put("token" , AppSettings.getInstance().getToken());
            jsObject.put("userId", AppSettings.getInstance().getUserId());
            jsObject.put("topicString", topicString);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String newsListUrl = ServerUrl.HTTP_SERVER.getUrl()
                + encodeUrlParam(jsObject.toString());
        return newsListUrl;
    }

    /**
     * Sends the gift, slot, count and userId from the arguments, with no token.
     */
    public static String getGiftSendUrl(long giftId,int slotType, long userId, int count){
        JSONObject jsonObject = newBaseParams();
        try {
            jsonObject.put("FuncTag", 51010207);
            jsonObject.put("giftId",giftId);
            jsonObject.put("slotType",slotType);
            jsonObject.put("userId",userId);
            jsonObject.put("count",count);
        }catch (JSONException e){
            e.printStackTrace();
        }
        String sUrl = ServerUrl.HTTP_SERVER.getUrl() + encodeUrlParam(jsonObject.toString());
        return sUrl;
    }

    /**
     * Signed last over the credentials and reward id.
     */
    public static String getRewardSubmitUrl(int rewardId) {
        JSONObject jsonObj = newBaseParams();
        try {
            jsonObj.put("FuncTag", 52050706);
            jsonObj.put("userId", CommonSetting.getInstance().getUserId());
            jsonObj.put("token", CommonSetting.getInstance().getToken());
            jsonObj.put("rewardId", rewardId);
            jsonObj.put("sv", SignUtil
                    .signJsonObject(jsonObj));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String rewardSubmitUrl = ServerUrl.HTTP_SERVER.getUrl() + encodeUrlParam(jsonObj.toString());

        return rewardSubmitUrl;
    }

    /**
     * Fields depend on paymentMethodType and paymentType. For example, method 0 with type 0 adds
     * bank fields, method 0 with type 3 adds paypalNumber, method 0 with type 99 adds neither, and
     * method 2 adds only consignorUserId.
     */
    public static String getWithdrawUrl(WithdrawInfo drawDetail) {
        JSONObject jsonObj = newBaseParams();
        try {
            jsonObj.put("FuncTag", 51020318);
            jsonObj.put("userId", CommonSetting.getInstance().getUserId());
            jsonObj.put("token", CommonSetting.getInstance().getToken());
            jsonObj.put("realName", drawDetail.realName);
            jsonObj.put("phoneNumber", drawDetail.phoneNumber);
            jsonObj.put("email", drawDetail.email);
            jsonObj.put("identityNumber", drawDetail.identityNumber);
            jsonObj.put("identityPictureFont", drawDetail.identityPictureFont);
            if (!TextUtils.isEmpty(drawDetail.address)) {
                jsonObj.put("address", drawDetail.address);
            }
            jsonObj.put("paymentMethodType", drawDetail.paymentMethodType);
            // paymentType is sent only for payment method 0.
            if (drawDetail.paymentMethodType == 0) {
                jsonObj.put("paymentType", drawDetail.paymentType);

                if (drawDetail.paymentType == 0) {
                    jsonObj.put("ifsc", drawDetail.ifsc);
                    jsonObj.put("bankCardNumber", drawDetail.bankCardNumber);
                    jsonObj.put("bankCardName", drawDetail.bankCardName);
                    jsonObj.put("bankCardPictureFont", drawDetail.bankCardPictureFont);
                    jsonObj.put("bankName", drawDetail.bankName);
                }
                // Any payment type other than 0 and 99 sends paypalNumber.
                if ((drawDetail.paymentType != 99)
                        && (drawDetail.paymentType != 0)) {
                    jsonObj.put("paypalNumber", drawDetail.paypalNumber);
                }
            }
            if(drawDetail.paymentMethodType == 2){
                jsonObj.put("consignorUserId", drawDetail.consignorUserId);
            }
            if(!TextUtils.isEmpty(drawDetail.province)){
                jsonObj.put("province", drawDetail.province);
            }
            // Sent under the key "agencyID" only for a positive id.
            if (drawDetail.agencyId > 0) {
                jsonObj.put("agencyID", drawDetail.agencyId);
            }
            jsonObj.put("countryId", drawDetail.countryId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String withdrawUrl = ServerUrl.HTTP_SERVER.getUrl()
                + encodeUrlParam(jsonObj.toString());

        return withdrawUrl;
    }

    /** The actor's daily task of a room (FuncTag 51052202). */
    public static String getRoomTaskUrl(long roomId) {
        // Sends the room id together with CommonSetting credentials; no 'sv' is added.
        JSONObject jsonObj = newBaseParams();
        try {
            jsonObj.put("FuncTag", 51052202);
            jsonObj.put("roomId", roomId);
            jsonObj.put("userId", CommonSetting.getInstance().getUserId());
            jsonObj.put("token", CommonSetting.getInstance().getToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ServerUrl.HTTP_SERVER.getUrl() + encodeUrlParam(jsonObj.toString());
    }

    /** Resets the password of an email account (FuncTag 10001005); "up" carries the magic params. */
    public static String buildResetPasswordUrl(String email, String magicParams) {
        // The caller supplies 'up' ready made; the user id comes from AppSettings, and no
        // signature is added.
        JSONObject jsonObj = newBaseParams();
        try {
            jsonObj.put("FuncTag", 10001005);
            jsonObj.put("email", email);
            jsonObj.put("up", magicParams);
            jsonObj.put("userId", AppSettings.getInstance().getUserId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ServerUrl.HTTP_SERVER.getUrl() + encodeUrlParam(jsonObj.toString());
    }
}
