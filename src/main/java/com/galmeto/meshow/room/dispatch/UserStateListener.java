/*
 * Decodes tag 10010365 into two lists, user ids and integer states, and passes them to
 * onUserStates once the base DelegatingListener has declined the tag. Other tags return false.
 */
package com.galmeto.meshow.room.dispatch;

import com.galmeto.kkcommon.sns.socket.DelegatingListener;
import com.galmeto.kkcommon.sns.socket.MessageListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class UserStateListener extends DelegatingListener {

    public UserStateListener(MessageListener mainListener) {
        super(mainListener);
    }

    @Override
    public boolean onUnknownTag(int msgTag, JSONObject json) {
        boolean result = super.onUnknownTag(msgTag, json);

        if (result)
            return result;

        switch (msgTag) {
            case 10010365:
                ArrayList<Long> users = new ArrayList<Long>();
                ArrayList<Integer> states = new ArrayList<Integer>();
                try {
                    // A missing userIds or states key leaves that list empty, and the two lists
                    // are filled independently, so their lengths can differ. For example, userIds
                    // [5, 7] with states [1] gives two users and one state.
                    if (json.has("userIds")) {
                        JSONArray array = json.getJSONArray("userIds");
                        for (int i = 0; i < array.length(); i++) {
                            users.add(array.getLong(i));
                        }
                    }
                    if (json.has("states")) {
                        JSONArray array = json.getJSONArray("states");
                        for (int i = 0; i < array.length(); i++) {
                            states.add(array.getInt(i));
                        }
                    }
                    onUserStates(users, states);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return true;
        }

        return false;
    }

    public abstract void onUserStates(ArrayList<Long> users, ArrayList<Integer> states);
}
