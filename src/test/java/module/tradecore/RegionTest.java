/*
 * Exercises the region picker, which shows country, province, city and area as scroll wheels and
 * posts the chosen path on the event bus when confirmed. An Events collector is registered before
 * each test and unregistered after it, so it records that test's posts. Region data comes either
 * from the server, when the cache in AppDataCenter is cleared, or from a JSON string stored there
 * beforehand. drag moves one wheel by touch events and idles the main looper, so the wheel has
 * settled before the next step reads it.
 */
package module.tradecore;

import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.modernretail.childrenhome.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import appcore.model.AppDataCenter;
import foundation.eventbus.EventBus;
import module.tradecore.activity.RegionActivity;
import module.tradecore.loopview.LoopView;
import testsupport.Events;
import testsupport.ServerTestBase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RegionTest extends ServerTestBase {

    private final Events events = new Events();

    @Before
    public void listen() {
        EventBus.getDefault().register(events);
    }

    @After
    public void stopListening() {
        EventBus.getDefault().unregister(events);
    }

    /** Drags a wheel up by the given number of rows (it shows five) and lets it settle. */
    private static void drag(LinearLayout wheels, int wheel, int rows) {
        LoopView view = (LoopView) wheels.getChildAt(wheel);
        // Each row is one fifth of the view's height: with a 500 px wheel and rows 1, the finger
        // moves from y 200 to 100 and pulls the next entry into the middle, while a negative rows
        // value drags down to go back.
        float y = 200, to = y - rows * view.getHeight() / 5f;
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_MOVE, 10, to, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 10, to, 0));
        // Advances the main looper by a second of clock time so the wheel's settling runs before
        // the next drag or tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void pickedRegionIsPostedWithTheIdOfTheLabelShown() {
        signIn("mama", "123456", 1);
        // Clearing the cache forces the screen to request the regions, and the wheels become
        // visible only after the answer arrives, which also stores it in the cache.
        AppDataCenter.getInstance().setRegionData(null);
        RegionActivity activity = Robolectric.buildActivity(RegionActivity.class).setup().get();
        LinearLayout wheels = activity.findViewById(R.id.region_parent);
        waitFor(() -> wheels.getVisibility() == View.VISIBLE);
        assertNotNull(AppDataCenter.getInstance().getRegionData());

        drag(wheels, 1, 1); // 浙江省
        drag(wheels, 2, 1); // 宁波市
        drag(wheels, 1, -1); // back to 北京市: city and area restart at their first entries
        activity.findViewById(R.id.region_sure).performClick();

        // One confirm gives one post: the object is the space-joined names of the shown labels,
        // arg1 is the numeric id of the last of them (here 朝阳区), and the screen then closes.
        assertEquals(1, events.got.size());
        assertEquals(10013, events.got.get(0).what);
        assertEquals("中国 北京市 北京市 朝阳区", events.got.get(0).obj);
        assertEquals(110105, events.got.get(0).arg1);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theAreaWheelHoldsOnlyTheCitysAreas() {
        AppDataCenter.getInstance().setRegionData("{\"regions\":[{\"id\":\"1\",\"name\":\"中国\",\"regions\":[{\"id\":\"33\","
                + "\"name\":\"浙江省\",\"regions\":[{\"id\":\"3301\",\"name\":\"杭州市\",\"regions\":[{\"id\":\"330106\","
                + "\"name\":\"西湖区\"}]},{\"id\":\"3302\",\"name\":\"宁波市\",\"regions\":[{\"id\":\"330203\",\"name\":\"海曙区\"}]},"
                + "{\"id\":\"3303\",\"name\":\"温州市\"}]}]}]}");
        RegionActivity activity = Robolectric.buildActivity(RegionActivity.class).setup().get();
        LinearLayout wheels = activity.findViewById(R.id.region_parent);
        assertEquals(wheels.getChildAt(0).getWidth(), wheels.getChildAt(3).getWidth()); // the area wheel shows whole

        drag(wheels, 2, 1); // 宁波市
        drag(wheels, 3, 1); // stays on 海曙区, its only area
        activity.findViewById(R.id.region_sure).performClick();
        drag(wheels, 2, 1); // 温州市, no areas
        activity.findViewById(R.id.region_sure).performClick();
        // 温州市 has no areas, so the posted path ends at the city and arg1 is the city's id.
        assertEquals("中国 浙江省 宁波市 海曙区 330203", events.got.get(0).obj + " " + events.got.get(0).arg1);
        assertEquals("中国 浙江省 温州市 3303", events.got.get(1).obj + " " + events.got.get(1).arg1);
    }

    @Test
    public void cachedRegionsNeedNoRequest() {
        AppDataCenter.getInstance().setRegionData("{\"regions\":[{\"id\":\"1\",\"name\":\"中国\",\"regions\":"
                + "[{\"id\":\"11\",\"name\":\"北京市\"},{\"id\":\"33\",\"name\":\"浙江省\"}]}]}");
        RegionActivity activity = Robolectric.buildActivity(RegionActivity.class).setup().get();
        LinearLayout wheels = activity.findViewById(R.id.region_parent);
        // Cached data is shown at once, with no wait for a request.
        assertEquals(View.VISIBLE, wheels.getVisibility());

        drag(wheels, 1, 1);
        activity.findViewById(R.id.region_sure).performClick();
        // With no deeper levels in the data, the posted path stops at the province and arg1 is the
        // province's id.
        assertEquals("中国 浙江省", events.got.get(0).obj);
        assertEquals(33, events.got.get(0).arg1);
    }

    @Test
    public void cancelBackgroundAndBackClose() {
        AppDataCenter.getInstance().setRegionData("{\"regions\":[{\"id\":\"1\",\"name\":\"中国\"}]}");
        // Way 0 taps cancel, way 1 taps the dimmed background and way 2 sends the back key; each
        // must close the screen without posting anything.
        for (int way = 0; way < 3; way++) {
            RegionActivity activity = Robolectric.buildActivity(RegionActivity.class).setup().get();
            if (way == 2) {
                activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            } else {
                activity.findViewById(way == 0 ? R.id.region_cancle : R.id.region_layout_bg).performClick();
            }
            assertTrue(activity.isFinishing());
        }
        assertEquals(0, events.got.size());
    }
}
