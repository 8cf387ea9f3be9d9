/*
 * Handles the agree button of the dialog shown when a typed comment matches an existing one. If
 * the adapter already records that comment as praised, it only shows a toast; otherwise it submits
 * an AgreeCommentRequest for the comment's id.
 */
package com.galmeto.meshow.dynamic;

import android.content.DialogInterface;

import com.galmeto.kkcommon.sns.task.TaskDispatcher;
import com.galmeto.kkcommon.struct.NewsComment;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.sktv.R;

class AgreeCommentListener implements DialogInterface.OnClickListener {
    final DynamicDetailDialog owner;
    final NewsComment comment;

    AgreeCommentListener(DynamicDetailDialog owner, NewsComment comment) {
        this.owner = owner;
        this.comment = comment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) { // agree
        if (owner.adapter != null && owner.adapter.isCommentPraised(comment)) {
            AppUtils.showToastCompat(owner.context, R.string.kk_has_agreed);
        } else {
            TaskDispatcher.getInstance().submit(new AgreeCommentRequest(this, owner.context, comment.commentId));
        }
    }
}
