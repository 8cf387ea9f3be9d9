package com.galmeto.meshow.dynamic;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galmeto.kkcommon.CommonSetting;

import com.galmeto.meshow.FeatureBackend;
import com.galmeto.meshow.dynamic.adapter.DynamicNewsAdapter;
import com.galmeto.meshow.room.RoomEnterTest;
import com.galmeto.sktv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** My dynamics: the signed-in user's published news, newest first, and a news item's detail where it is commented. */
@RunWith(RobolectricTestRunner.class)
public class MyDynamicActivityTest extends FeatureBackend {
    @Test
    public void myPublishedNewsAreListedNewestFirst() throws Exception {
        signIn(10001);
        server.state.publish(10001, 0, "First show tonight");
        server.state.publish(10003, 0, "Not mine");
        server.state.publish(10001, 0, "Thanks for the roses");

        MyDynamicActivity mine = Robolectric.buildActivity(MyDynamicActivity.class).setup().get();
        DynamicNewsAdapter list = (DynamicNewsAdapter) ((ListView) mine.findViewById(R.id.hot_dyna_listview)).getAdapter();
        assertEquals("[Thanks for the roses, First show tonight]", TopicActivityTest.texts(list, 2).toString());
    }

    @Test
    public void aNewsItemsCommentButtonOpensItsDetailWhereACommentIsPosted() throws Exception {
        long newsId = server.state.publish(10002, 0, "Coffee before the show").id;
        signIn(10002);
        CommonSetting.getInstance().setPhoneNum("923001234567");

        MyDynamicActivity mine = Robolectric.buildActivity(MyDynamicActivity.class).setup().get();
        ListView rows = mine.findViewById(R.id.hot_dyna_listview);
        DynamicNewsAdapter list = (DynamicNewsAdapter) rows.getAdapter();
        assertEquals("[Coffee before the show]", TopicActivityTest.texts(list, 1).toString());
        View row = list.getView(0, null, rows);
        assertEquals("Coffee before the show", ((TextView) row.findViewById(R.id.dynamic_content)).getText().toString());

        row.findViewById(R.id.complaints_btn).performClick();
        Dialog detail = ShadowDialog.getLatestDialog();
        RoomEnterTest.await(() -> detail.findViewById(R.id.loading_ly).getVisibility() == View.GONE);
        ((EditText) detail.findViewById(R.id.comment_edit)).setText("Good luck tonight!");
        detail.findViewById(R.id.add_comment).performClick();
        RecyclerView comments = detail.findViewById(R.id.list_view);
        RoomEnterTest.await(() -> comments.getAdapter().getItemCount() == 2);
        assertEquals("Good luck tonight!", server.state.newsComments.get(newsId).get(0).get("content").getAsString());
        assertEquals(2, comments.getAdapter().getItemCount());
    }
}
