/*
 * Covers the search entry screen and the results screen under Robolectric against the test server.
 * The entry screen's hot words, saved history and search button each start the results screen with
 * the word and the from_page extra the entry screen was given. History lives in the search_history
 * preferences under the key name. open builds the results screen the way the entry screen would;
 * several tests first add copied rows to the server's tables so a second page exists. The results
 * tests cover the articles, goods and users tabs with paging, praise, follow and navigation, plus
 * one direct bind of the goods adapter.
 */
package module.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.modernretail.childrenhome.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import brarilia.protocol.PHOTO;
import brarilia.protocol.PRODUCT;
import module.home.activity_tszj.ImgDetailActivity;
import module.home.activity_tszj.MinePageActivity;
import module.home.activity_tszj.SeekActivity;
import module.home.activity_tszj.SeekDetailActivity;
import module.home.adapter_tszj.SeekGoodsRecyclerAdapter;
import module.tradecore.activity.GoodsDetailActivity;
import module.user.activity.UserLoginActivity;
import testsupport.ServerTestBase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SeekTest extends ServerTestBase {

    private static SharedPreferences history() {
        // The same preferences the screens use, so tests can seed history before a screen opens
        // and read it after.
        return RuntimeEnvironment.getApplication().getSharedPreferences("search_history", Context.MODE_PRIVATE);
    }

    /** Opens the results as the entry screen does: the word and the entry screen's from_page. */
    private static Activity open(String word, String fromPage) {
        // fromPage may be null, as in the articles test, which then puts a null extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SeekDetailActivity.class)
                .putExtra("search_word", word).putExtra(SeekActivity.FROM_PAGE, fromPage);
        return Robolectric.buildActivity(SeekDetailActivity.class, intent).setup().get();
    }

    private static int firstShown(RecyclerView list) {
        // Works for the goods grid too, because GridLayoutManager is a LinearLayoutManager.
        return ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition();
    }

    private static void assertSearched(Activity seek, String word) {
        Intent intent = started(seek, SeekDetailActivity.class);
        assertEquals(word, intent.getStringExtra("search_word"));
        // Every search from the entry screen must pass on the from_page it was opened with, here
        // FROM_PAGE_ARTICLE.
        assertEquals(SeekActivity.FROM_PAGE_ARTICLE, intent.getStringExtra(SeekActivity.FROM_PAGE));
    }

    @Test
    public void entryShowsHotWordsAndHistoryAndSearchesWithTheHostsExtras() {
        // Nineteen earlier words, committed before the screen opens so it reads them.
        Set<String> earlier = new HashSet<>();
        for (int i = 1; i <= 19; i++) {
            earlier.add("旧词" + i);
        }
        history().edit().putStringSet("name", earlier).commit();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SeekActivity.class)
                .putExtra(SeekActivity.FROM_PAGE, SeekActivity.FROM_PAGE_ARTICLE);
        Activity seek = Robolectric.buildActivity(SeekActivity.class, intent).setup().get();
        RecyclerView hot = list(seek, R.id.seek_hot_recycler, 6);
        RecyclerView past = list(seek, R.id.seek_history_recycler, 19);
        View pick = row(hot, 2);
        assertEquals("配色", text(pick, R.id.seek_hot_text));
        pick.performClick();
        assertSearched(seek, "配色");

        seek.findViewById(R.id.seek_search).performClick();
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
        // An empty search only shows a toast and starts nothing.
        assertNull(shadowOf(seek).getNextStartedActivity());

        EditText edit = seek.findViewById(R.id.seek_edit_search);
        edit.setText("绘本");
        seek.findViewById(R.id.seek_search).performClick();
        assertSearched(seek, "绘本");
        // Nineteen earlier words plus the new one make twenty rows.
        assertEquals(20, past.getAdapter().getItemCount());
        assertTrue(history().getStringSet("name", null).contains("绘本"));
        edit.setText("书架");
        seek.findViewById(R.id.seek_search).performClick();
        assertSearched(seek, "书架");
        // With twenty words saved, a further new word is still searched but not added to history.
        assertFalse(history().getStringSet("name", null).contains("书架"));

        View first = row(past, 0);
        // The history is saved as a set, so its order is not fixed; the word is read from the row
        // rather than assumed.
        String word = text(first, R.id.seek_hot_text);
        first.performClick();
        assertSearched(seek, word);

        seek.findViewById(R.id.seek_clear_history).performClick();
        assertEquals(0, past.getAdapter().getItemCount());
        // Clearing empties the list and removes the key itself, not just its entries.
        assertFalse(history().contains("name"));
    }

    @Test
    public void articlesArePagedOpenAndPraiseAndANewSearchReloadsTheTabsAndTheHistory() throws Exception {
        JSONArray articles = server.db.getJSONArray("articles");
        for (int i = 0; i < 11; i++) {
            // The toString and parse round trip gives each copy its own JSONObject, so changing
            // its id and title leaves article 4 as it was.
            articles.put(new JSONObject(server.find("articles", "id", 4).toString()).put("id", 101 + i).put("title", "收纳改造" + i));
        }
        Activity results = open("滑板", null);
        View articleTab = (View) results.findViewById(R.id.srl_seek_article).getParent();
        // A word with no matching articles shows the no-data view and hides the refreshable
        // article list.
        waitFor(() -> articleTab.findViewById(R.id.ll_no_data).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, results.findViewById(R.id.srl_seek_article).getVisibility());
        waitFor(() -> results.findViewById(R.id.seek_goods_all).getVisibility() == View.VISIBLE);

        EditText edit = results.findViewById(R.id.seek_edit_search);
        edit.setText("收纳");
        // Releasing Enter in the search box starts a new search, reloads the tabs and saves the
        // word to history.
        edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        RecyclerView list = list(results, R.id.seek_article_recycler, 10);
        list(results, R.id.seek_goods_recycler, 2);
        assertTrue(history().getStringSet("name", null).contains("收纳"));
        pull(results.findViewById(R.id.srl_seek_article), false);
        // Ten on the first page plus two more on the second.
        waitFor(() -> list.getAdapter().getItemCount() == 12);
        // After the second page is appended the list is not left at its top.
        assertTrue(firstShown(list) > 0);

        View first = row(list, 0);
        assertEquals("宝宝房的收纳", text(first, R.id.attention_item_celebrity_celebrity_article_title));
        assertEquals("小雨妈妈", text(first, R.id.attention_item_celebrity_celebrity_article_user_name));
        first.performClick();
        assertEquals(1, started(results, ImgDetailActivity.class).getIntExtra("id", 0));
        first.findViewById(R.id.home_recycler_attention_item_img_salute_all).performClick();
        // Without a session, praise opens the login screen.
        started(results, UserLoginActivity.class);
        // User 4 signs in, so the same praise click is now sent.
        signIn("nainai", "222222", 4);
        first.findViewById(R.id.home_recycler_attention_item_img_salute_all).performClick();
        waitFor(() -> text(row(list, 0), R.id.home_recycler_attention_item_salute_num).equals("3"));
        // User 4 is added, bringing the praise count to 3 on screen and in praise_users on the
        // server.
        assertEquals(3, server.find("articles", "id", 1).getJSONArray("praise_users").length());
    }

    @Test
    public void goodsOpenFirstFromTheShopInTwoColumnsAndOpenTheProduct() {
        Activity results = open("绘本", SeekActivity.FROM_PAGE_GOOD);
        // Coming from the shop, the results open on the goods tab, pager position 1.
        assertEquals(1, ((ViewPager) results.findViewById(R.id.recommend_viewpager)).getCurrentItem());
        RecyclerView goods = list(results, R.id.seek_goods_recycler, 2);
        assertEquals(2, ((GridLayoutManager) goods.getLayoutManager()).getSpanCount());
        View first = row(goods, 0);
        assertEquals("好饿的毛毛虫（绘本）", text(first, R.id.seek_goods_recycler_item_goods_name));
        assertEquals("45.00", text(first, R.id.seek_goods_recycler_item_goods_price));
        first.performClick();
        // The product id is passed on as a string extra.
        assertEquals("11", started(results, GoodsDetailActivity.class).getStringExtra("product_id"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aGoodsRowReboundToAProductWithoutPhotosDropsTheLastThumb() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PRODUCT shown = new PRODUCT();
        PHOTO photo = new PHOTO();
        photo.thumb = server.url() + "/photo/1.jpg";
        shown.photos.add(photo);
        // The second product is new and has no photos, unlike the first.
        RecyclerView.Adapter goods = new SeekGoodsRecyclerAdapter(host, new ArrayList<>(Arrays.asList(shown, new PRODUCT())));
        // The FrameLayout is only a parent for inflating the row; view type 0 is passed.
        RecyclerView.ViewHolder holder = goods.createViewHolder(new FrameLayout(host), 0);
        SimpleDraweeView img = holder.itemView.findViewById(R.id.seek_goods_recycler_item_goods_img);
        goods.bindViewHolder(holder, 0);
        assertTrue(String.valueOf(img.getController()).contains(photo.thumb));
        goods.bindViewHolder(holder, 1);
        // Rebinding the same holder to the product without photos must not leave the first
        // product's thumb in place.
        assertFalse(String.valueOf(img.getController()).contains(photo.thumb));
    }

    @Test
    public void goodsAndUsersKeepTheirPlaceAndSpacingWhenTheNextPageLoads() throws Exception {
        // Eleven more products copied from product 12 and eleven more users copied from user 16,
        // with ids 201 to 211, so both 布书 and 团团 have a second page.
        for (int i = 0; i < 11; i++) {
            server.db.getJSONArray("products").put(new JSONObject(server.find("products", "id", 12).toString())
                    .put("id", 201 + i).put("name", "布书" + i));
            server.db.getJSONArray("users").put(new JSONObject(server.find("users", "id", 16).toString())
                    .put("id", 201 + i).put("name", "tuan" + i).put("nickname", "团团" + i));
        }
        Activity results = open("布书", SeekActivity.FROM_PAGE_GOOD);
        RecyclerView goods = list(results, R.id.seek_goods_recycler, 10);
        pull(results.findViewById(R.id.srl_good_refresh), false);
        // Ten on the first page plus one more.
        waitFor(() -> goods.getAdapter().getItemCount() == 11);
        assertTrue(firstShown(goods) > 0);
        // Still one item decoration after the second page, so loading more does not add extra
        // spacing.
        assertEquals(1, goods.getItemDecorationCount());

        Activity found = open("团团", SeekActivity.FROM_PAGE_ARTICLE);
        ((TabLayout) found.findViewById(R.id.tab_search)).getTabAt(2).select();
        RecyclerView users = list(found, R.id.seek_users_recycler, 10);
        pull(found.findViewById(R.id.srl_seek_user), false);
        waitFor(() -> users.getAdapter().getItemCount() == 11);
        assertTrue(firstShown(users) > 0);
    }

    @Test
    public void usersShowTheirCountsFollowReachesTheServerAndTheAvatarOpensTheirPage() throws Exception {
        // User 4 is signed in, so follow buttons show and act for that user.
        signIn("nainai", "222222", 4);
        Activity results = open("妈妈", SeekActivity.FROM_PAGE_ARTICLE);
        ((TabLayout) results.findViewById(R.id.tab_search)).getTabAt(2).select();
        RecyclerView users = list(results, R.id.seek_users_recycler, 7);
        View first = row(users, 0);
        assertEquals("小雨妈妈", text(first, R.id.attention_item_interested_users_1_name1));
        assertEquals("3篇文章", text(first, R.id.attention_item_interested_users_1_article1));
        assertEquals("1个粉丝", text(first, R.id.attention_item_interested_users_1_fans1));
        assertEquals("关注", text(first, R.id.attention_item_interested_users_1_attention1));
        // The second user is already followed by user 4 and shows 已关注.
        assertEquals("已关注", text(row(users, 1), R.id.attention_item_interested_users_1_attention1));

        first.findViewById(R.id.attention_item_interested_users_1_attention1).performClick();
        waitFor(() -> text(row(users, 0), R.id.attention_item_interested_users_1_attention1).equals("已关注"));
        JSONArray follows = server.find("users", "id", 4).getJSONArray("follows");
        // Following user 1 appends 1 to the end of user 4's follows list on the server.
        assertEquals(1, follows.getInt(follows.length() - 1));

        row(users, 0).findViewById(R.id.attention_item_interested_users_1_img).performClick();
        // The avatar opens that user's page with their id as uid.
        assertEquals(1, started(results, MinePageActivity.class).getIntExtra("uid", 0));
    }
}
