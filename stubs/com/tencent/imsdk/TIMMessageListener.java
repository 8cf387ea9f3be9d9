// Stand-in for Tencent IM (local in-process messaging): receives the messages delivered to the logged-in user.
package com.tencent.imsdk;

import java.util.List;

public interface TIMMessageListener {
    boolean onNewMessages(List<TIMMessage> msgs);
}
