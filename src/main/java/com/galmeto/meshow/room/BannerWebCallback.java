/*
 * Shows the share popup after a banner's web page load ends. On success it uses the share text,
 * link and image held by the owner's manager. On failure it passes only the clicked banner's
 * propUrl.
 */
package com.galmeto.meshow.room;

import com.galmeto.kkcommon.util.AppUtils;

class BannerWebCallback implements RoomBannerWebManager.LoadCallback {

    /**
     * The click listener that started the load; it gives access to both the manager's share state
     * and the clicked banner.
     */
    final RoomBannerWebManager.BannerItemClickListener owner;

    BannerWebCallback(RoomBannerWebManager.BannerItemClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess() {
        AppUtils.showPopupMenu(owner.manager.context, owner.manager.sharePopHelper, null, owner.manager.shareContent, owner.manager.shareUrl, owner.manager.shareImage);
    }

    /**
     * 页面加载失败使用默认分享文案进行分享
     */
    @Override
    public void onFailure() {
        AppUtils.showPopupMenu(owner.manager.context, owner.manager.sharePopHelper, null, null, owner.banner.propUrl, null);
    }
}
