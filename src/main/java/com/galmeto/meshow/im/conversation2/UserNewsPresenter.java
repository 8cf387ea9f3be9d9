package com.galmeto.meshow.im.conversation2;

import android.text.TextUtils;

import com.galmeto.kkcommon.okhttp.ApiCallback;
import com.galmeto.kkcommon.okhttp.ApiManager;
import com.galmeto.kkcommon.okhttp.bean.GroupNewsListBean;
import com.galmeto.kkcommon.okhttp.error.ErrorCodes;
import com.galmeto.kkcommon.sns.parser.NewsParser;
import com.galmeto.kkcommon.struct.NewsPicInfo;
import com.galmeto.kkcommon.struct.UserNews;
import com.galmeto.kkcommon.ui.BasePresenter;
import com.galmeto.meshow.dynamic.TaggedValue;
import com.galmeto.meshow.im.groupview.DynamicListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Group dynamics: loads a page of the group's news (type 0, the full items; the list's start
 * offset becomes the server's page index from 1), each item tagged 0 (a news row), and hands it to
 * renderList with whether it was a load-more page and whether it is the last page.
 */
public class UserNewsPresenter extends BasePresenter<DynamicListView> {

    public void loadUserNews(long groupId, int start, int count, boolean loadMore) {
        ApiManager.getInstance().getGroupNewsList(groupId, start / count + 1, count, 0, new ApiCallback<GroupNewsListBean>() {
            @Override
            public void onSuccess(GroupNewsListBean response) {
                if (!isViewAttached()) {
                    return;
                }
                List<TaggedValue> list = new ArrayList<>();
                if (response.newsList != null) {
                    for (UserNews news : response.newsList) {
                        // the pictures' paths are under the answer's pathPrefix, joined as NewsParser joins the other lists'
                        for (NewsPicInfo pic : news.picArray != null ? news.picArray : new ArrayList<NewsPicInfo>()) {
                            pic.imageUrl_128 = join(response.pathPrefix, pic.imageUrl_128);
                            pic.imageUrl_272 = join(response.pathPrefix, pic.imageUrl_272);
                            pic.imageUrl_400 = join(response.pathPrefix, pic.imageUrl_400);
                            pic.imageUrl_720 = join(response.pathPrefix, pic.imageUrl_720);
                            pic.imageUrl_1280 = join(response.pathPrefix, pic.imageUrl_1280);
                        }
                        list.add(new TaggedValue<>(news, 0));
                    }
                }
                getView().renderList(list, loadMore, response.isLastPage);
            }

            @Override
            public void onError(long code, String msg) {
                if (isViewAttached()) {
                    getView().showError(TextUtils.isEmpty(msg) ? ErrorCodes.getErrorMessage(code) : msg);
                }
            }
        });
    }

    private static String join(String prefix, String url) {
        return url == null ? null : NewsParser.joinPrefix(prefix, url);
    }
}
