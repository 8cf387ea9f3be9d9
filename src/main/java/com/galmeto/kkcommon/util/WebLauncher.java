package com.galmeto.kkcommon.util;

import android.content.Context;

import com.alibaba.android.arouter.launcher.ARouter;

/**
 * Opens a web page in the app's web screen (route /meshowFragment/h5), with an optional share
 * text that the screen offers when the page is shared.
 */
public class WebLauncher {
    public static final String PATH = "/meshowFragment/h5";
    private static final String KEY_SHARE_CONTENT = "com.galmeto.meshow.ActionWebview.shareContent";

    private Context context;
    private String url;
    private String shareContent;

    public void setContext(Context context) {
        this.context = context;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    /** Opens the page; without a url nothing opens. */
    public void open() {
        if (url == null || url.length() == 0) {
            return;
        }
        ARouter.getInstance().build(PATH)
                .withString("url", url)
                .withString(KEY_SHARE_CONTENT, shareContent)
                .navigation(context);
    }
}
