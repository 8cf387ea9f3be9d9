package com.galmeto.meshow.dynamic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.sns.task.CallbackRegistry;
import com.galmeto.kkcommon.struct.MsgEntry;
import com.galmeto.kkcommon.struct.UserNews;

import com.galmeto.meshow.FeatureBackend;
import com.galmeto.meshow.main.publish.PublishActivity;
import com.galmeto.meshow.dynamic.adapter.DynamicNewsAdapter;
import com.galmeto.meshow.room.RoomEnterTest;
import com.galmeto.sktv.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;

/** My dynamics: the signed-in user's published news, newest first (with their topic and counts), and a news item's detail where it is commented. */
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

    @Test
    public void theNewsAuthorTappingAnothersCommentIsOfferedItsDeletion() throws Exception {
        long newsId = server.state.publish(10003, 0, "Rehearsal photos").id;
        server.state.commentNews(10001, newsId, "Lovely!");
        signIn(10003);
        ListView rows = Robolectric.buildActivity(MyDynamicActivity.class).setup().get().findViewById(R.id.hot_dyna_listview);
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.complaints_btn).performClick();
        Dialog detail = ShadowDialog.getLatestDialog();
        RecyclerView.Adapter comments = ((RecyclerView) detail.findViewById(R.id.list_view)).getAdapter();
        RoomEnterTest.await(() -> comments.getItemCount() == 2);
        RecyclerView.ViewHolder row = comments.createViewHolder(detail.findViewById(R.id.list_view), comments.getItemViewType(1));
        comments.bindViewHolder(row, 1);
        row.itemView.performClick();
        assertNotSame(detail, ShadowDialog.getLatestDialog());
    }

    @Test
    public void aPostsTopicLikeAndCommentsShowWhenTheListIsReopened() throws Exception {
        signIn(10004);
        CallbackRegistry.init();
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "lanterns.png");
        Files.write(picture.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        UserNews draft = new UserNews();
        draft.mediaSource = new MsgEntry();
        draft.mediaSource.senderId = picture.getPath();
        draft.topic = "Lanterns";
        // as the main screen reopens a picture draft with its topic (step 5)
        PublishActivity publish = Robolectric.buildActivity(PublishActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                PublishActivity.class).putExtra("step", 5).putExtra("UserNews", draft)).setup().get();
        ((EditText) publish.findViewById(R.id.kk_activity_publish_edit)).setText("Lantern night");
        publish.findViewById(R.id.right_bt_text).performClick();
        RoomEnterTest.await(() -> server.state.news.stream().anyMatch(n -> n.userId == 10004));
        long newsId = server.state.news.stream().filter(n -> n.userId == 10004).findFirst().get().id;
        assertEquals("Lanterns", server.state.topics.get(server.state.newsTopics.get(newsId)));

        MyDynamicActivity mine = Robolectric.buildActivity(MyDynamicActivity.class).setup().get();
        ListView rows = mine.findViewById(R.id.hot_dyna_listview);
        assertEquals("[Lantern night]", TopicActivityTest.texts((DynamicNewsAdapter) rows.getAdapter(), 1).toString());
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.comment_love_btn).performClick();
        RoomEnterTest.await(() -> server.state.newsPraises.getOrDefault(newsId, new HashSet<>()).contains(10004L));
        for (String text : new String[]{"So bright!", "Where is this?"}) {
            JsonObject comment = new JsonObject();
            comment.addProperty("content", text);
            server.state.newsComments.computeIfAbsent(newsId, k -> new ArrayList<>()).add(comment);
        }

        MyDynamicActivity again = Robolectric.buildActivity(MyDynamicActivity.class).setup().get();
        ListView reopened = again.findViewById(R.id.hot_dyna_listview);
        assertEquals("[Lantern night]", TopicActivityTest.texts((DynamicNewsAdapter) reopened.getAdapter(), 1).toString());
        View row = reopened.getAdapter().getView(0, null, reopened);
        assertEquals("1", ((TextView) row.findViewById(R.id.comment_love_num)).getText().toString());
        assertEquals("2", ((TextView) row.findViewById(R.id.complaints_num)).getText().toString());
        assertEquals("#Lanterns#Lantern night", ((TextView) row.findViewById(R.id.dynamic_content)).getText().toString());
    }
}
