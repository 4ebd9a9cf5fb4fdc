// Stand-in for the HTTP client's call type; y is its class.
package c;

public interface e_2 {
}
