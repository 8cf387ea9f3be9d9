/*
 * Handles a follow response by returning the TagCode and walking followFansList. For each entry
 * whose id CommonSetting does not yet know, it records the id, subscribes to its push topic, bumps
 * the saved follow count and may post an event. CommonSetting is the shared store that decides
 * whether an id is new. Counts and the friend flag are also copied from the entries into public
 * fields, and the list is processed whatever the code's value is.
 */
package com.galmeto.kkcommon.sns.parser;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import org.json.JSONArray;
import org.json.JSONObject;

import app.fcm.FcmTopics;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.event.EventBus;
import com.galmeto.kkcommon.event.EventMessage;

@NBSInstrumented
public class FollowFansParser extends JsonParser {

    /**
     * These public counts and isFriend hold the values from the last list entry that carried each
     * key; entries without a key leave the previous value in place.
     */
    public long followFriendsCount;
    public long followFansCount;
    public int isFriend;
    /**
     * Holds the followId of the last entry read, so with several entries getFollowId returns only
     * the final one.
     */
    private long followId;

    public long getFollowId() {
        return followId;
    }

    @Override
    public long parse(String jsonStr) {
        long flag = -1;
        try {
            JSONObject jsonObject = NBSJSONObjectInstrumentation.init(jsonStr);
            if (jsonObject.has("TagCode")) {
                String tag = jsonObject.getString("TagCode");
                flag = tag != null ? Integer.parseInt(tag) : -1;
            }
            if (jsonObject.has("followFansList")) {
                JSONArray jsonArray = jsonObject.getJSONArray("followFansList");
                if (null != jsonArray && jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // A non-object element throws ClassCastException; the catch below then
                        // ends the loop, keeping the effects of the entries already handled.
                        JSONObject object = (JSONObject) jsonArray.get(i);

                        // getLong throws when followId is missing, which ends parsing at this
                        // entry.
                        followId = object.getLong("followId");
                        // The settings, topic and event steps run only when isFollowing returns
                        // false.
                        if (!CommonSetting.getInstance().isFollowing(followId)) {
                            // The id is added before subscribing, so a followId repeated within
                            // the same list skips these steps the second time.
                            CommonSetting.getInstance().addFollowId(followId);
                            FcmTopics.subscribeLong(new long[]{followId});
                            // Stores one more than the saved follow count, for example 3 becomes 4.
                            int levelState = CommonSetting.getInstance().getSavedFollowCount() + 1;
                            CommonSetting.getInstance().setSavedFollowCount(levelState);
                            // Ids of 0 or less are still stored and subscribed, but no event is
                            // posted for them.
                            if (followId > 0) {
                                EventBus.post(new EventMessage(-65399));
                            }
                        }

                        if (object.has("followFansCount")) {
                            followFansCount = object.getLong("followFansCount");
                        }
                        if (object.has("followFriendsCount")) {
                            followFriendsCount = object.getLong("followFriendsCount");
                        }
                        if (object.has("isFriend")) {
                            isFriend = object.getInt("isFriend");
                        }
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }
}
