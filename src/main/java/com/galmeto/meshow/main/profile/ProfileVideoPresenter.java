/*
 * Drives the profile video strip found in rootView. It loads pages of UserNews with
 * ModeLevelRequest on TaskDispatcher, replacing the list on a full reload and appending on
 * load-more. Item clicks open a reusable DynamicVideoDetail dialog. offset and pageStep carry
 * paging state from one response to the next load. For other users' profiles it listens to
 * DynamicPublishManager and reloads when a publish succeeds. release must be called to unregister
 * that listener.
 */
package com.galmeto.meshow.main.profile;

import android.content.Context;
import android.os.Handler;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.galmeto.kkcommon.sns.parser.JsonParser;
import com.galmeto.kkcommon.sns.parser.TagCodeParser;
import com.galmeto.kkcommon.sns.task.TaskDispatcher;
import com.galmeto.kkcommon.struct.UserNews;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.ObjectUtils;
import com.galmeto.kkcommon.widget.KkProgressDialog;
import com.galmeto.meshow.discovery.DynamicPublishManager;
import com.galmeto.meshow.dynamic.DynamicVideoDetail;
import com.galmeto.meshow.dynamic.TextureVideoPlayer;
import com.galmeto.meshow.dynamic.VideoPlaybackSource;
import com.galmeto.meshow.room.request.AnchorIdRequest;
import com.galmeto.meshow.room.request.ModeLevelRequest;
import com.galmeto.meshow.widget.ProfileVideoShowView;
import com.galmeto.sktv.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ProfileVideoPresenter implements DynamicPublishManager.PublishListener {
    private KkProgressDialog progressDialog;
    private boolean visible;
    private ProfileVideoShowView videoShowView;
    private DynamicVideoDetail commentDialog;
    private int pageStep;
    private int offset = 0;
    private Context context;
    private Handler handler;
    private boolean isSelf;
    private long userId;
    private String sourceTag;
    private View rootView;

    public ProfileVideoPresenter(Context context, View rootView, boolean isSelf, long userId, String sourceTag) {
        this.context = context;
        this.rootView = rootView;
        this.isSelf = isSelf;
        handler = new Handler();
        this.userId = userId;
        this.sourceTag = sourceTag;
        // Only other users' profiles register for publish events. release removes the listener in
        // every case.
        if (!this.isSelf) {
            DynamicPublishManager.getInstance().addListener(this);
        }
        // Runs after rootView is assigned, because the view is looked up inside it.
        initVideoShowView();
    }

    private void initVideoShowView() {
        if (rootView == null) {
            return;
        }
        videoShowView = rootView.findViewById(R.id.kk_profile_video_show);
        // The view's callback is the only route from list scrolling and clicks back into this
        // presenter.
        videoShowView.setCallback(new ProfileVideoShowView.Callback2() {
            @Override
            public void onLoadMore() {
                loadVideos(true);
            }

            @Override
            public void onHeaderClick() {
                AppUtils.openPublishActivity(context, 7);
            }

            @Override
            public void onItemLongClick(int position, UserNews news, List<UserNews> newsList) {
                // Only other users' profiles get the long-press menu. Choice 0 opens the detail
                // dialog and choice 1 sends a delete request.
                if (!isSelf) {
                    MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
                    String[] items = {context.getString(R.string.kk_photo_operation_view), context.getString(R.string.kk_delete)};
                    builder.items(items);
                    builder.itemsCallback((dialog, view, which, s) -> {
                        switch (which) {
                            case 0:
                                showMoreDialog(news, newsList);
                                break;
                            case 1:
                                deleteNews(news);
                                break;
                            default:
                        }
                    });
                    builder.build().show();
                }
            }

            @Override
            public void onItemClick(int position, UserNews news, List<UserNews> newsList) {
                showMoreDialog(news, newsList);
            }
        });
    }

    // 显示 loading
    private void showLoading() {
        if (context == null) {
            return;
        }
        // The dialog is created once on first use and then reused. It is shown only if it is not
        // already showing and the activity is still alive.
        ObjectUtils.runIfEmpty(progressDialog, () -> progressDialog = AppUtils.createNetworkDialog(context, context.getString(R.string.kk_loading)));
        ObjectUtils.ifNotEmpty(progressDialog, dialog -> {
            if (!dialog.isShowing() && AppUtils.isActivityAlive(context)) {
                dialog.show();
            }
        });
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    /**
     * Load-more moves the offset by the size of the last successful page. For example,
     * offset 0 and a page of 10 gives offset 10 next. A full reload starts again at 0. Before any
     * success, pageStep is 0, so load-more repeats the same offset.
     */
    private void loadVideos(final boolean loadMore) {
        final int requestOffset;
        if (loadMore) {
            requestOffset = offset + pageStep;
        } else {
            requestOffset = 0;
        }
        ModeLevelRequest request = new ModeLevelRequest(context, userId, requestOffset, 10, 15, v -> {
            // Only a successful response updates offset and pageStep, dismisses loading and changes the list.
            if (v.isSuccess()) {
                // offset moves only when the response succeeds, so a failed load-more can be
                // retried from the same position.
                offset = requestOffset;
                dismissLoading();
                List<UserNews> newsList = v.newsList;
                // A null page counts as zero items, so the next load-more asks for the same offset
                // again.
                pageStep = newsList == null ? 0 : newsList.size();
                if (loadMore) {
                    videoShowView.appendData(newsList);
                } else {
                    videoShowView.setData(isSelf, newsList, v.countTotal);
                    // A user's own profile with an empty first page hides the whole strip.
                    if (isSelf && newsList.isEmpty()) {
                        videoShowView.setVisibility(View.GONE);
                    }
                }
            }
        });
        TaskDispatcher.getInstance().submit(request);
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        if (visible) {
            // Becoming visible always reloads from offset 0 and replaces any earlier data.
            videoShowView.setVisibility(View.VISIBLE);
            loadVideos(false);
        } else {
            ObjectUtils.ifNotEmpty(videoShowView, view -> videoShowView.setVisibility(View.GONE));
        }
    }

    // 关闭loading
    public void dismissLoading() {
        // Checking that the activity is alive avoids dismissing a dialog whose window is already
        // gone.
        if (progressDialog != null && progressDialog.isShowing() && AppUtils.isActivityAlive(context)) {
            progressDialog.dismiss();
        }
    }

    /**
     * Clearing the reference on dismiss makes the next showMoreDialog build a new dialog.
     */
    private DynamicVideoDetail.DismissCallback dismissCB = () -> commentDialog = null;

    /**
     * Playback source handed to the detail dialog. It reports no prepared player, a null player
     * and position 0.
     */
    private VideoPlaybackSource playerState = new VideoPlaybackSource() {
        @Override
        public boolean isPrepared() {
            return false;
        }

        @Override
        public TextureVideoPlayer getPlayer() {
            return null;
        }

        @Override
        public long getPosition() {
            return 0;
        }
    };

    private void showMoreDialog(UserNews news, List<UserNews> newsList) {
        // Built lazily and reused until the dismiss callback clears it.
        if (commentDialog == null) {
            commentDialog = new DynamicVideoDetail(context, playerState);
            commentDialog.setDismissCallback(dismissCB);
        }
        // Clicks are ignored while the dialog is already open.
        if (!commentDialog.isDialogShowing()) {
            commentDialog.setUserId(userId);
            commentDialog.setDynamicFrom(7);
            commentDialog.setLoadOffset(1);
            // The cast needs the list from the view to be an ArrayList; any other List type throws
            // ClassCastException here. Start time 0 is passed for the selected item.
            commentDialog.setFromPageId(sourceTag).showDetail((ArrayList<UserNews>) newsList, news, 0L).show();
            commentDialog.setAutoLoadAll(false);
        }
    }

    private void deleteNews(final UserNews news) {
        if (news == null) {
            return;
        }
        // The loading dialog shown here is dismissed by dismissLoading, which the next successful
        // video load calls.
        showLoading();
        TaskDispatcher.getInstance().submit(new AnchorIdRequest(context, news.newsId) {
            @Override
            public JsonParser createResult() {
                JsonParser parser = new TagCodeParser();
                // Puts the deleted item's id on the result parser so whoever handles the result
                // can tell which item it belongs to.
                parser.putExtra("newsId", news.newsId);
                return parser;
            }
        });
    }

    /**
     * Reloads the strip only when it is visible and currently holds an item with the given id.
     * Otherwise the call does nothing. The search is a linear scan that stops at the first match.
     */
    public void reloadIfPresent(long newsId) {
        if (videoShowView == null || !visible) {
            return;
        }
        int position = -1;
        List<UserNews> videoList = videoShowView.getVideoList();
        for (int i = 0; i < videoList.size(); i++) {
            UserNews news = videoList.get(i);
            if (news != null && news.newsId == newsId) {
                position = i;
                break;
            }
        }
        if (position >= 0) {
            loadVideos(false);
        }
    }

    @Override
    public void onProgress(Long newsId, Long curPart, Long totalPart) {
    }

    @Override
    public void onError(Throwable t, JSONObject json) {
    }

    @Override
    public void onUploaded(JSONObject object) {
    }

    @Override
    public void onFailed(Long newsId) {

    }

    /**
     * A successful publish reloads from the first page so the new item appears.
     */
    @Override
    public void onSuccess(Long newsId) {
        loadVideos(false);
    }

    /**
     * Clears pending handler work, stops publish callbacks and detaches the context from
     * DynamicPublishManager.
     */
    public void release() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        DynamicPublishManager.removeListener(this);
        DynamicPublishManager.detachContext(context);
    }
}
