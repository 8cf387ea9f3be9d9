/*
 * Process-wide cache of PK punishments: requestPunishList fills it asynchronously from the API and
 * getPunishment looks entries up by id, so lookups return null until a request has succeeded.
 */
package com.galmeto.meshow.room.overlay2;

import com.galmeto.kkcommon.okhttp.ApiCallback;
import com.galmeto.kkcommon.okhttp.ApiManager;
import com.galmeto.kkcommon.struct.PKPunishListInfo;
import com.galmeto.kkcommon.struct.PKPunishment;
import android.util.Log;

import java.util.List;

public class PKPunishManager {
    private static final String TAG = "sb";
    private List<PKPunishment> punishments;

    /**
     * The holder class initializes on the first getInstance call, giving one lazily created
     * instance.
     */
    private static class SingletonHolder {
        public static PKPunishManager INSTANCE =new PKPunishManager();
    }

    public static PKPunishManager getInstance(){
        return SingletonHolder.INSTANCE;
    }

    public void requestPunishList() {
        Log.d(TAG, "requstPunishList");
        ApiManager.getInstance().getPKPunishList(new ApiCallback<PKPunishListInfo>(){

            @Override
            public void onSuccess(PKPunishListInfo pkPunishListInfo) {
                // Replaces the whole list; a failed request leaves the previous list in place.
                punishments = pkPunishListInfo.punishList;
            }

            @Override
            public void onError(long errCode, String s) {

            }
        });
    }

    public PKPunishment getPunishment(int punishId){
        if (punishments == null || punishments.size() == 0){
            return null;
        }

        // Linear scan; with duplicate ids the first in list order wins.
        for (PKPunishment pkPunishment : punishments) {
            if (punishId == pkPunishment.id){
                return pkPunishment;
            }
        }

        return null;
    }
}
