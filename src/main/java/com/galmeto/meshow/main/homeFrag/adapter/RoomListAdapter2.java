/*
 * Draws list rows that each hold two room cells side by side, taking each row's rooms from
 * getLeftNode and getRightNode, which subclasses supply. getView first runs the paging check of
 * its base class and returns null for view types outside getSupportedViewTypes, so subclasses can
 * draw those rows. Otherwise it inflates or reuses a row and binds each cell. bindRoomNode fills a
 * cell from a RoomNode with its cover image, labels, member count or city, and time-limited icons,
 * and hides optional icons whose data is missing. Clicks report the room with the index that
 * getPosition gives at click time.
 */
package com.galmeto.meshow.main.homeFrag.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmeto.kkcommon.CommonConfig;
import com.galmeto.kkcommon.GlideHelper;
import com.galmeto.kkcommon.struct.RoomNode;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.GlideImageUtil;
import com.galmeto.meshow.util.DrawableUtil;
import com.galmeto.sktv.R;

public abstract class RoomListAdapter2<T extends RoomNode> extends LoadMoreAdapter {

    /**
     * Read once in the constructor; isRoomItemType checks against this copy.
     */
    private int[] supportedViewTypes;

    /**
     * Thumbnail size in pixels from calculateItemSize, applied to both thumbnails when a row is
     * inflated.
     */
    protected int itemWidth;
    protected int itemHeight;
    protected Context context;
    protected LayoutInflater inflater;
    /**
     * -1 until set; categories 26 and 42 show the city in place of the member count.
     */
    private int categoryId = -1;
    /**
     * A value of 1 picks the small room thumbnail as the cover, and any other value the big
     * avatar, unless a GIF is set.
     */
    protected int viewMode;
    protected OnItemClickListener<T> itemClickListener;


    public RoomListAdapter2(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        // Called from the constructor, so a subclass override runs before that subclass's own
        // field initializers and cannot rely on them.
        this.supportedViewTypes = getSupportedViewTypes();
        calculateItemSize();
    }

    public void setOnItemClickListener(OnItemClickListener<T> onItemClickListener) {
        itemClickListener = onItemClickListener;
    }

    /** Called after a new room list is set; RoomNodeScrollAdapter reports the rooms then visible. */
    protected void onSetRoomData() {
    }

    /**
     * Linear scan; every type fails when getSupportedViewTypes returned null.
     */
    protected boolean isRoomItemType(int viewType) {
        if (supportedViewTypes != null) {
            for (int type : supportedViewTypes) {
                if (viewType == type) {
                    return true;
                }
            }
        }
        return false;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public void setViewMode(int viewMode) {
        this.viewMode = viewMode;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Runs only the paging check; its null result is ignored.
        super.getView(position, convertView, parent);

        int typeId = getItemViewType(position);
        // Other types return null here, so a subclass can draw them.
        if (!isRoomItemType(typeId)) {
            return null;
        }
        RoomViewHolder holder;
        if (convertView == null) {
            holder = new RoomViewHolder();

            // Both cells use the same child ids, so each lookup is scoped to its own container.
            convertView = inflater.inflate(R.layout.kk_room_list_item_2, parent, false);
            holder.leftContainer = convertView.findViewById(R.id.roomitem2_1);
            holder.leftName = (TextView) holder.leftContainer.findViewById(R.id.room_name);
            holder.leftMemberCount = (TextView) holder.leftContainer.findViewById(R.id.room_mem_count);
            holder.leftThumb = (ImageView) holder.leftContainer.findViewById(R.id.room_thumb);
            holder.leftOnlineIcon = (ImageView) holder.leftContainer.findViewById(R.id.room_onlive_connect_status);
            holder.leftTabIcon = (ImageView) holder.leftContainer.findViewById(R.id.left_tab);
            holder.leftSignature = (TextView) holder.leftContainer.findViewById(R.id.room_signature);
            holder.leftNumLayout = (LinearLayout) holder.leftContainer.findViewById(R.id.kk_live_show_num_layout);
            holder.leftPlayIcon = (ImageView) holder.leftContainer.findViewById(R.id.kk_play_img);
            holder.leftSideIcon = (ImageView) holder.leftContainer.findViewById(R.id.kk_room_side_lade_icon);
            holder.leftSkillIcon = (ImageView) holder.leftContainer.findViewById(R.id.kk_skill_label_icon);
            holder.leftCashbagIcon = (ImageView) holder.leftContainer.findViewById(R.id.kk_cashbag_icon_img);
            holder.leftMagicLampIcon = (ImageView) holder.leftContainer.findViewById(R.id.kk_magiclamp_icon_img);
            // The thumbnail size is fixed once, at inflation; recycled rows keep it, so a change
            // to itemWidth reaches only newly inflated rows.
            ViewGroup.LayoutParams layoutParams = holder.leftThumb.getLayoutParams();
            layoutParams.width = itemWidth;
            layoutParams.height = itemHeight;
            holder.leftThumb.setLayoutParams(layoutParams);

            holder.rightContainer = convertView.findViewById(R.id.roomitem2_2);
            holder.rightName = (TextView) holder.rightContainer.findViewById(R.id.room_name);
            holder.rightMemberCount = (TextView) holder.rightContainer.findViewById(R.id.room_mem_count);
            holder.rightThumb = (ImageView) holder.rightContainer.findViewById(R.id.room_thumb);
            holder.rightOnlineIcon = (ImageView) holder.rightContainer.findViewById(R.id.room_onlive_connect_status);
            holder.rightTabIcon = (ImageView) holder.rightContainer.findViewById(R.id.left_tab);
            holder.rightSignature = (TextView) holder.rightContainer.findViewById(R.id.room_signature);
            holder.rightNumLayout = (LinearLayout) holder.rightContainer.findViewById(R.id.kk_live_show_num_layout);
            holder.rightPlayIcon = (ImageView) holder.rightContainer.findViewById(R.id.kk_play_img);
            holder.rightSideIcon = (ImageView) holder.rightContainer.findViewById(R.id.kk_room_side_lade_icon);
            holder.rightSkillIcon = (ImageView) holder.rightContainer.findViewById(R.id.kk_skill_label_icon);
            holder.rightCashbagIcon = (ImageView) holder.rightContainer.findViewById(R.id.kk_cashbag_icon_img);
            holder.rightMagicLampIcon = (ImageView) holder.rightContainer.findViewById(R.id.kk_magiclamp_icon_img);
            layoutParams = holder.rightThumb.getLayoutParams();
            layoutParams.width = itemWidth;
            layoutParams.height = itemHeight;
            holder.rightThumb.setLayoutParams(layoutParams);

            convertView.setTag(holder);
        } else {
            holder = (RoomViewHolder) convertView.getTag();
        }


        T left = getLeftNode(position);
        T right = getRightNode(position);

        if(left != null){
            bindRoomNode(holder, left, true, position);
        }

        // A missing right room hides its cell with INVISIBLE rather than GONE, so the cell still
        // takes up its space in the row.
        if(right !=null){
            bindRoomNode(holder, right, false, position);
            holder.rightContainer.setVisibility(View.VISIBLE);
        }else{
            holder.rightContainer.setVisibility(View.INVISIBLE);
        }

        // Subclass hook, called on every room-row getView after both cells are bound.
        onItemBound(position, convertView, holder.leftContainer, holder.rightContainer);

        return convertView;
    }

    protected void calculateItemSize() {
        // Half of minScreenHeight after a 6 dp gap, and square, since height equals width: if
        // minScreenHeight is 1080 and 6 dp converts to 18 px, each cell is 531 by 531.
        itemWidth = (CommonConfig.minScreenHeight - AppUtils.dpToPx(context, 6.0F)) / 2;
        itemHeight = (int) (itemWidth / 1.0);
    }

    private void bindRoomNode(RoomViewHolder holder, final T actor, boolean isLeft, final int position) {
        // roomIcon selects the tab icon below; only 6 shows it.
        int tag = actor.roomIcon;
        View container = isLeft ? holder.leftContainer : holder.rightContainer;
        ImageView tabIcon = isLeft ? holder.leftTabIcon : holder.rightTabIcon;
        ImageView roomImageView = isLeft ? holder.leftThumb : holder.rightThumb;
        ImageView roomStateIcon = isLeft ? holder.leftOnlineIcon : holder.rightOnlineIcon;
        TextView roomMemberTextView = isLeft ? holder.leftMemberCount : holder.rightMemberCount;

        TextView roomSignatureTextView = isLeft ? holder.leftSignature : holder.rightSignature;
        TextView roomNameTextView = isLeft ? holder.leftName : holder.rightName;
        LinearLayout numBar = isLeft ? holder.leftNumLayout : holder.rightNumLayout;
        ImageView playIcon = isLeft ? holder.leftPlayIcon : holder.rightPlayIcon;
        ImageView sideLabelIcon = isLeft ? holder.leftSideIcon : holder.rightSideIcon;
        ImageView skillLabelIcon = isLeft ? holder.leftSkillIcon : holder.rightSkillIcon;
        ImageView cashBagIcon = isLeft ? holder.leftCashbagIcon : holder.rightCashbagIcon;
        ImageView genieLampIcon = isLeft ? holder.leftMagicLampIcon : holder.rightMagicLampIcon;

        // sideLabelIcon wins over secondStarSideLabelIcon; with neither set, the label is hidden.
        if (!TextUtils.isEmpty(actor.sideLabelIcon)) {
            sideLabelIcon.setVisibility(View.VISIBLE);
            GlideImageUtil.loadImage(context, actor.sideLabelIcon, sideLabelIcon);
        } else if(!TextUtils.isEmpty(actor.secondStarSideLabelIcon)) {
            sideLabelIcon.setVisibility(View.VISIBLE);
            GlideImageUtil.loadImage(context, actor.secondStarSideLabelIcon, sideLabelIcon);
        } else {
            sideLabelIcon.setVisibility(View.GONE);
        }

        // The tab icon shows only when there is no side label text. Tag 6 shows the weekly
        // icon, and every other case hides it.
        if (TextUtils.isEmpty(actor.sideLabelContent)) {
            if (tag == 0 || tag == 3) {
                tabIcon.setVisibility(View.GONE);
            } else if (tag == 6) {
                tabIcon.setVisibility(View.VISIBLE);
                GlideImageUtil.loadImage(context, actor.weeklyIconUrl,tabIcon);
            } else {
                tabIcon.setVisibility(View.GONE);
            }
        } else {
            tabIcon.setVisibility(View.GONE);
        }

        // modeLabelPath also chooses the count background further down.
        if (TextUtils.isEmpty(actor.modeLabelPath)) {
            roomStateIcon.setVisibility(View.GONE);
        } else {
            roomStateIcon.setVisibility(View.VISIBLE);
            GlideImageUtil.loadImage(context, actor.modeLabelPath, roomStateIcon);
        }

        loadRoomImage(actor, roomImageView);
        int playState = actor.playState;
        // A playState of 0 hides the count text and the bar; any other value shows the bar and,
        // only when the bar exists, the text.
        if (playState == 0) {
            roomMemberTextView.setVisibility(View.GONE);
            if (numBar != null) {
                numBar.setVisibility(View.GONE);
            }
        } else {
            if (numBar != null) {
                numBar.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(actor.modeLabelPath))
                    numBar.setBackground(DrawableUtil.getLabeledCountBackground());
                else
                    numBar.setBackground(DrawableUtil.getCountBackground());
                roomMemberTextView.setVisibility(View.VISIBLE);
            }
        }

        // These two categories show the city, or a default string, whatever the play state, even
        // while the text is hidden. Otherwise the compact member count is written only while
        // playing, so a stopped room leaves the old text in place but hidden.
        if (categoryId == 26 || categoryId == 42) {
            if (!TextUtils.isEmpty(actor.cityName)) {
                roomMemberTextView.setText(actor.cityName);
            } else {
                roomMemberTextView.setText(context.getResources().getString(R.string.kk_room_cityname_default));
            }
        } else {
            if (playState != 0) {
                roomMemberTextView.setText(AppUtils.formatCompactNumber((long) actor.curMembers));
            }
        }
        roomSignatureTextView.setText(actor.roomTheme);
        roomNameTextView.setText(actor.roomName);
        if (container != null) {
            // A new listener replaces the one left from the cell's previous room; the position
            // comes from getPosition at click time, not from the row being bound.
            container.setOnClickListener(v -> {
                if (itemClickListener != null) {
                    int getPos = getPosition(actor);
                    itemClickListener.onItemClick(actor, getPos);
                }
            });
        }

        if (!TextUtils.isEmpty(actor.actorLabelUrl)) {
            skillLabelIcon.setVisibility(View.VISIBLE);
            GlideImageUtil.loadImage(context, actor.actorLabelUrl, skillLabelIcon);
        } else {
            skillLabelIcon.setVisibility(View.GONE);
        }

        // Shown only while the current time lies between start and end, both inclusive; the times
        // are compared with System.currentTimeMillis, so both must be epoch milliseconds. The
        // check runs at bind time only, so the icon stays until the row is bound again.
        if (!TextUtils.isEmpty(actor.genieLampIcon) && System.currentTimeMillis() >= actor.genieLampStartTime && System.currentTimeMillis() <= actor.genieLampEndTime) {
            genieLampIcon.setVisibility(View.VISIBLE);
            GlideImageUtil.loadImage(context, actor.genieLampIcon, genieLampIcon);
        } else {
            genieLampIcon.setVisibility(View.GONE);
        }

        // Same time-window rule as the lamp icon, using the red packet fields.
        if (!TextUtils.isEmpty(actor.redPacketIcon) && System.currentTimeMillis() >= actor.redPacketStartTime && System.currentTimeMillis() <= actor.redPacketEndTime) {
            cashBagIcon.setVisibility(View.VISIBLE);
            GlideImageUtil.loadImage(context, actor.redPacketIcon, cashBagIcon);
        } else {
            cashBagIcon.setVisibility(View.GONE);
        }
    }

    /**
     * A non-empty room_gif is loaded first; otherwise viewMode picks the still image. Both paths
     * use the default room drawable as placeholder and center-crop the image.
     */
    protected void loadRoomImage(RoomNode r, ImageView imageView) {
        try {
            if (!TextUtils.isEmpty(r.room_gif)) {
                GlideHelper.getGlideRequests(context.getApplicationContext())
                        .load(r.room_gif)
                        .placeholder(DrawableUtil.getDefaultRoomDrawable())
                        .centerCrop()
                        .into(imageView);
            } else {
                GlideHelper.getGlideRequests(context.getApplicationContext())
                        .load(viewMode == 1 ? r.roomThumb_small : r.avatarBig)
                        .placeholder(DrawableUtil.getDefaultRoomDrawable())
                        .centerCrop()
                        .into(imageView);
            }
        } catch (Exception e) {
            // Any exception while starting the load is printed, and the default room drawable is
            // set directly.
            e.printStackTrace();
            imageView.setImageDrawable(DrawableUtil.getDefaultRoomDrawable());
        }
    }

    /**
     * Used by the click handler to find the position reported to OnItemClickListener.
     */
    protected abstract int getPosition(T r);
    protected abstract void onItemBound(int position, View convertView, View left, View right);
    /**
     * Given a row position, returns the room for that cell or null; a null right room hides the
     * right cell.
     */
    protected abstract T getLeftNode(int position);
    protected abstract T getRightNode(int position);
    /**
     * Types drawn as two-room rows; called once, from the constructor.
     */
    protected abstract int[] getSupportedViewTypes();
    /**
     * Cached child views for both cells of a row, stored as the row view's tag.
     */
    static class RoomViewHolder {
        public View leftContainer;
        public TextView leftMemberCount;
        public ImageView leftTabIcon;
        public TextView leftName;
        public ImageView leftThumb;
        public ImageView leftOnlineIcon;
        public TextView leftSignature;
        public LinearLayout leftNumLayout;
        public ImageView leftPlayIcon;
        public ImageView leftSideIcon;
        public ImageView leftSkillIcon;
        public ImageView leftCashbagIcon;
        public ImageView leftMagicLampIcon;

        public View rightContainer;
        public TextView rightMemberCount;
        public ImageView rightTabIcon;
        public TextView rightName;
        public ImageView rightThumb;
        public ImageView rightOnlineIcon;
        public TextView rightSignature;
        public LinearLayout rightNumLayout;
        public ImageView rightPlayIcon;
        public ImageView rightSideIcon;
        public ImageView rightSkillIcon;
        public ImageView rightCashbagIcon;
        public ImageView rightMagicLampIcon;
    }
    /**
     * Receives the clicked room and the index getPosition gave for it.
     */
    public interface OnItemClickListener<T> {
        void onItemClick(T data, int position);
    }
}
