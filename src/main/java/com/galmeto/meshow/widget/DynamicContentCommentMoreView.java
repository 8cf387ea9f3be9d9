/*
 * A feed item view that adds like, comment, share and more buttons to the comment view. A like
 * tap, or the parent's stop hook, sends one of two requests chosen by userNews.isPraise. On
 * success, that request's callback flips isPraise, adjusts praiseCount and redraws with an
 * animation. A comment tap checks a comment-disabled flag, then login, then a feature flag, before
 * handing the item to AddCommentListener. The more menu offers delete with confirmation for the
 * viewer's own post, and report otherwise. Report opens a second menu whose four choices submit a
 * request tagged with the news id and a category code.
 */
package com.galmeto.meshow.widget;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.sns.parser.JsonParser;
import com.galmeto.kkcommon.sns.parser.TagCodeParser;
import com.galmeto.kkcommon.sns.httpnew.reqtask.GetItemDetailReq;
import com.galmeto.kkcommon.sns.task.ResultCallback2;
import com.galmeto.kkcommon.sns.task.TaskDispatcher;
import com.galmeto.kkcommon.struct.RoomInfo2;
import com.galmeto.kkcommon.struct.UserNews;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.StatisticsReporter;
import com.galmeto.kkcommon.widget.KkDialog;
import com.galmeto.kkcommon.widget.ReportContextMenu;
import com.galmeto.meshow.AppSettings;
import com.galmeto.meshow.dynamic.view.DynamicShareAnimView;
import com.galmeto.meshow.room.request.ActorInfoRequest;
import com.galmeto.meshow.room.request.AnchorIdRequest;
import com.galmeto.meshow.room.request.LongIdRequest;
import com.galmeto.sktv.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

public class DynamicContentCommentMoreView extends DynamicContentCommentView {

    /**
     * Shows praiseCount, or a text label when the count is 0.
     */
    private TextView praiseCountView;

    private View loveButton;
    private View complaintsButton;
    private View shareButton;

    private DynamicShareAnimView shareAnimView;

    private View moreButton;
    private ImageView loveImage;

    /**
     * Despite the name, it shows userNews.commentCount, or a text label when the count is 0.
     */
    private TextView complaintsCountView;
    /**
     * Receives the bound UserNews on each share tap; it may be null, in which case only the
     * statistics are logged.
     */
    public ShareListener shareListener;

    public interface ShareListener{
        public void onShare(UserNews userNews);
    }

    public void setShareDynamicListener(ShareListener listener){
        shareListener = listener;
    }

    public DynamicContentCommentMoreView(Context context) {
        this(context, null);
    }

    public DynamicContentCommentMoreView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DynamicContentCommentMoreView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Replaces the parent's layout. That layout must contain every id looked up in initViews, or
     * the setOnClickListener calls below throw.
     */
    @Override
    protected void inflateView() {
        LayoutInflater.from(getContext()).inflate(R.layout.kk_dynamic_content_comment_more_view, this, true);
    }

    @Override
    protected void initViews() {
        // The parent's setup runs first, then the views from this layout are looked up.
        super.initViews();
        loveButton = findViewById(R.id.comment_love_btn);
        loveImage = (ImageView) findViewById(R.id.comment_love_img);
        praiseCountView = (TextView) findViewById(R.id.comment_love_num);

        complaintsButton = findViewById(R.id.complaints_btn);
        shareButton = findViewById(R.id.share_btn);
        shareAnimView = (DynamicShareAnimView) findViewById(R.id.share_img);
        TextView shareCountView = (TextView) findViewById(R.id.share_num_tv);
        ImageView complaintsImage = (ImageView) findViewById(R.id.complaints_img);
        complaintsCountView = (TextView) findViewById(R.id.complaints_num);
        moreButton = findViewById(R.id.more_btn);

        // Runs before any item is bound; with userNews null it shows the unliked icon and both
        // text labels.
        updatePraiseView(false);
        loveButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // A user who must log in is sent to login, and the like is not toggled.
                if (CommonSetting.getInstance().needsLoginPrompt()) {
                    AppUtils.openLogin(context);
                } else {
                    trackDetailClick();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        complaintsButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // The checks run in order: comments disabled, then login, then the bind-phone
                // check. Each early return calls onClickEventExit so it stays paired with
                // onClickEventEnter.
                if(AppSettings.getInstance().getRequestManager().getAddComment() == 0){
                    showDisabledCommentDialog(context);
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                if (CommonSetting.getInstance().needsLoginPrompt()) {
                    AppUtils.openLogin(context);
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                } else {
                    if (AppUtils.isFeatureEnabled()) {
                        AppUtils.showBindPhoneDialog(context, R.string.kk_comment_bind_phone_hint);
                        NBSActionInstrumentation.onClickEventExit();
                        return;
                    }
                }
                // Only after every check passes does the listener receive this view and the bound
                // item; the statistics line follows it.
                if(null != addCommentListener){
                    addCommentListener.onAddComment(DynamicContentCommentMoreView.this, userNews);
                }

                StatisticsReporter.insertRemark(getPageName(pageType), "dynamic_comment_click",
                        "newsId", userNews.newsId + "",
                        "topicId", userNews.topicId+"",
                        "userId", userNews != null ? userNews.userId+"" : "");

                NBSActionInstrumentation.onClickEventExit();
            }
        });

        shareButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Unlike like and comment, sharing has no login check here.
                if (shareListener != null) {
                    shareListener.onShare(userNews);
                }
                StatisticsReporter.insertRemark(getPageName(pageType), "dynamic_share_click",
                        "newsId", userNews.newsId + "",
                        "topicId", userNews.topicId+"",
                        "userId", userNews != null ? userNews.userId+"" : "");
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        moreButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // The menu is built fresh on every tap from the currently bound item.
                showMoreMenu();
                StatisticsReporter.insertRemark(getPageName(pageType), "dynamic_share_click",
                        "newsId", userNews.newsId + "",
                        "topicId", userNews.topicId+"",
                        "userId",userNews != null ? userNews.userId+"" : "");
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    @Override
    protected void notifyDynamicStop() {
        super.notifyDynamicStop();
        trackDetailClick();
    }

    /**
     * Toggles the like. A liked item sends ActorInfoRequest, and an unliked one sends
     * LongIdRequest. The model and the view change only inside a callback that reports success, so
     * a failed request leaves both unchanged.
     */
    private void trackDetailClick() {
        if (userNews.isPraise) {
            TaskDispatcher.getInstance().submit(new ActorInfoRequest(context, userNews.newsId, new ResultCallback2<TagCodeParser>() {
                @Override
                public void onResult(TagCodeParser parser) throws Exception {
                    if (parser.isSuccess()) {
                        userNews.isPraise = false;
                        // The count is floored at 0 so an unlike never shows a negative number.
                        userNews.praiseCount--;
                        if (userNews.praiseCount < 0) {
                            userNews.praiseCount = 0;
                        }
                        updatePraiseView(true);
                    }
                }
            }));
        } else {
            TaskDispatcher.getInstance().submit(new LongIdRequest(userNews.newsId, new ResultCallback2<TagCodeParser>() {
                @Override
                public void onResult(TagCodeParser parser) throws Exception {
                    if (parser.isSuccess()) {
                        userNews.isPraise = true;
                        userNews.praiseCount++;
                        updatePraiseView(true);
                    }
                }
            }));
        }

        // 统计
        StatisticsReporter.insertRemark(getPageName(pageType), "dynamic_like_click",
                "isPraise", String.valueOf(userNews.isPraise),
                "newsId", String.valueOf(userNews.newsId),
                "topicId", String.valueOf(userNews.topicId),
                "userId", userNews != null ? String.valueOf(userNews.userId) : "");
    }

    /**
     * The item counts as the viewer's own when its author id equals the stored user id; only then
     * is delete offered instead of report.
     */
    private void showMoreMenu() {
        long myUserId = AppSettings.getInstance().getUserId();
        boolean isMySelf = userNews.userId == myUserId;

        final ReportContextMenu menu = new ReportContextMenu(context);
        if (isMySelf) {
            menu.addColoredItemWithId(R.string.kk_delete, R.color.kk_D9298B, new OnClickListener() {
                
                @Override
                @SuppressLint("ResourceAsColor")
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    KkDialog.Builder builder = new KkDialog.Builder(context);
                    // mediaType 1 selects the news delete prompt, and any other value selects the
                    // video one.
                    String message = userNews.mediaType == 1
                            ? context.getString(R.string.kk_dynamic_news_dialog_delete)
                            : context.getString(R.string.kk_dynamic_video_dialog_delete);
                    builder.setMessage(message);
                    builder.setPositiveColor(R.color.kk_custom_dialog_btn_stake_color);
                    builder.setPositiveButtonRes(R.string.kk_delete, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The parser created for the result carries newsId as an extra, so the
                            // result identifies which item was deleted.
                            TaskDispatcher.getInstance().submit(new AnchorIdRequest(context, userNews.newsId) {
                                @Override
                                public JsonParser createResult() {
                                    JsonParser jsonParser = new TagCodeParser();
                                    jsonParser.putExtra("newsId", Long.valueOf(userNews.newsId));
                                    return jsonParser;
                                }
                            });
                        }
                    });

                    builder.setNegativeButtonRes(R.string.kk_cancel, null);
                    builder.build().show();
                    // The menu is dismissed right after the confirmation dialog is shown; deletion
                    // happens only on the dialog's positive button.
                    menu.dismiss();
                    NBSActionInstrumentation.onClickEventExit();
                }
            }, R.id.dynamic_list_item_delete);
        } else {
            menu.addColoredItemWithId(R.string.kk_user_report_title, R.color.kk_333333, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    // Reporting needs a logged-in user; otherwise login opens and the menu closes
                    // without showing the report list.
                    if (CommonSetting.getInstance().needsLoginPrompt()) {
                        AppUtils.openLogin(context);
                        menu.dismiss();
                        NBSActionInstrumentation.onClickEventExit();
                        return;
                    }
                    StatisticsReporter.insertNormalPage(context, "202", "20201");
                    showReportMenu();
                    menu.dismiss();
                    NBSActionInstrumentation.onClickEventExit();
                }
            }, R.id.dynamic_list_item_report);
            menu.setCancelCode(1);
        }

        menu.showList();
    }

    /**
     * The four items map to category codes 1 to 4, in menu order, which getStatSource sends with
     * the report.
     */
    private void showReportMenu() {
        final ReportContextMenu menu = new ReportContextMenu(context);
        menu.addItemRes(R.string.kk_user_report_red, new OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                getStatSource(1);
                menu.dismiss();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        menu.addItemRes(R.string.kk_user_report_yellow, new OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                getStatSource(2);
                menu.dismiss();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        menu.addItemRes(R.string.kk_user_report_green, new OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                getStatSource(3);
                menu.dismiss();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        menu.addItemRes(R.string.kk_user_report_other, new OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                getStatSource(4);
                menu.dismiss();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        menu.enableNotice();
        menu.showList();

        menu.setCancelCode(1);
    }

    /**
     * Reads count, like flag and comment count from userNews, with 0, false and 0 as defaults when
     * it is null. The pop animation scales the icon 1→1.7→1→1.3→1 over 800 ms and runs only when
     * showAnim is true and pageType is not 2.
     */
    private void updatePraiseView(boolean showAnim) {
        int praiseNum = 0;
        int complaintsNum = 0;
        boolean isPraise = false;
        if (userNews != null) {
            praiseNum = userNews.praiseCount;
            isPraise = userNews.isPraise;
            complaintsNum = userNews.commentCount;
        }

        // The icon and count color follow the like flag on every call, including when no animation
        // runs.
        if (isPraise) {
            loveImage.setImageResource(R.drawable.kk_dynamic_list_like_l_icon);
            if (showAnim && pageType != 2) {
                ObjectAnimator scaleX = ObjectAnimator.ofFloat(loveImage, "scaleX", 1f, 1.7f, 1f, 1.3f, 1f);
                ObjectAnimator scaleY = ObjectAnimator.ofFloat(loveImage, "scaleY", 1f, 1.7f, 1f, 1.3f, 1f);
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.setDuration(800);
                animatorSet.play(scaleX).with(scaleY);
                animatorSet.start();
            }
            praiseCountView.setTextColor(context.getResources().getColor(R.color.kk_FF1A79));
        } else {
            loveImage.setImageResource(R.drawable.kk_dynamic_list_like_n_icon);
            praiseCountView.setTextColor(context.getResources().getColor(R.color.kk_333333));
        }

        // A zero count shows a text label instead of "0"; the same rule applies to the comment
        // count below.
        if (praiseNum == 0) {
            praiseCountView.setText(context.getString(R.string.kk_dynamic_praise));
        } else {
            praiseCountView.setText(String.valueOf(praiseNum));
        }

        if (complaintsNum == 0) {
            complaintsCountView.setText(context.getString(R.string.kk_dynamic_comment));
        } else {
            complaintsCountView.setText(String.valueOf(complaintsNum));
        }
    }

    /**
     * Packs the report into a RoomInfo2: room type 3, anchor id set to the author id only when it
     * is positive, room name set to the nickname only when non-empty, end time set to the news id,
     * and status set to the category code.
     */
    private void getStatSource(int status){
        final RoomInfo2 roomInfo2 = new RoomInfo2();
        roomInfo2.setRoomType(3);
        if(userNews.userId > 0){
            roomInfo2.setAnchorId(userNews.userId);
        }
        if(!TextUtils.isEmpty(userNews.nickname)){
            roomInfo2.setRoomName(userNews.nickname);
        }
        roomInfo2.setEndTime(userNews.newsId);
        roomInfo2.setStatus(status);
        TaskDispatcher.getInstance().submit(new GetItemDetailReq(new ResultCallback2<TagCodeParser>() {
            @Override
            public void onResult(TagCodeParser parser) throws Exception {
                // On success, the category code is logged as an event and a confirmation toast is
                // shown. A failed report shows nothing.
                if (parser.isSuccess()) {
                    AppUtils.logEventByCode(context, roomInfo2.getStatus());
                    AppUtils.showToastCompat(context, R.string.kk_user_report_success);
                }
            }
        }, roomInfo2));
    }

    @Override
    public void refreshData(UserNews userNews, int position) {
        // The parent call comes first, so updatePraiseView reads the newly bound item.
        super.refreshData(userNews, position);
        updatePraiseView(false);

        // The share view gets the page name and the author id only when both the item and that
        // view are present.
        if (userNews != null && shareAnimView != null) {
            shareAnimView.setActionInfo(getPageName(pageType), userNews.userId);
        }
    }
}
