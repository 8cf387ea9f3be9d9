/*
 * Draws PK cover views over video regions given in percentages: showPKCover turns a Region into
 * pixel margins and size, inflates a cover into the container, keys it by user id and then
 * re-clips the left and right covers against the latest top region. The map of covers and
 * topRegion are the shared state: setOfflineBgVisible, hasCover and findUserAt read the map, and
 * clearCovers empties both. Pixel sizes come from the static screenWidth and coverHeight, which
 * setContainerParams can replace for all instances, so it should run before covers are laid out.
 * The constructor inflates a view stub, so the parent must contain it.
 */
package com.galmeto.meshow.room.overlay2;

import android.graphics.drawable.ClipDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.galmeto.kkcommon.CommonConfig;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.UI.vert.mgr.view.PKCoverLayout;
import com.galmeto.meshow.room.onmic.MicTemplateManager;

import java.util.HashMap;
import java.util.Map;

public class PKCoverManager {
    private static final String TAG = "re";
    /**
     * Static, so shared by all managers; it is the pixel base for horizontal percentages in
     * layoutCover and clip, and is replaced by a positive width from setContainerParams.
     */
    private static int screenWidth = CommonConfig.minScreenHeight;
    private PKCoverLayout coverContainer;
    /**
     * Pixel base for vertical percentages, three quarters of the initial screenWidth (1080 gives
     * 810); a positive height from setContainerParams overwrites it without touching screenWidth.
     */
    private static int coverHeight = (int) (screenWidth * 3f / 4f);
    /**
     * Handler on the main looper; destroy drops anything queued on it.
     */
    private Handler handler;
    /**
     * Covers keyed by user id; showPKCover replaces an existing entry, so a user has at most one.
     */
    HashMap<Long, CoverView> coverViews = new HashMap<>();
    /**
     * Set only by a top cover and reset by clearCovers; while null, side covers are not clipped
     * and the container's center gradient gets offset 0.
     */
    private MicTemplateManager.Region topRegion;

    public enum CoverSide {
        left, right, top
    }

    public PKCoverManager(View parent){
        handler = new Handler(parent.getContext().getMainLooper());
        ((ViewStub)parent.findViewById(R.id.pk_cover_layout_stub)).inflate();
        coverContainer = parent.findViewById(R.id.pk_cover_layout);
        initLayout();
        initColors();
    }

    /**
     * CoverView.clip returns early for top covers, so only left and right covers change here.
     */
    private void clipCovers() {
        DebugLog.info(TAG, "clip  mTopRegion = " + topRegion);
        if (topRegion == null){
            return;
        }

        for (CoverView coverView: coverViews.values()) {
            DebugLog.info(TAG, "clip  2 coverView = " + coverView);
            if (coverView != null){
                coverView.clip(topRegion);
            }
        }
    }

    /**
     * Gradients for the container and for top covers; each stops array runs from 0 to 1 and is
     * parallel to its colors array (6 and 4 entries).
     */
    private int[] topColors, bottomColors, leftColors, rightColors, centerColors;
    private float[] topStops, bottomStops;
    private void initColors(){
        topColors = new int[]{AppUtils.getColorRes(R.color.kk_702AFF), AppUtils.getColorRes(R.color.kk_702AFF), AppUtils.getColorRes(R.color.kk_67E2FF), AppUtils.getColorRes(R.color.kk_51CBFF), AppUtils.getColorRes(R.color.kk_6919FF), AppUtils.getColorRes(R.color.kk_6919FF)};
        topStops = new float[]{0F, 0.1F, 0.371F, 0.642F, 0.923F, 1F};

        bottomColors = new int[]{AppUtils.getColorRes(R.color.kk_52CFFF), AppUtils.getColorRes(R.color.kk_52CFFF), AppUtils.getColorRes(R.color.kk_481BEC), AppUtils.getColorRes(R.color.kk_481BEC)};
        bottomStops = new float[]{0F, 0.182F, 0.813F, 1F};

        leftColors = new int[]{AppUtils.getColorRes(R.color.kk_72B6FF), AppUtils.getColorRes(R.color.kk_4400C5)};
        rightColors= new int[]{AppUtils.getColorRes(R.color.kk_72B6FF), AppUtils.getColorRes(R.color.kk_4400C5)};
        centerColors= new int[]{AppUtils.getColorRes(R.color.kk_4400C5), AppUtils.getColorRes(R.color.kk_4400C5)};
    }

    private void initLayout() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) coverContainer.getLayoutParams();
        // Three quarters of minScreenHeight plus the 83dp top margin and a further 10dp, both
        // converted to pixels.
        layoutParams.height = (int) (CommonConfig.minScreenHeight * 3f / 4f) + AppUtils.dpToPxApp(83f) + AppUtils.dpToPxApp(10f);
        layoutParams.topMargin = AppUtils.dpToPxApp(83f);

        coverContainer.setLayoutParams(layoutParams);
    }

    /**
     * A null region or side makes this a no-op. Calling again for the same user replaces that
     * user's cover, and a top side also becomes the region that side covers are clipped against.
     */
    public void showPKCover(Long userId, MicTemplateManager.Region region, CoverSide regionType) {
        DebugLog.info(TAG, "showPKCover  userId = " + userId + "  region = " + region + "  regionType = " + regionType);
        if (region == null || regionType == null){
            return;
        }
        CoverView oldCover = coverViews.get(userId);
        // The old view is removed only while still attached to the container; the map entry is
        // overwritten by the put further down.
        if (oldCover != null) {
            View coverView = oldCover.view;
            if (coverView != null && coverContainer.indexOfChild(coverView) >= 0) {
                coverViews.remove(oldCover);
                coverContainer.removeView(oldCover.view);
            }
        }

        // topRegion must be set before clipCovers below, so covers already shown are clipped
        // against the new top region in this same call.
        if (regionType == CoverSide.top){
            topRegion = region;
        }
        CoverView cover = new CoverView();
        // Inflated with attachToRoot false so the XML layout params exist and layoutCover can
        // resize them before addView.
        PKCoverLayout view = (PKCoverLayout) LayoutInflater.from(coverContainer.getContext()).inflate(R.layout.kk_meshow_vert_pk_cover_layout, coverContainer, false);
        RelativeLayout.LayoutParams coverLayoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
        layoutCover(region, coverLayoutParams);
        coverContainer.addView(view);
        // The width and height stored here are the ones layoutCover computed; clip and findUserAt
        // use them rather than the measured view size.
        cover.init(userId, view, region, regionType, coverLayoutParams.width, coverLayoutParams.height);
        coverViews.put(userId, cover);
        clipCovers();
        coverContainer.setTopColors(topColors, topStops);
        // The center gradient's third argument is the top region's h, or 0 when no top cover is
        // present.
        if (topRegion == null){
            coverContainer.setCenterColors(bottomColors, bottomStops, 0);
        }else {
            coverContainer.setCenterColors(bottomColors, bottomStops, topRegion.h);
        }

        // Only a top cover gets its own side and bottom gradients, passed with null stops.
        if (regionType == CoverSide.top){
            view.setLeftColors(leftColors, null);
            view.setRightColors(rightColors, null);
            view.setBottomColors(centerColors, null);
        }
    }

    public void destroy(){
        // A null token makes Handler remove all pending callbacks and messages.
        handler.removeCallbacksAndMessages(null);
        clearCovers();
    }

    /**
     * Does nothing for ids of 0 or less, for users without a cover, or when the cover's view is no
     * longer in the container.
     */
    public void setOfflineBgVisible(long userId, boolean visible){
        DebugLog.info(TAG, "setOfflineBgVisible userId = " + userId + " visible = " + visible);
        if (userId <= 0 || coverViews == null || coverViews.size() == 0 || !coverViews.containsKey(userId)){
            return;
        }
        CoverView coverView = coverViews.get(userId);
        if (coverView != null && coverContainer != null){
            View view = coverView.view;
            if (view != null && coverContainer.indexOfChild(view) >= 0){
                coverView.setOfflineVisible(visible);
            }
        }
    }

    public boolean hasCover(long userId){
        return coverViews != null && coverViews.size() != 0 && coverViews.containsKey(userId);
    }

    /**
     * Per-user state: the inflated view, its side and the pixel size it was laid out with.
     */
    static class CoverView{
        View view;
        ImageView topImage;
        ImageView lineImage;
        ImageView offlineBgImage;
        CoverSide side;
        int width, height;

        public void init(long userId, View view, MicTemplateManager.Region region, CoverSide regionType, int width, int height) {
            DebugLog.info(TAG, "CoverView init regionType = " + regionType+ " width = " + width+ " height = " + height);
            int pos = region.pos;
            this.view = view;
            this.side = regionType;
            this.width = width;
            this.height = height;
            initViews();
        }

        private void initViews() {
            topImage = view.findViewById(R.id.pk_cover_top);
            lineImage = view.findViewById(R.id.pk_cover_line);
            offlineBgImage = view.findViewById(R.id.pk_offline_bg);

            // A left cover gets 0.8dp right padding and a right cover 0.8dp left padding with a
            // side-specific image; a top cover hides both the top image and the divider line.
            switch (side){
                case left:
                    topImage.setPadding(0, 0, AppUtils.dpToPxApp(0.8f), 0);
                    topImage.setImageResource(R.drawable.kk_meshow_pk_cover_top_left_bg);
                    break;
                case right:
                    topImage.setPadding(AppUtils.dpToPxApp(0.8f), 0, 0, 0);

                    topImage.setImageResource(R.drawable.kk_meshow_pk_cover_top_right_bg);
                    break;
                case top:
                    topImage.setVisibility(View.GONE);
                    lineImage.setVisibility(View.GONE);
                    break;
            }

            // The top image's drawable must be a ClipDrawable or this cast throws; level 10000 is
            // the ClipDrawable maximum, so the image starts fully shown.
            ClipDrawable drawable = (ClipDrawable) topImage.getDrawable();
            if (drawable != null){
                drawable.setLevel(10000);
            }
            DebugLog.info(TAG, "CoverView  initViews drawable = " + drawable);
        }

        /**
         * Limits a side cover's top image to the top region's left offset as a fraction of this
         * cover's width, and places the divider line half the top region's width in from the right
         * edge for a left cover, or from the left edge otherwise.
         */
        public void clip(MicTemplateManager.Region topRegion) {
            DebugLog.info(TAG, "CoverView  clip   regionType = " + side);
            if (side == CoverSide.top || topRegion == null){
                return;
            }

            // Example: screenWidth 1080, topRegion x 25 and w 50 give topOffsetX 270 and topWidth
            // 540; with a 540 px cover, showPer is 0.5 and level 5000 shows half the image.
            int topOffsetX = topRegion.x * screenWidth / 100;
            int topWidth = topRegion.w * screenWidth / 100;
            double showPer = topOffsetX * 1.0 / width;
            ClipDrawable drawable = (ClipDrawable) topImage.getDrawable();
            int lev = (int) (showPer * 10000);

            DebugLog.info(TAG, "CoverView  clip 2 lev = " + lev + " ** showPer = " + showPer + " ** topWidth = " + topWidth);

            if (drawable != null && (side == CoverSide.left || side == CoverSide.right)){
                drawable.setLevel(lev);
            }

            if (side == CoverSide.left){
                lineImage.setImageResource(R.drawable.kk_meshow_vert_pk_left_line);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) lineImage.getLayoutParams();
                // addRule with 0 removes the opposite parent-align rule, which may come from the
                // XML or an earlier clip, so only one edge anchors the line.
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                layoutParams.leftMargin = 0;
                layoutParams.rightMargin = topWidth / 2;
            }else {
                lineImage.setImageResource(R.drawable.kk_meshow_vert_pk_right_line);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) lineImage.getLayoutParams();
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                layoutParams.rightMargin = 0;
                layoutParams.leftMargin = topWidth / 2;
            }

            lineImage.setVisibility(View.VISIBLE);
        }

        public void setOfflineVisible(boolean visible) {
            if (offlineBgImage != null){
                offlineBgImage.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * Multiplies before dividing so integer truncation happens once: x 50, w 50, y 0, h 100 with
     * screenWidth 1080 and coverHeight 810 give leftMargin 540, width 540, topMargin 0 and height
     * 810.
     */
    private void layoutCover(MicTemplateManager.Region region, RelativeLayout.LayoutParams coverView) {
        coverView.topMargin = region.y * coverHeight / 100;
        coverView.height = region.h * coverHeight / 100;

        coverView.leftMargin = region.x * screenWidth / 100;
        coverView.width = region.w * screenWidth / 100;
    }

    /**
     * Hit-tests screen coordinates against each cover's on-screen origin and stored size,
     * returning the first matching user id in HashMap order, or 0 when nothing matches or no
     * covers exist.
     */
    public long findUserAt(float downX, float downY) {
        if (coverViews == null || coverViews.size() == 0){
            return 0;
        }

        for (Map.Entry<Long, CoverView> idToView : coverViews.entrySet()) {
            CoverView coverView = idToView.getValue();
            if (coverView == null){
                continue;
            }
            View view = coverView.view;
            if (view == null){
                continue;
            }
            int[] viewLocationList = new int[2];
            view.getLocationOnScreen(viewLocationList);

            if (downX >= viewLocationList[0] && downY >= viewLocationList[1] && downX < viewLocationList[0] + coverView.width && downY < viewLocationList[1] + coverView.height){
                return idToView.getKey();
            }
        }
        return 0;
    }

    /**
     * Resetting topRegion leaves later side covers unclipped until a top cover is shown again.
     */
    public void clearCovers(){
        if (coverContainer != null){
            coverContainer.removeAllViews();
        }
        if (coverContainer != null){
            coverContainer.clearColors();
        }
        coverViews.clear();
        topRegion = null;
    }

    /**
     * Null params are ignored. New sizes affect only later layoutCover and clip calls; covers
     * already added keep their pixel layout until shown again.
     */
    public void setContainerParams(RelativeLayout.LayoutParams params){
        DebugLog.info(TAG, "setLayoutParams layoutParams =" + params + " mPKCoverContainerLayout = " + coverContainer);
        if (params == null){
            return;
        }
        coverContainer.setLayoutParams(params);
        if (params.width > 0){
            screenWidth = params.width;
        }
        if (params.height > 0){
            coverHeight = params.height;
        }
    }
}
