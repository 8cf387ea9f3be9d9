/*
 * Composes a post from text, topics and either up to nine images or a single video. onCreate reads
 * the step and an optional draft, where a topic id and title alone become a topic-only draft, and
 * then calls initViews. initViews builds the UserNews and both adapters, then opens a picker or
 * restores a draft according to the step. Every picker and draft path ends in showMedia, which
 * rebuilds the cells from imageItems on the UI thread and enables or disables submit. imageItems
 * is the shared selection read by preview, delete and submit; media cells follow the same indices,
 * with any add cell placed last. submitPublish hands the news to DynamicPublishManager and closes
 * the screen.
 */
package com.galmeto.meshow.main.publish;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.struct.UserNews;
import com.galmeto.kkcommon.struct.MsgEntry;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.imagepicker.ImagePickHelper;
import com.galmeto.kkcommon.util.imagepicker.KKImageItem;
import com.galmeto.kkcommon.util.StatisticsReporter;
import com.galmeto.kkcommon.widget.GridDividerDecoration;
import com.galmeto.kkcommon.widget.ImagePreviewBuilder;
import com.galmeto.meshow.discovery.MediaFileInfo;
import com.galmeto.meshow.discovery.DynamicPublishManager;
import com.galmeto.meshow.room.util.RoomUtils;
import com.galmeto.sktv.R;
import com.ypx.imagepicker.bean.ImageItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 发布界面
 * 图片 视频 文本
 */
public class PublishActivity extends BaseActivity implements BaseQuickAdapter.OnItemChildClickListener, View.OnClickListener {
    //页面事件传入常量 1-图片 2-拍照 3-视频 4-草稿视频重新发布 5-草稿图片重新发布 6-只有话题 7-视频
    private int step;
    /**
     * Also backs mediaAdapter: the same list instance is handed to its constructor and to every
     * setNewData call.
     */
    private RecyclerView mediaRecycler;
    private MediaAdapter mediaAdapter;
    private List<MediaItem> mediaItems;
    //选取结果非成功时关闭页面
    private boolean finishOnBadResult = true;
    //页面选中的媒体
    private ArrayList<ImageItem> imageItems;
    /**
     * Reused across submits and cleared before each image upload list is built.
     */
    private List<MediaFileInfo> uploadFiles;
    //网格的间距装饰
    private GridDividerDecoration gridDecoration;
    //提交发布的动态实体
    private UserNews news;
    private PublishTopicDialog topicPicker;
    private EditText contentEdit;
    private TextView submitText;
    private RecyclerView topicRecycler;
    private FlexboxLayoutManager topicLayoutManager;
    private TopicAdapter topicAdapter;
    /**
     * Comes from the launch intent, or is built in onCreate when only a topic id and title are
     * passed.
     */
    private UserNews draftNews;

    //提交发布
    private void submitPublish() {
        // With no media the method returns without publishing; showMedia keeps submit disabled in
        // that state.
        if (null == imageItems || imageItems.isEmpty()) return;
        // 1. 设置文字内容
        news.content = contentEdit.getText().toString();
        // 2. 添加话题
        List<String> topicJsonArray = new ArrayList<>();
        for (TopicItem topicItem : topicAdapter.getData()) {
            // Type 0 cells hold chosen topics, and the type 1 cell is the trailing add-topic
            // button, so it is left out.
            if (topicItem.getItemType() == 0) {
                String content = topicItem.content;
                if (!TextUtils.isEmpty(content)) {
                    topicJsonArray.add(content);
                }
            }
        }
        news.topicJsonArray = topicJsonArray;

        // The first item decides the kind of post, because showMedia only ever lists all images or
        // one video.
        if (imageItems.get(0).isImage()) {
            uploadFiles.clear();
            for (int i = 0; i < imageItems.size(); i++) {
                ImageItem im = imageItems.get(i);
                if (null != im) {
                    String path = ImagePickHelper.getImagePath(this, im);
                    // Items whose path resolves empty are dropped, so uploadFiles can be shorter
                    // than imageItems.
                    if (!TextUtils.isEmpty(path)) {
                        MediaFileInfo mediaFileInfo = new MediaFileInfo();
                        mediaFileInfo.file = new File(path);
                        mediaFileInfo.width = im.width;
                        mediaFileInfo.height = im.height;
                        uploadFiles.add(mediaFileInfo);
                    }
                }
            }
            DynamicPublishManager manager = DynamicPublishManager.getInstance();
            // 设置发布任务
            manager.publishPics(news, uploadFiles);
            // 尝试发布
            manager.tryPublish();
            // The page id is "90" when the topic list holds a single cell, the add button alone,
            // and "88" once a topic is chosen.
            trackEvent(topicAdapter.getItemCount() == 1 ? "90" : "88", "9003");
        } else if (imageItems.get(0).isVideo()) {
            if (null == news.mediaSource) {
                news.mediaSource = new MsgEntry();
            }
            // senderId carries the local video path; loadVideoDraft reads it back from the same
            // field.
            news.mediaSource.senderId = ImagePickHelper.getImagePath(this, imageItems.get(0));
            // The duration is divided by 1000 and cast to int, e.g. 12500 gives 12.
            news.mediaSource.count = (int) Math.abs(imageItems.get(0).duration / 1000);
            DynamicPublishManager manager = DynamicPublishManager.getInstance();
            // 设置发布任务
            manager.publishNews(news);
            // 尝试发布
            manager.tryPublish();
            trackEvent(topicAdapter.getItemCount() == 1 ? "90" : "88", "9002");
        }
        AppUtils.showShortToastById(R.string.kk_Awaiting_verification);
        finish();
    }

    // 处理图片多选
    private void pickImages() {
        ImagePickHelper helper = ImagePickHelper.create(this);
        // Hands the current selection to the picker, and the callback below replaces it wholesale.
        helper.setSelectedImages(imageItems);
        // Nine matches the cell limit that showMedia and removeMedia use for the add-image cell.
        helper.setMaxCount(9);

        helper.pickImage(new ImagePickHelper.Callback() {
            @Override public void onImagesSelected(List<ImageItem> items) {
                imageItems.clear();
                for (ImageItem item : items) {
                    // Any item that AppUtils.checkFileSizeLimit reports over the limit of 5 is
                    // skipped, and the rest are kept in picker order.
                    if (AppUtils.checkFileSizeLimit(ImagePickHelper.getImagePath(PublishActivity.this, item), 5)) continue;
                    imageItems.add(item);
                }
                showMedia(imageItems);
            }
            // Cancelling redraws the existing selection unchanged.
            @Override public void onCancel() { showMedia(imageItems); }
            @Override public void onOptionSelected(int option) {}
            @Override public void onImageSelected(ImageItem item) {}
            @Override public void onError(String error) {}
        });
    }

    // 处理拍照
    private void pickCamera() {
        ImagePickHelper helper = ImagePickHelper.create(this);
        helper.pickSingleImage(new ImagePickHelper.Callback() {
            @Override public void onImageSelected(ImageItem item) {
                // A new photo replaces any earlier selection, images or video.
                imageItems.clear();
                // An oversized photo leaves the selection empty, so the media menu cell comes
                // back.
                if (AppUtils.checkFileSizeLimit(ImagePickHelper.getImagePath(PublishActivity.this, item), 5)) {
                    showMedia(null);
                    return;
                }
                imageItems.add(item);
                showMedia(imageItems);
            }
            @Override public void onCancel() { showMedia(imageItems); }
            @Override public void onOptionSelected(int option) {}
            @Override public void onImagesSelected(List<ImageItem> items) {}
            @Override public void onError(String error) {}
        });
    }

    // 处理视频选择
    private void pickVideo() {
        ImagePickHelper helper = ImagePickHelper.create(this);
        helper.pickVideo(new ImagePickHelper.Callback() {
            @Override public void onImageSelected(ImageItem item) {
                imageItems.clear();
                // Videos get a limit of 50, against 5 for images.
                if (AppUtils.checkFileSizeLimit(ImagePickHelper.getImagePath(PublishActivity.this, item), 50)) {
                    showMedia(null);
                    return;
                }
                imageItems.add(item);
                showMedia(imageItems);
            }
            @Override public void onCancel() { showMedia(imageItems); }
            // Only the video picker surfaces errors, shown as a toast.
            @Override public void onError(String error) { AppUtils.showShortToast(error); }
            @Override public void onOptionSelected(int option) {}
            @Override public void onImagesSelected(List<ImageItem> items) {}
        });
    }

    /**
     * 视频草稿重新发布
     */
    private void loadVideoDraft() {
        // mediaSource is required because its senderId field stores the draft's video path.
        if (null == draftNews || null == draftNews.mediaSource || null == imageItems) return;
        if (!TextUtils.isEmpty(draftNews.topic)) {
            // Index 0 puts the draft topic ahead of the add-topic cell seeded in initViews.
            runOnUiThread(() -> topicAdapter.addData(0, new TopicItem(draftNews.topic, 0)));
        }
        imageItems.clear();
        String videoPath = draftNews.mediaSource.senderId;
        // An empty path leaves imageItems empty, so showMedia falls back to the media menu.
        if (!TextUtils.isEmpty(videoPath)) {
            ImageItem imageItem = KKImageItem.createImageItem(PublishActivity.this, videoPath);
            imageItems.add(imageItem);
        }
        showMedia(imageItems);
    }

    /**
     * Runs for step 6, including the topic id and title launch built in onCreate; no media is
     * restored, only the topic.
     */
    private void loadTopicOnly() {
        if (null == draftNews) return;
        if (!TextUtils.isEmpty(draftNews.topic)) {
            runOnUiThread(() -> topicAdapter.addData(0, new TopicItem(draftNews.topic, 0)));
        }
        // With no media the menu cell is shown and submit stays disabled.
        showMedia(null);
    }

    /**
     * 图片草稿重新发布
     */
    private void loadImageDraft() {
        // Only a single image can be restored, taken from mediaSource.senderId.
        if (null == draftNews || null == draftNews.mediaSource || null == imageItems) return;
        if (!TextUtils.isEmpty(draftNews.topic)) {
            runOnUiThread(() -> topicAdapter.addData(0, new TopicItem(draftNews.topic, 0)));
        }
        imageItems.clear();
        String imagePath = draftNews.mediaSource.senderId;
        if (!TextUtils.isEmpty(imagePath)) {
            ImageItem image = KKImageItem.createImageItem(PublishActivity.this, imagePath);
            imageItems.add(image);
        }
        showMedia(imageItems);
    }

    // 设置网格或线性布局
    private void setGridLayout(boolean isGrid) {
        // Called from initViews before the adapter is attached, so the recycler must already have
        // been looked up.
        if (null == mediaRecycler) return;
        if (isGrid) {
            // The decoration is built once and reused by later grid switches.
            if (null == gridDecoration) {
                GridDividerDecoration.GridDividerBuilder builder =
                        new GridDividerDecoration.GridDividerBuilder(this);
                builder.setWidth((float) AppUtils.dpToPxApp(2.0F));
                builder.setHeight((float) AppUtils.dpToPxApp(2.0F));
                builder.setColorRes(R.color.transparent);
                builder.setIncludeEdge(false);
                gridDecoration = builder.build();
            }
            // A new three-column manager is set on every call.
            mediaRecycler.setLayoutManager(new GridLayoutManager(this, 3));
            // 避免重复添加同一装饰
            mediaRecycler.removeItemDecoration(gridDecoration);
            mediaRecycler.addItemDecoration(gridDecoration);
        } else {
            // The single media menu cell fills the full width in a linear layout.
            mediaRecycler.setLayoutManager(new LinearLayoutManager(this));
        }
    }

    // 删除媒体
    private void removeMedia(int position) {
        // position is an adapter index; because the add cell is always last, it is also the
        // matching index into imageItems.
        if (null == imageItems || imageItems.isEmpty() || mediaAdapter.getData().isEmpty())
            return;
        runOnUiThread(() -> {
            mediaAdapter.remove(position);
            imageItems.remove(position);
            // Deleting the last item resets the list to the media menu cell and the linear layout.
            if (imageItems.isEmpty()) {
                mediaItems.clear();
                mediaItems.add(new MediaItem(MediaItem.MEDIA_ADD));
                setGridLayout(false);
                mediaAdapter.setNewData(mediaItems);
            } else if (imageItems.size() < 9 && imageItems.get(0).isImage() && !mediaAdapter.getData().contains(new MediaItem(MediaItem.IMG_ADD))) {
                mediaAdapter.addData(new MediaItem(MediaItem.IMG_ADD));
            }
        });
    }

    // 确认退出
    private boolean confirmExit() {
        // 检查是否为空数据
        if (topicAdapter.getItemCount() <= 1 &&
                imageItems.isEmpty() &&
                TextUtils.isEmpty(contentEdit.getText().toString())) {
            // True means nothing was entered, meaning only the add-topic cell, no media and empty
            // text, so the caller goes back at once.
            return true;
        }
        // Otherwise a dialog asks first: confirm closes the screen, cancel only dismisses, and
        // both report the same statistics page.
        AppUtils.showDialogFull(this, null,
                getString(R.string.kk_give_up_publish), getString(R.string.kk_dynamic_news_dialog_true), (dialog, which) -> {
                    StatisticsReporter.insertPageWithFlag(this, "88", StatisticsReporter.resolvePageId("80"), true, true);
                    finish();
                }, getString(R.string.kk_cancel), (dialog, which) -> {
                    StatisticsReporter.insertPageWithFlag(this, "88", StatisticsReporter.resolvePageId("80"), true, true);
                    dialog.dismiss();
                },
                true);
        // False tells onBackPressed not to go back; the dialog decides instead.
        return false;
    }

    private void initViews() {
        initTitleBar(getString(R.string.kk_dynamic_send));
        news = new UserNews();
        // Step 7 marks the post as type 15; every other step uses 8.
        news.newsType = step == 7 ? 15 : 8;
        news.userId = CommonSetting.getInstance().getCurrentUserId();
        // The lists must exist before the adapter is built and before any picker callback or draft
        // loader fills them.
        mediaItems = new ArrayList<>();
        imageItems = new ArrayList<>();
        uploadFiles = new ArrayList<>();
        mediaRecycler = findViewById(R.id.kk_activity_publish_rv);
        setGridLayout(false);
        mediaAdapter = new MediaAdapter(mediaItems);
        mediaRecycler.setAdapter(mediaAdapter);
        mediaAdapter.setOnItemChildClickListener(this);
        topicPicker = new PublishTopicDialog(this);
        // The dialog returns the text, the type of the tapped cell and its position.
        topicPicker.setListener((selectedTopic, type, position) -> {
            List<TopicItem> topicItemList = topicAdapter.getData();
            TopicItem topic = new TopicItem(selectedTopic, 0);
            // Adding a topic already in the list is refused with a toast; this relies on TopicItem
            // equality.
            if (!TextUtils.isEmpty(selectedTopic) && topicItemList.contains(topic)) {
                AppUtils.showShortToastById(R.string.summary_friend_added);
                return;
            }
            // Type 1 is the add cell, so the new topic goes in at its position and pushes the add
            // cell one step right.
            if (type == 1) {
                if (!TextUtils.isEmpty(selectedTopic)) {
                    runOnUiThread(() -> {
                        topicAdapter.addData(position, topic);
                        // Seven cells means six topics plus the add cell, now at index 6; removing
                        // it caps the list at six topics.
                        if (topicAdapter.getItemCount() == 7) {
                            topicAdapter.remove(6);
                        }
                    });
                }
            } else if (type == 0) {
                // Editing a topic down to empty text deletes it.
                if (TextUtils.isEmpty(selectedTopic)) {
                    runOnUiThread(() -> {
                        topicAdapter.remove(position);
                        // If the add cell was dropped at the cap, five cells ending in a topic
                        // mean it is missing, e.g. six topics minus one; it is appended again.
                        if (topicAdapter.getItemCount() == 5 && topicAdapter.getData().get(4).getItemType() == 0) {
                            topicAdapter.addData(new TopicItem(1));
                        }
                    });
                } else {
                    runOnUiThread(() -> {
                        // Non-empty text replaces the topic in place.
                        topicAdapter.setData(position, topic);
                    });
                }
            }
        });
        contentEdit = findViewById(R.id.kk_activity_publish_edit);
        submitText = findViewById(R.id.right_bt_text);
        submitText.setText(getString(R.string.kk_submit));
        submitText.setOnClickListener(this);
        topicRecycler = findViewById(R.id.kk_publish_topic_rv);
        topicLayoutManager = new FlexboxLayoutManager(this);
        // 0 and 1 are the Flexbox row direction and wrap mode, so topic chips flow left to right
        // onto new lines.
        topicLayoutManager.setFlexDirection(0);
        topicLayoutManager.setFlexWrap(1);
        topicRecycler.setLayoutManager(topicLayoutManager);
        topicAdapter = new TopicAdapter(null);
        topicRecycler.setAdapter(topicAdapter);
        runOnUiThread(() -> {
            // The add-topic cell is seeded first, so draft loaders can insert their topic at index
            // 0 in front of it.
            topicAdapter.addData(new TopicItem(1));
        });
        topicAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                TopicItem topicItem = topicAdapter.getItem(position);
                if (null == topicItem) return;
                int type = topicItem.getItemType();
                // Both cell types open the same dialog, passing content, type and position back to
                // the listener above.
                if ((type == 0 || type == 1) && null != topicPicker) {
                    topicPicker.show(topicItem.content, type, position);
                }
            }
        });
        // Runs last because draft loaders and showMedia use topicAdapter, submitText and the media
        // lists.
        loadInitialMedia();
        // Reports page "88" when the screen opens with a topic, otherwise "90".
        trackEvent(draftNews != null && !TextUtils.isEmpty(draftNews.topic) ? "88" : "90", "99");
    }

    // 根据step加载初始媒体
    private void loadInitialMedia() {
        switch (step) {
            case 1: // 图片选择
                pickImages();
                break;
            case 2: // 拍照
                pickCamera();
                break;
            case 3:
            case 7: // 视频选择
                pickVideo();
                break;
            case 4: // 草稿视频
                loadVideoDraft();
                break;
            case 5: // 草稿图片
                loadImageDraft();
                break;
            case 6:// 草稿只有话题
                loadTopicOnly();
                break;
            default: // 文本发布
                showMedia(null);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK closes the screen while finishOnBadResult is set.
        if (resultCode != RESULT_OK && finishOnBadResult) finish();
    }

    @Override
    public void onBackPressed() {
        trackEvent(topicAdapter.getItemCount() == 1 ? "90" : "88", "97");
        // The default back only runs when confirmExit finds nothing to lose.
        if (confirmExit()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.right_bt_text) {
            submitPublish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_activity_publish);
        // A missing step defaults to 0, which reaches the default branch of loadInitialMedia and
        // shows the media menu.
        step = getIntent().getIntExtra("step", 0);
        draftNews = (UserNews) getIntent().getSerializableExtra("UserNews");
        if (draftNews == null) {
            // 检查是否是话题选择跳转
            long topicId = getIntent().getLongExtra("topicId", 0);
            String topicTitle = getIntent().getStringExtra("topicTitle");
            // Both a non-zero id and a non-empty title are required; the built draft then forces
            // step 6 so the topic is prefilled.
            if (topicId != 0 && !TextUtils.isEmpty(topicTitle)) {
                draftNews = new UserNews();
                draftNews.topicId = topicId;
                draftNews.topic = topicTitle;
                step = 6; // 设置为只有话题类型
            }
        }
        // initViews reads step and draftNews, so both must be settled first.
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != imageItems) imageItems.clear();
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        switch (view.getId()) {
            case R.id.kk_publish_image_add:
            // The grid's add-image cell and the menu's image button both open multi-select.
            case R.id.kk_publish_add_img:// 图片选择
                trackEvent("90", "9004");
                pickImages();
                break;
            case R.id.kk_publish_add_camera:// 拍照
                trackEvent("90", "9005");
                pickCamera();
                break;
            case R.id.kk_publish_add_video:// 视频选择
                trackEvent("90", "9006");
                pickVideo();
                break;
            case R.id.kk_publish_image_del:
            case R.id.kk_publish_video_del: // 删除媒体
                // Image and video delete buttons share one path, keyed by adapter position.
                removeMedia(position);
                break;
            case R.id.kk_publish_image_: // 图片预览
                if (null != imageItems && !imageItems.isEmpty() && view instanceof ImageView) {
                    ImagePreviewBuilder builder = ImagePreviewBuilder.create(this);
                    builder.setImageItems(imageItems);
                    builder.setAnimate(false);
                    // position tells the preview which image to start from, since image cells
                    // share indices with imageItems.
                    builder.setImageView((ImageView) view, position);
                    builder.show();
                }
                break;
            case R.id.kk_publish_video_: // 播放视频
                // A video list holds one item, so its cell position indexes imageItems directly.
                ImageItem videoItem = imageItems.get(position);
                RoomUtils.openNewsVideoPlayer(this, (int) videoItem.duration, videoItem.path, null);
                break;
        }
    }

    private void showMedia(List<ImageItem> list) {
        // Callbacks can arrive from the picker, so the list is rebuilt on the UI thread.
        runOnUiThread(() -> {
            mediaItems.clear();
            // Null and empty lists are handled alike, by showing only the media menu cell.
            if (null == list || list.isEmpty()) {
                submitText.setEnabled(false);
                mediaItems.add(new MediaItem(MediaItem.MEDIA_ADD));
                setGridLayout(false);
                mediaAdapter.setNewData(mediaItems);
            } else if (list.get(0).isImage()) {
                for (ImageItem item : list) {
                    mediaItems.add(new MediaItem(item, MediaItem.IMG));
                }
                // The add cell is appended only below nine images, e.g. four images give five
                // cells and nine images give nine.
                if (mediaItems.size() < 9) {
                    mediaItems.add(new MediaItem(MediaItem.IMG_ADD));
                }
                setGridLayout(true);
                mediaAdapter.setNewData(mediaItems);
                submitText.setEnabled(true);
            } else {
                for (ImageItem item : list) {
                    mediaItems.add(new MediaItem(item, MediaItem.VIDEO));
                }
                setGridLayout(true);
                mediaAdapter.setNewData(mediaItems);
                submitText.setEnabled(true);
            }
        });
    }

    private void trackEvent(String pageId, String eventId) {
        StatisticsReporter.insertNormalPage(pageId, eventId);
    }
}
