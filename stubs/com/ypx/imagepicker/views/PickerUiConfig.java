// Stand-in for YImagePicker (com.ypx.imagepicker, not served): colours and views of the picker screens.
package com.ypx.imagepicker.views;

import java.io.Serializable;

public class PickerUiConfig implements Serializable {
    private int themeColor;
    private boolean showStatusBar;
    private int statusBarColor;
    private int pickerBackgroundColor;
    private int singleCropBackgroundColor;
    private int previewBackgroundColor;
    private int cropViewBackgroundColor;
    private int folderListOpenDirection;
    private int folderListOpenMaxMargin;
    private PickerUiProvider pickerUiProvider = new PickerUiProvider();

    public void setThemeColor(int color) { themeColor = color; }

    public int getThemeColor() { return themeColor; }

    public void setShowStatusBar(boolean show) { showStatusBar = show; }

    public void setStatusBarColor(int color) { statusBarColor = color; }

    public void setPickerBackgroundColor(int color) { pickerBackgroundColor = color; }

    public int getPickerBackgroundColor() { return pickerBackgroundColor; }

    public void setSingleCropBackgroundColor(int color) { singleCropBackgroundColor = color; }

    public void setPreviewBackgroundColor(int color) { previewBackgroundColor = color; }

    public void setCropViewBackgroundColor(int color) { cropViewBackgroundColor = color; }

    public void setFolderListOpenDirection(int direction) { folderListOpenDirection = direction; }

    public void setFolderListOpenMaxMargin(int margin) { folderListOpenMaxMargin = margin; }

    public void setPickerUiProvider(PickerUiProvider provider) { pickerUiProvider = provider; }

    public PickerUiProvider getPickerUiProvider() { return pickerUiProvider; }
}
