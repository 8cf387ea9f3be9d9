/*
 * Gathers network diagnostics for logging: a public-IP lookup over HTTP, three readers of the
 * device's DNS server addresses, and a ping check. getDnsServers2 chains the DNS readers: first
 * the connectivity manager, then system properties read by reflection through the nested
 * SystemProperties helper, then the parsed output of the getprop command. SystemProperties caches
 * its reflective Method handles in static fields after a one-time init, which
 * readDnsFromSystemProperties calls before each lookup. Results come back as text or string
 * arrays, empty when nothing is found.
 */
package com.galmeto.kkcommon.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;

import com.galmeto.kkcommon.config.ServerUrls;
import com.networkbench.agent.impl.instrumentation.NBSInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

/**
 * Static network diagnostics. Every method logs through DebugLog, absorbs its own failures and
 * returns an empty result instead of throwing.
 */
@NBSInstrumented
public class IpUtils {

    /**
     * 获取用手机外网IP的方法。
     *
     * @return 返回IP地址
     */
    public static String fetchPublicIp() {
        DebugLog.info("IPutils", "GetNetIp");
        // Connection and reader are declared outside the try so the finally block can release them
        // even when a step fails midway.
        HttpURLConnection urlConnection = null;
        BufferedReader bufferedReader = null;
        InputStream inputStream;
        InputStreamReader inputStreamReader;
        // Returned as-is, so the result is empty when the status is not 200 or the request fails
        // before any field is appended.
        StringBuilder stringBuilder = new StringBuilder();
        try {
            URL connectionURL = new URL(ServerUrls.local("http://ifconfig.co/json"));
            // The raw connection is passed through the monitoring library's wrapper, and the
            // result is cast back to HttpURLConnection.
            urlConnection = (HttpURLConnection) NBSInstrumentation.openConnection(connectionURL.openConnection());
            // Caching is off so each call asks the server again instead of reusing an earlier
            // answer.
            urlConnection.setUseCaches(false);
            //在URL连接中设置请求方法
            urlConnection.setRequestMethod("GET");
            urlConnection.setRequestProperty("user-agent", "Mozilla/5.0 (Windows NT 6.3; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/51.0.2704.7 Safari/537.36");
            // Reading the response code sends the request and blocks until the status line
            // arrives.
            int responseCode = urlConnection.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                inputStream = urlConnection.getInputStream();
                inputStreamReader = new InputStreamReader(inputStream);
                bufferedReader = new BufferedReader(inputStreamReader);
                StringBuilder responseSB = new StringBuilder();
                String line;
                // Lines are joined without separators, which keeps the JSON valid because newlines
                // are only whitespace there.
                while ((line = bufferedReader.readLine()) != null) {
                    responseSB.append(line);
                }
                // Malformed JSON throws here and is caught below, leaving the result empty.
                JSONObject object = NBSJSONObjectInstrumentation.init(responseSB.toString());
                // Each field is optional and appended only if present. For a body holding just ip
                // and city, the result is "ip : A  city : B", with two spaces before every label
                // after the first.
                if (object.has("ip")) {
                    stringBuilder.append("ip : ").append(object.getString("ip"));
                }
                if (object.has("ip_decimal")) {
                    stringBuilder.append("  ip_decimal : ").append(object.getString("ip_decimal"));
                }
                if (object.has("country")) {
                    stringBuilder.append("  country : ").append(object.getString("country"));
                }
                if (object.has("country_eu")) {
                    stringBuilder.append("  country_eu : ").append(object.getString("country_eu"));
                }
                if (object.has("country_iso")) {
                    stringBuilder.append("  country_iso : ").append(object.getString("country_iso"));
                }
                if (object.has("city")) {
                    stringBuilder.append("  city : ").append(object.getString("city"));
                }

                // getString turns numeric values into text, so numbers such as coordinates are
                // appended without a type error.
                if (object.has("latitude")) {
                    stringBuilder.append("  latitude : ").append(object.getString("latitude"));
                }
                if (object.has("longitude")) {
                    stringBuilder.append("  longitude : ").append(object.getString("longitude"));
                }
                DebugLog.info("IPutils", "GetNetIp" + "  您的IP地址是：" + stringBuilder);
            } else {
                DebugLog.info("IPutils", "GetNetIp " + "网络连接异常，无法获取IP地址！");
            }
        } catch (Exception e) {
            // Any failure, whether a bad URL, I/O, or JSON parsing, is logged at debug level and
            // swallowed.
            DebugLog.debug("IPutils", "获取IP地址时出现异常，异常信息是：" + e.toString());
        } finally {
            // Closing the reader also closes the wrapped stream; errors on close are ignored.
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException ignored) {
                }
            }
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return stringBuilder.toString();
    }

    /**
     * Collects DNS servers of networks whose type matches the active network's type. Returns an
     * empty array below API 21, with a null context, without a ConnectivityManager, or with no
     * active network.
     */
    public static String[] readDnsFromConnectivityManager(Context context) {
        DebugLog.info("IPutils", "readDnsServersFromConnectionManager");
        List<String> dnsServers = new LinkedList<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && context != null) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null) {
                NetworkInfo activeInfo = cm.getActiveNetworkInfo();
                // no active network: nothing to match against
                if (activeInfo != null) {
                    // Matching is by type only, so every network of the active type contributes,
                    // and addresses are not deduplicated.
                    for (Network network : cm.getAllNetworks()) {
                        //选取当前正在使用的网络
                        NetworkInfo networkInfo = cm.getNetworkInfo(network);
                        if (networkInfo != null && networkInfo.getType() == activeInfo.getType()) {
                            LinkProperties linkProperties = cm.getLinkProperties(network);
                            // Networks whose link properties are unavailable are skipped rather
                            // than ending the scan.
                            if (linkProperties == null) continue;
                            List<InetAddress> list = linkProperties.getDnsServers();
                            for (InetAddress server : list) {
                                dnsServers.add(server.getHostAddress());
                            }
                        }
                    }
                }

            }
        }
        return dnsServers.isEmpty() ? new String[0] : dnsServers.toArray(new String[dnsServers.size()]);
    }

    /**
     * 利用系统属性获取DNS，
     *
     * @return 返回ip列表 。
     */
    public static String[] readDnsFromSystemProperties() {
        DebugLog.info("IPutils", "readDnsServersFromSystemProperties");
        // Only the first call resolves the reflective handles; later calls return at once.
        SystemProperties.init();
        List<String> serverIps = new LinkedList<>();
        String[] dnsKeys = dnsPropertyKeys;
        for (String dnsKey : dnsKeys) {
            // The empty default makes unset keys and failed reflection look alike, and both are
            // skipped.
            String ipvalue = SystemProperties.getProperty(dnsKey, "");
            if (ipvalue == null || ipvalue.isEmpty())
                continue;

            try {
                // A literal address is parsed without a lookup, and its text form is normalised
                // through getHostAddress.
                InetAddress address = InetAddress.getByName(ipvalue);
                if (address == null)
                    continue;
                ipvalue = address.getHostAddress();
                if (ipvalue == null)
                    continue;
                if (ipvalue.isEmpty())
                    continue;
                serverIps.add(ipvalue);
            } catch (Throwable ignored) {
            }
        }

        return serverIps.toArray(new String[serverIps.size()]);
    }

    /**
     * 利用命令获取DNS
     *
     * @return 返回获取到的ip
     */
    public static String[] readDnsFromCommand() {
        DebugLog.info("IPutils", "readDnsServersFromCommand");
        List<String> serverList = new LinkedList<>();
        java.lang.Process process = null;
        LineNumberReader in = null;
        try {
            process =
                    Runtime.getRuntime().exec(getPropCmd);
            InputStream ins = process.getInputStream();
            in = new LineNumberReader(new InputStreamReader(ins));
            String line;
            while ((line = in.readLine()) != null) {

                // Lines without the "]: [" separator, such as continuations of multi-line values,
                // are skipped.
                int splitIndex = line.indexOf("]: [");
                if (splitIndex == -1)
                    continue;

                // For "[net.dns1]: [X]" the separator is at index 9, so the name is characters 1
                // to 8, "net.dns1", and the value runs from index 13 up to the final bracket,
                // giving "X".
                String property = line.substring(1, splitIndex);
                String value = line.substring(splitIndex + 4, line.length() - 1);

                // Only the suffix is checked, so any property ending in .dns or .dns1 to .dns4
                // counts, whatever its prefix.
                if (property.endsWith(".dns") || property.endsWith(".dns1") ||
                        property.endsWith(".dns2") || property.endsWith(".dns3") ||
                        property.endsWith(".dns4")) {

                    // An unresolvable value throws UnknownHostException, an IOException, which is
                    // caught below; that stops reading further lines, but addresses gathered
                    // before it are still returned.
                    InetAddress address = InetAddress.getByName(value);
                    if (address == null) continue;
                    value = address.getHostAddress();
                    if (value == null || value.length() == 0) continue;
                    serverList.add(value);
                }
            }
        } catch (IOException ignored) {
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
            if (process != null) {
                // Ends the getprop process if it is still running.
                process.destroy();
            }
        }
        return serverList.isEmpty() ? new String[0] : serverList.toArray(new String[serverList.size()]);
    }

    /**
     * 通过 ping 命令行  判断 IP 地址，
     *
     * @param ipAddress 需要 ping 的IP地址，
     */
    public static String pingHost(String ipAddress) {
        DebugLog.info("IPutils", "isAvailableByPing  ip = " + ipAddress);
        String result = "";
        if (ipAddress == null || ipAddress.length() <= 0)
            return result;

        Runtime runtime = Runtime.getRuntime();
        Process process = null;
        try {
            // the address is passed as one argument so it cannot add options
            process = runtime.exec(new String[]{"ping", "-c", "3", "-w", "5", ipAddress});
            StringBuilder sb = new StringBuilder();
            sb.append("ping: ").append(ipAddress);
            // Blocks until ping exits, so the exit status is known before the output is read; a
            // status of 0 is reported as true.
            int status = process.waitFor();
            sb.append("  result: ").append(status == 0);
            InputStream input = process.getInputStream();
            BufferedReader in = new BufferedReader(new InputStreamReader(input));
            sb.append("  resultInfo: ");
            String line;
            while ((line = in.readLine()) != null) {
                // Output lines are concatenated without separators.
                sb.append(line);
            }
            DebugLog.info("IPutils", "isAvailableByPing result = " + sb.toString());
            return sb.toString();
        } catch (IOException | InterruptedException e) {
            e.printStackTrace();
            DebugLog.info("IPutils", "Exection e = " + e.toString());
            return result;
        } finally {
            if (process != null) {
                process.destroy();
            }
            // Requests a garbage collection after every call, whether it succeeded or not.
            runtime.gc();
        }
    }

    /**
     * Keys read in order by readDnsFromSystemProperties, so results follow dns1 to dns4.
     */
    private static final String[] dnsPropertyKeys = new String[]{
            "net.dns1",
            "net.dns2",
            "net.dns3",
            "net.dns4",
    };

    private final static String getPropCmd = "getprop";

    /**
     * Reflective access to android.os.SystemProperties, with method handles kept in static fields
     * for the whole process.
     */
    private static class SystemProperties {

        private static Method getMethod;
        private static Method setMethod;
        private static boolean initialized;

        public static void init() {
            if (!initialized) {
                // The flag is set before the lookup, so a failed lookup is never retried;
                // getMethod then stays null and every read returns the default.
                initialized = true;

                try {
                    Class<?> spClass = Class.forName("android.os.SystemProperties");

                    // set is resolved before get, so if set is missing, get is never resolved and
                    // reads fall back to the default.
                    setMethod = spClass.getDeclaredMethod("set", String.class, String.class);
                    setMethod.setAccessible(true);

                    getMethod = spClass.getDeclaredMethod("get", String.class, String.class);
                    getMethod.setAccessible(true);
                } catch (Throwable ignored) {
                }
            }
        }

        /**
         * Invokes the static get with a null receiver; returns defValue when the handle is missing
         * or the call fails.
         */
        public static String getProperty(String name, String defValue) {
            if (getMethod != null) {
                try {
                    return (String) getMethod.invoke(null, name, defValue);
                } catch (Throwable ignored) {
                }
            }
            return defValue;
        }
    }

    /**
     * 综合以上获取dns方式
     *
     * @param context context
     * @return 返回IP列表
     */
    public static String[] getDnsServers2(Context context) {
        String[] dns = readDnsFromConnectivityManager(context);
        // The next source is tried only when the previous one yields nothing; results are never
        // merged, so a short list from one source wins over the others.
        if (dns == null || dns.length == 0) {
            dns = readDnsFromSystemProperties();
            if (dns == null || dns.length == 0)
                dns = readDnsFromCommand();
        }
        return dns == null ? new String[0] : dns;
    }
}
