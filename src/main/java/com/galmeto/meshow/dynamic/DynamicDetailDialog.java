/*
 * Shows a news post's detail in a keyboard-aware dialog: the post, its comments loaded in pages of
 * 20, and a comment input box. It offers actions to praise, share, delete or report the post and
 * to praise or delete comments. A caller builds it with setupWithNews, which inflates the views
 * and wires the adapter's listeners, and then calls show, which registers this object for request
 * results and reloads the post by id, followed by its comments. Responses that reach onResult are
 * dispatched by parser type. Dismissing the dialog unregisters the callback, clears the view,
 * adapter and context references, and notifies the DismissCallback last.
 */
package com.galmeto.meshow.dynamic;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.keyboard.KeyboardDialog;
import com.galmeto.kkcommon.pop.PopupHelper;
import com.galmeto.kkcommon.pop.SharePopup;
import com.galmeto.kkcommon.sns.parser.FollowCountParser;
import com.galmeto.kkcommon.sns.parser.FollowFansParser;
import com.galmeto.kkcommon.sns.parser.JsonParser;
import com.galmeto.kkcommon.sns.parser.NewsParser;
import com.galmeto.kkcommon.sns.parser.TagCodeParser;
import com.galmeto.kkcommon.sns.httpnew.reqtask.GetItemDetailReq;
import com.galmeto.kkcommon.sns.task.CallbackRegistry;
import com.galmeto.kkcommon.sns.task.ResultCallback2;
import com.galmeto.kkcommon.sns.task.TaskDispatcher;
import com.galmeto.kkcommon.struct.NewsComment;
import com.galmeto.kkcommon.struct.RoomInfo2;
import com.galmeto.kkcommon.struct.UserNews;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.ResourceReleaser;
import com.galmeto.kkcommon.util.StatisticsReporter;
import com.galmeto.kkcommon.widget.AnimProgressBar;
import com.galmeto.kkcommon.widget.KeyboardLayout;
import com.galmeto.kkcommon.widget.KkDialog;
import com.galmeto.kkcommon.widget.ReportContextMenu;
import com.galmeto.meshow.AppSettings;
import com.galmeto.meshow.account.UserLogin;
import com.galmeto.meshow.discovery.DynamicPublishManager;
import com.galmeto.meshow.dynamic.adapter.DynamicDetailAdapter;
import com.galmeto.meshow.room.request.ActorInfoRequest;
import com.galmeto.meshow.room.request.AnchorIdRequest;
import com.galmeto.meshow.room.request.LongIdRequest;
import com.galmeto.meshow.room.request.LongRequest;
import com.galmeto.meshow.room.request.NicknameRequest;
import com.galmeto.meshow.room.request.OwnerPageRequest;
import com.galmeto.meshow.room.request.RoomFollowRequest;
import com.galmeto.meshow.room.request.TargetIdRequest;
import com.galmeto.meshow.room.sns.httpparser.AddPraiseParser;
import com.galmeto.meshow.room.sns.httpparser.NewsCommentListParser;
import com.galmeto.meshow.room.sns.httpparser.NewsStateListParser;
import com.galmeto.meshow.struct.NewsState;
import com.galmeto.meshow.widget.AddCommentView;
import com.galmeto.sktv.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Not reusable after dismissal, because the dismiss listener nulls context, handler, dialog and
 * views. Call setFromPageId before setupWithNews, since initViews hands fromPageId to the adapter
 * at that point, and call setupWithNews before show.
 */
public class DynamicDetailDialog implements ResultCallback2, BaseActivity.KeyboardListener {

    private static final String TAG = "k0";
    /**
     * 用户动态
     */
    private UserNews news;
    /**
     * Title bar whose measured height scrollToComments subtracts so the comments end up just below
     * it.
     */
    private View titleBar;
    /**
     * Spacer whose height is set to the keyboard height while the keyboard is open and back to 0
     * when it hides, so the layout makes room for the keyboard.
     */
    private View keyboardView;

    @Override
    public void onKeyboardHide() {
        // Posted to the handler so the layout change runs after the current callback. The
        // LayoutParams object is fetched once and then reused by both keyboard callbacks.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (keyboardView != null) {
                    if (layoutParams == null)
                        layoutParams = (RelativeLayout.LayoutParams) keyboardView.getLayoutParams();
                    layoutParams.height = 0;
                    keyboardView.setLayoutParams(layoutParams);
                }
                if (commentView != null) {
                    commentView.onKeyboardStateChanged(false);
                }
            }
        });
    }

    /**
     * Runs when the detail load finishes with no comments, or when a comment page load finishes,
     * whether it succeeded or not, so the action sees the list filled. The action is one-shot and
     * is cleared at the end even when its guards skip it.
     */
    private void handlePendingAction() {
        if (pendingAction == null) return;

        switch (pendingAction) {
            case showKeyboard:
                if (handler != null && commentView != null) {
                    // Requests input 100 ms later on the handler; this is skipped entirely if the
                    // handler or the input view is already gone.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            DebugLog.info(TAG, "checkShowAfterAction show keyboard");
                            commentView.requestInput();
                        }
                    }, 100);
                }
                break;
            case scrollToCommentArea:
                // Scrolls only when no login prompt is needed and the post has loaded.
                if (!CommonSetting.getInstance().needsLoginPrompt() && news != null) {
                    scrollToComments();
                }
                break;
        }
        pendingAction = null;
    }

    /**
     * Uses AppSettings.needsLogin, unlike the report path, which checks
     * CommonSetting.needsLoginPrompt. Returns true after opening UserLogin so that callers stop.
     */
    private boolean redirectToLoginIfNeeded() {
        if (AppSettings.getInstance().needsLogin()) {
            context.startActivity(new Intent(context, UserLogin.class));
            return true;
        }
        return false;
    }

    private void showMoreMenu() {
        if (news == null) {
            return;
        }
        // The post counts as the viewer's own when its author id equals the logged-in user id.
        // Owners get a delete item; everyone else gets a report item.
        boolean isFromUgc = news.userId == AppSettings.getInstance().getUserId();
        final ReportContextMenu menu = new ReportContextMenu(context);
        if (isFromUgc) {
            menu.addColoredItemWithId(R.string.kk_delete, R.color.kk_custom_dialog_btn_stake_color,
                    new View.OnClickListener() {
                        @SuppressLint("ResourceAsColor")
                        @Override

                        public void onClick(View v) {
                            KkDialog.KkDialogBuilder builder = new KkDialog.KkDialogBuilder(context);
                            // Uses one confirmation message for mediaType 1 and another for every
                            // other media type.
                            String content = news.mediaType == 1 ? context.getString(R.string.kk_dynamic_news_dialog_delete) : context.getString(R.string.kk_dynamic_video_dialog_delete);
                            builder.setMessage(content);
                            builder.setPositiveColor(R.color.kk_custom_dialog_btn_stake_color);
                            builder.setPositiveButtonRes(R.string.kk_delete, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(final DialogInterface dialog, int which) {
                                    // The parser carries the post's newsId as an extra, which
                                    // onResult reads back to remove the post locally once deletion
                                    // succeeds.
                                    TaskDispatcher.getInstance().submit(new AnchorIdRequest(context, news.newsId) {
                                        @Override
                                        public JsonParser createResult() {
                                            TagCodeParser p = new TagCodeParser();
                                            p.putExtra("newsId", news.newsId);
                                            return p;
                                        }
                                    });
                                }
                            });
                            builder.setNegativeButtonRes(R.string.kk_cancel, null);
                            builder.build().show();
                            // The menu closes as soon as the confirmation dialog opens; cancelling
                            // that dialog does nothing further.
                            menu.dismiss();
                        }
                    }, R.id.dynamic_list_item_delete);
        } else {
            menu.addColoredItemWithId(
                    R.string.kk_user_report_title,
                    R.color.kk_333333,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Reporting requires login: without it the login screen opens and the
                            // report menu is never shown.
                            if (CommonSetting.getInstance().needsLoginPrompt()) {
                                AppUtils.openLogin(context);
                                menu.dismiss();
                                return;
                            }
                            showReportMenu();
                            menu.dismiss();
                        }
                    },
                    R.id.dynamic_list_item_report);
        }
        menu.showList();
    }

    private void loadNewsDetail() {
        // Fetches the post again by newsId rather than trusting the passed-in object, so the
        // server's copy replaces it. It is also the retry action of the loading view.
        TaskDispatcher.getInstance().submit(new TargetIdRequest(context, newsId, new ResultCallback2<NewsParser>() {
            @Override
            public void onResult(NewsParser result) {
                // Only result code 0 with a non-null post counts as loaded. Either failure leaves
                // the loading layout visible in its network-error state, from which retry calls
                // this method again.
                if (result.getResultCode() == 0) {
                    if (loadingLayout != null) loadingLayout.setVisibility(View.GONE);
                    if (loadingProgress != null) loadingProgress.showContent();
                    news = result.userNews;
                    if (news != null) {
                        commentCount = news.commentCount;
                        // The freshly parsed object replaces news, so the playback time saved in
                        // setupWithNews is copied onto it.
                        news.videoPlayTime = videoPlayTime;
                        if (adapter != null) {
                            adapter.setUserNews(news);
                            // Comments start at the adapter's current count and come in pages of
                            // 20. With none to fetch, the pending action runs here, because
                            // loadComments would otherwise run it. If the adapter is null, neither
                            // happens.
                            if (commentCount > 0) {
                                loadComments(adapter.getCommentCount(), 20);
                            } else {
                                handlePendingAction();
                            }
                        }
                    } else {
                        if (loadingLayout != null) loadingLayout.setVisibility(View.VISIBLE);
                        if (loadingProgress != null) loadingProgress.showNetworkError();
                    }
                } else {
                    if (loadingLayout != null) loadingLayout.setVisibility(View.VISIBLE);
                    if (loadingProgress != null) loadingProgress.showNetworkError();
                }

            }
        }));

    }

    private void scrollToComments() {
        if (titleBar == null || recyclerView == null || recyclerView.getChildCount() == 0) {
            return;
        }
        // Scrolls so the first visible child's bottom edge moves up to the title bar's height. For
        // example, a bottom at 900 px and a 120 px title bar scroll the list by 780 px. Does
        // nothing until the list has at least one child laid out.
        View firstItem = recyclerView.getChildAt(0);
        int offset = firstItem.getBottom();
        int titleHeight = titleBar.getMeasuredHeight();
        offset -= titleHeight;
        recyclerView.smoothScrollBy(0, offset);
    }

    /**
     * The four reasons map to report statuses 1 to 4, which are passed to reportNews; each item
     * closes the menu after submitting.
     */
    private void showReportMenu() {
        final ReportContextMenu menu = new ReportContextMenu(context);
        menu.addItemRes(R.string.kk_user_report_red, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reportNews(1);
                menu.dismiss();
            }
        });

        menu.addItemRes(R.string.kk_user_report_yellow, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reportNews(2);
                menu.dismiss();
            }
        });
        menu.addItemRes(R.string.kk_user_report_green, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reportNews(3);
                menu.dismiss();
            }
        });
        menu.addItemRes(R.string.kk_user_report_other, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reportNews(4);
                menu.dismiss();
            }
        });
        menu.enableNotice();
        menu.showList();
        menu.setCancelCode(1);
    }

    /**
     * Pushes the changed praise state of news into the adapter's post item.
     */
    private void refreshNewsItem() {
        if (news != null && adapter != null) {
            adapter.updateNews(news);
        }
    }

    /**
     * Called from the dismiss listener. titleBar, layoutManager, layoutParams, commentCount,
     * loadingMore, fromPageId and dismissCallback keep their values; requestTag is cleared
     * separately before this runs.
     */
    private void releaseReferences() {
        context = null;
        pageListener = null;
        handler = null;
        dialog = null;
        news = null;
        newsId = 0;
        videoPlayTime = 0;
        zanAnimImage = null;
        recyclerView = null;
        adapter = null;
        loadingLayout = null;
        loadingProgress = null;
        keyboardView = null;
        commentView = null;
        sharePop = null;
        pendingAction = null;
    }

    private void shareNews() {
        // Returns if the share popup is already open with share content, so a second tap does not
        // open it again.
        if (sharePop != null && sharePop.isShowing() && sharePop.getContent() instanceof SharePopup) {
            return;
        }
        if (news == null) {
            return;
        }
        if (sharePop != null) {
            // The window is dimmed to half alpha while the popup shows, and the dismiss listener
            // restores full alpha.
            sharePop.setOnDismissListener(() -> AppUtils.setWindowAlpha(context, 1.0f));
            sharePop.setTag("dynamic_detail");
            AppUtils.showNewsPopup(context, sharePop, news, 5);
            AppUtils.setWindowAlpha(context, 0.5f);
        }
    }

    private void playZanAnimation() {
        if (zanAnimImage == null)
            return;
        zanAnimImage.setVisibility(View.VISIBLE);
        // The image's drawable must be an AnimationDrawable. Its frame durations are summed to
        // find when one pass ends; for example, 10 frames of 50 ms give 500 ms, after which the
        // animation stops and the image is hidden again.
        final AnimationDrawable animation = (AnimationDrawable) zanAnimImage.getDrawable();
        ((AnimationDrawable) zanAnimImage.getDrawable()).start();
        int duration = 0;
        for (int i = 0; i < animation.getNumberOfFrames(); i++) {
            duration += animation.getDuration(i);
        }
        zanAnimImage.postDelayed(new Runnable() {
            @Override
            public void run() {
                animation.stop();
                // The dialog may have been dismissed during the animation, which clears
                // zanAnimImage.
                if (zanAnimImage != null) {
                    zanAnimImage.setVisibility(View.GONE);
                }
            }
        }, duration);
    }

    /**
     * Same pattern as onKeyboardHide, but it sets the spacer to keyboardHeight and tells the input
     * view the keyboard is open.
     */
    @Override
    public void onKeyboardShow(final int keyboardHeight) {
        DebugLog.warn("tmx", "onKeyboardShown---" + this);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (keyboardView != null) {
                    if (layoutParams == null) {
                        layoutParams = (RelativeLayout.LayoutParams) keyboardView.getLayoutParams();
                    }
                    layoutParams.height = keyboardHeight;
                    keyboardView.setLayoutParams(layoutParams);
                }
                if (commentView != null) {
                    commentView.onKeyboardStateChanged(true);
                }
            }
        });
    }


    /**
     * Notified as the last step of the dismiss listener, after the references have been released.
     */
    public static interface DismissCallback {
        void onDismiss();
    }

    /**
     * Package-visible, like adapter, so AgreeCommentListener and AgreeCommentRequest can read it;
     * it is null after dismissal.
     */
    Context context;
    private KeyboardDialog dialog;
    /**
     * Tag returned by CallbackRegistry.register in show. While it is empty, show registers again;
     * the dismiss listener unregisters it and sets it back to null.
     */
    private String requestTag;

    /**
     * Id of the post to load, copied from the news given to setupWithNews. loadNewsDetail and
     * loadComments use it even after news has been replaced.
     */
    private long newsId;

    /**
     * 视频已经播放的时间
     */
    private long videoPlayTime;
    private ImageView zanAnimImage;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    DynamicDetailAdapter adapter;
    private AnimProgressBar loadingProgress;
    private RelativeLayout loadingLayout;
    private AddCommentView commentView;
    private Handler handler;
    private DismissCallback dismissCallback;
    /**
     * The spacer's LayoutParams, cached on the first keyboard event.
     */
    private RelativeLayout.LayoutParams layoutParams;
    /**
     * Total comment count reported by the loaded post; loadComments compares against it to decide
     * whether more pages remain.
     */
    private int commentCount;
    private PopupHelper sharePop;
    /**
     * Passed to the adapter; the one-argument constructor leaves it null.
     */
    private VideoPlaybackSource pageListener;
    private String fromPageId;
    /**
     * One-shot action run by handlePendingAction once loading completes.
     */
    private CommentAction pendingAction;
    /**
     * True while a comment page request is in flight; it keeps the scroll listener from sending
     * duplicate requests.
     */
    private boolean loadingMore;

    public DynamicDetailDialog(Context context) {
        this(context, null);
    }

    public DynamicDetailDialog(Context context, VideoPlaybackSource pageListener) {
        this.context = context;
        this.pageListener = pageListener;
    }

    public void show() {
        // Shows the dialog only if it exists and is not already showing, and records the page
        // statistic only in that case.
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
            StatisticsReporter.insertNormalPage("dynamic_detail", "99");
        }
        // Registering only once means repeated show calls reuse the same tag.
        if (TextUtils.isEmpty(requestTag)) {
            requestTag = CallbackRegistry.getInstance().register(this);
        }
        if (loadingLayout != null) {
            loadingLayout.setVisibility(View.VISIBLE);
        }
        if (loadingProgress != null) {
            loadingProgress.showLoading();
        }

        // The load is asynchronous, so the checks below still see the news passed to
        // setupWithNews, not the reloaded one.
        loadNewsDetail();
        if (news != null && news.userId == CommonSetting.getInstance().getCurrentUserId()) {
            loadUserInfo(newsId);
        }
        if (news != null && commentView != null) {
            commentView.setUserNews(news);
        }
        // fromPageId is null unless setFromPageId was called.
        StatisticsReporter.insertRemark("dynamic_detail", "dynamic_detail_show", new String[]{"fromPageId", fromPageId,
                "userId", news != null ? String.valueOf(news.userId) : ""});
    }

    private void initViews(View contentView) {
        zanAnimImage = contentView.findViewById(R.id.zan_anim_img);
        ((AnimationDrawable) zanAnimImage.getDrawable()).stop();
        zanAnimImage.setVisibility(View.GONE);
        initTitleBar(contentView);
        recyclerView = contentView.findViewById(R.id.list_view);
        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter receives pageListener and fromPageId as they are now, which is why
        // setFromPageId must come before setupWithNews.
        adapter = new DynamicDetailAdapter(context, recyclerView, pageListener);
        adapter.setPageSource(fromPageId);
        adapter.setUserNews(news);
        recyclerView.setAdapter(adapter);
        // What each callback does here: onCommentClick opens the more menu, onShareClick opens
        // comment input, onMoreClick toggles the post's praise, and onFollowClick shares the post.
        adapter.setActionListener(new DynamicDetailAdapter.ActionListener() {
            @Override
            public void onAvatarClick(long userId) {
                if (context != null && context instanceof Activity) {
                    AppUtils.openUserProfile(context, userId, "dynamic_detail");
                }
            }

            @Override
            public void onCommentClick() {

                showMoreMenu();
                StatisticsReporter.insertRemark("dynamic_detail", "dynamic_more_click", "newsId", news != null ? String.valueOf(news.newsId) : "", "topicId", news != null ? String.valueOf(news.topicId) : "",
                        "userId", news != null ? String.valueOf(news.userId) : "");
            }

            @Override
            public void onShareClick() {
                if (redirectToLoginIfNeeded())
                    return;
                if (commentView != null) {
                    commentView.requestInput();
                    StatisticsReporter.insertRemark("dynamic_detail", "dynamic_comment_click", "newsId", news != null ? String.valueOf(news.newsId) : "", "topicId", news != null ? String.valueOf(news.topicId) : "",
                            "userId", news != null ? String.valueOf(news.userId) : "");
                }
            }

            @Override
            public void onMoreClick() {
                // Passes the opposite of the current praise state, so each tap toggles it.
                if (news != null) {
                    likeNews(!news.isPraise);
                }
            }

            @Override
            public void onZanClick(NewsComment comment, int position) {
                praiseComment(comment, position);
            }

            @Override
            public void onFollowClick() {
                shareNews();
                StatisticsReporter.insertRemark("dynamic_detail", "dynamic_share_click", "newsId", news != null ? String.valueOf(news.newsId) : "", "topicId", news != null ? String.valueOf(news.topicId) : "",
                        "userId", news != null ? String.valueOf(news.userId) : "");
            }
        });

        adapter.setCommentClickListener(new DynamicDetailAdapter.CommentClickListener() {
            @Override
            public void onCommentClick(NewsComment comment, int position) {
                showDeleteCommentDialog(comment, position);
            }
        });

        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int position = layoutManager.findLastVisibleItemPosition();
                // load the next comments once the "load more" footer becomes visible
                if (adapter != null && position == adapter.getItemCount() - 1) {
                    int type = adapter.getItemViewType(position);
                    if (type == DynamicDetailAdapter.ItemType.ITEM_TYPE_LOAD_MORE.ordinal()) {
                        // Requests the next page starting from the current comment count.
                        // loadComments ignores the call while a request is in flight, which
                        // matters because onScrolled fires many times during one scroll.
                        loadComments(adapter.getCommentCount(), 20);
                    }
                }
            }
        });
        loadingLayout = (RelativeLayout) contentView.findViewById(R.id.loading_ly);
        loadingProgress = (AnimProgressBar) contentView.findViewById(R.id.loading_progress);
        // Retry reloads the post, which in turn reloads the comments.
        loadingProgress.setRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadNewsDetail();
            }
        });
        keyboardView = contentView.findViewById(R.id.keyboard_view);
        commentView = contentView.findViewById(R.id.comment_view);
        commentView.setCommentCallBack(new AddCommentView.CommentListener() {
            @Override
            public void onCommentPending(NewsComment comment) {
                // Shows the dialog offering to agree with the given comment or re-enter text, then
                // hides the keyboard.
                showCommentExistDialog(comment);
                if (commentView != null) {
                    AppUtils.hideKeyboardForText(context, commentView.commentEdit);
                }
            }

            @Override
            public void onCommentPosted(NewsComment comment) {
                if (adapter != null) {
                    // onCommentPosted passes the comment to adapter.cancelPraiseComment, hides the
                    // keyboard and clears the input.
                    adapter.cancelPraiseComment(comment);
                }
                AppUtils.hideKeyboardForText(context, commentView.commentEdit);
                if (commentView != null) {
                    commentView.clearInput();
                }
                StatisticsReporter.insertNormalPage("dynamic_detail", "19909");
            }
        });
        KeyboardLayout rootView = contentView.findViewById(R.id.root_view);

        // Tapping the root layout hides the keyboard.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (commentView != null) {
                    AppUtils.hideKeyboardForText(context, commentView.commentEdit);
                }
            }
        });
        // Share popup built on the content view; shareNews uses it.
        sharePop = new PopupHelper(contentView);
    }

    /**
     * Must be called before setupWithNews for the adapter to get the page id; show uses the
     * current value for its statistics.
     */
    public DynamicDetailDialog setFromPageId(String fromPageId) {
        this.fromPageId = fromPageId;
        return this;
    }

    public void setDismissCallback(DismissCallback dismissCallback) {
        this.dismissCallback = dismissCallback;
    }

    /**
     * Receives responses routed to this registered callback and branches on the parser type. Each
     * branch applies its own success rule before changing local state.
     */
    @Override
    public void onResult(JsonParser jsonParser) throws Exception {
        if (jsonParser.getType() == 20006003) { // del
            if (jsonParser.getResultCode() == 0) {
                // On success, the post is removed from DynamicPublishManager using the newsId
                // extra, a toast confirms it, and the dialog closes. Closing runs the dismiss
                // listener, which releases the references.
                long newsId = (Long) jsonParser.getExtra("newsId");
                DynamicPublishManager.getInstance().deleteByNewsId(newsId);

                AppUtils.showToastCompat(context, R.string.kk_news_delete_success);
                dismiss();
                StatisticsReporter.insertNormalPage(context, "dynamic_detail", "9102");
            } else {
                AppUtils.showToastCompat(context, R.string.kk_news_deltet_fail);
                DebugLog.debug("xxx", "delete fail rc = " + jsonParser.getResultCode());
            }

        } else if (jsonParser.getType() == 20006006) {
            if (jsonParser.getResultCode() == 0) {
                // Removes from the list the comment carried in the parser's NewsComment extra.
                NewsComment newsComment = (NewsComment) jsonParser.getExtra("NewsComment");
                if (adapter != null) {
                    adapter.removeComment(newsComment);
                }
            }

        } else if (jsonParser.getType() == 20006026) { // praise or cancel
            // On success, the post becomes praised with one more praise, the animation plays and
            // the post item redraws; on failure, a toast is shown.
            if (jsonParser.isSuccess()) {
                DebugLog.verbose(TAG, "zan on res true");
                if (news != null) {
                    news.isPraise = true;
                    news.praiseCount++;
                }
                playZanAnimation();
                refreshNewsItem();
            } else {
                AppUtils.showShortToast(context.getString(R.string.zan_failed));
            }
        } else if (jsonParser.getType() == 20006027) {
            // Counterpart of the branch above, without animation or failure toast: it marks the
            // post unpraised and decrements the count.
            if (jsonParser.isSuccess()) {
                DebugLog.verbose(TAG, "zan on res false");
                if (news != null) {
                    news.isPraise = false;
                    news.praiseCount--;
                }
                refreshNewsItem();
            }

        } else if (jsonParser.getType() == 20006028) {
            // Result code 6190002 is treated the same as 0, matching the excluded codes on the
            // comment praise requests. The comment held by the parser becomes unpraised with one
            // fewer praise and is handed to adapter.praiseComment to refresh its item.
            if (jsonParser.getResultCode() == 0 || jsonParser.getResultCode() == 6190002) {
                NewsComment comment = ((AddPraiseParser) jsonParser).comment;
                comment.isPraise = 0;
                comment.praiseNum--;
                if (adapter != null) {
                    adapter.praiseComment(comment);
                }
            }
        } else if (jsonParser.getType() == 20006019) {
            long rc = jsonParser.getResultCode();
            // Accepts the same codes. Only while the adapter exists does the comment become
            // praised with one more praise and its id get recorded as liked. The input is then
            // cleared, and the statistic page is 8009 for result 6190002 and 8008 otherwise.
            if (rc == 0 || rc == 6190002) {
                NewsComment comment = ((AddPraiseParser) jsonParser).comment;
                if (adapter != null) {
                    comment.isPraise = 1;
                    comment.praiseNum++;
                    adapter.addLikedCommentId(comment.commentId);
                    adapter.praiseComment(comment);
                }
                if (commentView != null) {
                    AppUtils.hideKeyboardForText(context, commentView.commentEdit);
                    commentView.clearInput();
                }
                String page = rc == 6190002 ? "8009" : "8008";
                StatisticsReporter.insertNormalPage(context, "dynamic_detail", page);
            }
        } else if (10003001 == jsonParser.getType()) {
            // follow news user
            if (jsonParser.isSuccess() && jsonParser instanceof FollowFansParser) {
                // Requires both success and a FollowFansParser before marking the followed id in
                // the adapter.
                AppUtils.showToastCompat(context, R.string.kk_follow_success);

                if (adapter != null) {
                    adapter.markFollowed(((FollowFansParser) jsonParser).getFollowId());
                }
            }
        } else if (10003002 == jsonParser.getType()) {
            // Unfollow counterpart: marks the user id from a FollowCountParser as not followed.
            if (jsonParser.isSuccess() && jsonParser instanceof FollowCountParser) {
                if (adapter != null) {
                    adapter.markUnfollowed(((FollowCountParser) jsonParser).getUserId());
                }
            }
        }
    }

    /**
     * Returns false before setupWithNews creates the dialog and after dismissal releases it.
     */
    public boolean isShowing() {
        if (dialog == null) {
            return false;
        }
        return dialog.isShowing();
    }

    /**
     * Opened by tapping a comment. Confirming the delete passes the comment and its list position
     * to adapter.sendCommentRequest.
     */
    private void showDeleteCommentDialog(final NewsComment comment, final int position) {
        final ReportContextMenu menu = new ReportContextMenu(context);
        menu.addColoredItemWithId(R.string.kk_delete, R.color.kk_standard_pink, new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                AppUtils.showDialogFull(
                        context, null, context.getString(R.string.kk_dynamic_video_dialog_delete_comment),
                        context.getString(R.string.kk_delete), (dialog, which) -> {
                            if (adapter != null) {
                                adapter.sendCommentRequest(comment, position);
                            }
                            dialog.dismiss();
                        },
                        context.getString(R.string.kk_cancel), (dialog, which) -> dialog.dismiss(), true);
                menu.dismiss();
            }
        }, R.id.dynamic_list_item);
        menu.showList();
    }


    /**
     * A true flag submits a LongIdRequest and a false flag an ActorInfoRequest for the post id. No
     * callback is attached here, so the praise state changes only when the result reaches
     * onResult.
     */
    private void likeNews(boolean flag) {

        if (redirectToLoginIfNeeded())
            return;
        if (news == null)
            return;

        DebugLog.verbose(TAG, "zan boolean = " + flag);
        if (flag) {
            TaskDispatcher.getInstance().submit(new LongIdRequest(context, news.newsId));
        } else {
            TaskDispatcher.getInstance().submit(new ActorInfoRequest(context, news.newsId));
        }
        StatisticsReporter.insertRemark("dynamic_detail", "dynamic_like_click", "isPraise", String.valueOf(flag), "newsId", String.valueOf(news.newsId), "topicId", String.valueOf(news.topicId),
                "userId", news != null ? String.valueOf(news.userId) : "");
    }

    /**
     * Action to run once loading completes; handlePendingAction clears it after use.
     */
    public void setPendingAction(CommentAction action) {
        this.pendingAction = action;
    }

    /**
     * If news is null, the previous post fields are kept. The context must be an Activity because
     * it becomes the dialog's owner. The no-argument Handler binds to the calling thread's Looper,
     * so this method must be called on a thread that has one.
     */
    public DynamicDetailDialog setupWithNews(UserNews news) {
        if (news != null) {
            this.news = news;
            this.newsId = news.newsId;
            this.videoPlayTime = news.videoPlayTime;
        }
        if (handler == null) {
            handler = new Handler();
        }
        if (dialog == null) {
            dialog = new KeyboardDialog(context, R.style.Theme_DetailDialog);
        }
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOwnerActivity((Activity) context);
        // Cleanup order: release shared resources, stop receiving results, detach the keyboard
        // listener, drop references, and notify the caller last so it sees a fully released
        // object.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                ResourceReleaser.release();
                if (requestTag != null) {
                    CallbackRegistry.getInstance().unregister(requestTag);
                    requestTag = null;
                }
                if (DynamicDetailDialog.this.dialog != null) {
                    DynamicDetailDialog.this.dialog.removeListener(DynamicDetailDialog.this);
                }
                releaseReferences();
                if (dismissCallback != null) {
                    dismissCallback.onDismiss();
                }
            }
        });
        // Inflated without a parent, so match-parent layout params are set by hand. initViews then
        // wires the view before it becomes the dialog content, and addListener registers this
        // object for keyboard events. Each call inflates a fresh view.
        View contentView = LayoutInflater.from(context).inflate(R.layout.kk_dynamic_detail_activity_new, null);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        contentView.setLayoutParams(params);
        initViews(contentView);
        dialog.setContentView(contentView);
        dialog.addListener(contentView, this);
        return this;
    }

    /**
     * Dismisses only a showing dialog; all cleanup is done by the dismiss listener installed in
     * setupWithNews.
     */
    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Sends the user id as a decimal string. The callback reads the first state's role only when
     * the list is non-empty and its first entry is non-null.
     */
    private void loadUserInfo(long userId) {
        TaskDispatcher.getInstance().submit(new NicknameRequest(context, "" + userId, new ResultCallback2<NewsStateListParser>() {
            @Override
            public void onResult(NewsStateListParser result) {
                if (result.isSuccess()) {
                    ArrayList<NewsState> stateList = result.states;
                    if (stateList != null && stateList.size() > 0 && stateList.get(0) != null) {
                        int role = stateList.get(0).role;
                    }
                }
            }
        }));
    }

    /**
     * Offers two choices: agree with the existing comment through AgreeCommentListener, or focus
     * the input again to write something else.
     */
    public void showCommentExistDialog(final NewsComment comment) {
        AppUtils.showDialogFull(
                context, null, context.getResources().getString(R.string.kk_dynamic_comment_exist),
                context.getResources().getString(R.string.kk_dynamic_comment_up_ta), new AgreeCommentListener(this, comment)
                , context.getResources().getString(R.string.kk_dynamic_comment_re_enter), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (commentView != null) {
                            commentView.requestInput();
                        }
                    }
                }, false);
    }

    private void initTitleBar(View contentView) {
        titleBar = contentView.findViewById(R.id.title_bar);
        TextView titleText = (TextView) contentView
                .findViewById(R.id.kk_title_text);
        titleText.setText(R.string.kk_dynamic_detail);
        // The view with id left_bt closes the dialog and records a page statistic.
        ImageView rightBt = (ImageView) contentView
                .findViewById(R.id.left_bt);
        rightBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dismiss();
                StatisticsReporter.insertNormalPage(context, "dynamic_detail", "98");
            }
        });
    }

    /**
     * Skips the call while another page is loading. start is the number of comments already shown,
     * so pages follow on: with 20 shown, the next call asks for 20 starting at 20.
     */
    private void loadComments(int start, int size) {
        if (loadingMore) return;
        loadingMore = true;
        TaskDispatcher.getInstance().submit(new OwnerPageRequest(context, newsId, start, size, new ResultCallback2<NewsCommentListParser>() {
            @Override
            public void onResult(NewsCommentListParser result) {
                if (result.getResultCode() == 0) {
                    List<NewsComment> comments = result.comments;
                    if (comments != null) {
                        List<NewsComment> newComments = new ArrayList<NewsComment>();
                        if (adapter != null) {
                            for (NewsComment commentE : comments) {
                                // Drops comments the adapter already holds, compared with equals,
                                // so overlap between pages is not shown twice.
                                if (adapter.getData().contains(commentE)) {
                                    continue;
                                }
                                newComments.add(commentE);
                            }
                            // hasMore stays true while the shown total is below commentCount. For
                            // example, 40 shown plus 5 new against 45 gives false, and 20 shown
                            // plus 20 new against 45 gives true.
                            boolean hasMore = newComments.size() + adapter.getCommentCount() < commentCount ? true : false;
                            adapter.appendComments(newComments, hasMore);
                        }
                    }
                } else {
                    DebugLog.info(TAG, "get comment fail " + result.getResultCode());
                }
                // The flag is reset and the pending action runs on every response, including
                // failures, so a failed page does not block later loads.
                loadingMore = false;
                handlePendingAction();
            }
        }) {
            @Override
            public long[] getExcludedCodes() {
                return new long[]{0, 6070006};
            }
        });
    }

    /**
     * Builds the report in a RoomInfo2 with room type 3. It stores the author id only when
     * positive, the nickname only when non-empty, the post id in the endTime field and the chosen
     * reason as status. Nothing is sent if the post or the context is gone.
     */
    private void reportNews(int status) {
        final RoomInfo2 report = new RoomInfo2();
        report.setRoomType(3);
        if (news == null || context == null) {
            return;
        }

        if (news.userId > 0)
            report.setAnchorId(news.userId);

        if (!TextUtils.isEmpty(news.nickname)) {
            report.setRoomName(news.nickname);
        }
        report.setEndTime(news.newsId);
        report.setStatus(status);
        TaskDispatcher.getInstance().submit(new GetItemDetailReq(new ResultCallback2<TagCodeParser>() {
            @Override
            public void onResult(TagCodeParser result) throws Exception {
                // On success, an event keyed by the report status is logged and a toast confirms
                // the report.
                if (result.isSuccess()) {
                    AppUtils.logEventByCode(context, report.getStatus());
                    AppUtils.showShortToastById(R.string.kk_user_report_success);

                }
            }
        }, report));
    }


    /**
     * A comment already praised (isPraise 1) submits a RoomFollowRequest; any other value submits
     * a LongRequest. Both give the comment to an AddPraiseParser so onResult can update that
     * object, and both list 6190002 alongside 0, which onResult treats as success.
     */
    public void praiseComment(final NewsComment comment, int position) {

        if (redirectToLoginIfNeeded())
            return;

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
            StatisticsReporter.insertNormalPage("dynamic_detail", "19907");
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
            StatisticsReporter.insertNormalPage("dynamic_detail", "19910");
        }
    }
}
