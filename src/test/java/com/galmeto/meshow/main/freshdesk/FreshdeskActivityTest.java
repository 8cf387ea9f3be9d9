package com.galmeto.meshow.main.freshdesk;

import static com.galmeto.meshow.main.MeTab.await;
import static com.galmeto.meshow.main.MeTab.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.okhttp.bean.FeedbackListBean;
import com.galmeto.kkcommon.widget.EditInputLayout;
import com.galmeto.meshow.main.MeTab;
import com.galmeto.sktv.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Settings: feedback posted on the service page lands in the user's feedback records (each once, as the list pages on) and opens from there; an incomplete form is refused. */
@RunWith(RobolectricTestRunner.class)
@Config(application = KKCommonApplication.class)
public class FreshdeskActivityTest {
    @BeforeClass
    public static void startServer() throws Exception {
        MeTab.start();
    }

    @Test
    public void postedFeedbackShowsInTheRecords() throws Exception {
        MeTab.signIn(10002);
        // As the profile page opens it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FreshdeskActivity.class);
        FreshdeskActivity screen = Robolectric.buildActivity(FreshdeskActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();

        ViewPager pager = screen.findViewById(R.id.kk_freshdesk_main_vp);
        RecyclerView records = screen.findViewById(R.id.kk_feedback_record_rv);
        BaseQuickAdapter<?, ?> list = (BaseQuickAdapter<?, ?>) records.getAdapter();
        for (String feedback : new String[]{"The room list does not refresh", "The gift panel stays empty after I top up"}) {
            pager.setCurrentItem(0);
            screen.findViewById(R.id.kk_feed_back_radio_btn_c).performClick();
            screen.findViewById(R.id.kk_feed_back_contact_radio_email).performClick();
            ((EditInputLayout) screen.findViewById(R.id.kk_feed_back_contact_edit)).getEditext().setText("leo@example.com");
            ((EditText) screen.findViewById(R.id.kk_feed_back_post_reason_edit)).setText(feedback);
            screen.findViewById(R.id.kk_feedback_post_submit_btn).performClick();
            await(() -> !list.getData().isEmpty() && feedback.equals(((FeedbackListBean.FeedbackList) list.getData().get(0)).description));
        }
        assertEquals(1, pager.getCurrentItem());
        // the list shown to its end asks for the next page, which holds no more records
        await(() -> {
            records.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                    android.view.View.MeasureSpec.makeMeasureSpec(1920, android.view.View.MeasureSpec.EXACTLY));
            records.layout(0, 0, 1080, 1920);
            return list.getLoadMoreViewCount() == 0;
        });
        assertEquals(2, list.getData().size());
        FeedbackListBean.FeedbackList record = (FeedbackListBean.FeedbackList) list.getData().get(0);
        assertEquals("The gift panel stays empty after I top up", record.description);
        assertEquals(FeedbackListBean.STATUS_ING, record.state);

        // The record opens its details: the feedback on top; no reply while it is in progress.
        list.getOnItemClickListener().onItemClick(list, null, 0);
        FeedbackDetailsActivity details = MeTab.open(FeedbackDetailsActivity.class, shadowOf(screen).getNextStartedActivity());
        assertEquals(record.description, ((TextView) details.findViewById(R.id.kk_feedback_details_head_reason)).getText().toString());
        assertFalse(details.findViewById(R.id.kk_feedback_details_reply_btn).isEnabled());
    }

    /** Without a chosen type the form asks for one and posts nothing. */
    @Test
    public void feedbackWithoutTypeIsRefused() {
        KKCommonApplication.sDebugMode = false;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FreshdeskActivity.class);
        FreshdeskActivity screen = Robolectric.buildActivity(FreshdeskActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        ((EditText) screen.findViewById(R.id.kk_feed_back_post_reason_edit)).setText("The gift panel stays empty after I top up");
        screen.findViewById(R.id.kk_feedback_post_submit_btn).performClick();

        TextView message = ShadowDialog.getLatestDialog().findViewById(com.galmeto.kkcommon.R.id.text);
        assertEquals(screen.getString(R.string.kk_Select_feedback_type), message.getText().toString());
        assertEquals(0, ((ViewPager) screen.findViewById(R.id.kk_freshdesk_main_vp)).getCurrentItem());
    }
}
