package com.galmeto.bangim.frame.model;

import com.galmeto.bangim.BangImSdk;
import com.galmeto.bangim.R;
import com.tencent.imsdk.TIMMessage;

/**
 * Local tip that the peer has been blocked or unblocked.
 */
public class ShieldTipMessage extends BaseMessage {

    private final String targetId;
    private final boolean inBlackList;

    public ShieldTipMessage(String targetId, boolean inBlackList) {
        this.targetId = targetId;
        this.inBlackList = inBlackList;
        timMessage = new TIMMessage();
    }

    @Override
    public String getPeerId() {
        return targetId;
    }

    @Override
    public boolean isSystem() {
        return true;
    }

    @Override
    public CharSequence getSummary() {
        return BangImSdk.getAppContext().getString(inBlackList
                ? R.string.kk_im_shield_success : R.string.kk_im_cancel_shield_success);
    }
}
