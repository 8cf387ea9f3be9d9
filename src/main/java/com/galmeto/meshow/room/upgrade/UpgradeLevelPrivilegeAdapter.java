/*
 * Binds each privilege row: an icon loaded from baseUrl plus the item's icon path, the item's
 * name, and a background and new badge chosen by newFlag. The dialog sets baseUrl and newFlag
 * before passing data, and reads them back to build tap URLs and its tip text. newFlag applies to
 * the whole list, not to single rows.
 */
package com.galmeto.meshow.room.upgrade;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galmeto.kkcommon.okhttp.bean.UnViewedUpgradeCard;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.ResUtil;
import com.galmeto.kkcommon.util.GlideImageUtil;
import com.galmeto.meshow.room.R;
import com.noober.background.drawable.DrawableCreator;

public class UpgradeLevelPrivilegeAdapter extends BaseQuickAdapter<UnViewedUpgradeCard.CardListBean.PrivilegeListBean, BaseViewHolder> {

    private String baseUrl;
    private boolean newFlag;
    /**
     * Rounded 7 dp gradient, used when newFlag is false, for the rows of the current privilege
     * list.
     */
    private Drawable bg1 = new DrawableCreator.Builder()
            .setCornersRadius(AppUtils.dpToPxApp(7.0f))
            .setGradientColor(ResUtil.getColor2(R.color.kk_FADCA0), ResUtil.getColor2(R.color.kk_D1A879))
            .build();
    /**
     * Rounded 7 dp solid fill, used when newFlag is true, for the rows of the next level's list.
     */
    private Drawable bg2 = new DrawableCreator.Builder()
            .setCornersRadius(AppUtils.dpToPxApp(7.0f))
            .setSolidColor(ResUtil.getColor2(R.color.kk_D7D9DB))
            .build();
    private Context context;

    public UpgradeLevelPrivilegeAdapter(int layoutResId) {
        super(R.layout.kk_item_upgrade_level_privilege);
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public boolean isNewFlag() {
        return newFlag;
    }

    public void setNewFlag(boolean newFlag) {
        this.newFlag = newFlag;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    @Override
    protected void convert(BaseViewHolder helper, UnViewedUpgradeCard.CardListBean.PrivilegeListBean item) {
        helper.getView(R.id.kk_item_privilege_bg).setBackground(newFlag ? bg2 : bg1);
        GlideImageUtil.loadImage(context, baseUrl + item.icon, (ImageView) helper.getView(R.id.kk_item_privilege_img));
        // The new badge is hidden exactly when newFlag is false.
        helper
                .setText(R.id.kk_item_privilege_tip, item.name)
                .setGone(R.id.kk_item_privilege_new, !newFlag);
    }
}
