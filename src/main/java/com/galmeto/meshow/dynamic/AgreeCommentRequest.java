/*
 * Submits a praise for an existing comment by id on behalf of AgreeCommentListener. Its parser
 * holds the adapter's copy of that comment, found with findComment, so the dialog can update it
 * when the result arrives.
 */
package com.galmeto.meshow.dynamic;

import android.content.Context;

import com.galmeto.kkcommon.sns.parser.JsonParser;
import com.galmeto.meshow.room.request.LongRequest;
import com.galmeto.meshow.room.sns.httpparser.AddPraiseParser;

class AgreeCommentRequest extends LongRequest {
    final AgreeCommentListener listener;

    AgreeCommentRequest(AgreeCommentListener listener, Context context, long commentId) {
        super(context, commentId);
        this.listener = listener;
    }

    @Override
    public JsonParser createResult() {
        AddPraiseParser p = new AddPraiseParser();
        // With no adapter, the parser's comment is left unset.
        if (listener.owner.adapter != null) {
            p.comment = listener.owner.adapter.findComment(listener.comment);
        }
        return p;
    }

    @Override
    public long[] getExcludedCodes() {
        return new long[]{0, 6190002};
    }
}
