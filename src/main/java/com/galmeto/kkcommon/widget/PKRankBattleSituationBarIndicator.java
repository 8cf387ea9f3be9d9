/*
 * A bar indicator with three text items (record, reward, rule) built on BaseBarIndicator.
 * initViews resets itemSelector, inflates its layout into this view and fills in the indicator
 * image. It then binds the shared item click listener to each text and appends the texts to
 * itemViews in that order. setTextColors stores the two colors in the base fields and paints every
 * item with the default color.
 */
package com.galmeto.kkcommon.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeto.kkcommon.R;

public class PKRankBattleSituationBarIndicator extends BaseBarIndicator {

    private TextView recordText; // 战报
    private TextView rewardText; // 奖励
    private TextView ruleText; // 规则

    public PKRankBattleSituationBarIndicator(Context context) {
        super(context);
    }

    public PKRankBattleSituationBarIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PKRankBattleSituationBarIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initViews() {
        itemSelector.reset();
        LayoutInflater.from(getContext())
                .inflate(R.layout.kk_pk_rank_battle_situation_bar_indicator, this, true);

        indicatorView = (ImageView) findViewById(R.id.indicator_view);
        recordText = (TextView) findViewById(R.id.txt_record);
        rewardText = (TextView) findViewById(R.id.txt_reward);
        ruleText = (TextView) findViewById(R.id.txt_rule);

        recordText.setOnClickListener(itemClickListener);
        rewardText.setOnClickListener(itemClickListener);
        ruleText.setOnClickListener(itemClickListener);

        // The add order sets the item order in itemViews: record, reward, then rule.
        itemViews.add(recordText);
        itemViews.add(rewardText);
        itemViews.add(ruleText);
    }

    @Override
    public int getItemNum() {
        // Must match the three views added to itemViews in initViews.
        return 3;
    }

    public void setTextColors(int currColor, int defColor) {
        this.currentColor = currColor;
        this.defaultColor = defColor;

        // Only the default color is applied here; currColor is just stored. The text views must
        // already exist, so initViews must have run first.
        recordText.setTextColor(defColor);
        rewardText.setTextColor(defColor);
        ruleText.setTextColor(defColor);
    }
}
