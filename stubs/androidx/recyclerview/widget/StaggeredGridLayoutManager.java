// Stand-in for the support library's StaggeredGridLayoutManager, laid out as one span.
package androidx.recyclerview.widget;

public class StaggeredGridLayoutManager extends RecyclerView.n {
    /** The last visible position of each span. */
    public int[] a(int[] into) {
        return new int[]{lastVisible()};
    }
}
