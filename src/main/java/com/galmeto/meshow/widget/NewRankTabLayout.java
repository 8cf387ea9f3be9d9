/*
 * A four-tab rank switcher built from a RadioGroup that can be kept in step with a ViewPager. The
 * titles come from a string array. Page index and button are tied in a fixed order: left 0, second
 * 1, center 2, right 3. setupWithViewPager adds listeners both ways, so a swipe checks a button
 * and a checked button moves the pager. The checked button gets the white color resource and the
 * others the grey one.
 */
package com.galmeto.meshow.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.galmeto.sktv.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

public class NewRankTabLayout extends LinearLayout {

    private String[] mTabTitles;
    private RadioGroup mRadioGroup;
    private RadioButton rbLeft, rbCenter, rbRight, rbSecond;

    /**
     * Only the two-argument constructor inflates the layout and runs initViews. With this one the
     * buttons and group stay null, so the getters and setupWithViewPager need the other
     * constructor.
     */
    public NewRankTabLayout(Context context) {
        super(context);
    }

    public NewRankTabLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(getContext()).inflate(R.layout.kk_new_rank_tablayout, this);
        initViews();
    }

    private void initViews() {
        // The array needs at least four entries. A shorter one throws
        // ArrayIndexOutOfBoundsException here.
        mTabTitles = getResources().getStringArray(R.array.kk_rank_list_string);

        mRadioGroup = findViewById(R.id.kk_tablayout_rg);
        rbLeft = findViewById(R.id.kk_tablayout_rb_left);
        rbCenter = findViewById(R.id.kk_tablayout_rb_center);
        rbRight = findViewById(R.id.kk_tablayout_rb_right);
        rbSecond = findViewById(R.id.kk_tablayout_rb_second);

        rbLeft.setText(mTabTitles[0]);
        // Title 1 goes to the "second" button and title 2 to "center", which matches the page
        // indices used in setupWithViewPager.
        rbSecond.setText(mTabTitles[1]);
        rbCenter.setText(mTabTitles[2]);
        rbRight.setText(mTabTitles[3]);
    }

    public int getCenterId() {
        return rbCenter.getId();
    }

    public int getLeftId() {
        return rbLeft.getId();
    }

    public int getRightId() {
        return rbRight.getId();
    }

    public int getSecondId() {
        return rbSecond.getId();
    }

    /**
     * An id that matches none of the four buttons leaves all four grey.
     */
    public void updateTextColors(int checkId) {
        rbLeft.setTextColor(checkId == rbLeft.getId() ? getResources().getColor(R.color.kk_ffffff) : getResources().getColor(R.color.kk_bcbcbc));
        rbCenter.setTextColor(checkId == rbCenter.getId() ? getResources().getColor(R.color.kk_ffffff) : getResources().getColor(R.color.kk_bcbcbc));
        rbRight.setTextColor(checkId == rbRight.getId() ? getResources().getColor(R.color.kk_ffffff) : getResources().getColor(R.color.kk_bcbcbc));
        rbSecond.setTextColor(checkId == rbSecond.getId() ? getResources().getColor(R.color.kk_ffffff) : getResources().getColor(R.color.kk_bcbcbc));

    }

    public void setupWithViewPager(ViewPager viewPager) {
        // With a null pager nothing is wired, not even the RadioGroup listener, so text colors are
        // never updated.
        if (viewPager == null) {
            return;
        }
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                NBSActionInstrumentation.onPageSelectedEnter(position, this);
                // A position outside 0..3 leaves the checked button unchanged.
                switch (position) {
                    case 0:
                        mRadioGroup.check(getLeftId());
                        break;
                    case 1:
                        mRadioGroup.check(getSecondId());
                        break;
                    case 2:
                        mRadioGroup.check(getCenterId());
                        break;
                    case 3:
                        mRadioGroup.check(getRightId());
                        break;
                }
                NBSActionInstrumentation.onPageSelectedExit();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Checking a button from onPageSelected fires this listener, which then sets the pager to
        // the page it is already on. Calling setupWithViewPager again replaces this listener but
        // adds a second page listener.
        mRadioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            updateTextColors(checkedId);
            switch (checkedId) {
                case R.id.kk_tablayout_rb_left:
                    viewPager.setCurrentItem(0);
                    break;
                case R.id.kk_tablayout_rb_second:
                    viewPager.setCurrentItem(1);
                    break;
                case R.id.kk_tablayout_rb_center:
                    viewPager.setCurrentItem(2);
                    break;
                case R.id.kk_tablayout_rb_right:
                    viewPager.setCurrentItem(3);
                    break;
            }
        });
    }

    public void setChangeListener(ChangeListener changeListner) {
    }

    public interface ChangeListener {
    }
}
