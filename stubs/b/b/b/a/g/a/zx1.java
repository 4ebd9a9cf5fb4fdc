// Stand-in for the ad SDK's initialiser: a() gives it, a(context, appId, listener) starts the SDK,
// which here only records the app id.
package b.b.b.a.g.a;

import android.content.Context;

public class zx1 {
    private static final zx1 INSTANCE = new zx1();
    public String appId;

    public static zx1 a() {
        return INSTANCE;
    }

    public void a(Context context, String appId, Object listener) {
        this.appId = appId;
    }
}
