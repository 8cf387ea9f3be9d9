/*
 * Backs a list of background-music tracks, binding each Music row's title and artist and driving
 * its selected state, move-to-top icon and playing animation. Which row counts as playing is
 * decided by PlaylistManager's current music, while the local playingId additionally gates the
 * Lottie animation. moveToTop and onPlayError change the list or its items and then request
 * rebinds, so convert reads the new state. A long press on a row is handed to the registered
 * listener together with a popup builder anchored to that row.
 */
package com.galmeto.meshow.room.UI.vert.mgr.voiceparty.pop;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;

import com.airbnb.lottie.LottieAnimationView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galmeto.kkcommon.struct.Music;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.UI.vert.mgr.voiceparty.PlaylistManager;

import java.util.List;

public class VoicePartyBgmAdapter extends BaseQuickAdapter<Music, BaseViewHolder> {

    private static final String TAG = "y1";

    /**
     * Id of the track whose animation may run; convert plays it only if this also equals the
     * manager's current playing id, and 0 turns all animations off on the next rebind.
     */
    private int playingId;

    /**
     * bgm列表的长按事件
     */
    private BgmLongClickListener listener;

    public VoicePartyBgmAdapter() {
        super(R.layout.kk_voice_party_bgm_item);
    }

    public void setListener(BgmLongClickListener listener) {
        this.listener = listener;
    }

    public void setPlayingId(int playingId) {
        Log.d(TAG, "setIsPlayingId playingId = " + playingId);
        this.playingId = playingId;
    }

    /**
     * Ignores null or invalid tracks and tracks not found in the data. Otherwise it removes the
     * track, reinserts it at index 0 and records it as the selected music.
     */
    public void moveToTop(Music music) {
        Log.d(TAG, "moveToTop music = " + music);
        if (music != null && !music.invalid) {
            int index = getData() != null ? getData().indexOf(music) : -1;
            if (index >= 0) {
                remove(index);

                addData(0, music);

                // The row that was previously first is now at index 1 and is rebound, so its
                // move-to-top icon is recomputed against the new selection.
                if (getData().size() > 1) {
                    notifyItemChanged(1);
                }

                PlaylistManager.getInstance().setSelectedMusic(music);
            }
        }
    }

    /**
     * Marks every list entry whose id matches the current playing music as invalid and rebinds the
     * last one found. The adapter position adds the header count: with one header and a match at
     * index 2, position 3 is refreshed. playingId is reset even when nothing matched.
     */
    public void onPlayError() {
        List<Music> musicList = getData();
        Music musicPlay = PlaylistManager.getInstance().getCurrentPlayingMusic();
        Log.d(TAG, "onPlayError currentPlayingMusic = " + musicPlay);
        if (musicList != null && musicList.size() > 0 && musicPlay != null) {
            int errorPos = -1;
            for (int i = 0; i < musicList.size(); ++i) {
                if (musicList.get(i).id == musicPlay.id) {
                    musicList.get(i).invalid = true;
                    errorPos = i;
                }
            }
            Log.d(TAG, "onPlayError errorPos = " + errorPos);
            if (errorPos >= 0) {
                notifyItemChanged(errorPos + getHeaderLayoutCount());
            }
        }
        setPlayingId(0);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, Music item) {
        Music musicPlay = PlaylistManager.getInstance().getCurrentPlayingMusic();

        // Playing is decided by id, not by object identity.
        boolean isItemPlaying = (musicPlay != null && musicPlay.id == item.id);
        holder.setText(R.id.bgm_title_tv, TextUtils.isEmpty(item.name) ? "" : item.name)
                .setText(R.id.bgm_singer_tv, !TextUtils.isEmpty(item.artist) ? item.artist : "");

        // Invalid rows are disabled and never shown as selected, even while their id is the
        // current playing one.
        if (item.invalid) {
            holder.getView(R.id.bgm_title_tv).setEnabled(false);
            holder.getView(R.id.bgm_title_tv).setSelected(false);
            holder.getView(R.id.bgm_singer_tv).setSelected(false);
        } else {
            holder.getView(R.id.bgm_title_tv).setEnabled(true);
            holder.getView(R.id.bgm_title_tv).setSelected(isItemPlaying);
            holder.getView(R.id.bgm_singer_tv).setSelected(isItemPlaying);
        }

        // The icon shows only for rows that are valid, not playing and not the selected music.
        // Selected music is compared by reference, so an equal but distinct Music object still
        // shows it.
        boolean showMoveToTop = !isItemPlaying
                && item != PlaylistManager.getInstance().getSelectedMusic()
                && !item.invalid;
        // In this adapter library, true means VISIBLE and false means GONE.
        holder.setGone(R.id.move_to_top_img, showMoveToTop);

        holder.addOnClickListener(R.id.move_to_top_img);
        
        holder.setGone(R.id.kk_voice_part_online,isItemPlaying);

        Log.d(TAG, "convert isItemPlaying = " + isItemPlaying + " item.id = " + item.id + " mCurringPlayingId = " + playingId);
        // Both conditions are required: a row that matches the manager's track while playingId is
        // 0 has its animation cancelled.
        if (isItemPlaying && item.id == playingId) {
            ((LottieAnimationView) holder.getView(R.id.kk_voice_part_online)).playAnimation();
        } else {
            ((LottieAnimationView) holder.getView(R.id.kk_voice_part_online)).cancelAnimation();
        }

        // 长按后出快捷方式的pop
        final View inflated = holder.getView(R.id.kk_voice_party_bgm_view);
        // A fresh builder is made on every bind and tied to this row's view, so the popup is
        // anchored to the row that was long-pressed.
        com.lxj.xpopup.XPopup.Builder cutPopupView = new com.lxj.xpopup.XPopup.Builder(mContext);
        cutPopupView.watchView(inflated);

        // 长按事件
        holder.itemView.setOnLongClickListener(v -> {
            if (null != listener) {
                //noinspection ResultOfMethodCallIgnored
                listener.onItemLongClick(inflated, holder.getLayoutPosition(), cutPopupView);
            }
            // The press is always consumed, whatever the listener returns and even when no
            // listener is set.
            return true;
        });
    }

    public interface BgmLongClickListener {
        /**
         * 长按回调函数
         *
         * @param v        视图
         * @param position 点击下标
         * @return 是否消费了点击事件
         */
        boolean onItemLongClick(View v, int position, com.lxj.xpopup.XPopup.Builder cutPopupView);
    }
}
