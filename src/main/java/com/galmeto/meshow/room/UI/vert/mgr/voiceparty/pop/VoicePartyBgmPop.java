/*
 * Builds and drives the background-music popup: a saved playlist with search, add, clear-all,
 * move-to-top, long-press delete and a playback control bar. getView inflates the views once,
 * wires every listener and then refreshes the list through setData. Saved music lives in the
 * PlaylistManager singleton. The pop mirrors it in its adapter and forwards playback actions to
 * the host's BgmPopCallback. The isSearching field switches the list between search results and
 * the saved playlist, and decides whether actions scroll to an item or clear the search.
 */
package com.galmeto.meshow.room.UI.vert.mgr.voiceparty.pop;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.callback.ValueCallback;
import com.galmeto.kkcommon.pop.PopContent;
import com.galmeto.kkcommon.struct.Music;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.ObjectUtils;
import com.galmeto.kkcommon.util.SpanUtils;
import com.galmeto.kkcommon.util.StatisticsReporter;
import com.galmeto.kkcommon.widget.AnimProgressBar;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.UI.vert.mgr.voiceparty.PlaylistManager;
import com.galmeto.meshow.room.UI.vert.mgr.voiceparty.VoicePartyBgmSearchView;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class VoicePartyBgmPop implements PopContent {
    private static final String TAG = "b2";

    private VoicePartyBgmSearchView searchView;
    private View addImg;
    private View countBar;
    private TextView countText;
    private View clearAllImg;
    private RecyclerView recyclerView;
    private VoicePartyBgmAdapter musicAdapter;
    private VoicePartyBgmControlView controlView;
    private View searchLayout;
    private View emptyView;
    private View rootView;

    protected AnimProgressBar progressBar;

    /**
     * May be null after clearCallback. Every use checks for null first, so forwarded actions then
     * do nothing.
     */
    private BgmPopCallback callback;
    /**
     * True while the list shows search results instead of the saved playlist. It is set by the
     * search callback and cleared by any action that leaves search mode.
     */
    private boolean isSearching;

    public void clearCallback() {
        callback = null;
    }

    /**
     * Extends the control-bar listener, so the host gets the volume, play, pause, resume and stop
     * actions as well as the add and open-local-music events.
     */
    public interface BgmPopCallback extends VoicePartyBgmControlView.ControlListener {
        void onMusicAdded(Music music);

        void openLocalMusic();

    }

    private Context context;

    public VoicePartyBgmPop(Context context, BgmPopCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    /**
     * Wired to the search view in getView, so it runs only after the views exist. A non-empty
     * query switches to search mode, searches the saved list asynchronously and shows the results.
     * An empty query returns to the full saved list.
     */
    private ValueCallback<String> searchCallback = v -> {
        if (!TextUtils.isEmpty(v)) {
            isSearching = true;
            PlaylistManager.getInstance().searchSavedMusics(v, list -> {
                // During a search the progress bar is the adapter's empty view, so its no-data
                // text is set to include the query before the results arrive.
                progressBar.setNoneDataView(AppUtils.getStringFormatted(R.string.kk_voice_party_local_music_search_empty_tip, v));
                setData(true, list);
            });
            // Parameters go in as key-value pairs, here the key "key" with the query text.
            trackEventWithParams("search_click", "key", v);
        } else {
            isSearching = false;
            setData(false, PlaylistManager.getInstance().getSavedMusics());
        }
    };

    /**
     * The null checks let the host call this before getView has created the views. A playing id of
     * 0 removes the playing mark from every row.
     */
    public void onAudioMixingStopped() {
        Log.d(TAG, "onAudioMixingStoped");
        if (controlView != null) {
            controlView.onAudioMixingStopped();
        }
        if (null != musicAdapter) {
            musicAdapter.setPlayingId(0);
            musicAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Marks the row of PlaylistManager's current music as playing, or clears all marks when
     * nothing is current.
     */
    public void onAudioMixingPlay() {
        Log.d(TAG, "onAudioMixingPlay");
        if (controlView != null) {
            controlView.onAudioMixingPlay();
        }
        if (musicAdapter != null) {
            Music music = PlaylistManager.getInstance().getCurrentPlayingMusic();
            musicAdapter.setPlayingId(music != null ? music.id : 0);
            musicAdapter.notifyDataSetChanged();
        }
    }


    public void onAudioMixingPaused() {
        Log.d(TAG, "onAudioMixingPaused");
        if (controlView != null) {
            controlView.onAudioMixingPaused();
        }
        if (musicAdapter != null) {
            musicAdapter.setPlayingId(0);
            musicAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Window settings read by the pop host: a transparent background, focusable, full width, 365
     * dp tall and no offset.
     */
    @Override
    public Drawable getBackground() {
        return context.getResources().getDrawable(android.R.color.transparent);
    }

    @Override
    public boolean isFocusable() {
        return true;
    }

    @Override
    public int getAnimationStyle() {
        return R.style.KKRoomPopupLoginAnimation;
    }

    @Override
    public int getXOffset() {
        return 0;
    }

    @Override
    public int getYOffset() {
        return 0;
    }

    @Override
    public int getHeight() {
        return AppUtils.dpToPxApp(365);
    }

    @Override
    public int getWidth() {
        return WindowManager.LayoutParams.MATCH_PARENT;
    }

    @Override
    public View getView() {
        // The views are inflated and wired only on the first call. Later calls reuse them but
        // still refresh the list at the end.
        if (rootView == null) {
            rootView = LayoutInflater.from(context).inflate(R.layout.kk_voice_party_bgm_pop, null);
            rootView.findViewById(R.id.bgm_pop_title_tv);
            searchLayout = rootView.findViewById(R.id.bgm_pop_search_ll);
            searchView = rootView.findViewById(R.id.bgm_pop_search_v);
            addImg = rootView.findViewById(R.id.bgm_pop_add_img);
            recyclerView = rootView.findViewById(R.id.bgm_pop_rcv);
            searchView.setGoSearchCallback(searchCallback);
            addImg.setOnClickListener(v -> {
                StatisticsReporter.insertNormalPage("voice_party_music_pop", "addLocalMusic_click");
                // The saved playlist is capped at 50 songs. For example, with 50 saved the toast
                // is shown and the picker does not open, while with 49 it opens.
                if (PlaylistManager.getInstance().getSavedMusicCount() >= 50) {
                    AppUtils.showShortToastById(R.string.kk_voice_party_bgm_uptolimit);
                    return;
                }
                ObjectUtils.ifNotEmpty(callback, b -> b.openLocalMusic());
            });
            countBar = rootView.findViewById(R.id.bgm_count_bar);
            countText = rootView.findViewById(R.id.bgm_count_tv);
            clearAllImg = rootView.findViewById(R.id.bgm_clear_all_img);
            clearAllImg.setOnClickListener(v -> {
                trackEvent("delete_allMusic_click");
                // The confirm handler runs only when a callback is set. It hides the control bar,
                // stops playback through the host, empties the saved list and then redraws with
                // the now-empty list, which hides the search bar, the count bar and the control
                // bar.
                AppUtils.showDialogFull(context, null, AppUtils.getStringRes(R.string.kk_voice_party_clear_all_music_tip),
                        AppUtils.getStringRes(R.string.kk_voice_party_yes),
                        (dialog, which) -> {
                            StatisticsReporter.insertNormalPage("delete_allMusic_alertView", "ok_click");
                            ObjectUtils.ifNotEmpty(callback, b -> {
                                controlView.stopAndHide();
                                b.stop();
                                PlaylistManager.getInstance().clearSavedMusics();
                                setData(false, PlaylistManager.getInstance().getSavedMusics());
                            });
                        }, AppUtils.getStringRes(R.string.kk_voice_party_no),
                        new CancelDialogListener(this), true);
            });
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            musicAdapter = new VoicePartyBgmAdapter();
            // This view is the adapter's empty view only outside search mode, so it appears when
            // the saved list is empty.
            emptyView = LayoutInflater.from(context).inflate(R.layout.kk_voice_party_bgm_empty_v, null);
            emptyView.findViewById(R.id.empty_view_add_bgm_v).setOnClickListener(v -> {
                StatisticsReporter.insertNormalPage("voice_party_music_pop", "addLocalMusic_click");
                ObjectUtils.ifNotEmpty(callback, b -> b.openLocalMusic());
            });
            progressBar = new AnimProgressBar(context);
            musicAdapter.setEmptyView(emptyView);

            recyclerView.setAdapter(musicAdapter);
            controlView = rootView.findViewById(R.id.bgm_control_v);
            controlView.setBgmControListener(new VoicePartyBgmControlView.ControlListener() {
                @Override
                public void changeVolume(int volume) {
                    if (callback != null) {
                        callback.changeVolume(volume);
                    }
                }

                // A position of -1 makes playMusic find the row with indexOf before it scrolls.
                @Override
                public void playNext(Music next) {
                    playMusic(next, -1);
                }

                @Override
                public void pause() {
                    if (callback != null) {
                        callback.pause();
                    }
                    // Pausing also leaves search mode and clears the query.
                    if (isSearching) {
                        isSearching = false;
                        searchView.clearSearch();
                    }
                }

                @Override
                public void stop() {
                    if (callback != null) {
                        callback.stop();
                    }
                }

                @Override
                public void startPlay(Music music) {
                    if (callback != null) {
                        callback.startPlay(music);
                    }
                    // Auto-scrolling happens only on the saved list. Search results hold other
                    // rows at other positions.
                    if (!isSearching) {
                        scrollToMusic(music);
                    }
                }

                @Override
                public void resume() {
                    if (callback != null) {
                        callback.resume();
                    }
                }
            });
            musicAdapter.setOnItemClickListener((adapter, view, position) -> {
                Music item = musicAdapter.getItem(position);
                if (item == null) {
                    return;
                }
                // The check uses reference equality, so it matches only when the row holds the
                // same Music object that PlaylistManager reports as playing. A match toggles play
                // and pause; any other row starts playing.
                if (item == PlaylistManager.getInstance().getCurrentPlayingMusic()) {
                    controlView.changePlayState();
                    trackEvent("pause_click");
                } else {
                    playMusic(item, position);
                    trackEvent("play_click");
                }
            });
            musicAdapter.setOnItemChildClickListener((adapter, view, position) -> {
                if (view.getId() == R.id.move_to_top_img) {
                    Music item = musicAdapter.getItem(position);
                    if (item == null) {
                        return;
                    }
                    trackEvent("top_click");
                    // The item is looked up and the click is recorded before the invalid check, so
                    // invalid rows still log the click.
                    if(item.invalid) return;//非法音乐不做置顶操作
                    // In search mode the search is cleared first. Moving the item in both the
                    // adapter and PlaylistManager, and scrolling to it, is posted to run 800 ms
                    // later. The Music object is captured from the search results.
                    if (isSearching) {
                        isSearching = false;
                        searchView.clearSearch();
                        recyclerView.postDelayed(() -> {
                            musicAdapter.moveToTop(item);
                            PlaylistManager.getInstance().moveToTopFromSavedMusics(item);
                            scrollToMusic(item);
                        }, 800);
                    } else {
                        // The adapter and PlaylistManager are both updated so that the shown order
                        // and the stored order stay the same.
                        musicAdapter.moveToTop(item);
                        PlaylistManager.getInstance().moveToTopFromSavedMusics(item);
                    }
                }
            });
            // The delete popup reads the row at the long-pressed position only when delete is
            // tapped, not when the popup opens. Returning true consumes the long press.
            musicAdapter.setListener((view, position, popBuilder) -> {
                trackEvent("long_click");
                popBuilder.dismissOnTouchOutside(false);
                VoicePartyBgmDeletePop pop = new VoicePartyBgmDeletePop(context);
                popBuilder.asCustom(pop);
                VoicePartyBgmDeletePop popup = (VoicePartyBgmDeletePop) pop;
                popup.setDeleteListener(() -> {
                    Music item = musicAdapter.getItem(position);
                    if (item == null) {
                        return;
                    }
                    trackEvent("long_del_click");
                    // The view is updated only when PlaylistManager reports a removal. If that
                    // empties the list, the pop switches to its empty state.
                    if (PlaylistManager.getInstance().removeFromSavedMusics(item)) {
                        musicAdapter.notifyDataSetChanged();
                        controlView.onMusicRemoved(item);
                        updateCount(PlaylistManager.getInstance().getSavedMusicCount());
                        if (PlaylistManager.getInstance().isSavedMusicsEmpty()) {
                            PlaylistManager.getInstance().clearSavedMusics();
                            setData(false, null);
                        }
                    }
                });
                popup.show();
                return true;
            });
        }
        setData(false, PlaylistManager.getInstance().getSavedMusics());
        return rootView;

    }

    /**
     * The lookup uses indexOf, so it relies on Music equality. A music that is not in the current
     * list gives -1 and no scroll.
     */
    private void scrollToMusic(Music music) {
        if (music != null && recyclerView != null && musicAdapter != null && musicAdapter.getData() != null) {
            int position = musicAdapter.getData().indexOf(music);
            if (position >= 0) {
                recyclerView.smoothScrollToPosition(position);
            }
        }
    }

    /**
     * Renders the count as "n/50". For example, 12 saved songs show "12/50".
     */
    private void updateCount(int length) {
        if (countText != null) {
            SpanUtils spanUtils = SpanUtils.with(countText);
            spanUtils.append(String.valueOf(length));
            spanUtils.append("/");
            spanUtils.append(String.valueOf(50));
            spanUtils.create();
        }
    }

    public void trackEvent(String event) {
        StatisticsReporter.insertNormalPage("my_music_page", event);
    }

    public void trackEventWithParams(String event, String... args) {
        StatisticsReporter.insertRemark("my_music_page", event, args);
    }

    /**
     * A non-negative position scrolls straight to that row, and -1 searches for the row. In search
     * mode the search is cleared instead of refreshing and scrolling.
     */
    private void playMusic(Music music, int position) {
        controlView.playMusic(music);
        if (isSearching) {
            isSearching = false;
            searchView.clearSearch();
        } else {
            musicAdapter.notifyDataSetChanged();
            if (position >= 0) {
                recyclerView.smoothScrollToPosition(position);
            } else {
                scrollToMusic(music);
            }
        }
    }

    /**
     * Needs the views made by getView, which it uses without null checks. The isSearching
     * parameter shadows the field and does not change it; callers set the field themselves.
     */
    public void setData(boolean isSearching, List<Music> selectMusics) {
        Log.d(TAG, "setData isSearch = " + isSearching + " selectMusics = " + selectMusics);
        musicAdapter.setEmptyView(isSearching ? progressBar : emptyView);
        // With an empty list, the search bar and control bar stay visible only in search mode, so
        // the query can still be edited, and the count bar is hidden.
        if (selectMusics == null || selectMusics.isEmpty()) {
            musicAdapter.setNewData(new ArrayList<>());
            searchLayout.setVisibility(isSearching ? View.VISIBLE : View.GONE);
            countBar.setVisibility(View.GONE);
            controlView.setVisibility(isSearching ? View.VISIBLE : View.GONE);
        } else {
            searchLayout.setVisibility(View.VISIBLE);
            // The count bar shows only for the saved list, so a search result count is never
            // displayed.
            countBar.setVisibility(isSearching ? View.GONE : View.VISIBLE);
            updateCount(selectMusics.size());
            if (PlaylistManager.getInstance().getCurrentPlayingMusic() != null) {
                controlView.setVisibility(View.VISIBLE);
                trackEvent("music_playerControl_show");
            } else {
                controlView.setVisibility(View.GONE);
            }
            if (!isSearching) {//有数据，且是缓存音乐，默认标记首个音乐为选中状态
                PlaylistManager.getInstance().setSelectedMusic(selectMusics.get(0));
            }
            musicAdapter.setNewData(selectMusics);
            // This runs only while CommonSetting's isNeverAddMusic flag is false, and the flag is
            // then set to true. The host is therefore told about the first saved song only once
            // for that stored setting.
            if (!isSearching && !CommonSetting.getInstance().isNeverAddMusic()) {//添加首个歌单成功
                ObjectUtils.ifNotEmpty(callback, b -> b.onMusicAdded(selectMusics.get(0)));
                CommonSetting.getInstance().setNeverAddMusic(true);
            }
            scrollToMusic(PlaylistManager.getInstance().getCurrentPlayingMusic());
        }
    }

    /**
     * The two error codes go to the control bar unchanged. The toast is shown even before the
     * views exist.
     */
    public void onPlayError(int i, int i1) {
        if (musicAdapter != null) {
            musicAdapter.onPlayError();
        }
        if (controlView != null) {
            controlView.onAudioMixingError(i, i1);
        }
        AppUtils.showShortToastById(R.string.kk_voice_party_song_invalid_tip);
    }

    @Override
    public void release() {

    }
}
