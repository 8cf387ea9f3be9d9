/*
 * Adds no members of its own; it only gives ViewPager's page-change callbacks a separate interface
 * type.
 */
package com.galmeto.meshow.main.liveroom.section;

import androidx.viewpager.widget.ViewPager;

public interface SectionPageChangeListener extends ViewPager.OnPageChangeListener {

}
