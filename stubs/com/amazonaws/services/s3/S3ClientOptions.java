// Stand-in for the AWS SDK (uploads go to the backend replacement): S3 client options.
package com.amazonaws.services.s3;

public class S3ClientOptions {

    private final boolean accelerateModeEnabled;

    private S3ClientOptions(boolean accelerateModeEnabled) {
        this.accelerateModeEnabled = accelerateModeEnabled;
    }

    public static Builder builder() {
        return new Builder();
    }

    public boolean isAccelerateModeEnabled() {
        return accelerateModeEnabled;
    }

    public static class Builder {
        private boolean accelerateModeEnabled;

        public Builder setAccelerateModeEnabled(boolean enabled) {
            accelerateModeEnabled = enabled;
            return this;
        }

        public S3ClientOptions build() {
            return new S3ClientOptions(accelerateModeEnabled);
        }
    }
}
