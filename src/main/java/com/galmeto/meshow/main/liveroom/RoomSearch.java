/*
 * Lets the user search live rooms by keyword and shows the matches in a list with avatars, level
 * icons and a live marker. A search button click stores the keyword, switches the screen to a
 * loading state and starts HttpManager2.searchRoom. The outcome comes back through onEvent as type
 * 10002008. onEvent either fills SearchResultAdapter or posts a code to the Handler, which toggles
 * the list, divider, progress bar and error text. The activity's stop, resume and destroy
 * callbacks are forwarded to the adapter, which pauses avatar loading and recycles its cached
 * bitmaps. onDestroy unregisters from EventBus2 and drops the views and handler.
 */
package com.galmeto.meshow.main.liveroom;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galmeto.kkcommon.CommonConfig;
import com.galmeto.kkcommon.activity.FromWhereListActivity;
import com.galmeto.kkcommon.lifecycle.ActivityCallback;
import com.galmeto.kkcommon.event.MessageEvent;
import com.galmeto.kkcommon.event.EventBus2;
import com.galmeto.kkcommon.okhttp.error.ErrorCodes;
import com.galmeto.kkcommon.sns.ServerTask;
import com.galmeto.kkcommon.sns.download.DownloadManager2;
import com.galmeto.kkcommon.sns.download.DownloadTask;
import com.galmeto.kkcommon.struct.RoomNode;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.meshow.ActionWebview;
import com.galmeto.meshow.AppSettings;
import com.galmeto.meshow.room.api.HttpManager2;
import com.galmeto.meshow.room.request.TaskHolder;
import com.galmeto.meshow.room.request.UrlConfig;
import com.galmeto.sktv.R;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Room search activity
 */
@NBSInstrumented
public class RoomSearch extends FromWhereListActivity implements EventBus2.CountryListener {
    private static final String TAG = "RoomSearch";

    /**
     * Last submitted search text; a click with the same text is ignored, and the retry link
     * searches for it again.
     */
    private String keyword;
    private ProgressBar progressBar;
    private TextView errorInfo;
    private ListView listView;
    private SearchResultAdapter adapter;
    /**
     * Collects every ServerTask started by a search or retry so that onDestroy can clear them all
     * at once.
     */
    private TaskHolder searchTask = new TaskHolder();

    private View divider;
    private EditText searchEdit;
    private ImageView clearButton;
    private Button searchButton;

    private TextView titleText;

    /**
     * Key returned by EventBus2.register, needed for unregister in onDestroy and nulled
     * afterwards.
     */
    private String listenerKey;// 监听收到消息

    /**
     * 加载列表消息队列
     */
    private Handler handler;

    /**
     * Finishes straight away, without the soft-input hiding that the title-bar back button does.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initViews must run first, because both the Handler cases and the visibility calls below
        // use the view fields it assigns.
        NBSTraceEngine.startTracing(RoomSearch.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_room_search);
        initViews();
        listenerKey = EventBus2.getInstance().register(this);

        // Built with no Looper argument, so it is bound to the main thread's looper and every UI
        // change runs there. what 2 shows error text plus a retry link, 3 shows the string
        // resource in arg1, 4 reveals the list.
        handler = new Handler() {

            @Override
            public void dispatchMessage(Message msg) {
                switch (msg.what) {
                    case 2:// 错误信息
                        listView.setVisibility(View.GONE);
                        divider.setVisibility(View.GONE);
                        progressBar.setVisibility(View.GONE);
                        errorInfo.setVisibility(View.VISIBLE);
                        String str = getString(R.string.kk_please_retry);
                        // The retry prompt is appended after the error text, and only the prompt
                        // is clickable.
                        SpannableString spanStr = new SpannableString(msg.obj + str);
                        // The span covers only the tail: with a 10-character error and a
                        // 4-character prompt, spanStr has length 14 and the span runs from 10 to
                        // 14.
                        spanStr.setSpan(new ClickableSpan() {
                            @Override
                            public void onClick(View widget) {
                                NBSActionInstrumentation.onClickEventEnter(widget, this);
                                DebugLog.debug(TAG, "txt onClick and retry");
                                listView.setVisibility(View.GONE);
                                divider.setVisibility(View.GONE);
                                progressBar.setVisibility(View.VISIBLE);
                                errorInfo.setVisibility(View.VISIBLE);
                                errorInfo.setText(R.string.kk_loading);

                                // The retry reuses the stored keyword, and the new task joins
                                // searchTask like one from the search button.
                                ServerTask getSearchTask = HttpManager2.getInstance().searchRoom(keyword);
                                if (getSearchTask != null) {
                                    searchTask.add(getSearchTask);
                                }
                                NBSActionInstrumentation.onClickEventExit();
                            }
                        }, spanStr.length() - str.length(), spanStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                        errorInfo.setText(spanStr);
                        // Without LinkMovementMethod the TextView does not pass taps to the
                        // ClickableSpan, so the retry link would do nothing.
                        errorInfo.setMovementMethod(LinkMovementMethod.getInstance());
                        break;
                    case 3:// 错误码
                        listView.setVisibility(View.GONE);
                        divider.setVisibility(View.GONE);
                        progressBar.setVisibility(View.GONE);
                        errorInfo.setVisibility(View.VISIBLE);
                        // arg1 holds a string resource id, so the int overload of setText resolves
                        // it to text.
                        errorInfo.setText(msg.arg1);
                        break;
                    case 4:// 加载成功
                        listView.setVisibility(View.VISIBLE);
                        divider.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                        errorInfo.setVisibility(View.GONE);
                        break;
                }
            }
        };

        // All four areas start hidden, so the screen stays blank below the search bar until the
        // first search.
        listView.setVisibility(View.GONE);
        divider.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        errorInfo.setVisibility(View.GONE);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void onDestroy() {
        // Unregistering stops further onEvent calls. Handler is nulled afterwards, so onEvent's
        // handler checks skip posting.
        super.onDestroy();
        EventBus2.getInstance().unregister(listenerKey);
        listenerKey = null;
        if (adapter != null){
            adapter.onActivityDestroy();
        }
        adapter = null;
        if (listView != null) {
            listView.setAdapter(null);
        }
        listView = null;
        progressBar = null;
        errorInfo = null;
        handler = null;

        searchTask.clear();
    }

    @Override
    protected void onListItemClick(ListView i, View v, int position, long id) {
        super.onListItemClick(i, v, position, id);
        // getItemId always returns 0, so the row is looked up by position in the adapter's room
        // list.
        RoomNode room = (RoomNode) adapter.getItem(position);

        enterRoom(room);
    }

    // Rooms Adapter for search
    @NBSInstrumented
    class SearchResultAdapter extends BaseAdapter implements ActivityCallback {

        private Context context;

        ArrayList<RoomNode> rooms;

        private int count;

        /**
         * True between onActivityStop and onActivityResume, and after destroy. While it is set,
         * loadAvatar only shows the placeholder.
         */
        private boolean paused;

        /**
         * Keyed by avatar URL. SoftReference lets the collector free bitmaps under memory
         * pressure, and loadAvatar decodes the file again when a reference has been cleared.
         */
        private HashMap<String, SoftReference<Bitmap>> bitmapCache;

        SearchResultAdapter(Context context) {
            this.context = context;
            rooms = new ArrayList<>();
            bitmapCache = new HashMap<>();
        }

        // 回收缓存的头像图片
        private void recycleBitmaps() {
            // Recycles each bitmap that is still reachable and not already recycled, then empties
            // the map. Runs on stop and on destroy.
            Iterator<Map.Entry<String, SoftReference<Bitmap>>> it = bitmapCache.entrySet().iterator();
            Bitmap bitmap;
            SoftReference<Bitmap> ref;
            while (it.hasNext()) {
                ref = it.next().getValue();
                if (ref != null) {
                    bitmap = ref.get();
                    if (bitmap != null && !bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                }
            }
            bitmapCache.clear();
        }

        @Override
        public void onActivityStop(){
            paused = true;
            recycleBitmaps();
            // Rebinding after recycling makes visible rows call loadAvatar with paused set, so
            // they switch to the placeholder instead of holding recycled bitmaps.
            notifyDataSetChanged();
        }

        @Override
        public void onActivityResume(){
            paused = false;
            // Rebinding after unpausing lets visible rows decode their avatars from the cache
            // files again.
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return count;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        class ViewHolder {
            ImageView avatar;
            TextView name; // user name
            TextView luckId; // room id
            ImageView actorLevel; // a level
            ImageView richLevel; // r level
            TextView liveState; // live state
        }

        @Override
        public Object getItem(int position) {
            return rooms.get(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Uses the holder pattern: a recycled convertView keeps its looked-up child views in
            // the tag, so inflation happens only for new rows.
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.kk_meshow_my_fans_item, parent, false);
                holder = new ViewHolder();
                holder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
                holder.actorLevel = (ImageView) convertView.findViewById(R.id.a_lv);
                ImageView mGoFansIv = (ImageView) convertView.findViewById(R.id.item_arrow);
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.richLevel = (ImageView) convertView.findViewById(R.id.r_lv);
                holder.luckId = (TextView) convertView.findViewById(R.id.luck_id);
                holder.liveState = (TextView) convertView.findViewById(R.id.live_state);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            RoomNode room = rooms.get(position);
            holder.name.setText(room.roomName);

            // -1 means no icon for that level; INVISIBLE, unlike GONE, keeps the icon's space so
            // row layouts line up.
            int aLevel = AppUtils.getActorLevelIcon(room.actorLevel);
            // a level
            if (aLevel != -1) {
                holder.actorLevel.setVisibility(View.VISIBLE);
                holder.actorLevel.setImageResource(aLevel);
            } else {
                holder.actorLevel.setVisibility(View.INVISIBLE);
            }

            int richLevel = AppUtils.getRichLevelIcon(room.richLevel);
            // r level
            if (richLevel != -1) {
                holder.richLevel.setVisibility(View.VISIBLE);
                holder.richLevel.setImageResource(richLevel);
            } else {
                holder.richLevel.setVisibility(View.INVISIBLE);
            }

            // avatar
            loadAvatar(holder.avatar, room);

            // A room number is shown only when it is positive; GONE removes its space entirely.
            if (room.luckId > 0) {
                holder.luckId.setVisibility(View.VISIBLE);
                holder.luckId.setText(String.valueOf(room.luckId));
            } else {
                holder.luckId.setVisibility(View.GONE);
            }

            // click
            holder.avatar.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    long userId = room.userId;
                    AppUtils.openUserProfile(context, userId, "45");
                    NBSActionInstrumentation.onClickEventExit();
                }
            });

            // Only play states 1 and 2 show the live label; 0, 3 and any other value hide it.
            switch (room.playState) {
                case 1:
                case 2:
                    holder.liveState.setVisibility(View.VISIBLE);
                    break;
                case 0:
                case 3:
                default:
                    holder.liveState.setVisibility(View.GONE);
            }

            return convertView;
        }

        @Override
        public void onActivityDestroy() {
            // Unlike onActivityStop, this also empties and drops the list, sets count to 0 and
            // drops the context and cache, so getCount reports no rows.
            paused = true;
            recycleBitmaps();

            if (rooms != null) {
                rooms.clear();
            }
            rooms = null;
            count = 0;
            context = null;
            bitmapCache = null;
        }

        /**
         * A null or empty result is ignored, so earlier results stay on screen. The elements are
         * copied, so the caller may clear its own list afterwards.
         */
        void setRooms(ArrayList<RoomNode> resultRooms) {
            if (null == resultRooms || resultRooms.size() == 0)
                return;
            rooms.clear();
            rooms.addAll(resultRooms);
            count = this.rooms.size();
            notifyDataSetChanged();
        }

        private void loadAvatar(ImageView avatar, RoomNode roomItem) {

            String url = roomItem.avatar;
            // The placeholder is used when loading is paused, the URL is null or empty, or
            // external storage is not mounted.
            if (paused || url == null || "".equals(url) || !AppUtils.isExternalStorageMounted()) {
                avatar.setImageResource(R.drawable.kk_custom_avatar_bg);

            } else {
                boolean taskRunning = DownloadManager2.getInstance().hasTask(url);
                // A URL that is not http or https, or one that already has a download running,
                // gets the placeholder; the second check keeps the same file from being queued
                // twice.
                if ((!url.startsWith("http://") && !url.startsWith("https://")) || taskRunning) {
                    DebugLog.info(TAG, "url->" + url);
                    avatar.setImageResource(R.drawable.kk_custom_avatar_bg);
                } else {
                    // 任务队列中没有则新建任务
                    File file = new File(CommonConfig.avatarCacheDir + url.hashCode());
                    boolean fileExist = file.exists();
                    // 文件存在并且有缓存，直接显示下载好的图片
                    if (fileExist) {
                        // Decoding happens only when there is no entry or its bitmap was
                        // collected; a decode exception is logged and leaves the map unchanged.
                        if (bitmapCache.get(url) == null || bitmapCache.get(url).get() == null) {
                            Bitmap fileBitmap = null;
                            try {
                                fileBitmap = NBSBitmapFactoryInstrumentation.decodeFile(file.getAbsolutePath());
                            } catch (Exception e) {
                                DebugLog.error(TAG, "" + e.getMessage());
                                e.printStackTrace();
                            }
                            if (fileBitmap != null) {
                                bitmapCache.put(url, new SoftReference<Bitmap>(fileBitmap));
                            }
                        }
                        SoftReference<Bitmap> cached = bitmapCache.get(url);
                        if (cached != null) {
                            avatar.setImageBitmap(cached.get());
                        } else {
                            avatar.setImageResource(R.drawable.kk_custom_avatar_bg);
                        }
                    } else {
                        // The download writes to the same hash-named file, so a later bind finds
                        // it. One such rebind is onEvent's handling of type 202.
                        DownloadTask iconTask = new DownloadTask(url, file.getAbsolutePath());
                        DownloadManager2.getInstance().startDownload(iconTask);
                        avatar.setImageResource(R.drawable.kk_custom_avatar_bg);
                    }
                }
            }
        }
    }

    /**
     * 初始化ListView
     */
    private void initViews() {
        // Wires the title bar, list, adapter, status views and search controls; called once from
        // onCreate.
        titleText = (TextView) findViewById(R.id.kk_title_text);
        titleText.setText(R.string.search_title);

        ImageView backButton = (ImageView) findViewById(R.id.left_bt);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                AppUtils.hideSoftInput(RoomSearch.this, searchEdit);
                RoomSearch.this.finish();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // The right title-bar button is not used on this screen but stays in the layout.
        findViewById(R.id.right_bt).setVisibility(View.INVISIBLE);

        listView = this.getListView();

        divider = findViewById(R.id.line);

        adapter = new SearchResultAdapter(this);

        listView.setAdapter(adapter);

        progressBar = (ProgressBar) findViewById(R.id.progress);
        errorInfo = (TextView) findViewById(R.id.error_info);

        searchEdit = (EditText) findViewById(R.id.search_edit);
        searchButton = (Button) findViewById(R.id.search_btn);
        clearButton = (ImageView) findViewById(R.id.search_clear);
        clearButton.setVisibility(View.GONE);

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Empty text and a repeat of the last keyword do nothing. Searching "abc" twice
                // sends one request, and the title reads the search title followed by “abc” in
                // curly quotes.
                if (searchEdit.getText().length() > 0) {
                    String tKeyWord = searchEdit.getText().toString();
                    if (TextUtils.isEmpty(tKeyWord) || tKeyWord.equals(keyword)) {
                        NBSActionInstrumentation.onClickEventExit();
                        return;
                    }
                    keyword = tKeyWord;
                    listView.setVisibility(View.GONE);
                    divider.setVisibility(View.GONE);
                    titleText.setText(getString(R.string.search_title) + "\u201c" + keyword + "\u201d");
                    progressBar.setVisibility(View.VISIBLE);
                    errorInfo.setVisibility(View.VISIBLE);
                    errorInfo.setText(R.string.searching);
                    // The keyboard is hidden before the request so the loading state is visible.
                    AppUtils.hideSoftInput(RoomSearch.this, searchEdit);

                    ServerTask getSearchTask = HttpManager2.getInstance().searchRoom(keyword);
                    if (getSearchTask != null) {
                        searchTask.add(getSearchTask);
                    }
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // Only afterTextChanged does anything: it shows the clear button while the field has text
        // and hides it when empty.
        searchEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (searchEdit.getText().length() <= 0) {
                    clearButton.setVisibility(View.GONE);
                } else {
                    clearButton.setVisibility(View.VISIBLE);
                }
            }
        });

    }

    // 点击清除按钮
    public void onClear(View v) {
        // Setting empty text fires the watcher, which hides the clear button. keyword is left as
        // it was, so searching the same word again after clearing is still skipped.
        if (searchEdit != null) {
            searchEdit.setText("");
        }
    }

    /**
     * 点击item进入房间
     *
     */
    private void enterRoom(RoomNode room) {
        // If the tapped room belongs to the logged-in user and that user has no room id yet, a web
        // page for the live-room request URL opens instead of a room.
        if (room.userId == AppSettings.getInstance().getUserId() && AppSettings.getInstance().getRoomId() <= 0) {
            Intent intent = new Intent(RoomSearch.this, ActionWebview.class);
            intent.putExtra("url", UrlConfig.getLiveRoomRequestUrl());
            intent.putExtra("title", getString(R.string.my_liveroom_request));
            startActivity(intent);
        } else {
            try {
                CommonConfig.logLevel = 13;
                Intent i = AppUtils.createRoomIntent(RoomSearch.this, room.userId,
                        room.roomId, room.roomSource, room.streamType, room.enterFrom);
                // A non-zero openRoomId means a room is already open. The same user's room is
                // brought to the front, a different one gets SINGLE_TOP and is recorded, and with
                // 0 no flag is added.
                if (CommonConfig.openRoomId != 0) { // 已经打开了房间
                    if (CommonConfig.openRoomId == room.userId) {
                        CommonConfig.openRoomId = room.userId;
                        i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    }
                    else if (CommonConfig.openRoomId != room.userId) {
                        i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        CommonConfig.openRoomId = room.userId;
                    }
                }
                AppUtils.enterRoom(RoomSearch.this, i);

            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onEvent(MessageEvent message) {
        DebugLog.info(TAG, "onMsg->" + message.getType());

        // These two result codes show the invalid-token alert, unless the activity is finishing,
        // and end handling for every message type.
        if (message.getResultCode() == 30001005L || message.getResultCode() == 30001007L) {
            if (!isFinishing()) {
                AppUtils.showAlertDialog(this, getString(com.lxj.xpopup.R.string.app_name),
                        getString(R.string.kk_error_http_invalid_token), false);
            }
            return;
        }

        switch (message.getType()) {
            // 房间搜索
            case 10002008:
                // 获取房间搜索结果
                if (message.getResultCode() == 0L) {
                    @SuppressWarnings("unchecked") final ArrayList<RoomNode> addRooms = (ArrayList<RoomNode>) message.getData();
                    DebugLog.debug(TAG, "search rooms size=" + (addRooms == null ? 0 : addRooms.size()));
                    if (null == addRooms || addRooms.size() == 0) {
                        // set the error message
                        Message msg = handler.obtainMessage(3);
                        msg.what = 3;
                        msg.arg1 = R.string.no_room_finded;
                        if (handler != null) {
                            handler.sendMessage(msg);
                        }
                    } else {
                        adapter.setRooms(addRooms);
                        if (handler != null) {
                            handler.sendEmptyMessage(4);
                        }
                        // Clearing the event's list afterwards does not empty the adapter, because
                        // setRooms copied the elements.
                        addRooms.clear();
                    }
                } else {
                    // A failed search posts code 2 with the ErrorCodes text for the result code,
                    // which the Handler shows with the retry link.
                    DebugLog.error(TAG, "search room failed->" + message.getResultCode());
                    Message msg = handler.obtainMessage(2);
                    msg.what = 2;
                    msg.obj = ErrorCodes.getErrorMessage(message.getResultCode());
                    if (handler != null) {
                        handler.sendMessage(msg);
                    }
                }
                break;
            // message 202
            case 202:
                // Rebinds the visible rows, which lets them pick up avatar files that loadAvatar
                // could not show at the last bind.
                if (adapter != null && message.getResultCode() == 0L) {
                    adapter.notifyDataSetChanged();
                }
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, RoomSearch.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(RoomSearch.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(RoomSearch.class.getName());
        super.onResume();
        // The adapter is null after onDestroy, hence the check before unpausing it.
        if (adapter != null){
            adapter.onActivityResume();
        }
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(RoomSearch.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(RoomSearch.class.getName());
        super.onStop();
        // Forwarded after super.onStop so the adapter pauses loading and recycles its cached
        // bitmaps while the screen is not visible.
        if (adapter != null){
            adapter.onActivityStop();
        }
    }
}
