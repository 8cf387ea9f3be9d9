// Stand-in for the AWS SDK (uploads go to the backend replacement): the S3 client's settings.
package com.amazonaws.services.s3;

import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.regions.Region;

public class AmazonS3Client {

    private final CognitoCachingCredentialsProvider credentials;
    private Region region;
    private S3ClientOptions options = S3ClientOptions.builder().build();

    public AmazonS3Client(CognitoCachingCredentialsProvider credentials) {
        this.credentials = credentials;
    }

    public void setRegion(Region region) {
        this.region = region;
    }

    public Region getRegion() {
        return region;
    }

    public void setS3ClientOptions(S3ClientOptions options) {
        this.options = options;
    }

    public CognitoCachingCredentialsProvider getCredentials() {
        return credentials;
    }
}
