/*
 * Contract for a chat message that reports upload progress and results, handles a publish reply,
 * keeps a state and timestamp, serializes to JSON, and sorts by time.
 */
package com.galmeto.meshow.room.mode;

import com.galmeto.kkcommon.event.MessageEvent;

import org.json.JSONObject;

public interface ChatMessage extends Comparable<ChatMessage> {

    public void onProgress(int progress,int max,JSONObject jsonObj);

    public void handleResult(MessageEvent event);

    public void onSuccess(final JSONObject jsonObj);

    public void onFailure(final Throwable t, final JSONObject errorResponse);

    public long getTime();

    public int getState();

    public void setState(int state);

    public void setTime(long time);

    public String toJson();

    public long getOriginalTime();

}
