/*
 * Walks a user through a five-step guide to date seats, laid over the activity view and built only
 * while AppSettings reports the guide as pending. The step field is shared by showStep and the
 * next button's listener. showStep sets the button, the guide image and two sample seats for a
 * step, and the listener advances from 0 through 4 and then dismisses. Each sample seat is drawn
 * by a SeatHolder from a SeatUser built in place, so the guide shows seats in several states
 * without any room data. Dismissing removes the overlay and clears the setting.
 */
package com.galmeto.meshow.room.dateseat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmeto.kkcommon.GlideHelper;
import com.galmeto.kkcommon.struct.SeatUser;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.widget.CircleImageView;
import com.galmeto.kkcommon.widget.DateWave;
import com.galmeto.meshow.AppSettings;
import com.galmeto.meshow.room.R;

public class DateGuideView {

    private Context context;
    private ViewGroup parentContainer;
    private View guideView;

    /**
     * Current guide step, 0 to 4; showStep writes it and the next button reads it to choose the
     * following step.
     */
    private int step = 0;
    private View stepOneView;
    private ImageView guideTextView;
    private TextView nextText;
    private View jumpView;
    private View seatAreaView;

    private SeatHolder seat1Holder;
    private SeatHolder seat2Holder;

    /**
     * Applied as the seat area's top margin in initViews.
     */
    private int topMargin;

    /**
     * When the setting is off nothing is inflated and every view field stays null; no other method
     * runs then, because only this constructor leads into initViews.
     */
    public DateGuideView(Context context, View activityView, int topMargin) {
        parentContainer = (ViewGroup) activityView;
        this.context = context;
        this.topMargin = topMargin;

        if (AppSettings.getInstance().isShowDateGuide()) {
            // Inflating against the container without attaching gives the view that container's
            // layout params, and addView then adds it as the container's last child.
            guideView = LayoutInflater.from(context).inflate(R.layout.kk_date_guide, parentContainer, false);
            guideView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //拦截点击事件
                }
            });
            parentContainer.addView(guideView);
            initViews();
        }
    }

    /**
     * Clearing the setting makes later constructions skip the guide for as long as it stays false.
     */
    private void dismissGuide() {
        parentContainer.removeView(guideView);
        AppSettings.getInstance().setShowDateGuide(false);
    }

    private void initViews() {
        stepOneView = guideView.findViewById(R.id.step_one);

        guideTextView = (ImageView) guideView.findViewById(R.id.guide_text);
        nextText = (TextView) guideView.findViewById(R.id.next_text);
        jumpView = guideView.findViewById(R.id.jump);
        seatAreaView = guideView.findViewById(R.id.seat_area);
        // The cast requires the seat area to sit in a RelativeLayout. The area is two seats wide
        // and one seat high, so a SEAT_WIDTH of 120 would make it 240 wide.
        RelativeLayout.LayoutParams seatAreaLayoutParams = (RelativeLayout.LayoutParams) seatAreaView.getLayoutParams();
        seatAreaLayoutParams.width = SeatUser.SEAT_WIDTH * 2;
        seatAreaLayoutParams.height = SeatUser.SEAT_HEIGHT;
        seatAreaLayoutParams.topMargin = topMargin;
        seatAreaView.setLayoutParams(seatAreaLayoutParams);

        // Each seat is sized to one SEAT_WIDTH by SEAT_HEIGHT cell, so the two together match the
        // seat area's size.
        View seat1View = guideView.findViewById(R.id.seat1);
        ViewGroup.LayoutParams seat1Params = seat1View.getLayoutParams();
        seat1Params.width = SeatUser.SEAT_WIDTH;
        seat1Params.height = SeatUser.SEAT_HEIGHT;
        seat1View.setLayoutParams(seat1Params);

        View seat2View = guideView.findViewById(R.id.seat2);
        ViewGroup.LayoutParams seat2Params = seat2View.getLayoutParams();
        seat2Params.width = SeatUser.SEAT_WIDTH;
        seat2Params.height = SeatUser.SEAT_HEIGHT;
        seat2View.setLayoutParams(seat2Params);
        seat1Holder = new SeatHolder(seat1View);
        seat2Holder = new SeatHolder(seat2View);

        // Each press moves to the next step, so presses show steps 1, 2, 3 and 4 in order, and the
        // press made on step 4 ends the guide.
        nextText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (step) {
                    case 0:
                        showStep(1);
                        break;
                    case 1:
                        showStep(2);
                        break;
                    case 2:
                        showStep(3);
                        break;
                    case 3:
                        showStep(4);
                        break;
                    case 4:
                        dismissGuide();
                        break;
                }
            }
        });

        // Skipping ends the guide at once; the skip view is visible only on step 0.
        jumpView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissGuide();
            }
        });

        // Step 0 is the only step that shows the skip view and the first-step panel.
        showStep(0);
    }

    /**
     * Both the skip view and the first-step panel are hidden up front so that only case 0 turns
     * them back on; once a later step shows the guide image and the seat area, no step hides them
     * again.
     */
    private void showStep(int num) {
        jumpView.setVisibility(View.INVISIBLE);
        stepOneView.setVisibility(View.GONE);

        step = num;
        switch (step) {
            case 0:
                nextText.setBackgroundResource(R.drawable.kk_tell_me_tease_shape);
                nextText.setText(R.string.kk_tell_me_tease);
                jumpView.setVisibility(View.VISIBLE);
                stepOneView.setVisibility(View.VISIBLE);
                break;
            case 1:
                // Steps 1 to 3 share the same button background, label and text color; step 4
                // differs only in its finish label.
                nextText.setBackgroundResource(R.drawable.kk_date_guide_next_shape);
                nextText.setText(R.string.kk_next);
                nextText.setTextColor(context.getResources().getColor(R.color.kk_ffd630));
                guideTextView.setImageResource(R.drawable.kk_date_guide_step2);
                guideTextView.setVisibility(View.VISIBLE);
                seatAreaView.setVisibility(View.VISIBLE);
                // Step 1 shows only seat 2; hide makes seat 1 invisible but keeps its space.
                seat1Holder.hide();

                // A fresh SeatUser is bound here, so how seat 2 looks depends on SeatUser's
                // defaults for a new instance.
                SeatUser user3 = new SeatUser();
                seat2Holder.bindUser(user3);
                break;
            case 2:
                nextText.setBackgroundResource(R.drawable.kk_date_guide_next_shape);
                nextText.setText(R.string.kk_next);
                nextText.setTextColor(context.getResources().getColor(R.color.kk_ffd630));
                guideTextView.setImageResource(R.drawable.kk_date_guide_step3);
                guideTextView.setVisibility(View.VISIBLE);
                seatAreaView.setVisibility(View.VISIBLE);

                // With seatNo 1 the name bar of this sample user reads "2", and sex 0 gives it the
                // female bar and avatar in bindUser.
                SeatUser user2 = new SeatUser();
                user2.setNickName(context.getString(R.string.kk_date_guide_nic1));
                user2.setUserId(3L);
                user2.seatNo = 1;
                user2.identity = 2;
                user2.setSex(0);
                user2.volume = 80;
                seat1Holder.bindUser(user2);

                // Seat 2 is hidden so only seat 1 shows; a later bindUser makes it visible again
                // only when the user takes the occupied branch.
                seat2Holder.hide();
                break;
            case 3:
                nextText.setBackgroundResource(R.drawable.kk_date_guide_next_shape);
                nextText.setText(R.string.kk_next);
                nextText.setTextColor(context.getResources().getColor(R.color.kk_ffd630));
                guideTextView.setImageResource(R.drawable.kk_date_guide_step4);
                guideTextView.setVisibility(View.VISIBLE);
                seatAreaView.setVisibility(View.VISIBLE);

                // Step 3 rebinds seat 1 to a user with locked set and a wealth of 1500000,
                // replacing step 2's user in the same holder.
                SeatUser user1 = new SeatUser();
                user1.setNickName(context.getString(R.string.kk_date_guide_nic_2));
                user1.setUserId(4L);
                user1.seatNo = 1;
                user1.setSex(0);
                // The hat also needs the wealth threshold and a current rank item in bindUser, so this
                // flag alone may not show one.
                user1.locked = true;
                user1.setWealth(1500000l);
                seat1Holder.bindUser(user1);

                seat2Holder.hide();
                break;
            // Step 4 binds both seats as closed, each naming the other as partner. Seat 1 reads
            // "2" with a partner label starting "3", and seat 2 reads "3" with a label starting
            // "2", unless bindUser finds the partner empty and hides the label.
            case 4:
                nextText.setBackgroundResource(R.drawable.kk_date_guide_next_shape);
                nextText.setText(R.string.kk_finish_common);
                nextText.setTextColor(context.getResources().getColor(R.color.kk_ffd630));
                guideTextView.setImageResource(R.drawable.kk_date_guide_step5);
                guideTextView.setVisibility(View.VISIBLE);
                seatAreaView.setVisibility(View.VISIBLE);


                SeatUser user4 = new SeatUser();
                user4.setNickName(context.getString(R.string.kk_date_guide_nic_2));
                user4.setUserId(4L);
                user4.seatNo = 1;
                user4.setSex(0);
                user4.closed = true;
                SeatUser bidUser1 = new SeatUser();
                bidUser1.seatNo = 2;
                bidUser1.setUserId(10L);
                user4.partner = bidUser1;
                seat1Holder.bindUser(user4);

                SeatUser user5 = new SeatUser();
                user5.setNickName(context.getString(R.string.kk_date_guide_nic_3));
                user5.setUserId(4L);
                user5.seatNo = 2;
                user5.closed = true;
                SeatUser bidUser2 = new SeatUser();
                bidUser2.seatNo = 1;
                bidUser2.setUserId(10L);
                user5.partner = bidUser2;
                seat2Holder.bindUser(user5);

                break;
        }
    }

    /**
     * Caches the child views of one seat and draws a SeatUser into them; the guide keeps one
     * holder per sample seat and rebinds it as the steps change.
     */
    class SeatHolder {
        View seatView;
        CircleImageView avatarView;
        View nameBar;
        TextView positionText;
        TextView guestNameText;
        ImageView hatView;
        ImageView frameView;
        TextView heatText;
        View micCloseView;
        DateWave waveView;

        public SeatHolder(View seatView) {
            this.seatView = seatView;
            avatarView = (CircleImageView) seatView.findViewById(R.id.avatar);
            avatarView.setBorderWidth(0);
            nameBar = seatView.findViewById(R.id.name_bar);
            positionText = (TextView) seatView.findViewById(R.id.position);
            guestNameText = (TextView) seatView.findViewById(R.id.guest_name);
            hatView = (ImageView) seatView.findViewById(R.id.hat);
            frameView = (ImageView) seatView.findViewById(R.id.frame);
            ImageView emojiView = (ImageView) seatView.findViewById(R.id.emoji_view);
            heatText = (TextView) seatView.findViewById(R.id.heat_posi);
            micCloseView = seatView.findViewById(R.id.mic_close);
            waveView = (DateWave) seatView.findViewById(R.id.wave_view);
            // The seat view's tag holds this holder, so code that has only the view can reach it.
            seatView.setTag(this);
        }

        /**
         * Invisible rather than gone, so the seat keeps its space in the layout.
         */
        public void hide() {
            seatView.setVisibility(View.INVISIBLE);
        }

        /**
         * The name bar is null-checked because findViewById returns null when a seat layout has no
         * such view.
         */
        public void reset() {
            if (seatView == null)
                return;

            hatView.setVisibility(View.GONE);
            if (nameBar != null)
                nameBar.setVisibility(View.GONE);
            heatText.setVisibility(View.GONE);
            micCloseView.setVisibility(View.GONE);
            frameView.setVisibility(View.GONE);
            waveView.stopWave();
        }

        /**
         * Tests micOn first, then an empty user, then treats the seat as occupied. Only the
         * occupied branch makes the seat and avatar visible, so a seat hidden earlier stays hidden
         * when bound through the first two. A null user leaves the seat untouched.
         */
        public void bindUser(SeatUser user) {
            if (user == null)
                return;

            // Since micOn is tested before isEmptyUser, a user with micOn set gets the locked
            // image even when empty.
            if (user.micOn) {
                reset();
                avatarView.setImageResource(R.drawable.kk_seat_locked);
            } else if (user.isEmptyUser()) {
                reset();
                if (user.isSpecialSeat()) {
                    avatarView.setVisibility(View.INVISIBLE);
                } else {
                    avatarView.setImageResource(R.drawable.kk_date_guide_seat_empty);
                }
            } else {
                // This branch does not call reset, so each element below is set to shown or hidden
                // explicitly and nothing carries over from the previous user.
                seatView.setVisibility(View.VISIBLE);
                avatarView.setVisibility(View.VISIBLE);
                // The hat loads the current rank item's image, shows a failure drawable on error,
                // and is tagged with the user.
                if (user.locked && user.isAboveWealthThreshold() && user.getCurrentRankItem() != null) {
                    GlideHelper.with(context).load(user.getCurrentRankItem().url).error(R.drawable.kk_date_load_hat_fail).into(hatView);
                    hatView.setVisibility(View.VISIBLE);
                    hatView.setTag(user);
                } else {
                    hatView.setVisibility(View.GONE);
                }

                // Special seats never get a frame, and the frame image is loaded at a fixed 88 by
                // 72 dp.
                if (!user.isSpecialSeat() && user.isAboveThreshold()
                        && user.getRankItemAtPosition() != null) {
                    GlideHelper.with(context).load(user.getRankItemAtPosition().url)
                            .override(AppUtils.dp2px(88.0F), AppUtils.dp2px(72.0F))
                            .into(frameView);
                    frameView.setVisibility(View.VISIBLE);
                } else {
                    frameView.setVisibility(View.GONE);
                }


                if (user.isMicClosed() && !user.closed) {
                    micCloseView.setVisibility(View.VISIBLE);
                } else {
                    micCloseView.setVisibility(View.GONE);
                }

                // Sex 1 gets the male bar and text color; any other value, including 0, gets the
                // female ones.
                if (nameBar != null) {
                    positionText.setVisibility(View.VISIBLE);
                    nameBar.setVisibility(View.VISIBLE);
                    if (user.getSex() == 1) {
                        nameBar.setBackgroundResource(R.drawable.kk_date_male);
                        positionText.setTextColor(context.getResources().getColor(R.color.kk_29BEFF));
                    } else {
                        nameBar.setBackgroundResource(R.drawable.kk_date_female);
                        positionText.setTextColor(context.getResources().getColor(R.color.kk_FF297C));
                    }
                    // seatNo is zero-based in the label: seatNo 1 shows "2".
                    positionText.setText(""+(user.seatNo + 1));
                }

                // The nickname goes through AppUtils.truncate with a limit of 4.
                guestNameText.setText(AppUtils.truncate(user.getNickName(), 4));

                // For a closed seat the label shows the unselected text with no partner, the
                // partner's one-based seat number followed by kk_date_num with one, and nothing
                // when the partner is empty.
                if (user.closed) {
                    heatText.setVisibility(View.VISIBLE);
                    if (user.partner == null) {
                        heatText.setText(R.string.kk_date_unselect);
                    } else {
                        if (user.partner.isEmptyUser()) {
                            heatText.setVisibility(View.GONE);
                        } else {
                            heatText.setText((user.partner.seatNo + 1) + context.getString(R.string.kk_date_num));
                        }
                    }
                } else {
                    heatText.setVisibility(View.GONE);
                }

                // The guide uses fixed avatars chosen by sex rather than loading a user image.
                if (user.getSex() == 1) {
                    avatarView.setImageResource(R.drawable.kk_date_guide_male);
                } else {
                    avatarView.setImageResource(R.drawable.kk_date_guide_female);
                }

                // The wave runs only while the user is talking with the mic open, and sex is
                // passed to setCicleGender.
                if (user.isTalking() && !user.isMicClosed()) {
                    waveView.startWave();
                    waveView.setCicleGender(user.getSex());
                } else {
                    waveView.stopWave();
                }

            }
            // Every branch, including micOn and empty, stores the bound user on the avatar under
            // the data_id key.
            avatarView.setTag(R.id.data_id, user);

            user.isSpecialSeat();

        }

    }

}
