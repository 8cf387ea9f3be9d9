package com.galmeto.kkcommon.util.compress;

import java.io.File;

/** The progress of an image compression. */
public interface CompressCallback {
    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
