// Stand-in for the Qiniu SDK (uploads go to the backend replacement): an upload zone.
package com.qiniu.android.common;

public abstract class Zone {
}
