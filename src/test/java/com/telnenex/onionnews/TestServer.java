package com.telnenex.onionnews;

import com.telnenex.common.TABLE;
import com.telnenex.stubserver.NewsServer;

import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.fail;

/**
 * The news server stand-in for tests. Call start() first (in @Before), before anything loads
 * com.telnenex.common.TABLE. Statics live in Robolectric's sandbox class loader, so one server
 * serves all test classes of that sandbox; reset() gives the data file's state back.
 */
public class TestServer {

    private TestServer() {
    }

    /** Starts the stand-in (once; later calls keep its port) and points onion.host and onion.fir.host at it. */
    public static void start() {
        try {
            NewsServer.start(NewsServer.getPort());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        String address = "127.0.0.1:" + NewsServer.getPort();
        System.setProperty("onion.host", address);
        System.setProperty("onion.fir.host", address);
        if (!TABLE.HOST.equals(address))
            throw new IllegalStateException("TABLE was loaded before TestServer.start(): its HOST is " + TABLE.HOST);
    }

    /** The server: stop(), restart() on the same port, setFailing(boolean), setLatestVersion, views of what it kept. */
    public static NewsServer server() {
        return NewsServer.INSTANCE;
    }

    /** Data back to the data file, sessions cleared, not failing, running. */
    public static void reset() {
        start();
        try {
            NewsServer.reset();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Sleeps a little and idles the main looper until the condition holds; fails after about 10 s. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("condition not met within 10 s");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
