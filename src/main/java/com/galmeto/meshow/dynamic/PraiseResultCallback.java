/*
 * Handles the like result sent from the comment-exists dialog. Codes 0 and 6190002 both count as
 * success: the matching comment in the adapter is marked liked and refreshed, then the keyboard is
 * hidden and the input cleared.
 */
package com.galmeto.meshow.dynamic;

import com.galmeto.kkcommon.sns.task.ResultCallback2;
import com.galmeto.kkcommon.struct.NewsComment;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.StatisticsReporter;
import com.galmeto.meshow.dynamic.adapter.DynamicDetailAdapter;
import com.galmeto.meshow.room.sns.httpparser.AddPraiseParser;

class PraiseResultCallback implements ResultCallback2<AddPraiseParser> {
    final PraiseClickListener clickListener;

    PraiseResultCallback(PraiseClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onResult(AddPraiseParser p) {
        long rc = p.getResultCode();
        if (rc == 0 || rc == 6190002) {
            NewsComment comment = clickListener.comment;
            if (comment != null) {
                DynamicDetailAdapter adapter = clickListener.owner.adapter;
                if (adapter != null) {
                    // Updates the adapter's own copy found with findComment rather than the
                    // dialog's comment, so the shown row changes; if no copy is found, only the
                    // input is cleared.
                    NewsComment found = adapter.findComment(comment);
                    if (found != null) {
                        found.isPraise = 1;
                        found.praiseNum++;
                        clickListener.owner.adapter.praiseComment(found);
                        StatisticsReporter.insertNormalPage("dynamic_detail", "19710");
                    }
                }
                if (clickListener.owner.commentView != null) {
                    AppUtils.hideKeyboardForText(clickListener.owner.context, clickListener.owner.commentView.commentEdit);
                    clickListener.owner.commentView.clearInput();
                }
            }
        }
    }
}
