/*
 * Supplies MainActivity's pager with a new Battery fragment at position 0 and a new Charging
 * fragment at every other position. The caller provides the titles and the page count.
 */
package com.lorvero.speed.battery.charge;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

/**
 * Pages of MainActivity: Battery first, then Charging.
 */
public class ViewPagerAdapter extends FragmentStatePagerAdapter {
    private CharSequence[] titles;
    private int count;

    public ViewPagerAdapter(FragmentManager fm, CharSequence[] titles, int count) {
        super(fm);
        this.titles = titles;
        this.count = count;
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 0) {
            return new Battery();
        }
        return new Charging();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // titles needs an entry for every position below count.
        return titles[position];
    }

    @Override
    public int getCount() {
        return count;
    }
}
