package com.galmeto.meshow.room.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.room.chat.ChatItemBinder;
import com.galmeto.kkcommon.room.chat.ChatItemView;
import com.galmeto.kkcommon.room.chat.ChatItemViewHolder;
import com.galmeto.kkcommon.struct.RoomMember;
import com.galmeto.kkcommon.struct.UserInfo;
import com.galmeto.kkcommon.widget.CircleImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Room chat: a chat line shows "sender: @receiver text" with the names as links, and reports taps on it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = KKCommonApplication.class)
public class ChatMessageItemTest {

    @Test
    public void chatLineShowsNamesAsLinksAndReportsTheSender() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RoomMember from = new RoomMember(11L);
        from.setNickname("Ann");
        RoomMember to = new RoomMember(12L);
        to.setNickname("Bob");
        ChatMessageItem item = new ChatMessageItem(activity, from, to, "hello", false, 0);
        final UserInfo[] hidden = {null};
        item.setCallback(new ChatItemBinder.ChatEventListener() {
            public void onItemTap(ChatItemBinder item) { }
            public void onUserLongPress(UserInfo user) { }
            public void onUserTap(UserInfo user) { hidden[0] = user; }
            public void onUserIdTap(long userId) { }
        });

        ChatItemViewHolder holder = new ChatItemViewHolder();
        holder.iconView = new CircleImageView(activity);
        holder.avatarView = new ImageView(activity);
        holder.textView = new TextView(activity);
        holder.contentView = new ChatItemView(activity);
        holder.bgView = new View(activity);
        holder.badgeView = new View(activity);
        holder.statusView = new View(activity);
        item.bind(holder);

        CharSequence text = holder.contentView.getText();
        // The level icon comes first (an image span), then "Ann: ", the receiver and the text.
        String plain = text.toString();
        assertTrue(plain, plain.indexOf("Ann: ") < plain.indexOf("@Bob") && plain.endsWith("hello"));
        assertEquals(2, ((Spanned) text).getSpans(0, text.length(), ClickableSpan.class).length);
        holder.bgView.performClick();
        assertSame(from, hidden[0]);
    }
}
