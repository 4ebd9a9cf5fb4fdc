// Stand-in for the support library's fragment pager adapter: one fragment a page, created once.
package a.k.a;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import java.util.HashMap;
import java.util.Map;

public abstract class q {
    private final j fragmentManager;
    private final Map<Integer, View> pages = new HashMap<>();

    public q(j fragmentManager, int behavior) {
        this.fragmentManager = fragmentManager;
    }

    /** The number of pages. */
    public abstract int a();

    /** The fragment of a page. */
    public abstract Fragment c(int position);

    /** The title of a page. */
    public CharSequence a(int position) {
        return null;
    }

    /** The view of a page, its fragment created and attached on first use. */
    public View b(int position, ViewGroup container) {
        View page = pages.get(position);
        if (page == null) {
            page = fragmentManager.add(c(position), container);
            pages.put(position, page);
        }
        return page;
    }
}
