// Stand-in for Firebase messaging (no Firebase service here): topic changes fail with the
// service's SERVICE_NOT_AVAILABLE; listeners still run.
package com.google.firebase.messaging;

import android.text.TextUtils;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.io.IOException;

public class FirebaseMessaging {

    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public Task<Void> subscribeToTopic(String topic) {
        return unavailable(topic);
    }

    public Task<Void> unsubscribeFromTopic(String topic) {
        return unavailable(topic);
    }

    private static Task<Void> unavailable(String topic) {
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        source.setException(TextUtils.isEmpty(topic) || !topic.matches("[a-zA-Z0-9-_.~%]{1,900}")
                ? new IllegalArgumentException("Invalid topic name: " + topic)
                : new IOException("SERVICE_NOT_AVAILABLE"));
        return source.getTask();
    }
}
