package com.galmeto.meshow.scheme;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.callback.VoidCallback;
import com.galmeto.kkcommon.event.EventBus;
import com.galmeto.kkcommon.event.EventMessage;
import com.galmeto.kkcommon.okhttp.ApiCallback;
import com.galmeto.kkcommon.okhttp.ApiManager;
import com.galmeto.kkcommon.okhttp.bean.LoginWhatsAppBean;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.ObjectUtils;
import com.galmeto.meshow.account.UserLogin;
import com.galmeto.meshow.main.LoadingNew;
import com.galmeto.meshow.main.MainActivity;

public class WhatsAppSchemeHandler {
    /**
     * Used to start activities; with a null context navigate only releases the caller.
     */
    private Context context;
    private Uri uri;
    private VoidCallback callback;

    private WhatsAppSchemeHandler(Context context) {
        this.context = context;
    }

    private void invokeCallback() {
        ObjectUtils.ifNotEmpty(callback, VoidCallback::run);
        callback = null;
    }

    /**
     * Opens LoadingNew by an explicit intent from the stored context; nothing happens without a
     * context.
     */
    private void startLoading() {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, LoadingNew.class);
        context.startActivity(intent);
    }

    public static WhatsAppSchemeHandler create(Context context) {
        return new WhatsAppSchemeHandler(context);
    }

    public WhatsAppSchemeHandler setUri(Uri uri) {
        this.uri = uri;
        return this;
    }

    public WhatsAppSchemeHandler setCallback(VoidCallback callback) {
        this.callback = callback;
        return this;
    }

    public void navigate() {
        if (context == null || uri == null || TextUtils.isEmpty(uri.toString())) {
            invokeCallback();
            return;
        }
        String eventKey = uri.toString().replace("https://livehub-tv.example/", "");

        if (CommonSetting.getInstance().needsLoginPrompt()) { // 未登录先去登录界面进行登录
            EventBus.post(new EventMessage(-65277));
            Intent intent = new Intent(context, UserLogin.class);
            intent.putExtra("schemeWhatsApp", eventKey);
            context.startActivity(intent);
            invokeCallback();
        } else {
            if (MainActivity.isActive) {
                // Only a reply of type 2 is forwarded; other types just release the caller, and
                // errors show the server message as a short toast.
                ApiManager.getInstance().getInfoByKey(eventKey, new ApiCallback<LoginWhatsAppBean>() {
                    @Override
                    public void onSuccess(LoginWhatsAppBean loginWhatsAppBean) {
                        if (loginWhatsAppBean.type == 2) {
                            EventBus.post(new EventMessage(loginWhatsAppBean, -65276));
                        }
                        invokeCallback();
                    }

                    @Override
                    public void onError(long code, String msg) {
                        AppUtils.showShortToast(msg);
                        invokeCallback();
                    }
                });
            } else {
                // With the main screen inactive, the API is not called and the key is not used on
                // this path.
                startLoading();
                invokeCallback();
            }
        }
    }
}
