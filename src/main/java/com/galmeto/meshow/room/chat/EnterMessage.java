/*
 * Builds one chat row announcing that a room member entered. The row is a spannable line:
 * placeholder words replaced by centred icon spans (stealth, identity, VIP, level), then the
 * shortened nickname as a clickable link, an optional source suffix, the "come in" wording and a
 * car thumbnail. The constructor copies values from the RoomMember and calls buildEnterText.
 * Because carSpan starts null, that first build ends by calling loadCarIcon. When the bitmap
 * arrives it goes into carSpan, the text is rebuilt with the car, and the holder saved by bind is
 * refreshed.
 */
package com.galmeto.meshow.room.chat;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galmeto.kkcommon.CommonConfig;
import com.galmeto.kkcommon.GlideHelper;
import com.galmeto.kkcommon.room.chat.CenteredImageSpan;
import com.galmeto.kkcommon.room.chat.ChatItemBinder;
import com.galmeto.kkcommon.room.chat.ChatItemViewHolder;
import com.galmeto.kkcommon.room.flyway.LinkSpan;
import com.galmeto.kkcommon.shop.Car;
import com.galmeto.kkcommon.struct.RoomMember;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.ResUtil;
import com.galmeto.kkcommon.util.ResourceReleaser;
import com.galmeto.meshow.AppSettings;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.util.RoomUtils;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import java.util.ArrayList;

public class EnterMessage implements ChatItemBinder<ChatItemViewHolder> {
    private static final String TAG = "g0";
    /**
     * Null until the first build, then an empty builder while the thumbnail loads, then holding
     * the image span; destroy sets it back to null.
     */
    private SpannableStringBuilder carSpan;
    private Context context;
    private ChatEventListener listener;
    /**
     * Last holder passed to bind and the text object it was given; together they let the car
     * callback tell whether that holder still shows this entry.
     */
    private ChatItemViewHolder layout;
    private CharSequence boundText;
    private final RoomMember user;
    private SpannableStringBuilder userText = new SpannableStringBuilder();
    /**
     * Copied from the RoomMember once in the constructor, though buildEnterText reads stealth and
     * VIP type from the member again.
     */
    private boolean stealth = false;
    /**
     * Holds RoomMember.identity; it selects the identity icon and, when 3, the seatNum-based level
     * icon.
     */
    private int role = 0;
    private SpannableStringBuilder infoText = new SpannableStringBuilder();
    private int richLevel;
    private int vipType;
    private int level;
    private Car car;

    /**
     * The int given to each constant is not stored, so a tier has only its name and ordinal.
     */
    public enum EnterLevel {
        none(0),
        low(1),
        normal(2),
        high(3),
        potential(4);

        EnterLevel(int value) {
        }

        /**
         * Stealth users always map to high. Otherwise richLevel is bucketed against the first
         * three entries of StatisticsSwitch.pollIntervals, which must be ascending with at least three
         * values. Each lower bound is inclusive. With {5, 10, 20}: 4 gives none (potential when
         * flagged), 5 to 9 give low, 10 to 19 give normal, and 20 or more give high.
         */
        public static EnterLevel fromScore(int richLevel, boolean stealth, boolean isPotential) {
            if (stealth) {
                return high;
            }
            int[] thresholds = com.galmeto.kkcommon.config.StatisticsSwitch.pollIntervals;
            if (richLevel < thresholds[0]) {
                if (isPotential) {
                    return potential;
                }
                return none;
            } else if (richLevel < thresholds[1]) {
                return low;
            } else {
                if (richLevel < thresholds[2]) {
                    return normal;
                }
                return high;
            }
        }
    }

    /**
     * Keeps the application context, so no Activity is held by a message that outlives bind and is
     * used by the posted image load. The text is built before the constructor returns, so the
     * first bind has content.
     */
    public EnterMessage(Context context, RoomMember roomMember, Car car) {
        EnterLevel enterLevel = EnterLevel.none;
        this.context = context.getApplicationContext();
        roomMember.refreshInfo();
        this.richLevel = roomMember.getRichLevel();
        this.level = roomMember.seatNum;
        this.user = roomMember;
        this.vipType = roomMember.getVipType();
        this.stealth = roomMember.isStealth();
        long currentUserId = AppSettings.getInstance().getCurrentUserId();
        long userId = roomMember.getUserId();
        int compare = currentUserId < userId ? -1 : currentUserId == userId ? 0 : 1;
        EnterLevel.fromScore(this.richLevel, this.stealth, roomMember.isPotential());
        int rich = roomMember.richLevel;
        int star = roomMember.starLevel;
        int guard = roomMember.guardLevel;
        this.role = roomMember.identity;
        roomMember.getMedals();
        roomMember.isSponsor();
        this.car = car;
        buildEnterText();
    }

    /**
     * Nulling carSpan makes a bitmap that arrives afterwards skip its append, since
     * onResourceReady checks carSpan for null.
     */
    @Override
    public void destroy() {
        SpannableStringBuilder spannableStringBuilder = this.userText;
        if (spannableStringBuilder != null) {
            spannableStringBuilder.clear();
        }
        SpannableStringBuilder spannableStringBuilder2 = this.carSpan;
        if (spannableStringBuilder2 != null) {
            spannableStringBuilder2.clear();
            this.carSpan = null;
        }
        ResourceReleaser.release();
    }

    /**
     * carSpan is set to a new empty builder before loading, so a later build finds it non-null and
     * starts no second load. The request is posted to the main looper because Glide's into() must
     * be called on the main thread.
     */
    private void loadCarIcon() {
        DebugLog.verbose(TAG, "downLoadCar");
        this.carSpan = new SpannableStringBuilder();
        new Handler(this.context.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                GlideHelper.getGlideRequests(EnterMessage.this.context).asBitmap().load(EnterMessage.this.car.thumb).into(new com.bumptech.glide.request.target.CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap bitmap, @Nullable com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
                        DebugLog.verbose(EnterMessage.TAG, "onResourceReady url = " + EnterMessage.this.car.thumb);
                        // Scales to 17 dp high and keeps the aspect ratio with integer division:
                        // if dpToPxApp returns 34, a 120 by 60 bitmap becomes 68 by 34 pixels.
                        int dpToPxApp = AppUtils.dpToPxApp(17.0f);
                        int width = (dpToPxApp * bitmap.getWidth()) / bitmap.getHeight();
                        if (bitmap == null || bitmap.isRecycled()) {
                            return;
                        }
                        Bitmap createScaledBitmap = Bitmap.createScaledBitmap(bitmap, width, dpToPxApp, true);
                        BitmapDrawable bitmapDrawable = new BitmapDrawable(EnterMessage.this.context.getResources(), createScaledBitmap);
                        // 17 is Gravity.CENTER.
                        bitmapDrawable.setGravity(17);
                        bitmapDrawable.setBounds(0, 0, width, dpToPxApp);
                        SpannableStringBuilder spannableStringBuilder = EnterMessage.this.carSpan;
                        if (spannableStringBuilder != null) {
                            // The image covers the three-character placeholder "car" with flag 33
                            // (SPAN_EXCLUSIVE_EXCLUSIVE); indices 0 to 3 rely on carSpan being
                            // empty, as loadCarIcon makes it.
                            spannableStringBuilder.append("car").setSpan(new CenteredImageSpan(bitmapDrawable), 0, 3, 33);
                        }
                        // Rebuild, and rebind only if the stored holder still shows this entry's
                        // text, so the row shows the car.
                        EnterMessage.this.buildEnterText();
                        EnterMessage enterMessage = EnterMessage.this;
                        // Identity comparison: once another message is bound to the same holder,
                        // its text object differs, so that row is left alone.
                        if (enterMessage.layout != null && enterMessage.layout.contentView.getText() == enterMessage.boundText) {
                            enterMessage.bind(enterMessage.layout);
                        }
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable drawable) {
                        // The car is drawn from a scaled copy in carSpan, not in any view, so
                        // nothing needs clearing here.
                    }
                });
            }
        });
    }

    /**
     * Rebuilds infoText in a fixed order: stealth icon or identity and VIP icons, then level icon,
     * nickname link and entry wording, then the car. Each icon is a placeholder word plus space,
     * with the image over the word, so icons stay space-separated.
     */
    private void buildEnterText() {
        BitmapDrawable bitmapDrawable;
        DebugLog.verbose(TAG, "initUserIn");
        // Clearing first lets the build run again from the car callback without duplicating
        // content.
        this.infoText.clear();
        if (this.user.isStealth()) {
            this.infoText.append("isMys ");
            BitmapDrawable drawable = (BitmapDrawable) this.context.getResources().getDrawable(R.drawable.kk_room_stealth_v_icon);
            drawable.setGravity(17);
            float density = CommonConfig.density;
            drawable.setBounds(0, 0, (int) (14.0f * density), (int) (density * 14.0f));
            // The span 0 to 5 covers "isMys" only because infoText was just cleared; the following
            // space stays visible.
            this.infoText.setSpan(new CenteredImageSpan(drawable), 0, 5, 33);
        }
        if (!this.user.isStealth()) {
            int role = this.role;
            // Role 2 picks an admin icon by VIP type (100001 admin2, 100004 admin3, else admin1).
            // Role 3 gives owner; 4, 7, 8 and 9 official; 5 agency; 10 guard; 11 agency assistant.
            // Any other role gives 0, meaning no icon.
            int identityIcon = role != 2 ? role != 3 ? role != 4 ? role != 5 ? (role == 7 || role == 8 || role == 9) ? R.drawable.kk_room_offical_icon : role != 10 ? role != 11 ? 0 : R.drawable.kk_agency_assistant_icon : R.drawable.kk_room_guard_icon : R.drawable.kk_room_agency_icon : R.drawable.kk_room_offical_icon : R.drawable.kk_room_owner_icon : this.vipType == 100001 ? R.drawable.kk_room_admin2_icon : this.vipType == 100004 ? R.drawable.kk_room_admin3_icon : R.drawable.kk_room_admin1_icon;
            int vip = this.vipType;
            // 100001 gives the normal VIP icon and 100004 the super VIP icon; other values give 0
            // and no icon.
            int vipIcon = vip != 100001 ? vip != 100004 ? 0 : R.drawable.kk_super_vip_icon : R.drawable.kk_nomal_vip_icon;
            if (identityIcon > 0) {
                try {
                    this.infoText.append("ident ");
                    // This icon is decoded and scaled to 14 dp square; if any step throws, the
                    // error is printed and the "ident " text already appended stays without an
                    // image.
                    bitmapDrawable = new BitmapDrawable(this.context.getResources(), AppUtils.scaleBitmap(AppUtils.decodeResourceBitmap(identityIcon), (int) (CommonConfig.density * 14.0f), (int) (CommonConfig.density * 14.0f)));
                    bitmapDrawable.setGravity(17);
                    float density = CommonConfig.density;
                    bitmapDrawable.setBounds(0, 0, (int) (14.0f * density), (int) (density * 14.0f));
                    SpannableStringBuilder spannableStringBuilder = this.infoText;
                    // Identity is the first icon for non-stealth users, so the builder holds 6
                    // characters here and the span runs 0 to 5.
                    spannableStringBuilder.setSpan(new CenteredImageSpan(bitmapDrawable), spannableStringBuilder.length() - 6, this.infoText.length() - 1, 33);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (vipIcon > 0) {
                // The placeholder has two trailing spaces; the span from length minus 5 to length
                // minus 1 covers "vip " and leaves one space.
                this.infoText.append("vip  ");
                bitmapDrawable = (BitmapDrawable) this.context.getResources().getDrawable(vipIcon);
                bitmapDrawable.setGravity(17);
                float density = CommonConfig.density;
                bitmapDrawable.setBounds(0, 0, (int) (14.0f * density), (int) (density * 14.0f));
                SpannableStringBuilder spannableStringBuilder2 = this.infoText;
                spannableStringBuilder2.setSpan(new CenteredImageSpan(bitmapDrawable), spannableStringBuilder2.length() - 5, this.infoText.length() - 1, 33);
            }
        }
        if (!this.user.isStealth()) {
            int levelIcon;
            int iconWidth;
            // Role 3 shows a 27 dp actor level icon from seatNum, but only when seatNum is above
            // 0. Other roles show the rich level icon when richLevel is 0 or more. -1 marks no
            // icon.
            if (this.role == 3) {
                if (this.level > 0) {
                    levelIcon = ResUtil.getActorLevelNameResId(this.level);
                    iconWidth = (int) (CommonConfig.density * 27.0f);
                } else {
                    levelIcon = -1;
                    iconWidth = 0;
                }
            } else if (this.richLevel >= 0) {
                levelIcon = ResUtil.getVipLevelIconId(this.richLevel);
                iconWidth = RoomUtils.getLevelIconWidth(this.richLevel);
            } else {
                levelIcon = -1;
                iconWidth = 0;
            }
            if (levelIcon != -1) {
                BitmapDrawable levelDrawable = (BitmapDrawable) this.context.getResources().getDrawable(levelIcon);
                levelDrawable.setGravity(17);
                levelDrawable.setBounds(0, 0, iconWidth, (int) (CommonConfig.density * 14.0f));
                this.infoText.append("richLv ");
                this.infoText.setSpan(new CenteredImageSpan(levelDrawable), this.infoText.length() - 7, this.infoText.length() - 1, 33);
            }
        }
        // The length before the nickname is where the link starts: after only a stealth icon it is
        // 6, and a 3-character name gives a span of 6 to 9.
        int length = this.infoText.length();
        // The span length comes from this shortened name, so a source suffix appended after it is
        // not part of the link.
        String ellipsize = TextEllipsizer.ellipsize(this.user.getNickname(), 10);
        String source = this.user.getSource();
        // Sources match by substring in this order, so one containing both "DongTai" and "H5" gets
        // the video wording.
        if (source != null && source.indexOf("DongTai") != -1) {
            this.infoText.append(ellipsize + ResUtil.getString3(R.string.kk_enterfrom_video));
        } else if (source != null && source.indexOf("Bulletin") != -1) {
            this.infoText.append(ellipsize + ResUtil.getString3(R.string.kk_enterfrom_bulletin));
        } else if (source != null && source.indexOf("H5") != -1) {
            this.infoText.append(ellipsize + ResUtil.getString3(R.string.kk_enterfrom_h5_share));
        } else {
            this.infoText.append(ellipsize);
        }
        SpannableStringBuilder spannableStringBuilder3 = this.infoText;
        spannableStringBuilder3.append(" ").append((CharSequence) ResUtil.getString3(R.string.kk_come_in));
        // The tap reports only the user id and reads listener at click time, so setCallback may
        // come after the build.
        LinkSpan linkSpan = new LinkSpan() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                if (EnterMessage.this.listener != null) {
                    EnterMessage.this.listener.onUserIdTap(EnterMessage.this.user.getUserId());
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        };
        if (this.user.getVipType() == 100004) {
            linkSpan.setColor(this.context.getResources().getColor(R.color.kk_ff0084));
        } else {
            linkSpan.setColor(this.context.getResources().getColor(R.color.kk_message_normal_name));
        }
        this.infoText.setSpan(linkSpan, length, ellipsize.length() + length, 33);
        // On the first build carSpan is null, so loading starts and the text ends without a car;
        // the callback's rebuild reaches the append below.
        if (this.carSpan == null) {
            loadCarIcon();
            return;
        }
        SpannableStringBuilder spannableStringBuilder4 = this.infoText;
        spannableStringBuilder4.append("   ").append((CharSequence) this.carSpan);
    }

    /**
     * Skips a null holder or empty text; otherwise remembers the holder so a late car load can
     * refresh it.
     */
    @Override
    public void bind(ChatItemViewHolder chatItemViewHolder) {
        if (chatItemViewHolder == null || TextUtils.isEmpty(this.infoText)) {
            return;
        }
        this.layout = chatItemViewHolder;
        ArrayList<Integer> arrayList = this.user.badgeIds;
        if (arrayList != null && arrayList.size() > 0) {
            // 0 is View.VISIBLE; the badge view is shown when badge ids exist and otherwise left
            // untouched.
            chatItemViewHolder.badgeView.setVisibility(0);
        }
        // With the view not clickable and LinkMovementMethod set, taps reach only the nickname
        // link.
        chatItemViewHolder.contentView.setClickable(false);
        chatItemViewHolder.contentView.setMovementMethod(LinkMovementMethod.getInstance());
        chatItemViewHolder.contentView.setText(this.infoText);
        // The view's own text object is stored rather than infoText, since a TextView with a
        // movement method may keep its own spannable copy.
        this.boundText = chatItemViewHolder.contentView.getText();
        // -1 is opaque white, used for text outside the coloured spans.
        chatItemViewHolder.contentView.setTextColor(-1);
    }

    public void setCallback(ChatEventListener chatEventListener) {
        this.listener = chatEventListener;
    }
}
