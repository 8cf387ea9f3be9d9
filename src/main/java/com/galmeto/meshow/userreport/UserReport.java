/*
 * Runs a screen where the user files a report against another user: they choose one of four report
 * types, attach pictures from the gallery into three picture slots, type a reason and submit. The
 * target's id, name and tags come from intent extras into reportParams. On commit each selected
 * image is uploaded, and each upload callback posts event 206 through EventBus2 back to onEvent.
 * onEvent collects the returned Photos in uploadedPics, and once their count equals selectedPics
 * it calls submitReport, which copies the fields into a RoomInfo2 and sends it as a
 * GetItemDetailReq through TaskDispatcher. Deleting a picture from the full-size preview arrives
 * as event 8 and goes through ReportHandler, which edits selectedPics and redraws the slots.
 */
package com.galmeto.meshow.userreport;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmeto.kkcommon.activity.FromWhereActivity;
import com.galmeto.kkcommon.event.EventBus2;
import com.galmeto.kkcommon.event.MessageEvent;
import com.galmeto.kkcommon.CommonConfig;
import com.galmeto.kkcommon.upload2.UploadManager2;
import com.galmeto.kkcommon.upload2.UploadTask;
import com.galmeto.kkcommon.upload2.UploadListener;
import com.galmeto.kkcommon.sns.parser.TagCodeParser;
import com.galmeto.kkcommon.sns.task.ResultCallback2;
import com.galmeto.kkcommon.sns.task.TaskDispatcher;
import com.galmeto.kkcommon.sns.httpnew.reqtask.GetItemDetailReq;
import com.galmeto.kkcommon.struct.Photo;
import com.galmeto.kkcommon.struct.RoomInfo2;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.StatisticsReporter;
import com.galmeto.kkcommon.widget.KkDialog;
import com.galmeto.kkcommon.widget.KkProgressDialog;
import com.galmeto.kkcommon.widget.ImagePreviewBuilder;
import com.galmeto.meshow.room.api.ResetRequestHolder;
import com.galmeto.meshow.room.util.RoomUtils;
import com.galmeto.sktv.R;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONObject;

@NBSInstrumented
public class UserReport extends FromWhereActivity implements EventBus2.CountryListener, View.OnClickListener {
    private static final String TAG = UserReport.class.getSimpleName();

    /**
     * Holds the activity only weakly, so a message still in flight does not keep a destroyed
     * screen alive.
     */
    private static class ReportHandler extends Handler {
        private WeakReference<UserReport> reportRef;

        public ReportHandler(UserReport report) {
            reportRef = new WeakReference<>(report);
        }

        @Override
        public void dispatchMessage(Message msg) {
            // If the activity has already been collected, the message is dropped without any other
            // work.
            UserReport report = reportRef.get();
            if (null == report)
                return;
            super.handleMessage(msg);

            // A message with what 8 carries the deleted Photo in obj and the preview's current
            // index in arg1. Photos are matched by their extra path using string equality, not by
            // object identity.
            if (msg.what == 8) {
                Photo deletePhoto = (Photo) msg.obj;
                int currentIndex = msg.arg1;
                for (int i = 0; i < report.selectedPics.size(); i++) {
                    Photo photo = report.selectedPics.get(i);
                    if (photo.extra.equals(deletePhoto.extra)) {
                        report.selectedPics.remove(i);
                        // Keeps the preview index in range after the removal. Example: with three
                        // pictures and index 2 deleted, the size becomes 2, so the index moves to
                        // 1. When the last remaining picture is deleted, size and index are both 0
                        // and the index stays 0.
                        if (currentIndex == report.selectedPics.size() && currentIndex > 0) {
                            currentIndex--;
                        }
                        // Reopens the preview at the adjusted index, then redraws the thumbnails
                        // to match the shorter list.
                        report.showPicChooser(currentIndex);
                        report.refreshPicViews();
                    }
                }
            }
        }

    }

    /**
     * Holds 1 to 4 for red, yellow, green and other. It starts at 1, so tapping red before any
     * other type returns early in selectReportType.
     */
    private int reportType = 1;
    /**
     * The key returned by EventBus2.register, kept so onDestroy can unregister the same listener.
     */
    private String listenerKey;

    private KkProgressDialog progressDialog;
    private KkDialog.KkDialogBuilder menuDialog;
    private KkProgressDialog loadingDialog;
    /**
     * Holds the most recently decoded thumbnail; each decode in refreshPicViews overwrites it, and
     * onDestroy recycles whatever it last held.
     */
    private Bitmap currentBitmap;
    private KkProgressDialog uploadingDialog;
    /**
     * Creates the dialog on first use and then reuses it. It only calls show when the dialog is
     * not already showing, so uploadFile can call this once per image without stacking dialogs.
     */
    private void showUploadingDialog() {
        if (uploadingDialog == null) {
            uploadingDialog = AppUtils.createProgressDialog(this, getResources().getString(R.string.kk_uploading));
        }
        if (uploadingDialog != null && !uploadingDialog.isShowing()) {
            uploadingDialog.show();
        }
    }

    private LinearLayout bodyLayout;
    private TextView reportTypeText;
    private ImageView redTypeIcon;
    private ImageView yellowTypeIcon;
    private ImageView greenTypeIcon;
    private ImageView otherTypeIcon;
    private TextView picTitle;
    private ImageView pic1;
    private ImageView pic2;
    private ImageView pic3;
    private ImageView del1;
    private ImageView del2;
    private ImageView del3;
    /**
     * One LayoutParams object, sized in initViews and applied to all three picture slots, so the
     * slots share the same width and height.
     */
    private ViewGroup.LayoutParams picLayoutParams;
    private TextView reasonTitle;
    private EditText reasonEdit;
    private TextView introduceTitle;

    /**
     * selectedPics holds the local paths in Photo.extra; uploadedPics holds the Photos returned by
     * the server, whose photoUrl values are what gets submitted.
     */
    private ArrayList<Photo> selectedPics = new ArrayList<>();
    private ArrayList<Photo> uploadedPics = new ArrayList<>();
    private ReportHandler handler = new ReportHandler(this);
    /**
     * Released and nulled in onDestroy.
     */
    private ResetRequestHolder uploadTask = new ResetRequestHolder();

    // 传入参数
    private ReportRecord reportParams = new ReportRecord();
    // 上报参数
    private RoomInfo2 reportBody = new RoomInfo2();

    /**
     * Draws the slots from the number of selected pictures. Each filled slot shows its thumbnail
     * with CENTER_CROP. The next slot shows the add-picture drawable with CENTER_INSIDE, and any
     * later slots are INVISIBLE. Example: with one picture, pic1 shows the thumbnail, pic2 the add
     * drawable and pic3 is hidden. With three pictures there is no add slot.
     */
    private void refreshPicViews() {
        // All delete buttons are hidden first. A slot's delete button is shown again only if its
        // thumbnail decoded to a bitmap that is not null and not recycled. For a count outside 0
        // to 3, only this hiding takes effect.
        del1.setVisibility(View.GONE);
        del2.setVisibility(View.GONE);
        del3.setVisibility(View.GONE);
        switch (selectedPics.size()) {
            case 3:
                pic1.setVisibility(View.VISIBLE);
                pic1.setScaleType(ImageView.ScaleType.CENTER_CROP);
                pic2.setVisibility(View.VISIBLE);
                pic2.setScaleType(ImageView.ScaleType.CENTER_CROP);
                pic3.setVisibility(View.VISIBLE);
                pic3.setScaleType(ImageView.ScaleType.CENTER_CROP);

                currentBitmap = RoomUtils.decodeThumbnail(selectedPics.get(0).extra, pic1.getWidth(), pic1.getHeight());
                if (currentBitmap != null && !currentBitmap.isRecycled()) {
                    pic1.setImageBitmap(currentBitmap);
                    del1.setVisibility(View.VISIBLE);
                }
                currentBitmap = RoomUtils.decodeThumbnail(selectedPics.get(1).extra, pic2.getWidth(), pic2.getHeight());
                if (currentBitmap != null && !currentBitmap.isRecycled()) {
                    pic2.setImageBitmap(currentBitmap);
                    del2.setVisibility(View.VISIBLE);
                }
                currentBitmap = RoomUtils.decodeThumbnail(selectedPics.get(2).extra, pic3.getWidth(), pic3.getHeight());
                if (currentBitmap != null && !currentBitmap.isRecycled()) {
                    pic3.setImageBitmap(currentBitmap);
                    del3.setVisibility(View.VISIBLE);
                }
                break;
            case 2:
                currentBitmap = RoomUtils.decodeThumbnail(selectedPics.get(0).extra, pic1.getWidth(), pic1.getHeight());
                if (currentBitmap != null && !currentBitmap.isRecycled()) {
                    pic1.setImageBitmap(currentBitmap);
                    del1.setVisibility(View.VISIBLE);
                }
                currentBitmap = RoomUtils.decodeThumbnail(selectedPics.get(1).extra, pic2.getWidth(), pic2.getHeight());
                if (currentBitmap != null && !currentBitmap.isRecycled()) {
                    pic2.setImageBitmap(currentBitmap);
                    del2.setVisibility(View.VISIBLE);
                }
                pic1.setVisibility(View.VISIBLE);
                pic1.setScaleType(ImageView.ScaleType.CENTER_CROP);
                pic2.setVisibility(View.VISIBLE);
                pic2.setScaleType(ImageView.ScaleType.CENTER_CROP);
                pic3.setVisibility(View.VISIBLE);
                pic3.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                pic3.setImageResource(R.drawable.kk_report_add_pic);
                break;
            case 1:
                currentBitmap = RoomUtils.decodeThumbnail(selectedPics.get(0).extra, pic1.getWidth(), pic1.getHeight());
                if (currentBitmap != null && !currentBitmap.isRecycled()) {
                    pic1.setImageBitmap(currentBitmap);
                    del1.setVisibility(View.VISIBLE);
                }
                pic1.setScaleType(ImageView.ScaleType.CENTER_CROP);
                pic1.setVisibility(View.VISIBLE);
                pic2.setVisibility(View.VISIBLE);
                pic2.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                pic3.setVisibility(View.INVISIBLE);
                pic2.setImageResource(R.drawable.kk_report_add_pic);
                break;
            case 0:
                pic1.setImageResource(R.drawable.kk_report_add_pic);
                pic1.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                pic1.setVisibility(View.VISIBLE);
                pic2.setVisibility(View.INVISIBLE);
                pic3.setVisibility(View.INVISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * Starts one upload per selected picture, using upload type 7. Pictures whose path is empty
     * are skipped. Results come back asynchronously as event 206.
     */
    private void uploadPictures() {
        for (int i = 0; i < selectedPics.size(); i++) {
            if (!TextUtils.isEmpty(selectedPics.get(i).extra))
                uploadFile(new File(selectedPics.get(i).extra), 7);
        }
    }

    /**
     * Returns early when the type is unchanged. Otherwise it stores the type, gives the matching
     * icon the selected background and the other three the none background. Type 4 switches the
     * reason title to the HTML-formatted other-reason text. A value outside 1 to 4 is stored, but
     * the icons are left unchanged.
     */
    private void selectReportType(int type) {
        if (reportType == type)
            return;
        reportType = type;
        switch (type) {
            case 1:
                redTypeIcon.setBackgroundResource(R.drawable.kk_report_type_selected);
                yellowTypeIcon.setBackgroundResource(R.drawable.kk_report_type_none);
                greenTypeIcon.setBackgroundResource(R.drawable.kk_report_type_none);
                otherTypeIcon.setBackgroundResource(R.drawable.kk_report_type_none);
                reasonTitle.setText(getString(R.string.kk_user_report_reason));
                break;
            case 2:
                redTypeIcon.setBackgroundResource(R.drawable.kk_report_type_none);
                yellowTypeIcon.setBackgroundResource(R.drawable.kk_report_type_selected);
                greenTypeIcon.setBackgroundResource(R.drawable.kk_report_type_none);
                otherTypeIcon.setBackgroundResource(R.drawable.kk_report_type_none);
                reasonTitle.setText(getString(R.string.kk_user_report_reason));
                break;
            case 3:
                redTypeIcon.setBackgroundResource(R.drawable.kk_report_type_none);
                yellowTypeIcon.setBackgroundResource(R.drawable.kk_report_type_none);
                greenTypeIcon.setBackgroundResource(R.drawable.kk_report_type_selected);
                otherTypeIcon.setBackgroundResource(R.drawable.kk_report_type_none);
                reasonTitle.setText(getString(R.string.kk_user_report_reason));
                break;
            case 4:
                redTypeIcon.setBackgroundResource(R.drawable.kk_report_type_none);
                yellowTypeIcon.setBackgroundResource(R.drawable.kk_report_type_none);
                greenTypeIcon.setBackgroundResource(R.drawable.kk_report_type_none);
                otherTypeIcon.setBackgroundResource(R.drawable.kk_report_type_selected);
                reasonTitle.setText(Html.fromHtml(getString(R.string.kk_user_report_reason_other)));
                break;
            default:
                break;
        }
    }

    /**
     * Opens the full-size preview over selectedPics at the given position. A deletion made there
     * comes back as event 8.
     */
    private void showPicChooser(int position) {
        ImagePreviewBuilder builder = ImagePreviewBuilder.create(this);
        builder.setPhotoNodes(selectedPics);
        builder.setImageView(null, position);
        builder.show();
    }

    /**
     * Must run after setContentView, because it looks up every view in the kk_user_report layout
     * and wires the listeners used by the rest of the screen.
     */
    private void initViews() {
        ((TextView) findViewById(R.id.kk_title_text)).setText(R.string.kk_user_report_title);
        ((ImageView) findViewById(R.id.left_bt)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                onBackPressed();
                // Logs a page statistic with fixed page and action codes after the back navigation
                // is started.
                StatisticsReporter.insertNormalPage(UserReport.this, "131", "98");
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        bodyLayout = (LinearLayout) findViewById(R.id.body_ll);
        // Tapping empty space in the body hides the keyboard opened by the reason field.
        bodyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                AppUtils.hideKeyboardForText(UserReport.this, reasonEdit);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        reportTypeText = (TextView) findViewById(R.id.report_type);
        redTypeIcon = (ImageView) findViewById(R.id.report_type_red_iv);
        yellowTypeIcon = (ImageView) findViewById(R.id.report_type_yellow_iv);
        greenTypeIcon = (ImageView) findViewById(R.id.report_type_green_iv);
        otherTypeIcon = (ImageView) findViewById(R.id.report_type_other_iv);
        picTitle = (TextView) findViewById(R.id.report_pic_title);
        pic1 = (ImageView) findViewById(R.id.report_pic_1);
        pic2 = (ImageView) findViewById(R.id.report_pic_2);
        pic3 = (ImageView) findViewById(R.id.report_pic_3);
        del1 = (ImageView) findViewById(R.id.del_1);
        del2 = (ImageView) findViewById(R.id.del_2);
        del3 = (ImageView) findViewById(R.id.del_3);
        picLayoutParams = pic1.getLayoutParams();
        // Fits three slots across the short screen side, less 60dp of margins. Example: with
        // minScreenHeight 1080 and density 3.0, (1080 − 180) cast to int is 900, and 900 / 3 gives
        // a width of 300px. The height is 100dp, which is 300px at that density.
        picLayoutParams.width = (int) (CommonConfig.minScreenHeight - 60 * CommonConfig.density) / 3;
        picLayoutParams.height = (int) (100 * CommonConfig.density);
        pic1.setLayoutParams(picLayoutParams);
        pic2.setLayoutParams(picLayoutParams);
        pic3.setLayoutParams(picLayoutParams);
        reasonTitle = (TextView) findViewById(R.id.report_reason_title);
        reasonEdit = (EditText) findViewById(R.id.report_reason_edit);
        introduceTitle = (TextView) findViewById(R.id.report_introduce_title);

        reportTypeText.setText(Html.fromHtml(getString(R.string.kk_user_report_type)));
        picTitle.setText(Html.fromHtml(getString(R.string.kk_user_report_pic)));
        introduceTitle.setText(Html.fromHtml(getString(R.string.kk_user_report_introduce)));

        // Each type can be chosen by tapping either its icon or its text label; onClick sends both
        // to the same type.
        redTypeIcon.setOnClickListener(this);
        findViewById(R.id.report_type_red_tv).setOnClickListener(this);
        yellowTypeIcon.setOnClickListener(this);
        findViewById(R.id.report_type_yellow_tv).setOnClickListener(this);
        greenTypeIcon.setOnClickListener(this);
        findViewById(R.id.report_type_green_tv).setOnClickListener(this);
        otherTypeIcon.setOnClickListener(this);
        findViewById(R.id.report_type_other_tv).setOnClickListener(this);
        // Starts in the same state as refreshPicViews with zero pictures: only pic1 is visible, as
        // the add slot.
        pic2.setVisibility(View.INVISIBLE);
        pic3.setVisibility(View.INVISIBLE);
        pic1.setOnClickListener(this);
        pic2.setOnClickListener(this);
        pic3.setOnClickListener(this);

    }

    private void dismissUploadingDialog() {
        if (uploadingDialog != null && uploadingDialog.isShowing()) {
            uploadingDialog.dismiss();
        }
    }

    /**
     * Clears the reference after dismissing, so a later call does nothing until a new loading
     * dialog is assigned.
     */
    private void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * Builds a comma-separated list of uploaded URLs, fills reportParams and then reportBody, and
     * submits the request.
     */
    private void submitReport() {
        String pics = "";
        // The comma goes between items only, never after the last one. Example: URLs a and b give
        // "a,b"; an empty list gives "".
        for (int i = 0; i < uploadedPics.size(); i++) {
            pics += uploadedPics.get(i).photoUrl;
            if (i != uploadedPics.size() - 1)
                pics += ",";
        }
        // The picture list is stored with setTime and read back with getTime. The RoomInfo2
        // setters then receive the values as follows: id into anchorId, name into roomName, type
        // into status, the incoming status into roomType, the description into coverUrl, and the
        // URL list into title.
        reportParams.setType(reportType);
        reportParams.setDesc(reasonEdit.getText().toString());
        reportParams.setTime(pics);
        reportBody.setAnchorId(reportParams.getId());
        reportBody.setRoomName(reportParams.getName());
        reportBody.setStatus(reportParams.getType());
        reportBody.setRoomType(reportParams.getStatus());
        reportBody.setCoverUrl(reportParams.getDesc());
        reportBody.setTitle(reportParams.getTime());
        TaskDispatcher.getInstance().submit(new GetItemDetailReq(new ResultCallback2<TagCodeParser>() {
            @Override
            public void onResult(TagCodeParser tagCodeParser) throws Exception {
                // The callback hides the uploading dialog and shows a success toast only when the
                // parser reports success. It then finishes the screen in either case, so a failed
                // submit closes it without a toast.
                dismissUploadingDialog();
                if (tagCodeParser.isSuccess()) {
                    AppUtils.showToastCompat(UserReport.this, R.string.kk_user_report_success);
                }
                finish();
            }
        }, reportBody));
    }

    /**
     * Missing extras fall back to user id 0, user type 2 and report tag 0. The name is null when
     * its extra is absent.
     */
    private void readIntentExtras() {
        reportParams.setId(getIntent().getLongExtra("com.galmeto.meshow.room.UserReport.toUserId", 0L));
        reportParams.setName(getIntent().getStringExtra("com.galmeto.meshow.room.UserReport.toUserName"));
        reportParams.reserve(getIntent().getIntExtra("com.galmeto.meshow.room.UserReport.userType", 2));
        reportParams.setStatus(getIntent().getIntExtra("com.galmeto.meshow.room.UserReport.reportTag", 0));
    }

    /**
     * Request code 1 is the one onActivityResult handles. If no app can handle image picking, the
     * exception is printed and the user sees nothing.
     */
    private void pickPhotoFromGallery() {
        DebugLog.info(TAG, "doPickPhotoFromGallery");
        Intent photoPickerIntent = new Intent(Intent.ACTION_GET_CONTENT);
        photoPickerIntent.setType("image/*");
        try {
            startActivityForResult(photoPickerIntent, 1);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Invoked with a View, as a layout click handler. It requires at least one picture, and a
     * typed reason when the type is 4 (other). Each failed check shows a long toast and stops.
     */
    public void commitReport(View view) {
        if (selectedPics.size() <= 0) {
            AppUtils.showLongToastById(R.string.kk_user_report_pic_limit);
            return;
        }
        if (reportType == 4 && TextUtils.isEmpty(reasonEdit.getText().toString())) {
            AppUtils.showLongToastById(R.string.kk_user_report_reason_limit);
            return;
        }
        // Clearing first ensures that results left from an earlier attempt cannot count toward the
        // size match in onEvent and trigger submitReport early.
        uploadedPics.clear();
        uploadPictures();
    }

    /**
     * Maps the delete button's id to a slot index; any id other than del_2 or del_3 means slot 0.
     * The bounds check ignores taps on an index that no longer exists. Unlike a deletion from the
     * preview, this path does not reopen the preview.
     */
    public void doPicDelete(View view) {
        int delIdx;
        if (view.getId() == R.id.del_3) {
            delIdx = 2;
        } else if (view.getId() == R.id.del_2) {
            delIdx = 1;
        } else {
            delIdx = 0;
        }
        if (delIdx >= 0 && delIdx < selectedPics.size()) {
            selectedPics.remove(delIdx);
            refreshPicViews();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result with request code 1 (the gallery pick) is handled; cancelled
        // picks are ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    // When AppUtils.getNetworkTypeCode returns 0, the screen shows the no-network
                    // toast and drops the picked image without adding it.
                    if (AppUtils.getNetworkTypeCode(this) == 0) {
                        AppUtils.showToastCompat(this, R.string.kk_error_no_network);
                        return;
                    }

                    String path = null;
                    if (data != null && data.getData() != null)
                        path = AppUtils.getRealPathFromUri(this, data.getData());
                    else {
                        AppUtils.showToastCompat(this, R.string.kk_error_file_not_found);
                        return;
                    }
                    DebugLog.info(TAG, "get gallery imgpath->" + path);
                    // A resolved path becomes a new Photo with the path in extra; it is appended
                    // to selectedPics and the slots are redrawn. A URI that cannot be resolved to
                    // a path shows the file-not-found toast instead.
                    if (path != null) {
                        Photo newPhoto = new Photo();
                        newPhoto.extra = path;
                        selectedPics.add(newPhoto);
                        refreshPicViews();
                    } else
                        AppUtils.showToastCompat(this, R.string.kk_error_file_not_found);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Calls the base class first, then hides the progress dialog and records the
        // back-navigation statistic.
        super.onBackPressed();
        dismissProgressDialog();
        StatisticsReporter.insertNormalPage(this, "131", "97");
    }

    @Override
    public void onClick(View view) {
        NBSActionInstrumentation.onClickEventEnter(view, this);
        switch (view.getId()) {
            case R.id.report_type_red_iv:
            case R.id.report_type_red_tv:
                selectReportType(1);
                break;
            case R.id.report_type_yellow_iv:
            case R.id.report_type_yellow_tv:
                selectReportType(2);
                break;
            case R.id.report_type_green_iv:
            case R.id.report_type_green_tv:
                selectReportType(3);
                break;
            case R.id.report_type_other_iv:
            case R.id.report_type_other_tv:
                selectReportType(4);
                break;
            // Each slot opens the gallery when it is the current add slot, meaning its index
            // equals the picture count; otherwise it previews the picture at that index. Example:
            // with one picture, tapping pic2 picks a new image and tapping pic1 previews index 0.
            case R.id.report_pic_1:
                if (selectedPics.size() == 0) {
                    pickPhotoFromGallery();
                } else {
                    showPicChooser(0);
                }
                break;
            case R.id.report_pic_2:
                if (selectedPics.size() == 1) {
                    pickPhotoFromGallery();
                } else {
                    showPicChooser(1);
                }
                break;
            case R.id.report_pic_3:
                if (selectedPics.size() == 2) {
                    pickPhotoFromGallery();
                } else {
                    showPicChooser(2);
                }
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
		// The base onCreate and setContentView run before registration and initViews, so the views
		// exist before anything touches them. The intent extras are read last.
		NBSTraceEngine.startTracing(UserReport.class.getName());
		super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_user_report);
        listenerKey = EventBus2.getInstance().register(this);
        initViews();
        readIntentExtras();
		NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * Releases the upload holder, drops both picture lists and the handler's pending messages,
     * unregisters from EventBus2, recycles the last thumbnail and dismisses every dialog.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (uploadTask != null) {
            uploadTask.release();
            uploadTask = null;
        }
        if (selectedPics != null) {
            selectedPics.clear();
            selectedPics = null;
        }
        if (uploadedPics != null) {
            uploadedPics.clear();
            uploadedPics = null;
        }

        if (null != menuDialog) {
            if (menuDialog.isShowing()) {
                menuDialog.dismiss();
            }
            menuDialog = null;
        }

        if (listenerKey != null) {
            EventBus2.getInstance().unregister(listenerKey);
            listenerKey = null;
        }
        if (null != handler) {
            // Passing null removes every pending callback and message, not only messages with a
            // given what.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

        if (null != currentBitmap) {
            if (!currentBitmap.isRecycled())
                currentBitmap.recycle();
            currentBitmap = null;
        }

        reportParams = null;

        dismissLoadingDialog();
        dismissProgressDialog();
        dismissUploadingDialog();
    }

	@Override
	protected void onResume() {
		NBSAppInstrumentation.activityResumeBeginIns(UserReport.class.getName());
		super.onResume();

		// Records a page-view statistic each time the screen resumes.
		StatisticsReporter.insertNormalPage(UserReport.this, "131", "99");

		 NBSAppInstrumentation.activityResumeEndIns();
	}

	@Override
	protected void onStop() {
		NBSApplicationStateMonitor.getInstance().activityStopped(UserReport.class.getName());
		super.onStop();
	}

    /**
     * Dismisses the progress dialog only when it exists and is showing, so it is safe to call from
     * both onBackPressed and onDestroy.
     */
    public void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onEvent(MessageEvent event) {
        // Only event types 8 and 206 are handled; all others fall through the switch with no
        // effect.
        int eventId = event.getEventType();
        switch (eventId) {
            case 8:
                // 选择大图的时候删除图片
                Message message = handler.obtainMessage(8);
                message.obj = event.getData();
                message.arg1 = event.getIntParam();
                handler.dispatchMessage(message);
                break;
            case 206:
                // Result code 0 means one upload succeeded. Each success appends its Photo, and
                // the report is submitted only once uploadedPics reaches the size of selectedPics;
                // otherwise it waits for the remaining uploads. Any other code hides the dialog, shows a
                // toast and leaves the screen open.
                if (event.getResultCode() == 0L) {
                    Photo photo = (Photo) event.getData();
                    if (photo != null) {
                        uploadedPics.add(photo);
                        if (uploadedPics.size() == selectedPics.size()) {
                            submitReport();
                        }
                    }
                } else {
                    dismissUploadingDialog();
                    AppUtils.showToastCompat(this, R.string.kk_upload_failed);
                }
                break;
        }
    }

    /**
     * Shows the file-not-found toast and starts no upload when the file is missing. Otherwise it
     * shows the uploading dialog and queues one upload of the given type with UploadManager2.
     * Success and failure are both turned into event 206 for onEvent.
     */
    private void uploadFile(File file, final int type) {
        if (file == null || !file.exists()) {
            AppUtils.showToastCompat(this, R.string.kk_error_file_not_found);
            return;
        }
        showUploadingDialog();
        UploadTask task = new UploadTask(this, type, file.getAbsolutePath(), new UploadListener() {

            @Override
            public void onSuccess(JSONObject result) {
                try {
                    DebugLog.verbose(TAG, "------------>>onSuccess" + result);
                    // Defaults to -1, so a response without a TagCode field goes down the failure
                    // branch.
                    int tagCode = -1;
                    if (result != null && result.has("TagCode")) {
                        tagCode = result.getInt("TagCode");
                    }
                    if (tagCode == 0 && result != null) {
                        // Fields missing from the response fall back to an empty string or 0
                        // instead of failing the parse.
                        String url = "";
                        if (result.has("url")) {
                            url = result.getString("url");
                        }
                        String thumbUrl = "";
                        if (result.has("thumbUrl")) {
                            thumbUrl = result.getString("thumbUrl");
                        }
                        int pictureId = 0;
                        if (result.has("pictureId")) {
                            pictureId = result.getInt("pictureId");
                        }
                        Photo photo = new Photo();
                        photo.photoId = pictureId;
                        photo.photoUrl = url;
                        photo.thumbUrl = thumbUrl;
                        // Posts event 206 with result code 0, the upload type as its int parameter
                        // and the new Photo as its data. onEvent matches on these.
                        EventBus2.getInstance().post(new MessageEvent(206, 0L, type, null, null, photo));
                    } else {
                        // A non-zero TagCode is posted as result code 103, carrying the failure
                        // text instead of a Photo.
                        EventBus2.getInstance().post(new MessageEvent(206, 103L, type, null, null, getString(R.string.kk_upload_failed)));
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onProgress(final int bytesWritten, final int totalSize, JSONObject object) {
            }

            @Override
            public void onFailure(Throwable error, JSONObject errorResponse) {
                // Hides the uploading dialog right away and posts the same failure event as the
                // bad-TagCode case, so onEvent treats both alike.
                dismissUploadingDialog();
                EventBus2.getInstance().post(new MessageEvent(206, 103L, type, null, null,
                        getString(R.string.kk_upload_failed)));
            }
        });
        UploadManager2.getInstance().upload(task);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Reports the key press to the monitoring library, then leaves all key handling to the
        // base class.
        NBSActionInstrumentation.onKeyDownAction(keyCode, UserReport.class.getName());
        return super.onKeyDown(keyCode, event);
    }


	@Override
	protected void onRestart() {
		// The restart begin and end calls wrap the base onRestart so the monitoring library can
		// time the restart.
		NBSAppInstrumentation.activityRestartBeginIns(UserReport.class.getName());
		super.onRestart();
		NBSAppInstrumentation.activityRestartEndIns();
	}


	@Override
	protected void onStart() {
		// Notifies the monitoring library's state monitor before the base onStart runs, and
		// records the end of startup after it.
		NBSApplicationStateMonitor.getInstance().activityStarted(UserReport.class.getName());
		super.onStart();
		NBSAppInstrumentation.activityStartEndIns();
	}

}
