/*
 * Drives a WheelSurfView spin wheel from a list of players. addPlayer, removePlayer and
 * setSectorCount change the state and call refreshView, which copies each player's bitmap, rotates
 * the i-th copy by i sector angles, collects the names and pushes a new Builder config to the
 * view. Avatars load through Glide and replace the gender default bitmap, then trigger another
 * rebuild unless a spin is running. startSpin sets the sector count to the player count and starts
 * the rotation, and the rotate listener tracks isSpinning and calls the spin-finish listener.
 * release drops the view and context, so later calls return early until init runs again.
 */
package com.galmeto.kkcommon.widget.wheelpan;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.galmeto.kkcommon.GlideHelper;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.ResUtil;
import com.galmeto.kkcommon.util.GlideImageUtil;

import java.util.ArrayList;

public class WheelController {

    //转盘
    private WheelSurfView surfView;

    // 转盘颜色
    private static final Integer[] SEGMENT_COLORS = new Integer[]{
            Color.parseColor("#F7C025"),
            Color.parseColor("#F36E2B"),
            Color.parseColor("#E83D6A"),
            Color.parseColor("#9A3A93"),
            Color.parseColor("#473499"),
            Color.parseColor("#2B5FAA"),
            Color.parseColor("#0C81C1"),
            Color.parseColor("#309FD7"),
            Color.parseColor("#52DBE2"),
            Color.parseColor("#A7CD39")};

    public static final String TAG = "b";

    /**
     * Set by the rotate listener when a spin starts and cleared on finish or stop. It is volatile
     * because the Glide listener in addPlayer reads it.
     */
    public volatile boolean isSpinning = false;

    // 玩家
    private ArrayList<WheelPlayer> players;

    // 座位数
    private int sectorCount;

    private Context context;
    private OnPlayerClickListener clickListener;//点击转盘回调
    private OnSpinFinishListener spinFinishListener;//转盘结束监听器
    private String playerNames[];//每一项名字
    /**
     * After a refresh this holds the rotated copies, not the players' own bitmaps.
     * syncAvatarBitmaps refills it from the players before each rotation, so rotations never build
     * on earlier ones.
     */
    private ArrayList<Bitmap> avatarBitmaps;//每一项头像
    /**
     * Default avatars shared by every player whose avatar has not loaded. release recycles them
     * and sets them to null, and init recreates them only when null.
     */
    private Bitmap maleBitmap, femaleBitmap;
    /**
     * Gives the controller new player and avatar lists and clears the click listener, but not the
     * spin-finish listener. It renders an empty wheel and then attaches the rotate and click
     * listeners to the view. Returns this so setClickListener can be chained.
     */
    public WheelController init(WheelSurfView backView, int sectorCount, Context context) {
        DebugLog.verbose("wheel", "init view");
        surfView = backView;
        this.sectorCount = sectorCount;
        this.context = context;
        clickListener = null;
        players = new ArrayList<>();
        avatarBitmaps = new ArrayList<>();
        RotateListener rotateListener = new RotateListener() {

            @Override
            public void onSpinStarted(ValueAnimator animator) {
                isSpinning = true;
            }

            @Override
            public void onSpinFinished(int position, String result) {
                isSpinning = false;
                if (spinFinishListener != null) {
                    spinFinishListener.onSpinFinished();
                }
            }

            @Override
            public void onSpinStopped(ImageView stopView) {
                isSpinning = false;
            }

        };

        WheelSurfPanView.OnWheelClickListener wheelClickListener = new WheelSurfPanView.OnWheelClickListener() {
            @Override
            public void onClick(int position) {
                DebugLog.verbose("wheelView", "helper onclick position = " + position);
                if (clickListener != null) {
                    // Wheel positions count from 1: position 1 maps to players.get(0), and
                    // positions past the list size are ignored.
                    if (position <= players.size()) {
                        clickListener.onPlayerClick(players.get(position -1));
                    }
                }
            }
        };

        // Gender 0 uses default avatar resource 0 for femaleBitmap; maleBitmap uses resource 1.
        if (femaleBitmap == null) {
            femaleBitmap = AppUtils.drawableToBitmap(ResUtil.getDrawable2(GlideImageUtil.getDefaultAvatarRes(0)));
        }

        if (maleBitmap == null) {
            maleBitmap = AppUtils.drawableToBitmap(ResUtil.getDrawable2(GlideImageUtil.getDefaultAvatarRes(1)));
        }

        refreshView();
        surfView.setRotateListener(rotateListener);
        surfView.setOnWheelClickListener(wheelClickListener);
        return this;

    }

    /**
     * Rebuilds the whole view config from the current state. The rotation step must run before
     * setIcons because it replaces avatarBitmaps. After release, surfView is null and this returns
     * at once; that also covers refreshes posted late by Glide.
     */
    private void refreshView() {
        if (surfView == null) return;
        DebugLog.verbose("wheel", "refresh view");
        buildRotatedBitmaps();
        updatePlayerNames();
        WheelSurfView.Builder builder = new WheelSurfView.Builder();
        builder.setColors(SEGMENT_COLORS);
        builder.setTextSize(30);
        builder.setIcons(avatarBitmaps);
        builder.setType(1);
        builder.setSectorCount(sectorCount);
        builder.setDuration(5000);
        if (playerNames != null && playerNames.length > 0) {
            builder.setNames(playerNames);
        }
        builder.build();
        surfView.setConfig(builder);
    }

    /**
     * A player already in the list, by WheelPlayer equality, is ignored. The wheel is redrawn at
     * once with the gender default bitmap, and the remote avatar, if any, replaces it later.
     * Synchronized with removePlayer and startSpin.
     */
    public synchronized void addPlayer(WheelPlayer player) {
        // already released
        if (context == null) return;
        if (players.contains(player)) {
            return;
        }
        DebugLog.verbose("wheel", "upseat player = " + player.toString());
        players.add(player);
        // Gender 0 gets the female default; any other value gets the male default.
        player.bitmap = player.gender == 0 ? femaleBitmap : maleBitmap;
        refreshView();
        // A null or empty avatarUrl keeps the default bitmap for good.
        if (!TextUtils.isEmpty(player.avatarUrl)) {
            GlideHelper.getGlideRequests(context)
                    .asBitmap()
                    .load(player.avatarUrl)
                    .override(100, 100)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .listener(new RequestListener<Bitmap>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model,
                                                    Target<Bitmap> target, boolean isFirstResource) {
                            DebugLog.verbose(TAG, "upSeat load url exception");
                            // On failure the player keeps the default bitmap.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target,
                                                       DataSource dataSource, boolean isFirstResource) {
                            DebugLog.verbose(TAG, "upSeat load url success");
                            if (resource != null) {
                                // The circle-cropped bitmap is stored on the player. If a spin is
                                // running the rebuild is skipped, and the new avatar appears at
                                // the next refreshView, such as from removePlayer or startSpin.
                                resource = AppUtils.toCircleBitmap(resource);
                                player.bitmap = resource;
                                if (!isSpinning) {
                                    // submit calls back on a Glide worker thread, so the rebuild
                                    // runs on the main thread, in turn with addPlayer and removePlayer.
                                    new Handler(Looper.getMainLooper()).post(() -> refreshView());
                                }
                            }
                            // Returning false lets Glide go on to deliver the result to the target
                            // as well.
                            return false;
                        }
                    })
                    .submit(100, 100);
        }
    }

    public WheelSurfView getSurfView() {
        return surfView;
    }

    public WheelController setClickListener(OnPlayerClickListener listener) {
        clickListener = listener;
        return this;
    }

    public interface OnSpinFinishListener {
        public void onSpinFinished();
    }

    public interface OnPlayerClickListener {
        void onPlayerClick(WheelPlayer player);
    }

    public ArrayList<WheelPlayer> getPlayers() {
        return players;
    }

    /**
     * Setting the same count is a no-op and avoids rebuilding every bitmap.
     */
    public void setSectorCount(int count) {
        if (sectorCount == count) {
            return;
        }
        sectorCount = count;
        refreshView();
    }

    /**
     * Clears the players before recycling the default bitmaps. Setting context to null is what
     * addPlayer checks to detect the released state. The players list is emptied, not set to null.
     */
    public void release() {
        if (players != null) {
            players.clear();
        }

        if (avatarBitmaps != null) {
            avatarBitmaps.clear();
        }

        if (surfView != null) {
            surfView.clearAnimation();
        }
        spinFinishListener = null;
        clickListener = null;
        surfView = null;
        context = null;

        if (femaleBitmap != null) {
            femaleBitmap.recycle();
            femaleBitmap = null;
        }

        if (maleBitmap != null) {
            maleBitmap.recycle();
            maleBitmap = null;
        }
        context = null;
    }

    /**
     * sectorCount follows the remaining players; for example, removing one of 5 leaves 4 sectors
     * of 90 degrees each.
     */
    public synchronized void removePlayer(WheelPlayer player) {
        DebugLog.verbose("wheel", "down seat");
        players.remove(player);
        sectorCount = players.size();
        refreshView();
    }

    /**
     * The view is rebuilt with one sector per player before rotating, so the sector count matches
     * the index computed below. Returns early after release.
     */
    public synchronized void startSpin(WheelPlayer winner, OnSpinFinishListener listener) {
        DebugLog.verbose("wheel", "start");
        if (surfView == null) return;
        sectorCount = players.size();
        spinFinishListener = listener;
        refreshView();

        int index = players.indexOf(winner);
        // For example, with 4 players and the winner at list index 1, this gives 4 - 1 + 1 = 4,
        // which goes to startRotate. A winner missing from the list has index -1 and gives 4 + 2 =
        // 6.
        index = players.size() - index + 1;
        surfView.startRotate(index);
    }

    /**
     * With no players, the names become a single empty string, so the array is never empty or
     * null.
     */
    private void updatePlayerNames() {
        if (players.size() == 0) {
            playerNames = new String[]{""};
        } else {
            playerNames = new String[players.size()];
            for (int i = 0; i < players.size(); i++) {
                WheelPlayer player = players.get(i);
                playerNames[i] = player.name;
            }
        }
    }

    /**
     * Each copy is rotated by its index times 360 / sectorCount. For example, with 6 sectors the
     * third avatar (i = 2) is turned 120 degrees. With no bitmaps the loop does not run, so the
     * angle is never used.
     */
    private void buildRotatedBitmaps() {
        //copy
        syncAvatarBitmaps();
        double anglePerArc = 360.0 / sectorCount;
        float angleToRotate = (float) anglePerArc;
        ArrayList<Bitmap> rotatedBitmaps = new ArrayList<>();
        for (int i = 0; i < avatarBitmaps.size(); i++) {
            Bitmap sourceBitmap = avatarBitmaps.get(i);
            int w = sourceBitmap.getWidth();
            int h = sourceBitmap.getHeight();
            Matrix matrix = new Matrix();
            matrix.postScale(1, 1);
            matrix.postRotate(angleToRotate * i);
            Bitmap resizeBmp = Bitmap.createBitmap(sourceBitmap, 0, 0, w, h,
                    matrix, true);
            rotatedBitmaps.add(resizeBmp);
        }
        avatarBitmaps = rotatedBitmaps;
    }

    /**
     * Copies bitmaps in player order and skips players whose bitmap is null.
     */
    private void syncAvatarBitmaps() {
        if (avatarBitmaps != null) {
            avatarBitmaps.clear();
            for (int i = 0; i < players.size(); i++) {
                Bitmap bitmap = players.get(i).bitmap;
                if (bitmap != null) {
                    avatarBitmaps.add(bitmap);
                }
            }
        }
    }
}
