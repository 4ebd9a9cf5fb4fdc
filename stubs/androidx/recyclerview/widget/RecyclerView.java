// Stand-in for the support library's RecyclerView: a scrolling column with one row for each item
// of its adapter, rebuilt when the adapter reports a change; scrolling calls its scroll listeners.
package androidx.recyclerview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

public class RecyclerView extends ScrollView {
    final LinearLayout rows;
    private f<?> adapter;
    private final List<s> scrollListeners = new ArrayList<>();

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        rows = new LinearLayout(context);
        rows.setOrientation(LinearLayout.VERTICAL);
        addView(rows);
    }

    public void setLayoutManager(n layoutManager) {
        layoutManager.view = this;
    }

    public void setAdapter(f<?> adapter) {
        this.adapter = adapter;
        adapter.a.views.add(this);
        fill();
    }

    /** Adds a scroll listener. */
    public void a(s listener) {
        scrollListeners.add(listener);
    }

    int itemCount() {
        return adapter == null ? 0 : adapter.a();
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    void fill() {
        rows.removeAllViews();
        for (int i = 0; i < adapter.a(); i++) {
            c0 holder = adapter.b(rows, 0);
            holder.position = i;
            ((f) adapter).a(holder, i);
            rows.addView(holder.itemView);
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        for (s listener : new ArrayList<>(scrollListeners)) listener.a(this, l - oldl, t - oldt);
    }

    /** The adapter: a() is the item count, b(...) creates a row's holder, a(holder, i) binds it. */
    public abstract static class f<VH extends c0> {
        public final g a = new g();

        public abstract int a();

        public abstract VH b(ViewGroup parent, int viewType);

        public abstract void a(VH holder, int position);
    }

    /** The adapter's observers: a() tells them that the data changed. */
    public static class g {
        final List<RecyclerView> views = new ArrayList<>();

        public void a() {
            for (RecyclerView view : views) view.fill();
        }
    }

    /** A row's view holder: k() is its position. */
    public abstract static class c0 {
        public final View itemView;
        int position = -1;

        public c0(View itemView) {
            this.itemView = itemView;
        }

        public final int k() {
            return position;
        }
    }

    /** The layout manager: j() is the item count. */
    public abstract static class n {
        RecyclerView view;

        public int j() {
            return view == null ? 0 : view.itemCount();
        }

        /** The position of the last row whose top is above the list's bottom edge, or -1. */
        int lastVisible() {
            if (view == null) return -1;
            int bottom = view.getScrollY() + view.getHeight();
            int last = -1;
            for (int i = 0; i < view.rows.getChildCount(); i++) {
                if (view.rows.getChildAt(i).getTop() < bottom) last = i;
            }
            return last;
        }
    }

    /** A scroll listener: a(view, dx, dy) is called when the list scrolls. */
    public abstract static class s {
        public void a(RecyclerView recyclerView, int dx, int dy) {
        }
    }
}
