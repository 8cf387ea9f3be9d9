/*
 * Decides whether to show a hint image for the current user. It shows the hint when the user's
 * level is in a fixed set and the user's id is not yet recorded in a comma-separated list kept by
 * CommonSetting. updateVisibility reads that list to choose between VISIBLE and GONE. markShown
 * appends the current id, so the next updateVisibility hides the hint for that user.
 */
package com.galmeto.meshow.main.profile;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.galmeto.kkcommon.CommonSetting;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LevelHintController {
    private ImageView hintView;
    private Integer[] levels;
    private List<Integer> levelList;

    public LevelHintController(ImageView hintView, Context context) {
        this.hintView = hintView;
        // Levels at which the hint applies. At any other level neither method changes anything.
        levels = new Integer[]{2, 3, 7, 10, 15, 20};
        levelList = new ArrayList<>();
        levelList = Arrays.asList(levels);
        List<Integer> shownLevelList = new ArrayList<>();
    }

    public void updateVisibility() {
        if (hintView == null) {
            return;
        }
        // While a login prompt is pending, the view keeps whatever visibility it already has.
        if (CommonSetting.getInstance().needsLoginPrompt()) {
            return;
        }
        // 检查当前用户等级是否在列表中
        for (Integer level : levelList) {
            if (CommonSetting.getInstance().getLevel() == level) {
                // 获取已显示列表
                String shownList = CommonSetting.getInstance().getMyLevelFlagUserIdList();
                // An empty or null list means no user has been recorded yet, so the hint is shown
                // right away.
                if (TextUtils.isEmpty(shownList)) {
                    // 从未显示过，显示提示
                    hintView.setVisibility(View.VISIBLE);
                    return;
                } else {
                    // markShown appends "<userId>," for each user, e.g. "123,456,", and this
                    // checks for the current id as a whole comma-delimited entry.
                    if (("," + CommonSetting.getInstance().getMyLevelFlagUserIdList()).contains("," + String.valueOf(CommonSetting.getInstance().getCurrentUserId()) + ",")) {
                        hintView.setVisibility(View.GONE);
                    } else {
                        hintView.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    public void markShown() {
        if (levelList == null) {
            return;
        }
        // The levels are distinct, so at most one entry is appended per call, e.g. "123," for user
        // 123.
        for (Integer level : levelList) {
            if (CommonSetting.getInstance().getLevel() == level) {
                CommonSetting.getInstance().addMyLevelFlagUserId(String.valueOf(CommonSetting.getInstance().getCurrentUserId()) + ",");
            }
        }
    }
}
