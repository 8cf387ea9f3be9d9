/*
 * Parses a live-address message from the body. When it carries a non-empty media address, the
 * message is passed on through an anonymous BaseRequest submitted to the CallbackRegistry. The
 * holder's enabled flag records whether the message type was 10010326. handle returns true even
 * when nothing is submitted.
 */
package com.galmeto.kkcommon.room.filter;

import android.text.TextUtils;

import com.galmeto.kkcommon.sns.parser.ParseResultHolder;
import com.galmeto.kkcommon.sns.httpnew.reqtask.BaseRequest;
import com.galmeto.kkcommon.sns.socket.JsonMessageHandler;
import com.galmeto.kkcommon.sns.parser2.LiveAddressMessage;
import com.galmeto.kkcommon.sns.task.CallbackRegistry;

import org.json.JSONObject;

public class RoomNoticeFilter implements JsonMessageHandler {

    @Override
    public boolean handle(final int messageType, JSONObject body) {
        final LiveAddressMessage message = new LiveAddressMessage(body);
        message.parse();

        // An empty or null media address submits nothing, but the method still returns true below.
        if (!TextUtils.isEmpty(message.getMediaAddress())) {
            BaseRequest ret = new BaseRequest() {

                @Override
                public int getRequestId() {
                    return -65535;
                }

                @Override
                public ParseResultHolder createResult() {
                    ParseResultHolder holder = new ParseResultHolder();
                    holder.setPayload(message);
                    // Compared inside createResult, which is why messageType is declared final in
                    // the signature.
                    holder.setEnabled(messageType == 10010326);
                    return holder;
                }
            };
            CallbackRegistry.getInstance().submitRequest(ret);


        }
        return true;
    }



}
