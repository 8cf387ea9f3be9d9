/*
 * Hosts an emoticon tab panel inflated from a ViewStub and downloads emoticon files that are
 * missing on disk. The panel is built in the constructor when isAllowBack holds, and otherwise one
 * second after each onRoomLoaded. Every started download is kept in emoticonList so that destroy
 * and reset can remove it from DownloadManager2. Calls that touch the panel do nothing while it
 * has not been built.
 */
package com.galmeto.meshow.room.overlay2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.sns.download.DownloadManager2;
import com.galmeto.kkcommon.sns.download.DownloadTask;
import com.galmeto.kkcommon.struct.DataHolder;
import com.galmeto.kkcommon.struct.RoomInfo3;
import com.galmeto.kkcommon.util.ObjectUtils;
import com.galmeto.meshow.room.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class EmoticonPanelLayer extends BasePanel {

    private LinearLayout emoLayout;
    private EmoTabPanel emoPanel;
    private PasterLoadListener listener;
    private View rootView;
    /**
     * Holds the last task started by addEmoticon; each call overwrites it, while emoticonList
     * keeps them all.
     */
    private DownloadTask pendingEmoticon;
    private List<DownloadTask> emoticonList = new ArrayList<>();
    private Context context;

    /**
     * Carries the delayed panel setup from onRoomLoaded, which destroy removes.
     */
    private Handler handler = new Handler();

    public EmoticonPanelLayer(Context context, View anchor, PasterLoadListener listener) {
        this.context = context;
        // With a null anchor, only context is kept: rootView and listener stay null.
        if (anchor == null)
            return;
        this.rootView = anchor;
        this.listener = listener;
        emoticonList = new ArrayList<>();
        // Without isAllowBack, the panel is built later by onRoomLoaded.
        if (KKCommonApplication.getInstance().isAllowBack()) {
            initEmoLayout();
        }
    }

    /**
     * An inflated ViewStub leaves the hierarchy, so a second call finds no stub and looks the
     * layout up directly. Each call creates a new EmoTabPanel on that layout.
     */
    private void initEmoLayout() {
        ViewStub emoStub = (ViewStub) rootView.findViewById(R.id.stub_emo_layout);
        if (emoStub != null) {
            emoLayout = (LinearLayout) emoStub.inflate().findViewById(R.id.muc_emo_layout);
        } else {
            emoLayout = (LinearLayout) rootView.findViewById(R.id.muc_emo_layout);
        }
        if (emoLayout != null) {
            emoPanel = new EmoTabPanel(context, emoLayout);
            emoPanel.setEmoClickListener(listener);
        }
    }

    /**
     * The listener is told to reset when the stored emoticon list is null or empty; the panel
     * reloads either way.
     */
    private void refreshEmoPanel() {
        if ((CommonSetting.getInstance().getEmoticonList() == null
                || CommonSetting.getInstance().getEmoticonList().size() == 0) && listener != null)
            listener.onReset();

        if (emoPanel != null)
            emoPanel.reload();
    }

    private void addEmoticon(String name, String path) {
        // 表情代码处理
        pendingEmoticon = new DownloadTask(name, path);
        DownloadManager2.getInstance().startDownload(pendingEmoticon);
        emoticonList.add(pendingEmoticon);
    }

    public void reloadEmoPanel() {
        // The reload is run through runOnMainThread.
        ObjectUtils.ifNotEmpty(emoPanel, panel -> runOnMainThread(() -> emoPanel.reload()));
    }

    public void updateVipVisibility() {
        if (emoPanel != null)
            emoPanel.updateVipVisibility();
    }

    /**
     * The summary gives the name and the extra gives the file path. Only missing files start a
     * download: three holders, one null and one already saved, start one download.
     */
    public void loadEmoticons(ArrayList<DataHolder> holders) {
        // 加载表情代码处理 addEmoticon
        if (holders != null && !holders.isEmpty()) {
            String name;
            String path;
            for (int i = 0; i < holders.size(); i++) {
                if (holders.get(i) == null) {
                    continue;
                }
                name = holders.get(i).getSummary();
                path = holders.get(i).getExtra();
                File file = new File(path);
                if (!file.exists()) {
                    addEmoticon(name, path);
                }
            }
        }
    }

    @Override
    public void destroy() {
        // Removes each download from the manager, but unlike reset it leaves the list as it is.
        ObjectUtils.ifNotEmpty(emoticonList, list -> {
            for (DownloadTask task : emoticonList) {
                DownloadManager2.getInstance().removeTask(task);
            }
        });
        ObjectUtils.ifNotEmpty(emoPanel, panel -> emoPanel.stopScroller());
        // Drops the delayed panel setup if it has not run yet.
        ObjectUtils.ifNotEmpty(handler, h -> handler.removeCallbacksAndMessages(null));
    }

    public void setEmoState(int state) {
        if (emoPanel != null)
            emoPanel.setEmoHeight(state);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        // Only successful results count. Request codes 1, 2 and 4 refresh VIP visibility, and any
        // other code is ignored.
        switch (requestCode) {
            case 1:
            case 2:
            case 4:
                if (emoPanel != null)
                    emoPanel.updateVipVisibility();
                break;
            default:
        }

    }

    public void onRoomStatusChanged(int roomStatus) {
    }

    public void hideEmoLayout() {
        if (emoPanel != null)
            emoPanel.hideEmoLayout();
    }

    public void showEmoLayout() {
        if (emoPanel != null)
            emoPanel.showEmoLayout();
    }

    @Override
    public void onRoomLoaded(RoomInfo3 room) {
        // Without isAllowBack, every room load builds a fresh panel after 1000 ms and then
        // refreshes it.
        if (KKCommonApplication.getInstance().isAllowBack()) {
            refreshEmoPanel();
        } else {
            handler.postDelayed(() -> {
                initEmoLayout();
                refreshEmoPanel();
            }, 1000L);
        }

    }

    /** A new emoticon list replaces the old one: unfinished downloads of the old list are dropped. */
    public void reset() {
        ObjectUtils.ifNotEmpty(emoticonList, list -> {
            for (DownloadTask task : emoticonList) {
                DownloadManager2.getInstance().removeTask(task);
            }
            emoticonList.clear();
        });
        pendingEmoticon = null;
    }
}
