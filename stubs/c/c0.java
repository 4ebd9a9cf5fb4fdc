// Stand-in for the HTTP client's response: c is its status code, h its body.
package c;

public class c0 {
    public final int c;
    public final d0 h;

    c0(int code, d0 body) {
        c = code;
        h = body;
    }
}
