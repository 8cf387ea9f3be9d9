/*
 * Parses a guest-join reply. A non-zero "code" means failure, and nothing else is read. On
 * success, the "userProfile" object goes through UserJsonParser.parseAnchorInfo, and the seat's
 * "sortNo" and the avatar "prefix" are then applied to the resulting profile.
 */
package com.galmeto.meshow.room.message;

import android.text.TextUtils;

import com.galmeto.kkcommon.sns.parser2.BaseJsonMessage;
import com.galmeto.kkcommon.struct.UserProfile;
import com.galmeto.kkcommon.util.DebugLog;

import org.json.JSONObject;

public class GuestJoinParser extends BaseJsonMessage {

    private UserProfile member;

    private int code;
    
    public GuestJoinParser(JSONObject json) {
        super(json);
    }

    public int getCode() {
        return code;
    }

    public UserProfile getMember() {
        return member;
    }

    public void parse() {
        code = json.optInt("code", 0);
        // getMember stays null when code is non-zero, when the profile is missing, or when
        // parseAnchorInfo returns null.
        if (code == 0) {
            int index = json.optInt("sortNo");
            JSONObject dateSeat = json.optJSONObject("userProfile");
            String pathPrefix = json.optString("prefix");
            if (dateSeat != null) {
                member = UserJsonParser.parseAnchorInfo(dateSeat);
                if (member != null) {
                    // fansCount2 carries the seat's sort number, or 0 when "sortNo" is absent.
                    member.fansCount2 = index;
                    // The prefix is joined directly, so prefix "/p/" with avatar "a.png" gives
                    // "/p/a.png"; an empty prefix leaves the avatar unchanged.
                    if(!TextUtils.isEmpty(pathPrefix)) {
                        member.setAvatar(pathPrefix + member.getAvatar());
                    }
                }
            } else {
                DebugLog.error("MultipleJoinParser", "dateSeat=null");
            }
        }
    }
}
