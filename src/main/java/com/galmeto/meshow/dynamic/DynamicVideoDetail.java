/*
 * Shows one news item, video or image-and-text, with its comments in a full-screen dialog, and
 * lets the user swipe sideways through a list of news that grows by paged loads chosen by
 * dynamicFrom. showDetail must run first: it fills newsList, creates the Handler and the reusable
 * KeyboardDialog, and inflates the views. show then registers this object with CallbackRegistry
 * and binds the current news, which resets comment paging and asks for the first comment page.
 * Further pages are requested from the scroll listener when the last row appears. Actions such as
 * like, delete, report and follow submit requests through TaskDispatcher, and their results come
 * back to onResult or to inline callbacks that update newsItem and the adapter. Dismissing the
 * dialog releases the player, unregisters the callback and clears all state.
 */
package com.galmeto.meshow.dynamic;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import androidx.core.graphics.ColorUtils;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galmeto.bangim.log.ImLogger;
import com.galmeto.kkcommon.CommonConfig;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.GlideHelper;
import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.keyboard.KeyboardDialog;
import com.galmeto.kkcommon.pop.PopupHelper;
import com.galmeto.kkcommon.pop.SharePopup;
import com.galmeto.kkcommon.room.audio.AudioFocusManager;
import com.galmeto.kkcommon.sns.parser.FollowCountParser;
import com.galmeto.kkcommon.sns.parser.FollowFansParser;
import com.galmeto.kkcommon.sns.parser.JsonParser;
import com.galmeto.kkcommon.sns.parser.NewsParser;
import com.galmeto.kkcommon.sns.parser.TagCodeParser;
import com.galmeto.kkcommon.sns.httpnew.reqtask.GetItemDetailReq;
import com.galmeto.kkcommon.sns.httpnew.reqtask.UserRelationTask;
import com.galmeto.kkcommon.sns.task.CallbackRegistry;
import com.galmeto.kkcommon.sns.task.ResultCallback2;
import com.galmeto.kkcommon.sns.task.TaskDispatcher;
import com.galmeto.kkcommon.struct.NewsComment;
import com.galmeto.kkcommon.struct.RoomInfo2;
import com.galmeto.kkcommon.struct.UserNews;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.ObjectUtils;
import com.galmeto.kkcommon.util.ResourceReleaser;
import com.galmeto.kkcommon.util.StatisticsReporter;
import com.galmeto.kkcommon.widget.KeyboardLayout;
import com.galmeto.kkcommon.widget.KkDialog;
import com.galmeto.kkcommon.widget.ReportContextMenu;
import com.galmeto.kkcommon.widget.SwipeBackLayout;
import com.galmeto.meshow.AppSettings;
import com.galmeto.meshow.account.UserLogin;
import com.galmeto.meshow.discovery.DynamicPublishManager;
import com.galmeto.meshow.dynamic.adapter.DynamicDetailAdapter;
import com.galmeto.meshow.dynamic.adapter.DynamicVideoAdapter;
import com.galmeto.meshow.room.request.ActorInfoRequest;
import com.galmeto.meshow.room.request.AnchorIdRequest;
import com.galmeto.meshow.room.http.request.CommentListRequest;
import com.galmeto.meshow.room.request.IntPairQueryRequest;
import com.galmeto.meshow.room.request.LongIdRequest;
import com.galmeto.meshow.room.request.LongRequest;
import com.galmeto.meshow.room.request.ModeLevelRequest;
import com.galmeto.meshow.room.request.PagedListRequest;
import com.galmeto.meshow.room.request.RoomFollowRequest;
import com.galmeto.meshow.room.request.SessionIdRequest;
import com.galmeto.meshow.room.request.TargetIdRequest;
import com.galmeto.meshow.room.request.TypedPageRequest;
import com.galmeto.meshow.room.sns.httpparser.AddPraiseParser;
import com.galmeto.meshow.room.sns.httpparser.NewsCommentListParser;
import com.galmeto.meshow.widget.AddCommentView;
import com.galmeto.meshow.struct.TopicInfo;
import com.galmeto.sktv.R;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.BlurTransformation;

/**
 * Receives task results in onResult once show has registered it with CallbackRegistry, and
 * receives keyboard show/hide events because showDetail adds it as a listener on the dialog.
 */
public class DynamicVideoDetail
        implements ResultCallback2, BaseActivity.KeyboardListener {
    public final static String TAG = "t0";

    /**
     * Set by setPendingAction, then run and cleared by handlePendingAction after the next comment
     * page result; resetState also clears it.
     */
    private CommentAction pendingAction;

    protected RecyclerView recyclerView;
    protected DynamicVideoAdapter adapter;

    protected Context context;
    protected SwipeBackLayout swipeLayout;    //滑动关闭

    private RelativeLayout topLayout; //顶部栏布局

    private ImageView exitButton, moreButton;//右边按钮布局

    /**
     * Created once in initViews with radius 25 and reused for every cover that loadVideoCover
     * loads.
     */
    private BlurTransformation blurTransform;

    private ImageView coverImage;//封面

    private ImageView zanAnimImage;

    /**
     * Package-visible so that PraiseResultCallback can hide the keyboard and clear the input after
     * a like from the comment-exists dialog.
     */
    AddCommentView commentView;

    protected DismissCallback dismissCallback;

    protected Handler handler;

    /**
     * Created only once in showDetail and reused by later showDetail calls until resetState sets
     * it to null after a dismiss.
     */
    protected KeyboardDialog dialog;

    protected View rootView;    //根布局

    /**
     * 来源，决定加载更多新闻的方式
     */
    protected int dynamicFrom;

    protected UserNews newsItem;    //显示的新闻

    /**
     * The news the user can swipe through; currentIndex points into it. The loadMore variants
     * append to it, and while it is empty swipe-back stays disabled.
     */
    protected List<UserNews> newsList;

    /**
     * Start index of the next loadMore request. loadMoreMedia, loadMoreVideoList and loadMoreAlt
     * add the size of the returned page to it, while loadMoreNews and loadMoreRecommend set it to
     * the new list size.
     */
    private int loadOffset;

    /**
     * Passed as the offset of the next comment request; it counts the comments added to the
     * adapter and bindNews resets it to 0.
     */
    private int commentPage = 0;

    //每页加载评论数
    private int pageSize = 20;

    /**
     * Becomes false once a comment page comes back shorter than pageSize; bindNews sets it back to
     * true for each newly bound news.
     */
    private boolean hasMore = true;

    /**
     * Keeps startCommentLoad from sending a second comment request while one is still waiting for
     * its result.
     */
    private boolean loading = false;

    protected long userId;

    /**
     * When true, loadMoreVideoList falls back to the dynamicFrom 6 source once its own pages run
     * out.
     */
    private boolean autoLoadAll;

    /**
     * Read from keyboardView on the first keyboard event and reused for all later height changes.
     */
    private RelativeLayout.LayoutParams keyboardLayoutParams;
    /**
     * Spacer whose height follows the soft keyboard, so the content above it is pushed up while
     * typing.
     */
    private View keyboardView;

    //当前页面新闻针对页面的索引
    protected int currentIndex = -1;

    /**
     * Passed to the adapter in createAdapter.
     */
    protected VideoPlaybackSource dataSource;

    /**
     * Given to adapter.bindNews. showDetail stores the caller's value, and switchNews sets it to
     * 0, so only the news first shown gets the caller's cursor.
     */
    protected long cursor;
    //是否视频新闻(false图文新闻)
    private boolean hasVideo = true;

    /**
     * Only sent with the statistics event that show reports.
     */
    private String fromPageId;

    /**
     * While true, onScrollEnabledChanged leaves swipe-back alone, so the adapter cannot turn it
     * back on while the user is typing.
     */
    private boolean keyboardShown = false;

    /**
     * Key returned by CallbackRegistry.register in show; show skips registering again while it is
     * set, and resetState unregisters it.
     */
    private String requestKey;

    /**
     * Called by refreshItem after a like or unlike result changes newsItem.
     */
    private RefreshCallback refreshCallback;

    /**
     * Created on rootView in initViews; showShareDialog does nothing while it is null.
     */
    private PopupHelper popupMenu;

    private LinearLayoutManager layoutManager;

    /**
     * Set when scrollToPosition targets a row below the visible range; the next onScrolled call
     * uses it to align that row under the top bar, then clears it.
     */
    private boolean scrollToPending = false;

    /**
     * Only stores the context and data source; the dialog and views are built later by showDetail.
     */
    public DynamicVideoDetail(Context c, VideoPlaybackSource dataSource) {
        this.context = c;
        this.dataSource = dataSource;
    }

    /**
     * loading is set true here and cleared in the comment result callback for the shown news,
     * whatever the result code, or when another news is bound.
     */
    private void startCommentLoad() {
        if (hasMore && !loading) {
            loading = true;
            // commentPage is an item offset, not a page index: after a first page of 20 added
            // comments it is 20, so the next request starts at item 20.
            fetchCommentPage(commentPage, pageSize);
        }
    }

    /**
     * Scrolls so the bottom of the first visible row ends up 30dp below the top bar. For example,
     * with a row bottom of 900px, 30dp at 90px and a bar height of 200px, it scrolls by 610px.
     * Runs as the scrollToCommentArea pending action and clears scrollToPending.
     */
    private void scrollToComments() {
        if (topLayout == null || recyclerView == null || recyclerView.getChildCount() == 0)
            return;
        float topHeight = topLayout.getMeasuredHeight() + CommonConfig.extraHeight;
        View firstChild = recyclerView.getChildAt(0);
        int visibleTop = firstChild.getBottom();
        int offsetPx = AppUtils.dpToPxApp(30);
        int yDistance = visibleTop - offsetPx - (int) topHeight;
        recyclerView.smoothScrollBy(0, yDistance);
        scrollToPending = false;
    }

    /**
     * Builds the report menu: each entry passes its own status from 1 to 4 to reportNews and then
     * closes the menu.
     */
    private void showReportMenu() {
        final ReportContextMenu reportContextMenu = new ReportContextMenu(context);

        reportContextMenu.addItemRes(R.string.kk_user_report_red, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reportNews(1);
                reportContextMenu.dismiss();
            }
        });

        reportContextMenu.addItemRes(R.string.kk_user_report_yellow, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reportNews(2);
                reportContextMenu.dismiss();
            }
        });

        reportContextMenu.addItemRes(R.string.kk_user_report_green, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reportNews(3);
                reportContextMenu.dismiss();
            }
        });

        reportContextMenu.addItemRes(R.string.kk_user_report_other, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reportNews(4);
                reportContextMenu.dismiss();
            }
        });

        reportContextMenu.enableNotice();
        reportContextMenu.showList();
        reportContextMenu.setCancelCode(1);
    }

    /**
     * Derives hasVideo from mediaSource, hides the comment input, and styles the top bar:
     * image-text news gets an opaque white bar and the matching icons, while video news starts
     * with a transparent bar that the scroll listener fades in. bindNews calls this before
     * adapter.bindNews, which reads hasVideo.
     */
    private void updateTopBarStyle() {
        if (newsItem == null)
            return;

        commentView.hideInput();

        hasVideo = false;
        if (newsItem.mediaSource != null) {
            hasVideo = true;
        }

        if (!hasVideo) {
            topLayout.setBackgroundColor(ColorUtils.setAlphaComponent(context.getResources().getColor(R.color.kk_white), 255));
            updateActionIcons(true);
        } else {
            topLayout.setBackgroundDrawable(null);
            updateActionIcons(false);
        }
    }

    /**
     * Pushes the changed newsItem to the adapter and tells the outer RefreshCallback; onResult
     * uses it after like and unlike results.
     */
    private void refreshItem() {
        if (adapter != null) {
            adapter.updateNews(newsItem);
        }
        if (refreshCallback != null) {
            refreshCallback.onRefresh();
        }
    }

    /**
     * Loads the URL held in mediaSource.senderName, blurred, into the background image, with a
     * placeholder while loading. News without mediaSource returns early and leaves the image as it
     * was.
     */
    private void loadVideoCover() {
        if (null == newsItem || null == newsItem.mediaSource) {
            return;
        }
        String imageUrl = newsItem.mediaSource.senderName;
        GlideHelper.getGlideRequests(context)
                .load(imageUrl)
                .transform(blurTransform)
                .placeholder(R.drawable.kk_dynamic_video_detail_bg)
                .into(coverImage);
    }

    /**
     * Asks for confirmation and then submits the news delete request. Its parser carries the
     * newsId extra, which the onResult branch that reads "newsId" uses to drop the news from
     * DynamicPublishManager.
     */
    private void confirmDelete() {
        if (null != this.newsItem && null != context) {
            final KkDialog.KkDialogBuilder kkDialogBuilder = new KkDialog.KkDialogBuilder(context);
            kkDialogBuilder.setMessageRes(R.string.kk_dynamic_video_dialog_delete);
            kkDialogBuilder.setPositiveColor(R.color.kk_custom_dialog_btn_stake_color);
            kkDialogBuilder.setPositiveButtonRes(R.string.kk_delete, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    TaskDispatcher.getInstance().submit(new AnchorIdRequest(context, newsItem.newsId) {
                        @Override
                        public JsonParser createResult() {
                            JsonParser res = new TagCodeParser();
                            res.putExtra("newsId", newsItem.newsId);
                            return res;
                        }
                    });
                }
            });
            kkDialogBuilder.setNegativeButtonRes(R.string.kk_cancel, null);
            kkDialogBuilder.build().show();
        }
    }

    /**
     * Hides the keyboard and opens the more menu. The author of the news (userId equal to the
     * logged-in user) gets a delete entry; anyone else gets a report entry, which opens login
     * first when CommonSetting asks for a login prompt.
     */
    private void showMoreMenu() {
        if (null == context) {
            return;
        }
        AppUtils.hideKeyboardForText(context, commentView.commentEdit);

        boolean isSelected = newsItem != null && newsItem.userId == AppSettings.getInstance().getUserId();
        final ReportContextMenu reportContextMenu = new ReportContextMenu(context);
        if (isSelected) {
            reportContextMenu.addColoredItemWithId(R.string.kk_delete, R.color.kk_D9298B, view -> {
                confirmDelete();
                reportContextMenu.dismiss();
            }, R.id.dynamic_list_item_delete);
        } else {
            reportContextMenu.addColoredItemWithId(R.string.kk_user_report_title, R.color.kk_333333, view -> {
                if (CommonSetting.getInstance().needsLoginPrompt()) {
                    AppUtils.openLogin(context);
                    reportContextMenu.dismiss();
                    return;
                }
                showReportMenu();
                reportContextMenu.dismiss();
            }, R.id.dynamic_list_item_report);
        }

        reportContextMenu.showList();
    }

    /**
     * Opens the share popup for the current news and dims the window to half alpha. It returns
     * early if a SharePopup is already showing, so the window is not dimmed twice, and the dismiss
     * listener puts the alpha back to 1.
     */
    private void showShareDialog() {
        if (null == popupMenu)
            return;

        if (popupMenu.isShowing() && popupMenu.getContent() instanceof SharePopup) {
            return;
        }

        if (null == newsItem)
            return;

        popupMenu.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                AppUtils.setWindowAlpha(context, 1f);
            }
        });

        popupMenu.setTag("dynamic_detail");

        AppUtils.showNewsPopup(context, popupMenu, newsItem, 6);

        AppUtils.setWindowAlpha(context, 0.5f);
    }

    /**
     * Slides the comment bar up as the list scrolls, with a 58dp range. An offset of 0 leaves it
     * 58dp down, off its resting place; an offset of 20dp gives 38dp; any offset past 58dp pins it
     * at 0. A negative offset is treated like the start.
     */
    private void updateCommentTranslation() {
        float scrollY = recyclerView.computeVerticalScrollOffset();
        if (scrollY < 0) {
            commentView.setTranslationY(AppUtils.dpToPx(context, 58));
        } else if (scrollY >= 0 && scrollY <= AppUtils.dpToPx(context, 58)) {
            commentView.setTranslationY(AppUtils.dpToPx(context, 58) - scrollY);// 不在最底部时跟手
        } else {
            commentView.setTranslationY(0);// 到底后保持固定位置
        }
    }

    /**
     * Posted through handler so all view changes run there. Swipe-back is switched off while
     * typing, and the spacer takes the keyboard height so the input sits above the keyboard.
     */
    @Override
    public void onKeyboardShow(final int height) {
        ImLogger.verbose("lzy", "onKeyboardShown---height = " + height);
        handler.post(new Runnable() {
            @Override
            public void run() {
                keyboardShown = true;
                if (null != swipeLayout) {
                    swipeLayout.setEnablePullToBack(false);
                }
                if (keyboardView != null) {
                    if (keyboardLayoutParams == null) {
                        keyboardLayoutParams = (RelativeLayout.LayoutParams) keyboardView.getLayoutParams();
                    }
                    keyboardLayoutParams.height = height;
                    keyboardView.setLayoutParams(keyboardLayoutParams);
                }
                if (commentView != null) {
                    commentView.onKeyboardStateChanged(true);
                }
            }
        });
    }

    /**
     * Swipe-back is turned back on only when there is news to move to, and the spacer height goes
     * back to 0.
     */
    @Override
    public void onKeyboardHide() {
        ImLogger.verbose("lzy", "onKeyboardHide");
        handler.post(new Runnable() {
            @Override
            public void run() {
                keyboardShown = false;
                if (null != swipeLayout && null != newsList && newsList.size() > 0) {
                    swipeLayout.setEnablePullToBack(true);
                }
                if (keyboardView != null) {
                    if (keyboardLayoutParams == null) {
                        keyboardLayoutParams = (RelativeLayout.LayoutParams) keyboardView.getLayoutParams();
                    }
                    keyboardLayoutParams.height = 0;
                    keyboardView.setLayoutParams(keyboardLayoutParams);
                }
                if (commentView != null) {
                    commentView.onKeyboardStateChanged(false);
                }
            }
        });
    }

    /**
     * Requests a page with the mode value 2 << 2 (8) and appends only news not yet in the list
     * that have a mediaSource. loadOffset still grows by the full page: if 20 come back and 3 are
     * duplicates, 17 are added and the offset moves by 20.
     */
    private void loadMoreMedia(int loadIndex, int pageNum) {
        TaskDispatcher.getInstance().submit(new ModeLevelRequest(context, userId, loadIndex, pageNum, 2 << 2, response -> {
            if (response.isSuccess()) {
                List<UserNews> list = response.getNewsList();
                if (null == list || null == newsList) {
                    return;
                }

                for (UserNews userNews : list) {
                    if (!newsList.contains(userNews) && null != userNews.mediaSource) {
                        newsList.add(userNews);
                    }
                }

                loadOffset += list.size();
                if (newsList.size() > 0 && swipeLayout != null) {
                    swipeLayout.setEnablePullToBack(true);
                }
            }
        }));

    }

    /**
     * Runs the action stored by setPendingAction after a comment page result. Both actions need no
     * login prompt and a bound news; the action is cleared afterwards even when those checks fail,
     * so it is tried only once.
     */
    private void handlePendingAction() {

        if (pendingAction == null) return;
        switch (pendingAction) {
            case showKeyboard:
                if (!CommonSetting.getInstance().needsLoginPrompt() && newsItem != null
                        && handler != null && commentView != null) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            commentView.requestInput();
                        }
                    }, 100);
                }
                break;
            case scrollToCommentArea:
                if (!CommonSetting.getInstance().needsLoginPrompt() && newsItem != null) {
                    scrollToComments();
                }
                break;
            default:
                break;
        }
        pendingAction = null; // reset
    }


    /**
     * Visitors are sent to the login screen and true is returned so that callers stop.
     */
    private boolean redirectToLoginIfNeeded() {
        if (AppSettings.getInstance().isVisitor()) {
            context.startActivity(new Intent(context, UserLogin.class));
            return true;
        }
        return false;
    }

    /**
     * Fetches the current news again by id and rebinds it on result code 0, which also resets
     * comment paging and scrolls to the top. onResult calls it for two result types.
     */
    private void fetchNewsDetail() {
        if (null == newsItem) {
            return;
        }
        TaskDispatcher.getInstance().submit(new TargetIdRequest(context, newsItem.newsId, new ResultCallback2<NewsParser>() {
            @Override
            public void onResult(NewsParser result) {
                if (result.getResultCode() == 0) {
                    UserNews news = result.userNews;
                    bindNews(news);
                }
            }
        }));
    }

    /**
     * requestedNews is captured so that a result arriving after the user has switched news is
     * dropped; bindNews has already reset loading and paging in that case.
     */
    private void fetchCommentPage(int offset, int count) {
        if (null == newsItem) {
            return;
        }
        final UserNews requestedNews = newsItem;
        TaskDispatcher.getInstance().submit(new CommentListRequest(context, newsItem.newsId, offset, count, new ResultCallback2<NewsCommentListParser>() {
            @Override
            public void onResult(NewsCommentListParser result) {
                if (newsItem != requestedNews) {
                    return;
                }
                if (result.getResultCode() == 0) {
                    List<NewsComment> comments = result.comments;
                    if (comments != null) {
                        // A short page means no more comments: with count 20, a page of 20 keeps
                        // hasMore true, while a page of 7 ends paging.
                        hasMore = comments.size() >= count;
                        List<NewsComment> newComments = new ArrayList<>();
                        List<NewsComment> data = adapter.getData();
                        // skip comments that are already shown
                        for (NewsComment comment : comments) {
                            if (data != null && !data.isEmpty() && data.contains(comment)) {
                                continue;
                            }
                            newComments.add(comment);
                        }
                        if (adapter != null) {
                            adapter.addComments(newComments);
                        }
                        commentPage = commentPage + newComments.size();
                    }
                } else if (result.getResultCode() == 6070006) {
                    if (adapter != null) {
                        adapter.addComments(new ArrayList<>());
                    }
                    ImLogger.info(TAG, "get comment fail " + result.getResultCode());
                }
                // loading is cleared whatever the result code, and only after the first comment
                // result may a pending scroll or input action run.
                loading = false;
                handlePendingAction();
            }
        }) {
            // Lists the two result codes, 0 and 6070006, that this callback handles itself.
            @Override
            public long[] getExcludedCodes() {
                return new long[]{0, 6070006};
            }
        });
    }

    /**
     * Builds the views only once; later showDetail calls reuse rootView. newsList must already
     * exist because its size decides whether swipe-back starts enabled, so showDetail fills it
     * first.
     */
    protected void initViews() {
        if (rootView != null) {
            return;
        }
        rootView = LayoutInflater.from(context).inflate(getLayoutId(), null);

        swipeLayout = (SwipeBackLayout) rootView.findViewById(R.id.swipe_layout);
        if (newsList.size() == 0) {
            swipeLayout.setEnablePullToBack(false);
        }
        blurTransform = new BlurTransformation(25);
        coverImage = (ImageView) rootView.findViewById(R.id.kk_video_detail_bg);
        swipeLayout.setDragDirectMode(SwipeBackLayout.DragDirectMode.HORIZONTAL);

        // Horizontal swipes move between news: progress callbacks block moves past either end, and
        // reaching an edge posts switchNews so the switch runs after the gesture callback.
        swipeLayout.setOnSwipeBackListener(new SwipeBackLayout.SwipeBackListener() {
            @Override
            public void onSwipeProgress(float fractionAnchor, float fractionScreen, SwipeBackLayout.DragEdge direction) {
                swipeLayout.setSwipeAllowed(true);
                if (null != newsList && newsList.size() != 0) {
                    // On the first news a LEFT drag, which switchNews treats as going back one, is
                    // refused.
                    if (currentIndex <= 0 && direction == SwipeBackLayout.DragEdge.LEFT) {
                        swipeLayout.setSwipeAllowed(false);
                    }

                    // On the last news a RIGHT drag, which would go forward, is refused and a
                    // no-more toast is shown.
                    if (currentIndex >= newsList.size() - 1 && direction == SwipeBackLayout.DragEdge.RIGHT) {
                        AppUtils.showShortToastById(R.string.kk_no_more);
                        swipeLayout.setSwipeAllowed(false);
                    }
                }
            }

            @Override
            public void onSwipeEdge(final SwipeBackLayout.DragEdge edge) {
                ImLogger.verbose("lzy", "dragEdge = " + edge);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        switchNews(edge);
                    }
                });
            }
        });

        zanAnimImage = rootView.findViewById(R.id.zan_anim_img);
        // The like animation starts stopped and hidden.
        AnimationDrawable animationDrawable = (AnimationDrawable) zanAnimImage.getDrawable();
        animationDrawable.stop();
        zanAnimImage.setVisibility(View.GONE);
        RelativeLayout rootView1 = (KeyboardLayout) rootView.findViewById(R.id.root_view);
        keyboardView = rootView.findViewById(R.id.keyboard_view);
        commentView = (AddCommentView) rootView.findViewById(R.id.comment_view);
        commentView.setUserNews(newsItem);
        // A pending comment opens the comment-exists dialog. A posted comment hides the keyboard,
        // clears the input and reports a statistics event.
        commentView.setCommentCallBack(new AddCommentView.CommentListener() {

            @Override
            public void onCommentPending(NewsComment comment) {
                showCommentExistDialog(comment);
                AppUtils.hideKeyboardForText(context, commentView.commentEdit);
            }

            @Override
            public void onCommentPosted(NewsComment comment) {
                if (null != adapter && null != comment) {
                    adapter.cancelPraiseComment(comment);
                }

                AppUtils.hideKeyboardForText(context, commentView.commentEdit);
                commentView.clearInput();

                StatisticsReporter.insertNormalPage("dynamic_detail", "19709");
            }
        });

        // Only applies to video news: an open input moves the comment bar to 0, and a closed one
        // puts it back at 58dp and then recomputes its place from the scroll offset.
        commentView.setShowFlowListener(new AddCommentView.FlowVisibilityListener() {
            @Override
            public void onInputVisibilityChanged(boolean isVisible) {
                if (!hasVideo) return;
                if (isVisible) {
                    ObjectUtils.ifNotEmpty(commentView, it -> it.setTranslationY(AppUtils.dpToPx(context, 0)));
                } else {
                    ObjectUtils.ifNotEmpty(commentView, it -> it.setTranslationY(AppUtils.dpToPx(context, 58)));
                    updateCommentTranslation();
                }
            }
        });


        rootView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //隐藏键盘
                AppUtils.hideKeyboardForText(context, commentView.commentEdit);
            }
        });

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        topLayout = rootView.findViewById(R.id.top_layout);

        exitButton = rootView.findViewById(R.id.kk_dynamic_video_exit);
        moreButton = rootView.findViewById(R.id.kk_dynamic_video_more);
        exitButton.setOnClickListener(v -> dismissDialog());
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMoreMenu();
            }
        });

        this.popupMenu = new PopupHelper(rootView);
        this.popupMenu.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                AppUtils.setWindowAlpha(context, 1f);
            }
        });

        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        adapter = createAdapter();
        // Turns adapter row actions into the detail methods above; most of them also send a
        // statistics event with the news, topic and user ids.
        adapter.setActionListener(new DynamicVideoAdapter.ActionListener() {
            @Override
            public void onAvatarClick(long userId) {
                if (null == context || !(context instanceof Activity)) {
                    return;
                }

                AppUtils.openUserProfile(context, userId, "dynamic_detail");
            }

            @Override
            public void onMoreClick() {
                showMoreMenu();

                StatisticsReporter.insertRemark("dynamic_detail", "dynamic_more_click", "newsId", String.valueOf(newsItem.newsId), "topicId", String.valueOf(newsItem.topicId), "userId", newsItem != null ? String.valueOf(newsItem.userId) : "");
            }

            @Override
            public void onCommentClick() {
                // When comments exist, scrolls to adapter position 1 first, then opens the input
                // 100 ms later.
                if (!CommonSetting.getInstance().needsLoginPrompt()) {
                    if (null != newsItem && newsItem.commentCount > 0) {
                        scrollToPosition(1);
                    }
                }
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        commentView.requestInput();
                    }
                }, 100);

                StatisticsReporter.insertRemark("dynamic_detail", "dynamic_comment_click", "newsId", String.valueOf(newsItem.newsId), "topicId", String.valueOf(newsItem.topicId), "userId", newsItem != null ? String.valueOf(newsItem.userId) : "");
            }

            @Override
            public void onLikeClick() {
                toggleLike(!newsItem.isPraise);
            }

            @Override
            public void onFollowClick() {
                followUser(newsItem.userId);
            }

            @Override
            public void onNextClick() {
                switchNews(SwipeBackLayout.DragEdge.RIGHT);
            }

            @Override
            public void onZanClick(NewsComment comment, int position) {
                togglePraiseComment(comment);
            }

            @Override
            public void onShareClick() {
                showShareDialog();

                StatisticsReporter.insertRemark("dynamic_detail", "dynamic_share_click", "newsId", String.valueOf(newsItem.newsId), "topicId", String.valueOf(newsItem.topicId), "userId", newsItem != null ? String.valueOf(newsItem.userId) : "");
            }

            // Ignored while the keyboard is shown. Disabling swipe-back always applies, but
            // enabling it needs a non-empty newsList.
            @Override
            public void onScrollEnabledChanged(boolean isScroll) {
                if (swipeLayout != null && !keyboardShown) {
                    if (isScroll) {
                        if (null != newsList && newsList.size() > 0) {
                            swipeLayout.setEnablePullToBack(isScroll);
                        }
                    } else {
                        swipeLayout.setEnablePullToBack(isScroll);
                    }
                }
            }
        });

        adapter.setCommentClickListener(new DynamicDetailAdapter.CommentClickListener() {
            @Override
            public void onCommentClick(NewsComment comment, int position) {
                confirmDeleteComment(comment, position);
            }
        });
        recyclerView.setAdapter(adapter);
        // Scroll changes are given to the adapter, trigger the next comment page, and drive the
        // top bar fade and the comment bar position.
        RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (adapter != null) {
                    adapter.setDetailMode(newState);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                float topHeight = topLayout.getMeasuredHeight() + CommonConfig.extraHeight;

                // Scroll-to-comments animation
                if (scrollToPending) {
                    scrollToPending = false;

                    int firstVisible = layoutManager.findFirstVisibleItemPosition();
                    int targetIndex = 1 - firstVisible;
                    if (targetIndex >= 0 && targetIndex < recyclerView.getChildCount()) {
                        int targetTop = recyclerView.getChildAt(targetIndex).getTop();
                        int offset = AppUtils.dpToPxApp(30);
                        int totalOffset = targetTop - offset - (int) topHeight;
                        recyclerView.smoothScrollBy(0, totalOffset);
                    }
                }

                if (adapter == null) return;
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                if (layoutManager == null) return;

                float offset = recyclerView.computeVerticalScrollOffset();
                int position = layoutManager.findFirstVisibleItemPosition();
                ImLogger.debug(TAG, "position = " + position + " offset = " + offset);

                int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                // Reaching the last adapter row requests the next comment page; startCommentLoad
                // ignores the request while one is loading or when hasMore is false.
                if (adapter != null && lastVisibleItem == adapter.getItemCount() - 1) {
                    startCommentLoad();
                }

                int listHeight = recyclerView.getHeight();
                int standardHight = CommonConfig.fallbackScreenHeight - CommonConfig.extraHeight;
                ImLogger.debug(TAG, "list height = " + listHeight + " screenHeight = " + standardHight);
                // The top bar and comment bar are only updated while adapter position 0 is the
                // first visible row.
                if (position != 0) return;

                if (hasVideo) {
                    if (commentView.getVisibility() == View.GONE) {
                        commentView.setVisibility(View.VISIBLE);
                        commentView.setTranslationY(AppUtils.dpToPx(context, 58));
                    }
                    updateCommentTranslation();

                    // When the list is scrolled to its end, the comment bar is pinned at 0
                    // whatever updateCommentTranslation set.
                    if (recyclerView.computeVerticalScrollExtent() + recyclerView.computeVerticalScrollOffset() >=
                            recyclerView.computeVerticalScrollRange()) {
                        commentView.setTranslationY(0);
                    }

                    // Fades the white bar in over one bar height. With topHeight 200px, an offset
                    // of 300px gives alpha (100 / 200) × 255 = 127, an offset of 400px or more is
                    // fully opaque, and below 200px the bar has no background.
                    if (offset >= topHeight * 2) {
                        // 完全不透明
                        topLayout.setBackgroundColor(ColorUtils.setAlphaComponent(context.getResources().getColor(R.color.kk_white), 255));
                        updateActionIcons(true);
                    } else if (offset >= topHeight) {
                        // 动态透明度渐变
                        int alpha = (int) (((offset - topHeight) / topHeight) * 255);
                        alpha = alpha >= 255 ? 255 : alpha;
                        //设置顶部控件颜色和透明度(动态顶部栏背景)
                        topLayout.setBackgroundColor(ColorUtils.setAlphaComponent(context.getResources().getColor(R.color.kk_white), alpha));
                        updateActionIcons(false);
                    } else {
                        // 小于 topHeight
                        topLayout.setBackgroundDrawable(null);
                        updateActionIcons(false);
                    }
                } else {
                    // Image-text news keeps the comment bar fixed at its resting place.
                    commentView.setTranslationY(0);
                }
            }
        };
        recyclerView.addOnScrollListener(scrollListener);
    }

    public boolean isDialogShowing() {
        Dialog d = dialog;
        if (d == null)
            return false;
        return d.isShowing();
    }

    // Generic load more — dispatches to the correct loadMoreXXX method based on dynamicFrom
    protected void loadMore() {
        ImLogger.debug(TAG, "loadMoreVideo dynamicFrom == " + dynamicFrom);
        // Each branch asks for 20 items from loadOffset; dynamicFrom values other than 0, 1, 6, 7
        // and 8 load nothing.
        switch (dynamicFrom) {
            case 0:
                loadMoreAlt(loadOffset, 20);
                break;
            case 1:
                loadMoreNews(loadOffset, 20);
                break;
            case 6:
                loadMoreMedia(loadOffset, 20);
                break;
            case 7:
                loadMoreVideoList(loadOffset, 20, autoLoadAll);
                break;
            case 8:
                loadMoreRecommend(loadOffset, 20);
                break;
        }
    }

    /**
     * Drops references and pending work after a dismiss. Removing the handler's callbacks cancels
     * posted keyboard, swipe and input runnables, and unregistering requestKey stops onResult from
     * receiving results.
     */
    protected void resetState() {
        context = null;
        dataSource = null;
        dismissCallback = null;
        if (null != handler) {
            handler.removeCallbacksAndMessages(null);
        }
        if (requestKey != null) {
            CallbackRegistry.getInstance().unregister(requestKey);
            requestKey = null;
        }

        if (null != newsList) {
            newsList.clear();
        }
        if (commentView != null) {
            commentView.release();
        }
        currentIndex = 0;
        newsItem = null;
        dialog = null;
        cursor = 0;
        pendingAction = null;
    }

    /**
     * Needs showDetail to have run first for dialog, handler and newsItem. Shows the dialog only
     * if it is not already showing, registers for results once, and always rebinds newsItem, which
     * starts a new first comment page.
     */
    public void show() {
        if (AppUtils.isActivityAlive(context)) {
            if (dialog != null && !dialog.isShowing()) {
                AudioFocusManager.getInstance().notifyVideoLiveResumed();
                dialog.show();
                StatisticsReporter.insertRemark("dynamic_detail", "dynamic_detail_show", "userId", newsItem != null ? String.valueOf(newsItem.userId) : "", "fromPageId", fromPageId);
            }
            if (TextUtils.isEmpty(requestKey)) {
                requestKey = CallbackRegistry.getInstance().register(this);
            }
            bindNews(newsItem);
        }
    }


    /**
     * Appends the whole page without removing duplicates and sets loadOffset to the new list size.
     */
    private void loadMoreNews(int loadIndex, int pageNum) {
        TaskDispatcher.getInstance().submit(new IntPairQueryRequest(loadIndex, pageNum, response -> {
            if (response.isSuccess()) {
                ArrayList<UserNews> list = response.getNewsList();

                if (null != list) {
                    if (null != newsList) {
                        newsList.addAll(list);
                        loadOffset = newsList.size();
                        if (newsList.size() > 0 && swipeLayout != null) {
                            swipeLayout.setEnablePullToBack(true);
                        }
                    }
                }
            }
        }));
    }

    /**
     * Empties the swipe list and resets cursor; swipe-back is disabled because there is nothing
     * left to move to. The dismiss listener calls it before resetState.
     */
    protected void clearComments() {
        cursor = 0;
        if (null != newsList) {
            newsList.clear();
            if (null != swipeLayout) {
                swipeLayout.setEnablePullToBack(false);
            }
        }
    }

    /**
     * true sends the like request and false the unlike request. newsItem is not changed here: the
     * onResult branches for the two like results update isPraise and praiseCount when a result
     * arrives.
     */
    private void toggleLike(boolean praised) {
        ImLogger.debug(TAG, "zan boolean = " + praised);

        if (redirectToLoginIfNeeded() || newsItem == null) return;
        if (praised) {
            TaskDispatcher.getInstance().submit(new LongIdRequest(context, newsItem.newsId));
        } else {
            TaskDispatcher.getInstance().submit(new ActorInfoRequest(context, newsItem.newsId));
        }
        StatisticsReporter.insertRemark("dynamic_detail", "dynamic_like_click", "isPraise", String.valueOf(praised), "newsId", String.valueOf(newsItem.newsId), "topicId", String.valueOf(newsItem.topicId), "userId", newsItem != null ? String.valueOf(newsItem.userId) : "");
    }


    public void setLoadOffset(int offset) {
        this.loadOffset = offset;
    }

    /**
     * A dismiss here runs the dialog's OnDismissListener, which does all the cleanup.
     */
    public void dismissDialog() {
        Dialog d = dialog;
        if (d != null && d.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * 设置来源
     */
    public void setDynamicFrom(int from) {
        dynamicFrom = from;
    }

    public void setRefreshCallback(RefreshCallback callback) {
        this.refreshCallback = callback;
    }

    /**
     * Three cases: a target above the first visible row gets a plain smooth scroll; a visible
     * target is scrolled so its top sits 30dp below the top bar (with first 0 and position 1,
     * child 1 is measured); a target below the visible range is scrolled to and scrollToPending
     * lets onScrolled finish the alignment.
     */
    private void scrollToPosition(int position) {
        float topHeight = topLayout.getMeasuredHeight() + CommonConfig.extraHeight;
        int first = layoutManager.findFirstVisibleItemPosition();
        int last = layoutManager.findLastVisibleItemPosition();

        if (position <= first) {
            recyclerView.smoothScrollToPosition(position);
        } else if (position <= last) {
            View child = recyclerView.getChildAt(position - first);
            int top = child.getTop();
            int offset = AppUtils.dpToPxApp(30);
            int yDistance = top - offset - (int) topHeight;
            recyclerView.smoothScrollBy(0, yDistance);
        } else {
            recyclerView.smoothScrollToPosition(position);
            scrollToPending = true;
        }
    }

    public void setDismissCallback(DismissCallback dismissCallback) {
        this.dismissCallback = dismissCallback;
    }

    /** Stores an action to run once the comments of the shown news have loaded. */
    public void setPendingAction(CommentAction action) {
        this.pendingAction = action;
    }

    /**
     * Copies the list, finds item's index (0 if the list lacks it, unchanged if item is null),
     * creates the full-screen dialog once, builds the views and attaches this object as keyboard
     * listener. context must be an Activity because it becomes the dialog owner. Returns this for
     * chaining.
     */
    public DynamicVideoDetail showDetail(ArrayList<UserNews> list, UserNews item, long cursor) {
        if (handler == null) {
            handler = new Handler();
        }
        if (newsList == null) {
            newsList = new ArrayList<>();
        }
        newsList.clear();
        if (null != list) {
            newsList.addAll(list);
        }
        if (item != null) {
            currentIndex = newsList.contains(item) ? newsList.indexOf(item) : 0;
        }
        newsItem = item;
        if (dialog == null) {
            final int color = R.color.kk_black_100;
            dialog = new KeyboardDialog(context, R.style.Theme_VideoDialog, color);
            dialog.supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
            Window window = dialog.getWindow();
            if (window != null) {
                View decor = window.getDecorView();
                decor.setPadding(0, 0, 0, 0);
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.MATCH_PARENT;
                window.setAttributes(lp);
            }
        }

        dialog.setCanceledOnTouchOutside(false);
        dialog.setOwnerActivity((Activity) context);
        // Cleanup order matters: the player and adapter are released and the list cleared while
        // references still exist, the outer callback runs, and resetState goes last because it
        // sets context, dialog and dismissCallback to null.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                //释放资源
                ResourceReleaser.release();
                //重置状态
                AudioFocusManager.getInstance().notifyVideoLivePaused();
                if (null != adapter) {
                    adapter.releasePlayer();
                    adapter.destroy();
                }

                clearComments();
                if (null != dialog) {
                    dialog.removeListener(DynamicVideoDetail.this);
                }
                if (null != dismissCallback) {
                    dismissCallback.onDismiss();
                }
                resetState();
            }
        });
        initViews();
        dialog.setContentView(rootView);
        dialog.addListener(rootView, this);
        this.cursor = cursor;
        return this;
    }

    /**
     * The parser carries the comment and its position as extras; the onResult branch that reads
     * the "NewsComment" extra removes that comment from the adapter on success.
     */
    public void deleteComment(final NewsComment comment, final int position) {
        if (null == comment) {
            return;
        }
        TaskDispatcher.getInstance().submit(new SessionIdRequest(context, comment.commentId) {
            @Override
            public JsonParser createResult() {
                JsonParser res = new TagCodeParser();
                res.putExtra("NewsComment", comment);
                res.putExtra("position", position);
                return res;
            }
        });
    }

    /**
     * 举报
     */
    private void reportNews(int status) {
        final RoomInfo2 reportInfo = new RoomInfo2();
        reportInfo.setRoomType(3);
        if (newsItem != null) {
            long anchorId = newsItem.userId;
            if (anchorId > 0) {
                reportInfo.setAnchorId(anchorId);
            }
            if (!TextUtils.isEmpty(newsItem.nickname)) {
                reportInfo.setRoomName(newsItem.nickname);
            }
            reportInfo.setEndTime(newsItem.newsId);
        }
        reportInfo.setStatus(status);

        TaskDispatcher.getInstance().submit(new GetItemDetailReq(new ResultCallback2<TagCodeParser>() {
            @Override
            public void onResult(TagCodeParser result) throws Exception {
                if (result.isSuccess()) {
                    AppUtils.logEventByCode(context, reportInfo.getStatus());
                    AppUtils.showToastCompat(context, R.string.kk_user_report_success);
                }
            }
        }, reportInfo));
    }

    // Delete confirmation dialog
    private void confirmDeleteComment(final NewsComment comment, final int position) {
        if (null == comment) {
            return;
        }

        final ReportContextMenu reportContextMenu = new ReportContextMenu(context);
        reportContextMenu.addColoredItemWithId(R.string.kk_delete, R.color.kk_D9298B, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.showDialogFull(context, null, context.getString(R.string.kk_dynamic_video_dialog_delete_comment),
                        context.getString(R.string.kk_delete), (dialog, which) -> {
                            deleteComment(comment, position);
                            dialog.dismiss();
                        }, context.getString(R.string.kk_cancel), (dialog, which) -> dialog.dismiss(), true);
                reportContextMenu.dismiss();
            }
        }, R.id.dynamic_list_item);

        reportContextMenu.showList();
    }

    /**
     * A comment with isPraise 1 gets the unlike request, any other gets the like request. Both use
     * an AddPraiseParser wrapping the comment, so onResult can update that same object, and both
     * list 0 and 6190002 as handled result codes.
     */
    public void togglePraiseComment(NewsComment comment) {
        if (redirectToLoginIfNeeded() || comment == null) return;
        if (comment.isPraise == 1) {
            TaskDispatcher.getInstance().submit(new RoomFollowRequest(context, comment.commentId) {
                @Override
                public JsonParser createResult() {
                    return new AddPraiseParser(comment);
                }

                @Override
                public long[] getExcludedCodes() {
                    return new long[]{0, 6190002};
                }
            });

            StatisticsReporter.insertNormalPage("dynamic_detail", "19707");
        } else {
            TaskDispatcher.getInstance().submit(new LongRequest(context, comment.commentId) {
                @Override
                public JsonParser createResult() {
                    return new AddPraiseParser(comment);
                }

                @Override
                public long[] getExcludedCodes() {
                    return new long[]{0, 6190002};
                }
            });

            StatisticsReporter.insertNormalPage("dynamic_detail", "19710");
        }
    }

    public DynamicVideoDetail setFromPageId(String fromPageId) {
        this.fromPageId = fromPageId;
        return this;
    }

    protected DynamicVideoAdapter createAdapter() {
        return new DynamicVideoAdapter(context, recyclerView, dataSource);
    }

    /**
     * Dispatches on the parser type. Delete, like and follow results change newsItem or the
     * adapter; two types cause a fresh fetch of the news detail.
     */
    @Override
    public void onResult(JsonParser res) throws Exception {
        if (res.getType() == 20006003) {
            if (res.getResultCode() == 0) {
                // The newsId extra, set by the parser in confirmDelete, removes the news from
                // DynamicPublishManager before the dialog closes.
                long newsId = (long) res.getExtra("newsId");
                DynamicPublishManager.getInstance().deleteByNewsId(newsId);
                AppUtils.showToastCompat(context, R.string.kk_news_delete_success);
                dismissDialog();

                StatisticsReporter.insertNormalPage(context, "dynamic_detail", "9102");
            } else {
                AppUtils.showToastCompat(context, R.string.kk_news_deltet_fail);
                ImLogger.error("xxx", "delete fail rc = " + res.getResultCode());
            }
        } else if (res.getType() == 20006006) {
            if (res.getResultCode() == 0) {
                NewsComment comment = (NewsComment) res.getExtra("NewsComment");

                if (null != adapter && null != comment) {
                    adapter.removeComment(comment);
                }
            }
        } else if (res.getType() == 20006005) {
            // publishing a comment needs no handling here
        } else if (res.getType() == 20006026) {
            if (res.isSuccess()) {
                ImLogger.debug(TAG, "zan on res true");
                newsItem.isPraise = true;
                // The count is changed here, on the result, not when the user taps, so a failed
                // request leaves it as it was.
                newsItem.praiseCount++;
                refreshItem();
            } else {
                AppUtils.showShortToastCompat(context, context.getString(R.string.zan_failed));
            }
        } else if (res.getType() == 20006027) {
            if (res.isSuccess()) {
                ImLogger.debug(TAG, "zan on res false");
                newsItem.isPraise = false;
                newsItem.praiseCount--;
                refreshItem();
            }
        } else if (res.getType() == 20006028) {
            // 6190002 is treated like 0: the comment is marked not liked and its count goes down
            // by one.
            if (res.getResultCode() == 0 || res.getResultCode() == 6190002) {
                AddPraiseParser parser = (AddPraiseParser) res;
                NewsComment comment = parser.comment;
                if (null != comment) {
                    comment.isPraise = 0;
                    comment.praiseNum--;
                    if (null != adapter) {
                        adapter.praiseComment(comment);
                    }
                }
            }
        } else if (res.getType() == 20006019) {
            long resultCode = res.getResultCode();
            // 6190002 is treated like 0 but reports a different statistics event. The comment is
            // marked liked, its id is recorded in the adapter, and the comment input is cleared.
            if (resultCode == 0 || resultCode == 6190002) {
                AddPraiseParser parser = (AddPraiseParser) res;
                NewsComment comment = parser.comment;
                if (null != adapter && null != comment) {
                    comment.isPraise = 1;
                    comment.praiseNum++;
                    adapter.addLikedCommentId(comment.commentId);
                    adapter.praiseComment(comment);
                }
                if (null != commentView) {
                    AppUtils.hideKeyboardForText(context, commentView.commentEdit);
                    commentView.clearInput();
                }

                StatisticsReporter.insertNormalPage(context, "dynamic_detail", resultCode == 6190002 ? "8009" : "8008");
            }
        } else if (res.getType() == 10003001) {
            if (res.isSuccess() && res instanceof FollowFansParser) {
                newsItem.isFollowed = 1;
            }
        } else if (res.getType() == 10003002) {
            if (res.isSuccess() && res instanceof FollowCountParser) {
                // An unfollow result only applies when its user id matches the author of the shown
                // news.
                if (newsItem.userId == ((FollowCountParser) res).getUserId()) {
                    newsItem.isFollowed = 0;
                }
            }
        } else if (res.getType() == 10001013 || res.getType() == 2036) {
            fetchNewsDetail();
        }
    }

    /**
     * Resets paging and loading before startCommentLoad so the new news starts from offset 0.
     * updateTopBarStyle runs before adapter.bindNews because it sets the hasVideo flag passed to
     * it. The list is scrolled to the top first.
     */
    public void bindNews(UserNews item) {
        keyboardShown = false;
        if (null != swipeLayout && null != newsList && newsList.size() > 0) {
            swipeLayout.setEnablePullToBack(true);
        }
        recyclerView.scrollToPosition(0);
        newsItem = item;
        commentView.setUserNews(newsItem);
        commentPage = 0;
        hasMore = true;
        loading = false;
        updateTopBarStyle();

        if (null != adapter && item != null) {
            adapter.firstBind = true;
            adapter.bindNews(item, cursor, hasVideo);
        }
        loadVideoCover();

        startCommentLoad();

        ImLogger.debug(TAG, "item = " + item);
    }

    /**
     * Releases the current player, then asks for more of the same source on every switch, so the
     * list grows ahead of the user.
     */
    protected void switchNews(SwipeBackLayout.DragEdge edge) {
        if (null != adapter) {
            adapter.releasePlayer();
        }

        if (null == newsList || newsList.size() == 0) {
            AppUtils.showShortToast(context.getString(R.string.kk_no_more));
            return;
        }
        //加载新的页数
        if (dynamicFrom >= 0) {
            loadMore();
        }
        //更新页面索引
        if (edge == SwipeBackLayout.DragEdge.RIGHT) {
            currentIndex++;
        } else if (edge == SwipeBackLayout.DragEdge.LEFT) {
            currentIndex--;
        }

        // Leaving the range puts currentIndex back on the end item, so a following swipe moves on from it.
        if (currentIndex >= newsList.size() || currentIndex < 0) {
            currentIndex = currentIndex < 0 ? 0 : newsList.size() - 1;
            AppUtils.showShortToast(context.getString(R.string.kk_no_more));
            return;
        }

        // Only the news first shown keeps the caller's cursor; every news reached by swiping is
        // bound with 0.
        cursor = 0;
        bindNews(newsList.get(currentIndex));
        if (edge == SwipeBackLayout.DragEdge.RIGHT) {
            StatisticsReporter.insertNormalPage("dynamic_detail", "19713");
        } else if (edge == SwipeBackLayout.DragEdge.LEFT) {
            StatisticsReporter.insertNormalPage("dynamic_detail", "19714");
        }
    }

    /**
     * 加载视频列表
     */
    public void loadMoreVideoList(int loadIndex, int pageNum, boolean startLoadAll) {
        // Same append rules as loadMoreMedia, but with mode value 15.
        TaskDispatcher.getInstance().submit(new ModeLevelRequest(context, userId, loadIndex, pageNum, 15, response -> {
            if (response.isSuccess()) {
                List<UserNews> list = response.getNewsList();
                if (null == list || null == newsList) {
                    return;
                }

                for (UserNews userNews : list) {
                    if (!newsList.contains(userNews) && null != userNews.mediaSource) {
                        newsList.add(userNews);
                    }
                }

                loadOffset += list.size();
                if (newsList.size() > 0 && swipeLayout != null) {
                    swipeLayout.setEnablePullToBack(true);
                }

                // When this source runs out (an empty page, or a list equal to the page just
                // returned), dynamicFrom becomes 6, so this load and every later loadMore call go
                // through loadMoreMedia, starting at offset 0.
                if (startLoadAll && (list.isEmpty() || newsList.equals(list))) {
                    setDynamicFrom(6);
                    loadMoreMedia(0, 20);
                }
            }
        }));
    }

    /**
     * 加载新闻推荐列表
     */
    public void loadMoreRecommend(int loadIndex, int pageNum) {
        // Appends the whole page without removing duplicates and sets loadOffset to the new list
        // size, like loadMoreNews.
        TaskDispatcher.getInstance().submit(new PagedListRequest(context, loadIndex, pageNum, response -> {
            if (response.isSuccess()) {
                ArrayList<UserNews> list = response.getNewsList();

                if (null != list) {
                    if (null != newsList) {
                        newsList.addAll(list);
                        loadOffset = newsList.size();
                        if (newsList.size() > 0 && swipeLayout != null) {
                            swipeLayout.setEnablePullToBack(true);
                        }
                    }
                }
            }
        }));
    }

    /**
     * 显示评论 Exist 对话框
     */
    public void showCommentExistDialog(NewsComment comment) {
        if (null == comment) {
            return;
        }
        AppUtils.showDialogFull(context, null,
                context.getResources().getString(R.string.kk_dynamic_comment_exist),
                context.getResources().getString(R.string.kk_dynamic_comment_up_ta), new PraiseClickListener(this, comment),
                context.getResources().getString(R.string.kk_dynamic_comment_re_enter), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        commentView.showInput();
                        AppUtils.hideSoftKeyboard(context);
                        commentView.requestInput();
                    }
                }, false);
    }

    /**
     * 加关注
     */
    private void followUser(Long userId) {
        // Visitors and users without a token are sent to login; otherwise the follow request is
        // sent, and onResult marks the author followed on success.
        if (AppSettings.getInstance().isVisitor() || AppSettings.getInstance().getToken() == null) {
            context.startActivity(new Intent(context, UserLogin.class));
        } else {
            TaskDispatcher.getInstance().submit(new UserRelationTask(context, userId, userId));
        }
    }


    /**
     * Called from the dialog's dismiss listener after cleanup and before resetState.
     */
    public interface DismissCallback {
        public void onDismiss();
    }
    /**
     * Called after a like or unlike result has changed the shown news.
     */
    public interface RefreshCallback {
        public void onRefresh();
    }

    //加载新页数
    public void loadMoreAlt(int loadIndex, int pageNum) {

        // Only the news items are appended, but loadOffset advances by the hot topics too, as the
        // feed's start offset counts both.
        TaskDispatcher.getInstance().submit(TypedPageRequest.createAlt(loadIndex, pageNum, response -> {
            long TAG_CODE_N = 0;

            // Only result code 0 appends news or moves loadOffset.
            if (response.getResultCode() == TAG_CODE_N) {
                List<UserNews> list = response.getNewsList();
                List<TopicInfo> list_1 = response.getTopicList();

                if (null != list) {
                    if (null != newsList) {
                        newsList.addAll(list);
                        loadOffset += list.size();
                        if (newsList.size() > 0 && swipeLayout != null) {
                            swipeLayout.setEnablePullToBack(true);
                        }
                    }
                }

                if (null != list_1) {
                    loadOffset += list_1.size();
                }
            }
        }));

    }

    /**
     * initViews inflates this layout and looks up its ids; an override must provide the same ids.
     */
    protected int getLayoutId() {
        return R.layout.kk_dynamic_video_detail;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    /**
     * Also starts a video-list load right away from the current loadOffset.
     */
    public void setAutoLoadAll(boolean autoLoadAll) {
        this.autoLoadAll = autoLoadAll;
        loadMoreVideoList(loadOffset, 20, autoLoadAll);
    }

    /**
     * true picks the icons used over the opaque white bar, false the icons used over video.
     */
    private void updateActionIcons(boolean showCustomIcons) {
        exitButton.setImageResource(showCustomIcons ? R.drawable.kk_dynamic_video_g_exit_icon : R.drawable.kk_dynamic_video_w_exit_icon);
        moreButton.setImageResource(showCustomIcons ? R.drawable.kk_dynamic_video_g_more_icon : R.drawable.kk_dynamic_video_w_more_icon);
    }
}
