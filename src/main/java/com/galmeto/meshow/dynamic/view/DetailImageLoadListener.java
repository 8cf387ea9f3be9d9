/*
 * Image-load listener for DynamicDetailWidget's share icon. If the frame animation fails to load,
 * it shows a static drawable instead. If it loads, the drawable is stored in the widget's
 * animDrawable, so later runs of the startImageLoad task start the cached drawable instead of
 * loading again.
 */
package com.galmeto.meshow.dynamic.view;

import com.galmeto.kkcommon.util.ResUtil;
import com.galmeto.kkcommon.util.anim.AnimDrawable;
import com.galmeto.kkcommon.util.image.listener.ImageLoadListenerAdapter;
import com.galmeto.sktv.R;

/**
 * 动态详情界面帧图片加载回调
 * 只会在{@link DynamicDetailWidget#startImageLoad()} 中使用
 */
class DetailImageLoadListener extends ImageLoadListenerAdapter {
    final DynamicDetailWidget widget;

    DetailImageLoadListener(DynamicDetailWidget widget) {
        this.widget = widget;
    }

    @Override
    public void onLoadFailed(AnimDrawable animDrawable) {
        // 加载帧动画失败，显示静态图片
        widget.shareImage.setImageDrawable(ResUtil.getDrawable2(R.drawable.kk_dynamic_detail_whatsapp_l_icon));
    }

    @Override
    public void onLoadComplete(AnimDrawable animDrawable) {
        // 缓存加载完成的帧动画
        widget.animDrawable = animDrawable;
    }
}
