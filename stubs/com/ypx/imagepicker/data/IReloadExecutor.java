// Stand-in for YImagePicker (com.ypx.imagepicker, not served): lets a presenter reload the picker's list.
package com.ypx.imagepicker.data;

import com.ypx.imagepicker.bean.ImageItem;

import java.util.ArrayList;

public interface IReloadExecutor {
    void reloadPickerWithList(ArrayList<ImageItem> selectedList);
}
