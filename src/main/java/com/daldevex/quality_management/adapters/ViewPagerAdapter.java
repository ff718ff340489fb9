/*
 * Supplies the pages of a ViewPager as Fragments. getCount fixes the page count at two, so the
 * pager only asks getItem for those two positions. FragmentPagerAdapter keeps each created
 * fragment for reuse.
 */
package com.daldevex.quality_management.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.daldevex.quality_management.workflow.FragmentTab1;
import com.daldevex.quality_management.workflow.FragmentTab2;

/**
 * Two pages, one for each tab: getItem builds FragmentTab1 at position 0 and FragmentTab2 at 1.
 */
public class ViewPagerAdapter extends FragmentPagerAdapter {
    final int PAGE_COUNT = 2;

    public ViewPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
        case 0:
            return new FragmentTab1();

        case 1:
            return new FragmentTab2();

        default:
            break;
        }

        // Reached only for positions outside 0..1, which the pager does not request while getCount
        // returns 2.
        return null;

    }

    @Override
    public int getCount() {
        return PAGE_COUNT;
    }
}
