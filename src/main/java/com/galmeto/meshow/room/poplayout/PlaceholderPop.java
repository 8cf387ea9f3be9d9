/*
 * Abstract bottom popup that takes the country-event and room-lifecycle listener roles and passes
 * null to its BottomPopupWindow superclass; any listener methods it leaves out must come from
 * concrete subclasses.
 */
package com.galmeto.meshow.room.poplayout;

import com.galmeto.kkcommon.event.EventBus2;
import com.galmeto.kkcommon.pop.BottomPopupWindow;
import com.galmeto.meshow.room.overlay2.RoomCallbacks;

public abstract class PlaceholderPop extends BottomPopupWindow implements EventBus2.CountryListener, RoomCallbacks.LifecycleListener {

	protected PlaceholderPop()
	{
		super(null);
	}

	@Override
	public void onResume() {
		throw null;
	}

	@Override
	public void onPause() {
		throw null;
	}
}
