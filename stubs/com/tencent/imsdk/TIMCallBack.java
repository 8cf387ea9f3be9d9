// Stand-in for Tencent IM (local in-process messaging): result callback of an IM operation.
package com.tencent.imsdk;

public interface TIMCallBack {
    void onError(int code, String desc);

    void onSuccess();
}
