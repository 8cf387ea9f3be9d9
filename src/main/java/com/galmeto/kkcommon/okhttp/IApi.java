/*
 * Declares the client's HTTP endpoints as a Retrofit interface. Retrofit.create turns it into a
 * proxy, and calling a method only builds a request; nothing is sent until the returned Call is
 * executed or enqueued. Data flows from a JSON string the caller builds into the request. For
 * getSocketAddress, a map of query values takes the place of that string. The reply comes back
 * through the configured converter into the bean named by the Call's type argument. The interface
 * holds no state, so its methods can be called in any order, and the proxy can be shared between
 * threads.
 */
package com.galmeto.kkcommon.okhttp;

import com.galmeto.kkcommon.okhttp.bean.AchievementMedals;
import com.galmeto.kkcommon.okhttp.bean.ActorAdvanceNoticeBean;
import com.galmeto.kkcommon.okhttp.bean.ActorInfoState;
import com.galmeto.kkcommon.okhttp.bean.ActorPaymentMethodType;
import com.galmeto.kkcommon.okhttp.bean.ActorPaymentModifyNotice;
import com.galmeto.kkcommon.okhttp.bean.AdvanceNoticeBean;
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
import com.galmeto.kkcommon.okhttp.bean.PushTestFileBean;
import com.galmeto.kkcommon.okhttp.bean.RankBannersBean;
import com.galmeto.kkcommon.okhttp.bean.ReceiveTaskReward;
import com.galmeto.kkcommon.okhttp.bean.RecommendGroups;
import com.galmeto.kkcommon.okhttp.bean.RecordBreakbanner;
import com.galmeto.kkcommon.okhttp.bean.RegisterPayoneerInfo;
import com.galmeto.kkcommon.okhttp.bean.ReplyListBean;
import com.galmeto.kkcommon.okhttp.bean.RoomSocketRes;
import com.galmeto.kkcommon.okhttp.bean.RoomStreamRes;
import com.galmeto.kkcommon.okhttp.bean.RoomSuperPopularState;
import com.galmeto.kkcommon.okhttp.bean.RoomSuperPopularStateV2;
import com.galmeto.kkcommon.okhttp.bean.ShareRelativeConfig;
import com.galmeto.kkcommon.okhttp.bean.SkHostBean;
import com.galmeto.kkcommon.okhttp.bean.StFilterModelBean;
import com.galmeto.kkcommon.okhttp.bean.StModelFileBean;
import com.galmeto.kkcommon.okhttp.bean.StarTalentApplyParameter;
import com.galmeto.kkcommon.okhttp.bean.SuperHotList;
import com.galmeto.kkcommon.okhttp.bean.SupportPaymentAccountList;
import com.galmeto.kkcommon.okhttp.bean.TopOneInfo;
import com.galmeto.kkcommon.okhttp.bean.TopPrivateSessionList;
import com.galmeto.kkcommon.okhttp.bean.UnViewedUpgradeCard;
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

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * Retrofit service for the app's HTTP calls. Every method except getSocketAddress sends a GET to
 * the same relative path, "meShow/entrance", with one query key, "parameter"; the three that carry
 * the exchange password post that key as a form field instead. Requests therefore
 * differ only by the JSON string the caller passes, and that string must carry whatever tells the
 * server which operation is meant. The generic type of each Call only tells the configured
 * converter which bean to parse the body into. Retrofit URL-encodes the string into the query, so
 * braces and quotes travel percent-encoded. A null argument drops the "parameter" key entirely
 * instead of sending an empty value. Because the path has no leading slash, it is appended to the
 * base URL's path, and Retrofit requires that base URL to end with '/'. Each returned Call can be
 * executed or enqueued once; use clone() to retry.
 */
public interface IApi {

    /**
     * The Java parameter name plays no part in the request. The key sent is always the annotation
     * value "parameter", so a method naming its argument json and one naming it parameter build
     * identical requests from the same string. Only BaseResponse's fields can be read from this
     * reply, so any extra data the server returns is dropped after parsing.
     */
    @GET("meShow/entrance")
    Call<BaseResponse> getApplyActorInfo(@Query("parameter") String json);

    /**
     * 提交主播审核申请
     */
    @GET("meShow/entrance")
    Call<BaseResponse> getApplyForStarTalent(@Query("parameter") String json);

    /**
     * Retrofit checks a method's annotations the first time that method is invoked on the proxy,
     * unless eager validation was enabled when the Retrofit instance was built. A malformed
     * annotation here therefore fails at that first call rather than at startup.
     */
    @GET("meShow/entrance")
    Call<BaseResponse> bindAccountAll(@Query("parameter") String json);

    /**
     * For a non-2xx HTTP status Retrofit skips the converter. Response.body() is then null and the
     * raw reply is only in errorBody(), so callers check isSuccessful() before reading the
     * BaseResponse.
     */
    @GET("meShow/entrance")
    Call<BaseResponse> getSaveGroup(@Query("parameter") String json);

    /**
     * 直播间分享后，增加分享次数
     */
    @GET("meShow/entrance")
    Call<BaseResponse> getIncrLiveRoomShareCount(@Query("parameter") String json);


    /**
     * 直播分享接口
     */
    @GET("meShow/entrance")
    Call<BaseResponse> getShareLiveRoom(@Query("parameter") String parameter);

    /**
     * 提交反馈的内容
     */
    @GET("meShow/entrance")
    Call<BaseResponse> submitFeedback(@Query("parameter") String json);

    /**
     * 用户分享给好友
     */
    @GET("meShow/entrance")
    Call<BaseResponse> getShareToFriend(@Query("parameter") String json);


    /**
     * 回复反馈内容
     */
    @GET("meShow/entrance")
    Call<BaseResponse> getReplyFeedback(@Query("parameter") String parameter);

    /**
     * Two calls with the same JSON produce identical URLs. If an OkHttp cache is installed and the
     * reply's headers allow caching, a GET like this one can be answered from that cache without
     * reaching the server.
     */
    @GET("meShow/entrance")
    Call<BaseResponse> getRequestAfterUpgrade(@Query("parameter") String json);


    /**
     * The operation is chosen inside the JSON, so an interceptor or log that looks only at the
     * path sees "meShow/entrance" for this and every other entrance method. Telling them apart
     * requires decoding the query value.
     */
    @GET("meShow/entrance")
    Call<BaseResponse> getOperatorUserMedal(@Query("parameter") String parameter);

    /**
     * 更换头像边框
     */
    @GET("meShow/entrance")
    Call<BaseResponse> userAvatarBorder(@Query("parameter") String parameter);

    /**
     * 返回背景音乐配置信息
     */
    @GET("meShow/entrance")
    Call<LuckRoomBgmBean> getRoomBgmConfig(@Query("parameter") String parameter);

    /**
     * 获取用户提现账户列表
     */
    @GET("meShow/entrance")
    Call<WithDrawAccountList> getWithdrawAccounts(@Query("parameter") String parameter);

    /**
     * 获取房间内的游戏列表
     */
    @GET("meShow/entrance")
    Call<RoomGameListInfo> getRoomGameList(@Query("parameter") String parameter);

    /**
     * 获取房间当前有效超级热榜信息
     */
    @GET("meShow/entrance")
    Call<RoomSuperPopularState> getRoomSuperPopularState(@Query("parameter") String parameter);


    /**
     * 房间超级热榜V2
     */
    @GET("meShow/entrance")
    Call<RoomSuperPopularStateV2> getRoomSuperPopularStateV2(@Query("parameter") String parameter);

    /**
     * 获取超排历史记录列表
     */
    @GET("meShow/entrance")
    Call<SuperHotList> getSuperPopularList(@Query("parameter") String parameter);

    /**
     * 首充提醒
     */
    @GET("meShow/entrance")
    Call<WhetherRechargeBean> getUserFirstRechargeInfo(@Query("parameter") String parameter);

    /**
     * LuckyWinInfoList is a different bean from the MyLuckyWonList used by getMyWinRewardInfo, so
     * the two replies are parsed separately even though both travel over the same path.
     */
    @GET("meShow/entrance")
    Call<LuckyWinInfoList> getLuckyWinRewardInfo(@Query("parameter") String parameter);

    /**
     * 获取用户中奖记录
     */
    @GET("meShow/entrance")
    Call<MyLuckyWonList> getMyWinRewardInfo(@Query("parameter") String parameter);

    /**
     * 获取用户白名单参数
     */
    @GET("meShow/entrance")
    Call<WhiteListAndExchangeParameters> getExchangeParameter(@Query("parameter") String parameter);

    /**
     * 点赞
     */
    @GET("meShow/entrance")
    Call<PraiseResult> requestPraise(@Query("parameter") String parameter);

    /**
     * Generic types are erased in the Call object, so Retrofit reads IMAssistantBean from this
     * method's declared return type. The type argument here, not the caller's variable type,
     * decides how the body is parsed.
     */
    @GET("meShow/entrance")
    Call<IMAssistantBean> getFetchMessage(@Query("parameter") String parameter);

    /**
     * Only the parsed SkHostBean comes back. This interface never feeds one reply into another
     * request, so any use of its fields is up to the caller.
     */
    @GET("meShow/entrance")
    Call<SkHostBean> getSkHost(@Query("parameter") String parameter);

    /**
     * 领取任务奖励
     */
    @GET("meShow/entrance")
    Call<ReceiveTaskReward> getReceiveTaskReward(@Query("parameter") String parameter);

    /**
     * The request carries nothing but the query string, so whatever the server needs to pick this
     * configuration must be inside the JSON.
     */
    @GET("meShow/entrance")
    Call<ShareRelativeConfig> getShareRelativeConfig(@Query("parameter") String parameter);

    /**
     * 私信聊天置顶
     */
    @GET("meShow/entrance")
    Call<TopPrivateSessionList> getTopPrivateSessionList(@Query("parameter") String parameter);

    /**
     * The reply is only a BaseResponse. Sending the same JSON twice sends the identical URL twice,
     * and nothing here adds a request id, so the two requests can only be told apart by what the
     * caller puts in the JSON.
     */
    @GET("meShow/entrance")
    Call<BaseResponse> deleteMsgEntrance(@Query("parameter") String parameter);

    /**
     * Retrofit adds the static header "urlName: DOMAIN_SOCKET" to each request from this method.
     * Since "/" starts with a slash, it resolves to the host root and drops any path in the base
     * URL. Each map entry becomes one query parameter whose value is sent as its toString() text.
     * A null map, key or value makes Retrofit throw IllegalArgumentException when the method is
     * invoked. An empty map sends "/" with no query.
     */
    @Headers("urlName:DOMAIN_SOCKET")
    @GET("/")
    Call<RoomSocketRes> getSocketAddress(@QueryMap Map<String, Object> map);

    /**
     * BadgeRedPoint is used by this method alone, so a change to that bean's fields affects only
     * this reply.
     */
    @GET("meShow/entrance")
    Call<BadgeRedPoint> getBadgeRedPoint(@Query("parameter") String parameter);

    /**
     * GiftGuideBean is likewise tied to this one method. As with every GET here, the body comes
     * only from the converter, with no other processing of the reply in this interface.
     */
    @GET("meShow/entrance")
    Call<GiftGuideBean> getGiftGuide(@Query("parameter") String parameter);

    /**
     * 获取排行榜Banner
     */
    @GET("meShow/entrance")
    Call<RankBannersBean> getRankBanners(@Query("parameter") String parameter);

    /**
     * getLuckyUserRankInfo, getLuckyActorRankInfo and getTopLuckyRankInfo all parse into
     * LuckyRankList. A field added to or renamed in that bean changes what all three can read, and
     * which list comes back depends only on the JSON each one sends.
     */
    @GET("meShow/entrance")
    Call<LuckyRankList> getLuckyUserRankInfo(@Query("parameter") String parameter);

    @GET("meShow/entrance")
    Call<LuckyRankList> getLuckyActorRankInfo(@Query("parameter") String parameter);

    /**
     * RecordBreakbanner is a separate bean from the RankBannersBean of getRankBanners, so the two
     * banner replies are parsed independently.
     */
    @GET("meShow/entrance")
    Call<RecordBreakbanner> getRecordBreakBanners(@Query("parameter") String parameter);

    @GET("meShow/entrance")
    Call<LuckyRankList> getTopLuckyRankInfo(@Query("parameter") String parameter);

    /**
     * buyVoicePartyTheme, saveVoicePartyRoomInfo and useVoicePartyTheme reply with only
     * BaseResponse. The caller learns the outcome from its common fields, and updated theme or
     * room data needs a separate call.
     */
    @GET("meShow/entrance")
    Call<BaseResponse> buyVoicePartyTheme(@Query("parameter") String parameter);

    /**
     * 获取直播间主播的PK赛季信息
     */
    @GET("meShow/entrance")
    Call<CurrentSeasonInfo> getCurrentSeasonInfo(@Query("parameter") String parameter);

    /**
     * This method and getCurrentSeasonInfo return types from the struct package rather than
     * okhttp.bean. The converter treats them no differently; the package only decides where the
     * class lives.
     */
    @GET("meShow/entrance")
    Call<ActorSeasonRankInfo> getActorRankInfoBySeasonId(@Query("parameter") String parameter);

    /**
     * 获取按季历史赛程记录
     */
    @GET("meShow/entrance")
    Call<PKSeasonHistoryInfo> getConfLadderMatchList(@Query("parameter") String parameter);

    /**
     * 历史排行榜（主播）
     */
    @GET("meShow/entrance")
    Call<PKSeasonRankInfo> getActorRankList(@Query("parameter") String parameter);

    /**
     * 历史排行榜（用户或贡献榜）
     */
    @GET("meShow/entrance")
    Call<PKSeasonRankInfo> getUserContributionRankList(@Query("parameter") String parameter);

    /**
     * PKPunishListInfo here and the ClearPkPunishCryConfig of getClearPkPunishCry are fetched and
     * parsed independently. Nothing in this interface links the list to that configuration, so a
     * caller needing both pairs the results itself.
     */
    @GET("meShow/entrance")
    Call<PKPunishListInfo> getPKPunishList(@Query("parameter") String parameter);

    /**
     * PK清空惩罚获取配置
     */
    @GET("meShow/entrance")
    Call<ClearPkPunishCryConfig> getClearPkPunishCry(@Query("parameter") String parameter);

    /**
     * 主播查询自己最近pk记录
     */
    @GET("meShow/entrance")
    Call<PKSeasonActorHistoryInfo> getMyRecentLadderMatch(@Query("parameter") String parameter);

    @GET("meShow/entrance")
    Call<UserMsgShowSituation> getUserMsgShowSituation(@Query("parameter") String parameter);

    /**
     * ContributionRankBean and the UserContribution of the next method are separate beans, so the
     * whole ranking and one user's entry are two requests with two JSON strings.
     */
    @GET("meShow/entrance")
    Call<ContributionRankBean> getContributionRank(@Query("parameter") String parameter);

    @GET("meShow/entrance")
    Call<UserContribution> getUserContribution(@Query("parameter") String parameter);

    /**
     * AchievementMedals, UserMedalInfo and UserMedalDetail are three distinct beans, each tied to
     * its own method, so a change to one reply's shape touches only its bean.
     */
    @GET("meShow/entrance")
    Call<AchievementMedals> getAchievementMedals(@Query("parameter") String parameter);

    /**
     * 获取延时红包发放记录通知
     */
    @GET("meShow/entrance")
    Call<DelayRedEnvelopeList> getDelayRedEnvelopeRecord(@Query("parameter") String parameter);

    /**
     * 获取用户当前支付方式
     */
    @GET("meShow/entrance")
    Call<UserCurrentPaymentAccount> getUserCurrentPaymentAccount(@Query("parameter") String parameter);

    /**
     * 获取用户可提现支持的支付账户
     */
    @GET("meShow/entrance")
    Call<SupportPaymentAccountList> getSupportPaymentAccountList(@Query("parameter") String parameter);

    /**
     * Unlike the other payment-account reads around it, this returns UpdateUserPaymentResponse, so
     * the result of the update is read from that bean. Its JSON still travels in the request URL,
     * as with every GET here.
     */
    @GET("meShow/entrance")
    Call<UpdateUserPaymentResponse> getUpdateUserPaymentAccount(@Query("parameter") String parameter);

    /**
     * 获取设置提现密码和是否绑定了账号状态
     */
    @GET("meShow/entrance")
    Call<PasswordAndAccountStatus> getPasswordAndAccountStatus(@Query("parameter") String parameter);

    /**
     * 用户支付方式获取
     */
    @GET("meShow/entrance")
    Call<ActorPaymentMethodType> getActorPaymentMethodType(@Query("parameter") String parameter);

    /**
     * 主播支付方式变更提示
     */
    @GET("meShow/entrance")
    Call<ActorPaymentModifyNotice> getActorPaymentModifyNotice(@Query("parameter") String parameter);

    /**
     * The reply is only a BaseResponse, so any permission answer has to fit in BaseResponse's own
     * fields.
     */
    @GET("meShow/entrance")
    Call<BaseResponse> checkChangeProfilePermission(@Query("parameter") String parameter);

    @GET("meShow/entrance")
    Call<RecommendGroups> getRecommendGroups(@Query("parameter") String parameter);

    @GET("meShow/entrance")
    Call<GroupLabelsList> getGroupLabels(@Query("parameter") String parameter);

    @GET("meShow/entrance")
    Call<GroupConfigBean> getGroupConfig(@Query("parameter") String parameter);

    @GET("meShow/entrance")
    Call<GroupInfoBean> getUserGroupInfo(@Query("parameter") String parameter);

    /**
     * GroupJoinApplyList holds the list this method fetches; handling one entry goes through
     * getDealJoinApply with its own JSON.
     */
    @GET("meShow/entrance")
    Call<GroupJoinApplyList> getJoinApplyList(@Query("parameter") String parameter);

    /**
     * Returns its own DealJoinApply bean rather than BaseResponse, so this reply can carry data
     * beyond the common fields.
     */
    @GET("meShow/entrance")
    Call<DealJoinApply> getDealJoinApply(@Query("parameter") String parameter);

    @GET("meShow/entrance")
    Call<BaseResponse> getInviteJoinGroup(@Query("parameter") String parameter);

    /**
     * getInviteJoinGroup and getApplyJoinGroup return only BaseResponse, while this method returns
     * ClickInviteJoinMsg, the only one of the three that can hand back structured data.
     */
    @GET("meShow/entrance")
    Call<ClickInviteJoinMsg> getClickInviteJoinMsg(@Query("parameter") String parameter);

    @GET("meShow/entrance")
    Call<BaseResponse> getApplyJoinGroup(@Query("parameter") String parameter);

    @GET("meShow/entrance")
    Call<GroupMemberListInfo> getGroupMemberList(@Query("parameter") String parameter);

    /**
     * removeGroupMember through disbandGroup share identical annotations and the BaseResponse
     * type. Calling any of them with a given string sends the same request; the method chosen
     * changes nothing on the wire.
     */
    @GET("meShow/entrance")
    Call<BaseResponse> removeGroupMember(@Query("parameter") String parameter);

    @GET("meShow/entrance")
    Call<BaseResponse> addGroupManagerIdentity(@Query("parameter") String parameter);

    @GET("meShow/entrance")
    Call<BaseResponse> removeGroupManagerIdentity(@Query("parameter") String parameter);

    @GET("meShow/entrance")
    Call<BaseResponse> retreatGroup(@Query("parameter") String parameter);

    @GET("meShow/entrance")
    Call<BaseResponse> changeGroupOwner(@Query("parameter") String parameter);

    @GET("meShow/entrance")
    Call<BaseResponse> disbandGroup(@Query("parameter") String parameter);

    /**
     * LiveStatBean, GroupPrestigeBean, GroupRankBean, GroupTasksBean and GroupNewsListBean are
     * five separate beans, each fetched by its own call, so none of these replies depends on
     * another having been fetched first.
     */
    @GET("meShow/entrance")
    Call<LiveStatBean> getLiveStat(@Query("parameter") String parameter);

    @GET("meShow/entrance")
    Call<GroupPrestigeBean> getGroupPrestige(@Query("parameter") String parameter);

    @GET("meShow/entrance")
    Call<GroupRankBean> getGroupRank(@Query("parameter") String parameter);

    @GET("meShow/entrance")
    Call<GroupTasksBean> getGroupTasks(@Query("parameter") String parameter);

    @GET("meShow/entrance")
    Call<GroupNewsListBean> getGroupNewsList(@Query("parameter") String parameter);

    /**
     * Call<Object> leaves parsing untyped. The body becomes whatever the installed converter
     * produces for Object, so callers must inspect and cast the result themselves.
     */
    @GET("meShow/entrance")
    Call<Object> getIMUserProfile(@Query("parameter") String parameter);

    @GET("meShow/entrance")
    Call<EventMedal> getEventMedal(@Query("parameter") String parameter);

    @GET("meShow/entrance")
    Call<FansRankingListV2> getFansRankingListV2(@Query("parameter") String parameter);

    @GET("meShow/entrance")
    Call<FilterSensitiveWords> getFilterSensitiveWords(@Query("parameter") String parameter);

    @GET("meShow/entrance")
    Call<ActorInfoState> getActorInfoState(@Query("parameter") String parameter);

    /**
     * VersionLimitBean comes back like any other bean. Nothing here acts on it, so enforcing any
     * limit it describes is left to the caller.
     */
    @GET("meShow/entrance")
    Call<VersionLimitBean> getVersionLimit(@Query("parameter") String parameter);

    /**
     * 查询是否关注
     *
     * @param parameter 请求参数
     */
    @GET("meShow/entrance")
    Call<CountResponse> getWhetherFollowed(@Query("parameter") String parameter);

    /**
     * 获取反馈列表
     *
     * @param parameter 请求参数
     */
    @GET("meShow/entrance")
    Call<FeedbackListBean> getFeedbackList(@Query("parameter") String parameter);

    /**
     * 获取反馈数量
     *
     * @param parameter 请求参数
     */
    @GET("meShow/entrance")
    Call<FeedbackNumBean> getFeedbackNum(@Query("parameter") String parameter);

    /**
     * 获取反馈详情
     *
     * @param parameter 请求参数
     */
    @GET("meShow/entrance")
    Call<ReplyListBean> getFeedbackDetail(@Query("parameter") String parameter);

    @GET("meShow/entrance")
    Call<DynamicVideoRecommendList> getDynamicVideoRecommendList(@Query("parameter") String parameter);

    /**
     * LoginWhatsAppBean is tied to this method alone. The key to look up must travel inside the
     * JSON, since the method takes no other argument.
     */
    @GET("meShow/entrance")
    Call<LoginWhatsAppBean> getInfoByKey(@Query("parameter") String parameter);

    /**
     * 获取房间游戏记录弹窗的游戏分类列表
     *
     * @param parameter 请求参数
     */
    @GET("meShow/entrance")
    Call<GameCataListInfo> getGameRecordCataList(@Query("parameter") String parameter);


    /**
     * 获取房间游戏记录列表
     *
     * @param parameter 请求参数
     */
    @GET("meShow/entrance")
    Call<GameRecordsList> getGameRecords(@Query("parameter") String parameter);

    /**
     * HourRankInfo and the HourRankConfigBean of getHourRankConfig are fetched separately, and
     * nothing here orders the two calls, so a caller needing both must sequence them itself.
     */
    @GET("meShow/entrance")
    Call<HourRankInfo> getHourRank(@Query("parameter") String parameter);

    @GET("meShow/entrance")
    Call<HourRankConfigBean> getHourRankConfig(@Query("parameter") String parameter);

    @GET("meShow/entrance")
    Call<UnViewedUpgradeCard> getUnViewedUpgradeCard(@Query("parameter") String parameter);


    /**
     * FriendsListBean is used only here. Any paging has to be expressed inside the JSON, because
     * the method has no separate page argument.
     */
    @GET("meShow/entrance")
    Call<FriendsListBean> getFriendsList(@Query("parameter") String parameter);

    @GET("meShow/entrance")
    Call<RoomPastersInfo> getPasters(@Query("parameter") String parameter);

    @GET("meShow/entrance")
    Call<PropListInfos> getPropList(@Query("parameter") String parameter);

    @GET("meShow/entrance")
    Call<PayoutRecordsBean> getPayoutRecord(@Query("parameter") String parameter);

    @GET("meShow/entrance")
    Call<StarTalentApplyParameter> getStarTalentApplyParameter(@Query("parameter") String parameter);

    @GET("meShow/entrance")
    Call<TopOneInfo> getTopOneInfo(@Query("parameter") String parameter);

    /**
     * Unlike getSocketAddress, which goes to "/" with a query map and a header, this goes through
     * the shared entrance path with a JSON string, so both requests share the base URL's host.
     */
    @GET("meShow/entrance")
    Call<RoomStreamRes> getStreamAddress(@Query("parameter") String parameter);

    @GET("meShow/entrance")
    Call<AdvanceNoticeBean> getAdvanceNotice(@Query("parameter") String parameter);

    /**
     * getStModelConfig, getStFilterConfig and getPushTestConfig each parse into their own bean,
     * StModelFileBean, StFilterModelBean and PushTestFileBean, so changing one configuration's
     * shape leaves the other two untouched.
     */
    @GET("meShow/entrance")
    Call<StModelFileBean> getStModelConfig(@Query("parameter") String parameter);

    @GET("meShow/entrance")
    Call<StFilterModelBean> getStFilterConfig(@Query("parameter") String parameter);

    @GET("meShow/entrance")
    Call<PushTestFileBean> getPushTestConfig(@Query("parameter") String parameter);

    @GET("meShow/entrance")
    Call<HotCityBean> getHotCountryCfg(@Query("parameter") String parameter);

    /**
     * 魔法灯游戏信息接口
     *
     * @param parameter 请求参数
     */
    @GET("meShow/entrance")
    Call<MagicLampGameInfo> getMagicLampGameInfo(@Query("parameter") String parameter);

    /**
     * MagicLampDrawInfo and the MagicLampGameInfo of getMagicLampGameInfo are separate beans; the
     * record list and the game state are two independent requests.
     */
    @GET("meShow/entrance")
    Call<MagicLampDrawInfo> getMagicLampGameRecordList(@Query("parameter") String parameter);

    /**
     * Shares ReceiveTaskReward with getReceiveTaskReward, so both replies are read through the
     * same bean, and a change to it affects both methods.
     */
    @GET("meShow/entrance")
    Call<ReceiveTaskReward> getFinishTask(@Query("parameter") String parameter);

    @GET("meShow/entrance")
    Call<VoicePartyRoomInfo> getVoicePartyRoomInfo(@Query("parameter") String parameter);

    /**
     * The whole room payload is sent in the URL query of a GET, so its encoded size counts against
     * whatever URL length the server and any proxy in between accept.
     */
    @GET("meShow/entrance")
    Call<BaseResponse> saveVoicePartyRoomInfo(@Query("parameter") String parameter);

    @GET("meShow/entrance")
    Call<VoicePartyTagsConfigBean> getVoicePartyTagsConfig(@Query("parameter") String parameter);

    @GET("meShow/entrance")
    Call<VoicePartyEmojConfigBean> getVoicePartyEmojConfig(@Query("parameter") String parameter);

    /**
     * 获取用户勋章信息
     *
     * @param parameter 请求参数
     */
    @GET("meShow/entrance")
    Call<UserMedalInfo> getUserMedalInfo(@Query("parameter") String parameter);

    @GET("meShow/entrance")
    Call<UserMedalDetail> getUserMedalDetail(@Query("parameter") String parameter);

    /**
     * getVoicePartyThemesList and getVoicePartyMyThemes both parse into VoicePartyThemeListInfo.
     * Which list arrives is decided only by the JSON, so code holding the result cannot tell the
     * two apart from the type.
     */
    @GET("meShow/entrance")
    Call<VoicePartyThemeListInfo> getVoicePartyThemesList(@Query("parameter") String parameter);

    @GET("meShow/entrance")
    Call<VoicePartyThemeListInfo> getVoicePartyMyThemes(@Query("parameter") String parameter);

    @GET("meShow/entrance")
    Call<BaseResponse> useVoicePartyTheme(@Query("parameter") String parameter);

    /**
     * ActorAdvanceNoticeBean is a different bean from the AdvanceNoticeBean of getAdvanceNotice,
     * so the two notice replies are parsed separately.
     */
    @GET("meShow/entrance")
    Call<ActorAdvanceNoticeBean> getActorAdvanceNotice(@Query("parameter") String parameter);

    @GET("meShow/entrance")
    Call<ConsignorUserList> getConsignorUserList(@Query("parameter") String parameter);

    @GET("meShow/entrance")
    Call<RegisterPayoneerInfo> getRegisterLink(@Query("parameter") String parameter);

    /**
     * This is the last GET in the interface. The three methods after it send the same "parameter"
     * key, but as a form field in a POST body rather than in the URL.
     */
    @GET("meShow/entrance")
    Call<UserAllocatedAgencyBean> getUserAllocatedAgency(@Query("parameter") String parameter);

    /**
     * Carries the password, so the JSON goes as the "parameter" form field of a POST body, not in
     * the request URL.
     */
    @FormUrlEncoded
    @POST("meShow/entrance")
    Call<BaseResponse> setExchangePassword(@Field("parameter") String parameter);

    /**
     * Returns PayoutResultInfo rather than BaseResponse, so the result fields come from that bean.
     * Carries the password, so it is posted as a form field like setExchangePassword.
     */
    @FormUrlEncoded
    @POST("meShow/entrance")
    Call<PayoutResultInfo> submitPayout(@Field("parameter") String parameter);

    /**
     * Returns VerifyExchangePwdResult, so the outcome of the check is read from that bean rather
     * than from BaseResponse. Carries the password, so it is posted as a form field like
     * setExchangePassword.
     */
    @FormUrlEncoded
    @POST("meShow/entrance")
    Call<VerifyExchangePwdResult> verifyExchangePassword(@Field("parameter") String parameter);
}
