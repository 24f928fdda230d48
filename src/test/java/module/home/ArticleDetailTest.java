/*
 * Checks the article detail screen, ImgDetailActivity, against the test server, first signed out
 * and then signed in. open builds the screen for an article id and returns only after the header
 * and comments have loaded, so later assertions read server data. The signed-out test checks the
 * displayed article, comments and related list, and checks that praising leads to sign-in and
 * leaves the server unchanged. The signed-in test checks that praise, favourite, follow and
 * comment praise are stored on the server and shown on screen. It then checks the intents for
 * comments, sharing and going back.
 */
package module.home;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.modernretail.childrenhome.R;
import com.modernretail.childrenhome.wxapi.WXEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import brarilia.protocol_tszj.INTEREST_ARTICLE;
import module.home.activity_tszj.CommentActivity;
import module.home.activity_tszj.ImgDetailActivity;
import module.user.activity.UserLoginActivity;
import testsupport.ServerTestBase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ArticleDetailTest extends ServerTestBase {

    /**
     * Returns the controller rather than the activity, so a caller can still drive the lifecycle.
     */
    private static ActivityController<ImgDetailActivity> open(int articleId) {
        ActivityController<ImgDetailActivity> detail = Robolectric.buildActivity(ImgDetailActivity.class,
                new Intent().putExtra("id", articleId)).setup();
        ViewGroup comments = detail.get().findViewById(R.id.detail_comment_recycler);
        // The wait needs the author name, the comment header and a comment row together, so no
        // caller reads a half-filled screen.
        waitFor(() -> text(detail.get().getWindow().getDecorView(), R.id.img_detail_user_name).length() > 0
                && text(detail.get().getWindow().getDecorView(), R.id.detail_comment_gang_text).length() > 0
                && comments.getChildCount() > 0);
        return detail;
    }

    @Test
    public void signedOutDetailShowsArticleFirstThreeOfItsCommentsAndRelatedArticlesAndPraiseAsksToSignIn() {
        // Share tapped before the article arrives, and the screen left before it does.
        ActivityController<ImgDetailActivity> early = Robolectric.buildActivity(ImgDetailActivity.class,
                new Intent().putExtra("id", 4));
        // The share tap and the teardown both run while this test holds the server object's lock.
        synchronized (server) {
            early.setup().get().findViewById(R.id.home_recycler_attention_item_img_more).performClick();
            // With no article data yet, the share tap starts nothing.
            assertNull(shadowOf(early.get()).getNextStartedActivity());
            // The early screen is destroyed inside the block, so any reply meant for it arrives
            // after it is gone.
            early.pause().stop().destroy();
        }
        Activity detail = open(4).get();
        // showedToast looks at every toast shown so far, so this check also covers the destroyed
        // early screen.
        assertFalse(ShadowToast.showedToast(detail.getString(R.string.network_error)));
        View screen = detail.getWindow().getDecorView();
        assertEquals(2, ((ViewPager) detail.findViewById(R.id.img_detail_banner)).getAdapter().getCount());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.img_detail_index_point).getVisibility());
        assertEquals("木木设计", text(screen, R.id.img_detail_user_name));
        assertEquals("配色", text(screen, R.id.img_detail_title));
        assertEquals("儿童房配色三原则", text(screen, R.id.img_detail_label));
        assertEquals("浅底色，一个主色，少量点缀。", text(screen, R.id.img_detail_content));
        // The three counts are praise, comments and favourites; the praise count of 1 matches the
        // single praise user checked at the end.
        assertEquals("1", text(screen, R.id.home_recycler_attention_item_img_salute_num));
        assertEquals("12", text(screen, R.id.home_recycler_attention_item_img_comment_num));
        assertEquals("2", text(screen, R.id.home_recycler_attention_item_img_collect_num));

        // The article has 12 comments but the list shows three rows; the header and both see-all
        // labels carry the full count.
        assertEquals("评论 （12）", text(screen, R.id.detail_comment_gang_text));
        assertEquals("查看全部12条评论", text(screen, R.id.detail_comment_more_text));
        assertEquals("查看全部评论（12）", text(screen, R.id.detail_comment_more_texts));
        ViewGroup comments = detail.findViewById(R.id.detail_comment_recycler);
        assertEquals(3, comments.getChildCount());
        View first = comments.getChildAt(0);
        assertEquals("团子爸爸", text(first, R.id.comment_user_name));
        assertEquals("配色图能再多一些吗？", text(first, R.id.content));
        assertEquals("1", text(first, R.id.comment_praise_count));
        // The first comment shows its reply with the replier's name in front and hides the reply
        // count. The second comment has no reply, so its whole reply block is hidden.
        assertEquals("木木设计回复：浅木色配白色就很好。", text(first, R.id.tv_reply_content));
        assertEquals(View.GONE, first.findViewById(R.id.tv_reply_count).getVisibility());
        assertEquals("朵朵妈妈", text(comments.getChildAt(1), R.id.comment_user_name));
        assertEquals(View.GONE, comments.getChildAt(1).findViewById(R.id.ll_reply_layout).getVisibility());

        RecyclerView related = detail.findViewById(R.id.detail_article_recycler);
        // The related list gets its adapter from a separate load, hence its own wait.
        waitFor(() -> related.getAdapter() != null);
        assertEquals(10, related.getAdapter().getItemCount());
        assertEquals("宝宝房的收纳", text(related.getChildAt(0), R.id.attention_item_celebrity_celebrity_article_title));
        related.getChildAt(0).performClick();
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals(ImgDetailActivity.class.getName(), next.getComponent().getClassName());
        // A related row opens another detail screen for that article's id.
        assertEquals(1, next.getIntExtra("id", 0));

        detail.findViewById(R.id.home_recycler_attention_item_salute).performClick();
        assertEquals(UserLoginActivity.class.getName(),
                shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        // Signed out, praise opens sign-in, and the server still lists one praise user, so no
        // praise was stored.
        assertEquals(1, server.find("articles", "id", 4).optJSONArray("praise_users").length());
    }

    @Test
    public void signedInPraiseFavouriteFollowAndCommentPraiseChangeTheServerThenSeeAllShareAndBack() {
        // User 4 signs in before the screen loads, so the follow button for article 1's author is
        // shown with its unfollowed label.
        signIn("nainai", "222222", 4);
        Activity detail = open(1).get();
        View screen = detail.getWindow().getDecorView();
        assertEquals("关注", text(screen, R.id.img_detail_user_attention_change));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.img_detail_user_attention_change).getVisibility());

        detail.findViewById(R.id.home_recycler_attention_item_salute).performClick();
        // Each tap waits for the on-screen count or label to change, then checks that the server
        // list now holds user 4.
        waitFor(() -> text(screen, R.id.home_recycler_attention_item_img_salute_num).equals("3"));
        assertTrue(has("articles", 1, "praise_users", 4));
        detail.findViewById(R.id.home_recycler_attention_item_collect).performClick();
        waitFor(() -> text(screen, R.id.home_recycler_attention_item_img_collect_num).equals("3"));
        assertTrue(has("articles", 1, "favorite_users", 4));
        detail.findViewById(R.id.img_detail_user_attention_change).performClick();
        waitFor(() -> text(screen, R.id.img_detail_user_attention_change).equals("已关注"));
        // Following stores user 1 in user 4's follows list.
        assertTrue(has("users", 4, "follows", 1));

        ViewGroup comments = detail.findViewById(R.id.detail_comment_recycler);
        // Article 1 has two comments. Only the second has replies, and it shows the first reply
        // and a total of two.
        assertEquals("评论 （2）", text(screen, R.id.detail_comment_gang_text));
        assertEquals(2, comments.getChildCount());
        assertEquals(View.GONE, comments.getChildAt(0).findViewById(R.id.ll_reply_layout).getVisibility());
        View asked = comments.getChildAt(1);
        assertEquals("小雨妈妈回复：网上搜布艺收纳盒就有。", text(asked, R.id.tv_reply_content));
        assertEquals("共2条回复", text(asked, R.id.tv_reply_count));
        // Praising the second row raises its count to 2 and adds user 4 to discuss 1's praise
        // list, so that row is comment 1.
        asked.findViewById(R.id.ll_praise).performClick();
        waitFor(() -> text(comments.getChildAt(1), R.id.comment_praise_count).equals("2"));
        assertTrue(has("discusses", 1, "praise_users", 4));

        comments.getChildAt(1).findViewById(R.id.comment_reply).performClick();
        Intent reply = shadowOf(detail).getNextStartedActivity();
        assertEquals(CommentActivity.class.getName(), reply.getComponent().getClassName());
        // The reply button opens CommentActivity with type 10102 and the comment id in "discuss",
        // and see-all opens it with type 10101 and the article id. These are the same pairs
        // CommentTest opens it with.
        assertEquals(10102, reply.getIntExtra("type", 0));
        assertEquals(1, reply.getIntExtra("discuss", 0));
        detail.findViewById(R.id.detail_comment_more_text).performClick();
        Intent all = shadowOf(detail).getNextStartedActivity();
        assertEquals(CommentActivity.class.getName(), all.getComponent().getClassName());
        assertEquals(1, all.getIntExtra("id", 0));
        assertEquals(10101, all.getIntExtra("type", 0));

        detail.findViewById(R.id.home_recycler_attention_item_img_more).performClick();
        Intent share = shadowOf(detail).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), share.getComponent().getClassName());
        assertEquals("宝宝房的收纳", share.getStringExtra("SHARE_TITLE"));
        assertEquals("用矮柜和布盒，孩子自己能收玩具。", share.getStringExtra("SHARE_CONTENT"));
        // The share image extra is the share link built from the server's base URL and the article
        // id.
        assertEquals(server.url() + "article/share?id=1", share.getStringExtra("SHARE_IMG"));
        assertEquals(1, share.getIntExtra("id", 0));

        detail.findViewById(R.id.img_detail_back).performClick();
        assertTrue(detail.isFinishing());
        // Back finishes with RESULT_OK. The result puts the article under "article" in the
        // "bundle" extra, with the praise count and the favourite and follow flags changed on this
        // screen.
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        INTEREST_ARTICLE article = (INTEREST_ARTICLE) shadowOf(detail).getResultIntent()
                .getBundleExtra("bundle").getSerializable("article");
        assertEquals(3, article.praise_count);
        assertTrue(article.favorite_4_me && article.interest_4_me);
    }
}
