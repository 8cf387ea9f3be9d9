/*
 * Serializes outgoing room socket requests into JSON strings; each static method fills a fresh
 * JSONObject with a MsgTag and its own fields and returns toString. All 61000xxx requests, and the
 * artist-info request, also carry p set to 2 and softVersion taken from
 * StatisticsSwitch.uploadIntervalMinutes, while the turntable, prop-result and user-id requests do
 * not. In the JSONObject builders a throwing put prints its stack trace, and the keys written so
 * far are still returned, so those callers always get a JSON string. buildPasterSelectMessage
 * alone goes through GsonUtil. No state is kept between calls.
 */
package com.galmeto.meshow.room.dispatch;

import com.galmeto.kkcommon.config.StatisticsSwitch;
import com.galmeto.kkcommon.sns.socket.SnsMessageBuilder;
import com.galmeto.kkcommon.struct.PasterInfo;
import com.galmeto.kkcommon.struct.PasterSelect;
import com.galmeto.kkcommon.util.GsonUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RoomMessageBuilder extends SnsMessageBuilder {


    /**
     * bagCount is sent under result, and propName and kbNum are added only for tag 10010315.
     * Example: (10010315, 3, 500, "gift") gives
     * {"MsgTag":10010315,"result":3,"propName":"gift","kbNum":500}, while any other tag yields
     * just MsgTag and result.
     */
    public static String buildPropResult(int msgTag, int bagCount, long price, String propName) {
        JSONObject json = new JSONObject();
        try {
            json.put("MsgTag", msgTag);
            json.put("result", bagCount);
            if(msgTag == 10010315){
                json.put("propName", propName);
                json.put("kbNum", price);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json.toString();
    }

    public static String buildTurntableStatusRequest() {
        JSONObject json = new JSONObject();
        try {
            json.put("MsgTag", 10010703);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * time is written under maxPeople and peopleLimit under isJoin, so the receiver reads these
     * values by those key names, not by the parameter names.
     */
    public static String buildTurntableJoinConfigRequest(long price, long time, int peopleLimit) {
        JSONObject json = new JSONObject();
        try {
            json.put("MsgTag", 10010702);
            json.put("price", price);
            json.put("maxPeople", time);
            json.put("isJoin", peopleLimit);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * The single argument is sent as turntableId. buildTurntableExitRequest sends the same key
     * under tag 10010705.
     */
    public static String buildTurntableJoinRequest(long price) {
        JSONObject json = new JSONObject();
        try {
            json.put("MsgTag", 10010704);
            json.put("turntableId", price);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    public static String buildTurntableExitRequest(long price) {
        JSONObject json = new JSONObject();
        try {
            json.put("MsgTag", 10010705);
            json.put("turntableId", price);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * This is the minimal 61000xxx request, with only the tag, p and softVersion. Most builders
     * below repeat these two fields and add their own.
     */
    public static String newBaseJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("MsgTag", 61000006);
            json.put("p", 2);
            json.put("softVersion", StatisticsSwitch.uploadIntervalMinutes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * mode is sent unchecked as roomLiveMode next to the common p and softVersion.
     */
    public static String buildLiveModeRequest(int mode) {
        JSONObject json = new JSONObject();
        try {
            json.put("MsgTag", 61000002);
            json.put("roomLiveMode", mode);
            json.put("p", 2);
            json.put("softVersion", StatisticsSwitch.uploadIntervalMinutes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    public static String buildTemplateRequest(int templateId) {
        JSONObject json = new JSONObject();
        try {
            json.put("MsgTag", 61000017);
            json.put("templateId", templateId);
            json.put("p", 2);
            json.put("softVersion", StatisticsSwitch.uploadIntervalMinutes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * buildLiveStateRequest, buildRoomInfoRequest, buildGiftListRequest, buildRoomRankRequest and
     * buildAwardRequest each have the same body as newBaseJson and differ only in MsgTag.
     */
    public static String buildLiveStateRequest() {
        JSONObject json = new JSONObject();
        try {
            json.put("MsgTag", 61000003);
            json.put("p", 2);
            json.put("softVersion", StatisticsSwitch.uploadIntervalMinutes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    public static String buildRoomInfoRequest() {
        JSONObject json = new JSONObject();
        try {
            json.put("MsgTag", 61000005);
            json.put("p", 2);
            json.put("softVersion", StatisticsSwitch.uploadIntervalMinutes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json.toString();
    }


    public static String buildGiftListRequest() {
        JSONObject json = new JSONObject();
        try {
            json.put("MsgTag", 61000004);
            json.put("p", 2);
            json.put("softVersion", StatisticsSwitch.uploadIntervalMinutes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    public static String buildRoomRankRequest() {
        JSONObject json = new JSONObject();
        try {
            json.put("MsgTag", 61000015);
            json.put("p", 2);
            json.put("softVersion", StatisticsSwitch.uploadIntervalMinutes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json.toString();
    }


    public static String buildAwardRequest() {
        JSONObject json = new JSONObject();
        try {
            json.put("MsgTag", 61000018);
            json.put("p", 2);
            json.put("softVersion", StatisticsSwitch.uploadIntervalMinutes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * userIds must be non-null and hold no null elements, because the for-each unboxes each Long
     * and a NullPointerException there is not caught by the JSONException handler. An empty list
     * sends "userIds":[]. UserStateListener decodes this same tag when it arrives with userIds and
     * states arrays.
     */
    public static String buildUserIdsRequest(ArrayList<Long> userIds) {
        JSONObject json = new JSONObject();
        try {
            json.put("MsgTag", 10010365);

            JSONArray array = new JSONArray();
            for (long id : userIds) {
                array.put(id);
            }
            json.put("userIds", array);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * relation is sent as userId. buildUserRefreshRequest and buildUserQueryRequest build the
     * identical body under 61000009 and 61000014.
     */
    public static String buildUserRequest(long relation) {
        JSONObject json = new JSONObject();
        try {
            json.put("MsgTag", 61000007);
            json.put("userId", relation);
            json.put("p", 2);
            json.put("softVersion", StatisticsSwitch.uploadIntervalMinutes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    public static String buildUserRefreshRequest(long relation) {
        JSONObject json = new JSONObject();
        try {
            json.put("MsgTag", 61000009);
            json.put("userId", relation);
            json.put("p", 2);
            json.put("softVersion", StatisticsSwitch.uploadIntervalMinutes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    public static String buildUserQueryRequest(long relation) {
        JSONObject json = new JSONObject();
        try {
            json.put("MsgTag", 61000014);
            json.put("userId", relation);
            json.put("p", 2);
            json.put("softVersion", StatisticsSwitch.uploadIntervalMinutes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * succ is encoded as the integer 1 or 0 under isSuccess, not as a JSON boolean.
     */
    public static String buildSuccessResult(long relation, boolean succ) {
        JSONObject json = new JSONObject();
        try {
            json.put("MsgTag", 61000008);
            json.put("p", 2);
            json.put("softVersion", StatisticsSwitch.uploadIntervalMinutes);
            json.put("userId", relation);
            if (succ) {
                json.put("isSuccess", 1);
            } else {
                json.put("isSuccess", 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * Each part is optional: a null seats or fobiddenuserids list omits positions or hide, and
     * userId 0 omits fullScreen. Example: seats [1, 2], a null second list and userId 0 give
     * MsgTag, positions [1,2], p and softVersion only.
     */
    public static String buildSeatRequest(ArrayList<Long> seats, ArrayList<Long> fobiddenuserids, long userId) {
        JSONObject json = new JSONObject();
        try {
            json.put("MsgTag", 61000016);
            if(seats != null) {
                json.put("positions", new JSONArray(seats));
            }
            if(fobiddenuserids != null) {
                json.put("hide", new JSONArray(fobiddenuserids));
            }
            if(userId != 0) json.put("fullScreen", userId);
            json.put("p", 2);
            json.put("softVersion", StatisticsSwitch.uploadIntervalMinutes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * Requests tag 10010396, the same tag ArtistMessageListener dispatches to onArtistInfo.
     */
    public static String buildArtistInfoRequest(){
        JSONObject json = new JSONObject();
        try {
            json.put("MsgTag", 10010396);
            json.put("p", 2);
            json.put("softVersion", StatisticsSwitch.uploadIntervalMinutes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * Built from a PasterSelect bean through GsonUtil instead of JSONObject, so the output fields
     * are whatever PasterSelect serializes, and no p or softVersion is set here.
     */
    public static String buildPasterSelectMessage(ArrayList<PasterInfo> pics) {
        PasterSelect pasterSelect = new PasterSelect();
        pasterSelect.MsgTag = 10010374;
        pasterSelect.pics = pics;

        return GsonUtil.toJson(pasterSelect);
    }

    /** Asks the room for its mic users' video (cover) states; answered as 61000022. */
    public static String buildCoverRequest() {
        return buildMicQuery(61000022);
    }

    /** Withdraws this user's pending mic request (sent by buildMicOnRequest). */
    public static String buildCancelMicRequest() {
        return buildMicQuery(61000019);
    }

    /**
     * This is the shared body for buildCoverRequest and buildCancelMicRequest: the tag plus p and
     * softVersion, the same shape as newBaseJson.
     */
    private static String buildMicQuery(int tag) {
        JSONObject json = new JSONObject();
        try {
            json.put("MsgTag", tag);
            json.put("p", 2);
            json.put("softVersion", StatisticsSwitch.uploadIntervalMinutes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
