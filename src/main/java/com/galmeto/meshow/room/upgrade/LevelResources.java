/*
 * Maps a user level or rank to the upgrade card's image, glow image, rounded background, text
 * color, music resource or index. Each getter walks a sorted threshold array with strict less-than
 * tests, so each entry is the exclusive upper bound of its band and the first entry above the
 * value decides the result. Values at or above the last threshold reach a final return. That
 * return repeats the last band in every getter except getBackgroundDrawable and getTextColor.
 */
package com.galmeto.meshow.room.upgrade;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import com.galmeto.kkcommon.CommonConfig;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.ResUtil;
import com.galmeto.meshow.room.R;
import com.noober.background.drawable.DrawableCreator;

public class LevelResources {
    /**
     * Shared by getCardDrawable and getBackgroundDrawable. Entries must stay ascending, and every
     * branch reads a fixed index, so adding or removing an entry means editing those branches too.
     */
    private static final int[] cardThresholds = {
            10, 20, 30, 40, 50, 60, 71,
    };
    private static final int[] lightThresholds = {
            30, 40, 50, 60, 71,
    };

    private static final int[] colorThresholds = {
            40, 50, 60, 71,
    };

    /**
     * Public, and its bands are uneven unlike the others: ranks 0–9, 10–19, 20–59, then 60 and up.
     */
    public static final int[] rankThresholds = {
            10, 20, 60, 71,
    };

    public static final int[] levelThresholds = {
            10, 20, 30, 40, 50, 60, 71,
    };

    public static final int[] musicThresholds = {
            20, 50, 71,
    };


    /**
     * Level 35 fails the tests against 10, 20 and 30 and passes 35<40, which gives the 30_39 card.
     * Zero and negative levels land in the first band.
     */
    public static Drawable getCardDrawable(int userLevel) {
        if (userLevel < cardThresholds[0]) {
            return ResUtil.getDrawable2(R.drawable.kk_upgrade_level_card_01_10);
        } else if (userLevel < cardThresholds[1]) {
            return ResUtil.getDrawable2(R.drawable.kk_upgrade_level_card_11_19);
        } else if (userLevel < cardThresholds[2]) {
            return ResUtil.getDrawable2(R.drawable.kk_upgrade_level_card_20_29);
        } else if (userLevel < cardThresholds[3]) {
            return ResUtil.getDrawable2(R.drawable.kk_upgrade_level_card_30_39);
        } else if (userLevel < cardThresholds[4]) {
            return ResUtil.getDrawable2(R.drawable.kk_upgrade_level_card_40_49);
        } else if (userLevel < cardThresholds[5]) {
            return ResUtil.getDrawable2(R.drawable.kk_upgrade_level_card_50_59);
        } else if (userLevel < cardThresholds[6]) {
            return ResUtil.getDrawable2(R.drawable.kk_upgrade_level_card_60_70);
        }
        return ResUtil.getDrawable2(R.drawable.kk_upgrade_level_card_60_70);
    }

    /**
     * Levels below 30 share one glow. For example, 45 fails 45<30 and 45<40 and passes 45<50,
     * which gives light_5.
     */
    public static Drawable getLightDrawable(int userLevel) {
        if (userLevel < lightThresholds[0]) {
            return ResUtil.getDrawable2(R.drawable.kk_upgrade_level_light_1_3);
        } else if (userLevel < lightThresholds[1]) {
            return ResUtil.getDrawable2(R.drawable.kk_upgrade_level_light_4);
        } else if (userLevel < lightThresholds[2]) {
            return ResUtil.getDrawable2(R.drawable.kk_upgrade_level_light_5);
        } else if (userLevel < lightThresholds[3]) {
            return ResUtil.getDrawable2(R.drawable.kk_upgrade_level_light_6);
        } else if (userLevel < lightThresholds[4]) {
            return ResUtil.getDrawable2(R.drawable.kk_upgrade_level_light_7);
        }
        return ResUtil.getDrawable2(R.drawable.kk_upgrade_level_light_7);
    }

    /**
     * Returns 0–6 using the same bands as getCardDrawable, so the index lines up with the card
     * chosen for that level; 71 and above clamp to 6.
     */
    public static int getLevelIndex(int userLevel) {
        if (userLevel < levelThresholds[0]) {
            return 0;
        } else if (userLevel < levelThresholds[1]) {
            return 1;
        } else if (userLevel < levelThresholds[2]) {
            return 2;
        } else if (userLevel < levelThresholds[3]) {
            return 3;
        } else if (userLevel < levelThresholds[4]) {
            return 4;
        } else if (userLevel < levelThresholds[5]) {
            return 5;
        } else if (userLevel < levelThresholds[6]) {
            return 6;
        }
        return 6;
    }

    /**
     * Uses the card bands to pick a fill color for a rounded drawable with 16dp corners. For a
     * level of 71 or more no branch matches, so color keeps its initial 0.
     */
    public static Drawable getBackgroundDrawable(int userLevel) {
        int color = 0;
        if (userLevel < cardThresholds[0]) {
            color = ResUtil.getColor2(R.color.kk_14CCCC);
        } else if (userLevel < cardThresholds[1]) {
            color = ResUtil.getColor2(R.color.kk_37ABE6);
        } else if (userLevel < cardThresholds[2]) {
            color = ResUtil.getColor2(R.color.kk_CB9A6F);
        } else if (userLevel < cardThresholds[3]) {
            color = ResUtil.getColor2(R.color.kk_A9B2CC);
        } else if (userLevel < cardThresholds[4]) {
            color = ResUtil.getColor2(R.color.kk_FFAE00);
        } else if (userLevel < cardThresholds[5]) {
            color = ResUtil.getColor2(R.color.kk_46B2DF);
        } else if (userLevel < cardThresholds[6]) {
            color = ResUtil.getColor2(R.color.kk_E738DC);
        }

        return new DrawableCreator.Builder()
                .setCornersRadius(AppUtils.dpToPxApp(16.0F))
                .setSolidColor(color)
                .build();
    }


    /**
     * For example, level 50 fails 50<20 and 50<50 and returns the third track.
     */
    public static int getMusicRes(int userLevel) {
        if (userLevel < musicThresholds[0]) {
            return R.raw.kk_upgrade_level_music_1;
        } else if (userLevel < musicThresholds[1]) {
            return R.raw.kk_upgrade_level_music_2;
        } else if (userLevel < musicThresholds[2]) {
            return R.raw.kk_upgrade_level_music_3;
        }
        return R.raw.kk_upgrade_level_music_3;
    }

    /**
     * Bands break at 40, 50, 60 and 71. The fallthrough for 71 and up reads a different resource
     * from the below-40 band.
     */
    public static int getTextColor(int userLevel) {
        if (userLevel < colorThresholds[0]) {
            return ResUtil.getColor2(R.color.kk_363636);
        } else if (userLevel < colorThresholds[1]) {
            return ResUtil.getColor2(R.color.kk_B36B00);
        } else if (userLevel < colorThresholds[2]) {
            return ResUtil.getColor2(R.color.kk_007EB2);
        } else if (userLevel < colorThresholds[3]) {
            return ResUtil.getColor2(R.color.kk_DF00D4);
        }
        return ResUtil.getColor2(R.color.kk_333333);
    }


    /**
     * For example, rank 25 fails 25<10 and 25<20 and passes 25<60, returning 2. Ranks from 60 up
     * all reach the final return of 3.
     */
    public static int getRankIndex(int userRank) {
        if (userRank < rankThresholds[0]) {
            return 0;
        } else if (userRank < rankThresholds[1]) {
            return 1;
        } else if (userRank < rankThresholds[2]) {
            return 2;
        } else if (userRank < rankThresholds[3]) {
        }
        return 3;
    }

    /**
     * Edits the view's current layout params in place and returns that same object; it does not
     * call setLayoutParams. The view must already have params, or this throws
     * NullPointerException. Levels below the first CommonConfig.bitrateLevels entry get a 104dp
     * square card, and all others get 133dp.
     */
    public static ViewGroup.LayoutParams setCardSize(int level, View imageView) {
        ViewGroup.LayoutParams lp = imageView.getLayoutParams();
        if(level < CommonConfig.bitrateLevels[0]){
            lp.width = AppUtils.dpToPxApp(104.0F);
            lp.height = AppUtils.dpToPxApp(104.0F);
        } else {
            lp.width = AppUtils.dpToPxApp(133.0F);
            lp.height = AppUtils.dpToPxApp(133.0F);
        }
        return lp;
    }
}
