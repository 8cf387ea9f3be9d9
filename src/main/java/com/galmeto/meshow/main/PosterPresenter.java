/*
 * Runs three poster operations for a PosterView: deleting a poster, making one the cover and
 * loading the list. Each submits one request to TaskDispatcher with an anonymous callback. On
 * success the callback calls the matching view method; on failure it passes the parser's result
 * code to showErrorCode. The presenter also registers itself with CallbackRegistry between
 * onCreate2 and onDestroy2, but its own onResult does nothing, so only the per-request callbacks
 * affect the view.
 */
package com.galmeto.meshow.main;

import com.galmeto.kkcommon.sns.parser.JsonParser;
import com.galmeto.kkcommon.sns.parser.TagCodeParser;
import com.galmeto.kkcommon.sns.task.CallbackRegistry;
import com.galmeto.kkcommon.sns.task.ResultCallback2;
import com.galmeto.kkcommon.sns.task.TaskDispatcher;
import com.galmeto.kkcommon.ui.BasePresenter;
import com.galmeto.meshow.room.request.CreatorIdRequest;
import com.galmeto.meshow.room.request.ServerListRequest;
import com.galmeto.meshow.room.request.UserStatusRequest;
import com.galmeto.meshow.room.sns.httpparser.PostersParser;

/**
 * Presenter for poster operation
 */
public class PosterPresenter extends BasePresenter<PosterView> implements ResultCallback2 {
    /**
     * Key returned by register in onCreate2 and passed back to unregister in onDestroy2.
     */
    private String subscriptionKey;

    /**
     * Delete given poster id
     * @param posterId poster
     */
    public void deletePoster(long posterId) {
        // The poster id is passed into CreatorIdRequest; onDeleteSuccess carries no id, so the
        // view must know what it asked to delete.
        TaskDispatcher.getInstance().submit(new CreatorIdRequest(getContext(), posterId, new ResultCallback2<TagCodeParser>() {
            @Override
            public void onResult(TagCodeParser parser) throws Exception {
                if (parser.isSuccess()) {
                    getView().onDeleteSuccess();
                } else {
                    getView().showErrorCode(parser.getResultCode());
                }
            }
        }));
    }

    /**
     * Set poster id to cover
     * @param posterId poster
     */
    public void setCoverPoster(long posterId) {
        // The poster id goes into UserStatusRequest; success only signals onCoverSet without
        // details.
        TaskDispatcher.getInstance().submit(new UserStatusRequest(getContext(), posterId, new ResultCallback2<TagCodeParser>() {
            @Override
            public void onResult(TagCodeParser parser) throws Exception {
                if (parser.isSuccess()) {
                    getView().onCoverSet();
                } else {
                    getView().showErrorCode(parser.getResultCode());
                }
            }
        }));
    }

    @Override
    public void onCreate2() {
        super.onCreate2();
        subscriptionKey = CallbackRegistry.getInstance().register(this);
    }

    @Override
    public void onDestroy2() {
        super.onDestroy2();
        CallbackRegistry.getInstance().unregister(subscriptionKey);
    }

    /**
     * Load posters
     */
    public void loadPosters() {
        // On success the parser's posters list is handed to the view.
        TaskDispatcher.getInstance().submit(new ServerListRequest(getContext(), new ResultCallback2<PostersParser>() {
            @Override
            public void onResult(PostersParser parser) throws Exception {
                if (parser.isSuccess()) {
                    getView().showPosters(parser.posters);
                } else {
                    getView().showErrorCode(parser.getResultCode());
                }
            }
        }));
    }

    /**
     * Results routed through the registry are accepted and dropped here.
     */
    @Override
    public void onResult(JsonParser parser) throws Exception {

    }
}
