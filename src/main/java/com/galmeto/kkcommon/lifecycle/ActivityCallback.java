package com.galmeto.kkcommon.lifecycle;

/**
 * Mirrors the resume, pause and destroy steps of an activity.
 */
public interface ActivityCallback {
	void onActivityResume();
	void onActivityPause();
	void onActivityDestroy();
}
