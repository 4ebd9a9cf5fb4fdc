// Stand-in for the HTTP client's response body: k() is its text.
package c;

public class d0 {
    private final String text;

    d0(String text) {
        this.text = text;
    }

    public String k() {
        return text;
    }
}
