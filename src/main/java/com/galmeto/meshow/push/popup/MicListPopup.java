/*
 * Shows the mic list pop-up for a live push room, with member rows, up and down mic buttons, a
 * switch that opens or closes mic mode, and an empty-state text. The host supplies members through
 * setMicUsers, actions through setMicListener, and a MicListProvider that is read when the switch
 * turns off. getView must run before showNoMicView or reset, because they use views that getView
 * assigns. Invitations wait in pendingUpMics until a Timer task on a background thread expires
 * them, so that map is always accessed under a lock on MicListPopup.class and the task posts its
 * repaints to the main looper.
 */
package com.galmeto.meshow.push.popup;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.galmeto.kkcommon.pop.PopContent;
import com.galmeto.kkcommon.struct.RoomMember;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.StatisticsReporter;
import com.galmeto.kkcommon.util.GlideImageUtil;
import com.galmeto.kkcommon.widget.ContextMenuDialog;
import com.galmeto.kkcommon.widget.KkDialog;
import com.galmeto.engine.kklivepush.KKPushConfig;
import com.galmeto.meshow.push.R;
import com.galmeto.meshow.push.widgets.CircleDownloadImageView;
import com.galmeto.meshow.room.overlay2.RoomControl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;

public class MicListPopup implements PopContent {
    private View rootView;
    private ListView micListView;
    private RelativeLayout noMicLayout;
    private TextView noMicText;
    private SwitchCompat micSwitch;
    private boolean micEnabled;
    protected Handler handler;
    protected RoomControl micListener;
    /**
     * Maps a user id to the invite time in milliseconds. A present key marks that row as inviting
     * and disables its button, and the map size counts against the limit in canUpMic.
     */
    private HashMap<Long, Long> pendingUpMics = new HashMap<>();
    private Context context;
    private ArrayList<RoomMember> micUsers;
    private MicListProvider dataSource;
    private int micMode;
    /**
     * Fixed at construction; when true, onMicSwitchChanged forces the switch off and shows a tip.
     */
    private final boolean inProgress;

    public MicListPopup(Context context, MicListProvider srcs, boolean inProgress) {
        this.context = context;
        // A config mic mode of 2 counts as enabled. micMode keeps the raw value, which sets the
        // guest limit and turns on the mute controls when it is 3.
        micEnabled = KKPushConfig.getInstance().getMicMode() == 2;
        micMode = KKPushConfig.getInstance().getMicMode();
        micUsers = new ArrayList<>();
        dataSource = srcs;
        handler = new Handler(Looper.getMainLooper());
        this.inProgress = inProgress;
    }

    /**
     * setChecked re-enters onMicSwitchChanged only when the state actually changes, and then
     * openMic equals micEnabled. So this sync never calls openMic or closeMic.
     */
    public void refreshSwitchState() {
        if (micSwitch != null) {
            micSwitch.setChecked(micEnabled);
        }

        if (noMicText != null) {
            if (micEnabled) {
                noMicText.setText(context.getResources().getString(R.string.kk_no_mic_list));
            } else {
                noMicText.setText(context.getResources().getString(R.string.kk_close_mic_list));
            }
        }
    }

    /**
     * noMicLayout is null until getView runs.
     */
    public void showNoMicView() {
        noMicLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public Drawable getBackground() {
        return context.getResources().getDrawable(R.color.transparent);
    }

    @Override
    public View getView() {
        rootView = LayoutInflater.from(context).inflate(R.layout.kk_meshow_push_mic_pop,
                null);
        micListView = rootView.findViewById(R.id.mic_list);
        noMicLayout = rootView.findViewById(R.id.no_mic_list_rl);
        noMicText = rootView.findViewById(R.id.no_mic_list_text);
        // The first empty state follows the list held at inflation; later changes come through
        // setMicUsers.
        if (micUsers == null || micUsers.size() == 0) {
            noMicLayout.setVisibility(View.VISIBLE);
        } else {
            noMicLayout.setVisibility(View.GONE);
        }
        micListView.setAdapter(micAdapter);
        // A long press offers a delete entry. A member with state 2 goes through confirmDownMic
        // with upMic true, which ends in removeMicUser, while any other member is removed at once.
        // Returning false leaves the long press unconsumed.
        micListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener(){
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (micUsers == null || micUsers.size() == 0) {
                    return false;
                }

                RoomMember member = micUsers.get(position);
                ContextMenuDialog menu = new ContextMenuDialog(context);
                menu.addItem(R.string.kk_delete, R.color.kk_ff8400, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        menu.dismiss();
                        if (member.state == 2) {
                            confirmDownMic(member, true);
                        } else if (micListener != null) {
                            micListener.removeMicUser(member.getUserId());
                        }
                    }
                });
                menu.show();
                return false;
            }
        });

        micSwitch = rootView.findViewById(R.id.mic_swtich_btn);
        micSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                onMicSwitchChanged(b);
            }
        });
        refreshSwitchState();
        return rootView;
    }

    /**
     * Runs for user taps and for programmatic setChecked calls alike. The equality check absorbs
     * the callbacks caused by this method's own reverts, for example when "think again" sets the
     * switch back on while micEnabled is still true. micEnabled is not changed here; it changes
     * only through setMicEnabled.
     */
    private void onMicSwitchChanged(boolean openMic) {
        if (inProgress) {
            micSwitch.setChecked(false);
            AppUtils.showToastCompat(context, R.string.kk_meshow_push_in_prog_not_enable_mic_tip);
            return;
        }

        if (openMic == micEnabled) {
            return;
        }

        // Turning off asks for confirmation first if any member from the provider has state 1 or
        // 2; cancelling turns the switch back on.
        if (micEnabled) {
            ArrayList<RoomMember> userList = null;
            if (dataSource != null) {
                userList = dataSource.getMicUsers();
            }

            boolean hasUp = false;
            if (userList != null && userList.size() > 0) {
                for (RoomMember m : userList) {
                    if (m != null && (m.state == 2 || m.state == 1)) {
                        hasUp = true;
                        break;
                    }
                }
            }

            if (hasUp) {
                KkDialog.KkDialogBuilder dialog = new KkDialog.KkDialogBuilder(context);
                dialog.setMessage(context.getString(R.string.kk_sure_down_mic));
                dialog.setNegativeButton(context.getString(R.string.kk_think_again), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dia, int i) {
                        dialog.dismiss();
                        micSwitch.setChecked(true);
                    }
                });
                dialog.setPositiveButton(context.getString(R.string.kk_finish_mic), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dia, int i) {
                        dialog.dismiss();
                        micListener.closeMic();
                        micSwitch.setChecked(false);
                    }
                });
                dialog.show();
            } else {
                micListener.closeMic();
                micSwitch.setChecked(false);
            }
        } else {
            // Turning on keeps the switch on only when openMic reports success.
            if (micListener.openMic()) {
                micSwitch.setChecked(true);
            } else {
                micSwitch.setChecked(false);
            }
        }
    }

    @Override
    public int getWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public int getHeight() {
        // A fixed height of 303 dp, converted to pixels for the screen density.
        return AppUtils.dpToPx(context, 303.0F);
    }

    @Override
    public boolean isFocusable() {
        return true;
    }

    @Override
    public void release() {
    }

    @Override
    public int getAnimationStyle() {
        return R.style.KKRoomPopupLoginAnimation;
    }

    @Override
    public int getXOffset() {
        return 0;
    }

    @Override
    public int getYOffset() {
        return 0;
    }

    /**
     * Clears every pending invitation under the shared lock and shows the empty state; micUsers is
     * left as is, so getCount does not change.
     */
    public void reset() {
        if (pendingUpMics != null) {
            synchronized (MicListPopup.class) {
                pendingUpMics.clear();
            }
        }

        if (micAdapter != null) {
            micAdapter.notifyDataSetChanged();
        }

        showNoMicView();
    }

    public void setMicEnabled(boolean enabled) {
        micEnabled = enabled;
        refreshSwitchState();
    }

    public void setMode(int mode) {
        micMode = mode;
    }

    /**
     * Once confirmed, upMic true ends in removeMicUser and upMic false in downMic. Nothing is sent
     * when no listener is set.
     */
    protected void confirmDownMic(RoomMember member, boolean upMic) {
        KkDialog.KkDialogBuilder dialog = new KkDialog.KkDialogBuilder(context);
        dialog.setMessage(context.getString(R.string.kk_sure_down_mic));
        dialog.setNegativeButton(context.getString(R.string.kk_think_again), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dia, int i) {
                dialog.dismiss();
            }
        });
        dialog.setPositiveButton(context.getString(R.string.kk_finish_mic), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dia, int i) {
                dialog.dismiss();

                if (micListener == null) {
                    return;
                }

                if (upMic) {
                    micListener.removeMicUser(member.getUserId());
                } else {
                    micListener.downMic(member.getUserId());
                }
            }
        });
        dialog.show();
    }

    /**
     * Copies the elements into micUsers, so later changes to the caller's list do not reach the
     * adapter. The list must be non-null, because addAll rejects null. The views update only when
     * getView has already run.
     */
    public void setMicUsers(ArrayList<RoomMember> list) {
        if (micUsers == null) {
            micUsers = new ArrayList<>();
        }
        micUsers.clear();
        micUsers.addAll(list);

        if (noMicLayout != null) {
            if (micUsers.size() > 0) {
                noMicLayout.setVisibility(View.GONE);
            } else {
                noMicLayout.setVisibility(View.VISIBLE);
            }
        }

        if (micAdapter != null) {
            micAdapter.notifyDataSetChanged();
        }
    }

    public void setMicListener(RoomControl listener) {
        micListener = listener;
    }

    /**
     * Only a pending user leads to a removal and a repaint; the repaint is posted to the main
     * looper.
     */
    public void removePendingUp(long userId) {
        if (pendingUpMics.size() > 0 && pendingUpMics.containsKey(userId)) {
            synchronized (MicListPopup.class) {
                pendingUpMics.remove(Long.valueOf(userId));
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (micAdapter != null) {
                        micAdapter.notifyDataSetChanged();
                    }
                }
            });
        }
    }

    /**
     * Writes the state into memberType of the first member with a matching id; ids of zero or
     * below are ignored. The repaint is posted even when no member matched.
     */
    public void updateMuteState(long userId, int state) {
        if (userId <= 0) {
            return;
        }

        if (micUsers == null || micUsers.size() == 0) {
            return;
        }

        for (int i = 0, n = micUsers.size(); i < n; i++) {
            if (micUsers.get(i).getUserId() == userId) {
                micUsers.get(i).memberType = state;
                break;
            }

        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (micAdapter != null) {
                    micAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    public interface MicListProvider {
        ArrayList<RoomMember> getMicUsers();
    }

    BaseAdapter micAdapter = new BaseAdapter() {

        // Mode 3 allows up to 5 guests on mic, other modes 3
        private boolean canUpMic() {
            // Pending invitations and state 2 members are each checked against the limit, not
            // added together. In mode 3, 5 pending gives false, while 2 pending with 4 on mic
            // gives true. An empty member list also gives false.
            if (pendingUpMics.size() >= (micMode == 3 ? 5 : 3)) {
                return false;
            }

            if (micUsers == null || micUsers.size() == 0) {
                return false;
            }

            int count = 0;
            for (RoomMember user : micUsers) {
                if (user.state == 2) {
                    count++;
                }

                if (count == (micMode == 3 ? 5 : 3)) {
                    return false;
                }
            }

            return true;
        }

        // Shared by startTimers, stopTimers and the task itself; once stopTimers sets timer to
        // null, the next startTimers creates a fresh Timer.
        private Timer timer;
        private TimerTask timerTask;

        private void startTimeoutChecker() {
            if (timerTask != null) {
                timerTask.cancel();
                timerTask = null;
            }

            // Runs on the Timer's thread once per second. It drops each entry at least 15000 ms
            // old and notifies the listener: an invite made at time t is kept at t+14999 and
            // removed at t+15000. It then posts a repaint, and when the map is empty it cancels
            // both timer and task, so the next invitation starts them again.
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    synchronized (MicListPopup.class) {
                        // Entries are removed through the iterator, so the map can shrink during
                        // the loop without a ConcurrentModificationException.
                        Iterator<Long> iter = pendingUpMics.keySet().iterator();
                        while (iter.hasNext()) {
                            Long userId = iter.next();
                            Long start = pendingUpMics.get(userId);
                            // Pending invitations expire after 15 seconds
                            if (System.currentTimeMillis() - start >= 15000) {
                                if (micListener != null) {
                                    micListener.onInviteTimeout(userId);
                                }
                                iter.remove();
                            }

                        }
                    }

                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            notifyDataSetChanged();
                        }
                    });

                    synchronized (MicListPopup.class) {
                        if (pendingUpMics.size() == 0) {
                            stopTimers();
                        }
                    }
                }
            };
        }

        // Reached when the first invitation enters the map. Any older task is cancelled first, and
        // the new one runs at once and then every 1000 ms.
        public void startTimers() {
            if (timer == null) {
                timer = new Timer();
            }

            startTimeoutChecker();

            if (timer != null && timerTask != null) {
                timer.scheduleAtFixedRate(timerTask, 0, 1_000);
            }
        }

        public void stopTimers() {
            if (timer != null) {
                timer.cancel();
                timer = null;
            }

            if (timerTask != null) {
                timerTask.cancel();
                timerTask = null;
            }
        }

        @Override
        public int getCount() {
            return micUsers == null ? 0 : micUsers.size();
        }

        @Override
        public Object getItem(int i) {
            return micUsers == null ? null : micUsers.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder mViewHolder;
            if (view == null) {
                mViewHolder = new ViewHolder();
                view = LayoutInflater.from(context).inflate(R.layout.kk_meshow_push_mic_list_item,
                        viewGroup, false);
                mViewHolder.headImage = (CircleDownloadImageView) view.findViewById(R.id.head_img);
                mViewHolder.onlineIcon = (ImageView) view.findViewById(R.id.online_img);
                mViewHolder.nameText = (TextView) view.findViewById(R.id.name_text);
                mViewHolder.upDownButton = (TextView) view.findViewById(R.id.mic_up_down_btn);
                mViewHolder.itemLine = view.findViewById(R.id.item_line);
                mViewHolder.muteIcon = view.findViewById(R.id.mic_mute_icon);
                view.setTag(mViewHolder);
            } else {
                mViewHolder = (ViewHolder) view.getTag();
            }

            if (micUsers == null) {
                return view;
            }

            // Only the last row hides its divider.
            if (micUsers.size() - 1 == i) {
                mViewHolder.itemLine.setVisibility(View.INVISIBLE);
            } else {
                mViewHolder.itemLine.setVisibility(View.VISIBLE);
            }

            final RoomMember member = micUsers.get(i);
            if (member == null) {
                return view;
            }

            GlideImageUtil.loadAvatarObject(context, member
                    .getPortrait(), mViewHolder.headImage);

            // State 2 rows show the online icon and a down-mic button. In mode 3, memberType 0
            // shows the on icon and a tap sends setMicMute false, while memberType 1 shows the off
            // icon and a tap sends true.
            if (member.state == 2) {
                mViewHolder.onlineIcon.setVisibility(View.VISIBLE);
                mViewHolder.upDownButton.setText(context.getString(R.string.kk_down_mic));
                mViewHolder.upDownButton.setEnabled(true);

                if (micMode == 3) {
                    if (member.memberType == 0) {
                        mViewHolder.muteIcon.setImageResource(R.drawable.kk_meshow_push_mic_mute_status_on_icon);
                        mViewHolder.muteIcon.setVisibility(View.VISIBLE);
                    } else if (member.memberType == 1) {
                        mViewHolder.muteIcon.setImageResource(R.drawable.kk_meshow_push_mic_mute_status_off_icon);
                        mViewHolder.muteIcon.setVisibility(View.VISIBLE);
                    } else {
                        mViewHolder.muteIcon.setVisibility(View.GONE);
                    }
                }

                mViewHolder.muteIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (micListener != null) {
                            if (member.memberType == 0) {
                                micListener.setMicMute(member.getUserId(), false);
                            } else if (member.memberType == 1) {
                                micListener.setMicMute(member.getUserId(), true);
                            }
                        }
                    }
                });
            } else {
                // Other states clear the mute icon and its listener, because a recycled row may
                // have shown a state 2 member. A pending invite disables the button and shows the
                // in-progress label.
                mViewHolder.onlineIcon.setVisibility(View.GONE);
                mViewHolder.muteIcon.setVisibility(View.GONE);
                mViewHolder.muteIcon.setOnClickListener(null);
                if (pendingUpMics.containsKey(member.getUserId())) {
                    mViewHolder.upDownButton.setText(context.getString(R.string.kk_uping_mic));
                    mViewHolder.upDownButton.setEnabled(false);
                } else {
                    mViewHolder.upDownButton.setEnabled(true);
                    mViewHolder.upDownButton.setText(context.getString(R.string.kk_up_mic));
                }
            }
            mViewHolder.nameText.setText(AppUtils.limitLength(member.getNickName(), 8));
            // Taking a member down uses downMic in mode 3 and removeMicUser in other modes. An
            // invite is sent only while canUpMic allows it and the user is not already pending.
            // Under the lock the invite time is stored, and the timers start on the first entry;
            // the repaint then shows the row as inviting.
            mViewHolder.upDownButton.setOnClickListener(v -> {
                if (member.state == 2) {
                    confirmDownMic(member, micMode != 3);
                } else if (canUpMic() && !pendingUpMics.containsKey(member.getUserId())) {
                    if (micListener != null) {
                        micListener.inviteUpMic(member.getUserId());
                        synchronized (MicListPopup.class) {
                            pendingUpMics.put(member.getUserId(), System.currentTimeMillis());

                            if (pendingUpMics.size() == 1) {
                                startTimers();
                            }
                        }

                        notifyDataSetChanged();
                        StatisticsReporter.insertRemark("push_mic_list_pop", "up_mic_click", new String[]{"userId",
                                String.valueOf(member.getUserId())});
                    }
                }
            });
            return view;
        }

        class ViewHolder {
            CircleDownloadImageView headImage;
            ImageView onlineIcon;
            TextView nameText;
            TextView upDownButton;
            ImageView muteIcon;
            View itemLine;
        }


    };
}
