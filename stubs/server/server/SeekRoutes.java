// Stand-in for the app's backend HTTP API: the community search — hot words, and the articles, products and users a
// keyword finds.
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import server.ChildrenHomeServer.Call;

/**
 * A hot_words row: word. The keyword (case ignored; empty finds all) is looked for in an article's title and content,
 * a product's name and a user's nickname; the lists keep seed order and are paged.
 */
class SeekRoutes {

    static void register(ChildrenHomeServer s) {
        s.route("search/hotword", c -> {
            JSONArray words = new JSONArray();
            for (JSONObject row : s.table("hot_words")) {
                words.put(row.optString("word"));
            }
            return new JSONObject().put("hotwords", words);
        });
        s.route("search/articles", c -> {
            return s.page(c, "articles", CommunityRoutes.cards(s, c,
                    a -> found(c, a.optString("title") + "\n" + a.optString("content"))));
        });
        s.route("search/products", c -> {
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject product : s.table("products")) {
                if (found(c, product.optString("name"))) {
                    rows.add(product);
                }
            }
            return ProductRoutes.products(s, c, rows);
        });
        s.route("search/users", c -> {
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject u : s.table("users")) {
                if (found(c, u.optString("nickname"))) {
                    rows.add(CommunityRoutes.userInfo(s, u, c.user));
                }
            }
            return s.page(c, "users", rows);
        });
    }

    static boolean found(Call c, String text) {
        return text.toLowerCase().contains(c.str("keyword").trim().toLowerCase());
    }
}
