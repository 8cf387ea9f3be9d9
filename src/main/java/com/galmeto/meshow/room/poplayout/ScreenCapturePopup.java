/*
 * Shows a bottom popup that previews either a screenshot image or a looping screen recording, and
 * offers buttons to share it to social platforms or post it to the user's feed. bindViews looks up
 * the preview views and pager, so it must run before showCapturePreview or setRecordVideo. The
 * click handlers read the shared fields videoPath, thumbPath and shareInfo, so setShareInfo must
 * also run before any button is pressed. Each platform button fills shareInfo and calls share,
 * which reports the click and launches that platform. showAtBottom registers a link callback with
 * ShareHelper, and dismiss removes it and releases the video player.
 */
package com.galmeto.meshow.room.poplayout;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.galmeto.kkcommon.CommonConfig;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.config.ConfigManager;
import com.galmeto.kkcommon.event.EventBus2;
import com.galmeto.kkcommon.event.MessageEvent;
import com.galmeto.kkcommon.pop.BottomPopupWindow;
import com.galmeto.kkcommon.share.FacebookShareActivity;
import com.galmeto.kkcommon.share.InstagramShareUtil;
import com.galmeto.kkcommon.share.MessengerShareUtil;
import com.galmeto.kkcommon.share.ShareIntentUtil;
import com.galmeto.kkcommon.share.TwitterShareActivity;
import com.galmeto.kkcommon.struct.MsgEntry;
import com.galmeto.kkcommon.struct.RoomInfo3;
import com.galmeto.kkcommon.struct.ShareContent2;
import com.galmeto.kkcommon.struct.UserNews;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.BitmapUtil;
import com.galmeto.kkcommon.util.ResUtil;
import com.galmeto.kkcommon.util.ShareHelper;
import com.galmeto.kkcommon.util.StatisticsReporter;
import com.galmeto.kkcommon.widget.KkProgressDialog;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.screencapture.TextureVideoPlayer;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@NBSInstrumented
public class ScreenCapturePopup extends BottomPopupWindow {

    Context context;
    ImageView captureView;
    TextureVideoPlayer recordView;
    private ViewPager viewPager;
    private ImageView indicator1, indicator2;
    private List<View> pageViews;
    private SharePagerAdapter pagerAdapter;
    /**
     * Path of the image to share: the re-saved copy of a screenshot, or the thumbnail taken from a
     * recording. It is passed on as shareInfo.linkTitle.
     */
    private String thumbPath;
    /**
     * Non-empty only while a recording is loaded. Every share listener and setShareInfo use its
     * emptiness to choose type 10 or 7, and dismiss clears it.
     */
    private String videoPath;
    /**
     * Optional; when present, the video thumbnail is extracted on it instead of inside
     * setRecordVideo.
     */
    private Handler handler;
    // shareType: 7 = screen recording, 10 = screenshot
    private ShareContent2 shareInfo;
    private KkProgressDialog progressDialog;

    private final View contentView;


    private View.OnClickListener uploadClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            NBSActionInstrumentation.onClickEventEnter(view, this);
            postToDynamic();
            NBSActionInstrumentation.onClickEventExit();
        }
    };

    private View.OnClickListener saveClickListener =  new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            NBSActionInstrumentation.onClickEventEnter(v, this);
            NBSActionInstrumentation.onClickEventExit();
        }
    };


    public ScreenCapturePopup(Context context, Handler handler) {
        // Only inflates the layout; the child views stay unbound until bindViews runs.
        super(LayoutInflater.from(context).inflate(R.layout.kk_room_capture_pop, null));

        this.context = context;
        this.handler = handler;

        contentView = getContentView();
    }


    /**
     * 分享到facebook
     */
    protected View.OnClickListener facebookClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            NBSActionInstrumentation.onClickEventEnter(v, this);
            if (v != null) {
                v.setTag(false);
            }
            // An empty videoPath gives 10, and any recorded path gives 7. Platform 7 makes share
            // start FacebookShareActivity.
            shareInfo.shareType = (TextUtils.isEmpty(videoPath)) ? 10 : 7;
            shareInfo.linkTitle = thumbPath;
            shareInfo.platform = 7;
            ScreenCapturePopup.this.share();
            NBSActionInstrumentation.onClickEventExit();
        }
    };

    private View.OnClickListener twitterClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            NBSActionInstrumentation.onClickEventEnter(v, this);
            if (v != null) {
                v.setTag(false);
            }

            shareInfo.shareType = (TextUtils.isEmpty(videoPath)) ? 10 : 7;
            shareInfo.linkTitle = thumbPath;
            // Platform 8 makes share start TwitterShareActivity.
            shareInfo.platform = 8;
            ScreenCapturePopup.this.share();
            NBSActionInstrumentation.onClickEventExit();
        }
    };

    private View.OnClickListener instagramClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            NBSActionInstrumentation.onClickEventEnter(v, this);
            if (v != null) {
                v.setTag(false);
            }
            shareInfo.shareType = (TextUtils.isEmpty(videoPath)) ? 10 : 7;
            shareInfo.linkTitle = thumbPath;
            // Platform 9 makes share call InstagramShareUtil.
            shareInfo.platform = 9;
            ScreenCapturePopup.this.share();
            NBSActionInstrumentation.onClickEventExit();
        }
    };

    private View.OnClickListener whatsappClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            NBSActionInstrumentation.onClickEventEnter(v, this);
            if (v != null) {
                v.setTag(false);
            }

            shareInfo.shareType = (TextUtils.isEmpty(videoPath)) ? 10 : 7;
            shareInfo.linkTitle = thumbPath;
            // Platform 11 makes share call ShareIntentUtil.
            shareInfo.platform = 11;
            ScreenCapturePopup.this.share();
            NBSActionInstrumentation.onClickEventExit();
        }
    };

    private View.OnClickListener messengerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            NBSActionInstrumentation.onClickEventEnter(v, this);
            if (v != null) {
                v.setTag(false);
            }

            shareInfo.shareType = (TextUtils.isEmpty(videoPath)) ? 10 : 7;
            shareInfo.linkTitle = thumbPath;
            // Platform 12 makes share call MessengerShareUtil.
            shareInfo.platform = 12;
            ScreenCapturePopup.this.share();
            NBSActionInstrumentation.onClickEventExit();
        }
    };

    private View.OnClickListener moreClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            NBSActionInstrumentation.onClickEventEnter(v, this);
            NBSActionInstrumentation.onClickEventExit();
        }
    };

    private ShareHelper.ShareLinkListener shareCallback = new ShareHelper.ShareLinkListener() {
        @Override
        public void onLongLinkFallback(int error, String longLink) {
            // Link creation failed: the progress dialog closes and a toast shows the platform
            // code, for example 7 for Facebook. Nothing is retried.
            dismissProgress();
            AppUtils.showShortToast(AppUtils.getStringFormatted(R.string.kk_room_share_failed, String.valueOf(shareInfo.platform)));
        }

        @Override
        public void onLinkCreated(int error, String shareLink) {
            dismissProgress();
            // The link is stored before share runs again, so the relaunch carries it; share also
            // reports the click a second time.
            shareInfo.link = shareLink;
            ScreenCapturePopup.this.share();
        }
    };

    @Override
    public void dismiss() {
        // Unregisters the callback set in showAtBottom, so a link result that arrives after
        // closing does not reach this popup.
        ShareHelper.clearListener();
        // Looked up again from the content view, so the player is released even if bindViews never
        // assigned the field.
        TextureVideoPlayer recordView = (TextureVideoPlayer) contentView.findViewById(R.id.record_view);
        recordView.release();
        // Clearing this makes the next setShareInfo or share click treat the content as a
        // screenshot unless setRecordVideo runs again.
        videoPath = null;
        super.dismiss();
    }

    public void dismissProgress() {
        // Does nothing when no dialog exists or when it is already hidden.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Reports the share click to ShareHelper, then starts the platform share at once. The scene sent is
     * CAPTURE for recordings (type 7) and SCREEN_SHOT for anything else. When the link arrives,
     * onLinkCreated stores it in shareInfo.link and calls this method again. Platform codes with
     * no case here start nothing.
     */
    private void share() {
        ShareHelper.reportShareClick(false, shareInfo.platform,
                shareInfo.shareType == 7 ?
                        CommonConfig.ShareScene.toCode(CommonConfig.ShareScene.CAPTURE)
                        : CommonConfig.ShareScene.toCode(CommonConfig.ShareScene.SCREEN_SHOT),
                null, shareInfo.contentType);

        switch (shareInfo.platform) {
            case 7:
                Intent facebookIntent = new Intent(context, FacebookShareActivity.class);
                facebookIntent.putExtra("share", shareInfo);
                context.startActivity(facebookIntent);
                break;
            case 8:
                Intent twitterIntent = new Intent(context, TwitterShareActivity.class);
                twitterIntent.putExtra("share", shareInfo);
                context.startActivity(twitterIntent);
                break;
            case 9:
                // Instagram, Messenger and the generic intent receive only the text built from
                // shareInfo. Facebook and Twitter receive the whole ShareContent2 as the "share"
                // extra.
                InstagramShareUtil.share(context, ShareContent2.buildRoomShareText(context, shareInfo));
                break;
            case 12:
                MessengerShareUtil.share(context, ShareContent2.buildRoomShareText(context, shareInfo));
                break;
            case 11:
                ShareIntentUtil.share(context, ShareContent2.buildRoomShareText(context, shareInfo));
                break;
        }
    }


    /**
     * Looks up the pager and indicators, inflates the share page, wires its buttons, and then
     * attaches the adapter. It runs from bindViews.
     */
    private void setupSharePages() {
        viewPager = (ViewPager) contentView.findViewById(R.id.viewpage);

        indicator1 = (ImageView) contentView.findViewById(R.id.indicator_1);
        indicator2 = (ImageView) contentView.findViewById(R.id.indicator_2);

        indicator1.setVisibility(View.VISIBLE);
        indicator2.setVisibility(View.VISIBLE);

        pageViews = new ArrayList<View>();

        // Casts context to Activity, so the popup must be built with an Activity context or this
        // throws ClassCastException.
        LayoutInflater inflater = ((Activity) context).getLayoutInflater();
        // pageViews holds this single inflated page, and the adapter reads the same list.
        pageViews.add(inflater.inflate(R.layout.kk_room_capture_pop_share_page_1, null));

        pageViews.get(0).findViewById(R.id.kk_share_upload).setOnClickListener(uploadClickListener);
        pageViews.get(0).findViewById(R.id.kk_share_save).setOnClickListener(saveClickListener);
        pageViews.get(0).findViewById(R.id.pop_share_facebook).setOnClickListener(facebookClickListener);
        pageViews.get(0).findViewById(R.id.pop_share_whatsapp).setOnClickListener(whatsappClickListener);
        pageViews.get(0).findViewById(R.id.pop_share_messenger).setOnClickListener(messengerClickListener);


        pagerAdapter = new SharePagerAdapter(pageViews);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageSelected(int i) {
                NBSActionInstrumentation.onPageSelectedEnter(i, this);
                // The selected page's dot gets the _p drawable and the other dot gets _n; for
                // example, selecting page 1 swaps them.
                switch (i) {
                    case 0:
                        indicator1.setImageResource(R.drawable.kk_room_pop_screen_capture_share_idx_p);
                        indicator2.setImageResource(R.drawable.kk_room_pop_screen_capture_share_idx_n);
                        break;
                    case 1:
                        indicator1.setImageResource(R.drawable.kk_room_pop_screen_capture_share_idx_n);
                        indicator2.setImageResource(R.drawable.kk_room_pop_screen_capture_share_idx_p);
                        break;
                }
                NBSActionInstrumentation.onPageSelectedExit();
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    /**
     * Builds a feed post for the current user, titled with the app name and with empty text, and
     * posts it to EventBus2 subscribers. It reads shareInfo.shareType, so setShareInfo must have
     * run first.
     */
    private void postToDynamic() {
        final UserNews news = new UserNews();
        news.newsType = UserNews.TYPE_DYNAMIC;
        news.userId = CommonSetting.getInstance().getCurrentUserId();
        news.topic = ResUtil.getString3(R.string.kk_app_name);

        news.content = "";

        // Creates the media holder when the new UserNews has none.
        if (news.mediaSource == null) {
            news.mediaSource = new MsgEntry();
        }

        // The video path goes in senderId only for a recording (type 7), and the image path goes
        // in senderName only for a screenshot (type 10). A recording's thumbnail is not attached.
        if (!TextUtils.isEmpty(videoPath)
                && shareInfo.shareType == 7) {
            news.mediaSource.senderId = videoPath;
        }

        if (!TextUtils.isEmpty(thumbPath)
                && shareInfo.shareType == 10) {
            news.mediaSource.senderName = thumbPath;
        }

        // The post travels as the event's payload, and the share type is the third argument.
        EventBus2.getInstance().post(new MessageEvent(-65455,
                0L, shareInfo.shareType, "StreamKar", null, news));
    }

    @Override
    public void showAtBottom(View anchorView) {
        // Registers shareCallback each time the popup opens; dismiss removes it.
        super.showAtBottom(anchorView);
        ShareHelper.setListener(shareCallback);
    }

    /**
     * Serves the prebuilt views in pages without recreating them. Each view is its own key, so
     * isViewFromObject compares by identity.
     */
    public class SharePagerAdapter extends PagerAdapter {

        private List<View> pages;

        public SharePagerAdapter(List<View> pages) {
            this.pages = pages;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only detaches the view; it stays in the list and can be added again later.
            container.removeView(pages.get(position));
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(pages.get(position));

            return pages.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

    }

    /**
     * Must run before showCapturePreview, setRecordVideo or showing the popup, since those use
     * captureView, recordView and viewPager, which are found here.
     */
    public void bindViews(){
        Button close = (Button) contentView.findViewById(R.id.btn_close);
        // The close button is optional in the layout.
        if (close != null) {
            close.setOnClickListener(view -> {
                // Reports one statistics page pair for a screenshot (empty videoPath) and a
                // different pair for a recording, then closes the popup.
                if (TextUtils.isEmpty(videoPath)) {
                    StatisticsReporter.insertNormalPage(context, "94", "9406");
                } else {
                    StatisticsReporter.insertNormalPage(context, "99", "9902");
                }
                ScreenCapturePopup.this.dismiss();

            });
        }

        captureView = (ImageView) contentView.findViewById(R.id.capture_view);
        recordView = (TextureVideoPlayer) contentView.findViewById(R.id.record_view);

        setupSharePages();
    }

    /**
     * Decodes the screenshot file, shows it, and re-saves it through saveThumbnail, which replaces
     * thumbPath with the new cache path. If decoding runs out of memory, the error is printed and
     * thumbPath keeps the given path.
     */
    public void showCapturePreview(String path, boolean isRealTime) { // 截屏
        thumbPath = path;

        if (shareInfo != null) {
            shareInfo.shareType = 10;
        }
        try {
            Bitmap srcBitmap = NBSBitmapFactoryInstrumentation.decodeFile(path);
            captureView.setImageBitmap(srcBitmap);

            saveThumbnail(srcBitmap, isRealTime);
        } catch (OutOfMemoryError error) {
            error.printStackTrace();
        }

        // The image view replaces the player, and the pager returns to its first page.
        captureView.setVisibility(View.VISIBLE);
        recordView.setVisibility(View.GONE);

        viewPager.setCurrentItem(0);
    }

    /**
     * Stores the recording path, extracts a thumbnail to a fixed file name in the thumbnails
     * directory, updates shareInfo if it exists, and then plays the video.
     */
    public void setRecordVideo(final String str, int level, int mode) { // 录屏显示
        videoPath = str;
        DebugLog.info("uploadVideo", "saveVideoThumbByVideoPath start=" + videoPath);

        // With a handler, thumbPath changes only when the posted task runs. Without one,
        // extraction blocks this call.
        if (handler != null) {
            handler.post(() -> thumbPath = AppUtils.saveVideoThumbnail(str,
                    CommonConfig.thumbnailsDir + "screenrecordthumb.jpg"));
        } else {
            thumbPath = AppUtils.saveVideoThumbnail(str,
                    CommonConfig.thumbnailsDir + "screenrecordthumb.jpg");
        }

        // Turns an already-set shareInfo into a recording share, and rebuilds the room name with
        // the screen-record string from the stored title.
        if (shareInfo != null) {
            shareInfo.shareType = 7;
            shareInfo.level = level;
            shareInfo.mode = mode;
            shareInfo.roomName = context.getString(R.string.kk_share_room_screen_record, shareInfo.title);
        }

        DebugLog.info("uploadVideo", "saveVideoThumbByVideoPath end=" + thumbPath);

        captureView.setVisibility(View.GONE);
        recordView.setVisibility(View.VISIBLE);
        recordView.setDataSource(str, null);
        // Auto replay makes the preview loop.
        recordView.setAutoReplay(true);
        recordView.play();

        viewPager.setCurrentItem(0);
        DebugLog.info("uploadVideo", "init end=");
    }

    public void setShareInfo(RoomInfo3 roomInfo) {
        // Creates a fresh ShareContent2 from the room, which drops any link from an earlier share.
        // The type and room name depend on whether a recording is loaded when this is called.
        shareInfo = new ShareContent2();
        shareInfo.contentType = 0;
        shareInfo.shareId = CommonSetting.getInstance().getCurrentUserId();
        shareInfo.shareType = (TextUtils.isEmpty(videoPath)) ?
                10 : 7;
        shareInfo.roomId = roomInfo.getRoomId();
        shareInfo.title = roomInfo.getTitle();
        shareInfo.source = roomInfo.getRoomSource();
        shareInfo.imageUrl = roomInfo.getImageUrl();
        // For a screenshot, the configured share-room template is filled with Locale.US
        // formatting; for example, a template "%s live" with the title "Music" gives "Music live".
        // Recordings use the screen-record string resource instead.
        shareInfo.roomName =
                TextUtils.isEmpty(videoPath) ? String.format(Locale.US, ConfigManager.getInstance().getConfig().getShareRoomTitle(),
                        roomInfo.getTitle()) :
                        context.getString(R.string.kk_share_room_screen_record, roomInfo.getTitle());
        shareInfo.nickname = roomInfo.coverUrl;
        shareInfo.linkIcon = roomInfo.notice;
        shareInfo.room = roomInfo;
    }


    public void saveThumbnail(Bitmap srcBitmap, boolean isRealTime) { // 保存绘制后的图
        // The file name comes from the current millisecond; for example, 123456 gives
        // avatarCacheDir + "123456.jpg". thumbPath takes this new path even when srcBitmap is null
        // and nothing is written.
        thumbPath = CommonConfig.avatarCacheDir + System.currentTimeMillis() + ".jpg";
        if (srcBitmap != null) {
            BitmapUtil.saveBitmap(srcBitmap, thumbPath, 100);
        }
    }
}
