/*
 * Lets the user build a squad flag from a color and a pattern, capture it as an image, upload it
 * and save the group. onCreate parses the "data" extra into groupBean, initViews wires the lists
 * and the save button, and loadData fills the lists. A save click runs saveFlagImage, uploadImage,
 * saveGroup and createGroup in that order, and each step starts the next from its success
 * callback. The uploaded URL is written into groupBean.mark before saveGroup sends the bean. A
 * failure in capture, upload or save shows a toast and finishes the page; createGroup sets
 * RESULT_OK on either outcome before going back.
 */
package com.galmeto.meshow.im.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galmeto.kkcommon.CommonConfig;
import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.event.EventBus;
import com.galmeto.kkcommon.event.EventMessage;
import com.galmeto.kkcommon.okhttp.ApiCallback;
import com.galmeto.kkcommon.okhttp.ApiManager;
import com.galmeto.kkcommon.okhttp.bean.BaseResponse;
import com.galmeto.kkcommon.okhttp.bean.GroupInfoBean;
import com.galmeto.kkcommon.okhttp.bean.SaveGroupBean;
import com.galmeto.kkcommon.upload2.UploadListener;
import com.galmeto.kkcommon.upload2.UploadManager2;
import com.galmeto.kkcommon.upload2.UploadTask;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.BitmapUtil;
import com.galmeto.kkcommon.util.GsonUtil;
import com.galmeto.kkcommon.util.ResUtil;
import com.galmeto.kkcommon.util.StatisticsReporter;
import com.galmeto.kkcommon.widget.KkProgressDialog;
import com.galmeto.meshow.im.bean.FlagSelectBean;
import com.galmeto.meshow.im.group.FlagColorAdapter;
import com.galmeto.meshow.im.group.FlagPatternAdapter;
import com.galmeto.meshow.room.util.RoomUtils;
import com.galmeto.sktv.R;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

@NBSInstrumented
public class CreateFlagActivity extends BaseActivity {

    private RecyclerView colorList;
    private FlagColorAdapter colorAdapter;
    /**
     * Read from R.array.kk_create_flag_color; initViews builds one color item per entry, in array
     * order.
     */
    private String[] colorNames;
    private ImageView flagPreview;
    private Button saveButton;
    /**
     * Gradient drawable used as the save button background.
     */
    private Drawable saveBackground;
    private List<FlagSelectBean> colorItems;
    private ImageView patternPreview;
    private RecyclerView patternList;
    private FlagPatternAdapter patternAdapter;
    /**
     * Drawable ids for the pattern list thumbnails; the preview uses patternDrawable instead.
     */
    private Integer[] patternResIds;
    private List<FlagSelectBean> patternItems;
    /**
     * Raw JSON from the "data" intent extra; groupBean is its parsed form and is the object that
     * saveGroup sends.
     */
    private String groupJson;
    private SaveGroupBean groupBean;
    private EditText nameEdit;
    /**
     * The view that saveFlagImage renders to a bitmap, so whatever it shows at capture time
     * becomes the uploaded flag image.
     */
    protected View flagView;
    /**
     * Assigned at the end of initViews; it is only read in the save click handler, which cannot
     * run before initViews returns.
     */
    protected ProgressBar loadingBar;
    /**
     * Created lazily by showLoading and reused on later calls.
     */
    private KkProgressDialog loadingDialog;

    private void logClick(String clickName) {
        StatisticsReporter.insertNormalPage("create_flag_page", clickName);
    }

    /**
     * Maps a color list position to the flag drawable: 0 to 6 give blue, purple, pink, black, red,
     * yellow and green, and any other value, such as 7 or -1, falls through to the "none" flag.
     * The position comes straight from the adapter, so each entry's place in
     * R.array.kk_create_flag_color decides which drawable it shows.
     */
    private Drawable flagDrawable(int index) {
        switch (index) {
            case 0:
                return ResUtil.getDrawable2(R.drawable.kk_group_flag_blue);
            case 1:
                return ResUtil.getDrawable2(R.drawable.kk_group_flag_purple);
            case 2:
                return ResUtil.getDrawable2(R.drawable.kk_group_flag_pink);
            case 3:
                return ResUtil.getDrawable2(R.drawable.kk_group_flag_black);
            case 4:
                return ResUtil.getDrawable2(R.drawable.kk_group_flag_red);
            case 5:
                return ResUtil.getDrawable2(R.drawable.kk_group_flag_yellow);
            case 6:
                return ResUtil.getDrawable2(R.drawable.kk_group_flag_green);
        }
        return ResUtil.getDrawable2(R.drawable.kk_group_flag_none);
    }

    /**
     * Maps pattern positions 0 to 4 to their transparent overlays; any other value falls back to
     * transparent0, the same drawable as position 0.
     */
    private Drawable patternDrawable(int index) {
        switch (index) {
            case 0:
                return ResUtil.getDrawable2(R.drawable.kk_group_pattern_transparent0);
            case 1:
                return ResUtil.getDrawable2(R.drawable.kk_group_pattern_transparent1);
            case 2:
                return ResUtil.getDrawable2(R.drawable.kk_group_pattern_transparent2);
            case 3:
                return ResUtil.getDrawable2(R.drawable.kk_group_pattern_transparent3);
            case 4:
                return ResUtil.getDrawable2(R.drawable.kk_group_pattern_transparent4);
        }
        return ResUtil.getDrawable2(R.drawable.kk_group_pattern_transparent0);
    }

    /**
     * Final step after a successful save: fetches the user's own group info and stores it through
     * AppUtils.saveGroupInfo. Only when groupInfo is non-null does it open the group chat, show
     * the success toast and post the event. Both callbacks then set RESULT_OK and go back, so the
     * caller sees success even if this fetch fails, because saveGroup has already succeeded by the
     * time this runs.
     */
    private void createGroup() {
        ApiManager.getInstance().getSelfGroupInfo(new ApiCallback<GroupInfoBean>() {
            @Override
            public void onSuccess(GroupInfoBean groupInfoBean) {
                dismissLoading();
                AppUtils.saveGroupInfo(groupInfoBean.groupInfo);
                if (groupInfoBean.groupInfo != null) {
                    RoomUtils.openCurrentGroupChat(CreateFlagActivity.this);
                    AppUtils.showShortToastById(R.string.kk_Create_squad_successfully);
                    EventBus.post(new EventMessage(-65421));
                }
                setResult(RESULT_OK);
                onBackPressed();
            }

            @Override
            public void onError(long code, String msg) {
                dismissLoading();
                setResult(RESULT_OK);
                onBackPressed();
            }
        });
    }

    private void initViews() {
        initTitleBar(R.string.kk_Create_Squad);
        colorItems = new ArrayList<>();
        patternItems = new ArrayList<>();
        // 背景
        RoomUtils.createOutlineDrawable();
        saveBackground = RoomUtils.createGradientDrawable();

        saveButton = findViewById(R.id.kk_create_flag_save);
        saveButton.setBackground(saveBackground);

        // 旗子
        flagPreview = findViewById(R.id.kk_create_flag_img);
        flagView = findViewById(R.id.kk_create_flag_view);

        //图案
        patternPreview = findViewById(R.id.kk_create_flag_pattern);

        colorNames = getResources().getStringArray(
                R.array.kk_create_flag_color
        );

        colorList = findViewById(R.id.kk_create_flag_color_rv);
        nameEdit = findViewById(R.id.kk_create_flag_edit);
        // Both lists scroll horizontally with reverseLayout false.
        colorList.setLayoutManager(
                new LinearLayoutManager(
                        this,
                        RecyclerView.HORIZONTAL,
                        false
                )
        );

        colorAdapter = new FlagColorAdapter();

        colorList.setAdapter(
                colorAdapter
        );

        patternList = findViewById(R.id.kk_create_flag_pattern_rv);
        patternList.setLayoutManager(
                new LinearLayoutManager(
                        this,
                        RecyclerView.HORIZONTAL,
                        false
                )
        );

        patternAdapter = new FlagPatternAdapter();

        patternList.setAdapter(
                patternAdapter
        );

        // Every color item starts with status 0; the adapter receives colorItems only when
        // loadData calls setNewData.
        for (int i = 0; i < colorNames.length; i++) {
            String color = colorNames[i];
            FlagSelectBean item;
            item = new FlagSelectBean();
            item.colors = color;
            item.status = 0;
            colorItems.add(item);
        }

        // A tap marks the position as selected in the adapter, swaps the flag preview to
        // flagDrawable(position) and records the position.
        colorAdapter.setOnItemClickListener((adapter, view, position) -> {
            colorAdapter.setSelectedIndex(position);
            flagPreview.setImageDrawable(flagDrawable(position));
            logEvent("color_click", "pos", String.valueOf(position));
        });

        // The save click starts the chain: it hides the cursor, shows the loading bar, sets
        // flagView to INVISIBLE and then calls saveFlagImage.
        saveButton.setOnClickListener(v -> {
            // 确认
            nameEdit.setCursorVisible(false);
            loadingBar.setVisibility(View.VISIBLE);
            flagView.setVisibility(View.INVISIBLE);
            saveFlagImage();
        });

        // Thumbnail ids in list order; position i in the pattern list pairs with
        // patternDrawable(i), and both sets have five entries.
        patternResIds = new Integer[]{
                R.drawable.kk_group_pattern_noraml0,
                R.drawable.kk_group_pattern_noraml1,
                R.drawable.kk_group_pattern_noraml2,
                R.drawable.kk_group_pattern_noraml3,
                R.drawable.kk_group_pattern_noraml4,
        };
        // Each pattern item carries its thumbnail id in resource and starts with status 0.
        for (int i = 0; i < patternResIds.length; i++) {
            int res = patternResIds[i];
            FlagSelectBean item = new FlagSelectBean();
            item.resource = res;
            item.status = 0;
            patternItems.add(item);
        }

        patternAdapter.setOnItemClickListener((adapter, view, position) -> {
            patternAdapter.setSelectedIndex(position);
            patternPreview.setImageDrawable(patternDrawable(position));
            logEvent("pattern_click", "pos", String.valueOf(position));
        });

        // Pre-fills the flag text from the group name when the incoming bean has one.
        SaveGroupBean saveGroupBean = groupBean;
        if (saveGroupBean != null) {
            String name = saveGroupBean.name;
            if (!TextUtils.isEmpty(name)) {
                // 旗子上只显示名称的前两个字
                int length = name.length() < 2 ? 1 : 2;
                name = name.substring(0, length);
                nameEdit.setText(name);
                nameEdit.setSelection(nameEdit.length());
            }
        }

        // Gives the name field focus so it is ready for typing.
        nameEdit.requestFocus();
        nameEdit.setFocusableInTouchMode(true);
        loadingBar = findViewById(R.id.kk_create_flag_loading);
    }

    /**
     * Sends groupBean, which now carries the uploaded flag URL in mark. Success logs the save
     * click and moves on to createGroup. Failure closes the dialog, shows the failure toast and
     * finishes without setting a result.
     */
    private void saveGroup() {
        ApiManager.getInstance().saveGroup(groupBean, new ApiCallback<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse baseResponse) {
                logClick("save_click");
                createGroup();
            }

            @Override
            public void onError(long code, String msg) {
                dismissLoading();
                AppUtils.showShortToastById(R.string.kk_Create_squad_failure);
                finish();
            }
        });
    }

    /**
     * Runs once from onCreate: it hands the prepared item lists to the adapters and records
     * position 0 for both lists without any tap.
     */
    private void loadData() {
        colorAdapter.setNewData(colorItems);
        patternAdapter.setNewData(patternItems);
        logEvent("color_click", "pos", String.valueOf(0));
        logEvent("pattern_click", "pos", String.valueOf(0));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_activity_create_flag);
        // The bean must be parsed before initViews, which reads groupBean to pre-fill the name.
        groupJson = getIntent().getStringExtra("data");
        groupBean = GsonUtil.fromJson(groupJson, SaveGroupBean.class);
        initViews();

        // onCreate runs on the main thread, so runOnUiThread runs loadData at once, after
        // initViews has created the adapters.
        runOnUiThread(this::loadData);

        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * Dismisses only when the dialog exists, is showing and the activity is still alive, so any
     * step in the chain can call this repeatedly.
     */
    protected void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing() && AppUtils.isActivityAlive(this)) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Renders flagView to a bitmap and writes it as a PNG into the picture cache, named by
     * System.currentTimeMillis() plus ".png". A null bitmap or a failed write shows the "save
     * failed" toast and finishes the page. PNG is lossless, so the quality value of 100 does not
     * change the output.
     */
    protected void saveFlagImage() {
        Bitmap bitmap = BitmapUtil.getBitmapFromView(flagView);
        if (bitmap != null) {
            String path = CommonConfig.pictureCacheDir + System.currentTimeMillis() + ".png";
            if (AppUtils.saveBitmap(bitmap, path, Bitmap.CompressFormat.PNG, 100)) {
                uploadImage(path);
            } else {
                AppUtils.showShortToast(getString(R.string.kk_Save_failed));
                finish();
            }
        } else {
            AppUtils.showShortToast(getString(R.string.kk_Save_failed));
            finish();
        }
    }

    /**
     * 创建加载对话框
     */
    protected void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = AppUtils.createNetworkDialog(this,
                    getString(R.string.kk_uploading));
        }
        // Showing requires that the dialog is not already visible and that the activity is alive,
        // so repeated calls show it only once.
        if (loadingDialog != null && !loadingDialog.isShowing()
                && AppUtils.isActivityAlive(this)) {
            loadingDialog.show();
        }
    }

    /**
     * Records event e with the key/value pairs in content under this page name, for example
     * ("color_click", "pos", "3").
     */
    private void logEvent(String e, String... content) {
        StatisticsReporter.insertRemark("create_flag_page", e, content);
    }

    /**
     * Shows the dialog, then queues an UploadTask built with 1002 and the file path. A response
     * with a "url" key stores that URL in groupBean.mark and calls saveGroup, leaving the dialog
     * open. A response without the key, or a failure, closes the dialog, shows a toast and
     * finishes. Progress callbacks are ignored.
     */
    private void uploadImage(String path) {
        showLoading();
        UploadTask uploadTask = new UploadTask(this, 1002, path, new UploadListener() {
            @Override
            public void onProgress(int i, int i1, JSONObject jsonObject) {
            }

            @Override
            public void onSuccess(JSONObject jsonObject) {
                if (jsonObject != null && jsonObject.has("url")) {
                    groupBean.mark = jsonObject.optString("url");
                    saveGroup();
                } else {
                    dismissLoading();
                    AppUtils.showShortToast(getString(R.string.kk_upload_failed));
                    finish();
                }
            }

            @Override
            public void onFailure(Throwable throwable, JSONObject jsonObject) {
                dismissLoading();
                AppUtils.showShortToast(getString(R.string.kk_upload_failed));
                finish();
            }
        });
        UploadManager2.getInstance().upload(uploadTask);
    }

    /**
     * This override and the lifecycle overrides below only wrap the super calls with NBS
     * instrumentation hooks: begin and start hooks run before super, and end hooks run after it.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }
}
