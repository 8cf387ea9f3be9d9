/*
 * Downloads a list of decoration, room or gift resources over HTTP one after another into a save
 * directory, and reports each item's outcome and cumulative progress to a listener. A setter
 * stores the list, the directory, lastIndex and totalProgress. The matching download method is
 * then called with a start index and calls itself for the next index after each item. Each file is
 * streamed into a temp_ copy and renamed to its final name once the byte count completes. The
 * three lists share lastIndex, totalProgress and saveDir, so the last setter called decides the
 * range and directory for all three download methods.
 */
package com.galmeto.kkcommon.util;

import android.text.TextUtils;

import com.galmeto.kkcommon.room.gift.Gift;
import com.galmeto.kkcommon.struct.DecorItem;
import com.galmeto.kkcommon.struct.ResourceItem;
import com.networkbench.agent.impl.instrumentation.NBSInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * 预加载房间装扮、礼物item
 */
@NBSInstrumented
public class ItemDownloader {
    private List<ResourceItem> roomList = new ArrayList<ResourceItem>();
    private List<DecorItem> configList = new ArrayList<DecorItem>();
    private List<Gift> giftList = new ArrayList<Gift>();
    /**
     * Index of the last item of whichever list was set most recently; each download method stops
     * past it.
     */
    private int lastIndex = 0;
    private String saveDir;
    private RoomDownloadListener roomListener;
    private GiftDownloadListener giftListener;
    /**
     * Each item adds this much progress: with three items, totalProgress is 30 and the items
     * report 10, 20 and 30.
     */
    private int progressStep = 10;
    private int totalProgress = 0;

    public interface RoomDownloadListener {
        void onRoomDownloaded(ResourceItem item, String saveDir);

        void onProgress(int progress, int maxProgress);

        void onRoomFinished(ResourceItem item, String saveDir, boolean allFinished);
    }

    public interface GiftDownloadListener {
        void onGiftDownloaded(Gift item, String saveDir);

        void onProgress(int progress, int maxProgress);

        void onGiftFinished(Gift item, String saveDir, boolean allFinished);
    }

    public void setRoomListener(RoomDownloadListener listener) {
        this.roomListener = listener;
    }

    public void setConfigList(List<DecorItem> configList, String saveDir) {
        this.configList = configList;
        // An empty list gives lastIndex -1, so a download started at 0 returns at once.
        lastIndex = configList.size() - 1;
        totalProgress = progressStep * configList.size();
        this.saveDir = saveDir;
    }

    public void setRoomList(List<ResourceItem> configList, String saveDir) {
        this.roomList = configList;
        lastIndex = configList.size() - 1;
        totalProgress = progressStep * configList.size();
        this.saveDir = saveDir;
    }

    public void setGiftListener(GiftDownloadListener listener) {
        this.giftListener = listener;
    }

    public void setGiftList(List<Gift> configList, String saveDir) {
        this.giftList = configList;
        lastIndex = configList.size() - 1;
        totalProgress = progressStep * configList.size();
        this.saveDir = saveDir;
    }

    /**
     * Blocks the calling thread for the whole remaining list, because each item's network read and
     * the call for the next item run inside this call; n items nest n calls deep. Results go to
     * roomListener.
     */
    public void downloadConfig(int i) {
        if (i > lastIndex)
            return;

        String urlStr = configList.get(i).url;
        String fileRealName = configList.get(i).buildPngFileName();

        // An item without a url or file name returns here, before the recursive step, so no later
        // item is downloaded in this pass and no callback fires.
        if (TextUtils.isEmpty(urlStr) || TextUtils.isEmpty(fileRealName))
            return;

        DebugLog.verbose("DateConfigValueInfoDownLoader", "startDateDownload urlStr == "+ urlStr);
        DebugLog.verbose("DateConfigValueInfoDownLoader", "startDateDownload fileRealName == "+ fileRealName);

        try {
            URL url = new URL(urlStr);
            HttpURLConnection conn = (HttpURLConnection) NBSInstrumentation.openConnection(url.openConnection());
            conn.setDoInput(true);
            conn.setRequestMethod("GET");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=utf-8");
            conn.connect();

            int length = conn.getContentLength();
            // A non-200 response is only logged; no callback fires and the method still moves on
            // to the next item.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                DebugLog.debug("DateConfigValueInfoDownLoader", "ResponseCode:" + conn.getResponseCode() + ", msg:" + conn.getResponseMessage());
            } else {
                File file = new File(saveDir);
                // mkdir makes only the last directory level; if its parent is missing, opening the
                // temp file throws and the item takes the IOException path.
                if (!file.exists())
                    file.mkdir();
                File tempFile = new File(file, "temp_" + fileRealName);

                // Clears whatever sits at the temp path, file or directory, before a fresh copy is
                // written.
                if (tempFile.exists())
                    AppUtils.deleteFileOrDir(tempFile);

                try (BufferedInputStream bis = new BufferedInputStream(conn.getInputStream());
                     BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(tempFile))) {
                    byte[] bs = new byte[1024];
                    int len;
                    int readLen = 0;
                    // With a reported length of 2500, reads of 1024, 1024 and 452 bytes bring
                    // readLen to 2500 and end the item. With no length (-1), the loop keeps going
                    // after the stream ends; that final read returns -1, length is set to readLen,
                    // and the equality below then holds.
                    while ((len = bis.read(bs)) > 0 || length < 0) {
                        if (len < 0) length = readLen; else { bos.write(bs, 0, len); readLen += len; }
                        // Completion depends on the byte count equalling the reported content
                        // length, or on the stream ending when no length was reported. If a known
                        // length is not met, the temp file stays, nothing is renamed and no
                        // callback fires.
                        if (readLen == length) {
                            // Closing before renaming flushes the buffered output, so the renamed
                            // file holds every byte; the try block closes both streams again on
                            // exit.
                            bis.close();
                            bos.close();
                            tempFile.renameTo(new File(file, fileRealName));

                            // allFinished is true only for the item whose step reaches
                            // totalProgress: with three items, index 2 gives 10 * 3 == 30.
                            roomListener.onRoomFinished(configList.get(i), saveDir, progressStep * (i + 1) == totalProgress);
                            roomListener.onProgress(progressStep * (i + 1), totalProgress);
                            break;
                        }
                    }
                }
            }
        } catch (MalformedURLException e) {
            // A failed item reports through onRoomDownloaded, not onRoomFinished, with the same
            // progress value, and the method still goes on to the next item.
            e.printStackTrace();
            roomListener.onRoomDownloaded(configList.get(i), saveDir);
            roomListener.onProgress(progressStep * (i + 1), totalProgress);
        } catch (IOException e) {
            e.printStackTrace();
            roomListener.onRoomDownloaded(configList.get(i), saveDir);
            roomListener.onProgress(progressStep * (i + 1), totalProgress);
        }
        if (i < lastIndex) {
            DebugLog.verbose("xxx", "success download");
            downloadConfig(i + 1);
        }
    }

    /**
     * Same flow as downloadConfig, but over roomList and with the zip file name; its results also
     * go to roomListener.
     */
    public void downloadRoom(int i) {
        if (i > lastIndex)
            return;

        String urlStr = roomList.get(i).url;
        String fileRealName = roomList.get(i).buildZipFileName();

        if (TextUtils.isEmpty(urlStr) || TextUtils.isEmpty(fileRealName))
            return;

        DebugLog.verbose("DateConfigValueInfoDownLoader", "startDateDownload urlStr == "+ urlStr);
        DebugLog.verbose("DateConfigValueInfoDownLoader", "startDateDownload fileRealName == "+ fileRealName);

        try {
            URL url = new URL(urlStr);
            HttpURLConnection conn = (HttpURLConnection) NBSInstrumentation.openConnection(url.openConnection());
            conn.setDoInput(true);
            conn.setRequestMethod("GET");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=utf-8");
            conn.connect();

            int length = conn.getContentLength();
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                DebugLog.debug("DateConfigValueInfoDownLoader", "ResponseCode:" + conn.getResponseCode() + ", msg:" + conn.getResponseMessage());
            } else {
                File file = new File(saveDir);
                if (!file.exists())
                    file.mkdir();
                File tempFile = new File(file, "temp_" + fileRealName);

                if (tempFile.exists())
                    AppUtils.deleteFileOrDir(tempFile);

                try (BufferedInputStream bis = new BufferedInputStream(conn.getInputStream());
                     BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(tempFile))) {
                    byte[] bs = new byte[1024];
                    int len;
                    int readLen = 0;
                    while ((len = bis.read(bs)) > 0 || length < 0) {
                        if (len < 0) length = readLen; else { bos.write(bs, 0, len); readLen += len; }
                        if (readLen == length) {
                            bis.close();
                            bos.close();
                            tempFile.renameTo(new File(file, fileRealName));

                            // The listener receives a running total, 10 * (i + 1), against
                            // totalProgress, not a per-item share.
                            roomListener.onRoomFinished(roomList.get(i), saveDir, progressStep * (i + 1) == totalProgress);
                            roomListener.onProgress(progressStep * (i + 1), totalProgress);
                            break;
                        }
                    }
                }
            }

        } catch (MalformedURLException e) {
            e.printStackTrace();
            roomListener.onRoomDownloaded(roomList.get(i), saveDir);
            roomListener.onProgress(progressStep * (i + 1), totalProgress);
        } catch (IOException e) {
            e.printStackTrace();
            roomListener.onRoomDownloaded(roomList.get(i), saveDir);
            roomListener.onProgress(progressStep * (i + 1), totalProgress);
        }
        if (i < lastIndex) {
            DebugLog.verbose("xxx", "success download");
            downloadRoom(i + 1);
        }
    }

    /**
     * Same flow over giftList with the APNG url and name. Every callback is skipped when
     * giftListener is null, and failures are caught at two levels.
     */
    public void downloadGift(int i) {
        if (i > lastIndex)
            return;

        String urlStr = giftList.get(i).getApngUrl();
        String fileRealName = giftList.get(i).getAPNGName();

        if (TextUtils.isEmpty(urlStr) || TextUtils.isEmpty(fileRealName))
            return;

        DebugLog.verbose("DateConfigValueInfoDownLoader", "startDateDownload urlStr == " + urlStr);
        DebugLog.verbose("DateConfigValueInfoDownLoader", "startDateDownload fileRealName == " + fileRealName);

        try {
            URL url = new URL(urlStr);
            HttpURLConnection conn = (HttpURLConnection) NBSInstrumentation.openConnection(url.openConnection());
            conn.setDoInput(true);
            conn.setRequestMethod("GET");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=utf-8");
            conn.connect();

            int length = conn.getContentLength();
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                DebugLog.debug("DateConfigValueInfoDownLoader", "ResponseCode:" + conn.getResponseCode()
                        + ", msg:" + conn.getResponseMessage());
            } else {
                File file = new File(saveDir);
                if (!file.exists())
                    file.mkdir();
                File tempFile = new File(file, "temp_" + fileRealName);

                if (tempFile.exists())
                    AppUtils.deleteFileOrDir(tempFile);

                try (BufferedInputStream bis = new BufferedInputStream(conn.getInputStream());
                     BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(tempFile))) {
                    byte[] bs = new byte[1024];
                    int len;
                    int readLen = 0;
                    while ((len = bis.read(bs)) > 0 || length < 0) {
                        if (len < 0) length = readLen; else { bos.write(bs, 0, len); readLen += len; }
                        if (readLen == length) {
                            bis.close();
                            bos.close();
                            tempFile.renameTo(new File(file, fileRealName));
                            if (giftListener != null) {
                                giftListener.onGiftFinished(giftList.get(i), saveDir, progressStep * (i + 1) == totalProgress);
                                giftListener.onProgress(progressStep * (i + 1), totalProgress);
                            }

                            break;
                        }
                    }
                } catch (IOException e) {
                    // An IOException while opening the temp file or streaming is handled here;
                    // anything else, including errors before the stream opens, reaches the outer
                    // catch.
                    e.printStackTrace();
                    if (giftListener != null) {
                        giftListener.onGiftDownloaded(giftList.get(i), saveDir);
                        giftListener.onProgress(progressStep * (i + 1), totalProgress);
                    }
                }
            }

        } catch (Exception e) {
            // Catches any exception, so even a runtime exception from an item ends in
            // onGiftDownloaded and the chain goes on to the next index.
            e.printStackTrace();
            if (giftListener != null) {
                giftListener.onGiftDownloaded(giftList.get(i), saveDir);
                giftListener.onProgress(progressStep * (i + 1), totalProgress);
            }
        }
        if (i < lastIndex) {
            DebugLog.verbose("xxx", "success download");
            downloadGift(i + 1);
        }
    }
}
