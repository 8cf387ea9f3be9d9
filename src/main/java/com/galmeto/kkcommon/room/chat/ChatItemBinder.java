/*
 * Declares a binder that receives one value of type T through bind and is torn down with destroy.
 * It also groups what chat rows share: text colours, level-based backgrounds, a width-limited
 * ellipsizer, marker and accessor interfaces, and a listener that forwards taps to a delegate. The
 * nested classes are implicitly static, so they can be used without a binder instance.
 * LevelBackgroundHelper compares the user's level with LEVEL_THRESHOLDS to pick one of the four
 * BG_LEVEL drawables.
 */
package com.galmeto.kkcommon.room.chat;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.galmeto.kkcommon.R;
import com.galmeto.kkcommon.struct.UserInfo;
import com.galmeto.kkcommon.util.AppUtils;

public interface ChatItemBinder<T> {

    /**
     * Interface fields are implicitly public static final, so each colour is parsed once when the
     * interface initialises.
     */
    int CHAT_COLOR_TEAL = Color.parseColor("#55ffd8");
    int CHAT_COLOR_ORANGE = parseOrangeColor();
    static int parseOrangeColor() {
        return Color.parseColor("#ff5317");
    }
    int CHAT_COLOR_PINK = Color.parseColor("#ff0084");

    /**
     * Exclusive upper bounds, in ascending order, for BG_LEVEL_0 to BG_LEVEL_2; any level at or
     * above the last bound gets BG_LEVEL_3.
     */
    public static final int[] LEVEL_THRESHOLDS = new int[]{25, 35, 45};
    public static final int BG_LEVEL_0 = R.drawable.kk_chat_room_item_bg;
    public static final int BG_LEVEL_1 = R.drawable.kk_room_chat_item_00a9fc_bg;
    public static final int BG_LEVEL_2 = R.drawable.kk_room_chat_item_ffbb00_to_ff9700_to_ff005d_bg;
    public static final int BG_LEVEL_3 = R.drawable.kk_room_chat_item_0e008f_to_cc00ff_to_ff00c7_bg;

    class ChatItemData {
        public UserInfo user;
    }

    public static class TextEllipsizer {
        /**
         * Cuts str to a display width of maxLength, where each ASCII char counts half and every
         * other unit counts one, and appends "..." only if something was dropped. The char that
         * overflows is not kept, and an empty string returns empty. Example with maxLength 3:
         * "abcdefgh" reaches 3.0 after six chars and the seventh makes 3.5, so the result is
         * "abcdef...".
         */
        @NonNull
        public static String ellipsize(String str, int maxLength) {
            StringBuilder sb = new StringBuilder();
            int ascCount = 0;
            int otherCount = 0;
            int len = str.length();
            boolean isOverFlow = false;

            for (int i = 0; i < len; i++) {
                char c1 = str.charAt(i);
                char c2 = (char) 0;
                if (AppUtils.isAsciiChar(c1)) {
                    ++ascCount;
                } else if (!AppUtils.isValidChar(c1)) {
                    ++otherCount;
                } else {
                    // When AppUtils.isValidChar accepts a non-ASCII c1, the next char is taken
                    // with it as one unit costing one. That char is put back for the next round if
                    // it is not valid or is itself a high surrogate.
                    ++otherCount;
                    ++i;
                    if (i < len) {
                        c2 = str.charAt(i);
                        if (!AppUtils.isValidChar(c2) || Character.isHighSurrogate(c2)) {
                            --i;
                            c2 = 0;
                        }
                    }
                }

                double length = (double) ascCount / 2.0;
                if ((double) otherCount + length > (double) maxLength) {
                    isOverFlow = true;
                    break;
                }

                sb.append(c1);
                if (c2 != 0) {
                    sb.append(c2);
                }
            }

            if (isOverFlow) {
                sb.append("...");
            }

            return sb.toString();
        }
    }

    class LevelBackgroundHelper {

        UserInfo user;

        public LevelBackgroundHelper(UserInfo user) {
            this.user = user;
        }

        public void setAvatarPlaceholder(ImageView avatarView) {
            avatarView.setImageResource(R.drawable.kk_custom_avatar_bg);
        }

        public void applyLevelBackground(View bgView) {
            if (bgView == null)
                return;

            // Example: level 24 gives BG_LEVEL_0, 30 gives BG_LEVEL_1, 44 gives BG_LEVEL_2, and 45
            // or more gives BG_LEVEL_3. user must be set, because getLevel is called on it without
            // a check.
            if (user.getLevel() < LEVEL_THRESHOLDS[0]) {
                bgView.setBackgroundResource(BG_LEVEL_0);
            } else if (user.getLevel() < LEVEL_THRESHOLDS[1]) {
                bgView.setBackgroundResource(BG_LEVEL_1);
            } else if (user.getLevel() < LEVEL_THRESHOLDS[2]) {
                bgView.setBackgroundResource(BG_LEVEL_2);
            } else
                bgView.setBackgroundResource(BG_LEVEL_3);
        }
    }

    /**
     * The markers split into an event branch under ChatEventMarker and a message branch under
     * ChatMessageMarker, both under ChatBaseMarker; only some members add accessors.
     */
    interface ChatBaseMarker {
    }

    interface ChatEventMarker extends ChatBaseMarker {
    }

    interface ChatDataProvider extends ChatMessageMarker {
        ChatItemData getData();
    }

    interface ChatMessageMarker extends ChatBaseMarker {
    }

    interface ChatUserItem extends ChatMessageMarker {
        UserInfo getUser();
    }

    interface ChatTextItem extends ChatMessageMarker {
        String getText();

        int getType();
    }

    interface ChatTextItemMarker extends ChatMessageMarker {
    }

    interface ChatEmojiItemMarker extends ChatMessageMarker {
    }

    interface ChatGiftItemMarker extends ChatMessageMarker {
    }

    interface ChatEventListener {
        public void onItemTap(ChatItemBinder item);

        public void onUserLongPress(UserInfo user);

        public void onUserTap(UserInfo user);

        void onUserIdTap(long userId);
    }

    interface ChatItemCallbackHolder extends ChatEventMarker {
        void setCallback(ChatEventListener callback);
    }

    /**
     * onUserLongPress is not forwarded here, so every subclass has to implement it. The delegate must
     * be non-null.
     */
    public abstract class ForwardingChatListener implements ChatEventListener {

        private final ChatEventListener delegate;

        public ForwardingChatListener(ChatEventListener delegate) {
            this.delegate = delegate;
        }

        @Override
        public void onItemTap(ChatItemBinder item) {
            delegate.onItemTap(item);
        }

        @Override
        public void onUserTap(UserInfo user) {
            delegate.onUserTap(user);
        }

        @Override
        public void onUserIdTap(long userId) {
            delegate.onUserIdTap(userId);
        }
    }

    void bind(T data);

    void destroy();
}
