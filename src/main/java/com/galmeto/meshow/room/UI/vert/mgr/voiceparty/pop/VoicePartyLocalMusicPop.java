/*
 * Shows a bottom popup for choosing songs found on the device and adding them to the shared
 * PlaylistManager playlist. On show it uses songs already scanned, or shows a scanning view and
 * starts a scan after a storage permission request; results arrive through the Observer update
 * callback while the popup is showing. setData fills VoicePartyLocalMusicAdapter, whose selection
 * reports drive the select-all box and the add button through adapterListener. A non-empty search
 * replaces the list with matches and hides select-all, and an empty one restores the scanned list.
 * The add button saves the adapter's full selection, runs the callback and closes the popup.
 */
package com.galmeto.meshow.room.UI.vert.mgr.voiceparty.pop;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galmeto.kkcommon.callback.ValueCallback;
import com.galmeto.kkcommon.callback.VoidCallback;
import com.galmeto.kkcommon.pop.BottomPopupWindow;
import com.galmeto.kkcommon.struct.Music;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.ObjectUtils;
import com.galmeto.kkcommon.util.StatisticsReporter;
import com.galmeto.kkcommon.util.permission.PermissionCallback;
import com.galmeto.kkcommon.util.permission.PermissionRequest;
import com.galmeto.kkcommon.util.permission.PermissionConstants;
import com.galmeto.kkcommon.widget.AnimProgressBar;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.UI.vert.mgr.voiceparty.PlaylistManager;
import com.galmeto.meshow.room.UI.vert.mgr.voiceparty.VoicePartyBgmSearchView;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class VoicePartyLocalMusicPop extends BottomPopupWindow implements Observer {
    private static final String TAG = VoicePartyLocalMusicPop.class.getSimpleName();
    private Context context;
    public VoidCallback listener;

    private View contentView;

    //搜索和选歌tip
    private View searchContainer;
    //搜索栏
    private VoicePartyBgmSearchView searchView;

    private TextView selectTipText;
    //扫描中
    private View scanningView;

    //本地音乐列表
    private RecyclerView musicList;
    protected AnimProgressBar progressBar;
    private VoicePartyLocalMusicAdapter adapter;

    /**
     * An empty keyword restores the full scanned list with the saved songs. Otherwise the no-data
     * text is set to name the keyword before the matches are shown, so an empty match list reads
     * as a search miss.
     */
    private ValueCallback<String> searchListener = keyword -> {
        if (TextUtils.isEmpty(keyword)) {
            setData(false, PlaylistManager.getInstance().getScannedMusics(), PlaylistManager.getInstance().getSavedMusics());
            if (this.selectAllCheckBox.getVisibility() != View.VISIBLE) {
                this.selectAllCheckBox.setAnimation(AnimationUtils.makeInAnimation(context, true));
                this.selectAllCheckBox.setVisibility(View.VISIBLE);
            }
        } else {
            PlaylistManager.getInstance().searchAllMusics(keyword, list -> {
                progressBar.setNoneDataView(AppUtils.getStringFormatted(R.string.kk_voice_party_local_music_search_empty_tip, new Object[]{keyword}));
                setData(true, list, null);
            });
            // Select-all is hidden during a search, since selectAll acts on whatever rows the
            // adapter holds.
            if (this.selectAllCheckBox.getVisibility() != View.GONE) {
                this.selectAllCheckBox.setAnimation(AnimationUtils.makeOutAnimation(context, false));
                this.selectAllCheckBox.setVisibility(View.GONE);
            }
        }
    };

    //底部操作区
    private View bottomBar;
    private CheckBox selectAllCheckBox;
    /**
     * Raised while adapterListener updates the box, so the box's change listener can tell those
     * updates from a user tap.
     */
    private boolean syncingSelectAll;
    private View addButton;
    private TextView addText;

    private VoicePartyLocalMusicAdapter.SelectionListener adapterListener = new VoicePartyLocalMusicAdapter.SelectionListener() {
        // The box is ticked when saved plus picked songs cover the whole list; a count of 0 or -1
        // disables the add button.
        @Override
        public void onSelectionChanged(boolean allSelected, int selectedCount) {
            syncingSelectAll = true;
            selectAllCheckBox.setChecked(allSelected);
            syncingSelectAll = false;
            if(selectedCount>0){
                addText.setText(AppUtils.getStringFormatted(R.string.kk_voice_party_local_music_add, new Object[]{String.valueOf(selectedCount)}));
                addButton.setEnabled(true);
            }else{
                addText.setText(AppUtils.getStringRes(R.string.kk_voice_party_local_music_add_disable));
                addButton.setEnabled(false);
            }
        }
    };

    public VoicePartyLocalMusicPop(Context context, VoidCallback listener) {
        super(LayoutInflater.from(context).inflate(R.layout.kk_voice_party_local_music_pop, null));
        this.context = context;
        this.contentView = getContentView();
        this.listener = listener;
        setAnimationStyle(R.style.KKRoomPopupShareAnimation);
        initViews();
        PlaylistManager.getInstance().addObserver(this);
        // Closing drops all selections and the search text, so the next show starts again from the
        // saved playlist.
        setOnDismissListener(() -> {
            if (adapter != null) {
                adapter.clearSelections();
            }
            if (searchView != null) {
                searchView.clearSearch();
            }
        });
    }

    private void initViews() {
        TextView textView = contentView.findViewById(R.id.kk_title_text);
        textView.setText(AppUtils.getStringRes(R.string.kk_voice_party_add_local_music));

        View leftButton = contentView.findViewById(R.id.left_bt);
        leftButton.setOnClickListener(v -> dismiss());
        //接入歌曲搜索
        searchContainer = contentView.findViewById(R.id.search_and_tip_ll);
        searchView = contentView.findViewById(R.id.local_music_search_v);
        searchView.setGoSearchCallback(searchListener);

        selectTipText = contentView.findViewById(R.id.local_music_select_tip_tv);
        //扫描中
        scanningView = contentView.findViewById(R.id.scanning_v);

        musicList = contentView.findViewById(R.id.local_music_rcv);
        //底部操作区
        bottomBar = contentView.findViewById(R.id.bottom_add_view);
        selectAllCheckBox = contentView.findViewById(R.id.select_all_rl);
        // Changes made by adapterListener through setChecked only update the box; they do not
        // select or deselect songs and send no tracking event.
        selectAllCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            DebugLog.verbose(TAG, "OnCheckedChange ==> " +isChecked);
            if (syncingSelectAll) {
                return;
            }
            // The new checked state picks the action. Unchecking drops all new picks; checking
            // picks every unsaved song if they fit in the remaining slots.
            if (!isChecked) {
                adapter.deselectAll();
            } else {
                adapter.selectAll();
            }
            //点击全选
            trackEvent("select_all_click", "isSelected", !isChecked ? String.valueOf(0) : String.valueOf(1));
        });

        addButton = contentView.findViewById(R.id.add_loacl_music_rl);
        addText = contentView.findViewById(R.id.add_loacl_music_tv);
        addButton.setOnClickListener(v -> {
            //点击添加
            reportClick("add_click");
            // getSelectedMusics returns saved songs plus new picks, so the full playlist is passed
            // in.
            PlaylistManager.getInstance().saveMusics(adapter.getSelectedMusics());
            ObjectUtils.ifNotEmpty(listener, it-> it.run());
            dismiss();
        });

        musicList.setLayoutManager(new LinearLayoutManager(context));
        adapter = new VoicePartyLocalMusicAdapter(adapterListener);

        progressBar = new AnimProgressBar(context);
        adapter.setEmptyView(progressBar);
        musicList.setAdapter(adapter);

        // Tapping the row and tapping its state icon both toggle the song and send the same
        // tracking event.
        adapter.setOnItemClickListener((quickAdapter, view, position) -> {
            Music item = adapter.getItem(position);
            if (item == null) {
                return;
            }
            trackEvent("select_music_click", "musicName", item.name);
            adapter.toggleSelection(item, position);
        });

        adapter.setOnItemChildClickListener((quickAdapter, v, position) -> {
            if (v.getId() == R.id.select_state_img) {
                Music item = adapter.getItem(position);
                if (item == null) {
                    return;
                }
                trackEvent("select_music_click", "musicName", item.name);
                adapter.toggleSelection(item, position);
            }
        });
    }

    @Override
    public void dismiss() {
        // Reports back_click on every dismissal, including the one that follows the add button.
        reportClick("back_click");
        super.dismiss();
    }

    @Override
    public void update(Observable o, Object arg) {
        DebugLog.info(TAG, "update arg = " + arg);
        // Ignored while the popup is hidden; the next showAtBottom reads the scanned list
        // directly. arg is taken as the scanned song list, and null counts as no songs.
        if (o != null && o instanceof PlaylistManager && isShowing()) {
            List<Music> allMusics = (List<Music>) arg;
            setData(false, arg == null ? null : allMusics, PlaylistManager.getInstance().getSavedMusics());
            //有无本地歌曲
            String data = allMusics == null || allMusics.isEmpty() ? String.valueOf(1) : String.valueOf(0);
            // The tracking value is 1 when the scan found no songs and 0 otherwise.
            trackEvent("device_music_scan", "isEmpty", data);
        }
    }

    private void reportClick(String eventId) {
        StatisticsReporter.insertNormalPage("device_music_selection_page", eventId);
    }

    @Override
    public void showAtBottom(View anchorView) {
        super.showAtBottom(anchorView);
        // Reuses an earlier scan only when it found songs; an empty or missing result starts a new
        // scan.
        if (PlaylistManager.getInstance().getScannedMusics() != null && PlaylistManager.getInstance().getScannedMusics().size() > 0) {
            setData(false, PlaylistManager.getInstance().getScannedMusics(), PlaylistManager.getInstance().getSavedMusics());
        } else {
            //扫描中
            scanningView.setVisibility(View.VISIBLE);
            musicList.setVisibility(View.GONE);
            bottomBar.setVisibility(View.GONE);
            searchContainer.setVisibility(View.GONE);

            PermissionRequest permissionRequest = PermissionRequest.with((Activity) context);
            permissionRequest.setOptions(true, true);
            permissionRequest.permission(PermissionConstants.PermissionType.STORAGE);
            // Both outcomes start the scan. Its result arrives through update, whose call to
            // setData hides the scanning view.
            permissionRequest.request(new PermissionCallback() {
                @Override
                public void onGranted(List<String> list, boolean always) {
                    DebugLog.info(TAG, "grand permissions");
                    PlaylistManager.getInstance().scanMusics();
                }

                @Override
                public void onDenied(List<String> permissions) {
                    DebugLog.info(TAG, "no permissions");
                    PlaylistManager.getInstance().scanMusics();
                }
            });
        }
    }

    /**
     * @param arg 扫描到的本地歌曲列表
     * @param savedMusics 已选在播放列表中的歌曲
     */
    public void setData(boolean isSearching, List<Music> arg, List<Music> savedMusics) {
        DebugLog.info(TAG, "setData localMusics = " + arg + " selectedMusics = " + savedMusics);
        scanningView.setVisibility(View.GONE);
        musicList.setVisibility(View.VISIBLE);
        // With no songs the list is emptied. Outside a search the empty view gets the no-songs
        // text; during a search it keeps the keyword message set by searchListener.
        if (arg == null || arg.size() == 0) {
            //暂无数据
            adapter.setNewData(new ArrayList<>());
            if (!isSearching) {
                progressBar.setNoneDataView(AppUtils.getStringRes(R.string.kk_voice_party_local_music_empty_tip));
            }
        } else {
            if (!isSearching) {
                // The tip counts the free slots left by the saved list; for example, 12 saved
                // songs give a tip of 38.
                String tip = AppUtils.getStringFormatted(R.string.kk_voice_party_local_music_choose_limit, new Object[]{String.valueOf(50 - (savedMusics == null ? 0 : savedMusics.size()))});
                selectTipText.setText(tip);
            }
            bottomBar.setVisibility(View.VISIBLE);
            searchContainer.setVisibility(View.VISIBLE);
            // Search results pass null here, so the saved set from the last full list stays in the
            // adapter. The add button stays disabled until the next selection change.
            if (savedMusics != null) {
                adapter.setExistingMusics(savedMusics);
            } else {
                addText.setText(AppUtils.getStringRes(R.string.kk_voice_party_local_music_add_disable));
                addButton.setEnabled(false);
            }
            if (adapter != null) {
                // Later selection reports from the adapter compare saved plus picked songs against
                // this list's size.
                adapter.setTotalCount(arg.size());
            }
            adapter.setNewData(arg);
        }
    }

    /** 重置 */
    public void release() {
        // Drops the callback and removes this popup from PlaylistManager's observers, undoing the
        // registration made in the constructor.
        DebugLog.info(TAG, "clear");
        listener = null;
        PlaylistManager.getInstance().deleteObserver(this);
    }

    /**
     * Records a remark event for the device music page, with keyValues given as alternating keys
     * and values.
     */
    private void trackEvent(String eventId, String... keyValues) {
        StatisticsReporter.insertRemark("device_music_selection_page", eventId, keyValues);
    }
}
