/*
 * A KkDialog subclass that calls a weakly held listener after the superclass handles detaching
 * from the window. The nested builder overrides createDialog so super.build() can return this
 * type. It then installs a forwarding listener that looks up the builder's own weak listener only
 * at detach time, so a listener set on the builder after build() is still reached.
 */
package com.galmeto.kkcommon.widget;

import android.content.Context;

import com.galmeto.kkcommon.util.ObjectUtils;

import java.lang.ref.WeakReference;

public class DetachNotifyView extends KkDialog {

    /**
     * Held weakly, so the dialog never keeps the listener alive. Once the listener has been
     * collected, detach events are skipped.
     */
    private WeakReference<OnDetachListener> detachListener;

    /** Strong reference to the forwarding listener installed by the builder. */
    private OnDetachListener builderDetachListener;

    public DetachNotifyView(Context context) {
        super(context);
    }

    public void setDetachListener(OnDetachListener listener) {
        detachListener = new WeakReference<>(listener);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (detachListener != null && detachListener.get() != null) {
            detachListener.get().onDetachedFromWindow();
        }
    }

    public interface OnDetachListener {
        void onDetachedFromWindow();
    }

    public static class DetachNotifyViewBuilder extends KkDialogBuilder {
        private WeakReference<OnDetachListener> detachListener;
        public DetachNotifyViewBuilder(Context context) {
            super(context);
        }

        public void setDetachListener(OnDetachListener listener) {
            detachListener = new WeakReference<>(listener);
        }

        @Override
        protected KkDialog createDialog(Context context) {
            return new DetachNotifyView(context);
        }

        @Override
        public KkDialog build() {
            KkDialog dialog = super.build();
            if (dialog != null && dialog instanceof DetachNotifyView) {
                DetachNotifyView view = (DetachNotifyView) dialog;
                // The lambda is stored in a field because setDetachListener holds it only weakly.
                // Without this strong reference it could be collected and every detach event would
                // be lost.
                view.builderDetachListener = () ->
                        ObjectUtils.ifNotEmpty(detachListener, listener ->{
                            if(listener.get() != null){
                                listener.get().onDetachedFromWindow();
                            }
                        });
                view.setDetachListener(view.builderDetachListener);
            }
            return dialog;
        }
    }
}
