// Stand-in for the app's backend HTTP API: products with their properties, stock and description pages, related
// goods and accessories, reviews (the evaluations of orders), product favourites and carts.
package server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.TreeMap;

import server.ChildrenHomeServer.ApiError;
import server.ChildrenHomeServer.Call;

import static server.ChildrenHomeServer.BAD_REQUEST;

/**
 * A product row: name, sku, price, current_price, good_stock, shop (a shops id), photos (paths), desc (HTML),
 * properties [{id, name, is_multiselect, attrs [{id, attr_name, attr_price}]}], stock [{id, goods_attr "3|5",
 * stock_number, goods_attr_price}] over the non-multiselect attributes, related and accessories (product ids),
 * favorite_users (user ids). A cart row: user_id, product_id, attrs (chosen attribute ids in property order), amount.
 */
class ProductRoutes {

    static void register(ChildrenHomeServer s) {
        s.route("product/get", c -> new JSONObject().put("product", json(s, c, product(s, c.str("id")))));
        s.pageRoute("product/desc", c -> {
            JSONObject product = product(s, c.str("id"));
            return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                    + "<title>" + product.optString("name") + "</title></head><body><h3>" + product.optString("name")
                    + "</h3>" + product.optString("desc") + "</body></html>";
        });
        s.route("recommend/product/list", c -> {
            if (!c.str("product_id").isEmpty()) {
                return products(s, c, listed(s, product(s, c.str("product_id")), "related"));
            }
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject product : s.table("products")) {
                if (c.str("shop_id").isEmpty() || c.str("shop_id").equals(product.optString("shop"))) {
                    rows.add(product);
                }
            }
            return products(s, c, rows);
        });
        s.route("product/accessory/list", c -> products(s, c, listed(s, product(s, c.str("product_id")), "accessories")));
        s.route("product/review/list", c -> {
            int id = product(s, c.str("product_id")).optInt("id");
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject evaluation : s.table("evaluations")) {
                JSONArray goods = s.find("orders", "id", evaluation.optInt("order_id")).getJSONArray("goods");
                for (int i = 0; i < goods.length(); i++) {
                    if (goods.getJSONObject(i).optInt("product_id") == id) {
                        rows.add(new JSONObject(evaluation, new String[] {"rating", "comment", "add_time"})
                                .put("nickname", s.find("users", "id", evaluation.optInt("user_id")).optString("nickname"))
                                .put("property", goods.getJSONObject(i).optString("property")));
                        break;
                    }
                }
            }
            rows.sort((a, b) -> b.optString("add_time").compareTo(a.optString("add_time")));
            return s.page(c, "reviews", rows);
        });
        s.route("product/collect", c -> {
            c.user();
            JSONObject product = product(s, c.str("product_id"));
            return new JSONObject().put("is_collected", ChildrenHomeServer.toggle(product, "favorite_users", c.userId()));
        });
        s.route("user/collect/products", c -> {
            c.user();
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject product : s.table("products")) {
                if (ChildrenHomeServer.contains(product, "favorite_users", c.userId())) {
                    rows.add(product);
                }
            }
            return products(s, c, rows);
        });
        s.route("cart/get", c -> cart(s, c));
        s.route("cart/add", c -> {
            int uid = c.user().optInt("id");
            JSONObject product = product(s, c.str("product_id"));
            int amount = c.num("amount", 0);
            if (amount < 1) {
                throw new ApiError(BAD_REQUEST, "商品数量错误");
            }
            JSONArray ids;
            try {
                ids = new JSONArray(c.str("property"));
            } catch (JSONException e) {
                ids = new JSONArray();
            }
            JSONArray attrs = new JSONArray();
            for (JSONObject attr : attributes(product)) {
                for (int i = 0; i < ids.length(); i++) {
                    if (attr.optString("id").equals(ids.optString(i))) {
                        attrs.put(attr.optInt("id"));
                    }
                }
            }
            if (attrs.length() != ids.length()) {
                throw new ApiError(BAD_REQUEST, "商品属性有误");
            }
            JSONObject stock = stock(product, attrs);
            if (stock == null && product.optJSONArray("stock") != null) {
                throw new ApiError(BAD_REQUEST, "请选择商品属性");
            }
            JSONObject line = null;
            for (JSONObject row : s.table("carts")) {
                if (row.optInt("user_id") == uid && row.optInt("product_id") == product.optInt("id")
                        && row.getJSONArray("attrs").toString().equals(attrs.toString())) {
                    line = row;
                }
            }
            int total = amount + (line == null ? 0 : line.optInt("amount"));
            if (total > (stock == null ? product.optInt("good_stock") : stock.optInt("stock_number"))) {
                throw new ApiError(BAD_REQUEST, "库存不足");
            }
            if (line == null) {
                s.insert("carts", new JSONObject().put("user_id", uid).put("product_id", product.optInt("id"))
                        .put("attrs", attrs).put("amount", total));
            } else {
                line.put("amount", total);
            }
            return cart(s, c);
        });
    }

    static JSONObject product(ChildrenHomeServer s, String id) throws ApiError {
        return s.require("products", id, "商品不存在");
    }

    static List<JSONObject> listed(ChildrenHomeServer s, JSONObject product, String key) {
        List<JSONObject> rows = new ArrayList<>();
        JSONArray ids = product.optJSONArray(key);
        for (int i = 0; ids != null && i < ids.length(); i++) {
            rows.add(s.find("products", "id", ids.optInt(i)));
        }
        return rows;
    }

    static JSONObject products(ChildrenHomeServer s, Call c, List<JSONObject> rows) throws JSONException, ApiError {
        JSONObject page = s.page(c, "products", rows);
        JSONArray shown = page.getJSONArray("products");
        for (int i = 0; i < shown.length(); i++) {
            shown.put(i, json(s, c, shown.getJSONObject(i)));
        }
        return page;
    }

    static JSONObject json(ChildrenHomeServer s, Call c, JSONObject product) throws JSONException {
        JSONArray photos = new JSONArray();
        JSONArray paths = product.optJSONArray("photos");
        for (int i = 0; paths != null && i < paths.length(); i++) {
            photos.put(new JSONObject().put("thumb", s.url() + paths.optString(i)));
        }
        JSONArray properties = new JSONArray();
        JSONArray rows = product.optJSONArray("properties");
        for (int i = 0; rows != null && i < rows.length(); i++) {
            JSONObject property = rows.getJSONObject(i);
            JSONArray attrs = new JSONArray();
            for (int j = 0; j < property.getJSONArray("attrs").length(); j++) {
                attrs.put(new JSONObject(property.getJSONArray("attrs").getJSONObject(j), new String[] {"id", "attr_name", "attr_price"})
                        .put("is_multiselect", property.optBoolean("is_multiselect")));
            }
            properties.put(new JSONObject().put("id", property.optInt("id")).put("name", property.optString("name"))
                    .put("attrs", attrs));
        }
        String page = s.url() + "product/desc?id=" + product.optInt("id");
        return new JSONObject(product, new String[] {"id", "name", "sku", "price", "current_price", "good_stock", "shop"})
                .put("photos", photos).put("properties", properties)
                .put("stock", product.optJSONArray("stock") == null ? new JSONArray() : product.getJSONArray("stock"))
                .put("desc_url", page).put("share_url", page)
                .put("is_collected", ChildrenHomeServer.contains(product, "favorite_users", c.userId()));
    }

    /** The product's attributes in property order, each with its property's name and is_multiselect. */
    static List<JSONObject> attributes(JSONObject product) throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        JSONArray properties = product.optJSONArray("properties");
        for (int i = 0; properties != null && i < properties.length(); i++) {
            JSONObject property = properties.getJSONObject(i);
            JSONArray attrs = property.getJSONArray("attrs");
            for (int j = 0; j < attrs.length(); j++) {
                list.add(new JSONObject(attrs.getJSONObject(j), new String[] {"id", "attr_name", "attr_price"})
                        .put("property", property.optString("name"))
                        .put("is_multiselect", property.optBoolean("is_multiselect")));
            }
        }
        return list;
    }

    /** The stock row whose goods_attr holds exactly the chosen non-multiselect attributes, or null. */
    static JSONObject stock(JSONObject product, JSONArray chosen) throws JSONException {
        HashSet<String> ids = new HashSet<>();
        for (JSONObject attr : attributes(product)) {
            for (int i = 0; i < chosen.length(); i++) {
                if (!attr.optBoolean("is_multiselect") && attr.optInt("id") == chosen.optInt(i)) {
                    ids.add(attr.optString("id"));
                }
            }
        }
        JSONArray rows = product.optJSONArray("stock");
        for (int i = 0; rows != null && i < rows.length(); i++) {
            if (new HashSet<>(Arrays.asList(rows.getJSONObject(i).optString("goods_attr").split("\\|"))).equals(ids)) {
                return rows.getJSONObject(i);
            }
        }
        return null;
    }

    /** The user's cart lines grouped by shop (by shop id), with each group's amount and price sums. */
    static JSONObject cart(ChildrenHomeServer s, Call c) throws JSONException, ApiError {
        TreeMap<Integer, JSONObject> groups = new TreeMap<>();
        for (JSONObject row : BonusRoutes.mine(s, c, "carts")) {
            JSONObject product = s.find("products", "id", row.optInt("product_id"));
            JSONArray chosen = row.getJSONArray("attrs");
            JSONObject stock = stock(product, chosen);
            BigDecimal price = new BigDecimal(stock == null || stock.optString("goods_attr_price").isEmpty()
                    ? product.optString("current_price") : stock.optString("goods_attr_price"));
            StringBuilder property = new StringBuilder();
            for (JSONObject attr : attributes(product)) {
                for (int i = 0; i < chosen.length(); i++) {
                    if (attr.optInt("id") == chosen.optInt(i)) {
                        property.append(attr.optString("property")).append(':').append(attr.optString("attr_name")).append(' ');
                        if (attr.optBoolean("is_multiselect")) {
                            price = price.add(new BigDecimal(attr.optString("attr_price", "0")));
                        }
                    }
                }
            }
            int shop = product.optInt("shop");
            JSONObject group = groups.get(shop);
            if (group == null) {
                group = new JSONObject().put("shop", String.valueOf(shop))
                        .put("shop_name", s.find("shops", "id", shop).optString("name"))
                        .put("goods", new JSONArray()).put("total_amount", 0).put("total_price", "0.00");
                groups.put(shop, group);
            }
            int amount = row.optInt("amount");
            group.getJSONArray("goods").put(new JSONObject().put("product", json(s, c, product)).put("amount", amount)
                    .put("property", property.toString()).put("price", OrderRoutes.money(price))
                    .put("attrs", stock == null ? "" : stock.optString("id")));
            group.put("total_amount", group.optInt("total_amount") + amount)
                    .put("total_price", OrderRoutes.money(new BigDecimal(group.optString("total_price"))
                            .add(price.multiply(BigDecimal.valueOf(amount)))));
        }
        return new JSONObject().put("cart", new JSONArray(groups.values()));
    }
}
