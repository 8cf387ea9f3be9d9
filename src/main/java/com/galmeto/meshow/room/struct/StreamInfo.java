/*
 * Stream record with a url and a type that also inherits ObjectHolder's int and object slots.
 * Equality and hashing use streamType only.
 */
package com.galmeto.meshow.room.struct;

import java.util.Objects;

public class StreamInfo extends ObjectHolder {
    public enum StreamSource {
        CDN_NEED_GET,
        CDN_HAVE,
        API
    }

    private String streamUrl;
    private int streamType;

    public void setStreamUrl(String streamUrl) {
        this.streamUrl = streamUrl;
    }

    public void setStreamType(int streamType) {
        this.streamType = streamType;
    }

    public String getStreamUrl() {
        return streamUrl;
    }

    public int getStreamType() {
        return streamType;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;

        if (obj == null)
            return false;

        if (StreamInfo.class != obj.getClass())
            return false;

        StreamInfo other = (StreamInfo) obj;
        if (streamType != other.streamType)
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Objects.hash of a single int works out to 31 + streamType; for example, type 2 hashes to
        // 33.
        return Objects.hash(streamType);
    }

    public VoicePartStyle streamSource;

    public void setStreamSource(VoicePartStyle streamSource) {
        this.streamSource = streamSource;
    }
}
