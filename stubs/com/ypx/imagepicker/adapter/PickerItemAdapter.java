// Stand-in for YImagePicker (com.ypx.imagepicker, not served): the picker grid's adapter, handed to presenters.
package com.ypx.imagepicker.adapter;

import com.ypx.imagepicker.bean.ImageItem;

import java.util.ArrayList;
import java.util.List;

public class PickerItemAdapter {
    private final List<ImageItem> items = new ArrayList<>();

    public List<ImageItem> getItems() {
        return items;
    }
}
