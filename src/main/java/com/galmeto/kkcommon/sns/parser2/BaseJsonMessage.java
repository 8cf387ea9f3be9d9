package com.galmeto.kkcommon.sns.parser2;

import android.text.TextUtils;

import com.galmeto.kkcommon.CommonSetting;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Wraps one JSONObject. Getters return defaults instead of throwing: getLong gives -1, getBoolean
 * false, getInt 0, getString null.
 */
public abstract class BaseJsonMessage {
    protected JSONObject json;

    public BaseJsonMessage(JSONObject jo) {
        json = jo;
        new ArrayList<String>();
    }

    /**
     * Returns -1 when jo is null or has no MsgTag. A non-numeric MsgTag throws
     * NumberFormatException to the caller.
     */
    public static int parseMsgTag(JSONObject jo) {
        int msgTag = -1;
        String msgTagStr = null;
        try {
            if (jo != null && jo.has("MsgTag")) {
                msgTagStr = jo.getString("MsgTag");
                if (msgTagStr != null) {
                    msgTag = Integer.parseInt(msgTagStr);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return msgTag;
    }

    /**
	 * @return true 封禁国家;false 没有封禁
	 */
    public static boolean isBanCountry(JSONObject jo) {
        // Each entry is read with getInt; an entry that is not a number ends the read through the
        // JSONException catch. The city id is compared by absolute value, so -12 matches 12.
        // Without the list, the result is false.
        ArrayList<Integer> countryIds = new ArrayList<Integer>();
        try {
            if (jo != null && jo.has("banCountries")) {
                JSONArray array = jo.getJSONArray("banCountries");
                for (int i = 0; i < array.length(); i++) {
                    countryIds.add(array.getInt(i));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (countryIds.contains(Math.abs(CommonSetting.getInstance().getCityId()))) {
            return true;
        }
        return false;
    }

    /**
     * A stored -1 cannot be told apart from an absent or unreadable value.
     */
    protected long getLong(String key) {
        long result = -1;
        if (this.json != null && this.json.has(key)) {
            try {
                result = this.json.getLong(key);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    // A literal "null" value is treated as absent
    protected String getString(String key) {
        String result = null;
        if (this.json != null && this.json.has(key)) {
            try {
                result = this.json.getString(key);
                // The trim is only for the comparison: " null " becomes null, but "" is returned
                // as "".
                if (!TextUtils.isEmpty(result) && "null".equals(result.trim())) {
                    return null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    protected boolean getBoolean(String key) {
        boolean result = false;
        if (this.json != null && this.json.has(key)) {
            try {
                result = this.json.getBoolean(key);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * optInt gives 0 for a missing or non-numeric value. Unlike the other getters, this throws
     * NullPointerException when json is null.
     */
    protected int getInt(String key) {
        return this.json.optInt(key);
    }

}
