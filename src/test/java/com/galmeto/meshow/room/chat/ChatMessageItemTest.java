package com.galmeto.meshow.room.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Build;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeto.kkcommon.CommonConfig;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.room.chat.ChatItemBinder;
import com.galmeto.kkcommon.room.chat.ChatItemView;
import com.galmeto.kkcommon.room.chat.ChatItemViewHolder;
import com.galmeto.kkcommon.struct.RoomMember;
import com.galmeto.kkcommon.struct.UserInfo;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.anim.AnimDrawable;
import com.galmeto.kkcommon.widget.CircleImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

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

        ChatItemViewHolder holder = holder(activity);
        item.bind(holder);

        CharSequence text = holder.contentView.getText();
        // The level icon comes first (an image span), then "Ann: ", the receiver and the text.
        String plain = text.toString();
        assertTrue(plain, plain.indexOf("Ann: ") < plain.indexOf("@Bob") && plain.endsWith("hello"));
        assertEquals(2, ((Spanned) text).getSpans(0, text.length(), ClickableSpan.class).length);
        holder.bgView.performClick();
        assertSame(from, hidden[0]);
    }

    /** A gif line's row that scrolls on to another gif line before the first gif is in keeps showing the other line's gif. */
    @Test
    public void aRowRecycledBeforeItsGifLoadedKeepsTheNewLinesGif() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CommonConfig.initStorageDirs(Build.VERSION.SDK_INT); // the cache folders, as the app's start sets them
        for (int gif : new int[]{901, 902}) { // the two gifs, downloaded
            File file = new File(AppUtils.buildGiftCacheKey(gif));
            file.getParentFile().mkdirs();
            Files.copy(new File("src/main/res/drawable/kk_rlv_card0.png").toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        ChatMessageItem first = new ChatMessageItem(activity, new RoomMember(11L), null, "hi", true, 901);
        ChatMessageItem second = new ChatMessageItem(activity, new RoomMember(12L), null, "hey", true, 902);
        ChatItemViewHolder row = holder(activity);
        ChatItemViewHolder other = holder(activity);
        show(other, second);
        await(() -> other.avatarView.getDrawable() instanceof AnimDrawable);
        AnimDrawable secondGif = (AnimDrawable) other.avatarView.getDrawable();

        show(row, first);
        show(row, second); // the row scrolls on before the first gif is in
        show(other, first); // and the first line comes back in the other row
        await(() -> other.avatarView.getDrawable() instanceof AnimDrawable && other.avatarView.getDrawable() != secondGif);
        assertSame(secondGif, row.avatarView.getDrawable());
    }

    /** A chat row as the room's chat list makes it. */
    private static ChatItemViewHolder holder(Activity activity) {
        ChatItemViewHolder holder = new ChatItemViewHolder();
        holder.iconView = new CircleImageView(activity);
        holder.avatarView = new ImageView(activity);
        holder.textView = new TextView(activity);
        holder.contentView = new ChatItemView(activity);
        holder.bgView = new View(activity);
        holder.badgeView = new View(activity);
        holder.statusView = new View(activity);
        return holder;
    }

    /** The room's chat list shows the item in the row. */
    private static void show(ChatItemViewHolder row, ChatMessageItem item) {
        row.contentView.setTask(item);
        item.bind(row);
    }

    private static void await(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(done.getAsBoolean());
    }
}
