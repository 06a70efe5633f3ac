/*
 * Holds the pager's fragments and titles in two parallel lists: addFragment appends to both at
 * once, so index i of one always matches index i of the other, and getItem, getCount and
 * getPageTitle read them back by position.
 */
package com.lorlavia.vkmusic.rules;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages are shown in the order they were added; a page added without a title has a null one.
 */
public class BasePagerAdapter<T extends Fragment> extends FragmentPagerAdapter {

    private final List<T> fragments = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();

    public BasePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void addFragment(T fragment) {
        addFragment(fragment, null);
    }

    public void addFragment(T fragment, String title) {
        fragments.add(fragment);
        titles.add(title);
    }

    @Override
    public T getItem(int position) {
        // A position outside 0 to getCount() - 1 throws IndexOutOfBoundsException from the list.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
