/*
 * Shows the user's owned voice-party themes and lets them apply one or try one. Tapping an item
 * marks it in use locally through ThemeAdapter.getPriceUnit, downloads a motion theme first if
 * needed, then asks the server to use it in applyTheme. Tapping the try button downloads if needed
 * and hands the theme to the listener's onThemeTry. Download and apply callbacks check selectedId
 * and pendingThemeId so only the latest choice acts, and a failure restores the previous
 * selection.
 */
package com.galmeto.meshow.push.widgets;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseViewHolder;
import com.liulishuo.okdownload.StatusUtil;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.galmeto.kkcommon.okhttp.ApiCallback;
import com.galmeto.kkcommon.okhttp.ApiManager;
import com.galmeto.kkcommon.okhttp.bean.BaseResponse;
import com.galmeto.kkcommon.struct.VoicePartyThemeInfo;
import com.galmeto.kkcommon.struct.VoicePartyThemeListInfo;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.GlideImageUtil;
import com.galmeto.kkcommon.util.ObjectUtils;
import com.galmeto.meshow.push.R;
import com.galmeto.meshow.room.UI.vert.mgr.voiceparty.ThemeDownloader;

import java.util.List;

public class MyThemePage extends VoicePartyThemePage {
    //被选中的主题
    private int selectedId;

    public MyThemePage(Context context, ThemePageListener l) {
        super(context, l);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.kk_voice_party_my_theme_page;
    }

    @Override
    public String getTitle() {
        return AppUtils.getStringRes(R.string.kk_voice_party_theme_mine);
    }

    @Override
    protected VoicePartyThemeAdapter createAdapter() {
        ThemeAdapter myThemeAdapter = new ThemeAdapter();
        // previousId is read before the selection changes, so a failure can roll back to it.
        // Example: theme 3 is in use and the user taps theme 5. Then previousId is 3, selectedId
        // becomes 5, and getPriceUnit(5) flags 5 in use and 3 not. If the apply fails, selectedId
        // returns to 3 and getPriceUnit(3) flags 3 again. Re-tapping the selected theme or an item
        // with no resourceUrl does nothing.
        myThemeAdapter.setOnItemClickListener((adapter, view, position) -> {
            VoicePartyThemeInfo themeInfo = themeAdapter.getItem(position);
            if (themeInfo == null || TextUtils.isEmpty(themeInfo.resourceUrl)) return;
            final int previousId = getEnabledThemeId();
            if (selectedId == themeInfo.id) {
                return;
            } else {
                selectedId = themeInfo.id;
                if(adapter instanceof ThemeAdapter){
                    ((ThemeAdapter)adapter).getPriceUnit(selectedId);
                }
            }
            //动态主题情况，需要先下载
            if (themeInfo.isMotion == 1) {
                //已下载
                if (ThemeDownloader.getInstance().getThemeStatus(themeInfo) == StatusUtil.Status.COMPLETED) {
                    applyTheme(themeInfo, previousId);
                } else {
                    // Makes convert show the item's progress bar before the download starts.
                    themeInfo.isDownloading = true;
                    themeAdapter.notifyItemChanged(position);
                    AppUtils.showShortToastById(R.string.kk_voice_party_theme_download);
                    ThemeDownloader.getInstance().downloadTheme(themeInfo, (themeId, code, error) -> {
                        if (themeAdapter != null) {
                            themeAdapter.onThemeDownloadComplete(themeId);
                        }
                        // The rollback happens only while this theme is still selected, so it
                        // cannot undo a newer tap.
                        if (code != EndCause.COMPLETED) {
                            AppUtils.showShortToastById(R.string.kk_voice_party_try_again);
                            if (selectedId == themeId) {
                                selectedId = previousId;
                                myThemeAdapter.getPriceUnit(previousId);
                            }
                            return;
                        }
                        // A download that finishes after the user picked another theme is not
                        // applied.
                        if (selectedId == themeId) {
                            applyTheme(themeInfo, previousId);
                        }
                    });
                }
            } else {
                applyTheme(themeInfo, previousId);
            }
        });
        // Trying does not change selectedId. pendingThemeId records the latest try, so a late
        // download opens the try view only for the theme most recently requested. A failed
        // download shows a toast and leaves pendingThemeId unchanged.
        myThemeAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            if (view.getId() == R.id.theme_try_tv) {
                VoicePartyThemeInfo themeInfo = themeAdapter.getItem(position);
                if (themeInfo == null || TextUtils.isEmpty(themeInfo.resourceUrl)) return;
                pendingThemeId = themeInfo.id;
                //动态主题情况，需要先下载
                if (themeInfo.isMotion == 1) {
                    //已下载
                    if (ThemeDownloader.getInstance().getThemeStatus(themeInfo) == StatusUtil.Status.COMPLETED) {
                        ObjectUtils.ifNotEmpty(listener, l -> l.onThemeTry(themeInfo));
                    } else {
                        themeInfo.isDownloading = true;
                        themeAdapter.notifyItemChanged(position);
                        AppUtils.showShortToastById(R.string.kk_voice_party_theme_download);
                        ThemeDownloader.getInstance().downloadTheme(themeInfo, (themeId, code, error) -> {
                            if (themeAdapter != null) {
                                themeAdapter.onThemeDownloadComplete(themeId);
                            }
                            if (code != EndCause.COMPLETED) {
                                AppUtils.showShortToastById(R.string.kk_voice_party_try_again);
                                return;
                            }
                            //下载成功后回到试用页面
                            if (pendingThemeId == themeId)
                                ObjectUtils.ifNotEmpty(listener, l -> l.onThemeTry(themeInfo));
                        });
                    }
                } else {
                    ObjectUtils.ifNotEmpty(listener, l -> l.onThemeTry(themeInfo));
                }
            }
        });
        // Load-more is turned off on this adapter, so the adapter never triggers paging; the
        // pageIndex handling in loadThemes applies only when a caller passes true.
        myThemeAdapter.setEnableLoadMore(false);
        return myThemeAdapter;
    }

    @Override
    protected void initViews() {
        super.initViews();
        // The get-more button forwards to the listener's onRelease when a listener is set.
        rootView.findViewById(R.id.voice_parth_theme_get_more_rl).setOnClickListener(v ->
                ObjectUtils.ifNotEmpty(listener, ThemePageListener::onRelease));
    }

    /**
     * On success the listener receives a clone instead of the adapter's item. On any error a
     * retry toast is shown, and a selection still on this theme goes back to previousId.
     */
    private void applyTheme(VoicePartyThemeInfo themeInfo, int previousId) {
        if (themeInfo == null) return;
        ApiManager.getInstance().useVoicePartyTheme(themeInfo.id, new ApiCallback<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse baseResponse) {
                AppUtils.showShortToastById(R.string.kk_voice_party_theme_use_success);
                ObjectUtils.ifNotEmpty(listener, l -> l.onThemeSelected(themeInfo.clone()));
            }

            @Override
            public void onError(long errCode, String error) {
                AppUtils.showShortToast(AppUtils.getStringRes(R.string.kk_voice_party_try_again));
                if (selectedId == themeInfo.id) {
                    selectedId = previousId;
                    ((ThemeAdapter) themeAdapter).getPriceUnit(previousId);
                }
            }
        });
    }

    /**
     * Returns the id of the first item flagged isEnable == 1. When none is flagged it falls back
     * to selectedId, which is 0 before any tap.
     */
    private int getEnabledThemeId() {
        for (VoicePartyThemeInfo item : themeAdapter.getData()) {
            if (item.isEnable == 1) return item.id;
        }
        return selectedId;
    }

    @Override
    public void loadThemes(final boolean loadMore) {
        if (loadMore) {
            pageIndex++;
        } else {
            pageIndex = 0;
        }
        ApiManager.getInstance().getVoicePartyMyThemes(new ApiCallback<VoicePartyThemeListInfo>() {
            @Override
            public void onSuccess(VoicePartyThemeListInfo themeListInfo) {
                // showThemes ignores loadMore here and replaces the whole list each time.
                showThemes(loadMore, themeListInfo.themeList);
            }

            @Override
            public void onError(long errCode, String error) {
                if (loadMore) {
                    pageIndex--;
                    themeAdapter.loadMoreFail();
                } else {
                    loadingView.showLoadFailed();
                }
            }
        });
    }

    @Override
    protected void showThemes(boolean loadMore, List<VoicePartyThemeInfo> themeList) {
        // A null or empty result clears the adapter and shows the no-theme text.
        if (themeList == null || themeList.isEmpty()) {
            themeAdapter.setNewData(null);
            loadingView.setNoneDataView(AppUtils.getStringRes(R.string.kk_voice_party_no_theme));
            return;
        }
        themeAdapter.setNewData(themeList);
    }

    /**
     * Binds owned themes and keeps the in-use flag (isEnable) that the page updates locally.
     */
    static class ThemeAdapter extends VoicePartyThemeAdapter {

        @Override
        protected void convert(@NonNull BaseViewHolder helper, VoicePartyThemeInfo item) {
            // The preview is loaded at 165 × 181 dp, converted to pixels.
            GlideImageUtil.loadImageSize(AppUtils.getAppContext(), item.largePicture, AppUtils.dpToPxApp(165f), AppUtils.dpToPxApp(181f),
                    helper.getView(R.id.theme_icon_img));
            helper.setGone(R.id.theme_motion_tv, item.isMotion == 1)
                    .addOnClickListener(R.id.theme_try_tv);
            helper.setGone(R.id.theme_loading_progress_bar, item.isDownloading);
            long endTime = item.endTime;
            // A positive endTime shows the formatted end date, 0 shows the never-expires text, and
            // a negative value shows an empty string.
            String priceOrTime = endTime > 0 ? AppUtils.getStringFormatted(R.string.kk_voice_party_theme_end_time,
                    AppUtils.formatDateDmy(endTime)) : endTime == 0 ? AppUtils.getStringRes(R.string.kk_voice_party_not_expire) : "";
            helper.setTextColor(R.id.theme_price_or_time, AppUtils.getColorRes(R.color.kk_a8aab3))
                    .setText(R.id.theme_price_or_time, priceOrTime);
            // Shows the in-use badge from isEnable, which getPriceUnit rewrites before the server
            // confirms the choice.
            helper.setGone(R.id.theme_in_use_icon_img, item.isEnable == 1);
        }
        /**
         * Sets isEnable to 1 on each item whose id equals selectedId and to 0 on every other item,
         * then redraws the whole list. An id not in the list leaves every item at 0.
         */
        public void getPriceUnit(int selectedId) {
            List<VoicePartyThemeInfo> list = getData();
            if (getData() != null) {
                if(list.size() > 0){
                    for(int i=0;i<list.size();i++){
                        if(selectedId == list.get(i).id){
                            list.get(i).isEnable = 1;
                        }else {
                            list.get(i).isEnable = 0;
                        }
                    }
                }
            }
            notifyDataSetChanged();
        }
    }
}
