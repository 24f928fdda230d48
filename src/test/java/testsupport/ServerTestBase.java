package testsupport;

import android.os.Looper;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

import brarilia.SESSION;
import brarilia.model.WXLoginModel;
import network.retrofit.CoreUtil;
import server.ChildrenHomeServer;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Starts the backend stand-in on a free port for each test class and points the app at it. */
public abstract class ServerTestBase {

    protected static ChildrenHomeServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = ChildrenHomeServer.start(0);
        System.setProperty(CoreUtil.SERVER_PROPERTY, server.url());
        System.setProperty(WXLoginModel.WECHAT_PROPERTY, server.url());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        System.clearProperty(CoreUtil.SERVER_PROPERTY);
        System.clearProperty(WXLoginModel.WECHAT_PROPERTY);
    }

    @Before
    public void signOut() {
        SESSION.getInstance().setIsLogin(false);
        SESSION.getInstance().setToken("");
    }

    /** Signs in on the server and keeps the session as the login screen does. */
    protected static void signIn(String name, String password, int uid) {
        String token = server.signIn(name, password);
        assertNotNull(token);
        SESSION.getInstance().setToken(token);
        SESSION.getInstance().setUserId(uid);
        SESSION.getInstance().setIsLogin(true);
    }

    /** Runs the main looper until the condition holds (the server answers off the main thread). */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        ShadowLooper looper = org.robolectric.Shadows.shadowOf(Looper.getMainLooper());
        looper.idle();
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            looper.idle();
        }
        assertTrue("timed out", condition.getAsBoolean());
    }
}
