/*
 * Builds a pop-up settings panel for a one-to-one chat with the peer given at construction. It
 * inflates the subclass's layout once and fills a header with the peer's avatar, name and level
 * badges. It also wires switches for pinning and shielding, plus buttons for clearing history,
 * reporting, opening the name card and going back. Pin changes are written to the local database
 * on each toggle, and release() later submits a server task carrying the final pin state. Shield
 * changes go through BlackListManager, which calls back into this object, and its result toasts
 * are posted to the main thread. Outcomes go to two optional listeners, and each is only told
 * about actions taken after it is set.
 */
package com.galmeto.bangim.chat.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.galmeto.bangim.R;
import com.galmeto.bangim.cache.BlackListManager;
import com.galmeto.bangim.cache.DatabaseHolder;
import com.galmeto.bangim.cache.ImUtils;
import com.galmeto.bangim.message.http.TopUserTask;
import com.galmeto.bangim.message.http.UntopUserTask;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.pop.PopContent;
import com.galmeto.kkcommon.sns.parser.JsonParser;
import com.galmeto.kkcommon.sns.task.ResultCallback2;
import com.galmeto.kkcommon.sns.task.TaskDispatcher;
import com.galmeto.kkcommon.struct.UserDetail;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.GlideImageUtil;
import com.galmeto.kkcommon.util.ResUtil;
import com.galmeto.kkcommon.util.StatisticsReporter;
import com.galmeto.kkcommon.widget.CircleImageView;
import com.galmeto.kkcommon.widget.ReportContextMenu;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;

/**
 * Implements PopContent so a pop-up host can ask it for size, focus, background and view, and
 * BlackListCallback so shield requests report back to it.
 */
public abstract class PrivateChatSettingView implements PopContent, BlackListManager.BlackListCallback {

    private static final String TAG = PrivateChatSettingView.class.getSimpleName();
    /**
     * Header views, looked up in bindHeader() once the root view exists.
     */
    private CircleImageView avatarView;
    private ImageView actorLevelView;
    private ImageView richLevelView;
    /**
     * Host-side callbacks; onClose follows the name card and report actions, and is also the only
     * effect of the back button.
     */
    public interface SettingListener {
        void onHistoryCleared();

        void onNameCardClick(Context context, UserDetail userDetail);

        void onShieldChanged(boolean isInBlackList);

        void onReport(UserDetail userDetail);

        void onClose();
    }

    /**
     * State-change callbacks; none of them fire for the initial switch states, because the
     * switches are set before their listeners are attached.
     */
    public interface StateListener {
        void onHistoryCleared();

        void onShieldChanged(boolean isInBlackList);

        void onTopChanged(boolean isTop);
    }

    private Context context;
    private String peerId;
    /**
     * Null until the first getView(); later calls reuse this instance.
     */
    private View rootView;//根视图
    /**
     * Read by release() to choose between the pin and unpin server tasks.
     */
    private SwitchCompat topSwitch;

    /**
     * Bound to the context's main looper so the blacklist result toasts run on the UI thread
     * whatever thread the callback arrives on.
     */
    private Handler handler;
    private SettingListener listener;
    StateListener stateListener;


    /**
     * Stores the context and peer id only; no views are created until getView().
     */
    public PrivateChatSettingView(Context context, String peerId) {
        this.context = context;
        this.peerId = peerId;
        handler = new Handler(context.getMainLooper());
    }

    /**
     * Runs from getView() after inflation; if getUserInfo() returns null, the header keeps its
     * layout defaults and the name card click is never wired.
     */
    private void bindHeader() {
        avatarView = (CircleImageView) rootView.findViewById(ResUtil.getIdResId("kk_im_detail_avatar_image"));
        actorLevelView = (ImageView) rootView.findViewById(ResUtil.getIdResId("kk_im_detail_namecard_actorLv"));
        richLevelView = (ImageView) rootView.findViewById(ResUtil.getIdResId("kk_im_detail_namecard_richLv"));
        if (getUserInfo() != null) {
            // Loads the avatar at 44dp, converted to pixels, with the user's sex passed to the
            // image loader.
            GlideImageUtil.loadAvatarWithSize(context, getUserInfo().getSex(), AppUtils.dpToPxApp(44), getUserInfo().getAvatarUrl(), avatarView);
            //绑定昵称
            ((TextView) rootView.findViewById(ResUtil.getIdResId("kk_im_detail_namecard_name")))
                    .setText(getUserInfo().getNickName());
            //绑定等级
            int actorLevel = AppUtils.getIntRes(getUserInfo().actorLevel);
            // As the checks below show, both badge lookups yield -1 when no drawable resource
            // exists for the level.
            int richLevel = AppUtils.getResString(getUserInfo().getRichLevel());

            // The actor badge needs both a resource and an actor tag of 1; otherwise INVISIBLE
            // keeps its space, while a missing rich badge uses GONE and collapses.
            if (actorLevel != -1 && getUserInfo().getActorTag() == 1) {
                actorLevelView.setImageResource(actorLevel);
            } else {
                actorLevelView.setVisibility(View.INVISIBLE);
            }

            if (richLevel != -1) {
                richLevelView.setImageResource(richLevel);
            } else {
                richLevelView.setVisibility(View.GONE);
            }
            //名片点击事件
            bindNameCardClick();
        }
    }

    /**
     * The user info is fetched again at click time rather than captured when the header was bound.
     */
    private void bindNameCardClick() {
        rootView.findViewById(ResUtil.getIdResId("kk_im_detail_namecard_layout")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // When the application reports isAllowBack(), a toast is shown instead, and the
                // panel stays open because onClose is not called.
                if (KKCommonApplication.getInstance().isAllowBack()) {
                    AppUtils.showToastCompat(context, R.string.kk_im_setting_namecard_tip);
                } else {
                    if (listener != null) {
                        listener.onNameCardClick(context, getUserInfo());
                        listener.onClose();
                    }
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    /**
     * Also returned as the animation style by getAnimationStyle().
     */
    abstract public int getPanelHeight();

    abstract public UserDetail getUserInfo();

    abstract public int getDialogButtonColor();

    abstract public int getLayoutId();

    @Override
    public int getAnimationStyle() {
        return getPanelHeight();
    }

    @Override
    public int getXOffset() {
        return 0;
    }

    @Override
    public int getYOffset() {
        return 0;
    }

    @Override
    public boolean isFocusable() {
        return true;
    }

    @Override
    public int getWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    private View titleBar;
    /**
     * False unless setWechatStyle(true) is called; it drives both the title bar styling and the
     * panel height.
     */
    private boolean wechatStyle;

    @Override
    public int getHeight() {
        // Full screen in the wechat style; otherwise a fixed 345dp converted to pixels.
        return wechatStyle ? ViewGroup.LayoutParams.FILL_PARENT : AppUtils.dpToPx(context, 345);
    }

    @Override
    public Drawable getBackground() {
        // Transparent so that only the inflated layout's own backgrounds are visible.
        return context.getResources().getDrawable(android.R.color.transparent);
    }

    @Override
    public View getView() {
        // The view is built only once, so switch states reflect the database and blacklist as they
        // were at the first call.
        if (rootView != null) {
            return rootView;
        }
        // Inflated without a parent; the pop-up host supplies the width and height from getWidth()
        // and getHeight().
        rootView = LayoutInflater.from(context).inflate(getLayoutId(), null);
        initTitleBar(rootView);
        topSwitch = rootView.findViewById(R.id.set_top_btn);
        // The stored state is applied before the listener is attached, so this setChecked writes
        // nothing back and notifies no one.
        boolean isTop = DatabaseHolder.getDatabase().isConversationTop(peerId);
        topSwitch.setChecked(isTop);
        topSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only the local database is updated here; the server is told once, from
                // release().
                DatabaseHolder.getDatabase().setConversationTop(peerId, isChecked);
                if (stateListener != null) {
                    stateListener.onTopChanged(isChecked);
                }
                StatisticsReporter.insertNormalPage(context, "191", "19102");
            }
        });

        SwitchCompat shieldSwitch = rootView.findViewById(R.id.shield_btn);
        // Initial shield state comes from the blacklist cache, again applied before the listener
        // is attached.
        boolean isInBlackList = BlackListManager.getInstance().isInBlackList(peerId);
        if (isInBlackList) {
            shieldSwitch.setChecked(true);
        } else {
            shieldSwitch.setChecked(false);
        }

        shieldSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // Passing this as the callback routes the result to
                    // onAddSuccess/onRemoveSuccess, which show the toasts.
                    BlackListManager.getInstance().addToBlackList(peerId, PrivateChatSettingView.this);
                } else {
                    BlackListManager.getInstance().removeFromBlackList(peerId, PrivateChatSettingView.this);
                }
                // Listeners get the requested state right away and do not wait for the
                // BlackListManager result.
                if (stateListener != null) {
                    stateListener.onShieldChanged(isChecked);
                }
                if (listener != null) {
                    listener.onShieldChanged(isChecked);
                }
                StatisticsReporter.insertNormalPage(context, "191", "19103");
            }
        });

        TextView clearChatHistoryBtn = rootView.findViewById(R.id.clear_history_tv_btn);
        clearChatHistoryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // A new menu holding a single coloured confirm item is built on every tap.
                final ReportContextMenu menu = new ReportContextMenu(context);
                menu.addColoredItemWithId(R.string.kk_im_clear_history,
                        R.color.kk_custom_dialog_btn_stake_color,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                NBSActionInstrumentation.onClickEventEnter(v, this);
                                // Looks up the one-to-one conversation for this peer and deletes
                                // its locally stored messages.
                                TIMConversation conversation = TIMManager.getInstance().getConversation(TIMConversationType.C2C, peerId);
                                conversation.deleteLocalMessage(new TIMCallBack() {
                                    @Override
                                    public void onError(int i, String s) {
                                        // On error the failure is only logged, and neither
                                        // listener is told.
                                        DebugLog.verbose("deleteLocalMessage", "deleteLocalMessage " + peerId + " ," + i + "," + s);
                                    }

                                    @Override
                                    public void onSuccess() {
                                        // Listeners are notified only after the deletion succeeds,
                                        // asynchronously from the click.
                                        if (stateListener != null) {
                                            stateListener.onHistoryCleared();
                                        }
                                        if (listener != null) {
                                            listener.onHistoryCleared();
                                        }
                                    }
                                });
                                // The menu closes immediately after the delete is started, without
                                // waiting for its result.
                                menu.dismiss();
                                NBSActionInstrumentation.onClickEventExit();
                            }
                        }, getDialogButtonColor());
                menu.showList();
                StatisticsReporter.insertNormalPage(context, "191", "19104");
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // Binds the header after the title bar and switches, using the same root view.
        bindHeader();

        rootView.findViewById(ResUtil.getIdResId("kk_im_detail_report_layout")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Reporting needs both a listener and user info; if either is missing, the tap
                // does nothing.
                if (listener != null && getUserInfo() != null) {
                    StatisticsReporter.insertNormalPage(context, "191", "19105");
                    listener.onReport(getUserInfo());
                    listener.onClose();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        return rootView;
    }

    /**
     * Must follow getView(), because it reads topSwitch, which only getView() assigns.
     */
    @Override
    public void release() {

        //保存置顶聊天信息
        DebugLog.verbose(TAG, "release");
        if (topSwitch.isChecked()) {
            // The peer id is converted to its numeric form for the server task; only the pin task
            // has a result callback, and it just logs the code.
            TaskDispatcher.getInstance().submit(new TopUserTask(ImUtils.parseBangId(peerId),new ResultCallback2() {
                @Override
                public void onResult(JsonParser p) {
                    DebugLog.verbose(TAG, "SetTopPrivateSessionTask response p.ret = " + p.getResultCode());
                }
            }));
        } else {
            TaskDispatcher.getInstance().submit(new UntopUserTask(ImUtils.parseBangId(peerId)));
        }
    }

    public void setStateListener(StateListener stateListener) {
        this.stateListener = stateListener;
    }

    /**
     * Posted through the main-thread handler; the peerId argument is not used.
     */
    @Override
    public void onAddSuccess(String peerId) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                AppUtils.showToastCompat(context, R.string.kk_im_shield_success);
            }
        });
    }

    @Override
    public void onAddFailed(String peerId) {

    }

    @Override
    public void onRemoveSuccess(String peerId) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                AppUtils.showToastCompat(context, R.string.kk_im_cancel_shield_success);
            }
        });
    }

    @Override
    public void onRemoveFailed(String peerId) {

    }

    public void setListener(SettingListener listener) {
        this.listener = listener;
    }

    /**
     * Called from getView() with the freshly inflated root, so setWechatStyle() must come before
     * the first getView() to affect styling.
     */
    public void initTitleBar(View rootView) {
        titleBar = rootView.findViewById(R.id.title_bar);
        ImageView back = (ImageView) titleBar.findViewById(R.id.back_btn);
        TextView title = (TextView) titleBar.findViewById(R.id.kk_title_text);
        // The wechat style colours the whole root and a white bar; the default style uses a
        // rounded white bar with grey title text and a grey back icon.
        if (wechatStyle) {
            rootView.setBackgroundColor(context.getResources().getColor(R.color.kk_wechat_background));
            titleBar.setBackgroundColor(context.getResources().getColor(R.color.kk_white));
        } else {
            titleBar.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.kk_game_with_circle_ffffff));
            title.setTextColor(context.getResources().getColor(R.color.kk_535353));
            back.setImageDrawable(context.getResources().getDrawable(R.drawable.kk_title_back_grey));

        }
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (listener != null) {
                    listener.onClose();
                }
                NBSActionInstrumentation.onClickEventExit();


            }
        });
        title.setText(R.string.kk_im_detail_setting_title);
        // The title bar's right button is always hidden in this panel.
        titleBar.findViewById(R.id.right_bt).setVisibility(View.GONE);
    }

    /**
     * getHeight() reads this on every call, but the title bar styling is fixed once the view has
     * been inflated.
     */
    public void setWechatStyle(boolean enable) {
        this.wechatStyle = enable;
    }
}
