/*
 * Robolectric tests that drive another user's page, its favourites list and the favourite-article
 * call against the fake server that ServerTestBase provides, and check what each screen shows. The
 * router opens each screen. open() runs a DeepLinkingUtils call on a throwaway host, checks which
 * screen the started intent names, and then builds that screen from the same intent, so the screen
 * reads exactly the extras the router wrote. Checks that depend on a server reply sit behind
 * waitFor conditions. Later steps rely on data that earlier steps change in server.db, such as the
 * praise added to article 5 or the article copied for user 4.
 */
package module.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.modernretail.childrenhome.R;

import java.util.function.Consumer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import bootstrap.router.deepLinking.DeepLinkingUtils;
import brarilia.SESSION;
import foundation.eventbus.EventBus;
import brarilia.model_tszj.FavoriteArticleModel;
import brarilia.protocol_tszj.FavoriteArticleApi;
import brarilia.protocol_tszj.MineCollectData;
import module.home.activity_tszj.ImgDetailActivity;
import module.home.activity_tszj.MineCollectActivity;
import module.home.activity_tszj.MinePageActivity;
import module.home.activity_tszj.MyAttentionActivity;
import module.home.activity_tszj.MyFansActivity;
import module.home.adapter_tszj.MineCollectAdapter;
import testsupport.ServerTestBase;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UserPageTest extends ServerTestBase {

    /** Starts the screen as the router opens it, with the router's intent. */
    private static Activity open(Class<? extends Activity> screen, Consumer<Activity> route) {
        // A bare Activity is enough as host. It only gives the router a context to start from and
        // a shadow from which the started intent can be read back.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        route.accept(host);
        Intent intent = shadowOf(host).getNextStartedActivity();
        // Stops the test if the router sent the user to another screen, before the next line
        // builds the wrong screen from that intent.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * The rows count is passed on to the inherited list() helper. The cast assumes that the list,
     * whether articles or favourites, is backed by a MineCollectAdapter.
     */
    private static MineCollectAdapter adapter(Activity activity, int id, int rows) {
        return (MineCollectAdapter) list(activity, id, rows).getAdapter();
    }

    /**
     * Looks the RecyclerView up by id and hands it to the inherited row(RecyclerView, int).
     */
    private static View row(Activity activity, int id, int position) {
        return row((RecyclerView) activity.findViewById(id), position);
    }

    @Test
    public void userPageShowsHeaderPagedArticlesFavouritesPraiseAndFollowLists() throws Exception {
        // The viewer is user 1 while the page belongs to user 2, so the praise below is user 1
        // praising someone else's article.
        signIn("mama", "123456", 1);
        Activity page = open(MinePageActivity.class, host -> DeepLinkingUtils.gotoMinePage(host, 2, false, false));
        waitFor(() -> text(page, R.id.nickname).equals("木木设计"));
        assertEquals("关注 0", text(page, R.id.attention_num));
        assertEquals("粉丝 14", text(page, R.id.fans_num));
        assertEquals("积分 0", text(page, R.id.integralamount));
        assertEquals("儿童房设计师", text(page, R.id.mine_pager_signature));

        // The first load shows 10 articles. The pull with false must add the next page, bringing
        // the count to 12.
        MineCollectAdapter articles = adapter(page, R.id.mine_article_recycler, 10);
        pull(page.findViewById(R.id.srl_mine_article), false);
        waitFor(() -> articles.getItemCount() == 12);
        // Row 1 holds article 5 and row 0 holds article 4, as the click further down confirms.
        MineCollectData fifth = articles.articles.get(1);
        assertEquals(5, fifth.id);
        View row = row(page, R.id.mine_article_recycler, 1);
        assertEquals("2", text(row, R.id.home_recycler_attention_item_salute_num));
        // One click must set praised_4_me on the very object the adapter holds and append a user
        // to praise_users on the server, taking it from 2 to 3. A freshly bound row must then show
        // 3.
        row.findViewById(R.id.home_recycler_attention_item_img_salute_all).performClick();
        waitFor(() -> fifth.praised_4_me);
        assertEquals(3, server.find("articles", "id", 5).getJSONArray("praise_users").length());
        assertEquals("3", text(row(page, R.id.mine_article_recycler, 1), R.id.home_recycler_attention_item_salute_num));
        row(page, R.id.mine_article_recycler, 0).performClick();
        Intent detail = shadowOf(page).getNextStartedActivity();
        assertEquals(ImgDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(4, detail.getIntExtra("id", 0));

        // The favourites list on the same page has three rows for user 2, with article 16 second.
        MineCollectAdapter favourites = adapter(page, R.id.mine_collect_recycler, 3);
        assertEquals(16, favourites.articles.get(1).id);
        assertEquals("和豆豆一起刷墙", favourites.articles.get(1).title);

        // Both counters open their lists for the page's owner (id 2), not for the signed-in user
        // 1.
        page.findViewById(R.id.fans_num).performClick();
        Intent fans = shadowOf(page).getNextStartedActivity();
        assertEquals(MyFansActivity.class.getName(), fans.getComponent().getClassName());
        assertEquals(2, fans.getIntExtra("id", 0));
        page.findViewById(R.id.attention_num).performClick();
        Intent follows = shadowOf(page).getNextStartedActivity();
        assertEquals(MyAttentionActivity.class.getName(), follows.getComponent().getClassName());
        assertEquals(2, follows.getIntExtra("id", 0));

        // An id with no user behind it leaves the nickname empty and is reported only through a
        // toast.
        Activity unknown = open(MinePageActivity.class, host -> DeepLinkingUtils.gotoMinePage(host, 99, false, false));
        waitFor(() -> "空数据".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", text(unknown, R.id.nickname));
    }

    @Test
    public void emptyArticlesAndFavouritesShowWhatAReloadBrings() throws Exception {
        // User 4 starts with no articles and no favourites, so both lists must show their empty
        // views.
        Activity page = open(MinePageActivity.class, host -> DeepLinkingUtils.gotoMinePage(host, 4, false, false));
        View articles = page.findViewById(R.id.srl_mine_article);
        View favourites = page.findViewById(R.id.srl_mine_collect);
        // Each list has its own ll_no_data view. It is found through the list's parent because a
        // lookup from the activity would return only one of the two.
        View noArticles = ((View) articles.getParent()).findViewById(R.id.ll_no_data);
        View noFavourites = ((View) favourites.getParent()).findViewById(R.id.ll_no_data);
        waitFor(() -> noArticles.getVisibility() == View.VISIBLE && noFavourites.getVisibility() == View.VISIBLE);
        // The JSON round trip copies article 3 rather than altering it. The copy becomes article
        // 120, owned by user 4 and favourited by user 4, so one reload fills both lists with one
        // row each.
        server.db.getJSONArray("articles").put(new JSONObject(server.find("articles", "id", 3).toString())
                .put("id", 120).put("user_id", 4).put("favorite_users", new JSONArray().put(4)));
        // Posting a Message whose what is 10082 on the default EventBus is what triggers the
        // page's reload here.
        Message reload = new Message();
        reload.what = 10082;
        EventBus.getDefault().post(reload);
        // Both calls are made only for the check of one row per list that adapter() passes to
        // list(). Their results are not used.
        adapter(page, R.id.mine_article_recycler, 1);
        adapter(page, R.id.mine_collect_recycler, 1);
        assertEquals(View.VISIBLE, articles.getVisibility());
        assertEquals(View.GONE, noArticles.getVisibility());
        assertEquals(View.VISIBLE, favourites.getVisibility());
        assertEquals(View.GONE, noFavourites.getVisibility());
    }

    @Test
    public void myFavouritesListTheSignedInUsersArticlesWithOneJustFavourited() {
        signIn("mama", "123456", 1);
        // SESSION is also given user 1's server record as JSON text before FavoriteArticleModel is
        // used.
        SESSION.getInstance().setUserInfo(server.find("users", "id", 1).toString());
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        boolean[] done = {false};
        // done becomes true only when the reply handed to the callback is a FavoriteArticleApi.
        // Article 2 is the one favourited.
        new FavoriteArticleModel(host).favoriteArticle(api -> done[0] = api instanceof FavoriteArticleApi, 2);
        waitFor(() -> done[0]);

        Activity collect = open(MineCollectActivity.class, h -> DeepLinkingUtils.gotoMineCollect(h, 1, false));
        assertEquals("我的收藏", text(collect, R.id.comment_title));
        // User 1's favourites must now list two articles, read here both from the adapter's data
        // and from a bound row.
        MineCollectAdapter favourites = adapter(collect, R.id.mine_collect_recycler, 2);
        assertEquals("小小阅读角", favourites.articles.get(0).title);
        assertEquals("儿童房配色三原则", text(row(collect, R.id.mine_collect_recycler, 1),
                R.id.attention_item_celebrity_celebrity_article_title));
    }
}
