/*
 * Downloads the configuration text once on a background thread and caches it in the app cache
 * directory. It then parses the text into the shared config and runs the caller's callback. The
 * body is first written to a ".tmp" file and renamed over the cache file, so the cache file is
 * replaced only after the whole body has been read. Any failure along the way is logged, and the
 * callback is then not run.
 */
package com.galmeto.kkcommon.config;

import android.os.Process;

import com.galmeto.kkcommon.callback.VoidCallback;
import com.galmeto.kkcommon.sns.ServerUrl;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.ObjectUtils;
import com.networkbench.agent.impl.instrumentation.NBSInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

@NBSInstrumented
public class ConfigDownloadThread extends Thread
{
    private final static String TAG = ConfigDownloadThread.class.getSimpleName();
    private String cachePath;
    private VoidCallback listener;

    /**
     * The cache path is fixed when the thread is built, so the application context must already be
     * available here.
     */
    public ConfigDownloadThread()
    {
        cachePath = AppUtils.getAppContext().getCacheDir().getPath() + "/meshow_config.txt";
        DebugLog.warn(TAG, "loadFilePath:" + cachePath);
    }

    /**
     * Stores the callback before start() so run() can see it; as with any Thread, calling this a
     * second time on the same object throws IllegalThreadStateException.
     */
    public void startDownload(VoidCallback listener){
        this.listener = listener;
        start();
    }

    @Override
    public void run() {
        DebugLog.warn(TAG, " ==================run===");
        // Lowers this thread's priority so the download competes less with UI work.
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

        HttpURLConnection urlConnection = null;
        BufferedOutputStream out = null;

        try {
            StringBuilder sb = new StringBuilder(ServerUrl.HTTP_SERVER_WEB_SHARE.getUrl());
            final URL url = new URL(sb.toString());
            DebugLog.info(TAG, "get configurl=" + url);
            urlConnection = (HttpURLConnection) NBSInstrumentation.openConnection(url.openConnection());
            final InputStream in = new BufferedInputStream(urlConnection.getInputStream(), 1024);
            // Bytes go to a temporary sibling file so that a partial download never overwrites the
            // existing cache file.
            out = new BufferedOutputStream(new FileOutputStream(cachePath + ".tmp"), 1024);
            int b;
            while ((b = in.read()) != -1) {
                out.write(b);
            }
            out.flush();
            out.close();
            // A failed rename is turned into an IOException so it reaches the catch below, which
            // skips parsing and the callback.
            if (!new File(cachePath + ".tmp").renameTo(new File(cachePath))) {
                throw new IOException("rename failed: " + cachePath);
            }
            DebugLog.warn(TAG, sb.toString() + " download ok ");
            File loadFile = new File(cachePath);
            if (loadFile.exists()) {
                String jsonData = readFileContent(loadFile);

                // The whole file text is handed to the shared config's parser; the callback runs
                // only after parsing returns without an exception.
                ConfigManager.getInstance().getConfig().parseConfig(jsonData);
                ObjectUtils.ifNotEmpty(listener, callback -> callback.run());
                // Clearing the field drops the callback reference so it cannot be run again from
                // this object.
                listener = null;
            } else {
                DebugLog.debug(TAG, "download complete but file not exists");
            }

        } catch (final Exception e) {
            DebugLog.debug(TAG, "Error in configFile - " + e);
        } finally {
            if (null != urlConnection) {
                urlConnection.disconnect();
            }
            if (out != null) {
                try {
                    out.close();
                } catch (final IOException e) {
                    DebugLog.debug(TAG, "Error in downloadBitmap - " + e);
                }
            }
        }
    }

    /**
     * Static synchronized, so all callers share one lock on the class. readLine drops line breaks,
     * so a file holding "a\nb" comes back as "ab". A read error is printed and whatever was read
     * before it is returned, which may be an empty string.
     */
    synchronized public static String readFileContent(File file)
    {
        DebugLog.warn(TAG, "parseLocalData:" + file.getAbsolutePath());
        StringBuffer buffer = new StringBuffer();
        String line = null;// 用来保存每行读取的内容
        BufferedReader reader = null;
        try
        {
            reader = new BufferedReader(new FileReader(file));
            while ((line = reader.readLine()) != null)
            {
                buffer.append(line);
            }
        }
        catch (java.io.FileNotFoundException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (reader != null)
            {
                try
                {
                    reader.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
        DebugLog.info(TAG, "buffer = " + buffer);
        return buffer.toString();
    }
}
