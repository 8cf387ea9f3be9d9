package com.galmeto.kkcommon.sns.socket.parser;

import com.galmeto.kkcommon.sns.parser2.BaseJsonMessage;
import com.galmeto.kkcommon.struct.PasterInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * The stickers of the room after the actor changed them (tag 10010505): "pics", a list of
 * PasterInfo, read the way PasterListParser reads the room's stickers.
 */
public class PasterUpdateParser extends BaseJsonMessage {
    public ArrayList<PasterInfo> data;

    public PasterUpdateParser(JSONObject jo) {
        super(jo);
    }

    public void parse() {
        String pics = getString("pics");
        data = pics == null ? new ArrayList<>()
                : new Gson().fromJson(pics, new TypeToken<ArrayList<PasterInfo>>() {
                }.getType());
    }
}
