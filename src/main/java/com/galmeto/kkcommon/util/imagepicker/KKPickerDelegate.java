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
import com.ypx.imagepicker.e.k;
import com.ypx.imagepicker.g.a_2;
import com.ypx.imagepicker.utils.g;
import com.ypx.imagepicker.views.base.PickerControllerView;
import com.ypx.imagepicker.views.base.PickerFolderItemView;
import com.ypx.imagepicker.views.base.PickerItemView;
import com.ypx.imagepicker.views.base.PreviewControllerView;
import com.ypx.imagepicker.views.base.SingleCropControllerView;

import java.util.ArrayList;

public class KKPickerDelegate implements a_2 {
    @Override
    public void a(View view, ImageItem item, int size, boolean isThumbnail) {
        // Views that are not ImageViews and null items are ignored.
        if (view != null && item != null && view instanceof ImageView) {
            // s() takes precedence whenever it is non-null. Otherwise the plain path n is loaded.
            Object obj = item.s() != null ? item.s() : item.n;
            // Thumbnails decode as RGB_565, 2 bytes per pixel against 4 for ARGB_8888, which
            // halves their memory. Only thumbnails pass the real size.
            GlideHelper.getGlideRequests(view.getContext()).load(obj).apply(new RequestOptions().format(isThumbnail ? DecodeFormat.PREFER_RGB_565 : DecodeFormat.PREFER_ARGB_8888)).b_5(isThumbnail ? size : Integer.MIN_VALUE).into((ImageView)view);
        }

    }

    @Override
    @NonNull
    public com.ypx.imagepicker.h.a_2 c(@Nullable Context context) {
        com.ypx.imagepicker.h.a_2 opts = new com.ypx.imagepicker.h.a_2();
        opts.h(Color.parseColor("#303030"));
        opts.a(true);
        opts.g(ResUtil.getColor2(R.color.kk_f5f5f5));
        opts.d(-16777216);
        opts.f(-16777216);
        opts.e(-16777216);
        opts.b(2);
        // Set to 0 first and replaced only when a context is available, so a null context keeps 0.
        opts.c(0);
        opts.a(-16777216);
        if (context != null)
            opts.c(g.a(context, 100f));
        // Only the item view is customised. Every other factory method defers to super.
        opts.a(new com.ypx.imagepicker.h.b_2() {
            @Override
            public PickerControllerView a(Context context) {
                return super.a(context);
            }

            @Override
            public PickerFolderItemView b(Context context) {
                return super.b(context);
            }

            @Override
            public PickerItemView c(Context context) {
                // Throws ClassCastException if super.c stops returning this exact view type.
                com.ypx.imagepicker.h.c.c_2 v = (com.ypx.imagepicker.h.c.c_2) super.c(context);
                // Matches the color passed to opts.h above.
                v.setBackgroundColor(Color.parseColor("#303030"));
                return v;
            }

            @Override
            public PreviewControllerView d(Context context) {
                return super.d(context);
            }

            @Override
            public SingleCropControllerView e(Context context) {
                return super.e(context);
            }

            @Override
            public PickerControllerView f(Context context) {
                return super.f(context);
            }
        });
        return opts;
    }

    @Override
    public void a(@Nullable Context context, String toast) {
        // The context is ignored, and the toast goes through AppUtils.
        AppUtils.showShortToast(toast);
    }

    @Override
    public void a(@Nullable Context context, int maxCount) {
        a(context, ResUtil.getFormattedString(R.string.kk_image_picker_maxcount, String.valueOf(maxCount)));
    }

    @Override
    public DialogInterface a(@Nullable Activity activity, k type) {
        // Only k.crop shows the trimming text. Every other type shows the generic loading text.
        return ProgressDialog.show(activity, null,
                type == k.crop ? ResUtil.getString3(R.string.kk_image_picker_trimming) : ResUtil.getString3(R.string.kk_loading));
    }

    @Override
    public boolean a(@Nullable Activity activity, ArrayList<ImageItem> items) {
        return false;
    }

    @Override
    public boolean a(@Nullable Activity activity, ArrayList<ImageItem> items, com.ypx.imagepicker.bean.selectconfig.a_2 selectConfig) {
        return false;
    }

    @Override
    public boolean a(@Nullable Activity activity, ImageItem item, ArrayList<ImageItem> items, ArrayList<ImageItem> selectedItems, com.ypx.imagepicker.bean.selectconfig.a_2 selectConfig, com.ypx.imagepicker.c.c_2 adapter, boolean flag, @Nullable com.ypx.imagepicker.e.b_2 listener) {
        return false;
    }

    @Override
    public boolean a(@Nullable Activity activity, com.ypx.imagepicker.e.a_2 listener) {
        return false;
    }
}
