/*
 * Base for tests that talk to the HTTP server. Each test gets a fresh server before it runs and
 * has it stopped afterwards. Because the JVM proxy properties point at that server, requests the
 * app makes through the JVM's HTTP stack reach it whatever host a link names. waitFor lets posted
 * main-thread work run while a background request is answered.
 */
package tamil.ringtone.app;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.After;
import org.junit.Before;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import server.ApiServer;

/** Starts the API stand-in on a free loopback port and points the JVM's HTTP proxy at it. */
public abstract class ApiTest {
    protected ApiServer api;

    @Before
    public void startApi() throws Exception {
        api = new ApiServer(0, new File("stubs/data"));
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(api.port()));
    }

    @After
    public void stopApi() {
        api.stop();
    }

    /** Runs the main looper, its clock going with real time, until the condition holds, for at most ten seconds. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The loop runs 500 rounds, each letting 20 ms of looper time pass and then sleeping 20 ms
        // of real time. The sleep gives worker threads time to answer, and the idle runs the
        // callbacks they posted before the condition is checked.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) return;
            Thread.sleep(20);
        }
        fail("timed out");
    }
}
