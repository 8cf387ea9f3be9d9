/*
 * Supplies the content view of a week-star ranking popup for one room and loads its list over the
 * network. getView inflates the view once, wires the title, share and back buttons, creates a
 * StarRankHandler and calls loadStars. The request callback either fills starList into a
 * StarRankAdapter or shows an empty message. Loading, success and error states go through the
 * handler, which holds the popup weakly and toggles the list, the loading area and a progress
 * dialog. updateRoom and reloadStars reuse the built view to reload for a new room id.
 */
package com.galmeto.meshow.room.rank;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galmeto.kkcommon.pop.PopContent;
import com.galmeto.kkcommon.room.BaseKKRoom;
import com.galmeto.kkcommon.sns.task.ResultCallback2;
import com.galmeto.kkcommon.sns.task.TaskDispatcher;
import com.galmeto.kkcommon.struct.RoomInfo3;
import com.galmeto.kkcommon.struct.SimpleInfo;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.widget.KkProgressDialog;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.request.RoomUserTypeRequest;
import com.galmeto.meshow.room.sns.httpparser.StarRankParser;
import com.galmeto.meshow.room.overlay2.PopupCallback;
import com.galmeto.meshow.room.util.RoomUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class StarRankPopup implements PopContent {

    /**
     * Receives share taps (onShow) and back taps (onClose); it is null until setListener is
     * called, and taps are dropped while it is null.
     */
    private PopupCallback listener;
    /**
     * 当前房间号
     */
    private long roomId;
    private View rootView;
    /**
     * Chooses which empty-list message is shown when the ranking comes back empty.
     */
    private boolean isPushMode;

    public StarRankPopup(Context context, RoomInfo3 curRoom, boolean isPushMode) {
        this.context = context;
        this.roomId = curRoom.getRoomId();
        this.isPushMode = isPushMode;
    }

    @Override
    public View getView() {
        // The view is built once and then returned as is. If initViews throws, rootView is reset
        // so the next call inflates again instead of returning a half-set view, and the handler is
        // created only after a successful build.
        if (rootView != null) {
            return rootView;
        }
        rootView = LayoutInflater.from(context).inflate(R.layout.kk_room_star_rank, null);
        try {
            initViews();
        } catch (RuntimeException e) {
            rootView = null;
            throw e;
        }
        handler = new StarRankHandler(this);
        loadStars();
        return rootView;
    }

    private void loadStars() {
        // A network type code of 0 or less is treated as offline, which shows the no-network error
        // with a retry link instead of sending the request.
        if (AppUtils.getNetworkTypeCode(context) > 0) {
            if (handler != null) {
                handler.sendEmptyMessage(StarRankHandler.MSG_TYPE_START_LOADING);
            }
            int roomType;
            // When the context is not a BaseKKRoom, the request uses room type 1.
            if (context instanceof BaseKKRoom)
                roomType = ((BaseKKRoom) context).getRoomType();
            else
                roomType = 1;
            DebugLog.verbose("dev", "get star = req" + roomId);
            TaskDispatcher.getInstance().submit(new RoomUserTypeRequest(context, roomId, roomType, new ResultCallback2<StarRankParser>() {
                @Override
                public void onResult(StarRankParser parser) throws Exception {
                    ArrayList<SimpleInfo> rankingList = parser.rankingList;
                    DebugLog.verbose("dev", "get star = " + (rankingList != null ? rankingList.size() : 0));
                    // A non-empty list is copied into starList before the parser's list is
                    // cleared, so clearing that list leaves the shown rows intact. An empty or
                    // null list hides the list and shows the push or normal none text.
                    if (rankingList != null && rankingList.size() > 0) {
                        handler.sendEmptyMessage(StarRankHandler.MSG_TYPE_SUCCESS);
                        dismissLoading();
                        starList.clear();
                        starList.addAll(rankingList);
                        adapter.addItems(starList, true);
                        adapter.notifyDataSetChanged();

                        rankingList.clear();
                    } else {
                        listView.setVisibility(View.GONE);
                        dismissLoading();
                        loadingInfo.setVisibility(View.VISIBLE);
                        if (isPushMode)
                            loadingInfo.setText(R.string.kk_room_push_week_start_rank_none);
                        else
                            loadingInfo.setText(R.string.kk_room_week_start_rank_none);
                    }
                }
            }));
        } else {
            showError(R.string.kk_error_no_network);
        }

    }

    @Override
    public Drawable getBackground() {
        // An empty BitmapDrawable, with no bitmap, serves as the popup background.
        return new BitmapDrawable();
    }

    @Override
    public int getAnimationStyle() {
        return 0;
    }

    @Override public boolean isFocusable() {
        return false;
    }

    @Override
    public int getWidth() {
        // The popup fills its parent in both directions, with no offset, no animation style, and
        // without taking focus.
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public int getHeight() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public int getXOffset() {
        return 0;
    }

    @Override
    public int getYOffset() {
        return 0;
    }

    private StarRankAdapter adapter;// 明星排行榜的adapter
    private ListView listView;
    private ArrayList<SimpleInfo> starList;
    private Context context;// 上下文
    /**
     * Only one progress dialog exists at a time, because showLoading dismisses the current one
     * before creating the next.
     */
    private KkProgressDialog loadingDialog;
    private TextView loadingInfo;
    private View loadingView;
    /**
     * Created in getView after initViews succeeds; loadStars and showError depend on it being set.
     */
    private StarRankHandler handler;

    private void initViews() {
        TextView title = (TextView) rootView.findViewById(R.id.kk_title_text);
        title.setText(context.getString(R.string.kk_room_week_start_rank_str));

        ImageView backBt = (ImageView) rootView.findViewById(R.id.left_bt);
        ImageView shareBt = (ImageView) rootView.findViewById(R.id.right_bt);
        shareBt.setImageDrawable(context.getResources().getDrawable(R.drawable.kk_meshow_vert_bottom_share));
        shareBt.setOnClickListener(v -> {
            if (listener != null) {
                listener.onShow();
            }
        });

        backBt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onClose();
            }
        });

        // A negative room id fails the build with NullPointerException, which getView catches to
        // reset rootView before rethrowing.
        if(this.roomId < 0)
            throw new NullPointerException();

        starList = new ArrayList<SimpleInfo>();
        listView = (ListView) rootView.findViewById(R.id.room_star_list);
        adapter = new StarRankAdapter(context);
        listView.setAdapter(adapter);

        loadingView = rootView.findViewById(R.id.loading_view);
        // The loading area starts visible; the handler toggles loadingInfo inside it for the
        // success, empty and error states.
        loadingView.setVisibility(View.VISIBLE);
        loadingInfo = (TextView) loadingView.findViewById(R.id.loading_info);
    }

    /**
     * 数据处理Handler
     */
    private static class StarRankHandler extends Handler {

        /**
         * Held weakly so that queued messages do not keep the popup alive; once the popup is
         * collected, messages are ignored.
         */
        private WeakReference<StarRankPopup> popupRef;// 弱引用java对象

        public StarRankHandler(StarRankPopup popup) {
            super();
            this.popupRef = new WeakReference<StarRankPopup>(popup);
        }

        static final int MSG_TYPE_START_LOADING = 1;
        static final int MSG_TYPE_SUCCESS = 2;
        static final int MSG_TYPE_ERROR = 3;

        @Override
        public void dispatchMessage(Message msg) {
            final StarRankPopup popup = popupRef.get();
            if (null == popup) { // 已经被回收掉则直接返回
                return;
            }
            switch (msg.what) {
                case MSG_TYPE_START_LOADING:
                    popup.showLoading(0);
                    break;
                case MSG_TYPE_SUCCESS:
                    popup.listView.setVisibility(View.VISIBLE);
                    popup.loadingInfo.setVisibility(View.GONE);
                    break;
                case MSG_TYPE_ERROR:
                    popup.listView.setVisibility(View.GONE);
                    popup.loadingView.setVisibility(View.VISIBLE);
                    popup.loadingInfo.setVisibility(View.VISIBLE);
                    String strRetry = popup.context.getString(R.string.kk_please_retry);
                    // msg.arg1 is a string resource id, and the retry text is appended after that
                    // message.
                    SpannableString ssError = new SpannableString(popup.context.getString(msg.arg1) + strRetry);

                    int endIndex = ssError.length();
                    DebugLog.info(TAG, "length=" + endIndex);
                    // The clickable range runs from the RoomUtils.getLevelOffset result for the
                    // text length to the end, and tapping it calls loadStars again.
                    // LinkMovementMethod below is what lets the TextView deliver taps to the span.
                    ssError.setSpan(new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                            DebugLog.info(TAG, "txt onClick");
                            (popup).loadStars();
                        }
                    }, RoomUtils.getLevelOffset(popup.context, ssError.length()), ssError.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    popup.loadingInfo.setText(ssError);
                    popup.loadingInfo.setMovementMethod(LinkMovementMethod.getInstance());
                    break;
                default:
                    DebugLog.debug(TAG, "undefine msg type->" + msg.what);
                    break;
            }
        }
    }

    private static final String TAG = "u";

    public void setListener(PopupCallback listener) {
        this.listener = listener;
    }

    public void resetView() {
    }


    @Override
    public void release() {

    }

    public void updateRoom(long roomId) {
        this.roomId = roomId;
        // A negative id hides an existing view. Otherwise the first call builds the view, which
        // loads on its own, and later calls reload for the new id.
        if(this.roomId < 0){
            if (rootView != null)
                rootView.setVisibility(View.GONE);
        }else{
            if(rootView == null){
                getView();
            }else{
                reloadStars(roomId);
            }
        }
    }

    public void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * 重新加载榜单
     */
    public void reloadStars(long roomId) {
        this.roomId = roomId;
        // starList exists only after initViews has run, so before the view is built this only
        // stores the id; after that, the old rows are cleared before the new request.
        if (starList != null) {
            starList.clear();
            adapter.notifyDataSetChanged();
            loadStars();
        }
    }

    private void showError(int resId) {
        // The message is dispatched directly rather than sent, so the error state is shown before
        // this method returns.
        Message msg = handler.obtainMessage(StarRankHandler.MSG_TYPE_ERROR);
        msg.what = StarRankHandler.MSG_TYPE_ERROR;
        msg.arg1 = resId;
        handler.dispatchMessage(msg);
    }

    /**
     * @param strId 为0时显示默认的"加载中"文字
     */
    public void showLoading(int strId) {
        dismissLoading();
        loadingDialog = new KkProgressDialog(context);
        if (strId == 0)
            loadingDialog.setMessage(context.getString(R.string.kk_loading));
        else
            loadingDialog.setMessage(context.getString(strId));
        // The dialog ignores touches outside it but can be cancelled with back.
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setCancelable(true);
        loadingDialog.show();
    }
}
