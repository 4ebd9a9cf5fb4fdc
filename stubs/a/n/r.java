// Stand-in for the lifecycle library's Observer: a(value) is called on each new value.
package a.n;

public interface r<T> {
    void a(T value);
}
