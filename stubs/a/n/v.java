// Stand-in for the lifecycle library's mapping observer: each source value goes through the
// mapper into the result.
package a.n;

public class v<X, Y> implements r<X> {
    private final q<Y> result;
    private final a.c.a.c.a_2<X, Y> mapper;

    public v(q<Y> result, a.c.a.c.a_2<X, Y> mapper) {
        this.result = result;
        this.mapper = mapper;
    }

    @Override
    public void a(X value) {
        result.a(mapper.a(value));
    }
}
