/*
 * Builds and drives an emoticon panel with a static tab and, only when the shared settings hold a
 * non-empty VIP emoticon list, a VIP tab. Construction looks up the views, builds the tabs, then
 * hands the pager, index dots and progress bar to an EmoScroller, which owns the pages and their
 * grouping. A tab click runs selectTab to restyle the tabs and set the open-VIP view, then
 * scrollToTab to move the pager; currentIndex is the state these steps share.
 */
package com.galmeto.meshow.room.overlay2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.CommonConfig;
import com.galmeto.kkcommon.sns.ServerUrl;
import com.galmeto.kkcommon.struct.DataHolder;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.StatisticsReporter;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.chat.EmoScroller;

import java.util.ArrayList;

public class EmoTabPanel {

	private static final String TAG = "pb";
	private Context context;
	private LinearLayout root;
	/**
	 * Selected tab: 0 static, 1 VIP, -1 none; -1 makes the next selectTab call restyle whatever
	 * index it gets.
	 */
	private int currentIndex;
	private TextView staticTabText;
	private TextView vipTabText;
	private View staticTab;
	private View vipTab;
	private LinearLayout indexLayout;
	private ProgressBar loadingProgress;
	private HorizontalScrollView tabLayout;
	private ViewPager viewPager;
	private ArrayList<DataHolder> vipEmoList = new ArrayList<>();
	private EmoScroller emoScroller;
	private LinearLayout emoLayout;
	private LinearLayout tabContainer;
	private RelativeLayout vipView;
	private TextView openVipButton;
	private long roomId;

	public EmoTabPanel(Context context, LinearLayout root) {
		currentIndex = -1;
		this.context = context;
		this.root = root;
		findViews();
	}

	/**
	 * Only undoes hideEmoLayout, which uses INVISIBLE; a layout that is GONE stays GONE.
	 */
	public void showEmoLayout() {
		if (emoLayout != null && emoLayout.getVisibility() == View.INVISIBLE) {
			emoLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Acts only while the VIP tab is selected; user sex code 100004 hides the open-VIP view and
	 * any other value shows it, the same rule selectTab applies.
	 */
	public void updateVipVisibility() {
		if (currentIndex == 1 && vipView != null) {
			if (CommonSetting.getInstance().getUserSex() == 100004) {
				vipView.setVisibility(View.GONE);
			} else {
				vipView.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Reserves 40 dp for the tab row: a height of 600 px at density 2 leaves 520 px for the
	 * scroller.
	 */
	public void setEmoHeight(int height) {
		if (emoScroller != null) {
			emoScroller.setEmoScrollerHeight((int) (height - 40.0f* CommonConfig.density));
		}
	}

	private void findViews() {
		emoLayout = (LinearLayout) root.findViewById(R.id.muc_emo_layout);
		emoScroller = (EmoScroller) root.findViewById(R.id.giftscroller);
		viewPager = (ViewPager) root.findViewById(R.id.viewpager);
		vipView = (RelativeLayout) root.findViewById(R.id.open_vip_view);

		openVipButton = (TextView) root.findViewById(R.id.open);
		openVipButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Casts the context to Activity, so the panel needs an Activity context; a null
				// intent opens nothing and sends no statistic.
				Intent intent = AppUtils.getActionWebviewIntent((Activity) context);
				if (intent == null)
					return;
				intent.putExtra("url", ServerUrl.KK_SHOP_BUY_VIP_GO.getUrl() + "?fromRoom=" + roomId);
				intent.putExtra("title", context.getString(R.string.kk_VIP));
				intent.putExtra("roomId", roomId);
				((Activity) context).startActivityForResult(intent, 1);
				StatisticsReporter.insertNormalPage(context, "9", "903");
			
			}
		});

		indexLayout = (LinearLayout) root.findViewById(R.id.idx_layout);
		loadingProgress = (ProgressBar) root.findViewById(R.id.loading_progress);
		tabLayout = (HorizontalScrollView) root.findViewById(R.id.tab_layout);
		createEmoTabs();
		emoScroller.init(this, context, viewPager, indexLayout, loadingProgress);
	}

	/**
	 * Each EmoGroup carries the end page of its run of pager pages. Index 0 goes to page 0; other
	 * indices go to the previous group's end page if it is below the last group's end page. With
	 * groups ending at 3 and 5, index 1 gives differ 2 and page 3. Indices past the list do
	 * nothing.
	 */
	private void scrollToTab(int currentIndex) {
		ArrayList<EmoScroller.EmoGroup> countList = emoScroller.getEmoCountList();
		if (countList.size() > currentIndex) {
			int currentEndPage = countList.get(currentIndex).getEndPage();
			if (currentIndex == 0) {
				viewPager.setCurrentItem(0, false);
			} else {
				int lastIndexEndPage = countList.get(currentIndex - 1).getEndPage();
				int differ = currentEndPage - lastIndexEndPage;
				if (currentEndPage - differ < countList.get(countList.size() - 1).getEndPage()) {
					viewPager.setCurrentItem(currentEndPage - differ, false);
				}
			}
		}
	}

	/**
	 * A repeated index only logs. Index 0 highlights the static tab and hides the open-VIP view;
	 * index 1 also sends a statistic and applies the user-sex rule; other indices only update
	 * currentIndex. Views are null-checked since the VIP tab may not exist.
	 */
	public void selectTab(int index) {
		if (currentIndex == index) {
			DebugLog.info(TAG, "currentIndex=" + currentIndex);
		} else {
			if (index == 0) {
				if (staticTab != null) {
					staticTab.setBackgroundColor(context.getResources().getColor(R.color.kk_background_white));
				}

				if (staticTabText != null) {
					staticTabText.setTextColor(context.getResources().getColor(R.color.kk_D9298B));
				}

				if (vipTab != null) {
					vipTab.setBackgroundColor(context.getResources().getColor(R.color.kk_f6f7f6));
				}

				if (vipTabText != null) {
					vipTabText.setTextColor(context.getResources().getColor(R.color.kk_818181));
				}

				if (vipView != null) {
					vipView.setVisibility(View.GONE);
				}

			} else if (index == 1) {
				StatisticsReporter.insertNormalPage(context, "308", "30803");
				if (vipTab != null) {
					vipTab.setBackgroundColor(context.getResources().getColor(R.color.kk_background_white));
				}

				if (vipTabText != null) {
					vipTabText.setTextColor(context.getResources().getColor(R.color.kk_D9298B));
				}

				if (staticTab != null) {
					staticTab.setBackgroundColor(context.getResources().getColor(R.color.kk_f6f7f6));
				}

				if (staticTabText != null) {
					staticTabText.setTextColor(context.getResources().getColor(R.color.kk_818181));
				}

				if (vipView != null) {
					if (CommonSetting.getInstance().getUserSex() == 100004) {
						vipView.setVisibility(View.GONE);
					} else {
						vipView.setVisibility(View.VISIBLE);
					}
				}
			}
			currentIndex = index;
		}
	}

	/**
	 * The tag is the Integer 0 or 1 that resetTabs sets on each tab; VIP tab clicks send one more
	 * statistic after selecting.
	 */
	private View.OnClickListener tabClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int index = (Integer) v.getTag();
			selectTab(index);
			scrollToTab(index);
			if (index == 1) {
				StatisticsReporter.insertNormalPage(context, "9", "902");
			}
		}
	};

	/**
	 * Rebuilds the tab row and sets currentIndex to -1 so the next selectTab restyles the tabs.
	 */
	@SuppressLint("CutPasteId")
	private void resetTabs() {
		DebugLog.info(TAG, "resetTabs");
		currentIndex = -1;
		tabContainer.removeAllViews();
		tabLayout.removeAllViews();
		staticTabText = (TextView) staticTab.findViewById(R.id.emo_tv);
		staticTabText.setText(context.getString(R.string.kk_room_emo_static));
		staticTabText.setTextColor(context.getResources().getColor(R.color.kk_D9298B));
		staticTab.setBackgroundColor(context.getResources().getColor(R.color.kk_background_ap_white));
		// The static tab view is reused across resets and a view may have only one parent, so it
		// is detached from its old LinearLayout before being added again.
		if (staticTab.getParent() != null && staticTab.getParent() instanceof LinearLayout) {
			((LinearLayout) staticTab.getParent()).removeAllViews();
		}

		if (tabContainer.findViewWithTag(0) == null) {
			try {
				tabContainer.addView(staticTab);
			} catch (Exception e) {
				DebugLog.debug(TAG, e.toString());
			}
		}

		staticTab.setTag(0);
		staticTab.setOnClickListener(tabClickListener);

		// A fresh VIP tab is inflated on each reset whose list is non-empty, styled grey as
		// unselected.
		vipEmoList = (ArrayList) CommonSetting.getInstance().getVipEmoList();
        if (vipEmoList != null && vipEmoList.size() > 0) {
			vipTab = LinearLayout.inflate(context, R.layout.kk_room_muc_emo_tab_item, null);
         	vipTab.setBackgroundColor(context.getResources().getColor(R.color.kk_f6f7f6));

			vipTabText = (TextView) vipTab.findViewById(R.id.emo_tv);
			vipTabText.setText(context.getString(R.string.kk_room_emo_vip));
			vipTabText.setTextColor(context.getResources().getColor(R.color.kk_818181));

			if (tabContainer.findViewWithTag(1) == null) {
				try {
					tabContainer.addView(vipTab);
				} catch (Exception e) {
					DebugLog.debug(TAG, e.toString());
				}
			}

			vipTab.setTag(1);
			vipTab.setOnClickListener(tabClickListener);
		}

		// A HorizontalScrollView takes a single child, so any old child goes before tabContainer
		// is added.
		if (tabLayout.getChildCount() != 0) {
			tabLayout.removeAllViews();
		}

		try {
			tabLayout.addView(tabContainer);
		} catch (Exception e) {
			DebugLog.debug(TAG, e.toString());
		}
	}

	private void createEmoTabs() {
		tabContainer = new LinearLayout(context);
		staticTab = LinearLayout.inflate(context, R.layout.kk_room_muc_emo_tab_item, null);
		resetTabs();
	}

	public void hideEmoLayout() {
		if (emoLayout != null && emoLayout.getVisibility() == View.VISIBLE) {
			emoLayout.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * resetTabs runs first so currentIndex is -1 and selectTab(0) always applies the static-tab
	 * styling; then the dots are set for group 0, the scroller refreshes, and the pager returns to
	 * page 0.
	 */
	public void reload() {
		resetTabs();
		selectTab(0);
		scrollToEmoIndex(0);
		emoScroller.refresh();
		if (viewPager != null) {
			viewPager.setCurrentItem(0);
		}
	}

	/**
	 * The dot count is the group's page count: the first group's end page for index 0, otherwise
	 * the gap between its end page and the previous one. With ends 3 and 5, index 1 gets 2 dots. A
	 * null, empty or too-short list leaves the dots unchanged.
	 */
	private void scrollToEmoIndex(int pageIndex) {

		ArrayList<EmoScroller.EmoGroup> countList = emoScroller.getEmoCountList();

		if (countList == null || countList.size() <= 0 || pageIndex >= countList.size()) {
			return;
		}

		if (pageIndex == 0) {
			emoScroller.updateIndexDots(countList.get(0).getEndPage(), 0);
		} else {
			int lastIndexEndPage = countList.get(pageIndex - 1).getEndPage();
			int currentEndPage = countList.get(pageIndex).getEndPage();
			emoScroller.updateIndexDots(currentEndPage - lastIndexEndPage, 0);
		}
	}

	public void stopScroller() {
		if (emoScroller != null) {
			emoScroller.release();
		}
	}

	/**
	 * No null check: relies on findViews having found the EmoScroller.
	 */
	public void setEmoClickListener(PasterLoadListener listener) {
		emoScroller.setEmoClickListener(listener);
	}
}
