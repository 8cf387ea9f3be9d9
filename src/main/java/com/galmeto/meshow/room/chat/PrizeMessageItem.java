/*
 * Builds a teal chat line saying that a member won a prize with a gift, with the times count and
 * the formatted win amount. The gift icon arrives asynchronously. The first buildContent leaves an
 * empty giftSpan and starts a Glide load on the main looper. When the bitmap arrives it is scaled
 * into an image span, and buildContent runs again, now inserting the icon. bind remembers the last
 * holder so the rebuild can refresh that row, but only while the row still shows this item's
 * earlier text.
 */
package com.galmeto.meshow.room.chat;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galmeto.kkcommon.GlideHelper;
import com.galmeto.kkcommon.room.chat.CenteredImageSpan;
import com.galmeto.kkcommon.room.chat.ChatItemBinder;
import com.galmeto.kkcommon.room.chat.ChatItemViewHolder;
import com.galmeto.kkcommon.room.gift.GiftManager;
import com.galmeto.kkcommon.struct.RoomMember;
import com.galmeto.kkcommon.struct.UserInfo;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.ResUtil;
import com.galmeto.meshow.room.R;

public class PrizeMessageItem implements ChatItemBinder<ChatItemViewHolder>, ChatItemBinder.ChatUserItem {
    private Context context;
    private SpannableStringBuilder contentText = new SpannableStringBuilder();
    private SpannableStringBuilder textBuffer = new SpannableStringBuilder();
    private SpannableStringBuilder giftSpan;

    private String giftName;

    private RoomMember user;
    private long winAmount;
    /**
     * Public and read only while the text is built, so a change shows only after the next
     * buildContent.
     */
    public int prizeTimes;
    private ChatItemViewHolder holder;
    private int giftId;

    public PrizeMessageItem(Context context, RoomMember user, String giftName, int times, long amount, int giftId, String type, int myUserId, boolean isRze) {
        // The icon URL is looked up from giftId when the posted load runs, not here.
        this.giftId = giftId;
        init(context, user, giftName, times, amount, false);
    }

    @Override
    public void destroy() {
        this.textBuffer.clear();
        this.contentText.clear();
    }

    private void loadGiftIcon() {
        // Glide's into must run on the main thread, so the request is posted to the main looper
        // and runs after the current build returns.
        new Handler(context.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                GlideHelper.getGlideRequests(context.getApplicationContext()).asBitmap().load(GiftManager.getInstance().getGiftIconUrl(giftId))
                        .into(new com.bumptech.glide.request.target.CustomTarget<Bitmap>() {
                            @Override
                            public void onLoadCleared(@Nullable Drawable placeholder) {
                                // The gift is drawn from a scaled copy in giftSpan, not in any
                                // view, so nothing needs clearing here.
                            }

                            @Override
                            public void onResourceReady(@NonNull Bitmap resource, @Nullable com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
                                // A repeated delivery is ignored once the icon span has been built.
                                if (giftSpan != null && giftSpan.length() > 0) {
                                    // 重复设置
                                    return;
                                }
                                giftSpan = new SpannableStringBuilder();
                                // Fixed 17dp height, with the width keeping the aspect ratio in
                                // integer math; e.g. a 120x60 bitmap with a 51px height gives
                                // width 120*51/60 = 102.
                                int height = AppUtils.dpToPx(context, 17.0F);
                                int width = (resource.getWidth() * height / resource.getHeight() );
                                Bitmap giftIcon = Bitmap.createScaledBitmap(resource, width, height, true);
                                BitmapDrawable giftDrawable = new BitmapDrawable(context.getResources(), giftIcon);
                                giftDrawable.setGravity(Gravity.CENTER);
                                giftDrawable.setBounds(0, 0, giftIcon.getWidth(), giftIcon.getHeight());
                                // CenteredImageSpan draws the four placeholder characters "gift"
                                // as the image, so the icon takes their place in the line.
                                giftSpan.append("gift").setSpan(new CenteredImageSpan(giftDrawable), 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                buildContent();
                            }
                        });
            }
        });

    }

    private void buildContent() {

        final String shownText;
        // The lock keeps two rebuilds from interleaving their clear and appends on the shared
        // builder.
        synchronized (this) {
            // The old text is captured before clearing so the check below can tell whether the
            // held row still shows this item.
            shownText = contentText.toString();
            contentText.clear();

            contentText.append(context.getString(R.string.kk_congratulations));
            final String name = user.getNickName();
            contentText.append(" ");
            contentText.append(name);
            contentText.append(" ");
            contentText.append(context.getString(R.string.kk_congratulations_get));
            contentText.append(giftName);
            // First build only: the empty builder marks the load as started. Later builds append
            // nothing until onResourceReady replaces it with the icon span.
            if (giftSpan == null) {
                giftSpan = new SpannableStringBuilder();
                loadGiftIcon();
            } else contentText.append(giftSpan);

            contentText.append("" + prizeTimes);

            contentText.append(context.getString(R.string.kk_times_prize));
            contentText.append(context.getString(R.string.kk_get_value));

            String winCount = AppUtils.formatCount(winAmount);
            contentText.append(winCount);
            contentText.append(ResUtil.getStringByKey("kk_money"));
            // One teal span over the whole text, set last so that it covers every part appended
            // above.
            contentText.setSpan(new ForegroundColorSpan(CHAT_COLOR_TEAL), 0, contentText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // During construction holder is still null, so no view is touched. A holder that now
        // shows another item's text has been recycled and is left alone.
        if (holder != null && holder.contentView != null && shownText.contentEquals(holder.contentView.getText())) {
            bind(holder);
        }
    }

    @Override
    public UserInfo getUser() {
        return user;
    }

    private void init(Context context, RoomMember user, String giftName, int prizeTimes, long prizeAmount, boolean forReceiver) {

        this.context = context.getApplicationContext();

        this.user = user;
        this.giftName = giftName;
        this.prizeTimes = prizeTimes;
        this.winAmount = prizeAmount;
        buildContent();

    }

    @Override
    public void bind(ChatItemViewHolder holder) {
        if (holder == null) {
            return;
        }
        // Stored so a later icon arrival can rebind this row.
        this.holder = holder;
        GlideHelper.getGlideRequests(context.getApplicationContext()).loadResourceId(R.drawable.kk_room_bottom_info)
                .into(holder.iconView);
        // isClickable returns false here, so no link movement method is set and the text takes no
        // taps.
        if (isClickable()) {
            holder.contentView.setClickable(false); // 禁止点击选中文本
            holder.contentView.setMovementMethod(LinkMovementMethod.getInstance());
        }
        holder.contentView.setText(contentText);
    }

    public boolean isClickable() {
        return false;
    }
}
