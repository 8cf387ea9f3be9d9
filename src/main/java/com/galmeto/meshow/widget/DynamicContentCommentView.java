/*
 * A content view that can take comments: it inflates its own layout and, on each bind, makes sure
 * the item has a comment list. That list is the same object returned by getCommentList. It also
 * holds the AddCommentListener that subclasses call, and provides a dialog for when commenting is
 * turned off.
 */
package com.galmeto.meshow.widget;

import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.galmeto.kkcommon.struct.NewsComment;
import com.galmeto.kkcommon.struct.UserNews;
import com.galmeto.meshow.dynamic.DynamicVideoDetail;
import com.galmeto.sktv.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import java.util.ArrayList;
import java.util.List;

public class DynamicContentCommentView extends DynamicContentView {

    /**
     * Refers to the same list object as userNews.commentList, so changes made through
     * getCommentList show on the item.
     */
    protected List<NewsComment> commentList;
    public AddCommentListener addCommentListener;

    public DynamicContentCommentView(Context context) {
        this(context, null);
    }

    public DynamicContentCommentView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DynamicContentCommentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setDynamicVideoDetailDialog(DynamicVideoDetail dynamicVideoDetail) {
    }

    @Override
    protected void inflateView() {
        LayoutInflater.from(getContext()).inflate(R.layout.kk_dynamic_content_comment_view, this, true);
    }

    @Override
    protected void initViews() {
        super.initViews();
        RelativeLayout commentFlowLayout = (RelativeLayout) findViewById(R.id.comment_flow_base);
    }

    @Override
    public void refreshData(UserNews userNews, int position) {
        super.refreshData(userNews, position);

        // userNews must not be null here. A missing list is replaced by an empty one stored back
        // on the item, so later binds of the same item reuse it.
        if(userNews.commentList == null){
            userNews.commentList = new ArrayList<NewsComment>();
        }
        commentList = userNews.commentList;
    }

    public List<NewsComment> getCommentList() {
        return this.commentList;
    }

    /**
     * Any exception while building or showing the dialog is caught and ignored, so the dialog
     * simply does not appear. Its close button dismisses it.
     */
    protected void showDisabledCommentDialog(Context context) {
        try {
            final Dialog dialog = new Dialog(context, R.style.Theme_KKDialog);
            View view = LayoutInflater.from(context).inflate(R.layout.kk_dynamic_disable_comment, null);
            dialog.setTitle(null);
            view.findViewById(R.id.close_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    NBSActionInstrumentation.onClickEventEnter(arg0, this);
                    dialog.dismiss();
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
            dialog.setContentView(view);
            dialog.show();
        } catch (Exception e) {
        }
    }

    public void setAddCommentListener(AddCommentListener listener){
        this.addCommentListener = listener;
    }

    /**
     * Implemented by callers that open comment entry. Subclasses pass themselves and the bound
     * item.
     */
    public interface AddCommentListener{
        public void onAddComment(DynamicContentCommentView view, UserNews item);
    }
}
