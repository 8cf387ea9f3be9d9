/*
 * Base for a gift combo message. It derives a display level from the gift's unit value and hit
 * count, packs that level into state, and resets a ComboViewHolder before subclasses fill it. Its
 * groupKey picks the priority queue used by GiftComboManager. maxLevel, here 8 + 2 = 10, is the
 * highest key that manager scans.
 */
package com.galmeto.meshow.room.chat;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeto.kkcommon.room.chat.ChatViewHolder;
import com.galmeto.kkcommon.room.chat.ChatItemBinder;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.meshow.room.widget.ComboNumberLayout;
import com.galmeto.meshow.room.widget.GiftWinXLayout;

public abstract class GiftComboMessage<T> implements  ChatItemBinder<GiftComboMessage.ComboViewHolder> {
    private int levelFlag = 0x10;
    private int levelMask = 0x0F;

    public int getLevel(){
        return state & levelMask;
    }

    public boolean hasLevelFlag(){
        return (state & levelFlag) == levelFlag;
    }

    public interface ComboCallback{
        void onLevelChanged(int oldLevel, int newLevel);
    }
    public static int[]  levelThresholds = {1000,9400,26000,52000,167200,334400,1500000,9999999};
    public static final int maxLevel = levelThresholds.length + 2;
    public static class ComboViewHolder extends ChatViewHolder {
        public ImageView avatarImage;
        public TextView nameText;
        public TextView contentText;
        public ImageView levelImage1;
        public ImageView levelImage2;
        public ImageView levelImage3;
        public ImageView levelImage4;
        public ComboNumberLayout comboNumberLayout;
        public GiftWinXLayout giftWinLayout;

        /**
         * Levels 0 to 3 pick the matching image; any other value falls back to levelImage1.
         */
        public ImageView getLevelImage(int level) {

            switch (level) {
                case 0:
                    return levelImage1;
                case 1:
                    return levelImage2;
                case 2:
                    return levelImage3;
                case 3:
                    return levelImage4;
            }
            return levelImage1;
        }
    }

    protected int[] moneyLevelBounds = {9400,26000,52000,167200,334400,Integer.MAX_VALUE};
    int[] hitLevelBounds = {1000,9400,26000,52000,100000,500000,Integer.MAX_VALUE};
    public int groupKey = 0; // give a constant key  for this list
    public int state = 0;
    public int pendingCount;
    protected int baseLevel = 0;

    /**
     * Counts the thresholds that sum reaches. For example, 30000 passes 1000, 9400 and 26000,
     * giving 3; anything below 1000 gives 0, and 9999999 or more gives 8.
     */
    public int levelOf(long sum){
        int level = 0;
        for (int i = 0; i < levelThresholds.length && sum >= levelThresholds[i]; ++i) {
            level ++;
        }

        return level;
    }

    // state keeps the level in its low bits, plus levelFlag when that level has just been reached
    public void updateLevel(int mHitTimes,long sum){
        long preSum = (mHitTimes - 1) * sum;
        long curSum = mHitTimes * sum;
        if(mHitTimes == 1){
            preSum = -1l;
        }
        baseLevel = 0;

        // baseLevel is the index of the first hitLevelBounds entry greater than the unit value;
        // for example, 5000 gives 1.
        for (int i = 0; i < hitLevelBounds.length; i++) {
            if (sum < hitLevelBounds[i]) {
                baseLevel = i;
                break;
            }
        }

        DebugLog.verbose("hsw","levelup== pLevel="+baseLevel+",mHitTimes="+mHitTimes);
        if(mHitTimes==1){
            state = levelFlag | baseLevel;
        }else{
            state = baseLevel;
        }
        // Level i applies when curSum lies in the range from moneyLevelBounds[i-1] up to, but not
        // including, moneyLevelBounds[i]. The flag is set only if preSum was below that range.
        // Example: sum 5000 gives baseLevel 1; on hit 6, curSum is 30000 and preSum is 25000, so i
        // = 2 matches and state becomes 0x10 | 2 = 18. If nothing matches, state keeps the base
        // value.
        for (int i = baseLevel+1; i < moneyLevelBounds.length; i++) {
            if (curSum >= moneyLevelBounds[i-1] && curSum < moneyLevelBounds[i]) {
                if (preSum < moneyLevelBounds[i-1]) {
                    state = levelFlag | i;
                }else{
                    state = i;
                }
                DebugLog.verbose("hsw","levelup== preMoney="+preSum+",curMoney="+curSum+",level="+state);
                return;
            }
        }

    }

    public abstract boolean matchesGift(String giftName, int giftId, int hitTimes);

    public abstract boolean containsMessage(T giftData);

    public abstract int getMsgType();

    public abstract boolean isExpired();

    /**
     * Clears the icon, avatar, both texts and all four level images, so a reused holder shows
     * nothing left over from its previous message.
     */
    @Override
    public void bind(ComboViewHolder holder) {
        holder.iconView.setImageResource(0);
        holder.avatarImage.setImageResource(0);
        holder.nameText.setText("");
        holder.contentText.setText("");

        holder.levelImage1.setVisibility(View.GONE);
        holder.levelImage2.setVisibility(View.GONE);
        holder.levelImage3.setVisibility(View.GONE);
        holder.levelImage4.setVisibility(View.GONE);
    }
}
