// Stand-in for the Qiniu SDK (uploads go to the backend replacement): uploader settings.
package com.qiniu.android.storage;

import com.qiniu.android.common.AutoZone;
import com.qiniu.android.common.Zone;

public final class Configuration {

    final Zone zone;
    final int timeoutMs;

    private Configuration(Builder b) {
        zone = b.zone;
        timeoutMs = b.responseTimeout * 1000;
    }

    public static class Builder {
        private Zone zone = AutoZone.autoZone;
        private int responseTimeout = 60;

        public Builder zone(Zone zone) {
            this.zone = zone;
            return this;
        }

        public Builder responseTimeout(int seconds) {
            responseTimeout = seconds;
            return this;
        }

        public Configuration build() {
            return new Configuration(this);
        }
    }
}
