// Stand-in for the support library's SwipeRefreshLayout: pulling its list down from the top calls
// the refresh listener; setRefreshing shows or hides a bar over the list.
package androidx.swiperefreshlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public class SwipeRefreshLayout extends FrameLayout {
    private final ProgressBar bar;
    private h listener;
    private float downY = Float.NaN;

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        bar = new ProgressBar(context);
        bar.setVisibility(GONE);
    }

    /** The bar goes over the list, which stays the first child. */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        addView(bar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL));
    }

    public void setOnRefreshListener(h listener) {
        this.listener = listener;
    }

    public void setRefreshing(boolean refreshing) {
        bar.setVisibility(refreshing ? VISIBLE : GONE);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = getChildAt(0).canScrollVertically(-1) ? Float.NaN : event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP
                && event.getY() - downY > 64 * getResources().getDisplayMetrics().density) {
            downY = Float.NaN;
            setRefreshing(true);
            if (listener != null) listener.a();
        }
        return super.dispatchTouchEvent(event);
    }

    /** The refresh listener: a() is called when the user pulls the list down. */
    public interface h {
        void a();
    }
}
