// Stand-in for the app's backend HTTP API: the kids home part — designers' articles with their web pages, praise and
// favourites, comments and replies with praise.
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import server.ChildrenHomeServer.ApiError;
import server.ChildrenHomeServer.Call;

import static server.ChildrenHomeServer.contains;
import static server.ChildrenHomeServer.toggle;
import static server.CommunityRoutes.count;
import static server.CommunityRoutes.newDiscuss;

/**
 * Tables: designs {user_id (the designer), title, content, photo, html (the web page's body), praise_users,
 * favorite_users}, design_discusses {article_id (a design), user_id, content, add_time, praise_users; parent_id on a
 * reply}. Following a designer is CommunityRoutes' user/interest (users.follows). Flags are the signed-in user's.
 */
class DesignRoutes {

    static void register(ChildrenHomeServer s) {
        s.route("design/home", c -> {
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject d : s.table("designs")) {
                JSONObject designer = s.find("users", "id", d.optInt("user_id"));
                rows.add(new JSONObject().put("article_id", d.optInt("id")).put("design_id", designer.optInt("id"))
                        .put("imgUrl", s.url() + d.optString("photo")).put("title", d.optString("title"))
                        .put("user_name", designer.optString("nickname")).put("headimgurl", s.url() + designer.optString("img"))
                        .put("interest", follows(c, designer)));
            }
            return s.page(c, "articles", rows);
        });
        s.route("design/get", c -> {
            JSONObject d = design(s, c.num("article_id", 0));
            JSONObject designer = s.find("users", "id", d.optInt("user_id"));
            int id = d.optInt("id");
            return new JSONObject().put("article_detail", new JSONObject().put("article_id", id)
                    .put("design_id", designer.optInt("id")).put("user_name", designer.optString("nickname"))
                    .put("headimgurl", s.url() + designer.optString("img")).put("title", d.optString("title"))
                    .put("content", d.optString("content")).put("imgUrl", s.url() + d.optString("photo"))
                    .put("sjs_content", s.url() + "design/page?id=" + id)
                    .put("share_url", s.url() + "design/share?id=" + id)
                    .put("praiseCount", count(d, "praise_users")).put("favoriteCount", count(d, "favorite_users"))
                    .put("discussCount", comments(s, id).size())
                    .put("praise", contains(d, "praise_users", c.userId()))
                    .put("favorite", contains(d, "favorite_users", c.userId())).put("interest", follows(c, designer)));
        });
        s.pageRoute("design/page", c -> {
            JSONObject d = design(s, c.num("id", 0));
            return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                    + "<title>" + d.optString("title") + "</title></head><body>" + d.optString("html") + "</body></html>";
        });
        s.route("design/praise", c -> {
            c.user();
            return new JSONObject().put("praise", toggle(design(s, c.num("article_id", 0)), "praise_users", c.userId()));
        });
        s.route("design/favorite", c -> {
            c.user();
            return new JSONObject().put("favorite", toggle(design(s, c.num("article_id", 0)), "favorite_users", c.userId()));
        });
        s.route("design/discuss/list", c -> {
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject d : comments(s, design(s, c.num("article_id", 0)).optInt("id"))) {
                JSONArray replies = new JSONArray();
                for (JSONObject r : s.table("design_discusses")) {
                    if (r.optInt("parent_id") == d.optInt("id")) {
                        JSONObject author = s.find("users", "id", r.optInt("user_id"));
                        replies.put(new JSONObject().put("user_id", author.optInt("id"))
                                .put("user_name", author.optString("nickname")).put("headimgurl", s.url() + author.optString("img"))
                                .put("discuss_content", r.optString("content")).put("discuss_time", r.optString("add_time")));
                    }
                }
                JSONObject author = s.find("users", "id", d.optInt("user_id"));
                rows.add(new JSONObject().put("discuss_id", d.optInt("id")).put("user_id", author.optInt("id"))
                        .put("user_name", author.optString("nickname")).put("headimgurl", s.url() + author.optString("img"))
                        .put("content", d.optString("content")).put("time", d.optString("add_time"))
                        .put("praise_count", count(d, "praise_users"))
                        .put("is_praise", contains(d, "praise_users", c.userId())).put("discuss2Info", replies));
            }
            Collections.reverse(rows);
            return s.page(c, "discusses", rows);
        });
        s.route("design/discuss/add", c -> {
            JSONObject d = design(s, c.num("article_id", 0));
            s.insert("design_discusses", newDiscuss(c).put("article_id", d.optInt("id")));
            return null;
        });
        s.route("design/discuss/reply", c -> {
            JSONObject parent = discuss(s, c.num("discuss_id", 0));
            s.insert("design_discusses", newDiscuss(c).put("article_id", parent.optInt("article_id"))
                    .put("parent_id", parent.optInt("id")));
            return null;
        });
        s.route("design/discuss/praise", c -> {
            c.user();
            return new JSONObject().put("result", toggle(discuss(s, c.num("discuss_id", 0)), "praise_users", c.userId()) ? 1 : 0);
        });
    }

    static JSONObject design(ChildrenHomeServer s, int id) throws ApiError {
        return s.require("designs", id, "文章不存在");
    }

    static JSONObject discuss(ChildrenHomeServer s, int id) throws ApiError {
        return s.require("design_discusses", id, "评论不存在");
    }

    /** The design's comments (not replies), oldest first. */
    static List<JSONObject> comments(ChildrenHomeServer s, int designId) {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject d : s.table("design_discusses")) {
            if (d.optInt("article_id") == designId && d.optInt("parent_id") == 0) {
                rows.add(d);
            }
        }
        return rows;
    }

    static boolean follows(Call c, JSONObject designer) {
        return c.user != null && contains(c.user, "follows", designer.optInt("id"));
    }
}
