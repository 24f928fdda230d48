// Stand-in for the app's backend HTTP API: the home tab's part — recommended articles and topics, topics with their
// users and articles, offline events with their pages, article labels, and publishing an article with photos.
package server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import server.ChildrenHomeServer.ApiError;
import server.ChildrenHomeServer.Call;

import static server.ChildrenHomeServer.NOT_FOUND;
import static server.CommunityRoutes.article;

/**
 * Tables: topics {title, label, content, img, is_recommend}, articles {topic_id (0 = none), location}, offlines {title,
 * content, img, status 0/1/2, page (the HTML of its web page)}, labels {label_name}. Published photos are kept in memory
 * and served by article/photo.
 */
class HomeRoutes {

    static void register(ChildrenHomeServer s) {
        Map<Integer, byte[]> photos = new HashMap<>();
        s.route("recommend/articles", c -> {
            List<JSONObject> rows = CommunityRoutes.cards(s, c, a -> true);
            Collections.reverse(rows);
            return s.page(c, "articles", rows);
        });
        s.route("recommend/topics", c -> s.page(c, "topics", topics(s, true)));
        s.route("topic/list", c -> s.page(c, "topics", topics(s, false)));
        s.route("topic/get", c -> {
            JSONObject t = topic(s, c.num("topic_id", 0));
            JSONArray users = new JSONArray();
            for (JSONObject u : joined(s, t)) {
                users.put(new JSONObject().put("user_img", s.url() + u.optString("img")));
            }
            return new JSONObject().put("topic_detail", new JSONObject().put("title", t.optString("title"))
                    .put("label", t.optString("label")).put("content", t.optString("content"))
                    .put("img", s.url() + t.optString("img")).put("join_count", users.length()).put("users", users));
        });
        s.route("topic/articles/choice", c -> {
            List<JSONObject> rows = topicArticles(s, c);
            rows.sort((a, b) -> b.optInt("praise_count") - a.optInt("praise_count"));
            return s.page(c, "articles", rows);
        });
        s.route("topic/articles/new", c -> {
            List<JSONObject> rows = topicArticles(s, c);
            Collections.reverse(rows);
            return s.page(c, "articles", rows);
        });
        s.route("offline/list", c -> {
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject o : s.table("offlines")) {
                rows.add(new JSONObject().put("id", o.optInt("id")).put("img", s.url() + o.optString("img"))
                        .put("title", o.optString("title")).put("status", o.optInt("status")));
            }
            return s.page(c, "offlines", rows);
        });
        s.route("offline/get", c -> {
            JSONObject o = offline(s, c.num("id", 0));
            return new JSONObject().put("offline", new JSONObject().put("title", o.optString("title"))
                    .put("content", o.optString("content")).put("img", s.url() + o.optString("img"))
                    .put("txt_url", s.url() + "offline/page?id=" + o.optInt("id")));
        });
        s.pageRoute("offline/page", c -> {
            JSONObject o = offline(s, c.num("id", 0));
            return "<html><body><h3>" + o.optString("title") + "</h3>" + o.optString("page") + "</body></html>";
        });
        s.route("article/labels", c -> new JSONObject().put("labels", new JSONArray(s.table("labels"))));
        s.route("article/publish", c -> {
            int uid = c.user().optInt("id");
            JSONObject label = s.find("labels", "id", c.num("label_id", 0));
            JSONArray paths = new JSONArray();
            for (byte[] photo : c.files) {
                photos.put(photos.size() + 1, photo);
                paths.put("article/photo?id=" + photos.size());
            }
            JSONObject article = new JSONObject().put("user_id", uid).put("title", c.str("title"))
                    .put("content", c.str("content")).put("label", label == null ? "" : label.optString("label_name"))
                    .put("location", c.str("location")).put("topic_id", c.num("topic_id", 0)).put("photos", paths)
                    .put("praise_users", new JSONArray()).put("favorite_users", new JSONArray());
            s.insert("articles", article);
            return new JSONObject().put("article_id", article.optInt("id"));
        });
        s.route("article/photo", c -> {
            byte[] photo = photos.get(c.num("id", 0));
            if (photo == null) {
                throw new ApiError(NOT_FOUND, "图片不存在");
            }
            return photo;
        });
    }

    static JSONObject topic(ChildrenHomeServer s, int id) throws ApiError {
        return s.require("topics", id, "话题不存在");
    }

    static JSONObject offline(ChildrenHomeServer s, int id) throws ApiError {
        return s.require("offlines", id, "活动不存在");
    }

    /** All topics, or only the recommended ones, as TOPIC_INFO. */
    static List<JSONObject> topics(ChildrenHomeServer s, boolean recommendedOnly) throws JSONException {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject t : s.table("topics")) {
            if (!recommendedOnly || t.optBoolean("is_recommend")) {
                rows.add(new JSONObject().put("id", t.optInt("id")).put("img", s.url() + t.optString("img"))
                        .put("title", t.optString("title")).put("join_count", joined(s, t).size()));
            }
        }
        return rows;
    }

    /** The authors of the topic's articles, each once, in the order of their first article. */
    static List<JSONObject> joined(ChildrenHomeServer s, JSONObject topic) {
        List<JSONObject> users = new ArrayList<>();
        for (JSONObject a : s.table("articles")) {
            if (a.optInt("topic_id") != topic.optInt("id")) {
                continue;
            }
            JSONObject author = s.find("users", "id", a.optInt("user_id"));
            if (!users.contains(author)) {
                users.add(author);
            }
        }
        return users;
    }

    /** The topic's articles as INTEREST_ARTICLE, oldest first. */
    static List<JSONObject> topicArticles(ChildrenHomeServer s, Call c) throws JSONException, ApiError {
        int id = topic(s, c.num("topic_id", 0)).optInt("id");
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject a : s.table("articles")) {
            if (a.optInt("topic_id") == id) {
                rows.add(article(s, c, a));
            }
        }
        return rows;
    }
}
