/*
 * Manages a room's banner strip. It fetches the room's banner entries, turns each entry with an
 * image URL into an ImageView page in an endlessly looping view pager, and keeps a WebView that
 * can slide up over the strip to show the current page's web content. Page selection calls
 * loadBannerPage, which loads that page's web URL; onPageFinished may then animate the web banner
 * in once, and taps either toggle it or open dialogs, popups or listeners depending on the entry's
 * price field. The click handler, the animations and the WebView client share the flags animReady,
 * animating, hasWebBanner and roomFlag, and roomFlag is mirrored into CommonSetting. A JavaScript
 * bridge named bannerAPIJava lets the page read room and user data and start native actions;
 * initViews runs from the constructor, loadBanners fills the pages, and reset or release tear them
 * down.
 */
package com.galmeto.meshow.room;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;

import com.galmeto.kkcommon.CommonConfig;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.callback.ValueCallback;
import com.galmeto.kkcommon.config.StatisticsSwitch;
import com.galmeto.kkcommon.pop.PopupHelper;
import com.galmeto.kkcommon.sns.httpnew.reqtask.ShareConfigTask;
import com.galmeto.kkcommon.sns.task.ResultCallback2;
import com.galmeto.kkcommon.sns.task.TaskDispatcher;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.GlideImageUtil;
import com.galmeto.kkcommon.util.ObjectUtils;
import com.galmeto.kkcommon.util.StatisticsReporter;
import com.galmeto.kkcommon.widget.CustomIndicator;
import com.galmeto.kkcommon.widget.KkDialog;
import com.galmeto.kkcommon.widget.LollipopFixedWebView;
import com.galmeto.meshow.ActionWebview;
import com.galmeto.meshow.AppSettings;
import com.galmeto.meshow.room.request.TimedLongPairRequest;
import com.galmeto.meshow.room.poplayout.NearlyFullWebPopup;
import com.galmeto.meshow.room.sns.httpparser.ActivityParser;
import com.galmeto.meshow.room.struct.PropInfo;
import com.galmeto.meshow.room.util.RoomUtils;
import com.galmeto.meshow.room.widget.CustomViewPager;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSWebLoadInstrument;
import com.networkbench.agent.impl.instrumentation.NBSWebViewClient;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class RoomBannerWebManager {
    private static final String TAG = RoomBannerWebManager.class.getSimpleName();

    Context context;
    private View rootView;
    private WebView webView;
    /**
     * Pixel sizes set in the constructor: bannerHeight is the distance the WebView slides in from
     * and out to, and bannerMargin sets how far it bounces after sliding in.
     */
    private float bannerHeight, bannerMargin;
    private RelativeLayout webContainer, iconContainer;
    private CustomViewPager viewPager;
    private CustomIndicator indicator;

    /**
     * animReady is true while the web banner is hidden and may be shown, and false once it is
     * shown. animating is true during a slide, so taps and onPageFinished don't start a second
     * one.
     */
    private boolean animReady = true, animating = false;
    /**
     * Set by loadBannerPage when the current entry has a non-empty propIcon; taps on price-0
     * entries do nothing while it is false.
     */
    private boolean hasWebBanner = false;
    /**
     * Host of the last web URL loaded; MyWebViewClient compares it to decide whether a navigation
     * stays inside the WebView.
     */
    private String bannerHost;
    /**
     * Changed only through setPaused; while true, resumeAutoScroll does nothing.
     */
    private boolean paused = false;
    /**
     * Checked only in onPageFinished, where false stops the automatic reveal.
     */
    private boolean enabled = true;

    /**
     * Index into banners of the selected page, already reduced modulo the page count.
     */
    private int currentPage = 0;

    private BannerPagerAdapter pagerAdapter;
    private int pageCount;

    private PopupHelper popHelper;
    PopupHelper sharePopHelper;
    private NearlyFullWebPopup popLayout;
    private RoomActionWebViewDialog actionDialog;

    private List<View> pageViews;
    /**
     * Kept index-aligned with pageViews: loadBanners adds to both together and skips entries
     * without an image URL.
     */
    private ArrayList<PropInfo> banners;
    private long familyId, roomId;
    private JSONObject userInfo, roomInfo;

    /**
     * Read from CommonSetting in the constructor and written back by syncRoomFlag. It becomes true
     * when the web banner is shown and false when it is hidden, and onPageFinished reveals the
     * banner automatically only while it is true.
     */
    private boolean roomFlag = true;

    /**
     * Share data filled by loadShareInfo; an empty shareContent means nothing has been fetched yet
     * for the current action dialog.
     */
    String shareContent, shareUrl, shareImage;

    private TextCallback actionListener;
    private ValueCallback<Boolean> visibilityListener;
    private ValueCallback eventListener;

    /**
     * When false, the JavaScript bridge refuses startCustomActivity and goToActivityWeb.
     */
    private boolean activityAllowed = true;

    /**
     * Converts the sizes once, creates one popup helper on the banner root and another on the
     * share view, and ends with initViews, so the WebView and the view references exist as soon as
     * the object is built.
     */
    public RoomBannerWebManager(Context context, View rootView, View sharePop, ValueCallback<Boolean> l) {
        this.context = context;
        this.rootView = rootView;
        this.bannerHeight = AppUtils.dpToPx(context, 199.0F);
        this.bannerMargin = AppUtils.dpToPx(context, 9.0F);
        this.popHelper = new PopupHelper(rootView);
        this.sharePopHelper = new PopupHelper(sharePop);
        sharePopHelper.setTag("300");
        roomFlag = CommonSetting.getInstance().isRoomFlag();
        visibilityListener = l;
        initViews();
    }

    /**
     * Binds pageViews to the pager and the indicator, and does nothing when there are no pages.
     * The pager's tag carries the indicator so the page listener can reach it through the parent
     * it is given.
     */
    private void setupBanners() {
        if (pageViews != null && pageViews.size() > 0) {

            pageCount = pageViews.size();
            if (pagerAdapter == null) {
                pagerAdapter = new BannerPagerAdapter();
            }
            pagerAdapter.setPageCount(pageCount);
            pagerAdapter.setViews(pageViews);
            if (null != indicator) {
                indicator.setCount(pageCount);
            }
            if (null != viewPager) {
                viewPager.setDuration(5000L);
                viewPager.setAdapter(pagerAdapter);
                viewPager.setTag(indicator);
                viewPager.setCustomPageChangeListener(new CustomViewPager.PageSelectListener() {
                    @Override
                    public void onCustomPageSelected(CustomViewPager parent, int position) {
                        if (parent.getTag() == null)
                            return;
                        if (((CustomIndicator) parent.getTag()).getCount() != 0) {
                            // Positions are virtual: with 3 pages and a start item of 300,
                            // position 300 maps to page 0 and 301 to page 1.
                            currentPage = position % ((CustomIndicator) parent.getTag()).getCount();
                            ((CustomIndicator) parent.getTag()).setCurrentPosition(currentPage);

                            // Every page change loads that page's web URL into the WebView, if it
                            // has one.
                            loadBannerPage(currentPage);
                        }
                    }
                });
                // Starting far from item 0 lets the user swipe backwards as well; for 3 pages the
                // pager starts at item 300, which is page 0.
                viewPager.setCurrentItem(pageCount * 100);
                viewPager.setViewCount(pageCount);
                // Auto-scroll runs only with more than one page. A single page gets its web
                // content loaded here directly instead of waiting for a page selection.
                if (pageCount > 1) {
                    ObjectUtils.ifNotEmpty(indicator, v -> indicator.setVisibility(View.VISIBLE));
                    resumeAutoScroll();
                } else {
                    ObjectUtils.ifNotEmpty(indicator, v -> indicator.setVisibility(View.GONE));
                    loadBannerPage(0);
                }
            }
            if (null != iconContainer) {
                iconContainer.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Stops auto-scroll, makes the WebView visible and notifies the visibility listener. It then
     * slides the WebView up from bannerHeight below into place over 300 ms and bounces it over 600
     * ms; with a 9 dp margin the offsets run -9, 0, 4.5, 0, -3, 0 dp. Auto-scroll is not resumed
     * here; it restarts only when the banner is hidden again.
     */
    private void showWebBanner() {
        pauseAutoScroll();
        animating = true;
        if (null != webView) {
            webView.setVisibility(View.VISIBLE);
        }
        if (null != webContainer) {
            webContainer.setVisibility(View.VISIBLE);
            ObjectUtils.ifNotEmpty(visibilityListener, l -> l.accept(true));
        }
        ObjectAnimator an = ObjectAnimator.ofFloat(webView, "translationY",
                bannerHeight, 0);
        an.setDuration(300);
        ObjectAnimator an2 = ObjectAnimator.ofFloat(webView, "translationY", -bannerMargin, 0, bannerMargin / 2, 0, -bannerMargin / 3, 0);
        an2.setDuration(600);
        AnimatorSet set = new AnimatorSet();
        // play().before() runs the slide first and starts the bounce only after the slide ends.
        set.play(an).before(an2);
        set.start();
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // At the end the state becomes shown: animReady false makes the next price-0 tap
                // hide the banner instead of showing it.
                roomFlag = true;
                syncRoomFlag();
                animReady = false;
                animating = false;
            }
        });
    }

    /**
     * Returns to the empty state that exists before loadBanners: pages dropped, pager unbound,
     * WebView hidden and flags restored, so a later loadBanners starts at page 0 with the web
     * banner ready to show. The views and the WebView object itself are kept.
     */
    public void reset() {
        if (null != iconContainer) {
            iconContainer.setVisibility(View.GONE);
        }
        if (pageViews != null) {
            pageViews.clear();
            pageViews = null;
        }
        if (null != viewPager) {
            viewPager.setAdapter(null);
        }
        if (null != webView) {
            webView.setVisibility(View.GONE);
            webView.loadUrl("");
        }
        if (null != webContainer) {
            webContainer.setVisibility(View.GONE);
            ObjectUtils.ifNotEmpty(visibilityListener, l -> l.accept(false));
        }
        banners = null;
        hasWebBanner = false;
        animReady = true;
        animating = false;
        currentPage = 0;
        pauseAutoScroll();
    }

    /**
     * Final teardown: detaches the WebView from its parent, clears its cache, destroys it and
     * drops the action listener. Afterwards webView is null, and the null checks elsewhere skip
     * it.
     */
    public void release() {
        banners = null;
        pauseAutoScroll();
        // The lock is class-wide, so releases from several instances never run this block at the
        // same time.
        synchronized (RoomBannerWebManager.class) {
            if (webView != null) {
                ViewGroup parent = (ViewGroup) webView.getParent();
                parent.removeView(webView);
                webView.clearCache(true);

                destroyWebView(webView);
                webView = null;
            }
        }

        actionListener = null;
    }

    public void show() {
        if (null != rootView && rootView.getVisibility() == View.GONE) {
            rootView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Does nothing while paused by setPaused or when there are fewer than two pages; otherwise it
     * re-enables swiping and restarts the page switching.
     */
    public void resumeAutoScroll() {
        if (paused)
            return;
        if (null != viewPager) {
            if (pageViews != null && pageViews.size() > 1) {
                viewPager.setPageEnabled(true);
                viewPager.startSwitch();
            }
        }
    }

    /**
     * Slides the WebView down from its place by bannerHeight over 300 ms. All state changes happen
     * in onWebBannerHidden when the slide ends, so animating stays true in the meantime and blocks
     * new toggles.
     */
    public void hideWebBanner() {
        animating = true;
        ObjectAnimator an = ObjectAnimator.ofFloat(webView, "translationY", 0,
                bannerHeight);
        an.setDuration(300);
        an.start();
        an.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                onWebBannerHidden();
            }
        });
    }

    /**
     * Restores the flags to the hidden state and stores roomFlag false, so onPageFinished stops
     * revealing the banner automatically. It then hides the views and restarts the auto-scroll
     * that showWebBanner stopped.
     */
    public void onWebBannerHidden() {
        animReady = true;
        animating = false;
        roomFlag = false;
        syncRoomFlag();
        if (null != webView) {
            webView.setVisibility(View.GONE);
        }

        if (null != webContainer) {
            webContainer.setVisibility(View.GONE);
            ObjectUtils.ifNotEmpty(visibilityListener, l -> l.accept(false));
        }
        resumeAutoScroll();
    }

    /**
     * Swiping is disabled together with the switching, so the pager holds still while the web
     * banner is shown.
     */
    public void pauseAutoScroll() {
        if (null != viewPager) {
            viewPager.setPageEnabled(false);
            viewPager.stopSwitch();
        }
    }

    public void syncRoomFlag() {
        CommonSetting.getInstance().setRoomFlag(roomFlag);
    }

    /**
     * Builds the WebView in code and sizes it to 79 by 199 dp at the bottom of web_rl. It
     * configures the WebView for JavaScript and a transparent background, attaches the client, the
     * chrome client and the bannerAPIJava bridge, then looks up the other views and hides the web
     * parts.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public void initViews() {
        rootView.setVisibility(View.VISIBLE);
        webContainer = (RelativeLayout) rootView
                .findViewById(R.id.web_rl);
        // Created with the application context rather than the context passed to the constructor.
        webView = new LollipopFixedWebView(KKCommonApplication.getInstance());
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        // Software layering is used at first; the page can switch to hardware layering through the
        // bridge's openHardware.
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        webView.setBackgroundResource(R.color.transparent);
        // web_rl is emptied first so the new WebView is its only child. Because addView runs
        // before getLayoutParams, the params come from RelativeLayout, which the cast below needs.
        webContainer.removeAllViews();
        webContainer.addView(webView);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) webView.getLayoutParams();
        layoutParams.width = AppUtils.dpToPxApp(79.0F);
        layoutParams.height = AppUtils.dpToPxApp(199.0F);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        webView.setLayoutParams(layoutParams);
        webView.setBackgroundColor(0);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setTextSize(WebSettings.TextSize.NORMAL);
        webView.getSettings().setDefaultFontSize(16);
        NBSWebLoadInstrument.setWebViewClient(webView, new MyWebViewClient());

        webView.setWebChromeClient(new ProgressChromeClient());
        webView.addJavascriptInterface(new BannerInterface(), "bannerAPIJava");
        // The app's versionName is appended to the WebView user agent after a fixed marker; a
        // missing package only prints the stack trace and leaves the user agent unchanged.
        try {
            if (context != null && context.getPackageManager() != null && !TextUtils.isEmpty(context.getPackageName())) {
                String ua = webView.getSettings().getUserAgentString() +
                        "KKTV Native/" +
                        context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
                webView.getSettings().setUserAgentString(ua);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        iconContainer = (RelativeLayout) rootView
                .findViewById(R.id.icon_rl);
        viewPager = rootView.findViewById(R.id.view_flipper);
        indicator = rootView.findViewById(R.id.indicator);
        webView.setVisibility(View.GONE);
        webContainer.setVisibility(View.GONE);
        iconContainer.setVerticalGravity(View.GONE);
    }

    public void setEventListener(ValueCallback l) {
        eventListener = l;
    }

    /**
     * Submits a share-config request for url. On success it stores the content, image and share
     * URL in the fields and calls l.onSuccess; otherwise it calls l.onFailure. l may be null.
     */
    private void loadShareInfo(String url, LoadCallback l) {
        TaskDispatcher.getInstance().submit(new ShareConfigTask(context, parser -> {
            if (parser.isSuccess()) {
                shareContent = parser.getValue().content;
                shareImage = parser.getValue().img;
                shareUrl = parser.getValue().shareUrl;
                if (null != l) {
                    l.onSuccess();
                }
            } else {
                if (null != l) {
                    l.onFailure();
                }
            }
        }, url));
    }

    interface LoadCallback {
        void onSuccess();

        void onFailure();
    }

    private boolean hasToken() {
        return true;
    }

    public void setActivityAllowed(boolean activityAllowed) {
        this.activityAllowed = activityAllowed;
    }

    public void setActionListener(TextCallback l) {
        actionListener = l;
    }

    /**
     * Serves the same few ImageViews at many virtual positions.
     */
    private class BannerPagerAdapter extends PagerAdapter {

        private List<View> views;

        private int count;

        public void setPageCount(int pageCount) {
            count = pageCount;
        }

        /**
         * One page reports a plain count of 1; any other count reports Integer.MAX_VALUE so the
         * pager can scroll without reaching an end.
         */
        @Override
        public int getCount() {
            if (count == 1) {
                return 1;
            }
            return Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return (arg0 == arg1);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The position is folded onto the real pages; for example, position 301 with 3 pages
            // gives page 1.
            if (count == 0) {
                return null;
            }
            int page = 0;
            if (count > 0) {
                page = position % count;
            }
            if (views == null) {
                return null;
            }
            try {
                // The same View serves many positions, so it is removed from the container before
                // being added again; adding a View that still has a parent would throw.
                container.removeView(views.get(page));
                // Views must be ImageViews here. Any failure is caught, and the view is still
                // returned.
                container.addView((ImageView) views.get(page), 0);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return views.get(page);
        }

        public void setViews(List<View> pageViews) {
            views = pageViews;
        }

        /**
         * Views are not removed here; instantiateItem detaches and re-adds them instead.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }
    }


    /**
     * Opens url in an external player with a MIME type taken from its extension, checked
     * case-insensitively: for clip.MP4 the type is video/mp4, and an unknown extension gives just
     * video/. If no activity can handle the intent, a toast is shown. url must not be null;
     * startVideo checks this.
     */
    public void playVideo(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        String audioTypeStr = "";
        if (url.toLowerCase(Locale.getDefault()).endsWith(".mp4"))
            audioTypeStr = "mp4";
        else if (url.toLowerCase(Locale.getDefault()).endsWith(".3gp"))
            audioTypeStr = "3gp";
        else if (url.toLowerCase(Locale.getDefault()).endsWith(".mov"))
            audioTypeStr = "mov";
        else if (url.toLowerCase(Locale.getDefault()).endsWith(".wmv"))
            audioTypeStr = "wmv";
        else if (url.toLowerCase(Locale.getDefault()).endsWith(".m3u8"))
            audioTypeStr = "m3u8";
        intent.setDataAndType(Uri.parse(url), "video/" + audioTypeStr);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            AppUtils.showShortToastById(R.string.kk_room_audio_play_failed);
        }
    }

    /**
     * Stores the ids for the bridge's getRoomInfo, then requests the room's banner list under a
     * tag chosen by isAllowBack. The result is used only when its code is 0 and the list is not
     * empty; otherwise the current pages stay as they are.
     */
    public void loadBanners(long roomId, long familyId) {
        this.roomId = roomId;
        this.familyId = familyId;
        String reqTag = KKCommonApplication.getInstance().isAllowBack() ? "BaseKKPushRoom" : "BaseKKRoom";
        TaskDispatcher.getInstance().submitWithTag(new TimedLongPairRequest(context, roomId, this.familyId, new ResultCallback2<ActivityParser>() {
            @Override
            public void onResult(ActivityParser parser) {
                if (parser.getResultCode() == 0L
                        && parser.activities != null
                        && parser.activities.size() > 0) {
                    if (null == pageViews) {
                        pageViews = new ArrayList<>();
                    } else {
                        pageViews.clear();
                    }
                    if (null == banners) {
                        banners = new ArrayList<>();
                    } else {
                        banners.clear();
                    }
                    ImageView iv;
                    PropInfo banner;
                    String url;
                    // Entries with an empty propName get no page, so banner positions stay aligned
                    // with pageViews, but the tap index i is the entry's place in the server list:
                    // with entries [no image, b], b becomes page 0 and reports pos 1.
                    for (int i = 0; i < parser.activities.size(); i++) {
                        banner = parser.activities.get(i);
                        iv = new ImageView(context);
                        iv.setLayoutParams(new ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT));
                        iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        iv.setBackgroundColor(context.getResources().getColor(R.color.transparent));
                        url = banner.propName;
                        if (!TextUtils.isEmpty(url)) {
                            GlideImageUtil.loadImage(context, url, iv);
                            iv.setOnClickListener(new BannerItemClickListener(banner, i));
                            banners.add(banner);
                            pageViews.add(iv);
                        }
                    }
                    setupBanners();
                }
            }
        }), reqTag);
    }

    /**
     * 0 pauses and any other value resumes; while paused, other calls to resumeAutoScroll do
     * nothing until a non-zero value arrives here.
     */
    public void setPaused(int pageVisibility) {
        if (pageVisibility == 0) {
            paused = true;
            pauseAutoScroll();
        } else {
            paused = false;
            resumeAutoScroll();
        }
    }

    /**
     * Stops loading and clears the WebView's data before destroying it; any exception is printed
     * so the caller's teardown continues.
     */
    private void destroyWebView(WebView destroyWebView) {
        try {
            destroyWebView.stopLoading();
            destroyWebView.clearFormData();
            destroyWebView.clearAnimation();
            destroyWebView.clearDisappearingChildren();
            destroyWebView.clearView();
            destroyWebView.clearHistory();
            destroyWebView.destroyDrawingCache();
            destroyWebView.freeMemory();
            destroyWebView.destroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles a tap on one page. index is the entry's position in the server list and is used only
     * for the statistics remark.
     */
    @NBSInstrumented
    class BannerItemClickListener implements View.OnClickListener {
        final RoomBannerWebManager manager = RoomBannerWebManager.this;
        PropInfo banner;
        private int index;

        public BannerItemClickListener(PropInfo banner, int index) {
            this.banner = banner;
            this.index = index;
        }

        @Override
        public void onClick(View v) {
            if (banner == null) {
                return;
            }

            // The remark is sent before any action, even when no action follows.
            StatisticsReporter.insertRemark("300", "30018", "roomId", "" + CommonConfig.openRoomId, "pos", String.valueOf(index), "title", banner.desc);

            // The entry's price field selects the action: 0 toggles the web banner, 1 opens
            // propUrl in a centered action dialog with sharing, 2 passes propUrl to the action
            // listener, 3 to the event listener, and 4 opens it in a popup at the bottom. Other
            // values do nothing.
            if (banner.price == 0) {
                // Ignored when this entry has no web content or a slide is running; animReady
                // decides between showing and hiding.
                if (hasWebBanner && !animating) {
                    if (animReady) {
                        showWebBanner();
                    } else {
                        hideWebBanner();
                    }
                }
            } else if (banner.price == 1) {
                if (!TextUtils.isEmpty(banner.propUrl)) {
                    if (null == actionDialog) {
                        actionDialog = new RoomActionWebViewDialog(context);
                    }
                    popHelper.setContentLayout(actionDialog);
                    popHelper.showAtGravity(Gravity.CENTER);
                    actionDialog.loadUrl(banner.propUrl);
                    // Clearing shareContent lets the share button tell whether this prefetch has
                    // arrived; if it has not, the button fetches again with a callback instead of
                    // showing the menu.
                    shareContent = "";
                    loadShareInfo(banner.propUrl, null);
                    actionDialog.setShareClickListener(v1 -> {
                        if (TextUtils.isEmpty(shareContent)) {
                            loadShareInfo(banner.propUrl, new BannerWebCallback(this));
                        } else {
                            AppUtils.showPopupMenu(context, sharePopHelper, null, shareContent, shareUrl, shareImage);
                        }
                    });
                }
            } else if (banner.price == 2) {
                if (!TextUtils.isEmpty(banner.propUrl)) {
                    if (null != actionListener) {
                        actionListener.onText(banner.propUrl);
                    }
                }
            } else if (banner.price == 3) {
                if (!TextUtils.isEmpty(banner.propUrl)) {
                    ObjectUtils.ifNotEmpty(eventListener, l -> eventListener.accept(banner.propUrl));
                }
            } else if (banner.price == 4) {
                if (!TextUtils.isEmpty(banner.propUrl)) {
                    if (null == popLayout) {
                        popLayout = new NearlyFullWebPopup(context);
                        // Created once and reused; its dismiss listener closes the shared popup
                        // helper.
                        popLayout.setDismissListener(() -> popHelper.dismiss());
                    }
                    // popHelper is shared with the action dialog, so a visible popup is closed
                    // before its content is swapped.
                    if (popHelper.isShowing()) {
                        popHelper.dismiss();
                    }
                    popHelper.setContentLayout(popLayout);
                    popHelper.showAtGravity(Gravity.BOTTOM);
                    popLayout.loadUrl(banner.propUrl);
                } else {
                    return;
                }
            }
        }
    }

    private class ProgressChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }
    }

    /**
     * Keeps navigation to the banner's own host inside the WebView and hands other links to the
     * system.
     */
    @NBSInstrumented
    private class MyWebViewClient extends NBSWebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // A URL with no host, or with a host other than bannerHost (compared ignoring case),
            // goes to an ACTION_VIEW intent. Both branches return true, so the WebView never loads
            // the URL on its own.
            String host = Uri.parse(url).getHost();
            if (host == null || !host.equalsIgnoreCase(bannerHost)) {
                try {
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }
            view.loadUrl(url);
            return true;
        }

        /**
         * Shows a dialog naming the primary SSL error; only its cancel button calls
         * handler.cancel, and the dialog has no button that proceeds.
         */
        @Override
        public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
            DebugLog.info(TAG, "onReceivedSslError...");
            KkDialog.KkDialogBuilder builder = new KkDialog.KkDialogBuilder(context);
            final String message;
            switch (error.getPrimaryError()) {
                case SslError.SSL_NOTYETVALID:
                    message = "The certificate is not yet valid.";
                    break;
                case SslError.SSL_EXPIRED:
                    message = "The certificate has expired.";
                    break;
                case SslError.SSL_IDMISMATCH:
                    message = "The certificate Hostname mismatch.";
                    break;
                case SslError.SSL_UNTRUSTED:
                    message = "The certificate authority is not trusted.";
                    break;
                default:
                    message = "SSL Certificate error.";
                    break;
            }
            String finalMessage = message;

            builder.setTitle("SSL Certificate Error");
            builder.setMessage(finalMessage);
            builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    handler.cancel();
                }
            });
            KkDialog dialog = builder.create();
            dialog.show();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // The blank page is not treated as banner content and never triggers a reveal.
            if ("about:blank".equals(url)) {
                super.onPageFinished(view, url);
                return;
            }

            // The automatic reveal happens only when the current entry is a price-0 web entry with
            // count 1, the manager is enabled, roomFlag is true, and the banner is hidden and not
            // animating.
            if (hasWebBanner && banners != null && !banners.isEmpty()
                    && currentPage >= 0 && currentPage < banners.size()
                    && banners.get(currentPage) != null && enabled && banners.get(currentPage).count == 1
                    && !animating && animReady && banners.get(currentPage).price == 0 && roomFlag) {
                // Setting count to 0 makes the reveal one-shot per entry object: later page
                // changes reload the page but won't reveal it again until loadBanners brings fresh
                // entries.
                banners.get(currentPage).count = 0;
                showWebBanner();
            }
        }
    }

    /**
     * Methods exposed to page JavaScript as bannerAPIJava; these calls arrive on a WebView
     * background thread, not the main thread.
     */
    @NBSInstrumented
    private class BannerInterface {
        @JavascriptInterface
        public String getRoomInfo() {
            // Rebuilt on every call, returning JSON with the roomId and familyId from the last
            // loadBanners.
            roomInfo = new JSONObject();
            try {
                roomInfo.put("roomId", roomId);
                roomInfo.put("familyId", familyId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return roomInfo.toString();
        }

        @JavascriptInterface
        public String getUserInfo() {
            // Returns an empty string instead of JSON when a login prompt is needed.
            if (CommonSetting.getInstance().needsLoginPrompt()) {
                return "";
            }
            userInfo = new JSONObject();
            try {
                if (AppSettings.getInstance().getUserId() > 0L) {
                    userInfo.put("userId", CommonSetting.getInstance().getCurrentUserId());
                }
                // && binds tighter than ||, so the token is sent either in preview mode or when a
                // non-empty token is stored and hasToken is true.
                if (StatisticsSwitch.isPreview || !TextUtils.isEmpty(AppSettings.getInstance().getToken()) && hasToken()) {
                    userInfo.put("token", AppSettings.getInstance().getToken());
                }
                // Numeric and boolean values are sent as strings through concatenation.
                userInfo.put("sex", AppSettings.getInstance().getSex() + "");
                if (!TextUtils.isEmpty(AppSettings.getInstance().getSelfAvatarUrl())) {
                    userInfo.put("avatarUrl", AppSettings.getInstance().getSelfAvatarUrl());
                }
                userInfo.put("currentMoney", AppSettings.getInstance().getMoney() + "");
                if (!TextUtils.isEmpty(AppSettings.getInstance().getNickName())) {
                    userInfo.put("nickName", AppSettings.getInstance().getNickName());
                }
                if (!TextUtils.isEmpty(AppSettings.getInstance().getPhoneNumber())) {
                    userInfo.put("phoneNumber", AppSettings.getInstance().getPhoneNumber());
                }
                userInfo.put("richLv", AppSettings.getInstance().getRichLevel() + "");
                userInfo.put("vipType", AppSettings.getInstance().getVipType() + "");
                userInfo.put("isActor", AppSettings.getInstance().isActor() + "");
                userInfo.put("appId", StatisticsSwitch.environment + "");
                userInfo.put("isStealth", CommonSetting.getInstance().isStealth() + "");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return userInfo.toString();
        }

        @JavascriptInterface
        public void openHardware() {
            // webView is read once into a local so the posted task uses the same instance; the
            // layer change is posted so it runs on the view's thread.
            WebView view = webView;
            if (Build.VERSION.SDK_INT >= 11 && null != view) {
                view.post(() -> view.setLayerType(View.LAYER_TYPE_HARDWARE, null));
            }

        }

        @JavascriptInterface
        public void onTicketPurchased(int count) {
            // Negative counts are stored as 0.
            AppSettings.getInstance().setTicketCount((long) Math.max(count, 0));
        }

        @JavascriptInterface
        public void inviteFriendRegister(String content) {
            AppUtils.copyToClipboard(content);
        }

        @JavascriptInterface
        @SuppressLint("DefaultLocale")
        public void startVideo(String url) {
            if (url == null) {
                return;
            }

            playVideo(url);
        }

        @JavascriptInterface
        public void sharePage(String title, String content, String url, String iconUrl) {
            if (TextUtils.isEmpty(content)) {
                return;
            }
            popHelper.setTag("300");
            RoomUtils.showPopupMenu(context, popHelper, title, content, url, iconUrl);
        }

        /**
         * Starts the class named by the page, but only if activityAllowed is true; an unknown
         * class name just returns. Extras are paired by index and skipped when a key or value is
         * empty or values is shorter than keys: keys [id, name] with values [42, abc] put id as
         * the long 42 and name as the string abc.
         */
        @JavascriptInterface
        public void startCustomActivity(String className, String[] keys, String[] values) {
            if (!activityAllowed) {
                return;
            }
            Intent intent;
            try {
                intent = new Intent(context, Class.forName(className));
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }

            if (keys != null && keys.length > 0 && values != null) {
                for (int i = 0; i < keys.length; i++) {
                    if (i < values.length && !TextUtils.isEmpty(keys[i]) && !TextUtils.isEmpty(values[i])) {
                        try {
                            intent.putExtra(keys[i], Long.valueOf(values[i]));
                        } catch (Exception e) {
                            intent.putExtra(keys[i], values[i]);
                        }
                    }
                }
            }
            context.startActivity(intent);
        }

        /**
         * Opens ActionWebview with url; an empty title falls back to the activity_notify string.
         */
        @JavascriptInterface
        public void goToActivityWeb(String title, String url) {
            if (TextUtils.isEmpty(url) || !activityAllowed)
                return;
            Intent intent = new Intent(context, ActionWebview.class);
            intent.putExtra("url", url);

            if (TextUtils.isEmpty(title)) {
                intent.putExtra("title", context.getString(R.string.activity_notify));
            } else {
                intent.putExtra("title", title);
            }
            context.startActivity(intent);
        }

        @JavascriptInterface
        public void showNativeToast(String msg) {
            AppUtils.showLongToast(msg);
        }
    }

    /**
     * Out-of-range positions or a missing entry leave everything unchanged. An empty propIcon
     * clears hasWebBanner; otherwise hasWebBanner becomes true, and for price-0 entries the URL's
     * host is recorded and the URL loaded, which later reaches onPageFinished.
     */
    private void loadBannerPage(int position) {
        if (null != banners && banners.size() > 0 && position >= 0 && position < banners.size()) {
            PropInfo banner = banners.get(position);
            if (null == banner) {
                return;
            }
            if (TextUtils.isEmpty(banner.propIcon)) {
                hasWebBanner = false;
            } else {
                hasWebBanner = true;
                ObjectUtils.ifNotEmpty(webView, v -> {
                    if (banner.price == 0) {
                        bannerHost = Uri.parse(banner.propIcon).getHost();
                        webView.loadUrl(banner.propIcon);
                    }
                });
            }
        }
    }

    /**
     * Affects only the automatic reveal in onPageFinished; taps still toggle the banner.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Hides only the root view; auto-scroll and the WebView state are left as they are.
     */
    public void hide() {
        if (null != rootView && rootView.getVisibility() == View.VISIBLE) {
            rootView.setVisibility(View.GONE);
        }
    }
}
