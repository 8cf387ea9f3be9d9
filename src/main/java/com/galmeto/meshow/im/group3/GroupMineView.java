/*
 * Drives the "my group" screen: it looks up child views in a supplied root view, builds a two-tab
 * pager (group info page, then rank page) with a line indicator, and fills a header with the
 * joined group and a row with the current user's contribution. The constructor runs all setup
 * once, and the public bind, reset and update methods refresh that state afterwards. bindGroupInfo
 * fills the header and hands the rank page a callback into bindContribution, so rank results reach
 * the contribution row only after a first bind. The contribution row is shown only while the
 * second tab is current. Outward events go to one optional GroupMineListener, and release drops
 * it.
 */
package com.galmeto.meshow.im.group3;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.galmeto.bangim.cache.ImUtils;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.okhttp.bean.GroupInfo;
import com.galmeto.kkcommon.okhttp.bean.GroupLabelBean;
import com.galmeto.kkcommon.okhttp.bean.UserContribution;
import com.galmeto.kkcommon.struct.City;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.GlideImageUtil;
import com.galmeto.kkcommon.util.ObjectUtils;
import com.galmeto.kkcommon.util.ResUtil;
import com.galmeto.kkcommon.util.SpanUtils;
import com.galmeto.kkcommon.widget.CircleImageView;
import com.galmeto.kkcommon.widget.ThemedItemView;
import com.galmeto.meshow.im.bean.MemberTag;
import com.galmeto.meshow.im.group.GroupLabelAdapter;
import com.galmeto.meshow.im.group.GroupLabelAdapter2;
import com.galmeto.meshow.im.group.TabPagerAdapter2;
import com.galmeto.meshow.im.group2.GroupInfoPage;
import com.galmeto.meshow.im.group2.GroupListPage;
import com.galmeto.meshow.im.group2.GroupRankPage;
import com.galmeto.meshow.room.util.RoomUtils;
import com.galmeto.sktv.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

/**
 * Holds no layout of its own; every view field is found by id in rootView, so the layout must
 * already be inflated there when the constructor runs.
 */
public class GroupMineView {

    private Context context;
    private View rootView;

    private View descIcon;
    private View infoCard;

    private View msgCountView;
    private ImageView headFlag;
    private CircleImageView headAvatar;
    private TextView headName;
    private TextView headDesc;
    private TextView headTimer;
    private RecyclerView headLabel;
    private Button activeButton;
    private Button createButton;
    private View infoView;
    private View noneView;

    private View rankView;
    private ImageView rankImage;
    private TextView rankText;
    private ImageView rankAvatar;
    private TextView rankName;
    private RecyclerView rankLabel;
    private TextView rankValue;

    private AppBarLayout appBar;
    private MagicIndicator tabIndicator;
    private ViewPager viewPager;

    private GroupInfoPage firstPage;
    private GroupRankPage secondPage;
    /**
     * Order matters: index 0 is the info page and index 1 the rank page, which onPageSelected and
     * bindContribution test for by position.
     */
    private List<GroupListPage> pages;
    private TabPagerAdapter2 tabAdapter;
    private GroupMineListener listener;

    /**
     * Reused for the header labels; bindGroupInfo clears and refills it on every call rather than
     * allocating a new list.
     */
    private List<GroupLabelBean> labelList;
    private GroupLabelAdapter headLabelAdapter;

    private GroupLabelAdapter2 rankLabelAdapter;
    /**
     * Shared by every bindContribution call; it is cleared first each time so tags never pile up
     * across binds.
     */
    private List<MemberTag> rankLabels;

    private ThemedItemView badgeView;
    /**
     * Built once and used as the active button's background.
     */
    private Drawable background;

    /**
     * Events the screen forwards outward; every call site passes the listener through
     * ObjectUtils.ifNotEmpty first, so none is needed before setListener.
     */
    public interface GroupMineListener {
        void onDescClick();
        void onIdClick(String id);
        void onCreateClick();
        void onPageSelected(int position);
    }

    /**
     * Finishes all view lookup and wiring before returning, so rootView must already hold the
     * inflated layout.
     */
    public GroupMineView(View rootView, Context context) {
        this.rootView = rootView;
        this.context = context;
        initView();
    }

    /**
     * Steps run in a needed order: the lists are created before the pages are added to them, and
     * tabAdapter exists before the navigator is set, because getTitleView reads each tab title
     * from it.
     */
    private void initView() {
        rankLabels = new ArrayList<>();
        pages = new ArrayList<>();
        labelList = new ArrayList<>();
        background = RoomUtils.createGradientDrawable();

        infoCard = rootView.findViewById(R.id.kk_group_mine_info_card);
        activeButton = rootView.findViewById(R.id.kk_group_mine_head_active);
        activeButton.setBackground(background);
        descIcon = rootView.findViewById(R.id.kk_frag_group_mine_desc_icon);

        // rank info
        rankView = rootView.findViewById(R.id.kk_frag_group_mine_rank_info);
        rankImage = rootView.findViewById(R.id.kk_item_group_mine_rank_img);
        rankText = rootView.findViewById(R.id.kk_item_group_mine_rank_text);
        rankAvatar = rootView.findViewById(R.id.kk_item_group_mine_rank_avatar);
        rankName = rootView.findViewById(R.id.kk_item_group_mine_rank_name);
        rankLabel = rootView.findViewById(R.id.kk_item_group_mine_rank_label);
        rankLabel.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        rankLabelAdapter = new GroupLabelAdapter2(0);
        rankLabel.setAdapter(rankLabelAdapter);
        rankValue = rootView.findViewById(R.id.kk_item_group_mine_rank_value);

        // header
        headAvatar = rootView.findViewById(R.id.kk_group_mine_head_avatar);
        headName = rootView.findViewById(R.id.kk_group_mine_head_name);
        headDesc = rootView.findViewById(R.id.kk_group_mine_head_desc);
        headTimer = rootView.findViewById(R.id.kk_group_mine_head_timer);
        headFlag = rootView.findViewById(R.id.kk_group_mine_head_flag);

        noneView = rootView.findViewById(R.id.kk_group_mine_head_none);
        createButton = rootView.findViewById(R.id.kk_group_mine_head_create);
        msgCountView = rootView.findViewById(R.id.kk_group_mine_head_msg_count);

        // badge view
        badgeView = new ThemedItemView(context);
        badgeView.setBadgePadding(3.0f, true);
        badgeView.bindTarget(msgCountView);

        infoView = rootView.findViewById(R.id.kk_group_mine_head_info);
        appBar = rootView.findViewById(R.id.kk_frag_group_mine_appbar);
        tabIndicator = rootView.findViewById(R.id.kk_frag_group_mine_tab);
        viewPager = rootView.findViewById(R.id.kk_frag_group_mine_vp);

        firstPage = new GroupInfoPage(context);
        secondPage = new GroupRankPage(context);
        pages.add(firstPage);
        pages.add(secondPage);
        // A refresh of the info page also reloads the rank page, so the two tabs stay in step.
        firstPage.setRefreshCallback(() -> {
            ObjectUtils.ifNotEmpty(secondPage, p -> secondPage.loadRankData(false));
        });
        // Tab titles come from a string array matched to pages by index, so the array needs at
        // least as many entries as there are pages.
        tabAdapter = new TabPagerAdapter2(pages, context.getResources().getStringArray(R.array.kk_group_mine_tab));
        viewPager.setAdapter(tabAdapter);

        CommonNavigator commonNavigator = new CommonNavigator(context);
        // Adjust mode makes the tabs share the indicator's width evenly.
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, int index) {
                net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView titleView = new net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView(context);
                titleView.setText(tabAdapter.getPageTitle(index));
                titleView.setTextSize(14);
                titleView.setSelectedColor(ResUtil.getColor2(R.color.kk_333333));
                titleView.setNormalColor(ResUtil.getColor2(R.color.kk_a8aab3));
                // Tapping a title moves the pager to that tab's index.
                titleView.setOnClickListener(view -> viewPager.setCurrentItem(index));
                return titleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(2);

                // bottom line
                indicator.setLineHeight(UIUtil.dip2px(context, 3));
                indicator.setLineWidth(UIUtil.dip2px(context, 18));
                indicator.setRoundRadius(UIUtil.dip2px(context, 1.5));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setColors(ResUtil.getColor2(R.color.kk_color_theme));
                return indicator;
            }
        });
        tabIndicator.setNavigator(commonNavigator);
        // Keeps the indicator and its titles following the pager while it scrolls and changes
        // page.
        ViewPagerHelper.bind(tabIndicator, viewPager);

        // Pull-to-refresh on both pages is on only while the app bar is fully expanded (offset 0).
        // Any collapse turns it off, so a downward drag scrolls the bar open before it can
        // refresh.
        AppBarLayout.OnOffsetChangedListener onOffsetChangedListener = (appBarLayout, verticalOffset) -> {
            firstPage.setSwipeRefreshing(verticalOffset == 0);
            secondPage.setRefreshing(verticalOffset == 0);
        };
        appBar.addOnOffsetChangedListener(onOffsetChangedListener);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The contribution row belongs to the rank tab: it shows at position 1 and hides
                // on every other page.
                rankView.setVisibility(position == 1 ? View.VISIBLE : View.GONE);
                ObjectUtils.ifNotEmpty(listener, t -> listener.onPageSelected(position));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        descIcon.setOnClickListener(v -> ObjectUtils.ifNotEmpty(listener, t -> listener.onDescClick()));
        headLabel = rootView.findViewById(R.id.kk_group_mine_head_label);
        // Touches on the header label strip go to the info card, so a tap on the labels reaches
        // the card as well. The card's onTouchEvent result becomes the strip's own result.
        headLabel.setOnTouchListener((v, event) -> infoCard.onTouchEvent(event));
        headLabel.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        headLabelAdapter = new GroupLabelAdapter(0);
        headLabel.setAdapter(headLabelAdapter);

        createButton.setOnClickListener(v -> ObjectUtils.ifNotEmpty(listener, t -> listener.onCreateClick()));

        // Posting puts the placeholder contribution row ("-" rank, "0" value, current user's
        // avatar and name) after work already queued on rootView, and not inside initView.
        rootView.post(() -> bindContribution(null));
    }

    public void setListener(GroupMineListener listener) {
        this.listener = listener;
    }

    /**
     * Reloads both pages with the false flag, the same rank reload used by the info page's refresh
     * callback.
     */
    public void reset() {
        ObjectUtils.ifNotEmpty(firstPage, t -> firstPage.loadTasks(false));
        ObjectUtils.ifNotEmpty(secondPage, t -> secondPage.loadRankData(false));
    }

    /**
     * A new formatter is made on each call, using the default locale and time zone; for example, a
     * joinTime at noon local time on 5 March 2021 gives "2021/03/05".
     */
    private String formatDate(long date) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd");
        return simpleDateFormat.format(new Date(date));
    }

    /**
     * Returns early if either page is missing. A null info switches the header to the "none"
     * state: tasks are disabled and the message badge is hidden.
     */
    public void bindGroupInfo(GroupInfo info) {
        if (firstPage == null || secondPage == null) {
            return;
        }
        if (info == null) {
            firstPage.setTaskEnabled(false);
            infoView.setVisibility(View.GONE);
            noneView.setVisibility(View.VISIBLE);
            badgeView.hide(false);
        } else {
            firstPage.setTaskEnabled(true);
            infoView.setVisibility(View.VISIBLE);
            noneView.setVisibility(View.GONE);
            GlideImageUtil.loadGroupAvatar(context, info.smallPortrait, headAvatar);
            headName.setText(info.name);
            GlideImageUtil.loadImage(context, info.smallMark, headFlag);
            headDesc.setText(info.desc);
            // The later SpanUtils steps build on headTimer from the "Joined" string, a 3dp space,
            // the date, another 3dp space and the days-since text.
            headTimer.setText(formatDate(info.joinTime));
            SpanUtils spanUtils = SpanUtils.with(headTimer);
            spanUtils.append(context.getString(R.string.kk_Joined));
            spanUtils.appendSpace(AppUtils.dpToPxApp(3f));
            spanUtils.append(formatDate(info.joinTime));
            spanUtils.appendSpace(AppUtils.dpToPxApp(3f));
            spanUtils.append(context.getString(R.string.kk_group_join_time, String.valueOf(daysBetween(new Date(info.joinTime), new Date(System.currentTimeMillis())))));
            spanUtils.create();

            // 根据活跃字段显示
            activeButton.setVisibility(info.active != 0 ? View.VISIBLE : View.GONE);

            labelList.clear();
            // The first label always carries the member count (type -1). A type 0 rank label
            // follows only when prestigeRank is positive, then the group's own labels. Example:
            // memberNum 25, prestigeRank 3 and two group labels give four entries in that order.
            labelList.add(new GroupLabelBean(-1, String.valueOf(info.memberNum)));
            int rank = info.prestigeRank;
            if (rank > 0) {
                labelList.add(new GroupLabelBean(0, String.valueOf(rank)));
            }
            if (info.labelList != null && !info.labelList.isEmpty()) {
                labelList.addAll(info.labelList);
            }
            headLabelAdapter.setNewData(labelList);
        }

        // The click listener is set again on every bind and captures this info, so a click after a
        // null bind does nothing.
        infoCard.setOnClickListener(v -> {
            if (info == null) {
                return;
            }
            ObjectUtils.ifNotEmpty(listener, t -> listener.onIdClick(ImUtils.groupId(info.id)));
        });

        // The rank page's results go to bindContribution, so the row is only updated from rank
        // data after bindGroupInfo has run once.
        secondPage.setCallback(this::bindContribution);
    }

    /**
     * The subtraction and division are on longs, so partial days are cut off before the float
     * conversion, and anything at or below zero becomes 1. Example: 36 hours gives 129,600,000 ms
     * divided by 86,400,000, which is 1; 3 days 5 hours gives 3; a future earlierDate gives 1.
     */
    public static int daysBetween(Date earlierDate, Date laterDate) {
        long diff = laterDate.getTime() - earlierDate.getTime();
        int days = (int) Math.ceil((float) (diff / (24 * 60 * 60 * 1000)));
        return days <= 0 ? 1 : days;
    }

    /**
     * Fills the current user's contribution row. A null contribution shows the placeholder, and
     * the avatar, name, gender and city tags come from CommonSetting in both cases.
     */
    private void bindContribution(UserContribution contribution) {
        // This only shows the row when the rank tab is current; it never hides it, which is left
        // to onPageSelected.
        if (viewPager.getCurrentItem() == 1) {
            rankView.setVisibility(View.VISIBLE);
        }
        rankLabels.clear();
        if (contribution == null) {
            rankImage.setVisibility(View.GONE);
            rankText.setVisibility(View.VISIBLE);
            rankText.setText("-");
            rankValue.setText("0");
        } else {
            int rank = contribution.rank;
            // These two lines are a first guess, but the switch below sets the final visibility.
            // For example, rank 0 passes rank <= 3 here, yet it ends in the default branch with
            // the image hidden and the text "0" shown.
            rankImage.setVisibility(rank <= 3 ? View.VISIBLE : View.GONE);
            rankText.setVisibility(rank > 3 ? View.VISIBLE : View.GONE);
            switch (rank) {
                case 1:
                    rankImage.setVisibility(View.VISIBLE);
                    rankText.setVisibility(View.GONE);
                    rankImage.setImageDrawable(ResUtil.getDrawable2(R.drawable.kk_pk_season_rank_num_1));
                    break;
                case 2:
                    rankImage.setVisibility(View.VISIBLE);
                    rankText.setVisibility(View.GONE);
                    rankImage.setImageDrawable(ResUtil.getDrawable2(R.drawable.kk_pk_season_rank_num_2));
                    break;
                case 3:
                    rankImage.setVisibility(View.VISIBLE);
                    rankText.setVisibility(View.GONE);
                    rankImage.setImageDrawable(ResUtil.getDrawable2(R.drawable.kk_pk_season_rank_num_3));
                    break;
                default:
                    rankImage.setVisibility(View.GONE);
                    rankText.setVisibility(View.VISIBLE);
                    rankText.setText(String.valueOf(rank));
                    break;
            }
            // The active tag is added only when active is exactly 1, and it comes before the
            // gender and city tags, so the tag order is active, gender, city.
            if (contribution.active == 1) {
                rankLabels.add(new MemberTag(MemberTag.TagType.active, AppUtils.getStringRes(R.string.kk_group_label_active)));
            }
            rankValue.setText(String.valueOf(contribution.contribution));
        }
        GlideImageUtil.loadAvatarWithSize(context, CommonSetting.getInstance().getGender(), 0,
                CommonSetting.getInstance().getAvatarUrl(), rankAvatar);
        rankLabels.add(new MemberTag(MemberTag.TagType.gender, CommonSetting.getInstance().getGender()));
        rankLabels.add(new MemberTag(MemberTag.TagType.city, City.getCityName(CommonSetting.getInstance().getCityId(), true)));
        rankLabelAdapter.setNewData(rankLabels);
        rankName.setText(CommonSetting.getInstance().getNickName());
    }

    /**
     * After this, clicks and page changes are no longer forwarded, and the rank tag list is empty
     * until the next bindContribution.
     */
    public void release() {
        listener = null;
        ObjectUtils.ifNotEmpty(rankLabels, t -> rankLabels.clear());
    }

    /**
     * The long count is cast to int, so values outside the int range wrap around. Within range,
     * the number passes straight to the badge attached to msgCountView.
     */
    public void updateMsgCount(long count) {
        ObjectUtils.ifNotEmpty(badgeView, t -> badgeView.setBadgeNumber((int) count));
    }
}
