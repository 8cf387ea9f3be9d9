/*
 * Builds a two-column grid of voice party themes, requesting them ten per page from the API and
 * showing them through a quick adapter whose empty view doubles as the loading and error
 * indicator. The first call to getRootView inflates the layout, wires the views and requests page
 * zero; later pages are requested by the adapter's load-more callback. A tap on an item reaches
 * the listener as a click, while a tap on its try button reaches it as a try, after a download
 * first for motion themes not yet on disk. The page index and the id of the last tried theme are
 * shared by the click handler, the loaders and the download callback.
 */
package com.galmeto.meshow.push.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.liulishuo.okdownload.StatusUtil;
import com.galmeto.kkcommon.okhttp.ApiCallback;
import com.galmeto.kkcommon.okhttp.ApiManager;
import com.galmeto.kkcommon.struct.VoicePartyThemeInfo;
import com.galmeto.kkcommon.struct.VoicePartyThemeListInfo;
import com.galmeto.kkcommon.struct.VoicePartyThemePriceInfo;
import com.galmeto.kkcommon.util.SpanUtils;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.ObjectUtils;
import com.galmeto.kkcommon.util.ResUtil;
import com.galmeto.kkcommon.util.GlideImageUtil;
import com.galmeto.kkcommon.widget.AnimProgressBar;
import com.galmeto.kkcommon.widget.EmptyLoadMoreView;
import com.galmeto.meshow.push.R;
import com.galmeto.meshow.room.UI.vert.mgr.voiceparty.ThemeDownloader;
import android.util.Log;

import java.util.List;

public class VoicePartyThemePage {
    private static final String TAG = "u";
    private Context context;
    protected RecyclerView themeRecyclerView;
    protected VoicePartyThemePage.VoicePartyThemeAdapter themeAdapter;
    protected View rootView;
    protected AnimProgressBar loadingView;
    protected VoicePartyThemePage.ThemePageListener listener;
    /**
     * Id of the most recently tapped try button; a finished download only leads to a try if it
     * still matches, so an earlier download finishing late does not override a later choice.
     */
    protected int pendingThemeId;
    /**
     * Zero-based page number sent to the API; raised before a load-more request and lowered again
     * if that request fails.
     */
    protected int pageIndex;

    public VoicePartyThemePage(Context context, VoicePartyThemePage.ThemePageListener listener) {
        this.context = context;
        this.listener = listener;
    }

    protected int getLayoutId() {
        return R.layout.kk_voice_party_themes_page;
    }

    /**
     * Builds the view lazily and starts the first page load only once; initViews must run before
     * loadThemes because the callbacks use the adapter and the loading view it creates.
     */
    public View getRootView() {
        if (rootView == null) {
            rootView = LayoutInflater.from(context).inflate(getLayoutId(), null);
            initViews();
            loadThemes(false);
        }
        return rootView;
    }

    /**
     * The handlers read the themeAdapter field rather than their argument, and that field is only
     * set from this method's return value in initViews.
     */
    protected VoicePartyThemePage.VoicePartyThemeAdapter createAdapter() {
        VoicePartyThemePage.VoicePartyThemeAdapter adapter = new VoicePartyThemePage.VoicePartyThemeAdapter();
        adapter.setOnItemClickListener((adapter1, view, position) -> {
            VoicePartyThemeInfo themeInfo = themeAdapter.getItem(position);
            if (themeInfo != null) {
                ObjectUtils.ifNotEmpty(listener, l -> l.onThemeClick(themeInfo));
            }
        });

        adapter.setOnItemChildClickListener((adapter12, view, position) -> {
            if (view.getId() == R.id.theme_try_tv) {
                VoicePartyThemeInfo themeInfo = themeAdapter.getItem(position);
                if (themeInfo != null && !TextUtils.isEmpty(themeInfo.resourceUrl)) {
                    // Recorded before any download starts so the download callback can check that
                    // the user has not since tried another theme.
                    pendingThemeId = themeInfo.id;
                    // Motion themes have to be downloaded before they can be tried
                    if (themeInfo.isMotion == 1) {
                        // Only a COMPLETED status counts as ready; any other status, including one
                        // already in progress, leads to a new download call.
                        StatusUtil.Status status = ThemeDownloader.getInstance().getThemeStatus(themeInfo);
                        if (status == StatusUtil.Status.COMPLETED) {
                            ObjectUtils.ifNotEmpty(listener, l -> l.onThemeTry(themeInfo));
                        } else {
                            Log.d(TAG, "click try start download themeId = " + themeInfo.id);
                            // The flag makes convert show this item's progress bar until
                            // onThemeDownloadComplete clears it.
                            themeInfo.isDownloading = true;
                            themeAdapter.notifyItemChanged(position);
                            AppUtils.showShortToastById(R.string.kk_voice_party_theme_download);
                            ThemeDownloader.getInstance().downloadTheme(themeInfo, (themeId, status1, cause) -> {
                                // The progress flag is cleared whether or not the download
                                // succeeded.
                                if(themeAdapter != null){
                                    themeAdapter.onThemeDownloadComplete(themeId);
                                }

                                // Example: the user tries theme 5, then theme 7 before 5 finishes;
                                // when 5 completes pendingThemeId is 7, so no try is reported for
                                // 5.
                                if (status1 != com.liulishuo.okdownload.core.cause.EndCause.COMPLETED) {
                                    AppUtils.showShortToastById(R.string.kk_voice_party_try_again);
                                } else if (pendingThemeId == themeId) {
                                    ObjectUtils.ifNotEmpty(listener, l -> l.onThemeTry(themeInfo));
                                }
                            });
                        }
                    } else {
                        ObjectUtils.ifNotEmpty(listener, l -> l.onThemeTry(themeInfo));
                    }
                }
            }
        });

        // Load-more stays off until showThemes receives a non-empty first page.
        adapter.setEnableLoadMore(false);
        adapter.setLoadMoreView(new EmptyLoadMoreView());
        // Binds to themeRecyclerView, so this must run after initViews has assigned it.
        adapter.setOnLoadMoreListener(() -> {
            loadThemes(true);
        }, themeRecyclerView);

        return adapter;
    }

    protected void initViews() {
        themeRecyclerView = rootView.findViewById(R.id.voice_party_themes_rcv);
        themeRecyclerView.setLayoutManager(new GridLayoutManager(context, 2));
        themeRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
                // Example: position 5 is row 2, column 1, so it gets 20dp above and 15dp on its
                // left, while position 0 gets no offset at all.
                int viewPosition = params.getViewLayoutPosition();
                int row = viewPosition / 2;
                int column = viewPosition % 2;
                if (row > 0) {
                    outRect.top = AppUtils.dpToPxApp(20);
                }
                if (column > 0) {
                    outRect.left = AppUtils.dpToPxApp(15);
                }
            }
        });

        themeAdapter = createAdapter();
        loadingView = new AnimProgressBar(context);
        // Retry shows the spinner again and reloads from page zero.
        loadingView.setRetryClickListener(v -> {
            loadingView.showLoading();
            loadThemes(false);
        });

        // While the adapter has no data it shows this view in its loading, network-error or empty
        // state.
        themeAdapter.setEmptyView(loadingView);
        themeRecyclerView.setAdapter(themeAdapter);
    }

    public String getTitle() {
        return AppUtils.getStringRes(R.string.kk_voice_party_theme_store);
    }

    /**
     * False resets to page zero and replaces the list; true requests the next page and appends it.
     */
    public void loadThemes(final boolean loadMore) {
        if (loadMore) {
            pageIndex ++;
        } else {
            pageIndex = 0;
        }
        ApiManager.getInstance().getVoicePartyThemesList(pageIndex, 10, new ApiCallback<VoicePartyThemeListInfo>() {
            @Override
            public void onSuccess(final VoicePartyThemeListInfo themeListInfo) {
                showThemes(loadMore, themeListInfo.themeList);
            }

            @Override
            public void onError(long code, String s) {
                if (loadMore) {
                    // Undoing the increment makes the next load-more retry request the same page
                    // again.
                    pageIndex--;
                    themeAdapter.loadMoreFail();
                } else {
                    loadingView.showNetworkError();
                }
            }
        });
    }

    /**
     * An empty first page clears the list and shows the error state; an empty later page ends
     * paging, while a non-empty first page replaces the list and enables load-more.
     */
    protected void showThemes(boolean isLoadMore, List<VoicePartyThemeInfo> themeList) {
        // A null list is handled like an empty list.
        if (themeList != null && !themeList.isEmpty()) {
            if (isLoadMore) {
                themeAdapter.addData(themeList);
                themeAdapter.loadMoreComplete();
            } else {
                themeAdapter.setNewData(themeList);
                themeAdapter.setEnableLoadMore(true);
            }
        } else {
            if (isLoadMore) {
                themeAdapter.loadMoreEnd();
            } else {
                themeAdapter.setNewData(null);
                loadingView.showError();
            }
        }
    }

    /**
     * Clears the listener reference used by the click and download callbacks.
     */
    public void release() {
        listener = null;
    }

    protected static class VoicePartyThemeAdapter extends BaseQuickAdapter<VoicePartyThemeInfo, BaseViewHolder> {

        /**
         * Coin image drawn before each price, scaled to 14dp square; it stays null if building it
         * throws, and prices then show as blank.
         */
        private Bitmap coinIcon;

        public VoicePartyThemeAdapter() {
            super(R.layout.kk_voice_party_theme_item);

            try {
                coinIcon = AppUtils.scaleBitmap(ResUtil.drawableToBitmap(ResUtil.getDrawable2(com.galmeto.meshow.room.R.drawable.kk_beans_icon_28)), AppUtils.dpToPxApp(14), AppUtils.dpToPxApp(14));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Codes 1 to 4 give the day, week, month and year unit strings; any other code gives an
         * empty unit.
         */
        private String getPriceUnit(int priceType) {
            switch (priceType) {
                case 1:
                    return AppUtils.getStringRes(R.string.kk_price_day);
                case 2:
                    return AppUtils.getStringRes(R.string.kk_price_week);
                case 3:
                    return AppUtils.getStringRes(R.string.kk_price_month);
                case 4:
                    return AppUtils.getStringRes(R.string.kk_price_year);
                default:
                    return "";
            }
        }

        /**
         * Finds the first item with the given id, clears its downloading flag and redraws only
         * that row; an id no longer in the list only logs position -1.
         */
        public void onThemeDownloadComplete(final long themeId) {
            int selectIndex = -1;
            List<VoicePartyThemeInfo> themeList = getData();
            if (getData() != null && themeList.size() > 0) {
                for (int i = 0; i < themeList.size(); i++) {
                    VoicePartyThemeInfo theme = themeList.get(i);
                    if (themeId == theme.id) {
                        selectIndex = i;
                        theme.isDownloading = false;
                        break;
                    }
                }
            }
            if (selectIndex >= 0) {
                notifyItemChanged(selectIndex);
            }
            Log.d(TAG, "notifyThemeDownloadComplete themeId = " + themeId + " pos = " + selectIndex);
        }

        @Override
        protected void convert(@NonNull BaseViewHolder helper, VoicePartyThemeInfo item) {
            GlideImageUtil.loadImageSize(AppUtils.getAppContext(),
                    item.largePicture, AppUtils.dpToPxApp(165), AppUtils.dpToPxApp(181), (ImageView) helper.getView(R.id.theme_icon_img));
            // The motion label shows only for motion themes, and the in-use icon is always hidden
            // on this page.
            helper.setGone(R.id.theme_motion_tv, item.isMotion == 1)
                .addOnClickListener(R.id.theme_try_tv)
                .setGone(R.id.theme_in_use_icon_img, false);


            helper.setGone(R.id.theme_loading_progress_bar, item.isDownloading);
            // Only the first entry of the price list is shown.
            if (coinIcon == null || coinIcon.isRecycled() || item.priceList == null || item.priceList.size() <= 0) {
                helper.setText(R.id.theme_price_or_time, "");
            } else {
                VoicePartyThemePriceInfo priceInfo = item.priceList.get(0);
                if (priceInfo != null) {
                    // Example: a price of 30 with type 2 renders as the coin icon, a 5dp gap, then
                    // 30, a slash and the week unit string.
                    SpanUtils spanUtils = SpanUtils.with((TextView) helper.getView(R.id.theme_price_or_time));
                    spanUtils.appendImage(coinIcon, 2);
                    spanUtils.appendSpace(AppUtils.dpToPxApp(5));
                    spanUtils.append(String.valueOf(priceInfo.price));
                    spanUtils.append("/");
                    spanUtils.append(getPriceUnit(priceInfo.type));
                    spanUtils.create();
                }
            }
        }
    }

    /**
     * Of these callbacks, this page only calls onThemeClick and onThemeTry.
     */
    public interface ThemePageListener {
        void onRelease();

        void onThemeSelected(VoicePartyThemeInfo themeInfo);

        void onThemeClick(VoicePartyThemeInfo themeInfo);

        void onThemeTry(VoicePartyThemeInfo themeInfo);
    }
}
