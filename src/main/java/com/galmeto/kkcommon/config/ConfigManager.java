/*
 * Process-wide holder of one AppConfig. The holder class is initialised on the first getInstance
 * call, which runs the AppConfig constructor and its cache-file read at that moment. loadConfig
 * starts a ConfigDownloadThread with the caller's callback.
 */
package com.galmeto.kkcommon.config;

import com.galmeto.kkcommon.callback.VoidCallback;

public class ConfigManager {
	private AppConfig config = new AppConfig();

	private ConfigManager() {

	}

	public static ConfigManager getInstance() {
		return SingletonHolder.INSTANCE;
	}

	public AppConfig getConfig() {
		return config;
	}

	private static class SingletonHolder {
		public static ConfigManager INSTANCE = new ConfigManager();
	}

	public void loadConfig(VoidCallback callback) {
		new ConfigDownloadThread().startDownload(callback);
	}
}
