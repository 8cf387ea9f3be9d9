package com.galmeto.kkcommon.util.config;

import com.galmeto.kkcommon.callback.Callback1;
import com.galmeto.kkcommon.okhttp.ApiCallback;
import com.galmeto.kkcommon.okhttp.ApiManager;
import com.galmeto.kkcommon.okhttp.bean.VoicePartyTagsConfigBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The voice party room labels from the server config, loaded once and kept. Callers waiting for
 * a load are answered when it ends (with an empty list when it fails, so a later call loads again).
 */
public class VoicePartyTagsConfigManager {

    private static final VoicePartyTagsConfigManager INSTANCE = new VoicePartyTagsConfigManager();

    private List<VoicePartyTagsConfigBean.ValueBean> tags;
    private final List<Callback1<List<VoicePartyTagsConfigBean.ValueBean>>> waiting = new ArrayList<>();

    public static VoicePartyTagsConfigManager getInstance() {
        return INSTANCE;
    }

    /** The label with this id, or null while the labels are not loaded (a load is started). */
    public VoicePartyTagsConfigBean.ValueBean getTagById(int labelId) {
        if (tags == null) {
            loadTags(null);
            return null;
        }
        for (VoicePartyTagsConfigBean.ValueBean tag : tags) {
            if (tag != null && tag.labelId == labelId) {
                return tag;
            }
        }
        return null;
    }

    public synchronized void loadTags(Callback1<List<VoicePartyTagsConfigBean.ValueBean>> callback) {
        if (tags != null) {
            if (callback != null) {
                callback.invoke(tags);
            }
            return;
        }
        boolean started = !waiting.isEmpty();
        waiting.add(callback);
        if (started) {
            return;
        }
        ApiManager.getInstance().getVoicePartyTagsConfig(new ApiCallback<VoicePartyTagsConfigBean>() {
            @Override
            public void onSuccess(VoicePartyTagsConfigBean response) {
                finish(response != null && response.value != null ? response.value : new ArrayList<>(), true);
            }

            @Override
            public void onError(long err, String msg) {
                finish(new ArrayList<>(), false);
            }
        });
    }

    private void finish(List<VoicePartyTagsConfigBean.ValueBean> result, boolean keep) {
        List<Callback1<List<VoicePartyTagsConfigBean.ValueBean>>> answer;
        synchronized (this) {
            if (keep) {
                tags = result;
            }
            answer = new ArrayList<>(waiting);
            waiting.clear();
        }
        for (Callback1<List<VoicePartyTagsConfigBean.ValueBean>> c : answer) {
            if (c != null) {
                c.invoke(result);
            }
        }
    }
}
