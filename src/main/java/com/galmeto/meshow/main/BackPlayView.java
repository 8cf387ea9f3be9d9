/*
 * Drives a bar inside a given root view that shows the room playing in the background: an avatar,
 * a name, an animation, a tap area and a close button. The constructor registers the bar with
 * CallbackRegistry under the "BackPlayingMgr" tag and then binds the views. Results then arrive in
 * onResult, keyed by type code. For code -65464 a count of 0 hides the bar and a count of 1 shows
 * the UserInfo carried in the payload. The user info last shown is kept so a tap can enter that
 * room. onActivityDestroy undoes the registration.
 */
package com.galmeto.meshow.main;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.lifecycle.ActivityCallback;
import com.galmeto.kkcommon.player.VideoManager;
import com.galmeto.kkcommon.sns.parser.JsonParser;
import com.galmeto.kkcommon.sns.parser.ParseResultHolder;
import com.galmeto.kkcommon.sns.httpnew.reqtask.BaseRequest;
import com.galmeto.kkcommon.sns.socket.SocketManager;
import com.galmeto.kkcommon.sns.task.CallbackRegistry;
import com.galmeto.kkcommon.sns.task.ResultCallback2;
import com.galmeto.kkcommon.struct.UserInfo;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.GlideImageUtil;
import com.galmeto.kkcommon.widget.CircleImageView;
import com.galmeto.meshow.AppSettings;
import com.galmeto.sktv.R;

/**
 * Bar showing the room that keeps playing in the background.
 */
public class BackPlayView implements ActivityCallback, ResultCallback2<JsonParser> {
    /**
     * rootView must contain every bar id looked up in initViews, or the setOnClickListener calls
     * there hit a null view; context is also cast to Activity when entering a room.
     */
    View rootView;
    Context context;

    View backPlayArea;
    CircleImageView actorAvatar;
    TextView actorName;
    ImageView animationView;
    ImageView closeButton;

    // 记住用户
    private UserInfo playingInfo;
    /**
     * Registry key from registerWithTag, set back to null once unregistered so a second destroy
     * call does nothing.
     */
    private String tag;

    public BackPlayView(Context context, View rootView) {
        this.context = context;
        this.rootView = rootView;
        // 注册该页面需要后台刷新接受回调的UI
        this.tag = CallbackRegistry.getInstance().registerWithTag(this, "BackPlayingMgr");

        // Views are looked up only after registration, so rootView must already hold the inflated
        // bar layout when this object is built.
        initViews();
    }

    private void initViews() {
        backPlayArea = rootView.findViewById(R.id.backplay_area);
        backPlayArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                enterRoom();
            }
        });

        // The avatar is searched inside the tap area, while the name, animation and close views
        // are searched in the whole root view.
        actorAvatar = (CircleImageView) backPlayArea.findViewById(R.id.backplay_actor);
        actorName = (TextView) rootView.findViewById(R.id.backplay_actor_name);
        animationView = (ImageView) rootView.findViewById(R.id.backplaying_animation);
        closeButton = (ImageView) rootView.findViewById(R.id.backplay_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeBackPlay();
            }
        });
    }

    /**
     * 关闭后台回放
     */
    private void closeBackPlay() {
        // Tear-down order: the bar is hidden, video players are reset, the socket is released and
        // destroyed if an instance exists, and the room id is cleared before the request is
        // queued.
        backPlayArea.setVisibility(View.GONE);
        VideoManager.getInstance().resetAll();
        if (SocketManager.getInstance() != null) {
            SocketManager.getInstance().release();
            SocketManager.getInstance().destroy();
        }
        KKCommonApplication.getInstance().clearRoomId();

        // The queued request yields a result holder with count 0 under id -65464, the same code
        // and count that onResult's hide branch handles.
        CallbackRegistry.getInstance().submitRequest(new BaseRequest() {

            @Override
            public ParseResultHolder createResult() {
                ParseResultHolder parseResultHolder = new ParseResultHolder();
                parseResultHolder.setCount(0);
                return parseResultHolder;
            }

            @Override
            public int getRequestId() {
                return -65464;
            }
        });

        KKCommonApplication.getInstance().clearRoomId();
    }

    /**
     * 进入房间
     */
    private void enterRoom() {
        // With no room recorded, for example before any count-1 result or after a hide, a tap on
        // the bar does nothing.
        if (playingInfo == null) {
            return;
        }

        // The cast below throws ClassCastException if the context given to the constructor is not
        // an Activity.
        AppUtils.enterRoomSimple(context, playingInfo.getUserId(), playingInfo.getUserId(), playingInfo.getIdentityType(), playingInfo.getRankType());
        ((Activity) context).overridePendingTransition(R.anim.kk_casual_chat_room_in, R.anim.kk_casual_main_out);
    }

    /**
     * Unregisters at most once; after tag is nulled, later calls return without touching the
     * registry.
     */
    @Override
    public void onActivityDestroy() {
        if (tag != null) {
            CallbackRegistry.getInstance().unregister(tag);
            tag = null;
        }
    }

    @Override
    public void onResult(JsonParser jsonParser) throws Exception {
        // Only ParseResultHolder results are handled, so a parser of another class returns here
        // even if its type code matches a case below.
        int type = jsonParser.getType();
        ParseResultHolder resultHolder;
        if (jsonParser instanceof ParseResultHolder) {
            resultHolder = (ParseResultHolder) jsonParser;
        } else {
            return;
        }

        switch (type) {
            // This code closes the background room only while the auto-play setting is on;
            // otherwise it is ignored.
            case -65463:
                if (AppSettings.getInstance().isAutoPlayEnabled()) {
                    closeBackPlay();
                }
                break;
            case -65464:
                // 0 hides the bar, 1 shows the room carried in the payload
                int status = resultHolder.getCount();
                // Count 0 turns the auto-play setting off and forgets the room, so a later tap on
                // the bar is a no-op.
                if (status == 0) {
                    backPlayArea.setVisibility(View.GONE);
                    AppSettings.getInstance().setAutoPlayEnabled(false);
                    playingInfo = null;
                    return;
                }

                // The bar is made visible before the payload is checked, so a missing or
                // non-UserInfo payload leaves it shown with the previous avatar, name and room.
                if (status == 1) {
                    backPlayArea.setVisibility(View.VISIBLE);
                    Object payload = resultHolder.getPayload();
                    if (payload == null || !(payload instanceof UserInfo)) {
                        return;
                    }

                    playingInfo = (UserInfo) (payload);
                    String loc;
                    // Location choice: identity type 1 takes the city when an avatar is set and
                    // the country when it is not; any other type takes the province. An empty
                    // result falls back to the country. For example, identity type 2 with an empty
                    // province ends with the country.
                    if (playingInfo.getIdentityType() == 1) {
                        loc = playingInfo.getAvatar() == null ? playingInfo.getCountry() : playingInfo.getCity();
                    } else {
                        loc = playingInfo.getProvince();
                    }
                    if (TextUtils.isEmpty(loc)) {
                        loc = playingInfo.getCountry();
                    }

                    // The image size is 60 dp converted to pixels; the chosen location string and
                    // getVersion are passed as the other arguments.
                    GlideImageUtil.loadAvatarWithSize(context, playingInfo.getVersion(), AppUtils.dpToPxApp(60.0F), loc, actorAvatar);

                    AppSettings.getInstance().setAutoPlayEnabled(true);

                    actorName.setText(playingInfo.getHometown());
                    // A frame animation drawable is fetched and started on each count-1 result and
                    // set as the background of the animation view.
                    AnimationDrawable animationDrawable = (AnimationDrawable) context.getResources().getDrawable(R.drawable.kk_dynamic_play_img);
                    animationView.setBackground(animationDrawable);
                    animationDrawable.start();
                }
                break;
            // For this code, only a count of 0 while auto-play is on has an effect; any other
            // count, or auto-play off, leaves everything unchanged.
            case -65534:
                int count = resultHolder.getCount();
                if (count == 0) {
                    if (AppSettings.getInstance().isAutoPlayEnabled()) {
                        backPlayArea.setVisibility(View.GONE);
                        AppSettings.getInstance().setAutoPlayEnabled(false);
                        playingInfo = null;

                        // The video and socket tear-down is posted through a Handler on the
                        // current thread's Looper, so it runs after onResult returns rather than
                        // inside it.
                        new Handler().post(new Runnable() {
                            @Override
                            public void run() {
                                VideoManager.getInstance().resetAll();
                                SocketManager.getInstance().release();
                                SocketManager.getInstance().destroy();
                            }
                        });
                    }
                }
                break;
        }
    }
}
