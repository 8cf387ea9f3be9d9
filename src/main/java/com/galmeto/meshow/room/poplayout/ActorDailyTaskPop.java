/*
 * Builds the streamer daily-target popup. getView inflates the layout, looks up its views in
 * bindViews and fills them from the held ActorDailyTaskInfoBean with bindTaskInfo. The card shows
 * a star icon and star text, then one of three things: a finished panel, an upgrade progress bar,
 * or, at star level 5, an income bar with red-envelope counts. Taps on the close icon, the
 * background and the send button are passed to DailyTaskListener, and the event text opens a web
 * page. bindTaskInfo writes to view fields that only getView sets, so getView must run before any
 * outside call to bindTaskInfo.
 */
package com.galmeto.meshow.room.poplayout;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galmeto.kkcommon.CommonConfig;
import com.galmeto.kkcommon.pop.PopContent;
import com.galmeto.kkcommon.sns.ServerUrl;
import com.galmeto.kkcommon.struct.ActorDailyTaskInfoBean;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.StatisticsReporter;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.util.RoomUtils;

import java.util.Locale;

/**
 * 主播每日目标PopWindow
 */

public class ActorDailyTaskPop implements PopContent  {


    /**
     * Callbacks for the popup's taps. Nothing in this class hides the popup; it only forwards the
     * tap to these methods.
     */
    public interface DailyTaskListener {

        void onClose();

        void onSendGift();
    }

    private ImageView starIcon;
    private TextView starDes;

    private ProgressBar updateProgress;
    private ProgressBar redPkgProgress;
    private TextView updateProgressText;
    private TextView redPkgProgressText;
    private TextView redPkgProgressTotal;

    private TextView dailyEventText;
    private LinearLayout updatePgsLayout;
    private LinearLayout updatePgs2Layout;
    private LinearLayout finishLayout;
    private View progressLayout2;
    private Button sendBtn;
    private Context context;
    private DailyTaskListener listener;
    private View popView;
    private ActorDailyTaskInfoBean taskInfo;
    /**
     * Set at construction and not changed afterwards. Every bind reads it to choose the send
     * button's label.
     */
    private boolean isGiftSent;

    public ActorDailyTaskPop(Context context, ActorDailyTaskInfoBean taskInfo, boolean isGiftSent, DailyTaskListener listener) {
        this.context = context;
        this.taskInfo = taskInfo;
        this.isGiftSent = isGiftSent;
        this.listener = listener;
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
    public int getWidth() {
        // Width and height are the CommonConfig fields as they stand. The background is
        // transparent, and any tap that reaches the root view closes the popup.
        return CommonConfig.minScreenHeight;
    }

    @Override
    public int getHeight() {
        return CommonConfig.fallbackScreenHeight;
    }


    @Override
    public boolean isFocusable() {
        return true;
    }

    @Override
    public Drawable getBackground() {
        return context.getResources().getDrawable(R.color.transparent);
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView() {
        DebugLog.info("ActorDailyTaskPop", "getView init");
        // Inflates a new view tree on every call, with no cached copy, and bindViews then points
        // every field at the new views. With a null parent, the layout_ attributes on the layout's
        // root are not applied.
        popView = LayoutInflater.from(context).inflate(R.layout.kk_room_actor_daily_task_pop, null);

        popView.setFocusable(true);

        DebugLog.info("ActorDailyTaskPop", "inflate ok");

        bindViews();
        bindTaskInfo(taskInfo);

        return popView;
    }

    private void bindViews() {

        starIcon = popView.findViewById(R.id.daily_star_icon);
        starDes = popView.findViewById(R.id.daily_star_des);
        updateProgress = popView.findViewById(R.id.update_progress);
        // Both bars use a 0 to 100 scale, so bindTaskInfo passes each bar a whole percent.
        updateProgress.setMax(100);
        redPkgProgress = popView.findViewById(R.id.red_pkg_progress);
        redPkgProgress.setMax(100);

        updateProgressText = popView.findViewById(R.id.update_progress_text);
        redPkgProgressText = popView.findViewById(R.id.red_pkg_progress_text);

        dailyEventText = popView.findViewById(R.id.actor_daily_event);
        redPkgProgressTotal = popView.findViewById(R.id.red_pkg_progress_total);

        updatePgsLayout = popView.findViewById(R.id.update_pgs_layout);
        updatePgs2Layout = popView.findViewById(R.id.update_pgs2_layout);

        progressLayout2 = popView.findViewById(R.id.progress_layout_2);
        finishLayout = popView.findViewById(R.id.finish_ly);

        sendBtn = popView.findViewById(R.id.actor_daily_pop_send_btn);
        ImageView ivClose = popView.findViewById(R.id.close_icon);
        // The close icon may be missing from the layout. In that case only the background tap
        // closes the popup.
        if (ivClose != null) {
            ivClose.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onClose();
                }
            });
        }

        dailyEventText.setOnClickListener(v -> {
            // The description URL is passed through AppUtils.replaceDomain before the web view
            // opens it. The tap is then recorded for statistics.
            RoomUtils.openWebView(context, null, AppUtils.replaceDomain(ServerUrl.ACTOR_DAILY_TASK_DES_URL.getUrl()));
            StatisticsReporter.insertNormalPage("actor_daily_task_page", "event_info");
        });

        popView.findViewById(R.id.actor_daily_task_pop_root).setOnClickListener((v) -> {
            // 点击背景关闭
            if (listener != null) {
                listener.onClose();
            }
        });

    }

    /**
     * 绑定每日任务数据
     * @param info
     */
    public void bindTaskInfo(ActorDailyTaskInfoBean info) {

        // A null info keeps the current data and draws it again. A non-equal info replaces it. An
        // equal info leaves the existing object in place.
        if (info != null && !taskInfo.equals(info)) {
            taskInfo = info;
        }
        // Star levels 1 to 5 each get their own icon, and any other level gets the fallback icon
        // from getStarIconRes.
        starIcon.setImageDrawable(context.getResources().getDrawable(getStarIconRes(taskInfo.starLevel)));
        starDes.setText(String.format(Locale.US, context.getString(R.string.daily_star_des), taskInfo.starLevel + ""));

        // An isFinish of 1 overrides the star level and hides both progress rows. Any other value
        // shows progress.
        if (taskInfo.isFinish == 1) {
            // 已完成
            finishLayout.setVisibility(View.VISIBLE);
            updatePgsLayout.setVisibility(View.GONE);
            updatePgs2Layout.setVisibility(View.GONE);

        } else {

            if (taskInfo.starLevel == 5) {
                //满星
                updatePgsLayout.setVisibility(View.GONE);
                updatePgs2Layout.setVisibility(View.VISIBLE);
                progressLayout2.setVisibility(View.VISIBLE);
                String redProgressStr = AppUtils.formatCount(taskInfo.additionalIncome) + "/" + AppUtils.formatCount(taskInfo.awardNeedIncome);
                redPkgProgressText.setText(redProgressStr);

                // The 100L factor makes the arithmetic long before dividing. For example,
                // additionalIncome 300 against awardNeedIncome 1200 gives 30000 / 1200 = 25.
                // ProgressBar clamps values to its 0..100 range, so income past the target shows a
                // full bar.
                updateProgress.setProgress((int) (100L * taskInfo.additionalIncome / taskInfo.awardNeedIncome));

                String redPkgProgressStr = AppUtils.formatCount((long) taskInfo.currentRedEnvelopeCount) + "/"
                        + AppUtils.formatCount((long) taskInfo.maxRedEnvelopeCount);
                redPkgProgressTotal.setText(redPkgProgressStr);

                redPkgProgress.setProgress((int) (100L * taskInfo.additionalIncome / taskInfo.awardNeedIncome));

            } else {

                // Below five stars both rows are visible but the second progress block is hidden,
                // so only the upgrade bar reports progress.
                updatePgsLayout.setVisibility(View.VISIBLE);
                updatePgs2Layout.setVisibility(View.VISIBLE);
                progressLayout2.setVisibility(View.GONE);

                String progressStr = AppUtils.formatCount(taskInfo.currentIncome) + "/" + AppUtils.formatCount(taskInfo.upgradeNeedIncome);
                updateProgressText.setText(progressStr);
                // Same percent rule as above: currentIncome 450 against upgradeNeedIncome 600
                // gives 45000 / 600 = 75.
                updateProgress.setProgress((int) (100L * taskInfo.currentIncome / taskInfo.upgradeNeedIncome));
            }
        }

        sendBtn.setText(isGiftSent ? context.getString(R.string.kk_check_gift_record) : context.getString(R.string.kk_send_gift));

        // Set again on every bind, replacing the earlier listener. The statistics event is sent
        // only when a listener exists.
        sendBtn.setOnClickListener(v -> {
            if (listener != null) {
                listener.onSendGift();
                StatisticsReporter.insertNormalPage("actor_daily_task_page", "send_gift");
            }
        });


    }

    /**
     * Maps star levels 1 to 5 to their icons. Zero, negative and higher levels all get the pop00
     * icon.
     */
    private int getStarIconRes(int starLevel) {
        switch (starLevel) {
            case 1:
                return R.drawable.kk_meshow_vert_top_daily_pop01;

            case 2:
                return R.drawable.kk_meshow_vert_top_daily_pop02;

            case 3:
                return R.drawable.kk_meshow_vert_top_daily_pop03;

            case 4:
                return R.drawable.kk_meshow_vert_top_daily_pop04;

            case 5:
                return R.drawable.kk_meshow_vert_top_daily_pop05;

        }

        return R.drawable.kk_meshow_vert_top_daily_pop00;
    }


    @Override
    public int getAnimationStyle() {
        return R.style.KKRoomPopupShareAnimation;
    }

    /**
     * Holds no resources of its own, so there is nothing to free here.
     */
    @Override
    public void release() {

    }
}
