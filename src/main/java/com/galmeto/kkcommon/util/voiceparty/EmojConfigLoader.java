package com.galmeto.kkcommon.util.voiceparty;

import com.galmeto.kkcommon.callback.Callback1;
import com.galmeto.kkcommon.okhttp.ApiCallback;
import com.galmeto.kkcommon.okhttp.ApiManager;
import com.galmeto.kkcommon.okhttp.bean.VoicePartyEmojConfigBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The voice party emoji list from the server config, loaded once and kept. Callers waiting for a
 * load are answered when it ends (with an empty list when it fails, so a later call loads again).
 */
public class EmojConfigLoader {

    private static final EmojConfigLoader INSTANCE = new EmojConfigLoader();

    private List<VoicePartyEmojConfigBean.ValueBean> emojis;
    private final List<Callback1<List<VoicePartyEmojConfigBean.ValueBean>>> waiting = new ArrayList<>();

    public static EmojConfigLoader getInstance() {
        return INSTANCE;
    }

    public synchronized void loadConfig(Callback1<List<VoicePartyEmojConfigBean.ValueBean>> callback) {
        if (emojis != null) {
            if (callback != null) {
                callback.invoke(emojis);
            }
            return;
        }
        boolean started = !waiting.isEmpty();
        waiting.add(callback);
        if (started) {
            return;
        }
        ApiManager.getInstance().getVoicePartyEmojConfig(new ApiCallback<VoicePartyEmojConfigBean>() {
            @Override
            public void onSuccess(VoicePartyEmojConfigBean response) {
                finish(response != null && response.value != null ? response.value : new ArrayList<>(), true);
            }

            @Override
            public void onError(long err, String msg) {
                finish(new ArrayList<>(), false);
            }
        });
    }

    private void finish(List<VoicePartyEmojConfigBean.ValueBean> result, boolean keep) {
        List<Callback1<List<VoicePartyEmojConfigBean.ValueBean>>> answer;
        synchronized (this) {
            if (keep) {
                emojis = result;
            }
            answer = new ArrayList<>(waiting);
            waiting.clear();
        }
        for (Callback1<List<VoicePartyEmojConfigBean.ValueBean>> c : answer) {
            if (c != null) {
                c.invoke(result);
            }
        }
    }
}
