package testsupport;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

import brarilia.SESSION;
import brarilia.model.WXLoginModel;
import network.retrofit.CoreUtil;
import server.ChildrenHomeServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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

    /** The first fragment of this type in the manager or, nested, in its fragments' child managers. */
    protected static Fragment fragment(FragmentManager manager, Class<?> type) {
        for (Fragment fragment : manager.getFragments()) {
            Fragment found = type.isInstance(fragment) ? fragment : fragment(fragment.getChildFragmentManager(), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    protected static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    protected static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** A list's rows without the header and footer views it wraps them in. */
    protected static ListAdapter rows(ListView list) {
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    /** The list once its adapter has this many rows. */
    protected static RecyclerView list(View root, int id, int rows) {
        RecyclerView list = root.findViewById(id);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == rows);
        return list;
    }

    protected static RecyclerView list(Activity activity, int id, int rows) {
        return list(activity.getWindow().getDecorView(), id, rows);
    }

    /** The row at the position, scrolled into view. */
    protected static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The list's rows, or -1 while it has no adapter. */
    protected static int count(RecyclerView list) {
        return list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    /** The activity's next started screen, checked to be this one. */
    protected static Intent started(Activity activity, Class<?> screen) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Whether the server's array `key` of row `id` in the table holds the value. */
    protected static boolean has(String table, int id, String key, int value) {
        JSONArray list = server.find(table, "id", id).optJSONArray(key);
        for (int i = 0; i < list.length(); i++) {
            if (list.optInt(i) == value) {
                return true;
            }
        }
        return false;
    }

    /** Drags a pull-to-refresh layout at the end of its list: down refreshes, up loads the next page. */
    protected static void pull(View refresh, boolean down) {
        if (refresh instanceof ViewGroup) {
            ((ViewGroup) refresh).getChildAt(0).scrollBy(0, down ? -100000 : 100000);
        }
        long t = SystemClock.uptimeMillis();
        int to = down ? 500 : 100;
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 300, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_MOVE, 10, to, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_UP, 10, to, 0));
    }
}
