package com.galmeto.bangim.cache;

import android.text.TextUtils;

import com.galmeto.bangim.log.ImLogger;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.friendship.TIMFriendResult;

import java.util.ArrayList;
import java.util.List;

/**
 * In-memory list of blocked uids. It changes only in the success callbacks below, so isInBlackList
 * reflects only adds and removes made in this process.
 */
public class BlackListManager {
    private final String TAG = BlackListManager.class.getSimpleName();

    private static BlackListManager instance;

    private ArrayList<String> blackList = new ArrayList<>();

    private BlackListManager() {
    }

    public static BlackListManager getInstance() {
        if (instance == null)
            instance = new BlackListManager();
        return instance;
    }


    /**
     * The uid is dropped from the local list only after the server call succeeds. A failure leaves
     * the list unchanged.
     */
    public void removeFromBlackList(final String uid, final BlackListCallback callback) {
        ArrayList<String> delUsers = new ArrayList<String>();
        delUsers.add(uid);
        TIMFriendshipManager.getInstance().deleteBlackList(delUsers, new TIMValueCallBack<List<TIMFriendResult>>() {
            @Override
            public void onError(int code, String desc) {
                ImLogger.error(TAG, "delBlack onError " + code + " , " + desc);
                if (callback != null) {
                    callback.onRemoveFailed(uid);
                }
            }

            @Override
            public synchronized void onSuccess(List<TIMFriendResult> timFriendResults) {
                ImLogger.error(TAG, "delBlack onSuccess ");
                if (callback != null) {
                    callback.onRemoveSuccess(uid);
                }
                // The caller's callback runs before the list is updated, so an isInBlackList check
                // inside that callback still sees the old state.
                blackList.remove(uid);
            }
        });
    }

    public void addToBlackList(final String uid, final BlackListCallback callback) {
        ArrayList<String> addUsers = new ArrayList<String>();
        addUsers.add(uid);
        TIMFriendshipManager.getInstance().addBlackList(addUsers, new TIMValueCallBack<List<TIMFriendResult>>() {
            @Override
            public void onError(int code, String desc) {
                ImLogger.error(TAG, "addBlack onError " + code + " , " + desc);
                if (callback != null) {
                    callback.onAddFailed(uid);
                }
            }

            @Override
            public synchronized void onSuccess(List<TIMFriendResult> timFriendResults) {
                ImLogger.error(TAG, "addBlack onSuccess ");
                if (callback != null) {
                    callback.onAddSuccess(uid);
                }
                // Appends even if the uid is already present. ArrayList.remove drops only one
                // occurrence, so a uid added twice stays listed after a single removal.
                blackList.add(uid);
            }
        });
    }

    /**
     * A null or empty id always returns false.
     */
    public synchronized boolean isInBlackList(String currentId) {
        if (TextUtils.isEmpty(currentId))
            return false;
        return blackList.contains(currentId);
    }


    public static interface BlackListCallback {

        public void onAddSuccess(String uid);

        public void onRemoveSuccess(String uid);

        void onRemoveFailed(String uid);

        void onAddFailed(String uid);
    }

}
