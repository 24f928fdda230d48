/*
 * Starts the test server and sets CoreUtil's server property to its URL before any activity is
 * built, so each Retrofit built afterwards talks to that server. The launcher activity is not
 * named in the test. It is resolved through the package manager from a MAIN and LAUNCHER intent,
 * as a device launcher would resolve it, and then driven through setup. The main looper is then
 * drained repeatedly, so replies posted from io threads get handled before the screen is read.
 */
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import network.retrofit.CoreUtil;
import server.ChildrenHomeServer;

import static org.robolectric.Shadows.shadowOf;

/** The start example: the server stand-in, then the app as the launcher starts it; prints the screen's texts and writes target/start.png. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        ChildrenHomeServer server = ChildrenHomeServer.start(0);
        // This must happen before setup, because getServerUrl reads the property each time a
        // Retrofit is built.
        System.setProperty(CoreUtil.SERVER_PROPERTY, server.url());
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // resolveActivity finds the package's launcher entry, and its class name completes the
        // intent so the activity class can be loaded by name.
        launch.setClassName(app, app.getPackageManager().resolveActivity(launch, 0).activityInfo.name);
        Activity activity = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class), launch).setup().get();
        // Twenty rounds of sleeping 50 ms give background replies about one second to arrive. Each
        // idle runs whatever they have posted to the main looper.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        View screen = activity.getWindow().getDecorView();
        System.out.println("Screen of " + activity.getClass().getName() + ":");
        print(screen);
        // The bitmap takes the decor view's laid-out size, and native graphics mode makes the
        // drawing produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: target/start.png");
        server.stop();
    }

    private static void print(View view) {
        // isShown also checks every ancestor, so a hidden subtree is skipped as a whole.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
