/*
 * Robolectric tests of the community data models against the test server. Every call passes
 * answers::add as the listener, so each reply adds one entry to the list: the api object the model
 * answered with. The test waits until the list reaches the expected size and then checks both that
 * object's class and the fields the model filled. The last test shows that an error reply adds
 * nothing to the list and shows a toast instead.
 */
package brarilia.model_tszj;

import android.app.Activity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import brarilia.protocol_tszj.MineArticlesApi;
import brarilia.protocol_tszj.MineCollectAllArticlesApi;
import brarilia.protocol_tszj.MineInterestApi;
import brarilia.protocol_tszj.PraiseDiscussArticleApi;
import foundation.network.wrapper.HttpApi;
import testsupport.ServerTestBase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CommunityModelsTest extends ServerTestBase {

    /**
     * A plain activity that has been through setup serves as the context the models are built
     * with.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<HttpApi> answers = new ArrayList<>();

    @Test
    public void userArticlesPageTwoAppendsAndLastPageFinishes() {
        MineArticlesModel model = new MineArticlesModel(activity);
        // The first call returns two articles and leaves the model unfinished. The second call,
        // which differs only in its first argument, appends one more to make three, sets isFinish
        // and leaves more at 0.
        model.getArticles(answers::add, 1, 2, 1);
        waitFor(() -> answers.size() == 1);
        assertEquals(MineArticlesApi.class, answers.get(0).getClass());
        assertEquals(2, model.articles.size());
        assertFalse(model.isFinish);

        model.getArticles(answers::add, 2, 2, 1);
        waitFor(() -> answers.size() == 2);
        assertEquals(3, model.articles.size());
        assertEquals("周末手工：纸盒城堡", model.articles.get(2).title);
        assertTrue(model.isFinish);
        assertEquals(0, model.more);
    }

    @Test
    public void collectedArticlesOfAUser() {
        MineCollectArticlesModel model = new MineCollectArticlesModel(activity);
        // Collected articles come back with the author's nickname and the praise count filled in,
        // and a single reply finishes the list.
        model.getArticles(answers::add, 1, 10, 3);
        waitFor(() -> answers.size() == 1);
        assertEquals(MineCollectAllArticlesApi.class, answers.get(0).getClass());
        assertEquals(2, model.articles.size());
        assertEquals("宝宝房的收纳", model.articles.get(0).title);
        assertEquals("小雨妈妈", model.articles.get(0).user_nick);
        assertEquals(2, model.articles.get(0).praise_count);
        assertTrue(model.isFinish);
    }

    @Test
    public void usersOfInterestWithTheirCounts() {
        MineInterestPageModel model = new MineInterestPageModel(activity);
        // Calls that differ in their first argument return different users: one entry for the
        // first, and three for the second, whose first entry carries its article and interest
        // counts.
        model.getInterestHomePage(answers::add, 3, 1, 10);
        waitFor(() -> answers.size() == 1);
        assertEquals(MineInterestApi.class, answers.get(0).getClass());
        assertEquals(1, model.mInterestDyncInfo.size());
        assertEquals("乐乐奶奶", model.mInterestDyncInfo.get(0).nickname);

        // The second call's three entries replace the earlier one rather than being added to it,
        // so the size is 3, not 4.
        model.getInterestHomePage(answers::add, 4, 1, 10);
        waitFor(() -> answers.size() == 2);
        assertEquals(3, model.mInterestDyncInfo.size());
        assertEquals("小雨妈妈", model.mInterestDyncInfo.get(0).nickname);
        assertEquals(3, model.mInterestDyncInfo.get(0).article_count);
        assertEquals(1, model.mInterestDyncInfo.get(0).interested_count);
    }

    @Test
    public void praiseACommentTogglesTheServersCount() throws Exception {
        signIn("mama", "123456", 1);
        PraiseDiscussArticleModel model = new PraiseDiscussArticleModel(activity);
        // The first praise adds the user to the comment's praise_users, making two, and sets mRet
        // to 1. The second praise removes the user again, leaving one, and sets mRet to 0.
        model.praiseDiscussArticle(answers::add, 1, 1);
        waitFor(() -> answers.size() == 1);
        assertEquals(PraiseDiscussArticleApi.class, answers.get(0).getClass());
        assertEquals(1, model.mRet);
        // discuss is looked up once and read again after the second call, so the server must
        // change that same stored object.
        JSONObject discuss = server.find("discusses", "id", 1);
        assertEquals(2, discuss.getJSONArray("praise_users").length());

        model.praiseDiscussArticle(answers::add, 1, 1);
        waitFor(() -> answers.size() == 2);
        assertEquals(0, model.mRet);
        assertEquals(1, discuss.getJSONArray("praise_users").length());
    }

    @Test
    public void anErrorAnswerToastsItsTextAndCallsNoListener() {
        // Without signing in, the server answers with an error whose text becomes the toast, and
        // the listener never runs.
        new PraiseDiscussArticleModel(activity).praiseDiscussArticle(answers::add, 1, 1);
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertTrue(answers.isEmpty());
    }
}
