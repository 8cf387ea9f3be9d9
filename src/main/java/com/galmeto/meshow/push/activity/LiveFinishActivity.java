/*
 * Shows the end-of-broadcast summary for the current user. onCreate first runs initViews, which
 * binds the views, fills the anchor name and avatar, and places up to three RoomNode entries from
 * PushSettings into the fan slots. It then resolves a user id and submits a RoomLiveStatsRequest
 * through TaskDispatcher. When the result code is zero, the callback posts to the handler, which
 * fills the live duration, today's duration, and the audience, xiubi, share and gift counts, then
 * loads the background. The handler and the destroyed flag are shared state: onDestroy sets the
 * flag and empties the handler's queue so that no posted work touches views after teardown.
 */
package com.galmeto.meshow.push.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeto.bangim.BangImConfig;
import com.galmeto.bangim.cache.ImUtils;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.config.StatisticsSwitch;
import com.galmeto.kkcommon.sns.task.ResultCallback2;
import com.galmeto.kkcommon.sns.task.TaskDispatcher;
import com.galmeto.kkcommon.struct.RoomNode;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.GlideImageUtil;
import com.galmeto.kkcommon.widget.CircleImageView;
import com.galmeto.kkpush.PushSettings;
import com.galmeto.meshow.im.ImKeyboardPopup.ImPageMode;
import com.galmeto.meshow.im.MeshowIMDetailActivity;
import com.galmeto.meshow.push.R;
import com.galmeto.meshow.push.roomstats.RoomLiveStatsParser;
import com.galmeto.meshow.push.roomstatsrequest.RoomLiveStatsRequest;
import com.galmeto.meshow.push.widgets.CircleDownloadImageView;
import com.galmeto.meshow.room.api.ResetRequestHolder;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

import java.util.ArrayList;

@NBSInstrumented
public class LiveFinishActivity extends BaseActivity {
    {
        // Instance initializer: it builds a ResetRequestHolder each time the activity object is
        // constructed and keeps no reference, so only that constructor's effects matter.
        new ResetRequestHolder();
    }
    /**
     * Current-session duration views: timeText and timeUnitText hold seconds or minutes, while
     * hourText and hourUnitText are filled and shown only once the duration reaches an hour.
     */
    private TextView timeText;
    private TextView timeUnitText;
    private TextView hourText;
    private TextView hourUnitText;
    /**
     * Same split for today's total duration, written by showDuration when isDayTime is true.
     */
    private TextView dayTimeText;
    private TextView dayTimeUnitText;
    private TextView dayHourText;
    private TextView dayHourUnitText;
    private TextView audienceCountText;
    private TextView xiubiCountText;
    private TextView shareCountText;
    private TextView giftCountText;
    private ImageView backgroundImage;
    /**
     * Bound at the very end of initViews; it is made visible only when the stats request returns a
     * non-zero result code.
     */
    private View networkErrorLayout;
    private ImageView chatTipImage;
    /**
     * Created during construction, so it posts to the thread that built the activity. The stats
     * callback uses it to reach that thread before touching views, and initViews uses it for the
     * delayed chat tip hide.
     */
    private Handler handler = new Handler();
    /**
     * Set in onDestroy and checked by the posted stats runnable so that views are not updated
     * after teardown.
     */
    private boolean destroyed;

    /**
     * Holds at most the first three room nodes from PushSettings, one per fan slot; it is filled
     * once, in initViews.
     */
    ArrayList<RoomNode> rooms = new ArrayList<>();

    @Override
    // SUPPRESS CHECKSTYLE
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(LiveFinishActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_meshow_push_live_finish_activity_layout);
        initViews();
        // A positive intent extra wins. A missing extra reads as -1, and any non-positive value
        // falls back to the id stored in PushSettings.
        long userId = getIntent().getLongExtra("user_id", -1);
        if (userId <= 0) {
            userId = PushSettings.getInstance().getUserId();
        }
        // With no usable id from either source, the user sees a toast and the activity finishes.
        // The create trace is ended here because the return skips the normal end call below.
        if (userId <= 0) {
            AppUtils.showToastCompat(this, R.string.kk_no_this_user);
            finish();
            NBSAppInstrumentation.activityCreateEndIns();
            return;
        }

        // The request is queued on TaskDispatcher and is not cancelled in onDestroy, so its
        // callback can still arrive after the activity is gone; the destroyed flag covers that
        // case.
        TaskDispatcher.getInstance().submit(new RoomLiveStatsRequest(new ResultCallback2<RoomLiveStatsParser>() {
            @Override
            public void onResult(RoomLiveStatsParser liveStatsParser) throws Exception {
                // A result code of 0 is the only success path. Both durations are in seconds, as
                // showDuration treats them, and are captured as finals for the posted runnable.
                if (liveStatsParser.getResultCode() == 0) {
                    final long liveDuration = liveStatsParser.getLiveTime(); //直播间存在时长
                    final long todayDuration = liveStatsParser.getTodayTotalTime();//今日直播时长
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The callback can post after onDestroy has already emptied the queue;
                            // this check stops that late runnable from writing to views.
                            if (destroyed) {
                                return;
                            }
                            // The session duration and today's total go through the same
                            // formatter, and the boolean picks which row of views receives the
                            // text.
                            showDuration(liveDuration, false);
                            showDuration(todayDuration, true);
                            audienceCountText.setText(String.valueOf(liveStatsParser.getAudienceCount()));
                            xiubiCountText.setText(String.valueOf(liveStatsParser.getGiftTotal()));
                            shareCountText.setText(String.valueOf(liveStatsParser.getShareCount()));
                            giftCountText.setText(String.valueOf(liveStatsParser.getGiftCount()));
                            // The background is loaded only after a successful result, so on a
                            // failed result it is never requested.
                            refreshBackground();
                        }
                    });
                } else {
                    networkErrorLayout.setVisibility(View.VISIBLE);
                }
            }
        }, userId));
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void onDestroy() {
        // The flag is set before the queue is cleared, so a runnable posted afterwards still sees
        // it and returns.
        destroyed = true;
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Binds the views, fills the header from stored settings and lays out the fan slots. onCreate
     * calls it before the user id check, so it also runs when the activity is about to finish.
     */
    private void initViews() {
        CircleImageView anchorHead = (CircleImageView) findViewById(R.id.live_finish_anchor_head);
        TextView anchorName = (TextView) findViewById(R.id.live_finish_anchor_name);
        timeText = (TextView) findViewById(R.id.live_finish_time);
        timeUnitText = (TextView) findViewById(R.id.live_finish_time_unit);
        hourText = (TextView) findViewById(R.id.live_finish_time_hour);
        hourUnitText = (TextView) findViewById(R.id.live_finish_time_hour_unit);
        dayTimeText = (TextView) findViewById(R.id.live_finish_day_time);
        dayTimeUnitText = (TextView) findViewById(R.id.live_finish_day_time_unit);
        dayHourText = (TextView) findViewById(R.id.live_finish_day_time_hour);
        dayHourUnitText = (TextView) findViewById(R.id.live_finish_day_time_hour_unit);
        audienceCountText = (TextView) findViewById(R.id.live_finish_audience_count);
        xiubiCountText = (TextView) findViewById(R.id.live_finish_xiubi_count);
        shareCountText = (TextView) findViewById(R.id.live_finish_share_count);
        giftCountText = (TextView) findViewById(R.id.live_finish_gift_count);
        backgroundImage = (ImageView) findViewById(R.id.ivBackgroud);
        View fansTopLayout = findViewById(R.id.live_finish_fans_top_layout);
        View divider = findViewById(R.id.divider_4);
        chatTipImage = (ImageView) findViewById(R.id.live_finish_chat_tip);
        View fans1Layout = findViewById(R.id.live_finish_fans_1_layout);
        final CircleDownloadImageView fans1 = (CircleDownloadImageView) findViewById(R.id.live_finish_fans_1);
        final TextView fans1Name = (TextView) findViewById(R.id.live_finish_fans_1_name);
        View fans2Layout = findViewById(R.id.live_finish_fans_2_layout);
        final CircleDownloadImageView fans2 = (CircleDownloadImageView) findViewById(R.id.live_finish_fans_2);
        final TextView fans2Name = (TextView) findViewById(R.id.live_finish_fans_2_name);
        View fans3Layout = findViewById(R.id.live_finish_fans_3_layout);
        final CircleDownloadImageView fans3 = (CircleDownloadImageView) findViewById(R.id.live_finish_fans_3);
        final TextView fans3Name = (TextView) findViewById(R.id.live_finish_fans_3_name);
        Button reliveButton = (Button) findViewById(R.id.live_finish_relive_btn);
        // When StatisticsSwitch.environment is 1, the button gets the back-home label; with either
        // label, a click just finishes this activity.
        if (StatisticsSwitch.environment == 1) {
            reliveButton.setText(getResources().getString(R.string.kk_plugin_finish_back_home));
        }
        reliveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                finish();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // The name is set only when PushSettings has one; otherwise the layout's text stays.
        if (PushSettings.getInstance().getNickname() != null) {
            anchorName.setText(PushSettings.getInstance().getNickname());
        }
        GlideImageUtil.loadAvatarObject(this, CommonSetting.getInstance().getAvatarUrl(), anchorHead);

        ArrayList<RoomNode> roomNodes = (ArrayList<RoomNode>) PushSettings.getInstance().getRoomNodes();
        // With no room nodes, the fan section, its divider and the chat tip are hidden, and no
        // delayed hide is scheduled.
        if (roomNodes == null || roomNodes.size() == 0) {
            fansTopLayout.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
            chatTipImage.setVisibility(View.GONE);
        } else {
            // Copies at most three nodes. With five nodes, i runs 0, 1, 2 and stops at 3, so
            // rooms.size() is 3 and case 3 is taken.
            for (int i = 0; i < roomNodes.size() && i <= 2; i++) {
                rooms.add(roomNodes.get(i));
            }
            // The chat tip stays only when IM debug is enabled, matching openRoomIm, which ignores
            // clicks unless the same flag is set.
            if (!BangImConfig.debugEnabled) {
                chatTipImage.setVisibility(View.GONE);
            }
            // Each case fills that many slots and hides the rest. A null node leaves its slot
            // unfilled and without a click listener, but still visible. Case 0 cannot occur here,
            // because the source list was non-empty and the loop copies at least one node.
            switch (rooms.size()) {
                case 0:
                    break;
                case 1:
                    final RoomNode nodeOne = rooms.get(0);
                    if (nodeOne != null) {
                        fans1.loadImage(nodeOne.avatar, nodeOne.sex, false, false);
                        fans1Name.setText(nodeOne.roomName);
                        fans1Layout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                NBSActionInstrumentation.onClickEventEnter(v, this);
                                openRoomIm(nodeOne);
                                NBSActionInstrumentation.onClickEventExit();
                            }
                        });
                    }
                    fans2Layout.setVisibility(View.GONE);
                    fans3Layout.setVisibility(View.GONE);
                    break;
                case 2:
                    final RoomNode nodeOneOfRooms = rooms.get(0);
                    if (nodeOneOfRooms != null) {
                        fans1.loadImage(nodeOneOfRooms.avatar, nodeOneOfRooms.sex, false, false);
                        fans1Name.setText(nodeOneOfRooms.roomName);
                        fans1Layout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                NBSActionInstrumentation.onClickEventEnter(v, this);
                                openRoomIm(nodeOneOfRooms);
                                NBSActionInstrumentation.onClickEventExit();
                            }
                        });
                    }
                    final RoomNode nodeTwo = rooms.get(1);
                    if (nodeTwo != null) {
                        fans2.loadImage(nodeTwo.avatar, nodeTwo.sex, false, false);
                        fans2Name.setText(nodeTwo.roomName);
                        fans2Layout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                NBSActionInstrumentation.onClickEventEnter(v, this);
                                openRoomIm(nodeTwo);
                                NBSActionInstrumentation.onClickEventExit();
                            }
                        });
                    }
                    fans3Layout.setVisibility(View.GONE);

                    break;
                case 3:
                    final RoomNode firstnode = rooms.get(0);
                    if (firstnode != null) {
                        fans1.loadImage(firstnode.avatar, firstnode.sex, false, false);
                        fans1Name.setText(firstnode.roomName);
                        fans1Layout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                NBSActionInstrumentation.onClickEventEnter(v, this);
                                openRoomIm(firstnode);
                                NBSActionInstrumentation.onClickEventExit();
                            }
                        });
                    }
                    final RoomNode secondNode = rooms.get(1);
                    if (secondNode != null) {
                        fans2.loadImage(secondNode.avatar, secondNode.sex, false, false);
                        fans2Name.setText(secondNode.roomName);
                        fans2Layout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                NBSActionInstrumentation.onClickEventEnter(v, this);
                                openRoomIm(secondNode);
                                NBSActionInstrumentation.onClickEventExit();
                            }
                        });
                    }
                    final RoomNode thirdNonde = rooms.get(2);
                    if (thirdNonde != null) {
                        fans3.loadImage(thirdNonde.avatar, thirdNonde.sex, false, false);
                        fans3Name.setText(thirdNonde.roomName);
                        fans3Layout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                NBSActionInstrumentation.onClickEventEnter(v, this);
                                openRoomIm(thirdNonde);
                                NBSActionInstrumentation.onClickEventExit();
                            }
                        });
                    }
                    break;
            }
            // Hides the chat tip three seconds after setup; onDestroy removes this pending
            // runnable if the activity closes first. When debug is off, the tip is already hidden
            // and this changes nothing.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    chatTipImage.setVisibility(View.GONE);
                }
            }, 3000);
        }
        // Bound after the fan setup; the error branch of the stats callback reads this field.
        networkErrorLayout = findViewById(R.id.live_finish_network_err_layout);
    }

    /**
     * Formats a duration in seconds into one row's value and unit views. Under 60 it shows seconds
     * (45 gives 45 s), under 3600 it shows whole minutes with seconds dropped (125 gives 2 min),
     * and otherwise it splits into hours and leftover minutes.
     */
    private void showDuration(long duration, boolean isDayTime) {
        if (duration < 60) {
            if (isDayTime) {
                dayTimeText.setText(String.valueOf(duration));
                dayTimeUnitText.setText(getResources().getString(R.string.kk_time_second));
            } else {
                timeText.setText(String.valueOf(duration));
                timeUnitText.setText(getResources().getString(R.string.kk_time_second));
            }
        } else if (duration < 3600) {
            if (isDayTime) {
                dayTimeText.setText(String.valueOf(duration / 60));
                dayTimeUnitText.setText(getResources().getString(R.string.kk_minute));
            } else {
                timeText.setText(String.valueOf(duration / 60));
                timeUnitText.setText(getResources().getString(R.string.kk_minute));
            }
        } else {
            // For 3725 seconds: 3725 / 60 = 62, and 62 % 60 = 2 minutes; 3725 / 3600 = 1 hour. The
            // row shows 1 h 2 min, with the seconds dropped.
            int time = (int) ((duration / 60) % 60);
            int hour = (int) (duration / 3600);
            if (isDayTime) {
                dayHourText.setText(String.valueOf(hour));
                dayHourUnitText.setText(getResources().getString(R.string.kk_room_chat_online_time_h));
                // The hour views are made visible only in this branch; shorter durations leave
                // them as the layout set them.
                dayHourText.setVisibility(View.VISIBLE);
                dayHourUnitText.setVisibility(View.VISIBLE);
                dayTimeText.setText(String.valueOf(time));
                dayTimeUnitText.setText(getResources().getString(R.string.kk_minute));
            } else {
                hourText.setText(String.valueOf(hour));
                hourUnitText.setText(getResources().getString(R.string.kk_room_chat_online_time_h));
                hourText.setVisibility(View.VISIBLE);
                hourUnitText.setVisibility(View.VISIBLE);
                timeText.setText(String.valueOf(time));
                timeUnitText.setText(getResources().getString(R.string.kk_minute));
            }
        }
    }

    /**
     * Opens a one-to-one IM conversation with the room's user in name card mode. It does nothing
     * for a null node or when IM debug is off.
     */
    private void openRoomIm(RoomNode roomNode) {
        if (roomNode == null || !BangImConfig.debugEnabled) return;
        MeshowIMDetailActivity.startC2cConversation(this, ImUtils.bangId(roomNode.userId), ImPageMode.NAMECARD, false);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, LiveFinishActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 刷新直播背景
     */
    private void refreshBackground() {
        // The background URL comes from CommonSetting's getMyProfileEnv, not from the stats
        // response.
        String url = CommonSetting.getInstance().getMyProfileEnv();
        GlideImageUtil.loadObjectImage(this, url, backgroundImage);
    }

    /**
     * The remaining lifecycle overrides only wrap the base calls with NBS timing and app-state
     * hooks; they add no behaviour of their own.
     */
    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(LiveFinishActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(LiveFinishActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(LiveFinishActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }


    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(LiveFinishActivity.class.getName());
        super.onStop();
    }
}
