/*
 * Shows a RedPacket detail list in a full-screen, focusable popup window at the bottom of an
 * anchor view. The layout is inflated in the constructor, but its children are wired only in
 * show() through initViews, which runs once. The list adapter gets the CashBagDetailBean given at
 * construction. A weakly held DetailHandler applies title-bar backgrounds chosen by the scroll
 * listener and restores the animation after onResume. On dismiss, PopupControl gets onShow(1)
 * once; release then stops the handler, tells the adapter the activity is destroyed and nulls the
 * held references.
 */
package com.galmeto.meshow.room.poplayout;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmeto.kkcommon.CommonConfig;
import com.galmeto.kkcommon.pop.KKPopupWindow;
import com.galmeto.kkcommon.struct.CashBagDetailBean;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.overlay2.PopupControl;
import com.galmeto.meshow.room.overlay2.RoomCallbacks;

import java.lang.ref.WeakReference;

public class RedPacketDetailPopup extends KKPopupWindow implements RoomCallbacks.LifecycleListener {

	private final static  String TAG = RedPacketDetailPopup.class.getSimpleName();
	
	private CashBagDetailBean cashBagDetail;
	
	private Context context;
	private View anchorView;
	private View contentView;
	
	
	private RelativeLayout titleBar;
	private ListView listView;
	private RedPacketDetailAdapter adapter;
	private PopupControl callback;
	private DetailHandler handler;

	
	public RedPacketDetailPopup(final Context context, View anchorView, CashBagDetailBean cashBagDetail,PopupControl callback){
		// Inflates the layout and delegates with full-size, focusable settings, then stores
		// context and the other arguments, because the delegated constructor keeps only the
		// content view.
		this(context, LayoutInflater.from(context).inflate(R.layout.kk_redpacket_detail_acty, null), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		this.context = context;
		this.anchorView = anchorView;
		this.callback = callback;
		this.cashBagDetail = cashBagDetail;
	}

	public RedPacketDetailPopup(Context context, View contentView, int width,int height, boolean focusable) {
		super(contentView, width, height, focusable);
        setTouchable(true);
        setOutsideTouchable(false);
        // The content view must be focusable in touch mode to receive key events, so the back key
        // reaches this OnKeyListener, which dismisses the popup and consumes the key by returning
        // true.
        contentView.setFocusableInTouchMode(true);
        contentView.setOnKeyListener(new View.OnKeyListener() {

			@Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK){
                	//返回
                	dismiss();
                	return true;
                }
                return false;
            }
        });
		this.contentView = contentView;
	
	}
	
	@Override
	public void onPause() {
		// Drops the animation while paused and applies that with update(); onResume restores it
		// 400 ms later through message 2.
		setAnimationStyle(0);
		update();
	}
	
	@Override
	public void onResume() {
		if(handler != null){
			// Removing any pending message 2 first means repeated resumes leave only one restore
			// queued.
			handler.removeMessages(2);
			handler.sendEmptyMessageDelayed(2, 400);
		}
	}
	
	private void clearData(){
		DebugLog.info(TAG, "RedPacket clearData");
		cashBagDetail = null;
		context = null;
		contentView = null;
		listView = null;
		callback = null;		
	}
	
	private void initViews(){
		// A non-null list means the views are already wired, so a second show() skips rebinding
		// them.
		if(listView != null){
			return;
		}
		contentView.setPadding(0, CommonConfig.extraHeight, 0, 0);
		((TextView) contentView.findViewById(R.id.kk_title_text)).setText(context.getString(R.string.kk_redpacket_details));
		contentView.findViewById(R.id.left_bt).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		titleBar = (RelativeLayout) contentView.findViewById(R.id.title_bar);
		listView = (ListView)contentView.findViewById(R.id.listview);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// At the top of the list the title bar gets the image background; anywhere else it
				// gets the solid red colour. The resource id travels in arg1 of message 1.
				if(listView != null && listView.getFirstVisiblePosition() == 0){
					if(handler != null){
						Message message = handler.obtainMessage(1);
						message.arg1 = R.drawable.kk_redpacket_detail_title_bg_01;
						handler.sendMessage(message);
					}
				}else if(handler != null){
					Message message = handler.obtainMessage(1);
					message.arg1 = R.color.kk_redpacket_title_red;
					handler.sendMessage(message);
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}
		});
		adapter = new RedPacketDetailAdapter(context, listView);
		adapter.setDetail(cashBagDetail);
		listView.setAdapter(adapter);
		setOnDismissListener(new PopupWindow.OnDismissListener() {
			
			@Override
			public void onDismiss() {
				if(callback != null){
					// callback is nulled after the first call, so onShow(1) is sent at most once.
					callback.onShow(1);
					callback = null;
				}
				release();
			}
		});
		handler = new DetailHandler(this);
	}
	
	private void release() {
		if(handler != null){
			// Removing all callbacks and messages first keeps a queued title or animation message
			// from reaching the popup after its fields are cleared.
			handler.removeCallbacksAndMessages(null);
			handler = null;
		}
		if(adapter != null){
			adapter.onActivityDestroy();
			adapter = null;
		}
		clearData();
	}

	public void show() {
		initViews();
		setAnimationStyle(R.style.AnimationRightFade);
		update();
		showAtLocation(anchorView, Gravity.BOTTOM, 0, 0);
	}
	
	private static class DetailHandler extends Handler{
		private WeakReference<RedPacketDetailPopup> popupRef;
		public DetailHandler(RedPacketDetailPopup popup) {
			popupRef = new WeakReference<RedPacketDetailPopup>(popup);
		}

		@Override
		public void dispatchMessage(Message msg) {
			RedPacketDetailPopup popup = popupRef.get();
			if(popup == null){
				return;
			}
			
			switch (msg.what) {
			case 1: // title bar background, resource id in arg1
				popup.titleBar.setBackgroundResource(msg.arg1);
				break;
			
			case 2: // restore the animation after resume
				popup.setAnimationStyle(R.style.AnimationRightFade);
				popup.update();
				break;
			}
		}
	}
	
	
}
