package com.galmeto.kkcommon.lifecycle;

/**
 * Mirrors the resume, pause and destroy steps of an activity. Resume and pause are optional.
 */
public interface ActivityCallback {
	default void onActivityResume() {
	}

	default void onActivityPause() {
	}

	void onActivityDestroy();
}
