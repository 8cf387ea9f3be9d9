/*
 * Implements the picker library's presenter, which ImagePickHelper passes as a new instance to
 * each launch. It loads thumbnails and previews with Glide, supplies colours and folder-list
 * layout through a PickerUiConfig, shows toasts and progress dialogs, and answers every
 * interception hook with false. Only the item view is customised, and the other UI pieces come
 * from the provider's defaults.
 */
package com.galmeto.kkcommon.util.imagepicker;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.request.RequestOptions;
import com.galmeto.kkcommon.GlideHelper;
import com.galmeto.kkcommon.R;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.ResUtil;
import com.ypx.imagepicker.bean.ImageItem;
import com.ypx.imagepicker.data.ProgressSceneEnum;
import com.ypx.imagepicker.presenter.IPickerPresenter;
import com.ypx.imagepicker.utils.PViewSizeUtils;
import com.ypx.imagepicker.views.base.PickerControllerView;
import com.ypx.imagepicker.views.base.PickerFolderItemView;
import com.ypx.imagepicker.views.base.PickerItemView;
import com.ypx.imagepicker.views.base.PreviewControllerView;
import com.ypx.imagepicker.views.base.SingleCropControllerView;

import java.util.ArrayList;

public class KKPickerDelegate implements IPickerPresenter {
    @Override
    public void displayImage(View view, ImageItem item, int size, boolean isThumbnail) {
        // Views that are not ImageViews, or null items, are left untouched, with no fallback.
        if (view != null && item != null && view instanceof ImageView) {
            // getUri() takes precedence whenever it is non-null. Otherwise the plain path is loaded.
            Object obj = item.getUri() != null ? item.getUri() : item.path;
            // Thumbnails decode as RGB_565 (2 bytes per pixel instead of 4) and are sized to size,
            // for example 200. Full loads use ARGB_8888 and pass Integer.MIN_VALUE instead of
            // size.
            GlideHelper.getGlideRequests(view.getContext()).load(obj).apply(new RequestOptions().format(isThumbnail ? DecodeFormat.PREFER_RGB_565 : DecodeFormat.PREFER_ARGB_8888)).override(isThumbnail ? size : Integer.MIN_VALUE).into((ImageView)view);
        }

    }

    @Override
    @NonNull
    public com.ypx.imagepicker.views.PickerUiConfig getUiConfig(@Nullable Context context) {
        com.ypx.imagepicker.views.PickerUiConfig opts = new com.ypx.imagepicker.views.PickerUiConfig();
        // The picker, preview, crop and status-bar colours below are fixed values. Only the picker
        // background comes from a resource.
        opts.setThemeColor(Color.parseColor("#303030"));
        opts.setShowStatusBar(true);
        opts.setPickerBackgroundColor(ResUtil.getColor2(R.color.kk_f5f5f5));
        opts.setSingleCropBackgroundColor(-16777216);
        opts.setPreviewBackgroundColor(-16777216);
        opts.setCropViewBackgroundColor(-16777216);
        opts.setFolderListOpenDirection(2);
        // Starts at 0 so a null context still gets a defined margin. A non-null context overwrites
        // it with the 100 dp conversion below.
        opts.setFolderListOpenMaxMargin(0);
        opts.setStatusBarColor(-16777216);
        if (context != null)
            opts.setFolderListOpenMaxMargin(PViewSizeUtils.dp(context, 100f));
        // Every override returns the superclass view unchanged, except getItemView.
        opts.setPickerUiProvider(new com.ypx.imagepicker.views.PickerUiProvider() {
            @Override
            public PickerControllerView getTitleBar(Context context) {
                return super.getTitleBar(context);
            }

            @Override
            public PickerFolderItemView getFolderItemView(Context context) {
                return super.getFolderItemView(context);
            }

            @Override
            public PickerItemView getItemView(Context context) {
                // The cast requires the default item view to be a WXItemView; any other type would
                // throw ClassCastException here.
                com.ypx.imagepicker.views.wx.WXItemView v = (com.ypx.imagepicker.views.wx.WXItemView) super.getItemView(context);
                v.setBackgroundColor(Color.parseColor("#303030"));
                return v;
            }

            @Override
            public PreviewControllerView getPreviewControllerView(Context context) {
                return super.getPreviewControllerView(context);
            }

            @Override
            public SingleCropControllerView getSingleCropControllerView(Context context) {
                return super.getSingleCropControllerView(context);
            }

            @Override
            public PickerControllerView getBottomBar(Context context) {
                return super.getBottomBar(context);
            }
        });
        return opts;
    }

    @Override
    public void tip(@Nullable Context context, String toast) {
        // The context is ignored, and the toast goes through AppUtils.
        AppUtils.showShortToast(toast);
    }

    @Override
    public void overMaxCountTip(@Nullable Context context, int maxCount) {
        // The count is converted to text before formatting. For example, maxCount 9 passes "9"
        // into the resource string.
        tip(context, ResUtil.getFormattedString(R.string.kk_image_picker_maxcount, String.valueOf(maxCount)));
    }

    @Override
    public DialogInterface showProgressDialog(@Nullable Activity activity, ProgressSceneEnum type) {
        // Only ProgressSceneEnum.crop shows the trimming text. Every other type shows the generic loading text.
        return ProgressDialog.show(activity, null,
                type == ProgressSceneEnum.crop ? ResUtil.getString3(R.string.kk_image_picker_trimming) : ResUtil.getString3(R.string.kk_loading));
    }

    /**
     * Returning false here and in the three hooks below intercepts nothing, so cancel, completion,
     * item clicks and camera clicks keep the library's own behaviour.
     */
    @Override
    public boolean interceptPickerCancel(@Nullable Activity activity, ArrayList<ImageItem> items) {
        return false;
    }

    @Override
    public boolean interceptPickerCompleteClick(@Nullable Activity activity, ArrayList<ImageItem> items, com.ypx.imagepicker.bean.selectconfig.BaseSelectConfig selectConfig) {
        return false;
    }

    @Override
    public boolean interceptItemClick(@Nullable Activity activity, ImageItem item, ArrayList<ImageItem> items, ArrayList<ImageItem> selectedItems, com.ypx.imagepicker.bean.selectconfig.BaseSelectConfig selectConfig, com.ypx.imagepicker.adapter.PickerItemAdapter adapter, boolean flag, @Nullable com.ypx.imagepicker.data.IReloadExecutor listener) {
        return false;
    }

    @Override
    public boolean interceptCameraClick(@Nullable Activity activity, com.ypx.imagepicker.data.ICameraExecutor listener) {
        return false;
    }
}
