// Stand-in for the lifecycle library's MediatorLiveData: j holds its sources, each a_2 plugs an
// observer into a source.
package a.n;

import java.util.HashMap;

public class o<T> extends q<T> {
    public final m<q<?>, a_2<?>> j = new m<>();

    /** The sources' map: b(key, value) puts the value unless the key is there, and returns the old one. */
    public static class m<K, V> extends HashMap<K, V> {
        public V b(K key, V value) {
            return putIfAbsent(key, value);
        }
    }

    /** A source and its observer: a() plugs the observer into the source. */
    public static class a_2<V> implements r<V> {
        final q<V> source;
        public final r<? super V> b;

        public a_2(q<V> source, r<? super V> observer) {
            this.source = source;
            this.b = observer;
        }

        public void a() {
            source.observers.add(this);
        }

        @Override
        public void a(V value) {
            b.a(value);
        }
    }
}
