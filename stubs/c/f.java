// Stand-in for the HTTP client's callback: a(call, response) on an answer, a(call, e) on a failure.
package c;

import java.io.IOException;

public interface f {
    void a(e_2 call, c0 response);

    void a(e_2 call, IOException e);
}
