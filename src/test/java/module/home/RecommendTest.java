/*
 * Exercises the 推荐 area of the home tab and the screens it opens, under Robolectric against the
 * test server. recommend(tab) is the common entry: it builds a fresh MainActivity, switches to 推荐
 * and selects one of its tabs, and the tests then read that tab's lists. They cover paging with
 * load-more, praise that reloads the first page, the topic strip, offline events with their detail
 * page and web view, and topic detail with its two paged tabs and join button. pagesComeBack
 * detaches and reattaches a screen's hosting fragment so each paged screen is checked in a new
 * view.
 */
package module.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebSettings;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.modernretail.childrenhome.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import module.home.activity.MainActivity;
import module.home.activity_tszj.MinePageActivity;
import module.home.activity_tszj.OfflineExpericenceDetailActivity;
import module.home.activity_tszj.PublishActivity;
import module.home.activity_tszj.SeekDetailActivity;
import module.home.activity_tszj.TopicDetailActivity;
import module.home.adapter_tszj.SelectContentRecyclerAdapter;
import module.home.fragment_tszj.recommend.AllFragment;
import module.home.fragment_tszj.seek_detail.SeekArticleFragment;
import module.home.fragment_tszj.topic_detail.SelectContentFragment;
import module.home.fragment_tszj.user_pager.MineArticleFragment;
import module.home.fragment_tszj.topic_detail.UpToDateFragment;
import module.user.activity.UserLoginActivity;
import testsupport.ServerTestBase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RecommendTest extends ServerTestBase {

    /**
     * View ids read from rows in several tests; TITLE and PRAISES come from article rows,
     * TOPIC_TITLE from topic-detail rows.
     */
    private static final int TITLE = R.id.attention_item_celebrity_celebrity_article_title;
    private static final int PRAISES = R.id.home_recycler_attention_item_salute_num;
    private static final int TOPIC_TITLE = R.id.home_recycler_attention_item_img_title;

    /** The launcher's home tab, switched to 推荐 and to the given tab of it. */
    private static MainActivity recommend(int tab) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_fragment_rb_recommend).performClick();
        // The recommend tab's layout is only inflated after the click, so its tab layout has to be
        // waited for.
        waitFor(() -> main.findViewById(R.id.recommend_tablayout) != null);
        TabLayout tabs = main.findViewById(R.id.recommend_tablayout);
        ((View) tabs.getTabAt(tab).getCustomView().getParent()).performClick();
        assertEquals(tab, ((ViewPager) main.findViewById(R.id.recommend_viewpager)).getCurrentItem());
        return main;
    }

    private static View page(FragmentActivity activity, Class<?> type) {
        Fragment fragment = fragment(activity.getSupportFragmentManager(), type);
        // Null when no fragment of that type is found; otherwise its root view, which can still be
        // null before the fragment has built it.
        return fragment == null ? null : fragment.getView();
    }

    /** Takes the screen's fragment off and back on, which makes it a new view, and checks its tabs and first page. */
    private static void pagesComeBack(FragmentActivity screen, int tabsId, int tabs, Class<?> first) {
        Fragment host = screen.getSupportFragmentManager().findFragmentById(R.id.contentFrame);
        // commitNow runs each transaction at once; detach tears down the fragment's view and
        // attach builds a new one, so anything tied to the old view has to be set up again.
        screen.getSupportFragmentManager().beginTransaction().detach(host).commitNow();
        screen.getSupportFragmentManager().beginTransaction().attach(host).commitNow();
        // Idling lets work posted by the new view, such as adapter setup, run before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(tabs, ((TabLayout) screen.findViewById(tabsId)).getTabCount());
        // isShown is true only when the first page and all its parents are visible.
        assertTrue(page(screen, first).isShown());
    }

    private static boolean praised(int article, int user) {
        // True when user is in the praise_users list of that article on the server.
        return has("articles", article, "praise_users", user);
    }

    private static String image(View view, int id) {
        // Tests look for the image URL inside this string with contains.
        return ((SimpleDraweeView) view.findViewById(id)).getController().toString();
    }

    @Test
    public void allTabPagesArticlesShowsTopicStripAndPraiseReloadsFirstPage() {
        signIn("mama", "123456", 1);
        MainActivity main = recommend(0);
        View all = main.findViewById(R.id.all_smart_fresh);
        // The first page holds ten articles.
        RecyclerView articles = list(all, R.id.all_item_recycler, 10);
        View first = row(articles, 0);
        assertEquals("小户型的儿童角", text(first, TITLE));
        assertEquals("0", text(first, PRAISES));
        // Pulling with false loads more; nineteen rows means the second page brought nine.
        pull(all.findViewById(R.id.all_smart_fresh), false);
        waitFor(() -> articles.getAdapter().getItemCount() == 19);
        assertEquals("宝宝房的收纳", text(row(articles, 18), TITLE));

        // The praise answer reloads page 1; the next load-more then asks for page 2 again.
        row(articles, 0).findViewById(R.id.home_recycler_attention_item_img_salute_all).performClick();
        // The praise answer reloads page 1, so the list drops back to ten rows and the first row's
        // count goes from 0 to 1.
        waitFor(() -> articles.getAdapter().getItemCount() == 10 && text(row(articles, 0), PRAISES).equals("1"));
        // The first row is article 19, now praised by user 1 on the server.
        assertTrue(praised(19, 1));
        pull(all.findViewById(R.id.all_smart_fresh), false);
        waitFor(() -> articles.getAdapter().getItemCount() == 19);
        // Row 10 is the first of page 2; seeing the same title as before the praise shows page 2
        // was asked for again rather than page 3.
        assertEquals("莫兰迪色的小房间", text(row(articles, 10), TITLE));

        // The topic strip holds three cards; the card at position 1 is topic 2, which its click
        // passes on.
        RecyclerView topics = list(all, R.id.all_top_recycler, 3);
        View card = row(topics, 1);
        assertEquals("亲子阅读时光", text(card, R.id.all_top_recycler_item_title));
        assertEquals("正在讨论", text(card, R.id.all_top_recycler_item_ing));
        card.performClick();
        assertEquals(2, started(main, TopicDetailActivity.class).getIntExtra("topic_id", 0));
    }

    @Test
    public void pagedScreensShowTheirPagesAgainInANewView() {
        MainActivity main = recommend(0);
        // The first page is loaded before the detach so the check below proves a reload in the new
        // view.
        list(page(main, AllFragment.class), R.id.all_item_recycler, 10);
        pagesComeBack(main, R.id.recommend_tablayout, 3, AllFragment.class);
        list(page(main, AllFragment.class), R.id.all_item_recycler, 10);
        // main_framelayout still holds two children after the detach and attach, so reattaching
        // adds no duplicate view.
        assertEquals(2, ((ViewGroup) main.findViewById(R.id.main_framelayout)).getChildCount());
        // After an activity recreate, contentFrame holds one child, so restoring state does not
        // stack a second fragment.
        MainActivity restored = Robolectric.buildActivity(MainActivity.class).setup().recreate().get();
        assertEquals(1, ((ViewGroup) restored.findViewById(R.id.contentFrame)).getChildCount());

        Intent topic = new Intent(main, TopicDetailActivity.class).putExtra("topic_id", 1);
        TopicDetailActivity detail = Robolectric.buildActivity(TopicDetailActivity.class, topic).setup().get();
        // Topic detail has two tabs and opens on 精选内容; its header of participant avatars must load
        // four again.
        pagesComeBack(detail, R.id.topic_detail_ltabs, 2, SelectContentFragment.class);
        list(detail.findViewById(R.id.topic_detail_collasping), R.id.topic_detail_user_icon_recycler, 4);

        Intent user = new Intent(main, MinePageActivity.class).putExtra("uid", 2);
        // A user's page has two tabs and opens on the article list.
        pagesComeBack(Robolectric.buildActivity(MinePageActivity.class, user).setup().get(),
                R.id.mine_pager_tab, 2, MineArticleFragment.class);
        Intent seek = new Intent(main, SeekDetailActivity.class).putExtra("search_word", "收纳");
        // Search results have three tabs and open on articles.
        pagesComeBack(Robolectric.buildActivity(SeekDetailActivity.class, seek).setup().get(),
                R.id.tab_search, 3, SeekArticleFragment.class);
    }

    @Test
    public void offlineTabShowsStatusBadgesAndOpensTheEventWithItsPage() {
        MainActivity main = recommend(1);
        RecyclerView events = list(main.getWindow().getDecorView(), R.id.offline_expericence_recycler, 3);
        String[] badges = {"进行中", "未开始", "已结束"};
        // Three events, each with the status badge expected for its row: 进行中, 未开始, 已结束 in order.
        for (int i = 0; i < 3; i++) {
            assertEquals(badges[i], text(row(events, i), R.id.offline_expericence_recycler_item_status));
        }
        assertEquals("亲子木工课", text(row(events, 0), R.id.offline_expericence_recycler_item_text));
        // Clicking the event's background image opens the detail with the event's id, here 1.
        row(events, 0).findViewById(R.id.offline_expericence_recycler_item_bg_img).performClick();
        Intent open = started(main, OfflineExpericenceDetailActivity.class);
        assertEquals(1, open.getIntExtra("id", 0));

        ActivityController<OfflineExpericenceDetailActivity> left = Robolectric.buildActivity(
                OfflineExpericenceDetailActivity.class, open);
        // The first detail screen is set up and destroyed while holding the server's monitor, so
        // its request can be answered only after it is gone.
        synchronized (server) {
            left.setup().pause().stop().destroy();
        }
        Activity detail = Robolectric.buildActivity(OfflineExpericenceDetailActivity.class, open).setup().get();
        View content = detail.findViewById(R.id.contentFrame);
        waitFor(() -> text(content, R.id.offline_expericence_detail_text).length() > 0);
        // The second screen loads normally, and no network error toast appears from the first
        // screen's late answer.
        assertFalse(ShadowToast.showedToast(detail.getString(R.string.network_error)));
        // The detail text joins the event's title and description with a newline.
        assertEquals("亲子木工课\n和孩子一起做一只小木凳，材料现场提供。",
                text(content, R.id.offline_expericence_detail_text));
        // The web view must refuse to mix plain-HTTP content into a secure page.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW,
                ((WebView) content.findViewById(R.id.offline_expericence_web)).getSettings().getMixedContentMode());
        assertTrue(image(content, R.id.offline_expericence_detail_img).contains(server.url() + "img/o1.png"));
        // The web view loads the event page from the server with the event's id as a query
        // parameter.
        assertEquals(server.url() + "offline/page?id=1",
                shadowOf((WebView) content.findViewById(R.id.offline_expericence_web)).getLastLoadedUrl());
        content.findViewById(R.id.comment_left_back).performClick();
        assertTrue(detail.isFinishing());
    }

    @Test
    public void topicTabOpensTopicWithUsersPagedTabsAndJoin() {
        MainActivity main = recommend(2);
        RecyclerView topics = list(main.getWindow().getDecorView(), R.id.topic_recycler, 4);
        assertEquals("晒晒我家儿童房", text(row(topics, 0), R.id.topic_recycler_title));
        // The participant count is shown as N人参与, here 4.
        assertEquals("4人参与", text(row(topics, 0), R.id.topic_recycler_mens));
        row(topics, 0).performClick();
        Intent open = started(main, TopicDetailActivity.class);

        // The controller is kept so the screen can later be paused and restarted.
        ActivityController<TopicDetailActivity> screen = Robolectric.buildActivity(TopicDetailActivity.class, open).setup();
        TopicDetailActivity detail = screen.get();
        View header = detail.findViewById(R.id.topic_detail_collasping);
        // The header is filled in after the topic loads from the server.
        waitFor(() -> text(header, R.id.topic_detal_title).equals("晒晒我家儿童房"));
        assertEquals("晒家", text(header, R.id.topic_detal_lable));
        assertEquals("晒出你家儿童房的一个角落，说说它的故事。", text(header, R.id.topic_detal_content));
        assertEquals("4人参与", text(header, R.id.topic_detail_join_num));
        list(header, R.id.topic_detail_user_icon_recycler, 4);
        detail.findViewById(R.id.topic_detail_join_us).performClick();
        // Without a session, joining opens the login screen instead of publishing.
        started(detail, UserLoginActivity.class);

        // 精选内容: most praised first, five a page; a praise reloads page 1 and load-more asks for page 2 again.
        signIn("mama", "123456", 1);
        View choice = page(detail, SelectContentFragment.class);
        RecyclerView chosen = list(choice, R.id.select_content_recycler, 5);
        assertEquals("宝宝房的收纳", text(row(chosen, 0), TOPIC_TITLE));
        pull(choice.findViewById(R.id.srl_content), false);
        // Seven rows means page 2 brought two articles after the first five.
        waitFor(() -> chosen.getAdapter().getItemCount() == 7);
        // Each shown row must carry the title at the same position in the adapter's list, so
        // appended rows are bound to the right data.
        for (int i = 0; i < 7; i++) {
            assertEquals(((SelectContentRecyclerAdapter) chosen.getAdapter()).mINTEREST_articles.get(i).title,
                    text(row(chosen, i), TOPIC_TITLE));
        }
        View shown = row(chosen, 0);
        String title = text(shown, TOPIC_TITLE);
        shown.findViewById(R.id.home_recycler_attention_item_salute).performClick();
        // The praise answer reloads page 1, so the list shrinks back to five rows.
        waitFor(() -> chosen.getAdapter().getItemCount() == 5);
        // The praised article is found on the server by the title read from the row before the
        // click.
        assertTrue(praised(server.find("articles", "title", title).optInt("id"), 1));
        pull(choice.findViewById(R.id.srl_content), false);
        waitFor(() -> chosen.getAdapter().getItemCount() == 7);
        // Leaving and coming back reloads page 1; the next load-more asks for page 2.
        screen.pause().stop().restart().start().resume();
        waitFor(() -> chosen.getAdapter().getItemCount() == 5);
        pull(choice.findViewById(R.id.srl_content), false);
        waitFor(() -> chosen.getAdapter().getItemCount() == 7);

        // 最新内容: newest first.
        TabLayout tabs = detail.findViewById(R.id.topic_detail_ltabs);
        ((View) tabs.getTabAt(1).getCustomView().getParent()).performClick();
        assertEquals(1, ((ViewPager) detail.findViewById(R.id.topic_detail_viewpager)).getCurrentItem());
        View newest = page(detail, UpToDateFragment.class);
        // UpToDateFragment uses the same recycler id as the first tab, so it is looked up inside
        // its own page view.
        RecyclerView latest = list(newest, R.id.select_content_recycler, 5);
        // The newest article comes first here, unlike the most praised order of 精选内容.
        assertEquals("小户型的儿童角", text(row(latest, 0), TOPIC_TITLE));
        pull(newest.findViewById(R.id.srl_content), false);
        waitFor(() -> latest.getAdapter().getItemCount() == 7);

        detail.findViewById(R.id.topic_detail_join_us).performClick();
        // Signed in now, join opens publishing with the title 参与话题 and the topic's id.
        Intent join = started(detail, PublishActivity.class);
        assertEquals("参与话题", join.getStringExtra("title"));
        assertEquals(1, join.getIntExtra("topic_id", 0));
    }
}
