/*
 * A frame holding a circular avatar image and an official badge, inflated from a layout. initViews
 * turns off the avatar's background drawing, which setDrawBackground can switch back on.
 * setSiteAdmin maps a role code to a badge icon loaded through Glide with this view's context, or
 * hides the badge.
 */
package com.galmeto.kkcommon.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.galmeto.kkcommon.GlideHelper;
import com.galmeto.kkcommon.R;

public class CustomAvatarView extends FrameLayout {

    private CircleImageView avatarImg;
    private ImageView siteAdminImg;

    private Context context;
    private int avatarWide;

    public CustomAvatarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomAvatarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

        initViews();
    }

    private void initViews() {
        if (context == null)
            return;

        LayoutInflater.from(context).inflate(R.layout.kk_custom_avatar_view, this, true);
        findViewById(R.id.kk_custom_avatar_rootview);
        avatarImg = findViewById(R.id.kk_custom_avatar_img);
        // Background drawing starts off for this avatar.
        avatarImg.setDrawBackground(false);
        ImageView avatarBg = findViewById(R.id.kk_custom_avatar_bg);
        siteAdminImg = findViewById(R.id.kk_profile_site_admin);
    }

    public int getAvatarWide() {
        return avatarWide;
    }

    public void setDrawBackground(boolean isDrawBg) {
        if (avatarImg == null) {
            return;
        }
        avatarImg.setDrawBackground(isDrawBg);
    }

    /**
     * 设置的是否是官方、经纪人、经纪人助理
     */
    public void setSiteAdmin(int siteAdmin) {
        // Glide requests below are built from this context, so the method returns before any load
        // when it is null.
        if (context == null)
            return;
        // The field is read into a local once, and the null check below then covers every branch.
        ImageView siteAdminImg = this.siteAdminImg;
        if (siteAdminImg == null)
            return;

        // Codes 4, 7, 8 and 9 use the official icon, 5 the agency icon and 11 the assistant icon;
        // any other code hides the badge. No click listener is set here.
        switch (siteAdmin) {
            case 4:
                loadSiteAdminIcon(R.drawable.kk_room_offical_icon_big, siteAdminImg);
                break;
            case 5:
                loadSiteAdminIcon(R.drawable.kk_room_agency_icon_big, siteAdminImg);
                break;
            case 11:
                // Code 11 loads inline without asDrawable instead of going through
                // loadSiteAdminIcon.
                siteAdminImg.setVisibility(View.VISIBLE);
                GlideHelper.getGlideRequests(context)
                        .load(Integer.valueOf(R.drawable.kk_agency_assistant_icon_big))
                        .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
                        .into(this.siteAdminImg);
                break;
            case 7:
            case 8:
            case 9:
                loadSiteAdminIcon(R.drawable.kk_room_offical_icon_big, siteAdminImg);
                break;
            default:
                siteAdminImg.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Makes the badge visible before the load starts, then loads the resource with every result
     * cached on disk through the ALL strategy.
     */
    private void loadSiteAdminIcon(int drawableId, ImageView siteAdminImg) {
        siteAdminImg.setVisibility(View.VISIBLE);
        GlideHelper.getGlideRequests(context)
                .asDrawable()
                .load(Integer.valueOf(drawableId))
                .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
                .into(siteAdminImg);
    }
}
