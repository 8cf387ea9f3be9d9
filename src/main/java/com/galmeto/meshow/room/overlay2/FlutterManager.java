/*
 * Loads a list of tagged activities through a network request, preloads their images with Glide,
 * and plays a matching activity in a FlutterView that is inflated from a ViewStub when first
 * needed. onRoomLoaded starts the fetch unless a list is already held and the stored fetch day
 * equals today; refreshConfig always fetches. showActivity looks up the first activity whose
 * keywords appear in the given text, checks that activity's time window, and starts the view
 * unless it is already running. The activities field is written in the request callback and read
 * by findActivity and showActivity.
 */
package com.galmeto.meshow.room.overlay2;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;

import com.galmeto.kkcommon.GlideHelper;
import com.galmeto.kkcommon.sns.task.ResultCallback2;
import com.galmeto.kkcommon.sns.task.TaskDispatcher;
import com.galmeto.kkcommon.struct.RoomInfo3;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.meshow.AppSettings;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.request.NoArgRequest;
import com.galmeto.meshow.room.sns.httpparser.EmoticonParser;
import com.galmeto.meshow.room.widget.FlutterView;
import com.galmeto.meshow.struct.TagInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class FlutterManager extends BasePanel {
    private final Context context;
    private final View rootView;
    private List<TagInfo> activities;
    private FlutterView flutterView;
    private String tag = "FlutterManager";

    public FlutterManager(View rootView, Context context) {
        this.rootView = rootView;
        this.context = context;
    }

    /**
     * Gives the yyyy-MM-dd day string that is stored after a successful fetch and compared in
     * isConfigFresh.
     */
    private String today() {
        Date now = new Date();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        return dateFormat.format(now);
    }

    private void fetchFlutterConfig() {
        DebugLog.error(tag, "getFlutterConfig");
        TaskDispatcher.getInstance().submit(new NoArgRequest(context, new ResultCallback2<EmoticonParser>() {
            @Override
            public void onResult(EmoticonParser resp) throws Exception {
                // Only a zero result code replaces the list and stamps today; on a failed request
                // the old list and the old stamp stay as they were.
                if (resp.getResultCode() == 0L) {
                    // If the response carries no list, activities becomes null and today is still
                    // stamped, but onRoomLoaded fetches again because of its null check.
                    activities = resp.getEmoticons();
                    if (activities != null) {
                        // 预加载活动图片
                        for (TagInfo item : activities) {
                            List<String> images = item.list;
                            if (images != null) {
                                for (String cover : images) {
                                    // Each image URL is preloaded as a bitmap at the FlutterView
                                    // size, so start can find it in Glide's cache.
                                    GlideHelper.getGlideRequests(context).asBitmap()
                                            .load(cover).preload(FlutterView.FLUTTER_DP_SIZE, FlutterView.FLUTTER_SIZE);
                                }
                            }
                        }
                    }
                    AppSettings.getInstance().setLastFlutterTime(today());
                }
            }
        }));
    }

    /**
     * Returns true only when a non-empty day was stored and it equals today's string, so a stamp
     * from a previous day returns false.
     */
    private boolean isConfigFresh() {
        String time = AppSettings.getInstance().getLastFlutterTime();
        return !TextUtils.isEmpty(time) && time.equals(today());
    }

    public void showActivity(String predicate) {
        TagInfo activity = findActivity(predicate);
        if (activity != null) {
            long currentTime = System.currentTimeMillis();
            // The start bound always applies, but the end bound applies only when isValid() is
            // true. For example, with startTime 1000, endTime 2000 and now 3000, the activity is
            // rejected if isValid() is true and played if it is false.
            if (currentTime >= activity.startTime && (!activity.isValid() || currentTime <= activity.endTime)) {
                // The stub can inflate only once and is replaced in the hierarchy, so the view is
                // cached in the field. A missing stub makes the call return silently.
                if (flutterView == null) {
                    ViewStub stub = rootView.findViewById(R.id.stub_flutter);
                    if (stub == null) return;
                    View stubView = stub.inflate();
                    flutterView = stubView.findViewById(R.id.flutter_view);
                }

                // An animation that is already running is not interrupted, and the new request is
                // dropped rather than queued.
                if (flutterView.isRunning()) {
                    DebugLog.info(tag, "FlutterView isPlaying");
                    return;
                }
                flutterView.start(activity);
            } else {
                DebugLog.error(tag, "当前不在活动区间内");
            }
        }
    }

    public void refreshConfig() {
        fetchFlutterConfig();
    }

    @Override
    public void onRoomLoaded(RoomInfo3 room) {
        if (activities == null || !isConfigFresh()) {
            fetchFlutterConfig();
        }
    }


    /**
     * Returns the first activity, in list order, that has any keyword found as a substring of
     * tags; for example, keyword "gift" matches tags "big gift". Returns null when no list is
     * loaded or tags is empty.
     */
    public TagInfo findActivity(String tags) {
        if (activities == null || TextUtils.isEmpty(tags)) return null;
        for (TagInfo item : activities) {
            if (item.getParts() != null) {
                String[] keywords = item.getParts();
                for (String word : keywords) {
                    if (tags.contains(word)) {
                        return item;
                    }
                }
            }
        }
        return null;
    }
}
