// Stand-in for the app's backend HTTP API: goods categories, goods search, shops, brands, hot search words,
// the user's order counts and unread message counts.
package server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import server.ChildrenHomeServer.ApiError;
import server.ChildrenHomeServer.Call;

import static server.ChildrenHomeServer.BAD_REQUEST;

/**
 * A category row: parent_id (0 for a main category), name, img; a main one also desc and, if it has one, cover. A product names its
 * (lowest) category, its brand and is_recommend. A shop row: name, address, tel, credit, logo. A brand row: name, logo,
 * is_recommend. A keyword row: content, type (1 goods, 2 shop). A message row: type (system: to everyone; logistics:
 * to user_id), content, add_time, read_users (the ids of the users who read it).
 */
class ShopRoutes {

    static void register(ChildrenHomeServer s) {
        s.route("category/list", c -> {
            List<JSONObject> goods = null;
            if (!c.str("shop_id").isEmpty()) {
                String shop = shop(s, c.str("shop_id")).optString("id");
                goods = s.table("products");
                goods.removeIf(product -> !shop.equals(product.optString("shop")));
            }
            return new JSONObject().put("categories", categories(s, 0, goods));
        });
        s.route("product/list", c -> {
            String keyword = c.str("keyword").trim().toLowerCase();
            int sort = c.num("sort_key", 0);
            if (sort < 0 || sort > 4) {
                throw new ApiError(BAD_REQUEST, "排序方式错误");
            }
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject product : s.table("products")) {
                if (product.optString("name").toLowerCase().contains(keyword)
                        && matches(c, "shop_id", product.optString("shop"))
                        && matches(c, "brand_id", product.optString("brand"))
                        && (c.num("is_recommend", 0) == 0 || product.optBoolean("is_recommend"))
                        && (c.str("category_id").isEmpty() || within(s, product.optInt("category"), c.num("category_id", 0)))) {
                    rows.add(product);
                }
            }
            Map<Integer, Integer> sold = sold(s);
            Comparator<JSONObject> byId = Comparator.comparingInt(p -> p.optInt("id"));
            Comparator<JSONObject> byPrice = Comparator.comparing(p -> new BigDecimal(p.optString("current_price")));
            Comparator<JSONObject> bySales = Comparator.comparingInt(p -> sold.getOrDefault(p.optInt("id"), 0));
            rows.sort(List.of(byId, byId.reversed(), byPrice.thenComparing(byId), byPrice.reversed().thenComparing(byId),
                    bySales.reversed().thenComparing(byId)).get(sort));
            return ProductRoutes.products(s, c, rows);
        });
        s.route("shop/list", c -> {
            String keyword = c.str("keyword").trim().toLowerCase();
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject shop : s.table("shops")) {
                if (shop.optString("name").toLowerCase().contains(keyword)) {
                    rows.add(json(s, shop));
                }
            }
            return s.page(c, "shops", rows);
        });
        s.route("shop/get", c -> new JSONObject().put("shop", json(s, shop(s, c.str("id")))));
        s.route("brand/list", c -> {
            JSONArray brands = new JSONArray();
            for (JSONObject brand : s.table("brands")) {
                if (brand.optBoolean("is_recommend")) {
                    brands.put(new JSONObject().put("id", brand.optInt("id")).put("name", brand.optString("name"))
                            .put("logo", logo(s, brand)));
                }
            }
            return new JSONObject().put("brands", brands);
        });
        s.route("search/keyword/list", c -> {
            JSONArray keywords = new JSONArray();
            for (JSONObject keyword : s.table("keywords")) {
                keywords.put(new JSONObject(keyword, new String[] {"content", "type"}));
            }
            return new JSONObject().put("keywords", keywords);
        });
        s.route("order/count", c -> {
            int[] counts = new int[OrderRoutes.CANCELLED + 1];
            for (JSONObject order : BonusRoutes.mine(s, c, "orders")) {
                counts[order.optInt("status")]++;
            }
            return new JSONObject().put("created", counts[1]).put("paid", counts[2]).put("delivering", counts[3])
                    .put("deliveried", counts[4]);
        });
        s.route("message/count", c -> {
            String type = c.str("type");
            if (!type.equals("system") && !type.equals("logistics")) {
                throw new ApiError(BAD_REQUEST, "消息类型错误");
            }
            int uid = type.equals("logistics") ? c.user().optInt("id") : c.userId();
            int count = 0;
            for (JSONObject message : s.table("messages")) {
                if (message.optString("type").equals(type) && (type.equals("system") || message.optInt("user_id") == uid)
                        && !ChildrenHomeServer.contains(message, "read_users", uid)) {
                    count++;
                }
            }
            return new JSONObject().put("count", count);
        });
    }

    static JSONObject shop(ChildrenHomeServer s, String id) throws ApiError {
        return s.require("shops", id, "店铺不存在");
    }

    static JSONObject json(ChildrenHomeServer s, JSONObject shop) throws JSONException {
        return new JSONObject(shop, new String[] {"id", "name", "address", "tel", "credit"}).put("logo", logo(s, shop));
    }

    static JSONObject logo(ChildrenHomeServer s, JSONObject row) throws JSONException {
        String url = s.url() + row.optString("logo");
        return new JSONObject().put("thumb", url).put("large", url);
    }

    static boolean matches(Call c, String key, String value) {
        return c.str(key).isEmpty() || c.str(key).equals(value);
    }

    /** The categories under parent as a tree; with goods (a shop's) only those holding some of them. */
    static JSONArray categories(ChildrenHomeServer s, int parent, List<JSONObject> goods) throws JSONException {
        JSONArray list = new JSONArray();
        for (JSONObject row : s.table("categories")) {
            if (row.optInt("parent_id") != parent) {
                continue;
            }
            int id = row.optInt("id");
            boolean held = goods == null;
            for (int i = 0; !held && i < goods.size(); i++) {
                held = within(s, goods.get(i).optInt("category"), id);
            }
            if (held) {
                JSONObject category = new JSONObject().put("id", id).put("name", row.optString("name"))
                        .put("category_img", s.url() + row.optString("img"))
                        .put("categories", categories(s, id, goods));
                if (parent == 0) {
                    category.put("desc", row.optString("desc")).put("category_cover",
                            row.has("cover") ? s.url() + row.optString("cover") : null);
                }
                list.put(category);
            }
        }
        return list;
    }

    /** Category id is the category top or lies under it. */
    static boolean within(ChildrenHomeServer s, int id, int top) {
        while (id != 0 && id != top) {
            JSONObject row = s.find("categories", "id", id);
            id = row == null ? 0 : row.optInt("parent_id");
        }
        return id != 0;
    }

    /** Units sold per product id, over the orders not cancelled. */
    static Map<Integer, Integer> sold(ChildrenHomeServer s) throws JSONException {
        Map<Integer, Integer> sold = new HashMap<>();
        for (JSONObject order : s.table("orders")) {
            if (order.optInt("status") != OrderRoutes.CANCELLED) {
                JSONArray goods = order.getJSONArray("goods");
                for (int i = 0; i < goods.length(); i++) {
                    sold.merge(goods.getJSONObject(i).optInt("product_id"), goods.getJSONObject(i).optInt("amount"), Integer::sum);
                }
            }
        }
        return sold;
    }
}
