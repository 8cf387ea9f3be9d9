package com.galmeto.kkcommon.util.voiceparty;

import com.galmeto.kkcommon.callback.Callback1;
import com.galmeto.kkcommon.okhttp.ApiCallback;
import com.galmeto.kkcommon.okhttp.ApiManager;
import com.galmeto.kkcommon.okhttp.bean.VoicePartyEmojConfigBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the voice-party emoji configuration once and keeps it: the emoji popup lists it and seat
 * messages look up the emoji they name.
 */
public class EmojConfigLoader {
    private static EmojConfigLoader instance;
    private List<VoicePartyEmojConfigBean.ValueBean> emojis;
    private boolean loading;
    private final List<Callback1<List<VoicePartyEmojConfigBean.ValueBean>>> waiting = new ArrayList<>();

    public static synchronized EmojConfigLoader getInstance() {
        if (instance == null) {
            instance = new EmojConfigLoader();
        }
        return instance;
    }

    /**
     * Answers at once from the cache, otherwise when the configuration request returns (with null
     * when it fails, so the caller can ask again later).
     */
    public void loadConfig(Callback1<List<VoicePartyEmojConfigBean.ValueBean>> callback) {
        if (emojis != null) {
            if (callback != null) callback.invoke(emojis);
            return;
        }
        if (callback != null) waiting.add(callback);
        if (loading) {
            return;
        }
        loading = true;
        ApiManager.getInstance().getVoicePartyEmojConfig(new ApiCallback<VoicePartyEmojConfigBean>() {
            @Override
            public void onSuccess(VoicePartyEmojConfigBean response) {
                loading = false;
                emojis = response == null || response.value == null ? new ArrayList<>() : response.value;
                List<Callback1<List<VoicePartyEmojConfigBean.ValueBean>>> list = new ArrayList<>(waiting);
                waiting.clear();
                for (Callback1<List<VoicePartyEmojConfigBean.ValueBean>> c : list) {
                    c.invoke(emojis);
                }
            }

            @Override
            public void onError(long err, String msg) {
                loading = false;
                List<Callback1<List<VoicePartyEmojConfigBean.ValueBean>>> list = new ArrayList<>(waiting);
                waiting.clear();
                for (Callback1<List<VoicePartyEmojConfigBean.ValueBean>> c : list) {
                    c.invoke(null);
                }
            }
        });
    }

    /**
     * The emoji with this id; for a dice emoji, its face of the given type. Null while the
     * configuration is not loaded (a load is started) or when the id is unknown.
     */
    public VoicePartyEmojConfigBean.ValueBean findEmoji(int id, int type) {
        if (emojis == null) {
            loadConfig(null);
            return null;
        }
        for (VoicePartyEmojConfigBean.ValueBean bean : emojis) {
            if (bean.id != id) continue;
            if (bean.diceBeans != null) {
                for (VoicePartyEmojConfigBean.ValueBean face : bean.diceBeans) {
                    if (face.type == type) return face;
                }
            }
            return bean;
        }
        return null;
    }
}
