package com.galmeto.meshow.push.panel;

import com.galmeto.kkcommon.okhttp.ApiCallback;
import com.galmeto.kkcommon.okhttp.bean.PushTestFileBean;

/**
 * Declares no callback methods of its own; a push test file request answers through a subclass.
 */
abstract class PushTestFileCallback implements ApiCallback<PushTestFileBean> {
}
