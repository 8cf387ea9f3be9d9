/*
 * Shows a category's gifts as a horizontally paged grid of eight gifts per page, with dot
 * indicators and wraparound paging. setGifts copies the category's gifts into the shared list and
 * adjusts the selection held in the GiftSendState singleton. updatePages then builds a fresh
 * GiftPagerAdapter whose pages each hold a GridView backed by a GiftAdapter over an eight-item
 * sublist. With more than one page, the pager gets an extra copy at each end (last page first,
 * first page last), and the page-change listener jumps back to the real page once scrolling goes
 * idle. Tapping a gift stores it as the current gift and rebinds every cached page, so that cell
 * gets the highlight plus either a pulsing scale or an SVGA animation. Light (red icon) flags are
 * reported to and cleared through OnRedIconListener.
 */
package com.galmeto.meshow.room.poplayout;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.galmeto.kkcommon.CommonConfig;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.GlideHelper;
import com.galmeto.kkcommon.room.gift.Gift;
import com.galmeto.kkcommon.room.gift.GiftCategory;
import com.galmeto.kkcommon.room.gift.GiftManager;
import com.galmeto.kkcommon.room.gift.GiftSendState;
import com.galmeto.kkcommon.room.gift.StockGift;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.widget.CircleImageView;
import com.galmeto.kkcommon.widget.RoundProgressBar;
import com.galmeto.meshow.AppSettings;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.util.RoomUtils;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import java.lang.ref.WeakReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class GiftScroller extends RelativeLayout {
	private final String TAG = GiftScroller.class.getSimpleName();
	/**
	 * Set only by the two-argument constructor; every inflater, empty view, dot and string lookup
	 * in this class reads it.
	 */
	private Context context;
	private ViewPager viewPager;
	private LinearLayout indexLayout;

	private GiftPagerAdapter pagerAdapter;

	private OnRedIconListener redIconListener;
	private TextView emptyView;
	private ArrayList<Gift> gifts;
	private GiftPanel.StockGiftListener touchGiftListener;
	private long roomId;

	// 记录当前页在ViewPager中的位置(index + 1)
	private int currentPage;

	private OnItemChildClickListener itemClickListener;

	/**
	 * Created once and then retargeted to whichever thumbnail is selected, so at most one scale
	 * pulse runs across all pages.
	 */
	private AnimatorSet scaleAnimatorSet;
	/**
	 * Created lazily by the first loadSvga call and shared by every page adapter.
	 */
	private SVGAParser svgaLoader;
	/**
	 * Holder of the most recently highlighted cell, which showSelectedGift uses to undo that
	 * highlight; the weak reference does not keep discarded page views alive.
	 */
	private WeakReference<GiftAdapter.GiftViewHolder> svgaHolderRef;

	public interface OnItemChildClickListener {
		/**
		 * hasClicked is true when the tapped gift is the same object (reference comparison) as the
		 * selection before this click changes it.
		 */
		void onGiftClick(Gift gift, boolean hasClicked);
	}

	public interface OnPreClickListener {
	}

	public GiftScroller(Context context) {
		super(context);
		DebugLog.info(TAG, "GiftScroller1");
	}

	public GiftScroller(Context context, AttributeSet attrs) {
		super(context, attrs);
		DebugLog.info(TAG, "GiftScroller2");
		this.context = context;
	}

	/**
	 * Looks up the pager, the dot row and the special-gift tip view and creates the gift list;
	 * setGifts depends on all of these.
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		DebugLog.info(TAG, "onFinishInflate");
		gifts = new ArrayList<>();
		viewPager = (ViewPager) findViewById(R.id.scroller);
		indexLayout = (LinearLayout) findViewById(R.id.idx_layout);
		giftTipView = (TextView) findViewById(R.id.kk_vr_private_gift_tip_tv);
	}

	public void setOnCleanRedIconListener(OnRedIconListener onRedIconListener) {
		this.redIconListener = onRedIconListener;
	}

	public void setOnItemChildClickListener(OnItemChildClickListener onItemChildClickListener) {
		this.itemClickListener = onItemChildClickListener;
	}

	public void setTouchGiftListener(GiftPanel.StockGiftListener listener) {
		this.touchGiftListener = listener;
	}

	/**
	 * currentPage is a pager position (index + 1), which is also the key of the cached page view;
	 * in single-page mode the adapter maps it to key 0.
	 */
	public void refreshCurrentPage() {
		if (pagerAdapter != null) {
			pagerAdapter.refreshPage(currentPage);
		}
	}

	public void refreshAllPages() {
		if (pagerAdapter != null) {
			pagerAdapter.refreshAll();
		}
	}

	/**
	 * Detaches the adapter before releasing its cache, then clears the list and the global
	 * selection; later refresh calls find an empty cache and do nothing.
	 */
	public void release() {
		if (viewPager != null) {
			viewPager.setAdapter(null);
			if (pagerAdapter != null) {
				pagerAdapter.releaseAll();
			}
			viewPager.removeAllViews();
		}
		if (gifts != null) {
			gifts.clear();
		}
		GiftSendState.getInstance().currentGift = null;
	}

	/**
	 * refresh=false drops the current selection; needRefreshCurPage clears light flags on the
	 * visible page, drops a selection that is out of stock and returns to the first page;
	 * refreshToSaveIndex restores savedIndex when needRefreshCurPage is false.
	 */
	public void setGifts(GiftCategory category, boolean refresh, long roomId, int giftBagId,
						 boolean needRefreshCurPage, boolean refreshToSaveIndex) {
		/* 
		 * idx 表示当前选中的礼品的位置 除去左右两边的空白点 只是中间点的idx
		 * mViewPager.current = idx + 1;
		 */
		if (category == null) {
			return;
		}
		// This must run before the list is replaced, because it works on the adapter of the page
		// still showing at currentPage.
		if (needRefreshCurPage) {
			clearCurrentLightGifts();
		}

		this.roomId = roomId;
		if (category.getGifts() != null) {
			DebugLog.info(TAG, "setGifts:" + category.getGifts().size());
		}


		// The tip shows only when the category id equals specialType and that category holds
		// specialGiftId; hasSpecialGift is still set for that category without the gift, and it
		// makes instantiateItem try to place the tip.
		if (category.getCategoryId() == specialType && category.getGifts() != null) {
			this.hasSpecialGift = true;
			giftTipView.setVisibility(GONE);
			for (Gift gift : category.getGifts()) {
				if (gift.getId() == specialGiftId) {
					giftTipView.setVisibility(VISIBLE);
				}
			}
		} else {
			this.hasSpecialGift = false;
			giftTipView.setVisibility(GONE);
		}

		// Page adapters hold subList views of this list, which cannot be used after this
		// structural change, so updatePages always builds a new pager adapter after it.
		if (gifts != null) {
			gifts.clear();
			if (category.getGifts() != null) {
				gifts.addAll(category.getGifts());
			}
		}

		// 非刷新时清除原先的选中状态
		if (!refresh) {
			GiftSendState.getInstance().currentGift = null;
		}

		if (needRefreshCurPage) {
			// The selection is checked against the stock category held by GiftManager, whichever
			// category is being shown.
			if (GiftSendState.getInstance().currentGift != null) {
				// 选中的礼物已不在现有礼包中时取消选中
				GiftCategory categoryTemp = GiftManager.getInstance().getStockCategory();
				if (categoryTemp != null
						&& !categoryTemp.hasStock(GiftSendState.getInstance().currentGift.getId())) {
					GiftSendState.getInstance().currentGift = null;
				}
			}
		}

		updatePages(category, needRefreshCurPage, refreshToSaveIndex);
	}

	private void updatePages(GiftCategory category, final boolean needRefreshCurPage, boolean refreshToSaveIndex) {
		if (gifts == null || category == null) {
			return;
		}

		DebugLog.info(TAG, "mViewPager has " + viewPager.getChildCount() + " children");

		int giftSize = gifts.size();
		DebugLog.info(TAG, "giftSize=" + giftSize);
		// The empty view is created once, centred in this layout, and only its text and visibility
		// change later; category id 0 gets its own prompt.
		if (giftSize <= 0) {
			if (emptyView == null) {
				emptyView = new TextView(context);
				emptyView.setTextColor(context.getResources().getColor(R.color.kk_EDEDED));
				emptyView.setTextSize(16);
				emptyView.setId(R.id.no_data);
				RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup
						.LayoutParams.WRAP_CONTENT);
				params1.addRule(CENTER_IN_PARENT, -1);
				this.addView(emptyView, params1);
			}
			if (category.getCategoryId() == 0) {
				emptyView.setText(context.getString(R.string.kk_attention_none_prompt_lucky));
			} else {
				emptyView.setText(context.getString(R.string.kk_room_gift_none));
			}

			emptyView.setVisibility(View.VISIBLE);
		} else {
			if (emptyView != null) {
				emptyView.setVisibility(View.GONE);
			}
		}

		/* 计算有多少页, 每页8个礼物 */
		int pageCount;
		// Rounds up: 16 gifts give 2 pages, 17 give 3, and 0 give 0.
		if (giftSize % 8 == 0) {
			pageCount = giftSize / 8;
		} else {
			pageCount = (giftSize / 8) + 1;
		}
		DebugLog.info(TAG, "pageCount=" + pageCount);

		// Detaching first makes ViewPager drop the old pages; the new adapter starts with an empty
		// cache and inflates fresh ones.
		viewPager.setAdapter(null);
		pagerAdapter = new GiftPagerAdapter();
		pagerAdapter.setPageCount(pageCount);
		viewPager.setAdapter(pagerAdapter);

		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int arg) {
				if (GiftScroller.this.pagerAdapter.getCount() == 0) {
					return;
				}

				if (arg == 0) {
					GiftScroller.this.viewPager.setCurrentItem(GiftSendState.getInstance().index + 1, false);
				}
			}

			@Override
			public void onPageScrolled(int position, float pos, int posOffsetPixels) {

			}

			@Override
			public void onPageSelected(int arg0) {
				DebugLog.info(TAG, "onPageSelected:" + arg0);
				int curIdx = GiftSendState.getInstance().index;
				int idx = arg0;

				// 首尾两页用于循环, 分别对应第一页和最后一页
				if (idx == GiftScroller.this.pagerAdapter.getCount() - 1) {
					idx = 1;
				} else if (idx == 0) {
					idx = GiftScroller.this.pagerAdapter.getCount() - 2;
				}

				DebugLog.info(TAG, "curIdx:" + curIdx + " ==>onPageSelected:" + idx);

				int desIdx = idx - 1;
				if (desIdx == curIdx) {
					return;
				}
				// The range check keeps getChildAt from returning null when the dot row has not
				// yet been resized, as happens when this fires from the setCurrentItem calls that
				// run before updateIndexDots.
				int idxLayoutSize = indexLayout.getChildCount();
				if (desIdx < idxLayoutSize && curIdx < idxLayoutSize) {
					ImageView curIndexView = (ImageView) indexLayout.getChildAt(curIdx);
					ImageView desIndexView = (ImageView) indexLayout.getChildAt(desIdx);
					curIndexView.setImageResource(R.drawable.kk_gift_pop_idx_normal_img);
					desIndexView.setImageResource(R.drawable.kk_gift_pop_idx_selected_img);
				} else {
					DebugLog.debug(TAG, "idxLayoutSize:" + idxLayoutSize);
					DebugLog.debug(TAG, "desIdx:" + idx);
					DebugLog.debug(TAG, "curIdx:" + curIdx);
				}
				GiftSendState.getInstance().index = desIdx;

				// currentPage still holds the page being left, so its light flags are cleared
				// before currentPage moves to the new page.
				clearCurrentLightGifts();
				currentPage = GiftSendState.getInstance().index + 1;
			}
		});

		// Gives any onPageSelected fired by the setCurrentItem calls below a valid page key to
		// clear.
		currentPage = 1;

		// The three branches choose the first page, the saved index (copied into index), or the
		// current index, always as the pager position index + 1.
		if (needRefreshCurPage) {
			GiftSendState.getInstance().index = 0;
			viewPager.setCurrentItem(GiftSendState.getInstance().index + 1, false);
		} else {
			// 使用保存的位置
			if (refreshToSaveIndex) {
				viewPager.setCurrentItem(GiftSendState.getInstance().savedIndex + 1, false);
				GiftSendState.getInstance().index = GiftSendState.getInstance().savedIndex;
			} else {
				viewPager.setCurrentItem(GiftSendState.getInstance().index + 1, false);
			}
		}
		// Recomputed because the branches above may have changed index.
		currentPage = GiftSendState.getInstance().index + 1;
		updateIndexDots(pageCount);
	}

	public void clearCurrentLightGifts() {
		if (pagerAdapter != null) {
			pagerAdapter.clearLightGifts(currentPage);
		}
	}

	/**
	 * With one page the row is hidden but keeps its space. Otherwise dots are reused, added or
	 * removed from the end to match pageCount, and the dot at index is marked selected. For
	 * example, 2 existing dots and 4 pages reuse dots 0 and 1 and add dots 2 and 3.
	 */
	private void updateIndexDots(int pageCount) {

		int idxLayoutSize = indexLayout.getChildCount();
		DebugLog.info(TAG, "reSetIdxLayout:" + idxLayoutSize + "->" + pageCount);
		if (pageCount == 1) {
			indexLayout.setVisibility(INVISIBLE);
		} else {
			indexLayout.setVisibility(VISIBLE);
			if (pageCount >= idxLayoutSize) {
				for (int i = 0; i < pageCount; i++) {
					ImageView imageView;
					if (i >= idxLayoutSize) {
						imageView = getIdxLayoutDot();
						indexLayout.addView(imageView);
					} else {
						imageView = (ImageView) indexLayout.getChildAt(i);
					}

					if (i == GiftSendState.getInstance().index) {
						imageView.setImageResource(R.drawable.kk_gift_pop_idx_selected_img);
					} else {
						imageView.setImageResource(R.drawable.kk_gift_pop_idx_normal_img);
					}
				}
			} else {
				for (int i = idxLayoutSize - pageCount; i > 0; i--) {
					indexLayout.removeViewAt(indexLayout.getChildCount() - 1);
				}

				int childCount = indexLayout.getChildCount();
				DebugLog.info(TAG, "now pageCount = " + childCount);
				for (int j = 0; j < childCount; j++) {
					ImageView imageView = (ImageView) indexLayout.getChildAt(j);
					if (j == GiftSendState.getInstance().index) {
						imageView.setImageResource(R.drawable.kk_gift_pop_idx_selected_img);
					} else {
						imageView.setImageResource(R.drawable.kk_gift_pop_idx_normal_img);
					}
				}
			}
		}
	}

	public void setOnPreClickListener(OnPreClickListener listener) {
	}

	/**
	 * Builds a dot with 5 dp horizontal margins scaled by CommonConfig.density; the caller sets
	 * its image.
	 */
	private ImageView getIdxLayoutDot() {
		ImageView imageView = new ImageView(context);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup
				.LayoutParams.WRAP_CONTENT);
		params.setMargins((int) (5 * CommonConfig.density), 0, (int) (5 * CommonConfig.density), 0);
		imageView.setLayoutParams(params);
		return imageView;
	}

	/**
	 * Backs one grid page. The edge copies of the pager build their own adapters over the same
	 * range as the real page.
	 */
	private class GiftAdapter extends BaseAdapter {
		private List<Gift> gifts;
		private int count = 0;

		/**
		 * Covers gifts index*8 up to the list end: with 19 gifts, index 2 gives start 16 and end
		 * min(19, 24) = 19, so 3 items. It then collects the ids of light gifts on this page, one
		 * for each equal entry in the full list, and reports them only if any were found.
		 */
		GiftAdapter(int index) {
			int start = index * 8;
			int end = Math.min(GiftScroller.this.gifts.size(), (index + 1) * 8);
			DebugLog.info("GiftAdapter", "subList = " + start + "->" + end);

			gifts = GiftScroller.this.gifts.subList(start, end);
			count = gifts.size();
			DebugLog.info("GiftAdapter", "mCount = " + count);
			ArrayList<Integer> lightGiftIDs = new ArrayList<>();
			boolean isExist = false;

			// 收集本页中需要显示小红点的礼物
			for (Gift giftHere : gifts) {
				for (Gift giftTotal : GiftScroller.this.gifts) {
					if (giftTotal.equals(giftHere) && giftTotal != null && giftTotal.isLight()) {
						isExist = true;
						lightGiftIDs.add(giftTotal.getId());
					}
				}
			}
			if (isExist) {
				if (redIconListener != null) {
					redIconListener.onLightGiftsFound(lightGiftIDs);
				}
			}
		}

		@Override
		public int getCount() {
			return count;
		}

		@Override
		public Object getItem(int i) {
			return null;
		}

		@Override
		public long getItemId(int i) {
			return 0;
		}


		/**
		 * Records the first view inflated for position 0; for position 0, the selection animation
		 * only starts while that view is being bound.
		 */
		private View firstView;

		class GiftViewHolder {
			/**
			 * 被选中的礼品显示背景
			 */
			RelativeLayout selectBg;
			ImageView thumbView;
			SVGAImageView svgaView;
			CircleImageView circleThumbView;
			TextView nameView;
			TextView priceView;
			ImageView thumbMaskView;
			ImageView cornerMarkView;
			ImageView bangMarkView;
			RoundProgressBar progressView;
			TextView circleMaskView;
			ImageView redIconView;
			Gift gift;
		}

		@Override
		public View getView(final int paramInt, View paramView, ViewGroup paramViewGroup) {
			DebugLog.info("GiftAdapter", "getView:" + paramInt + " mSelectGift=" + GiftSendState.getInstance().currentGift);
			GiftViewHolder giftViewHolder;

			if (paramView == null) {
				giftViewHolder = new GiftViewHolder();
				paramView = LayoutInflater.from(context).inflate(R.layout.kk_room_pop_gift_item, paramViewGroup, false);
				RelativeLayout itemGiftLayout = (RelativeLayout) paramView.findViewById(R.id.pop_gift_item_root);
				giftViewHolder.selectBg = (RelativeLayout) paramView.findViewById(R.id.select_img);
				FrameLayout giftThumbFl = (FrameLayout) paramView.findViewById(R.id.gift_thumb_fl);
				giftViewHolder.thumbView = (ImageView) paramView.findViewById(R.id.gift_thumb);
				giftViewHolder.svgaView = (SVGAImageView) paramView.findViewById(R.id.gift_svgaimg);
				giftViewHolder.circleThumbView = (CircleImageView) paramView.findViewById(R.id.gift_thumb_circle);
				giftViewHolder.thumbMaskView = (ImageView) paramView.findViewById(R.id.gift_thumb_mask);
				giftViewHolder.nameView = (TextView) paramView.findViewById(R.id.gift_name);
				giftViewHolder.priceView = (TextView) paramView.findViewById(R.id.gift_price);
				giftViewHolder.cornerMarkView = (ImageView) paramView.findViewById(R.id.gift_corner_mark);
				giftViewHolder.bangMarkView = (ImageView) paramView.findViewById(R.id.bang_corner_mark);
				giftViewHolder.progressView = (RoundProgressBar) paramView.findViewById(R.id.gift_progress);
				giftViewHolder.circleMaskView = (TextView) paramView.findViewById(R.id.gift_thumb_circle_mask);
				giftViewHolder.redIconView = (ImageView) paramView.findViewById(R.id.red_icon);
				paramView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						DebugLog.info("GiftAdapter", "onClick");
						// This tag is keyed by a resource id, apart from the untagged holder slot
						// set with setTag(giftViewHolder).
						final Gift gift = (Gift) v.getTag(R.string.kk_room_gift_pop_tag);

						if (gift != null) {
							if (itemClickListener != null) {
								itemClickListener.onGiftClick(gift, GiftSendState.getInstance().currentGift == gift);
							}
						}

						// 活动类型的礼物，特殊操作
						if (gift != null) {
							// An activity gift with zero interval, daily limit and count but a
							// toast goes to touchGiftListener and is never selected;
							// itemClickListener has already been told of the tap.
							if (gift instanceof StockGift) {
								StockGift stockGift = (StockGift) gift;
								if (stockGift.isActivityGift()
										&& stockGift.getInterval() == 0 && stockGift.getMaxPerDay() == 0 && stockGift
										.getGiftCount() == 0 && !TextUtils.isEmpty(stockGift.getToast())) {
									touchGiftListener.onStockGiftSelected(stockGift);
									return;
								}
							}

							DebugLog.info("GiftAdapter", "onClick:" + gift);
							final int belong = gift.getBelong();
							DebugLog.info("GiftAdapter", "belong = " + belong);
							// A gift restricted for this show only opens the limit dialog and
							// leaves the selection unchanged.
							if (belong > 0 && RoomUtils.isGiftRestricted(belong)) {
								RoomUtils.showGiftLimitDialog(context, belong, roomId);
								DebugLog.info("GiftAdapter", "return");
								return;
							}

							// Rebinding every cached page removes the old highlight and draws the
							// new one, wherever each sits.
							GiftSendState.getInstance().currentGift = gift;
							pagerAdapter.refreshAll();
						}
					}
				});
				paramView.setTag(giftViewHolder);
				if (paramInt == 0 && firstView == null)
					firstView = paramView;
			} else {
				giftViewHolder = (GiftViewHolder) paramView.getTag();
			}
			Gift gift = gifts.get(paramInt);
			paramView.setTag(R.string.kk_room_gift_pop_tag, gift);
			giftViewHolder.gift = gift;

			// Defaults are reset on every bind because recycled views keep the state of their
			// previous gift.
			giftViewHolder.progressView.setVisibility(View.GONE);
			giftViewHolder.circleThumbView.setVisibility(View.GONE);
			giftViewHolder.thumbView.setVisibility(View.VISIBLE);
			giftViewHolder.svgaView.setVisibility(View.GONE);
			giftViewHolder.circleMaskView.setVisibility(View.GONE);
			paramView.setClickable(true);

			boolean needCircleThumb = false;
			boolean needProgress = false;
			if (gifts.get(paramInt) != null && gifts.get(paramInt) instanceof StockGift) {
				StockGift gift1 = (StockGift) gifts.get(paramInt);

				if (gift1.isLight()) {
					giftViewHolder.redIconView.setVisibility(View.VISIBLE);
				} else {
					giftViewHolder.redIconView.setVisibility(View.GONE);
				}

				// 礼品库存为0需要置灰
				if (gift1.getGiftCount() == 0) {
					if (AppSettings.getInstance().isGuest()) { // 有赠送免费礼物的特权，则不显示遮罩
						paramView.setClickable(true);
						giftViewHolder.circleMaskView.setVisibility(View.GONE);
					} else {
						paramView.setClickable(false);
						giftViewHolder.circleMaskView.setVisibility(View.VISIBLE);
						needCircleThumb = true;
					}

					// 活动类型礼物，用文字显示截至时间/刷新时间
					if (gift1.getGetToday() == gift1.getMaxPerDay() && gift1.getGetToday() > 0) { // 活动已抽完
						giftViewHolder.circleMaskView.setText(context.getString(R.string.kk_room_gift_activity_null));
					} else if (gift1.getLastTime() > 0) {
						giftViewHolder.circleMaskView.setText(context.getString(R.string.kk_room_gift_activity_last_time,
								String.valueOf(gift1.getLastTime())));
					} else {
						giftViewHolder.circleMaskView.setText("");
					}
				} else {
					paramView.setClickable(true);
					giftViewHolder.circleMaskView.setVisibility(View.GONE);
				}

				// 活动进度
				if (gift1.getGetToday() < gift1.getMaxPerDay() &&
						gift1.getGiftCount() < gift1.getMaxKeep() && gift1.isActivityGift() && !AppSettings.getInstance()
						.isGuest()) { // 非免费特权用户
					needProgress = true;
					giftViewHolder.progressView.setVisibility(View.VISIBLE);
					giftViewHolder.progressView.setProgress((int) gift1.getProgress());
				}

				// This overrides the branches above: the cell stays clickable, progress is hidden,
				// and the mask shows only when no login prompt is needed.
				if (gift1.isActivityGift() && gift1.getInterval() == 0 && gift1.getMaxPerDay() == 0 && gift1.getGiftCount
						() == 0 && !TextUtils.isEmpty(gift1.getToast())) { // 特殊活动礼物
					if (!CommonSetting.getInstance().needsLoginPrompt()) {
						giftViewHolder.circleMaskView.setVisibility(View.VISIBLE);
						giftViewHolder.circleMaskView.setText("");
						needCircleThumb = true;
					}
					paramView.setClickable(true);
					needProgress = false;
					giftViewHolder.progressView.setVisibility(View.GONE);
				}
			}

			// The circular thumbnail replaces the square one whenever a mask or progress ring is
			// showing.
			if (needCircleThumb || needProgress) {
				giftViewHolder.circleThumbView.setVisibility(View.VISIBLE);
				giftViewHolder.thumbView.setVisibility(View.GONE);
			} else {
				giftViewHolder.circleThumbView.setVisibility(View.GONE);
				giftViewHolder.thumbView.setVisibility(View.VISIBLE);
			}

			String giftThumbUrl = GiftManager.getInstance().getGiftThumbUrl(gift.getId());
			DebugLog.info("GiftAdapter", "thumbUrl=" + giftThumbUrl);

			// Both thumbnails load the same URL, so switching their visibility later needs no new
			// load.
			GlideHelper.getGlideRequests(context)
					.load(giftThumbUrl)
					.placeholder(R.drawable.kk_combo_default_gift)
					.error(R.drawable.kk_combo_default_gift)
					.into(giftViewHolder.thumbView);

			GlideHelper.getGlideRequests(context)
					.load(giftThumbUrl)
					.placeholder(R.drawable.kk_combo_default_gift)
					.error(R.drawable.kk_combo_default_gift)
					.into(giftViewHolder.circleThumbView);

			String iconUrl = null;
			// Icon 0 means no corner icon. The corner mark is only changed when an icon URL is
			// known.
			if (gift.getIcon() != 0 && GiftManager.getInstance().hasIconUrl(gift.getIcon())) {
				iconUrl = GiftManager.getInstance().getIconUrl(gift.getIcon());
			}
			if (iconUrl != null) {
				giftViewHolder.cornerMarkView.setVisibility(View.GONE);
				giftViewHolder.bangMarkView.setVisibility(View.GONE);
				giftViewHolder.cornerMarkView.setVisibility(View.VISIBLE);
				GlideHelper.getGlideRequests(context)
						.load(iconUrl)
						.into(giftViewHolder.cornerMarkView);
			}

			giftViewHolder.nameView.setText(gift.getName());
			final int belong = gift.getBelong();
			// The mask set here also blocks the selection highlight below, so a restricted gift is
			// never drawn as selected.
			if (belong > 0 && RoomUtils.isGiftRestricted(belong)) { // 本场有限制的礼物
				giftViewHolder.thumbMaskView.setVisibility(View.VISIBLE);
			} else {
				giftViewHolder.thumbMaskView.setVisibility(View.GONE);
			}

			// Stock gifts show the held count, or the free label for a guest's activity gift;
			// other gifts show their formatted price.
			if (gift instanceof StockGift) {
				giftViewHolder.priceView.setTextColor(context.getResources().getColor(R.color.kk_66ededed));
				if (AppSettings.getInstance().isGuest() && ((StockGift) gift).isActivityGift()) { // 显示免费
					giftViewHolder.priceView.setText(context.getString(R.string.kk_room_gift_free));
				} else {
					giftViewHolder.priceView.setText(context.getString(R.string.kk_send_gift_num) + ((StockGift) gift)
							.getGiftCount());
				}
			} else {
				giftViewHolder.priceView.setTextColor(context.getResources().getColor(R.color.kk_66ededed));
				giftViewHolder.priceView.setText(formatPrice(gift.getPrice()));
			}

			giftViewHolder.selectBg.setBackgroundResource(R.color.transparent);
			giftViewHolder.nameView.setTextColor(context.getResources().getColor(R.color.kk_66ededed));
			// Colours are reset to the unselected look first and overridden only for the selected,
			// unmasked gift.
			if (gift.equals(GiftSendState.getInstance().currentGift) && !giftViewHolder.thumbMaskView.isShown()) {
				if (paramInt != 0 || paramView == firstView) {
					// The previous holder is reset before this one replaces it in svgaHolderRef.
					showSelectedGift();
					svgaHolderRef = new WeakReference<>(giftViewHolder);
					// svgShowType 1 plays the gift's SVGA file; any other value pulses the square
					// thumbnail.
					if (gift.svgShowType == 1) { // 预设svga动画
						// 先取消scale动画
						cancelScaleAnimation();
						// 开始svga动画
						loadSvga(giftViewHolder, gift);
					} else {
						startScaleAnimation(giftViewHolder.thumbView);
					}
				}
				giftViewHolder.selectBg.setBackgroundResource(R.drawable.kk_room_pop_gift_select_bg);
				giftViewHolder.priceView.setTextColor(context.getResources().getColor(R.color.kk_ffd630));
				giftViewHolder.nameView.setTextColor(context.getResources().getColor(R.color.kk_ffd630));
			}

			// Records this gift's grid position for placing the tip; the last bound cell holding
			// this gift wins.
			if (gift.getId() == specialGiftId) {
				specialGiftPosition = paramInt;
			}

			paramView.setFocusable(true);
			return paramView;
		}


		/**
		 * Clears the light flag on every entry of the full list equal to a gift on this page and
		 * rebinds if any changed. onRedIconsCleared fires when no entry remains light after the
		 * pass. Returns false, without notifying, when either list is empty.
		 */
		public boolean clearLightGifts() {
			//清除小红点
			boolean flag = false;
			boolean cleared = true;

			if (gifts == null || gifts.size() == 0 || GiftScroller.this.gifts == null || GiftScroller.this.gifts
					.size() == 0) {
				return false;
			}

			for (Gift giftTotal : GiftScroller.this.gifts) {
				for (Gift giftHere : gifts) {
					if (giftTotal.equals(giftHere) && giftTotal != null && giftTotal.isLight()) {
						giftTotal.setLight(false);
						flag = true;
					}
				}

				if (giftTotal != null && giftTotal.isLight()) {
					cleared = false;
				}
			}

			if (flag) {
				notifyDataSetChanged();
			}
			//没有需要显示小红点的礼物时通知
			if (cleared) {
				if (redIconListener != null) {
					redIconListener.onRedIconsCleared();
				}
			}
			return flag;
		}


		/**
		 * The first call builds a pulse from 1 to 0.9 to 1 on both axes, 1330 ms per cycle and
		 * repeating forever; later calls cancel the running pulse, which restores its old target's
		 * scale, and retarget it.
		 */
		private void startScaleAnimation(View imageView) {
			if (scaleAnimatorSet == null) {
				ObjectAnimator s1 = ObjectAnimator.ofFloat(imageView, View.SCALE_X, 1f, 0.9f, 1f);
				s1.setRepeatCount(-1);
				ObjectAnimator s2 = ObjectAnimator.ofFloat(imageView, View.SCALE_Y, 1f, 0.9f, 1f);
				s2.setRepeatCount(-1);
				scaleAnimatorSet = new AnimatorSet();
				scaleAnimatorSet.playTogether(s1, s2);
				scaleAnimatorSet.setDuration(1330);
			} else {
				cancelScaleAnimation();
				scaleAnimatorSet.setTarget(imageView);
			}
			scaleAnimatorSet.start();
		}

		// 还原上一个选中礼物的状态
		private void showSelectedGift() {
			// Stops both animations on the old holder. Its colours are reset only when it no
			// longer holds the current gift, since the same holder may have been rebound to the
			// selected gift.
			if (svgaHolderRef == null) {
				return;
			}
			GiftViewHolder oriHolder = svgaHolderRef.get();
			if (oriHolder == null) {
				return;
			}
			cancelScaleAnimation();
			stopAnimation(oriHolder);
			if (oriHolder.gift == null || !oriHolder.gift.equals(GiftSendState.getInstance().currentGift)) {
				oriHolder.selectBg.setBackgroundResource(R.color.transparent);
				oriHolder.priceView.setTextColor(context.getResources().getColor(R.color.kk_66ededed));
				oriHolder.nameView.setTextColor(context.getResources().getColor(R.color.kk_66ededed));
			}
		}

		/**
		 * Cancelling alone can leave the target part-scaled, so each target's scale is set back to
		 * 1.
		 */
		private void cancelScaleAnimation() {
			if (scaleAnimatorSet != null) {
				scaleAnimatorSet.cancel();
				for (Animator animator : scaleAnimatorSet.getChildAnimations()) {
					Object target = ((ObjectAnimator) animator).getTarget();
					if (target instanceof View) {
						((View) target).setScaleX(1f);
						((View) target).setScaleY(1f);
					}
				}
			}
		}

		/**
		 * Tagging the view true marks the animation as wanted. The asynchronous completion checks
		 * that tag, so a holder stopped while decoding never starts playing. A malformed URL
		 * returns early and leaves the thumbnail showing.
		 */
		private void loadSvga(final GiftViewHolder holder, Gift gift) {
			if (holder == null || holder.svgaView == null) {
				return;
			}
			if (svgaLoader == null) {
				svgaLoader = new SVGAParser(context);
			}
			String svgaUrl = gift.getSvgUrl();
			DebugLog.info("GiftAdapter", "svgaUrl=" + svgaUrl);
			URL url;
			try {
				url = new URL(svgaUrl);
			} catch (MalformedURLException e) {
				e.printStackTrace();
				return;
			}
			holder.svgaView.setTag(true);
			svgaLoader.decodeFromURL(url, new SVGAParser.ParseCompletion() {
				@Override
				public void onComplete(SVGAVideoEntity svgaVideoEntity) {
					if (svgaVideoEntity == null || isSvgaStopped(holder)) {
						return;
					}
					SVGADrawable drawable = new SVGADrawable(svgaVideoEntity);
					holder.svgaView.setVisibility(View.VISIBLE);
					holder.thumbView.setVisibility(View.GONE);
					// Does not restart a view that is already playing.
					if (!holder.svgaView.isAnimating()) {
						holder.svgaView.setImageDrawable(drawable);
						holder.svgaView.startAnimation();
					}
				}

				@Override
				public void onError() {
					DebugLog.info("GiftAdapter", "parse error");
				}
			});
		}

		/**
		 * Does nothing unless the tag is true. Setting it false also cancels a decode still
		 * pending, and the thumbnail the bind chose (square or circular) is shown again.
		 */
		private void stopAnimation(GiftViewHolder holder) {
			DebugLog.info("GiftAdapter", "stopAnim");
			if (holder == null || isSvgaStopped(holder)) {
				return;
			}
			holder.svgaView.setTag(false);
			if (holder.svgaView.isAnimating()) {
				holder.svgaView.stopAnimation();
				holder.svgaView.setImageDrawable(null);
			}
			holder.svgaView.setVisibility(View.GONE);
			holder.thumbView.setVisibility(holder.circleThumbView.getVisibility() == View.VISIBLE ? View.GONE : View
					.VISIBLE);
		}

		void onDestroy() {
			DebugLog.info("GiftAdapter", "destroy");
		}

		/**
		 * Only a Boolean true tag counts as playing; a null or false tag counts as stopped.
		 */
		private boolean isSvgaStopped(GiftViewHolder holder) {
			if (holder != null && holder.svgaView != null && holder.svgaView.getTag() != null && (boolean) holder.svgaView
					.getTag()) {
				return false;
			} else {
				return true;
			}
		}

		/**
		 * Below 1000 the plain number is used, so 999 gives "999". 2500 gives "2.5" in thousands.
		 * 131400 skips the rounding path and formats the float quotient directly. A parse failure
		 * falls back to an empty price.
		 */
		String formatPrice(long price) {
			// Prices from 1000 up are shown in thousands. For example, 5000 gives
			// formatCount(5), and 1550 gives "1.6" before formatCountDouble.
			if (price >= 1000) { // 大于等于1000
				if (price % 1000 == 0) { // 能被1000整除
					return context.getString(R.string.kk_gift_price_w, AppUtils.formatCount(price / 1000));
				} else {
					if (price == 131400) {
						return context.getString(R.string.kk_gift_price_w, String.valueOf(price / 1000f));
					}
					String str = String.format(Locale.US, "%.1f", price / 1000f);
					float value;
					try {
						value = Float.parseFloat(str);
					} catch (NumberFormatException ex) {
						return context.getString(R.string.kk_gift_price, "");
					}
					return context.getString(R.string.kk_gift_price_w,
							AppUtils.formatCountDouble(value));
				}
			} else {
				return context.getString(R.string.kk_gift_price, String.valueOf(price));
			}
		}
	}

	/**
	 * Caches page views by pager position. destroyItem leaves pages in the container and cache, so
	 * a page is inflated once and later returned from viewCache.
	 */
	private class GiftPagerAdapter extends PagerAdapter {
		private int pageCount;

		public GiftPagerAdapter() {
			super();
			viewCache = new HashMap<>();
		}

		private HashMap<Integer, View> viewCache;

		/**
		 * Tells each cached grid adapter it is destroyed, empties the cache and sets the count to
		 * 0.
		 */
		public void releaseAll() {
			if (viewCache != null) {
				for (Map.Entry<Integer, View> entry : viewCache.entrySet()) {
					GridView gridView = (GridView) entry.getValue().findViewById(R.id.pop_gift_grid_root);
					if (gridView.getAdapter() != null) {
						((GiftAdapter) gridView.getAdapter()).onDestroy();
					}
				}
				viewCache.clear();
			}
			pageCount = 0;
		}

		public void refreshAll() {
			for (Map.Entry<Integer, View> entry : viewCache.entrySet()) {
				GridView gridView = (GridView) entry.getValue().findViewById(R.id.pop_gift_grid_root);
				if (gridView.getAdapter() != null) {
					((GiftAdapter) gridView.getAdapter()).notifyDataSetChanged();
				}
			}
		}

		public void setPageCount(int pageCount) {
			this.pageCount = pageCount;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			DebugLog.info("GiftPagerAdapter", "destroyItem:" + position);
		}

		/**
		 * Two edge copies are added only when there are at least two pages: 3 pages give 5
		 * positions, while 1 page gives 1 and 0 gives 0.
		 */
		@Override
		public int getCount() {
			if (pageCount == 0) {
				return 0;
			} else if (pageCount == 1) {
				return pageCount;
			} else {
				return pageCount + 2;
			}
		}

		@Override
		public boolean isViewFromObject(View view, Object o) {
			return view == o;
		}

		@SuppressLint("InflateParams")
		@Override
		public Object instantiateItem(final ViewGroup container, int position) {
			/*
			 * 在最后展示第一个视图
			 * 在第一个展示最后一个视图
			 */
			DebugLog.info("GiftPagerAdapter", "instantiateItem:" + position);
			// Returns the cached page, which is still in the container because destroyItem never
			// removes it.
			if (viewCache != null && viewCache.get(position) != null) {
				return viewCache.get(position);
			}
			View view = LayoutInflater.from(context).inflate(R.layout.kk_room_pop_gift_grid_fk, null);
			final GridView gridView = (GridView) view.findViewById(R.id.pop_gift_grid_root);
			// For 3 pages, position 0 shows page 2, position 4 shows page 0, and positions 1 to 3
			// show pages 0 to 2.
			if (pageCount == 1) {
				gridView.setAdapter(new GiftAdapter(0));
			} else {
				if (position == 0) {
					gridView.setAdapter(new GiftAdapter(pageCount - 1));
				} else if (position == pageCount + 1) {
					gridView.setAdapter(new GiftAdapter(0));
				} else {
					gridView.setAdapter(new GiftAdapter(position - 1));
				}
			}

			container.addView(view);
			// After layout, places the tip three quarters of the way across the special gift's
			// cell and 20 px above its vertical centre; for a 100 px wide cell that is left + 75.
			// The listener removes itself once placed and keeps waiting while the position is
			// unknown or the cell is not laid out.
			if (hasSpecialGift) {
				container.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						if (specialGiftPosition != -1) {
							View view = gridView.getChildAt(specialGiftPosition);
							if (view == null) {
								return;
							}
							RelativeLayout.LayoutParams params = (LayoutParams) giftTipView.getLayoutParams();
							params.leftMargin = view.getLeft() + view.getWidth() - view.getWidth() / 4;
							params.topMargin = view.getTop() + view.getHeight() / 2 - 20;
							giftTipView.setLayoutParams(params);
							container.getViewTreeObserver().removeOnGlobalLayoutListener(this);
						}
					}
				});
			}
			if (viewCache != null) {
				viewCache.put(position, view);
			}
			return view;
		}

		/**
		 * page is a pager position; a single page is cached under key 0.
		 */
		public void refreshPage(int page) {
			int position = page;
			if (pageCount == 1) {
				position = 0;
			}
			View view = viewCache.get(position);
			if (view == null) {
				return;
			}
			GridView gridView = (GridView) view.findViewById(R.id.pop_gift_grid_root);
			if (gridView == null || gridView.getAdapter() == null) {
				return;
			}
			((GiftAdapter) gridView.getAdapter()).notifyDataSetChanged();
		}

		/**
		 * Uses the same position-to-key mapping as refreshPage, then clears light flags on that
		 * page's gifts.
		 */
		public void clearLightGifts(int page) {
			if (viewCache == null) {
				return;
			}
			int position = page;
			if (pageCount == 1) {
				position = 0;
			}
			View view = viewCache.get(position);
			if (view == null) {
				return;
			}
			GridView gridView = (GridView) view.findViewById(R.id.pop_gift_grid_root);
			if (gridView == null || gridView.getAdapter() == null) {
				return;
			}
			((GiftAdapter) gridView.getAdapter()).clearLightGifts();
		}
	}

	/**
	 * onLightGiftsFound fires as each page adapter is built; onRedIconsCleared fires when a
	 * clearing pass leaves no light gift in the list.
	 */
	public interface OnRedIconListener {
		void onRedIconsCleared();

		void onLightGiftsFound(ArrayList<Integer> lightGiftIDs);
	}

	/**
	 * 特殊礼物的提示
	 */
	private TextView giftTipView;
	/**
	 * specialGiftId and specialType together select the category and gift that get the floating
	 * tip.
	 */
	private int specialGiftId = 40000967;
	private int specialType = 6;
	private boolean hasSpecialGift = false;
	/**
	 * Stays -1 until a bound cell holds specialGiftId; the tip listener waits while it is -1.
	 */
	private int specialGiftPosition = -1;


}
