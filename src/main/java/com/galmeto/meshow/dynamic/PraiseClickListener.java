/*
 * Sends a like for a comment from the comment-exists dialog; if the comment is already liked it
 * only shows a toast. The result is handled by PraiseResultCallback, which updates the comment in
 * the adapter.
 */
package com.galmeto.meshow.dynamic;

import android.content.DialogInterface;

import com.galmeto.kkcommon.sns.task.TaskDispatcher;
import com.galmeto.kkcommon.struct.NewsComment;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.meshow.room.request.LongRequest;
import com.galmeto.sktv.R;

class PraiseClickListener implements DialogInterface.OnClickListener {
    final DynamicVideoDetail owner;
    final NewsComment comment;

    PraiseClickListener(DynamicVideoDetail owner, NewsComment comment) {
        this.owner = owner;
        this.comment = comment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The already-liked check needs an adapter; without one the like request is sent anyway.
        if (owner.adapter != null && comment.isPraise == 1) {
            AppUtils.showToastCompat(owner.context, R.string.kk_has_agreed);
        } else {
            TaskDispatcher.getInstance().submit(new LongRequest(owner.context, comment.commentId, new PraiseResultCallback(this)) {
                @Override
                public long[] getExcludedCodes() {
                    return new long[]{0, 6190002};
                }
            });
        }
    }
}
