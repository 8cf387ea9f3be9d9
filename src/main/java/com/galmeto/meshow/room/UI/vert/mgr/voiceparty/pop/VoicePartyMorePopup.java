/*
 * Supplies the content of a "more" popup: a 5-column grid with a tools section and, once provided,
 * a games section, all kept as ToolsItem entries in one flat items list. The constructor fills the
 * tools section with a header and nine fixed entries, and setGameList appends a games header and
 * entries, but only on its first non-empty call. getView builds the RecyclerView once, makes
 * headers span a full row and spaces rows by section. Clicks on entries clear the unread badge or
 * record game clicks before reaching OnGameClickListener.
 */
package com.galmeto.meshow.room.UI.vert.mgr.voiceparty.pop;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.config.ConfigManager;
import com.galmeto.kkcommon.pop.PopContent;
import com.galmeto.kkcommon.struct.RoomGameInfo;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.ObjectUtils;
import com.galmeto.kkcommon.util.ResUtil;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.UI.vert.mgr.voiceparty.adapter.VoicePartyToolsAdapter;

import java.util.ArrayList;
import java.util.List;

public class VoicePartyMorePopup implements PopContent {

    private static final String TAG = "d2";

    /**
     * Upper bound the layout manager below applies to the grid's measured height.
     */
    private static final int MAX_HEIGHT = AppUtils.dp2px(577f);

    private Context context;

    private OnGameClickListener listener;

    private View rootView;

    private RecyclerView recyclerView;

    protected VoicePartyToolsAdapter moreAdapter;

    /**
     * Parallel arrays: index i of toolIds, toolNames and toolIcons describes one tool, so they
     * must keep the same length and order.
     */
    protected Integer[] toolIds;

    protected String[] toolNames;

    protected Integer[] toolIcons;

    protected List<RoomGameInfo> gamesList;

    /**
     * toolCount and gameCount let the item decoration turn an adapter position into an index
     * within its section.
     */
    protected int toolCount;

    protected int gameCount;

    /**
     * Kept here so a count set through setUnreadCount before getView reaches the adapter once it
     * is created.
     */
    protected int unreadCount;

    public VoicePartyMorePopup(Context context, OnGameClickListener callback) {
        this.context = context;
        this.listener = callback;

        initTools();
    }

    /**
     * Builds a game entry with a fixed negative id; since it is not above 0, clicks on it are
     * never written to the clicked-game record.
     */
    private RoomGameInfo createLuckyPaisaInfo() {
        RoomGameInfo rgi = new RoomGameInfo();
        rgi.gameId = -6;
        rgi.gameName = context.getString(R.string.kk_Lucky_Paisa);
        rgi.gameTitle = context.getString(R.string.kk_Lucky_Paisa);
        rgi.drawableId = R.drawable.kk_treasure_icon;
        return rgi;
    }


    @Override
    public boolean isFocusable() {
        return true;
    }

    /**
     * After this, clicks still clear the badge and record games but notify no one.
     */
    public void clearListener() {
        listener = null;
    }

    @Override
    public int getWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public int getHeight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public int getAnimationStyle() {
        return R.style.KKRoomPopupLoginAnimation;
    }

    @Override
    public void release() {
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
    public Drawable getBackground() {
        return context.getResources().getDrawable(android.R.color.transparent);
    }

    public interface OnGameClickListener{
        void onGameClick(RoomGameInfo info);
    }

    /**
     * Shared with the adapter in this order: tools header, tools, then games header and games. The
     * decoration offsets below depend on that order.
     */
    protected List<ToolsItem> items = new ArrayList<>();


    /**
     * Called from the constructor; every tool id is negative, so click handling never records a
     * tool as a game.
     */
    protected void initTools(){

        ToolsItem bar = new ToolsItem(ToolsItem.ItemType.ToolsBar);
        bar.setTitle(AppUtils.getString(R.string.kk_voice_party_tools));
        items.add(bar);

        toolIds = new Integer[]{
                -10,
                -7,
                -11,
                -5,
                -2,
                -3,
                -1,
                -8,
                -4
        };


        toolNames = new String[]{
                ResUtil.getString(R.string.kk_voice_party_notice_label),
                ResUtil.getString(R.string.kk_Record),
                ResUtil.getString(R.string.more_setting_im),
                ResUtil.getString(R.string.kk_room_more_game_lucky_draw),
                ResUtil.getString(R.string.kk_VIP),
                ResUtil.getString(R.string.kk_Store),
                ResUtil.getString(R.string.kk_cash_bag),
                ResUtil.getString(R.string.kk_my_tasks),
                ResUtil.getString(R.string.kk_Top_up)
        };

        toolIcons = new Integer[]{
                ResUtil.getDrawableId("kk_voice_party_room_notice"),
                ResUtil.getDrawableId("kk_voice_party_record"),
                ResUtil.getDrawableId("kk_voice_party_inbox_icon"),
                ResUtil.getDrawableId("kk_voice_party_lucky_draw_icon"),
                ResUtil.getDrawableId("kk_voice_party_vip_icon"),
                ResUtil.getDrawableId("kk_voice_party_store_icon"),
                ResUtil.getDrawableId("kk_voice_party_casg_bag"),
                ResUtil.getDrawableId("kk_voice_party_tasks_icon"),
                ResUtil.getDrawableId("kk_voice_party_topup_icon")
        };

        // Each tool becomes a RoomGameInfo like a game, so the adapter and click handler treat
        // both alike; gameType repeats the id.
        for(int i = 0 ; i < toolIds.length ; i++){
            RoomGameInfo rgi = new RoomGameInfo();
            rgi.gameId = toolIds[i];
            rgi.gameTitle = toolNames[i];
            rgi.gameName = toolNames[i];
            rgi.gameType = toolIds[i];
            rgi.drawableId = toolIcons[i];

            ToolsItem item = new ToolsItem(ToolsItem.ItemType.ToolsContent);
            item.setGameInfo(rgi);
            items.add(item);
        }
        toolCount = toolIds.length;

    }

    @Override
    public View getView(){
        if(rootView == null){
            rootView = LayoutInflater.from(context).inflate(R.layout.kk_voice_party_bottom_more_pop, null);

            recyclerView = rootView.findViewById(R.id.voice_party_more_rcv);

            // Built on the shared items list, so entries added later by setGameList show after
            // notifyDataSetChanged.
            moreAdapter = new VoicePartyToolsAdapter(items);
            moreAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                    ToolsItem type = (ToolsItem) moreAdapter.getItem(position);
                    if(type == null){
                        return;
                    }

                    // Headers ignore clicks; only tool and game entries react.
                    if(type.getItemType() == ToolsItem.ItemType.ToolsContent.ordinal()
                            || type.getItemType() == ToolsItem.ItemType.GamesContent.ordinal() )
                    {
                        // The tool with id -11 clears the badge in both the adapter and
                        // unreadCount, so the next getView does not bring it back.
                        if(type.getGameInfo() != null && type.getGameInfo().gameId == -11 ){
                            moreAdapter.setReceiveNum(0);
                            unreadCount = 0;
                        }

                        // 记录点击过的游戏，格式为 userId+gameId，逗号分隔
                        if(type.getGameInfo() != null && type.getGameInfo().gameId > 0 ){
                            // An empty record starts with one pair; otherwise a comma and the pair
                            // are appended, e.g. user 7 clicking games 3 then 5 gives "7+3,7+5".
                            // Repeat clicks append the same pair again.
                            if(TextUtils.isEmpty(CommonSetting.getInstance().getClickedGameRecord())){
                                CommonSetting.getInstance().setClickedGameRecord(String.valueOf(CommonSetting.getInstance().getUserId() + "+" + type.getGameInfo().gameId));
                            }else {
                                CommonSetting.getInstance().setClickedGameRecord(String.valueOf(CommonSetting.getInstance().getClickedGameRecord() + "," + CommonSetting.getInstance().getUserId() + "+" + type.getGameInfo().gameId));
                            }
                        }

                        ObjectUtils.ifNotNull(listener, target -> target.onGameClick(type.getGameInfo()));
                    }
                }
            });

            // Every measure replaces the height spec with AT_MOST MAX_HEIGHT, so the grid wraps
            // its content up to that height whatever the parent allows.
            GridLayoutManager manager = new GridLayoutManager(context, 5){
                @Override
                public void setMeasuredDimension(Rect childrenBounds, int wSpec, int hSpec) {
                    hSpec = View.MeasureSpec.makeMeasureSpec(MAX_HEIGHT, View.MeasureSpec.AT_MOST);
                    super.setMeasuredDimension(childrenBounds, wSpec, hSpec);
                }
            };

            manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {

                    Log.d(TAG, "getSpanSize position = " + position);

                    // Positions outside the adapter take one column.
                    if(moreAdapter == null || position >= moreAdapter.getItemCount()){
                        return 1;
                    }

                    int entityType = moreAdapter.getItem(position).getItemType();
                    Log.d(TAG, "getSpanSize itemType = " + entityType);
                    // Headers span all 5 columns so each section starts on its own row; entries
                    // take one cell.
                    if( entityType == ToolsItem.ItemType.ToolsBar.ordinal() ||
                            entityType == ToolsItem.ItemType.GamesBar.ordinal()){
                        return 5;
                    }else {
                        return 1;
                    }
                }
            });

            recyclerView.setAdapter(moreAdapter);
            recyclerView.setLayoutManager(manager);
            recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {

                    int pos = parent.getChildAdapterPosition(view);

                    if(moreAdapter == null || pos >= moreAdapter.getItemCount()){
                        return;
                    }

                    int entityType = moreAdapter.getItem(pos).getItemType();
                    Log.d(TAG, "getItemOffsets pos = "+pos+"  entityType = " +entityType);
                    if( entityType == ToolsItem.ItemType.ToolsBar.ordinal() ||
                            entityType == ToolsItem.ItemType.GamesBar.ordinal()){

                        outRect.top = 0;
                    }else{

                        // realPos is the entry's index within its section, and -1 leaves outRect
                        // as it is. Tools follow one header, so pos 1 gives 0; with 9 tools the
                        // first game at pos 11 gives 11 - 1 - 9 - 1 = 0.
                        int realPos = -1;

                        if(entityType == ToolsItem.ItemType.ToolsContent.ordinal() && toolCount > 0){
                            realPos = pos - 1;
                        }else if(entityType == ToolsItem.ItemType.GamesContent.ordinal() && gameCount > 0){
                            realPos = pos - 1 - toolCount - (toolCount > 0 ? 1 : 0);
                        }
                        Log.d(TAG, "getItemOffsets realPos = " + realPos);
                        if(realPos >= 0){

                            // Five entries per row, so realPos 0 to 4 is row 0. The first tools
                            // row gets no top offset and every other row gets 10dp, e.g. tool
                            // realPos 7 is row 1.
                            int rowIndex = realPos / 5;
                            Log.d(TAG, "getItemOffsets rowIndex = " + rowIndex);
                            if(rowIndex == 0){
                                outRect.top = entityType == ToolsItem.ItemType.ToolsContent.ordinal() ? AppUtils.dp2px(0f) : AppUtils.dp2px(10f);
                            }else {
                                outRect.top = AppUtils.dp2px(10f);
                            }
                        }
                    }
                }
            });
        }
        // Applied on every opening, so a count set before the view existed, or cleared by a click,
        // is shown.
        moreAdapter.setReceiveNum(unreadCount);

        return rootView;
    }

    public void setUnreadCount(int id){
        unreadCount = id;
        if(moreAdapter != null){
            moreAdapter.setReceiveNum(id);
        }
    }


    /**
     * Only the first non-empty list is taken, and it is kept by reference, so the head and Lucky
     * Paisa entries are inserted into the caller's own list. Later calls return at once because
     * gamesList is set.
     */
    public void setGameList(List<RoomGameInfo> gameList) {

        Log.d(TAG, "setGameList gameList = "+gameList + " gameList.size() = " +(gameList != null ? gameList.size() : "null") + " mGamesList = " + gamesList);
        if(gameList == null || gameList.size() == 0 || gamesList != null){
            return;
        }
        gamesList = gameList;

        ToolsItem bar = new ToolsItem(ToolsItem.ItemType.GamesBar);
        bar.setTitle(AppUtils.getString(R.string.kk_voice_party_games_and_activies));
        if(!items.contains(bar)){
            items.add(bar);
        }

        // A subclass overriding getHeadGameInfo places its entry first among the games.
        RoomGameInfo info = getHeadGameInfo();
        if(info != null){
            gamesList.add(0, info);
        }

        if(ConfigManager.getInstance().getConfig().isLuckyPaisaOpen()) {
            gamesList.add(createLuckyPaisaInfo());
        }

        for(RoomGameInfo gameInfo : gamesList){
            ToolsItem item = new ToolsItem(ToolsItem.ItemType.GamesContent);
            item.setGameInfo(gameInfo);
            items.add(item);
        }
        // Includes any head and Lucky Paisa entries, matching the number of game items just added.
        gameCount = gamesList.size();

        // Without an adapter yet, the new items are picked up when getView creates it from items.
        if(moreAdapter != null){
            moreAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Returns no head entry, so setGameList adds none unless a subclass overrides this.
     */
    protected RoomGameInfo getHeadGameInfo(){

        return null;
    }
}
