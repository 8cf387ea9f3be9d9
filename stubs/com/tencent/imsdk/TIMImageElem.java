// Stand-in for Tencent IM (local in-process messaging): image element; on send its images point at the
// local file, with the thumb scaled down to at most 198 px.
package com.tencent.imsdk;

import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.File;
import java.util.ArrayList;

public class TIMImageElem extends TIMElem {

    private String path;
    private int level;
    private final ArrayList<TIMImage> imageList = new ArrayList<>();

    public TIMImageElem() {
        type = TIMElemType.Image;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getLevel() {
        return level;
    }

    public ArrayList<TIMImage> getImageList() {
        return imageList;
    }

    /** Fills the image list from the file, as the upload on send would. */
    void prepareImages() {
        if (path == null || !imageList.isEmpty()) {
            return;
        }
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, o);
        long w = Math.max(o.outWidth, 0);
        long h = Math.max(o.outHeight, 0);
        String url = Uri.fromFile(new File(path)).toString();
        double scale = Math.max(w, h) > 198 ? 198.0 / Math.max(w, h) : 1.0;
        imageList.add(new TIMImage(TIMImageType.Original, url, w, h));
        imageList.add(new TIMImage(TIMImageType.Thumb, url, Math.round(w * scale), Math.round(h * scale)));
        imageList.add(new TIMImage(TIMImageType.Large, url, w, h));
    }
}
