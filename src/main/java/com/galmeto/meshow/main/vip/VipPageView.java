/*
 * Builds one VIP or SVIP information page for a paged task container. The view is inflated lazily
 * on the first getView, where the feature block and icon are chosen by type and each privilege
 * icon opens a detail web page. Coin text needs both the view and an item. Whichever of getView or
 * setItemInfo runs second fills it in. The lifecycle callbacks do nothing.
 */
package com.galmeto.meshow.main.vip;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeto.kkcommon.okhttp.bean.VipItemInfo;
import com.galmeto.kkcommon.sns.ServerUrl;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.StatisticsReporter;
import com.galmeto.meshow.goldtask.TaskPageView;
import com.galmeto.meshow.room.util.RoomUtils;
import com.galmeto.sktv.R;

public class VipPageView implements TaskPageView {
    private Context context;
    public View rootView;
    private LayoutInflater inflater;
    /**
     * 2 selects the SVIP feature block and icon; every other value shows the VIP ones.
     */
    private int vipType = 1;
    private TextView coinsText;
    private View vipFeaturesView;
    private View svipFeaturesView;
    /**
     * Price item shown as the coin cost; it stays null until a non-null one is passed to
     * setItemInfo.
     */
    private VipItemInfo itemInfo;

    public VipPageView(Context con, int type) {
        context = con;
        vipType = type;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView() {
        // Inflation and listener setup happen once; later calls return the same rootView.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.kk_vip_page, null);
            coinsText = rootView.findViewById(R.id.vip_coins_tv);
            // This fills the text only if setItemInfo already ran; otherwise setItemInfo fills it
            // later.
            refreshCoinsText();

            vipFeaturesView = rootView.findViewById(R.id.vip_line_3_features);
            svipFeaturesView = rootView.findViewById(R.id.svip_line_3_features);
            if (vipType == 2) {
                vipFeaturesView.setVisibility(View.GONE);
                svipFeaturesView.setVisibility(View.VISIBLE);
            } else {
                svipFeaturesView.setVisibility(View.GONE);
                vipFeaturesView.setVisibility(View.VISIBLE);
            }

            ((ImageView) rootView.findViewById(R.id.vip_icon_img)).setImageResource(vipType == 2 ? R.drawable.svip_purchase : R.drawable.vip_purchase);
            rootView.findViewById(R.id.vip_detail_tv).setOnClickListener(view -> openVipDetail());
            // Each privilege key, quotes included, is appended as given to the detail URL. Two
            // icons share the Mute_Safety page.
            rootView.findViewById(R.id.vip_limitless_chat_icon).setOnClickListener(view -> openPrivilegeDetail("'Limitless_Chat'"));
            rootView.findViewById(R.id.vip_video_chat_icon).setOnClickListener(view -> openPrivilegeDetail("'Video_chat'"));
            rootView.findViewById(R.id.vip_safety_icon).setOnClickListener(view -> openPrivilegeDetail("'Mute_Safety'"));
            rootView.findViewById(R.id.vip_mute_icon).setOnClickListener(view -> openPrivilegeDetail("'Mute_Safety'"));
            rootView.findViewById(R.id.vip_badge_icon).setOnClickListener(view -> openPrivilegeDetail("'Badge'"));
            rootView.findViewById(R.id.vip_rank_boost_icon).setOnClickListener(view -> openPrivilegeDetail("'Rank_Boost'"));
            rootView.findViewById(R.id.vip_profile_edits_icon).setOnClickListener(view -> openPrivilegeDetail("'Profile_Edits'"));
            rootView.findViewById(R.id.vip_cool_emojis_icon).setOnClickListener(view -> openPrivilegeDetail("'Cool_Emojis'"));
            rootView.findViewById(R.id.vip_special_nickname_icon).setOnClickListener(view -> openPrivilegeDetail("'Special_Name'"));
            rootView.findViewById(R.id.svip_profile_edits_icon).setOnClickListener(view -> openPrivilegeDetail("'Profile_Edits'"));
        }
        return rootView;
    }

    /**
     * Builds the URL by plain concatenation of the server base and the key, so an empty key is
     * dropped before any page opens.
     */
    private void openPrivilegeDetail(String privilege) {
        if (TextUtils.isEmpty(privilege)) {
            return;
        }
        String url = ServerUrl.VIP_SVIP_PRIVILEGE_DETAIL_URL.getUrl() + privilege;
        RoomUtils.openWebView(context, null, url);

    }

    private void openVipDetail() {
        String url = ServerUrl.VIP_SVIP_DETAIL_URL.getUrl();
        RoomUtils.openWebView(context, null, url);
        StatisticsReporter.insertRemark("buy_vip", "vip_detail_click", new String[]{"vipType", String.valueOf(vipType)});
    }

    /**
     * A no-op until both the item and the text view exist. A dateUnit of 1 uses the weekly wording
     * and any other value the monthly one, each with the formatted propPrice.
     */
    private void refreshCoinsText() {
        if (itemInfo == null || coinsText == null) {
            return;
        }
        if (itemInfo.dateUnit == 1) {
            coinsText.setText(AppUtils.getStringFormatted(R.string.kk_vip_coins_week, new Object[]{AppUtils.formatCount(itemInfo.propPrice)}));
        } else {
            coinsText.setText(AppUtils.getStringFormatted(R.string.kk_vip_coins_month, new Object[]{AppUtils.formatCount(itemInfo.propPrice)}));
        }
    }

    @Override
    public void refresh() {
    }

    @Override
    public void setActive(boolean active, boolean hasNext) {

    }

    @Override
    public void onActivityPause() {

    }

    public int getVipType() {
        return vipType;
    }

    @Override
    public void onActivityResume() {

    }

    @Override
    public void pause() {

    }

    @Override
    public void onActivityDestroy() {

    }

    /**
     * A null item is ignored and leaves any earlier item on screen.
     */
    public void setItemInfo(VipItemInfo itemInfo) {
        if (itemInfo == null) {
            return;
        }
        this.itemInfo = itemInfo;
        refreshCoinsText();
    }
}
