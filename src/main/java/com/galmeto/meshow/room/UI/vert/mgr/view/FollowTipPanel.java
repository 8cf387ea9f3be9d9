/*
 * Extends the top panel's exit handling with a follow prompt. Leaving a room whose host the user
 * does not follow can open a dialog offering to follow, leave or stay. bind wires the exit button
 * to onExitClicked, which reads the guide record from UserGuideDb. It then chooses between the
 * exit guide overlay, the follow dialog and callback.onShow. The dialog's follow choice runs
 * callback.execute before callback.onShow.
 */
package com.galmeto.meshow.room.UI.vert.mgr.view;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.RelativeLayout;

import com.galmeto.kkcommon.util.StatisticsReporter;
import com.galmeto.meshow.AppSettings;
import com.galmeto.meshow.room.BaseTask;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.TipDialogBuilder;
import com.galmeto.meshow.room.guide.UserGuideDb;
import com.galmeto.meshow.room.struct.TimedCount;

public class FollowTipPanel<T extends BaseTask> extends RoomTopPanel<T> {
    private View rootView;
    private T callback;
    private TipDialogBuilder dialog = null;

    public void bind(View bind, T callback) {
        super.bind(bind, callback);
        this.rootView = bind;
        this.callback = callback;
        // Sets the exit listener again after super.bind, so the tap reaches this class's
        // onExitClicked.
        View btnExit = rootView.findViewById(R.id.btn_exit);
        if (btnExit != null) {
            btnExit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onExitClicked();
                }
            });
        }
    }

    @Override
    public boolean hideGuide() {
        return super.hideGuide();
    }

    @Override
    public void onGuideRequested() {
        // Unlike the empty base hook, this opens the follow dialog.
        super.onGuideRequested();
        showFollowDialog(rootView.getContext(), callback);
    }

    /**
     * No record gives onShow. A record under 300000 ms (five minutes) old shows the exit guide if
     * its flag is set, else onShow. For older records, a followed user gets the same
     * guide-or-onShow choice, and an unfollowed one gets the follow dialog unless the tip is
     * disabled. Example: a ten-minute-old record, not followed, tip enabled, opens the dialog.
     */
    @Override
    public void onExitClicked() {
        UserGuideDb userGuideDB = UserGuideDb.getInstance(rootView.getContext());
        long userId = userGuideDB.getUserId();
        TimedCount timedCount = userGuideDB.queryGuide(userId);
        // The follow check uses the user id from UserGuideDb, the same id whose guide record was
        // queried.
        boolean isFollowed = AppSettings.getInstance().isFollowing(userId);
        if (timedCount != null) {
            if (System.currentTimeMillis() - timedCount.time < 300000L) {
                if (AppSettings.getInstance().isShowExitLiveRoomGuide()) {
                    showGuide(rootView.getContext(), (RelativeLayout) rootView);
                } else {
                    callback.onShow();
                }
            } else {
                if (isFollowed) {
                    if (AppSettings.getInstance().isShowExitLiveRoomGuide()) {
                        showGuide(rootView.getContext(), (RelativeLayout) rootView);
                    } else {
                        callback.onShow();
                    }
                } else {
                    if (!AppSettings.getInstance().isFollowTipDisabled()) {
                        onGuideRequested();
                    } else {
                        callback.onShow();
                    }
                }
            }
        } else {
            callback.onShow();
        }
    }

    private void showFollowDialog(Context ctx, final T callback) {
        // A new dialog is built only when none is showing, so repeated exit taps never stack
        // dialogs.
        if (dialog == null || !dialog.isShowing()) {
            dialog = new TipDialogBuilder(ctx);
            dialog.setTitle(R.string.kk_follow_tip);
            dialog.setFollowButton(R.string.kk_follow, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    callback.execute();
                    // Follow runs execute before onShow, both after dismissing; the leave button
                    // below calls onShow without execute.
                    callback.onShow();
                    StatisticsReporter.insertNormalPage("326", "32601");
                }
            });
            dialog.setExitButton(R.string.kk_leave_showroom, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    callback.onShow();
                    StatisticsReporter.insertNormalPage("326", "32602");
                }
            });
            dialog.setCancelButton(R.string.kk_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Cancel only dismisses, keeping the user in the room.
                    // setCancelableOnTouchOutside(false) below means only these buttons close the
                    // dialog.
                    dialog.dismiss();
                    StatisticsReporter.insertNormalPage("326", "32603");
                }
            });
            dialog.setCancelableOnTouchOutside(false);
            dialog.create().show();
        }
    }

}
