/*
 * Robolectric tests of the login screen: sign-in by name or phone, the field checks and their
 * order, WeChat and QQ sign-in, and binding a phone after a QQ login. Each test builds screens
 * through login(), which keeps the activity in logins and registers the Events recorder on the
 * EventBus. The @After step unregisters both, so bus messages from a later test cannot reach
 * screens left open. assertSignedIn checks the SESSION singleton, the success toast and that a
 * message with what 10009 was posted on the bus while the recorder was registered.
 */
package module.user;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.modernretail.childrenhome.R;
import com.modernretail.childrenhome.wxapi.WXEntryActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import brarilia.SESSION;
import foundation.eventbus.EventBus;
import module.home.activity.MainActivity;
import module.user.activity.UserLoginActivity;
import module.user.activity.UserMobileBindActivity;
import testsupport.Events;
import testsupport.ServerTestBase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends ServerTestBase {

    /**
     * Collects the bus messages posted after registration; clear got between logins within a test.
     */
    private final Events events = new Events();
    private final List<Object> logins = new ArrayList<>();

    /** Open login screens stay on the bus; a later test's 10049 must not reach them. */
    @After
    public void unregister() {
        // Unregisters the recorder first, then each screen, so the next test starts with neither
        // on the bus.
        EventBus.getDefault().unregister(events);
        logins.forEach(EventBus.getDefault()::unregister);
    }

    private UserLoginActivity login(Intent intent) {
        UserLoginActivity activity = Robolectric.buildActivity(UserLoginActivity.class, intent).setup().get();
        logins.add(activity);
        // The recorder is registered only after setup, so messages posted while the screen is
        // created are not recorded.
        EventBus.getDefault().register(events);
        return activity;
    }

    private static void type(Activity activity, String name, String password) {
        ((EditText) activity.findViewById(R.id.user_login_username_email_phone)).setText(name);
        ((EditText) activity.findViewById(R.id.user_login_password)).setText(password);
    }

    private void assertSignedIn(int uid) {
        assertTrue(SESSION.getInstance().getIsLogin());
        assertFalse(SESSION.getInstance().getToken().isEmpty());
        assertEquals(uid, SESSION.getInstance().getUserId());
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        // Passes only if a 10009 message arrived after the recorder was registered, which is why
        // events.got is cleared before the second login.
        assertTrue(events.whats().contains(10009));
    }

    @Test
    public void logInByNameOrPhoneKeepsTheSessionAndCloses() {
        UserLoginActivity activity = login(new Intent());
        activity.findViewById(R.id.tv_license).performClick();
        // The terms link opens a web screen on the server's "terms" page; getNextStartedActivity
        // consumes that intent here.
        assertEquals(server.url() + "terms", shadowOf(activity).getNextStartedActivity().getStringExtra("weburl"));
        type(activity, "mama", "123456");
        ((CheckBox) activity.findViewById(R.id.checkbox)).setChecked(true);
        activity.findViewById(R.id.user_login_btn).performClick();
        waitFor(activity::isFinishing);
        assertSignedIn(1);
        // Without NEED_LOGIN, a successful login only closes the screen and starts nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());

        events.got.clear();
        activity = login(new Intent().putExtra(UserLoginActivity.NEED_LOGIN, true));
        // The phone number for user 2 is accepted as a login name.
        type(activity, "13800000002", "654321");
        ((CheckBox) activity.findViewById(R.id.checkbox)).setChecked(true);
        activity.findViewById(R.id.user_login_btn).performClick();
        waitFor(activity::isFinishing);
        assertSignedIn(2);
        Intent main = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // With NEED_LOGIN, the screen opens MainActivity with FLAG_ACTIVITY_CLEAR_TOP, so any copy
        // of the main screen already in the back stack is brought to the top and the screens above
        // it are closed.
        assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void loginChecksItsFieldsInOrderThenTheServerChecksThePassword() {
        UserLoginActivity activity = login(new Intent());
        View button = activity.findViewById(R.id.user_login_btn);
        CheckBox terms = activity.findViewById(R.id.checkbox);
        type(activity, "mama", "");
        terms.setChecked(true);
        // The button needs both a non-empty password and the terms box checked; the next lines
        // test each condition alone.
        assertFalse(button.isEnabled());
        type(activity, "mama", "123456");
        terms.setChecked(false);
        assertFalse(button.isEnabled());
        terms.setChecked(true);
        assertTrue(button.isEnabled());

        String[][] steps = {
                {"ma", "123456", "用户名应为3-25位"},
                {"mama", "12345", "密码应为6-20位"},
                {"mama", "123456789012345678901", "密码应为6-20位"},
                {"13800000001", "12345", "密码应为6-20位"}};
        for (String[] step : steps) {
            type(activity, step[0], step[1]);
            button.performClick();
            assertEquals(step[2], ShadowToast.getTextOfLatestToast());
        }
        type(activity, "mama@example.com", "111111");
        button.performClick();
        // Input that passes the local checks reaches the server, and a wrong password only shows a
        // toast: the screen stays open and the session stays signed out.
        waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
        assertFalse(SESSION.getInstance().getIsLogin());
    }

    @Test
    public void weChatKnownUserSignsInAndQQUnknownUserGoesOnToBindAPhone() throws Exception {
        for (String app : new String[] {"com.tencent.mm", "com.tencent.mobileqq"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = app;
            // Installing these packages makes the screen show its WeChat and QQ entries, as the
            // next checks confirm.
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        }
        UserLoginActivity activity = login(new Intent());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.user_login_wechat_ll).getVisibility());
        activity.findViewById(R.id.user_login_wechat).performClick();
        // Acts as the WeChat reply: an auth code from the server, linked to user 3's unionid.
        Intent answer = new Intent().putExtra("_wxapi_command_type", 1)
                .putExtra("_wxapi_sendauth_resp_token", server.issueWeChatCode("wx-unionid-papa"));
        // create() alone is enough for the entry screen to read the reply and finish the sign-in.
        Robolectric.buildActivity(WXEntryActivity.class, answer).create();
        waitFor(activity::isFinishing);
        assertSignedIn(3);

        activity = login(new Intent());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.user_login_qq_ll).getVisibility());
        activity.findViewById(R.id.user_login_qq).performClick();
        Intent qq = new Intent().putExtra("key_response",
                "{\"access_token\":\"qq-token\",\"expires_in\":\"7776000\",\"openid\":\"qq-openid-new\"}");
        // The QQ reply comes back as an activity result with request code 11101 and the token JSON
        // under key_response.
        shadowOf(activity).callOnActivityResult(11101, Activity.RESULT_OK, qq);
        waitFor(activity::isFinishing);
        // An openid the server does not know sends the user to phone binding with the openid and
        // login type, not to a signed-in session.
        Intent bind = shadowOf(activity).getNextStartedActivity();
        assertEquals(UserMobileBindActivity.class.getName(), bind.getComponent().getClassName());
        assertEquals("qq-openid-new", bind.getStringExtra(UserMobileBindActivity.OPEN_ID));
        assertEquals(UserMobileBindActivity.LoginType.LT_QQ, bind.getSerializableExtra(UserMobileBindActivity.LOGIN_TYPE));
    }

    @Test
    public void bindAPhoneAfterQQLoginSignsIn() {
        Intent intent = new Intent().putExtra(UserMobileBindActivity.OPEN_ID, "qq-openid-bind")
                .putExtra(UserMobileBindActivity.LOGIN_TYPE, UserMobileBindActivity.LoginType.LT_QQ);
        Activity activity = Robolectric.buildActivity(UserMobileBindActivity.class, intent).setup().get();
        EventBus.getDefault().register(events);
        TextView getCode = activity.findViewById(R.id.user_bind_verifica_code_get_phone);
        getCode.performClick();
        // Asking for a code with no phone number stops at a prompt.
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());

        ((EditText) activity.findViewById(R.id.user_bind_phonenumber)).setText("13900000009");
        getCode.performClick();
        waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("60秒后重新获取", getCode.getText().toString());
        assertFalse(getCode.isClickable());
        // Moving the main looper's clock on 60 seconds ends the countdown, after which the button
        // can be tapped again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals("重新发送", getCode.getText().toString());
        assertTrue(getCode.isClickable());

        JSONObject code = server.find("codes", "mobile", "13900000009");
        // The server records the code under the bind purpose for this phone.
        assertEquals("bind_qq", code.optString("purpose"));
        View done = activity.findViewById(R.id.complete_information_done);
        EditText codeField = activity.findViewById(R.id.user_bind_verifica_code_phone);
        codeField.setText("12345");
        ((CheckBox) activity.findViewById(R.id.checkbox)).setChecked(true);
        done.performClick();
        // A 5-digit code is refused on the device with the 6-digit message.
        assertEquals("验证码应为6位", ShadowToast.getTextOfLatestToast());

        codeField.setText(code.optString("code"));
        done.performClick();
        waitFor(activity::isFinishing);
        // Binding creates a user with this QQ openid and the phone, and signs in as that user.
        JSONObject user = server.find("users", "qq_openid", "qq-openid-bind");
        assertEquals("13900000009", user.optString("mobile"));
        assertSignedIn(user.optInt("id"));
    }
}
