/*
 * Full-screen popup that lets the user pick another occupied seat in a date room and reports the
 * chosen seat number. getView inflates the layout once and builds a SeatAdapter over the shared
 * seat list for the grid, plus a separate holder for the special seat. Tapping an occupied seat
 * that isn't the current user's stores its seatNo as selectedIndex and refreshes both. OK passes
 * that number to OnSeatSelectListener and dismisses through the PopupHelper, or acts as cancel
 * when nothing is selected. release drops the view, so the next getView rebuilds it with no
 * selection.
 */
package com.galmeto.meshow.room.poplayout;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmeto.kkcommon.CommonConfig;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.GlideHelper;
import com.galmeto.kkcommon.pop.PopContent;
import com.galmeto.kkcommon.pop.PopupHelper;
import com.galmeto.kkcommon.struct.SeatUser;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.GlideImageUtil;
import com.galmeto.kkcommon.util.ImageUrlUtils;
import com.galmeto.kkcommon.util.ResUtil;
import com.galmeto.kkcommon.util.StatisticsReporter;
import com.galmeto.kkcommon.widget.CircleImageView;
import com.galmeto.kkcommon.widget.DateWave;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.date.DateVertFragment;
import com.galmeto.meshow.room.overlay2.DateRoomManager;
import com.galmeto.meshow.room.dateseat.SponsorHelper;

import java.util.List;

public class SeatSelectPop implements PopContent {

	private Context context;
	private PopupHelper listener;
	private DateVertFragment presenter;
	private View contentView;
	private List<SeatUser> seats;
	private SeatAdapter seatAdapter;
    OnSeatSelectListener selectListener;
	private GridView gridView;
	/**
	 * Taken from the presenter in the constructor; the adapter asks its heart manager whether the
	 * current user holds a seat.
	 */
	private DateRoomManager seatManager;
	private int topMargin;

	/**
	 * Grid adapter over the shared seat list; its selectedIndex drives the heart marker both in
	 * grid cells and in the special seat holder.
	 */
	private class SeatAdapter extends BaseAdapter {
		List<SeatUser> seats;

		Context context;
        /**
         * Seat number of the chosen seat, or -1 while nothing is chosen.
         */
        public int selectedIndex = -1;
		private TyrantSeatHolder tyrantHolder;

		public SeatAdapter(Context context, List<SeatUser> seats) {
			this.seats = seats;
			this.context = context;
            // Needs contentView already inflated, which holds because the adapter is only created
            // inside getView after inflation.
            tyrantHolder = new TyrantSeatHolder(contentView.findViewById(R.id.tyrant_seat_root));
		}

		@Override
		public int getCount() {
            // When the current user holds a seat, the last list entry is left out: with 9 entries
            // the grid shows positions 0 to 8 if the user has no seat, otherwise 0 to 7.
            if (seatManager.getHeartManager().getSelfSeat() == null){
				return seats.size();
			}
			return seats.size() - 1;
		}

		@Override
		public SeatUser getItem(int position) {
			return seats.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			SeatViewHolder holder;
			// New cells get a holder stored as the view tag and a fixed height; recycled cells
			// reuse that tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.kk_date_grid_item, parent, false);
				holder = new SeatViewHolder(convertView);
				holder.adjustHeight();
			} else {
				holder = (SeatViewHolder) convertView.getTag();
			}

			// The heart is set before bind, and bind on an empty seat calls reset, which hides it
			// again.
			holder.updateHeart(position, selectedIndex);
			holder.bind(seats.get(position));
			return convertView;
		}
		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
			// After the grid refresh, the first special seat in the list is bound to the separate
			// tyrant holder; null entries and any later special seats are skipped.
			for (SeatUser seat : seats) {
				if (seat != null && seat.isSpecialSeat()){
					tyrantHolder.updateHeart(seat.seatNo, selectedIndex);
					tyrantHolder.bind(seat);
					break;
				}
			}
		}
	}

	private class TyrantSeatHolder extends SeatViewHolder {

		public TyrantSeatHolder(View view) {
			super(view);
			// The view takes the fixed seat size, and its top margin is set to minus its height,
			// which pulls it up by its full height inside its RelativeLayout parent.
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
			layoutParams.width = SeatUser.SEAT_WIDTH;
			layoutParams.height = SeatUser.SEAT_HEIGHT;
			layoutParams.topMargin = -layoutParams.height;
			view.setLayoutParams(layoutParams);
			waveView.setTopGap(AppUtils.dpToPxApp(38));
		}

		@Override
		public void bind(SeatUser seat) {
			super.bind(seat);
		}

		@Override
		public void reset() {
			super.reset();
			// An empty special seat keeps its name visible, showing the sponsor name cut by
			// limitLength with 4, or the default sponsor text when there is no sponsor.
			nameText.setVisibility(View.VISIBLE);
			if (SponsorHelper.isSponsorEmpty()) {
				nameText.setText(R.string.kk_date_i_sponsor);
			} else {
				nameText.setText(AppUtils.limitLength(SponsorHelper.getSponsorName(), 4));
			}
		}
	}

	/**
	 * Caches the views of one seat cell and binds a SeatUser into them; the click handler
	 * installed in bind is what changes the selection.
	 */
	private class SeatViewHolder {
		View itemView;
		CircleImageView avatar;
		View nameBar;
		TextView positionText;
		TextView nameText;
		ImageView hatView;
		TextView heatText;
		View micClose;
		DateWave waveView;
		ImageView heartSelect;
		FrameLayout nameBarLeft;
		ImageView frameView;

		public SeatViewHolder(View view) {
			itemView = view;
			avatar = (CircleImageView) view.findViewById(R.id.avatar);
			avatar.setBorderWidth(0);

			nameBar = view.findViewById(R.id.name_bar);
			positionText = (TextView) view.findViewById(R.id.position);
			nameText = (TextView) view.findViewById(R.id.guest_name);
			hatView = (ImageView) view.findViewById(R.id.hat);
			ImageView emojiView = (ImageView) view.findViewById(R.id.emoji_view);
			heatText = (TextView) view.findViewById(R.id.heat_posi);
			micClose = view.findViewById(R.id.mic_close);
			waveView = (DateWave) view.findViewById(R.id.wave_view);
			heartSelect = (ImageView) view.findViewById(R.id.heart_select);
			nameBarLeft = (FrameLayout) view.findViewById(R.id.name_bar_left);
			frameView = view.findViewById(R.id.frame);
			view.setTag(this);
		}
		
		/**
		 * position is a grid index while seletedIndex is a seat number, so the heart appears on a
		 * cell whose position equals the chosen seatNo.
		 */
		public void updateHeart(int position, int seletedIndex) {
			if (position == seletedIndex){
				heartSelect.setVisibility(View.VISIBLE);
			} else {
				heartSelect.setVisibility(View.GONE);
			}
		}

		public void reset() {
			// Hides the optional overlays and stops the wave; the name text and the avatar are
			// left for the caller to set.
			if (itemView == null){
				return ;
			}
			hatView.setVisibility(View.GONE);
			if (nameBar != null){
				nameBar.setVisibility(View.GONE);
			}
			heatText.setVisibility(View.GONE);
			micClose.setVisibility(View.GONE);
			heartSelect.setVisibility(View.GONE);
			frameView.setVisibility(View.GONE);
			waveView.stopWave();
		}

		public void adjustHeight() {
			ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
			// A cell takes half the grid height set in getView: with minScreenHeight 1920 the grid
			// is 1440 px and a cell is 720 px, which gives two rows in the grid.
			layoutParams.height = (int) (CommonConfig.minScreenHeight * 3f / 4f / 2);
			itemView.setLayoutParams(layoutParams);
		}

		public void bind(final SeatUser seat) {
			// A null seat leaves the cell views as they are and only installs the click handler,
			// which ignores it.
			if (seat != null) {
				if (seat.isEmptyUser()) {
					reset();
					// An empty ordinary seat shows a translucent circle placeholder, while an
					// empty special seat hides the avatar.
					if (!seat.isSpecialSeat()){
						avatar.setVisibility(View.VISIBLE);
						avatar.setBackgroundResource(R.drawable.kk_bg_with_circle_4d000000);
					} else {
						avatar.setVisibility(View.GONE);
					}
				} else {
					hatView.setVisibility(View.GONE);
					if (nameBar != null) {
						positionText.setVisibility(View.VISIBLE);
						nameBar.setVisibility(View.VISIBLE);

						// The current user gets the self drawables and a black number; otherwise
						// sex value 1 picks the male set and any other value the female set.
						if (seat.getUserId() == CommonSetting.getInstance().getCurrentUserId()){
							nameBarLeft.setBackgroundResource(R.drawable.kk_position_self_bg);
							nameBar.setBackgroundResource(R.drawable.kk_date_self);
							positionText.setTextColor(context.getResources().getColor(R.color.kk_black_100));
						} else {
							if (seat.getSex() == 1){
								nameBarLeft.setBackgroundResource(R.drawable.kk_position_bg);
								nameBar.setBackgroundResource(R.drawable.kk_date_male);
								positionText.setTextColor(context.getResources().getColor(R.color.kk_29BEFF));
							} else {
								nameBarLeft.setBackgroundResource(R.drawable.kk_position_bg);
								nameBar.setBackgroundResource(R.drawable.kk_date_female);
								positionText.setTextColor(context.getResources().getColor(R.color.kk_FF297C));
							}
						}

						// The addition runs before the string join, so seatNo 2 prints as 3,
						// giving one-based numbers.
						positionText.setText(seat.seatNo + 1 + "");
					}
					nameText.setText(AppUtils.limitLength(seat.getNickName(), 4));

					avatar.setVisibility(View.VISIBLE);
					GlideImageUtil.loadAvatarWithSize(context, seat.getSex(), AppUtils.dpToPxApp(60),
							ImageUrlUtils.appendImageSize(seat.getPortraitUrl(), ImageUrlUtils.ImageSize.TYPE_128_128), avatar);
					// A rank frame is drawn only for ordinary seats above the threshold that have
					// a rank item; otherwise it is hidden, so a recycled cell does not keep an old
					// frame.
					if (!seat.isSpecialSeat() && seat.isAboveThreshold() && seat.getRankItemAtPosition() != null) {
						GlideHelper.getGlideRequests(context).load(seat.getRankItemAtPosition().url)
								.override(AppUtils.dpToPxApp(88), AppUtils.dpToPxApp(72))
								.into(frameView);
						frameView.setVisibility(View.VISIBLE);
					} else {
						frameView.setVisibility(View.GONE);
					}
				}
			}
			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Null seats, empty seats and the current user's own seat cannot be picked.
					if (seat == null || seat.isEmptyUser()){
						return;
					}
					if (seat.getUserId() == CommonSetting.getInstance().getCurrentUserId()){
						return;
					}
					// Storing seatNo and refreshing redraws the grid and the special holder, which
					// moves the heart to the tapped seat.
					seatAdapter.selectedIndex = seat.seatNo;
					StatisticsReporter.insertRemark("325", "32501", new String[] { "userId", seat.getUserId() + ""});
					seatAdapter.notifyDataSetChanged();
				}
			});
		}
	}

	public interface OnSeatSelectListener {
		void onSeatSelected(int index);
	}

	public SeatSelectPop(Context context, PopupHelper listener, DateVertFragment presenter,
	                     List<SeatUser> seats, OnSeatSelectListener selectListener) {
		this.context = context;
		this.listener = listener;
		this.seats = seats;
		this.selectListener = selectListener;
		this.presenter = presenter;
        // presenter must be non-null here; the adapter's getCount depends on the returned manager.
        seatManager = presenter.postRoomUrlPreload();
	}

	public boolean isShowing() {
		if (listener != null) {
			return listener.isShowing();
		}

		return false;
	}

	public void show() {
		// listener must be non-null; the content is registered before the popup is placed at the
		// root view.
		listener.show(this);
		listener.showAtRootView();
	}

	@Override
	public Drawable getBackground() {
		return ResUtil.getDrawable2(R.drawable.kk_date_vert_fragment_background);
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView() {
		// The view and the adapter are built once until release, so the selection survives
		// repeated getView calls.
		if (contentView == null) {
			contentView = LayoutInflater.from(context).inflate(R.layout.kk_date_select_move_the_object_pop, null);
			contentView.findViewById(R.id.cancel_btn).setOnClickListener(cancelClickListener);
			contentView.findViewById(R.id.ok_btn).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

                    // With no selection, OK behaves exactly like cancel, including its dismiss and
                    // statistics event.
                    if (seatAdapter.selectedIndex == -1) {
                        cancelClickListener.onClick(v);
                    } else {
                        // The listener runs before the popup is dismissed.
                        selectListener.onSeatSelected(seatAdapter.selectedIndex);
                        dismissIfShowing();
                        StatisticsReporter.insertNormalPage("325", "32502");
                    }
				}
			});

			gridView = (GridView) contentView.findViewById(R.id.grid_view);
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) gridView.getLayoutParams();
			// The grid takes three quarters of minScreenHeight, for example 1440 px for 1920.
			layoutParams.height = (int) (CommonConfig.minScreenHeight * 3f / 4f);
			// The margin is kept from the last build, because release() drops the presenter.
			if (presenter != null) {
				topMargin = presenter.getTopMargin();
			}
			layoutParams.topMargin = topMargin;
			gridView.setLayoutParams(layoutParams);

			seatAdapter = new SeatAdapter(context, seats);
			gridView.setAdapter(seatAdapter);
			// This first refresh also fills the special seat holder, which the grid alone never
			// binds.
			seatAdapter.notifyDataSetChanged();
		}

		contentView.setFocusable(true);
		return contentView;
	}

	@Override
	public void release() {
		// Dropping contentView makes the next getView inflate anew and build a new adapter, so
		// selectedIndex starts again at -1.
		contentView = null;
		presenter = null;
	}

    @Override
	public int getAnimationStyle() {
		return R.style.KKShowPopAnimation;
	}

	public void dismissIfShowing() {
		// Requires a non-null listener.
		if (listener.isShowing())
			listener.dismiss();
	}


	View.OnClickListener cancelClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {

			if (listener != null) {
				listener.dismiss();
			}
			StatisticsReporter.insertNormalPage("325", "32504");
		}
	};

	@Override
	public boolean isFocusable() {
		return true;
	}

	@Override
	public int getXOffset() {
		return 0;
	}

	@Override
	public int getYOffset() {
		return 0;
	}

	@Override
	public int getHeight() {
		// Both dimensions match the parent, so the popup fills the area it is shown in.
		return ViewGroup.LayoutParams.MATCH_PARENT;
	}

	@Override
	public int getWidth() {
		return ViewGroup.LayoutParams.MATCH_PARENT;
	}
}
