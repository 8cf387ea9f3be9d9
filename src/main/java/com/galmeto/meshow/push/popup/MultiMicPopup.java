/*
 * Shows the seat queue of a multi-host video room as a list in a popup, with a switch for free
 * mode. The list adapter reads the queue from the manager's seat manager on every call instead of
 * holding a copy, so notifyDataSetChanged is enough to show changes. getView registers the popup
 * as a queue listener and release removes it; between those calls, queue and mode events refresh
 * the list and the switch. Tapping a row's up button asks the room state manager to move that user
 * up, and turning the switch on asks for confirmation before the mode request is sent.
 */
package com.galmeto.meshow.push.popup;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.galmeto.kkcommon.pop.PopContent;
import com.galmeto.kkcommon.struct.UserInfo;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.GlideImageUtil;
import com.galmeto.kkcommon.util.StatisticsReporter;
import com.galmeto.meshow.push.R;
import com.galmeto.meshow.push.widgets.CircleDownloadImageView;
import com.galmeto.meshow.room.multiple.MultipleVideoHostManager;
import com.galmeto.meshow.room.multiple.SeatQueueManager;

import java.util.List;

public class MultiMicPopup implements PopContent, SeatQueueManager.QueueListener {
    private MultipleVideoHostManager micController;
    private Context context;
    private View rootView;
    private ListView micList;
    private Dialog dialog;
    private SwitchCompat micSwitch;

    public MultiMicPopup(Context ctx, MultipleVideoHostManager manager) {
        context = ctx;
        micController = manager;
        new Handler(Looper.getMainLooper());
    }

    /**
     * Returns null when there is no manager; the adapter methods treat null as an empty queue.
     */
    private List<UserInfo> getMics() {
        if (micController != null) {
            return micController.getSeatManager().getQueue();
        }
        return null;
    }

    @Override
    public Drawable getBackground() {
        return context.getResources().getDrawable(R.color.transparent);
    }

    @Override
    public View getView() {
        // Inflation and listener wiring happen only once; later calls reuse the same view tree.
        if (rootView == null) {
            rootView = LayoutInflater.from(context).inflate(R.layout.kk_meshow_multi_push_mic_pop, null);
            micList = rootView.findViewById(R.id.multi_mic_list);
            micList.setAdapter(micAdapter);
            micSwitch = rootView.findViewById(R.id.multi_mic_swtich_btn);
            // Fires on user taps and also on programmatic setChecked calls from refreshSwitch or
            // the cancel button; onSwitchChanged compares against the current mode so calls that
            // only mirror it do nothing.
            micSwitch.setOnCheckedChangeListener((b, isOn) -> onSwitchChanged(isOn));
        }
        // Runs on every getView, not only the first, so the popup is registered each time it is
        // shown; release removes it.
        micController.getSeatManager().addQueueListener(this);
        refreshSwitch();
        // 延迟刷新列表
        micList.postDelayed(new Runnable() {
            @Override
            public void run() {
                micAdapter.notifyDataSetChanged();
            }
        }, 100);
        return rootView;
    }

    public void refreshSwitch() {
        if (micSwitch != null && micController != null) {
            micSwitch.setChecked(micController.getSeatManager().isFreeMode());
        }
    }

    @Override
    public int getAnimationStyle() {
        return R.style.KKRoomPopupLoginAnimation;
    }

    @Override
    public boolean isFocusable() {
        return true;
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
    public int getHeight() {
        // Fixed height of 303 dp, converted to pixels for the screen density.
        return AppUtils.dpToPx(context, 303.0F);
    }

    @Override
    public int getWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public void release() {
        micController.getSeatManager().removeQueueListener(this);
    }

    /**
     * Count, item and row binding each call getMics(), so they read the manager's queue as it is
     * at that moment.
     */
    BaseAdapter micAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            List<UserInfo> mics = getMics();
            return mics == null ? 0 : mics.size();
        }

        @Override
        public Object getItem(int position) {
            List<UserInfo> mics = getMics();
            // Guards against a position past the end of the queue, which may have shrunk since
            // getCount was read.
            if (mics != null && position < mics.size()) {
                return mics.get(position);
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MicItemHolder holder;
            // A recycled row keeps its holder in the view tag, so findViewById runs only when a
            // row is first inflated.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.kk_meshow_push_multi_mic_list_item, parent, false);
                holder = new MicItemHolder();
                holder.avatarView = convertView.findViewById(R.id.head_img);
                holder.nameText = convertView.findViewById(R.id.name_text);
                holder.upButton = convertView.findViewById(R.id.mic_up_btn);
                convertView.setTag(holder);
            } else {
                holder = (MicItemHolder) convertView.getTag();
            }
            List<UserInfo> mics = getMics();
            // When the position is no longer in the queue, the row is returned as is, without
            // rebinding.
            if (mics == null || position >= mics.size()) return convertView;
            final UserInfo user = mics.get(position);
            if (user == null) return convertView;
            // The click listener is replaced on each bind, so a recycled row's button acts for the
            // user now shown in it; seat index 0 is sent with the user id.
            holder.upButton.setOnClickListener(v -> {
                if (micController != null) {
                    micController.getRoomStateManager().sendUserUpSeat(user.getUserId(), 0);
                }
                StatisticsReporter.insertRemark("push_mic_list_pop", "up_mic_click",
                        "userId", String.valueOf(user.getUserId()));
            });
            GlideImageUtil.loadAvatarWithSize(context, user.getGender(), AppUtils.dpToPxApp(44.0F),
                    user.getAvatar(), holder.avatarView);
            // The nickname is shortened by AppUtils.limitLength with a limit of 8.
            holder.nameText.setText(AppUtils.limitLength(user.getNickName(), 8));
            return convertView;
        }

        class MicItemHolder {
            CircleDownloadImageView avatarView;
            TextView nameText;
            TextView upButton;
        }
    };

    /**
     * Acts only when the requested state differs from the current free mode, or when there is no
     * manager. Turning off sends the request at once; turning on first shows a confirm dialog, and
     * cancel flips the switch back, which re-enters here with a value equal to the mode and, with
     * a manager present, is ignored.
     */
    private void onSwitchChanged(boolean isOn) {
        if (micController == null || isOn != micController.getSeatManager().isFreeMode()) {
            if (!isOn) {
                setMicEnabled(isOn);
            } else {
                dialog = AppUtils.showDialogFull(context,
                        AppUtils.getStringRes(R.string.kk_multi_switch_mic_title),
                        AppUtils.getStringRes(R.string.kk_multi_switch_mic_content),
                        AppUtils.getStringRes(R.string.kk_confirm),
                        (di, which) -> setMicEnabled(isOn),
                        AppUtils.getStringRes(R.string.kk_cancel),
                        (di, which) -> {
                            micSwitch.setChecked(!isOn);
                            dialog.dismiss();
                        },
                        true);
            }
        }
    }

    @Override
    public void onModeChanged(boolean freeMode, int freeSeat) {
        refreshSwitch();
        if (micAdapter != null) {
            micAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onQueueUserAdded(UserInfo user, int seatIndex) {
        if (micAdapter != null) {
            micAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onQueueUserRemoved(long userId, int seatIndex) {
        if (micAdapter != null) {
            micAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onSelfSeatRemoved(long userId) {
    }

    private void setMicEnabled(boolean isOn) {
        // Only sends the request; the switch is set from the seat manager's mode by refreshSwitch
        // when onModeChanged is reported.
        micController.getRoomStateManager().sendToggleMode(isOn);
    }
}
