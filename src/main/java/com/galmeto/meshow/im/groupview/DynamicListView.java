/*
 * View contract for a paged list of tagged values, with an error message.
 */
package com.galmeto.meshow.im.groupview;

import com.galmeto.kkcommon.ui.MvpView;
import com.galmeto.meshow.dynamic.TaggedValue;

import java.util.List;

public interface DynamicListView extends MvpView {
    void renderList(List<TaggedValue> data, boolean loadMore, boolean hasMore);

    void showError(String msg);
}
