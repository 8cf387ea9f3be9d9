// Stand-in for YImagePicker (com.ypx.imagepicker, not served): a view of the picker screens that a PickerUiProvider supplies.
package com.ypx.imagepicker.views.base;

import android.content.Context;
import android.widget.FrameLayout;

public class PickerFolderItemView extends FrameLayout {
    public PickerFolderItemView(Context context) {
        super(context);
    }
}
