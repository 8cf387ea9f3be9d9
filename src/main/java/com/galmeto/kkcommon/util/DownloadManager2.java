/*
 * Keeps local cache folders of room assets in step with lists fetched from config requests:
 * animation bundles, emoticon and subscribe zips, friend-room images, gift sequences, asset packs,
 * and two sets of pk video sequences. Request callbacks post a Message carrying the new list to a
 * main-looper Handler. For each message code, the handler flags every item from the files on disk,
 * deletes folder entries the list does not name, and starts background downloads. Finished zips
 * are queued to unzip consumer threads, which are created lazily and cleared once their queue is
 * empty. Status updates find the matching list through a type number: 1, 3 and 4 for
 * DownloadResource lists, and 6 to 9 for ResourceItem lists.
 */
package com.galmeto.kkcommon.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.galmeto.kkcommon.CommonConfig;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.room.gift.Gift;
import com.galmeto.kkcommon.sns.parser.EmoticonConfigParser;
import com.galmeto.kkcommon.sns.parser.GetConfigInfoByKeyParser;
import com.galmeto.kkcommon.sns.parser.JsonParser;
import com.galmeto.kkcommon.sns.httpnew.reqtask.ConfigUrlTask;
import com.galmeto.kkcommon.sns.httpnew.reqtask.UrlRequestTask;
import com.galmeto.kkcommon.sns.task.ResultCallback2;
import com.galmeto.kkcommon.sns.task.TaskDispatcher;
import com.galmeto.kkcommon.struct.AnimatedResource;
import com.galmeto.kkcommon.struct.AssetPackage;
import com.galmeto.kkcommon.struct.DecorGroup;
import com.galmeto.kkcommon.struct.DecorItem;
import com.galmeto.kkcommon.struct.DownloadResource;
import com.galmeto.kkcommon.struct.ResourceItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DownloadManager2 {

    /**
     * Replaced only by handler message 8, which uses it to flag each pack's zip and
     * unpacked-folder state before downloadPacks runs.
     */
    private List<AssetPackage> packList;
    /**
     * Replaced by handler message 7. findGiftById and getGiftList read it, and updateRecordStatus
     * type 7 writes download and unzip flags into its elements.
     */
    private List<AnimatedResource> giftList;
    /**
     * The constructor seeds these from CommonSetting so status updates of types 1, 3 and 4 have a
     * list to match against before any fresh list arrives; later messages or setters replace or
     * refill them.
     */
    private List<DownloadResource> resourceItems, followItems, subscribeItems;
    /**
     * Friend-room items from message 6. findRoomNameAt searches them, and updateRecordStatus type
     * 6 flags them.
     */
    private List<DecorItem> friendRooms;
    /**
     * Lists from messages 16 and 17. Only their first element decides the folder returned by
     * getPkVideoPath and getVideoPath.
     */
    private List<DecorItem> pkVideoList, videoList;

    /**
     * Shared queue thread for single-item downloads, created in downloadItemTo and set back to
     * null by itself when its queue is empty; both happen under the DownloadManager2 class lock.
     */
    DownloadConsumer downloadConsumer;

    PackUnzipConsumer packUnzipConsumer;
    /**
     * Listener for animation bundle downloads started by downloadResourceItems; it writes state
     * into resourceItems through update type 1.
     */
    private GiftAnimationDownloader.DownloadListener2 downloadListener = new GiftAnimationDownloader.DownloadListener2() {
        @Override
        public void onSuccess(DownloadResource item, String savePath, boolean isFinish) {
            // Download flag 1 marks the bundle as present. The -1 unzip argument is not read by
            // updateDownloadStatus.
            updateDownloadStatus(item, 1, -1, 1);
        }

        @Override
        public void onProgress(int current, int total) {
            // Once the downloader reports current equal to total, the list is saved again so the
            // stored copy includes the states written by onSuccess and onFailure.
            if (current == total) {
                CommonSetting.getInstance().setAnimationsInfo(resourceItems);
            }
        }

        @Override
        public void onFailure(DownloadResource item) {
            DebugLog.verbose("DownloadManager", "download fail..........");
            updateDownloadStatus(item, 0, -1, 1);
        }
    };

    /**
     * Listener for subscribe downloads started by downloadSubscribeItems; its status updates go to
     * subscribeItems through type 4.
     */
    private GiftAnimationDownloader.DownloadListener2 followDownloadListener = new GiftAnimationDownloader.DownloadListener2() {
        @Override
        public void onSuccess(DownloadResource item, String savePath, boolean isFinish) {
            updateDownloadStatus(item, 1, -1, 4);
            // isDownloaded simply mirrors the isFinish flag the downloader passes with this
            // success.
            if (isFinish)
                item.isDownloaded = true;
            else
                item.isDownloaded = false;
        }

        @Override
        public void onProgress(int current, int total) {
        }

        @Override
        public void onFailure(DownloadResource item) {
            DebugLog.verbose("DownloadManager", "download fail..........");
            updateDownloadStatus(item, 0, -1, 4);
        }
    };

    /**
     * Called by ApngDownloader for downloaded packs, and directly by downloadPacks for packs whose
     * zip is already on disk. Each success queues one unzip task.
     */
    private ApngDownloader.DownloadCallback packDownloadListener = new ApngDownloader.DownloadCallback() {

        @Override
        public void onSuccess(AssetPackage packInfo, String savePath, boolean isFinish) {
            // isReady mirrors isFinish. downloadPacks passes false to every unzip-only pack except
            // the last one when nothing needs downloading.
            if (isFinish) {
                packInfo.isReady = true;
            } else {
                packInfo.isReady = false;
            }
            // DownloadTask is read back by PackUnzipConsumer, with the first argument as the zip
            // folder (getUrl) and the second as the unzip target (getSavePath). Example: savePath
            // "/cache/box/" and packageVersion 3 give the target "/cache/box/3/".
            DownloadTask task = new DownloadTask(savePath, savePath + packInfo.packageVersion + "/", packInfo);
            // The listener travels with the task; PackUnzipConsumer calls it only when it is
            // non-null.
            task.setListener(packUnzipListener);
            // The unzip consumer is created lazily because it shuts itself down once its queue is
            // empty. It shares the class lock with PackUnzipConsumer.process.
            synchronized (DownloadManager2.class) {
                if (null == packUnzipConsumer) {
                    packUnzipConsumer = new PackUnzipConsumer();
                    packUnzipConsumer.start();
                }
                packUnzipConsumer.add(task);
            }
        }

        @Override
        public void onFailure(AssetPackage item) {

        }

        @Override
        public void onProgress(int current, int total) {

        }
    };

    /**
     * Holder idiom: the JVM creates the single instance the first time getInstance touches
     * InstanceHolder, and class initialization makes that creation happen once.
     */
    private static class InstanceHolder {
        public static DownloadManager2 instance = new DownloadManager2();
    }

    public static DownloadManager2 getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * The null checks always pass in a new instance, so the three lists always start as whatever
     * CommonSetting has saved, which may itself be null.
     */
    private DownloadManager2() {
        if (null == resourceItems) {
            resourceItems = CommonSetting.getInstance().getAnimationsInfo();
        }
        if (null == followItems) {
            followItems = CommonSetting.getInstance().getEmoticonListInfo();
        }
        if (null == subscribeItems) {
            subscribeItems = CommonSetting.getInstance().getFollowGiftAnimationInfo();
        }
    }

    public List<DownloadResource> getSubscribeItems() {
        return subscribeItems;
    }

    /**
     * Bound to the main looper, so every list replacement, disk scan and cleanup below runs on the
     * main thread, and the download starters it calls run there too before handing work to their
     * own threads.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message codes pick the asset kind. 1 is animation bundles, 3 emoticons, 4 subscribe
            // items, 6 friend rooms, 7 gifts, 8 packs, 16 primary pk videos and 17 secondary
            // videos.
            switch (msg.what) {
                case 1:
                    // A null element in the list returns from handleMessage at once, so nothing is
                    // deleted, saved or downloaded for that message.
                    resourceItems = (List<DownloadResource>) msg.obj;
                    List<String> removeList = new ArrayList<>();
                    String desPath;
                    for (DownloadResource item : resourceItems) {
                        if (item == null)
                            return;
                        // The keep list holds bundle file names. State becomes 1 when the bundle
                        // file already exists in the resource folder and 0 when it does not.
                        removeList.add(item.getBundleFileName());
                        desPath = getResourceDir() + item.getBundleFileName();
                        if (!new File(desPath).exists()) {
                            item.state = 0;
                        } else {
                            item.state = 1;
                        }
                    }
                    // Returning on an empty list matters: with an empty keep list, the cleanup
                    // below would delete every entry in the folder.
                    if (resourceItems == null || resourceItems.isEmpty())
                        return;
                    File file = new File(getResourceDir());
                    File[] listFiles = file.listFiles();
                    if (file.isDirectory() && listFiles != null && listFiles.length > 0) {
                        // Any entry whose name is not in the keep list is deleted. Example: the
                        // list names "a.zip" and the folder holds "a.zip" and "old.zip", so only
                        // "old.zip" is removed.
                        for (File roomFile : listFiles) {
                            if (!removeList.contains(roomFile.getName())) {
                                AppUtils.deleteFileOrDir(roomFile);
                            }
                        }
                    }
                    // The list is saved with its fresh states before downloads start.
                    // downloadResourceItems then saves it again.
                    CommonSetting.getInstance().setAnimationsInfo(resourceItems);
                    downloadResourceItems(resourceItems, getResourceDir());
                    break;
                case 4:
                    // This case alone catches exceptions, prints them and carries on, so a failure
                    // while scanning or deleting does not escape the main-thread handler.
                    try {
                        subscribeItems = (List<DownloadResource>) msg.obj;
                        List<String> subscribeRemoveList = new ArrayList<>();
                        String subscribeDesPath;
                        for (DownloadResource item : subscribeItems) {
                            if (item == null)
                                return;
                            // Both the zip name and the base name are kept, so the zip and
                            // whatever entry carries the base name survive the cleanup.
                            subscribeRemoveList.add(item.getZipFileName());
                            subscribeRemoveList.add(item.getBaseName() + "");
                            subscribeDesPath = getSubscribeDir() + item.getZipFileName();
                            if (!new File(subscribeDesPath).exists()) {
                                item.state = 0;
                            } else {
                                item.state = 1;
                            }
                        }
                        if (subscribeItems == null || subscribeItems.isEmpty())
                            return;
                        File subscribeFile = new File(getSubscribeDir());
                        File[] subscribeListFiles = subscribeFile.listFiles();
                        if (subscribeFile.isDirectory() && subscribeListFiles != null && subscribeListFiles.length > 0) {
                            for (File roomFile : subscribeListFiles) {
                                if (!subscribeRemoveList.contains(roomFile.getName())) {
                                    AppUtils.deleteFileOrDir(roomFile);
                                }
                            }
                        }
                        // The list is saved here, and downloadSubscribeItems saves it again after
                        // starting its download.
                        CommonSetting.getInstance().setFollowGiftAnimationInfo(subscribeItems);
                        downloadSubscribeItems(subscribeItems);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 3:
                    // Unlike the other cases, this one reads the followItems field that
                    // setFollowItems has just refilled; msg.obj is not used.
                    List<String> followRemoveList = new ArrayList<>();
                    String followDesPath;
                    for (DownloadResource item : followItems) {
                        if (item == null)
                            return;
                        followRemoveList.add(item.getZipFileName());
                        followRemoveList.add(item.getBaseName());
                        followDesPath = getFollowDir() + item.getZipFileName();
                        if (!new File(followDesPath).exists()) {
                            item.state = 0;
                        } else {
                            item.state = 1;
                        }
                    }
                    if (followItems == null || followItems.isEmpty())
                        return;
                    File followFile = new File(getFollowDir());
                    File[] followListFiles = followFile.listFiles();
                    if (followFile.isDirectory() && followListFiles != null && followListFiles.length > 0) {
                        for (File roomFile : followListFiles) {
                            if (!followRemoveList.contains(roomFile.getName())) {
                                AppUtils.deleteFileOrDir(roomFile);
                            }
                        }
                    }
                    // Only flags, cleans up and saves. No download starts; single emoticons are
                    // fetched on demand through downloadItem. The largest fileSize in the list is
                    // stored first.
                    CommonSetting.getInstance().setAnimationsMaxDtime(findMaxEnd(followItems));
                    CommonSetting.getInstance().setEmoticonListInfo(followItems);
                    break;
                case 6: // friend rooms
                    // For friend rooms, fileSize is used as a 0/1 flag for whether the room's PNG
                    // is already on disk.
                    friendRooms = (List<DecorItem>) msg.obj;
                    if (friendRooms == null)
                        return;
                    List<String> friendList = new ArrayList<>();
                    String roomPath;
                    for (DecorItem item : friendRooms) {
                        if (item == null)
                            return;
                        friendList.add(item.buildPngFileName());
                        roomPath = getFriendRoomDir() + item.buildPngFileName();
                        if (new File(roomPath).exists()) {
                            item.fileSize = 1;
                        } else {
                            item.fileSize = 0;
                        }
                    }
                    if (friendRooms == null || friendRooms.isEmpty())
                        return;
                    File friendFile = new File(getFriendRoomDir());
                    File[] friendListFiles = friendFile.listFiles();
                    if (friendFile.isDirectory() && friendListFiles != null && friendListFiles.length > 0) {
                        for (File roomFile : friendListFiles) {
                            if (!friendList.contains(roomFile.getName())) {
                                AppUtils.deleteFileOrDir(roomFile);
                            }
                        }
                    }
                    downloadFriendRooms(friendRooms);
                    break;
                case 7: //gifts
                    giftList = (List<AnimatedResource>) msg.obj;
                    if (giftList == null)
                        return;
                    List<String> giftRemoveList = new ArrayList<>();
                    String giftPath;
                    for (AnimatedResource item : giftList) {
                        if (item == null)
                            return;
                        // Each gift keeps two names: its zip file and its unpacked folder, which
                        // is named by resourceId.
                        giftRemoveList.add(item.buildZipFileName());
                        giftRemoveList.add(item.resourceId + "");
                        giftPath = getGiftDir() + item.buildZipFileName();
                        String sequenceFile = getGiftDir() + item.resourceId;
                        File zipFile = new File(giftPath);
                        File sqFile = new File(sequenceFile);
                        boolean zipExist = zipFile.exists();
                        File[] files = sqFile.listFiles();
                        // The unpacked folder only counts as present when it exists and lists at
                        // least one entry, so an empty leftover folder still reads as not
                        // unzipped.
                        boolean sequExist = sqFile.exists() && files != null && files.length > 0;
                        // fileSize flags the zip and resourceType flags the unpacked folder.
                        // playCount is set to the number of files in the gift's result folder only
                        // when that folder is present.
                        if (!zipExist)
                            item.fileSize = 0;
                        else
                            item.fileSize = 1;
                        if (!sequExist) {
                            item.resourceType = 0;
                        } else {
                            item.resourceType = 1;
                            item.playCount = AppUtils.getFileCount(item.buildResultDir());
                        }
                    }
                    if (giftList == null || giftList.isEmpty())
                        return;
                    File giftFile = new File(getGiftDir());
                    File[] giftListFiles = giftFile.listFiles();
                    if (giftFile.isDirectory() && giftListFiles != null && giftListFiles.length > 0) {
                        for (File roomFile : giftListFiles) {
                            if (!giftRemoveList.contains(roomFile.getName())) {
                                AppUtils.deleteFileOrDir(roomFile);
                            }
                        }
                    }
                    downloadGifts(giftList);
                    break;
                case 8: // packs
                    packList = (List<AssetPackage>) msg.obj;
                    if (packList == null)
                        return;
                    List<String> packList2 = new ArrayList<>();
                    String zipPath;
                    for (AssetPackage item : packList) {
                        if (item == null)
                            return;
                        // Both the zip name and the version folder name go into the keep list.
                        packList2.add(item.getZipFileName());
                        // packageVersion is turned into a String so the later contains test
                        // matches the version folder's name.
                        packList2.add(item.packageVersion + "");
                        zipPath = getPackDir() + item.getZipFileName();
                        String packDirUrl = getPackDir() + item.packageVersion;
                        File zipFile = new File(zipPath);
                        File sqFile = new File(packDirUrl);
                        boolean zipExist = zipFile.exists();
                        File[] files = sqFile.listFiles();
                        boolean sequExist = sqFile.exists() && files != null && files.length > 0;
                        // For packs, size flags the zip and progress flags a non-empty version
                        // folder. PackUnzipConsumer later sets progress again from the unzip
                        // result.
                        if (!zipExist)
                            item.size = 0;
                        else
                            item.size = 1;
                        if (!sequExist) {
                            item.progress = 0;
                        } else {
                            item.progress = 1;
                        }
                    }
                    if (packList == null || packList.isEmpty())
                        return;
                    File packFile = new File(getPackDir());
                    File[] packListFiles = packFile.listFiles();
                    if (packFile.isDirectory() && packListFiles != null && packListFiles.length > 0) {
                        for (File roomFile : packListFiles) {
                            if (!packList2.contains(roomFile.getName())) {
                                AppUtils.deleteFileOrDir(roomFile);
                            }
                        }
                    }
                    downloadPacks(packList, getPackDir());
                    break;
                case 16: // pkVideo
                    // Pk video items get no flag scan here; downloadRecords flags them through
                    // updateRecordStatus type 8.
                    pkVideoList = (List<DecorItem>) msg.obj;
                    if (pkVideoList == null)
                        return;
                    List<String> pkVideoList2 = new ArrayList<>();
                    for (DecorItem item : pkVideoList) {
                        if (item == null)
                            return;
                        pkVideoList2.add(item.buildZipFileName());
                        // The folder key is resourceId when it is above 0, otherwise toHashKey().
                        // Example: resourceId 0 and hash key "abc" keep the entry "abc".
                        pkVideoList2.add((item.resourceId > 0 ? item.resourceId : item.toHashKey()) + "");
                    }
                    if (pkVideoList == null || pkVideoList.isEmpty())
                        return;
                    File pkVideoFile = new File(getPrimaryDir());
                    File[] pkListFiles = pkVideoFile.listFiles();
                    if (pkVideoFile.isDirectory() && pkListFiles != null && pkListFiles.length > 0) {
                        for (File roomFile : pkListFiles) {
                            if (!pkVideoList2.contains(roomFile.getName())) {
                                AppUtils.deleteFileOrDir(roomFile);
                            }
                        }
                    }
                    downloadPrimaryPkVideos(pkVideoList);
                    break;

                case 17:
                    // Same steps as message 16, but for the secondary folder, videoList and update
                    // type 9.
                    videoList = (List<DecorItem>) msg.obj;
                    if (videoList == null)
                        return;
                    List<String> videoList2 = new ArrayList<>();
                    for (DecorItem item : videoList) {
                        if (item == null)
                            return;
                        videoList2.add(item.buildZipFileName());
                        videoList2.add((item.resourceId > 0 ? item.resourceId : item.toHashKey()) + "");
                    }
                    if (videoList == null || videoList.isEmpty())
                        return;
                    File videoFile = new File(getSecondaryDir());
                    File[] videoListFiles = videoFile.listFiles();
                    if (videoFile.isDirectory() && videoListFiles != null && videoListFiles.length > 0) {
                        for (File roomFile : videoListFiles) {
                            if (!videoList2.contains(roomFile.getName())) {
                                AppUtils.deleteFileOrDir(roomFile);
                            }
                        }
                    }
                    downloadSecondaryPkVideos(videoList);
                    break;
            }
        }
    };

    /**
     * Before any pk video list has arrived, this falls back to the first entry in the primary
     * folder whose name lacks ".zip". The order comes from File.listFiles, which the File API
     * leaves undefined. Returns "" when there is no such entry.
     */
    public String getPkVideoPath() {
        if (pkVideoList == null || pkVideoList.size() == 0) {
            //默认选择第一个文件夹
            File file = new File(getPrimaryDir());
            if (file.exists()) {
                File[] files = file.listFiles();
                if (files != null && files.length > 0) {
                    for (File f : files) {
                        if (f != null && f.exists()) {
                            String name = f.getName();
                            if (!TextUtils.isEmpty(name)) {
                                if (!name.contains(".zip")) {
                                    return getPrimaryDir() + name + "/";
                                }
                            }
                        }
                    }
                }
            }
            return "";
        }
        // Only the first item is used. Its folder is the resourceId when above 0, otherwise the hash key.
        DecorItem item = pkVideoList.get(0);
        // An empty hash key gives "" even when resourceId is above 0 and would have named the
        // folder.
        if (item == null || TextUtils.isEmpty(item.toHashKey()))
            return "";
        return getPrimaryDir() + (item.resourceId > 0 ? item.resourceId : item.toHashKey()) + "/";
    }

    /**
     * Mirrors getPkVideoPath for the secondary folder and videoList.
     */
    public String getVideoPath() {
        if (videoList == null || videoList.size() == 0) {
            //默认选择第一个文件夹
            File file = new File(getSecondaryDir());
            if (file.exists()) {
                File[] files = file.listFiles();
                if (files != null && files.length > 0) {
                    for (File f : files) {
                        if (f != null && f.exists()) {
                            String name = f.getName();
                            if (!TextUtils.isEmpty(name)) {
                                if (!name.contains(".zip")) {
                                    return getSecondaryDir() + name + "/";
                                }
                            }
                        }
                    }
                }
            }
            return "";
        }
        DecorItem item = videoList.get(0);
        if (item == null || TextUtils.isEmpty(item.toHashKey()))
            return "";
        return getSecondaryDir() + (item.resourceId > 0 ? item.resourceId : item.toHashKey()) + "/";
    }

    /**
     * Sorts packs into two groups: packs whose zip is missing go to downloads, and packs whose zip
     * exists but whose version folder is missing or empty go to notNeeds. A pack with both the zip
     * and a non-empty folder is left alone.
     */
    private void downloadPacks(List<AssetPackage> list, String savePath) {
        if (list == null || list.size() == 0)
            return;
        List<AssetPackage> downloads = new ArrayList<>();
        List<AssetPackage> notNeeds = new ArrayList<>();
        for (AssetPackage item : list) {
            String desPath = savePath + item.getZipFileName();
            String srcPath = savePath + item.packageVersion; //解压目录
            File zipFile = new File(desPath);
            File unZipDir = new File(srcPath);
            if (!zipFile.exists()) {
                downloads.add(item);
            } else {
                File[] files = unZipDir.listFiles();
                if (!unZipDir.exists() || files == null || files.length == 0) {
                    notNeeds.add(item);
                }
            }
        }
        DebugLog.verbose("jsmith", "downloads size:" + downloads.size());
        if (!downloads.isEmpty()) {
            // Unzip-only packs are queued before the download thread starts, and always with
            // isFinish false, so none of them is marked ready.
            if (!notNeeds.isEmpty()) { //有些文件只需要解压，不需要下载
                for (AssetPackage item : notNeeds) {
                    packDownloadListener.onSuccess(item, savePath, false);
                }
            }
            // One ApngDownloader on a new FileDownloadThread downloads all missing packs. Each
            // pack it completes comes back through packDownloadListener and is queued for
            // unzipping.
            ApngDownloader apngDownloader = new ApngDownloader();
            apngDownloader.setCallback(packDownloadListener);
            apngDownloader.setItems(downloads, savePath);
            FileDownloadThread fileDownloadThread = new FileDownloadThread();
            fileDownloadThread.setGiftDownloader(apngDownloader);
            fileDownloadThread.start();
        } else if (!notNeeds.isEmpty()) {
            for (int j = 0; j < notNeeds.size(); j++) {
                AssetPackage item = notNeeds.get(j);
                if (j == notNeeds.size() - 1) {
                    packDownloadListener.onSuccess(item, savePath, true);
                } else {
                    packDownloadListener.onSuccess(item, savePath, false);
                }
            }
        }
    }

    /**
     * Returns the largest fileSize among non-null entries. It starts at 0, so an empty list or all
     * non-positive sizes give 0. Example: sizes 5, 12 and 7 give 12.
     */
    private long findMaxEnd(List<DownloadResource> list) {
        long max = 0;
        for (DownloadResource resource : list) {
            if (null == resource)
                continue;
            if (resource.fileSize > max) {
                max = resource.fileSize;
            }
        }
        return max;
    }

    PackUnzipListener packUnzipListener;

    /**
     * Listener for the APNG gift downloads in downloadGiftApngsTo. Only a finished gift has an
     * effect: its APNG name is passed to AppUtils.updateVersionEntry.
     */
    private ItemDownloader.GiftDownloadListener giftApngListener = new ItemDownloader.GiftDownloadListener() {
        @Override
        public void onProgress(int doneCount, int totalCount) {

        }

        @Override
        public void onGiftFinished(Gift item, String savePath, boolean isFinish) {
            AppUtils.updateVersionEntry(item.getAPNGName());
        }

        @Override
        public void onGiftDownloaded(Gift item, String savePath) {

        }
    };

    /**
     * Any running gift unzip consumer is stopped and forgotten first. The next record finished
     * into the gift folder starts a fresh one in giftRecordListener.
     */
    private void downloadGifts(List<AnimatedResource> gifts) {
        if (null != giftUnzipConsumer) {
            giftUnzipConsumer.quit();
            giftUnzipConsumer = null;
        }
        if (gifts == null || gifts.size() == 0)
            return;
        // The gifts are copied into a ResourceItem list because downloadRecords takes that element
        // type.
        List<ResourceItem> records = new ArrayList<>();
        for (AnimatedResource item : gifts) {
            records.add(item);
        }
        downloadRecords(records, getGiftDir(), giftRecordListener, 7); // 加入到下载队列
    }

    RecordUnzipConsumer primaryUnzipConsumer;
    RecordUnzipConsumer giftUnzipConsumer;
    /**
     * Listener for primary pk video downloads. A finished record is flagged as downloaded (type 8)
     * and queued for unzipping into its folder-key folder. onRoomDownloaded records download state
     * 0.
     */
    private ItemDownloader.RoomDownloadListener primaryRecordListener = new ItemDownloader.RoomDownloadListener() {
        @Override
        public void onProgress(int doneCount, int totalCount) {

        }

        @Override
        public void onRoomFinished(ResourceItem item, String savePath, boolean isFinish) {
            updateRecordStatus(item, 1, -1, 8);
            // The field is read once into a local, so the add below reaches the same consumer that
            // was checked or created.
            RecordUnzipConsumer consumer = primaryUnzipConsumer;
            if (getPrimaryDir().equals(savePath)) {
                if (null == consumer) {
                    consumer = new RecordUnzipConsumer();
                    primaryUnzipConsumer = consumer;
                    consumer.start();
                }
            }
            if (isFinish)
                item.downloaded = true;
            else
                item.downloaded = false;
            // Primary pk video infos carry no callback, so after unzipping, RecordUnzipConsumer
            // only updates the unzip flag through type 8.
            ItemInfo info = new ItemInfo(savePath, savePath + (item.resourceId > 0 ? item.resourceId : item.toHashKey()) + "/", item, 8);
            if (getPrimaryDir().equals(savePath))
                consumer.add(info);
        }

        @Override
        public void onRoomDownloaded(ResourceItem item, String savePath) {
            updateRecordStatus(item, 0, -1, 8);
        }
    };

    /**
     * Any running primary unzip consumer is stopped first, so this is the only place a primary
     * consumer is retired; RecordUnzipConsumer quits by itself only for the gift folder.
     */
    private void downloadPrimaryPkVideos(List<DecorItem> records) {
        if (null != primaryUnzipConsumer) {
            primaryUnzipConsumer.quit();
            primaryUnzipConsumer = null;
        }
        if (records == null || records.size() == 0)
            return;
        List<ResourceItem> resources = new ArrayList<>();
        for (DecorItem item : records) {
            resources.add(item);
        }
        downloadRecords(resources, getPrimaryDir(), primaryRecordListener, 8); // 加入到下载队列
    }

    RecordUnzipConsumer secondaryUnzipConsumer;
    /**
     * Same flow as primaryRecordListener, but with update type 9, the secondary folder and the
     * secondaryUnzipConsumer field read directly.
     */
    private ItemDownloader.RoomDownloadListener secondaryRecordListener = new ItemDownloader.RoomDownloadListener() {
        @Override
        public void onProgress(int doneCount, int totalCount) {

        }

        @Override
        public void onRoomFinished(ResourceItem item, String savePath, boolean isFinish) {
            updateRecordStatus(item, 1, -1, 9);
            if (getSecondaryDir().equals(savePath)) {
                if (null == secondaryUnzipConsumer) {
                    secondaryUnzipConsumer = new RecordUnzipConsumer();
                    secondaryUnzipConsumer.start();
                }
            }
            if (isFinish)
                item.downloaded = true;
            else
                item.downloaded = false;
            ItemInfo info = new ItemInfo(savePath, savePath + (item.resourceId > 0 ? item.resourceId : item.toHashKey()) + "/", item, 9);
            if (getSecondaryDir().equals(savePath))
                secondaryUnzipConsumer.add(info);
        }

        @Override
        public void onRoomDownloaded(ResourceItem item, String savePath) {
            updateRecordStatus(item, 0, -1, 9);
        }
    };

    /**
     * Stops the secondary unzip consumer before the new list is downloaded. Otherwise it works
     * like downloadPrimaryPkVideos.
     */
    private void downloadSecondaryPkVideos(List<DecorItem> records) {
        if (null != secondaryUnzipConsumer) {
            secondaryUnzipConsumer.quit();
            secondaryUnzipConsumer = null;
        }
        if (records == null || records.size() == 0)
            return;
        List<ResourceItem> resources = new ArrayList<>();
        for (DecorItem item : records) {
            resources.add(item);
        }
        downloadRecords(resources, getSecondaryDir(), secondaryRecordListener, 9); //加入到下载队列
    }

    /**
     * Listener for gift record downloads, update type 7. Unlike the pk video listeners, the unzip
     * folder is always resourceId with no hash-key fallback.
     */
    private ItemDownloader.RoomDownloadListener giftRecordListener = new ItemDownloader.RoomDownloadListener() {
        @Override
        public void onProgress(int doneCount, int totalCount) {

        }

        @Override
        public void onRoomFinished(ResourceItem item, String savePath, boolean isFinish) {
            updateRecordStatus(item, 1, -1, 7);
            RecordUnzipConsumer consumer = giftUnzipConsumer;
            if (getGiftDir().equals(savePath)) {
                if (null == consumer) {
                    consumer = new RecordUnzipConsumer();
                    giftUnzipConsumer = consumer;
                    consumer.start();
                }
            }
            if (isFinish)
                item.downloaded = true;
            else
                item.downloaded = false;
            ItemInfo info = new ItemInfo(savePath, savePath + item.resourceId + "/", item, 7);
            if (getGiftDir().equals(savePath)) {
                // Only gift infos get recordUnzipListener, which RecordUnzipConsumer calls for
                // each result and when a batch ends.
                info.setCallback(recordUnzipListener);
                consumer.add(info);
            }
        }

        @Override
        public void onRoomDownloaded(ResourceItem item, String savePath) {
            updateRecordStatus(item, 0, -1, 7);
        }
    };

    /**
     * Friend-room listener. Rooms are single PNGs, so it only records download state through type
     * 6 and queues no unzip.
     */
    private ItemDownloader.RoomDownloadListener resourceRecordListener = new ItemDownloader.RoomDownloadListener() {
        @Override
        public void onProgress(int doneCount, int totalCount) {

        }

        @Override
        public void onRoomFinished(ResourceItem item, String savePath, boolean isFinish) {
            updateRecordStatus(item, 1, -1, 6);
            if (isFinish)
                item.downloaded = true;
            else
                item.downloaded = false;
        }

        @Override
        public void onRoomDownloaded(ResourceItem item, String savePath) {
            updateRecordStatus(item, 0, -1, 6);
        }
    };

    /**
     * Linear search in list order. Returns null when the list has not arrived, is empty, or holds
     * no gift with that id.
     */
    public AnimatedResource findGiftById(long id) {
        if (null != giftList && giftList.size() > 0) {
            for (AnimatedResource resource : giftList) {
                if (null == resource)
                    continue;
                if (resource.resourceId == id) {
                    return resource;
                }
            }
        }
        return null;
    }

    /**
     * Copies the given elements into the manager's own list, so later changes to the caller's list
     * do not show here. Nothing is saved or downloaded.
     */
    public void setSubscribeItems(List<DownloadResource> list) {
        if (null == subscribeItems) {
            subscribeItems = new ArrayList<>();
        }
        subscribeItems.clear();
        subscribeItems.addAll(list);
    }

    /**
     * Starts downloads only for friend-room PNGs that are missing from the friend-room folder.
     */
    private void downloadFriendRooms(List<DecorItem> records) {
        if (records == null || records.size() == 0)
            return;
        downloadFriendRoomsTo(records, getFriendRoomDir());
    }

    private void downloadFriendRoomsTo(List<DecorItem> records, String savePath) {
        if (records == null || records.size() == 0)
            return;
        List<DecorItem> downloads = new ArrayList<>();
        for (DecorItem item : records) {
            // A room counts as present when its PNG file exists. Each room's download flag (type
            // 6) is set to 0 or 1 here, before any download starts.
            File zipFile = new File(savePath + item.buildPngFileName());
            if (!zipFile.exists()) {
                downloads.add(item);
                updateRecordStatus(item, 0, -1, 6);
            } else {
                updateRecordStatus(item, 1, -1, 6);
            }
        }
        DebugLog.verbose("DownloadManager", "downloads size:" + downloads.size());
        if (downloads.isEmpty())
            return;
        // The missing rooms go to one ItemDownloader run by a new PackDownloadThread, which calls
        // downloadConfig. Results come back through resourceRecordListener.
        ItemDownloader roomDownloader = new ItemDownloader();
        roomDownloader.setRoomListener(resourceRecordListener);
        roomDownloader.setConfigList(downloads, savePath);

        PackDownloadThread thread = new PackDownloadThread();
        thread.setPackDownloader(roomDownloader);
        thread.start();
    }

    /**
     * The whole follow root folder is deleted first; the subscribe items are then downloaded into
     * the subscribe folder and the list is saved.
     */
    private void downloadSubscribeItems(List<DownloadResource> follows) {
        DebugLog.verbose("DownloadManager", "startDownloadFollow" + (follows != null ? follows.size() : ""));
        File f = new File(getFollowRootDir());
        if (f.exists()) {
            AppUtils.deleteFileOrDir(f);
        }
        CommonSetting setting = CommonSetting.getInstance();
        downloadItemList(follows, getSubscribeDir(), followDownloadListener);
        setting.setFollowGiftAnimationInfo(follows);
    }

    /**
     * Downloads gift APNGs whose file is missing, using one ItemDownloader run by a new
     * ApngDownloadThread that calls downloadGift. Progress goes to giftApngListener.
     */
    private void downloadGiftApngsTo(List<Gift> gifts, String savePath) {
        if (gifts == null || gifts.size() == 0)
            return;
        List<Gift> downloads = new ArrayList<>();
        for (Gift item : gifts) {
            File zipFile = new File(savePath + item.getAPNGName());
            if (!zipFile.exists()) {
                downloads.add(item);
            }
        }
        DebugLog.verbose("DownloadManager", "downloads size:" + downloads.size());
        if (downloads.isEmpty())
            return;
        ItemDownloader giftDownloader = new ItemDownloader();
        giftDownloader.setGiftList(downloads, savePath);
        giftDownloader.setGiftListener(giftApngListener);

        ApngDownloadThread thread = new ApngDownloadThread();
        thread.setApngDownloader(giftDownloader);
        thread.start();
    }

    /**
     * Fetches the gift config on the task dispatcher. A successful parse posts its emoticon list
     * as message 7; an unsuccessful one posts nothing.
     */
    public void requestGiftList() {
        TaskDispatcher.getInstance()
                .submit(new ConfigUrlTask(AppUtils.getAppContext(), new ResultCallback2<EmoticonConfigParser>() {
            @Override
            public void onResult(EmoticonConfigParser parser) throws Exception {
                if (parser.isSuccess()) {
                    ArrayList<AnimatedResource> list = parser.emoticonList;
                    Message msg = new Message();
                    msg.what = 7;
                    msg.obj = list;
                    handler.sendMessage(msg);
                }
            }
        }));
    }

    /**
     * Requests config key "newFriendRoomMakeFriend" and posts the decor items as message 6. This
     * happens only when the parser is a GetConfigInfoByKeyParser, reports success and has a
     * non-null decor group.
     */
    public void requestFriendRooms() {
        TaskDispatcher.getInstance()
                .submit(new UrlRequestTask("newFriendRoomMakeFriend", new ResultCallback2<JsonParser>() {
            @Override
            public void onResult(JsonParser parser) throws Exception {
                if (parser instanceof GetConfigInfoByKeyParser && parser.isSuccess()) {
                    DecorGroup group = ((GetConfigInfoByKeyParser) parser).decorGroup;
                    if (group != null) {
                        ArrayList<DecorItem> items = group.decorItems;
                        Message msg = new Message();
                        msg.what = 6;
                        msg.obj = items;
                        handler.sendMessage(msg);
                    }
                }
            }
        }));
    }

    public void requestPkVideos() {
        // The submit tag is "BaseKKPushRoom" when the application allows going back, otherwise
        // "BaseKKRoom". The result is posted as message 16 under the same conditions as
        // requestFriendRooms.
        String tag = KKCommonApplication.getInstance().isAllowBack() ? "BaseKKPushRoom" : "BaseKKRoom";
        TaskDispatcher.getInstance()
                .submitWithTag(new UrlRequestTask("happyPKVideo", new ResultCallback2<JsonParser>() {
            @Override
            public void onResult(JsonParser parser) throws Exception {
                if (parser instanceof GetConfigInfoByKeyParser && parser.isSuccess()) {
                    DecorGroup group = ((GetConfigInfoByKeyParser) parser).decorGroup;
                    if (group != null) {
                        ArrayList<DecorItem> items = group.decorItems;
                        Message msg = new Message();
                        msg.what = 16;
                        msg.obj = items;
                        handler.sendMessage(msg);
                    }
                }
            }
        }), tag);
    }

    /**
     * These getters return CommonConfig folders that callers join straight to file names, so each
     * value must end with a separator for the joined paths to land inside the folder.
     */
    public String getGiftDir() {
        return CommonConfig.emojiCacheDir;
    }

    public String getFriendRoomDir() {
        return CommonConfig.makeFriendCacheDir;
    }

    public String getFollowDir() {
        return CommonConfig.emoticonDir;
    }

    public String getSubscribeDir() {
        return CommonConfig.newFollowDir;
    }

    public String getApngDir() {
        return CommonConfig.giftCacheDir;
    }

    public String getResourceDir() {
        return CommonConfig.animationsDir;
    }

    private String getFollowRootDir() {
        return CommonConfig.followDir;
    }

    public String getPrimaryDir() {
        return CommonConfig.pkSequenceDir;
    }

    public String getSecondaryDir() {
        return CommonConfig.pkVoiceSequenceDir;
    }

    public String getPackDir() {
        return CommonConfig.boxCacheDir;
    }

    /**
     * A null or empty list is ignored and the current followItems stay. Otherwise the contents are
     * copied in and message 3 rescans the emoticon folder.
     */
    public void setFollowItems(List<DownloadResource> list) {
        if (list != null && list.size() > 0) {
            if (null == followItems) {
                followItems = new ArrayList<>();
            }
            followItems.clear();
            followItems.addAll(list);
            handler.sendEmptyMessage(3);
        }
    }

    /**
     * Downloads one emoticon into the follow folder. If its zip already exists, listener.onSuccess
     * runs at once on the calling thread.
     */
    public void downloadItem(DownloadResource item, final DownloadCallback listener) {
        downloadItemTo(item, listener, getFollowDir());
    }

    public void downloadGiftApngs(List<Gift> gifts) {
        downloadGiftApngsTo(gifts, getApngDir());
    }

    /**
     * The zip counts as present when savePath plus its zip name exists. Status updates of type 3
     * happen only when savePath is the follow folder.
     */
    private void downloadItemTo(DownloadResource downloadItem, final DownloadCallback listener, final String savePath) {
        if (downloadItem == null)
            return;
        List<DownloadResource> downloads = new ArrayList<>();
        File zipFile = new File(savePath + downloadItem.getZipFileName());
        if (!zipFile.exists()) {
            downloads.add(downloadItem);
            if (getFollowDir().equals(savePath)) {
                updateDownloadStatus(downloadItem, 0, -1, 3);
            }
        }
        DebugLog.verbose("DownloadManager", "downloads size:" + downloads.size());
        if (downloads.isEmpty()) {
            if (null != listener)
                listener.onSuccess();
            return;
        }
        final GiftAnimationDownloader downloader = new GiftAnimationDownloader(AppUtils.getAppContext());
        // Per-download listener that forwards each result to the DownloadCallback stored as the
        // downloader's status listener, and keeps followItems flags and the saved list current.
        downloader.setListener(new GiftAnimationDownloader.DownloadListener2() {
            @Override
            public void onSuccess(DownloadResource item, String savePath, boolean isFinish) {
                if (getFollowDir().equals(savePath)) {
                    updateDownloadStatus(item, 1, -1, 3);
                }
                if (null != downloader.getStatusListener()) {
                    downloader.getStatusListener().onSuccess();
                }
            }

            @Override
            public void onProgress(int current, int total) {
                // Every progress report saves followItems again, so the stored emoticon list
                // follows each state change.
                if (getFollowDir().equals(downloader.savePath)) {
                    CommonSetting.getInstance().setEmoticonListInfo(followItems);
                }
            }

            @Override
            public void onFailure(DownloadResource item) {
                if (null != downloader.getStatusListener()) {
                    downloader.getStatusListener().onFail();
                }
                if (getFollowDir().equals(downloader.savePath)) {
                    updateDownloadStatus(item, 0, -1, 3);
                }
            }
        });
        // prepare is called with the item list and mode 1 only when the target is the follow
        // folder.
        if (getFollowDir().equals(savePath)) {
            downloader.prepare(downloads, getFollowDir(), 1);
        }
        downloader.setStatusListener(listener);
        // Creating the consumer and adding to it under the same class lock that
        // DownloadConsumer.process holds when it retires itself means a new downloader goes either
        // to a live consumer or to a freshly started one.
        synchronized (DownloadManager2.class) {
            if (null == downloadConsumer) {
                downloadConsumer = new DownloadConsumer();
                downloadConsumer.start();
            }
            downloadConsumer.add(downloader);
        }
    }

    /**
     * Flags every record 0 or 1 by whether its zip exists and starts one DownloadThread for the
     * missing ones. The same list object is always returned, including when it is null or empty.
     */
    private List<DownloadResource> downloadItemList(List<DownloadResource> records, String savePath, final GiftAnimationDownloader.DownloadListener2 listener) {
        if (records == null || records.size() == 0)
            return records;
        List<DownloadResource> downloads = new ArrayList<>();
        for (DownloadResource item : records) {
            File zipFile = new File(savePath + item.getZipFileName());
            if (!zipFile.exists()) {
                downloads.add(item);
                item.state = 0;
            } else {
                item.state = 1;
            }
        }
        DebugLog.verbose("DownloadManager", "downloads size:" + downloads.size());
        if (downloads.isEmpty())
            return records;
        final GiftAnimationDownloader downloader = new GiftAnimationDownloader(AppUtils.getAppContext());
        downloader.setListener(listener);
        downloader.prepare(downloads, savePath, 1);

        DownloadThread thread = new DownloadThread();
        thread.setDownloader(downloader);
        thread.start();
        return records;
    }

    /**
     * Like downloadItemList, but it checks bundle file names, prepares with mode 2 and uses
     * downloadListener. The records are saved whether or not a download starts.
     */
    private void downloadResourceItems(List<DownloadResource> records, String savePath) {
        if (records == null || records.size() == 0)
            return;
        List<DownloadResource> downloads = new ArrayList<>();
        for (DownloadResource item : records) {
            File zipFile = new File(savePath + item.getBundleFileName());
            if (!zipFile.exists()) {
                downloads.add(item);
                item.state = 0;
            } else {
                item.state = 1;
            }
        }
        DebugLog.verbose("DownloadManager", "downloads size:" + downloads.size());
        if (!downloads.isEmpty()) {
            GiftAnimationDownloader downloader = new GiftAnimationDownloader(AppUtils.getAppContext());
            downloader.setListener(downloadListener);
            downloader.prepare(downloads, savePath, 2);

            DownloadThread thread = new DownloadThread();
            thread.setDownloader(downloader);
            thread.start();
        }
        CommonSetting.getInstance().setAnimationsInfo(records);
    }

    /**
     * Returns the image path of the first room, in list order, whose half-open range holds gold.
     * Example: with rangeStart 100 and rangeEnd 200, gold 100 matches and 200 does not. Returns
     * null when nothing matches or no rooms are loaded.
     */
    public String findRoomNameAt(long gold) {
        if (null != friendRooms && friendRooms.size() > 0) {
            for (DecorItem room : friendRooms) {
                if (room.rangeStart <= gold && gold < room.rangeEnd)
                    return room.resolveImagePath();
            }
        }
        return null;
    }

    /**
     * Runs queued single-item downloaders one at a time through downloadFirst.
     */
    class DownloadConsumer extends BlockingQueueThread<GiftAnimationDownloader> {

        @Override
        public void process(GiftAnimationDownloader entity) {
            if (null != entity) {
                entity.downloadFirst();
            }
            // After each item, an empty queue makes the consumer quit and clear downloadConsumer
            // under the class lock, pairing with the lazy creation in downloadItemTo.
            synchronized (DownloadManager2.class) {
                if (getItems() == null || getItems().size() == 0) {
                    this.quit();
                    downloadConsumer = null;
                }
            }
        }
    }

    /**
     * This thread and the four below each wrap one downloader and make one call on it, so every
     * download batch gets a thread of its own that ends when that call returns.
     */
    class DownloadThread extends Thread {

        private GiftAnimationDownloader downloader;

        public DownloadThread setDownloader(GiftAnimationDownloader downloader) {
            this.downloader = downloader;
            return this;
        }

        @Override
        public void run() {
            super.run();
            if (null != downloader) {
                downloader.downloadItem(0);
            }
        }
    }

    class FileDownloadThread extends Thread {

        private ApngDownloader downloader;

        public FileDownloadThread setGiftDownloader(ApngDownloader downloader) {
            this.downloader = downloader;
            return this;
        }

        @Override
        public void run() {
            super.run();
            if (null != downloader) {
                downloader.download();
            }
        }
    }

    class RecordDownloadThread extends Thread {

        private ItemDownloader downloader;

        public RecordDownloadThread setRecordDownloader(ItemDownloader downloader) {
            this.downloader = downloader;
            return this;
        }

        @Override
        public void run() {
            super.run();
            if (null != downloader) {
                downloader.downloadRoom(0);
            }
        }
    }

    class PackDownloadThread extends Thread {

        private ItemDownloader downloader;

        public PackDownloadThread setPackDownloader(ItemDownloader downloader) {
            this.downloader = downloader;
            return this;
        }

        @Override
        public void run() {
            super.run();
            if (null != downloader) {
                downloader.downloadConfig(0);
            }
        }
    }

    class ApngDownloadThread extends Thread {

        private ItemDownloader downloader;

        public ApngDownloadThread setApngDownloader(ItemDownloader downloader) {
            this.downloader = downloader;
            return this;
        }

        @Override
        public void run() {
            super.run();
            if (null != downloader) {
                downloader.downloadGift(0);
            }
        }
    }

    /**
     * Unzips one pack per queued task. The task's listener hears success or failure, and the
     * pack's progress flag is set to 1 or 0.
     */
    class PackUnzipConsumer extends BlockingQueueThread<DownloadTask> {

        @Override
        public void process(DownloadTask entity) {
            if (null == entity)
                return;
            AssetPackage item = entity.getInfo();
            String zipPath = entity.getUrl();
            String unZipPath = entity.getSavePath();
            PackUnzipListener callback = entity.getListener();
            if (item == null)
                return;
            // This is the task's unzip target without the trailing slash. A non-empty existing
            // folder is removed first so files from an earlier extract do not mix with the new
            // ones.
            String srcPath = zipPath + item.packageVersion; //解压目录
            File unZipDir = new File(srcPath);
            File[] files = unZipDir.listFiles();
            if (unZipDir.exists() && files != null && files.length > 0) {
                AppUtils.deleteFileOrDir(unZipDir); //开始解压前，先清除原文件
            }
            // Arguments follow the task: the zip folder, the target folder and the zip file name
            // inside the zip folder.
            boolean unzip = ZipUtils.unzip(zipPath, unZipPath, item.getZipFileName());
            if (unzip) {
                DebugLog.verbose("DownloadManager", "unzip success");
                item.progress = 1;
                if (null != callback)
                    callback.onUnzipSuccess(item);
            } else {
                DebugLog.verbose("DownloadManager", "unzip fail");
                item.progress = 0;
                if (null != callback)
                    callback.onUnzipFail(item);
            }

            // Quits once its queue is empty and clears the field, so the next successful pack download
            // in packDownloadListener starts a new consumer.
            synchronized (DownloadManager2.class) {
                if (getItems() == null || getItems().size() == 0) {
                    this.quit();
                    packUnzipConsumer = null; //解压完成，清除解压工作线程
                }
            }
        }
    }

    // gift and pk video lists are downloaded as ResourceItem lists
    private List<ResourceItem> downloadRecords(List<ResourceItem> records, String savePath, final ItemDownloader.RoomDownloadListener listener, int type) {

        if (records == null || records.size() == 0)
            return records;
        List<ResourceItem> downloads = new ArrayList<>();
        List<ResourceItem> exists = new ArrayList<>();
        for (ResourceItem item : records) {
            // The folder key is resourceId when it is above 0, otherwise toHashKey(). That is the
            // same key the unzip consumer deletes and refills.
            String desPath = item.resourceId > 0 ? savePath + item.resourceId : savePath + item.toHashKey(); // 解压文件夹
            File dir = new File(desPath);
            File file = new File(savePath + item.buildZipFileName()); // 下载zip文件
            if (!file.exists()) {
                downloads.add(item);
                updateRecordStatus(item, 0, -1, type);
            } else {
                updateRecordStatus(item, 1, -1, type);
                File[] listFiles = dir.listFiles();
                boolean resExist = dir.exists() && listFiles != null && listFiles.length != 0;
                if (!resExist) {
                    //如果已经下载，但是没有解压，进行解压
                    exists.add(item);
                    updateRecordStatus(item, -1, 0, type);
                } else {
                    //如果资源已经下载，并且已经解压，发送解压成功
                    updateRecordStatus(item, -1, 1, type);
                }
            }
        }
        DebugLog.verbose("DownloadManager", "downloads size:" + downloads.size());
        if (!downloads.isEmpty()) {
            // When downloads are pending, every unzip-only record goes to the listener with
            // isFinish false, so none of them ends an unzip batch.
            if (!exists.isEmpty()) {
                for (ResourceItem item : exists) {
                    if (null != listener)
                        listener.onRoomFinished(item, savePath, false);
                }
            }
            // The downloads run on one ItemDownloader in a new RecordDownloadThread through
            // downloadRoom. Each finished record comes back through the given listener's
            // onRoomFinished.
            ItemDownloader roomDownloader = new ItemDownloader();
            roomDownloader.setRoomListener(listener);
            roomDownloader.setRoomList(downloads, savePath);

            RecordDownloadThread thread = new RecordDownloadThread();
            thread.setRecordDownloader(roomDownloader);
            thread.start();
        } else {
            //如果已经下载，但是没有解压，进行解压
            if (!exists.isEmpty()) {
                // With nothing to download, only the last unzip-only record gets isFinish true;
                // that record's downloaded flag later ends the batch in RecordUnzipConsumer.
                // Example: two records get false, then true.
                for (int i = 0; i < exists.size(); i++) {
                    ResourceItem item = exists.get(i);
                    if (null != listener) {
                        if (i == exists.size() - 1) {
                            listener.onRoomFinished(item, savePath, true);
                        } else {
                            listener.onRoomFinished(item, savePath, false);
                        }
                    }
                }
            }
        }
        return records;
    }

    /**
     * Types 6, 7, 8 and 9 pick friendRooms, giftList, pkVideoList and videoList. download goes
     * into fileSize and unzip into resourceType, and -1 leaves a field as it is. Every element
     * equal to item is updated; other type values change nothing.
     */
    public void updateRecordStatus(ResourceItem item, int download, int unzip, int type) {
        if (item == null)
            return;
        if (type == 6) {// 好友房
            if (null != friendRooms) {
                for (ResourceItem room : friendRooms) {
                    if (room != null && room.equals(item)) {
                        if (download != -1) {
                            room.fileSize = download;
                        }
                        if (unzip != -1) {
                            room.resourceType = unzip;
                        }
                    }
                }
            }
        } else if (type == 7) { // gift
            if (null != giftList) {
                for (AnimatedResource gift : giftList) {
                    if (gift != null && gift.equals(item)) {
                        if (download != -1) {
                            gift.fileSize = download;
                        }
                        if (unzip != -1) {
                            gift.resourceType = unzip;
                            // A successful gift unzip also recounts playCount from the files in
                            // the gift's result folder.
                            if (unzip == 1) {
                                gift.playCount = AppUtils.getFileCount(gift.buildResultDir());
                            }
                        }
                    }
                }
            }
        } else if (type == 8) { // pkVideo
            if (null != pkVideoList) {
                for (ResourceItem gift : pkVideoList) {
                    if (gift != null && gift.equals(item)) {
                        if (download != -1) {
                            gift.fileSize = download;
                        }
                        if (unzip != -1) {
                            gift.resourceType = unzip;
                        }
                    }
                }
            }
        } else if (type == 9) {
            if (null != videoList) {
                for (ResourceItem gift : videoList) {
                    if (gift != null && gift.equals(item)) {
                        if (download != -1) {
                            gift.fileSize = download;
                        }
                        if (unzip != -1) {
                            gift.resourceType = unzip;
                        }
                    }
                }
            }
        }
    }

    /**
     * Types 1, 3 and 4 pick resourceItems, followItems and subscribeItems. Only state is written,
     * from download, and the unzip argument is not read. A download of -1 changes nothing.
     */
    public void updateDownloadStatus(DownloadResource item, int download, int unzip, int type) {
        if (item == null)
            return;
        if (type == 1) { // 动效
            if (null != resourceItems) {
                for (DownloadResource bundle : resourceItems) {
                    if (bundle != null && bundle.equals(item) && download != -1) {
                        bundle.state = download;
                    }
                }
            }
        } else if (type == 3) {
            if (null != followItems) {
                for (DownloadResource bundle : followItems) {
                    if (bundle != null && bundle.equals(item) && download != -1) {
                        bundle.state = download;
                    }
                }
            }
        } else if (type == 4) {
            if (null != subscribeItems) {
                for (DownloadResource bundle : subscribeItems) {
                    if (bundle != null && bundle.equals(item) && download != -1) {
                        bundle.state = download;
                    }
                }
            }
        }
    }

    /**
     * Returns the live list, not a copy. It is null until message 7 has been handled.
     */
    public List<AnimatedResource> getGiftList() {
        return giftList;
    }

    public List<DownloadResource> getFollowItems() {
        return followItems;
    }

    /**
     * Posts the current subscribe list as message 4, so the handler rescans, cleans and downloads
     * it again on the main thread.
     */
    public void refreshSubscribeItems() {
        if (null != subscribeItems) {
            Message msg = new Message();
            msg.what = 4;
            msg.obj = subscribeItems;
            handler.sendMessage(msg);
        }
    }

    /**
     * Per-call result for downloadItem. onSuccess runs either at once when the zip exists or from
     * the download listener; onFail runs only from the download listener.
     */
    public interface DownloadCallback {
        void onSuccess();

        void onFail();
    }

    /**
     * Results of pack unzipping, passed along with each DownloadTask.
     */
    public interface PackUnzipListener {
        void onUnzipSuccess(AssetPackage item);
        void onUnzipFail(AssetPackage item);
    }

    /**
     * Results of gift record unzipping. onBatchUnzipped receives the consumer's list of every
     * record it has processed so far.
     */
    public interface RecordUnzipListener {
        void onUnzipSuccess(ResourceItem item);
        void onUnzipFail(ResourceItem item);
        void onBatchUnzipped(List<ResourceItem> unzippedRecords);
    }

    /**
     * Attached to gift ItemInfos in giftRecordListener; RecordUnzipConsumer skips calls to it
     * while it is null.
     */
    RecordUnzipListener recordUnzipListener;

    class RecordUnzipConsumer extends BlockingQueueThread<ItemInfo> {

        /**
         * Collects every record this consumer processes, whether its unzip succeeded or failed. It
         * is never cleared, so each batch report holds all earlier records of the same consumer.
         */
        private List<ResourceItem> unzippedRecords = null;

        /**
         * Unpacks one record per call. The ItemInfo record type is 7 for gifts, 8
         * for primary pk videos, 9 for secondary ones. Only gift infos carry a callback, so pk
         * video records just get their unzip state updated.
         */
        @Override
        public void process(ItemInfo entity) {
            if (null == entity)
                return;
            ResourceItem item = entity.getItem();
            String zipPath = entity.getSaveDir();
            String unZipPath = entity.getUnzipDir();
            int type = entity.getRecordType();
            RecordUnzipListener callback = entity.getCallback();
            if (item == null)
                return;
            // Folder key as in downloadRecords. A non-empty existing folder is deleted first so
            // the new extract does not mix with older files.
            String srcPath = zipPath + (item.resourceId > 0 ? item.resourceId : item.toHashKey()); //解压目录
            File unZipDir = new File(srcPath);
            File[] files = unZipDir.listFiles();
            if (unZipDir.exists() && files != null && files.length > 0) {
                AppUtils.deleteFileOrDir(unZipDir); //开始解压前，先清除原文件
            }
            boolean unzip = ZipUtils.unzip(zipPath, unZipPath, item.buildZipFileName());
            if (null == unzippedRecords) {
                unzippedRecords = new ArrayList<>();
            }
            if (unzip) {
                DebugLog.verbose("DownloadManager", "unzip success");
                updateRecordStatus(item, -1, 1, type);
                if (null != callback)
                    callback.onUnzipSuccess(item);
            } else {
                // On failure any partial folder is removed, so the next scan in downloadRecords
                // sees no files and queues the record for unzipping again.
                if (unZipDir.exists()) {
                    AppUtils.deleteFileOrDir(unZipDir);
                }
                DebugLog.verbose("DownloadManager", "unzip failed");
                updateRecordStatus(item, -1, 0, type);

                if (null != callback) {
                    callback.onUnzipFail(item);
                }
            }
            unzippedRecords.add(item);
            // downloaded carries the isFinish flag given when the record was queued. For
            // gift-folder records it retires this consumer, so the next finished gift creates a
            // fresh one; consumers of other folders keep running until their download method quits
            // them.
            if (item.downloaded) {
                if (null != callback)
                    callback.onBatchUnzipped(unzippedRecords);
                if (getGiftDir().equals(zipPath)) {
                    this.quit();
                    giftUnzipConsumer = null; //解压完成，清除解压工作线程
                }
            }
        }
    }
}
