/*
 * Wraps the app's server endpoints in asynchronous methods, all reached through one lazily created
 * shared instance. Most methods ask ApiRequestBuilder for an ApiRequest and pass its requestParam
 * to the matching IApi method to get a Retrofit Call. They then hand that Call, the request and
 * the caller's ApiCallback to RetrofitManager, which performs the request and delivers the result.
 * The Call is returned so the caller can hold or cancel it, but results arrive only through the
 * callback. IApi is generated once from the Retrofit object owned by RetrofitManager, so
 * RetrofitManager must be usable before getInstance is first called. Several methods share one
 * builder and differ only in the key they send and in the response type their IApi method
 * declares.
 */
package com.galmeto.kkcommon.okhttp;

import com.galmeto.kkcommon.okhttp.ApiRequestBuilder.ApiRequest;
import com.galmeto.kkcommon.okhttp.bean.AchievementMedals;
import com.galmeto.kkcommon.okhttp.bean.ActorAdvanceNoticeBean;
import com.galmeto.kkcommon.okhttp.bean.ActorInfoState;
import com.galmeto.kkcommon.okhttp.bean.ActorPaymentModifyNotice;
import com.galmeto.kkcommon.okhttp.bean.AdvanceNoticeBean;
import com.galmeto.kkcommon.okhttp.bean.ApplyActorInfo;
import com.galmeto.kkcommon.okhttp.bean.ApplyStarTalent;
import com.galmeto.kkcommon.okhttp.bean.BadgeRedPoint;
import com.galmeto.kkcommon.okhttp.bean.BaseResponse;
import com.galmeto.kkcommon.okhttp.bean.ClearPkPunishCryConfig;
import com.galmeto.kkcommon.okhttp.bean.ClickInviteJoinMsg;
import com.galmeto.kkcommon.okhttp.bean.ConsignorUserList;
import com.galmeto.kkcommon.okhttp.bean.ContributionRankBean;
import com.galmeto.kkcommon.okhttp.bean.CountResponse;
import com.galmeto.kkcommon.okhttp.bean.DealJoinApply;
import com.galmeto.kkcommon.okhttp.bean.DelayRedEnvelopeList;
import com.galmeto.kkcommon.okhttp.bean.DynamicVideoRecommendList;
import com.galmeto.kkcommon.okhttp.bean.EventMedal;
import com.galmeto.kkcommon.okhttp.bean.FansRankingListV2;
import com.galmeto.kkcommon.okhttp.bean.FeedbackListBean;
import com.galmeto.kkcommon.okhttp.bean.FeedbackNumBean;
import com.galmeto.kkcommon.okhttp.bean.FilterSensitiveWords;
import com.galmeto.kkcommon.okhttp.bean.FriendsListBean;
import com.galmeto.kkcommon.okhttp.bean.GameCataListInfo;
import com.galmeto.kkcommon.okhttp.bean.GameRecordsList;
import com.galmeto.kkcommon.okhttp.bean.GiftGuideBean;
import com.galmeto.kkcommon.okhttp.bean.GenericInfoBean;
import com.galmeto.kkcommon.okhttp.bean.GroupConfigBean;
import com.galmeto.kkcommon.okhttp.bean.GroupInfoBean;
import com.galmeto.kkcommon.okhttp.bean.GroupJoinApplyList;
import com.galmeto.kkcommon.okhttp.bean.GroupLabelsList;
import com.galmeto.kkcommon.okhttp.bean.GroupMemberListInfo;
import com.galmeto.kkcommon.okhttp.bean.GroupNewsListBean;
import com.galmeto.kkcommon.okhttp.bean.GroupPrestigeBean;
import com.galmeto.kkcommon.okhttp.bean.GroupRankBean;
import com.galmeto.kkcommon.okhttp.bean.GroupTasksBean;
import com.galmeto.kkcommon.okhttp.bean.HotCityBean;
import com.galmeto.kkcommon.okhttp.bean.HourRankConfigBean;
import com.galmeto.kkcommon.okhttp.bean.HourRankInfo;
import com.galmeto.kkcommon.okhttp.bean.IMAssistantBean;
import com.galmeto.kkcommon.okhttp.bean.LiveStatBean;
import com.galmeto.kkcommon.okhttp.bean.LoginWhatsAppBean;
import com.galmeto.kkcommon.okhttp.bean.LuckRoomBgmBean;
import com.galmeto.kkcommon.okhttp.bean.LuckyRankList;
import com.galmeto.kkcommon.okhttp.bean.LuckyWinInfoList;
import com.galmeto.kkcommon.okhttp.bean.MagicLampDrawInfo;
import com.galmeto.kkcommon.okhttp.bean.MagicLampGameInfo;
import com.galmeto.kkcommon.okhttp.bean.MyLuckyWonList;
import com.galmeto.kkcommon.okhttp.bean.PasswordAndAccountStatus;
import com.galmeto.kkcommon.okhttp.bean.PayoutRecordsBean;
import com.galmeto.kkcommon.okhttp.bean.PayoutResultInfo;
import com.galmeto.kkcommon.okhttp.bean.PraiseResult;
import com.galmeto.kkcommon.okhttp.bean.PropListInfos;
import com.galmeto.kkcommon.okhttp.bean.RankBannersBean;
import com.galmeto.kkcommon.okhttp.bean.ReceiveTaskReward;
import com.galmeto.kkcommon.okhttp.bean.RecommendGroups;
import com.galmeto.kkcommon.okhttp.bean.RecordBreakbanner;
import com.galmeto.kkcommon.okhttp.bean.RegisterPayoneerInfo;
import com.galmeto.kkcommon.okhttp.bean.ReplyListBean;
import com.galmeto.kkcommon.okhttp.bean.RoomSocketRes;
import com.galmeto.kkcommon.okhttp.bean.RoomStreamRes;
import com.galmeto.kkcommon.okhttp.bean.RoomSuperPopularStateV2;
import com.galmeto.kkcommon.okhttp.bean.SaveGroupBean;
import com.galmeto.kkcommon.okhttp.bean.ShareRelativeConfig;
import com.galmeto.kkcommon.okhttp.bean.SkHostBean;
import com.galmeto.kkcommon.okhttp.bean.StFilterModelBean;
import com.galmeto.kkcommon.okhttp.bean.StModelFileBean;
import com.galmeto.kkcommon.okhttp.bean.StarTalentApplyParameter;
import com.galmeto.kkcommon.okhttp.bean.SubmitFeedbackBean;
import com.galmeto.kkcommon.okhttp.bean.SuperHotList;
import com.galmeto.kkcommon.okhttp.bean.SupportPaymentAccountList;
import com.galmeto.kkcommon.okhttp.bean.TopOneInfo;
import com.galmeto.kkcommon.okhttp.bean.TopPrivateSessionList;
import com.galmeto.kkcommon.okhttp.bean.UnViewedUpgradeCard;
import com.galmeto.kkcommon.okhttp.bean.UpdateUserPaymentAccount;
import com.galmeto.kkcommon.okhttp.bean.UpdateUserPaymentResponse;
import com.galmeto.kkcommon.okhttp.bean.UserAllocatedAgencyBean;
import com.galmeto.kkcommon.okhttp.bean.UserContribution;
import com.galmeto.kkcommon.okhttp.bean.UserCurrentPaymentAccount;
import com.galmeto.kkcommon.okhttp.bean.UserMedalDetail;
import com.galmeto.kkcommon.okhttp.bean.UserMedalInfo;
import com.galmeto.kkcommon.okhttp.bean.UserMsgShowSituation;
import com.galmeto.kkcommon.okhttp.bean.VerifyExchangePwdResult;
import com.galmeto.kkcommon.okhttp.bean.VersionLimitBean;
import com.galmeto.kkcommon.okhttp.bean.VoicePartyEmojConfigBean;
import com.galmeto.kkcommon.okhttp.bean.VoicePartyRoomInfo;
import com.galmeto.kkcommon.okhttp.bean.VoicePartyTagsConfigBean;
import com.galmeto.kkcommon.okhttp.bean.WhetherRechargeBean;
import com.galmeto.kkcommon.okhttp.bean.WhiteListAndExchangeParameters;
import com.galmeto.kkcommon.okhttp.bean.WithDrawAccountList;
import com.galmeto.kkcommon.struct.ActorSeasonRankInfo;
import com.galmeto.kkcommon.struct.CurrentSeasonInfo;
import com.galmeto.kkcommon.struct.PKPunishListInfo;
import com.galmeto.kkcommon.struct.PKSeasonActorHistoryInfo;
import com.galmeto.kkcommon.struct.PKSeasonHistoryInfo;
import com.galmeto.kkcommon.struct.PKSeasonRankInfo;
import com.galmeto.kkcommon.struct.RoomGameListInfo;
import com.galmeto.kkcommon.struct.RoomPastersInfo;
import com.galmeto.kkcommon.struct.VoicePartyThemeListInfo;

import java.util.List;

import retrofit2.Call;

/**
 * Nearly every endpoint method runs the same three steps in the same order: build the request, get
 * the Call from api, then enqueue it. A Call a method returns has therefore already been passed to
 * RetrofitManager, and the only state the object holds is the shared instance and the generated
 * api.
 */
public class ApiManager {

    /**
     * Written at most once, inside the synchronized block of getInstance. Because it is volatile,
     * a thread that reads it without the lock sees a fully constructed ApiManager, including its
     * api field.
     */
    private volatile static ApiManager instance;

    /**
     * Implementation of IApi produced by Retrofit, through which every endpoint method below
     * dispatches. It is assigned only in the constructor, before the instance is published through
     * the volatile field, so threads that see the instance also see api.
     */
    private IApi api;

    /**
     * Private so getInstance is the only way to get an object. Construction reads
     * RetrofitManager's retrofit field, so RetrofitManager.getInstance must already return a
     * configured Retrofit when the first ApiManager is built.
     */
    private ApiManager() {
        // Retrofit.create returns a proxy whose methods turn IApi's annotations into Calls.
        // Creating it once here means each endpoint method below only builds a Call and does not
        // rebuild the proxy.
        api = RetrofitManager.getInstance().retrofit.create(IApi.class);
    }

    /**
     * Lazy double-checked singleton. The unsynchronized first check keeps the common path
     * lock-free once the instance exists, and the lock is taken only while the instance may still
     * be null.
     */
    public static ApiManager getInstance() {
        if (instance == null) {
            synchronized (ApiManager.class) {
                // The second check inside the lock stops two threads that both saw null from each
                // building their own ApiManager and IApi proxy. Without it, the later assignment
                // would replace the first object.
                if (instance == null) {
                    instance = new ApiManager();
                }
            }
        }
        // This class has no reset method, so after the first call every caller gets the same
        // object, and the api proxy made at construction stays in use for all later requests.
        return instance;
    }

        /**
     * 获取房间视频流地址
     */
    public Call getStreamAddress(long roomId, boolean shouldDetectInCloud, ApiCallback<RoomStreamRes> apiCallback) {
        // Built from roomId and the cloud-detection flag. The whole ApiRequest, not only its
        // parameters, goes on to enqueue, so RetrofitManager gets the request's options along with
        // the call.
        ApiRequest request = ApiRequestBuilder.getStreamAddress(roomId, shouldDetectInCloud);
        Call<RoomStreamRes> call;
        call = api.getStreamAddress(request.requestParam);
        enqueue(call, request, apiCallback);
        // The returned Call is the same object handed to enqueue. Callers keep it to cancel this
        // one request, since the response itself is only delivered to apiCallback.
        return call;
    }

    /**
     * 获取房间socket地址
     */
    public Call getSocketAddress(long roomId, boolean shouldDetectInCloud, ApiCallback<RoomSocketRes> apiCallback) {
        Call<RoomSocketRes> call;
        // Unlike most methods here, this one builds no ApiRequest: the parameters come straight
        // from ApiRequestBuilder.getRoomInfoParams. The call therefore goes through the
        // two-argument enqueue and RetrofitManager.enqueueCall rather than enqueueCallWithOptions.
        call = api.getSocketAddress(ApiRequestBuilder.getRoomInfoParams(roomId, shouldDetectInCloud));
        enqueue(call, apiCallback);
        return call;
    }

    /**
     * page and pageSize pass to the builder unchanged. This class checks no ranges, so zero or
     * negative values reach ApiRequestBuilder exactly as the caller gave them.
     */
    public Call getFriendsList(long userId, int page, int pageSize, ApiCallback<FriendsListBean> apiCallback){
        ApiRequest request = ApiRequestBuilder.getFriendsList(userId, page ,pageSize);
        Call<FriendsListBean> call;
        call = api.getFriendsList(request.requestParam);
        enqueue(call, request, apiCallback);
        return call;
    }
        /**
     * enqueue请求
     *
     * @param call        retrofit call
     * @param request     请求参数
     * @param apiCallback 回调
     */
    public void enqueue(Call call, ApiRequest request, ApiCallback apiCallback) {
        // Passing the ApiRequest lets RetrofitManager use what the request carries beyond its
        // parameters. Call and ApiCallback are raw types here, so the compiler does not check that
        // a method's IApi response type matches its callback's type argument; each caller must
        // keep the two in step.
        RetrofitManager.getInstance().enqueueCallWithOptions(call, request, apiCallback);
    }

    /**
     * enqueue请求
     *
     * @param call        retrofit call
     * @param apiCallback 回调
     */
    public void enqueue(Call call, ApiCallback apiCallback) {
        // Used where no ApiRequest exists. In this class only getSocketAddress takes this path, so
        // a change to RetrofitManager.enqueueCall affects that one endpoint here.
        RetrofitManager.getInstance().enqueueCall(call, apiCallback);
    }
    /**
     * Each invocation creates and enqueues its own Call, so two quick calls with the same type
     * send two requests. Nothing in this class merges or caches them.
     */
    public Call getHourRank(int type, ApiCallback<HourRankInfo> apiCallback){
        ApiRequest request = ApiRequestBuilder.getHourRank(type);
        Call<HourRankInfo> call ;
        call = api.getHourRank(request.requestParam);
        enqueue(call,request,apiCallback);
        return call;
    }
    /**
     * Takes no arguments. Everything the request carries comes from
     * ApiRequestBuilder.getBadgeRedPoint, so nothing identifying the user is passed in by the
     * caller.
     */
    public Call  getBadgeRedPoint(ApiCallback<BadgeRedPoint> apiCallback){
        ApiRequest request=ApiRequestBuilder.getBadgeRedPoint();
        Call<BadgeRedPoint> call;
        call=api.getBadgeRedPoint(request.requestParam);
        enqueue(call,request,apiCallback);
        return call;
    }
    /**
     * Shares ApiRequestBuilder.getConfigByKeyAlt with clearPkPunishCry, getGiftGuide,
     * getFeedbackNum, getShareRelativeConfig and getRoomBgmConfig. Among those six, only the key
     * and the IApi method differ, and the IApi method decides which bean the response is parsed
     * into.
     */
    public Call getRecordBreakBanners(String optKey,ApiCallback<RecordBreakbanner> apiCallback){
        ApiRequest request =ApiRequestBuilder.getConfigByKeyAlt(optKey);
        Call<RecordBreakbanner> call;
        call = api.getRecordBreakBanners(request.requestParam);
        enqueue(call,request,apiCallback);
        return call;
    }

    /**
     * Uses getConfigByKey, while the other key-based lookups in this class use getConfigByKeyAlt.
     * When adding a similar lookup, keep the builder matched to the endpoint it serves.
     */
    public Call getSkHost(String optKey,ApiCallback<SkHostBean> apiCallback){
        ApiRequest request =ApiRequestBuilder.getConfigByKey(optKey);
        Call<SkHostBean> call;
        call = api.getSkHost(request.requestParam);
        enqueue(call,request,apiCallback);
        return call;
    }

    /**
     * userId passes through unchanged. The callback receives a GroupPrestigeBean for whichever
     * user id was sent, so callers querying several users must tell the results apart by the Call
     * or callback they used.
     */
    public Call getGroupPrestige(long userId, ApiCallback<GroupPrestigeBean> apiCallback){
        ApiRequest request = ApiRequestBuilder.getGroupPrestige(userId);
        Call<GroupPrestigeBean> call;
        call = api.getGroupPrestige(request.requestParam);
        enqueue(call,request,apiCallback);
        return call;
    }

    /**
     * The password string goes to the builder as given; this class neither trims nor checks it, so
     * an empty or null value reaches ApiRequestBuilder unchanged. The result type here is
     * VerifyExchangePwdResult, while setExchangePassword returns a plain BaseResponse.
     */
    public Call verifyExchangePassword(String password, ApiCallback<VerifyExchangePwdResult> apiCallback) {
        ApiRequest request = ApiRequestBuilder.verifyExchangePassword(password);
        Call<VerifyExchangePwdResult> call;
        call = api.verifyExchangePassword(request.requestParam);
        enqueue(call, request, apiCallback);
        return call;
    }

    /**
     * Fetches the game state for one userId. The record history for the same feature comes
     * separately from getMagicLampGameRecordList, which pages its results.
     */
    public Call getMagicLampGameInfo(long userId, ApiCallback<MagicLampGameInfo> apiCallback) {
        ApiRequest request = ApiRequestBuilder.getMagicLampGameInfo(userId);
        Call<MagicLampGameInfo> call;
        call = api.getMagicLampGameInfo(request.requestParam);
        enqueue(call, request, apiCallback);
        return call;
    }

    /**
     * seasonId is a varargs parameter and must stay last, which is why the callback comes before
     * it. Omitting it passes an empty long array to the builder; for example getActorRankList(1,
     * 20, cb) sends no season, while getActorRankList(1, 20, cb, 7L) sends one element.
     */
    public Call getActorRankList(int page, int pageSize, ApiCallback<PKSeasonRankInfo> apiCallback, long... seasonId){
        ApiRequest request = ApiRequestBuilder.getActorRankList(page, pageSize, seasonId);
        Call<PKSeasonRankInfo> call;
        call = api.getActorRankList(request.requestParam);
        enqueue(call, request, apiCallback);
        return call;
    }

    /**
     * Pairs the builder named getFansRankingList with the V2 IApi endpoint and the V2 bean. The
     * builder call and the response type must be kept consistent if either side changes.
     */
    public Call getFansRankingListV2(long roomId, int type, ApiCallback<FansRankingListV2> apiCallback) {
        ApiRequest request = ApiRequestBuilder.getFansRankingList(roomId,type);
        Call<FansRankingListV2> call;
        call = api.getFansRankingListV2(request.requestParam);
        enqueue(call, request, apiCallback);
        return call;
    }

    /**
     * Both task methods, this one and getFinishTask, parse into ReceiveTaskReward. One callback
     * type can serve either, but the result does not by itself show which request produced it.
     */
    public Call getReceiveTaskReward(long taskId, ApiCallback<ReceiveTaskReward> apiCallback) {
        ApiRequest request = ApiRequestBuilder.getReceiveTaskReward(taskId);
        Call<ReceiveTaskReward> call;
        call = api.getReceiveTaskReward(request.requestParam);
        enqueue(call, request, apiCallback);
        return call;
    }

    /**
     * Same shape as getReceiveTaskReward with a different builder and endpoint. Calling the two in
     * sequence sends two independent requests; this class does not order them, so their callbacks
     * may arrive in either order.
     */
    public Call getFinishTask(long taskId, ApiCallback<ReceiveTaskReward> apiCallback) {
        ApiRequest request = ApiRequestBuilder.getFinishTask(taskId);
        Call<ReceiveTaskReward> call;
        call = api.getFinishTask(request.requestParam);
        enqueue(call, request, apiCallback);
        return call;
    }

    /**
     * Sends no season id, unlike getActorRankInfoBySeasonId and getMyRecentLadderMatch, which take
     * one explicitly. A caller can use the season from this response as the input to those
     * methods.
     */
    public Call getCurrentSeasonInfo(ApiCallback<CurrentSeasonInfo> apiCallback){
        ApiRequest request = ApiRequestBuilder.getCurrentSeasonInfo();
        Call<CurrentSeasonInfo> call;
        call = api.getCurrentSeasonInfo(request.requestParam);
        enqueue(call, request, apiCallback);
        return call;
    }

    /**
     * Delegates to the shared RetrofitManager and does not track Calls in this class. Which
     * requests it stops is decided there; to stop just one request, cancel the Call a method
     * returned instead.
     */
    public void cancelAll() {
        RetrofitManager.getInstance().cancelAll();
    }

    /**
     * The public name has no V2 suffix, but it calls the V2 endpoint and the callback must accept
     * RoomSuperPopularStateV2.
     */
    public Call getRoomSuperPopularState(long roomId, ApiCallback<RoomSuperPopularStateV2> apiCallback) {
        ApiRequest request = ApiRequestBuilder.getRoomSuperPopularState(roomId);
        Call<RoomSuperPopularStateV2> call;
        call = api.getRoomSuperPopularStateV2(request.requestParam);
        enqueue(call, request, apiCallback);
        return call;
    }

    /**
     * Takes one explicit seasonId, unlike the varargs rank-list methods, so a season must always
     * be given here.
     */
    public Call getActorRankInfoBySeasonId(long seasonId, ApiCallback<ActorSeasonRankInfo> apiCallback){
        ApiRequest request = ApiRequestBuilder.getActorRankInfoBySeasonId(seasonId);
        Call<ActorSeasonRankInfo> call;
        call = api.getActorRankInfoBySeasonId(request.requestParam);
        enqueue(call, request, apiCallback);
        return call;
    }

    public Call getHotCountryCfg(ApiCallback<HotCityBean> apiCallback) {
        ApiRequest request = ApiRequestBuilder.getRechargeHotCity();
        Call<HotCityBean> call;
        call = api.getHotCountryCfg(request.requestParam);
        enqueue(call, request, apiCallback);
        return call;
    }

    /**
     * Loads the configuration used alongside getHourRank. The two requests are independent, and
     * this class does not order the config request before the rank request.
     */
    public Call getHourRankConfig(ApiCallback<HourRankConfigBean> apiCallback){
        ApiRequest request = ApiRequestBuilder.getHourRankConfig();
        Call<HourRankConfigBean> call;
        call = api.getHourRankConfig(request.requestParam);
        enqueue(call, request, apiCallback);
        return call;
    }

    public Call getLiveStat(ApiCallback<LiveStatBean> apiCallback) {
        ApiRequest request = ApiRequestBuilder.getLiveStat();
        Call<LiveStatBean> call;
        call = api.getLiveStat(request.requestParam);
        enqueue(call, request, apiCallback);
        return call;
    }

    /**
     * Same varargs contract as getActorRankList: the callback precedes the optional seasons, and
     * omitting them passes an empty array to the builder. The response type PKSeasonRankInfo is
     * also shared with getActorRankList.
     */
    public Call getUserContributionRankList(int page, int pageSize, ApiCallback<PKSeasonRankInfo> apiCallback, long... seasonId) {
        ApiRequest request = ApiRequestBuilder.getUserContributionRankList(page, pageSize, seasonId);
        Call<PKSeasonRankInfo> call;
        call = api.getUserContributionRankList(request.requestParam);
        enqueue(call, request, apiCallback);
        return call;
    }

    /**
     * Reads the room details that saveVoicePartyRoomInfo writes. The two run independently, so a
     * read issued right after a save is not guaranteed to be answered after it.
     */
    public Call getVoicePartyRoomInfo(long roomId, ApiCallback<VoicePartyRoomInfo> apiCallback){
        ApiRequest request = ApiRequestBuilder.getVoicePartyRoomInfo(roomId);
        Call<VoicePartyRoomInfo> call;
        call = api.getVoicePartyRoomInfo(request.requestParam);
        enqueue(call, request, apiCallback);
        return call;
    }

    /**
     * Sends the new password unchanged in the request. Only the shared BaseResponse comes back, so
     * success or failure must be read from that type's common fields.
     */
    public Call setExchangePassword(String password, ApiCallback<BaseResponse> apiCallback) {
        ApiRequest request = ApiRequestBuilder.setExchangePassword(password);
        Call<BaseResponse> call;
        call = api.setExchangePassword(request.requestParam);
        enqueue(call, request, apiCallback);
        return call;
    }

    /**
     * Lists ladder seasons page by page without a season id. Each page is a separate Call, so a
     * caller loading several pages gets one callback per page.
     */
    public Call getConfLadderMatchList(int page, int pageSize, ApiCallback<PKSeasonHistoryInfo> apiCallback) {
        ApiRequest request = ApiRequestBuilder.getConfLadderMatchList(page, pageSize);
        Call<PKSeasonHistoryInfo> call;
        call = api.getConfLadderMatchList(request.requestParam);
        enqueue(call, request, apiCallback);
        return call;
    }

    /**
     * Unlike getConfLadderMatchList, this one needs a seasonId alongside the paging values, and
     * all three values go to the builder in the order they are received.
     */
    public Call getMyRecentLadderMatch(int page, int pageSize, long seasonId, ApiCallback<PKSeasonActorHistoryInfo> apiCallback) {
        ApiRequest request = ApiRequestBuilder.getMyRecentLadderMatch(page, pageSize, seasonId);
        Call<PKSeasonActorHistoryInfo> call;
        call = api.getMyRecentLadderMatch(request.requestParam);
        enqueue(call, request, apiCallback);
        return call;
    }

    /**
     * Returns the current user's wins as MyLuckyWonList. getLuckyWinRewardInfo uses another
     * builder and endpoint and returns a different type, LuckyWinInfoList.
     */
    public Call getMyWinRewardInfo(ApiCallback<MyLuckyWonList> apiCallback){
        ApiRequest request = ApiRequestBuilder.getMyWinRewardInfo();
        Call<MyLuckyWonList> call;
        call = api.getMyWinRewardInfo(request.requestParam);
        enqueue(call, request, apiCallback);
        return call;
    }
    /**
     * Fetches the category list. getGameRecords then takes an int type, which presumably selects
     * among these categories.
     */
    public Call getGameRecordCataList(ApiCallback<GameCataListInfo> apiCallback) {
        ApiRequest request = ApiRequestBuilder.getGameRecordCataList();
        Call<GameCataListInfo> call;
        call = api.getGameRecordCataList(request.requestParam);
        enqueue(call, request, apiCallback);
        return call;
    }

    public Call getRoomGameList(ApiCallback<RoomGameListInfo> apiCallback) {
        ApiRequest request = ApiRequestBuilder.getRoomGameList();
        Call<RoomGameListInfo> call;
        call = api.getRoomGameList(request.requestParam);
        enqueue(call, request, apiCallback);
        return call;
    }

    /**
     * One recordId per request; fetching several records means several Calls and several
     * callbacks.
     */
    public Call getDelayRedEnvelopeRecord(long recordId, ApiCallback<DelayRedEnvelopeList> apiCallback){
        ApiRequest request = ApiRequestBuilder.getDelayRedEnvelopeRecord(recordId);
        Call<DelayRedEnvelopeList> call;
        call = api.getDelayRedEnvelopeRecord(request.requestParam);
        enqueue(call, request, apiCallback);
        return call;
    }

    /**
     * The int type is forwarded unchanged. This class does not check it against the categories
     * from getGameRecordCataList.
     */
    public Call getGameRecords(int type, ApiCallback<GameRecordsList> apiCallback) {
        ApiRequest request = ApiRequestBuilder.getGameRecords(type);
        Call<GameRecordsList> call;
        call = api.getGameRecords(request.requestParam);
        enqueue(call, request, apiCallback);
        return call;
    }

    public Call getRankBanners(ApiCallback<RankBannersBean> apiCallback){
        ApiRequest request = ApiRequestBuilder.getRankBanners();
        Call<RankBannersBean> call;
        call = api.getRankBanners(request.requestParam);
        enqueue(call, request, apiCallback);
        return call;
    }

    /**
     * The whole string goes to the server in one request, and the server's answer arrives later in
     * FilterSensitiveWords. Callers must wait for the callback before using any result from it.
     */
    public Call getFilterSensitiveWords(String words, ApiCallback<FilterSensitiveWords> apiCallback){
        ApiRequest request = ApiRequestBuilder.getFilterSensitiveWords(words);
        Call<FilterSensitiveWords> call;
        call = api.getFilterSensitiveWords(request.requestParam);
        enqueue(call, request, apiCallback);
        return call;
    }

    /**
     *  检测支持的支付账户方式
     */
    public Call getSupportPaymentAccountList(ApiCallback<SupportPaymentAccountList> apiCallback) {
        // No arguments; the response lists the account kinds the server accepts.
        // updateUserPaymentAccount takes an UpdateUserPaymentAccount object built by the caller.
        ApiRequest request = ApiRequestBuilder.getSupportPaymentAccountList();
        Call<SupportPaymentAccountList> call;
        call = api.getSupportPaymentAccountList(request.requestParam);
        enqueue(call, request, apiCallback);
        return call;
    }

    /**
     * A no-argument fetch; it uses the same ApiRequest-based enqueue path as the rest of the
     * class.
     */
    public Call getTopPrivateSessionList(ApiCallback<TopPrivateSessionList> apiCallback) {
        ApiRequest request = ApiRequestBuilder.getTopPrivateSessionList();
        Call<TopPrivateSessionList> call;
        call = api.getTopPrivateSessionList(request.requestParam);
        enqueue(call, request, apiCallback);
        return call;
    }

    /**
     * 检查用户收款账户信息
     */
    public Call getUserCurrentPaymentAccount(ApiCallback<UserCurrentPaymentAccount> apiCallback) {
        // Reads the account that updateUserPaymentAccount writes. The two requests are
        // independent, so a read issued after an update can still be answered first.
        ApiRequest request = ApiRequestBuilder.getUserCurrentPaymentAccount();
        Call<UserCurrentPaymentAccount> call;
        call = api.getUserCurrentPaymentAccount(request.requestParam);
        enqueue(call, request, apiCallback);
        return call;
    }

    /**
     *  更新用户收款账户信息
     */
    public Call updateUserPaymentAccount(UpdateUserPaymentAccount updateUserPaymentAccount, ApiCallback<UpdateUserPaymentResponse> apiCallback) {
        // The caller-built UpdateUserPaymentAccount object goes to the builder as is. The IApi
        // method name differs from this method's name, and the response type is
        // UpdateUserPaymentResponse rather than BaseResponse.
        ApiRequest request = ApiRequestBuilder.updateUserPaymentAccount(updateUserPaymentAccount);
        Call<UpdateUserPaymentResponse> call;
        call = api.getUpdateUserPaymentAccount(request.requestParam);
        enqueue(call, request, apiCallback);
        return call;
    }

    /**
     * 用户提现账户信息列表
     */
    public Call getWithDrawAccountList(ApiCallback<WithDrawAccountList> apiCallback) {
        // Calls the IApi method getWithdrawAccounts; the list type returned is
        // WithDrawAccountList.
        ApiRequest request = ApiRequestBuilder.getWithDrawAccountList();
        Call<WithDrawAccountList> call;
        call = api.getWithdrawAccounts(request.requestParam);
        enqueue(call, request, apiCallback);
        return call;
    }

    /**
     * 用户被分配的代理商
     */
    public Call getUserAllocatedAgency(ApiCallback<UserAllocatedAgencyBean> apiCallback) {
        // No input is sent, so the server decides which agency record to return.
        ApiRequest request = ApiRequestBuilder.getUserAllocatedAgency();
        Call<UserAllocatedAgencyBean> call;
        call = api.getUserAllocatedAgency(request.requestParam);
        enqueue(call, request, apiCallback);
        return call;
    }

    public Call getUserMsgShowSituation(ApiCallback<UserMsgShowSituation> apiCallback){
        ApiRequest request =ApiRequestBuilder.getUserMsgShowSituation();
        // Declares and assigns the Call in one statement; the flow is unchanged: build the
        // request, get the Call, enqueue it with the request.
        Call<UserMsgShowSituation> call =api.getUserMsgShowSituation(request.requestParam);
        enqueue(call, request, apiCallback);
        return call;
    }

    /**
     * 检查 密码、账户信息 状态
     */
    public Call getPasswordAndAccountStatus(ApiCallback<PasswordAndAccountStatus> apiCallback){
        // A single request covers both the password state and the account state, so callers get
        // both from one callback instead of combining two calls.
        ApiRequest request = ApiRequestBuilder.getPasswordAndAccountStatus();
        Call<PasswordAndAccountStatus> call =api.getPasswordAndAccountStatus(request.requestParam);
        enqueue(call, request, apiCallback);
        return call;
    }

    /**
     * Like the two methods after it, this one sends nothing from the caller and uses the one-line
     * declaration form; only the builder, the endpoint and the response type differ.
     */
    public Call getUserContribution(ApiCallback<UserContribution> apiCallback){
        ApiRequest request=ApiRequestBuilder.getUserContribution();
        Call<UserContribution> call =api.getUserContribution(request.requestParam);
        enqueue(call, request, apiCallback);
        return call;
    }

    public Call getActorPaymentModifyNotice(ApiCallback<ActorPaymentModifyNotice> apiCallback){
        ApiRequest request=ApiRequestBuilder.getActorPaymentModifyNotice();
        Call<ActorPaymentModifyNotice> call =api.getActorPaymentModifyNotice(request.requestParam);
        enqueue(call, request, apiCallback);
        return call;
    }

    public Call getActorInfoState(ApiCallback<ActorInfoState> apiCallback){
        ApiRequest request=ApiRequestBuilder.getActorInfoState();
        Call<ActorInfoState> call =api.getActorInfoState(request.requestParam);
        enqueue(call, request, apiCallback);
        return call;
    }

    /**
     * 检查用户首次充值信息
     */
    public Call getUserFirstRechargeInfo(ApiCallback<WhetherRechargeBean> apiCallback) {
        ApiRequest request = ApiRequestBuilder.getTaskList();
        Call<WhetherRechargeBean> call;
        call = api.getUserFirstRechargeInfo(request.requestParam);
        enqueue(call, request, apiCallback);
        return call;
    }

    /**
     * 检查白名单和兑换参数
     */
    public Call getExchangeParameter(ApiCallback<WhiteListAndExchangeParameters> apiCallback){
        ApiRequest request = ApiRequestBuilder.getRechargeBanner();
        Call<WhiteListAndExchangeParameters> call;
        call = api.getExchangeParameter(request.requestParam);
        enqueue(call, request, apiCallback);
        return call;
    }

    /**
     * Loads the sticker list for rooms as RoomPastersInfo, one of the struct-package types used as
     * a response here rather than a bean.
     */
    public Call getPasters(ApiCallback<RoomPastersInfo> apiCallback) {
        ApiRequest request = ApiRequestBuilder.getPasters();
        Call<RoomPastersInfo> call;
        call = api.getPasters(request.requestParam);
        enqueue(call, request, apiCallback);
        return call;
    }

    /**
     * medalId is an int here, while most ids in this class are long. The builder receives it with
     * pageSize as given.
     */
    public Call getEventMedal(int medalId, int pageSize, ApiCallback<EventMedal> apiCallback){
        ApiRequest request ;
        request= ApiRequestBuilder.getEventMedal(medalId, pageSize);
        Call<EventMedal> call;
        call =api.getEventMedal(request.requestParam);
        enqueue(call,request,apiCallback);
        return call ;
    }

    /**
     * 检查是否关注过
     */
    public Call getWhetherFollowed(long userId, long followedPassportId, ApiCallback<CountResponse> apiCallback) {
        // Takes both the user id and the followed passport id. The response is a CountResponse, so
        // the caller reads the answer from a count rather than a boolean.
        ApiRequest request = ApiRequestBuilder.getWhetherFollowed(userId, followedPassportId);
        Call<CountResponse> call;
        call = api.getWhetherFollowed(request.requestParam);
        enqueue(call, request, apiCallback);
        return call;
    }

    /**
     * 获取公会配置
     */
    public Call getGroupConfig(ApiCallback<GroupConfigBean> apiCallback){
        // Group settings are fetched with no input. The group methods below do not fetch this
        // config first, so any checks based on it are the caller's job.
        ApiRequest request=ApiRequestBuilder.getGroupConfig();
        Call<GroupConfigBean> call =api.getGroupConfig(request.requestParam);
        enqueue(call, request, apiCallback);
        return call;
    }

    /**
     *  退出公会
     */
    public Call retreatGroup(ApiCallback<BaseResponse> apiCallback){
        // Sends no group id, so the request carries nothing identifying the group to leave.
        ApiRequest request=ApiRequestBuilder.retreatGroup();
        Call<BaseResponse> call =api.retreatGroup(request.requestParam);
        enqueue(call, request, apiCallback);
        return call;
    }

    /**
     * 获取用户公会信息
     */
    public Call getUserGroupInfo(long familyId,ApiCallback<GroupInfoBean> apiCallback){
        // familyId passes through unchanged; getSelfGroupInfo reuses this method with 0.
        ApiRequest request=ApiRequestBuilder.getUserGroupInfo(familyId);
        Call<GroupInfoBean> call =api.getUserGroupInfo(request.requestParam);
        enqueue(call, request, apiCallback);
        return call;
    }

    /**
     * 获取自己的家族信息
     */
    public Call getSelfGroupInfo(ApiCallback<GroupInfoBean> apiCallback) {
        // Reuses getUserGroupInfo with familyId 0, so the request goes through the same builder
        // and endpoint. Any change to getUserGroupInfo also changes this method, and it returns
        // the Call that method enqueued.
        return getUserGroupInfo(0, apiCallback);
    }

    /**
     * 公会荣誉排行榜
     */
    public Call getGroupRank(int page,int pageSize,ApiCallback<GroupRankBean> apiCallback){
        // Paged with page and pageSize, while getRecommendGroups and getJoinApplyList use start
        // and rows. Callers must pass the form each method takes.
        ApiRequest request=ApiRequestBuilder.getGroupRank(page,pageSize);
        Call<GroupRankBean> call =api.getGroupRank(request.requestParam);
        enqueue(call, request, apiCallback);
        return call;
    }

    /**
     * 查看家族成员列表
     */
    public Call getGroupMemberList(int page,int pageSize,long familyId,ApiCallback<GroupMemberListInfo> apiCallback){
        // The argument order is page, pageSize, familyId, and the builder receives them in that
        // order.
        ApiRequest request=ApiRequestBuilder.getGroupMemberList(page,pageSize,familyId);
        Call<GroupMemberListInfo> call =api.getGroupMemberList(request.requestParam);
        enqueue(call, request, apiCallback);
        return call;
    }

    /**
     * 踢出公会成员
     */
    public Call removeGroupMember(List<Long> id,ApiCallback<BaseResponse> apiCallback){
       // Takes a List<Long> like addGroupManagerIdentity, while removeGroupManagerIdentity takes a
       // long[]. Callers holding one form must convert before calling the other method.
       ApiRequest request=ApiRequestBuilder.removeGroupMember(id);
       Call<BaseResponse> call =api.removeGroupMember(request.requestParam);
       enqueue(call,request,apiCallback);
        return call;
    }

    /**
     * 解散公会
     */
    public Call disbandGroup(ApiCallback<BaseResponse> apiCallback){
        // No group id is sent, the same as retreatGroup, and the result is only the shared
        // BaseResponse.
        ApiRequest request=ApiRequestBuilder.disbandGroup();
        Call<BaseResponse> call =api.disbandGroup(request.requestParam);
        enqueue(call,request,apiCallback);
        return call;
    }

    /**
     *  晋升管理员
     */
    public Call addGroupManagerIdentity(List<Long> ids,ApiCallback<BaseResponse> apiCallback){
        // Several members can be promoted in one request. An empty list still builds and sends a
        // request, since this class does not check the list's size.
        ApiRequest request=ApiRequestBuilder.addGroupManagerIdentity(ids);
        Call<BaseResponse> call =api.addGroupManagerIdentity(request.requestParam);
        enqueue(call,request,apiCallback);
        return call;
    }

    /**
     *  移除管理员身份
     */
    public Call removeGroupManagerIdentity(long[] ids,ApiCallback<BaseResponse> apiCallback){
        // Takes a primitive long array, unlike the list-based member methods, and passes the same
        // array reference on to the builder.
        ApiRequest request=ApiRequestBuilder.removeGroupManagerIdentity(ids);
        Call<BaseResponse> call =api.removeGroupManagerIdentity(request.requestParam);
        enqueue(call,request,apiCallback);
        return call;
    }

    /**
     * 申请加入公会
     */
    public Call getApplyJoinGroup(long familyId,ApiCallback<BaseResponse> apiCallback){
        // Sends one familyId. Pending applications are listed through getJoinApplyList and decided
        // through getDealJoinApply.
        ApiRequest request=ApiRequestBuilder.getApplyJoinGroup(familyId);
        Call<BaseResponse> call =api.getApplyJoinGroup(request.requestParam);
        enqueue(call,request,apiCallback);
        return call;
    }

    /**
     * 公会任务
     */
    public Call getGroupTasks(ApiCallback<GroupTasksBean> apiCallback){
        // No arguments; the response lists the tasks. Task rewards are claimed through
        // getReceiveTaskReward with a task id.
        ApiRequest request=ApiRequestBuilder.getGroupTasks();
        Call<GroupTasksBean> call =api.getGroupTasks(request.requestParam);
        enqueue(call,request,apiCallback);
        return call;
    }

    /**
     *  获取公会标签
     */
    public Call getGroupLabels(ApiCallback<GroupLabelsList> apiCallback){
        // Fetches the label list that group profile data may refer to. saveGroup takes a
        // SaveGroupBean that the caller fills in.
        ApiRequest request=ApiRequestBuilder.getGroupLabels();
        Call<GroupLabelsList> call =api.getGroupLabels(request.requestParam);
        enqueue(call,request,apiCallback);
        return call;
    }

    /**
     *  检查修改资料权限
     */
    public Call checkChangeProfilePermission(int realm, ApiCallback<BaseResponse> apiCallback){
        // realm is forwarded as an int without checks. The answer is only the shared BaseResponse,
        // so permission must be read from its common fields.
        ApiRequest request = ApiRequestBuilder.checkChangeProfilePermission(realm);
        Call<BaseResponse> call;
        call = api.checkChangeProfilePermission(request.requestParam);
        enqueue(call, request, apiCallback);
        return call;
    }

    /**
     * 达人申请
     */
    public Call applyForStarTalent(ApplyStarTalent applyStarTalent, ApiCallback<BaseResponse> apiCallback) {
        // The caller-built ApplyStarTalent object goes to the builder as is.
        // getStarTalentApplyParameter provides parameters a caller can use when filling it in.
        ApiRequest request = ApiRequestBuilder.applyForStarTalent(applyStarTalent);
        Call<BaseResponse> call;
        call = api.getApplyForStarTalent(request.requestParam);
        enqueue(call, request, apiCallback);
        return call;
    }

    /**
     * 获取达人申请参数
     */
    public Call getStarTalentApplyParameter(int parameterType, ApiCallback<StarTalentApplyParameter> apiCallback) {
        // parameterType is forwarded unchanged and picks which parameter set the server returns.
        ApiRequest request = ApiRequestBuilder.getStarTalentApplyParameter(parameterType);
        Call<StarTalentApplyParameter> call;
        call = api.getStarTalentApplyParameter(request.requestParam);
        enqueue(call, request, apiCallback);
        return call;
    }

    /**
     * 请求神灯玩法的记录列表
     */
    public Call getMagicLampGameRecordList(String recordType, int page, int pageSize, int receiverType, ApiCallback<MagicLampDrawInfo> apiCallback) {
        // recordType is a String while receiverType is an int. All four values reach the builder
        // in the same order as this method's parameters.
        ApiRequest request = ApiRequestBuilder.getMagicLampGameRecordList(recordType, page, pageSize, receiverType);
        Call<MagicLampDrawInfo> call;
        call = api.getMagicLampGameRecordList(request.requestParam);
        enqueue(call, request, apiCallback);
        return call;
    }

    /**
     * 获取成就勋章数据
     */
    public Call getAchievementMedals(ApiCallback<AchievementMedals> apiCallback) {
        // No input; returns medal data for the current user, while getUserMedalInfo and
        // getUserMedalDetail take an explicit userId.
        ApiRequest request = ApiRequestBuilder.getAchievementMedals();
        Call<AchievementMedals> call;
        call = api.getAchievementMedals(request.requestParam);
        enqueue(call, request, apiCallback);
        return call;
    }

    /**
     * 设置勋章的展示
     */
    public Call getOperatorUserMedal(long userId, int position, ApiCallback<BaseResponse> apiCallback) {
        // Despite the get prefix, this changes display state: it sends a userId and a position and
        // returns only BaseResponse.
        ApiRequest request = ApiRequestBuilder.getOperatorUserMedal(userId, position);
        Call<BaseResponse> call;
        call = api.getOperatorUserMedal(request.requestParam);
        enqueue(call, request, apiCallback);
        return call;
    }

    /**
     * 用户勋章信息
     */
    public Call getUserMedalInfo(long userId, ApiCallback<UserMedalInfo> apiCallback) {
        // Takes the same userId input as getUserMedalDetail, but uses a different builder,
        // endpoint and response type.
        ApiRequest request = ApiRequestBuilder.getUserMedalInfo(userId);
        Call<UserMedalInfo> call;
        call = api.getUserMedalInfo(request.requestParam);
        enqueue(call, request, apiCallback);
        return call;
    }

    /**
     * 用户勋章详情
     */
    public Call getUserMedalDetail(long userId, ApiCallback<UserMedalDetail> apiCallback) {
        // One userId per request; several users need several Calls.
        ApiRequest request = ApiRequestBuilder.getUserMedalDetail(userId);
        Call<UserMedalDetail> call;
        call = api.getUserMedalDetail(request.requestParam);
        enqueue(call, request, apiCallback);
        return call;
    }

    /**
     * 获取清除PK惩罚配置
     */
    public Call clearPkPunishCry(String optKey, ApiCallback<ClearPkPunishCryConfig> apiCallback) {
        // A key-based configuration lookup through getConfigByKeyAlt; the caller supplies the key,
        // and the response parses as ClearPkPunishCryConfig.
        ApiRequest request = ApiRequestBuilder.getConfigByKeyAlt(optKey);
        Call<ClearPkPunishCryConfig> call;
        call = api.getClearPkPunishCry(request.requestParam);
        enqueue(call, request, apiCallback);
        return call;
    }

    /**
     * 获取道具
     */
    public Call getPropList(ApiCallback<PropListInfos> apiCallback) {
        // No arguments; the whole item list comes back as one PropListInfos.
        ApiRequest request = ApiRequestBuilder.getPropList();
        Call<PropListInfos> call;
        call = api.getPropList(request.requestParam);
        enqueue(call, request, apiCallback);
        return call;
    }

    /**
     * 注册 Payoneer 信息
     */
    public Call getRegisterLink(ApiCallback<RegisterPayoneerInfo> apiCallback) {
        // No input is sent; the register information is returned as RegisterPayoneerInfo.
        ApiRequest request = ApiRequestBuilder.getRegisterLink();
        Call<RegisterPayoneerInfo> call;
        call = api.getRegisterLink(request.requestParam);
        enqueue(call, request, apiCallback);
        return call;
    }

    /**
     * 请求中奖记录
     */
    public Call getLuckyWinRewardInfo(ApiCallback<LuckyWinInfoList> apiCallback) {
        // No arguments, unlike the paged record methods, so the server decides how many entries
        // come back.
        ApiRequest request = ApiRequestBuilder.getLuckyWinRewardInfo();
        Call<LuckyWinInfoList> call;
        call = api.getLuckyWinRewardInfo(request.requestParam);
        enqueue(call, request, apiCallback);
        return call;
    }

    /**
     * 请求PK惩罚列表
     */
    public Call getPKPunishList(ApiCallback<PKPunishListInfo> apiCallback) {
        // No arguments; returns the list as PKPunishListInfo, a struct-package type.
        ApiRequest request = ApiRequestBuilder.getPKPunishList();
        Call<PKPunishListInfo> call;
        call = api.getPKPunishList(request.requestParam);
        enqueue(call, request, apiCallback);
        return call;
    }

    /**
     * The caller-filled ApplyActorInfo goes to the builder unchanged, and only BaseResponse comes
     * back.
     */
    public Call getApplyActorInfo(ApplyActorInfo applyActorInfo, ApiCallback<BaseResponse> apiCallback) {
        ApiRequest request = ApiRequestBuilder.getApplyActorInfo(applyActorInfo);
        Call<BaseResponse> call;
        call = api.getApplyActorInfo(request.requestParam);
        enqueue(call, request, apiCallback);
        return call;
    }

    /**
     * Paged with page and pageSize; each page is its own request and callback.
     */
    public Call getDynamicVideoRecommendList(int page, int pageSize, ApiCallback<DynamicVideoRecommendList> apiCallback) {
        ApiRequest request = ApiRequestBuilder.getDynamicVideoRecommendList(page,pageSize);
        Call<DynamicVideoRecommendList> call;
        call = api.getDynamicVideoRecommendList(request.requestParam);
        enqueue(call, request, apiCallback);
        return call;
    }

    /**
     * familyId is forwarded as given; the response type is ClickInviteJoinMsg rather than
     * BaseResponse.
     */
    public Call getClickInviteJoinMsg(long familyId, ApiCallback<ClickInviteJoinMsg> apiCallback){
        ApiRequest request = ApiRequestBuilder.getClickInviteJoinMsg(familyId);
        Call<ClickInviteJoinMsg> call;
        call = api.getClickInviteJoinMsg(request.requestParam);
        enqueue(call, request, apiCallback);
        return call;
    }

    /**
     * Uses page and pageSize, unlike the group methods that page with start and rows.
     */
    public Call getContributionRank(int page,int pageSize,ApiCallback<ContributionRankBean> apiCallback){
        ApiRequest request = ApiRequestBuilder.getContributionRank(page,pageSize);
        Call<ContributionRankBean> call;
        call = api.getContributionRank(request.requestParam);
        enqueue(call, request, apiCallback);
        return call;
    }

    /**
     * Takes a type and a page but no page size, so the page length is set by the builder or the
     * server.
     */
    public Call getAdvanceNotice(int type,int page, ApiCallback<AdvanceNoticeBean> apiCallback){
        ApiRequest request = ApiRequestBuilder.getAdvanceNotice(type,page);
        Call<AdvanceNoticeBean> call;
        call = api.getAdvanceNotice(request.requestParam);
        enqueue(call, request, apiCallback);
        return call;
    }

    /**
     * One actorId per request, using a different builder and response type from getAdvanceNotice.
     */
    public Call getActorAdvanceNotice(long actorId, ApiCallback<ActorAdvanceNoticeBean> apiCallback){
        ApiRequest request = ApiRequestBuilder.getActorAdvanceNotice(actorId);
        Call<ActorAdvanceNoticeBean> call;
        call = api.getActorAdvanceNotice(request.requestParam);
        enqueue(call, request, apiCallback);
        return call;
    }

    /**
     * The four values reach the builder in the order groupId, type, index, pageSize, matching this
     * method's parameters.
     */
    public Call getGroupNewsList(long groupId, int type,int index,int pageSize,ApiCallback<GroupNewsListBean> apiCallback){
        ApiRequest request = ApiRequestBuilder.getGroupNewsList(groupId,type,index,pageSize);
        Call<GroupNewsListBean> call;
        call = api.getGroupNewsList(request.requestParam);
        enqueue(call, request, apiCallback);
        return call;
    }

    /**
     * A key-based lookup through getConfigByKeyAlt; the response is parsed as GiftGuideBean
     * whatever key the caller passes.
     */
    public Call getGiftGuide(String optKey, ApiCallback<GiftGuideBean> apiCallback){
        ApiRequest request = ApiRequestBuilder.getConfigByKeyAlt(optKey);
        Call<GiftGuideBean> call;
        call = api.getGiftGuide(request.requestParam);
        enqueue(call, request, apiCallback);
        return call;
    }

    /**
     * 邀请用户加入公会
     */
    public Call inviteJoinGroup(long groupId,long userId,ApiCallback<BaseResponse> apiCallback){
        // Sends groupId then userId in that order. The IApi method carries a get prefix even
        // though this sends an invitation.
        ApiRequest request = ApiRequestBuilder.inviteJoinGroup(groupId,userId);
        Call<BaseResponse> call;
        call = api.getInviteJoinGroup(request.requestParam);
        enqueue(call, request, apiCallback);
        return call;
    }

    /**
     * 获取推荐公会
     */
    public Call getRecommendGroups(int start,int rows,ApiCallback<RecommendGroups> apiCallback){
        // start and rows pass unchanged. This class does not convert between page numbers and
        // offsets.
        ApiRequest request = ApiRequestBuilder.getRecommendGroups(start,rows);
        Call<RecommendGroups> call;
        call = api.getRecommendGroups(request.requestParam);
        enqueue(call, request, apiCallback);
        return call;
    }

    /**
     * A feedback id with page and pageSize; the replies come back as ReplyListBean.
     * getReplyFeedback adds a reply to the same feedback id.
     */
    public Call getFeedbackDetail(long feedbackId, int page,int pageSize,ApiCallback<ReplyListBean> apiCallback){
        ApiRequest request = ApiRequestBuilder.getFeedbackDetail(feedbackId,page,pageSize);
        Call<ReplyListBean> call;
        call = api.getFeedbackDetail(request.requestParam);
        enqueue(call, request, apiCallback);
        return call;
    }

    /**
     * Uses start and rows like getRecommendGroups. Each entry can then be handled through
     * getDealJoinApply with its apply id.
     */
    public Call getJoinApplyList(int start,int rows,ApiCallback<GroupJoinApplyList> apiCallback){
        ApiRequest request = ApiRequestBuilder.getJoinApplyList(start,rows);
        Call<GroupJoinApplyList> call;
        call = api.getJoinApplyList(request.requestParam);
        enqueue(call, request, apiCallback);
        return call;
    }

    /**
     * applyId names the application and the int type is forwarded unchanged; the response is
     * DealJoinApply rather than BaseResponse.
     */
    public Call getDealJoinApply(long applyId,int type,ApiCallback<DealJoinApply> apiCallback){
        ApiRequest request = ApiRequestBuilder.getDealJoinApply(applyId,type);
        Call<DealJoinApply> call;
        call = api.getDealJoinApply(request.requestParam);
        enqueue(call, request, apiCallback);
        return call;
    }
    /**
     * 创建公会保存资料
     */
    public Call saveGroup(SaveGroupBean saveGroupBean,ApiCallback<BaseResponse> apiCallback){
        // The caller-built SaveGroupBean goes to the builder as is, through the IApi method
        // getSaveGroup.
        ApiRequest request = ApiRequestBuilder.saveGroup(saveGroupBean);
        Call<BaseResponse> call;
        call = api.getSaveGroup(request.requestParam);
        enqueue(call, request, apiCallback);
        return call;
    }

    /**
     * 提现记录
     */
    public Call getPayoutRecord(long applyId,long state,ApiCallback<PayoutRecordsBean> apiCallback){
        // Both applyId and state are long values passed unchanged to the builder.
        ApiRequest request = ApiRequestBuilder.getPayoutRecord(applyId,state);
        Call<PayoutRecordsBean> call;
        call = api.getPayoutRecord(request.requestParam);
        enqueue(call, request, apiCallback);
        return call;
    }

    /**
     * 提交提现
     */
    public Call submitPayout(long accountId, long amount, String password, ApiCallback<PayoutResultInfo> apiCallback){
        // accountId, amount and password go in one request. amount is a long passed with no
        // conversion or range check here, and the password is not checked either.
        ApiRequest request = ApiRequestBuilder.submitPayout(accountId,amount,password);
        Call<PayoutResultInfo> call;
        call = api.submitPayout(request.requestParam);
        enqueue(call, request, apiCallback);
        return call;
    }

    /**
     * Paged with start and rows. Details of one item come from getFeedbackDetail, which pages with
     * page and pageSize instead.
     */
    public Call getFeedbackList(int start,int rows,ApiCallback<FeedbackListBean> apiCallback){
        ApiRequest request = ApiRequestBuilder.getFeedbackList(start,rows);
        Call<FeedbackListBean> call;
        call = api.getFeedbackList(request.requestParam);
        enqueue(call, request, apiCallback);
        return call;
    }

    /**
     * 获取反馈联系方式配置
     */
    public Call getFeedbackNum(ApiCallback<FeedbackNumBean> apiCallback){
        // The key is fixed here rather than supplied by the caller, and it is sent through the
        // same getConfigByKeyAlt builder as the other config lookups.
        ApiRequest request = ApiRequestBuilder.getConfigByKeyAlt("contactInfo");
        Call<FeedbackNumBean> call;
        call = api.getFeedbackNum(request.requestParam);
        enqueue(call, request, apiCallback);
        return call;
    }

    /**
     * 按key获取信息
     */
    public Call getInfoByKey(String optKey,ApiCallback<LoginWhatsAppBean> apiCallback){
        // Uses the getInfoByKey builder, not getConfigByKeyAlt. The response always parses as
        // LoginWhatsAppBean, whatever optKey the caller sends.
        ApiRequest request = ApiRequestBuilder.getInfoByKey(optKey);
        Call<LoginWhatsAppBean> call;
        call = api.getInfoByKey(request.requestParam);
        enqueue(call, request, apiCallback);
        return call;
    }

    /**
     * 提交反馈
     */
    public Call submitFeedback(SubmitFeedbackBean submitFeedbackBean, ApiCallback<BaseResponse> apiCallback){
        // The caller-filled SubmitFeedbackBean is passed unchanged, and only BaseResponse comes
        // back.
        ApiRequest request = ApiRequestBuilder.submitFeedback(submitFeedbackBean);
        Call<BaseResponse> call;
        call = api.submitFeedback(request.requestParam);
        enqueue(call, request, apiCallback);
        return call;
    }

    /**
     * Each call sends a new request for the given userId. Nothing here blocks repeats, so calling
     * twice sends two requests.
     */
    public Call requestPraise(long userId, ApiCallback<PraiseResult> apiCallback) {
        ApiRequest request = ApiRequestBuilder.requestPraise(userId);
        Call<PraiseResult> call;
        call = api.requestPraise(request.requestParam);
        enqueue(call, request, apiCallback);
        return call;
    }

    /**
     * 转让公会
     */
    public Call changeGroupOwner(long userId, ApiCallback<BaseResponse> apiCallback) {
        // userId names the member who becomes the new owner; this class does not check that the
        // user is in the group.
        ApiRequest request = ApiRequestBuilder.changeGroupOwner(userId);
        Call<BaseResponse> call;
        call = api.changeGroupOwner(request.requestParam);
        enqueue(call, request, apiCallback);
        return call;
    }

    /**
     * status and alreadyHas are both forwarded unchanged through the IApi method userAvatarBorder.
     */
    public Call setUserAvatarBorder(int status, boolean alreadyHas, ApiCallback<BaseResponse> apiCallback) {
        ApiRequest request = ApiRequestBuilder.setUserAvatarBorder(status, alreadyHas);
        Call<BaseResponse> call;
        call = api.userAvatarBorder(request.requestParam);
        enqueue(call, request, apiCallback);
        return call;
    }

    /**
     * No arguments; returns the upgrade card data as UnViewedUpgradeCard.
     */
    public Call getUnViewedUpgradeCard(ApiCallback<UnViewedUpgradeCard> apiCallback) {
        ApiRequest request = ApiRequestBuilder.getUnViewedUpgradeCard();
        Call<UnViewedUpgradeCard> call;
        call = api.getUnViewedUpgradeCard(request.requestParam);
        enqueue(call, request, apiCallback);
        return call;
    }

    /**
     * Both version strings are sent as given; this class neither parses nor compares them.
     */
    public Call getRequestAfterUpgrade(String oldVersion, String newVersion, ApiCallback<BaseResponse> apiCallback) {
        ApiRequest request = ApiRequestBuilder.getRequestAfterUpgrade(oldVersion,newVersion);
        Call<BaseResponse> call;
        call = api.getRequestAfterUpgrade(request.requestParam);
        enqueue(call, request, apiCallback);
        return call;
    }

    /**
     * 获取分享相关配置
     */
    public Call getShareRelativeConfig(ApiCallback<ShareRelativeConfig> apiCallback) {
        // The key is fixed in a local variable; the lookup otherwise matches getFeedbackNum and
        // the other getConfigByKeyAlt methods.
        String optKey = "shareRelativeConfig";
        ApiRequest request = ApiRequestBuilder.getConfigByKeyAlt(optKey);
        Call<ShareRelativeConfig> call;
        call = api.getShareRelativeConfig(request.requestParam);
        enqueue(call, request, apiCallback);
        return call;
    }

    /**
     * The tags and emoji configs (this method and getVoicePartyEmojConfig) are fetched separately,
     * each with its own Call and callback.
     */
    public Call getVoicePartyTagsConfig(ApiCallback<VoicePartyTagsConfigBean> apiCallback) {
        ApiRequest request = ApiRequestBuilder.getVoicePartyTagsConfig();
        Call<VoicePartyTagsConfigBean> call;
        call = api.getVoicePartyTagsConfig(request.requestParam);
        enqueue(call, request, apiCallback);
        return call;
    }

    public Call getVoicePartyEmojConfig(ApiCallback<VoicePartyEmojConfigBean> apiCallback) {
        ApiRequest request = ApiRequestBuilder.getVoicePartyEmojConfig();
        Call<VoicePartyEmojConfigBean> call;
        call = api.getVoicePartyEmojConfig(request.requestParam);
        enqueue(call, request, apiCallback);
        return call;
    }

    /**
     * labelId, roomTitle and notice are passed unchanged; this class does not trim or limit the
     * title or notice text.
     */
    public Call saveVoicePartyRoomInfo(int labelId, String roomTitle, String notice,ApiCallback<BaseResponse> apiCallback) {
        ApiRequest request = ApiRequestBuilder.saveVoicePartyRoomInfo(labelId,roomTitle,notice);
        Call<BaseResponse> call;
        call = api.saveVoicePartyRoomInfo(request.requestParam);
        enqueue(call, request, apiCallback);
        return call;
    }

    /**
     * Returns the same VoicePartyThemeListInfo type as getVoicePartyThemesList but takes no paging
     * input.
     */
    public Call getVoicePartyMyThemes(ApiCallback<VoicePartyThemeListInfo> apiCallback) {
        ApiRequest request = ApiRequestBuilder.getVoicePartyMyThemes();
        Call<VoicePartyThemeListInfo> call;
        call = api.getVoicePartyMyThemes(request.requestParam);
        enqueue(call, request, apiCallback);
        return call;
    }

    /**
     * Paged with start and rows, returning the same list type as getVoicePartyMyThemes.
     */
    public Call getVoicePartyThemesList(int start,int rows, ApiCallback<VoicePartyThemeListInfo> apiCallback) {
        ApiRequest request = ApiRequestBuilder.getVoicePartyThemesList(start,rows);
        Call<VoicePartyThemeListInfo> call;
        call = api.getVoicePartyThemesList(request.requestParam);
        enqueue(call, request, apiCallback);
        return call;
    }

    //购买语音派对主题
    public Call buyVoicePartyTheme(long family,int safeTime,int applyFirst,ApiCallback<BaseResponse> apiCallback) {
        // Built by ApiRequestBuilder.applyTheme, with family, safeTime and applyFirst passed in
        // that order.
        ApiRequest request = ApiRequestBuilder.applyTheme(family,safeTime,applyFirst);
        Call<BaseResponse> call;
        call = api.buyVoicePartyTheme(request.requestParam);
        enqueue(call, request, apiCallback);
        return call;
    }

    /**
     * Sends only the int themeId; the result comes back as BaseResponse.
     */
    public Call useVoicePartyTheme(int themeId, ApiCallback<BaseResponse> apiCallback) {
        ApiRequest request = ApiRequestBuilder.useVoicePartyTheme(themeId);
        Call<BaseResponse> call;
        call = api.useVoicePartyTheme(request.requestParam);
        enqueue(call, request, apiCallback);
        return call;
    }

    public Call getClearPunishForBatch(int type, ApiCallback<BaseResponse> apiCallback){
        ApiRequest request = ApiRequestBuilder.getSalaryRecord(type);
        Call<BaseResponse> call;
        call = api.deleteMsgEntrance(request.requestParam);
        enqueue(call,request,apiCallback);
        return call;
    }

    /**
     * The feedback id and the reply text are sent together; the text is not checked here.
     */
    public Call getReplyFeedback(long feedbackId, String content, ApiCallback<BaseResponse> apiCallback){
        ApiRequest request = ApiRequestBuilder.getReplyFeedback(feedbackId,content);
        Call<BaseResponse> call;
        call = api.getReplyFeedback(request.requestParam);
        enqueue(call,request,apiCallback);
        return call;
    }

    /**
     * Both id and type are Strings here, unlike the numeric ids elsewhere in this class.
     */
    public Call getShareToFriend(String id, String type, ApiCallback<BaseResponse> apiCallback){
        ApiRequest request = ApiRequestBuilder.getShareToFriend(id,type);
        Call<BaseResponse> call;
        call = api.getShareToFriend(request.requestParam);
        enqueue(call,request,apiCallback);
        return call;
    }

    /**
     * The GenericInfoBean goes to the builder unchanged and is sent through the IApi method
     * bindAccountAll.
     */
    public Call bindAccount(GenericInfoBean loginThirdPartyBean, ApiCallback<BaseResponse> apiCallback) {
        ApiRequest request = ApiRequestBuilder.bindAccount(loginThirdPartyBean);
        Call<BaseResponse> call;
        call = api.bindAccountAll(request.requestParam);
        enqueue(call, request, apiCallback);
        return call;
    }

    /**
     * A key-based lookup like getGiftGuide; only the key and the response type LuckRoomBgmBean
     * differ.
     */
    public Call getRoomBgmConfig(String optKey,ApiCallback<LuckRoomBgmBean> apiCallback){
        ApiRequest request = ApiRequestBuilder.getConfigByKeyAlt(optKey);
        Call<LuckRoomBgmBean> call;
        call = api.getRoomBgmConfig(request.requestParam);
        enqueue(call, request, apiCallback);
        return call;
    }

    /**
     * The builder takes its arguments in the order pageSize, index, type, the reverse of this
     * method's own parameter order. Keep that mapping in mind when editing either signature.
     */
    public Call getFetchMessage(int type,int index,int pageSize,ApiCallback<IMAssistantBean> apiCallback){
        ApiRequest request = ApiRequestBuilder.getFetchMessage(pageSize,index,type);
        Call<IMAssistantBean> call;
        call = api.getFetchMessage(request.requestParam);
        enqueue(call, request, apiCallback);
        return call;
    }

    /**
     * No arguments; the model file configuration comes back as StModelFileBean. getStFilterConfig
     * fetches its filter configuration with a separate request.
     */
    public Call getStModelConfig(ApiCallback<StModelFileBean> apiCallback) {
        ApiRequest request = ApiRequestBuilder.getStModelConfig();
        Call<StModelFileBean> call;
        call = api.getStModelConfig(request.requestParam);
        enqueue(call, request, apiCallback);
        return call;
    }

    /**
     * Independent of getStModelConfig; the two requests are not ordered, and either may finish
     * first.
     */
    public Call getStFilterConfig(ApiCallback<StFilterModelBean> apiCallback) {
        ApiRequest request = ApiRequestBuilder.getStFilterConfig();
        Call<StFilterModelBean> call;
        call = api.getStFilterConfig(request.requestParam);
        enqueue(call, request, apiCallback);
        return call;
    }

    /**
     * No arguments; the list comes back as SuperHotList.
     */
    public Call getSuperPopularList(ApiCallback<SuperHotList> apiCallback) {
        ApiRequest request = ApiRequestBuilder.getSuperPopularList();
        Call<SuperHotList> call;
        call = api.getSuperPopularList(request.requestParam);
        enqueue(call, request, apiCallback);
        return call;
    }

    /**
     * No arguments; returns TopOneInfo.
     */
    public Call getTopOneInfo(ApiCallback<TopOneInfo> apiCallback) {
        ApiRequest request = ApiRequestBuilder.getTopOneInfo();
        Call<TopOneInfo> call;
        call = api.getTopOneInfo(request.requestParam);
        enqueue(call, request, apiCallback);
        return call;
    }

    /**
     * No input is sent; the limit data comes back as VersionLimitBean.
     */
    public Call getVersionLimit(ApiCallback<VersionLimitBean> apiCallback) {
        ApiRequest request = ApiRequestBuilder.getVersionLimit();
        Call<VersionLimitBean> call;
        call = api.getVersionLimit(request.requestParam);
        enqueue(call, request, apiCallback);
        return call;
    }

    /**
     * The three lucky rank methods all return LuckyRankList but use different builders and
     * endpoints. The callback's type argument alone does not tell which list was received.
     */
    public Call getLuckyUserRankInfo(int type, ApiCallback<LuckyRankList> apiCallback) {
        ApiRequest request = ApiRequestBuilder.getLuckyUserRankInfo(type);
        Call<LuckyRankList> call;
        call = api.getLuckyUserRankInfo(request.requestParam);
        enqueue(call, request, apiCallback);
        return call;
    }

    /**
     * Built by getLuckyShovelSentRank but sent through the IApi method getLuckyActorRankInfo; type
     * is forwarded unchanged.
     */
    public Call getLuckyShovelSentRank(int type, ApiCallback<LuckyRankList> apiCallback) {
        ApiRequest request = ApiRequestBuilder.getLuckyShovelSentRank(type);
        Call<LuckyRankList> call;
        call = api.getLuckyActorRankInfo(request.requestParam);
        enqueue(call, request, apiCallback);
        return call;
    }

    /**
     * Built by getLuckyShovelTreasureRank and sent through getTopLuckyRankInfo, the third endpoint
     * sharing LuckyRankList.
     */
    public Call getLuckyShovelTreasureRank(int type, ApiCallback<LuckyRankList> apiCallback) {
        ApiRequest request = ApiRequestBuilder.getLuckyShovelTreasureRank(type);
        Call<LuckyRankList> call;
        call = api.getTopLuckyRankInfo(request.requestParam);
        enqueue(call, request, apiCallback);
        return call;
    }

    /**
     * Each call sends its own request; this class does not deduplicate repeats for the same
     * roomId.
     */
    public Call getIncrLiveRoomShareCount(long roomId, ApiCallback<BaseResponse> apiCallback) {
        ApiRequest request = ApiRequestBuilder.getIncrLiveRoomShareCount(roomId);
        Call<BaseResponse> call;
        call = api.getIncrLiveRoomShareCount(request.requestParam);
        enqueue(call, request, apiCallback);
        return call;
    }

    /**
     * No arguments; the user list comes back as ConsignorUserList through the usual request-based
     * enqueue.
     */
    public Call getConsignorUserList(ApiCallback<ConsignorUserList> apiCallback) {
        ApiRequest request = ApiRequestBuilder.getConsignorUserList();
        Call<ConsignorUserList> call;
        call = api.getConsignorUserList(request.requestParam);
        enqueue(call, request, apiCallback);
        return call;
    }

}
