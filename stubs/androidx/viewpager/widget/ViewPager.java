// Stand-in for the support library's ViewPager: shows the view of the selected page.
package androidx.viewpager.widget;

import a.k.a.q;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ViewPager extends FrameLayout {
    private q adapter;
    private int currentItem;

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(q adapter) {
        this.adapter = adapter;
        setCurrentItem(0);
    }

    public q getAdapter() {
        return adapter;
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int item) {
        currentItem = item;
        removeAllViews();
        addView(adapter.b(item, this));
    }
}
