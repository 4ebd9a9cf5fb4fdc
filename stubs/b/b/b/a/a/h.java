// Stand-in for the ad SDK's interstitial: it shows nothing. A load makes it ready at once; showing
// it counts the show, and it closes at once, telling the listener.
package b.b.b.a.a;

import android.content.Context;
import android.os.Bundle;

public class h {
    public final i a_5 = new i();
    public String adUnitId;

    public h(Context context) {
    }

    public void a(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void a(b_2 listener) {
        a_5.listener = listener;
    }

    public static class i {
        b_2 listener;
        private boolean loaded;
        /** How many times an interstitial was shown. */
        public int shown;

        /** Loads an interstitial for the request's extras. */
        public void a(Bundle extras) {
            loaded = true;
        }

        /** Whether one is loaded. */
        public boolean b() {
            return loaded;
        }

        /** Shows the loaded one, which closes at once. */
        public void c() {
            loaded = false;
            shown++;
            if (listener != null) listener.a();
        }
    }
}
