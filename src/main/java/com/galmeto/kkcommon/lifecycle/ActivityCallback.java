package com.galmeto.kkcommon.lifecycle;

/**
 * Mirrors the resume, pause and destroy steps of an activity. Each step is optional.
 */
public interface ActivityCallback {
	default void onActivityResume() {
	}

	default void onActivityPause() {
	}

	default void onActivityDestroy() {
	}

	default void onActivityStop() {
	}
}
