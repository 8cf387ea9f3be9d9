/*
 * Adapter for icon-only login options whose cells split the screen width evenly. setColumnCount
 * sets the divisor. convert then sizes each cell and picks its icon from the item's type.
 */
package com.galmeto.meshow.account;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.meshow.struct.LoginModel;
import com.galmeto.sktv.R;

public class LoginMoreAdapter extends BaseQuickAdapter<LoginModel, BaseViewHolder> {

    /**
     * Starts at 0, so setColumnCount must set a positive value before the first bind. Otherwise
     * the integer width division throws ArithmeticException.
     */
    private int columnCount;

    public LoginMoreAdapter() {
        super(R.layout.kk_item_login_more);
    }


    @Override
    protected void convert(@NonNull BaseViewHolder helper, LoginModel item) {
        View view = helper.getView(R.id.kk_login_more_view);
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // Takes 48 dp off each side of the screen. Example: on a 1080 px screen where 48 dp is 144
        // px, 4 columns give (1080 - 288) / 4 = 198 px per cell.
        layoutParams.width = (AppUtils.getScreenWidth(mContext) - AppUtils.dpToPxApp(48.0F) * 2) / columnCount;
        view.setLayoutParams(layoutParams);
        helper.setImageResource(R.id.kk_login_more_image, getIcon(item.type));

    }



    private int getIcon(int type) {
        switch (type) {
            case -6:
                return R.drawable.kk_login_more_more_icon;
            case -4:
                return R.drawable.kk_login_more_phone_icon;
            case 0:
                return R.drawable.kk_login_more_account_icon;
            case 61:
                return R.drawable.kk_login_more_whatsapp_icon;
            case 49:
                return R.drawable.kk_login_more_twitter_icon;
            case 50:
                return R.drawable.kk_login_more_ins_icon;
            // Unmapped types, including 45 and 48, get 0.
            default:
                return 0;
        }
    }

    public void setColumnCount(int count) {
        this.columnCount = count;
    }
}
