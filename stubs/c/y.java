// Stand-in for the HTTP client's call, handing on to OkHttp: a(callback) enqueues it, a() cancels it.
package c;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class y implements e_2 {
    private final Call call;

    y(Call call) {
        this.call = call;
    }

    public void a(f callback) {
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.a(y.this, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                String body;
                int code = response.code();
                try (Response r = response) {
                    body = r.body().string();
                } catch (IOException e) {
                    callback.a(y.this, e);
                    return;
                }
                callback.a(y.this, new c0(code, new d0(body)));
            }
        });
    }

    public void a() {
        call.cancel();
    }
}
