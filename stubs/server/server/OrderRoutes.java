// Stand-in for the app's backend HTTP API: orders, shipping vendors and traces, the Alipay pay parameters
// (Alipay itself is not rebuilt), evaluations and score records.
package server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import server.ChildrenHomeServer.ApiError;
import server.ChildrenHomeServer.Call;

import static server.ChildrenHomeServer.BAD_REQUEST;
import static server.ChildrenHomeServer.NOT_FOUND;

/**
 * An order row: user_id, sn, status (1 CREATED, 2 PAID, 3 DELIVERING, 4 DELIVERIED, 5 FINISHED, 6 CANCELLED),
 * goods [{product_id, amount, property, attrs, price}], consignee (a copy of the address row), shipping_id,
 * shipping_fee, tracking, traces [{time, content}] newest first, payment, postscript, invoice {type, content, title},
 * goods_amount, total, created_at, paied_at, shipping_at, finish_at, canceled_at.
 */
class OrderRoutes {

    static final int CREATED = 1, DELIVERING = 3, DELIVERIED = 4, FINISHED = 5, CANCELLED = 6;

    static void register(ChildrenHomeServer s) {
        s.route("order/list", c -> {
            JSONObject page = s.page(c, "orders", BonusRoutes.mine(s, c, "orders"));
            JSONArray shown = page.getJSONArray("orders");
            for (int i = 0; i < shown.length(); i++) {
                shown.put(i, json(s, shown.getJSONObject(i)));
            }
            return page;
        });
        s.route("order/get", c -> answer(s, own(s, c, "id")));
        s.route("order/create", c -> create(s, c));
        s.route("order/pay", c -> {
            JSONObject order = own(s, c, "id");
            expect(order, CREATED, "只有待付款的订单可以支付");
            JSONObject first = s.find("products", "id", order.getJSONArray("goods").getJSONObject(0).optInt("product_id"));
            String orderString = "out_trade_no=\"" + order.optString("sn") + "\"&subject=\"" + first.optString("name")
                    + "\"&total_fee=\"" + order.optString("total") + "\"";
            return new JSONObject().put("alipay", new JSONObject().put("order_string", orderString));
        });
        s.route("order/cancel", c -> {
            JSONObject order = own(s, c, "id");
            expect(order, CREATED, "只有待付款的订单可以取消");
            order.put("status", CANCELLED).put("canceled_at", now());
            return answer(s, order);
        });
        s.route("order/confirm", c -> {
            JSONObject order = own(s, c, "id");
            expect(order, DELIVERING, "只有待收货的订单可以确认收货");
            order.put("status", DELIVERIED).put("finish_at", now());
            return answer(s, order);
        });
        s.route("order/evaluate", c -> {
            JSONObject order = own(s, c, "id");
            expect(order, DELIVERIED, "只有已收货的订单可以评价");
            int rating = c.num("rating", 0);
            if (rating < 1 || rating > 5) {
                throw new ApiError(BAD_REQUEST, "请给订单评分");
            }
            if (c.str("comment").trim().isEmpty()) {
                throw new ApiError(BAD_REQUEST, "请填写评价内容");
            }
            s.insert("evaluations", new JSONObject().put("order_id", order.optInt("id")).put("user_id", c.userId())
                    .put("rating", rating).put("comment", c.str("comment").trim()).put("add_time", now()));
            order.put("status", FINISHED);
            return answer(s, order);
        });
        s.route("shipping/vendor/list", c -> {
            c.user();
            return new JSONObject().put("vendors", new JSONArray(s.table("shipping_vendors")));
        });
        s.route("shipping/status/get", c -> {
            JSONObject order = own(s, c, "order_id");
            boolean shipped = !order.optString("tracking").isEmpty();
            JSONObject consignee = AddressRoutes.json(s, order.getJSONObject("consignee"));
            StringBuilder address = new StringBuilder();
            JSONArray regions = consignee.getJSONArray("regions");
            for (int i = 0; i < regions.length(); i++) {
                address.append(regions.getJSONObject(i).optString("name")).append(' ');
            }
            return new JSONObject().put("order_sn", shipped ? order.optString("sn") : "")
                    .put("address", address + order.getJSONObject("consignee").optString("address"))
                    .put("add_time", seconds(order.optString("created_at")))
                    .put("traces", order.optJSONArray("traces") == null ? new JSONArray() : order.getJSONArray("traces"));
        });
        s.route("score/get", c -> {
            int total = 0;
            for (JSONObject record : BonusRoutes.mine(s, c, "scores")) {
                total += record.optInt("score");
            }
            return new JSONObject().put("score", total);
        });
        s.route("score/list", c -> {
            int type = c.num("type", 0);
            List<JSONObject> rows = BonusRoutes.mine(s, c, "scores");
            rows.removeIf(r -> type == 1 && r.optInt("score") < 0 || type == 2 && r.optInt("score") > 0);
            return s.page(c, "scores", rows);
        });
    }

    static JSONObject create(ChildrenHomeServer s, Call c) throws JSONException, ApiError {
        int uid = c.user().optInt("id");
        JSONArray lines;
        try {
            lines = new JSONArray(c.str("goods"));
        } catch (JSONException e) {
            lines = new JSONArray();
        }
        if (lines.length() == 0) {
            throw new ApiError(BAD_REQUEST, "请选择商品");
        }
        JSONArray goods = new JSONArray();
        BigDecimal amount = BigDecimal.ZERO;
        for (int i = 0; i < lines.length(); i++) {
            JSONObject line = lines.getJSONObject(i);
            JSONObject product = ProductRoutes.product(s, line.optString("product_id"));
            int count = line.optInt("amount");
            if (count < 1) {
                throw new ApiError(BAD_REQUEST, "商品数量错误");
            }
            String price = product.optString("current_price", product.optString("price"));
            JSONArray stock = product.optJSONArray("stock");
            for (int j = 0; stock != null && j < stock.length(); j++) {
                JSONObject row = stock.getJSONObject(j);
                if (row.optString("id").equals(line.optString("attrs")) && !row.optString("goods_attr_price").isEmpty()) {
                    price = row.optString("goods_attr_price");
                }
            }
            amount = amount.add(new BigDecimal(price).multiply(BigDecimal.valueOf(count)));
            goods.put(new JSONObject().put("product_id", product.optInt("id")).put("amount", count)
                    .put("property", line.optString("property")).put("attrs", line.optString("attrs")).put("price", price));
        }
        JSONObject address = s.find("consignees", "id", c.str("consignee_id"));
        if (address == null || address.optInt("user_id") != uid) {
            throw new ApiError(BAD_REQUEST, "请选择收货地址");
        }
        JSONObject vendor = s.find("shipping_vendors", "id", c.str("shipping_id"));
        if (vendor == null) {
            throw new ApiError(BAD_REQUEST, "请选择配送方式");
        }
        BigDecimal fee = new BigDecimal(vendor.optString("fee"));
        JSONObject order = new JSONObject().put("user_id", uid).put("status", CREATED).put("goods", goods)
                .put("consignee", new JSONObject(address, new String[] {"id", "name", "mobile", "region_id", "address", "zip_code"}))
                .put("shipping_id", vendor.optInt("id")).put("shipping_fee", money(fee)).put("payment", "支付宝")
                .put("goods_amount", money(amount)).put("total", money(amount.add(fee))).put("created_at", now());
        String title = c.str("invoice_title").trim();
        if (!title.isEmpty()) {
            order.put("invoice", new JSONObject().put("title", title)
                    .put("type", option(s, "invoice_types", c.num("invoice_type", 0)))
                    .put("content", option(s, "invoice_contents", c.num("invoice_content", 0))));
        }
        s.insert("orders", order);
        if (c.num("type", 0) == 1) { // ordered from the cart (type 1): the ordered lines leave it
            for (JSONObject row : BonusRoutes.mine(s, c, "carts")) {
                JSONObject product = s.find("products", "id", row.optInt("product_id"));
                JSONObject stock = ProductRoutes.stock(product, row.getJSONArray("attrs"));
                for (int i = 0; i < goods.length(); i++) {
                    JSONObject line = goods.getJSONObject(i);
                    if (line.optInt("product_id") == row.optInt("product_id")
                            && line.optString("attrs").equals(stock == null ? "" : stock.optString("id"))) {
                        s.remove("carts", row);
                    }
                }
            }
        }
        order.put("sn", new SimpleDateFormat("yyyyMMdd").format(new Date()) + order.optInt("id"));
        return answer(s, order);
    }

    static String option(ChildrenHomeServer s, String table, int id) throws ApiError {
        if (id == 0) {
            return "";
        }
        JSONObject row = s.find(table, "id", id);
        if (row == null) {
            throw new ApiError(BAD_REQUEST, "发票信息有误");
        }
        return row.optString("name");
    }

    static JSONObject own(ChildrenHomeServer s, Call c, String key) throws ApiError {
        JSONObject order = s.find("orders", "id", c.num(key, 0));
        if (order == null || order.optInt("user_id") != c.user().optInt("id")) {
            throw new ApiError(NOT_FOUND, "订单不存在");
        }
        return order;
    }

    static void expect(JSONObject order, int status, String desc) throws ApiError {
        if (order.optInt("status") != status) {
            throw new ApiError(BAD_REQUEST, desc);
        }
    }

    static JSONObject answer(ChildrenHomeServer s, JSONObject order) throws JSONException {
        return new JSONObject().put("order", json(s, order));
    }

    static JSONObject json(ChildrenHomeServer s, JSONObject order) throws JSONException {
        JSONArray goods = new JSONArray();
        JSONArray lines = order.getJSONArray("goods");
        for (int i = 0; i < lines.length(); i++) {
            JSONObject line = lines.getJSONObject(i);
            JSONObject product = s.find("products", "id", line.optInt("product_id"));
            JSONArray photos = new JSONArray();
            JSONArray paths = product.optJSONArray("photos");
            for (int j = 0; paths != null && j < paths.length(); j++) {
                photos.put(new JSONObject().put("thumb", s.url() + paths.optString(j)));
            }
            goods.put(new JSONObject(line, new String[] {"amount", "property", "attrs", "price"})
                    .put("product", new JSONObject(product, new String[] {"id", "name", "sku", "price", "current_price", "good_stock", "shop"})
                            .put("photos", photos)));
        }
        JSONObject vendor = s.find("shipping_vendors", "id", order.optInt("shipping_id"));
        JSONObject result = new JSONObject(order, new String[] {"id", "sn", "status", "postscript", "goods_amount", "total",
                "created_at", "paied_at", "shipping_at", "finish_at", "canceled_at"});
        return result.put("goods", goods).put("consignee", AddressRoutes.json(s, order.getJSONObject("consignee")))
                .put("payment", new JSONObject().put("name", order.optString("payment")))
                .put("shipping", new JSONObject().put("id", vendor.optInt("id")).put("name", vendor.optString("name"))
                        .put("price", order.optString("shipping_fee")).put("tracking", order.optString("tracking")));
    }

    static String money(BigDecimal value) {
        return value.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static long seconds(String time) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime() / 1000;
        } catch (ParseException e) {
            return 0;
        }
    }
}
