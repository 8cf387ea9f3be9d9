/*
 * Combines up to three ActivityListener slots into one listener. setListener fills the middle
 * slot, and build() copies the three slot references into a CompositeActivityListener. The
 * composite forwards each lifecycle callback to the base, middle and secondary listener in that
 * fixed order, and it skips any slot that is null. Because the references are copied at build
 * time, calling setListener after build() does not change a composite that was already built.
 */
package com.galmeto.kkcommon.activity;

import android.content.Intent;
import android.os.Bundle;

public class ActivityListenerBuilder {
    /**
     * Slot called first on every forwarded callback; it is passed to build() as it is, null
     * included.
     */
    private ActivityListener baseListener;
    private ActivityListener listener;
    /**
     * Slot called last on every forwarded callback.
     */
    private ActivityListener secondaryListener;

    /**
     * Returns this so calls can be chained before build(); a second call replaces the earlier
     * listener.
     */
    public ActivityListenerBuilder setListener(ActivityListener listener) {
        this.listener = listener;
        return this;
    }


    /**
     * Each call creates a new composite from the field values at that moment, so two builds with a
     * setListener call between them hold different middle listeners.
     */
    public ActivityListener build() {
        return new CompositeActivityListener(baseListener, listener, secondaryListener);

    }

    /**
     * Inner, non-static class, so every instance also keeps a reference to the builder that
     * created it. The order base, listener, secondary is the same for every forwarded callback, so
     * a later listener runs after earlier ones have already changed any shared state.
     */
    public class CompositeActivityListener implements ActivityListener {
        private ActivityListener baseListener;
        private ActivityListener listener;
        private ActivityListener secondaryListener;

        /**
         * Arguments are given in dispatch order: base first, secondary last.
         */
        public CompositeActivityListener(ActivityListener base, ActivityListener listener, ActivityListener secondary) {
            this.listener = listener;
            this.secondaryListener = secondary;
            this.baseListener = base;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            // The null checks let any slot be left empty; with all three null the call does
            // nothing.
            if (baseListener != null) {
                baseListener.onCreate(savedInstanceState);
            }
            if (listener != null) {
                listener.onCreate(savedInstanceState);
            }
            if (secondaryListener != null) {
                secondaryListener.onCreate(savedInstanceState);
            }
        }

        @Override
        public void onFinish() {

        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            // Request and result codes pass through unchanged to each listener, so every listener
            // sees every result, including results for requests it did not start.
            if (baseListener != null) {
                baseListener.onActivityResult(requestCode, resultCode, data);
            }
            if (listener != null) {
                listener.onActivityResult(requestCode, resultCode, data);
            }
            if (secondaryListener != null) {
                secondaryListener.onActivityResult(requestCode, resultCode, data);
            }
        }

        @Override
        public void onBackPressed() {
            if (baseListener != null) {
                baseListener.onBackPressed();
            }
            if (listener != null) {
                listener.onBackPressed();
            }
            if (secondaryListener != null) {
                secondaryListener.onBackPressed();
            }
        }

        @Override
        public void onDestroy() {
            // There is no catch here, so an exception from an earlier listener stops the later
            // ones from running; the same holds for every forwarding method.
            if (baseListener != null) {
                baseListener.onDestroy();
            }
            if (listener != null) {
                listener.onDestroy();
            }
            if (secondaryListener != null) {
                secondaryListener.onDestroy();
            }
        }

        @Override
        public void onPause() {
            if (baseListener != null) {
                baseListener.onPause();
            }
            if (listener != null) {
                listener.onPause();
            }
            if (secondaryListener != null) {
                secondaryListener.onPause();
            }
        }

        @Override
        public void onResume() {
            if (baseListener != null) {
                baseListener.onResume();
            }
            if (listener != null) {
                listener.onResume();
            }
            if (secondaryListener != null) {
                secondaryListener.onResume();
            }
        }

        @Override
        public void onNewIntent(Intent intent) {
            if (baseListener != null) {
                baseListener.onNewIntent(intent);
            }
            if (listener != null) {
                listener.onNewIntent(intent);
            }
            if (secondaryListener != null) {
                secondaryListener.onNewIntent(intent);
            }
        }
    }

}
