/*
 * Win-record board with a rules link, a recycler list and an expand/collapse button. winList is
 * the source of rows: setBoardData and toggleExpanded rebuild the adapter from it through
 * refreshList, while addWinInfos prepends to winList and edits adapter rows in place. Collapsed,
 * the list shows at most four rows; expanded, it shows every entry in winList. All changes to
 * winList and the adapter rows go through the same lock, and the owner is expected to call clear
 * when finished so the listener is dropped.
 */
package com.galmeto.meshow.room.UI.vert.mgr.luckyshovel;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galmeto.kkcommon.okhttp.bean.LuckyWinInfo;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.ObjectUtils;
import com.galmeto.kkcommon.util.StatisticsReporter;
import com.galmeto.meshow.room.R;

import java.util.ArrayList;
import java.util.List;

public class LuckyShovelBoard extends LinearLayout {

    /**
     * Called when the rules text is tapped. The tap is passed through ObjectUtils.ifNotEmpty on
     * whatever listener is currently set.
     */
    public interface RulesListener {
        void onRulesClick();
    }

    private RecyclerView recyclerView;
    private LuckyShovelBoardAdapter adapter;
    private ImageView openCloseButton;
    private List<LuckyWinInfo> winList = new ArrayList<>();
    private RulesListener listener;
    /**
     * False means the collapsed four-row view. Only toggleExpanded changes it, and clear leaves it
     * as it is.
     */
    private volatile boolean expanded = false;
    private Context context;

    public LuckyShovelBoard(Context context) {
        this(context, null);
    }

    public LuckyShovelBoard(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LuckyShovelBoard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public LuckyShovelBoard(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
        initViews();
    }

    private void initViews() {
        // Inflates the layout straight into this LinearLayout, so the findViewById calls below
        // search this view.
        LayoutInflater.from(context).inflate(R.layout.kk_lucky_shovel_board_layout, this);

        findViewById(R.id.lucky_shovel_rules_tv).setOnClickListener(v -> ObjectUtils.ifNotEmpty(listener, RulesListener::onRulesClick));

        recyclerView = findViewById(R.id.lucky_shovel_board_rcv);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        openCloseButton = findViewById(R.id.lucky_shovel_board_open_close_btn);
        openCloseButton.setOnClickListener(v -> toggleExpanded());

        adapter = new LuckyShovelBoardAdapter();
        // Adds a 5dp gap above every row except the first. A negative layout position, such as a
        // view that is being removed, gets no offset.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {

            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                int itemPosition = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
                if (itemPosition < 0) {
                    return;
                }

                // 竖直方向的间距
                if (itemPosition > 0) {
                    outRect.top = AppUtils.dpToPxApp(5);
                }
            }
        });
        recyclerView.setAdapter(adapter);
        // Starts the adapter with an empty list before any win data arrives.
        adapter.setNewData(new ArrayList<>());
    }

    /**
     * Collapsing always works. Expanding is refused while there are four or fewer wins, because
     * the collapsed view already shows them all. For example, with three wins a tap does nothing,
     * while with six wins it shows all six. Only the expand direction is reported to
     * StatisticsReporter.
     */
    public void toggleExpanded() {
        if (!expanded && winList.size() <= 4) {
            return;
        }

        expanded = !expanded;

        openCloseButton.setImageResource(expanded ? R.drawable.kk_lucky_shovel_board_close : R.drawable.kk_lucky_shovel_board_open);

        refreshList();

        if (expanded) {
            StatisticsReporter.insertNormalPage("lucky_shovel_room", "lucky_shovel_win_board_more_click");
        }
    }

    /**
     * Guards winList and the adapter rows. synchronized is reentrant, so setBoardData can call
     * refreshList while it already holds the lock.
     */
    private Object lock = new Object();

    /**
     * Rebuilds every row from winList. For example, seven wins show the first four when collapsed
     * and all seven when expanded.
     */
    private void refreshList() {
        synchronized (lock) {
            if (winList == null) {
                return;
            }

            // The adapter gets a copy: addWinInfos adds new wins to winList and to the adapter's rows.
            if (expanded) {
                adapter.setNewData(new ArrayList<>(winList));
            } else if (winList.size() > 4) {
                List<LuckyWinInfo> showList = new ArrayList<>();
                // The four-item sublist is copied into its own list, so the adapter holds no view
                // backed by winList.
                showList.addAll(winList.subList(0, 4));
                adapter.setNewData(showList);
            } else {
                adapter.setNewData(new ArrayList<>(winList));
            }
        }
    }

    public void setListener(RulesListener listener) {
        this.listener = listener;
    }

    /**
     * Replaces all wins and refreshes the rows. Unlike addWinInfos, this does not cap the list at
     * ten. Input arriving before the adapter exists, or a null list, is ignored.
     */
    public void setBoardData(List<LuckyWinInfo> dataList) {
        if (adapter != null && dataList != null) {
            synchronized (lock) {
                winList.clear();
                winList.addAll(dataList);
                refreshList();
            }
        }
    }

    /**
     * Prepends newer wins without rebuilding the list. For example, collapsed with four rows and
     * two new wins: maxCount is 4, addList has 2, willRemoveCount is 4+2-4=2, so the bottom two
     * rows are removed and the two new rows are inserted on top, leaving four.
     */
    public void addWinInfos(List<LuckyWinInfo> newList) {
        if (adapter == null || newList == null || newList.size() == 0 || adapter.getData() == null) {
            return;
        }

        synchronized (lock) {
            winList.addAll(0, newList);
            if (winList.size() > 10) {
                // winList becomes a new list that holds only the first ten entries. For example, 8
                // existing wins plus 5 new ones give 13, trimmed to 10.
                winList = new ArrayList<LuckyWinInfo>(winList.subList(0, 10));
            }

            int maxCount = expanded ? 10 : 4;
            List<LuckyWinInfo> addList = newList;
            // If more new wins arrive than the view can show, only the leading ones become rows.
            // For example, six new wins while collapsed add only the first four.
            if (newList.size() > maxCount) {
                addList = new ArrayList<>(newList.subList(0, maxCount));
            }

            // 先删除
            int willRemoveCount = adapter.getData().size() + addList.size() - maxCount;
            if (willRemoveCount > 0) {
                for (int i = 0; i < willRemoveCount; i++) {
                    // Stops removal once the adapter is empty, because willRemoveCount can be
                    // larger than the number of rows present.
                    if (adapter.getData().size() > 0) {
                        adapter.remove(adapter.getData().size() - 1);
                    }
                }
            }

            // 再增加
            for (int i = addList.size() - 1; i >= 0; i--) {
                // Items are inserted at index 0 from last to first, so the first element of addList
                // ends up as the top row.
                adapter.addData(0, addList.get(i));
            }
        }
    }

    /**
     * Drops the listener and the stored wins. The rows already in the adapter and the expanded
     * flag are left unchanged.
     */
    public void clear() {
        this.listener = null;
        synchronized (lock) {
            winList.clear();
        }
    }

}
