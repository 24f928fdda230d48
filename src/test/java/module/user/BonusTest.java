/*
 * Robolectric tests of the referral-bonus page, the balance page's withdrawal dialog and the
 * withdrawal history, each run against the server started by ServerTestBase. A test first seeds
 * rows into the server's JSON tables with addRows, then signs in through signIn, which sets the
 * SESSION singleton. It then builds an activity whose data arrives off the main thread, so every
 * check on loaded data goes through waitFor, which runs the main looper until the condition holds.
 * The private helpers find a list's rows and footer, read cell texts, open the withdrawal dialog
 * and pop the next started intent. Seeding must happen before the activity is built, because the
 * activity requests its data while it is set up.
 */
package module.user;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;

import com.modernretail.childrenhome.R;
import com.modernretail.childrenhome.wxapi.WXEntryActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import module.user.activity.RecommendMembersDetailActivity;
import module.user.activity.RecommendRuleActivity;
import module.user.activity.UserCanUseBalanceActivity;
import module.user.activity.UserRecommendActivity;
import module.user.activity.WithdrawalRecordActivity;
import module.user.activity.WithdrawalSuccessActivity;
import testsupport.ServerTestBase;
import uikit.component.view.XListView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BonusTest extends ServerTestBase {

    /**
     * Returns once the header-wrapped list's inner row adapter is set, so callers can read rows
     * without waiting again.
     */
    private static XListView loaded(Activity activity, int id) {
        XListView list = activity.findViewById(id);
        waitFor(() -> rows(list) != null);
        return list;
    }

    /** The "load more" row, as the user taps it. */
    private static View footer(XListView list) {
        ListAdapter all = list.getAdapter();
        // The last position of the full adapter is the footer. HeaderViewListAdapter returns the
        // footer view itself there, so clicks and visibility checks reach the live view, whose
        // first child carries the tap target.
        return ((ViewGroup) all.getView(all.getCount() - 1, null, list)).getChildAt(0);
    }

    /**
     * Index i counts only the wrapped rows, not headers or the footer, and each call inflates a
     * fresh row view because convertView is null.
     */
    private static String row(XListView list, int i, int id) {
        return text(rows(list).getView(i, null, list), id);
    }

    private static Intent next(Activity activity) {
        // getNextStartedActivity removes the intent from Robolectric's queue, so each call yields
        // the next screen started; peekNextStartedActivity, used in the waits, leaves it in place.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static Activity balancePage(String balance) {
        Activity page = Robolectric.buildActivity(UserCanUseBalanceActivity.class).setup().get();
        // Waiting for the exact balance text, such as "¥50.00", makes sure the server's answer is
        // shown before a test opens the dialog that reads the available amount.
        waitFor(() -> balance.equals(text(page, R.id.user_balance_amount)));
        return page;
    }

    private static Dialog withdraw(Activity page, String amount, String memo) {
        page.findViewById(R.id.user_balance_withdraw).performClick();
        // Only fills the two fields; the caller decides whether and when to tap submit.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.withdrawable_dialog_amount)).setText(amount);
        ((EditText) dialog.findViewById(R.id.withdrawable_dialog_edittext)).setText(memo);
        return dialog;
    }

    private static void addRows(String table, int firstId, int userId, JSONObject values) throws Exception {
        // Adds nine rows with ids firstId to firstId + 8; the day suffix is "0" plus i + 1, so it
        // stays two digits only while i + 1 is below 10.
        for (int i = 0; i < 9; i++) {
            // Copying values through toString gives each row its own JSONObject, so setting id and
            // time on one row does not change the rows already added.
            server.db.getJSONArray(table).put(new JSONObject(values.toString()).put("id", firstId + i)
                    .put("user_id", userId).put("add_time", "2026-12-0" + (i + 1) + " 08:00:00"));
        }
    }

    @Test
    public void referralPageShowsBonusInfoPagesBonusesAndOpensItsRows() throws Exception {
        // Nine bonuses of 1.00 from member 2 for user 1, which join the bonuses the server already
        // holds for that user.
        addRows("bonuses", 60, 1, new JSONObject().put("member_id", 2).put("amount", "1.00"));
        signIn("mama", "123456", 1);
        Activity activity = Robolectric.buildActivity(UserRecommendActivity.class).setup().get();
        XListView list = loaded(activity, R.id.user_recommend_detail_listview);
        // The counts arrive separately from the list, so the test waits until they are filled
        // before checking them.
        waitFor(() -> !text(activity, R.id.user_recommend_count).isEmpty());
        assertEquals("48.50", text(activity, R.id.user_recommend_bonus_count));
        assertEquals("2", text(activity, R.id.user_recommend_count));
        // The first page shows 10 rows, and the newest seeded bonus (i = 8) is row 0, so rows run
        // newest first.
        assertEquals(10, rows(list).getCount());
        assertEquals("木木设计", row(list, 0, R.id.record_item_title));
        assertEquals("+¥1.00", row(list, 0, R.id.record_item_value));
        assertEquals("2026-12-09 08:00:00", row(list, 0, R.id.record_item_time));

        footer(list).performClick();
        // The footer tap loads the second page, which brings the total to 12: the 9 seeded rows
        // plus 3 the server held before.
        waitFor(() -> rows(list).getCount() == 12);
        // Every seeded row is 1.00, so row 10 with +¥24.00 comes from the server's own data.
        assertEquals("+¥24.00", row(list, 10, R.id.record_item_value));
        // After the last page, the footer is hidden.
        assertEquals(View.GONE, footer(list).getVisibility());

        activity.findViewById(R.id.user_recommend_bonus_rule_view).performClick();
        Intent rule = next(activity);
        String ruleText = server.db.getJSONObject("bonus_program").getString("rule_desc");
        // The rule text travels as the "recommend_rule" extra, taken unchanged from the server's
        // bonus_program row.
        assertEquals(ruleText, rule.getStringExtra("recommend_rule"));
        assertEquals(ruleText, text(Robolectric.buildActivity(RecommendRuleActivity.class, rule).setup().get(),
                R.id.recommend_text));

        activity.findViewById(R.id.user_recommend_myrecommend_view).performClick();
        Activity members = Robolectric.buildActivity(RecommendMembersDetailActivity.class, next(activity)).setup().get();
        // The member summary lists two levels, with a count and a reward ratio for each.
        assertEquals("一级推荐：2人，奖励比例10%\n二级推荐：1人，奖励比例5%", text(members, R.id.recommend_text));

        activity.findViewById(R.id.user_recommend_can_use_balance_view).performClick();
        assertEquals(UserCanUseBalanceActivity.class.getName(), next(activity).getComponent().getClassName());

        activity.findViewById(R.id.user_top_view_right).performClick();
        Intent share = next(activity);
        assertEquals(WXEntryActivity.class.getName(), share.getComponent().getClassName());
        assertEquals("奖励规则", share.getStringExtra("SHARE_TITLE"));
        // The invite link is built from the server URL that ServerTestBase set, plus the signed-in
        // user's id (uid=1).
        assertEquals(server.url() + "invite?uid=1", share.getStringExtra("SHARE_IMG"));

        // signIn overwrites the session, so this page loads as user 4, who has no bonuses, and the
        // list is hidden.
        signIn("nainai", "222222", 4);
        XListView none = loaded(Robolectric.buildActivity(UserRecommendActivity.class).setup().get(),
                R.id.user_recommend_detail_listview);
        assertEquals(View.GONE, none.getVisibility());
    }

    @Test
    public void withdrawFromTheBalancePage() {
        signIn("papa", "111111", 3);
        ActivityController<UserCanUseBalanceActivity> controller =
                Robolectric.buildActivity(UserCanUseBalanceActivity.class).setup();
        Activity page = controller.get();
        // User 3 starts with ¥100.00.
        waitFor(() -> "¥100.00".equals(text(page, R.id.user_balance_amount)));
        Dialog dialog = withdraw(page, "30", "招商银行 6225880087654321");
        assertEquals("可提现余额：¥100.00", text(dialog.findViewById(R.id.withdrawal_dialog_parent),
                R.id.withdrawable_dialog_can_withdrawal));
        dialog.findViewById(R.id.withdrawable_dialog_submit).performClick();
        // The dialog closes on submit right away, before the server answers.
        assertFalse(dialog.isShowing());
        // A peek waits for the success screen to start without consuming it, so next(page) can
        // still take it below.
        waitFor(() -> shadowOf(page).peekNextStartedActivity() != null);

        JSONObject row = server.find("withdrawals", "user_id", 3);
        assertEquals("30.00", row.optString("amount"));
        assertEquals("招商银行 6225880087654321", row.optString("memo"));
        // The server stores the amount with two decimals and lowers the balance by it: 100.00 - 30
        // = 70.00.
        assertEquals("70.00", server.find("users", "id", 3).optString("balance"));
        Activity done = Robolectric.buildActivity(WithdrawalSuccessActivity.class, next(page)).setup().get();
        assertEquals("提现金额：¥30.00", text(done, R.id.withdrawal_success_amount));
        assertEquals("收款账户：招商银行 6225880087654321", text(done, R.id.withdrawal_success_memo));
        assertEquals("审核中", text(done, R.id.withdrawal_success_status));

        // Pausing and resuming makes the page fetch the balance again, which shows the server's
        // new 70.00.
        controller.pause().resume();
        waitFor(() -> "¥70.00".equals(text(page, R.id.user_balance_amount)));
    }

    @Test
    public void withdrawalDialogAmountRulesAndEmptyFields() {
        signIn("designer", "654321", 2);
        Dialog dialog = withdraw(balancePage("¥50.00"), "12.345", "");
        EditText amount = dialog.findViewById(R.id.withdrawable_dialog_amount);
        View excess = dialog.findViewById(R.id.withdrawable_dialog_excess_range);
        View submit = dialog.findViewById(R.id.withdrawable_dialog_submit);
        // The amount field keeps at most two decimals: "12.345" is cut to "12.34".
        assertEquals("12.34", amount.getText().toString());
        amount.setText(".");
        // A lone "." gets a leading zero, and "05" is cut back to "0".
        assertEquals("0.", amount.getText().toString());
        amount.setText("05");
        assertEquals("0", amount.getText().toString());

        amount.setText("50.01");
        // 50.01 is above the ¥50.00 balance, so the over-limit notice shows.
        assertEquals(View.VISIBLE, excess.getVisibility());
        // performClick returns false when no click listener ran, so submit does nothing while the
        // amount is over the limit.
        assertFalse(submit.performClick());
        dialog.findViewById(R.id.withdrawable_dialog_all_withdrawal).performClick();
        // The withdraw-all control fills in the full balance and clears the notice.
        assertEquals("50.00", amount.getText().toString());
        assertEquals(View.GONE, excess.getVisibility());

        submit.performClick();
        // The amount is valid but the memo is empty, so the prompt asks for a bank name and card
        // number.
        assertEquals("请输入银行名称及卡号", ShadowToast.getTextOfLatestToast());
        amount.setText("");
        submit.performClick();
        // With both fields empty, the amount prompt appears, so the amount is checked before the
        // memo.
        assertEquals("请输入提现金额", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        // Failed checks keep the dialog open and send nothing to the server.
        assertNull(server.find("withdrawals", "user_id", 2));
    }

    @Test
    public void withdrawalHistoryShowsTheUsersWithdrawalsNewestFirstInPages() throws Exception {
        // Nine withdrawals of 5.00 for user 1, on top of those the server already holds.
        addRows("withdrawals", 70, 1, new JSONObject().put("amount", "5.00").put("memo", "工商银行").put("status", "已到账"));
        signIn("mama", "123456", 1);
        Activity page = balancePage("¥128.50");
        withdraw(page, "8.8", "工商银行 6222020200112233").findViewById(R.id.withdrawable_dialog_submit).performClick();
        waitFor(() -> shadowOf(page).peekNextStartedActivity() != null);
        // Submitting here needs no waiting for the server row, since the history below reads it
        // fresh.
        assertEquals(WithdrawalSuccessActivity.class.getName(), next(page).getComponent().getClassName());

        page.findViewById(R.id.user_balance_record).performClick();
        Activity history = Robolectric.buildActivity(WithdrawalRecordActivity.class, next(page)).setup().get();
        XListView list = loaded(history, R.id.withdrawable_record_listview);
        assertEquals(10, rows(list).getCount());
        // The new 8.80 withdrawal is newest, so it is row 0, shown as "¥8.80" with its pending
        // status.
        assertEquals("¥8.80", row(list, 0, R.id.record_item_title));
        assertEquals("审核中", row(list, 0, R.id.record_item_value));
        assertEquals("2026-12-09 08:00:00", row(list, 1, R.id.record_item_time));
        // Position 1 of the full, header-wrapped adapter is the header with the empty-state block,
        // which stays hidden while the user has records.
        assertEquals(View.GONE, list.getAdapter().getView(1, null, list).findViewById(R.id.no_withdrawal).getVisibility());

        footer(list).performClick();
        // The second page brings 12 rows: the new one, 9 seeded and 2 from the server's own data,
        // with ¥20.00 last.
        waitFor(() -> rows(list).getCount() == 12);
        assertEquals("¥20.00", row(list, 11, R.id.record_item_title));

        signIn("nainai", "222222", 4);
        XListView none = loaded(Robolectric.buildActivity(WithdrawalRecordActivity.class).setup().get(),
                R.id.withdrawable_record_listview);
        View header = none.getAdapter().getView(1, null, none);
        assertEquals(View.VISIBLE, header.findViewById(R.id.no_withdrawal).getVisibility());
        assertEquals("您还没有提现记录", text(header, R.id.no_withdrawal_tips));
        assertEquals(0, rows(none).getCount());

        // With no active network, the next history screen shows its no-network view as soon as it
        // is set up, without waiting for a request.
        shadowOf((ConnectivityManager) page.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Activity offline = Robolectric.buildActivity(WithdrawalRecordActivity.class).setup().get();
        assertEquals(View.VISIBLE, offline.findViewById(R.id.no_network).getVisibility());
    }
}
