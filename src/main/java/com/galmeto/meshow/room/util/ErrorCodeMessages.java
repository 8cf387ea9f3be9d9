/*
 * Turns an error code into the id of a user-facing string resource through a single switch. Small
 * codes such as 1–3, 80 and 90–93 share one numbering space with the large server codes. Many
 * unrelated codes land on the same message, most often kk_error_invalid_param. Any code not listed
 * is logged under the ErrorCode tag and mapped to kk_error_unknow, so every input yields a string
 * id.
 */
package com.galmeto.meshow.room.util;

import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.meshow.room.R;

public final class ErrorCodeMessages {

    /**
     * Java rejects duplicate case labels at compile time, so each code can map to only one
     * message. Before adding a code, search the whole switch for it, because codes of one family
     * are spread over several groups; for example, 1020103 and 1020104 sit in different blocks.
     */
    public static int getErrorMessageRes(int errCode) {
        switch (errCode) {
            case 1:
                return R.string.kk_error_no_network;
            case 2:
                return R.string.kk_no_sdcard;
            case 3:
                return R.string.kk_error_file_not_found;
            // Five codes from different families all map to the blank-user message.
            case 1020104:
            case 1020108:
            case 1020109:
            case 1310104:
            case 1060106:
                return R.string.kk_blank_user;
            case 103:
                return R.string.kk_error_server_rc;
            // Codes 90, 91 and 92 pick the socket, timeout and I/O messages. Code 93 is handled
            // further down through UPLOAD_URL_INVALID.
            case 90:
                return R.string.kk_error_socket;
            case 91:
                return R.string.kk_error_timeout;
            case 92:
                return R.string.kk_error_io;
            case 3020102:
                return R.string.kk_un_follow_cancel_follow;

            // 1220012 and 1220011 differ by one but map to opposite messages, registered versus
            // not registered.
            case 1220012:
                return R.string.send_message_error_registered;
            case 1220011:
                return R.string.send_message_error_notreg;
            // 1410103, further down, also maps to kk_duplicate_account.
            case 1020103:
            case 1020110:
            case 1060103:
                return R.string.kk_duplicate_account;
            case 1220009:
                return R.string.send_message_error_phone_bind_limit;
            case 1180103:
                return R.string.send_message_error_phone_bind;
            case 1310012:
                return R.string.kk_register_failed_verify_error;
            case 1310103:
                return R.string.kk_register_failed_used;
            case 1030102:
                return R.string.kk_id_pwd_wrong;
            case 1020105:
                return R.string.kk_register_limit_hint;
            case 1070103:
                return R.string.kk_not_registered;
            case 5020008:
            case 5020004:
                return R.string.kk_error_invalid_name;
            case 1050102:
                return R.string.old_password_error;
            case 30001005:
                return R.string.kk_error_http_invalid_token;
            case 5010102:
                return R.string.kk_no_this_user;

            // Returns the same string as 5010001–5010002, 4010001–4010007 and the other
            // invalid-param groups below.
            case 1030001:
            case 1030002:
            case 1030003:
                return R.string.kk_error_invalid_param;

            case 5100104:
                return R.string.kk_buy_failed_not_exists;
            case 5100105:
                return R.string.kk_buy_failed_need_not;
            case 5010001:
            case 5010002:
                return R.string.kk_error_invalid_param;
            case 5020102:
                return R.string.kk_error_reduplicate_nickname;
            case 5120101:
            case 5100106:
                return R.string.kk_not_enough_money;

            // Returns the same invalid-name string as 5020004, 5020008 and 1060012.
            case 1140005:
            case 1150005:
                return R.string.kk_error_invalid_name;
            case 1410102:
                return R.string.reset_already_change_login_name;

            case 1410103:
                return R.string.kk_duplicate_account;

            case 1410104:
                return R.string.reset_login_name_fail;
                
            case 4010008:
                return R.string.kk_get_upload_url_failed;
            case 4010005:
            case 4010002:
            case 4010006:
            case 4010001:
            case 4010007:
            case 4010003:
            case 4010004:
                return R.string.kk_error_invalid_param;
            case 5120103:
                return R.string.kk_buy_not_exists;
                
            case 5100005:
            case 5100004:
            case 5100006:
            case 5100002:
            case 5100003:
            case 5100001:
                return R.string.kk_load_failed;

            case 5120102:
                return R.string.kk_buy_limited;

            //上传文件
            case UPLOAD_URL_INVALID:
                return R.string.kk_upload_url_invalid;

            case UPLOAD_CANCEL:
                return R.string.kk_upload_cancel;

            //充值
            case 5170101:
                return R.string.kk_add_form_failed;
            case 5170102:
            case 5170103:
                return R.string.kk_search_form_failed;
            case 5170104:
                return R.string.kk_wait_form_timeout;
            case 5170106:
                return R.string.kk_fill_money_wrong_pwd;
            // Every listed payment code except 5170101, 5170102–5170104 and 5170106 falls into
            // this generic failure message.
            case 5170001:
            case 5170002:
            case 5170003:
            case 5170004:
            case 5170005:
            case 5170006:
            case 5170007:
            case 5170008:
            case 5170009:
            case 5170010:
            case 5170011:
            case 5170012:
            case 5170105:
            case 5170107:
            case 5170108:
                return R.string.kk_pay_failed;
            //反馈
            case 7010001:
            case 7010002:
            case 7010003:
                return R.string.kk_more_setting_feedback_commit_failed;
            case 7020001:
            case 7020002:
            case 7020003:
            case 7020004:
            case 7020005:
            case 7020006:
                return R.string.kk_error_invalid_param;

            /* user ip limit */
            case 1060107:
            case 1060108:
            case 1020106:
            case 1020107:
            case 1310105:
            case 1310106:
                return R.string.kk_user_ip_limit;
            case 1140102:
            case 1150102:
                return R.string.kk_more_count_bind_failed;
            // Codes 1060001–1060008 and the runs that follow are split into separate groups but
            // all return kk_error_invalid_param.
            case 1060001:
            case 1060002:
            case 1060003:
            case 1060004:
            case 1060005:
            case 1060006:
            case 1060007:
            case 1060008:
                // invalid param
                return R.string.kk_error_invalid_param;

            case 1020001:
            case 1020002:
            case 1020003:
            case 1020004:
            case 1020005:
            case 1020006:
            case 1020007:
                // invalid param
                return R.string.kk_error_invalid_param;

            case 3030001:
            case 3030002:
            case 3030003:
            case 3030004:
            case 3040001:
            case 3040002:
            case 3040003:
            case 3040004:
            case 1070001:
            case 1070002:
            case 1070003:
            case 1070004:
            case 1070102:
                // invalid param
                return R.string.kk_error_invalid_param;
            /* 守护人数满 */

            case 8210014:
                return R.string.kk_room_guard_seat_full;
            case 1180009:
            case 1290009:
                return R.string.kk_error_not_code;
                
            case 6190005:
                return R.string.kk_has_agreed;
            
            case 1060012:
            	return R.string.kk_error_invalid_name;

            /* 用户名不存在 */
            case 1290103:
                return R.string.kk_error_not_user;
            /*手机号未验证*/
            case 1290102:
                return R.string.kk_error_not_phone;
                
            // An unlisted code is not thrown. It is logged at debug level with its value, and the
            // caller still receives a valid string id.
            default:
                DebugLog.d("ErrorCode",
                        "unknow error=>" +errCode);
                // unknow error
                return R.string.kk_error_unknow;
        }
    }

    /**
     * 上传文件取消
     */
    private static final int UPLOAD_CANCEL = 80;

    /**
     * 传过来的URL为无效地址
     */
    private static final int UPLOAD_URL_INVALID = 93;
}
