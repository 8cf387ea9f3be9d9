/*
 * Requests one page of news by start and count and hands the result to a NewsLoadListener. Every
 * response, failed or not, goes to onNewsLoaded with the parser's result code and last-page flag.
 * On failure the total is 0 and the list is null, so the listener must tell the cases apart by the
 * code or by the null list.
 */
package com.galmeto.meshow.dynamic.presenter;

import com.galmeto.kkcommon.sns.task.ResultCallback2;
import com.galmeto.kkcommon.sns.task.TaskDispatcher;
import com.galmeto.kkcommon.struct.UserNews;
import com.galmeto.meshow.dynamic.TaggedValue;
import com.galmeto.meshow.room.request.IntPairQueryRequest;
import com.galmeto.meshow.room.sns.httpparser.NewsListParser;

import java.util.ArrayList;
import java.util.List;

public class UserNewsPresenter extends BaseEventPresenter {
    public interface NewsLoadListener {
        void onNewsLoaded(long code, int countTotal, List<TaggedValue> news, boolean isRefresh, boolean isLastPage);
    }
    private NewsLoadListener listener;

    public void setListener(NewsLoadListener listener) {
        this.listener = listener;
    }

    public void loadUserNews(int start, int count, boolean isRefresh) {
        TaskDispatcher.getInstance().submit(new IntPairQueryRequest(start, count, new ResultCallback2<NewsListParser>() {
            @Override
            public void onResult(NewsListParser parser) {
                // Read before the success check, so both branches report the same code.
                long code = parser.getResultCode();
                if (parser.isSuccess()) {
                    int countTotal = parser.getCountTotal();
                    List<UserNews> list = parser.getNewsList();
                    List<TaggedValue> news = new ArrayList<>();
                    for (UserNews userNews : list) {
                        // Every row is tagged 0, the same tag that UserNewsListPresenter uses.
                        news.add(new TaggedValue(userNews, 0));
                    }
                    if (listener != null) {
                        listener.onNewsLoaded(code, countTotal, news, isRefresh, parser.isLastPage);
                    }
                } else {
                    if (listener != null) {
                        listener.onNewsLoaded(code, 0, null, isRefresh, parser.isLastPage);
                    }
                }
            }
        }));
    }
}
