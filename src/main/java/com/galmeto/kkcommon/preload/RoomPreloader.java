package com.galmeto.kkcommon.preload;

import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.struct.RoomNode;

import java.util.ArrayList;
import java.util.List;

/**
 * Warms the rooms a swipe can reach next: their cover images go into the image cache, so the
 * cover shows at once while the next room loads. Null entries (no previous or next room) are
 * skipped.
 */
public class RoomPreloader {
    private static final RoomPreloader instance = new RoomPreloader();
    private final List<RoomNode> preloaded = new ArrayList<>();

    public static RoomPreloader getInstance() {
        return instance;
    }

    public synchronized void preload(List<RoomNode> rooms) {
        preloaded.clear();
        if (rooms == null) {
            return;
        }
        for (RoomNode room : rooms) {
            if (room == null) {
                continue;
            }
            preloaded.add(room);
            String cover = !TextUtils.isEmpty(room.roomThumb_big) ? room.roomThumb_big : room.avatarBig;
            if (!TextUtils.isEmpty(cover)) {
                Glide.with(KKCommonApplication.getInstance()).load(cover).preload();
            }
        }
    }

    /** The rooms of the last preload, in the order given. */
    public synchronized List<RoomNode> getPreloaded() {
        return new ArrayList<>(preloaded);
    }
}
