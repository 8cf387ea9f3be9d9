/*
 * Queues news posts (pictures or a video) in a process-wide singleton, saves each one to a local
 * store, and publishes them one at a time on a dedicated worker thread. Callers add work with
 * publishNews, publishPics or republish, and tryPublish signals the worker. The worker takes the
 * head of tasks, uploads its media, submits the post through sendTask, then blocks in waitForWork
 * until a success or failure path calls wakeWorker. Every outcome goes through the internal
 * listener, which updates the store, removes the task by id, clears busy and passes the event on
 * to registered listeners. The attached context stack supplies the context for uploads and for the
 * post request.
 */
package com.galmeto.meshow.discovery;

import android.content.Context;
import android.text.TextUtils;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.callback.ValueCallback;
import com.galmeto.kkcommon.sns.download.DownloadRequest;
import com.galmeto.kkcommon.sns.task.ResultCallback2;
import com.galmeto.kkcommon.sns.task.TaskDispatcher;
import com.galmeto.kkcommon.struct.MsgEntry;
import com.galmeto.kkcommon.struct.NewsPicInfo;
import com.galmeto.kkcommon.struct.UserNews;
import com.galmeto.kkcommon.upload2.UploadListener;
import com.galmeto.kkcommon.upload2.UploadManager2;
import com.galmeto.kkcommon.upload2.UploadTask;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.DrainingQueueThread;
import com.galmeto.kkcommon.util.GsonUtil;
import com.galmeto.meshow.room.request.NicknameRequest;
import com.galmeto.meshow.room.request.UserNewsRequest;
import com.galmeto.meshow.room.sns.httpparser.AddNewsParser;
import com.galmeto.meshow.room.sns.httpparser.NewsStateListParser;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Stack;

import org.json.JSONObject;

/**
 * 发布动态管理器
 * 通过队列保证任务执行顺序
 */
public class DynamicPublishManager {

    private static final String TAG = "n";

    /**
     * Used for the store, network checks and picture download requests; shutdown sets it to null.
     */
    private Context context;//初始化时的context
    public Stack<Context> contexts;//当前所有生命周期有效的曾经绑定的context，防止context问题的栈
    /**
     * Maps a task id to true from addTask until removeTask or cancel drops it. It is created on
     * the first addTask, so isPublishing answers false before any task was queued. A null id is a
     * valid key because HashMap accepts null keys.
     */
    HashMap<Long, Boolean> publishing;
    static DynamicPublishManager instance;

    /**
     * Index 0 is the task the worker is running. It stays there until removeTask (through the
     * internal listener) or cancel takes it out.
     */
    public ArrayList<PublishTask> tasks = new ArrayList<>();
    /**
     * Indexed by the image's position in PublishTask.images, so a picture task can track at most
     * nine images. Each slot is reset to 0 when the worker queues that image, and the slots are
     * summed for progress reports.
     */
    int[] sentCounts = new int[9];//每张图片已上传大小
    int[] sentTotals = new int[9];//每张图片总大小

    /**
     * Starts at 0, so the first tryPublish with queued tasks always clears busy. After that, busy
     * is force-cleared at most once per 180000 ms between calls.
     */
    long lastCheckTime = 0;

    /**
     * Worker loop condition; shutdown sets it to false and then wakes the worker so the loop can
     * end.
     */
    boolean running = true;

    /**
     * One queued publish job. It stays at the head of tasks until onSuccess or onFailed removes
     * it by id.
     */
    public class PublishTask {
        UserNews news;//需要发布的动态,已经处理了图片的属性
        ArrayList<DownloadRequest> images;//需要上传的图片
        /**
         * Row id returned by the store insert; it is also the key in publishing and the id passed
         * to every listener callback.
         */
        Long id;
        /**
         * Sum of the local file sizes to upload, used as the total in picture progress reports.
         * Video tasks leave this at 0 and images null.
         */
        public long totalBytes;
    }

    /**
     * Creates the singleton only once; later calls with another context are ignored, so the first
     * context stays in use.
     */
    public static void init(Context context){
        if (instance == null){
            instance = new DynamicPublishManager(context);
        }
    }

    /**
     * Does nothing when no instance exists. Otherwise shutdown also clears instance, so the next
     * getInstance builds a fresh manager with a new worker thread.
     */
    public static void destroy(){
        if (instance == null){
            return;
        }
        getInstance().shutdown();
    }

    /**
     * Falls back to the application object as the context when init was never called.
     */
    public static DynamicPublishManager getInstance(){
        if (instance == null){
            init(KKCommonApplication.getInstance());
        }
        return instance;
    }

    /**
     * Static, so it returns null instead of creating a manager after shutdown. It removes the
     * context wherever it sits in the stack, not only from the top.
     */
    public static DynamicPublishManager detachContext(Context context) {
        if (instance == null) {
            return null;
        }
        if (instance.contexts != null && instance.contexts.contains(context)) {
            instance.contexts.remove(context);
        }
        return instance;
    }

    /**
     * Pushes the context on top, so it becomes currentContext until it is detached. Attaching the
     * same context twice pushes it twice, and one detach removes only one entry.
     */
    public DynamicPublishManager attachContext(Context context) {

        if (contexts == null) {
            contexts = new Stack<>();
        }
        contexts.add(context);
        return this;
    }

    /**
     * 当前的栈顶context
     * @return
     */
    public Context currentContext() {
        // Returns null when no context is attached, and uploads and sendTask then receive that
        // null.
        if (contexts != null && contexts.size() > 0) {
            return contexts.peek();
        }

        return null;
    }
    /**
     * 添加视频发布任务
     * @param news
     */
    public DynamicPublishManager publishNews(UserNews news) {
        // mediaType 3 sends the post down uploadVideo in the worker and sets msgType 2 in
        // sendTask. The task id is the store's row id. Nothing here wakes the worker, so
        // tryPublish must follow for the task to start.
        news.mediaType = 3;
        PublishTask task = new PublishTask();
        task.news = news;

        PublishItem item = new PublishItem();
        item.news = news;
        item.time = System.currentTimeMillis();

        task.id = store.insertDynamic(item, null);
        addTask(task);

        return this;
    }

    public DynamicPublishManager publishPics(UserNews news, List<MediaFileInfo> pics) {

        // mediaType 1 selects the picture path in the worker and msgType 1 in sendTask.
        news.mediaType = 1;

        if (tasks == null) {
            tasks = new ArrayList<>();
        }

        List<DynamicMediaItem> items = new ArrayList<>();
        for (int i = 0; i < pics.size(); i++) {
            MediaFileInfo info = pics.get(i);
            File file = info.file;
            // Entries without a file are skipped, so items can be shorter than pics.
            if (file == null) {
                continue;
            }
            DynamicMediaItem dynamicMediaItem = new DynamicMediaItem();
            dynamicMediaItem.localPath = file.getAbsolutePath();
            // The file size is kept in the timestamp field, and enqueuePics adds it to totalBytes
            // without reading the file again.
            dynamicMediaItem.timestamp = AppUtils.getFileSize(dynamicMediaItem.localPath);
            dynamicMediaItem.width = info.width;
            dynamicMediaItem.height = info.height;
            items.add(dynamicMediaItem);
        }

        PublishItem item = new PublishItem();
        item.news = news;
        item.time = System.currentTimeMillis();
        // The store insert runs first so its returned id becomes the task id. Like publishNews,
        // this only queues the task and does not start it.
        enqueuePics(news, items, store.insertDynamic(item, items));//保存到数据库
        return this;
    }

    /**
     * Remote items go straight into news.picArray, and local items become upload requests. The
     * task is queued even when every image is remote, and the worker then sends it without
     * uploading as long as picArray is non-empty.
     */
    private void enqueuePics(UserNews news, List<DynamicMediaItem> items, Long id) {
        PublishTask task = new PublishTask();
        task.id = id;
        task.news = news;
        long totalBytes = 0;
        ArrayList<DownloadRequest> images = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {

            DynamicMediaItem entry = items.get(i);
            if (entry.isRemote) {//是服务器地址
                if (task.news.picArray == null) {
                    task.news.picArray = new ArrayList<>();
                }
                NewsPicInfo info = new NewsPicInfo();
                info.imageUrl_Ori = entry.remotePath;
                info.width = entry.width;
                info.height = entry.height;
                task.news.picArray.add(info);

            } else {//是本地地址，需要上传
                DownloadRequest req = new DownloadRequest(entry.localPath, 3);
                req.setContext(context);
                // A local file whose timestamp is 2048 adds 2048 to totalBytes. A null timestamp
                // reads the size from disk instead.
                totalBytes += items.get(i).timestamp == null ? AppUtils.getFileSize(items.get(i).localPath) : items.get(i).timestamp.longValue();
                // setSize carries the item's sourceId. The worker's success handler reads it back
                // with getSize as the key for store.updatePicUrl.
                req.setSize(items.get(i).sourceId);
                images.add(req);
            }
        }
        task.images = images;
        task.totalBytes = totalBytes;
        addTask(task);
    }

    /**
     * 重新发布已保存的动态
     */
    public synchronized DynamicPublishManager republish(PublishItem item) {
        // Picture posts reload their saved pictures and are queued without a duplicate check.
        // Video posts are queued only if no task with the same id is waiting. Any other mediaType
        // only triggers tryPublish.
        int mediaType = item.news.mediaType;
        if (mediaType == 1) {
            List<DynamicMediaItem> items = store.getPicsByDynamicId(item.id);
            enqueuePics(item.news, items, item.id);
        } else if (mediaType == 3) {
            PublishTask task = new PublishTask();
            task.news = item.news;
            task.id = item.id;
            for (PublishTask existing : tasks) {
                if (existing.id == null ? item.id == null : existing.id.equals(item.id)) {//任务已在队列中
                    // Returning here also skips tryPublish, so an already-queued video is not
                    // signalled again.
                    return this;
                }
            }
            addTask(task);
            DebugLog.verbose("jdoe", "add a dynamic id=" + task.id);
        }
        tryPublish();
        return this;
    }

    /**
     * 取消某个任务
     *
     * @param id
     * @return
     */
    public synchronized boolean cancel(Long id) {
        // Searches from the end and removes only the first match found. A null id removes nothing
        // from the queue but is still passed to publishing and to the store.
        if (tasks != null) {
            for (int i = tasks.size() - 1; i >= 0; i--) {
                if (id != null && id.equals(tasks.get(i).id)) {
                    tasks.remove(i);
                    break;
                }
            }
        }
        if (publishing != null) {
            publishing.remove(id);
        }
        // Returns the store's delete result whether or not the task was queued.
        return store.deleteDynamic(id);
    }


    /**
     * This method will trigger one upload task.
     */
    public DynamicPublishManager tryPublish() {
        // This only signals the worker; the uploads run on the worker thread, so the call returns
        // at once.
        if (tasks == null || tasks.size() == 0) {//没有发布动态
            DebugLog.info("DynamicPublishManager", "No dynamic to publish");
            return this;
        } else if (System.currentTimeMillis() - lastCheckTime > 180000) {//距上次检查超过3分钟，重置忙碌状态
            busy = false;
            lastCheckTime = System.currentTimeMillis();
        }

        // With no network, the head task is ended instead of waiting: onFailed marks it status 5
        // and removes it from the queue.
        if (AppUtils.getNetworkTypeCode(context) == 0) {//没网络，不发布
            listener.onFailed(tasks.get(0).id);//结束目前的任务，并通知更新UI
            return this;
        }

        // While busy is true, the worker is inside a task and takes the next one after that task's
        // wakeWorker, so no extra signal is sent.
        if (!busy) {//当前没有任务执行，通知线程开始
            wakeWorker();
        }

        return this;
    }

    /**
     * Counters kept on the manager. The worker resets them before each picture task, which works
     * only because tasks run one at a time.
     */
    int successCount = 0;
    int finishedCount = 0;

    /**
     * True from when the worker takes a task until the internal listener reports success or
     * failure.
     */
    boolean busy = false;

    /**
     * A match also clears its publishing entry; only the first match is removed.
     */
    private synchronized void removeTask(Long id) {
        if (id != null) {
            for (int i = 0; i < tasks.size(); i++) {
                if (id.equals(tasks.get(i).id)) {
                    tasks.remove(tasks.get(i));
                    publishing.remove(id);
                    break;
                }
            }

        } else {//id为null，是最近一次添加的任务出现问题，执行删除第一个任务
            removeFirstTask();
        }
    }

    /**
     * Removes the head by its id. An empty queue throws IndexOutOfBoundsException, which is
     * swallowed, so failure paths can call this with nothing queued.
     */
    private void removeFirstTask() {
        try{
            removeTask(tasks.get(0).id);
        }catch (Exception exp){

        }
    }

    /**
     * Monitor for the worker handoff; workSignalled is only read or written while holding it.
     */
    Object lock = new Object();
    boolean workSignalled = false;

    /**
     * An interrupt is only logged and treated like a wakeup. A wakeup sent while no thread is
     * waiting is kept until the next wait.
     */
    private void waitForWork() {
        synchronized (lock) {
            try {
                while (!workSignalled) {
                    lock.wait();
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // Clearing the flag on exit consumes the signal, so several wakeWorker calls made
            // before one wait collapse into a single release.
            workSignalled = false;
        }
    }

    /**
     * notify wakes one waiter, which is enough because only the worker thread calls waitForWork.
     */
    private void wakeWorker() {
        synchronized (lock) {
            workSignalled = true;
            lock.notify();
        }
    }

    /**
     * Videos whose mediaSource is marked read go straight to sendTask. Otherwise the file named by
     * mediaSource.senderId is uploaded with type 17, and the task continues in the upload
     * callbacks.
     */
    private void uploadVideo(final PublishTask task) {
        if (task.news.mediaSource.read) {//视频已经上传过了
            sendTask(currentContext(), task);
        } else {
            UploadListener listener = new UploadListener() {
                @Override
                public void onProgress(int sent, int total, JSONObject result) {
                    if (DynamicPublishManager.this.listener != null) {
                        DynamicPublishManager.this.listener.onProgress((long) sent, (long) total, task.id);
                    }
                }

                @Override
                public void onSuccess(JSONObject result) {
                    try {
                        DebugLog.verbose("jdoe", "uploadfile videojson=" + result);
                        String raw = result.optString("key");
                        // The thumbnail key replaces everything from the first dot with ".jpg":
                        // for "abc.mp4", indexOf gives 3 and the key becomes "abc.jpg". A key with
                        // no dot makes substring throw, and the catch below turns that into a
                        // failure.
                        String key = raw.substring(0, raw.indexOf(".")) + ".jpg";
                        UserNews news = task.news;

                        // The store row keyed by mediaSource.timestamp gets the uploaded key as
                        // its address.
                        store.updatePicUrl(news.mediaSource.timestamp, raw);//把地址更新为服务器地址

                        if (news.mediaSource == null) {
                            news.mediaSource = new MsgEntry();
                        }
                        news.mediaSource.senderId = raw;//原图
                        news.mediaSource.url = key;//缩略图
                        // sendTask runs before onUploaded, so listeners hear onUploaded after the
                        // post request has already been submitted.
                        sendTask(currentContext(), task);

                        if (DynamicPublishManager.this.listener != null) {
                            DynamicPublishManager.this.listener.onUploaded(result);//返回上传后的结果
                        }
                    } catch (Exception e) {
                        // Any exception in this handler, including one from sendTask or a
                        // listener, is routed to onFailure, which fails the task and wakes the
                        // worker.
                        onFailure(null, result);
                    }
                }

                @Override
                public void onFailure(Throwable error, JSONObject result) {
                    if (DynamicPublishManager.this.listener != null) {
                        DynamicPublishManager.this.listener.onError(null, result);
                        // onFailed marks status 5 and drops the task; wakeWorker then lets the
                        // loop move to the next one.
                        DynamicPublishManager.this.listener.onFailed(task.id);
                    }
                    // Without this, the worker would stay blocked in its waitForWork after this
                    // task.
                    wakeWorker();
                }

            };

            UploadTask uploadTask = new UploadTask(currentContext(),
                    17,
                    task.news.mediaSource.senderId,
                    listener);
            UploadManager2.getInstance().upload(uploadTask);
        }
    }

    DynamicPublishDbHelper store;
    /**
     * The methods below also lock the list explicitly. That makes iteration in notifyListeners and
     * the check-then-remove in removeListener atomic.
     */
    List<PublishListener> listeners = Collections.synchronizedList(new ArrayList<PublishListener>());

    /**
     * Null listeners are ignored; adding the same listener twice makes it receive every event
     * twice.
     */
    public void addListener(PublishListener listener) {
        if (listeners != null && listener != null) {
            synchronized (listeners) {
                listeners.add(listener);
            }
        }
    }

    /**
     * Static, so callers can unregister after shutdown without recreating the manager. Any
     * exception is swallowed.
     */
    public static void removeListener(PublishListener listener) {
        if (instance == null) {
            return;
        }
        try {
            if (instance.listeners != null) {
                synchronized (instance.listeners) {
                    if (instance.listeners.contains(listener)) {
                        instance.listeners.remove(listener);
                    }
                }
            }
        } catch (Exception ex) { }
    }


    /**
     * Callbacks run on the thread that reported the event, while the list lock is held, so a slow
     * listener delays addListener and removeListener on other threads.
     */
    private void notifyListeners(ValueCallback<PublishListener> call) {
        synchronized (listeners) {
            if (listeners != null) {
                for (PublishListener l : listeners) {
                    if (call != null) {
                        call.accept(l);
                    }
                }
            }
        }
    }

    /**
     * Every upload and request path reports here. The listener updates shared state before passing
     * events on, so external listeners see the task already removed from tasks and publishing.
     */
    PublishListener listener = new PublishListener() {
        @Override
        public void onProgress(Long sent, Long total, Long id) {
            notifyListeners((l)->{ l.onProgress(sent, total, id);});
        }

        @Override
        public void onFailed(Long id) {
            // Clearing busy lets the next tryPublish signal the worker. The stored row gets status
            // 5 when the task ends unpublished. A null id skips the store and removes the head
            // task instead.
            busy = false;
            if (id != null) {
                store.updateStatus(id, 5);
            }
            removeTask(id);
            notifyListeners((l)->{ l.onFailed(id);});
        }

        @Override
        public void onUploaded(JSONObject result) {
            notifyListeners((l)->{ l.onUploaded(result);});
        }

        @Override
        public void onError(Throwable error, JSONObject result) {
            notifyListeners((l)->{ l.onError(error, result);});
        }

        @Override
        public void onSuccess(Long id) {
            // The task is removed before busy is cleared and before listeners are told.
            removeTask(id);
            busy = false;
            notifyListeners((l)->{ l.onSuccess(id);});
        }

    };

    /**
     * Only appends the task and marks its id, including a null id, in publishing; it does not wake
     * the worker.
     */
    private synchronized void addTask(PublishTask task) {
        tasks.add(task);
        if (publishing == null) {
            publishing = new HashMap<>();
        }
        publishing.put(task.id, true);
    }

    /**
     * Starts the manager's worker thread, which runs until shutdown sets running to false.
     */
    public DynamicPublishManager(Context context) {
        this.context = context;
        store = new DynamicPublishDbHelper(context);
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {

                while (running) {

                    // Sleeps while the queue is empty; a wakeWorker on an empty queue just loops
                    // back into the wait.
                    while (running && (tasks == null || tasks.size() == 0)) {
                        waitForWork();
                    }

                    PublishTask task;
                    try {
                        // The head is read but not removed; it leaves the queue only when the
                        // internal listener reports the task's outcome.
                        task = tasks.get(0);
                        if (task == null) {
                            continue;
                        }
                        busy = true;
                        synchronized (lock) {
                            // Drops any signal left from before this task, so the waitForWork at
                            // the end of the loop returns only for this task's outcome.
                            workSignalled = false;
                        }
                        if (task.news.mediaType == 1) {
                            // Counts local images only; remote ones were already placed in
                            // picArray.
                            final int count = task.images.size();
                            successCount = 0;
                            finishedCount = 0;
                            // With no local images the post is sent at once. If picArray is null
                            // here, size() throws and the catch fails the head task.
                            if (count == 0 && task.news.picArray.size() > 0) {//没有需要上传的图片， 且已经获得原始图片的url，直接发送
                                sendTask(currentContext(), task);
                            } else {

                                UploadWorker worker = new UploadWorker();//队列上传图片
                                // Images are queued from last to first while each success inserts
                                // at picArray index 0. If uploads finish in queue order, the URLs
                                // end up in the original image order.
                                for (int i = task.images.size() - 1; i >= 0; i--) {

                                    final int indexOfPic = i;
                                    DownloadRequest download = task.images.get(indexOfPic);
                                    sentCounts[indexOfPic] = 0;

                                    download.setListener(new UploadListener() {
                                        @Override
                                        public void onProgress(int sent, int total, JSONObject result) {
                                            sentTotals[indexOfPic] = total;
                                            sentCounts[indexOfPic] = sent;
                                            int sumSent = 0;
                                            // Example: with two images at 300 and 120 bytes sent,
                                            // the report is 420 out of task.totalBytes.
                                            for (int j = 0; j < count; j++) {//总上传大小
                                                sumSent += sentCounts[j];
                                            }

                                            if (listener != null) {
                                                listener.onProgress((long) sumSent, task.totalBytes, task.id);
                                            }
                                        }

                                        @Override
                                        public void onSuccess(JSONObject result) {
                                            if (listener != null) {
                                                listener.onUploaded(result);
                                            }
                                            NewsPicInfo pic = new NewsPicInfo();
                                            pic.imageUrl_Ori = result.optString("shortUrl");
                                            pic.width = result.optInt("picWidth");
                                            pic.height = result.optInt("picHeight");
                                            DebugLog.verbose(TAG, " NewsPicInfo ==> " + GsonUtil.toJson(pic));
                                            store.updatePicUrl(download.getSize(), pic.imageUrl_Ori);//把图片的地址更新为服务器地址
                                            if (task.news.picArray == null) {
                                                task.news.picArray = new ArrayList<>();
                                            }
                                            task.news.picArray.add(0, pic);
                                            successCount++;
                                            finishedCount++;
                                            DebugLog.verbose("jdoe", "uploadfile publish successcout" + successCount + ",count" + count);

                                            // Example with three images where one fails: the last
                                            // callback to arrive brings finishedCount to 3 while
                                            // successCount is 2, so the task fails instead of
                                            // being sent.
                                            if (successCount == count) {//所有图片上传成功，发送动态
                                                sendTask(currentContext(), task);
                                            } else if (finishedCount == count){
                                                if (listener != null) {
                                                    // clear pendings
                                                    listener.onFailed(task.id);
                                                }
                                                // No sendTask runs for this task, so the worker must
                                                // be released here.
                                                wakeWorker();
                                            }
                                        }

                                        @Override
                                        public void onFailure(Throwable error, JSONObject result) {
                                            DebugLog.verbose("jdoe", "upload failure url =");
                                            if (listener != null) {
                                                listener.onError(error, result);//报错
                                            }
                                            finishedCount++;
                                            // A failure waits for the other images to finish, so
                                            // whichever callback finishes last fails the task, and
                                            // it is failed only once.
                                            if (finishedCount == count) {//把任务删除
                                                if (listener != null) {
                                                    // clear pendings
                                                    listener.onFailed(task.id);
                                                }
                                                wakeWorker();
                                            }
                                        }
                                    });
                                    worker.add(download);
                                }
                                worker.start();//启动线程发送图片
                            }
                        } else if (task.news.mediaType == 3) {
                            uploadVideo(task);
                        }

                        // Blocks until sendTask's response or a failure path calls wakeWorker,
                        // which keeps tasks strictly one at a time.
                        waitForWork();
                    } catch (Exception exp) {
                        // Any exception while starting a task fails the head through a null id and
                        // re-signals, so the loop does not stall on it.
                        if (listener != null) {
                            listener.onFailed(null);   //删除当前的第一个任务并更新UI
                        }
                        wakeWorker();
                    }
                }
            }
        });
        thread.start();
    }

    /**
     * Runs the picture requests queued by the worker. Each one becomes an UploadTask with the
     * current context and the request's type and key, and its callbacks go to the listener set on
     * the request.
     */
    class UploadWorker extends DrainingQueueThread<DownloadRequest> {

        @Override
        public void process(DownloadRequest request) {
            UploadTask task = new UploadTask(currentContext(), request.getType(), request.getKey(), new UploadListener() {

                @Override
                public void onProgress(int sent, int total, JSONObject result) {
                    request.listener.onProgress(sent, total, result);
                }

                @Override
                public void onSuccess(JSONObject result) {
                    request.listener.onSuccess(result);
                    wakeUp();
                }

                @Override
                public void onFailure(Throwable error, JSONObject result) {
                    request.listener.onFailure(error, result);
                    wakeUp();
                }
            });
            UploadManager2.getInstance().upload(task);
        }
    }

    public interface PublishListener {
        /**
         * 上传进度
         * @param sent 当前的
         * @param size 总体上传的大小
         * @param id 发布任务id
         */
        void onProgress(Long sent, Long size, Long id);
        /**
         * 上传成功
         */
        void onUploaded(JSONObject result);
        /**
         * 出现错误，并未处理
         */
        void onError(Throwable throwable, JSONObject result);
        /**
         * The task ended without being published.
         */
        void onFailed(Long id);

        /**
         * Sent after the server accepted the post and its news id was saved; by then the task is
         * already out of the queue.
         */
        void onSuccess(Long id);
    }

    /**
     * Receives the pending items left after checkNewsStatus drops those the server reports with
     * status 0, 1 or 2.
     */
    public interface ListCallback {
        void onResult(List<PublishItem> items);
    }

    /**
     * 当前用户待发布的动态
     * @return
     */
    public List<PublishItem> getPendingItems() {
        // Only rows belonging to the user id currently held by CommonSetting are returned.
        return store.getPendingNews(Long.valueOf(CommonSetting.getInstance().getCurrentUserId()));
    }

    /**
     * True only for ids added by addTask and not yet removed; unknown ids give false.
     */
    public synchronized boolean isPublishing(Long id) {
        if (publishing == null) {
            return false;
        }
        Boolean result = publishing.get(id);
        if (result == null) {
            return false;
        }
        return result;
    }

    public boolean deleteByNewsId(Long newsId) {
        // Returns the result of store.deleteByNewsId for the current user.
        return store.deleteByNewsId(Long.valueOf(CommonSetting.getInstance().getCurrentUserId()), newsId);

    }

    public List<DynamicMediaItem> getPicItems(Long id) {
       return store.getPicsByDynamicId(id);
    }

    /**
     * Only items with status 3 and a positive newsId are checked. With none, it returns without
     * calling callback.
     */
    public void checkNewsStatus(final ListCallback callback) {
        StringBuilder ids = new StringBuilder();

        final List<PublishItem> items = DynamicPublishManager.getInstance().getPendingItems();
        for (int i = 0; i < items.size(); i++) {
            PublishItem item = items.get(i);
            if (item.status == 3) {
                long newsId = item.news.newsId;
                if (newsId > 0) {
                    ids.append(newsId).append(",");
                }
            }
        }
        if (ids.length() == 0) {
            return;
        }
        // Drops the trailing comma, so "12,34," becomes "12,34".
        ids = new StringBuilder(ids.substring(0, ids.length() - 1));

        TaskDispatcher.getInstance().submit(new NicknameRequest(ids.toString(), new ResultCallback2<NewsStateListParser>() {
            @Override
            public void onResult(NewsStateListParser newsStateListParser) {
                if (newsStateListParser.isSuccess()) {
                    HashMap<Long, Integer> map = newsStateListParser.getStateMap();


                    for (int i = items.size() - 1; i >= 0; i--) {
                        PublishItem item = items.get(i);
                        try{
                            // An id missing from the map unboxes null and throws, and the catch
                            // keeps that item with its status unchanged.
                            item.status = map.get(item.news.newsId);
                            // Matching items are cancelled, which removes them from the queue and
                            // the store, and are dropped from the result. Iterating backwards
                            // keeps the indexes valid after each removal.
                            if (item.status == 1 || item.status == 2 || item.status == 0) {
                                //从数据库删除
                                DynamicPublishManager.getInstance().cancel(item.id);
                                items.remove(item);
                            }
                        }catch (Exception exp){
                        }
                    }
                    // The callback runs only when the parser reports success.
                    if (callback != null) {
                        callback.onResult(items);
                    }
                }
            }
        }));
    }

    /**
     * The queue is emptied and running cleared before wakeWorker, so the released worker leaves
     * its loop instead of starting a task. Clearing instance lets getInstance build a new manager
     * later.
     */
    public void shutdown() {

        if (tasks != null) {
            tasks.clear();
        }

        running = false;

        store.close();
        wakeWorker();

        if (contexts != null) {
            contexts.removeAllElements();
        }

        if (listeners != null) {
            synchronized (listeners) {
                listeners.clear();
            }
        }
        context = null;
        contexts = null;
        instance = null;

    }

    /**
     * Context is the top of the attached stack, or null. Whatever the server answers, the response
     * path reports the outcome and then re-signals the worker.
     */
    private void sendTask(Context context, final PublishTask task) {

        if (task.news.mediaSource == null) {
            task.news.mediaSource = new MsgEntry();
        }

        if (task.news.mediaType == 1) {
            task.news.mediaSource.msgType = 1;
        } else if (task.news.mediaType == 3) {
            task.news.mediaSource.msgType = 2;
        }
        // When a topic is set, content is not trimmed here, but it still goes through
        // getFormatContent below.
        if (!TextUtils.isEmpty(task.news.topic)) {
            task.news.topic = task.news.getFormatTopic();
        } else {
            if (!TextUtils.isEmpty(task.news.content)) {
                task.news.content = task.news.content.trim();//去掉前后空格
            }
        }
        task.news.content = task.news.getFormatContent();
        //发布动态，获取服务器返回的动态Id，然后更新到数据库
        TaskDispatcher.getInstance().submit(new UserNewsRequest(context, task.news, new ResultCallback2<AddNewsParser>() {
            @Override
            public void onResult(AddNewsParser addNewsParser) {
                DebugLog.verbose("jdoe", "uploadfile publish " + addNewsParser.isSuccess() + "," + addNewsParser.getResultCode() + "," + addNewsParser.newsId);
                if (addNewsParser.isSuccess()) {
                    // The server's newsId is stored before listeners hear of success, and
                    // checkNewsStatus later queries status by that id.
                    boolean success = store.updateNewsId(task.id, addNewsParser.newsId);
                    DebugLog.verbose("jdoe", "upload + save to db =" + success);
                    listener.onSuccess(task.id);
                } else {
                    listener.onFailed(task.id);
                }

                wakeWorker();//继续执行下个任务

            }
        }));
    }

}
