/*
 * Replaces the listener inside a WebSocketClient's connection with a dynamic proxy, so the
 * analytics listener sees callbacks before the original listener handles them. hookWs reads the
 * client's private engine field (a WebSocketImpl) and then that object's private wsl field. It
 * wraps the old wsl value in a WebSocketListenerHandler paired with the ApmWebSocketInterceptor
 * instance and writes the proxy back. The write is the last step, so any caught reflection failure
 * is printed and leaves the client unhooked.
 */
package com.galmeto.analytics.inject;

import com.galmeto.analytics.AnalyticsConfig;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;

import org.java_websocket.WebSocketImpl;
import org.java_websocket.client.WebSocketClient;

public class WebSocketHookHelper {

    private final static String TAG = "Analytics" + WebSocketHookHelper.class.getSimpleName();

    public static void hookWs(final WebSocketClient mWebSocket) {

        if (!AnalyticsConfig.isAnalyticOn()) {
            return;
        }

        try {
            // Classes are loaded without initialization through the context class loader. If that
            // loader gives a different WebSocketClient class than the client's own, the field read
            // throws IllegalArgumentException, which is caught.
            Class<?> wsClazz = Class.forName("org.java_websocket.client.WebSocketClient", false, Thread.currentThread().getContextClassLoader());
            Field wsLField = wsClazz.getDeclaredField("engine"); //hook of WebSocketImpl
            wsLField.setAccessible(true);
            WebSocketImpl wsl = (WebSocketImpl) wsLField.get(mWebSocket);
            Class<?> WebSocketImpl$Clazz = Class.forName("org.java_websocket.WebSocketImpl", false, Thread.currentThread().getContextClassLoader());
            Field realField = WebSocketImpl$Clazz.getDeclaredField("wsl"); // hook of WebSocketListenerProxy
            realField.setAccessible(true);
            Object realField$Obj = realField.get(wsl);
            Class<?> WebSocketListener$Clazz = Class.forName("org.java_websocket.WebSocketListener", false, Thread.currentThread().getContextClassLoader());
            // The proxy implements only WebSocketListener. Hooking the same client twice wraps the
            // earlier proxy in a new one, so the analytics listener would get each callback once
            // per layer.
            Object proxy = Proxy.newProxyInstance(Thread.currentThread().getContextClassLoader(), new Class[]{WebSocketListener$Clazz}, new WebSocketListenerHandler(realField$Obj, ApmWebSocketInterceptor.getInstance()));
            realField.set(wsl, proxy);

        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }
}
