/*
 * Shows a bottom popup listing ExtendedRoomInfo entries, each with an avatar, the getHometown()
 * text, a time range or not-online notice, and a level icon. Entries whose sequence is 0 also get
 * a play animation. The constructor only stores the list and flags. initView must run before
 * refreshMembers or refreshLivePlaying, since it creates the list view, adapter and handler they
 * use. The adapter reads the popup's members list directly, so callers update that list and then
 * call refreshMembers. When the anchor flag is set, row clicks go to the RoomProfileListener;
 * otherwise they close the popup.
 */
package com.galmeto.meshow.room.poplayout;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galmeto.kkcommon.lifecycle.ActivityCallback;
import com.galmeto.kkcommon.pop.BottomPopupWindow;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.GlideImageUtil;
import com.galmeto.kkcommon.util.SpanUtils;
import com.galmeto.kkcommon.widget.CircleImageView;
import com.galmeto.kkcommon.widget.KkProgressDialog;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.overlay2.RoomCallbacks;
import com.galmeto.meshow.room.overlay2.RoomProfileListener;
import com.galmeto.meshow.room.struct.ExtendedRoomInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class RoomActPopup extends BottomPopupWindow implements RoomCallbacks.LifecycleListener {

    private final Context context;
    private final View contentView;
    private ArrayList<ExtendedRoomInfo> members;
    ListView memberList;
    View emptyView;
    MemberListAdapter adapter;
    private ActPopupHandler handler;
    RoomProfileListener actionListener;
    private boolean isAnchorView = false;

    public RoomActPopup(Context context, RoomProfileListener listener, ArrayList<ExtendedRoomInfo> members, boolean anchor) {
        // Inflates kk_room_act_pop and delegates to the two-argument constructor, which fixes
        // context and contentView; members, the flag and the listener are set after that.
        this(context, LayoutInflater.from(context).inflate(R.layout.kk_room_act_pop, null));
        this.isAnchorView = anchor;
        this.members = members;
        actionListener = listener;
    }

    public void initView() {
        ImageView backView = (ImageView) contentView.findViewById(R.id.left_bt);
        if (backView != null) {
            backView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
        emptyView = contentView.findViewById(R.id.error_txt);
        memberList = (ListView) contentView.findViewById(R.id.mem_list);
        // The anchor flag becomes the adapter's showKick, which decides what a row click does.
        adapter = new MemberListAdapter(context, isAnchorView);
        memberList.setAdapter(adapter);
        ((TextView) contentView.findViewById(R.id.kk_title_text)).setText(context.getString(R.string.kk_meshow_room_actpop_title));
        handler = new ActPopupHandler(this);
        // Requires a non-null members list; an empty one hides the list and shows the error_txt
        // view instead.
        if (members.size() == 0) {
            memberList.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            memberList.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }

    private KkProgressDialog loadingDialog;

    public void showLoading() {
        // Dismisses any dialog still showing before creating a new one. The new dialog can be
        // cancelled with back but not by touching outside it.
        hideLoading();
        loadingDialog = new KkProgressDialog(context);
        loadingDialog.setMessage(context.getString(R.string.kk_loading));
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setCancelable(true);

        loadingDialog.show();
    }

    public void refreshLivePlaying() {
        // Requires initView first. Rebinds only the first visible row whose sequence is 0; see
        // MemberListAdapter.refreshLivePlaying.
        adapter.refreshLivePlaying(memberList);
    }

    @Override
    public void dismiss() {
        // Closes the window first, then tells the listener. The back button and the non-kick row
        // clicks both call this, so each of them reports onClose.
        super.dismiss();
        if (actionListener != null) {
            actionListener.onClose();
        }
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
    }

    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onPause() {
        // Clears the animation while paused. onResume puts AnimationRightFade back 400 ms later
        // through message 3, after removing any pending one so only one restore is queued.
        setAnimationStyle(0);
        update();
    }

    @Override
    public void onResume() {
        if (handler != null) {
            handler.removeMessages(3);
            handler.sendEmptyMessageDelayed(3, 400);
        }
    }

    /**
     * Re-reads members, refreshes list or empty visibility and the rows, and also closes the
     * loading dialog. Requires initView first.
     */
    public void refreshMembers(long currentSequence) {
        hideLoading();

        if (members.size() == 0) {
            memberList.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            memberList.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
        adapter.notifyDataSetChanged();
    }

    public RoomActPopup(Context context, View contentView) {
        super(contentView);
        this.setBackgroundDrawable(new BitmapDrawable());
        this.context = context;
        this.contentView = contentView;
    }

    class MemberListAdapter extends BaseAdapter implements ActivityCallback {
        private final boolean showKick;
        private Context context;

        public MemberListAdapter(Context context, boolean kick) {
            this.context = context;
            this.showKick = kick;
        }

        /**
         * Walks the visible range, for example positions 5 to 9. For the first item with sequence
         * 0 it rebinds the existing child view at index i − start (position 7 → child 2) through
         * getView; the break skips any later matches.
         */
        public void refreshLivePlaying(ListView listView) {
            if (listView != null) {
                int start = listView.getFirstVisiblePosition();
                int end = listView.getLastVisiblePosition();
                for (int i = start; i <= end; i++) {
                    // getItem returns null for positions past the end of members, and such rows
                    // are skipped.
                    ExtendedRoomInfo item = (ExtendedRoomInfo) listView.getItemAtPosition(i);
                    if (item != null) {
                        if (item.sequence == 0) {
                            View v = listView.getChildAt(i - start);
                            getView(i, v, listView);
                            break;
                        }
                    }
                }
            }
        }

        @Override
        public int getCount() {
            // Counts 0 for a null list, so the adapter tolerates members not being set.
            return RoomActPopup.this.members == null ? 0 : RoomActPopup.this.members.size();
        }

        @Override
        public Object getItem(int position) {
            // Guards against a null list and against positions at or past the end, returning null
            // so callers can skip the row.
            if (RoomActPopup.this.members == null || RoomActPopup.this.members.size() <= position) {
                return null;
            }
            return RoomActPopup.this.members.get(position);
        }

        @Override
        public long getItemId(int position) {
            if (RoomActPopup.this.members != null) {
                // The row id is the entry's startTimeMs, or 0 when the entry is null.
                ExtendedRoomInfo extendedRoomInfo = members.get(position);
                if (extendedRoomInfo != null) {
                    return extendedRoomInfo.startTimeMs;
                }
            }
            return 0L;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MemberViewHolder holder;
            View view;
            // Inflates a row and caches a holder in its tag on first use; recycled views reuse the
            // holder stored in their tag.
            if (convertView == null) {
                holder = new MemberViewHolder();
                view = LayoutInflater.from(context).inflate(R.layout.kk_meshow_prog_room_act_item, parent, false);
                bindViews(view, holder);
                view.setTag(holder);
            } else {
                holder = (MemberViewHolder) convertView.getTag();
                view = convertView;
            }

            final ExtendedRoomInfo roomInfo = (ExtendedRoomInfo) getItem(position);
            if (roomInfo != null) {
                GlideImageUtil.loadCircleImage(context.getApplicationContext(), roomInfo.getVersion(), AppUtils.dpToPxApp(44.0f), roomInfo.getName(), holder.avatarView);
                holder.nameView.setText(TextUtils.isEmpty(roomInfo.getHometown()) ? "" : roomInfo.getHometown());
                SpanUtils spanUtils = null;
                // sequence 0 shows the time range and starts the play animation. -2 or -3 shows
                // the kk_program_owner_not_online text and stops and hides the animation. Any
                // other value shows the time range with the animation stopped and hidden. Stopping
                // it explicitly matters because a recycled row view may still be running it.
                if (roomInfo.sequence == 0) {
                    // The time text is "today" or the weekday name for startTimeMs, then a 4dp
                    // space, then start and end as hour:minute joined by " - ".
                    spanUtils = SpanUtils.with(holder.timeView).append(AppUtils.isSameDay(roomInfo.startTimeMs) ? AppUtils.getStringRes(R.string.kk_dynamic_today) : AppUtils.getWeekDayName(roomInfo.startTimeMs)).appendSpace(AppUtils.dpToPxApp(4.0f)).append(AppUtils.formatHourMinute(Long.valueOf(roomInfo.startTimeMs), false)).append(" - ").append(AppUtils.formatHourMinute(Long.valueOf(roomInfo.endTimeMs), false));
                    spanUtils.create();
                    holder.playImage.setVisibility(View.VISIBLE);
                    AnimationDrawable animation = (AnimationDrawable) holder.playImage.getDrawable();
                    animation.start();
                } else if (roomInfo.sequence == -2 || roomInfo.sequence == -3) {
                    holder.timeView.setText(AppUtils.getStringRes(R.string.kk_program_owner_not_online));
                    AnimationDrawable animation = (AnimationDrawable) holder.playImage.getDrawable();
                    animation.stop();
                    holder.playImage.setVisibility(View.GONE);
                } else {
                    AnimationDrawable animation = (AnimationDrawable) holder.playImage.getDrawable();
                    animation.stop();
                    holder.playImage.setVisibility(View.GONE);
                    spanUtils = SpanUtils.with(holder.timeView).append(AppUtils.isSameDay(roomInfo.startTimeMs) ? AppUtils.getStringRes(R.string.kk_dynamic_today) : AppUtils.getWeekDayName(roomInfo.startTimeMs)).appendSpace(AppUtils.dpToPxApp(4.0f)).append(AppUtils.formatHourMinute(Long.valueOf(roomInfo.startTimeMs), false)).append(" - ").append(AppUtils.formatHourMinute(Long.valueOf(roomInfo.endTimeMs), false));
                    spanUtils.create();
                }

                int resId = AppUtils.getIntRes(roomInfo.actorLevel);
                holder.levelView.setVisibility(View.VISIBLE);
                holder.levelView.setImageResource(resId);

                // With showKick, the row content reports the entry to
                // actionListener.onItemSelected; without it, a tap on either side area just
                // dismisses the popup.
                if (showKick) {
                    // A new listener is set on every bind, so a recycled row always reports the
                    // entry it currently shows.
                    holder.contentView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (actionListener != null) {
                                actionListener.onItemSelected(roomInfo);
                            }
                        }
                    });
                } else {
                    View.OnClickListener listener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dismiss();
                        }
                    };
                    view.findViewById(R.id.left_area).setOnClickListener(listener);
                    view.findViewById(R.id.right_area).setOnClickListener(listener);
                }
            }
            return view;
        }

        private void bindViews(View convertView, MemberViewHolder holder) {
            holder.avatarView = (CircleImageView) convertView.findViewById(R.id.user_avatar);
            holder.nameView = (TextView) convertView.findViewById(R.id.user_name);
            holder.levelView = (ImageView) convertView.findViewById(R.id.a_lv);
            holder.timeView = (TextView) convertView.findViewById(R.id.timeView);
            holder.playImage = (ImageView) convertView.findViewById(R.id.item_play_img);
            holder.contentView = convertView.findViewById(R.id.user_content);
        }

        class MemberViewHolder {
            CircleImageView avatarView;
            TextView nameView;
            ImageView levelView;
            TextView timeView;
            ImageView playImage;
            View contentView;
        }
    }

    private static class ActPopupHandler extends Handler {

        /**
         * Holds the popup weakly so queued messages do not keep it reachable; once it is
         * collected, messages are ignored.
         */
        private WeakReference<RoomActPopup> activityRef;

        public ActPopupHandler(RoomActPopup popup) {
            activityRef = new WeakReference<RoomActPopup>(popup);
        }

        @Override
        public void dispatchMessage(Message msg) {
            RoomActPopup popup = activityRef.get();
            if (popup == null) {
                return;
            }
            switch (msg.what) {
                case 3: // restore the animation after resume
                    popup.setAnimationStyle(R.style.AnimationRightFade);
                    popup.update();
                    break;
            }
        }
    }
}
