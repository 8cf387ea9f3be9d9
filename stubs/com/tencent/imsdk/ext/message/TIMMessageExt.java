// Stand-in for Tencent IM (local in-process messaging): read state of a message.
package com.tencent.imsdk.ext.message;

import com.tencent.imsdk.TIMMessage;

public class TIMMessageExt {

    private final TIMMessage message;

    public TIMMessageExt(TIMMessage message) {
        this.message = message;
    }

    /** Own messages count as read; a received one once its conversation was read up to it. */
    public boolean isRead() {
        return message.isRead();
    }
}
