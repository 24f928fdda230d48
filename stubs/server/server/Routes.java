// Stand-in for the app's backend HTTP API: the endpoints the app's Api classes call, by apiURI.
package server;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

class Routes {

    static void register(ChildrenHomeServer s) {
        AddressRoutes.register(s);
        RegionRoutes.register(s);
        InvoiceRoutes.register(s);
        UserRoutes.register(s);
        BonusRoutes.register(s);
        OrderRoutes.register(s);
        ProductRoutes.register(s);
        ShopRoutes.register(s);
        s.route("user/articles", c -> s.page(c, "articles",
                articles(s, c, a -> a.optInt("user_id") == c.num("user_id", 0))));
        s.route("user/collect/articles", c -> s.page(c, "articles",
                articles(s, c, a -> ChildrenHomeServer.contains(a, "favorite_users", c.num("user_id", 0)))));
        s.route("user/interest/list", c -> {
            int uid = c.num("user_id", 0);
            JSONObject me = s.find("users", "id", uid);
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject u : s.table("users")) {
                int id = u.optInt("id");
                if (id != uid && (me == null || !ChildrenHomeServer.contains(me, "follows", id))) {
                    rows.add(userInfo(s, u, me).put("is_interest", false));
                }
            }
            return s.page(c, "interest_dync_info", rows);
        });
        s.route("article/discuss/praise", c -> {
            c.user();
            JSONObject discuss = s.require("discusses", c.num("discuss_id", 0));
            boolean praised = ChildrenHomeServer.toggle(discuss, "praise_users", c.userId());
            return new JSONObject().put("result", praised ? 1 : 0);
        });
    }

    interface Filter {
        boolean keep(JSONObject row) throws ChildrenHomeServer.ApiError;
    }

    static List<JSONObject> articles(ChildrenHomeServer s, ChildrenHomeServer.Call c, Filter filter)
            throws JSONException, ChildrenHomeServer.ApiError {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject a : s.table("articles")) {
            if (filter.keep(a)) {
                JSONObject author = s.find("users", "id", a.optInt("user_id"));
                rows.add(new JSONObject().put("id", a.optInt("id")).put("title", a.optString("title"))
                        .put("img_url", s.url() + a.optJSONArray("photos").optString(0))
                        .put("user_id", author.optInt("id")).put("user_nick", author.optString("nickname"))
                        .put("user_img", s.url() + author.optString("img"))
                        .put("praised_4_me", ChildrenHomeServer.contains(a, "praise_users", c.userId()))
                        .put("praise_count", count(a, "praise_users")));
            }
        }
        return rows;
    }

    static JSONObject userInfo(ChildrenHomeServer s, JSONObject u, JSONObject viewer) throws JSONException {
        int id = u.optInt("id");
        int articles = 0;
        for (JSONObject a : s.table("articles")) {
            articles += a.optInt("user_id") == id ? 1 : 0;
        }
        int fans = 0;
        for (JSONObject other : s.table("users")) {
            fans += ChildrenHomeServer.contains(other, "follows", id) ? 1 : 0;
        }
        return new JSONObject().put("user_id", id).put("nickname", u.optString("nickname"))
                .put("img", s.url() + u.optString("img")).put("article_count", articles)
                .put("interested_count", fans)
                .put("is_interest", viewer != null && ChildrenHomeServer.contains(viewer, "follows", id));
    }

    static int count(JSONObject row, String key) {
        return row.optJSONArray(key) == null ? 0 : row.optJSONArray(key).length();
    }
}
