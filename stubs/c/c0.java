// Stand-in for the HTTP client's response: h is its body.
package c;

public class c0 {
    public final d0 h;

    c0(d0 body) {
        h = body;
    }
}
