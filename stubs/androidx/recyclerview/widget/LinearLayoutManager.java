// Stand-in for the support library's LinearLayoutManager: S() is the last visible position.
package androidx.recyclerview.widget;

import android.content.Context;

public class LinearLayoutManager extends RecyclerView.n {
    public static final int VERTICAL = 1;

    public LinearLayoutManager(Context context) {
        this(context, VERTICAL, false);
    }

    public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
    }

    public int S() {
        return lastVisible();
    }
}
