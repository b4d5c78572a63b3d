/*
 * Keeps the home screen's current page index and header title in step with the pager's selected
 * page; scroll callbacks are ignored.
 */
package app.ui.callbacks;

import androidx.viewpager.widget.ViewPager;

import com.pelvetro.telvevia.activity.HomeActivity;

public class HomeTabListener implements ViewPager.OnPageChangeListener {
    public final HomeActivity activity;

    public HomeTabListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrollStateChanged(final int state) {

    }

    @Override
    public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(final int position) {
        activity.currentPosition = position;
        // categoryNames needs an entry for every page index, or this line throws.
        activity.headerText.setText(activity.categoryNames[position]);
    }
}
