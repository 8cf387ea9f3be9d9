/*
 * Receives the model-config response on behalf of StModelManager. When the response has at least
 * one value, its first entry becomes owner.checkValueBean and is checked. A null or empty list, or
 * an error, falls back to checking owner.localValueBean. Every path passes true to checkFile.
 */
package com.galmeto.kkcommon.util;

import com.galmeto.kkcommon.okhttp.ApiCallback;
import com.galmeto.kkcommon.okhttp.bean.StModelFileBean;

class StModelConfigCallback implements ApiCallback<StModelFileBean> {
	
	final StModelManager owner;

	StModelConfigCallback(StModelManager owner) {
		this.owner = owner;
	}

	@Override
	public void onSuccess(StModelFileBean stModelFileBean) {
		if (stModelFileBean.value != null && stModelFileBean.value.size() > 0) {
			owner.checkValueBean = stModelFileBean.value.get(0);
			DebugLog.info(StModelManager.TAG, "checkDownload  getStModelConfig response mCheckValueBean = " + owner.checkValueBean);
			owner.checkFile(owner.checkValueBean,true);
		} else {
			DebugLog.info(StModelManager.TAG, "checkDownload  getStModelConfig response empty and mLocalValueBean = " + owner.localValueBean);
			owner.checkFile(owner.localValueBean,true);
		}
	}

	@Override
	public void onError(long code, String message) {
		DebugLog.info(StModelManager.TAG, "checkDownload  getStModelConfig onError code = " + code + "  mLocalValueBean = " + owner.localValueBean);
		// Errors are not surfaced further; the local bean is checked instead.
		owner.checkFile(owner.localValueBean,true);
	}
}
