/*
 * Shows one gift's ranking as a list. The MediaInfo passed under the "GiftRankInfo" extra supplies
 * the title and the rows, and onCreate calls finish() when it is absent. onCreate stores the rows
 * in rankItems and counts the leading anchor rows into anchorCount. It then sets the title and
 * attaches RankGiftAdapter, whose getView reads both fields to draw section headers, dividers and
 * medals. Anchor rows (actorTag 1) at the head and the user rows after them are each ranked from 1
 * on their own, and tapping a row may open the person's profile or enter their live room. The
 * lifecycle overrides only wrap the superclass calls in tracing hooks.
 */
package com.galmeto.meshow.main.rank;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmeto.kkcommon.CommonConfig;
import com.galmeto.kkcommon.activity.FromWhereActivity;
import com.galmeto.kkcommon.struct.RoomNode;
import com.galmeto.kkcommon.struct.RoomNodeWithId;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.StatisticsReporter;
import com.galmeto.kkcommon.util.GlideImageUtil;
import com.galmeto.kkcommon.widget.CircleImageView;
import com.galmeto.meshow.struct.MediaInfo;
import com.galmeto.sktv.R;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

import java.util.ArrayList;

@NBSInstrumented
public class RankGiftDetailActivity extends FromWhereActivity {
    /**
     * Ranking data taken from the intent; it is non-null once onCreate gets past its two checks.
     */
    private  MediaInfo rankInfo;
    private ListView listView;
    /**
     * Rows shown by the list, the same list object as rankInfo.images. Both the adapter and the
     * row click handler read it.
     */
    private ArrayList<RoomNodeWithId> rankItems ;
    /**
     * Number of anchor rows at the head of rankItems. countAnchors sets it before the adapter is
     * attached.
     */
    private int anchorCount;
    private RankGiftAdapter adapter;
    /**
     * Counts only the unbroken run of non-zero actorTag values from the start. Tags [1, 1, 1, 0,
     * 1] give 3, because the loop stops at the first 0 and ignores any later anchor.
     */
    private void countAnchors() {  // 记录固定的主播的数目，用来计算用户的排名
        // Reset first, so a null or empty list yields 0.
        anchorCount = 0;
        if (rankItems == null || rankItems.size() == 0) {
            return;
        }
        for (RoomNodeWithId rankItem : rankItems) {
            if (rankItem.actorTag == 0) {
                break;
            } else {
                anchorCount++;
            }
        }
    }

    /**
     * Sets the header text from rankInfo.title and keeps the layout's own text when the title is
     * empty or null. The back button just closes the screen.
     */
    private void initTitle(){
        TextView titleView = (TextView) findViewById(R.id.kk_title_text);
        if(!TextUtils.isEmpty(rankInfo.title)){
            titleView.setText(rankInfo.title);
        }
        ((ImageView) findViewById(R.id.left_bt)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                finish();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    private void initList(){
        listView = (ListView)findViewById(R.id.rank_list);
        adapter = new RankGiftAdapter(this);
        listView.setAdapter(adapter);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate, and each of the three exit paths below calls
        // activityCreateEndIns so the started trace is closed.
        NBSTraceEngine.startTracing(RankGiftDetailActivity.class.getName());
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent == null){
            finish();
            NBSAppInstrumentation.activityCreateEndIns();
            return;
        }
        // The key must match the one WeekStarRankAdapter uses when it starts this screen.
        rankInfo = (MediaInfo) intent.getSerializableExtra("GiftRankInfo");
        if (rankInfo == null){
            finish();
            NBSAppInstrumentation.activityCreateEndIns();
            return;
        }
        setContentView(R.layout.kk_rank_gift_detail_list);
        rankItems = new ArrayList<>();
        rankItems  = rankInfo.images;
        // anchorCount has to be set before the list is drawn, since getView derives each row's
        // rank from it.
        countAnchors();
        initTitle();
        initList();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * Like the other lifecycle overrides below, this only reports the event to the tracing hooks
     * and defers to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode,RankGiftDetailActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(RankGiftDetailActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(RankGiftDetailActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(RankGiftDetailActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(RankGiftDetailActivity.class.getName());
        super.onStop();

    }

    //--------------------------------list and adapter--------------------------------------------------------
    public class RankGiftAdapter extends BaseAdapter {

        /**
         * Used to inflate rows, load strings and open screens from taps.
         */
        private Context context;

        public RankGiftAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            // Reads the activity's rankItems directly, so the adapter keeps no copy of its own.
            return rankItems.size();
        }

        @Override
        public Object getItem(int i) {
            return rankItems.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        /**
         * Inflates a row and its holder only when no recycled view is given. Every field is then
         * rebound on each call, because a recycled view still shows its previous row.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            RankGiftViewHolder holder;
            if (convertView == null) {
                holder = new RankGiftViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.kk_rank_list_star_item, parent, false);
                holder.playIcon = convertView.findViewById(R.id.room_play_icon);
                holder.avatar = (CircleImageView) convertView.findViewById(R.id.avatar);
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.lvIcon = (ImageView) convertView.findViewById(R.id.lv_icon);
                holder.itemBg =  convertView.findViewById(R.id.item_bg);
                ImageView rankIdx = (ImageView) convertView.findViewById(R.id.rank_idx);
                TextView txtRank = (TextView) convertView.findViewById(R.id.txt_rank);
                holder.titleBg = (LinearLayout) convertView.findViewById(R.id.title_bg);
                holder.titleText = (TextView) convertView.findViewById(R.id.title_text);
                holder.avatarBigLayout = (RelativeLayout) convertView.findViewById(R.id.avator_big_rl);
                CircleImageView avatarBig = (CircleImageView) convertView.findViewById(R.id.avatar_big);
                ImageView rankBigImg = (ImageView) convertView.findViewById(R.id.rank_big_img);
                holder.avatarLayout = (RelativeLayout) convertView.findViewById(R.id.avatar_rl);
                holder.rankImg = (ImageView) convertView.findViewById(R.id.rank_img);
                holder.getSun = (TextView) convertView.findViewById(R.id.get_sun);
                holder.sunNum = (TextView) convertView.findViewById(R.id.sun_num);
                holder.lineLayout = (ImageView) convertView.findViewById(R.id.line_layout);
                holder.rankIdxLayout = (FrameLayout) convertView.findViewById(R.id.rank_idx_layout) ;
                RelativeLayout left_rl = (RelativeLayout) convertView.findViewById(R.id.left_rl) ;
                holder.topLine = (View) convertView.findViewById(R.id.kk_top_line);
                // One listener per inflated view. It finds its row through the position tag set on
                // itemBg at each bind, so it keeps pointing at the right row after the view is
                // recycled.
                holder.itemBg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        NBSActionInstrumentation.onClickEventEnter(view, this);
                        int roomIndex = (int) view.getTag(R.string.kk_rank_idx_tag);
                        // Ignores a tag that falls outside the current list.
                        if (roomIndex < 0 || roomIndex >= rankItems.size()) {
                            NBSActionInstrumentation.onClickEventExit();
                            return;
                        }
                        RoomNode room = rankItems.get(roomIndex);
                        if (null == room) {
                            NBSActionInstrumentation.onClickEventExit();
                            return;
                        }
                        // playState 0 opens the user's profile and logs the visit. Any other state
                        // enters the live room, but only for anchors (actorTag 1), so a user row
                        // with a non-zero playState does nothing.
                        if (room.playState == 0) {
                            final long userID = room.userId;
                            AppUtils.openUserProfile(context, userID, "51");
                            StatisticsReporter.insertProfileRemark(context, "51", "5102", userID);
                        } else {
                            if (room.actorTag == 1) {
                                CommonConfig.logLevel = 10;
                                AppUtils.enterRoomNode(context, room);
                            }
                        }
                        NBSActionInstrumentation.onClickEventExit();
                    }
                });
                convertView.setTag(holder);
            } else {
                holder = (RankGiftViewHolder) convertView.getTag();
            }

            // Hidden first so a recycled view does not keep the play animation of an earlier
            // anchor row; the anchor branch below shows it again when needed.
            holder.playIcon.setVisibility(View.GONE);
            holder.itemBg.setTag(R.string.kk_rank_idx_tag, position);

            RoomNodeWithId rankItemInfo = rankItems.get(position);

            if (rankItemInfo != null) {
                // A header appears above the first row when it is an anchor, and above the first
                // user row that directly follows an anchor. With tags [1, 1, 0, 0], row 0 gets the
                // anchor header, row 2 gets the user header with its top line, and rows 1 and 3
                // get none.
                if (position==0&&rankItemInfo.actorTag == 1) { // 固定主播标题
                    holder.titleBg.setVisibility(View.VISIBLE);
                    holder.titleText.setText(context.getString(R.string.rank_anchor_top_3));
                    holder.topLine.setVisibility(View.GONE);
                } else if (position > 0 && rankItems.get(position - 1) != null ) {
                    if (rankItems.get(position-1).actorTag == 1&&rankItemInfo.actorTag == 0) { // 用户标题
                        holder.titleBg.setVisibility(View.VISIBLE);
                        holder.titleText.setText(context.getString(R.string.rank_user_top_3));
                        holder.topLine.setVisibility(View.VISIBLE);
                    } else {
                        holder.titleBg.setVisibility(View.GONE);
                    }
                } else {
                    holder.titleBg.setVisibility(View.GONE);
                }
                holder.avatarBigLayout.setVisibility(View.GONE);
                holder.avatarLayout.setVisibility(View.VISIBLE);

                // The divider is hidden on the last row and on the last anchor just before the
                // users, where the user header starts; every other row shows it. With tags [1, 1,
                // 0], only row 0 shows it.
                if (position != rankItems.size() - 1) {
                    if (position+1<rankItems.size() && rankItems.get(position+1)!=null
                            && rankItems.get(position+1).actorTag == 0&&rankItemInfo.actorTag == 1){
                        holder.lineLayout.setVisibility(View.GONE);
                    }else {
                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)holder.lineLayout.getLayoutParams();
                        holder.lineLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    holder.lineLayout.setVisibility(View.GONE);
                }

                // 设置头像
                GlideImageUtil.loadAvatarWithSize(context, rankItemInfo.sex, AppUtils.dpToPxApp(53.0F), rankItemInfo.avatar, holder.avatar);
                holder.name.setText(rankItemInfo.roomName);
                // Anchors get an icon for actorLevel and users get one for richLevel. Either
                // lookup returns -1 when there is no icon, and the view is then hidden.
                if (rankItemInfo.actorTag == 1) {
                    // 设置等级图标
                    int levelImg = AppUtils.getIntRes(rankItemInfo.actorLevel);
                    if (levelImg != -1) {
                        holder.lvIcon.setVisibility(View.VISIBLE);
                        holder.lvIcon.setImageResource(levelImg);
                    } else {
                        holder.lvIcon.setVisibility(View.GONE);
                    }

                    // 设置播放状态
                    if (rankItemInfo.playState == 0) {
                        holder.playIcon.setVisibility(View.GONE);
                    } else {
                        holder.playIcon.setVisibility(View.VISIBLE);
                        AnimationDrawable anim = (AnimationDrawable) getResources().getDrawable(R.drawable.kk_rank_play_img);
                        holder.playIcon.setBackground(anim);
                        anim.start();
                    }
                } else {  // 设置用户等级
                    int richImg = AppUtils.getResString(rankItemInfo.richLevel);
                    if (richImg != -1) {
                        holder.lvIcon.setVisibility(View.VISIBLE);
                        holder.lvIcon.setImageResource(richImg);

                    } else {
                        holder.lvIcon.setVisibility(View.GONE);
                    }
                }
                holder.rankIdxLayout.setVisibility(View.GONE);
                holder.rankImg.setVisibility(View.VISIBLE);
                // Anchors and users are ranked separately. With anchorCount 3, row 1 is anchor
                // rank 2 and row 4 is user rank 4 - 3 + 1 = 2. Only ranks 1 to 3 show a medal
                // (gold, silver, bronze); later ranks hide the image.
                int realIndex = position >= anchorCount ? position - anchorCount : position;
                realIndex++; // 得到真实的排名
                if (realIndex <= 3) {
                    int rankImgId = realIndex==1?R.drawable.kk_rank_gold_medal_icon:realIndex==2?R.drawable.kk_rank_silvermedal_icon:R.drawable.kk_rank_bronzemedal_icon;
                    holder.rankImg.setImageResource(rankImgId);
                }else{
                    holder.rankImg.setVisibility(View.GONE);
                    holder.rankImg.setImageResource(R.drawable.kk_rank_bronzemedal_icon);
                }
                holder.getSun.setVisibility(View.VISIBLE);
                // The label before the count reads rank_get for anchors and rank_give for users.
                if(rankItemInfo.actorTag == 1){
                    holder.getSun.setText(context.getString(R.string.rank_get));
                }else {
                    holder.getSun.setText(context.getString(R.string.rank_give));
                }
                holder.sunNum.setVisibility(View.VISIBLE);
                // The number shown is read from the item's roomId field and formatted by
                // formatCount.
                holder.sunNum.setText(context.getString(R.string.rank_sun_num,AppUtils.formatCount(rankItemInfo.roomId)));
            }
            return convertView;
        }

        /**
         * Views of one row, stored in the row's tag so that findViewById runs only when a row is
         * first inflated.
         */
        class RankGiftViewHolder{
            View playIcon;
            CircleImageView avatar;
            TextView name;
            ImageView lvIcon;
            View itemBg;
            LinearLayout titleBg;
            TextView titleText;
            RelativeLayout avatarBigLayout;
            RelativeLayout avatarLayout;
            ImageView rankImg;
            TextView getSun;
            TextView sunNum;
            ImageView lineLayout;
            FrameLayout rankIdxLayout;
            View topLine;
        }
    }

}
