/*
 * Backs a checklist of local songs where the user picks new songs to add to a playlist capped at
 * 50 entries. Songs already in the playlist are kept in existingMusics, shown disabled and never
 * toggled. New picks go into selectedMusics, limited to remainingSlots, which is 50 minus the
 * existing count. Each selection change reports to the SelectionListener whether existing plus
 * selected equals totalCount, together with the number of new picks. allSelected means the
 * new-pick limit has been reached, and convert uses it to disable the names of unpicked rows.
 */
package com.galmeto.meshow.room.UI.vert.mgr.voiceparty.pop;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galmeto.kkcommon.struct.Music;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.ObjectUtils;
import com.galmeto.meshow.room.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VoicePartyLocalMusicAdapter extends BaseQuickAdapter<Music, BaseViewHolder> {
    private SelectionListener selectionListener;
    /**
     * Keyed by song id, so a later song with the same id replaces the earlier one.
     */
    private Map<Integer, Music> existingMusics = new HashMap<>();
    private Map<Integer, Music> selectedMusics = new HashMap<>();
    private boolean allSelected = false;
    private int totalCount = 0;
    private int remainingSlots = 50;

    public VoicePartyLocalMusicAdapter(SelectionListener listener) {
        super(R.layout.kk_voice_party_local_music_item);
        this.selectionListener = listener;
    }

    /**
     * Keeps at most the first 50 saved songs; for example, 45 saved songs leave remainingSlots at
     * 5. The listener then gets -1 as the count, which the popup's listener handles like zero.
     */
    public void setExistingMusics(List<Music> existed) {
        if (existed == null) {
            existed = new ArrayList<>();
        }
        if (existed.size() > 50) {
            existed = existed.subList(0, 50);
        }
        existingMusics.clear();
        for (Music music : existed) {
            existingMusics.put(music.id, music);
        }
        remainingSlots = 50 - existingMusics.size();
        notifyDataSetChanged();
        ObjectUtils.ifNotEmpty(selectionListener, it -> it.onSelectionChanged(existingMusics.size() == totalCount, -1));
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    /**
     * Returns saved songs followed by new picks, so the caller receives the whole intended
     * playlist and not only the additions.
     */
    public List<Music> getSelectedMusics() {
        List<Music> list = new ArrayList<>();
        list.addAll(existingMusics.values());
        list.addAll(selectedMusics.values());
        return list;
    }

    /**
     * Picks every listed song not already saved, but only if they all fit. Example: with 5 slots
     * left and 7 unsaved songs listed, it shows the limit toast and changes nothing; with exactly
     * 5, all are picked and the limit state turns on.
     */
    public void selectAll() {
        if (getData() == null) {
            return;
        }
        List<Music> allMusics = new ArrayList<>();
        for (Music data : getData()) {
            Object o = existingMusics.get(data.id);
            if (o == null) {
                allMusics.add(data);
            }
        }
        if (allMusics.size() > remainingSlots) {
            AppUtils.showShortToast(AppUtils.getStringFormatted(R.string.kk_voice_party_select_up_limit_tip, new Object[]{String.valueOf(remainingSlots)}));
            ObjectUtils.ifNotEmpty(selectionListener, it -> it.onSelectionChanged(selectedMusics.size() + existingMusics.size() == totalCount, selectedMusics.size()));
            return;
        }
        if (allMusics.size() == remainingSlots) {
            allSelected = true;
        } else {
            allSelected = false;
        }
        selectedMusics.clear();
        for (Music music : allMusics) {
            selectedMusics.put(music.id, music);
        }
        notifyDataSetChanged();
        ObjectUtils.ifNotEmpty(selectionListener, it -> it.onSelectionChanged(selectedMusics.size() + existingMusics.size() == totalCount, selectedMusics.size()));
    }

    /**
     * Empties both maps without redrawing; the popup calls this when it closes.
     */
    public void clearSelections() {
        existingMusics.clear();
        selectedMusics.clear();
    }

    public void deselectAll() {
        if (getData() == null || getData().size() == 0) {
            return;
        }
        selectedMusics.clear();
        allSelected = false;
        notifyDataSetChanged();
        ObjectUtils.ifNotEmpty(selectionListener, it -> it.onSelectionChanged(selectedMusics.size() + existingMusics.size() == totalCount, selectedMusics.size()));
    }

    /**
     * Saved songs are ignored. Removing a pick redraws every row only if the limit had been
     * reached, so the others are re-enabled; otherwise only that row is redrawn. A pick that
     * reaches the limit redraws all rows to disable the rest. When no slot is left, it shows a
     * toast and reports the count only if it equals the limit, otherwise -1.
     */
    public void toggleSelection(Music music, int changedPosition) {
        if (music == null) {
            return;
        }
        Object o = existingMusics.get(music.id);
        if (o != null) {
            return;
        }
        Object o1 = selectedMusics.get(music.id);
        boolean needRefreshAll = true;
        if (o1 != null) {
            if (selectedMusics.size() < remainingSlots) {
                needRefreshAll = false;
            }
            selectedMusics.remove(music.id);
            allSelected = false;
        } else {
            if (selectedMusics.size() >= remainingSlots) {
                AppUtils.showShortToast(AppUtils.getStringFormatted(R.string.kk_voice_party_select_up_limit_tip, new Object[]{String.valueOf(remainingSlots)}));
                ObjectUtils.ifNotEmpty(selectionListener, it -> it.onSelectionChanged(selectedMusics.size() + existingMusics.size() == totalCount, selectedMusics.size() == remainingSlots ? selectedMusics.size() : -1));
                return;
            }
            selectedMusics.put(music.id, music);
            if (selectedMusics.size() >= remainingSlots) {
                allSelected = true;
            } else {
                allSelected = false;
            }
            needRefreshAll = false;
        }
        if (allSelected || needRefreshAll) {
            notifyDataSetChanged();
        } else {
            notifyItemChanged(changedPosition);
        }
        ObjectUtils.ifNotEmpty(selectionListener, it -> it.onSelectionChanged(selectedMusics.size() + existingMusics.size() == totalCount, selectedMusics.size()));
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, Music item) {
        helper.setText(R.id.local_music_name, TextUtils.isEmpty(item.name) ? "" : item.name)
                .setText(R.id.local_music_singer, !TextUtils.isEmpty(item.artist) ? item.artist : "");

        if (allSelected) {
            //limit reached, disable other items
            helper.getView(R.id.local_music_name).setEnabled(selectedMusics.get(item.id) != null);
        } else {
            helper.getView(R.id.local_music_name).setEnabled(true);
        }

        Object o = existingMusics.get(item.id);
        if (o != null) {
            helper.getView(R.id.select_state_img).setSelected(false);
            helper.getView(R.id.select_state_img).setEnabled(false);
        }else {
            helper.getView(R.id.select_state_img).setEnabled(true);
            helper.getView(R.id.select_state_img).setSelected(selectedMusics.get(item.id) != null);
        }
        // Routes taps on the state icon to the item-child click listener.
        helper.addOnClickListener(R.id.select_state_img);
    }
    
    public interface SelectionListener {
        void onSelectionChanged(boolean allSelected, int selectedCount);
    }
}
