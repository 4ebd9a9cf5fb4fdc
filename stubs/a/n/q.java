// Stand-in for the lifecycle library's MutableLiveData: a(value) sets the value and tells the
// observers.
package a.n;

import java.util.ArrayList;
import java.util.List;

public class q<T> {
    public T value;
    final List<r<? super T>> observers = new ArrayList<>();

    public void a(T value) {
        this.value = value;
        for (r<? super T> observer : new ArrayList<>(observers)) observer.a(value);
    }

    /** Whether it has active observers. */
    public boolean a() {
        return !observers.isEmpty();
    }
}
