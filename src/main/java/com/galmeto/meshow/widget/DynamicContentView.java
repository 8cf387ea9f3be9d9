/*
 * Renders one feed post (author header, text with clickable topic tags, and an image or video
 * grid) and turns taps on it into navigation, playback callbacks and statistics events.
 * refreshData binds a UserNews and page type into the child views, and every later click handler
 * reads those two fields, so it must run before any tap is meaningful. Taps on the view itself are
 * grouped by onTouch and ClickRunnable into a count, which DynamicHandler turns into either a
 * detail click or a content tap callback. Video play and stop requests go out through the
 * DynamicVideoListener set by the host, while trackPlayExit saves the current play time back into
 * the post.
 */
package com.galmeto.meshow.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.galmeto.kkcommon.CommonConfig;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.HotCommentConfig;
import com.galmeto.kkcommon.sns.httpnew.reqtask.UserRelationTask;
import com.galmeto.kkcommon.sns.task.TaskDispatcher;
import com.galmeto.kkcommon.struct.MsgEntry;
import com.galmeto.kkcommon.struct.NewsPicInfo;
import com.galmeto.kkcommon.struct.TopicData;
import com.galmeto.kkcommon.struct.UserNews;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.ObjectUtils;
import com.galmeto.kkcommon.util.ResUtil;
import com.galmeto.kkcommon.util.SpanUtils;
import com.galmeto.kkcommon.util.StatisticsReporter;
import com.galmeto.kkcommon.widget.ImagePreviewBuilder;
import com.galmeto.kkcommon.widget.ScaleAvatarView;
import com.galmeto.meshow.AppSettings;
import com.galmeto.meshow.account.UserLogin;
import com.galmeto.meshow.dynamic.DynamicDetailDialog;
import com.galmeto.meshow.dynamic.TextureVideoPlayer;
import com.galmeto.meshow.dynamic.TopicActivity;
import com.galmeto.meshow.dynamic.VideoPlaybackSource;
import com.galmeto.meshow.room.util.RoomUtils;
import com.galmeto.meshow.struct.ImageInfo;
import com.galmeto.meshow.struct.TopicInfo;
import com.galmeto.sktv.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;
import java.util.List;

/**
 * Frame view that acts as its own click and touch listener, so taps anywhere on the post reach
 * onClick and onTouch.
 */
@NBSInstrumented
public class DynamicContentView extends FrameLayout implements View.OnClickListener, View.OnTouchListener {

    protected Context context;
    protected UserNews userNews;
    protected ImageView richLevelIcon;
    protected ImageView actorLevelIcon;
    protected TextView nameText;
    protected TextView introduceText;
    protected TextView timeText;
    protected TextView contentText;
    protected DynamicImageFrameView frameView;
    protected View headView;
    protected View attentionButton;


    /**
     * Playback source handed to the image frame. At construction it is still null, so the frame
     * only gets a real callback through setDynamicVideoPlayerListener.
     */
    protected VideoPlaybackSource dynamicClickListener;

    /**
     * Host callback for play, stop and content tap events. While it is null, video clicks and
     * content taps do nothing.
     */
    private DynamicVideoListener onDynamicClickListener;

    /**
     * When false, tapping an image opens the detail dialog instead of the full-screen image
     * preview.
     */
    private boolean isDetail;
    /**
     * Raw screen coordinates of the last ACTION_DOWN, recorded in dispatchTouchEvent and used to
     * place the copy popup under the finger.
     */
    private Point touchPoint = new Point();
    /**
     * Created lazily on the first long press and reused after that.
     */
    private MenuPopup popupMenu;
    private ScaleAvatarView avatarView;

    /**
     * Implemented by the host list or page, which owns the shared video player and decides when it
     * plays or stops.
     */
    public interface DynamicVideoListener {

        void onVideoPlay(long videoTime, int fromTab, TextureVideoPlayer dynamicVideoPlayer);

        void onVideoStop(TextureVideoPlayer dynamicVideoPlayer);

        void onContentTap();

    }

    public interface AttentionListener {
        void onAttention(long uid);
    }

    /**
     * One-shot flag: when true, the next trackPlayExit skips its stop and statistics work and
     * resets the flag to false.
     */
    boolean suppressTrack = false;

    /**
     * Also chooses the page name and statistics codes, and whether level icons are shown. It is
     * overwritten on every refreshData call.
     */
    protected int pageType = 0;// 0火热动态, 1关注的动态, 2详情, 4专题, 5热评话题

    public DynamicContentView(Context context) {
        this(context, null);
        this.context = context;
    }

    /**
     * Reused item list passed to the frame view. It is cleared before each rebuild so a recycled
     * view never keeps the previous post's items.
     */
    private ArrayList<ImageInfo> picList = new ArrayList<>();

    public DynamicContentView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.context = context;
    }

    /**
     * Overridable so that subclasses can inflate another layout. That layout must still contain
     * every view id that initViews looks up.
     */
    protected void inflateView() {
        LayoutInflater.from(getContext()).inflate(R.layout.kk_dynamic_content_view, this, true);
    }

    /**
     * All constructors end here. Inflation has to come before initViews, because initViews finds
     * its children by id.
     */
    public DynamicContentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        inflateView();
        initViews();
    }

    protected void initViews() {
        setOnTouchListener(this);
        setOnClickListener(this);
        headView = findViewById(R.id.head);
        // Reads userNews when the tap happens, so the header must not be clicked before
        // refreshData has bound a post.
        headView.setOnClickListener(v -> AppUtils.openUserProfile(context, this.userNews.userId, getPageName(pageType)));
        avatarView = findViewById(R.id.kk_dynamic_scale_avatar);
        avatarView.setOnClickListener(this);
        avatarView.setSizes(AppUtils.dpToPxApp(36.0F), AppUtils.dpToPxApp(60.0F), AppUtils.dpToPxApp(60.0F));
        avatarView.setAvatarSize(AppUtils.dpToPxApp(36.0F));
        nameText = findViewById(R.id.name_txt);
        introduceText = findViewById(R.id.introduce_text);
        timeText = findViewById(R.id.time_txt);
        attentionButton = findViewById(R.id.attention_btn);
        attentionButton.setOnClickListener(this);
        contentText = findViewById(R.id.dynamic_content);
        // A transparent highlight stops clickable topic spans from painting a selection colour
        // when pressed.
        contentText.setHighlightColor(ResUtil.getColor2(R.color.transparent));// 去掉点击时为select

        contentText.setOnClickListener(this);
        contentText.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                NBSActionInstrumentation.onLongClickEventEnter(v, this);
                showCopyMenu(contentText);
                NBSActionInstrumentation.onLongClickEventExit();
                // Returning true consumes the long press, so the short click handler on the same
                // text does not also run.
                return true;
            }
        });
        frameView = findViewById(R.id.image_frame_view);
        frameView.setOnDynamicClickListener(dynamicClickListener);
        frameView.setDynamicImageListen(new DynamicImageFrameView.DynamicImageListener() {
            @Override
            public void onImageClick(ImageView v, ArrayList<ImageInfo> imageData, int position) {
                // In a list, any image tap opens the full post in a dialog. Only the detail screen
                // opens the image preview.
                if (!isDetail) {
                    DynamicDetailDialog dynamicDetailDialog = new DynamicDetailDialog(context);
                    dynamicDetailDialog.setFromPageId(getPageName(pageType));
                    dynamicDetailDialog.setupWithNews(getUserNews());
                    dynamicDetailDialog.show();
                    return;
                }

                if (imageData == null || imageData.size() == 0) {
                    return;
                }

                StatisticsReporter.insertNormalPage(context, getPageName(pageType), "8011");

                // The preview takes plain objects, so only each image's URL is passed on. The
                // tapped view and its index let the preview open at that image.
                List<Object> list = new ArrayList<>();
                for (ImageInfo imageInfo : imageData) {
                    list.add(imageInfo.getUrl());
                }

                ImagePreviewBuilder builder = ImagePreviewBuilder.create(context);
                builder.setObjects(list);
                builder.setImageView(v, position);
                builder.show();
            }

            @Override
            public void onVideoClick(long position) {

                if (onDynamicClickListener != null) {
                    DebugLog.warn("lzy", "onClickVideo---" + DynamicContentView.this + "  onDynamicClickListener = " + onDynamicClickListener);
                    onDynamicClickListener.onVideoPlay(position, pageType, frameView.getDynamicVideoPlayer());
                    if (pageType == 0) {
                        StatisticsReporter.insertNewsRemark(context, getPageName(pageType), "19509", userNews.newsId);
                    } else if (pageType == 1) {
                        StatisticsReporter.insertNewsRemark(context, getPageName(pageType), "19602", userNews.newsId);
                    }
                }
            }

        });
        actorLevelIcon = findViewById(R.id.actor_level);
        richLevelIcon = findViewById(R.id.rich_level);
    }

    /**
     * Posting delays the popup until the current long-press dispatch has finished. Any menu item
     * copies the full text of the view and shows a toast.
     */
    private void showCopyMenu(final TextView view) {
        post(() -> {
            if (popupMenu == null) {
                popupMenu = new MenuPopup(context);
                popupMenu.inflateMenu(R.menu.kk_menu_copy);
            }
            popupMenu.showAt(view, touchPoint.x, touchPoint.y);
            // The listener is replaced on every show, so it always copies from the view that was
            // passed in this time.
            popupMenu.setOnMenuItemClickListener(item -> {
                AppUtils.showToast(context, R.string.kk_im_copy_success);
                AppUtils.copyToClipboard(view.getText().toString());
            });
        });
    }

    // 是否是在详情界面调用
    public void setIsDetail(boolean isDetail) {
        this.isDetail = isDetail;
    }

    /**
     * Overridden so that every ACTION_DOWN is seen before child views handle it.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            touchPoint.x = (int) ev.getRawX();
            touchPoint.y = (int) ev.getRawY();
            // While the copy popup is open, the next touch only dismisses it. Returning true
            // consumes that touch, so it cannot also trigger a click underneath.
            if (popupMenu != null && popupMenu.isShowing()) {
                popupMenu.dismiss();
                return true;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    public UserNews getUserNews() {
        return this.userNews;
    }

    public DynamicImageFrameView getFrameView() {
        return this.frameView;
    }

    /**
     * A null post is ignored, and the view keeps showing whatever it showed before. Every other
     * field is rewritten or hidden here, which lets recycled list rows be rebound safely.
     */
    public void refreshData(final UserNews userNews, int fromType) {  // fromType: 0火热动态, 1关注的动态, 2详情, 4专题, 5热评话题
        if (userNews == null) {
            return;
        }

        DebugLog.info("DynamicContentView", "refreshData from " + fromType);
        this.userNews = userNews;
        this.pageType = fromType;

        avatarView.setAvatar(userNews.portrait_path, userNews.gender, userNews.isOnline());

        nameText.setText(AppUtils.limitLength(userNews.nickname, 10));
        if (!TextUtils.isEmpty(userNews.introduce)) {
            introduceText.setText(userNews.introduce);
            introduceText.setVisibility(View.VISIBLE);
        } else {
            introduceText.setVisibility(View.GONE);
        }

        // A time of zero or less clears the text, so a recycled row does not keep an old
        // timestamp.
        if (userNews.publishedTime > 0) {
            timeText.setText(RoomUtils.getRelativeTimeText(context, userNews.publishedTime));
        } else {
            timeText.setText("");
        }

        // The badge under the avatar depends on the siteAdmin code. Codes 4, 7, 8 and 9 share one
        // badge, 5 and 11 each have their own, and any other code clears it.
        switch (userNews.siteAdmin) {
            case 4: {
                // 官方
                avatarView.setBottomIcon(R.drawable.kk_room_offical_icon);
                break;
            }

            case 7:
            case 8:
            case 9: {
                // 官方
                avatarView.setBottomIcon(R.drawable.kk_room_offical_icon);
                break;
            }
            case 5: {
                avatarView.setBottomIcon(R.drawable.kk_room_agency_icon);
                break;
            }
            case 11: {
                // 经纪助理
                avatarView.setBottomIcon(R.drawable.kk_agency_assistant_icon);
                break;
            }
            default: {
                avatarView.setBottomIcon(null);
                break;
            }
        }


        // The follow button is hidden when CommonSetting reports the author as already followed,
        // and shown otherwise.
        boolean isPublisher = CommonSetting.getInstance().isFollowing(userNews.userId);  // 是否是自己发布
        attentionButton.setVisibility(isPublisher ? View.GONE : View.VISIBLE);
        // On pages 0 and 1 the level icons keep whatever visibility they already had. Page 2 shows
        // either the actor icon (actorTag 1) or the rich icon, and every other page hides both.
        if (pageType != 0 && pageType != 1) {
            switch (pageType) {
                case 2:
                    if (this.userNews.actorTag == 1) {
                        int level = AppUtils.getIntRes(userNews.actorLevel);
                        actorLevelIcon.setVisibility(View.VISIBLE);
                        richLevelIcon.setVisibility(View.GONE);
                        actorLevelIcon.setImageResource(level);
                    } else {
                        int level = AppUtils.getResString(userNews.richLevel);
                        richLevelIcon.setVisibility(View.VISIBLE);
                        actorLevelIcon.setVisibility(View.GONE);
                        richLevelIcon.setImageResource(level);
                    }
                    break;
                default:
                    actorLevelIcon.setVisibility(View.GONE);
                    richLevelIcon.setVisibility(View.GONE);
                    break;
            }
        }

        String content = userNews.getFormatContent();

        List<TopicData> topicList = userNews.topicList;

        // 文本为空不显示
        boolean hasContent = !(TextUtils.isEmpty(content) && (topicList == null || topicList.isEmpty()));
        contentText.setVisibility(hasContent ? View.VISIBLE : View.GONE);

        // Each topic is appended as its own clickable span, in list order, and the post text
        // follows after all of them. create() then writes the built text into contentText.
        if (topicList != null && !topicList.isEmpty()) {
            SpanUtils contentUtils = SpanUtils.with(contentText);
            for (final TopicData topic : topicList) {
                contentUtils.append(AppUtils.wrapTopic(topic.topic));
                contentUtils.setClickSpan(new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View v) {
                        NBSActionInstrumentation.onClickEventEnter(v, this);
                        // The topic is passed to TopicActivity as a TopicInfo under the key
                        // "key_data".
                        Intent intent = new Intent(context, TopicActivity.class);
                        TopicInfo info = new TopicInfo();
                        info.topicId = topic.topicId;
                        info.topicName = topic.topic;
                        intent.putExtra("key_data", info);
                        context.startActivity(intent);
                        StatisticsReporter.insertTopicRemark(context, getPageName(pageType), "8102", info.topicId, info.topicName, null);
                        NBSActionInstrumentation.onClickEventExit();
                    }

                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                        ds.setUnderlineText(false);
                        ds.setColor(getResources().getColor(R.color.kk_2d4e90));
                    }
                });
            }
            contentUtils.append(userNews.getFormatContent());
            contentUtils.create();
        } else {
            contentText.setText(content);
        }
        // A video takes precedence: when mediaSource is set, any pictures are ignored and the
        // frame shows a single item flagged as video.
        if (userNews.mediaSource != null) {// 有视频，优先显示视频（视频中包含一张封面图片）
            frameView.setVisibility(View.VISIBLE);
            picList.clear();
            MsgEntry msgEntry = userNews.mediaSource;
            ImageInfo imageInfo = new ImageInfo(msgEntry.senderAvatar, msgEntry.senderName, 0, 0);
            imageInfo.setTag(msgEntry.senderId);
            imageInfo.setWidthHint(msgEntry.count);
            imageInfo.setWidth(msgEntry.sortOrder);
            imageInfo.setHeight(msgEntry.status);
            imageInfo.setVideo(true);// 视频样式
            picList.add(imageInfo);
            frameView.setData(picList, userNews);
        } else if (userNews.picArray != null && userNews.picArray.size() > 0) {
            frameView.setVisibility(View.VISIBLE);

            picList.clear();
            if (userNews.picArray.size() == 1) {
                NewsPicInfo picInfo = userNews.picArray.get(0);
                ImageInfo imageInfo = new ImageInfo(picInfo.imageUrl_400, picInfo.imageUrl_720, picInfo.width, picInfo.height);
                imageInfo.setVideo(false);// 图片样式
                picList.add(imageInfo);
            } else {
                for (NewsPicInfo picInfo : userNews.picArray) {
                    ImageInfo imageInfo = new ImageInfo(picInfo.imageUrl_400, picInfo.imageUrl_720, picInfo.width, picInfo.height);
                    imageInfo.setVideo(false);// 图片样式
                    picList.add(imageInfo);
                }
            }

            frameView.setData(picList, userNews);
        } else {
            // With neither video nor pictures, the media frame is removed from the layout.
            frameView.setVisibility(View.GONE);
        }
    }

    public void setAttentionListener(AttentionListener listener) {

    }


    /**
     * 根据不同来源的动态，统一不同跳转的直播间归属，方便统计
     */
    private String getStatSource(int fromTab) {
        String format = "";
        switch (fromTab) {
            case 0://热门tab
                format = AppUtils.formatEnterFrom((String) null, "DongTai.Hot");
                break;
            case 1://关注tab
                format = AppUtils.formatEnterFrom((String) null, "DongTai.Follow");
                break;
            case 4://话题
                format = AppUtils.formatEnterFrom((String) null, "DongTai.Hot.Topic");
                break;
            case 5:
                format = AppUtils.formatEnterFrom((String) null, HotCommentConfig.hotCommentTag);
                break;
            case 2://详情相关的动态
                format = AppUtils.formatEnterFrom((String) null, "DongTai.Spec");
                break;
            default:
                format = AppUtils.formatEnterFrom((String) null, "DongTai.Hot");
                break;
        }
        return format;
    }

    /**
     * Page types not listed here, such as 7, return "80". The result is used as the page id for
     * profile links, the detail dialog and all statistics calls.
     */
    protected String getPageName(int fromType) {

        switch (fromType) {
            case 0:
                return "dynamic_hot";
            case 1:
                return "dynamic_attention";
            case 2:
                return "dynamic_detail";
            case 3:
                return "me";
            case 4:
                return "198";
            case 5:
                return "89";
            case 6:
                return "130";
            case 8:
                return "dynamic_news";
        }

        return "80";
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        // Taps are ignored until refreshData has bound a post.
        if (userNews == null) {
            NBSActionInstrumentation.onClickEventExit();
            return;
        }

        Integer pos = (Integer) getTag(R.string.meshow_room_pos_tag);

        switch (v.getId()) {
            case R.id.kk_dynamic_scale_avatar: {
                // An online author's avatar joins their room. Otherwise it opens their profile,
                // except on page type 6, where the tap does nothing.
                if (userNews.isOnline()) {
                    if (pageType == 2) {
                        StatisticsReporter.insertNormalPage(context, getPageName(pageType), "19906");
                    } else if (pageType == 0) {
                        StatisticsReporter.insertNormalPage(context, getPageName(pageType), "19504");
                    }
                    CommonConfig.logLevel = 9;
                    AppUtils.joinRoomWithSource(getContext(), userNews.userId, userNews.userId, userNews.roomSource, userNews.streamType, getStatSource(pageType));
                } else {
                    if (pageType != 6) {
                        AppUtils.openUserProfile(context, userNews.userId, getPageName(pageType));
                        if (pageType == 1) {
                            StatisticsReporter.insertNormalPage(context, getPageName(pageType), "19603");
                        } else {
                            StatisticsReporter.insertProfileRemark(context, getPageName(pageType), "8013", userNews.userId);
                        }
                    }
                }
                break;
            }
            case R.id.attention_btn: {
                // Visitors are sent to the login screen instead of following. Otherwise a
                // UserRelationTask for the author is submitted and the follow click is reported.
                if (AppSettings.getInstance().isVisitor()) {
                    getContext().startActivity(new Intent(context, UserLogin.class));
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                final UserRelationTask userRelationTaskNew = new UserRelationTask(getContext(), userNews.userId, 0L);
                TaskDispatcher.getInstance().submit(userRelationTaskNew);
                StatisticsReporter.insertRemark(getPageName(pageType), "dynamic_follow_click", "newsId", String.valueOf(userNews.newsId),
                        "topicId", String.valueOf(userNews.topicId), "userId", String.valueOf(userNews.userId));
            }
            break;
            case R.id.dynamic_content: {
                trackDetailClick();
            }
            break;
            default:
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * A tap on a video post with a media source asks the host to play from the frame's current
     * play time. Any other case goes through trackPlayExit, and the detail click is reported in
     * both cases.
     */
    private void trackDetailClick() {
        if (userNews != null && frameView != null) {
            // A video post with media resumes playback from the current play time and reports
            // the current page type. Any other post stops playback through trackPlayExit.
            if (userNews.isVideo()) {
                if (userNews.mediaSource != null) {
                    ObjectUtils.ifNotEmpty(onDynamicClickListener, listener -> {
                        listener.onVideoPlay(frameView.getVideoPlayTime(), pageType, frameView.getDynamicVideoPlayer());
                    });

                }
            } else {
                trackPlayExit();
            }
        } else {
            trackPlayExit();
        }
        if (userNews == null) {
            return;
        }
        String pageId = getPageName(pageType);
        StatisticsReporter.insertRemark(pageId, "dynamic_detail_click", "newsId", String.valueOf(userNews.newsId),
                "topicId", String.valueOf(userNews.topicId), "userId", userNews != null ? String.valueOf(userNews.userId) : "");
    }

    /**
     * Skipped on the detail page and when suppressTrack is set, and in both of those cases
     * suppressTrack is reset to false. Otherwise the frame's current play time is saved into the
     * post, the host is asked to stop the player, and a stop event is reported for page type 4, 0
     * or 1.
     */
    protected void trackPlayExit() {
        if (pageType != 2 && !suppressTrack) {
            if (frameView != null && userNews != null) {
                // Storing the play time on the post lets a later onVideoPlay call for the same
                // post resume from this point.
                userNews.videoPlayTime = frameView.getVideoPlayTime();
            }
            if (onDynamicClickListener != null && frameView != null) {
                onDynamicClickListener.onVideoStop(frameView.getDynamicVideoPlayer());
            }
            if (userNews == null) {
                return;
            }

            if (pageType == 4)// 话题 19807
            {
                StatisticsReporter.insertNewsRemark(context, getPageName(pageType), "19807", userNews.newsId);
            } else if (pageType == 0)
            {
                StatisticsReporter.insertNewsRemark(context, getPageName(pageType), "19508", userNews.newsId);
            } else if (pageType == 1) {
                StatisticsReporter.insertNewsRemark(context, getPageName(pageType), "19601", userNews.newsId);
            }
        } else {
            suppressTrack = false;
        }
    }


    /**
     * Created with the no-argument Handler constructor, so it is bound to the looper of the thread
     * that builds the view. Its messages therefore run on that thread.
     */
    DynamicHandler dynamicHandler = new DynamicHandler();

    // arg1 为轻触次数：1 次进详情，2 次及以上通知监听
    public class DynamicHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            // A single tap counts as a detail click. Two or more taps inside the window count as a
            // content tap for the host.
            if (msg.arg1 == 1) {
                trackDetailClick();
            } else if (msg.arg1 >= 2) {
                notifyDynamicStop();
            }
        }
    }


    protected void notifyDynamicStop() {
        if (onDynamicClickListener != null) {
            onDynamicClickListener.onContentTap();
        }
    }

    /**
     * Holds the number of ACTION_UP events seen since the first one. When it runs, it sends that
     * count as arg1 and resets it to zero, which starts a new grouping window.
     */
    public class ClickRunnable implements Runnable {
        public int clickCount = 0;

        @Override
        public void run() {
            Message message = new Message();
            message.arg1 = clickCount;
            dynamicHandler.sendMessage(message);
            clickCount = 0;
        }
    }

    ClickRunnable runnable = new ClickRunnable();

    /**
     * The first ACTION_UP schedules the runnable 170 ms later, and later ups only raise the count.
     * For example, two ups 100 ms apart give arg1 2 and onContentTap, while one up gives arg1 1
     * and trackDetailClick.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_UP:
                if (runnable.clickCount == 0) {
                    postDelayed(runnable, 170);
                }
                runnable.clickCount++;
                break;
        }
        // The event is also passed to onTouchEvent, so the normal click handling of the view still
        // runs alongside the tap counting.
        return super.onTouchEvent(event);
    }

    /**
     * Stores the callback and also pushes it to the frame view, because the frame only received
     * the null field value during initViews.
     */
    public void setDynamicVideoPlayerListener(VideoPlaybackSource callback) {
        this.dynamicClickListener = callback;
        if (frameView != null) {
            frameView.setOnDynamicClickListener(this.dynamicClickListener);
        }
    }

    public void setOnDynamicClickListener(DynamicVideoListener onDynamicClickListener) {
        this.onDynamicClickListener = onDynamicClickListener;
    }
}
