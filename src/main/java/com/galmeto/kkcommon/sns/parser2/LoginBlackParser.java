/*
 * Reads a login-block response from a wrapped JSON message into an error code, a description,
 * dialog title and button texts with their jump targets, and an optional "reason" object turned
 * into a LoginBlackDesc. Each value is copied only when its key is present, so absent keys leave
 * the defaults: errCode 0, the rest null.
 */
package com.galmeto.kkcommon.sns.parser2;

import com.galmeto.kkcommon.struct.LoginBlackDesc;

import org.json.JSONObject;

/**
 * 用户登录黑名单信息解析
 */
public class LoginBlackParser extends BaseJsonMessage {

    public LoginBlackParser(JSONObject jo) {
        super(jo);
    }

    private String desc = null;

    private int errCode = 0;
    private LoginBlackDesc blackDesc;
    private String title;
    private String confirm;
    private String confirmJump;
    private String cancel;
    private String cancelJump;

    public LoginBlackDesc getBlackDesc() {
        return blackDesc;
    }

    public String getCancel() {
        return cancel;
    }

    public String getCancelJump() {
        return cancelJump;
    }

    public String getDesc() {
        return desc;
    }

    public String getConfirm() {
        return confirm;
    }

    public String getConfirmJump() {
        return confirmJump;
    }

    public int getErrCode() {
        return errCode;
    }


    public String getTitle() {
        return title;
    }

    public void parse() {
        // One try covers every field in order, so a value of the wrong type stops parsing there;
        // for example a non-numeric "errCode" leaves desc, title and all later fields at their
        // defaults.
        try {
            if (json.has("errCode"))
                errCode = json.getInt("errCode");
            if (json.has("desc"))
                desc = json.getString("desc");


            if (json.has("title"))
                title = json.getString("title");
            if (json.has("confirm"))
                confirm = json.getString("confirm");

            if (json.has("confirmJump"))
                confirmJump = json.getString("confirmJump");
            if (json.has("cancel"))
                cancel = json.getString("cancel");
            if (json.has("cancelJump"))
                cancelJump = json.getString("cancelJump");

            if(json.has("reason")){
                JSONObject reason_json = json.getJSONObject("reason");
                // blackDesc is created only when "reason" is an object; its four texts use
                // optString, so missing ones become empty strings rather than null.
                blackDesc = new LoginBlackDesc();
                blackDesc.lockDesc = reason_json.optString("lockDesc");
                blackDesc.lockTip = reason_json.optString("lockTip");
                blackDesc.violationNote = reason_json.optString("violationNote");
                blackDesc.note = reason_json.optString("note");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void release() {
    }
}
