// Stand-in for Tencent IM (local in-process messaging): told when the local conversations are ready.
package com.tencent.imsdk;

import java.util.List;

public interface TIMRefreshListener {
    void onRefresh();

    void onRefreshConversation(List<TIMConversation> conversations);
}
