/*
 * Loads data for the news feed screens and reports it to one FeedListener. Each load method
 * submits a request to TaskDispatcher. In its callback, it turns the parser results into comments
 * or into TaggedValue rows tagged by kind. Like events arriving through onEvent become onLikeAdded
 * or onLikeRemoved. The listener is read when a result arrives, not when the request starts, so a
 * listener set later still gets the result, and a null listener drops it.
 */
package com.galmeto.meshow.dynamic.presenter;

import android.text.TextUtils;

import com.galmeto.kkcommon.event.MessageEvent;
import com.galmeto.kkcommon.sns.task.ResultCallback2;
import com.galmeto.kkcommon.sns.task.TaskDispatcher;
import com.galmeto.kkcommon.struct.NewsComment;
import com.galmeto.kkcommon.struct.UserNews;
import com.galmeto.meshow.dynamic.TaggedValue;
import com.galmeto.meshow.dynamic.adapter.LoadMoreAdapter;
import com.galmeto.meshow.room.request.ConfigRequest;
import com.galmeto.meshow.room.request.HonorWallListRequest;
import com.galmeto.meshow.room.request.TypedPageRequest;
import com.galmeto.meshow.room.sns.httpparser.HotCommentParser;
import com.galmeto.meshow.room.sns.httpparser.NewsHomeParser;
import com.galmeto.meshow.room.sns.httpparser.TopicNewsParser;
import com.galmeto.meshow.struct.NamedValue;
import com.galmeto.meshow.struct.TopicInfo;

import java.util.ArrayList;
import java.util.List;

public class NewsCommentPresenter extends BaseEventPresenter {
    public interface FeedListener {
        void onFeedStart();
        void onFeedLoaded(int totalNews, List<TaggedValue> news);
        void onCommentsLoaded(List<NewsComment> comments);
        void onNewsListLoaded(List<TaggedValue> news);
        void onLikeAdded(long newsId);
        void onLikeRemoved(long newsId);
    }
    private FeedListener listener;

    /**
     * Turns hot comments into NewsComment objects, taking the id from each value and the text from
     * each name; an error code or an empty list reports nothing.
     */
    public void loadComments() {
        TaskDispatcher.getInstance().submit(new HonorWallListRequest(new ResultCallback2<HotCommentParser>() {
            @Override
            public void onResult(HotCommentParser hotCommentParser) {
                if (hotCommentParser.getResultCode() == 0) {
                    List<NamedValue> comments = hotCommentParser.hotComments;
                    if (comments != null && comments.size() > 0) {
                        List<NewsComment> list = new ArrayList<>();
                        for (NamedValue namedValue : hotCommentParser.hotComments) {
                            NewsComment comment = new NewsComment();
                            comment.commentId = namedValue.value;
                            comment.content = namedValue.name;
                            list.add(comment);
                        }
                        if (listener != null) {
                            listener.onCommentsLoaded(list);
                        }
                    }
                }
            }
        }));
    }

    /**
     * Builds one list in this order: all hot topics as a single row tagged 0, then hot news tagged
     * 1, then recommended news tagged 3.
     */
    public void loadFeed() {
        TaskDispatcher.getInstance().submit(new ConfigRequest(new ResultCallback2<NewsHomeParser>() {
            @Override
            public void onResult(NewsHomeParser parser) {
                if (parser.getResultCode() == 0) {
                    if (listener != null) {
                        // onFeedStart fires only on success, before the rows are built.
                        listener.onFeedStart();
                    }

                    List<TopicInfo> topics = parser.getHotTopics();
                    List<UserNews> feedNews = parser.getHotNews();
                    parser.getHotComments();
                    List<UserNews> news = parser.getRecommendNews();

                    List<TaggedValue> list = new ArrayList<>();
                    if (topics != null && topics.size() > 0) {
                        // The whole topic list goes into one TaggedValue, and only when it is
                        // non-empty.
                        list.add(new TaggedValue(topics, 0));
                    }
                    for (UserNews newsItem : feedNews) {
                        list.add(new TaggedValue(newsItem, 1));
                    }
                    for (UserNews newsItem : news) {
                        list.add(new TaggedValue(newsItem, 3));
                    }
                    if (listener != null) {
                        // The total passed on is LoadMoreAdapter.maxCount, which is
                        // Integer.MAX_VALUE unless changed, not a count from the response.
                        listener.onFeedLoaded(LoadMoreAdapter.maxCount, list);
                    }
                } else {
                    if (listener != null) {
                        // A failure is reported as a zero total with a null list.
                        listener.onFeedLoaded(0, null);
                    }
                }
            }
        }));
    }

    public void setListener(FeedListener listener) {
        this.listener = listener;
    }

    /**
     * Fetches one page of count items from start and tags each news item 4; on an error code the
     * listener gets null.
     */
    public void loadNewsList(int start, int count) {
        TaskDispatcher.getInstance().submit(TypedPageRequest.createDefault(start, count, new ResultCallback2<TopicNewsParser>() {
            @Override
            public void onResult(TopicNewsParser parser) {
                if (parser.getResultCode() == 0) {

                    List<UserNews> news = parser.getNewsList();
                    List<TaggedValue> feedNews = new ArrayList<>();
                    for (UserNews userNews : news) {
                        feedNews.add(new TaggedValue(userNews, 4));
                    }
                    if (listener != null) {
                        listener.onNewsListLoaded(feedNews);
                    }
                } else {
                    if (listener != null) {
                        listener.onNewsListLoaded(null);
                    }
                }
            }
        }));
    }

    @Override
    public void onEvent(MessageEvent event) {
        super.onEvent(event);
        switch (event.getCode()) {
            // Event code 10003001 leads to onLikeAdded and 10003002 to onLikeRemoved; both need a
            // zero result code and the news id as a decimal string.
            case 10003001:
                if (event.getResultCode() == 0) {
                    String likeResult = (String) event.getData();
                    if (!TextUtils.isEmpty(likeResult)) {
                        // A string that fails to parse leaves newsId at 0, and ids of zero or
                        // below are dropped, so "abc" or "-5" reach no listener.
                        long newsId = 0;
                        try {
                            newsId = Long.valueOf(likeResult);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                        if (newsId > 0) {
                            if (listener != null) {
                                listener.onLikeAdded(newsId);
                            }
                        }
                    }
                }
                break;
            case 10003002:
                if (event.getResultCode() == 0) {
                    String likeResult = (String) event.getData();
                    if (!TextUtils.isEmpty(likeResult)) {
                        long newsId = 0;
                        try {
                            newsId = Long.valueOf(likeResult);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                        if (newsId > 0) {
                            if (listener != null) {
                                listener.onLikeRemoved(newsId);
                            }
                        }
                    }
                }
                break;
        }
    }
}
