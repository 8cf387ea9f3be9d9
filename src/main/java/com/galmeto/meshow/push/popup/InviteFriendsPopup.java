/*
 * Shows a popup listing the current user's friends, fetched ten at a time, with an avatar, a name,
 * a live indicator and an invite button on each row. getView builds the views once and starts a
 * reload on every call. refreshData and loadMore both feed loadFriends, whose callbacks route into
 * setData or setLoadFailed; those set the adapter's load-more state and the progress bar that
 * serves as the empty view. currentPage is the shared cursor: loadMore raises it before a request,
 * and a failed follow-up page lowers it again. Tapping invite passes a UserDetail built from the
 * row to the listener and records a statistics remark.
 */
package com.galmeto.meshow.push.popup;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galmeto.kkcommon.CommonConfig;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.okhttp.ApiCallback;
import com.galmeto.kkcommon.okhttp.ApiManager;
import com.galmeto.kkcommon.okhttp.bean.FriendInfoBean;
import com.galmeto.kkcommon.okhttp.bean.FriendsListBean;
import com.galmeto.kkcommon.pop.PopContent;
import com.galmeto.kkcommon.struct.UserDetail;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.GlideImageUtil;
import com.galmeto.kkcommon.util.ObjectUtils;
import com.galmeto.kkcommon.util.StatisticsReporter;
import com.galmeto.kkcommon.widget.AnimProgressBar;
import com.galmeto.kkcommon.widget.EmptyLoadMoreView;
import com.galmeto.meshow.push.R;
import android.util.Log;

import java.util.List;

public class InviteFriendsPopup implements PopContent {

    private static final String TAG = "s0";
    private Context context;
    private RecyclerView recyclerView;
    private InviteFriendsAdapter adapter;
    private AnimProgressBar progressBar;
    private TextView titleTv;
    private InviteFriendsListener listener;

    private View rootView;
    /**
     * Page number of the last request, starting at 1. refreshData resets it to 1, loadMore
     * increases it, and setLoadFailed steps it back when a later page fails.
     */
    private int currentPage = 1;


    public InviteFriendsPopup(Context context, InviteFriendsListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public View getView() {
        // Views, adapter and listeners are created only on the first call. Later calls reuse them
        // but still reach refreshData below.
        if (rootView == null) {
            rootView = LayoutInflater.from(context).inflate(R.layout.kk_pk_invite_friends_pop, null);
            titleTv = rootView.findViewById(R.id.pk_invite_friends_title_tv);
            titleTv.setText(AppUtils.getStringRes(R.string.kk_pk_invite_friends));
            recyclerView = rootView.findViewById(R.id.pk_invite_friends_rcv);
            recyclerView.setLayoutManager(new LinearLayoutManager(context));


            adapter = new InviteFriendsAdapter(R.layout.kk_pk_invite_friends_item);
            adapter.setLoadMoreView(new EmptyLoadMoreView());
            progressBar = new AnimProgressBar(context);
            progressBar.setRetryClickListener(view -> refreshData());
            // The progress bar doubles as the adapter's empty view, so the loading, failed and
            // empty states appear in place of the list while it has no rows. Its retry button
            // restarts from page 1.
            adapter.setEmptyView(progressBar);
            setLoading();

            recyclerView.setAdapter(adapter);
            // Reaching the end of the list calls loadMore, which requests the next page.
            adapter.setOnLoadMoreListener(InviteFriendsPopup.this::loadMore, recyclerView);
            adapter.setOnItemChildClickListener((quickAdapter, view, position) -> {
                if (view.getId() == R.id.invite_btn) {
                    // With no listener the tap does nothing here, but the statistics remark below
                    // is still recorded.
                    ObjectUtils.ifNotEmpty(listener, inviteListener -> {
                        // position indexes the adapter's current data, so the row is read when the
                        // tap happens.
                        FriendInfoBean bean = adapter.getData().get(position);
                        UserDetail userDetail = new UserDetail();
                        userDetail.setUserId(bean.userId);
                        userDetail.setNickname(bean.nickname);

                        ObjectUtils.ifNotEmpty(bean, pkBean -> inviteListener.onInvite(userDetail));
                    });

                    StatisticsReporter.insertRemark("pk_search_page", "invite_friends",
                        new String[]{"roomId", "" + CommonConfig.openRoomId});
                }
            });
        }
        // Runs on every getView call, so each showing of the popup reloads from page 1 and
        // replaces the list.
        refreshData();
        return rootView;
    }

    private void loadMore() {
        // The counter rises before the request. If that page fails, setLoadFailed lowers it again.
        currentPage++;
        Log.d(TAG, "loadMore mCurrentPage = " + currentPage);
        loadFriends(currentPage);
    }

    private void refreshData() {
        Log.d(TAG, "refreshData");
        currentPage = 1;
        loadFriends(currentPage);
    }

    /**
     * start goes to getFriendsList with a page size of 10. The callbacks also use it to tell a
     * first page (1) from a follow-up page (above 1). For example, loadMore after page 1 sends
     * start 2.
     */
    private void loadFriends(final int start) {
        Log.d(TAG, "getFriendsList start = " + start);
        ApiManager.getInstance().getFriendsList(CommonSetting.getInstance().getUserId(), start, 10,
                new ApiCallback<FriendsListBean>() {
                    @Override
                    public void onSuccess(FriendsListBean friendsListBean) {
                        setData(friendsListBean, start);
                    }

                    @Override
                    public void onError(long err, String msg) {
                        // A failure on any page after the first is handled as a load-more failure,
                        // which keeps the rows already shown.
                        setLoadFailed(start > 1);
                    }
                });
    }

    private void setData(FriendsListBean friendsListBean, int start) {
        Log.d(TAG, "setData start = " + start + " friendsListBean = " + friendsListBean);

        // Drops a result that arrives before getView has built the adapter.
        if (adapter == null)
            return;

        if (friendsListBean == null) {
            setLoadFailed(start > 1);
            return;
        }

        // The title gains a formatted count only when count is positive. Otherwise it keeps the
        // plain text set in getView.
        if (friendsListBean.count > 0) {
            ObjectUtils.ifNotEmpty(titleTv, view -> {
                view.setText(AppUtils.getStringRes(R.string.kk_pk_invite_friends)
                       + AppUtils.getStringFormatted(R.string.kk_pk_invite_friends_count, friendsListBean.count));
            });
        }

        List<FriendInfoBean> list = friendsListBean.friendsList;
        if (list != null && list.size() != 0) {
            // Follow-up pages are appended. Page 1 replaces whatever is listed.
            if (start > 1) {
                adapter.addData(list);
            } else {
                adapter.setNewData(list);
            }

            // Paging ends once the rows held reach the reported count. With count 23, two pages of
            // 10 give 20 < 23 and leave load-more open; a third page of 3 gives 23 >= 23 and ends
            // it.
            setLoadSuccess(adapter.getData().size() >= friendsListBean.count);

        } else {
            // An empty first page shows the empty state. An empty later page still compares held
            // rows with count, so load-more stays open if count is larger.
            if (start == 1) {
                setLoadEmpty();
            } else {
                setLoadSuccess(adapter.getData().size() >= friendsListBean.count);
            }
        }

    }

    private void setLoading() {
        Log.d(TAG, "setLoading");
        if (progressBar != null && adapter != null) {
            progressBar.showLoading();
        }
    }

    /**
     * true calls loadMoreEnd so no further pages are requested; false calls loadMoreComplete so
     * the adapter can ask for the next page.
     */
    private void setLoadSuccess(boolean succeedAll) {
        Log.d(TAG, "setLoadSuccess isEnd = " + succeedAll);
        if (progressBar != null && adapter != null) {
            progressBar.hideLoading();
            if (succeedAll) {
                adapter.loadMoreEnd();
            } else {
                adapter.loadMoreComplete();
            }
        }
    }

    private void setLoadFailed(boolean isMore) {
        Log.d(TAG, "setLoadFailed isMore = " + isMore);
        if (progressBar != null && adapter != null) {
            if (isMore) {
                progressBar.hideLoading();
                // Undoes the increment made in loadMore, so the next loadMore call requests the
                // same page again.
                currentPage--;
                adapter.loadMoreFail();
            } else {
                // A first-page failure shows the failed state in the list area. Its retry button
                // calls refreshData.
                progressBar.showLoadFailed();
                adapter.setEmptyView(progressBar);
            }
        }
    }

    private void setLoadEmpty() {
        Log.d(TAG, "setLoadEmpty ");
        if (progressBar != null && adapter != null) {
            progressBar.showEmpty();
            adapter.loadMoreComplete();
        }
    }



    @Override
    public int getWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public int getHeight() {
        // Fixed height of 318 dp, converted to pixels.
        return AppUtils.dpToPxApp(318.0F);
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
        return false;
    }

    @Override
    public Drawable getBackground() {
        return context.getResources().getDrawable(R.color.transparent);
    }

    @Override
    public int getAnimationStyle() {
        return R.style.KKRoomPopupLoginAnimation;
    }

    @Override
    public void release() {

    }

    public interface InviteFriendsListener {
        void onInvite(UserDetail bean);
    }

    public static class InviteFriendsAdapter extends BaseQuickAdapter<FriendInfoBean, BaseViewHolder> {

        public InviteFriendsAdapter(int layoutResId) {
            super(layoutResId);
        }

        @Override
        protected void convert(BaseViewHolder helper, FriendInfoBean bean) {
            GlideImageUtil.loadAvatarWithSize(mContext,
                    1,
                    AppUtils.dpToPxApp(54.0F),
                    bean.portrait,
                    (ImageView) helper.getView(R.id.avatar));
            helper.setText(R.id.name, bean.nickname)
                    .setVisible(R.id.anim_play, bean.liveType != 0)
                    .addOnClickListener(R.id.invite_btn);

            // Rows are recycled, so the animation is stopped explicitly for friends with liveType
            // 0. Without that, a reused view would keep the previous row's animation running.
            if (bean.liveType != 0) {
                AnimationDrawable animationDrawable = (AnimationDrawable) ((ImageView) helper.getView(R.id.anim_play)).getDrawable();
                animationDrawable.start();
            } else {
                AnimationDrawable animationDrawable = (AnimationDrawable) ((ImageView) helper.getView(R.id.anim_play)).getDrawable();
                animationDrawable.stop();
            }
        }
    }
}
