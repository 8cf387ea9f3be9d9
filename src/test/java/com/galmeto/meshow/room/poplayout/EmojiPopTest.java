package com.galmeto.meshow.room.poplayout;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.room.RoomCallback;
import com.galmeto.kkcommon.sns.parser.EmoticonConfigParser;
import com.galmeto.kkcommon.struct.AnimatedResource;
import com.galmeto.meshow.room.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = KKCommonApplication.class)
public class EmojiPopTest {

    /** The date room's emoji popup shows the configured emoticons and a tap sends that expression. */
    @Test
    public void tapSendsExpressionOfConfiguredEmoji() throws Exception {
        EmoticonConfigParser config = new EmoticonConfigParser();
        assertEquals(0, config.parse("{\"TagCode\":\"0\",\"domain\":\"http://127.0.0.1/\",\"emoticons\":"
                + "\"[{\\\"id\\\":7,\\\"name\\\":\\\"dice\\\",\\\"icon\\\":\\\"d.png\\\",\\\"resource\\\":\\\"d.zip\\\"}]\"}"));
        AnimatedResource dice = config.emoticonList.get(0);
        dice.playCount = 6;

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> sent = new ArrayList<>();
        EmojiPop pop = new EmojiPop(activity, new RoomCallback() {
            @Override
            public void sendMessage(String msg) {
                sent.add(msg);
            }
        });
        View view = pop.getView();
        FrameLayout root = new FrameLayout(activity);
        root.addView(view, new ViewGroup.LayoutParams(1080, 600));
        activity.setContentView(root);
        pop.setEmojis(config.emoticonList);
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 600);

        RecyclerView page = (RecyclerView) ((ViewPager) view.findViewById(R.id.viewpage)).getChildAt(0);
        page.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        page.layout(0, 0, 1080, 600);
        View item = page.getChildAt(0);
        assertEquals("dice", ((TextView) item.findViewById(R.id.emoji_name)).getText().toString());
        item.findViewById(R.id.emoji).performClick();

        assertEquals(1, sent.size());
        JSONObject msg = new JSONObject(sent.get(0));
        assertEquals(61100015, msg.getInt("MsgTag"));
        assertEquals(7, msg.getLong("expressionId"));
        assertEquals(6, msg.getInt("total"));
    }
}
