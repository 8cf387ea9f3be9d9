/*
 * Abstract GameLifecycle that forwards each lifecycle call to the delegate given to its
 * constructor, while subclasses supply game-info binding, refresh and release. With a null
 * delegate every call does nothing and isActive and isReady report false.
 */
package com.galmeto.meshow.room.overlay2;

import com.galmeto.kkcommon.struct.RoomGameInfo;

public abstract class GameInfoListener implements GameLifecycle {

	private GameLifecycle delegate;

	/**
	 * The delegate may be null and has no setter, so it is fixed at construction.
	 */
	public GameInfoListener(GameLifecycle listener) {
		this.delegate = listener;
	}

	public abstract void bindGameInfo(RoomGameInfo info);

	public abstract void refresh();

	public abstract void release();

	@Override
	public void onPrepare() {
		if (delegate != null) {
			delegate.onPrepare();
		}
	}

	@Override
	public void onStart() {
		if (delegate != null) {
			delegate.onStart();
		}
	}

	@Override
	public void onPause() {
		if (delegate != null) {
			delegate.onPause();
		}
	}

	@Override
	public void onResume() {
		if (delegate != null) {
			delegate.onResume();
		}
	}

	@Override
	public void onStop() {
		if (delegate != null) {
			delegate.onStop();
		}
	}

	@Override
	public void onEnd() {
		if (delegate != null) {
			delegate.onEnd();
		}
	}

	@Override
	public boolean isActive() {
		return delegate != null ? delegate.isActive() : false;
	}

	@Override
	public boolean isReady() {
		return delegate != null ? delegate.isReady() : false;
	}

	@Override
	public void onReset() {
		if (delegate != null) {
			delegate.onReset();
		}
	}

	@Override
	public void onDestroy() {
		if (delegate != null) {
			delegate.onDestroy();
		}
	}
}
