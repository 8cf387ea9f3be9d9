package com.galmeto.bangim.frame.model;

import com.galmeto.bangim.BangImSdk;
import com.galmeto.bangim.R;
import com.tencent.imsdk.TIMMessage;

/**
 * Local tip below a received message that holds a sensitive word.
 */
public class SensitiveWarningMessage extends BaseMessage {

    public SensitiveWarningMessage() {
        timMessage = new TIMMessage();
    }

    @Override
    public boolean isSystem() {
        return true;
    }

    @Override
    public CharSequence getSummary() {
        return BangImSdk.getAppContext().getString(R.string.kk_im_sensitive_warning);
    }
}
