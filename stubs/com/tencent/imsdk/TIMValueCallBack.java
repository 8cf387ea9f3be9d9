// Stand-in for Tencent IM (local in-process messaging): callback of an IM operation with a result.
package com.tencent.imsdk;

public interface TIMValueCallBack<T> {
    void onError(int code, String desc);

    void onSuccess(T t);
}
