/*
 * Builds the top section of a feedback detail screen from one feedback record. The constructor
 * inflates a layout and sets up a horizontal strip of attachment thumbnails. bind fills in the
 * time, category title and description, and turns the record's JSON attachment string into
 * thumbnails. Each bind rebuilds two parallel lists: names for the adapter and Photo objects for
 * the full-screen preview, so a tapped position points to the same image in both. getView returns
 * the inflated root for the host to place.
 */
package com.galmeto.meshow.main.freshdesk.detail;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.galmeto.kkcommon.okhttp.bean.FeedbackListBean;
import com.galmeto.kkcommon.struct.Photo;
import com.galmeto.kkcommon.util.ResUtil;
import com.galmeto.kkcommon.util.GsonUtil;
import com.galmeto.kkcommon.widget.ImagePreviewBuilder;
import com.galmeto.meshow.main.freshdesk.adapter.FeedbackHeadImgAdapter;
import com.galmeto.sktv.R;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

public class FeedbackDetailsHeader {

    private TextView timeView;
    private TextView typeView;
    private TextView reasonView;
    private Context context;
    private RecyclerView attachmentsView;
    private FeedbackHeadImgAdapter attachmentAdapter;
    private View rootView;
    /**
     * Names parsed from the attachments JSON, handed to the adapter as its data list.
     */
    private List<String> attachmentNames;
    /**
     * One Photo per entry of attachmentNames, in the same order, used by the preview when a
     * thumbnail is tapped.
     */
    private ArrayList<Photo> attachmentItems;

    public FeedbackDetailsHeader(Context context) {
        // Inflated with no parent, so the host must attach getView() itself.
        rootView = LayoutInflater.from(context).inflate(R.layout.kk_item_feedback_details_head, null);
        this.context = context;
        initViews();
    }

    private void initViews() {
        attachmentNames = new ArrayList<>();
        attachmentItems = new ArrayList<>();
        timeView = rootView.findViewById(R.id.kk_feedback_details_head_time);
        typeView = rootView.findViewById(R.id.kk_feedback_details_head_type);
        reasonView = rootView.findViewById(R.id.kk_feedback_details_head_reason);
        attachmentsView = rootView.findViewById(R.id.kk_feedback_details_head_rv);
        attachmentsView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        attachmentAdapter = new FeedbackHeadImgAdapter(0);
        attachmentsView.setAdapter(attachmentAdapter);
        // A tap opens a preview over every attachment, starting at the tapped position and
        // animating from the image view inside that item. Nothing happens if the last bind had no
        // attachments.
        attachmentAdapter.setOnItemClickListener((adapter, view, position) -> {
            if (attachmentItems == null || attachmentItems.isEmpty()) {
                return;
            }
            ImagePreviewBuilder previewBuilder = ImagePreviewBuilder.create(context);
            previewBuilder.setPhotoNodes(attachmentItems);
            previewBuilder.setImageView(view.findViewById(R.id.kk_feedback_details_head_img), position);
            previewBuilder.show();
        });
    }

    public View getView() {
        return rootView;
    }

    public void bind(FeedbackListBean.FeedbackList data) {
        if (data == null) {
            return;
        }
        // Cleared first so rebinding does not append to the previous record's images.
        attachmentNames.clear();
        attachmentItems.clear();
        timeView.setText(formatTime(data.createTime));
        typeView.setText(getTypeTitle(data.type));
        reasonView.setText(data.description);
        if (!TextUtils.isEmpty(data.attachments)) {
            attachmentsView.setVisibility(View.VISIBLE);
            // The anonymous TypeToken subclass keeps the generic List<String> type for Gson, so a
            // JSON array of two names yields two names and two Photos.
            Type listType = new TypeToken<List<String>>() {
            }.getType();
            attachmentNames.addAll((Collection) GsonUtil.fromJsonType(data.attachments, listType));
            attachmentAdapter.setNewData(attachmentNames);
            for (String imageName : attachmentNames) {
                Photo photo = new Photo(imageName);
                attachmentItems.add(photo);
            }
        } else {
            // With no attachment string the strip is hidden and both lists stay empty, so taps do
            // nothing.
            attachmentsView.setVisibility(View.GONE);
        }
    }

    /**
     * Treats the value as epoch milliseconds and formats it in the device's default time zone; for
     * example 0 gives "1970.01.01 00:00:00" when that zone is UTC.
     */
    private String formatTime(long time) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");
        return format.format(new Date(time));
    }

    /**
     * Maps codes 1 to 4 to localized category titles; any other code returns null, which leaves
     * the type label empty.
     */
    private String getTypeTitle(int type) {
        switch (type) {
            case 1:
                return ResUtil.getString3(R.string.more_setting_feedback_recharge_title);
            case 2:
                return ResUtil.getString3(R.string.more_setting_feedback_app_title);
            case 3:
                return ResUtil.getString3(R.string.more_setting_feedback_product_title);
            case 4:
                return ResUtil.getString3(R.string.more_setting_feedback_other_title);
            default:
                return null;
        }
    }
}
