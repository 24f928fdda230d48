/*
 * Tests the kids-home tab, the design detail screen and the design comments screen against the
 * test server. The first test pages the design list, shows that a guest's follow tap goes to
 * sign-in, then as user 4 follows from one row, expects every row's label to change, and expects
 * an unfollow made in the detail screen to flow back through that screen's result. The second
 * checks what the detail screen shows and what its praise, favourite, follow, comment, call and
 * share buttons send, including a share tapped before the article has loaded. The third posts a
 * comment and replies, toggles a praise and rejects empty text.
 */
package module.home;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.modernretail.childrenhome.R;
import com.modernretail.childrenhome.wxapi.WXEntryActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import appcore.model.AppDataCenter;
import brarilia.protocol_tszj.DESIGN_ARTICLE_DETIAL;
import module.home.activity.MainActivity;
import module.home.activity_tszj.CommentDesignActivity;
import module.home.activity_tszj.KidsHomeDetailActivity;
import module.home.activity_tszj.MinePageActivity;
import module.user.activity.UserLoginActivity;
import testsupport.ServerTestBase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class KidsHomeTest extends ServerTestBase {

    /**
     * The follow button's id is the same in list rows and on the detail screen, so both can be
     * read with this one constant.
     */
    private static final int FOLLOW = R.id.kids_home_recycler_item_user_attention;

    /** The follow buttons' texts, top to bottom. */
    private static String follows(RecyclerView list) {
        // Each label is followed by a comma, including the last, so three rows give "关 注,已关注,关 注,"
        // and whole lists can be compared as one string.
        StringBuilder all = new StringBuilder();
        for (int i = 0; i < count(list); i++) {
            all.append(text(row(list, i), FOLLOW)).append(',');
        }
        return all.toString();
    }

    private static Activity detail(Intent intent) {
        // Returns only once the title text is non-empty, meaning the article has arrived and the
        // caller can read or tap its fields.
        Activity detail = Robolectric.buildActivity(KidsHomeDetailActivity.class, intent).setup().get();
        waitFor(() -> text(detail.getWindow().getDecorView(), R.id.kids_home_detail_title).length() > 0);
        return detail;
    }

    @Test
    public void kidsTabPagesDesignsFollowsTheDesignerOnEveryRowAndTakesTheDetailsResult() {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_tab_kids).performClick();
        waitFor(() -> main.findViewById(R.id.kids_home_recycler) != null);
        RecyclerView list = main.findViewById(R.id.kids_home_recycler);
        ViewGroup refresh = main.findViewById(R.id.srl_kids_home_list);
        // The first page holds ten designs; pulling with false adds a second page, bringing the
        // count to 12 with the last title at row 11.
        waitFor(() -> count(list) == 10);
        assertEquals("小小梦想家的卧室", text(row(list, 0), R.id.kids_home_recycler_item_title));
        // Rows are laid out at MATCH_PARENT width rather than at a fixed size.
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, row(list, 0).getLayoutParams().width);
        assertEquals("木木设计", text(row(list, 0), R.id.kids_home_recycler_item_user_name));
        assertEquals("阿福设计", text(row(list, 1), R.id.kids_home_recycler_item_user_name));
        pull(refresh, false);
        waitFor(() -> count(list) == 12);
        assertEquals("旧房改造的儿童房", text(row(list, 11), R.id.kids_home_recycler_item_title));

        // A guest tapping follow is sent to sign-in instead of having a request made.
        row(list, 0).findViewById(FOLLOW).performClick();
        assertEquals(UserLoginActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // After signing in as user 4, a refresh reloads the list so that the follow labels reflect
        // that user's follows.
        signIn("nainai", "222222", 4);
        pull(refresh, true);
        waitFor(() -> count(list) == 10 && text(row(list, 1), FOLLOW).equals("已关注"));
        // Rows 1, 4, 6 and 8 start out followed; the rest do not.
        assertEquals("关 注,已关注,关 注,关 注,已关注,关 注,已关注,关 注,已关注,关 注,", follows(list));
        // Following from row 0 turns every row to 已关注, not only the tapped one, shows the success
        // toast, and records user 4 following user 2.
        row(list, 0).findViewById(FOLLOW).performClick();
        waitFor(() -> text(row(list, 0), FOLLOW).equals("已关注"));
        assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
        assertEquals("已关注,已关注,已关注,已关注,已关注,已关注,已关注,已关注,已关注,已关注,", follows(list));
        assertTrue(has("users", 4, "follows", 2));

        // Tapping a row's user area opens that designer's page with the designer's uid, 9 for row
        // 1.
        row(list, 1).findViewById(R.id.kids_home_recycler_item_user).performClick();
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(MinePageActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(9, page.getIntExtra("uid", 0));

        row(list, 0).findViewById(R.id.kids_home_recycler_item_article).performClick();
        // The article is opened for a result so that the detail's changes can come back to the
        // list.
        ShadowActivity.IntentForResult open = shadowOf(main).getNextStartedActivityForResult();
        // Only the low 16 bits are compared because a launch from a fragment carries extra bits
        // above them; 10086 fits below 65536.
        assertEquals(10086, open.requestCode & 0xffff);
        assertEquals(1, open.intent.getIntExtra("article_id", 0));
        Activity detail = detail(open.intent);
        detail.findViewById(FOLLOW).performClick();
        waitFor(() -> text(detail.getWindow().getDecorView(), FOLLOW).equals("关 注"));
        // The back button is reached through contentFrame because that is where the detail's
        // header sits.
        detail.findViewById(R.id.contentFrame).findViewById(R.id.comment_left_back).performClick();
        // Delivering the detail's result, which carries the unfollow, returns the list to exactly
        // the pattern it had before the follow.
        shadowOf(main).receiveResult(open.intent, Activity.RESULT_OK, shadowOf(detail).getResultIntent());
        assertEquals("关 注,已关注,关 注,关 注,已关注,关 注,已关注,关 注,已关注,关 注,", follows(list));
    }

    @Test
    public void designDetailShowsTheArticleAndItsPageTakesPraiseFavouriteFollowThenCommentCallShareAndBack() {
        // Share tapped before the article arrives, and the screen left before it does.
        ActivityController<KidsHomeDetailActivity> early = Robolectric.buildActivity(KidsHomeDetailActivity.class,
                new Intent().putExtra("article_id", 2));
        // Every step inside runs while holding the lock on server, so it cannot interleave with
        // other code that synchronizes on the same object; as the comment above says, the share is
        // tapped before the article has arrived and the screen is destroyed before the answer
        // comes back.
        synchronized (server) {
            early.setup().get().findViewById(R.id.contentFrame).findViewById(R.id.home_recycler_attention_item_img_more)
                    .performClick();
            // With no article loaded yet, the share tap starts nothing.
            assertNull(shadowOf(early.get()).getNextStartedActivity());
            // The screen is torn down fully before the lock is released.
            early.pause().stop().destroy();
        }
        Activity guest = detail(new Intent().putExtra("article_id", 2));
        // showedToast looks at every toast shown in the test so far, so neither the abandoned
        // early screen nor this one may have reported a network error.
        assertFalse(ShadowToast.showedToast(guest.getString(R.string.network_error)));
        View screen = guest.findViewById(R.id.contentFrame);
        assertEquals("设计师", text(screen, R.id.comment_title));
        assertEquals("阿福设计", text(screen, R.id.kids_home_detail_user_name));
        assertEquals("十平米的双人儿童房", text(screen, R.id.kids_home_detail_title));
        assertEquals("上下床加书桌，一个房间住两个娃。", text(screen, R.id.kids_home_detail_content));
        assertEquals("1", text(screen, R.id.home_recycler_attention_item_img_salute_num));
        assertEquals("0", text(screen, R.id.home_recycler_attention_item_img_comment_num));
        assertEquals("1", text(screen, R.id.home_recycler_attention_item_img_collect_num));
        assertEquals("关 注", text(screen, FOLLOW));
        // The web part loads the design page for article 2 from the server's own base url.
        assertEquals(server.url() + "design/page?id=2",
                shadowOf((WebView) screen.findViewById(R.id.kids_home_detail_web)).getLastLoadedUrl());
        // The web view is expected to refuse mixed content.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW,
                ((WebView) screen.findViewById(R.id.kids_home_detail_web)).getSettings().getMixedContentMode());
        // A guest's praise opens sign-in and leaves the server unchanged, with article 2 still
        // having one praising user.
        screen.findViewById(R.id.home_recycler_attention_item_salute).performClick();
        assertEquals(UserLoginActivity.class.getName(),
                shadowOf(guest).getNextStartedActivity().getComponent().getClassName());
        // The server still lists a single praising user for design 2, so the guest's tap sent
        // nothing.
        assertEquals(1, server.find("designs", "id", 2).optJSONArray("praise_users").length());

        // Signed in as user 2, praise and favourite each raise their count from 1 to 2, and follow
        // records user 2 following user 9.
        signIn("designer", "654321", 2);
        Activity detail = detail(new Intent().putExtra("article_id", 2));
        View signedIn = detail.findViewById(R.id.contentFrame);
        signedIn.findViewById(R.id.home_recycler_attention_item_salute).performClick();
        waitFor(() -> text(signedIn, R.id.home_recycler_attention_item_img_salute_num).equals("2"));
        assertTrue(has("designs", 2, "praise_users", 2));
        signedIn.findViewById(R.id.home_recycler_attention_item_collect).performClick();
        waitFor(() -> text(signedIn, R.id.home_recycler_attention_item_img_collect_num).equals("2"));
        assertTrue(has("designs", 2, "favorite_users", 2));
        signedIn.findViewById(FOLLOW).performClick();
        waitFor(() -> text(signedIn, FOLLOW).equals("已关注"));
        assertTrue(has("users", 2, "follows", 9));

        signedIn.findViewById(R.id.home_recycler_attention_item_comment).performClick();
        Intent comment = shadowOf(detail).getNextStartedActivity();
        assertEquals(CommentDesignActivity.class.getName(), comment.getComponent().getClassName());
        assertEquals(2, comment.getIntExtra("id", 0));
        // The comment screen receives the design id and exactly this type value.
        assertEquals(10101, comment.getIntExtra("type", 0));

        signedIn.findViewById(R.id.btn_contact).performClick();
        // The contact button asks for confirmation in a dialog first; only its sure button starts
        // the dial.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sure).performClick();
        Intent call = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:" + AppDataCenter.getInstance().getTelephone(), call.getDataString());

        signedIn.findViewById(R.id.home_recycler_attention_item_img_more).performClick();
        Intent share = shadowOf(detail).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), share.getComponent().getClassName());
        assertEquals("十平米的双人儿童房", share.getStringExtra("SHARE_TITLE"));
        // The share screen gets the article title, a share address built from the server url and
        // the id, and type 1.
        assertEquals(server.url() + "design/share?id=2", share.getStringExtra("SHARE_IMG"));
        assertEquals(1, share.getIntExtra("type", 0));

        // Back finishes the screen and leaves a result intent behind for whoever opened it.
        signedIn.findViewById(R.id.comment_left_back).performClick();
        assertTrue(detail.isFinishing());
        // The result nests the article as a Serializable under "article" inside a bundle extra
        // named "bundle".
        DESIGN_ARTICLE_DETIAL article = (DESIGN_ARTICLE_DETIAL) shadowOf(detail).getResultIntent()
                .getBundleExtra("bundle").getSerializable("article");
        assertEquals(2, article.praiseCount);
        // The returned article carries all three changes made on this screen together with the new
        // praise count of 2.
        assertTrue(article.praise && article.favorite && article.interest);
    }

    @Test
    public void designCommentsPageTakeACommentAReplyAndPraiseAndRefuseEmptyText() {
        signIn("mama", "123456", 1);
        // Opens the comments of design 1; type 10101 lists the comments, whereas the reply screen
        // below uses 10102 with a discuss id.
        Intent intent = new Intent().putExtra("id", 1).putExtra("type", 10101);
        Activity comments = Robolectric.buildActivity(CommentDesignActivity.class, intent).setup().get();
        RecyclerView list = comments.findViewById(R.id.comment_rlv);
        waitFor(() -> count(list) == 10);
        assertEquals("评论", text(comments.findViewById(R.id.contentFrame), R.id.comment_title));
        View first = row(list, 0);
        assertEquals("豆豆爸爸", text(first, R.id.comment_user_name));
        assertEquals("床是定做的吗？", text(first, R.id.content));
        assertEquals("2", text(first, R.id.comment_praise_count));
        ViewGroup replies = first.findViewById(R.id.ll_reply_layout);
        // The first comment shows one reply plus a link giving the total of two replies.
        assertEquals(2, replies.getChildCount());
        assertEquals("是定做的，尺寸按房间来。", text(replies.getChildAt(0), R.id.comment_item_view_content));
        assertEquals("查看全部回复  （2）", ((TextView) replies.getChildAt(1)).getText().toString());
        // Tapping a reply's icon opens that replier's page with uid 2.
        replies.getChildAt(0).findViewById(R.id.comment_item_view_icon).performClick();
        assertEquals(2, shadowOf(comments).getNextStartedActivity().getIntExtra("uid", 0));
        pull(comments.findViewById(R.id.srl_comment_refresh), false);
        waitFor(() -> count(list) == 12);
        assertEquals("配色好舒服。", text(row(list, 11), R.id.content));

        // The first row, discussion 12, starts out praised by user 1, so the tap withdraws the
        // praise: the icon switches to praise_not_click and the server drops the user.
        row(list, 0).findViewById(R.id.ll_praise).performClick();
        waitFor(() -> shadowOf(row(list, 0).findViewById(R.id.comment_praise).getBackground())
                .getCreatedFromResId() == R.drawable.praise_not_click);
        assertFalse(has("design_discusses", 12, "praise_users", 1));

        // A reply from a screen opened on discussion 1, left before the answer.
        ActivityController<CommentDesignActivity> leaving = Robolectric.buildActivity(CommentDesignActivity.class,
                new Intent().putExtra("id", 1).putExtra("type", 10102).putExtra("discuss", 1)).setup();
        // Holding the lock on server while the reply is sent and the screen is destroyed; the
        // reply is expected to reach the server afterwards with parent_id 1, taken from the
        // discuss extra.
        synchronized (server) {
            ((EditText) leaving.get().findViewById(R.id.comment_comment_edit)).setText("同款");
            leaving.get().findViewById(R.id.tv_comment_send).performClick();
            leaving.pause().stop().destroy();
        }
        waitFor(() -> server.find("design_discusses", "content", "同款") != null);
        assertEquals(1, server.find("design_discusses", "content", "同款").optInt("parent_id"));

        EditText edit = comments.findViewById(R.id.comment_comment_edit);
        // Empty text is refused with a toast, and the list is left alone.
        edit.setText("");
        comments.findViewById(R.id.tv_comment_send).performClick();
        assertEquals("评论不能为空", ShadowToast.getTextOfLatestToast());
        edit.setText("很实用");
        comments.findViewById(R.id.tv_comment_send).performClick();
        // After a successful post the first page is reloaded with the new comment at the top,
        // which pushes discussion 12 down to row 1.
        waitFor(() -> count(list) == 10 && text(row(list, 0), R.id.content).equals("很实用"));
        assertEquals("回复成功", ShadowToast.getTextOfLatestToast());

        // Replying to row 1 keeps two children in its reply area but raises the total in the link
        // from 2 to 3; the stored reply has parent 12 and user 1.
        row(list, 1).findViewById(R.id.comment_reply).performClick();
        edit.setText("谢谢");
        comments.findViewById(R.id.tv_comment_send).performClick();
        waitFor(() -> ((ViewGroup) row(list, 1).findViewById(R.id.ll_reply_layout)).getChildCount() == 2
                && ((TextView) ((ViewGroup) row(list, 1).findViewById(R.id.ll_reply_layout)).getChildAt(1)).getText()
                .toString().equals("查看全部回复  （3）"));
        JSONObject reply = server.find("design_discusses", "content", "谢谢");
        assertEquals(12, reply.optInt("parent_id"));
        assertEquals(1, reply.optInt("user_id"));
        // No network error toast was shown at any point in this test.
        assertFalse(ShadowToast.showedToast(comments.getString(R.string.network_error)));
    }
}
