// Stand-in for the Qiniu SDK (uploads go to the backend replacement): asked whether to stop.
package com.qiniu.android.storage;

public interface UpCancellationSignal {
    boolean isCancelled();
}
