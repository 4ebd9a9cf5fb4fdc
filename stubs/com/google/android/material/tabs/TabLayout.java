// Stand-in for the material TabLayout: one tab a page of the pager; a tap selects its page.
package com.google.android.material.tabs;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

public class TabLayout extends LinearLayout {
    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setupWithViewPager(ViewPager viewPager) {
        removeAllViews();
        for (int i = 0; i < viewPager.getAdapter().a(); i++) {
            final int page = i;
            TextView tab = new TextView(getContext());
            tab.setText(viewPager.getAdapter().a(i));
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(0, 24, 0, 24);
            tab.setOnClickListener(v -> {
                viewPager.setCurrentItem(page);
                select(page);
            });
            addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        select(viewPager.getCurrentItem());
    }

    private void select(int page) {
        for (int t = 0; t < getChildCount(); t++) {
            getChildAt(t).setSelected(t == page);
            getChildAt(t).setBackgroundColor(t == page ? 0xFFBBDEFB : 0xFFEEEEEE);
        }
    }
}
