/*
 * Tests the mine tab of the main screen against the test server. Signed out, the tab shows the
 * sign-in prompt and an empty score, and its user, personal and customer-service entries open
 * sign-in. After user 1 signs in and the activity is paused and resumed, the tab shows the
 * nickname, the avatar and a score that the test totals from the server's scores table; customer
 * service then dials a number, and each row opens its own screen. tap clicks a view and returns
 * the intent that click started.
 */
package module.home;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.modernretail.childrenhome.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import module.brarilia.activity.AddressActivity;
import module.brarilia.activity.OrderListActivity;
import module.home.activity.MainActivity;
import module.home.activity_tszj.AccountSecurityActivity;
import module.home.activity_tszj.MineCollectActivity;
import module.home.activity_tszj.MinePageActivity;
import module.home.activity_tszj.MyAttentionActivity;
import module.home.fragment_tszj.MineFragment;
import module.message.activity.MessageCenterActivity;
import module.tradecore.activity.FavoriteProductActivity;
import module.tradecore.activity.ScoreActivity;
import module.tradecore.activity.ShopCartActivity;
import module.user.activity.UserLoginActivity;
import testsupport.ServerTestBase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MineTest extends ServerTestBase {

    /**
     * Casts the view's context to Activity to reach the shadow that holds started intents, so the
     * view must belong to an activity.
     */
    private static Intent tap(View mine, int id) {
        mine.findViewById(id).performClick();
        return shadowOf((Activity) mine.getContext()).getNextStartedActivity();
    }

    @Test
    public void mineTabAsksSignedOutUsersToSignInThenShowsTheUserAndScoreAndEachRowOpensItsScreen() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        main.findViewById(R.id.main_tab_mine).performClick();
        // Waits until the content frame holds MineFragment, because the tab's views come from that
        // fragment.
        waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.contentFrame) instanceof MineFragment);
        View mine = main.getSupportFragmentManager().findFragmentById(R.id.contentFrame).getView();
        // Signed out, the nickname shows the sign-in prompt and the score text is empty.
        assertEquals(main.getString(R.string.plase_signIn), text(mine, R.id.nickname));
        assertEquals("", text(mine, R.id.integralamount));
        for (int id : new int[]{R.id.headportrait, R.id.personal, R.id.customerservice}) {
            assertEquals(UserLoginActivity.class.getName(), tap(mine, id).getComponent().getClassName());
        }

        signIn("mama", "123456", 1);
        // Pausing and resuming is what is expected to make the tab show the newly signed-in user.
        controller.pause().resume();
        // The expected score is the sum of every score record belonging to user 1; records of 10
        // and 5 would give "积分 15".
        int score = 0;
        for (JSONObject record : server.table("scores")) {
            score += record.optInt("user_id") == 1 ? record.optInt("score") : 0;
        }
        String points = "积分 " + score;
        waitFor(() -> text(mine, R.id.nickname).equals("小雨妈妈") && text(mine, R.id.integralamount).equals(points));
        assertTrue(((SimpleDraweeView) mine.findViewById(R.id.headportrait)).getController().toString()
                .contains("img/u1.png"));
        mine.findViewById(R.id.customerservice).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sure).performClick();
        Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        // Once signed in, customer service dials this fixed number after the dialog is confirmed.
        assertEquals("tel:400-000-1234", call.getDataString());

        int[] rows = {R.id.personal, R.id.attention, R.id.collections, R.id.orders, R.id.shoppingcart,
                R.id.addresses, R.id.wishlist, R.id.integral, R.id.settings, R.id.messages};
        Class<?>[] screens = {MinePageActivity.class, MyAttentionActivity.class, MineCollectActivity.class,
                OrderListActivity.class, ShopCartActivity.class, AddressActivity.class, FavoriteProductActivity.class,
                ScoreActivity.class, AccountSecurityActivity.class, MessageCenterActivity.class};
        for (int i = 0; i < rows.length; i++) {
            Intent screen = tap(mine, rows[i]);
            assertEquals(screens[i].getName(), screen.getComponent().getClassName());
            // Only the first two rows are checked for a user id: the personal page receives it as
            // "uid" and the attention list as "id", both 1.
            if (i < 2) {
                assertEquals(1, screen.getIntExtra(i == 0 ? "uid" : "id", 0));
            }
        }
    }
}
