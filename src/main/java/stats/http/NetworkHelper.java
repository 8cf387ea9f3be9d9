/*
 * Builds Apache HttpClient instances with fixed timeouts and plain and SSL schemes, and picks a
 * proxy from the current connection. getNetworkType sorts the active network into an int code
 * using the connectivity service, the preferred APN row and the network's extra info.
 * createHttpClient reads that code and sets a default proxy for codes 4 and 5. execute builds a
 * fresh client for each request and runs it through an instrumentation wrapper.
 */
package stats.http;

import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.TextUtils;

import com.galmeto.statistics.DebugLog;
import com.networkbench.agent.impl.instrumentation.NBSInstrumentationHttpClient;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.IOException;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

@NBSInstrumented
public class NetworkHelper {
	/**
	 * Content URI of the preferred APN row; getNetworkType reads its "user" and "proxy" columns.
	 */
	public static Uri PREFERRED_APN_URI = Uri
			.parse("content://telephony/carriers/preferapn");

	public static HttpResponse execute(Context context, HttpUriRequest request)
			throws ClientProtocolException, IOException {
		// A new client and connection manager is built on every call, so connections are not
		// reused across calls.
		HttpClient client = createHttpClient(context);
		if(client instanceof HttpClient){
			return NBSInstrumentationHttpClient.execute((HttpClient)client, request);
	}else{
		return client.execute(request);
	}
	}

	public static HttpClient createHttpClient(Context context) {
		// 首先设置一些基本参数
		HttpParams params = new BasicHttpParams();
		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
		// Bodies without a declared charset default to ISO-8859-1, and the Expect: 100-continue
		// handshake is enabled.
		HttpProtocolParams.setContentCharset(params, "ISO-8859-1");
		HttpProtocolParams.setUseExpectContinue(params, true);
		// 设置一些连接超时和socket超时等参数
		ConnManagerParams.setTimeout(params, 5000);
		HttpConnectionParams.setConnectionTimeout(params, 10000);
		HttpConnectionParams.setSoTimeout(params, 15000);

		// 初始化并设置schemeRegistry参数
		SchemeRegistry schemeRegistry = new SchemeRegistry();
		// Maps "http" to plain sockets on port 80 and "https" to SSL sockets on port 443 when a
		// URL gives no port.
		schemeRegistry.register(new Scheme("http", PlainSocketFactory
				.getSocketFactory(), 80));
		schemeRegistry.register(new Scheme("https", SSLSocketFactory
				.getSocketFactory(), 443));
		// 设置ClientConnectionManager
		ClientConnectionManager conMgr = new ThreadSafeClientConnManager(
				params, schemeRegistry);

		// 根据默认超时限制初始化DefaultHttpClient
		HttpClient httpClient = new DefaultHttpClient(conMgr, params);
		// Only codes 4 and 5 change the client; 0 and 6 leave it with a direct connection.
		int netMode = getNetworkType(context);
		if (netMode == 4) // 移动联通wap网络
		{
			// Set as DEFAULT_PROXY on the client's params, so every request from this client is
			// routed through that host.
			HttpHost proxy = new HttpHost("10.0.0.172", 80, "http");
			httpClient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY,
					proxy);
			DebugLog
					.verbose("当前网络类型为cm_cu_wap,设置代理10.0.0.172访问www",
							"");
		} else if (netMode == 5) // 电信wap网络
		{
			HttpHost proxy = new HttpHost("10.0.0.200", 80, "http");
			httpClient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY,
					proxy);
			DebugLog
					.verbose("当前网络类型为cm_cu_wap,设置代理10.0.0.200访问www",
							"");
		}

		return httpClient;
	}

	/**
	 * Returns 0 when there is no active network or it is unavailable, and 6 for Wi-Fi. A mobile
	 * network gives 5 when the preferred APN user starts with "ctwap", or 4 when its extra info,
	 * lowercased, is cmwap, 3gwap or uniwap. Every other case, including any exception, gives 6.
	 * Example: mobile with extra info "CMWAP" lowercases to "cmwap" and returns 4.
	 */
	public static int getNetworkType(Context context) {

		try {
			ConnectivityManager connectivity = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);

			NetworkInfo info = connectivity.getActiveNetworkInfo();
			if (info == null || !info.isAvailable()) {
				DebugLog.info("", "=====================>无网络");
				return 0;
			}

			int netType = info.getType();
			if (netType == ConnectivityManager.TYPE_WIFI) {
				DebugLog.info("", "=====================>wifi网络");
				return 6;
			}

			if (netType == ConnectivityManager.TYPE_MOBILE) {
				// The APN check runs first, so a "ctwap" user yields 5 even if the extra info
				// would match a code 4 name.
				Cursor mCursor = context.getContentResolver().query(
						PREFERRED_APN_URI, null, null, null, null);
				if (null != mCursor) {
					try {
					mCursor.moveToFirst();
					String user = mCursor.getString(mCursor
							.getColumnIndex("user"));
					// A null or empty user skips the APN test and falls through to the extra info
					// check.
					if (!TextUtils.isEmpty(user)) {
						DebugLog
								.info("",
										"=====================>代理："
												+ mCursor
														.getString(mCursor
																.getColumnIndex("proxy")));
						if (user.startsWith("ctwap")) {
							DebugLog.info("",
									"=====================>电信wap网络");
							return 5;// 电信wap网络
						}
					}
					} finally {
						mCursor.close();
					}
				}
				if (null != mCursor) {
					mCursor.close();
				}

				String extraInfo = info.getExtraInfo();
				DebugLog.info("", "netMode ================== " + extraInfo);
				if (extraInfo != null) {
					// Lowercasing makes the name match case-insensitive.
					String netMode = extraInfo.toLowerCase();
					if (netMode.equals("cmwap") || netMode.equals("3gwap")
							|| netMode.equals("uniwap")) {
						DebugLog.info("", "=====================>移动联通wap网络");
						return 4;
					}
				}
			}

			return 6;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return 6;
	}
}
