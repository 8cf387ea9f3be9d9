/*
 * Models a video post with the same upload flow as the audio post. Files registered through
 * addFile or parseFileList report through onFileResult, and when the last one reports, upload
 * publishes type 2 with the media URL, large image URL and duration, or every listener receives
 * onFailed. Image results fill the image URL fields and video results the media URL, mirrored into
 * mediaInfo when it is set. toString, toJson and the JSONObject constructor map the fields to and
 * from mediaSource.
 */
package com.galmeto.meshow.room.mode;

import android.text.TextUtils;

import com.galmeto.meshow.room.api.HttpManager2;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class VideoPost extends BaseMessage {

    private String mediaUrl;
    /**
     * Taken from the last type 2 file passed to addFile, or from mediaDur in mediaSource.
     */
    private long mediaDuration;

    public VideoPost() {
    }

    /**
     * Sends mediaDuration as stored, with no division by 1000, unlike the audio post.
     */
    private void upload() {
        // 2: video post
        HttpManager2.getInstance().getUserDynamicNews(0, 2, publishedTime, mediaUrl, largeImageUrl, mediaDuration, content);
    }

    @Override
    public void onFileResult(boolean resp, JSONObject json) {
        try {
            // Incremented even when the response failed or the JSON lacks fileName, so the final
            // check still triggers once every file has reported.
            processedCount++;
            String fileName = json.getString("fileName");
            for (int i = 0; i < files.size(); i++) {
                // Only a successful response for a matching file name counts, and every matching
                // entry is counted.
                if (fileName.equals(files.get(i).getName()) && resp) {
                    successCount++;
                    files.get(i).setEnabled(true);
                    int code = files.get(i).getCode();
                    switch (code) {
                        // image
                        case 1:
                            setPathPrefix(json.getString("domain"));
                            setLargeImageUrl(json.getString("url"));
                            setSmallImageUrl(json.getString("thumbUrl"));
                            if (mediaInfo != null) {
                                // pathPrefix was just set from domain, so domain D and url U give
                                // image D+U, a 720 variant D+U!720, and a thumb of D plus
                                // thumbUrl.
                                mediaInfo.setImageUrl720(pathPrefix + json.getString("url") + "!720");
                                mediaInfo.setThumbUrl(pathPrefix + json.getString("thumbUrl"));
                                mediaInfo.setImageUrl(pathPrefix + json.getString("url"));
                            }
                            break;

                        // video
                        case 2:
                            // No emptiness check is made here, so any url returned with a
                            // successful response counts as a success; the domain goes through
                            // setMediaUrlPrefix.
                            setMediaUrlPrefix(json.getString("domain"));
                            setMediaUrl(json.getString("url"));
                            if (mediaInfo != null) {
                                mediaInfo.setMediaUrl(mediaUrlPrefix + json.getString("url"));
                            }
                            break;
                    }
                }
            }
            // Runs once processedCount reaches the file count: all successes publish, and any
            // shortfall notifies every listener with publishedTime.
            if (processedCount == files.size()) {
                if (successCount == files.size())
                    upload();
                else if (listeners.size() > 0) {
                    for (int i = 0; i < listeners.size(); i++) listeners.get(i).onFailed(publishedTime);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setMediaUrl(String mediaUrl) {
        this.mediaUrl = mediaUrl;
    }

    public long getMediaDuration() {
        return mediaDuration;
    }

    public String getMediaUrl() {
        return mediaUrl;
    }

    @Override
    public String toString() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("newsId", getNewsId());
            jsonObject.put("content", getContent());
            jsonObject.put("publishedTime", getTime());
            jsonObject.put("rewardCount", getRewardCount());
            jsonObject.put("commentCount", getCommentCount());
            if (files.size() > 0) {
                jsonObject.put("filelist", getFileList());
            }
            // mediaSource appears only when a small image URL exists, so a video with a media URL
            // but no thumbnail is written without it.
            if (!TextUtils.isEmpty(smallImageUrl)) {
                JSONObject mediaInfo = new JSONObject();
                mediaInfo.put("imageUrl_128", getSmallImageUrl());
                mediaInfo.put("imageUrl_1280", getLargeImageUrl());
                mediaInfo.put("mediaUrl", getMediaUrl());
                mediaInfo.put("mediaDur", getMediaDuration());
                jsonObject.put("mediaSource", mediaInfo);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The string is returned without being stored in json, unlike the audio post.
        return jsonObject.toString();
    }

    @Override
    public String toJson() {
        try {
            // Returns null if the parent's JSON has no mediaSource; null field values remove their
            // keys, since org.json's put drops a key given null.
            JSONObject jsonObject = new JSONObject(super.toJson());
            if (!jsonObject.has("mediaSource")) return null;
            JSONObject mediaSource = jsonObject.getJSONObject("mediaSource");
            mediaSource.put("mediaType", getMediaType());
            mediaSource.put("imageUrl_128", smallImageUrl);
            mediaSource.put("imageUrl_1280", largeImageUrl);
            mediaSource.put("mediaUrl", mediaUrl);
            mediaSource.put("mediaDur", mediaDuration);
            json = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // After a JSONException the previously cached json is returned unchanged.
        return json;
    }

    public VideoPost(JSONObject info) {
        super(info);
        if (!info.has("mediaSource")) //没有媒体资源
            return;
        try {
            // If imageUrl_128 is present, imageUrl_1280 must be too; imageUrl_720 is read when
            // present.
            if (info.getJSONObject("mediaSource").has("imageUrl_128")) {
                smallImageUrl = info.getJSONObject("mediaSource").getString("imageUrl_128");
                // A missing imageUrl_1280 throws here after smallImageUrl is set, and the jump to
                // catch also skips the mediaUrl block below.
                largeImageUrl = info.getJSONObject("mediaSource").getString("imageUrl_1280");
                info.getJSONObject("mediaSource").optString("imageUrl_720");
            }
            if (info.getJSONObject("mediaSource").has("mediaUrl")) {
                mediaUrl = info.getJSONObject("mediaSource").getString("mediaUrl");
                // mediaDur is required alongside mediaUrl; if it is absent, mediaUrl stays set and
                // mediaDuration stays 0.
                mediaDuration = info.getJSONObject("mediaSource").getLong("mediaDur");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public JSONArray getFileList() {
        JSONArray arrays = new JSONArray();
        for (int i = 0; i < files.size(); i++) {
            JSONObject f = new JSONObject();
            try {
                f.put("filetype", files.get(i).getCode());
                f.put("filepath", files.get(i).getName());
                f.put("mediaDur", files.get(i).getTotal());
                // Written as 10 or 2, the values parseFileList recognizes.
                f.put("uploadstate", files.get(i).isEnabled() ? 10 : 2);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            arrays.put(f);
        }
        return arrays;
    }

    public void setMediaDuration(long duration) {
        this.mediaDuration = duration;
    }

    public void addFile(String fileName, int dtype, int duration, boolean status) {
        if (files != null) {
            // 2: video file
            if (dtype == 2) {
                // Each type 2 file overwrites the duration, so with several the last one added
                // wins; parseFileList also passes through here, restoring the duration from
                // filelist.
                setMediaDuration(duration);
            }
            TaskInfo info = new TaskInfo(fileName, dtype, duration, status);
            files.add(info);
        }
    }

    @Override
    public void parseFileList(JSONArray array) {
        for (int i = 0; i < array.length(); i++) {
            try {
                JSONObject jsonObject = array.getJSONObject(i);
                int duration = 0;
                if (jsonObject.has("mediaDur")) {
                    duration = jsonObject.getInt("mediaDur");
                }
                // optBoolean yields true only for a boolean true; the integer 10 from getFileList
                // is caught by optInt.
                boolean uploaded = jsonObject.optBoolean("uploadstate") || jsonObject.optInt("uploadstate") == 10;
                addFile(jsonObject.getString("filepath"), jsonObject.getInt("filetype"), duration, uploaded);
                // Restored uploaded files count as successes before any new callback arrives.
                if (uploaded) successCount++;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public int getMediaType() {
        // Same value upload passes as the post type and toJson writes as mediaType.
        return 2;
    }
}
