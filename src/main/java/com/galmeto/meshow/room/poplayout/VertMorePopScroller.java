package com.galmeto.meshow.room.poplayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.TextView;

import com.galmeto.kkcommon.callback.VoidCallback;
import com.galmeto.kkcommon.struct.RoomGameInfo;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.overlay2.GameViewCallback;
import com.galmeto.meshow.room.overlay2.RoomGameMenu;

import java.util.ArrayList;
import java.util.List;

/**
 * The two pages of the room's "more" popup: the menu items and the game list. A game tap goes to
 * the game listener; an empty game page offers a retry through the retry callback.
 */
public class VertMorePopScroller extends FrameLayout {
    private static final int COLUMNS = 4;

    private final GridLayout menuPage;
    private final GridLayout gamePage;
    private final TextView retryView;
    private final List<RoomGameMenu.MenuItem2> menuItems = new ArrayList<>();
    private final List<RoomGameInfo> games = new ArrayList<>();
    private GameViewCallback listener;
    private VoidCallback retryCallback;

    public VertMorePopScroller(Context context, AttributeSet attrs) {
        super(context, attrs);
        menuPage = new GridLayout(context);
        menuPage.setColumnCount(COLUMNS);
        gamePage = new GridLayout(context);
        gamePage.setColumnCount(COLUMNS);
        retryView = new TextView(context);
        retryView.setGravity(Gravity.CENTER);
        retryView.setText(R.string.kk_load_failed);
        retryView.setOnClickListener(v -> {
            if (retryCallback != null) {
                retryCallback.run();
            }
        });
        addView(menuPage);
        addView(gamePage);
        addView(retryView);
        showMenuTab();
    }

    public void setListener(GameViewCallback listener) {
        this.listener = listener;
    }

    public void setReTryCallBack(VoidCallback callback) {
        this.retryCallback = callback;
    }

    public void showMenuTab() {
        menuPage.setVisibility(VISIBLE);
        gamePage.setVisibility(GONE);
        retryView.setVisibility(GONE);
    }

    public void showGameTab() {
        menuPage.setVisibility(GONE);
        gamePage.setVisibility(games.isEmpty() ? GONE : VISIBLE);
        retryView.setVisibility(games.isEmpty() ? VISIBLE : GONE);
    }

    public void showMenuItems(List<RoomGameMenu.MenuItem2> items) {
        updateMenuItems(items, true);
    }

    /**
     * The popup's callers hand the whole list each time (clear true on a new fill, false on a
     * refresh): it replaces the items shown.
     */
    public void updateMenuItems(List<RoomGameMenu.MenuItem2> items, boolean clear) {
        menuItems.clear();
        if (items != null) {
            menuItems.addAll(items);
        }
        menuPage.removeAllViews();
        for (RoomGameMenu.MenuItem2 item : menuItems) {
            if (!item.visible) {
                continue;
            }
            TextView cell = createCell(item.title, item.iconRes);
            cell.setSelected(item.checked);
            cell.setEnabled(!item.busy);
            cell.setOnClickListener(item.clickListener);
            menuPage.addView(cell);
        }
    }

    public void showGameItems(List<RoomGameInfo> list) {
        updateGameItems(list, true);
        showGameTab();
    }

    /** Like updateMenuItems: the whole game list, which replaces the games shown. */
    public void updateGameItems(List<RoomGameInfo> list, boolean clear) {
        games.clear();
        if (list != null) {
            games.addAll(list);
        }
        gamePage.removeAllViews();
        for (RoomGameInfo game : games) {
            TextView cell = createCell(game.gameName, 0);
            cell.setOnClickListener(v -> {
                if (listener != null) {
                    listener.showGame(game);
                }
            });
            gamePage.addView(cell);
        }
        if (menuPage.getVisibility() != VISIBLE) {
            showGameTab();
        }
    }

    /** The popup keeps its view (and this listener, set once) for its next opening. */
    public void release() {
        retryCallback = null;
    }

    private TextView createCell(String title, int iconRes) {
        TextView cell = new TextView(getContext());
        cell.setGravity(Gravity.CENTER);
        cell.setText(title);
        if (iconRes != 0) {
            cell.setCompoundDrawablesWithIntrinsicBounds(0, iconRes, 0, 0);
        }
        GridLayout.LayoutParams lp = new GridLayout.LayoutParams();
        lp.width = getResources().getDisplayMetrics().widthPixels / COLUMNS;
        cell.setLayoutParams(lp);
        return cell;
    }
}
