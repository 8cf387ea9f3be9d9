/*
 * Lists gift ranking rows, each showing a gift's name and icon with up to three avatars of its
 * top-ranked people. It builds on LoadMoreAdapter: getItemViewType and getView ask the base class
 * first, and only when it returns -1 or null does this class use the item's own viewType and build
 * the row itself. Type 0 rows hold a MediaInfo. Tapping the row opens RankGiftDetailActivity with
 * that MediaInfo under "GiftRankInfo", and tapping an avatar may open that person's profile or
 * live room. onActivityDestroy clears the items and drops the context.
 */
package com.galmeto.meshow.main.rank;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmeto.kkcommon.CommonConfig;
import com.galmeto.kkcommon.GlideHelper;
import com.galmeto.kkcommon.lifecycle.ActivityCallback;
import com.galmeto.kkcommon.struct.RoomNodeWithId;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.StatisticsReporter;
import com.galmeto.kkcommon.widget.CircleImageView;
import com.galmeto.meshow.dynamic.adapter.LoadMoreAdapter;
import com.galmeto.meshow.struct.MediaInfo;
import com.galmeto.sktv.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

public class WeekStarRankAdapter extends LoadMoreAdapter<RankItem> implements ActivityCallback {
    private Context context;
    /**
     * Layout mode: 1 shows only the first-ranked avatar, and any other value shows up to three.
     */
    private int mode;
    /**
     * The context goes to the base class and is also kept in this class's own field.
     */
    public WeekStarRankAdapter(Context context, int type, int mode) {
        super(context);
        setContext(context);
        this.mode = mode;
    }

    @Override
    public int getItemViewType(int position) {
        // When the base class returns -1, the item's own viewType is used; any other value comes
        // from the base class and is returned unchanged.
        int type = super.getItemViewType(position);
        return type == -1 ? items.get(position).viewType : type;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A non-null view from the base class is a row it draws itself, and it is returned
        // untouched.
        View v = super.getView(position, convertView, parent);
        if (null != v) {
            return v;
        }
        int type = getItemViewType(position);

        WeekStarHolder holder;
        // Only type 0 rows are built here, each with one row-level click listener per inflated
        // view.
        if (convertView == null) {
            holder = new WeekStarHolder();
            switch (type) {
                case 0:
                    convertView = LayoutInflater.from(context).inflate(R.layout.kk_week_star_rank_item, parent, false);
                    holder.background = (LinearLayout) convertView.findViewById(R.id.kk_week_star_rank_ll_bg);
                    holder.icon = (ImageView) convertView.findViewById(R.id.kk_week_star_rank_iv_icon);
                    holder.name = (TextView) convertView.findViewById(R.id.kk_week_star_rank_tv_name);
                    holder.avatarFirst = (CircleImageView) convertView.findViewById(R.id.kk_week_star_rank_iv_avator0);
                    holder.avatarSecond = (CircleImageView) convertView.findViewById(R.id.kk_week_star_rank_iv_avator1);
                    holder.avatarThird = (CircleImageView) convertView.findViewById(R.id.kk_week_star_rank_iv_avator2);
                    holder.background.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            NBSActionInstrumentation.onClickEventEnter(view, this);
                            // The position comes from the tag refreshed at every bind, so a
                            // recycled view opens the row it currently shows.
                            int roomIndex = (int) view.getTag(R.string.kk_rank_idx_tag);
                            if (roomIndex < 0 || roomIndex >= items.size()) {
                                NBSActionInstrumentation.onClickEventExit();
                                return;
                            }
                            // The type is checked again at tap time because the item at that index
                            // may have changed since the view was bound.
                            if(getItemViewType(roomIndex) == 0 ) {
                                RankItem rankItem = items.get(roomIndex);
                                if (null == rankItem) {
                                    NBSActionInstrumentation.onClickEventExit();
                                    return;
                                } else {
                                    MediaInfo data = (MediaInfo) rankItem.data;
                                    if (null == data) {
                                        NBSActionInstrumentation.onClickEventExit();
                                        return;
                                    }
                                    try {
                                        // The activity class is looked up by name. If the lookup
                                        // fails, the stack trace is printed and nothing opens.
                                        Intent giftDetailIntent = new Intent(context, Class.forName("com.galmeto.meshow.main.rank.RankGiftDetailActivity"));
                                        giftDetailIntent.putExtra("GiftRankInfo", data);
                                        context.startActivity(giftDetailIntent);
                                    } catch (ClassNotFoundException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            NBSActionInstrumentation.onClickEventExit();
                        }
                    });
                    convertView.setTag(holder);
                    break;
                default:
                    break;
            }
        } else {
            holder = (WeekStarHolder) convertView.getTag();
        }
        // Refreshed on every bind because a recycled view may now stand for a different position.
        holder.background.setTag(R.string.kk_rank_idx_tag, position);

        if(type == 0){
            RankItem rankItem = items.get(position);
            if (null == rankItem) {
                return convertView;
            }
            final MediaInfo data = (MediaInfo) rankItem.data;
            if (null == data) {
                return convertView;
            }
            holder.name.setText(data.title);
            // The gift icon is sized to 50 times CommonConfig.density pixels, for example 100 px
            // at a density of 2.0. An empty or null url shows the default gift drawable without
            // making a request.
            if (!TextUtils.isEmpty(data.url)) {
                GlideHelper.getGlideRequests(context)
                        .transformBitmap(data.url)
                        .placeholder(R.drawable.kk_gift_default)
                        .override((int) (50 * CommonConfig.density), (int) (50 * CommonConfig.density))
                        .into(holder.icon);
            } else {
                holder.icon.setImageResource(R.drawable.kk_gift_default);
            }
            // In mode 1 only avatarFirst is used, bound to images[0]; the other two slots are
            // always hidden.
            if(mode == 1){
                holder.avatarThird.setVisibility(View.GONE);
                holder.avatarSecond.setVisibility(View.GONE);
                if(data.images.size()>0 && data.images.get(0)!=null) {
                    GlideHelper.getGlideRequests(context)
                            .asBitmap()
                            .load(data.images.get(0).avatar)
                            .placeholder(R.drawable.kk_custom_avatar_bg)
                            .override((int)(40* CommonConfig.density), (int)(40*CommonConfig.density))
                            .into(holder.avatarFirst);
                    holder.avatarFirst.setVisibility(View.VISIBLE);
                    holder.avatarFirst.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            NBSActionInstrumentation.onClickEventEnter(view, this);
                            // 跳转主播房间／用户信息页
                            if (data.images.get(0).playState == 0) {
                                final long userID = data.images.get(0).userId;
                                AppUtils.openUserProfile(context, userID, "51");
                                StatisticsReporter.insertProfileRemark(context, "51", "5102", userID);
                            } else {
                                if (data.images.get(0).actorTag == 1) {
                                    CommonConfig.logLevel = 10;
                                    RoomNodeWithId room = data.images.get(0);
                                    AppUtils.enterRoomNode(context, room);
                                }
                            }
                            NBSActionInstrumentation.onClickEventExit();
                        }
                    });
                }else {
                    holder.avatarFirst.setVisibility(View.GONE);
                }
            }else {
                // Outside mode 1 the slots are filled in reverse: images[0] goes to avatarThird,
                // images[1] to avatarSecond and images[2] to avatarFirst. Each slot is hidden when
                // its entry is missing or null, so a recycled row does not keep an earlier avatar.
                if(data.images.size()>0 && data.images.get(0)!=null) {
                    GlideHelper.getGlideRequests(context)
                            .asBitmap()
                            .load(data.images.get(0).avatar)
                            .placeholder(R.drawable.kk_custom_avatar_bg)
                            .override((int)(40*CommonConfig.density), (int)(40*CommonConfig.density))
                            .into(holder.avatarThird);
                    holder.avatarThird.setVisibility(View.VISIBLE);
                    holder.avatarThird.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            NBSActionInstrumentation.onClickEventEnter(view, this);
                            // 跳转主播房间／用户信息页
                            if (data.images.get(0).playState == 0) {
                                final long userID = data.images.get(0).userId;
                                AppUtils.openUserProfile(context, userID, "51");
                                StatisticsReporter.insertProfileRemark(context, "51", "5102", userID);
                            } else {
                                if (data.images.get(0).actorTag == 1) {
                                    CommonConfig.logLevel = 10;
                                    RoomNodeWithId room = data.images.get(0);
                                    AppUtils.enterRoomNode(context, room);
                                }
                            }
                            NBSActionInstrumentation.onClickEventExit();
                        }
                    });
                }else {
                    holder.avatarThird.setVisibility(View.GONE);
                }
                if(data.images.size()>1 && data.images.get(1)!=null) {
                    GlideHelper.getGlideRequests(context)
                            .asBitmap()
                            .load(data.images.get(1).avatar)
                            .placeholder(R.drawable.kk_custom_avatar_bg)
                            .override((int)(40*CommonConfig.density), (int)(40*CommonConfig.density))
                            .into(holder.avatarSecond);
                    holder.avatarSecond.setVisibility(View.VISIBLE);
                    holder.avatarSecond.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            NBSActionInstrumentation.onClickEventEnter(view, this);
                            // 跳转主播房间／用户信息页
                            if (data.images.get(1).playState == 0) {
                                final long userID = data.images.get(1).userId;
                                AppUtils.openUserProfile(context, userID, "51");
                                StatisticsReporter.insertProfileRemark(context, "51", "5102", userID);
                            } else {
                                if (data.images.get(1).actorTag == 1) {
                                    CommonConfig.logLevel = 10;
                                    RoomNodeWithId room = data.images.get(1);
                                    AppUtils.enterRoomNode(context, room);
                                }
                            }
                            NBSActionInstrumentation.onClickEventExit();
                        }
                    });
                }else {
                    holder.avatarSecond.setVisibility(View.GONE);
                }
                if(data.images.size()>2 && data.images.get(2)!=null) {
                    GlideHelper.getGlideRequests(context)
                            .asBitmap()
                            .load(data.images.get(2).avatar)
                            .placeholder(R.drawable.kk_custom_avatar_bg)
                            .override((int)(40*CommonConfig.density), (int)(40*CommonConfig.density))
                            .into(holder.avatarFirst);
                    holder.avatarFirst.setVisibility(View.VISIBLE);
                    holder.avatarFirst.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            NBSActionInstrumentation.onClickEventEnter(view, this);
                            // 跳转主播房间／用户信息页
                            if (data.images.get(2).playState == 0) {
                                final long userID = data.images.get(2).userId;
                                AppUtils.openUserProfile(context, userID, "51");
                                StatisticsReporter.insertProfileRemark(context, "51", "5102", userID);
                            } else {
                                if (data.images.get(2).actorTag == 1) {
                                    CommonConfig.logLevel = 10;
                                    RoomNodeWithId room = data.images.get(2);
                                    AppUtils.enterRoomNode(context, room);
                                }
                            }
                            NBSActionInstrumentation.onClickEventExit();
                        }
                    });
                }else {
                    holder.avatarFirst.setVisibility(View.GONE);
                }
            }
        }
        return convertView;
    }

    @Override
    public void onActivityDestroy() {
        // Empties the item list and drops the context once the host activity is destroyed; after
        // this, inflating a new row would get a null context.
        if(items!=null){
            items.clear();
        }
        if(context!=null){
            context = null;
        }
    }

    /**
     * Row views kept in the row's tag; only type 0 rows create one.
     */
    static class WeekStarHolder {
        LinearLayout background;
        ImageView icon;
        TextView name;
        CircleImageView avatarFirst;
        CircleImageView avatarSecond;
        CircleImageView avatarThird;
    }


    /**
     * Rows are read from items directly, and this class never calls getItem or getItemId.
     */
    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    private void setContext(Context context) {
        this.context = context;
    }

    /**
     * Two view types: 0 for gift rows and 1, the value getLoadMoreType reports to the base class.
     * Every type returned by getItemViewType must lie between 0 and this count minus 1.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getLoadMoreType() {
        return 1;
    }

    /**
     * Paging values supplied to LoadMoreAdapter: 10 items per page and a start offset of 1.
     */
    @Override
    public int getPageSize() {
        return 10;
    }

    @Override
    public int getStartOffset() {
        return 1;
    }

}
