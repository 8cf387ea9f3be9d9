package com.galmeto.kkcommon.event;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's message bus for {@link MessageEvent}s. A listener registers and gets a key back, which
 * it later passes to unregister. Events are delivered on the main thread to every listener, in
 * registration order (the gold task page's presenter consumes each event it gets, and the page
 * registered after it still hears its balance).
 */
public class EventBus2 {

    /** Receives the events posted on the bus. */
    public interface CountryListener {
        void onEvent(MessageEvent event);
    }

    private static final EventBus2 INSTANCE = new EventBus2();

    private final Map<String, CountryListener> listeners = new LinkedHashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private int nextKey;

    public static EventBus2 getInstance() {
        return INSTANCE;
    }

    public static EventBus2 getDefault() {
        return INSTANCE;
    }

    /** Adds the listener; returns the key to unregister it with (null for a null listener). */
    public synchronized String register(CountryListener listener) {
        if (listener == null) {
            return null;
        }
        for (Map.Entry<String, CountryListener> e : listeners.entrySet()) {
            if (e.getValue() == listener) {
                return e.getKey();
            }
        }
        String key = listener.getClass().getName() + "#" + (++nextKey);
        listeners.put(key, listener);
        return key;
    }

    public String registerObserver(CountryListener listener) {
        return register(listener);
    }

    public String addListener(CountryListener listener) {
        return register(listener);
    }

    public synchronized void unregister(String key) {
        if (key != null) {
            listeners.remove(key);
        }
    }

    public void unregisterObserver(String key) {
        unregister(key);
    }

    public void removeListener(String key) {
        unregister(key);
    }

    public synchronized boolean isRegistered(String key) {
        return key != null && listeners.containsKey(key);
    }

    /** Delivers the event to every listener on the main thread. */
    public void post(final MessageEvent event) {
        if (event == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            dispatch(event);
        } else {
            mainHandler.post(() -> dispatch(event));
        }
    }

    private void dispatch(MessageEvent event) {
        List<Map.Entry<String, CountryListener>> snapshot;
        synchronized (this) {
            snapshot = new ArrayList<>(listeners.entrySet());
        }
        for (Map.Entry<String, CountryListener> e : snapshot) {
            synchronized (this) {
                // A listener may have been removed by an earlier one.
                if (!listeners.containsKey(e.getKey())) {
                    continue;
                }
            }
            e.getValue().onEvent(event);
        }
    }
}
