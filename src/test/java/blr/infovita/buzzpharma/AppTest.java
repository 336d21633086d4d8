package blr.infovita.buzzpharma;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import blr.infovita.buzzpharma.webservice.WebServiceUserHandler;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import pharmacy.server.PharmacyServer;

/**
 * Each test runs against its own pharmacy server stand-in, started on a free port with the seed
 * data, and the app pointed at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected PharmacyServer server;

    @Before
    public void startServer() throws Exception {
        server = PharmacyServer.start(0, "stubs/pharmacy/server/pharmacy-data.txt");
        WebServiceUserHandler.server = "http://127.0.0.1:" + server.port() + "/";
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Background tasks run on their own threads and post their results to the main looper: this
     * runs the looper until the condition holds.
     */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call())
                return;
            Thread.sleep(20);
        }
        fail("condition not reached");
    }
}
