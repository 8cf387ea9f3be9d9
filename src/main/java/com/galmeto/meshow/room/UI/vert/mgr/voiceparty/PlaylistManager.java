/*
 * Keeps the voice-party background-music state as one process-wide instance: songs scanned from
 * the device, a saved playlist of at most 50 songs, the song playing now and a selected song. The
 * saved playlist and the current song are written to CommonSetting on each change, and the current
 * song is read back from there when the instance is built. Scan results reach Observers through
 * notifyObservers, and searches run off the main thread in SearchTask, with results handed to a
 * callback. The isScanning flag gates the scan, search and empty-check methods until a scan
 * finishes.
 */
package com.galmeto.meshow.room.UI.vert.mgr.voiceparty;

import android.os.AsyncTask;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.struct.Music;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.ObjectUtils;
import com.galmeto.kkcommon.util.RandomUtil;
import com.galmeto.kkcommon.callback.ValueCallback;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.concurrent.Executors;

/**
 * 播放列表管理
 */
public class PlaylistManager extends Observable {

    private static final String TAG = PlaylistManager.class.getSimpleName();
    /**
     * Songs from the last device scan; filled only by the scan callback in scanMusics.
     */
    private List<Music> allMusics = new ArrayList<>();
    /**
     * Saved playlist in play order; getNextSong and getNextSongWithSingleLoop walk it by index.
     */
    private List<Music> savedMusics = new ArrayList<>();
    /**
     * Seeded from CommonSetting in the constructor, so it survives restarts.
     */
    private Music currentPlayingMusic = null;
    @Nullable
    private Music selectedMusic;
    /**
     * Volatile because the scan callback resets it while other methods read it.
     */
    private volatile boolean isScanning = false;

    /**
     * The JVM builds INSTANCE only when getInstance first touches this holder class, which makes
     * creation lazy and thread-safe.
     */
    private static final class SingletonHolder{
        public static final PlaylistManager INSTANCE = new PlaylistManager();
    }

    public static PlaylistManager getInstance(){
        return SingletonHolder.INSTANCE;
    }

    public void saveMusics(final List<Music> saveMusics){
        DebugLog.info(TAG, "saveMusics saveMusics = " + saveMusics);
        if (saveMusics == null){
            return;
        }
        // Copies first so the caller's list is never changed; 70 input songs keep only indexes 0
        // to 49.
        List<Music> tempMusics = new ArrayList<>(saveMusics);
        if(tempMusics.size() > 50) {
            tempMusics = tempMusics.subList(0, 50);
        }
        if(savedMusics == null){
            savedMusics = new ArrayList<>();
        }
        // Clears and refills the same list object, so references already obtained through
        // getSavedMusics see the new contents.
        savedMusics.clear();
        savedMusics.addAll(tempMusics);
        CommonSetting.getInstance().setVoicePartyBgmList(savedMusics);
    }


    public List<Music> getScannedMusics(){
        if (isScanning){
            // Returns null while a scan runs, so callers must tell "not ready" apart from an empty
            // list.
            return null;
        }else{
            return allMusics;
        }
    }

    public List<Music> getSavedMusics(){
        // When the in-memory list is empty, it falls back to the copy persisted in CommonSetting.
        if(savedMusics == null || savedMusics.size() <= 0) {
            savedMusics = CommonSetting.getInstance().getVoicePartyBgmList();
        }
        return savedMusics;
    }

    public boolean isSavedMusicsEmpty(){
        if (savedMusics == null){
            return true;
        }
        // Reports empty while a scan runs, even if songs are saved.
        if(isScanning) {
            return true;
        }
        return savedMusics.isEmpty();
    }

    public void setSelectedMusic(@Nullable final Music selectedMusic) {
        this.selectedMusic = selectedMusic;
    }

    @Nullable
    public Music getSelectedMusic() {
        return selectedMusic;
    }

    /**
     * 扫描本地歌曲，结果通过Observer通知。
     * 已有扫描结果时直接通知，正在扫描时不做处理。
     */
    public void scanMusics(){
        DebugLog.info(TAG, "scanMusics mIsScanning = " + isScanning);
        if (isScanning){
            return;
        }
        // Reuses the earlier result and notifies at once; a scan that found nothing leaves the
        // list empty, so the next call scans again.
        if (allMusics.size() > 0){
            setChanged();
            notifyObservers(allMusics);
            return;
        }
        isScanning = true;
        AppUtils.scanMusic(musicList -> {
            DebugLog.info(TAG, "scanMusics scanResult musicList = " + musicList);
            // Reset before notifying, so an observer that calls getScannedMusics gets the list
            // rather than null.
            isScanning = false;
            // A null result keeps the old, empty list, but observers are still notified.
            if (musicList != null){
                allMusics.clear();
                allMusics.addAll(musicList);
            }
            setChanged();
            notifyObservers(allMusics);
        });
    }

    private PlaylistManager() {
        currentPlayingMusic = CommonSetting.getInstance().getCurrentPlayingMusic();
    }

    /**
     * 从已保存整列获取歌曲数量
     * @return 已保存整列的歌曲数量
     */
    public int getSavedMusicCount() {
        // Unlike getSavedMusics, this never loads from CommonSetting, so it can return 0 before
        // the list has been loaded.
        return savedMusics == null ? 0 : savedMusics.size();
    }

    /**
     * 设置当前播放的
     * @param music 歌曲
     */
    public void setCurrentPlayingMusic(@Nullable final Music music) {
        DebugLog.info(TAG, "setCurrentPlayingMusic music = " + music);
        currentPlayingMusic = music;
        CommonSetting.getInstance().setCurrentPlayingMusic(music);
    }

    /**
     * 给歌曲置顶
     * 然后保存整列
     * @param music 待置顶的歌曲
     */
    public void moveToTopFromSavedMusics(@Nullable final Music music) {
        DebugLog.info(TAG, "moveToTopFromSavedMusics music = " + music);
        if (music == null || savedMusics == null || savedMusics.size() == 0) {
            return;
        }
        // Only songs at index 1 or later move; a song already first, or one not in the list,
        // leaves the order unchanged, but the list is still persisted.
        if(savedMusics.indexOf(music) > 0) {
            savedMusics.remove(music);
            savedMusics.add(0, music);
        }
        CommonSetting.getInstance().setVoicePartyBgmList(savedMusics);
    }

    /**
     * 从整列中删除一个歌曲
     * @param music 待删除的歌曲
     * @return true：删除成功  false：删除失败
     */
    public boolean removeFromSavedMusics(@Nullable final Music music) {
        DebugLog.info(TAG, "removeFromSaveMusics music = " + music);
        if (music == null || savedMusics == null || savedMusics.size() == 0) {
            return false;
        }
        // indexOf matches by Music.equals, so removal depends on that equality and not on
        // identity.
        int index = savedMusics.indexOf(music);
        if (index < 0){
            return false;
        }else{
            savedMusics.remove(index);
            CommonSetting.getInstance().setVoicePartyBgmList(savedMusics);
            return true;
        }
    }

    /**
     * 清空整个列表
     */
    public void clearSavedMusics() {
        if(null != savedMusics)
            savedMusics.clear();
        CommonSetting.getInstance().setVoicePartyBgmList(savedMusics);
        // Clearing the playlist also forgets the current song, in memory and in CommonSetting.
        currentPlayingMusic = null;
        CommonSetting.getInstance().setCurrentPlayingMusic(currentPlayingMusic);
    }

    /**
     * 获取当前播放的歌曲
     * @return 返回当前播放的歌曲或者null
     */
    @Nullable
    public Music getCurrentPlayingMusic() {
        DebugLog.info(TAG, "getCurrentPlayingMusic mCurrentPlayingMusic = " + currentPlayingMusic);
        return currentPlayingMusic;
    }

    /**
     * 获取下一首歌，获取后会把这首歌设置为当前播放的歌
     * @param playMode 播放的模式
     * @return 返回下一首歌
     */
    @Nullable
    public Music getNextSong(@Nullable final PlayMode playMode) {
        DebugLog.info(TAG, "getNextSong playMode = " + playMode);
        // Returns null without touching currentPlayingMusic when there is no mode or no saved
        // song.
        if (playMode == null || savedMusics == null || savedMusics.size() == 0) {
            return null;
        }
        switch (playMode) {
            case random:
                // A random pick can land on the song that is already playing.
                currentPlayingMusic = savedMusics.get(RandomUtil.nextBounded(savedMusics.size()));
                break;
            // Here singleLoop falls through to sequential and advances the same way;
            // getNextSongWithSingleLoop is the variant that repeats the song.
            case singleLoop:
            case sequential:
                if (currentPlayingMusic == null) {
                    currentPlayingMusic = savedMusics.get(0);
                } else {
                    int currentIndex = savedMusics.indexOf(currentPlayingMusic);
                    // The current song is missing from the list, for example after
                    // removeFromSavedMusics, so playback restarts at the first song.
                    if (currentIndex < 0) {
                        // 正常来说不应该进这个分支
                        currentPlayingMusic = savedMusics.get(0);
                    } else {
                        // The modulo wraps around: with 3 songs and the current one at index 2, (2
                        // + 1) % 3 = 0 gives the first song again.
                        currentPlayingMusic = savedMusics.get((currentIndex + 1) % savedMusics.size());
                    }
                }
                break;
            default:
                break;
        }
        // Persisted on every call, even when the mode left the song unchanged.
        CommonSetting.getInstance().setCurrentPlayingMusic(currentPlayingMusic);
        DebugLog.info(TAG, "getNextSong after mCurrentPlayingMusic = " + currentPlayingMusic);
        return currentPlayingMusic;
    }

    @Nullable
    public Music getNextSongWithSingleLoop(@Nullable final PlayMode playMode) {
        DebugLog.info(TAG, "getNextSong playMode = " + playMode);
        if (playMode == null || savedMusics == null || savedMusics.size() == 0) {
            return null;
        }
        switch (playMode) {
            case random:
                currentPlayingMusic = savedMusics.get(RandomUtil.nextBounded(savedMusics.size()));
                break;
            // Repeats the current song and only picks the first one when nothing is playing yet.
            case singleLoop:
                    if (currentPlayingMusic == null) {
                        currentPlayingMusic = savedMusics.get(0);
                    }
                    break;
            case sequential:
                if (currentPlayingMusic == null) {
                    currentPlayingMusic = savedMusics.get(0);
                } else {
                    int currentIndex = savedMusics.indexOf(currentPlayingMusic);
                    if (currentIndex < 0) {
                        // 正常来说不应该进这个分支
                        currentPlayingMusic = savedMusics.get(0);
                    } else {
                        currentPlayingMusic = savedMusics.get((currentIndex + 1) % savedMusics.size());
                    }
                }
                break;
            default:
                break;
        }
        CommonSetting.getInstance().setCurrentPlayingMusic(currentPlayingMusic);
        DebugLog.info(TAG, "getNextSong after mCurrentPlayingMusic = " + currentPlayingMusic);
        return currentPlayingMusic;
    }


    /**
     * 从保存的整列中查找歌曲
     * @param keyStr 歌曲名
     * @param callback 结果回调
     */
    public void searchSavedMusics(@Nullable final String keyStr, @Nullable final ValueCallback<List<Music>> callback) {
        DebugLog.info(TAG, "searchFromSavedMusics keyStr = " + keyStr + " callback = " + callback + " mSavedMusics = " + savedMusics);
        // An empty key or a missing callback ends the call without any callback.
        if (TextUtils.isEmpty(keyStr) || callback == null) {
            return;
        }
        if (savedMusics == null || savedMusics.size() == 0) {
            // With no saved songs, null rather than an empty list is the result value given.
            ObjectUtils.ifNotEmpty(callback, cb -> cb.accept(null));
            return;
        }
        // Every search creates a new thread pool. The task gets a copy, not the live list.
        new SearchTask(new ArrayList<>(savedMusics), keyStr, callback).executeOnExecutor(Executors.newCachedThreadPool());
    }

    /**
     * 查询所有扫描的歌曲
     * @param keyStr 歌名
     * @param callback 回调
     */
    public void searchAllMusics(@Nullable final String keyStr, @Nullable final ValueCallback<List<Music>> callback) {
        DebugLog.info(TAG, "searchFromAllMusics keyStr = " + keyStr + " callback = " + callback + " mIsScanning = " + isScanning + " mMusics = " + allMusics);
        if (TextUtils.isEmpty(keyStr) || callback == null) {
            return;
        }
        // Also answers null while a scan runs, since allMusics is being refilled then.
        if (allMusics == null || allMusics.size() == 0 || isScanning) {
            ObjectUtils.ifNotEmpty(callback, cb -> cb.accept(null));
            return;
        }
        new SearchTask(allMusics, keyStr, callback).executeOnExecutor(Executors.newCachedThreadPool());
    }

    static
    class SearchTask extends AsyncTask<String, Void, List<Music>> {
        private List<Music> musics;
        private String keyStr;
        /**
         * A weak reference, so a pending search does not keep the caller's callback alive; if it
         * has been collected, the result is dropped.
         */
        private WeakReference<ValueCallback<List<Music>>> callbackRef = null;

        public SearchTask(final List<Music> musics, final String keyStr, final ValueCallback<List<Music>> callback) {
            this.musics = musics;
            this.keyStr = keyStr;
            if (callback != null) this.callbackRef = new WeakReference<>(callback);
            DebugLog.info(TAG, "SearchTask doInBackground mMusics = " + this.musics + " mKeyStr = " + this.keyStr + " callback =" + callback);
        }

        @SuppressWarnings("all")
        @Override
        protected List<Music> doInBackground(String... strings) {
            DebugLog.info(TAG, "doInBackground");
            // Null here means nothing was searched; an empty list means no song matched.
            if (musics == null || musics.size() <= 0 || TextUtils.isEmpty(keyStr)) {
                return null;
            }
            List<Music> result = new ArrayList<>();
            for (Music music : musics) {
                // Matching is case-insensitive and by substring: the key "LOVE" matches the name
                // "my love song", and songs with empty names are skipped.
                if (!TextUtils.isEmpty(music.name) && music.name.toLowerCase().contains(this.keyStr.toLowerCase())) {
                    result.add(music);
                }
            }
            return result;
        }


        @Override
        protected void onPostExecute(List<Music> music) {
            super.onPostExecute(music);
            DebugLog.info(TAG, "onPostExecute music = " + music + " mCallbackRef = " + callbackRef);
            // callbackRef is null only when the constructor got a null callback.
            ObjectUtils.ifNotEmpty(callbackRef, reference -> {
                if (reference.get() != null) {
                    reference.get().accept(music);
                }
            });
        }
    }
}
