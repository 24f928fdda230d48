/*
 * Tests CommentActivity against the test server; it lists an article's comments (type 10101) or a
 * comment's replies (type 10102 with the comment id in "discuss"). The helpers open the screen,
 * force a RecyclerView layout so a row at any position can be read, and flatten a row's texts into
 * one string. Further helpers type and send a comment and look up what the server stored. The
 * first test signs in and pages, praises, comments and replies, and also sends once from a screen
 * destroyed before the answer. The second covers an empty article, empty text and a signed-out
 * user, and the third binds CommentRecyclerAdapter on its own.
 */
package module.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.modernretail.childrenhome.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import module.home.activity_tszj.CommentActivity;
import module.home.adapter_tszj.CommentRecyclerAdapter;
import module.user.activity.UserLoginActivity;
import testsupport.ServerTestBase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CommentTest extends ServerTestBase {

    private static Activity open(int article, int type, int discuss) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentActivity.class)
                .putExtra("id", article).putExtra("type", type).putExtra("discuss", discuss);
        return Robolectric.buildActivity(CommentActivity.class, intent).setup().get();
    }

    /** The row shown at the position, scrolled into view. */
    private static View shown(RecyclerView list, int position) {
        // scrollToPosition only records the target; the explicit 480 by 800 measure and layout
        // apply it. If the position isn't laid out, the holder is null and the last line throws.
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** All texts inside a view, in order. */
    private static String texts(View view) {
        // EditTexts and Buttons are TextViews too, so their texts are included, and each text is
        // followed by one space.
        if (view instanceof TextView) {
            return ((TextView) view).getText() + " ";
        }
        StringBuilder all = new StringBuilder();
        // Visits children depth-first in index order; a leaf that is neither a TextView nor a
        // ViewGroup adds nothing.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            all.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return all.toString();
    }

    private static void send(Activity activity, String text) {
        ((EditText) activity.findViewById(R.id.comment_comment_edit)).setText(text);
        activity.findViewById(R.id.tv_comment_send).performClick();
    }

    /** The comment or reply (parent 0 = a comment) with the text, or null. */
    private static JSONObject stored(int parent, String content) {
        // Returns the first match in table order. Parent 0 marks a top-level comment, and any
        // other value is the id of the comment replied to.
        for (JSONObject d : server.table("discusses")) {
            if (d.optInt("parent_id") == parent && d.optString("content").equals(content)) {
                return d;
            }
        }
        return null;
    }

    @Test
    public void commentsPageAndTakeCommentsRepliesAndPraise() {
        signIn("mama", "123456", 1);
        Activity comments = open(4, 10101, 0);
        RecyclerView list = comments.findViewById(R.id.comment_rlv);
        waitFor(() -> count(list) == 10);
        assertEquals("评论", ((TextView) comments.findViewById(R.id.contentFrame).findViewById(R.id.comment_title)).getText().toString());
        assertEquals(View.VISIBLE, comments.findViewById(R.id.ll_reply_input).getVisibility());
        // A row's text runs name, praise count, content, so the praise count sits between the name
        // and the text.
        assertTrue(texts(shown(list, 0)).startsWith("团子爸爸 1 配色图能再多一些吗？"));
        assertTrue(texts(shown(list, 0)).contains("木木设计"));

        shown(list, 0).findViewById(R.id.ll_praise).performClick();
        waitFor(() -> texts(shown(list, 0)).startsWith("团子爸爸 2 "));
        // Row 0 is comment 16; user 1's praise is added after user 4, who is already on the list.
        assertEquals("[4,1]", server.find("discusses", "id", 16).optJSONArray("praise_users").toString());

        shown(list, 9);
        // With the last row in view, pulling up loads the remaining two comments, 12 in all.
        pull(comments.findViewById(R.id.srl_comment_refresh), false);
        waitFor(() -> count(list) == 12);
        assertTrue(texts(shown(list, 11)).startsWith("小雨妈妈 2 浅底色真的好搭。"));

        send(comments, "很喜欢这个配色");
        // Sending reloads the first page: it is still 10 rows, with the new comment first at zero
        // praise, and the input is cleared.
        waitFor(() -> count(list) == 10 && texts(shown(list, 0)).startsWith("小雨妈妈 0 很喜欢这个配色"));
        assertEquals("回复成功", ShadowToast.getTextOfLatestToast());
        assertEquals(4, stored(0, "很喜欢这个配色").optInt("article_id"));
        assertEquals("", ((EditText) comments.findViewById(R.id.comment_comment_edit)).getText().toString());

        // The new comment pushed comment 16 down to row 1, so the reply is stored with parent 16
        // and its row shows two replies.
        shown(list, 1).findViewById(R.id.comment_reply).performClick();
        send(comments, "谢谢分享");
        waitFor(() -> texts(shown(list, 1)).contains("查看全部回复  （2）"));
        assertEquals(1, stored(16, "谢谢分享").optInt("user_id"));

        // Sent, then the screen is left before the answer.
        ActivityController<CommentActivity> leaving = Robolectric.buildActivity(CommentActivity.class,
                new Intent().putExtra("id", 4).putExtra("type", 10101)).setup();
        // The send and the destroy both happen while the server lock is held. The check further
        // down still finds the comment stored for article 4 after the screen was gone, and no
        // network-error toast appears.
        synchronized (server) {
            send(leaving.get(), "先收藏了");
            leaving.pause().stop().destroy();
        }

        // On the reply screen for comment 5, a sent reply is stored with parent 5.
        Activity reply = open(4, 10102, 5);
        waitFor(() -> count(reply.findViewById(R.id.comment_rlv)) == 10);
        send(reply, "同感");
        waitFor(() -> stored(5, "同感") != null);
        assertEquals(4, stored(0, "先收藏了").optInt("article_id"));
        assertFalse(ShadowToast.showedToast(reply.getString(R.string.network_error)));
    }

    @Test
    public void emptyTextIsRefusedAndSignedOutOpensSignIn() {
        Activity comments = open(2, 10101, 0);
        // Article 2 has no comments, so the empty view shows and the refresh list is hidden.
        waitFor(() -> comments.findViewById(R.id.ll_no_data).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, comments.findViewById(R.id.srl_comment_refresh).getVisibility());

        send(comments, "");
        assertEquals("评论不能为空", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(comments).getNextStartedActivity());

        // Signed out, sending opens sign-in, keeps the typed text and stores nothing.
        send(comments, "好看");
        assertEquals(UserLoginActivity.class.getName(),
                shadowOf(comments).getNextStartedActivity().getComponent().getClassName());
        assertEquals("好看", ((EditText) comments.findViewById(R.id.comment_comment_edit)).getText().toString());
        assertNull(stored(0, "好看"));
    }

    @Test
    public void commentRowsBindWithTheReadMoreUnderTheFirst() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(host);
        list.setLayoutManager(new LinearLayoutManager(host));
        list.setAdapter(new CommentRecyclerAdapter(host));
        host.setContentView(list);
        // Idling the main looper runs the pending layout, so at least the first two rows exist as
        // children before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.comment_read_more).getVisibility());
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.comment_read_more).getVisibility());
    }
}
