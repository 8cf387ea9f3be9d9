/*
 * Sends a room id, serialised to JSON as a RoomIdBean, to the given URL through ApiManager. Both
 * success and error replies are ignored.
 */
package com.galmeto.meshow.room.overlay2;

import com.galmeto.kkcommon.event.EventBus;
import com.galmeto.kkcommon.event.EventMessage;
import com.galmeto.kkcommon.okhttp.ApiCallback;
import com.galmeto.kkcommon.okhttp.ApiManager;
import com.galmeto.kkcommon.okhttp.bean.BaseResponse;
import com.galmeto.kkcommon.struct.RoomIdBean;
import com.galmeto.kkcommon.util.GsonUtil;

public class RoomIdRequester {

    public void postRoomId(String url, long roomId) {
        ApiManager.getInstance().getRequestAfterUpgrade(url, GsonUtil.toJson(new RoomIdBean(roomId)), new ApiCallback<BaseResponse>() {
            @Override
            public void onError(long id, String message) {

            }

            @Override
            public void onSuccess(BaseResponse response) {

            }
        });
        // Posted right after the request is started, without waiting for a reply, so listeners
        // receive it whatever the request's outcome.
        EventBus.post(new EventMessage(-65434));
    }


}
