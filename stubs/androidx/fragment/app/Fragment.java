// Stand-in for the support library's Fragment: b(Bundle) is onCreate, a(...) is onCreateView.
package androidx.fragment.app;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

public class Fragment {
    /** The arguments. */
    public Bundle g_3;
    /** The activity it is attached to, set by the fragment manager. */
    public Activity activity;
    /** Its view models, by class. */
    public final Map<Class<?>, Object> viewModels = new HashMap<>();

    public void b(Bundle savedInstanceState) {
    }

    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    /** Its context. */
    public Context k() {
        return activity;
    }

    public final Activity getActivity() {
        return activity;
    }
}
