// Stand-in for the HTTP client's request, handing on to OkHttp: the builder a_2 takes the URL with
// a(url) and builds with a().
package c;

import okhttp3.Request;

public class z {
    final Request request;

    z(Request request) {
        this.request = request;
    }

    public static class a_2 {
        private final Request.Builder builder = new Request.Builder();

        public a_2 a(String url) {
            builder.url(url);
            return this;
        }

        public z a() {
            return new z(builder.build());
        }
    }
}
