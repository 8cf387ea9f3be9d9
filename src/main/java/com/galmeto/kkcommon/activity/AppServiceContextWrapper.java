/*
 * Context wrapper that sends lookups for a fixed set of system services to the application context
 * and sends all other lookups to the wrapped base context. installListener finds the wrapper
 * through an activity's base context and hands it to the first callback. If the context given is
 * not a ContextWrapper whose base context is this class, installListener returns without doing
 * anything.
 */
package com.galmeto.kkcommon.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.ContextWrapper;

import com.galmeto.kkcommon.CommonListener;
import com.galmeto.kkcommon.callback.ValueCallback;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.ObjectUtils;

import java.util.ArrayList;
import java.util.List;

public class AppServiceContextWrapper extends ContextWrapper implements CommonListener{
    public AppServiceContextWrapper(Context base) {
        super(base);
    }
    public interface ServiceListener {

    }
    List<ServiceListener> listeners = new ArrayList<>();
    public void addListener(ServiceListener listener) {
        listeners.add(listener);
    }
    @SuppressLint("WrongConstant")
    @Override
    public Object getSystemService(String name) {
        // Every lookup is logged with its service name before it is routed.
        DebugLog.verbose("hsw","Service init "+name);
        // 确保使用全局唯一的一个
        if (Context.AUDIO_SERVICE.equals(name)
                || Context.USER_SERVICE.equals(name)
                || Context.ACTIVITY_SERVICE.equals(name)
                || Context.INPUT_METHOD_SERVICE.equals(name)
                || Context.MEDIA_PROJECTION_SERVICE.equals(name)
                || Context.WIFI_SERVICE.equals(name)){
            // Audio, user, activity, input method, media projection and Wi-Fi lookups go through
            // getApplicationContext(), so each wrapper returns the application's instance of those
            // services.
            return  getApplicationContext().getSystemService(name);
        }
        // Any other name falls through to the wrapped base context.
        return super.getSystemService(name);
    }

    boolean active = false;
    public boolean isActive() {
        return active;
    }

    /**
     * Only callback[0] is used and any extra callbacks are ignored. A call with no callbacks finds
     * the wrapper but does nothing with it.
     */
    public static void installListener(Context activity, ValueCallback<AppServiceContextWrapper>... callback){

        if (activity==null||!(activity instanceof ContextWrapper)) {
            return ;
        }
        // Only the direct base context is checked, so a wrapper nested deeper in the chain of base
        // contexts is not found.
        if (!(((ContextWrapper) activity).getBaseContext() instanceof AppServiceContextWrapper)) {
            return ;
        }
        AppServiceContextWrapper appServiceContext = (AppServiceContextWrapper) ((ContextWrapper) activity).getBaseContext();
        if (callback!=null&&callback.length>0) {
            // The wrapper and the first callback are handed to ObjectUtils.ifNotEmpty.
            ObjectUtils.ifNotEmpty(appServiceContext,callback[0]);
        }
    }

}
