/*
 * Builder that collects a context, URL, title and share fields, then routes the URL through
 * UrlRouter as non-external. A room link joins the room through AppUtils. An in-app link starts
 * the ActionWebview activity, which is looked up by class name, with the optional fields as intent
 * extras. Each setter returns the builder, so calls can be chained. Call setContext and setUrl
 * before launch: without a URL launch does nothing, and without a context the callbacks do
 * nothing.
 */
package com.galmeto.kkcommon.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri

/**
 * ActionWebview启动类
 */
class WebLauncher {
    private var context: Context? = null
    private var title: String? = null
    private var shareUrl: String? = null
    private var shareContent: String? = null
    private var url: String? = null

    /**
     * Extra keys read by the target activity, and a key is put only when its value is non-null.
     */
    val urlKey = "url"
    val titleKey = "title"
    val shareUrlKey = "com.galmeto.meshow.ActionWebview.shareUrl"
    val shareContentKey = "com.galmeto.meshow.ActionWebview.shareContent"

    fun getContext(): Context? {
        return context
    }

    /**
     * Same as launch() with the default request code, so the page starts without a result.
     */
    fun open() {
        launch()
    }

    fun setShareUrl(shareUrl: String?): WebLauncher {
        this.shareUrl = shareUrl
        return this
    }

    fun setShareContent(shareContent: String?): WebLauncher {
        this.shareContent = shareContent
        return this
    }

    fun setUrl(url: String?): WebLauncher {
        this.url = url
        return this
    }

    fun setContext(from: Context): WebLauncher {
        this.context = from
        return this
    }

    fun setTitle(title: String?): WebLauncher {
        this.title = title
        return this
    }

    /**
     * When set, it receives the built intent just before it is started, so it can add or change
     * extras.
     */
    private var callback: ((Intent) -> Unit)? = null

    // -999 starts the page without a request code
    fun launch(requestCode: Int = -999) {
        // A null URL makes launch do nothing, and the URL is always routed with external set to
        // false.
        url?.let {
            UrlRouter.route(it, false, listener = object : UrlRouter.UrlListener {
                override fun onRoom(roomId: Long, roomSource: Int, screenType: Int) {
                    val context = getContext()
                    if (context != null) {
                        AppUtils.joinRoom(
                            context,
                            roomId,
                            roomId,
                            roomSource,
                            screenType
                        )
                    }
                }

                override fun onExternalUrl(url: String) {
                    val context = getContext()
                    if (context != null) {
                        try {
                            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }

                override fun onInAppUrl(url: String) {
                    val context = getContext()
                    if (context != null) {
                        // The class is found by name at run time, so Class.forName throws
                        // ClassNotFoundException if it is not on the classpath.
                        val intent = Intent(context, Class.forName("com.galmeto.meshow.ActionWebview"))
                        // Writes the routed URL back into the builder before it goes into the
                        // extras.
                        this@WebLauncher.url = url
                        this@WebLauncher.url?.let { intent.putExtra(urlKey, it) }
                        title?.let {
                            intent.putExtra(titleKey, it)
                        }
                        shareUrl?.let {
                            intent.putExtra(shareUrlKey, it)
                        }
                        shareContent?.let {
                            intent.putExtra(shareContentKey, it)
                        }
                        callback?.invoke(intent)
                        // Any other request code needs the context to be an Activity, because only
                        // Activity has startActivityForResult and the cast fails for any other
                        // Context.
                        if (requestCode == -999) {
                            context.startActivity(intent)
                        } else {
                            (context as Activity).startActivityForResult(intent, requestCode)
                        }
                    }
                }
            })
        }
    }
}
