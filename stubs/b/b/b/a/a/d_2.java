// Stand-in for the ad SDK's request: a holds its extras; the builder a_2 makes one with a().
package b.b.b.a.a;

import android.os.Bundle;

public class d_2 {
    public final Bundle a;

    private d_2(Bundle extras) {
        a = extras;
    }

    public static class a_2 {
        private final Bundle extras = new Bundle();

        public d_2 a() {
            return new d_2(extras);
        }
    }
}
