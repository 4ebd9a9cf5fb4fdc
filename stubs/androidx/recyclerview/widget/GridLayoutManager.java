// Stand-in for the support library's GridLayoutManager, laid out as one column.
package androidx.recyclerview.widget;

import android.content.Context;

public class GridLayoutManager extends LinearLayoutManager {
    public GridLayoutManager(Context context) {
        super(context);
    }
}
