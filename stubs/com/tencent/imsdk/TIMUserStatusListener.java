// Stand-in for Tencent IM (local in-process messaging): told when this login is pushed offline.
package com.tencent.imsdk;

public interface TIMUserStatusListener {
    void onForceOffline();

    void onUserSigExpired();
}
