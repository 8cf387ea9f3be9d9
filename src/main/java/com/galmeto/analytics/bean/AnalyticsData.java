/*
 * Holds one analytics event as an event-type string and a payload string, plus an actor flag and a
 * duration that starts at -1 until set.
 */
package com.galmeto.analytics.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class AnalyticsData {
    private String data = "";
    private String eventType = "";
    private int isActor;
    private int duration = -1;

    public String getData() {
        return data;
    }

    public int getDuration() {
        return duration;
    }

    public String getEventType() {
        return eventType;
    }

    public int getIsActor() {
        return isActor;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public void setIsActor(int isActor) {
        this.isActor = isActor;
    }

    @Override
    public String toString() {
        // Only eventType and data are serialized, so isActor and duration never appear in this
        // JSON text; if put throws, the trace is printed and whatever was already added is
        // returned.
        JSONObject jo = new JSONObject();
        try {
            jo.put("eventType", eventType);
            jo.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jo.toString();
    }
}
