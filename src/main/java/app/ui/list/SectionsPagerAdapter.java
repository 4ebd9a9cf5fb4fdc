package app.ui.list;

import a.k.a.j;
import a.k.a.q;

import android.content.Context;

import androidx.fragment.app.Fragment;

import tamil.ringtone.app.R;

/**
 * A [FragmentPagerAdapter] for the section tabs.
 */
public class SectionsPagerAdapter extends q {

    public static final int[] TAB_TITLES = new int[]{R.string.tab_text_1, R.string.tab_text_2};
    public final Context context;

    public SectionsPagerAdapter(Context context, j fm) {
        // 1: only the current fragment is resumed
        super(fm, 1);
        this.context = context;
    }

    @Override
    public int a() {
        // Show 2 total pages.
        return 2;
    }

    @Override
    public Fragment c(int position) {
        return position == 0 ? new HomeFragment() : new CategoryFragment();
    }

    @Override
    public CharSequence a(int position) {
        return context.getResources().getString(TAB_TITLES[position]);
    }


}
