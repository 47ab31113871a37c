/*
 * Implements each ViewPager page-change callback with an empty body, so a subclass overrides only
 * the callbacks it needs.
 */
package app.util;

import androidx.viewpager.widget.ViewPager;

public class NoOpPageChangeListener implements ViewPager.OnPageChangeListener {

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
