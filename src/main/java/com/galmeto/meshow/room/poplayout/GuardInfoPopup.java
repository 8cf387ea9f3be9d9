/*
 * Shows a bottom popup listing a room's guards, with a title of filled versus total seats and
 * action buttons whose labels depend on whether the current user already has a guard entry. show()
 * submits a GuardListRequest, binds the views once and puts up a loading dialog. The result goes
 * through setGuardData, which fills the adapter at once or, when more than one guard arrived,
 * sends the guards' user ids to roomManager and waits on a 5-second handler message. updateRanking
 * reorders the list and fires that message right away. The popup, its adapter and GuardHandler all
 * read the same guardList, and the dismiss listener clears it and drops the context, views and
 * handler.
 */
package com.galmeto.meshow.room.poplayout;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galmeto.kkcommon.GlideHelper;
import com.galmeto.kkcommon.pop.BottomPopupWindow;
import com.galmeto.kkcommon.room.RoomCallback;
import com.galmeto.kkcommon.sns.task.ResultCallback2;
import com.galmeto.kkcommon.sns.task.TaskDispatcher;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.StatisticsReporter;
import com.galmeto.kkcommon.widget.KkProgressDialog;
import com.galmeto.meshow.AppSettings;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.dispatch.RoomMessageBuilder;
import com.galmeto.meshow.room.net.request.GuardListRequest;
import com.galmeto.meshow.room.sns.httpparser.UserGuardListParser;
import com.galmeto.meshow.room.overlay2.RoomCallbacks;
import com.galmeto.meshow.room.overlay2.PopupListener;
import com.galmeto.meshow.struct.UserGuardInfo;
import com.galmeto.meshow.struct.UserInfoBean;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 房间守护详细信息界面
 */
public class GuardInfoPopup extends BottomPopupWindow implements RoomCallbacks.LifecycleListener {

    /**
     * Handler message that pushes guardList into the adapter and hides the loading dialog; it is
     * sent after 5 s by setGuardData or at once by updateRanking.
     */
    private static final int MSG_REQUEST_GUARD_INFO = 3;

    /**
     * Handler message that restores the fade animation 400 ms after onResume.
     */
    private static final int MSG_RESUME = 5;

    private RoomCallback roomManager;

    private Context context;

    private long roomId;

    private PopupListener guardListener;

    private ListView listView;

    private TextView openButton;

    private TextView renewButton;

    private TextView noneText;

    private TextView titleText;

    private GuardInfoAdapter adapter;

    private KkProgressDialog progressDialog;

    private View contentView;

    private View anchorView;

    private GuardHandler handler;

    /**
     * Single list shared with the adapter and GuardHandler; it is cleared, refilled and sorted in
     * place, never replaced.
     */
    private ArrayList<UserGuardInfo> guardList = new ArrayList<>();

    /**
     * Maximum guard seats from the server; compared with the list size to decide whether a seat is
     * free.
     */
    private int guardSeatCount;

    /**
     * Nested info of the current user's own entry in guardList, or null when the user has no
     * entry; reset by each setGuardData.
     */
    private UserInfoBean selfGuardInfo;

    /**
     * Delegates to the View constructor, which sets touch and back-key handling, then stores the
     * room and callback references that show() uses.
     */
    public GuardInfoPopup(Context context, RoomCallback roomManager, long roomId, View anchor, PopupListener guardListener) {
        this(LayoutInflater.from(context)
                .inflate(R.layout.kk_room_pop_gurad_info, null));
        this.roomManager = roomManager;
        this.context = context;
        this.roomId = roomId;
        this.anchorView = anchor;
        this.guardListener = guardListener;
    }

    @Override
    public void onPause() {
        // Animation style 0 turns the window animation off, and update() applies it to the window
        // already showing.
        setAnimationStyle(0);
        update();
    }

    @Override
    public void onResume() {
        // handler is null before initViews and after dismiss. Removing first keeps one pending
        // resume, so repeated resumes restore the fade 400 ms after the last one.
        if (handler != null) {
            handler.removeMessages(MSG_RESUME);
            handler.sendEmptyMessageDelayed(MSG_RESUME, 400);
        }
    }

    private void showLoading(int msgRes) {
        // Returns early so a second call while a dialog is showing does not stack another one.
        if (progressDialog != null && progressDialog.isShowing()) {
            return;
        }

        progressDialog = new KkProgressDialog(context);
        // A msgRes of 0 means no custom text, so the generic loading string is used.
        if (msgRes == 0) {
            progressDialog.setMessage(context.getString(R.string.kk_loading));
        } else {
            progressDialog.setMessage(context.getString(msgRes));
        }
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(true);
        progressDialog.show();
    }

    private int getGuardCount() {
        return guardList == null ? 0 : guardList.size();
    }

    @SuppressLint("InflateParams")
    private void initViews() {
        // titleText doubles as the initialized flag, so views and listeners are bound only once;
        // onDismiss sets it back to null.
        if (titleText != null) {
            return;
        }

        titleText = (TextView) contentView.findViewById(R.id.kk_title_text);
        // Placeholder title of 0 guards out of 32 until refreshViews writes the real counts.
        titleText.setText(context.getString(R.string.kk_room_guard_info_title, 0, 32));

        TextView rightButton = (TextView) contentView.findViewById(R.id.right_bt_text);
        ViewGroup.LayoutParams lp = rightButton.getLayoutParams();
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        rightButton.setLayoutParams(lp);
        rightButton.setText(R.string.kk_room_info_gold_match);
        // The right button is sized and labelled but kept hidden.
        rightButton.setVisibility(View.GONE);

        contentView.findViewById(R.id.left_bt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                dismiss();

                StatisticsReporter.insertNormalPage(context, "304", "98");
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        listView = (ListView) contentView.findViewById(R.id.list);
        openButton = (TextView) contentView.findViewById(R.id.open_btn);

        renewButton = (TextView) contentView.findViewById(R.id.renew_btn);

        noneText = (TextView) contentView.findViewById(R.id.none);
        openButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // No tag means refreshViews has not assigned an action yet, so the click is
                // ignored.
                if (v.getTag() == null) {
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                if (guardListener != null) {
                    // When canClose() returns true the click does nothing and the popup stays
                    // open.
                    if (guardListener.canClose()) {
                        NBSActionInstrumentation.onClickEventExit();
                        return;
                    }

                    StatisticsReporter.insertNormalPage(context, "304", "30401");

                    // Passes the tag (0 or 1) set in refreshViews and whether the user may act:
                    // true when a seat is free or the user already has an entry. Example: 32
                    // guards of 32 seats and no own entry gives false.
                    guardListener.onPopupToggled((int) v.getTag(), getGuardCount() < guardSeatCount || selfGuardInfo != null);
                    dismiss();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // When the room id equals the logged-in user's id, the open/renew area is hidden and the
        // empty text uses the own-room wording.
        if (roomId == AppSettings.getInstance().getUserId()) {
            contentView.findViewById(R.id.open_ly).setVisibility(View.GONE);
            noneText.setText(R.string.kk_room_guard_my_none);
        }

        renewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (guardListener != null) {
                    if (guardListener.canClose()) {
                        NBSActionInstrumentation.onClickEventExit();
                        return;
                    }

                    // The renew button always passes action 0, unlike the open button whose action
                    // comes from its tag.
                    guardListener.onPopupToggled(0, getGuardCount() < guardSeatCount || selfGuardInfo != null);

                    dismiss();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        adapter = new GuardInfoAdapter(context);
        listView.setAdapter(adapter);

        // Dismissal notifies the listener once and then drops it, and releases the context, views,
        // loading dialog and pending handler messages so nothing runs against a dismissed popup.
        setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                if (guardListener != null) {
                    guardListener.onPopupType(1);
                    guardListener = null;
                }
                guardList.clear();
                context = null;
                contentView = null;
                titleText = null;
                dismissLoading();
                if (handler != null) {
                    // Passing null removes every pending message, including a delayed
                    // MSG_REQUEST_GUARD_INFO.
                    handler.removeCallbacksAndMessages(null);
                    handler = null;
                }
            }
        });

        // Created last; setGuardData, updateRanking and onResume skip their messages while it is
        // null.
        handler = new GuardHandler(this);
    }

    private void findSelfGuardInfo() {
        if (guardList == null) {
            return;
        }

        // No break: if several entries match the user id, the last one wins.
        for (UserGuardInfo info : guardList) {
            long uid = AppSettings.getInstance().getUserId();
            if (info != null && uid == info.getUserId()) {
                selfGuardInfo = info.getInfo();
            }
        }
    }

    private void refreshViews() {
        // After dismiss contentView is null, so late results do not touch released views.
        if (contentView == null) {
            return;
        }

        int count = getGuardCount();
        titleText.setText(context.getString(R.string.kk_room_guard_info_title, count, guardSeatCount));
        noneText.setVisibility(count == 0 ? View.VISIBLE : View.GONE);
        boolean isGuard = selfGuardInfo != null;
        // Example: 31 guards and 32 seats gives true; 32 and 32 gives false.
        boolean hasSeat = count < guardSeatCount;
        // Guard level 2 keeps the open button as a renew action with tag 1 and hides the separate
        // renew button.
        boolean isSilver = selfGuardInfo != null && selfGuardInfo.getLevel() == 2;
        // Branches are checked in order: level-2 own entry, any own entry, no free seat, then a
        // free seat for a new guard. The seat-full branch disables the button and leaves its tag
        // unchanged.
        if (isSilver) {
            openButton.setText(R.string.kk_room_guard_renewals_gurad);
            openButton.setEnabled(true);
            openButton.setTag(1);
            renewButton.setVisibility(View.GONE);
        } else if (isGuard) {
            openButton.setVisibility(View.VISIBLE);
            // 普通守护
            openButton.setText(R.string.kk_room_guard_open_silver_gurad);
            openButton.setEnabled(true);
            openButton.setTag(1);
            renewButton.setVisibility(View.VISIBLE);
        } else if (!hasSeat) {
            openButton.setText(R.string.kk_room_guard_info_seat_full);
            openButton.setEnabled(false);
            renewButton.setVisibility(View.GONE);
        } else {
            // 开通普通守护
            openButton.setText(R.string.kk_Become_a_Guardian);
            openButton.setEnabled(true);
            openButton.setTag(0);
            renewButton.setVisibility(View.GONE);
        }
    }

    /**
     * Makes the view focusable in touch mode so its key listener can receive key events, and keeps
     * the popup open on outside touches.
     */
    public GuardInfoPopup(View contentView) {
        super(contentView);

        setTouchable(true);
        setOutsideTouchable(false);
        contentView.setFocusableInTouchMode(true);

        contentView.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Back closes the popup and consumes the key; other keys pass through.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dismiss();
                    StatisticsReporter.insertNormalPage(context, "304", "97");
                    return true;
                }
                return false;
            }
        });

        this.contentView = contentView;
    }

    public void show() {
        // The request is submitted before the views are bound; setGuardData uses the adapter and
        // handler that initViews creates.
        loadGuardList(roomId);
        initViews();
        // Restores the fade animation that onPause may have cleared.
        setAnimationStyle(R.style.AnimationRightFade);
        update();
        showAtBottom(anchorView);
        // The loading dialog stays up until setGuardData or GuardHandler calls dismissLoading.
        showLoading(0);
        StatisticsReporter.insertNormalPage(context, "304", "99");
    }

    private void dismissLoading() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        // Always cleared so the next showLoading builds a new dialog.
        progressDialog = null;
    }

    /**
     * 设置守护列表数据
     */
    public void setGuardData(List<UserGuardInfo> guardList, int seatCount, boolean isUseCache) {
        // Cleared in place because the adapter may hold this same list object.
        this.guardList.clear();
        selfGuardInfo = null;
        this.guardSeatCount = seatCount;
        // Empty or null input still refreshes the title and buttons, showing zero guards and the
        // empty text.
        if (guardList == null || guardList.isEmpty()) {
            refreshViews();
            if (isUseCache) {
                adapter.setData(this.guardList);
                dismissLoading();
            } else {
                if (handler != null) {
                    handler.removeMessages(MSG_REQUEST_GUARD_INFO);
                    // Shows the list after 5 s unless updateRanking posts the message sooner;
                    // removing first keeps a single pending message.
                    handler.sendEmptyMessageDelayed(MSG_REQUEST_GUARD_INFO, 5000);
                }
            }
            return;
        }
        this.guardList.addAll(guardList);// if guardList is to be modified dynamically, a deep copy should be used
        findSelfGuardInfo();
        refreshViews();

        if (isUseCache) {
            adapter.setData(this.guardList);
            dismissLoading();
        } else {
            if (handler != null) {
                handler.removeMessages(MSG_REQUEST_GUARD_INFO);
                handler.sendEmptyMessageDelayed(MSG_REQUEST_GUARD_INFO, 5000);
            }
        }
    }

    /**
     * 更新守护排名。
     */
    public void updateRanking(ArrayList<Long> userIds, ArrayList<Integer> ranks) {

        // Ranks are applied only when the ids, ranks and current list all have the same length;
        // entries are paired by index, and an index whose user id differs keeps its old rank.
        if (null != userIds && null != ranks
                && null != guardList && userIds.size() == ranks.size()
                && guardList.size() == userIds.size()) {

            int size = guardList.size();
            for (int i = 0; i < size; i++) {
                if (guardList.get(i).getUserId() == userIds.get(i)) {
                    guardList.get(i).setRank(ranks.get(i));
                }
            }

            // Sorts descending: by nested info rank when either is non-zero, else by guard rank,
            // then nested level, then user id. Example: info ranks 5 and 3 return -1, so the
            // rank-5 entry comes first; null entries or infos compare as equal.
            Collections.sort(guardList, new Comparator<UserGuardInfo>() {
                @Override
                public int compare(UserGuardInfo lhs, UserGuardInfo rhs) {

                    if (lhs == null || rhs == null) {
                        return 0;
                    }
                    UserInfoBean left = lhs.getInfo();
                    UserInfoBean right = rhs.getInfo();

                    if (left == null || right == null) {
                        return 0;
                    }

                    if (left.getRank() != 0 || right.getRank() != 0) {
                        return left.getRank() < right.getRank() ? 1 : (left.getRank() > right.getRank() ? -1 : 0);

                    }

                    if (lhs.getRank() == rhs.getRank() && left.getLevel() == right.getLevel()) {
                        return left.getUserId() < right.getUserId() ? 1 : -1;
                    }

                    if (lhs.getRank() == rhs.getRank()) {
                        return left.getLevel() < right.getLevel() ? 1 : -1;
                    }
                    return (lhs.getRank() < rhs.getRank()) ? 1 : -1;
                }
            });
        }

        // Posted even when the sizes did not match, so the list is shown at once and the 5 s
        // fallback is dropped.
        if (handler != null) {
            handler.removeMessages(MSG_REQUEST_GUARD_INFO);
            handler.sendEmptyMessage(MSG_REQUEST_GUARD_INFO);
        }
    }

    public void loadGuardList(long roomId) {
        final GuardListRequest getGuardListTask = new GuardListRequest(context, roomId, new ResultCallback2<UserGuardListParser>() {

            @Override
            public void onResult(UserGuardListParser guardListparser) {
                // Only a result code of 0 updates the popup; other codes are ignored here.
                if (guardListparser.getResultCode() == 0) {
                    // True when more than one guard came back. Its negation is passed as
                    // isUseCache: 0 or 1 guards are shown at once, while 2 or more wait for the
                    // delayed message and send their user ids to roomManager.
                    boolean isCache = guardListparser.guardUsers != null && guardListparser.guardUsers.size() > 1;
                    setGuardData(guardListparser.guardUsers, guardListparser.maxCount, !isCache);
                    if (isCache) {
                        ArrayList<Long> userIds = collectUserIds(guardListparser.guardUsers);
                        // Builds a room message from the guard user ids and hands it to
                        // roomManager.
                        String msg = RoomMessageBuilder.buildUserIdsRequest(userIds);
                        if (roomManager != null) {
                            roomManager.onRoomUserIds(msg);
                        }
                    }
                }
            }
        });
        TaskDispatcher.getInstance().submit(getGuardListTask);
    }

    private ArrayList<Long> collectUserIds(ArrayList<UserGuardInfo> guardList) {
        ArrayList<Long> userIds = new ArrayList<Long>();
        // Returns an empty list rather than null; null entries are skipped below.
        if (guardList == null || guardList.size() <= 0) {
            return userIds;
        }
        for (UserGuardInfo guardInfo : guardList) {
            if (guardInfo != null) {
                userIds.add(guardInfo.getUserId());
            }
        }
        return userIds;
    }

    class GuardInfoAdapter extends BaseAdapter {
        /**
         * Points at the list given to setData, which is the popup's guardList.
         */
        private List<UserGuardInfo> guardList;

        private Context context;

        GuardInfoAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return guardList == null ? 0 : guardList.size();
        }

        @Override
        public UserGuardInfo getItem(int position) {
            if (guardList == null || position < 0 || position >= guardList.size()) {
                return null;
            }
            return guardList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            DebugLog.verbose("GuardInfoAdapter", "GuardInfoAdapter getView->" + position);
            ViewHolder holder;
            // Inflates and caches child views only for a new row; recycled rows reuse the
            // ViewHolder stored in their tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.kk_meshow_room_guard_info_item, parent, false);
                holder.avatarView = (ImageView) convertView.findViewById(R.id.user_avatar);
                holder.yearView = (ImageView) convertView.findViewById(R.id.year);
                holder.guardIconView = (ImageView) convertView.findViewById(R.id.guard_icon);
                holder.timeView = (TextView) convertView.findViewById(R.id.left_time);
                holder.nameView = (TextView) convertView.findViewById(R.id.user_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final UserGuardInfo guardInfo = guardList.get(position);
            // A null entry returns the row as inflated or recycled, without rebinding it.
            if (guardInfo == null) {
                DebugLog.debug("GuardInfoAdapter", "GuardInfoAdapter " + position + "->UserGuardInfo null");
                return convertView;
            }

            // A new listener is set on each bind so a click reports this position's user and name.
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    if (guardListener != null) {
                        guardListener.onRoomNamed(guardInfo.getUserId(), guardInfo.getName());
                        StatisticsReporter.insertNormalPage(context, "304", "30402");
                    }
                    NBSActionInstrumentation.onClickEventExit();
                }
            });

            // set avatar
            if (TextUtils.isEmpty(guardInfo.getAvatar())) {
                // An empty avatar URL shows the default avatar drawable; otherwise the same
                // drawable is the placeholder while Glide loads.
                holder.avatarView.setImageResource(R.drawable.kk_custom_avatar_bg);
            } else {
                GlideHelper.with(this.context.getApplicationContext()).load(guardInfo.getAvatar())
                        .placeholder(R.drawable.kk_custom_avatar_bg).into(holder.avatarView);
            }

            holder.nameView.setText(guardInfo.getName() == null ? "" : guardInfo.getName());
            // Cleared first because the row may be recycled and neither the gold guard icon nor the
            // guard icon may be present.
            holder.guardIconView.setImageResource(R.drawable.kk_bg_transparent);
            UserInfoBean userInfoBean = guardInfo.getInfo();

            // The year badge shows only when the guard has a year icon.
            if (userInfoBean == null || TextUtils.isEmpty(userInfoBean.getSignature())) {
                holder.yearView.setVisibility(View.GONE);
            } else {
                holder.yearView.setVisibility(View.VISIBLE);
            }

            if (userInfoBean == null) {
                // Without nested info the remaining-days text uses 0.
                holder.timeView.setText(Html.fromHtml(context.getString(R.string.kk_room_guard_pop_time, 0)));

            } else {
                // The day count comes from AppUtils.getDayCount on the nested info's user id and
                // is rendered as HTML.
                holder.timeView.setText(Html.fromHtml(context.getString(R.string.kk_room_guard_pop_time, AppUtils.getDayCount(userInfoBean.getUserId()))));
                // The portrait image takes priority and the badge is used only when no portrait is
                // set; with neither, the cleared transparent icon remains.
                if (!TextUtils.isEmpty(userInfoBean.getPortrait())) {
                    GlideHelper.with(this.context.getApplicationContext()).load(userInfoBean.getPortrait()).placeholder(R.drawable.kk_bg_transparent).into(holder.guardIconView);
                } else if (!TextUtils.isEmpty(userInfoBean.getBadge())) {
                    GlideHelper.with(this.context.getApplicationContext()).load(userInfoBean.getBadge()).placeholder(R.drawable.kk_bg_transparent).into(holder.guardIconView);
                }
            }

            return convertView;
        }

        public void setData(List<UserGuardInfo> userGuardInfos) {
            if (userGuardInfos == null) {
                return;
            }
            // the same list may be passed again; clearing it would wipe the new data
            if (this.guardList != null && this.guardList != userGuardInfos) {
                this.guardList.clear();
            }
            this.guardList = userGuardInfos;
            notifyDataSetChanged();
        }

        class ViewHolder {
            ImageView avatarView;
            ImageView yearView;
            ImageView guardIconView;
            TextView timeView;
            TextView nameView;
        }
    }

    /**
     * Static with a weak reference, so pending messages do not keep the popup reachable.
     */
    protected static class GuardHandler extends Handler {
        private WeakReference<GuardInfoPopup> activityRef;

        public GuardHandler(GuardInfoPopup activityRef) {
            this.activityRef = new WeakReference(activityRef);
        }

        @Override
        public void dispatchMessage(Message msg) {
            // The base dispatch runs first; the popup-specific work after it is skipped once the
            // popup has been collected.
            super.dispatchMessage(msg);
            GuardInfoPopup activity = activityRef.get();
            if (activity == null) {
                return;
            }

            switch (msg.what) {
                case MSG_REQUEST_GUARD_INFO:
                    // Pushes the shared list to the adapter and ends the loading state.
                    activity.adapter.setData(activity.guardList);
                    activity.dismissLoading();
                    break;
                case MSG_RESUME:
                    // Restores the fade animation cleared by onPause.
                    activity.setAnimationStyle(R.style.AnimationRightFade);
                    activity.update();
                    break;
            }
        }
    }
}
