/*
 * Drives the current user's feed list on the profile page: it builds the adapter, loads pages of
 * news through ModeLevelRequest, and refreshes after the user publishes. It registers itself with
 * DynamicPublishManager at construction, so release must be called to unregister it and detach the
 * context. If the context or the list is missing, nothing is built, and loading, pausing and
 * resuming then do nothing.
 */
package com.galmeto.meshow.main.profile;

import android.content.Context;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.pop.PopupHelper;
import com.galmeto.kkcommon.sns.task.TaskDispatcher;
import com.galmeto.kkcommon.struct.UserNews;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.widget.KkProgressDialog;
import com.galmeto.meshow.discovery.DynamicPublishManager;
import com.galmeto.meshow.dynamic.TaggedValue;
import com.galmeto.meshow.main.NameCardDynamicAdapter;
import com.galmeto.meshow.room.request.ModeLevelRequest;
import com.galmeto.meshow.util.widget.PinnedSectionListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class FeedListController implements DynamicPublishManager.PublishListener {

    private Context context;
    private PinnedSectionListView feedList;
    private NameCardDynamicAdapter feedAdapter;
    private PopupHelper feedPopup;

    private KkProgressDialog loadingDialog;

    public FeedListController(Context context, PinnedSectionListView feedList) {
        this.context = context;
        this.feedList = feedList;
        initFeed();
    }

    private void initFeed() {
        if (feedList == null || context == null) return;

        feedPopup = new PopupHelper(feedList);

        // Add listener for publish.
        DynamicPublishManager publishManager = DynamicPublishManager.getInstance();
        // release undoes these two steps in reverse order.
        publishManager.attachContext(context);
        publishManager.addListener(this);

        feedAdapter = new NameCardDynamicAdapter(context, true, feedList) {

            @Override
            protected int getDynamicType() {
                return 3;
            }
        };
        feedAdapter.setSourceId(CommonSetting.getInstance().getCurrentUserId());
        feedList.setAdapter(feedAdapter);
        // The adapter reports (mode, level), and these go to loadNews as userType and fromType, in
        // swapped order.
        feedAdapter.setLoadMoreListener((mode, level) -> loadNews(level, mode, true));

        // Dims the window to half while the share popup is open; the dismiss listener is set
        // before the popup is shown, so the alpha goes back to 1 when it closes.
        feedAdapter.setShareListener(news -> {
            feedPopup.setOnDismissListener(() -> AppUtils.setWindowAlpha(context, 1f));//添加dismiss监听
            feedPopup.setTag("130");
            AppUtils.showNewsPopup(context, feedPopup, news, 5);
            AppUtils.setWindowAlpha(context, 0.5f);//设置屏幕透明度
        });
    }

    /**
     * Clears the adapter with clearData(false), where enableLoadMore uses clearData(true), then
     * takes this listener off the shared publish manager.
     */
    public void release() {
        if (feedList != null) {
            feedList.release();
        }
        if (feedAdapter != null) {
            feedAdapter.clearData(false);
        }

        // Remove listener for publish.
        DynamicPublishManager.removeListener(this);
        DynamicPublishManager.detachContext(context);
    }

    public void pause() {
        if (feedAdapter != null) {
            feedAdapter.pauseVideo();
        }
    }

    public void resume() {
        if (feedAdapter != null) {
            feedAdapter.resumeVideo();
        }
    }

    public void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public void loadNews(int fromType, int userType, boolean loadMore) {
        if (context == null || feedAdapter == null) {
            return;
        }

        // Requests news for the current user, and a failed response only dismisses the loading
        // dialog.
        TaskDispatcher.getInstance().submit(new ModeLevelRequest(context, CommonSetting.getInstance().getCurrentUserId(), fromType, userType, response -> {
            dismissLoading();

            if (response.isSuccess()) {
                List<UserNews> newsList = response.getNewsList();
                ArrayList<TaggedValue> taggedValueList = null;
                if (null != newsList) {
                    taggedValueList = new ArrayList<>();
                    for (UserNews news : newsList) {
                        // Each news item is tagged 1, and the refresh placeholder below is tagged
                        // 0.
                        TaggedValue taggedValue = new TaggedValue(news, 1);
                        taggedValueList.add(taggedValue);
                    }
                }

                if (loadMore) {
                    // Appends a page together with the server total; a null news list is passed
                    // through as null.
                    feedAdapter.addLoadMoreDataWithLimit(taggedValueList, response.countTotal);
                } else {
                    // placeholder entry at the head of the list
                    TaggedValue typePlaceHolder = new TaggedValue(null, 0);
                    if (null == taggedValueList) {
                        taggedValueList = new ArrayList<>();
                    }
                    // On refresh a placeholder goes first, so 3 news items become 4 entries with
                    // the placeholder at index 0, and an empty or null list still produces the
                    // placeholder alone.
                    taggedValueList.add(0, typePlaceHolder);
                    feedAdapter.setLoadMoreData(taggedValueList, response.countTotal, 0);
                }
            }
        }));
    }

    @Override
    public void onProgress(Long id, Long progress, Long max) {

    }

    @Override
    public void onSuccess(Long id) {
        // A finished publish reloads the list from scratch with fromType 0 and userType 10.
        loadNews(0, 10, false);
    }

    @Override
    public void onError(Throwable ex, JSONObject json) {
        // Publish errors and failures only close the loading dialog and do not reload the list.
        dismissLoading();
    }

    @Override
    public void onUploaded(JSONObject json) {

    }

    @Override
    public void onFailed(Long id) {
        dismissLoading();
    }

    public void enableLoadMore() {
        if (feedAdapter != null) {
            feedAdapter.clearData(true);
        }
    }
}
