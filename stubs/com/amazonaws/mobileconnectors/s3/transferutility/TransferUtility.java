// Stand-in for the AWS S3 transfer utility: uploads the file to the backend replacement under its
// key on a worker thread (LocalUpload) instead of S3, and reports progress and state to the
// transfer's listener on the main thread.
package com.amazonaws.mobileconnectors.s3.transferutility;

import upload.LocalUpload;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import com.amazonaws.services.s3.AmazonS3Client;

import java.io.File;
import java.io.IOException;

public class TransferUtility {

    private final AmazonS3Client s3;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final SparseArray<TransferObserver> transfers = new SparseArray<>();
    private int nextId = 1;

    public TransferUtility(AmazonS3Client s3, Context context) {
        this.s3 = s3;
    }

    public synchronized TransferObserver getTransferById(int id) {
        return transfers.get(id);
    }

    public TransferObserver upload(String bucket, final String key, final File file) {
        final TransferObserver observer;
        synchronized (this) {
            observer = new TransferObserver(nextId++, bucket, key, file.length());
            transfers.put(observer.getId(), observer);
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                post(observer, TransferState.IN_PROGRESS);
                try {
                    LocalUpload.Answer a = LocalUpload.post(file, key, null, 60000, new LocalUpload.Progress() {
                        @Override
                        public void sent(final long bytes, final long total) {
                            main.post(new Runnable() {
                                @Override
                                public void run() {
                                    observer.progress(bytes, total);
                                }
                            });
                        }
                    });
                    post(observer, a.status / 100 == 2 ? TransferState.COMPLETED : TransferState.FAILED);
                } catch (IOException e) {
                    post(observer, TransferState.FAILED);
                }
            }
        }, "s3-upload").start();
        return observer;
    }

    /** A failed upload is told as the FAILED state only, so the listener hears of it once. */
    private void post(final TransferObserver observer, final TransferState state) {
        main.post(new Runnable() {
            @Override
            public void run() {
                observer.state(state);
            }
        });
    }
}
