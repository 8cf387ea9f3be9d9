/*
 * Plays SVGA animations in a room one at a time from a FIFO queue, optionally with a sound.
 * Callers enqueue a URL or a file stream; playNext takes the head only when nothing is playing,
 * builds a PlayRunnable and hands it to runOnMainThread. The runnable lazily inflates the view,
 * sizes it and starts parsing; the parse callback calls startAnimation, and the view's
 * PlayCallback clears mPlaying and pulls the next item when the animation ends or fails. mPlaying,
 * mQueue and isDestoryed are shared across these steps, and destroy() stops all further work.
 */
package com.galmeto.meshow.room.overlay2

import android.media.AsyncPlayer
import android.media.AudioManager
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.RelativeLayout
import com.galmeto.kkcommon.CommonConfig
import com.galmeto.kkcommon.KKCommonApplication
import com.galmeto.kkcommon.callback.ValueCallback
import com.galmeto.kkcommon.sns.download.DownloadManager2
import com.galmeto.kkcommon.struct.RoomInfo3
import com.galmeto.kkcommon.util.AppUtils
import com.galmeto.kkcommon.util.ObjectUtils
import com.galmeto.meshow.room.R
import com.opensource.svgaplayer.SVGACallback
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGADynamicEntity
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import android.util.Log
import java.io.FileInputStream
import java.lang.ref.WeakReference
import java.net.MalformedURLException
import java.net.URL

class RoomSvgaManager(private val mRoot: View?) : BasePanel() {
    fun getSvgaView(): SVGAImageView? {
        return mSvgaImageView
    }

    /**
     * A view set here is used as is: initSvgaView skips the ViewStub and only adjusts its layout
     * params.
     */
    fun setSvgaView(svgaImageView: SVGAImageView): RoomSvgaManager {
        mSvgaImageView = svgaImageView
        return this
    }

    override fun onRoomLoaded(newRoomInfo: RoomInfo3) {
        super.onRoomLoaded(newRoomInfo)
        Log.d(TAG, "onNewRoom newRoomInfo = $newRoomInfo")
    }

    /**
     * startAnimation creates an AsyncPlayer itself if none has been set when a sound is needed.
     */
    fun setMusicPlayer(musicPlayer: AsyncPlayer?) {
        mMusicPlayer = musicPlayer
    }

    fun playStream(
        stream: FileInputStream, tag: String,
        vararg modifier: ValueCallback<SVGADrawable>?
    ) {
        // Requests made while inactive or after destroy are dropped.
        if (isActive && !isDestoryed) {
            // Items queued from here and from playUrl keep the PlayItem defaults: one loop,
            // full-screen layout and no music.
            mQueue.add(PlayItem(tag = tag, url = stream, modifier = modifier.asList()))
            playNext()
        }
    }

    fun playUrl(
        url: String, callback: SVGACallback,
        vararg modifier: ValueCallback<SVGADrawable>?
    ) {
        if (isActive && !isDestoryed) {
            // The caller's callback is held weakly so a queued item does not keep it alive; if it
            // is collected, playback still advances.
            mQueue.add(
                PlayItem(
                    url = url,
                    callback = WeakReference(callback),
                    modifier = modifier.asList()
                )
            )
            playNext()
        }
    }

    private fun playSource(
        url: Any, tag: String?, musicUrl: String?, loops: Int, isFull: Boolean,
        callback: WeakReference<SVGACallback>?, modifiers: List<ValueCallback<SVGADrawable>?>?
    ) {
        Log.d(
            TAG, "_play url = " + url + " tag = " + tag + " musicUrl = " + musicUrl
                    + " loops = " + loops + " isFull = " + isFull + " callback = " + callback
                    + " modifier = " + modifiers + " isDestoryed = " + isDestoryed
        )
        if (isDestoryed) {
            return
        }
        runOnMainThread(PlayRunnable(isFull, loops, callback, url, modifiers, musicUrl, tag))
    }

    private fun playItem(item: PlayItem) {
        playSource(
            item.url, item.tag, item.musicUrl, item.loops, item.isFull, item.callback,
            item.modifier
        )
    }

    /**
     * Inflated from the ViewStub on the first play unless set earlier; set to null in destroy().
     */
    private var mSvgaImageView: SVGAImageView? = null

    private var mMusicPlayer: AsyncPlayer? = null

    /**
     * Items leave this list only through playNext (head first) or destroy().
     */
    private val mQueue: MutableList<PlayItem> = mutableListOf()

    private var mPlaying = false

    /**
     * Each entry has its download task cancelled in destroy().
     */
    private val tags = mutableListOf<String>()

    /**
     * Volatile so that a destroy on one thread is seen by the checks in parse callbacks and posted
     * runnables.
     */
    @Volatile
    private var isDestoryed = false

    private fun playNext() {
        Log.d(TAG, "play this = $this")
        // Only one animation plays at a time. mPlaying stays true until PlayCallback.onFinished() clears it
        // and pulls the next queued item.
        if (mPlaying || isDestoryed) {
            return
        }
        if (mQueue.size > 0) {
            // FIFO: with [A, B] queued, A plays and B waits for A's onFinished.
            val item = mQueue.removeAt(0)
            mPlaying = true
            playItem(item)
        }
    }

    override fun destroy() {
        super.destroy()
        isDestoryed = true
        Log.d(TAG, "destroy")
        // Queued streams will never reach the parser, so they are closed here; runCatching keeps
        // one failing close from stopping the rest.
        mQueue.forEach { runCatching { (it.url as? FileInputStream)?.close() } }
        mQueue.clear()
        if (mSvgaImageView != null) {
            Log.d(TAG, "destroy stopAnimation")
            // Passing true also clears the last drawn frame before the drawable is dropped.
            mSvgaImageView?.stopAnimation(true)
            mSvgaImageView?.setImageDrawable(null)
            mSvgaImageView = null
        }
        if (tags.isNotEmpty()) {
            for (item in tags) {
                DownloadManager2.getInstance().cancelDownloadTask(item)
            }
        }
        mMusicPlayer?.stop()
    }

    /**
     * Runs inside PlayRunnable on each play, so it both creates the view once and switches its
     * size between full-screen and partial mode.
     */
    private fun initSvgaView(isFull: Boolean) {
        Log.d(
            TAG,
            "initSvgaView isFull = " + isFull + " mSvgaImageView = " + mSvgaImageView + " mRoot = " + mRoot
        )
        if (null == mSvgaImageView) {
            try {
                if (null != mRoot) {
                    // The stub is looked up only while no view is held, since an inflated ViewStub
                    // leaves the hierarchy and would not be found again.
                    val svgaImageViewVs: ViewStub? = mRoot.findViewById(R.id.svga_image_view_vs)
                    if (null != svgaImageViewVs) {
                        val parent: View? = svgaImageViewVs.inflate()
                        if (parent != null) {
                            mSvgaImageView = parent.findViewById(R.id.svga_image_view)
                        }
                    }
                }
            } catch (e: Exception) {
                Log.d(TAG, "initSvgaView e = $e")
                e.printStackTrace()
            }
        }
        if (null != mSvgaImageView) {
            // Precondition: the view's parent is a RelativeLayout, otherwise this cast throws
            // outside the try.
            val params = mSvgaImageView!!.layoutParams as RelativeLayout.LayoutParams
            if (isFull) {
                // Params are written only when the mode actually changes, so repeated plays in the
                // same mode trigger no new layout pass.
                if (params.height != ViewGroup.LayoutParams.MATCH_PARENT) {
                    params.height = ViewGroup.LayoutParams.MATCH_PARENT
                    params.topMargin = 0
                    mSvgaImageView!!.layoutParams = params
                }
            } else {
                if (params.height == ViewGroup.LayoutParams.MATCH_PARENT) {
                    // For example, a minScreenHeight of 1280 px gives a view 960 px tall, placed
                    // 83 dp below the top.
                    params.height = CommonConfig.minScreenHeight * 3 / 4
                    params.topMargin = AppUtils.dpToPxApp(83F)
                    mSvgaImageView!!.layoutParams = params
                }
            }
        }
    }

    data class PlayItem(
        var type: Int = 0,
        var tag: String? = null,
        var url: Any,
        var musicUrl: String? = null,
        var loops: Int = 1,
        var isFull: Boolean = true,
        var callback: WeakReference<SVGACallback>? = null,
        var modifier: List<ValueCallback<SVGADrawable>?>? = null
    )

    companion object {
        private const val TAG = "RoomSvgaManager"
    }

    private inner class PlayRunnable(
        private val isFull: Boolean,
        private val loops: Int,
        private val callback: WeakReference<SVGACallback>?,
        private val url: Any,
        private val modifiers: List<ValueCallback<SVGADrawable>?>?,
        private val musicUrl: String?,
        private val tag: String?
    ) : Runnable {
        override fun run() {
            initSvgaView(isFull)
            // Without a view the item ends at once; otherwise mPlaying would stay true and the
            // queue would stall.
            if (null != mSvgaImageView) {
                mSvgaImageView?.loops = loops
                mSvgaImageView?.callback = PlayCallback()
                val parser = SVGAParser(KKCommonApplication.getInstance())
                try {
                    // A String is fetched and decoded from the network; a FileInputStream is
                    // decoded with the flag that lets the parser close it.
                    if (url is String) {
                        parser.decodeFromURL(URL(url), UrlLoadCallback())
                    } else if (url is FileInputStream) {
                        // Streams are keyed by tag, falling back to the music url
                        url.let { parser.decodeFromInputStream(it, tag ?: musicUrl ?: "", StreamLoadCallback(), true) }
                    }
                } catch (e: MalformedURLException) {
                    e.printStackTrace()
                    // A malformed URL ends the item immediately so the next one can start.
                    PlayCallback().onFinished()
                }
            } else {
                PlayCallback().onFinished()
            }
        }

        /**
         * Both load callbacks behave the same way; they differ only in the source they are
         * attached to.
         */
        inner class UrlLoadCallback : SVGAParser.ParseCompletion {
            override fun onComplete(videoItem: SVGAVideoEntity) {
                startAnimation(modifiers, videoItem, musicUrl)
            }

            override fun onError() {
                // A parse failure counts as a finished item and is posted so that mPlaying is
                // cleared and the next item starts on the same path as a normal end.
                runOnMainThread(Runnable { PlayCallback().onFinished() })
            }

        }

        inner class StreamLoadCallback : SVGAParser.ParseCompletion {
            override fun onComplete(videoItem: SVGAVideoEntity) {
                startAnimation(modifiers, videoItem, musicUrl)
            }

            override fun onError() {
                runOnMainThread(Runnable { PlayCallback().onFinished() })
            }

        }

        /**
         * Forwards each event to the caller's callback if it is still alive, then on finish
         * advances the queue.
         */
        inner class PlayCallback : SVGACallback {
            override fun onFinished() {
                callback?.get()?.onFinished()
                // It must be cleared before playNext, or playNext would return early and the queue
                // would never advance.
                mPlaying = false
                playNext()
            }

            override fun onRepeat() {
                callback?.get()?.onRepeat()
            }

            override fun onStep(frame: Int, progress: Double) {
                callback?.get()?.onStep(frame, progress)
            }

        }

    }

    /**
     * Builds a drawable from the parsed entity with a fresh dynamic entity, lets each modifier
     * change it, then starts it; any sound starts right away on the calling thread.
     */
    private fun startAnimation(
        modifiers: List<ValueCallback<SVGADrawable>?>?,
        videoItem: SVGAVideoEntity,
        musicUrl: String?
    ) {
        Log.d(TAG, "startAni isDestoryed = " + isDestoryed)
        if (isDestoryed) {
            return
        }
        runOnMainThread(object : Runnable {
            override fun run() {
                // Both checks run inside the posted runnable because destroy() may null the view
                // between posting and running.
                if (null != modifiers && null != mSvgaImageView) {
                    val dynamicItem = SVGADynamicEntity()
                    val drawable = SVGADrawable(videoItem, dynamicItem)
                    modifiers.forEach { m ->
                        m?.accept(drawable)
                    }
                    mSvgaImageView?.setImageDrawable(drawable)
                    mSvgaImageView?.startAnimation()
                }
            }
        })
        if (null != musicUrl) {
            // The player is created once and reused; a new play on the same AsyncPlayer replaces
            // any sound still playing, and looping is off.
            ObjectUtils.runIfEmpty(mMusicPlayer) {
                setMusicPlayer(AsyncPlayer(TAG))
            }
            mMusicPlayer?.play(
                KKCommonApplication.getInstance(), Uri.parse(musicUrl),
                false, AudioManager.STREAM_MUSIC
            )
        }
    }
}
