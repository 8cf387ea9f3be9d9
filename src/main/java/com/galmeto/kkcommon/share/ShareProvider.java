package com.galmeto.kkcommon.share;

import android.content.Context;

import com.galmeto.kkcommon.pop.SharePop;

/**
 * Where rooms get their share sheet from. The app may set its own factory; by default the common
 * SharePop is made.
 */
public class ShareProvider {

    public interface Factory {
        SharePop createSharePop(Context context);
    }

    private static final ShareProvider instance = new ShareProvider();

    private Factory factory = new Factory() {
        @Override
        public SharePop createSharePop(Context context) {
            return new SharePop(context);
        }
    };

    public static ShareProvider getInstance() {
        return instance;
    }

    public Factory getFactory() {
        return factory;
    }

    public void setFactory(Factory factory) {
        if (factory != null) {
            this.factory = factory;
        }
    }
}
