// Stand-in for Tencent IM (local in-process messaging): receives group tips as they arrive.
package com.tencent.imsdk;

public interface TIMGroupEventListener {
    void onGroupTipsEvent(TIMGroupTipsElem elem);
}
