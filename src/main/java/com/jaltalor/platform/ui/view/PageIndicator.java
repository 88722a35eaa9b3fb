/*
 * Contract for a page indicator that listens to a ViewPager's page changes, can start at a given
 * page and forwards events to a listener.
 */
package com.jaltalor.platform.ui.view;

import androidx.viewpager.widget.ViewPager;
import androidx.viewpager.widget.ViewPager.OnPageChangeListener;

public interface PageIndicator extends OnPageChangeListener {

    void setViewPager(ViewPager viewPager);

    void setViewPager(ViewPager viewPager, int initialPosition);

    void setCurrentItem(int item);

    void setOnPageChangeListener(OnPageChangeListener listener);

    void notifyDataSetChanged();
}
