/*
 * Singleton ContentObserver that, on MIUI or EMUI, watches a vendor navigation bar setting and
 * tells listeners whether the bar is shown. register chooses the setting URI from the ROM and API
 * level and registers at most once. onChange reads the same setting and reports true unless it
 * equals 1. Changes arrive on the main thread through the Handler built on the main looper.
 */
package com.lxj.xpopup.util.e;

import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import java.util.ArrayList;

/**
 * Description: 监听导航栏变化的监听者
 */
public final class NavBarObserver extends ContentObserver {

    /**
     * Holder class: the JVM creates the instance once, when getInstance first touches this class.
     */
    private static class SingletonHolder{
        private final static NavBarObserver INSTANCE=new NavBarObserver();
    }

    private NavBarObserver() {
        super(new Handler(Looper.getMainLooper()));
    }

    public static NavBarObserver getInstance(){
        return SingletonHolder.INSTANCE;
    }

    private Boolean registered=false;
    private Context appContext;
    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        // Settings.Global needs API 17, hence the guard.
        if(Build.VERSION.SDK_INT<17 || appContext==null || appContext.getContentResolver()==null)return;
        if(listeners==null || listeners.isEmpty())return;
        int isNavBarShow = 0;
        if(OSUtils.isMIUI())isNavBarShow=Settings.Global.getInt(appContext.getContentResolver(),
                "force_fsg_nav_bar", 0);
            else if(OSUtils.isEMUI()){
            if(OSUtils.isEMUI3_x() || Build.VERSION.SDK_INT<21)isNavBarShow=Settings.System.getInt(appContext.getContentResolver(), "navigationbar_is_min", 0);
            else isNavBarShow=Settings.Global.getInt(appContext.getContentResolver(), "navigationbar_is_min", 0);
        }

        for (OnNavigationBarListener l : listeners) {
            // For example, a setting value of 1 sends false, while 0 or any other value sends
            // true.
            l.onNavigationBarChange(isNavBarShow==1?false:true);
        }

    }

    private ArrayList<OnNavigationBarListener> listeners;


    public void register(Context context){
        // Stored before the guards, so a call that ends up not registering still keeps the context
        // for onChange and release.
        appContext = context.getApplicationContext();
        if(Build.VERSION.SDK_INT<17 || context==null || context.getContentResolver()==null || registered)return;

        //获取虚拟按键的uri
        Uri uriNavigationBarIsMin=null;
        if(OSUtils.isMIUI())uriNavigationBarIsMin=Settings.Global.getUriFor("force_fsg_nav_bar");
            else if(OSUtils.isEMUI()){
            // EMUI 3.x, or an API below 21, keeps this setting in Settings.System; later versions
            // keep it in Settings.Global. onChange reads from the same table.
            if(OSUtils.isEMUI3_x() || Build.VERSION.SDK_INT<21)uriNavigationBarIsMin=Settings.System.getUriFor("navigationbar_is_min");
            else uriNavigationBarIsMin=Settings.Global.getUriFor("navigationbar_is_min");
        }

        if(uriNavigationBarIsMin!=null){
            //注册内容观察者
            context.getContentResolver().registerContentObserver(uriNavigationBarIsMin, true, this);
            registered = true;
        }
    }

    public void addListener(OnNavigationBarListener l){
        if(l==null)return;
        if(listeners ==null)listeners=new ArrayList<>();
        if(!listeners.contains(l))listeners.add(l);
    }

    /**
     * Unregisters the observer and drops the context for all listeners, not just l, so the others
     * get no further changes until register is called again.
     */
    public void release(OnNavigationBarListener l){
        if(registered){
            appContext.getContentResolver().unregisterContentObserver(this);
            registered = false;
        }
        appContext = null;
        if(l!=null && listeners !=null)listeners.remove(l);
    }
}
