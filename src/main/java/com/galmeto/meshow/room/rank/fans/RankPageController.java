/*
 * Pairs one FansListPage with one FansRankLoader for a fixed tab index. Loader results feed the
 * page's show methods, and the page's pull-to-refresh and retry actions call the loader with the
 * stored user id. refreshForUser is the entry point: it records the user, clears the page and
 * starts a fetch. getPageView inflates the layout only once, so the page works on the same view
 * that callers receive.
 */
package com.galmeto.meshow.room.rank.fans;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.callback.ValueCallback;
import com.galmeto.kkcommon.okhttp.bean.FansRankingListV2;
import com.galmeto.kkcommon.util.ObjectUtils;
import com.galmeto.meshow.room.R;

public class RankPageController {
    private Context context;
    private View pageView;

    private FansListPage listPage;
    private FansRankLoader loader;
    /**
     * Stays 0 until refreshForUser sets it. Reloads read this field when they run, so they always
     * use the latest user.
     */
    private long userId;

    private int tabIndex;
    private ValueCallback userClickListener;

    public RankPageController(Context context, int tabIndex) {
        this.context = context;
        this.tabIndex = tabIndex;
        init();
    }

    private void init() {
        // This getPageView call is the one that inflates the layout; later calls return the same
        // view.
        listPage = new FansListPage(context, getPageView());
        loader = new FansRankLoader();

        listPage.setReloadListener(() -> loader.loadFans(userId, tabIndex));
        listPage.setClickListener(o -> {
            ObjectUtils.ifNotEmpty(userClickListener, callback -> callback.accept(o));
        });
        loader.setListener(new FansRankLoader.FansRankListener() {
            @Override
            public void onSuccess(FansRankingListV2 bean) {
                listPage.showFans(bean);
            }

            @Override
            public void isEmpty() {
                // The page shows a different empty message when the ranked user is the logged-in
                // user.
                listPage.showEmpty(userId == CommonSetting.getInstance().getCurrentUserId());
            }

            @Override
            public void onError(long code, String message) {
                listPage.showError(code, message);
            }
        });
    }

    public View getPageView() {
        if (pageView == null) {
            pageView = LayoutInflater.from(context).inflate(R.layout.kk_room_new_rank_page, null);
        }
        return pageView;
    }

    public void setUserClickListener(ValueCallback userClickListener) {
        this.userClickListener = userClickListener;
    }

    /**
     * The user is stored before clearing, so a reload triggered from the cleared page fetches this
     * user and not the previous one.
     */
    public void refreshForUser(long userId) {
        this.userId = userId;
        ObjectUtils.ifNotEmpty(listPage, page -> listPage.clear());
        ObjectUtils.ifNotEmpty(loader, loader -> loader.loadFans(userId, tabIndex));
    }
}
