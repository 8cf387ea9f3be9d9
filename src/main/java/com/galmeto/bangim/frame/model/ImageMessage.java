/*
 * Wraps an image message, either built for sending from a local file path or taken from a received
 * SDK message; its preview is a fixed image string.
 */
package com.galmeto.bangim.frame.model;

import com.galmeto.bangim.BangImSdk;
import com.galmeto.bangim.R;
import com.tencent.imsdk.TIMImageElem;
import com.tencent.imsdk.TIMMessage;

/**
 * 图片信息
 */
public class ImageMessage extends BaseMessage {

    /**
     * 发送图片
     * @param path 存储路径
     * @param original 是否发送原图
     */
    public ImageMessage(String path, boolean original) {
        timMessage = new TIMMessage();
        TIMImageElem elem = new TIMImageElem();
        elem.setPath(path);
        // Level 0 sends the original image; level 1 is used when original is false.
        elem.setLevel(original ? 0 : 1);
        timMessage.addElement(elem);
    }

    public ImageMessage(TIMMessage message) {
        this.timMessage = message;
    }

    @Override
    public CharSequence getSummary() {
        // The same text is returned whatever the image holds.
        return BangImSdk.getAppContext().getString(R.string.summary_image);
    }
}
