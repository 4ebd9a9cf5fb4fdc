// Stand-in for the HTTP client, handing on to OkHttp: a(request) makes a call.
package c;

import okhttp3.OkHttpClient;

public class w {
    private final OkHttpClient client;

    public w(b_2 builder) {
        client = builder.builder.build();
    }

    public e_2 a(z request) {
        return new y(client.newCall(request.request));
    }

    public static class b_2 {
        final OkHttpClient.Builder builder = new OkHttpClient.Builder();
    }
}
