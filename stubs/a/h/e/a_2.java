// Stand-in for the support library's ContextCompat: a(context, permission) checks a permission.
package a.h.e;

import android.content.Context;
import android.os.Process;

public class a_2 {
    public static int a(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
