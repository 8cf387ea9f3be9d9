/*
 * Wraps Firebase Cloud Messaging topic subscriptions and token lookup for the app. Every subscribe
 * and unsubscribe path passes its topic through topicName, which prefixes "topic_". Callers
 * therefore pass bare names such as "all_release" or a numeric id such as 42, and Firebase
 * receives "topic_all_release" or "topic_42". resetTopics chooses one of three environment topics
 * from ServerUrls.flag and StatisticsSwitch.isPreview, subscribes to it and then removes the other
 * two through unsubscribeAll. sendTokenToServer hands the token to a FormatUrlTask on the shared
 * TaskDispatcher and does nothing with the reply.
 */
package app.fcm;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.galmeto.kkcommon.config.ServerUrls;
import com.galmeto.kkcommon.config.StatisticsSwitch;
import com.galmeto.kkcommon.sns.httpnew.reqtask.FormatUrlTask;
import com.galmeto.kkcommon.sns.parser.TagCodeParser;
import com.galmeto.kkcommon.sns.task.ResultCallback2;
import com.galmeto.kkcommon.sns.task.TaskDispatcher;
import com.galmeto.kkcommon.util.DebugLog;

import java.util.Arrays;
import java.util.HashSet;

public class FcmTopics {
    private static final String TAG = "FCM";
    private static final String TOPIC_PREFIX = "topic_";

    static {
        new FcmTopics();
    }

    private FcmTopics() {
    }

    /**
     * Reads the token straight from FirebaseInstanceId on every call; nothing is cached here.
     */
    public static String getToken() {
        return FirebaseInstanceId.getInstance().getToken();
    }

    /**
     * With no arguments the loop does nothing. Each topic is sent to Firebase as its own request,
     * and the returned Firebase task is not observed.
     */
    public static void unsubscribe(String... topics) {
        for (String topic : topics) {
            FirebaseMessaging.getInstance().unsubscribeFromTopic(topicName(topic));
        }
    }

    public static void unsubscribeTopic(String topic) {
        FirebaseMessaging.getInstance().unsubscribeFromTopic(topicName(topic));
    }

    public static void subscribe(String... topics) {
        for (String topic : topics) {
            FirebaseMessaging.getInstance().subscribeToTopic(topicName(topic));
        }
    }

    /**
     * Drops all three environment topics and subscribes to none, unlike resetTopics, which keeps
     * one of them.
     */
    public static void unsubscribeDefaultTopics() {
        unsubscribe("all_test", "all_beta", "all_release");
    }

    /**
     * Takes a boxed Long, so a null topic becomes the name "topic_null" through string
     * concatenation.
     */
    public static void unsubscribeLong(Long topic){
        DebugLog.verbose(TAG, "unSubscribe " + topic);
        FirebaseMessaging.getInstance().unsubscribeFromTopic(topicName(topic));
    }
    /**
     * Each primitive id is boxed and goes to the Long overload of topicName, so 1005 becomes
     * "topic_1005".
     */
    public static void subscribeLong(long... topics) {
        for (long topic : topics) {
            FirebaseMessaging.getInstance().subscribeToTopic(topicName(topic));
        }
    }

    public static void sendTokenToServer(String token) {
        DebugLog.verbose(TAG, "sendFcmTokenToServer " + token);
        // The result callback is empty, so the caller never learns what the server replied.
        FormatUrlTask task = new FormatUrlTask(token, new ResultCallback2<TagCodeParser>() {
            @Override
            public void onResult(TagCodeParser parser) throws Exception {
            }
        });
        TaskDispatcher.getInstance().submit(task);
    }


    /**
     * Logs the whole set first, then unsubscribes each entry in HashSet iteration order, which is
     * unspecified.
     */
    public static void unsubscribeAll(HashSet<String> topics) {
        DebugLog.verbose(TAG, "unSubscribe " + topics.toString());
        for (String s : topics) {
            unsubscribeTopic(s);
        }
    }

    /**
     * Keeps exactly one environment topic. Test servers (ServerUrls.flag) get all_beta in a
     * preview build and all_test otherwise; all other servers get all_release. The other two are
     * unsubscribed.
     */
    public static void resetTopics() {
        // The position in this array decides the choice below: index 0 is test, 1 is beta and 2 is
        // release.
        String[] topics = new String[]{"all_test", "all_beta", "all_release"};
        // Starts with all three names and removes the kept one, so the set ends up holding exactly
        // the two to drop. For example, with flag true and isPreview false, "all_test" is kept and
        // "all_beta" and "all_release" are unsubscribed.
        HashSet<String> topicsSet = new HashSet<>(4);
        topicsSet.addAll(Arrays.asList(topics));
        String currentTopic;
        if (ServerUrls.flag) {
            if (StatisticsSwitch.isPreview) {
                currentTopic = topics[1];
                topicsSet.remove(topics[1]);
            } else {
                currentTopic = topics[0];
                topicsSet.remove(topics[0]);
            }
        } else {
            currentTopic = topics[2];
            topicsSet.remove(topics[2]);
        }
        // The kept topic is subscribed before the others are removed; both are asynchronous
        // Firebase requests.
        subscribe(currentTopic);
        unsubscribeAll(topicsSet);
    }

    private static String topicName(String topic) {
        return TOPIC_PREFIX + topic;
    }

    private static String topicName(Long topic) {
        return TOPIC_PREFIX + topic;
    }
}
