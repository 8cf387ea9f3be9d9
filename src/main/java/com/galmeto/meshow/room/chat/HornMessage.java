/*
 * Turns an ActivityInfo into a single horn line. The constructor copies title, cover and id into
 * sender name, content and room id, then buildHornText appends a title chosen by info.type, the
 * content and an optional onlookers suffix. bind shows that text with link handling off, getData
 * exposes fields of the same info as a receiver UserInfo, and getKind reports info.type.
 */
package com.galmeto.meshow.room.chat;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.galmeto.kkcommon.room.chat.ChatItemBinder;
import com.galmeto.kkcommon.room.chat.ChatItemViewHolder;
import com.galmeto.kkcommon.struct.ActivityInfo;
import com.galmeto.kkcommon.struct.UserInfo;
import com.galmeto.meshow.AppSettings;
import com.galmeto.meshow.room.R;

/*
 * This class will build horn message.
 */
public class HornMessage implements ChatItemBinder<ChatItemViewHolder>,ChatItemBinder.ChatDataProvider{
    /**
     * Read by getData and getKind; the constructor dereferences it, so it is non-null after a
     * successful construction.
     */
    ActivityInfo info;

    private Context appContext;
    private SpannableStringBuilder titleText = new SpannableStringBuilder();
    private SpannableStringBuilder hornText = new SpannableStringBuilder();

    private boolean showOnlookers;

    private String senderName;
    private String content;
    private long roomId;

    public HornMessage(Context context, ActivityInfo info, boolean showOnLooks) {
        this(context, info, showOnLooks, false);
    }

    public HornMessage(Context context, ActivityInfo info, boolean showOnlookers, boolean sucess) {
        this.appContext = context.getApplicationContext();

        this.showOnlookers = showOnlookers;
        this.senderName = info.title;
        this.content = info.cover;
        this.roomId = info.id;

        String coverImg=info.description;
        int groupId=info.status;
        int level = info.index;
        long receiverId = info.startTime;
        this.info = info;
        boolean isRoomBannerType = this.roomId<AppSettings.getInstance().getUserId();

        buildHornText();
    }

    @Override
    public ChatItemBinder.ChatItemData getData() {
        ChatItemBinder.ChatItemData data = new ChatItemBinder.ChatItemData();
        UserInfo sender = new UserInfo();
        sender.setUserId(this.info.id);
        sender.setHometown(this.info.title);
        UserInfo receive = new UserInfo();
        receive.setIdentityType(this.info.count);
        receive.setUserId(this.info.startTime);
        receive.setRankType(this.info.level);
        data.user = receive;
        return data;
    }

    @Override
    public void destroy() {
        titleText.clear();
        hornText.clear();
    }

    // type 2 is the red packet horn
    private void buildHornText() {
        hornText.append(appContext.getString((info.type == 2) ? R.string.kk_redpacket_horn_title : R.string.kk_horn_title));

        // With null or empty content only the title is appended and no color span is set, so the
        // title shows in the view's default color.
        if (!TextUtils.isEmpty(content)) {
            // Line breaks become spaces, so "hi\nthere" becomes "hi there" and the horn keeps to
            // one line.
            content = content.replace("\n", " ");
            content = content.replace("\r", " ");
            if (info.type == 2) {
                hornText.append(content);
            } else {
                // Other kinds put the sender name and two spaces before the content; kind 2 shows
                // the content alone.
                hornText.append(senderName + "  " + content);
            }

            if (showOnlookers) {
                hornText.append("   ");
                hornText.append(appContext.getString(R.string.kk_room_onlookers)).append(">>");

            }
            // The span starts at 0, so the title appended first is teal too.
            hornText.setSpan(new ForegroundColorSpan(CHAT_COLOR_TEAL), 0, hornText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    @Override
    public void bind(ChatItemViewHolder holder) {
        if (null == holder) {
            return;
        }
        holder.contentView.setClickable(false);
        // A null movement method means no link handling is active for this text.
        holder.contentView.setMovementMethod(null);
        holder.contentView.setText(hornText);
    }

    public int getKind() {
        if (info != null)
            return info.type;
        return 1;
    }

}
