// Stand-in for the app's backend HTTP API: the community part — articles with praise and favourites, comments and
// replies, follows and fans, users' home pages and the attention feed.
package server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import server.ChildrenHomeServer.ApiError;
import server.ChildrenHomeServer.Call;

import static server.ChildrenHomeServer.BAD_REQUEST;
import static server.ChildrenHomeServer.contains;
import static server.ChildrenHomeServer.toggle;

/**
 * Tables: users {follows: [user ids], signature}, articles {user_id, label, title, content, photos, praise_users,
 * favorite_users}, discusses {article_id, user_id, content, add_time, praise_users; parent_id on a reply}. Flags
 * (praised, favourited, followed) are the signed-in user's; signed out they are all false. The attention feed holds the
 * articles of the users the viewer follows (signed out: all articles).
 */
class CommunityRoutes {

    static void register(ChildrenHomeServer s) {
        s.route("user/articles", c -> s.page(c, "articles",
                articles(s, c, a -> a.optInt("user_id") == c.num("user_id", 0))));
        s.route("user/collect/articles", c -> s.page(c, "articles",
                articles(s, c, a -> contains(a, "favorite_users", c.num("user_id", 0)))));
        s.route("user/interest/list", c -> {
            JSONObject me = s.find("users", "id", c.num("user_id", 0));
            return s.page(c, "interest_dync_info", usersOfInterest(s, c.num("user_id", 0), me));
        });
        s.route("article/discuss/praise", c -> {
            c.user();
            JSONObject discuss = discuss(s, c.num("discuss_id", 0));
            boolean praised = toggle(discuss, "praise_users", c.userId());
            return new JSONObject().put("result", praised ? 1 : 0);
        });
        s.route("article/get", c -> new JSONObject().put("article", article(s, c, article(s, c.num("id", 0)))));
        s.route("article/praise", c -> {
            c.user();
            return new JSONObject().put("praised_4_me", toggle(article(s, c.num("article_id", 0)), "praise_users", c.userId()));
        });
        s.route("article/favorite", c -> {
            c.user();
            return new JSONObject().put("favorite_4_me", toggle(article(s, c.num("article_id", 0)), "favorite_users", c.userId()));
        });
        s.route("article/discuss/list", c -> {
            int articleId = article(s, c.num("article_id", 0)).optInt("id");
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject d : s.table("discusses")) {
                if (d.optInt("article_id") == articleId && d.optInt("parent_id") == 0) {
                    rows.add(discussRow(s, c, d));
                }
            }
            Collections.reverse(rows);
            return s.page(c, "discusses", rows).put("total_cnt", rows.size());
        });
        s.route("article/discuss/add", c -> {
            JSONObject article = article(s, c.num("article_id", 0));
            s.insert("discusses", newDiscuss(c).put("article_id", article.optInt("id")));
            return null;
        });
        s.route("article/discuss/reply", c -> {
            JSONObject parent = discuss(s, c.num("discuss_id", 0));
            s.insert("discusses", newDiscuss(c).put("article_id", parent.optInt("article_id"))
                    .put("parent_id", parent.optInt("id")));
            return null;
        });
        s.route("interest/home", c -> {
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject a : s.table("articles")) {
                if (c.user == null || contains(c.user, "follows", a.optInt("user_id"))) {
                    rows.add(article(s, c, a));
                }
            }
            JSONObject data = s.page(c, "interest_article", rows);
            JSONArray suggested = new JSONArray();
            for (JSONObject u : usersOfInterest(s, c.userId(), c.user)) {
                suggested.put(new JSONObject().put("user_id", u.optInt("user_id")).put("headimgurl", u.optString("img"))
                        .put("user_nick", u.optString("nickname")).put("user_article_count", u.optInt("article_count"))
                        .put("user_interested_count", u.optInt("interested_count")).put("is_interest", false));
            }
            data.put("interest_dync_info", suggested);
            for (JSONObject a : s.table("articles")) {
                JSONObject friend = friendWhoPraised(s, c, a);
                if (friend != null) {
                    data.put("friend_interest_article", new JSONObject().put("user_id", friend.optInt("id"))
                            .put("friend_nick", friend.optString("nickname")).put("article", article(s, c, a)));
                    break;
                }
            }
            return data;
        });
        s.route("user/interest", c -> {
            JSONObject me = c.user();
            JSONObject other = user(s, c.num("user_id", 0));
            if (other.optInt("id") == me.optInt("id")) {
                throw new ApiError(BAD_REQUEST, "不能关注自己");
            }
            return new JSONObject().put("is_interest", toggle(me, "follows", other.optInt("id")));
        });
        s.route("user/homepage", c -> {
            JSONObject u = s.find("users", "id", c.num("user_id", 0));
            if (u == null) {
                return null;
            }
            int id = u.optInt("id");
            int points = 0;
            for (JSONObject record : s.table("scores")) {
                points += record.optInt("user_id") == id ? record.optInt("score") : 0;
            }
            JSONObject info = userInfo(s, u, c.user);
            return new JSONObject().put("user_homepage", new JSONObject().put("user_id", id)
                    .put("nickname", info.optString("nickname")).put("img", info.optString("img"))
                    .put("idiograph", u.optString("signature")).put("interest_count", count(u, "follows"))
                    .put("fans_count", info.optInt("interested_count")).put("pay_points", points));
        });
        s.route("user/interest/users", c -> {
            JSONObject u = s.find("users", "id", c.num("user_id", 0));
            List<JSONObject> rows = new ArrayList<>();
            JSONArray follows = u == null ? null : u.optJSONArray("follows");
            for (int i = 0; follows != null && i < follows.length(); i++) {
                rows.add(userInfo(s, s.find("users", "id", follows.optInt(i)), c.user));
            }
            return s.page(c, "me_interest_users", rows);
        });
        s.route("user/fans", c -> {
            int id = c.num("user_id", 0);
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject u : s.table("users")) {
                if (contains(u, "follows", id)) {
                    rows.add(userInfo(s, u, c.user));
                }
            }
            return s.page(c, "interest_me_users", rows);
        });
    }

    interface Filter {
        boolean keep(JSONObject row) throws ApiError;
    }

    static JSONObject article(ChildrenHomeServer s, int id) throws ApiError {
        return s.require("articles", id, "文章不存在");
    }

    static JSONObject discuss(ChildrenHomeServer s, int id) throws ApiError {
        return s.require("discusses", id, "评论不存在");
    }

    static JSONObject user(ChildrenHomeServer s, int id) throws ApiError {
        return s.require("users", id, "用户不存在");
    }

    /** A user's articles and favourites lists: the short rows of MineCollectData. */
    static List<JSONObject> articles(ChildrenHomeServer s, Call c, Filter filter) throws JSONException, ApiError {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject a : s.table("articles")) {
            if (filter.keep(a)) {
                JSONObject author = s.find("users", "id", a.optInt("user_id"));
                rows.add(new JSONObject().put("id", a.optInt("id")).put("title", a.optString("title"))
                        .put("img_url", s.url() + a.optJSONArray("photos").optString(0))
                        .put("user_id", author.optInt("id")).put("user_nick", author.optString("nickname"))
                        .put("user_img", s.url() + author.optString("img"))
                        .put("praised_4_me", contains(a, "praise_users", c.userId()))
                        .put("praise_count", count(a, "praise_users")));
            }
        }
        return rows;
    }

    /** The articles that filter keeps as search and recommendation cards, which name the photo article_img and the praise is_praised. */
    static List<JSONObject> cards(ChildrenHomeServer s, Call c, Filter filter) throws JSONException, ApiError {
        List<JSONObject> rows = articles(s, c, filter);
        for (JSONObject row : rows) {
            row.put("article_img", row.remove("img_url")).put("is_praised", row.remove("praised_4_me"));
        }
        return rows;
    }

    /** An article as INTEREST_ARTICLE. */
    static JSONObject article(ChildrenHomeServer s, Call c, JSONObject a) throws JSONException {
        JSONObject author = s.find("users", "id", a.optInt("user_id"));
        JSONArray urls = new JSONArray();
        JSONArray photos = a.optJSONArray("photos");
        for (int i = 0; i < photos.length(); i++) {
            urls.put(s.url() + photos.optString(i));
        }
        int comments = 0;
        for (JSONObject d : s.table("discusses")) {
            comments += d.optInt("article_id") == a.optInt("id") && d.optInt("parent_id") == 0 ? 1 : 0;
        }
        return new JSONObject().put("id", a.optInt("id")).put("user_id", author.optInt("id"))
                .put("user_nick", author.optString("nickname")).put("user_img", s.url() + author.optString("img"))
                .put("label", a.optString("label")).put("title", a.optString("title"))
                .put("content", a.optString("content")).put("img_urls", urls)
                .put("share_url", s.url() + "article/share?id=" + a.optInt("id"))
                .put("praise_count", count(a, "praise_users")).put("favorite_count", count(a, "favorite_users"))
                .put("discuss_count", comments)
                .put("praised_4_me", contains(a, "praise_users", c.userId()))
                .put("favorite_4_me", contains(a, "favorite_users", c.userId()))
                .put("interest_4_me", c.user != null && contains(c.user, "follows", author.optInt("id")));
    }

    /** A comment as TSZJ_ARTICLE_1_DISCUSS, its replies oldest first. */
    static JSONObject discussRow(ChildrenHomeServer s, Call c, JSONObject d) throws JSONException {
        JSONArray replies = new JSONArray();
        for (JSONObject r : s.table("discusses")) {
            if (r.optInt("parent_id") == d.optInt("id")) {
                replies.put(discussText(s, r));
            }
        }
        return discussText(s, d).put("id", d.optInt("id")).put("praise_count", count(d, "praise_users"))
                .put("is_praise", contains(d, "praise_users", c.userId())).put("discuss_2", replies);
    }

    static JSONObject discussText(ChildrenHomeServer s, JSONObject d) throws JSONException {
        JSONObject author = s.find("users", "id", d.optInt("user_id"));
        return new JSONObject().put("user_id", author.optInt("id")).put("user_nick", author.optString("nickname"))
                .put("img_url", s.url() + author.optString("img")).put("content", d.optString("content"))
                .put("time", d.optString("add_time"));
    }

    static JSONObject newDiscuss(Call c) throws JSONException, ApiError {
        int uid = c.user().optInt("id");
        String content = c.str("content").trim();
        if (content.isEmpty()) {
            throw new ApiError(BAD_REQUEST, "评论不能为空");
        }
        return new JSONObject().put("user_id", uid).put("content", content).put("add_time", OrderRoutes.now())
                .put("praise_users", new JSONArray());
    }

    /** The users uid does not follow, uid excluded, as Mine_interest_info; me is uid's row (null when unknown). */
    static List<JSONObject> usersOfInterest(ChildrenHomeServer s, int uid, JSONObject me) throws JSONException {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject u : s.table("users")) {
            int id = u.optInt("id");
            if (id != uid && (me == null || !contains(me, "follows", id))) {
                rows.add(userInfo(s, u, me));
            }
        }
        return rows;
    }

    /** A user the signed-in user follows who praised the article (not the viewer's own), or null. */
    static JSONObject friendWhoPraised(ChildrenHomeServer s, Call c, JSONObject a) {
        JSONArray praisers = a.optJSONArray("praise_users");
        for (int i = 0; c.user != null && a.optInt("user_id") != c.userId() && i < praisers.length(); i++) {
            if (contains(c.user, "follows", praisers.optInt(i))) {
                return s.find("users", "id", praisers.optInt(i));
            }
        }
        return null;
    }

    /**
     * A user as Mine_interest_info and INTEREST_USER_INFO (which reads picture, nickname and follow flag under either
     * name); is_interest: viewer follows the user; interested_count: the user's fans.
     */
    static JSONObject userInfo(ChildrenHomeServer s, JSONObject u, JSONObject viewer) throws JSONException {
        int id = u.optInt("id");
        int articles = 0;
        for (JSONObject a : s.table("articles")) {
            articles += a.optInt("user_id") == id ? 1 : 0;
        }
        int fans = 0;
        for (JSONObject other : s.table("users")) {
            fans += contains(other, "follows", id) ? 1 : 0;
        }
        boolean followed = viewer != null && contains(viewer, "follows", id);
        String img = s.url() + u.optString("img");
        return new JSONObject().put("user_id", id).put("nickname", u.optString("nickname")).put("img", img)
                .put("user_nick", u.optString("nickname")).put("user_img", img)
                .put("article_count", articles).put("interested_count", fans)
                .put("is_interest", followed).put("is_interested", followed);
    }

    static int count(JSONObject row, String key) {
        return row.optJSONArray(key) == null ? 0 : row.optJSONArray(key).length();
    }
}
