/*
 * Builds request descriptors for a JSON API in which each operation is chosen by a numeric
 * FuncTag. Every builder that returns an ApiRequest starts its body from newBaseParams, either
 * directly or through getConfigByKey. It then puts its FuncTag and its own fields, often the
 * current user's id and token from CommonSetting. Finally it serializes the object through
 * NBSJSONObjectInstrumentation and wraps the string in an ApiRequest carrying the same FuncTag.
 * postRequest, getRequest and newRequest differ only in the requestType they leave on that
 * ApiRequest. A JSONException during filling is printed, and the partly filled body is still
 * returned; no builder performs network I/O, and getRoomInfoParams returns a plain Map instead.
 */
package com.galmeto.kkcommon.okhttp;

import android.text.TextUtils;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.config.StatisticsSwitch;
import com.galmeto.kkcommon.okhttp.bean.ApplyActorInfo;
import com.galmeto.kkcommon.okhttp.bean.ApplyStarTalent;
import com.galmeto.kkcommon.okhttp.bean.GenericInfoBean;
import com.galmeto.kkcommon.okhttp.bean.SaveGroupBean;
import com.galmeto.kkcommon.okhttp.bean.SubmitFeedbackBean;
import com.galmeto.kkcommon.okhttp.bean.UpdateUserPaymentAccount;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.SignUtil;
import com.galmeto.magic.Magic;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The class carries the networkbench agent's marker annotation, and every builder's final
 * serialization goes through the same agent's NBSJSONObjectInstrumentation.
 */
@NBSInstrumented
public class ApiRequestBuilder {

    /**
     * Marks the request TYPE_GET (3). The body is still the full JSON string that POST requests
     * carry. getApplyJoinGroup is the only caller.
     */
    private static ApiRequest getRequest(String param, int funcTag) {
        // The ApiRequest constructor's empty-param check runs here, before requestType is changed,
        // so its log line appears whatever type the request ends up with.
        ApiRequest request = newRequest(param, funcTag);
        // Only requestType separates this from postRequest; requestParam and funcTag hold exactly
        // what either helper would have stored.
        request.requestType = ApiRequest.TYPE_GET;
        return request;
    }

    /**
     * Sends roomId together with the current user's id and token. Most builders below follow this
     * shape: base params, FuncTag, own fields, serialize, then one of the three request helpers.
     */
    public static ApiRequest getDelayRedEnvelopeRecord(long roomId){
        JSONObject params = newBaseParams();
        try {
            // The FuncTag in the body and the funcTag argument passed to postRequest at the end
            // are two separate literals. Changing one without the other gives a request whose
            // ApiRequest.funcTag no longer matches its body.
            params.put("FuncTag", 51011102);
            // roomId is a long and goes into the JSON as a number, with no range check; 0 or a
            // negative id is sent as given.
            params.put("roomId", roomId);
            // userId and token are read from the CommonSetting singleton at build time and frozen
            // into the serialized string. A request built before the session changes keeps the old
            // values even if it is sent afterwards.
            params.put("userId", CommonSetting.getInstance().getCurrentUserId());
            params.put("token", CommonSetting.getInstance().getToken());
        } catch (JSONException e){
            e.printStackTrace();
        }
        // params is a freshly created, non-null JSONObject, so the instanceof test is true and the
        // NBSJSONObjectInstrumentation branch is the one that runs; the plain toString branch is
        // not taken. Every builder ends with this same expression.
        return postRequest(!(params instanceof JSONObject)?params.toString(): NBSJSONObjectInstrumentation.toString(params),51011102);
    }

    /**
     * Leaves requestType at its default 0, which matches neither TYPE_POST nor TYPE_GET. Builders
     * that return this directly keep that 0: getGroupPrestige, getDiscoveryFeed,
     * getWithDrawAccountList, getConfigByKey, checkChangeProfilePermission and getStreamAddress.
     */
    private static ApiRequest newRequest(String param, int funcTag) {
        // ApiRequest.create only forwards to the private constructor. The sole check on param is
        // the empty-string log there, and it does not stop construction.
        return ApiRequest.create(param, funcTag);
    }

    /**
     * Sets requestType to TYPE_POST, 1; nearly every builder in this class returns through this
     * helper.
     */
    private static ApiRequest postRequest(String param, int funcTag) {
        ApiRequest request = newRequest(param, funcTag);
        request.requestType = ApiRequest.TYPE_POST;
        return request;
    }

    /**
     * Value holder returned by every builder except getRoomInfoParams. It holds the serialized
     * body, the FuncTag, two body-format flags and the request type. The fields are
     * package-private and mutable, so other code in this package can change a request after it is
     * built.
     */
    static class ApiRequest {
        /**
         * The complete serialized JSON body with the base fields included; TYPE_GET requests carry
         * a string of the same form.
         */
        String requestParam;
        /**
         * Set from the builder's funcTag argument. In each builder here that argument is the same
         * literal that was put into the body as "FuncTag".
         */
        int funcTag;
        /**
         * No builder in this class sets isFormEncoded, so it keeps Java's default of false.
         */
        boolean isFormEncoded;
        /**
         * Likewise never changed by these builders, so every ApiRequest built here reports a JSON
         * body.
         */
        boolean isJsonBody = true;
        /**
         * Stays 0 unless postRequest or getRequest overwrites it; 0 matches neither type constant
         * below.
         */
        int requestType = 0;

        /**
         * The codes that postRequest (1) and getRequest (3) store into requestType.
         */
        static int TYPE_POST = 1;
        static int TYPE_GET = 3;

        private ApiRequest(String param, int funcTag) {
            // A null or empty param only logs an error under the "RtRequestBuild" tag. The request
            // is still built, and the empty value is stored as the body.
            if (TextUtils.isEmpty(param)) {
                DebugLog.error("RtRequestBuild", "GET request param is null!!");
            }
            this.requestParam = param;
            this.funcTag = funcTag;
        }

        /**
         * Static factory over the private constructor; newRequest is its only caller in this
         * class.
         */
        public static ApiRequest create(String param, int funcTag) {
            return new ApiRequest(param, funcTag);
        }
    }

    /**
     * The body carries only the base fields, the FuncTag, the token and the current user id, with
     * token put before userId.
     */
    public static ApiRequest getRegisterLink() {
        JSONObject params = newBaseParams();
        try {
            params.put("FuncTag", 51020212);
            params.put("token", CommonSetting.getInstance().getToken());
            params.put("userId", CommonSetting.getInstance().getCurrentUserId());
        } catch (JSONException e){
            e.printStackTrace();
        }
        return postRequest(!(params instanceof JSONObject)?params.toString(): NBSJSONObjectInstrumentation.toString(params),51020212);
    }

    /**
     * Same identity-only body as getRegisterLink and getPasswordAndAccountStatus, each under its
     * own FuncTag.
     */
    public static ApiRequest getActorInfoState() {
        JSONObject params = newBaseParams();
        try {
            params.put("FuncTag", 51020211);
            params.put("token", CommonSetting.getInstance().getToken());
            params.put("userId", CommonSetting.getInstance().getCurrentUserId());
        } catch (JSONException e){
            e.printStackTrace();
        }
        return postRequest(!(params instanceof JSONObject)?params.toString(): NBSJSONObjectInstrumentation.toString(params),51020211);
    }

    /**
     * Besides the identity fields, only themeId is added. It is sent as a JSON int with no range
     * check, so 0 or a negative id goes out unchanged.
     */
    public static ApiRequest useVoicePartyTheme(int themeId) {
        JSONObject params = newBaseParams();
        try {
            params.put("FuncTag", 51060807);
            params.put("userId", CommonSetting.getInstance().getCurrentUserId());
            params.put("token", CommonSetting.getInstance().getToken());
            params.put("themeId", themeId);
        } catch (JSONException e){
            e.printStackTrace();
        }
        return postRequest(!(params instanceof JSONObject)?params.toString(): NBSJSONObjectInstrumentation.toString(params),51060807);
    }

    /**
     * The user id comes from the argument rather than CommonSetting, and no token is added, so any
     * user's id can be queried with this body.
     */
    public static ApiRequest getGroupPrestige(long userId) {
        JSONObject params = newBaseParams();
        try {
            params.put("FuncTag", 51011919);
            params.put("userId", userId);
        } catch (JSONException e){
            e.printStackTrace();
        }
        return newRequest(!(params instanceof JSONObject)?params.toString(): NBSJSONObjectInstrumentation.toString(params),51011919);
    }

    /**
     * Only the current user's id and token are added; the body has no paging or filter fields.
     */
    public static ApiRequest getGameRecordCataList() {
        JSONObject params = newBaseParams();
        try {
            params.put("FuncTag", 51051901);
            params.put("userId", CommonSetting.getInstance().getCurrentUserId());
            params.put("token", CommonSetting.getInstance().getToken());
        } catch (JSONException e){
            e.printStackTrace();
        }
        return postRequest(!(params instanceof JSONObject)?params.toString(): NBSJSONObjectInstrumentation.toString(params),51051901);
    }

    /**
     * The current actor's PK season history, one page.
     */
    public static ApiRequest getConfLadderMatchList(int pageIndex, int countPerPage) {
        // Uses the key countPerPage, whereas getContributionRank, getGroupRank and several others
        // page with pageCount; the server key must match each FuncTag.
        JSONObject params = newBaseParams();
        try {
            params.put("FuncTag", 51060608);
            params.put("userId", CommonSetting.getInstance().getCurrentUserId());
            params.put("token", CommonSetting.getInstance().getToken());
            // pageIndex and countPerPage pass through unchecked, so negative or zero values are
            // sent as given.
            params.put("pageIndex", pageIndex);
            params.put("countPerPage", countPerPage);
        } catch (JSONException e){
            e.printStackTrace();
        }
        return postRequest(!(params instanceof JSONObject)?params.toString(): NBSJSONObjectInstrumentation.toString(params),51060608);
    }

    /**
     * The announced PK matches of one type, one page.
     */
    public static ApiRequest getAdvanceNotice(int type, int pageIndex) {
        JSONObject params = newBaseParams();
        try {
            // No userId or token is added, so apart from the base fields the body depends only on
            // type and pageIndex.
            params.put("FuncTag", 51060611);
            params.put("type", type);
            params.put("pageIndex", pageIndex);
        } catch (JSONException e){
            e.printStackTrace();
        }
        return postRequest(!(params instanceof JSONObject)?params.toString(): NBSJSONObjectInstrumentation.toString(params),51060611);
    }

    /**
     * The history of the super-popular rooms.
     */
    public static ApiRequest getSuperPopularList() {
        JSONObject params = newBaseParams();
        try {
            // The body holds nothing beyond the base fields and this FuncTag.
            params.put("FuncTag", 51060612);
        } catch (JSONException e){
            e.printStackTrace();
        }
        return postRequest(!(params instanceof JSONObject)?params.toString(): NBSJSONObjectInstrumentation.toString(params),51060612);
    }

    /**
     * seasonId is varargs, so callers may omit it. For example, getActorRankList(0, 20) sends
     * pageIndex 0 and countPerPage 20 with no seasonId key, while getActorRankList(0, 20, 7L, 9L)
     * sends seasonId 7 and ignores 9.
     */
    public static ApiRequest getActorRankList(int pageIndex, int countPerPage, long... seasonId) {
        JSONObject params = newBaseParams();
        try {
            params.put("FuncTag", 51060602);
            params.put("pageIndex", pageIndex);
            params.put("countPerPage", countPerPage);
            // The null test matters because a caller can pass an explicit null array; without it,
            // seasonId[0] would throw a NullPointerException that the JSONException catch does not
            // handle.
            if (seasonId != null && seasonId.length > 0) {
                params.put("seasonId", seasonId[0]);
            }
        } catch (JSONException e){
            e.printStackTrace();
        }
        return postRequest(!(params instanceof JSONObject)?params.toString(): NBSJSONObjectInstrumentation.toString(params),51060602);
    }

    /**
     * Pages with pageIndex and pageCount under the current user's identity.
     */
    public static ApiRequest getContributionRank(int pageIndex, int pageCount) {
        JSONObject params = newBaseParams();
        try {
            params.put("FuncTag", 51011908);
            params.put("userId", CommonSetting.getInstance().getCurrentUserId());
            params.put("token", CommonSetting.getInstance().getToken());
            // Both paging values pass through unchecked.
            params.put("pageIndex", pageIndex);
            params.put("pageCount", pageCount);
        } catch (JSONException e){
            e.printStackTrace();
        }
        return postRequest(!(params instanceof JSONObject)?params.toString(): NBSJSONObjectInstrumentation.toString(params),51011908);
    }

    public static ApiRequest getUserContributionRankList(int pageIndex, int countPerPage, long... seasonId) {
        JSONObject params = newBaseParams();
        try {
            params.put("FuncTag", 51060603);
            params.put("pageIndex", pageIndex);
            params.put("countPerPage", countPerPage);
            if (seasonId != null && seasonId.length > 0) {
                // Same varargs rule as getActorRankList: only seasonId[0] is sent, and nothing is
                // sent when the array is null or empty.
                params.put("seasonId", seasonId[0]);
            }
        } catch (JSONException e){
            e.printStackTrace();
        }
        return postRequest(!(params instanceof JSONObject)?params.toString(): NBSJSONObjectInstrumentation.toString(params),51060603);
    }

    /**
     * medalId is a long sent as a JSON number alongside the current user's identity.
     */
    public static ApiRequest getOperatorUserMedal(long medalId, int operator) {
        JSONObject params = newBaseParams();
        try {
            params.put("FuncTag", 51011705);
            params.put("userId", CommonSetting.getInstance().getCurrentUserId());
            params.put("token", CommonSetting.getInstance().getToken());
            params.put("medalId", medalId);
            // The operator argument is sent under the key operatorType; its allowed values are not
            // checked here.
            params.put("operatorType", operator);
        } catch (JSONException e){
            e.printStackTrace();
        }
        return postRequest(!(params instanceof JSONObject)?params.toString(): NBSJSONObjectInstrumentation.toString(params),51011705);
    }

    /**
     * Identity-only body; no group or user argument is accepted.
     */
    public static ApiRequest getUserContribution() {
        JSONObject params = newBaseParams();
        try {
            params.put("FuncTag", 51011918);
            params.put("userId", CommonSetting.getInstance().getCurrentUserId());
            params.put("token", CommonSetting.getInstance().getToken());
        } catch (JSONException e){
            e.printStackTrace();
        }
        return postRequest(!(params instanceof JSONObject)?params.toString(): NBSJSONObjectInstrumentation.toString(params),51011918);
    }

    public static ApiRequest getConsignorUserList() {
        JSONObject params = newBaseParams();
        try {
            // No user identity is sent. getSupportPaymentAccountList also sends only a FuncTag.
            params.put("FuncTag", 51020311);
        } catch (JSONException e){
            e.printStackTrace();
        }
        return postRequest(!(params instanceof JSONObject)?params.toString(): NBSJSONObjectInstrumentation.toString(params),51020311);
    }

    /**
     * groupId is final only so it cannot be reassigned in the body; it has no other effect.
     */
    public static ApiRequest getUserGroupInfo(final long groupId){
        JSONObject params = newBaseParams();
        try {
            params.put("FuncTag", 51011904);
            params.put("userId", CommonSetting.getInstance().getCurrentUserId());
            params.put("token", CommonSetting.getInstance().getToken());
            // A groupId of 0 or below leaves the key out of the body entirely instead of sending
            // 0.
            if (groupId > 0) {
                params.put("groupId", groupId);
            }
            // startTime is the device clock in epoch milliseconds at build time, so two bodies
            // built moments apart differ even for the same groupId.
            params.put("startTime", System.currentTimeMillis());
        } catch (JSONException e){
            e.printStackTrace();
        }
        return postRequest(!(params instanceof JSONObject)?params.toString(): NBSJSONObjectInstrumentation.toString(params),51011904);
    }

    public static ApiRequest getPasters() {
        JSONObject params = newBaseParams();
        try {
            // The body holds only the base fields and this FuncTag.
            params.put("FuncTag", 51020401);
        } catch (JSONException e){
            e.printStackTrace();
        }
        return postRequest(!(params instanceof JSONObject)?params.toString(): NBSJSONObjectInstrumentation.toString(params),51020401);
    }

    public static ApiRequest getFansRankingList(long roomId, int slotType) {
        JSONObject params = newBaseParams();
        try {
            params.put("FuncTag", 51011008);
            // The room id travels in the "userId" field. The current user's id is not
            // sent.
            params.put("userId", roomId);
            // slotType passes through unchecked beside the room id held in userId.
            params.put("slotType", slotType);
        } catch (JSONException e){
            e.printStackTrace();
        }
        return postRequest(!(params instanceof JSONObject)?params.toString(): NBSJSONObjectInstrumentation.toString(params),51011008);
    }

    public static ApiRequest getRankBanners() {
        JSONObject params = newBaseParams();
        try {
            // No identity or paging; the body holds only the base fields and this FuncTag.
            params.put("FuncTag", 51011920);
        } catch (JSONException e){
            e.printStackTrace();
        }
        return postRequest(!(params instanceof JSONObject)?params.toString(): NBSJSONObjectInstrumentation.toString(params),51011920);
    }

    public static ApiRequest getGroupConfig() {
        JSONObject params = newBaseParams();
        try {
            // Same FuncTag-only body shape as getRankBanners, under a different tag.
            params.put("FuncTag", 51011916);
        } catch (JSONException e){
            e.printStackTrace();
        }
        return postRequest(!(params instanceof JSONObject)?params.toString(): NBSJSONObjectInstrumentation.toString(params),51011916);
    }

    public static ApiRequest getHourRankConfig() {
        JSONObject params = newBaseParams();
        try {
            // Sent as a POST, whereas getConfigByKey with the same key leaves requestType at 0.
            params.put("FuncTag", 50001101);
            // FuncTag 50001101 with a "key" field is shared by the config lookups.
            // getHourRankConfig, getStModelConfig, getStFilterConfig and the multi-interact configs
            // differ only in the key string.
            params.put("key", "hourRankConfig");
        } catch (JSONException e){
            e.printStackTrace();
        }
        return postRequest(!(params instanceof JSONObject)?params.toString(): NBSJSONObjectInstrumentation.toString(params),50001101);
    }

    public static ApiRequest getAchievementMedals() {
        JSONObject params = newBaseParams();
        try {
            // Identity-only body with the current user's id and token.
            params.put("FuncTag", 51011917);
            params.put("userId", CommonSetting.getInstance().getCurrentUserId());
            params.put("token", CommonSetting.getInstance().getToken());
        } catch (JSONException e){
            e.printStackTrace();
        }
        return postRequest(!(params instanceof JSONObject)?params.toString(): NBSJSONObjectInstrumentation.toString(params),51011917);
    }

    public static ApiRequest getFinishTask(long taskId) {
        JSONObject params = newBaseParams();
        try {
            params.put("FuncTag", 51011921);
            params.put("userId", CommonSetting.getInstance().getCurrentUserId());
            params.put("token", CommonSetting.getInstance().getToken());
            // taskId goes in as a JSON number. getReceiveTaskReward sends the same three fields
            // under FuncTag 51011905.
            params.put("taskId", taskId);
        } catch (JSONException e){
            e.printStackTrace();
        }
        return postRequest(!(params instanceof JSONObject)?params.toString(): NBSJSONObjectInstrumentation.toString(params),51011921);
    }

    /**
     * roomId is a long here, while getMagicLampGameRecordList takes its room id as a String and
     * sends it under "id".
     */
    public static ApiRequest getMagicLampGameInfo(long roomId){
        JSONObject params = newBaseParams();
        try {
            params.put("FuncTag", 51052202);
            params.put("roomId", roomId);
            params.put("userId", CommonSetting.getInstance().getCurrentUserId());
            params.put("token", CommonSetting.getInstance().getToken());
        } catch (JSONException e){
            e.printStackTrace();
        }
        return postRequest(!(params instanceof JSONObject)?params.toString(): NBSJSONObjectInstrumentation.toString(params),51052202);
    }

    public static ApiRequest getTaskList(){
        JSONObject params = newBaseParams();
        try {
            // Same identity-only body shape as getBadgeRedPoint and getGroupTasks, each under its
            // own FuncTag.
            params.put("FuncTag", 10005036);
            params.put("userId", CommonSetting.getInstance().getCurrentUserId());
            params.put("token", CommonSetting.getInstance().getToken());
        } catch (JSONException e){
            e.printStackTrace();
        }
        return postRequest(!(params instanceof JSONObject)?params.toString(): NBSJSONObjectInstrumentation.toString(params),10005036);
    }

    public static ApiRequest getDiscoveryFeed() {
        JSONObject params = newBaseParams();
        try {
            // FuncTag-only body, returned through newRequest.
            params.put("FuncTag", 51011923);
        } catch (JSONException e){
            e.printStackTrace();
        }
        return newRequest(!(params instanceof JSONObject)?params.toString(): NBSJSONObjectInstrumentation.toString(params),51011923);
    }

    public static ApiRequest getTopPrivateSessionList(){
        JSONObject params = newBaseParams();
        try {
            // Identity-only body with the current user's id and token.
            params.put("FuncTag", 55010003);
            params.put("userId", CommonSetting.getInstance().getCurrentUserId());
            params.put("token", CommonSetting.getInstance().getToken());
        } catch (JSONException e){
            e.printStackTrace();
        }
        return postRequest(!(params instanceof JSONObject)?params.toString(): NBSJSONObjectInstrumentation.toString(params),55010003);
    }

    public static ApiRequest getStModelConfig(){
        JSONObject params = newBaseParams();
        try {
            // Uses the shared config FuncTag with key "stSenseME". Because it goes through
            // postRequest, it differs from getConfigByKey("stSenseME") only in requestType.
            params.put("FuncTag", 50001101);
            params.put("key", "stSenseME");
        } catch (JSONException e){
            e.printStackTrace();
        }
        return postRequest(!(params instanceof JSONObject)?params.toString(): NBSJSONObjectInstrumentation.toString(params),50001101);
    }

    public static ApiRequest getWithDrawAccountList() {
        JSONObject params = newBaseParams();
        try {
            // Sends the current user's id and token but returns through newRequest.
            // getUserCurrentPaymentAccount sends the same identity fields as a POST.
            params.put("FuncTag", 51010905);
            params.put("userId", CommonSetting.getInstance().getCurrentUserId());
            params.put("token", CommonSetting.getInstance().getToken());
        } catch (JSONException e){
            e.printStackTrace();
        }
        return newRequest(!(params instanceof JSONObject)?params.toString(): NBSJSONObjectInstrumentation.toString(params),51010905);
    }

    public static ApiRequest getVersionLimit() {
        JSONObject params = newBaseParams();
        try {
            // FuncTag-only body; no version value is added beyond the base field "v".
            params.put("FuncTag", 51070107);
        } catch (JSONException e){
            e.printStackTrace();
        }
        return postRequest(!(params instanceof JSONObject)?params.toString(): NBSJSONObjectInstrumentation.toString(params),51070107);
    }

    public static ApiRequest retreatGroup() {
        JSONObject params = newBaseParams();
        try {
            // The body names no group. Only the current user's id and token are added, the same
            // shape disbandGroup uses under another FuncTag.
            params.put("FuncTag", 51011922);
            params.put("userId", CommonSetting.getInstance().getCurrentUserId());
            params.put("token", CommonSetting.getInstance().getToken());
        } catch (JSONException e){
            e.printStackTrace();
        }
        return postRequest(!(params instanceof JSONObject)?params.toString(): NBSJSONObjectInstrumentation.toString(params),51011922);
    }

    public static ApiRequest getRechargeHotCity() {
        // Delegates to getConfigByKey, so the request keeps requestType 0.
        // getConfigByKeyAlt("rechargeHotCity") would give the same body marked TYPE_POST.
        return getConfigByKey("rechargeHotCity");
    }

    public static ApiRequest getGroupLabels() {
        JSONObject params = newBaseParams();
        try {
            // FuncTag-only body.
            params.put("FuncTag", 51060601);
        } catch (JSONException e){
            e.printStackTrace();
        }
        return postRequest(!(params instanceof JSONObject)?params.toString(): NBSJSONObjectInstrumentation.toString(params),51060601);
    }

    public static ApiRequest getConfigByKey(String key) {
        JSONObject params = newBaseParams();
        try {
            params.put("FuncTag", 50001101);
            // org.json's put removes the mapping when the value is null. A null key argument
            // therefore yields a body with no "key" field at all rather than a JSON null.
            params.put("key", key);
        } catch (JSONException e){
            e.printStackTrace();
        }
        return newRequest(!(params instanceof JSONObject)?params.toString(): NBSJSONObjectInstrumentation.toString(params),50001101);
    }

    public static ApiRequest getPasswordAndAccountStatus() {
        JSONObject params = newBaseParams();
        try {
            // Identity-only body with token put before userId, as in getRegisterLink.
            params.put("FuncTag", 51020213);
            params.put("token", CommonSetting.getInstance().getToken());
            params.put("userId", CommonSetting.getInstance().getCurrentUserId());
        } catch (JSONException e){
            e.printStackTrace();
        }
        return postRequest(!(params instanceof JSONObject)?params.toString(): NBSJSONObjectInstrumentation.toString(params),51020213);
    }

    public static ApiRequest getGroupRank(int pageIndex, int pageCount) {
        JSONObject params = newBaseParams();
        try {
            // Paging uses pageIndex and pageCount alongside the current user's identity.
            params.put("FuncTag", 51011702);
            params.put("userId", CommonSetting.getInstance().getCurrentUserId());
            params.put("token", CommonSetting.getInstance().getToken());
            params.put("pageIndex", pageIndex);
            params.put("pageCount", pageCount);
        } catch (JSONException e){
            e.printStackTrace();
        }
        return postRequest(!(params instanceof JSONObject)?params.toString(): NBSJSONObjectInstrumentation.toString(params),51011702);
    }

    public static ApiRequest getUnViewedUpgradeCard(){
        JSONObject params = newBaseParams();
        try {
            // Sends the token without a userId. getActorPaymentModifyNotice does the reverse.
            params.put("FuncTag", 10007005);
            params.put("token", CommonSetting.getInstance().getToken());
        } catch (JSONException e){
            e.printStackTrace();
        }
        return postRequest(!(params instanceof JSONObject)?params.toString(): NBSJSONObjectInstrumentation.toString(params),10007005);
    }

    public static ApiRequest getPropList(){
        JSONObject params = newBaseParams();
        try {
            // FuncTag-only body.
            params.put("FuncTag", 10009001);
        } catch (JSONException e){
            e.printStackTrace();
        }
        return postRequest(!(params instanceof JSONObject)?params.toString(): NBSJSONObjectInstrumentation.toString(params),10009001);
    }

    public static ApiRequest getVoicePartyRoomInfo(long roomId) {
        JSONObject params = newBaseParams();
        try {
            // No identity is added; roomId is the only request-specific field.
            params.put("FuncTag", 51060802);
            params.put("roomId", roomId);
        } catch (JSONException e){
            e.printStackTrace();
        }
        return postRequest(!(params instanceof JSONObject)?params.toString(): NBSJSONObjectInstrumentation.toString(params),51060802);
    }

    public static ApiRequest getPagedFriendRequests(int pageIndex, int pageCount) {
        JSONObject params = newBaseParams();
        try {
            // Pages with pageIndex and pageCount under the current user's identity.
            params.put("FuncTag", 51011802);
            params.put("userId", CommonSetting.getInstance().getCurrentUserId());
            params.put("token", CommonSetting.getInstance().getToken());
            params.put("pageIndex", pageIndex);
            params.put("pageCount", pageCount);
        } catch (JSONException e){
            e.printStackTrace();
        }
        return postRequest(!(params instanceof JSONObject)?params.toString(): NBSJSONObjectInstrumentation.toString(params),51011802);
    }

    public static ApiRequest getRoomGameList() {
        JSONObject params = newBaseParams();
        try {
            // FuncTag-only body.
            params.put("FuncTag", 80001001);
        } catch (JSONException e){
            e.printStackTrace();
        }
        return postRequest(!(params instanceof JSONObject)?params.toString(): NBSJSONObjectInstrumentation.toString(params),80001001);
    }

    public static ApiRequest getJoinApplyList(int pageIndex, int pageCount) {
        JSONObject params = newBaseParams();
        try {
            // Same paging fields as getPagedFriendRequests under a different FuncTag.
            params.put("FuncTag", 51011901);
            params.put("userId", CommonSetting.getInstance().getCurrentUserId());
            params.put("token", CommonSetting.getInstance().getToken());
            params.put("pageIndex", pageIndex);
            params.put("pageCount", pageCount);
        } catch (JSONException e){
            e.printStackTrace();
        }
        return postRequest(!(params instanceof JSONObject)?params.toString(): NBSJSONObjectInstrumentation.toString(params),51011901);
    }

    public static ApiRequest requestPraise(long roomId){
        JSONObject params = newBaseParams();
        try {
            // The current user's identity plus the target roomId.
            params.put("FuncTag", 51060703);
            params.put("userId", CommonSetting.getInstance().getCurrentUserId());
            params.put("token", CommonSetting.getInstance().getToken());
            params.put("roomId", roomId);
        } catch (JSONException e){
            e.printStackTrace();
        }
        return postRequest(!(params instanceof JSONObject)?params.toString(): NBSJSONObjectInstrumentation.toString(params),51060703);
    }

    public static ApiRequest getUserMedalInfo(long userId) {
        JSONObject params = newBaseParams();
        try {
            // The user id comes from the argument and no token is sent. getUserMedalDetail sends
            // the same shape under 51011704.
            params.put("FuncTag", 51011703);
            params.put("userId", userId);
        } catch (JSONException e){
            e.printStackTrace();
        }
        return postRequest(!(params instanceof JSONObject)?params.toString(): NBSJSONObjectInstrumentation.toString(params),51011703);
    }

    public static ApiRequest getStFilterConfig() {
        JSONObject params = newBaseParams();
        try {
            // Shared config FuncTag with key "stFilterConfig", sent as a POST.
            params.put("FuncTag", 50001101);
            params.put("key", "stFilterConfig");
        } catch (JSONException e){
            e.printStackTrace();
        }
        return postRequest(!(params instanceof JSONObject)?params.toString(): NBSJSONObjectInstrumentation.toString(params),50001101);
    }

    public static ApiRequest disbandGroup() {
        JSONObject params = newBaseParams();
        try {
            // Identity-only body; no group id is sent.
            params.put("FuncTag", 51011911);
            params.put("userId", CommonSetting.getInstance().getCurrentUserId());
            params.put("token", CommonSetting.getInstance().getToken());
        } catch (JSONException e){
            e.printStackTrace();
        }
        return postRequest(!(params instanceof JSONObject)?params.toString(): NBSJSONObjectInstrumentation.toString(params),51011911);
    }

    public static ApiRequest getGroupNewsList(long groupId, int pageIndex, int pageCount, int type) {
        JSONObject params = newBaseParams();
        try {
            // Carries the current user's identity, paging, a type and the group id.
            params.put("FuncTag", 51011924);
            params.put("userId", CommonSetting.getInstance().getCurrentUserId());
            params.put("token", CommonSetting.getInstance().getToken());
            params.put("pageIndex", pageIndex);
            params.put("pageCount", pageCount);
            params.put("type", type);
            // groupId is always sent, 0 included. getGroupMemberList and getUserGroupInfo drop
            // non-positive ids instead.
            params.put("groupId", groupId);
        } catch (JSONException e){
            e.printStackTrace();
        }
        return postRequest(!(params instanceof JSONObject)?params.toString(): NBSJSONObjectInstrumentation.toString(params),51011924);
    }

    public static ApiRequest changeGroupOwner(long userId) {
        JSONObject params = newBaseParams();
        try {
            // Two user ids are sent: the caller's own under userId and the argument under
            // assignUserId.
            params.put("FuncTag", 51011915);
            params.put("userId", CommonSetting.getInstance().getCurrentUserId());
            params.put("token", CommonSetting.getInstance().getToken());
            // The method's userId parameter goes under assignUserId, not userId.
            params.put("assignUserId", userId);
        } catch (JSONException e){
            e.printStackTrace();
        }
        return postRequest(!(params instanceof JSONObject)?params.toString(): NBSJSONObjectInstrumentation.toString(params),51011915);
    }

    public static ApiRequest removeGroupManagerIdentity(long[] userIds) {
        JSONObject params = newBaseParams();
        try {
            params.put("FuncTag", 51011913);
            params.put("userId", CommonSetting.getInstance().getCurrentUserId());
            params.put("token", CommonSetting.getInstance().getToken());
            // The long[] is passed to AppUtils.joinLongs with "," as the separator, and its result
            // is put as a single field. A null array is handed to joinLongs as is.
            params.put("assignUserIds", AppUtils.joinLongs(userIds, ","));
        } catch (JSONException e){
            e.printStackTrace();
        }
        return postRequest(!(params instanceof JSONObject)?params.toString(): NBSJSONObjectInstrumentation.toString(params),51011913);
    }

    public static ApiRequest addGroupManagerIdentity(List<Long> userIds) {
        JSONObject params = newBaseParams();
        try {
            params.put("FuncTag", 51011912);
            params.put("userId", CommonSetting.getInstance().getCurrentUserId());
            params.put("token", CommonSetting.getInstance().getToken());
            // Joined the same way as in removeGroupManagerIdentity, from a List instead of an array.
            params.put("assignUserIds", AppUtils.joinList(userIds, ","));
        } catch (JSONException e){
            e.printStackTrace();
        }
        return postRequest(!(params instanceof JSONObject)?params.toString(): NBSJSONObjectInstrumentation.toString(params),51011912);
    }

    public static ApiRequest removeGroupMember(List<Long> userIds) {
        JSONObject params = newBaseParams();
        try {
            // Shares its field set with addGroupManagerIdentity; only the FuncTag differs.
            params.put("FuncTag", 51011914);
            params.put("userId", CommonSetting.getInstance().getCurrentUserId());
            params.put("token", CommonSetting.getInstance().getToken());
            // Same comma-joined field as addGroupManagerIdentity, under a different FuncTag.
            params.put("assignUserIds", AppUtils.joinList(userIds, ","));
        } catch (JSONException e){
            e.printStackTrace();
        }
        return postRequest(!(params instanceof JSONObject)?params.toString(): NBSJSONObjectInstrumentation.toString(params),51011914);
    }

    public static ApiRequest getReceiveTaskReward(long taskId) {
        JSONObject params = newBaseParams();
        try {
            // Same fields as getFinishTask, under a different FuncTag.
            params.put("FuncTag", 51011905);
            params.put("userId", CommonSetting.getInstance().getCurrentUserId());
            params.put("token", CommonSetting.getInstance().getToken());
            params.put("taskId", taskId);
        } catch (JSONException e){
            e.printStackTrace();
        }
        return postRequest(!(params instanceof JSONObject)?params.toString(): NBSJSONObjectInstrumentation.toString(params),51011905);
    }

    public static ApiRequest getLuckyWinRewardInfo() {
        JSONObject params = newBaseParams();
        try {
            // FuncTag-only body.
            params.put("FuncTag", 51051703);
        } catch (JSONException e){
            e.printStackTrace();
        }
        return postRequest(!(params instanceof JSONObject)?params.toString(): NBSJSONObjectInstrumentation.toString(params),51051703);
    }

    public static ApiRequest getLuckyShovelSentRank(int type) {
        JSONObject params = newBaseParams();
        try {
            // The type argument is sent under the key rankType. getLuckyUserRankInfo and
            // getLuckyShovelTreasureRank build the same shape under their own FuncTags.
            params.put("FuncTag", 51051702);
            params.put("rankType", type);
            params.put("userId", CommonSetting.getInstance().getCurrentUserId());
            params.put("token", CommonSetting.getInstance().getToken());
        } catch (JSONException e){
            e.printStackTrace();
        }
        return postRequest(!(params instanceof JSONObject)?params.toString(): NBSJSONObjectInstrumentation.toString(params),51051702);
    }

    public static ApiRequest getLuckyUserRankInfo(int type) {
        JSONObject params = newBaseParams();
        try {
            // Same rankType-plus-identity shape as getLuckyShovelSentRank.
            params.put("FuncTag", 51051701);
            params.put("rankType", type);
            params.put("userId", CommonSetting.getInstance().getCurrentUserId());
            params.put("token", CommonSetting.getInstance().getToken());
        } catch (JSONException e){
            e.printStackTrace();
        }
        return postRequest(!(params instanceof JSONObject)?params.toString(): NBSJSONObjectInstrumentation.toString(params),51051701);
    }

    public static ApiRequest getActorRankInfoBySeasonId(long roomId) {
        JSONObject params = newBaseParams();
        try {
            // The only request-specific field is roomId; no seasonId key is added and no identity
            // is sent.
            params.put("FuncTag", 51060606);
            params.put("roomId", roomId);
        } catch (JSONException e){
            e.printStackTrace();
        }
        return postRequest(!(params instanceof JSONObject)?params.toString(): NBSJSONObjectInstrumentation.toString(params),51060606);
    }

    public static ApiRequest getVoicePartyThemesList(int pageIndex, int pageCount){
        JSONObject params = newBaseParams();
        try {
            // Pages with pageIndex and pageCount under the current user's identity.
            params.put("FuncTag", 51011906);
            params.put("userId", CommonSetting.getInstance().getCurrentUserId());
            params.put("token", CommonSetting.getInstance().getToken());
            params.put("pageIndex", pageIndex);
            params.put("pageCount", pageCount);
        } catch (JSONException e){
            e.printStackTrace();
        }
        return postRequest(!(params instanceof JSONObject)?params.toString(): NBSJSONObjectInstrumentation.toString(params),51011906);
    }

    public static ApiRequest getRoomSuperPopularState(long roomId) {
        JSONObject params = newBaseParams();
        try {
            // No identity is added; roomId alone selects the room.
            params.put("FuncTag", 51090404);
            params.put("roomId", roomId);
        } catch (JSONException e){
            e.printStackTrace();
        }
        return postRequest(!(params instanceof JSONObject)?params.toString(): NBSJSONObjectInstrumentation.toString(params),51090404);
    }

    public static ApiRequest getPagedApplies(int pageIndex, int countPerPage) {
        JSONObject params = newBaseParams();
        try {
            // Pages with countPerPage rather than pageCount, and sends no identity.
            params.put("FuncTag", 51060604);
            params.put("pageIndex", pageIndex);
            params.put("countPerPage", countPerPage);
        } catch (JSONException e){
            e.printStackTrace();
        }
        return postRequest(!(params instanceof JSONObject)?params.toString(): NBSJSONObjectInstrumentation.toString(params),51060604);
    }

    public static ApiRequest getRecommendGroups(int pageIndex, int pageCount){
        JSONObject params = newBaseParams();
        try {
            // Pages with pageIndex and pageCount under the current user's identity.
            params.put("FuncTag", 51011907);
            params.put("userId", CommonSetting.getInstance().getCurrentUserId());
            params.put("token", CommonSetting.getInstance().getToken());
            params.put("pageIndex", pageIndex);
            params.put("pageCount", pageCount);
        } catch (JSONException e){
            e.printStackTrace();
        }
        return postRequest(!(params instanceof JSONObject)?params.toString(): NBSJSONObjectInstrumentation.toString(params),51011907);
    }

    public static ApiRequest getGameRecords(int requestCode) {
        JSONObject params = newBaseParams();
        try {
            params.put("FuncTag", 51051902);
            params.put("userId", CommonSetting.getInstance().getCurrentUserId());
            params.put("token", CommonSetting.getInstance().getToken());
            // requestCode is sent under the key code.
            params.put("code", requestCode);
        } catch (JSONException e){
            e.printStackTrace();
        }
        return postRequest(!(params instanceof JSONObject)?params.toString(): NBSJSONObjectInstrumentation.toString(params),51051902);
    }

    public static ApiRequest getIncrLiveRoomShareCount(long roomId){
        JSONObject params = newBaseParams();
        try {
            params.put("FuncTag", 52020222);
            params.put("userId", CommonSetting.getInstance().getCurrentUserId());
            params.put("token", CommonSetting.getInstance().getToken());
            params.put("roomId", roomId);
            // The "sv" value is computed by SignUtil.signJsonObject from the object as filled at
            // this point. It must stay the last put, since any field added afterwards would not be
            // part of what was passed in.
            params.put("sv", SignUtil.signJsonObject(params));
        } catch (JSONException e){
            e.printStackTrace();
        }
        return postRequest(!(params instanceof JSONObject)?params.toString(): NBSJSONObjectInstrumentation.toString(params),52020222);
    }

    public static ApiRequest getDynamicVideoRecommendList(int pageIndex, int countPerPage) {
        JSONObject params = newBaseParams();
        try {
            // Besides the identity fields, only the two paging values are added.
            params.put("FuncTag", 51060805);
            params.put("userId", CommonSetting.getInstance().getCurrentUserId());
            params.put("token", CommonSetting.getInstance().getToken());
            params.put("pageIndex", pageIndex);
            // The countPerPage argument goes out under the key pageCount.
            params.put("pageCount", countPerPage);
        } catch (JSONException e){
            e.printStackTrace();
        }
        return postRequest(!(params instanceof JSONObject)?params.toString(): NBSJSONObjectInstrumentation.toString(params),51060805);
    }

    /**
     * The argument order is pageIndex, pageCount, then groupId, unlike getGroupNewsList, which
     * takes groupId first.
     */
    public static ApiRequest getGroupMemberList(int pageIndex, int pageCount, long groupId) {
        JSONObject params = newBaseParams();
        try {
            params.put("FuncTag", 51011910);
            params.put("userId", CommonSetting.getInstance().getCurrentUserId());
            params.put("token", CommonSetting.getInstance().getToken());
            // A groupId of 0 or below leaves the key out, the same rule getUserGroupInfo applies.
            if(groupId > 0) params.put("groupId", groupId);
            params.put("pageIndex", pageIndex);
            params.put("pageCount", pageCount);
        } catch (JSONException e){
            e.printStackTrace();
        }
        return postRequest(!(params instanceof JSONObject)?params.toString(): NBSJSONObjectInstrumentation.toString(params),51011910);
    }

    public static ApiRequest getHourRank(int type) {
        JSONObject params = newBaseParams();
        try {
            params.put("FuncTag", 51060702);
            params.put("type", type);
            // Sends the current user id without a token.
            params.put("userId", CommonSetting.getInstance().getCurrentUserId());
        } catch (JSONException e){
            e.printStackTrace();
        }
        return postRequest(!(params instanceof JSONObject)?params.toString(): NBSJSONObjectInstrumentation.toString(params),51060702);
    }

    public static ApiRequest getBadgeRedPoint(){
        JSONObject params = newBaseParams();
        try {
            // Identity-only body.
            params.put("FuncTag", 51011706);
            params.put("userId", CommonSetting.getInstance().getCurrentUserId());
            params.put("token", CommonSetting.getInstance().getToken());
        } catch (JSONException e){
            e.printStackTrace();
        }
        return postRequest(!(params instanceof JSONObject)?params.toString(): NBSJSONObjectInstrumentation.toString(params),51011706);
    }

    public static ApiRequest getApplyJoinGroup(long groupId){
        JSONObject params = newBaseParams();
        try {
            // Identity fields plus the groupId being applied to; groupId is sent even when 0.
            params.put("FuncTag", 51011902);
            params.put("userId", CommonSetting.getInstance().getCurrentUserId());
            params.put("token", CommonSetting.getInstance().getToken());
            params.put("groupId", groupId);
        } catch (JSONException e){
            e.printStackTrace();
        }
        return getRequest(!(params instanceof JSONObject)?params.toString(): NBSJSONObjectInstrumentation.toString(params),51011902);
    }

    public static ApiRequest getActorPaymentModifyNotice(){
        JSONObject params = newBaseParams();
        try {
            // Sends the current user id without a token.
            params.put("FuncTag", 51020317);
            params.put("userId", CommonSetting.getInstance().getCurrentUserId());
        } catch (JSONException e){
            e.printStackTrace();
        }
        return postRequest(!(params instanceof JSONObject)?params.toString(): NBSJSONObjectInstrumentation.toString(params),51020317);
    }

    public static ApiRequest getCurrentSeasonInfo(){
        JSONObject params = newBaseParams();
        try {
            // Identity-only body.
            params.put("FuncTag", 51020319);
            params.put("userId", CommonSetting.getInstance().getCurrentUserId());
            params.put("token", CommonSetting.getInstance().getToken());
        } catch (JSONException e){
            e.printStackTrace();
        }
        return postRequest(!(params instanceof JSONObject)?params.toString(): NBSJSONObjectInstrumentation.toString(params),51020319);
    }

    public static ApiRequest getSalaryRecord(int page) {
        JSONObject params = newBaseParams();
        try {
            params.put("FuncTag", 50006108);
            params.put("userId", CommonSetting.getInstance().getCurrentUserId());
            params.put("token", CommonSetting.getInstance().getToken());
            // The page argument is sent under the key type, not under a paging key.
            params.put("type", page);
        } catch (JSONException e){
            e.printStackTrace();
        }
        return postRequest(!(params instanceof JSONObject)?params.toString(): NBSJSONObjectInstrumentation.toString(params),50006108);
    }

    public static ApiRequest getFeedbackList(int pageIndex, int countPerPage) {
        JSONObject params = newBaseParams();
        try {
            // Pages with pageIndex and countPerPage under the current user's identity.
            params.put("FuncTag", 51100110);
            params.put("userId", CommonSetting.getInstance().getCurrentUserId());
            params.put("token", CommonSetting.getInstance().getToken());
            params.put("pageIndex", pageIndex);
            params.put("countPerPage", countPerPage);
        } catch (JSONException e){
            e.printStackTrace();
        }
        return postRequest(!(params instanceof JSONObject)?params.toString(): NBSJSONObjectInstrumentation.toString(params),51100110);
    }

    public static ApiRequest getFriendsList(long userId, int pageIndex, int countPerPage) {
        JSONObject params = newBaseParams();
        try {
            // The user id comes from the argument, and no token is sent.
            params.put("FuncTag", 51011005);
            params.put("userId", userId);
            params.put("pageIndex", pageIndex);
            params.put("countPerPage", countPerPage);
        } catch (JSONException e){
            e.printStackTrace();
        }
        return postRequest(!(params instanceof JSONObject)?params.toString(): NBSJSONObjectInstrumentation.toString(params),51011005);
    }

    /**
     * Takes countPerPage first and pageIndex second, the reverse of most builders here; they go
     * out as perPageCount and curPage.
     */
    public static ApiRequest getFetchMessage(int countPerPage, int pageIndex, int msgType) {
        JSONObject params = newBaseParams();
        try {
            params.put("FuncTag", 50006104);
            params.put("userId", CommonSetting.getInstance().getCurrentUserId());
            params.put("token", CommonSetting.getInstance().getToken());
            params.put("perPageCount", countPerPage);
            params.put("curPage", pageIndex);
            // msgType passes through unchecked.
            params.put("msgType", msgType);
        } catch (JSONException e){
            e.printStackTrace();
        }
        return postRequest(!(params instanceof JSONObject)?params.toString(): NBSJSONObjectInstrumentation.toString(params),50006104);
    }

    public static ApiRequest getVoicePartyTagsConfig(){
        JSONObject params = newBaseParams();
        try {
            params.put("FuncTag", 50001101);
            // Shared config FuncTag with key "multiInteractRoomLabelConfig", sent as a POST.
            params.put("key", "multiInteractRoomLabelConfig");
        } catch (JSONException e){
            e.printStackTrace();
        }
        return postRequest(!(params instanceof JSONObject)?params.toString(): NBSJSONObjectInstrumentation.toString(params),50001101);
    }

    /**
     * The paging parameters are longs here; they are put as JSON numbers just as the int paging
     * values elsewhere are.
     */
    public static ApiRequest getPayoutRecord(long pageIndex, long pageCount){
        JSONObject params = newBaseParams();
        try {
            params.put("FuncTag", 51020216);
            // Token and current user id, then the two paging values.
            params.put("token", CommonSetting.getInstance().getToken());
            params.put("userId", CommonSetting.getInstance().getCurrentUserId());
            params.put("pageIndex", pageIndex);
            params.put("pageCount", pageCount);
        } catch (JSONException e){
            e.printStackTrace();
        }
        return postRequest(!(params instanceof JSONObject)?params.toString(): NBSJSONObjectInstrumentation.toString(params),51020216);
    }

    public static ApiRequest getStarTalentApplyParameter(int ifAgain){
        JSONObject params = newBaseParams();
        try {
            params.put("FuncTag", 51020314);
            params.put("userId", CommonSetting.getInstance().getCurrentUserId());
            params.put("token", CommonSetting.getInstance().getToken());
            // ifAgain is added only when it equals 1. Values of 0, 2 or anything else leave the
            // key out, so the body never carries ifAgain with any value other than 1.
            if (ifAgain == 1) params.put("ifAgain", ifAgain);
        } catch (JSONException e){
            e.printStackTrace();
        }
        return postRequest(!(params instanceof JSONObject)?params.toString(): NBSJSONObjectInstrumentation.toString(params),51020314);
    }

    public static ApiRequest getInfoByKey(String key){
        JSONObject params = newBaseParams();
        try {
            // No identity is added, so the body holds the base fields, FuncTag and key.
            params.put("FuncTag", 40000028);
            params.put("key", key);
            // The signature input is the base fields, FuncTag and key. "sv" is put after them for
            // the same reason as in getIncrLiveRoomShareCount.
            params.put("sv", SignUtil.signJsonObject(params));
        } catch (JSONException e){
            e.printStackTrace();
        }
        return postRequest(!(params instanceof JSONObject)?params.toString(): NBSJSONObjectInstrumentation.toString(params),40000028);
    }

    public static ApiRequest getFeedbackDetail(long feedbackId,
                                             int pageIndex, int countPerPage) {
        JSONObject params = newBaseParams();
        try {
            // The current user's identity plus feedbackId and paging.
            params.put("FuncTag", 51011803);
            params.put("userId", CommonSetting.getInstance().getCurrentUserId());
            params.put("token", CommonSetting.getInstance().getToken());
            // countPerPage below goes out as "pageCount".
            params.put("feedbackId", feedbackId);
            params.put("pageIndex", pageIndex);
            params.put("pageCount", countPerPage);
        } catch (JSONException e){
            e.printStackTrace();
        }
        return postRequest(!(params instanceof JSONObject)?params.toString(): NBSJSONObjectInstrumentation.toString(params),51011803);
    }

    public static ApiRequest getStreamAddress(long roomId, boolean setTime){
        JSONObject params = newBaseParams();
        try {
            // Built on newRequest, so requestType stays 0.
            params.put("FuncTag", 60001002);
            params.put("roomId", roomId);
            // The userId key is added only when the stored current user id is above 0. When no
            // user is set, the body carries just the base fields, FuncTag and roomId, plus the
            // time if requested.
            if(CommonSetting.getInstance().getCurrentUserId() > 0)
                params.put("userId", CommonSetting.getInstance().getCurrentUserId());
            // With setTime true, the device clock in epoch milliseconds is added, so repeated
            // builds for the same room give different bodies.
            if(setTime) params.put("time", System.currentTimeMillis());
        } catch (JSONException e){
            e.printStackTrace();
        }
        // newRequest already stores 60001002 as funcTag, so the assignment on the next line stores
        // the same value again.
        ApiRequest request = newRequest(!(params instanceof JSONObject)?params.toString(): NBSJSONObjectInstrumentation.toString(params),60001002);
        request.funcTag = 60001002;
        return request;
    }

    /**
     * Returns a Map instead of an ApiRequest and does not call newBaseParams. There is no FuncTag,
     * no "l" and no token. "a" becomes "appId", and "softVersion" holds
     * StatisticsSwitch.uploadIntervalMinutes.
     */
    public static Map<String, Object> getRoomInfoParams(long roomId, boolean setTime) {
        // With setTime false and an empty uid, the map holds six keys: roomId, v, userId,
        // platform, softVersion and appId. A non-empty uid adds "c", and setTime adds "time".
        HashMap<String, Object> map = new HashMap<>();
        map.put("roomId", roomId);
        // The uid string is parsed with Integer.valueOf. A non-numeric value, or one outside the
        // int range, throws NumberFormatException, and this method has no try block to catch it.
        if (!TextUtils.isEmpty(CommonSetting.getInstance().getAppsFlyerUid()))
            map.put("c", Integer.valueOf(CommonSetting.getInstance().getAppsFlyerUid()));
        map.put("v", AppUtils.getVersionCode());
        // userId is always put, 0 included, whereas getStreamAddress omits it when it is not
        // positive.
        map.put("userId", CommonSetting.getInstance().getCurrentUserId());
        // The same platform value, 2, that newBaseParams sends.
        map.put("platform", 2);
        map.put("softVersion", StatisticsSwitch.uploadIntervalMinutes);
        map.put("appId", StatisticsSwitch.environment);
        if(setTime) map.put("time", System.currentTimeMillis());
        return map;
    }

    public static ApiRequest getUserMsgShowSituation(){
        JSONObject params = newBaseParams();
        try {
            // Identity-only body.
            params.put("FuncTag", 50006107);
            params.put("userId", CommonSetting.getInstance().getCurrentUserId());
            params.put("token", CommonSetting.getInstance().getToken());
        } catch (JSONException e){
            e.printStackTrace();
        }
        return postRequest(!(params instanceof JSONObject)?params.toString(): NBSJSONObjectInstrumentation.toString(params),50006107);
    }

    public static ApiRequest getMyRecentLadderMatch(int pageIndex, int countPerPage, long userId) {
        JSONObject params = newBaseParams();
        try {
            // The user id comes from the argument rather than CommonSetting, and no token is
            // added.
            params.put("FuncTag", 51060605);
            params.put("pageIndex", pageIndex);
            params.put("countPerPage", countPerPage);
            params.put("userId", userId);
        } catch (JSONException e){
            e.printStackTrace();
        }
        return postRequest(!(params instanceof JSONObject)?params.toString(): NBSJSONObjectInstrumentation.toString(params),51060605);
    }

    public static ApiRequest getReplyFeedback(final long feedbackId, String content) {
        JSONObject params = newBaseParams();
        try {
            params.put("FuncTag", 51011804);
            params.put("userId", CommonSetting.getInstance().getCurrentUserId());
            params.put("token", CommonSetting.getInstance().getToken());
            params.put("feedbackId", feedbackId);
            // A null content removes the key rather than sending JSON null, because of how
            // org.json's put handles null values.
            params.put("content", content);
        } catch (JSONException e){
            e.printStackTrace();
        }
        return postRequest(!(params instanceof JSONObject)?params.toString(): NBSJSONObjectInstrumentation.toString(params),51011804);
    }

    public static ApiRequest getLiveStat(){
        JSONObject params = newBaseParams();
        try {
            params.put("FuncTag", 51020217);
            params.put("token", CommonSetting.getInstance().getToken());
            params.put("userId", CommonSetting.getInstance().getCurrentUserId());
            // "up" is taken as stored from CommonSetting.getUpParam; nothing here derives it.
            params.put("up", CommonSetting.getInstance().getUpParam());
        } catch (JSONException e){
            e.printStackTrace();
        }
        return postRequest(!(params instanceof JSONObject)?params.toString(): NBSJSONObjectInstrumentation.toString(params),51020217);
    }

    public static ApiRequest getActorAdvanceNotice(long actorId) {
        JSONObject params = newBaseParams();
        try {
            // The only request-specific field is actorId.
            params.put("FuncTag", 51060609);
            // No user id or token is added.
            params.put("actorId", actorId);
        } catch (JSONException e){
            e.printStackTrace();
        }
        return postRequest(!(params instanceof JSONObject)?params.toString(): NBSJSONObjectInstrumentation.toString(params),51060609);
    }

    public static ApiRequest getRequestAfterUpgrade(String key, String value) {
        JSONObject params = newBaseParams();
        try {
            // No identity is added; the two strings go under requestKey and requestValue, and a
            // null value drops its key.
            params.put("FuncTag", 51010906);
            params.put("requestKey", key);
            params.put("requestValue", value);
        } catch (JSONException e){
            e.printStackTrace();
        }
        return postRequest(!(params instanceof JSONObject)?params.toString(): NBSJSONObjectInstrumentation.toString(params),51010906);
    }

    public static ApiRequest setExchangePassword(String value) {
        JSONObject params = newBaseParams();
        try {
            // Identity fields first, then the derived "up" field.
            params.put("FuncTag", 51020214);
            params.put("token", CommonSetting.getInstance().getToken());
            params.put("userId", CommonSetting.getInstance().getCurrentUserId());
            // "up" holds AppUtils.buildMagicParams applied to the current user id as a decimal
            // string and the given value. The raw value itself is never put into the body.
            params.put("up", AppUtils.buildMagicParams(String.valueOf(CommonSetting.getInstance().getCurrentUserId()), value));
        } catch (JSONException e){
            e.printStackTrace();
        }
        return postRequest(!(params instanceof JSONObject)?params.toString(): NBSJSONObjectInstrumentation.toString(params),51020214);
    }

    public static ApiRequest getVoicePartyEmojConfig(){
        JSONObject params = newBaseParams();
        try {
            // Shared config FuncTag with key "multiInteractRoomEmojiConfig", sent as a POST.
            params.put("FuncTag", 50001101);
            params.put("key", "multiInteractRoomEmojiConfig");
        } catch (JSONException e){
            e.printStackTrace();
        }
        return postRequest(!(params instanceof JSONObject)?params.toString(): NBSJSONObjectInstrumentation.toString(params),50001101);
    }

    public static ApiRequest verifyExchangePassword(String value) {
        JSONObject params = newBaseParams();
        try {
            // Same field set as setExchangePassword, under FuncTag 51020218.
            params.put("FuncTag", 51020218);
            params.put("token", CommonSetting.getInstance().getToken());
            params.put("userId", CommonSetting.getInstance().getCurrentUserId());
            // Same "up" construction as setExchangePassword, under a different FuncTag.
            params.put("up", AppUtils.buildMagicParams(String.valueOf(CommonSetting.getInstance().getCurrentUserId()), value));
        } catch (JSONException e){
            e.printStackTrace();
        }
        return postRequest(!(params instanceof JSONObject)?params.toString(): NBSJSONObjectInstrumentation.toString(params),51020218);
    }

    /**
     * fullInfo is dereferenced directly. A null argument throws NullPointerException, which the
     * JSONException catch does not handle.
     */
    public static ApiRequest updateUserPaymentAccount(UpdateUserPaymentAccount fullInfo){
        JSONObject params = newBaseParams();
        try {
            params.put("FuncTag", 51020308);
            params.put("userId", CommonSetting.getInstance().getCurrentUserId());
            params.put("token", CommonSetting.getInstance().getToken());
            // Which fields follow depends only on paymentMethodType. For 0, the paymentType branch
            // below applies, for 2 only consignorUserId is added, and any other value sends just
            // paymentMethodType.
            final int methodType = fullInfo.paymentMethodType;
            params.put("paymentMethodType", methodType);
            // Worked cases: paymentType 0 adds the five bank fields, 99 adds nothing further, and
            // any other value, such as 3, adds only paymentAccount.
            if (methodType == 0){
                final int paymentType = fullInfo.paymentType;
                params.put("paymentType", paymentType);
                if (paymentType == 0){ // Bank Card Number
                    // Null bean strings are dropped by org.json's put rather than sent as JSON
                    // null, so a missing ifsc simply leaves that key out.
                    params.put("ifsc", fullInfo.ifsc);
                    params.put("bankCardNum", fullInfo.bankCardNum);
                    params.put("bankCardName", fullInfo.bankCardName);
                    params.put("bankCardPictureFont", fullInfo.bankCardPictureFont);
                    params.put("bankName", fullInfo.bankName);
                }
                // Excluding both 0 and 99 means paymentType 99 sends neither the bank fields nor
                // paymentAccount.
                if (paymentType != 0 && paymentType != 99){
                    params.put("paymentAccount", fullInfo.paymentAccount);
                }
            }
            // Checked independently of the methodType == 0 branch; since a value cannot be both,
            // at most one branch adds fields.
            if (methodType == 2){
                params.put("consignorUserId", fullInfo.consignorUserId);
            }
        } catch (JSONException e){
            e.printStackTrace();
        }
        return postRequest(!(params instanceof JSONObject)?params.toString(): NBSJSONObjectInstrumentation.toString(params),51020308);
    }

    public static ApiRequest getTopOneInfo(){
        JSONObject params = newBaseParams();
        try {
            // FuncTag-only body.
            params.put("FuncTag", 51060701);
        } catch (JSONException e){
            e.printStackTrace();
        }
        return postRequest(!(params instanceof JSONObject)?params.toString(): NBSJSONObjectInstrumentation.toString(params),51060701);
    }

    public static ApiRequest submitPayout(long payeeId, long amount, String remark){
        JSONObject params = newBaseParams();
        try {
            params.put("FuncTag", 52020215);
            params.put("token", CommonSetting.getInstance().getToken());
            params.put("userId", CommonSetting.getInstance().getCurrentUserId());
            // payeeId is a separate field; the payer is the current user under userId.
            params.put("payeeId", payeeId);
            // The amount argument is sent under the key kbi.
            params.put("kbi", amount);
            // Built the same way as the exchange-password "up": the current user id string and,
            // here, the remark.
            params.put("up", AppUtils.buildMagicParams(String.valueOf(CommonSetting.getInstance().getCurrentUserId()), remark));
            // Signed last so that payeeId, kbi and "up" are all in the object passed to
            // signJsonObject.
            params.put("sv", SignUtil.signJsonObject(params));
        } catch (JSONException e){
            e.printStackTrace();
        }
        return postRequest(!(params instanceof JSONObject)?params.toString(): NBSJSONObjectInstrumentation.toString(params),52020215);
    }

    public static ApiRequest checkChangeProfilePermission(int type){
        JSONObject params = newBaseParams();
        try {
            // Identity plus type, returned through newRequest, so requestType stays 0.
            params.put("FuncTag", 51011305);
            params.put("userId", CommonSetting.getInstance().getCurrentUserId());
            params.put("token", CommonSetting.getInstance().getToken());
            params.put("type", type);
        } catch (JSONException e){
            e.printStackTrace();
        }
        return newRequest(!(params instanceof JSONObject)?params.toString(): NBSJSONObjectInstrumentation.toString(params),51011305);
    }

    public static ApiRequest getVoicePartyMyThemes() {
        JSONObject params = newBaseParams();
        try {
            // Identity-only body.
            params.put("FuncTag", 51060804);
            params.put("userId", CommonSetting.getInstance().getCurrentUserId());
            params.put("token", CommonSetting.getInstance().getToken());
        } catch (JSONException e){
            e.printStackTrace();
        }
        return postRequest(!(params instanceof JSONObject)?params.toString(): NBSJSONObjectInstrumentation.toString(params),51060804);
    }

    public static ApiRequest getSupportPaymentAccountList() {
        JSONObject params = newBaseParams();
        try {
            // FuncTag-only body.
            params.put("FuncTag", 51020312);
        } catch (JSONException e){
            e.printStackTrace();
        }
        return postRequest(!(params instanceof JSONObject)?params.toString(): NBSJSONObjectInstrumentation.toString(params),51020312);
    }

    public static ApiRequest applyTheme(long assignUserId, int themeId, int priceId) {
        JSONObject params = newBaseParams();
        try {
            // Two user ids travel: the caller's under userId and the argument under assignUserId.
            params.put("FuncTag", 51060806);
            params.put("userId", CommonSetting.getInstance().getCurrentUserId());
            params.put("token", CommonSetting.getInstance().getToken());
            params.put("assignUserId", assignUserId);
            params.put("themeId", themeId);
            // themeId and priceId are both ints and pass through unchecked.
            params.put("priceId", priceId);
        } catch (JSONException e){
            e.printStackTrace();
        }
        return postRequest(!(params instanceof JSONObject)?params.toString(): NBSJSONObjectInstrumentation.toString(params),51060806);
    }

    public static ApiRequest getClickInviteJoinMsg(long inviteId) {
        JSONObject params = newBaseParams();
        try {
            // The current user's identity plus inviteId.
            params.put("FuncTag", 51011926);
            params.put("userId", CommonSetting.getInstance().getCurrentUserId());
            params.put("token", CommonSetting.getInstance().getToken());
            params.put("inviteId", inviteId);
        } catch (JSONException e){
            e.printStackTrace();
        }
        return postRequest(!(params instanceof JSONObject)?params.toString(): NBSJSONObjectInstrumentation.toString(params),51011926);
    }

    public static ApiRequest setUserAvatarBorder(int borderId, boolean set) {
        JSONObject params = newBaseParams();
        try {
            // Identity plus borderId and a type code derived from the boolean.
            params.put("FuncTag", 51060808);
            params.put("userId", CommonSetting.getInstance().getCurrentUserId());
            params.put("token", CommonSetting.getInstance().getToken());
            params.put("borderId", borderId);
            // The boolean maps to a type code: true sends type 1 and false sends type 2.
            if (set) {
                params.put("type", 1);
            } else {
                params.put("type", 2);
            }
        } catch (JSONException e){
            e.printStackTrace();
        }
        return postRequest(!(params instanceof JSONObject)?params.toString(): NBSJSONObjectInstrumentation.toString(params),51060808);
    }

    /**
     * content is always put, and a null value drops the key; userIds is a single preformatted
     * string, not a list.
     */
    public static ApiRequest getShareToFriend(String content, String userIds){
        JSONObject params = newBaseParams();
        try {
            params.put("FuncTag", 52110107);
            params.put("userId", CommonSetting.getInstance().getCurrentUserId());
            params.put("token", CommonSetting.getInstance().getToken());
            params.put("content", content);
            // An empty or null userIds string leaves the key out.
            if (!TextUtils.isEmpty(userIds)) {
                params.put("userIds", userIds);
            }
            // Signed after the optional userIds, so the signature input includes it only when it
            // was added.
            params.put("sv", SignUtil.signJsonObject(params));
        } catch (JSONException e){
            e.printStackTrace();
        }
        return postRequest(!(params instanceof JSONObject)?params.toString(): NBSJSONObjectInstrumentation.toString(params),52110107);
    }

    public static ApiRequest getMyWinRewardInfo() {
        JSONObject params = newBaseParams();
        try {
            // Identity-only body.
            params.put("FuncTag", 51051705);
            params.put("userId", CommonSetting.getInstance().getCurrentUserId());
            params.put("token", CommonSetting.getInstance().getToken());
        } catch (JSONException e){
            e.printStackTrace();
        }
        return postRequest(!(params instanceof JSONObject)?params.toString(): NBSJSONObjectInstrumentation.toString(params),51051705);
    }

    public static ApiRequest getPKPunishList() {
        JSONObject params = newBaseParams();
        try {
            // FuncTag-only body.
            params.put("FuncTag", 51060610);
        } catch (JSONException e){
            e.printStackTrace();
        }
        return postRequest(!(params instanceof JSONObject)?params.toString(): NBSJSONObjectInstrumentation.toString(params),51060610);
    }

    public static ApiRequest getUserCurrentPaymentAccount() {
        JSONObject params = newBaseParams();
        try {
            // Identity-only body, sent as a POST.
            params.put("FuncTag", 51020309);
            params.put("userId", CommonSetting.getInstance().getCurrentUserId());
            params.put("token", CommonSetting.getInstance().getToken());
        } catch (JSONException e){
            e.printStackTrace();
        }
        return postRequest(!(params instanceof JSONObject)?params.toString(): NBSJSONObjectInstrumentation.toString(params),51020309);
    }

    /**
     * The same body as getConfigByKey, but marked TYPE_POST through postRequest instead of keeping
     * requestType 0.
     */
    public static ApiRequest getConfigByKeyAlt(String key) {
        JSONObject params = newBaseParams();
        try {
            params.put("FuncTag", 50001101);
            params.put("key", key);
        } catch (JSONException e){
            e.printStackTrace();
        }
        return postRequest(!(params instanceof JSONObject)?params.toString(): NBSJSONObjectInstrumentation.toString(params),50001101);
    }

    /**
     * info is dereferenced directly. A null info throws NullPointerException, which the
     * JSONException catch does not handle.
     */
    public static ApiRequest applyForStarTalent(ApplyStarTalent info) {
        JSONObject params = newBaseParams();
        try {
            params.put("FuncTag", 51020315);
            params.put("userId", CommonSetting.getInstance().getCurrentUserId());
            params.put("token", CommonSetting.getInstance().getToken());
            // Each bean field is copied under a key of the same name; null string fields are
            // dropped by org.json's put.
            params.put("starTypeId", info.starTypeId);
            params.put("videoUrl", info.videoUrl);
            params.put("selfIntroduction", info.selfIntroduction);
            params.put("pictureUrls", info.pictureUrls);
            params.put("contactWay", info.contactWay);
        } catch (JSONException e){
            e.printStackTrace();
        }
        return postRequest(!(params instanceof JSONObject)?params.toString(): NBSJSONObjectInstrumentation.toString(params),51020315);
    }

    /**
     * info must be non-null, as the field reads below dereference it outside any null check.
     */
    public static ApiRequest getApplyActorInfo(ApplyActorInfo info) {
        JSONObject params = newBaseParams();
        try {
            params.put("FuncTag", 51020320);
            params.put("userId", CommonSetting.getInstance().getCurrentUserId());
            params.put("token", CommonSetting.getInstance().getToken());
            params.put("realName", info.realName);
            params.put("phoneNumber", info.phoneNumber);
            // address is the only optional field. An empty or null string leaves it out, while the
            // other strings are put even when empty.
            if (!TextUtils.isEmpty(info.address)) {
                params.put("address", info.address);
            }
            params.put("email", info.email);
            params.put("identityNumber", info.identityNumber);
            params.put("identityPictureFont", info.identityPictureFont);
            // The sign of countryId is discarded before sending; for example, -12 and 12 both send
            // countryId 12.
            params.put("countryId", Math.abs(info.countryId));
        } catch (JSONException e){
            e.printStackTrace();
        }
        return postRequest(!(params instanceof JSONObject)?params.toString(): NBSJSONObjectInstrumentation.toString(params),51020320);
    }

    public static ApiRequest getMagicLampGameRecordList(String roomId, int type, int pageIndex, int pageCount){
        JSONObject params = newBaseParams();
        try {
            params.put("FuncTag", 51052201);
            // The String roomId goes under the key id, not roomId.
            params.put("id", roomId);
            params.put("type", type);
            params.put("userId", CommonSetting.getInstance().getCurrentUserId());
            params.put("token", CommonSetting.getInstance().getToken());
            // Paging uses pageIndex and pageCount after the identity fields.
            params.put("pageIndex", pageIndex);
            params.put("pageCount", pageCount);
        } catch (JSONException e){
            e.printStackTrace();
        }
        return postRequest(!(params instanceof JSONObject)?params.toString(): NBSJSONObjectInstrumentation.toString(params),51052201);
    }

    public static ApiRequest getUserAllocatedAgency(){
        JSONObject params = newBaseParams();
        try {
            // Identity-only body.
            params.put("FuncTag", 51130203);
            params.put("userId", CommonSetting.getInstance().getCurrentUserId());
            params.put("token", CommonSetting.getInstance().getToken());
        } catch (JSONException e){
            e.printStackTrace();
        }
        return postRequest(!(params instanceof JSONObject)?params.toString(): NBSJSONObjectInstrumentation.toString(params),51130203);
    }

    public static ApiRequest submitFeedback(SubmitFeedbackBean feedback) {
        JSONObject params = newBaseParams();
        try {
            params.put("FuncTag", 52011801);
            params.put("userId", CommonSetting.getInstance().getCurrentUserId());
            params.put("token", CommonSetting.getInstance().getToken());
            // Contact and description fields are copied as given; a null string drops its key.
            params.put("contactType", feedback.contactType);
            params.put("contactAddress", feedback.contactAddress);
            params.put("description", feedback.description);
            // attachments is added only when non-empty, so an empty string is not sent.
            if (!TextUtils.isEmpty(feedback.attachments)) {
                params.put("attachments", feedback.attachments);
            }
            params.put("type", feedback.type);
            // Signed after every other field, including the optional attachments, for the same
            // reason as in getIncrLiveRoomShareCount.
            params.put("sv", SignUtil.signJsonObject(params));
        } catch (JSONException e){
            e.printStackTrace();
        }
        return postRequest(!(params instanceof JSONObject)?params.toString(): NBSJSONObjectInstrumentation.toString(params),52011801);
    }

    public static ApiRequest saveVoicePartyRoomInfo(final int labelId, final String roomTitle, String notice){
        JSONObject params = newBaseParams();
        try {
            params.put("FuncTag", 51060801);
            params.put("userId", CommonSetting.getInstance().getCurrentUserId());
            params.put("token", CommonSetting.getInstance().getToken());
            // roomTitle is always put, and a null title removes the key; labelId is sent as an
            // int.
            params.put("roomTitle", roomTitle);
            params.put("labelId", labelId);
            // notice is sent only when non-empty.
            if(!TextUtils.isEmpty(notice)) params.put("notice", notice);
        } catch (JSONException e){
            e.printStackTrace();
        }
        return postRequest(!(params instanceof JSONObject)?params.toString(): NBSJSONObjectInstrumentation.toString(params),51060801);
    }

    public static ApiRequest getGroupTasks(){
        JSONObject params = newBaseParams();
        try {
            // Identity-only body.
            params.put("FuncTag", 51011701);
            params.put("userId", CommonSetting.getInstance().getCurrentUserId());
            params.put("token", CommonSetting.getInstance().getToken());
        } catch (JSONException e){
            e.printStackTrace();
        }
        return postRequest(!(params instanceof JSONObject)?params.toString(): NBSJSONObjectInstrumentation.toString(params),51011701);
    }

    public static ApiRequest inviteJoinGroup(final long groupId, final long assignUserId) {
        JSONObject params = newBaseParams();
        try {
            params.put("FuncTag", 51011925);
            params.put("token", CommonSetting.getInstance().getToken());
            params.put("userId", CommonSetting.getInstance().getCurrentUserId());
            // The current user fills "userId".
            params.put("groupId", groupId);
            // The invitee's id goes under assignUserId.
            params.put("assignUserId", assignUserId);
        } catch (JSONException e){
            e.printStackTrace();
        }
        return postRequest(!(params instanceof JSONObject)?params.toString(): NBSJSONObjectInstrumentation.toString(params),51011925);
    }

    public static ApiRequest getDealJoinApply(long applyId, int operator) {
        JSONObject params = newBaseParams();
        try {
            // Identity plus applyId and the operation code.
            params.put("FuncTag", 51011909);
            params.put("userId", CommonSetting.getInstance().getCurrentUserId());
            params.put("token", CommonSetting.getInstance().getToken());
            params.put("applyId", applyId);
            // The operator argument is sent under the key operate.
            params.put("operate", operator);
        } catch (JSONException e){
            e.printStackTrace();
        }
        return postRequest(!(params instanceof JSONObject)?params.toString(): NBSJSONObjectInstrumentation.toString(params),51011909);
    }

    public static ApiRequest getLuckyShovelTreasureRank(int type) {
        JSONObject params = newBaseParams();
        try {
            // Same rankType-plus-identity shape as getLuckyShovelSentRank.
            params.put("FuncTag", 51051704);
            params.put("rankType", type);
            params.put("userId", CommonSetting.getInstance().getCurrentUserId());
            params.put("token", CommonSetting.getInstance().getToken());
        } catch (JSONException e){
            e.printStackTrace();
        }
        return postRequest(!(params instanceof JSONObject)?params.toString(): NBSJSONObjectInstrumentation.toString(params),51051704);
    }

    /**
     * info must be non-null; each field read below dereferences it.
     */
    public static ApiRequest saveGroup(SaveGroupBean info){
        JSONObject params = newBaseParams();
        try {
            params.put("FuncTag", 51011903);
            params.put("userId", CommonSetting.getInstance().getCurrentUserId());
            params.put("token", CommonSetting.getInstance().getToken());
            // A groupId of 0 or below leaves the key out, so the body then carries no group id.
            if(info.groupId > 0) params.put("groupId", info.groupId);
            // The remaining five fields are always put; null strings are dropped by org.json's
            // put.
            params.put("label", info.label);
            params.put("name", info.name);
            params.put("portrait", info.portrait);
            params.put("desc", info.desc);
            params.put("mark", info.mark);
        } catch (JSONException e){
            e.printStackTrace();
        }
        return postRequest(!(params instanceof JSONObject)?params.toString(): NBSJSONObjectInstrumentation.toString(params),51011903);
    }

    public static ApiRequest getUserMedalDetail(long userId) {
        JSONObject params = newBaseParams();
        try {
            // The user id comes from the argument, and no token is sent.
            params.put("FuncTag", 51011704);
            params.put("userId", userId);
        } catch (JSONException e){
            e.printStackTrace();
        }
        return postRequest(!(params instanceof JSONObject)?params.toString(): NBSJSONObjectInstrumentation.toString(params),51011704);
    }

    public static ApiRequest getRechargeBanner() {
        JSONObject params = newBaseParams();
        try {
            // Identity-only body.
            params.put("FuncTag", 51020221);
            params.put("userId", CommonSetting.getInstance().getCurrentUserId());
            params.put("token", CommonSetting.getInstance().getToken());
        } catch (JSONException e){
            e.printStackTrace();
        }
        return postRequest(!(params instanceof JSONObject)?params.toString(): NBSJSONObjectInstrumentation.toString(params),51020221);
    }

    public static ApiRequest getWhetherFollowed(long userId, long followedId) {
        JSONObject params = newBaseParams();
        try {
            // Both ids come from the arguments and no token is added, so the body does not depend
            // on the current session.
            params.put("FuncTag", 10003014);
            params.put("userId", userId);
            params.put("followedId", followedId);
        } catch (JSONException e){
            e.printStackTrace();
        }
        return postRequest(!(params instanceof JSONObject)?params.toString(): NBSJSONObjectInstrumentation.toString(params),10003014);
    }

    public static ApiRequest getFilterSensitiveWords(String content) {
        JSONObject params = newBaseParams();
        try {
            params.put("FuncTag", 51090206);
            params.put("userId", CommonSetting.getInstance().getCurrentUserId());
            // Sends the current user id but no token; content is put as given, and a null value
            // drops the key.
            params.put("content", content);
        } catch (JSONException e){
            e.printStackTrace();
        }
        return postRequest(!(params instanceof JSONObject)?params.toString(): NBSJSONObjectInstrumentation.toString(params),51090206);
    }

    public static ApiRequest getEventMedal(int cityId, int pageIndex) {
        JSONObject params = newBaseParams();
        try {
            // No identity is added; cityId and pageIndex pass through unchecked.
            params.put("FuncTag", 51060607);
            params.put("cityId", cityId);
            params.put("pageIndex", pageIndex);
        } catch (JSONException e){
            e.printStackTrace();
        }
        return postRequest(!(params instanceof JSONObject)?params.toString(): NBSJSONObjectInstrumentation.toString(params),51060607);
    }

    /**
     * Shared start of every ApiRequest body. Builders put their own keys into the object returned
     * here, so any key added here appears in every request unless a builder later puts the same
     * name and replaces it.
     */
    private static JSONObject newBaseParams() {
        // A new object per call, so builders never share or leak fields between requests.
        JSONObject params = new JSONObject();
        try {
            // The same platform value, 2, that getRoomInfoParams sends.
            params.put("platform", 2);
            // "a" carries StatisticsSwitch.environment; getRoomInfoParams sends the same value
            // under appId.
            params.put("a", StatisticsSwitch.environment);
            // "c" is added only for a non-empty uid. Integer.valueOf throws NumberFormatException
            // for a non-numeric or out-of-range string, and since the catch below only handles
            // JSONException, that exception propagates out of every builder.
            if (!TextUtils.isEmpty(CommonSetting.getInstance().getAppsFlyerUid()))
                params.put("c", Integer.valueOf(CommonSetting.getInstance().getAppsFlyerUid()));
            // "v" is the app version code from AppUtils.
            params.put("v", AppUtils.getVersionCode());
            // "l" carries CommonSetting's locale string, and a null value drops the key.
            params.put("l", CommonSetting.getInstance().getLocaleString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }

    public static ApiRequest bindAccount(GenericInfoBean info){
        JSONObject params = newBaseParams();
        try {
            // Besides the identity fields, the optional fields below are each added only when
            // non-empty.
            params.put("FuncTag", 10001009);
            params.put("userId", CommonSetting.getInstance().getCurrentUserId());
            params.put("token", CommonSetting.getInstance().getToken());
            // info.firstText is the uuid. The prefix "uuid=" is prepended after URL-encoding the
            // value, and the whole string is passed to Magic.enp.
            final String uuid = info.firstText;
            // URLEncoder.encode with UTF-8 escapes reserved characters, so a value "a b" becomes
            // "uuid=a+b" before Magic.enp is applied.
            if(!TextUtils.isEmpty(uuid)) params.put("uuid", Magic.enp("uuid=" + URLEncoder.encode(uuid, "UTF-8")));
            // openPlatform comes from info.number and is always put.
            params.put("openPlatform", info.number);
            if(!TextUtils.isEmpty(info.secondText)) params.put("nickname", info.secondText);
            // unionid follows the same prefix, encode and Magic.enp path as uuid, using
            // info.thirdText.
            if(!TextUtils.isEmpty(info.thirdText)) params.put("unionid",  Magic.enp("unionid=" + URLEncoder.encode(info.thirdText, "UTF-8")));
            if(!TextUtils.isEmpty(info.fourthText)) params.put("sessionId", info.fourthText);
        } catch (JSONException | UnsupportedEncodingException e){
            e.printStackTrace();
        }
        return postRequest(!(params instanceof JSONObject)?params.toString(): NBSJSONObjectInstrumentation.toString(params),10001009);
    }

}
