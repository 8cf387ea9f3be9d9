// Stand-in for the AWS S3 transfer utility (uploads go to the backend replacement): one transfer's
// state; events that happened before a listener was set reach it when it is set.
package com.amazonaws.mobileconnectors.s3.transferutility;

public class TransferObserver {

    private final int id;
    private final String bucket;
    private final String key;
    private TransferListener listener;
    private TransferState state = TransferState.WAITING;
    private long bytesTransferred;
    private long bytesTotal;

    TransferObserver(int id, String bucket, String key, long bytesTotal) {
        this.id = id;
        this.bucket = bucket;
        this.key = key;
        this.bytesTotal = bytesTotal;
    }

    public int getId() {
        return id;
    }

    public String getBucket() {
        return bucket;
    }

    public String getKey() {
        return key;
    }

    public TransferState getState() {
        return state;
    }

    public long getBytesTransferred() {
        return bytesTransferred;
    }

    public long getBytesTotal() {
        return bytesTotal;
    }

    public void setTransferListener(TransferListener listener) {
        this.listener = listener;
        if (listener != null && state != TransferState.WAITING) {
            if (bytesTransferred > 0) {
                listener.onProgressChanged(id, bytesTransferred, bytesTotal);
            }
            listener.onStateChanged(id, state);
        }
    }

    void progress(long bytes, long total) {
        bytesTransferred = bytes;
        bytesTotal = total;
        if (listener != null) {
            listener.onProgressChanged(id, bytes, total);
        }
    }

    void state(TransferState newState) {
        state = newState;
        if (listener != null) {
            listener.onStateChanged(id, newState);
        }
    }
}
