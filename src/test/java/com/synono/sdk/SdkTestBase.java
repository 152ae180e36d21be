/*
 * Gives each subclass test a fresh MockWebServer, a started Activity and an SDK initialised
 * against that server, and shuts the server down afterwards. await lets tests wait for callbacks
 * that arrive later through the main looper.
 */
package com.synono.sdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.synono.sdk.openapi.JYSDK;
import com.synono.sdk.openapi.union.CacheUploader;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.MockWebServer;

/**
 * Starts the SDK as a game does, against a mock SDK server on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
    protected MockWebServer server;
    protected Activity activity;

    @Before
    public void startSdk() throws Exception {
        server = new MockWebServer();
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Clears the static CacheUploader singleton so that the next test does not reuse this
        // test's uploader.
        CacheUploader.instance = null;
        JYSDK.getInstance().init(activity, "http://127.0.0.1:" + server.getPort());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    /**
     * Runs the main looper until the condition holds, for five seconds at most.
     */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // Five seconds comes from 500 rounds of idle plus a 10 ms sleep. The loop stops as soon as
        // the condition holds, and the final assert fails the test if it never did.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }
}
