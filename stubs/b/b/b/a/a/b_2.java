// Stand-in for the ad SDK's listener: a() is called when an ad is closed; d() is never called here.
package b.b.b.a.a;

public abstract class b_2 {
    public void a() {
    }

    public void d() {
    }
}
