// Stand-in for the support library's activity base class: an Activity that owns a fragment manager.
package a.b.k;

import a.k.a.j;

import android.app.Activity;

public class l extends Activity {
    private j fragments;

    /** The fragment manager of this activity. */
    public j g() {
        if (fragments == null) fragments = new j(this);
        return fragments;
    }
}
