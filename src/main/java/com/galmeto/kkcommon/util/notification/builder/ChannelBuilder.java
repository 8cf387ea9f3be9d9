/*
 * Wraps a NotificationChannel that the constructor creates with default importance and a
 * description. Each setter forwards one setting to that channel and returns this for chaining.
 * getChannel() hands the configured channel back to the caller. It needs API 26 or later.
 */
package com.galmeto.kkcommon.util.notification.builder;

import android.annotation.TargetApi;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;

@TargetApi(Build.VERSION_CODES.O)
public class ChannelBuilder {
    /**
     * Field initializers run before the constructor body, so the channel is created with
     * IMPORTANCE_DEFAULT.
     */
    private int importance = NotificationManager.IMPORTANCE_DEFAULT;

    private NotificationChannel channel;

    public ChannelBuilder(String channelId, String channelName, String channelDes) {
        channel = new NotificationChannel(channelId, channelName, importance);
        channel.setDescription(channelDes);
    }

    public ChannelBuilder setSound(Uri soundUri, AudioAttributes audioAttributes) {
        channel.setSound(soundUri, audioAttributes);
        return this;
    }

    public ChannelBuilder enableVibration(boolean isVibrate) {
        channel.enableVibration(isVibrate);
        return this;
    }

    public ChannelBuilder enableLights(boolean lights) {
        channel.enableLights(lights);
        return this;
    }

    public ChannelBuilder setVibrationPattern(long[] pattern) {
        channel.setVibrationPattern(pattern);
        return this;
    }

    public ChannelBuilder setLightColor(int colorInt) {
        channel.setLightColor(colorInt);
        return this;
    }

    /**
     * 获取Channel
     */
    public NotificationChannel getChannel() {
        return channel;

    }

    /**
     * 获取CHANNEL_ID
     */
    public String getChannelId() {
        // Falls back to an empty string if channel is null.
        return channel != null ? channel.getId() : "";
    }
}
