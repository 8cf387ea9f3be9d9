/*
 * Lazily builds and caches process-wide AWS objects for S3 transfers: a Cognito caching
 * credentials provider, an AmazonS3Client in us-east-1 that uses it, and a TransferUtility
 * wrapping that client. Each getter creates its object on its first call and returns the same
 * static instance afterwards. One getTransferUtility call builds the whole chain, because it goes
 * through getS3Client, which goes through createCredentialsProvider. Callers' contexts are reduced
 * to the application context before use, so the statics hold no activity.
 */
package com.galmeto.kkcommon.s3;

import android.content.Context;

import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.regions.Region;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.S3ClientOptions;
import com.galmeto.kkcommon.config.ConfigManager;
import com.galmeto.kkcommon.util.DebugLog;

public class S3ClientFactory {
    private static CognitoCachingCredentialsProvider credentialsProvider;
    private static TransferUtility transferUtility;
    private static AmazonS3Client s3Client;

    /**
     * Create cognito credentials provider.
     *
     * @param context is APP context.
     * @return CognitoCachingCredentialsProvider object.
     */
    private static CognitoCachingCredentialsProvider createCredentialsProvider(Context context) {

        if (credentialsProvider == null) {
            credentialsProvider = new CognitoCachingCredentialsProvider(
                    context.getApplicationContext(),
                    "us-east-1:YOUR_IDENTITY_POOL_ID",
                    Regions.fromName("us-east-1")
            );
        }

        return credentialsProvider;
    }

    /**
     * Get s3 client object singleton.
     *
     * @param context is APP context.
     * @return AmazonS3Client object.
     */
    public static AmazonS3Client getS3Client(Context context) {
        DebugLog.verbose("MeshowUploadManager", "getS3Client");
        if (s3Client == null) {
            // The provider is cached too, so after the first build this call only returns the
            // existing one.
            s3Client = new AmazonS3Client(createCredentialsProvider(context.getApplicationContext()));
            s3Client.setRegion(Region.getRegion(Regions.fromName("us-east-1")));

            // Acceleration is decided once, from the config at the moment the client is first
            // built; later config changes do not reach the cached client.
            if (ConfigManager.getInstance().getConfig().isAmazonS3()) {
                s3Client.setS3ClientOptions(S3ClientOptions.builder().setAccelerateModeEnabled(true).build());
            }
        }
        return s3Client;
    }

    /**
     * get transfer utility singleton.
     *
     * @param context is APP context.
     * @return TransferUtility object.
     */
    public static TransferUtility getTransferUtility(Context context) {
        if (transferUtility == null) {
            // The client and the utility share the application context, and the utility wraps the
            // same cached client that getS3Client returns.
            transferUtility = new TransferUtility(getS3Client(context.getApplicationContext()),
                    context.getApplicationContext());
        }
        return transferUtility;
    }
}
