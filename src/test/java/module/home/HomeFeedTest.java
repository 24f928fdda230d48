/*
 * Drives the home screen through Robolectric against the test server from ServerTestBase, checking
 * both what the views show and what the server's tables hold afterwards. The first test switches
 * the two home tabs and opens search. The second signs in as user 1 and walks the followed-users
 * feed through paging, the unread badge, praise, favourite, follow, comment, share and the article
 * detail's result, then tries the add button with and without a session. titles reads the article
 * rows off the adapter and followedTitles rebuilds the expected list from the server's articles
 * table, so the two lists compare directly.
 */
package module.home;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.modernretail.childrenhome.R;
import com.modernretail.childrenhome.wxapi.WXEntryActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import brarilia.SESSION;
import module.home.activity.MainActivity;
import module.home.activity_tszj.CommentActivity;
import module.home.activity_tszj.ImgDetailActivity;
import module.home.activity_tszj.PublishActivity;
import module.home.activity_tszj.SeekActivity;
import module.home.adapter_tszj.AttentionAdapter;
import module.home.fragment_tszj.AttentionFragment;
import module.home.fragment_tszj.RecommendFragment;
import module.user.activity.UserLoginActivity;
import testsupport.ServerTestBase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeFeedTest extends ServerTestBase {

    /**
     * Short names for row view ids read again and again; CARD_PRAISES is the praise count on the
     * friend card, a different view from PRAISES on an article row.
     */
    private static final int TITLE = R.id.home_recycler_attention_item_img_title;
    private static final int PRAISES = R.id.home_recycler_attention_item_img_salute_num;
    private static final int FOLLOW = R.id.home_recycler_attention_item_img_user_attention_change;
    private static final int CARD_PRAISES = R.id.attention_item_celebrity_praise_user_praise_count;

    /**
     * Takes the oldest started-activity intent the shadow has not yet handed out, so each call
     * sees the next screen launched since the previous call.
     */
    private static Intent started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Looks the page up by class in the activity's support fragment manager through the base
     * class's fragment helper; the tab test checks the result for null before asking isVisible.
     */
    private static Fragment page(FragmentActivity main, Class<?> type) {
        return fragment(main.getSupportFragmentManager(), type);
    }

    /** The titles of the article rows, top to bottom. */
    private static List<String> titles(RecyclerView feed) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < feed.getAdapter().getItemCount(); i++) {
            // Only image rows carry a title, so the suggestions row and the friend card are
            // skipped, which is why 12 adapter items give 10 titles.
            if (feed.getAdapter().getItemViewType(i) == AttentionAdapter.TYPE_IMAGE) {
                titles.add(text(row(feed, i), TITLE));
            }
        }
        return titles;
    }

    /** The titles of the articles by the users `uid` follows, in the server's order. */
    private static List<String> followedTitles(int uid) {
        List<String> titles = new ArrayList<>();
        for (JSONObject article : server.table("articles")) {
            // Keeps an article only when the server records uid as following the article's author,
            // and keeps the table's order.
            if (has("users", uid, "follows", article.optInt("user_id"))) {
                titles.add(article.optString("title"));
            }
        }
        return titles;
    }

    @Test
    public void launcherOpensOnHomeTabWhoseAttentionAndRecommendSwitchAndSearchOpensSeek() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // On launch the attention page is expected, with its radio button checked and the top
        // divider shown; the divider turns INVISIBLE on the recommend tab and comes back after
        // switching back.
        waitFor(() -> page(main, AttentionFragment.class) != null && page(main, AttentionFragment.class).isVisible());
        assertTrue(((RadioButton) main.findViewById(R.id.main_fragment_rb_attention)).isChecked());
        Fragment attention = page(main, AttentionFragment.class);
        View divider = main.findViewById(R.id.line_top_divider);
        assertEquals(View.VISIBLE, divider.getVisibility());

        main.findViewById(R.id.main_fragment_rb_recommend).performClick();
        waitFor(() -> page(main, RecommendFragment.class) != null && page(main, RecommendFragment.class).isVisible());
        // Switching tabs hides the other page rather than removing it, so the same attention
        // instance is expected to show again on the way back.
        assertTrue(attention.isHidden());
        assertEquals(View.INVISIBLE, divider.getVisibility());

        main.findViewById(R.id.main_fragment_rb_attention).performClick();
        waitFor(() -> attention.isVisible());
        assertTrue(page(main, RecommendFragment.class).isHidden());
        assertEquals(View.VISIBLE, divider.getVisibility());

        main.findViewById(R.id.main_fragment_search_img).performClick();
        Intent search = started(main);
        assertEquals(SeekActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("from_article", search.getStringExtra("from_page"));
    }

    @Test
    public void feedOfFollowedUsersPagesAroundSuggestionsAndFriendCardAndRowsActOnTheServer() {
        signIn("mama", "123456", 1);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> main.findViewById(R.id.home_recycler) != null);
        RecyclerView feed = main.findViewById(R.id.home_recycler);
        // The expected titles come from the server, so the first page can be compared with the
        // first ten of them.
        List<String> all = followedTitles(1);
        // The first page holds twelve items: ten articles plus the suggestions row at position 2
        // and the friend card at position 4.
        waitFor(() -> feed.getAdapter() != null && feed.getAdapter().getItemCount() == 12);
        assertEquals(all.subList(0, 10), titles(feed));
        assertEquals(feed.getWidth(), row(feed, 0).getWidth());
        // The badge: mama's unread system (2) and logistics (3) messages.
        waitFor(() -> text(main.getWindow().getDecorView(), R.id.attention_unread).equals("5"));

        View suggestions = ((ViewGroup) row(feed, 2).findViewById(R.id.ll_interested)).getChildAt(0);
        assertEquals("豆豆爸爸", text(suggestions, R.id.attention_item_interested_users_1_name1));
        View card = row(feed, 4);
        assertEquals("木木设计", text(card, R.id.attention_item_celebrity_praise_name));
        assertEquals("和豆豆一起刷墙", text(card, R.id.attention_item_celebrity_praise_title));
        assertEquals("2", text(card, CARD_PRAISES));

        // Pulling with false loads the next page, giving 14 items whose article rows then match
        // every followed title in order; pulling with true refreshes back to the 12-item first
        // page.
        pull(main.findViewById(R.id.srl_home), false);
        waitFor(() -> feed.getAdapter().getItemCount() == 14);
        assertEquals(all, titles(feed));
        pull(main.findViewById(R.id.srl_home), true);
        waitFor(() -> feed.getAdapter().getItemCount() == 12);

        // Row 1 is the second article (上下床怎么选: 2 praises, 1 favourite).
        row(feed, 1).findViewById(R.id.home_recycler_attention_item_salute).performClick();
        // Praising row 1 raises its count from 2 to 3 and adds user 1 to article 5's praise_users.
        waitFor(() -> text(row(feed, 1), PRAISES).equals("3"));
        assertTrue(has("articles", 5, "praise_users", 1));
        // The card's own praise button acts on article 16: only the card count moves, and row 1
        // stays at 3.
        row(feed, 4).findViewById(R.id.home_recycler_attention_item_img_salute_all).performClick();
        waitFor(() -> text(row(feed, 4), CARD_PRAISES).equals("3"));
        assertEquals("3", text(row(feed, 1), PRAISES));
        assertTrue(has("articles", 16, "praise_users", 1));
        row(feed, 1).findViewById(R.id.home_recycler_attention_item_collect).performClick();
        waitFor(() -> text(row(feed, 1), R.id.home_recycler_attention_item_img_collect_num).equals("2"));
        assertTrue(has("articles", 5, "favorite_users", 1));
        assertEquals("已关注", text(row(feed, 0), FOLLOW));
        // The unfollow is tapped on row 0 but checked on row 1, so the label is expected to change
        // on another row by the same author as well; afterwards user 1 no longer follows user 2.
        row(feed, 0).findViewById(FOLLOW).performClick();
        waitFor(() -> text(row(feed, 1), FOLLOW).equals("关 注"));
        assertFalse(has("users", 1, "follows", 2));

        row(feed, 1).findViewById(R.id.home_recycler_attention_item_comment).performClick();
        Intent comment = started(main);
        assertEquals(CommentActivity.class.getName(), comment.getComponent().getClassName());
        assertEquals(5, comment.getIntExtra("id", 0));
        // The comment screen is expected to receive the article id and exactly this type value.
        assertEquals(10101, comment.getIntExtra("type", 0));
        row(feed, 1).findViewById(R.id.home_recycler_attention_item_img_more).performClick();
        Intent share = started(main);
        assertEquals(WXEntryActivity.class.getName(), share.getComponent().getClassName());
        assertEquals("上下床怎么选", share.getStringExtra("SHARE_TITLE"));

        // Row 3 opens its article; praised there, the answer updates the row.
        ((ViewGroup) row(feed, 3).findViewById(R.id.img_detail_banner)).getChildAt(0).performClick();
        Intent open = started(main);
        assertEquals(ImgDetailActivity.class.getName(), open.getComponent().getClassName());
        Activity detail = Robolectric.buildActivity(ImgDetailActivity.class, open).setup().get();
        View page = detail.getWindow().getDecorView();
        waitFor(() -> text(page, PRAISES).equals("1"));
        page.findViewById(R.id.home_recycler_attention_item_salute).performClick();
        waitFor(() -> text(page, PRAISES).equals("2"));
        page.findViewById(R.id.img_detail_back).performClick();
        // Hands the detail's result intent back to main as the answer to its launch, which is how
        // row 3 shows the new count of 2 without a reload.
        shadowOf(main).receiveResult(open, Activity.RESULT_OK, shadowOf(detail).getResultIntent());
        assertEquals("2", text(row(feed, 3), PRAISES));

        main.findViewById(R.id.main_add).performClick();
        assertEquals(PublishActivity.class.getName(), started(main).getComponent().getClassName());
        // Once the session is marked signed out, the same add button opens sign-in instead of the
        // publish screen.
        SESSION.getInstance().setIsLogin(false);
        main.findViewById(R.id.main_add).performClick();
        assertEquals(UserLoginActivity.class.getName(), started(main).getComponent().getClassName());
    }
}
