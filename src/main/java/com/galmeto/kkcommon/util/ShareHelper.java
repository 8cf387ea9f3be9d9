/*
 * Turns share content into Firebase short dynamic links and reports share analytics. Link creation
 * is asynchronous: each create call builds the long link with ShareContent2.getDefaultShareLink
 * and asks Firebase to shorten it. On completion it passes either the short link or, on failure,
 * the original long link, tagged with the platform, to whatever listener listenerRef holds at that
 * moment. Callers therefore set the listener before creating a link, and a listener that was
 * cleared or garbage-collected receives nothing. The reporting methods build HashMaps keyed by
 * resource type and pass them to StatisticsReporter.
 */
package com.galmeto.kkcommon.util;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.facebook.AccessToken;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.ShortDynamicLink;
import com.galmeto.kkcommon.struct.ShareContent2;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * 分享相关工具
 * <p>1. 创建Dynamic Link</p>
 * <p>2. 分享埋点</p>
 */
public class ShareHelper {
    public static final String TAG = "w2";
    /**
     * Held weakly, so registering a listener does not keep it alive; there is one listener at a
     * time, and setListener replaces it.
     */
    private static WeakReference<ShareLinkListener> listenerRef;

    public interface ShareLinkListener {
        void onLinkCreated(int platform, String link);

        void onLongLinkFallback(int platform, String link);
    }

    public static boolean isFacebookLoggedIn(){
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        return accessToken != null;
    }

    /**
     * Any link creation still in flight afterwards finishes without notifying anyone.
     */
    public static void clearListener() {
        if (listenerRef != null) {
            listenerRef = null;
        }
    }

    public static void setListener(ShareLinkListener l) {
        listenerRef = new WeakReference<>(l);
    }

    public static HashMap<String, Object> buildShareTypeMap(int shareType) {
        // Any shareType other than 1, 5, 6, 7 or 10 keeps this default; for example 3 gives
        // share_type "h5".
        String typeName = "h5";
        switch (shareType) {
            case 1:
                typeName = "room";
                break;
            case 5:
            case 6:
                typeName = "dynamic";
                break;
            case 7:
            case 10:
                typeName = "record";
                break;
        }
        HashMap<String, Object> map = new HashMap<>();
        map.put("share_type", typeName);
        return map;
    }

    public static void createShortLink(final com.galmeto.kkcommon.struct.ShareContent2 shareContent) {
        final String link = ShareContent2.getDefaultShareLink(shareContent);
        DebugLog.verbose(TAG, "link ==> " + link);
        FirebaseDynamicLinks.getInstance().createDynamicLink()
                .setLink(Uri.parse(link))
                .setDomainUriPrefix("https://m.live-share.example")
                .buildShortDynamicLink()
                .addOnCompleteListener(new OnCompleteListener<ShortDynamicLink>() {
                    @Override
                    public void onComplete(@NonNull Task<ShortDynamicLink> task) {
                        // The listener is read here at completion time, not when the request was
                        // made, and each read re-checks the weak reference because it may have
                        // been cleared between calls.
                        if (task.isSuccessful()) {
                            Uri shortLink = task.getResult().getShortLink();
                            task.getResult().getPreviewLink();
                            DebugLog.verbose(TAG, "get link success link = " + shortLink.toString());
                            if (listenerRef != null && listenerRef.get() != null) {
                                listenerRef.get().onLinkCreated(shareContent.platform, shortLink.toString());
                            }
                        } else {
                            if (listenerRef != null && listenerRef.get() != null) {
                                listenerRef.get().onLongLinkFallback(shareContent.platform, link);
                            }
                        }
                    }
                });
    }

    /**
     * Same flow as createShortLink, but builds a room share (contentType 0) from only the platform
     * and the room id.
     */
    public static void createRoomShortLink(final int platform, long roomId) {
        final com.galmeto.kkcommon.struct.ShareContent2 shareContent = new com.galmeto.kkcommon.struct.ShareContent2();
        shareContent.contentType = 0;
        shareContent.platform = platform;
        shareContent.roomId = roomId;
        final String link = ShareContent2.getDefaultShareLink(shareContent);
        FirebaseDynamicLinks.getInstance().createDynamicLink()
                .setLink(Uri.parse(link))
                .setDomainUriPrefix("https://m.live-share.example")
                .buildShortDynamicLink()
                .addOnCompleteListener(new OnCompleteListener<ShortDynamicLink>() {
                    @Override
                    public void onComplete(@NonNull Task<ShortDynamicLink> task) {
                        if (task.isSuccessful()) {
                            Uri shortLink = task.getResult().getShortLink();
                            task.getResult().getPreviewLink();
                            DebugLog.verbose(TAG, "get link success link = " + shortLink.toString());
                            if (listenerRef != null && listenerRef.get() != null) {
                                listenerRef.get().onLinkCreated(platform, shortLink.toString());
                            }
                        } else {
                            if (listenerRef != null && listenerRef.get() != null) {
                                listenerRef.get().onLongLinkFallback(platform, link);
                            }
                        }
                    }
                });
    }

    /** The source as a content id (0: none). */
    public static void reportShareClick(boolean isShareSuccess, int type, int shareType, long sourceId, int resourceType) {
        // Non-positive ids become null, so for example sourceId 0 adds no shareSourceId entry to
        // the report.
        reportShareClick(isShareSuccess, type, shareType, sourceId > 0 ? String.valueOf(sourceId) : null, resourceType);
    }

    public static void reportShareClick(boolean isShareSuccess, int type, int shareType, String sourceId, int resourceType) {
        // The event id depends on both the outcome and the type. Success maps only types 7 and 8,
        // and failure maps seven types. Any other type leaves the id empty, and the report is
        // still sent.
        String eventId = "";
        if (isShareSuccess) {
            switch (type) {
                case 7:
                    eventId = "2173";
                    break;
                case 8:
                    eventId = "2174";
                    break;
            }
        } else {
            switch (type) {
                case 7:
                    eventId = "2153";
                    break;
                case 8:
                    eventId = "2154";
                    break;
                case 9:
                    eventId = "2155";
                    break;
                case 11:
                    eventId = "2156";
                    break;
                case 12:
                    eventId = "2157";
                    break;
                case 13:
                    eventId = "2158";
                    break;
                case 4103:
                    eventId = "2108";
                    break;
            }
        }
        // The same map is built whatever the outcome; only the event id differs.
        HashMap<String, Object> map = buildShareReportMap(shareType, sourceId, resourceType);
        StatisticsReporter.insertNormalRemark("21", eventId, map);
    }

    private static HashMap<String, Object> buildShareReportMap(int shareType, String sourceId, int resourceType) {
        HashMap<String, Object> map = new HashMap<>();
        if (!TextUtils.isEmpty(sourceId)) {
            map.put("shareSourceId", sourceId);
        }
        // shareType is stored as a string, while resource stays an int.
        map.put("shareType", shareType + "");
        // The resource entry is added only for types 0, 1 and 2, the ones resourceTypeName names,
        // but the value stored is the raw int, not the name.
        if (!TextUtils.isEmpty(resourceTypeName(resourceType))) {
            map.put("resource", resourceType);
        }
        return map;
    }

    public static void reportShareResource(String eventId, ShareContent2 shareContent) {
        // A null share content reports nothing.
        if (shareContent == null) {
            return;
        }
        HashMap<String, Object> map = new HashMap<>();
        // For a contentType outside 0 to 2 the resource value is null and no type-specific key is
        // added.
        map.put("resource", resourceTypeName(shareContent.contentType));
        map.put("fromPageId", shareContent.shareText);
        if (shareContent.contentType == 0) {
            map.put("roomId", shareContent.roomId);
            map.put("roomSource", shareContent.source);
        } else if (shareContent.contentType == 1) {
            map.put("newsId", shareContent.dynamicId);
        } else if (shareContent.contentType == 2 && shareContent.shareConfig != null) {
            map.put("url", shareContent.shareConfig.shareUrl);
        }
        StatisticsReporter.insertRemark("21", eventId, map);
    }

    /**
     * Builds the same type-dependent keys as reportShareResource from loose arguments, without
     * fromPageId, and files them under the im_conversation category instead of "21".
     */
    public static void reportImConversation(String eventId, int contentType, long roomId, long roomSource, long newsId, String url) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("resource", resourceTypeName(contentType));
        if (contentType == 0) {
            map.put("roomId", roomId);
            map.put("roomSource", roomSource);
        } else if (contentType == 1) {
            map.put("newsId", newsId);
        } else if (contentType == 2) {
            map.put("url", url);
        }
        StatisticsReporter.insertRemark("im_conversation", eventId, map);
    }

    public static void reportShareWithExtra(String eventId, ShareContent2 shareContent, String key, String value) {
        if (shareContent == null) {
            return;
        }
        HashMap<String, Object> map = new HashMap<>();
        map.put("resource", resourceTypeName(shareContent.contentType));
        map.put("fromPageId", shareContent.shareText);
        // The extra pair goes in before the type-specific keys, so a key such as "roomId" is
        // overwritten by them, while a key of "resource" or "fromPageId" replaces those entries.
        map.put(key, value);
        if (shareContent.contentType == 0) {
            map.put("roomId", shareContent.roomId);
            map.put("roomSource", shareContent.source);
        } else if (shareContent.contentType == 1) {
            map.put("newsId", shareContent.dynamicId);
        } else if (shareContent.contentType == 2 && shareContent.shareConfig != null) {
            map.put("url", shareContent.shareConfig.shareUrl);
        }
        StatisticsReporter.insertRemark("21", eventId, map);
    }

    /**
     * Maps content types 0, 1 and 2 to room, news and web; any other value gives null, which the
     * report builders either skip or store as an empty resource.
     */
    public static String resourceTypeName(int type) {
        switch (type) {
            case 0:
                return "room";
            case 2:
                return "web";
            case 1:
                return "news";
        }
        return null;
    }
}
