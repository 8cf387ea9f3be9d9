/*
 * Loads a page of user news and reports it to a public NewsListener, wrapping each item in a
 * TaggedValue tagged 0. Success passes on the result code, the total, the rows, the caller's
 * isRefresh flag and the parser's last-page flag. Failure passes only the code and isRefresh to
 * onNewsFailed.
 */
package com.galmeto.meshow.dynamic.presenter;

import android.content.Context;

import com.galmeto.kkcommon.sns.task.TaskDispatcher;
import com.galmeto.kkcommon.struct.UserNews;
import com.galmeto.kkcommon.util.ObjectUtils;
import com.galmeto.meshow.dynamic.TaggedValue;
import com.galmeto.meshow.room.request.PagedListRequest;

import java.util.ArrayList;
import java.util.List;

public class UserNewsListPresenter extends BaseEventPresenter {
    public interface NewsListener {
        void onNewsLoaded(long resultCode, int countTotal, List<TaggedValue> news, boolean isRefresh, boolean isLastPage);

        void onNewsFailed(long resultCode, boolean isRefresh);
    }
    public NewsListener listener;
    public void setListener(UserNewsListPresenter.NewsListener listener) {
        this.listener = listener;
    }

    /**
     * isRefresh is not used here; it is only passed back to the listener so it can match the
     * response to the call that made it.
     */
    public void loadNews(final Context context, int start, int count, final boolean isRefresh) {
        TaskDispatcher.getInstance().submit(new PagedListRequest(context, start, count, parser -> {
            if (parser.isSuccess()) {
                ObjectUtils.ifNotEmpty(listener, listener1 -> {
                    int countTotal = parser.getCountTotal();
                    List<UserNews> list = parser.getNewsList();
                    List<TaggedValue> news = new ArrayList<>();
                    for (UserNews userNews : list) {
                        news.add(new TaggedValue(userNews, 0));
                    }
                    // The listener field is read again inside the lambda, so the current listener,
                    // not the one checked, receives the result.
                    if (listener != null) {
                        listener.onNewsLoaded(parser.getResultCode(), countTotal, news, isRefresh, parser.isLastPage);
                    }
                });
            } else {
                ObjectUtils.ifNotEmpty(listener, listener1 -> listener.onNewsFailed(parser.getResultCode(), isRefresh));
            }
        }));
    }
}
