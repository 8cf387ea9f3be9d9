/*
 * Keeps the current splash advertisement in a lazily created singleton. requestSplash first parses
 * the JSON cached in CommonSetting into currentSplash. It then submits a network request whose
 * result is serialised back into that cache, so the fresh data is read only on the next parse.
 * getCurrentSplash returns whatever the last parse chose, or null.
 */
package com.galmeto.splash;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.sns.httpnew.reqtask.GetSplashReq;
import com.galmeto.kkcommon.sns.parser.GenericParser;
import com.galmeto.kkcommon.sns.task.ResultCallback2;
import com.galmeto.kkcommon.sns.task.TaskDispatcher;
import com.galmeto.kkcommon.util.DebugLog;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.List;

/**
 * <p>Description: 开屏类 </p>
 */
@NBSInstrumented
public class SplashManager {

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile SplashManager instance;

    /**
     * First node of the last parsed list; null when the list is missing or empty or the JSON is
     * malformed.
     */
    private SplashNode currentSplash;

    private SplashManager() {

    }

    public static SplashManager getInstance() {
        if (instance == null) {
            synchronized (SplashManager.class) {
                if (instance == null) {
                    instance = new SplashManager();
                }
            }
        }
        return instance;
    }

    /**
     * 解析splash
     * @param  json
     */
    public void parseSplash(String json) {
        // A null or empty string leaves currentSplash as it was instead of clearing it.
        if (!TextUtils.isEmpty(json)) {
            Gson gson = new Gson();
            try {
                // For {"advertisementList":[A,B]}, currentSplash becomes A; only the first entry
                // is ever used.
                SplashRoot splashRoot = NBSGsonInstrumentation.fromJson(gson, json, new TypeToken<SplashRoot>() {
                }.getType());
                if (splashRoot != null && splashRoot.advertisementList != null) {
                    if (splashRoot.advertisementList.size() > 0) {
                        currentSplash = splashRoot.advertisementList.get(0);
                    } else {
                        currentSplash = null;
                    }
                } else {
                    currentSplash = null;
                }
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
                currentSplash = null;
            }
        }
    }

    public void requestSplash() {
        parseSplash(CommonSetting.getInstance().getSplashJson());
        GetSplashReq reqTask = new GetSplashReq(new ResultCallback2<GenericParser<SplashRoot>>() {
            @Override
            public void onResult(GenericParser<SplashRoot> parser) throws Exception {
                // The cache gets the parsed object serialised again rather than the raw response,
                // so it holds only the fields SplashRoot and SplashNode declare.
                String splashJson = NBSGsonInstrumentation.toJson(new Gson(), parser.getValue());
                CommonSetting.getInstance().setSplashJson(splashJson);
                DebugLog.v("splash", "splash = " + splashJson);

            }
        });
        TaskDispatcher.getInstance().submit(reqTask);
    }

    public SplashNode getCurrentSplash() {
        return currentSplash;
    }

    @Keep
    public static class SplashRoot {
        List<SplashNode> advertisementList;
    }

    @Keep
    public static class SplashNode {
        public String androidPath;
        public int    linkOpenManner;
        public String linkPath;
        public int    type;
    }
}
