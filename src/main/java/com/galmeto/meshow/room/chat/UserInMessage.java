/*
 * Fills a UserInLayout banner for a member entering the room, using separate image views rather
 * than inline spans. The constructor copies member values, ranks the member into a UserInLevel
 * tier and calls prepareContent. That builds the nickname text, picks identity and level icon
 * resources, finds the guard medal and requests the car thumbnail. bind shows either the sponsor
 * layout or the normal layout, whose background and star follow the tier. It also sets a click
 * listener that hands over the RoomMember.
 */
package com.galmeto.meshow.room.chat;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.galmeto.kkcommon.GlideHelper;
import com.galmeto.kkcommon.room.chat.ChatItemBinder;
import com.galmeto.kkcommon.shop.Car;
import com.galmeto.kkcommon.struct.RoomMember;
import com.galmeto.kkcommon.struct.UserMedal;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.ResUtil;
import com.galmeto.kkcommon.util.ResourceReleaser;
import com.galmeto.meshow.AppSettings;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.widget.UserInLayout;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import java.util.ArrayList;

public class UserInMessage implements ChatItemBinder<UserInLayout> {
    private Context context;
    UserMedal guardMedal;
    /**
     * Set once in the constructor; bind picks background and star from it, and prepareContent
     * drops the entry wording for potential.
     */
    public UserInLevel enterLevel;
    /**
     * Identity icon resource from role, 0 for none; bind shows it only for members who are not
     * stealth.
     */
    int iconRes;
    /**
     * True when the member is the current app user.
     */
    public boolean isSelf;
    private ChatEventListener listener;
    private ArrayList<UserMedal> medal;
    private final RoomMember user;
    private SpannableStringBuilder text = new SpannableStringBuilder();
    private boolean stealth = false;
    private int role = 0;
    private SpannableStringBuilder spannable = new SpannableStringBuilder();
    private int richLevel = 0;
    private int vipType = 0;
    private int level = 0;
    /**
     * Level icon resource from prepareContent, 0 for none.
     */
    int richIconRes;
    private Car car;
    public boolean isSponsor = false;

    static {
        Color.parseColor("#FFC240");
    }

    /**
     * Unlike EnterLevel, adds a top tier and stores each constant's int in value.
     */
    public enum UserInLevel {
        none(0),
        low(1),
        normal(2),
        high(3),
        potential(4),
        top(5);
        
        public int value;

        UserInLevel(int value) {
            this.value = value;
        }

        /**
         * Stealth gives high. Otherwise richLevel is bucketed against the first four entries of
         * StatisticsSwitch.pollIntervals, which must be ascending with at least four values, lower
         * bounds inclusive. With {5, 10, 20, 40}: 4 gives none or potential, 5 to 9 low, 10 to 19
         * normal, 20 to 39 high, 40 or more top.
         */
        public static UserInLevel fromScore(int richLevel, boolean stealth, boolean isPotential) {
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
                if (richLevel < thresholds[3]) {
                    return high;
                }
                return top;
            }
        }
    }

    /**
     * Tier, sponsor status and isSelf are fixed here, so every bind of this message takes the same
     * layout branch.
     */
    public UserInMessage(Context context, RoomMember roomMember, Car car, boolean flag, int type) {
        this.enterLevel = UserInLevel.none;
        this.context = context.getApplicationContext();
        roomMember.refreshInfo();
        this.richLevel = roomMember.getRichLevel();
        this.level = roomMember.seatNum;
        this.user = roomMember;
        this.vipType = roomMember.getVipType();
        this.stealth = roomMember.isStealth();
        this.isSelf = AppSettings.getInstance().getCurrentUserId() == roomMember.getUserId();
        this.enterLevel = UserInLevel.fromScore(this.richLevel, this.stealth, roomMember.isPotential());
        int rich = roomMember.richLevel;
        int star = roomMember.starLevel;
        int guard = roomMember.guardLevel;
        this.role = roomMember.identity;
        this.medal = roomMember.getMedals();
        this.isSponsor = roomMember.isSponsor();
        this.car = car;
        prepareContent();
    }

    @Override
    public void destroy() {
        GlideHelper.getGlideRequests(this.context.getApplicationContext()).onLowMemory();
        SpannableStringBuilder spannableStringBuilder = this.spannable;
        if (spannableStringBuilder != null) {
            spannableStringBuilder.clear();
        }
        ResourceReleaser.release();
    }

    private void prepareContent() {
        int role = this.role;
        int richIcon = 0;
        // Role 2 picks an admin icon by VIP type (100001 admin2, 100004 admin3, else admin1). 3
        // gives owner; 4, 7, 8 and 9 official; 5 agency; 10 guard; 11 agency assistant. Roles 1, 6
        // and any other give 0.
        this.iconRes = (role == 6 || role == 1) ? 0 : role != 2 ? role != 3 ? role != 4 ? role != 5 ? (role == 7 || role == 8 || role == 9) ? R.drawable.kk_room_offical_icon : role != 10 ? role != 11 ? 0 : R.drawable.kk_agency_assistant_icon : R.drawable.kk_room_guard_icon : R.drawable.kk_room_agency_icon : R.drawable.kk_room_offical_icon : R.drawable.kk_room_owner_icon : this.vipType == 100001 ? R.drawable.kk_room_admin2_icon : this.vipType == 100004 ? R.drawable.kk_room_admin3_icon : R.drawable.kk_room_admin1_icon;
        // The text starts with the shortened nickname, so the colour span below can start at 0.
        String ellipsize = TextEllipsizer.ellipsize(this.user.getNickname(), 10);
        String source = this.user.getSource();
        if (source != null && source.indexOf("DongTai") != -1) {
            this.text.append((CharSequence) (ellipsize + ResUtil.getString3(R.string.kk_enterfrom_video)));
        } else if (source != null && source.indexOf("Bulletin") != -1) {
            this.text.append((CharSequence) (ellipsize + ResUtil.getString3(R.string.kk_enterfrom_bulletin)));
        } else if (source != null && source.indexOf("H5") != -1) {
            this.text.append((CharSequence) (ellipsize + ResUtil.getString3(R.string.kk_enterfrom_h5_share)));
        } else {
            this.text.append((CharSequence) ellipsize);
        }
        // Members in the potential tier get no entry wording after the name.
        if (this.enterLevel != UserInLevel.potential) {
            this.text.append(" ").append((CharSequence) ResUtil.getString3(R.string.kk_come_in));
        }
        if (this.user.getVipType() == 100004) {
            // VIP type 100004 colours only the shortened nickname, not a source suffix.
            this.text.setSpan(new ForegroundColorSpan(this.context.getResources().getColor(R.color.kk_ff0084)), 0, ellipsize.length(), 33);
        }
        // The first medal of type 2 becomes guardMedal; it stays null when none matches or the
        // list is null.
        this.guardMedal = null;
        ArrayList<UserMedal> arrayList = this.medal;
        if (arrayList != null) {
            int index = 0;
            while (true) {
                if (index >= arrayList.size()) {
                    break;
                } else if (arrayList.get(index).getMedalType() == 2) {
                    this.guardMedal = arrayList.get(index);
                    break;
                } else {
                    index++;
                }
            }
        }
        int appIconId = AppUtils.getAppIconId(this.richLevel);
        int intRes = AppUtils.getIntRes(this.level);
        int currentRole = this.role;
        // Role 3 uses the getIntRes icon for seatNum; other roles use the rich level icon unless
        // stealth. A -1 from either lookup becomes 0, meaning no icon.
        if (currentRole == 3) {
            richIcon = intRes != -1 ? intRes : 0;
        } else {
            if (appIconId != -1 && !this.stealth) {
                richIcon = appIconId;
            }
        }
        this.richIconRes = richIcon;
        if (this.car != null) {
            // Requested here without a target; bind requests the same URL again into an image
            // view.
            GlideHelper.getGlideRequests(this.context.getApplicationContext()).loadUrl(this.car.thumb);
        }
    }

    @Override
    public void bind(UserInLayout userInLayout) {
        // Sponsors get the potential layout with only the bare nickname, sponsor title and car.
        // text is cleared and refilled on each such bind, so repeated binds give the same result.
        if (this.isSponsor) {
            this.text.clear();
            this.text.append(TextEllipsizer.ellipsize(this.user.getNickname(), 10));
            // 8 is View.GONE and 0 is View.VISIBLE.
            userInLayout.normalLayout.setVisibility(8);
            userInLayout.potentialLayout.setVisibility(0);
            userInLayout.setBackgroundResource(R.drawable.kk_user_in_bg_shape_potential);
            userInLayout.identifyText.setText(R.string.kk_sponsor_title);
            userInLayout.nicknameText.setText("");
            userInLayout.nicknameText.setText((CharSequence) this.text);
            if (this.car != null) {
                GlideHelper.getGlideRequests(this.context.getApplicationContext()).loadUrl(this.car.thumb).into(userInLayout.potentialCarImage);
            }
        } else {
            userInLayout.potentialLayout.setVisibility(8);
            userInLayout.normalLayout.setVisibility(0);
            // The star is hidden first and shown only for high, normal and top; none and potential
            // fall to the last branch.
            userInLayout.starImage.setVisibility(8);
            UserInLevel userInLevel = this.enterLevel;
            if (userInLevel == UserInLevel.high) {
                userInLayout.setBackgroundResource(R.drawable.kk_user_in_bg_shape_high);
                userInLayout.starImage.setImageResource(R.drawable.kk_user_in_star_high);
                userInLayout.starImage.setVisibility(0);
            } else if (userInLevel == UserInLevel.low) {
                userInLayout.setBackgroundResource(R.drawable.kk_user_in_bg_shape_low);
            } else if (userInLevel == UserInLevel.normal) {
                userInLayout.setBackgroundResource(R.drawable.kk_user_in_bg_shape_normal);
                userInLayout.starImage.setImageResource(R.drawable.kk_user_in_star_normal);
                userInLayout.starImage.setVisibility(0);
            } else if (userInLevel == UserInLevel.top) {
                userInLayout.setBackgroundResource(R.drawable.kk_user_in_top);
                userInLayout.starImage.setImageResource(R.drawable.kk_user_in_star_high);
                userInLayout.starImage.setVisibility(0);
            } else {
                userInLayout.setBackgroundResource(R.drawable.kk_user_in_bg_shape_none);
            }
            // Icons and car are hidden before the needed ones are shown, so nothing stays from an
            // earlier bind of this layout.
            userInLayout.contentText.setText((CharSequence) null);
            userInLayout.identifyIcon0.setVisibility(8);
            userInLayout.identifyIcon1.setVisibility(8);
            userInLayout.identifyIcon2.setVisibility(8);
            userInLayout.identifyIcon3.setVisibility(8);
            userInLayout.carImage.setVisibility(8);
            userInLayout.contentText.setText((CharSequence) this.text);
            int vip = this.vipType;
            // VIP type 100004 shows the super VIP icon and 100001 the normal one in the first
            // slot.
            if (vip == 100004) {
                userInLayout.identifyIcon0.setVisibility(0);
                userInLayout.identifyIcon0.setImageResource(R.drawable.kk_super_vip_icon);
            } else if (vip == 100001) {
                userInLayout.identifyIcon0.setVisibility(0);
                userInLayout.identifyIcon0.setImageResource(R.drawable.kk_nomal_vip_icon);
            } else {
                userInLayout.identifyIcon0.setVisibility(8);
            }
            // A stealth member shows only the stealth icon; identity, level and guard medal are
            // skipped.
            if (this.user.isStealth()) {
                userInLayout.identifyIcon1.setVisibility(0);
                userInLayout.identifyIcon1.setImageResource(R.drawable.kk_room_stealth_v_icon);
            } else {
                int identityIcon = this.iconRes;
                if (identityIcon > 0) {
                    userInLayout.identifyIcon1.setVisibility(0);
                    userInLayout.identifyIcon1.setImageResource(identityIcon);
                }
                int richIcon = this.richIconRes;
                if (richIcon > 0) {
                    userInLayout.identifyIcon2.setVisibility(0);
                    userInLayout.identifyIcon2.setImageResource(richIcon);
                }
                UserMedal userMedal = this.guardMedal;
                if (userMedal != null) {
                    userInLayout.identifyIcon3.setVisibility(0);
                    GlideHelper.getGlideRequests(this.context.getApplicationContext()).loadUrl(this.guardMedal.getImageUrl()).into(userInLayout.identifyIcon3);
                }
            }
            if (this.car != null) {
                userInLayout.carImage.setVisibility(0);
                GlideHelper.getGlideRequests(this.context.getApplicationContext()).loadUrl(this.car.thumb).into(userInLayout.carImage);
            }
        }
        // Set in every branch; a click passes the whole RoomMember to onUserTap if a listener
        // is set.
        userInLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                if (UserInMessage.this.listener != null) {
                    UserInMessage.this.listener.onUserTap(UserInMessage.this.user);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    /**
     * The listener is read at click time, so it may be set after bind.
     */
    public void setCallback(ChatEventListener chatEventListener) {
        this.listener = chatEventListener;
    }
}
