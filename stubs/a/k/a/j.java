// Stand-in for the support library's fragment manager: attaches fragments to its activity and
// creates their views.
package a.k.a;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public class j {
    private final Activity activity;

    public j(Activity activity) {
        this.activity = activity;
    }

    /** Attaches the fragment, runs its onCreate and returns the view it creates in the container. */
    public View add(Fragment fragment, ViewGroup container) {
        fragment.activity = activity;
        fragment.b(null);
        return fragment.a(LayoutInflater.from(activity), container, null);
    }
}
