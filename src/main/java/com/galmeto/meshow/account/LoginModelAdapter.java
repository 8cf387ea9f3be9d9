/*
 * Renders login-method buttons. For each LoginModel, convert chooses a fill colour, an icon and a
 * label by the model's type, using three parallel switches, and applies a newly built rounded
 * ripple background. The switches share the keys -4, 45, 48 and 61. Any other type gets the
 * kk_14CC59 colour, icon 0 and an empty label.
 */
package com.galmeto.meshow.account;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.ResUtil;
import com.galmeto.meshow.struct.LoginModel;
import com.galmeto.sktv.R;
import com.noober.background.drawable.DrawableCreator;

public class LoginModelAdapter extends BaseQuickAdapter<LoginModel, BaseViewHolder> {


    public LoginModelAdapter() {
        super(R.layout.kk_item_login_model);
    }

    /**
     * Builds a new drawable on each bind: the type's fill colour, a kk_black_30 ripple and a 22 dp
     * corner radius. For type 48 the fill is kk_EB413B.
     */
    private Drawable createBackground(int type) {
        return new DrawableCreator.Builder()
                .setSolidColor(getColor(type))
                .setRipple(true, ResUtil.getColor2(R.color.kk_black_30))
                .setCornersRadius(AppUtils.dpToPxApp(22.0F)).build();
    }

    private int getColor(int type) {
        switch (type) {
            case -4:
                return ResUtil.getColor2(R.color.kk_3399FF);
            case 45:
                return ResUtil.getColor2(R.color.kk_4B77D6);
            case 48:
                return ResUtil.getColor2(R.color.kk_EB413B);
            case 61:
                return ResUtil.getColor2(R.color.kk_14CC59);
            // The fallback uses the same colour as type 61, so an unknown type differs from that
            // button only by its icon and label.
            default:
                return ResUtil.getColor2(R.color.kk_14CC59);
        }
    }

    private int getIcon(int type) {
        switch (type) {
            case -4:
                return R.drawable.kk_user_login_phone_icon;
            case 45:
                return R.drawable.kk_user_login_fb_icon;
            case 48:
                return R.drawable.kk_user_login_google_icon;
            case 61:
                return R.drawable.kk_login_model_whatsapp_icon;
            default:
                return 0;
        }
    }

    private String getName(int type) {
        switch (type) {
            case -4:
                return ResUtil.getString3(R.string.kk_Phone);
            case 45:
                return ResUtil.getString3(R.string.kk_login_facebook);
            case 48:
                return ResUtil.getString3(R.string.kk_login_google);
            case 61:
                return ResUtil.getString3(R.string.kk_login_whatsapp);
            default:
                return "";
        }
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, LoginModel item) {
        // Example: type 45 binds a kk_4B77D6 background, the fb icon and the kk_login_facebook
        // text.
        helper.getView(R.id.kk_login_model_view).setBackground(createBackground(item.type));
        helper.setImageResource(R.id.kk_login_model_icon, getIcon(item.type))
                .setText(R.id.kk_login_model_name, getName(item.type));
    }
}
