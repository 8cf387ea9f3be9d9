package com.galmeto.meshow.room.UI.vert.mgr.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.galmeto.kkcommon.okhttp.bean.VoicePartyTagsConfigBean;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.config.VoicePartyTagsConfigManager;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayout;

import java.util.List;

/**
 * The voice party room labels as chips, one of which can be selected (a second tap on the
 * selected chip clears it). The labels come from VoicePartyTagsConfigManager; a label selected
 * before they arrive is marked when they do. getSelectTagId is 0 while none is selected.
 */
public class VoicePartyTagsView extends FlexboxLayout {

    private int selectedTagId;

    public VoicePartyTagsView(Context context) {
        this(context, null);
    }

    public VoicePartyTagsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFlexWrap(FlexWrap.WRAP);
        VoicePartyTagsConfigManager.getInstance().loadTags(this::showTags);
    }

    private void showTags(List<VoicePartyTagsConfigBean.ValueBean> tags) {
        post(() -> {
            removeAllViews();
            int pad = AppUtils.dpToPxApp(10f);
            for (VoicePartyTagsConfigBean.ValueBean tag : tags) {
                TextView chip = new TextView(getContext());
                chip.setText(tag.name);
                chip.setTag(tag.labelId);
                chip.setGravity(Gravity.CENTER);
                chip.setPadding(pad, pad / 2, pad, pad / 2);
                chip.setOnClickListener(v -> setSelectTag((int) v.getTag() == selectedTagId ? 0 : (int) v.getTag()));
                LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                lp.setMargins(0, 0, pad, pad);
                addView(chip, lp);
            }
            setSelectTag(selectedTagId);
        });
    }

    public int getSelectTagId() {
        return selectedTagId;
    }

    public void setSelectTag(int tagId) {
        selectedTagId = tagId;
        for (int i = 0; i < getChildCount(); i++) {
            TextView chip = (TextView) getChildAt(i);
            boolean selected = chip.getTag() instanceof Integer && (int) chip.getTag() == tagId;
            GradientDrawable bg = new GradientDrawable();
            bg.setCornerRadius(AppUtils.dpToPxApp(14f));
            bg.setColor(selected ? Color.parseColor("#FF4C7E") : Color.parseColor("#33FFFFFF"));
            chip.setBackground(bg);
            chip.setTextColor(selected ? Color.WHITE : Color.parseColor("#CCFFFFFF"));
            chip.setSelected(selected);
        }
    }
}
