/*
 * Contract that turns an integer type into a push fragment, with a release hook.
 */
package com.galmeto.kkpush.room;

public interface PushFragmentFactory {
	BaseKKPushFragment newFragment(int type);
	void release();
}
