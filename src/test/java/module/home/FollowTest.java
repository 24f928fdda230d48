/*
 * Tests the follow and fan lists, the users-of-interest screen, and follow or praise taps in row
 * lists, all against the test server. tapTwoRows checks that replies to overlapping taps update
 * the right rows in three different lists. The other tests sign in as a seeded user, read the
 * first page, load more by pulling up, toggle a follow and check the server's follows list through
 * has. One test adds users and follows to the server data before signing in, to show that the
 * preview list and the full follow list page independently.
 */
package module.home;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.modernretail.childrenhome.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import module.home.activity_tszj.AttentionInterestedActivity;
import module.home.activity_tszj.MinePageActivity;
import module.home.activity_tszj.MyAttentionActivity;
import module.home.activity_tszj.MyFansActivity;
import module.home.activity_tszj.SeekActivity;
import module.home.activity_tszj.SeekDetailActivity;
import module.home.adapter_tszj.InterestedAdapter;
import testsupport.ServerTestBase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FollowTest extends ServerTestBase {

    /**
     * These row ids are shared by the user rows of every list here; the follow button's own text
     * is the label that changes.
     */
    private static final int NAME = R.id.attention_item_interested_users_1_name1;
    private static final int FOLLOW = R.id.attention_item_interested_users_1_attention1;

    /** Opens the screen as MinePageFragment does, with the user's id. */
    private static Activity open(Class<? extends Activity> screen, int id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("id", id);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * True when the follows list of user holds other on the server.
     */
    private static boolean follows(int user, int other) {
        return has("users", user, "follows", other);
    }

    /**
     * Taps rows 1 and 2 before either reply arrives: each reply changes its own row's label. Then
     * taps both again, so the other cases find the server as seeded.
     */
    private static void tapTwoRows(RecyclerView list, int button, int label) {
        View first = row(list, 1);
        View second = row(list, 2);
        // The labels are read before any tap, so each wait compares against the state before both
        // taps.
        String before1 = text(first, label);
        String before2 = text(second, label);
        first.findViewById(button).performClick();
        second.findViewById(button).performClick();
        // Rows are looked up again because a reply may rebind them. The wait needs both labels
        // changed, so a reply applied to the wrong row, or to one row only, keeps it waiting.
        waitFor(() -> !text(row(list, 1), label).equals(before1) && !text(row(list, 2), label).equals(before2));
        row(list, 1).findViewById(button).performClick();
        row(list, 2).findViewById(button).performClick();
        waitFor(() -> text(row(list, 1), label).equals(before1) && text(row(list, 2), label).equals(before2));
    }

    @Test
    public void twoTapsBeforeTheFirstReplyChangeBothRows() {
        signIn("designer", "654321", 2);
        // User 2's fans list shows a first page of 10; for these rows the follow button is both
        // the thing tapped and the label read.
        tapTwoRows(list(open(MyFansActivity.class, 2), R.id.attention_interested_recycler1, 10), FOLLOW, FOLLOW);

        Intent search = new Intent(RuntimeEnvironment.getApplication(), SeekDetailActivity.class)
                .putExtra("search_word", "妈妈").putExtra(SeekActivity.FROM_PAGE, SeekActivity.FROM_PAGE_ARTICLE);
        Activity results = Robolectric.buildActivity(SeekDetailActivity.class, search).setup().get();
        ((TabLayout) results.findViewById(R.id.tab_search)).getTabAt(2).select();
        tapTwoRows(list(results, R.id.seek_users_recycler, 7), FOLLOW, FOLLOW);

        Intent page = new Intent(RuntimeEnvironment.getApplication(), MinePageActivity.class).putExtra("uid", 2);
        RecyclerView articles = list(Robolectric.buildActivity(MinePageActivity.class, page).setup().get(),
                R.id.mine_article_recycler, 10);
        // On user 2's own page the praise button and its count take the place of follow.
        tapTwoRows(articles, R.id.home_recycler_attention_item_img_salute_all, R.id.home_recycler_attention_item_salute_num);
    }

    @Test
    public void followsArePagedWithThePreviewAndUnfollowAndFollowReachTheServer() {
        signIn("nainai", "222222", 4);
        Activity page = open(MyAttentionActivity.class, 4);
        View content = page.findViewById(R.id.contentFrame);
        assertEquals("我的关注", text(content, R.id.comment_title));
        RecyclerView preview = list(page, R.id.interested_recycler_adapter, 3);
        assertEquals("小雨妈妈", text(row(preview, 0), NAME));

        RecyclerView users = list(page, R.id.interested_recycler_adapter2, 10);
        // Pulling up adds the second page, 12 follows in all.
        pull(page.findViewById(R.id.sml_interested), false);
        waitFor(() -> users.getAdapter().getItemCount() == 12);
        View first = row(users, 0);
        assertEquals("糖糖妈妈", text(first, NAME));
        assertEquals("1 篇文章", text(first, R.id.attention_item_interested_users_1_article1));
        assertEquals("2 个粉丝", text(first, R.id.attention_item_interested_users_1_fans1));
        assertEquals("已关注", text(first, FOLLOW));

        // Row 0 is user 5. Unfollowing drops 5 from user 4's follows, and following again restores
        // the seeded state.
        first.findViewById(FOLLOW).performClick();
        waitFor(() -> text(row(users, 0), FOLLOW).equals("关注"));
        assertFalse(follows(4, 5));
        row(users, 0).findViewById(FOLLOW).performClick();
        waitFor(() -> text(row(users, 0), FOLLOW).equals("已关注"));
        assertTrue(follows(4, 5));

        // The header above the preview opens the users-of-interest screen.
        page.findViewById(R.id.attention_item_interested_users_top).performClick();
        assertEquals(AttentionInterestedActivity.class.getName(),
                shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void thePreviewKeepsItsFirstPageAndTheFollowListItsOwnPaging() throws Exception {
        // Adds users 17 to 27 and makes user 3 follow 17 to 26 but not 27. The full list then
        // fills two pages of 10, and the preview can offer 27.
        JSONArray follows = server.find("users", "id", 3).getJSONArray("follows");
        for (int id = 17; id <= 27; id++) {
            server.db.getJSONArray("users").put(new JSONObject().put("id", id).put("nickname", "新朋友" + id));
        }
        for (int id = 17; id <= 26; id++) {
            follows.put(id);
        }
        signIn("papa", "111111", 3);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyAttentionActivity.class).putExtra("id", 3);
        ActivityController<MyAttentionActivity> screen = Robolectric.buildActivity(MyAttentionActivity.class, intent).setup();
        Activity page = screen.get();
        RecyclerView preview = list(page, R.id.interested_recycler_adapter, 2);
        RecyclerView users = list(page, R.id.interested_recycler_adapter2, 10);
        pull(page.findViewById(R.id.sml_interested), false);
        waitFor(() -> users.getAdapter().getItemCount() == 20);

        // Back on the screen, the preview still shows its first page.
        InterestedAdapter shown = (InterestedAdapter) preview.getAdapter();
        // The adapter's list reference is kept so that a new list object shows the preview really
        // reloaded on resume.
        List<?> before = shown.mINTEREST_dync_infos;
        screen.pause().resume();
        waitFor(() -> shown.mINTEREST_dync_infos != before);
        assertEquals("新朋友27", text(row(preview, 1), NAME));

        // A follow from the preview reloads only the preview; the next load-more asks for page 3.
        List<?> again = shown.mINTEREST_dync_infos;
        // Following 27 makes it user 3's newest follow. The next pull takes the count from 20 to
        // 25 with 27 in the last row, so the full list appended to its own paging rather than
        // starting over.
        row(preview, 1).findViewById(FOLLOW).performClick();
        waitFor(() -> shown.mINTEREST_dync_infos != again);
        pull(page.findViewById(R.id.sml_interested), false);
        waitFor(() -> users.getAdapter().getItemCount() == 25);
        assertEquals("新朋友27", text(row(users, 24), NAME));
    }

    @Test
    public void fansArePagedAndFollowBackReachesTheServer() {
        signIn("designer", "654321", 2);
        Activity page = open(MyFansActivity.class, 2);
        assertEquals("我的粉丝", text(page.findViewById(R.id.contentFrame), R.id.comment_title));
        RecyclerView fans = list(page, R.id.attention_interested_recycler1, 10);
        pull(page.findViewById(R.id.srl_attention_interested), false);
        // Pulling up adds four more fans, 14 in all.
        waitFor(() -> fans.getAdapter().getItemCount() == 14);
        View first = row(fans, 0);
        assertEquals("小雨妈妈", text(first, NAME));
        assertEquals("3篇文章", text(first, R.id.attention_item_interested_users_1_article1));
        assertEquals("关注", text(first, FOLLOW));

        // A fan not yet followed back shows the follow label; tapping it stores user 1 in user 2's
        // follows.
        first.findViewById(FOLLOW).performClick();
        waitFor(() -> text(row(fans, 0), FOLLOW).equals("已关注"));
        assertTrue(follows(2, 1));

        Activity none = open(MyFansActivity.class, 4);
        // User 4 has no fans, so the empty view shows and the list is hidden.
        waitFor(() -> none.findViewById(R.id.rl_no_data).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, none.findViewById(R.id.srl_attention_interested).getVisibility());
    }

    @Test
    public void usersOfInterestAreTheSignedInUsersAndFollowRemovesTheRow() {
        signIn("mama", "123456", 1);
        // Started with no extras, so the list comes from the signed-in user 1.
        Activity page = Robolectric.buildActivity(AttentionInterestedActivity.class).setup().get();
        assertEquals("你可能感兴趣的人", text(page.getWindow().getDecorView(), R.id.comment_title));
        RecyclerView users = list(page, R.id.attention_interested_recycler, 10);
        View first = row(users, 0);
        assertEquals("豆豆爸爸", text(first, NAME));

        first.findViewById(FOLLOW).performClick();
        // Following removes the row, so the count goes from 10 to 9 and the next user moves up to
        // row 0.
        waitFor(() -> users.getAdapter().getItemCount() == 9);
        assertTrue(follows(1, 3));
        assertEquals("乐乐奶奶", text(row(users, 0), NAME));
    }
}
