/*
 * Horizontal program room screen built on BaseMeshowHoriFragment. initRoomViews adds a program
 * list panel; its profile callbacks fill the RoomActManager video player, and picking an item
 * enters that user's room by id. roomInfoProvider exposes the panel's current actor to the gift
 * popup. The wrapped message listener feeds trade records into the ProgramRankPopup rank list and
 * posts earnings updates to roomCoreView on the main handler. Through firstResume, the first actor
 * load after a room setup or a new intent only records the actor, while later loads also select
 * it.
 */
package com.galmeto.meshow.room.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galmeto.kkcommon.TypeCodeMapper;
import com.galmeto.kkcommon.sns.socket.MessageListener;
import com.galmeto.kkcommon.sns.parser2.ActorInfoParser;
import com.galmeto.kkcommon.struct.UserInfo;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.meshow.AppSettings;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.dispatch.RoomActorHandler;
import com.galmeto.meshow.room.struct.ExtendedRoomInfo;
import com.galmeto.meshow.room.struct.TradeRecord;
import com.galmeto.meshow.room.base.BaseMeshowHoriFragment;
import com.galmeto.meshow.room.overlay.HoriGroupManager;
import com.galmeto.meshow.room.overlay.RoomGiftPanel;
import com.galmeto.meshow.room.overlay.RoomGiftPopup;
import com.galmeto.meshow.room.date.ProgramRoomFragment.ProgramRoomClickHandler;
import com.galmeto.meshow.room.overlay2.AbstractForwardingListener;
import com.galmeto.meshow.room.overlay2.BaseViewController;
import com.galmeto.meshow.room.overlay2.BottomLinePanel;
import com.galmeto.meshow.room.overlay2.GameStateSource;
import com.galmeto.meshow.room.overlay2.NoVideoPanel;
import com.galmeto.meshow.room.overlay2.PopupLifecycle;
import com.galmeto.meshow.room.overlay2.ProgListPanel;
import com.galmeto.meshow.room.overlay2.ProgramRankPopup;
import com.galmeto.meshow.room.overlay2.RoomActManager;
import com.galmeto.meshow.room.overlay2.RoomPanelBase;
import com.galmeto.meshow.room.overlay2.RoomPopLayout;
import com.galmeto.meshow.room.overlay2.RoomProfileListener;
import com.galmeto.meshow.room.overlay2.VertPanelView;

import java.util.ArrayList;
import java.util.List;

/**
 * 节目横屏
 */
public class ProgramRoomFragment extends BaseMeshowHoriFragment<BottomLinePanel> {

    /**
     * Created in initRoomViews. roomInfoProvider returns null until then, and the danmaku resume
     * and actor-cleared callbacks read it.
     */
    private ProgListPanel programPanel;

    /**
     * False means the next onActorLoaded is the first one since onRoomInited or onNewRoomIntent,
     * which both reset it.
     */
    private boolean firstResume = false;

    @Override
    public void onRoomInited() {
        super.onRoomInited();

        firstResume = false;
    }

    @Override
    public void onVideoPrepareEnd() {
        DebugLog.info("TEST", "MehsowProgramFragment     *****   onVideoPrepareEnd **** ");
        super.onVideoPrepareEnd();
        refreshRoomAfterSwitch();
    }


    @Override
    public int getFragmentType() {
        return TypeCodeMapper.encodeSecond(30);
    }

    @Override
    public MessageListener createRoomAdapter() {
        if (null == messageListener) {
            MessageListener base = super.createRoomAdapter();
            // These callbacks cast roomInfoView to ProgramRankPopup, which holds because
            // createRoomInfoView builds one.
            messageListener = new RoomActorHandler(base) {
                @Override
                public void onActorsAdded(ArrayList<TradeRecord> records, int total) {
                    ((ProgramRankPopup) roomInfoView).updateRankList(records, total);
                }

                // While roomCoreView is null, nothing is posted; otherwise earnTotal goes to
                // roomCoreView.updateTime on the main handler.
                @Override
                public void onActorChanged(long actorId, final long earnTotal) {
                    if (roomCoreView != null) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                roomCoreView.updateTime(earnTotal);
                            }
                        });
                    }
                }

                @Override
                public void onActorAdded(final TradeRecord record, int total) {
                    ((ProgramRankPopup) roomInfoView).updateRankItem(record, total);

                    // The core view is updated only when the list holds exactly one record whose
                    // orderAmount equals the current actor's user id; a total of 2, for example,
                    // skips the update.
                    if (total == 1 && record != null) {
                        UserInfo actorInfo = ((ProgramRankPopup) roomInfoView).getCurrentActor();
                        if (actorInfo != null && actorInfo.getUserId() == record.orderAmount) {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    roomCoreView.updateTime(record.orderTime);
                                }
                            });
                        }
                    }
                }

                @Override
                public void onActorCleared() {
                    programPanel.dismissPopup();
                }

                @Override
                public void onActorLoaded(ActorInfoParser parser) {
                    if (parser == null) return;

                    HoriGroupManager.getInstance().onNewActor(parser.actorInfo);

                    // On the first load after a reset, the actor goes to HoriGroupManager, the
                    // flag is set and selection is skipped; later loads continue to
                    // onRoomSelected.
                    if (!firstResume) {
                        firstResume = true;
                        return;
                    }

                    onRoomSelected(parser.actorInfo);
                }
            };
        }

        return messageListener;
    }

    @Override
    protected void onRoomInfoReady() {
        super.onRoomInfoReady();
    }

    @Override
    protected void initRoomViews() {
        super.initRoomViews();

        // The panel must exist before the chat panel's source is set, because roomInfoProvider
        // reads it; the cast holds because createChatPanel builds a RoomGiftPopup.
        programPanel = new ProgListPanel(getRoomView(), rootView, programListener) {
            @Override
            public int getGroupId() {
                return 2;
            }
        };

        ((RoomGiftPopup) chatPanel).setSource(roomInfoProvider);

        // Card effects are turned off and the info view's mode is set to true, each only when that
        // view exists.
        if (userCardView != null) {
            userCardView.setEffectsEnabled(false);
        }

        if (roomInfoView != null) {
            roomInfoView.onModeChanged(true);
        }
    }

    @Override
    protected NoVideoPanel createHornView() {
        return new NoVideoPanel(getRoomView(), rootView, menuListener) {
            @Override
            public void refreshNodes() {
                // The menu listener is disabled before the room refresh step runs.
                ProgramRoomFragment.this.menuListener.setEnabled(false);
                refreshRoomAfterSwitch();
            }

            @Override
            public int getGroupId() {
                return 2;
            }
        };
    }

    @Override
    protected RoomGiftPanel createChatPanel() {
        return new RoomGiftPopup(getRoomView(), rootView, chatPanelListener, sharePopup, loadingDialog,
                getRoomId(), getRoomType(), getPresenter()) {

            @Override
            public int getGroupId() {
                return 2;
            }
        };
    }

    @Override
    protected RoomPopLayout createRoomInfoView() {
        return new ProgramRankPopup(rootView, getRoomView(), roomEventListener, null, this) {
            @Override
            public int getGroupId() {
                return 2;
            }
        };
    }

    @Override
    protected void startVideoLoading() {
        // Loading starts only when a video controller exists and the presenter is not already
        // playing.
        if (videoController == null || getPresenter().isPlaying()) return;
        videoController.startLoading();
    }

    @Override
    protected BottomLinePanel createRoomPresenter() {
        return new BottomLinePanel(getRoomView(), getRootView()) {
            @Override
            public int getGroupId() {
                return 2;
            }
        };
    }

    /**
     * Actor source handed to the gift popup; it returns the program panel's info, or null before
     * initRoomViews.
     */
    GameStateSource roomInfoProvider = new GameStateSource() {
        @Override
        public UserInfo getCurrentActor() {
            if (programPanel != null) return programPanel.getInfo();
            return null;
        }
    };

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.kk_meshow_program_hori_fragment, container, false);
    }

    @Override
    public void onNewRoomIntent(Intent intent, boolean hasRoomSwitched) {
        super.onNewRoomIntent(intent, hasRoomSwitched);
        firstResume = false;
    }

    @Override
    protected RoomPanelBase createVideoPlayer(View rootView, PopupLifecycle lifecycle, Context context) {
        // Click handler for the video player; room clicks do nothing.
        ProgramRoomClickHandler handler = new ProgramRoomClickHandler(lifecycle) {
            @Override
            public void onRoomJoin(UserInfo user) {
                // Joins are ignored while chat is blocked. Followed users go through requestRoomEnter,
                // others through requestRoomDetail (as BaseMeshowHoriFragment picks them).
                if (isChatBlocked()) return;
                long userId = user.getUserId();
                if (AppSettings.getInstance().containsId(userId)) {
                    requestRoomEnter(userId);
                } else {
                    requestRoomDetail(userId);
                }
            }

            @Override public void onRoomClick(UserInfo user) {

            }
        };
        // The player is a RoomActManager, which programListener relies on when it casts
        // videoPlayer.
        return new RoomActManager(rootView, handler, context) {
            @Override
            public int getGroupId() {
                return 2;
            }
        };
    }

    @Override
    protected BaseViewController createDanmakuHandler(View rootView) {
        // Resuming also shows the program panel's popup; the other calls are left to
        // AbstractForwardingListener with danmakuListener.
        AbstractForwardingListener forwardingListener = new AbstractForwardingListener(danmakuListener) {
            @Override public void onResume() {
                programPanel.showPopup();
            }
        };
        return new VertPanelView(rootView, forwardingListener) {
            @Override public int getGroupId() {return 2;}
        };
    }

    /**
     * Profile data goes to the video player's refreshActData, and selecting a list item enters
     * that user's room by id.
     */
    private RoomProfileListener programListener = new RoomProfileListener() {

        @Override
        public void onProfileShown(long userId, String nickname, String picPath, String location, String sex,
                                   String signature, List<ExtendedRoomInfo> actorInfos, final long receivedGifts) {
            ((RoomActManager) videoPlayer).refreshActData(userId, nickname, picPath, location, sex, signature, actorInfos, receivedGifts);
        }

        @Override
        public void onClose() {

        }

        @Override
        public void onItemSelected(ExtendedRoomInfo info) {
            enterRoomById(info.getUserId());
        }
    };

    private void refreshRoomAfterSwitch() {

    }

    private void onRoomSelected(UserInfo actorInfo) {

    }

}
