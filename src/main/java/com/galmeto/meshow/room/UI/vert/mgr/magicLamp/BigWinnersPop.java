/*
 * Shows up to three top winners of a magic lamp round in a bottom popup. Each slot has an avatar,
 * nickname, VIP level icon, a winnings line ending in a bean icon, and a one-row strip of reward
 * gifts. The constructor inflates the layout and wires every view once. bindWinners then fills the
 * slots from a ranked list. showAtBottom displays the popup, starts a ribbon effect on the flutter
 * view and schedules a dismissal six seconds later on the anchor view. Every dismissal, manual or
 * timed, stops the flutter animation through the dismiss listener.
 */
package com.galmeto.meshow.room.UI.vert.mgr.magicLamp;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.okhttp.bean.MagicLampDrawInfo;
import com.galmeto.kkcommon.okhttp.bean.MagicLampRewardGiftInfo;
import com.galmeto.kkcommon.pop.BottomPopupWindow;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.GlideImageUtil;
import com.galmeto.kkcommon.util.ObjectUtils;
import com.galmeto.kkcommon.util.ResUtil;
import com.galmeto.kkcommon.util.SpanUtils;
import com.galmeto.kkcommon.util.StatisticsReporter;
import com.galmeto.kkcommon.widget.CircleImageView;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.UI.vert.mgr.luckyshovel.LuckyFlutterView;

import java.util.List;

public class BigWinnersPop extends BottomPopupWindow {

    /**
     * Kept for loading avatars, building the gift layout managers and opening user profiles from
     * the head click listeners.
     */
    private Context context;
    private View contentView;

    /**
     * Views for the first-place slot. The second and third slots repeat this set, and each also
     * keeps a root view that bindWinners hides when the list has too few winners.
     */
    private CircleImageView topOneHead;
    private TextView topOneName;
    private ImageView topOneLevel;
    private TextView topOneBeans;
    private RecyclerView topOneGifts;
    private MagicLampBigWinnerAdapter topOneAdapter;

    private CircleImageView topTwoHead;
    private TextView topTwoName;
    private ImageView topTwoLevel;
    private TextView topTwoBeans;
    private RecyclerView topTwoGifts;
    private MagicLampBigWinnerAdapter topTwoAdapter;

    private CircleImageView topThreeHead;
    private TextView topThreeName;
    private ImageView topThreeLevel;
    private TextView topThreeBeans;
    private RecyclerView topThreeGifts;
    private MagicLampBigWinnerAdapter topThreeAdapter;
    /**
     * Ribbon animation view: showAtBottom starts it and the dismiss listener stops it, so it does
     * not keep running while the popup is hidden.
     */
    private LuckyFlutterView flutterView;
    private View topTwoRoot;
    private View topThreeRoot;
    /**
     * A single final Runnable, so the exact instance posted to the anchor can later be removed
     * with removeCallbacks. A fresh lambda per show would not match the queued one and could not
     * be cancelled.
     */
    private final Runnable autoDismiss = this::dismiss;
    /**
     * The view the pending auto-dismiss was posted to. It is remembered so the next show can
     * cancel that earlier timer on the same view.
     */
    private View dismissAnchor;

    public BigWinnersPop(@NonNull Context context) {
        // The layout is inflated with a null parent and handed to BottomPopupWindow as its content
        // view; getContentView below returns it for the findViewById calls.
        super(LayoutInflater.from(context).inflate(R.layout.kk_magiclamp_bigwinners_pop_layout, null));
        this.context = context;
        contentView = getContentView();
        initViews();


        // Runs on every dismissal, whether from the close button, the six-second timer or an
        // outside caller, so the flutter animation never outlives the popup.
        setOnDismissListener(() -> {
            ObjectUtils.ifNotEmpty(flutterView,LuckyFlutterView::stopFlutter);
        });
    }

    private void initViews() {
        // The close button dismisses first and then reports the click to statistics under the
        // popup's page name.
        contentView.findViewById(R.id.magiclamp_bigwinners_close_img).setOnClickListener(view -> {
            dismiss();
            StatisticsReporter.insertNormalPage("magiclamp_big_winners_pop", "magiclamp_big_winners_close_click");
        });

        contentView.findViewById(R.id.top_1_root_rl);
        topOneHead = contentView.findViewById(R.id.top_1_head_img);
        topOneName = contentView.findViewById(R.id.top_1_nick_name);
        topOneLevel = contentView.findViewById(R.id.top_1_lv_img);
        topOneBeans = contentView.findViewById(R.id.top_1_win_beans_tv);
        topOneGifts = contentView.findViewById(R.id.top_1_gifts_rcv);
        // A GridLayoutManager with one span in horizontal orientation lays the gifts out in a
        // single row that scrolls sideways.
        topOneGifts.setLayoutManager(new GridLayoutManager(context, 1, RecyclerView.HORIZONTAL, false));
        topOneGifts.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                // Adds a 5dp left gap to every item except the first, so gaps fall only between
                // items. For example, gifts at positions 0, 1 and 2 get left offsets of 0, 5dp and
                // 5dp. A negative layout position gets no offset.
                int position = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
                if (position < 0)
                    return;
                if (position > 0) {
                    outRect.left = AppUtils.dpToPxApp(5);
                }
            }
        });
        topOneAdapter = new MagicLampBigWinnerAdapter();
        topOneGifts.setAdapter(topOneAdapter);

        // The second slot is set up exactly like the first. Its root view is kept so bindWinners
        // can show or hide the whole slot.
        topTwoRoot = contentView.findViewById(R.id.top_2_root_rl);
        topTwoHead = contentView.findViewById(R.id.top_2_head_img);
        topTwoName = contentView.findViewById(R.id.top_2_nick_name);
        topTwoLevel = contentView.findViewById(R.id.top_2_lv_img);
        topTwoBeans = contentView.findViewById(R.id.top_2_win_beans_tv);
        topTwoGifts = contentView.findViewById(R.id.top_2_gifts_rcv);
        topTwoGifts.setLayoutManager(new GridLayoutManager(context, 1, RecyclerView.HORIZONTAL, false));
        topTwoGifts.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                int position = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
                if (position < 0)
                    return;
                if (position > 0) {
                    outRect.left = AppUtils.dpToPxApp(5);
                }
            }
        });
        topTwoAdapter = new MagicLampBigWinnerAdapter();
        topTwoGifts.setAdapter(topTwoAdapter);


        // The third slot repeats the same setup. Its root is also kept for visibility toggling.
        topThreeRoot = contentView.findViewById(R.id.top_3_root_rl);
        topThreeHead = contentView.findViewById(R.id.top_3_head_img);
        topThreeName = contentView.findViewById(R.id.top_3_nick_name);
        topThreeLevel = contentView.findViewById(R.id.top_3_lv_img);
        topThreeBeans = contentView.findViewById(R.id.top_3_win_beans_tv);
        topThreeGifts = contentView.findViewById(R.id.top_3_gifts_rcv);
        topThreeGifts.setLayoutManager(new GridLayoutManager(context, 1, RecyclerView.HORIZONTAL, false));
        topThreeGifts.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                int position = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
                if (position < 0)
                    return;
                if (position > 0) {
                    outRect.left = AppUtils.dpToPxApp(5);
                }
            }
        });
        topThreeAdapter = new MagicLampBigWinnerAdapter();
        topThreeGifts.setAdapter(topThreeAdapter);

        flutterView = contentView.findViewById(R.id.kk_magiclamp_big_winners_flutter_v);

    }


    /**
     * Fills slot one from index 0, slot two from index 1 and slot three from index 2; entries past
     * the third are ignored. A null or empty list returns at once and leaves the views showing the
     * previous binding. With two entries, slot two becomes visible and slot three is set
     * INVISIBLE.
     */
    public void bindWinners(List<MagicLampDrawInfo> drawInfos) {
        if (drawInfos == null || drawInfos.size() == 0){
            return;
        }
        MagicLampDrawInfo topOneDrawInfo = drawInfos.get(0);
        // The avatar is loaded at 68dp, matching the size passed for all three slots.
        GlideImageUtil.loadAvatarWithSize(context,topOneDrawInfo.gender, AppUtils.dpToPxApp(68),drawInfos.get(0).portrait,topOneHead);
        // A null or empty nickname is shown as an empty string, so the text view is cleared rather
        // than left holding an earlier winner's name.
        topOneName.setText(TextUtils.isEmpty(topOneDrawInfo.nickname)?"":topOneDrawInfo.nickname);
        topOneLevel.setImageResource(ResUtil.getVipLevelIconId(topOneDrawInfo.level));
        // Builds one styled line on the beans view: the formatted winnings text, a 3dp space, then
        // the bean drawable. create() applies the result to the view.
        SpanUtils spanUtils = SpanUtils.with(topOneBeans);
        spanUtils.append(AppUtils.getStringFormatted(R.string.kk_magic_win_beans,AppUtils.formatCount(topOneDrawInfo.totalWorth)));
        spanUtils.appendSpace(AppUtils.dpToPxApp(3));
        spanUtils.appendImage(R.drawable.kk_beans_icon_28,2);
        spanUtils.create();
        List<MagicLampRewardGiftInfo> oneRewardList = topOneDrawInfo.rewardList;
        // A null reward list skips setNewData, so the adapter keeps whatever gifts were bound
        // before.
        if (oneRewardList != null )
            topOneAdapter.setNewData(oneRewardList);

        // The listener is replaced on each bind, so a click opens the profile of the winner
        // captured in this call. It acts only when isAllowBack() returns false.
        topOneHead.setOnClickListener(view -> {
            if (!KKCommonApplication.getInstance().isAllowBack()) {
                AppUtils.openUserProfile(context,topOneDrawInfo.userId,"magiclamp_big_winners_pop");
                StatisticsReporter.insertRemark("magiclamp_big_winners_pop","magiclamp_big_winners_head_click"
                        ,"userId",String.valueOf(topOneDrawInfo.userId));
            }
        });

        if (drawInfos.size() > 1){
            MagicLampDrawInfo topTwoDrawInfo = drawInfos.get(1);
            GlideImageUtil.loadAvatarWithSize(context,topTwoDrawInfo.gender,AppUtils.dpToPxApp(68),drawInfos.get(1).portrait,topTwoHead);
            topTwoName.setText(TextUtils.isEmpty(topTwoDrawInfo.nickname)?"":topTwoDrawInfo.nickname);
            topTwoLevel.setImageResource(ResUtil.getVipLevelIconId(topTwoDrawInfo.level));
            spanUtils = SpanUtils.with(topTwoBeans);
            spanUtils.append(AppUtils.getStringFormatted(R.string.kk_magic_win_beans,AppUtils.formatCount(topTwoDrawInfo.totalWorth)));
            spanUtils.appendSpace(AppUtils.dpToPxApp(3));
            spanUtils.appendImage(R.drawable.kk_beans_icon_28,2);
            spanUtils.create();
            List<MagicLampRewardGiftInfo> twoRewardList = topTwoDrawInfo.rewardList;
            if (twoRewardList != null )
                topTwoAdapter.setNewData(twoRewardList);

            // The slot is made visible again here because an earlier bind with fewer winners may
            // have hidden it.
            topTwoRoot.setVisibility(View.VISIBLE);

            topTwoHead.setOnClickListener(view -> {
                if (!KKCommonApplication.getInstance().isAllowBack()) {
                    AppUtils.openUserProfile(context,topTwoDrawInfo.userId,"magiclamp_big_winners_pop");
                    StatisticsReporter.insertRemark("magiclamp_big_winners_pop","magiclamp_big_winners_head_click"
                            ,"userId",String.valueOf(topTwoDrawInfo.userId));
                }
            });
        }else {
            // INVISIBLE rather than GONE keeps the slot's space, so the remaining slots do not
            // shift in the layout.
            topTwoRoot.setVisibility(View.INVISIBLE);
        }

        if (drawInfos.size() > 2){
            MagicLampDrawInfo topThreeDrawInfo = drawInfos.get(2);
            GlideImageUtil.loadAvatarWithSize(context,topThreeDrawInfo.gender,AppUtils.dpToPxApp(68),drawInfos.get(2).portrait,topThreeHead);
            topThreeName.setText(TextUtils.isEmpty(topThreeDrawInfo.nickname)?"":topThreeDrawInfo.nickname);
            topThreeLevel.setImageResource(ResUtil.getVipLevelIconId(topThreeDrawInfo.level));
            spanUtils = SpanUtils.with(topThreeBeans);
            spanUtils.append(AppUtils.getStringFormatted(R.string.kk_magic_win_beans,AppUtils.formatCount(topThreeDrawInfo.totalWorth)));
            spanUtils.appendSpace(AppUtils.dpToPxApp(3));
            spanUtils.appendImage(R.drawable.kk_beans_icon_28,2);
            spanUtils.create();
            List<MagicLampRewardGiftInfo> threeRewardList = topThreeDrawInfo.rewardList;
            if (threeRewardList != null )
                topThreeAdapter.setNewData(threeRewardList);

            topThreeRoot.setVisibility(View.VISIBLE);

            topThreeHead.setOnClickListener(view -> {
                if (!KKCommonApplication.getInstance().isAllowBack()) {
                    AppUtils.openUserProfile(context,topThreeDrawInfo.userId,"magiclamp_big_winners_pop");
                    StatisticsReporter.insertRemark("magiclamp_big_winners_pop","magiclamp_big_winners_head_click"
                            ,"userId",String.valueOf(topThreeDrawInfo.userId));
                }
            });
        }else {
            // Same as slot two: the third slot keeps its space while hidden.
            topThreeRoot.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * Shows the popup, starts the rising ribbon and restarts the six-second auto-dismiss window.
     */
    @Override
    public void showAtBottom(@NonNull View anchor) {
        super.showAtBottom(anchor);
        ObjectUtils.ifNotEmpty(flutterView,LuckyFlutterView::addRiseRibbon);
        // Cancels any timer left from an earlier show. Without this, a popup closed and reopened
        // two seconds later would be dismissed by the old timer after four seconds instead of six.
        if (dismissAnchor != null) dismissAnchor.removeCallbacks(autoDismiss);
        dismissAnchor = anchor;
        // 6 * 1000 = 6000 ms after this show, autoDismiss closes the popup if it is still open.
        anchor.postDelayed(autoDismiss,6 * 1000);

    }
}
