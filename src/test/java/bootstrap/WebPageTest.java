package bootstrap;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.modernretail.childrenhome.R;
import com.modernretail.childrenhome.wxapi.WXEntryActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import bootstrap.webContainer.jsbridge.activity.BridgeWebViewActivity;
import brarilia.SESSION;
import module.home.activity.MainActivity;
import module.user.activity.UserLoginActivity;
import testsupport.ServerTestBase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebPageTest extends ServerTestBase {

    /**
     * The activity is driven through setup with the URL and title extras. The tests expect that a
     * null title lets the page's own title show.
     */
    private static Activity open(String url, String title) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BridgeWebViewActivity.class)
                .putExtra(BridgeWebViewActivity.WEBURL, url).putExtra(BridgeWebViewActivity.WEBTITLE, title);
        return Robolectric.buildActivity(BridgeWebViewActivity.class, intent).setup().get();
    }

    private static String title(Activity activity) {
        return ((TextView) activity.findViewById(R.id.user_top_view_title)).getText().toString();
    }

    /** Calls a handler as the page's script does, bridge.call(name, data, "answer"), and returns the script run back. */
    private static String call(WebView web, String name, String data) throws Exception {
        // The object registered under the script name bridge is called by reflection, so the test
        // needs no compile-time type for it. Idling the main looper lets the answer run before the
        // last evaluated script is read.
        Object bridge = shadowOf(web).getJavascriptInterface("bridge");
        bridge.getClass().getMethod("call", String.class, String.class, String.class).invoke(bridge, name, data, "answer");
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(web).getLastEvaluatedJavascript();
    }

    @Test
    public void pageLoadsWithTheTokenAndItsMenuReloadsAndSharesTheLink() {
        // Signing in first gives the session a token to append to the URL.
        signIn("mama", "123456", 1);
        Activity activity = open("http://127.0.0.1/help?a=1", "帮助");
        WebView web = activity.findViewById(R.id.webView);
        // The token is appended with an ampersand after the existing query, so a=1 stays in place.
        assertEquals("http://127.0.0.1/help?a=1&token=" + SESSION.getInstance().getToken(),
                shadowOf(web).getLastLoadedUrl());
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "网页标题");
        // A title passed in the intent wins over the title the page reports.
        assertEquals("帮助", title(activity));

        activity.findViewById(R.id.user_top_view_right).performClick();
        // The test fetches the popup once and reuses it after the second click on the menu button.
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.web_pop_reload).performClick();
        assertEquals(1, shadowOf(web).getReloadInvocations());
        activity.findViewById(R.id.user_top_view_right).performClick();
        menu.getContentView().findViewById(R.id.web_pop_share).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), share.getComponent().getClassName());
        // The shared link is the page URL without the token, passed as SHARE_IMG together with the
        // page title.
        assertEquals("http://127.0.0.1/help?a=1", share.getStringExtra("SHARE_IMG"));
        assertEquals("帮助", share.getStringExtra("SHARE_TITLE"));

        Activity panel = Robolectric.buildActivity(WXEntryActivity.class, share).setup().get();
        panel.findViewById(R.id.share_wechat).performClick();
        // In this environment, the share panel's share_wechat button shows the not_weixin toast
        // and closes the panel.
        assertEquals(panel.getString(R.string.not_weixin), ShadowToast.getTextOfLatestToast());
        assertTrue(panel.isFinishing());
    }

    @Test
    public void pageScriptCallsTheHandlersByName() throws Exception {
        signIn("mama", "123456", 1);
        // The profile is stored as a JSON string and is expected back verbatim from getProfile.
        SESSION.getInstance().setUserInfo("{\"id\":1,\"name\":\"mama\"}");
        Activity activity = open("http://127.0.0.1/help", null);
        WebView web = activity.findViewById(R.id.webView);
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "网页标题");
        assertEquals("网页标题", title(activity));

        // Each answer calls the named callback with the value quoted as a JSON string, so the
        // script receives it as a string literal.
        assertEquals("answer(" + JSONObject.quote(SESSION.getInstance().getToken()) + ")", call(web, "getToken", ""));
        assertEquals("answer(" + JSONObject.quote("{\"id\":1,\"name\":\"mama\"}") + ")", call(web, "getProfile", ""));
        assertEquals("answer(" + JSONObject.quote("{\"succeed\":true,\"checkResult\":true}") + ")",
                call(web, "checkInApp", ""));
        // An unknown handler answers an empty string instead of failing.
        assertEquals("answer(\"\")", call(web, "noSuchHandler", "x"));

        // openLink with a URL starts another web page activity for that URL, and with empty data
        // it starts nothing.
        call(web, "openLink", "https://127.0.0.1/news");
        assertEquals("https://127.0.0.1/news",
                shadowOf(activity).getNextStartedActivity().getStringExtra(BridgeWebViewActivity.WEBURL));
        call(web, "openLink", "");
        assertNull(shadowOf(activity).getNextStartedActivity());
        call(web, "doLogin", "");
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(UserLoginActivity.class.getName(), login.getComponent().getClassName());
        // doLogin opens the login screen with needLogin set to true.
        assertTrue(login.getBooleanExtra("needLogin", false));

        // The page script can hide the top-right menu button and show it again.
        call(web, "hideOptionMenu", "");
        assertEquals(View.GONE, activity.findViewById(R.id.user_top_view_right).getVisibility());
        call(web, "showOptionMenu", "");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.user_top_view_right).getVisibility());
    }

    @Test
    public void outsidePageGetsNeitherTheTokenNorTheProfile() throws Exception {
        signIn("mama", "123456", 1);
        SESSION.getInstance().setUserInfo("{\"id\":1,\"name\":\"mama\"}");
        // The example.com URL is loaded exactly as given, with no token added.
        WebView web = open("http://example.com/news?a=1", null).findViewById(R.id.webView);
        assertEquals("http://example.com/news?a=1", shadowOf(web).getLastLoadedUrl());
        assertEquals("answer(\"\")", call(web, "getToken", ""));
        assertEquals("answer(\"\")", call(web, "getProfile", ""));
    }

    @Test
    public void pageGetsThePickedFileAndAnAdPageOpensTheMainScreenOnceOnClose() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BridgeWebViewActivity.class)
                .putExtra(BridgeWebViewActivity.WEBURL, "http://127.0.0.1/help")
                .putExtra(BridgeWebViewActivity.ISFROMAD, true);
        Activity activity = Robolectric.buildActivity(BridgeWebViewActivity.class, intent).setup().get();
        WebView web = activity.findViewById(R.id.webView);
        // A one-element array lets the lambda store the chooser's result where the test can read
        // it.
        Uri[][] picked = {null};
        // Returning true tells the web view that the app is handling the file chooser.
        assertTrue(shadowOf(web).getWebChromeClient().onShowFileChooser(web, uris -> picked[0] = uris, null));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, chooser.getAction());
        // A picked content URI is fed back as the chooser's result and reaches the callback as a
        // one-element array.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
        assertEquals(Uri.parse("content://media/1"), picked[0][0]);

        // Going back from an ad page finishes it and starts MainActivity. The null check that
        // follows shows that only one activity was started.
        activity.findViewById(R.id.user_top_view_back_ll).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
