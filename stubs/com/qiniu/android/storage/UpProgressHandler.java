// Stand-in for the Qiniu SDK (uploads go to the backend replacement): told the share sent so far.
package com.qiniu.android.storage;

public interface UpProgressHandler {
    void progress(String key, double percent);
}
