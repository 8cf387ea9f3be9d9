/*
 * Serves a name card screen by turning each user action into one request and forwarding results to
 * the NameCardView. Most methods submit a request to TaskDispatcher with an anonymous callback. On
 * success that callback calls a matching view method, and on failure it often calls showError.
 * Follow goes through ApiManager instead. The two prop-sending methods pass no callback; they
 * attach the RibbonInfo to the parser as the "prop" extra. Results of types 10005046 and 10005064
 * reach the presenter's own onResult, which is registered with CallbackRegistry in onCreate2 and
 * unregistered in onDestroy2.
 */
package com.galmeto.meshow.main;

import android.text.TextUtils;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.okhttp.ApiCallback;
import com.galmeto.kkcommon.okhttp.ApiManager;
import com.galmeto.kkcommon.okhttp.bean.BaseResponse;
import com.galmeto.kkcommon.sns.parser.JsonParser;
import com.galmeto.kkcommon.sns.parser.TagCodeParser;
import com.galmeto.kkcommon.sns.task.CallbackRegistry;
import com.galmeto.kkcommon.sns.task.ResultCallback2;
import com.galmeto.kkcommon.sns.task.TaskDispatcher;
import com.galmeto.kkcommon.sns.task.TypeOneTask;
import com.galmeto.kkcommon.ui.BasePresenter;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.meshow.room.api.RoomUrlBuilder;
import com.galmeto.meshow.room.request.LongSingleRequest;
import com.galmeto.meshow.room.request.RoomIdRequest;
import com.galmeto.meshow.room.request.TargetRefreshRequest;
import com.galmeto.meshow.room.request.TypePageRequest;
import com.galmeto.meshow.room.request.UserIdRequest;
import com.galmeto.meshow.room.request.UserIdRequest2;
import com.galmeto.meshow.room.request.UserLongRequest;
import com.galmeto.meshow.room.request.UserSpaceRequest;
import com.galmeto.meshow.room.request.ViewerIdRequest;
import com.galmeto.meshow.room.sns.httpparser.LuckIdParser;
import com.galmeto.meshow.room.sns.httpparser.MyPropsParser;
import com.galmeto.meshow.room.sns.httpparser.ShowMoneyParser;
import com.galmeto.meshow.room.sns.httpparser.TicketListParser;
import com.galmeto.meshow.room.sns.httpparser.UserMedalParser;
import com.galmeto.meshow.room.sns.httpparser.UserProfileParser;
import com.galmeto.meshow.room.struct.RibbonInfo;

public class NameCardPresenter extends BasePresenter<NameCardView> implements ResultCallback2 {
    /**
     * Key returned by CallbackRegistry in onCreate2 and handed back to unregister in onDestroy2.
     */
    private String subscriptionKey;

    /**
     * Follow someone
     *
     * @param targetUserId User id you want to follow
     * @param follow       true if want to follow
     */
    public void requestFollow(final int targetUserId, final boolean follow) {
        // Uses ApiManager.setUserAvatarBorder with the follow flag. Success reports the same id
        // and flag back to the view. An error only shows a toast when the message is non-empty,
        // and the view is not told.
        ApiManager.getInstance().setUserAvatarBorder(targetUserId,follow, new ApiCallback<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse baseResponse) {
                getView().onFollowResult(targetUserId, follow);
            }

            @Override
            public void onError(long code, String message) {
                if (!TextUtils.isEmpty(message)) {
                    AppUtils.showShortToast(message);
                }
            }
        });
    }

    /**
     * @param targetUserId target user id
     */
    public void requestUserAction(final long targetUserId) {
        // Only a successful result reaches the view, as onKickSuccess with the same id; a failure
        // is silent.
        TaskDispatcher.getInstance().submit(new UserIdRequest(getContext(), targetUserId, new ResultCallback2<TagCodeParser>() {
            @Override
            public void onResult(TagCodeParser parser) throws Exception {
                if (parser.isSuccess()) {
                    getView().onKickSuccess(targetUserId);
                }
            }
        }));
    }

    /**
     * Load usercard
     */
    public void loadUserCard(long userId) {
        // Success hands the whole parser to showUserCard; any failure calls showError.
        TaskDispatcher.getInstance().submit(new RoomIdRequest(getContext(), userId, new ResultCallback2<TicketListParser>() {
            @Override
            public void onResult(TicketListParser parser) throws Exception {
                if (parser.isSuccess()) {
                    getView().showUserCard(parser);
                } else {
                    getView().showError();
                }
            }
        }));
    }

    /**
     * Load user information
     */
    public void loadUserInfo(long userId) {
        // Same success/error split as loadUserCard, but with UserIdRequest2 and showUserInfo.
        TaskDispatcher.getInstance().submit(new UserIdRequest2(getContext(), userId, new ResultCallback2<LuckIdParser>() {
            @Override
            public void onResult(LuckIdParser parser) throws Exception {
                if (parser.isSuccess()) {
                    getView().showUserInfo(parser);
                } else {
                    getView().showError();
                }
            }
        }));
    }

    public void loadOnlineState(long targetUserId) {
        // Built with the context field rather than getContext(), and with false as the flag
        // argument; on success only the parser's userInfo is passed on.
        TaskDispatcher.getInstance().submit(new TargetRefreshRequest(context, targetUserId, false, new ResultCallback2<UserProfileParser>() {
            @Override
            public void onResult(UserProfileParser parser) throws Exception {
                if (parser.isSuccess()) {
                    getView().showDetail(parser.userInfo);
                } else {
                    getView().showError();
                }
            }
        }));
    }

    @Override
    public void onCreate2() {
        super.onCreate2();
        // Registration lets the presenter-level onResult receive the prop-sending results.
        subscriptionKey = CallbackRegistry.getInstance().register(this);
    }

    @Override
    public void onDestroy2() {
        super.onDestroy2();
        CallbackRegistry.getInstance().unregister(subscriptionKey);
    }

    public void loadDetail(long viewerId) {
        // On success only the parser's propList reaches the view.
        TaskDispatcher.getInstance().submit(new ViewerIdRequest(getContext(), viewerId, new ResultCallback2<MyPropsParser>() {
            @Override
            public void onResult(MyPropsParser parser) throws Exception {
                if (parser.isSuccess()) {
                    getView().showProps(parser.propList);
                } else {
                    getView().showError();
                }
            }
        }));
    }

    public void toggleStealth() {
        // The task carries its own settings: request id 10005057, the URL from
        // RoomUrlBuilder.getCheckUserUrl() and isSilent true. On success the local stealth setting
        // is flipped, for example false becomes true, before the view is told; a failure leaves
        // the setting unchanged.
        TaskDispatcher.getInstance().submit(new TypeOneTask<TagCodeParser>(getContext(), new ResultCallback2<TagCodeParser>() {
            @Override
            public void onResult(TagCodeParser parser) throws Exception {
                if (parser.isSuccess()) {
                    boolean stealth = CommonSetting.getInstance().isStealth();
                    CommonSetting.getInstance().setStealth(!stealth);
                    getView().onStealthToggled();
                }
            }


        }) {
            @Override
            public TagCodeParser createResult() {
                return new TagCodeParser();
            }

            @Override
            public int getRequestId() {
                return 10005057;
            }

            @Override
            public String buildUrl() {
                return RoomUrlBuilder.getCheckUserUrl();
            }

            @Override
            public boolean isSilent() {
                return true;
            }
        });
    }

    public void sendProp(final RibbonInfo ribbonInfo) {
        // No callback is given; createResult stores ribbonInfo under "prop" so onResult can read
        // it back. Only ribbonInfo.shape is sent.
        TaskDispatcher.getInstance().submit(new UserLongRequest(getContext(), ribbonInfo.shape) {
            @Override
            public TagCodeParser createResult() {
                TagCodeParser parser = super.createResult();
                parser.putExtra("prop", ribbonInfo);
                return parser;
            }
        });
    }

    public void sendPropWithCount(final RibbonInfo ribbonInfo) {
        // Same as sendProp but also passes ribbonInfo.depth to the request.
        TaskDispatcher.getInstance().submit(new UserSpaceRequest(getContext(), ribbonInfo.shape, ribbonInfo.depth) {
            @Override
            public TagCodeParser createResult() {
                TagCodeParser parser = super.createResult();
                parser.putExtra("prop", ribbonInfo);
                return parser;
            }
        });
    }

    @Override
    public void onResult(JsonParser parser) throws Exception {
        // Dispatches on type code and acts only on successful results, casting the "prop" extra
        // back to RibbonInfo; other codes and failures are ignored.
        if (10005046 == parser.getType()) {
            if (parser.isSuccess()) {
                getView().onPropSentSuccess((RibbonInfo) parser.getExtra("prop"));
            }
        } else if (10005064 == parser.getType()) {
            if (parser.isSuccess()) {
                getView().onPropSent((RibbonInfo) parser.getExtra("prop"));
            }
        }
    }

    public void requestStatus(final int type, final int pageIndex, final int pageSize) {
        // The type and page arguments are echoed to the view with the result so it can match it to
        // the request; failures are silent.
        TaskDispatcher.getInstance().submit(new TypePageRequest(getContext(), type, pageIndex, pageSize, new ResultCallback2<ShowMoneyParser>() {
            @Override
            public void onResult(ShowMoneyParser parser) throws Exception {
                if (parser.isSuccess()) {
                    getView().showRankResult(type, pageIndex, pageSize, parser);
                }
            }
        }));
    }

    public void loadUserGiftRank(final long roomId) {
        // No success check is made, so the view gets the parser on every result, and roomId is
        // passed into showUserHead's second argument.
        TaskDispatcher.getInstance().submit(new LongSingleRequest(context, new ResultCallback2<UserMedalParser>() {
            @Override
            public void onResult(UserMedalParser parser) {
                getView().showUserHead(parser, roomId);
            }
        }, roomId));
    }
}
