// Stand-in for the Tingyun APM WebViewClient base: a plain WebViewClient, recording nothing.
package com.networkbench.agent.impl.instrumentation;

import android.webkit.WebViewClient;

public class NBSWebViewClient extends WebViewClient {
}
