// Stand-in for the support library's ActivityCompat: a(activity, permissions, code) requests them.
package a.h.d;

import android.app.Activity;

public class a_2 {
    public static void a(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}
