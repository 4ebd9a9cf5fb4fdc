/*
 * Supplies the two tabs of a ViewPager: position 0 is a new HomeFragment and every other position
 * a new CategoryFragment. Titles are looked up from TAB_TITLES by position. With
 * BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the tab on screen reaches the resumed state.
 */
package app.ui.list;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import tamil.ringtone.app.R;

/**
 * A [FragmentPagerAdapter] for the section tabs.
 */
public class SectionsPagerAdapter extends FragmentPagerAdapter {

    public static final int[] TAB_TITLES = new int[]{R.string.tab_text_1, R.string.tab_text_2};
    public final Context context;

    public SectionsPagerAdapter(Context context, FragmentManager fm) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.context = context;
    }

    @Override
    public int getCount() {
        // Show 2 total pages.
        return 2;
    }

    @Override
    public Fragment getItem(int position) {
        return position == 0 ? new HomeFragment() : new CategoryFragment();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The position indexes TAB_TITLES directly, so getCount must stay in step with that
        // array's length.
        return context.getResources().getString(TAB_TITLES[position]);
    }


}
