package com.galmeto.kkcommon.share;

/**
 * The share sheet source under the name the horizontal room uses; it hands out ShareProvider's
 * factory, so both rooms make their sheets the same way.
 */
public class ShareManager {

    private static final ShareManager instance = new ShareManager();

    public static ShareManager getInstance() {
        return instance;
    }

    public ShareProvider.Factory getShareFactory() {
        return ShareProvider.getInstance().getFactory();
    }
}
