// Stand-in for Tencent IM (local in-process messaging): each user's blacklist; the IM manager refuses
// a C2C message from a user the receiver has blacklisted.
package com.tencent.imsdk;

import com.tencent.imsdk.friendship.TIMFriendResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TIMFriendshipManager {

    private static final TIMFriendshipManager INSTANCE = new TIMFriendshipManager();
    private final Map<String, Set<String>> blackLists = new HashMap<>();

    public static TIMFriendshipManager getInstance() {
        return INSTANCE;
    }

    public void addBlackList(List<String> users, TIMValueCallBack<List<TIMFriendResult>> callback) {
        change(users, true, callback);
    }

    public void deleteBlackList(List<String> users, TIMValueCallBack<List<TIMFriendResult>> callback) {
        change(users, false, callback);
    }

    synchronized boolean isBlocked(String owner, String user) {
        Set<String> set = blackLists.get(owner);
        return set != null && set.contains(user);
    }

    private void change(List<String> users, boolean add, final TIMValueCallBack<List<TIMFriendResult>> callback) {
        final String me = TIMManager.getInstance().getLoginUser();
        if (me.isEmpty()) {
            TIMManager.post(new Runnable() {
                @Override
                public void run() {
                    callback.onError(TIMManager.ERR_NOT_LOGGED_IN, "not logged in");
                }
            });
            return;
        }
        final List<TIMFriendResult> results = new ArrayList<>();
        synchronized (this) {
            Set<String> set = blackLists.get(me);
            if (set == null) {
                set = new HashSet<>();
                blackLists.put(me, set);
            }
            for (String u : users) {
                if (add) {
                    set.add(u);
                } else {
                    set.remove(u);
                }
                results.add(new TIMFriendResult(u, 0));
            }
        }
        TIMManager.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(results);
            }
        });
    }
}
