/*
 * Sorts a URL and passes it to at most one UrlListener callback. URLs with one of the fixed
 * prefixes are read for a room id: a positive id goes to onRoom with its source and screen type,
 * and any other id goes to onInAppUrl. Other URLs go to onExternalUrl or onInAppUrl, chosen by the
 * external flag. Null or blank URLs, and numbers that fail to parse, call nothing.
 */
package com.galmeto.kkcommon.util

import android.net.Uri

/**
 * 路由工具类
 */

object UrlRouter {

    interface UrlListener {
        fun onRoom(roomId: Long, roomSource: Int, screenType: Int)
        fun onExternalUrl(url: String)
        fun onInAppUrl(url: String)
    }

    /**
     * The prefix match is case-sensitive, and the last two prefixes match any URL on those hosts,
     * so a match does not mean a room id is present.
     */
    private fun isKktvUrl(url: String?): Boolean {
        return url != null && (url.startsWith("http://www.kktv1.com/m/?roomid=") || url.startsWith(
            "http://www.kktv5.com/m/?roomid="
        ) || url.startsWith("streamkar://meshow?roomId=") || url.startsWith("http://www.kktv1.com/") || url.startsWith(
            "http://www.kktv5.com/"
        ))
    }

    fun route(
        url: String?,
        external: Boolean?,
        listener: UrlListener?
    ) {
        if (url.isNullOrBlank()) return
        if (isKktvUrl(url)) {
            val uri = Uri.parse(url)
            try {
                // Both spellings of the key are read, and "roomid" wins when both are non-blank,
                // so ?roomid=5&roomId=7 gives 5.
                val roomIdParam = uri.getQueryParameter("roomid")
                val roomIdAltParam = uri.getQueryParameter("roomId")
                val roomId =
                    if (!roomIdParam.isNullOrBlank()) {
                        roomIdParam?.toLong() ?: 0L
                    } else if (!roomIdAltParam.isNullOrBlank() && roomIdAltParam != null) {
                        roomIdAltParam.toLong()
                    } else {
                        0L
                    }
                val roomSourceParam = uri.getQueryParameter("roomSource")
                val roomSource =
                    if (!roomSourceParam.isNullOrBlank() && roomSourceParam != null) roomSourceParam.toInt() else 1
                val screenTypeParam = uri.getQueryParameter("screenType")
                val screenType =
                    if (!screenTypeParam.isNullOrBlank() && screenTypeParam != null) screenTypeParam.toInt() else 2
                // A zero or negative id, including the 0 used when no id is given, opens the URL
                // in-app instead.
                if (roomId > 0) {
                    listener?.onRoom(roomId, roomSource, screenType)
                } else {
                    url?.let { listener?.onInAppUrl(it) }
                }
            } catch (e: NumberFormatException) {
                // A bad number stops routing, and no listener method is called.
                e.printStackTrace()
            }
        } else if (external!!) {
            url?.let { listener?.onExternalUrl(it) }
        } else {
            url?.let { listener?.onInAppUrl(it) }
        }
    }

    }
