/*
 * Downloads the first asset package in a list over HTTP GET into a save directory. It writes the
 * body to a temp_-prefixed file and renames it to the package's zip file name once the byte count
 * matches. Callers call setItems and setCallback, then download(), which blocks the calling thread
 * for the whole transfer. Every outcome it reports is onSuccess or onFailure, each followed by
 * onProgress(0, 0).
 */
package com.galmeto.kkcommon.util;

import com.galmeto.kkcommon.struct.AssetPackage;
import com.networkbench.agent.impl.instrumentation.NBSInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

@NBSInstrumented
public class ApngDownloader {

    /**
     * Only the element at index 0 is ever downloaded; setItems replaces the whole list reference.
     */
    private List<AssetPackage> items = new ArrayList<>();
    //回调
    private DownloadCallback callback;
    /**
     * Directory path as a string; download() shadows it with a File of the same name and passes
     * this string form to onSuccess.
     */
    public String saveDir;

    public void setCallback(DownloadCallback callback) {
        this.callback = callback;
    }

    /**
     * download() always passes disZip as true to onSuccess.
     */
    public interface DownloadCallback {

        void onSuccess(AssetPackage item,String saveDir,  boolean disZip);

        void onFailure(AssetPackage item);

        void onProgress(int current, int count);
    }

    /**
     * Must be called before download(); a null or empty list makes download() return without any
     * callback.
     */
    public void setItems(List<AssetPackage> items,String saveDir) {
        this.items = items;
        this.saveDir = saveDir;
    }


    /**
     * setCallback must have been called first, because every result path calls the callback
     * without a null check.
     */
    public void download() {
        // Nothing is reported in this case, so a caller waiting for a callback gets none.
        if (items == null || items.size() == 0) return;
        AssetPackage item = items.get(0);
        if (item == null)
            return;
        // The package's packageName field is used as the download URL.
        String url1 = item.packageName;
        String version = "" + item.packageVersion;
        String filename = item.getZipFileName();

        try {
            URL url = new URL(url1);
            HttpURLConnection connection = (HttpURLConnection) NBSInstrumentation.openConnection(url.openConnection());
            connection.setDoInput(true);
            connection.setRequestMethod("GET");
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=utf-8");
            connection.connect();

            // getContentLength gives -1 when the response has no Content-Length header, and that
            // case is handled after the read loop.
            int contentLength = connection.getContentLength();
            if (connection.getResponseCode() == 200) {
                File saveDir = new File(this.saveDir);
                if (!saveDir.exists()) {
                    // mkdir creates only the last path segment, so the parent directories must
                    // already exist or the file write below fails into the catch.
                    saveDir.mkdir();
                }

                // For a zip file name of "a.zip", bytes go to "temp_a.zip" first and are renamed
                // to "a.zip" only after a successful read, so a half-written file never carries
                // the final name.
                File tempFile = new File(saveDir, "temp_" + filename);
                if (tempFile.exists()) {
                    AppUtils.deleteFileOrDir(tempFile);
                }

                try (BufferedInputStream in = new BufferedInputStream(connection.getInputStream())) {
                    try (BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(tempFile))) {
                        byte[] buffer = new byte[1024];
                        int readSize;
                        int readCount = 0;
                        while ((readSize = in.read(buffer)) > 0) {
                            bos.write(buffer, 0, readSize);
                            readCount += readSize;

                            // Success fires here only when the count equals Content-Length exactly. If
                            // the length is -1 or the stream ends short, the loop exits and
                            // the result is reported after the loop.
                            if (readCount == contentLength) {
                                // Both streams are closed before the rename so the buffered bytes
                                // reach the file first.
                                in.close();
                                bos.close();

                                //下载成功后，重命名
                                tempFile.renameTo(new File(saveDir, filename));
                                callback.onSuccess(item, this.saveDir, true);
                                callback.onProgress(0, 0);
                                break;
                            }

                        }
                        // If success already fired inside the loop, readCount equals contentLength
                        // and neither branch runs, so success is not reported twice. For example,
                        // with contentLength 5000 and a stream that stops at 4096 bytes, the
                        // second branch deletes the temp file and reports failure.
                        if (contentLength < 0) {
                            bos.close();
                            tempFile.renameTo(new File(saveDir, filename));
                            callback.onSuccess(item, this.saveDir, true);
                            callback.onProgress(0, 0);
                        } else if (readCount != contentLength) {
                            bos.close();
                            AppUtils.deleteFileOrDir(tempFile);
                            callback.onFailure(item);
                            callback.onProgress(0, 0);
                        }
                    } catch (Exception e) {
                        // Read or write errors after the temp file was opened land here, and the
                        // partial temp file is removed.
                        e.printStackTrace();
                        AppUtils.deleteFileOrDir(tempFile);
                        callback.onFailure(item);
                        callback.onProgress(0, 0);
                    }
                }
            }else {
                // Any status other than 200, including redirects the connection did not follow, is
                // treated as a failure.
                DebugLog.debug("BoxApngDownloader","ResponseCode:"+connection.getResponseCode()+", msg:"+connection.getResponseMessage());
                callback.onFailure(item);
                callback.onProgress(0, 0);
            }

        } catch (Exception e) {
            // A bad URL, a connection error or a failure opening the input stream ends here, and
            // no temp file cleanup is needed.
            e.printStackTrace();
            callback.onFailure(item);
            callback.onProgress(0, 0);
        }
    }


}
