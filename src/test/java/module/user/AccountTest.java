/*
 * Runs the account flows under Robolectric against the test server: phone registration and its
 * input checks, password recovery with a reset, and the account security page with its
 * change-password path. Verification codes are never guessed; the tests read them from the
 * server's codes table once the request has stored them. Each flow follows the screens through the
 * intent the current activity started and, where the next screen is needed, builds it from that
 * same intent. Results are checked in the UI (toasts, enabled state, finishing) and in server
 * state through signIn and find.
 */
package module.user;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.modernretail.childrenhome.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import brarilia.SESSION;
import module.home.activity.MainActivity;
import module.home.activity_tszj.AccountSecurityActivity;
import module.user.activity.ModifyPasswordActivity;
import module.user.activity.UserFindPasswordActivity;
import module.user.activity.UserFindPwdSuccess;
import module.user.activity.UserLoginActivity;
import module.user.activity.UserRegisterActivity;
import module.user.activity.UserSetPasswordActivity;
import testsupport.ServerTestBase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccountTest extends ServerTestBase {

    private static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    private static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The code the server sent to the mobile for the purpose, once it is there. */
    private static String sentCode(String mobile, String purpose) {
        // Polls until the server has stored a code for this mobile and purpose, then reads it once
        // more to return it.
        waitFor(() -> code(mobile, purpose) != null);
        return code(mobile, purpose);
    }

    /**
     * Scans the codes table in order and returns the first code whose mobile and purpose both
     * match, or null when none is stored, which is what the refusal tests assert.
     */
    private static String code(String mobile, String purpose) {
        for (JSONObject row : server.table("codes")) {
            if (mobile.equals(row.optString("mobile")) && purpose.equals(row.optString("purpose"))) {
                return row.optString("code");
            }
        }
        return null;
    }

    /**
     * Server replies arrive asynchronously, so toasts raised by them are waited for, while toasts
     * from local checks are read at once.
     */
    private static void waitForToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static View registerPage(Activity register) {
        ViewPager pager = register.findViewById(R.id.user_register_view_pager);
        // The register pager gets its single page only after setup, so the page is fetched once
        // that child appears.
        waitFor(() -> pager.getChildCount() == 1);
        return pager.getChildAt(0);
    }

    private static View accountSecurity() {
        FragmentActivity activity = Robolectric.buildActivity(AccountSecurityActivity.class).setup().get();
        // The security page is a fragment in contentFrame that is not there right after setup, so
        // the test waits for it before returning its root view.
        waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.contentFrame) != null);
        return activity.getSupportFragmentManager().findFragmentById(R.id.contentFrame).getView();
    }

    @Test
    public void registerByPhoneSignsInAndOpensMain() {
        Activity register = Robolectric.buildActivity(UserRegisterActivity.class).setup().get();
        View page = registerPage(register);
        type(page, R.id.user_register_phonenumber, "13800000001");
        // 13800000001 is an existing account, so the server refuses the code request and stores no
        // signup code.
        page.findViewById(R.id.user_register_verifica_code_get_phone).performClick();
        waitForToast("该手机号已注册");
        assertNull(code("13800000001", "signup"));

        type(page, R.id.user_register_phonenumber, "13900000009");
        page.findViewById(R.id.user_register_verifica_code_get_phone).performClick();
        // The code is typed before the sent toast is awaited, because sentCode already waits for
        // the server to store it.
        type(page, R.id.user_register_verifica_code_phone, sentCode("13900000009", "signup"));
        waitForToast("验证码已发送");
        // After a successful send, the get-code button stops taking clicks.
        assertFalse(page.findViewById(R.id.user_register_verifica_code_get_phone).isClickable());
        type(page, R.id.user_register_password_phone, "abc123");
        type(page, R.id.user_register_password_confirm_phone, "abc123");
        ((CheckBox) page.findViewById(R.id.checkbox)).setChecked(true);
        page.findViewById(R.id.user_register_confirm_phone).performClick();
        waitFor(register::isFinishing);

        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        assertTrue(SESSION.getInstance().getIsLogin());
        assertEquals("13900000009", SESSION.getInstance().getMobile());
        // Registration signs the session in and stores the account on the server with the chosen
        // password, then opens main with clear-top so the screens above it in the task are
        // cleared.
        assertNotNull(server.signIn("13900000009", "abc123"));
        Intent main = next(register);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    @Test
    public void registerChecksRunInOrder() {
        Activity register = Robolectric.buildActivity(UserRegisterActivity.class).setup().get();
        View page = registerPage(register);
        View confirm = page.findViewById(R.id.user_register_confirm_phone);
        // With no number typed, the code request is refused locally.
        page.findViewById(R.id.user_register_verifica_code_get_phone).performClick();
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());

        type(page, R.id.user_register_phonenumber, "13900000007");
        ((CheckBox) page.findViewById(R.id.checkbox)).setChecked(true);
        // Confirm stays disabled until a code is typed next to the number and the ticked
        // agreement, and unticking the agreement disables it again.
        assertFalse(confirm.isEnabled());
        type(page, R.id.user_register_verifica_code_phone, "12345");
        assertTrue(confirm.isEnabled());
        ((CheckBox) page.findViewById(R.id.checkbox)).setChecked(false);
        assertFalse(confirm.isEnabled());
        ((CheckBox) page.findViewById(R.id.checkbox)).setChecked(true);

        // Each row holds a code, a password and the toast expected, and trips one check at a time
        // in the order the screen applies them: code length, empty password, all-Chinese, too
        // short (5 characters), too long (21 characters) and a space.
        String[][] steps = {
                {"12345", "abc123", "验证码应为6位"},
                {"123456", "", "请输入密码"},
                {"123456", "密码密码密码", "密码不能全为汉字"},
                {"123456", "abc12", "密码应为6-20位"},
                {"123456", "abc12345678901234567x", "密码应为6-20位"},
                {"123456", "abc 123", "密码不能包含空格"}};
        for (String[] step : steps) {
            type(page, R.id.user_register_verifica_code_phone, step[0]);
            type(page, R.id.user_register_password_phone, step[1]);
            confirm.performClick();
            assertEquals(step[2], ShadowToast.getTextOfLatestToast());
        }
        // The confirmation field is compared only after the password passes its own checks.
        type(page, R.id.user_register_password_phone, "abc123");
        type(page, R.id.user_register_password_confirm_phone, "abc124");
        confirm.performClick();
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        type(page, R.id.user_register_password_confirm_phone, "abc123");
        confirm.performClick();
        // With everything valid locally, the request reaches the server, which rejects the code
        // 123456 because none was requested for this number, so no user row appears and the screen
        // stays open.
        waitForToast("验证码错误");
        assertNull(server.find("users", "mobile", "13900000007"));
        assertFalse(register.isFinishing());

        // The find-password link opens recovery, and the register link closes the register screen.
        page.findViewById(R.id.user_login_find_password).performClick();
        assertEquals(UserFindPasswordActivity.class.getName(), next(register).getComponent().getClassName());
        page.findViewById(R.id.user_login_register).performClick();
        assertTrue(register.isFinishing());
    }

    @Test
    public void resetForgottenPasswordThenLogInWithIt() {
        Activity find = Robolectric.buildActivity(UserFindPasswordActivity.class).setup().get();
        // 13800000002 belongs to the designer account, whose password 654321 is replaced by the
        // end of the test.
        type(find.getWindow().getDecorView(), R.id.user_find_password_phonenumber, "13800000002");
        find.findViewById(R.id.user_find_password_get_verifica_code).performClick();
        String code = sentCode("13800000002", "findpwd");
        waitForToast("验证码已发送");
        // The next button stays disabled until the code is typed.
        assertFalse(find.findViewById(R.id.user_find_password_ok).isEnabled());
        type(find.getWindow().getDecorView(), R.id.user_find_password_verifica_code, code);
        find.findViewById(R.id.user_find_password_ok).performClick();
        // The set-password screen receives the number and the code as extras and sends them along
        // with the new password.
        Intent set = next(find);
        assertEquals(UserSetPasswordActivity.class.getName(), set.getComponent().getClassName());
        assertEquals("13800000002", set.getStringExtra("tel"));
        assertEquals(code, set.getStringExtra("code"));

        Activity reset = Robolectric.buildActivity(UserSetPasswordActivity.class, set).setup().get();
        assertEquals("重置密码", text(reset.getWindow().getDecorView(), R.id.user_top_view_title));
        type(reset.getWindow().getDecorView(), R.id.user_set_password, "newpwd2");
        reset.findViewById(R.id.user_find_password_ok).performClick();
        waitFor(reset::isFinishing);
        Intent success = next(reset);
        assertEquals(UserFindPwdSuccess.class.getName(), success.getComponent().getClassName());
        assertEquals(1, success.getIntExtra("find_type", 0));
        assertNotNull(server.signIn("designer", "newpwd2"));
        assertNull(server.signIn("designer", "654321"));
    }

    @Test
    public void resetRefusesUnknownNumberBadPasswordAndWrongCode() {
        Activity find = Robolectric.buildActivity(UserFindPasswordActivity.class).setup().get();
        find.findViewById(R.id.user_find_password_get_verifica_code).performClick();
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        type(find.getWindow().getDecorView(), R.id.user_find_password_phonenumber, "13900000008");
        find.findViewById(R.id.user_find_password_get_verifica_code).performClick();
        waitForToast("该手机号未注册");
        assertNull(code("13900000008", "findpwd"));

        // Starts the reset screen directly with mama's number and a code that was never sent, so
        // that only the server-side check can refuse it.
        Intent set = new Intent().putExtra("tel", "13800000001").putExtra("code", "123456");
        Activity reset = Robolectric.buildActivity(UserSetPasswordActivity.class, set).setup().get();
        View ok = reset.findViewById(R.id.user_find_password_ok);
        assertFalse(ok.isEnabled());
        // Spaces alone count as empty; each row trips one local check before any request is made.
        String[][] steps = {{"   ", "请输入密码"}, {"密码密码密码", "密码不能全为汉字"}, {"abc", "密码应为6-20位"}};
        for (String[] step : steps) {
            type(reset.getWindow().getDecorView(), R.id.user_set_password, step[0]);
            ok.performClick();
            assertEquals(step[1], ShadowToast.getTextOfLatestToast());
        }
        type(reset.getWindow().getDecorView(), R.id.user_set_password, "newpwd1");
        ok.performClick();
        // A password that passes every local check reaches the server, which refuses the code, so
        // mama's original password still signs in.
        waitForToast("验证码错误");
        assertFalse(reset.isFinishing());
        assertNotNull(server.signIn("mama", "123456"));
    }

    @Test
    public void accountSecurityShowsTheLoginAndChangesPassword() {
        // Signs in through the login screen with the agreement ticked, so the session holds the
        // papa account, 13800000003.
        Activity login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
        type(login.getWindow().getDecorView(), R.id.user_login_username_email_phone, "13800000003");
        type(login.getWindow().getDecorView(), R.id.user_login_password, "111111");
        ((CheckBox) login.findViewById(R.id.checkbox)).setChecked(true);
        login.findViewById(R.id.user_login_btn).performClick();
        waitFor(login::isFinishing);

        View security = accountSecurity();
        assertEquals("账号与安全", text(security, R.id.comment_title));
        assertEquals("13800000003", text(security, R.id.phone_num));
        // The binding labels follow this account, with WeChat bound and QQ not, and the
        // change-password entry is shown.
        assertEquals("已绑定", text(security, R.id.wechat_account_num));
        assertEquals("未绑定", text(security, R.id.qq_account_num));
        View change = security.findViewById(R.id.change_password);
        assertEquals(View.VISIBLE, change.getVisibility());
        change.performClick();
        // The fragment's context is its host activity, which is where the start was recorded.
        Intent intent = next((Activity) security.getContext());
        assertEquals(ModifyPasswordActivity.class.getName(), intent.getComponent().getClassName());

        Activity modify = Robolectric.buildActivity(ModifyPasswordActivity.class, intent).setup().get();
        type(modify.getWindow().getDecorView(), R.id.modify_password_old, "000000");
        type(modify.getWindow().getDecorView(), R.id.modify_password_new, "papa2222");
        modify.findViewById(R.id.modify_password_ok).performClick();
        // The server refuses a wrong old password and the screen stays open; the correct old
        // password then changes it and closes the screen.
        waitForToast("原密码错误");
        assertFalse(modify.isFinishing());

        type(modify.getWindow().getDecorView(), R.id.modify_password_old, "111111");
        modify.findViewById(R.id.modify_password_ok).performClick();
        waitFor(modify::isFinishing);
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        assertNotNull(server.signIn("papa", "papa2222"));
    }

    @Test
    public void accountSecurityHidesChangePasswordAfterQqLogin() {
        // Fills the session directly from the server's sign-in result for nainai and user row 4,
        // skipping the login screen.
        SESSION.getInstance().signIn(server.signIn("nainai", "222222"), server.find("users", "id", 4), true);
        View security = accountSecurity();
        assertEquals("13800000004", text(security, R.id.phone_num));
        assertEquals("未绑定", text(security, R.id.wechat_account_num));
        assertEquals("已绑定", text(security, R.id.qq_account_num));
        // For this account QQ shows as bound and WeChat does not, and the change-password entry is
        // removed from the layout (GONE) instead of being shown.
        assertEquals(View.GONE, security.findViewById(R.id.change_password).getVisibility());
    }
}
