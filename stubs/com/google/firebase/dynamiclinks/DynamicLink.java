// Stand-in for Firebase Dynamic Links (no Firebase service here): builds a link; shortening needs
// the service and fails with SERVICE_NOT_AVAILABLE.
package com.google.firebase.dynamiclinks;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.io.IOException;

public final class DynamicLink {

    private DynamicLink() {
    }

    public static final class Builder {
        private Uri link;
        private Uri longLink;
        private String domainUriPrefix;

        Builder() {
        }

        public Builder setLink(Uri link) {
            this.link = link;
            return this;
        }

        public Builder setLongLink(Uri longLink) {
            this.longLink = longLink;
            return this;
        }

        public Builder setDomainUriPrefix(String prefix) {
            this.domainUriPrefix = prefix;
            return this;
        }

        public Task<ShortDynamicLink> buildShortDynamicLink() {
            TaskCompletionSource<ShortDynamicLink> source = new TaskCompletionSource<>();
            if (longLink == null && (link == null || domainUriPrefix == null)) {
                source.setException(new IllegalArgumentException("Link and domain URI prefix or a long link are required"));
            } else {
                source.setException(new IOException("SERVICE_NOT_AVAILABLE"));
            }
            return source.getTask();
        }
    }
}
