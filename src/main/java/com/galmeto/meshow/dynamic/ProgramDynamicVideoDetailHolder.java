/*
 * Shows a swipeable detail view of program news videos with an advance-notice header: logo
 * background, actor avatar, name, schedule and room name. When a video finishes, the completion
 * callback slides the swipe layout to the right. It does so only while the dialog is showing, more
 * items remain, and no qualifying event has arrived since resetState. resetState registers with
 * the EventBus and dismissDialog unregisters, so onMessageEvent only receives events between those
 * two calls. switchNews releases the current player and moves currentIndex by the drag edge. It
 * then either binds the new item and reports a page statistic, or clamps the index at an end and
 * shows a toast.
 */
package com.galmeto.meshow.dynamic;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeto.kkcommon.callback.BiCallback;
import com.galmeto.kkcommon.event.EventBus;
import com.galmeto.kkcommon.event.EventMessage;
import com.galmeto.kkcommon.struct.UserNews;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.GlideImageUtil;
import com.galmeto.kkcommon.util.SpanUtils;
import com.galmeto.kkcommon.util.StatisticsReporter;
import com.galmeto.kkcommon.widget.CircleImageView;
import com.galmeto.kkcommon.widget.ProgramSwipeBackLayout;
import com.galmeto.kkcommon.widget.SwipeBackLayout;
import com.galmeto.meshow.dynamic.adapter.VideoAdapterBase;
import com.galmeto.meshow.dynamic.adapter.VideoListAdapter;
import com.galmeto.sktv.R;
import android.util.Log;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.danmaku.kkijk.media.player.KkIMediaPlayer;

public class ProgramDynamicVideoDetailHolder extends DynamicVideoDetail {
    private final static String TAG = "a1";

    /**
     * Views of the advance-notice header, looked up in initViews and filled by bindNews.
     */
    private View noticeLayout;
    private ImageView noticeBackground;
    private TextView noticeText;
    private CircleImageView actorHead;
    private TextView actorNameView;
    private TextView roomNameView;

    /**
     * Written by resetState and onMessageEvent and read by the completion callback; volatile makes
     * each write visible to whichever thread runs that callback.
     */
    private volatile boolean hasScrolled;

    // Advances to the next video when playback finishes, unless the user has scrolled
    private BiCallback<KkIMediaPlayer, String> videoCompletionListener = (mp, videoUrl) -> {
        Log.d(TAG, "onPlayCompletion hasScrolled = " + hasScrolled + "videoUrl = " + videoUrl);
        // Once the flag is set, auto-advance stays off until resetState clears it.
        if (!hasScrolled) {
            // All four conditions must hold; with 5 items, index 3 still slides out but index 4,
            // the last one, does not.
            if (dialog != null && dialog.isShowing() && swipeLayout != null
                    && swipeLayout instanceof ProgramSwipeBackLayout
                    && currentIndex < newsList.size() - 1)
                ((ProgramSwipeBackLayout) swipeLayout).slideOutRight();
        }
    };

    public ProgramDynamicVideoDetailHolder(Context context, VideoPlaybackSource dataSource) {
        super(context, dataSource);
    }

    /**
     * Both loaders are left empty, so this view requests no further videos or recommendations
     * itself.
     */
    @Override
    public void loadMoreVideoList(int start, int count, boolean isLoadMore) {
    }

    @Override
    public void loadMoreRecommend(int start, int count) {
    }

    @Override
    protected VideoAdapterBase createAdapter() {
        // The adapter receives the completion listener, which is how finished playback reaches the
        // auto-advance check.
        return new VideoListAdapter(context, recyclerView, this.dataSource, videoCompletionListener);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.kk_program_dynamic_video_detail;
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Without a root view, the header fields stay null.
        if (rootView == null) {
            return;
        }
        noticeLayout = rootView.findViewById(R.id.program_advance_notice_rl);
        noticeBackground = rootView.findViewById(R.id.program_advance_notice_bg);
        noticeText = rootView.findViewById(R.id.program_advance_notice_tv);
        actorHead = rootView.findViewById(R.id.program_actor_head);
        actorNameView = rootView.findViewById(R.id.program_actor_name_tv);
        roomNameView = rootView.findViewById(R.id.program_room_name_tv);
    }

    @Override
    protected void loadMore() {
        super.loadMore();
    }

    @Override
    protected void resetState() {
        // Registration pairs with unregister in dismissDialog. hasScrolled is cleared before super
        // resets so auto-advance works again for the new session.
        EventBus.register(this);
        hasScrolled = false;
        super.resetState();
    }

    @Override
    public void dismissDialog() {
        super.dismissDialog();
        // Unregistering comes after the base dismissal; the next resetState registers again, so
        // each showing has exactly one registration.
        EventBus.unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessage event) {
        int type = event.type;
        Log.d(TAG, "onMessageEvent event.type = " + type);
        // Only type -65392 sets hasScrolled and so disables auto-advance; any other type is only
        // logged.
        if (type == -65392) {
            hasScrolled = true;
        }
    }

    @Override
    public void bindNews(UserNews news) {
        // A null item or a missing logo hides the whole notice header; the base bindNews still
        // runs afterwards in both branches.
        if (news == null || news.logoUrl == null) {
            noticeLayout.setVisibility(View.GONE);
        } else {
            noticeLayout.setVisibility(View.VISIBLE);
            GlideImageUtil.loadImage(context, news.logoUrl, noticeBackground);
            // The avatar is requested at 34dp converted to pixels, with gender passed to the
            // loader.
            GlideImageUtil.loadAvatarWithSize(context, news.gender, AppUtils.dpToPxApp(34.0f), news.portrait_path, actorHead);
            SpanUtils spanUtils = SpanUtils.with(noticeText);
            spanUtils.appendImage(R.drawable.kk_program_notice_icon, 2);
            spanUtils.appendSpace(AppUtils.dpToPxApp(4.0f));
            // The day label is the kk_dynamic_today string when isSameDay holds for startTime,
            // otherwise the weekday name of startTime; the start and end times follow it.
            spanUtils.append(AppUtils.isSameDay(news.startTime) ? AppUtils.getStringRes(R.string.kk_dynamic_today) : AppUtils.getWeekDayName(news.startTime));
            spanUtils.appendSpace(AppUtils.dpToPxApp(4.0f));
            spanUtils.append(AppUtils.formatHourMinute(news.startTime, false));
            spanUtils.append(" - ");
            spanUtils.append(AppUtils.formatHourMinute(news.endTime, false));
            spanUtils.create();
            // A null or empty nickname is shown as an empty string.
            actorNameView.setText(TextUtils.isEmpty(news.nickname) ? "" : news.nickname);
            // An empty room name hides the room line instead of showing the formatted template.
            if (TextUtils.isEmpty(news.roomName)) {
                roomNameView.setVisibility(View.GONE);
            } else {
                roomNameView.setText(AppUtils.getStringFormatted(R.string.kk_program_dynamic_room_name, news.roomName));
                roomNameView.setVisibility(View.VISIBLE);
            }
        }
        super.bindNews(news);
    }

    @Override
    protected void switchNews(SwipeBackLayout.DragEdge edge) {
        // The player is released before any index check, so it is also released in the empty-list
        // and end-of-list cases.
        if (adapter != null) {
            adapter.releasePlayer();
        }
        if (newsList == null || newsList.size() == 0) {
            AppUtils.showShortToast(context.getString(R.string.kk_no_more));
            return;
        }
        // RIGHT moves forward and LEFT moves back; any other edge keeps the index, which rebinds
        // the same item and reports no statistic.
        if (edge == SwipeBackLayout.DragEdge.RIGHT) {
            currentIndex++;
        } else if (edge == SwipeBackLayout.DragEdge.LEFT) {
            currentIndex--;
        }
        // Out of range puts the index back on the end item. With 3 items, a right swipe from index
        // 2 gives 3, which becomes 2 again, so a left swipe then lands on 1.
        if (currentIndex < newsList.size() && currentIndex >= 0) {
            cursor = 0L;
            this.bindNews(newsList.get(currentIndex));
            if (edge == SwipeBackLayout.DragEdge.RIGHT) {
                // The statistic depends on direction: 19713 for forward, 19714 for back.
                StatisticsReporter.insertNormalPage("dynamic_detail", "19713");
            } else if (edge == SwipeBackLayout.DragEdge.LEFT) {
                StatisticsReporter.insertNormalPage("dynamic_detail", "19714");
            }
        } else {
            // A negative index clamps to 0, so from index 0 a left swipe gives -1, which becomes 0
            // again.
            currentIndex = currentIndex < 0 ? 0 : newsList.size() - 1;
            AppUtils.showShortToast(context.getString(R.string.kk_no_more));
        }
    }
}
