/*
 * Copies a prop-purchase message into a SeatInfo created with the parser, reusing the seat setters
 * for the prop fields. For example, "propId" goes to setSeatIndex and "price" goes to
 * setSeatStartTime. getProp returns the same instance every time, so a second parse overwrites it
 * in place.
 */
package com.galmeto.meshow.room.message;

import com.galmeto.kkcommon.sns.parser2.BaseJsonMessage;
import com.galmeto.meshow.room.struct.SeatInfo;

import org.json.JSONObject;

public class PropBuyParser extends BaseJsonMessage {
    
    private SeatInfo prop;
    
    public PropBuyParser(JSONObject json) {
        super(json);
        prop = new SeatInfo();
    }

    public void parse() {
        prop.setSeatExtraTwo(getLong("userId"));
        prop.setSeatIndex(getInt("propId"));
        prop.setSeatState(getInt("periodOfValidity"));
        prop.setSeatName(getString("propUrl"));
        prop.setSeatPortrait(getString("propName"));
        prop.setSeatExtra(getLong("roomId"));
        prop.setSeatStartTime(getLong("price"));
        prop.setSeatEndTime(getLong("kbNum"));
        prop.setSeatDuration(getLong("iUserId"));
        prop.setSeatNote(getString("iNickname"));
        
    }

    public void clear() {
        
    }
    
    public SeatInfo getProp(){
        return this.prop;
    }
}
