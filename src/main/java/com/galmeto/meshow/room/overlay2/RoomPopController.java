/*
 * Owns a room's info, rank and guard-buy popups and ties them to one room id. The constructor
 * wraps the caller's PopupListener in an inner listener. It forwards each event when the caller's
 * listener is present and adds its own handling: refresh reopens the info popup, a toggle opens
 * the guard-buy popup, a close notice drops the cached popup, and dismiss closes the guard-buy
 * popup shown through PopupHelper. The info and guard-buy popups receive this inner listener, so
 * their events pass through it first. roomId is shared by all of them and changes when another
 * room loads.
 */
package com.galmeto.meshow.room.overlay2;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

import com.galmeto.kkcommon.pop.PopupHelper;
import com.galmeto.kkcommon.room.RoomCallback;
import com.galmeto.kkcommon.struct.RoomInfo3;
import com.galmeto.meshow.room.poplayout.GuardInfoPopup;
import com.galmeto.meshow.room.poplayout.PlaceholderPop;
import com.galmeto.meshow.room.poplayout.RoomGuardBuyPop;

import java.util.ArrayList;

public class RoomPopController extends BasePanel implements RoomCallbacks.LifecycleListener {
    private Context context;
    private RoomCallback callback;
    private View anchorView;
    private long roomId;
    private PopupHelper popManager;
    private GuardInfoPopup infoPopup;
    private PlaceholderPop rankPopup;
    private RoomGuardBuyPop giftPopup;
    private PopupListener listener;

    public RoomPopController(Context context, RoomCallback callback, View anchorView, PopupHelper popManager, PopupListener listener) {
        this.callback = callback;
        this.context = context;
        this.anchorView = anchorView;
        this.popManager = popManager;
        this.listener = new PopupListener() {
            @Override
            public boolean canClose() {
                if (listener != null) {
                    return listener.canClose();
                }
                // Without a caller's listener, closing is refused.
                return false;
            }

            @Override
            public void onBegin() {
                if (listener != null) {
                    listener.onBegin();
                }
            }

            @Override
            public void onEnd() {
                if (listener != null) {
                    listener.onEnd();
                }
            }

            @Override
            public void onRefresh() {
                // Reopens the info popup for the stored roomId before the caller hears of the
                // refresh.
                showInfo(roomId);
                if (listener != null) {
                    listener.onRefresh();
                }
            }

            @Override
            public void dismiss() {
            	// Guard: Popup是否显示
            	if(popManager != null && popManager.getContent() instanceof RoomGuardBuyPop && popManager.isShowing()) {
            		popManager.dismiss();
            	}
            }

            @Override
            public void onRoomNamed(long roomId, String with) {
                if (listener != null) {
                    listener.onRoomNamed(roomId, with);
                }
            }

            @Override
            public void onPopupToggled(int action, boolean value) {
                // action is passed as the default level and value as the select flag, with no
                // extra level added.
                showGiftPopup(roomId, action, value, false);
                if (listener != null) {
                    listener.onPopupToggled(action, value);
                }
            }

            @Override
            public void onPopupType(int action) {
                if (listener != null) {
                    listener.onPopupType(action);
                }
                // Code 1 drops the info popup and code 2 drops the rank popup, so the next show
                // builds a new one.
                if (action == 1) {
                    infoPopup = null;
                } else if (action == 2) {
                    rankPopup = null;
                }
            }

			@Override
			public void onRoomChanged(long customLiveCoinCount) {
				if(listener != null) {
					listener.onRoomChanged(customLiveCoinCount);
				}
			}
        };
    }

    @Override
    public void destroy() {
        // Popups are dismissed before context and anchor are cleared.
        dismissPopups();
        context = null;
        anchorView = null;
    }

    @Override
    public void clearRoomId() {
        super.clearRoomId();
        dismissPopups();
    }

    public void showInfo(long roomId) {
        // The id is stored first so that the inner listener's refresh reopens this room; an
        // existing info popup is reused.
        this.roomId = roomId;
        if (infoPopup == null) {
            infoPopup = new GuardInfoPopup(context, callback, this.roomId, anchorView, listener);
        }
        infoPopup.show();
    }

    @Override
    public void onPause() {
        if (infoPopup != null) {
            infoPopup.onPause();
        }
        if (rankPopup != null) {
            rankPopup.onPause();
            throw null;
        }
        if (giftPopup != null) {
            giftPopup.onPause();
        }
    }

    @Override
    public void onResume() {
        if (infoPopup != null) {
            infoPopup.onResume();
        }
        if (rankPopup != null) {
            rankPopup.onResume();
            throw null;
        }
        if (giftPopup != null) {
            giftPopup.onResume();
        }
    }

    public void dismissPopups() {
        if (rankPopup != null) {
            rankPopup.dismiss();
        }
        // The guard-buy popup is closed through the inner listener's dismiss, and its field is
        // cleared by the dismiss listener set in showGiftPopup.
        if(giftPopup != null){
        	if(listener != null){
        		listener.dismiss();
        	}
		}
        // Info and rank fields are not cleared here; only onPopupType resets them.
        if (infoPopup != null) {
            infoPopup.dismiss();
        }
    }

    public boolean isAnyPopupShowing() {
    	// 送礼
    	if(popManager != null && popManager.getContent() instanceof RoomGuardBuyPop && popManager.isShowing()) {
    		return true;
    	}
    	// 信息
        if (infoPopup != null && infoPopup.isShowing()) {
            return true;
        }
        // 排行
        if (rankPopup != null && rankPopup.isShowing()) {
            return true;
        }
        return false;
    }

    @Override
    public void onRoomLoaded(RoomInfo3 room) {
        // Example: with roomId 100, loading room 200 dismisses all popups and stores 200. Loading
        // 100 again, or a null room, changes nothing.
        if (room != null && roomId != room.getUserId()) {
            dismissPopups();
            this.roomId = room.getUserId();
        }
    }

    public void showGiftPopup(long roomId, int defaultLevel, boolean selectLevel, boolean needAddLevel) {
        // If the same room already has a guard-buy popup, the method returns without showing it
        // again.
        if (this.roomId == roomId && this.giftPopup != null) {
         return;
        }
        this.roomId = roomId;
        giftPopup = new RoomGuardBuyPop(context, this.roomId, defaultLevel, selectLevel, needAddLevel);
        popManager.show(giftPopup);
        popManager.setStatInfo(null, "305", context);
        // The popup reports through the inner listener, so its events get the same handling as the
        // info popup's.
        giftPopup.setController(listener);
        giftPopup.setPopupWindow(popManager.getPopupWindow());
        // On dismiss the buy flow is finished and the field cleared, so the next call builds a new
        // popup.
        popManager.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (giftPopup != null){
                    giftPopup.finishBuyFlow();
                }
                giftPopup = null;
            }
        });
        popManager.showAtGravity(Gravity.BOTTOM);
    }
    
    public void updateUserList(ArrayList<Long> guardList, ArrayList<Integer> normalList) {
        // Ranking updates are dropped while no info popup exists.
        if(infoPopup != null) {
        	this.infoPopup.updateRanking(guardList, normalList);
        }
    }
}
