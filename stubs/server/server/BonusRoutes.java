// Stand-in for the app's backend HTTP API: referral bonuses, the user's balance and withdrawals.
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

class BonusRoutes {

    static void register(ChildrenHomeServer s) {
        s.route("user/balance", c -> new JSONObject().put("balance", c.user().optString("balance", "0.00")));
        s.route("recommend/bonus/info", c -> {
            JSONObject program = s.db.getJSONObject("bonus_program");
            BigDecimal total = BigDecimal.ZERO;
            for (JSONObject bonus : mine(s, c, "bonuses")) {
                total = total.add(new BigDecimal(bonus.optString("amount")));
            }
            JSONArray rules = new JSONArray();
            List<Integer> level = List.of(c.userId());
            JSONArray levels = program.getJSONArray("levels");
            for (int i = 0; i < levels.length(); i++) {
                level = members(s, level);
                rules.put(new JSONObject(levels.getJSONObject(i), new String[] {"name", "percent"})
                        .put("members", level.size()));
            }
            return new JSONObject().put("bonus_info", new JSONObject()
                    .put("recommend_amount", total.setScale(2, RoundingMode.HALF_UP).toPlainString())
                    .put("bonus_amount", rules.getJSONObject(0).getInt("members"))
                    .put("rule_desc", program.optString("rule_desc"))
                    .put("shared_link", s.url() + "invite?uid=" + c.userId())
                    .put("rules", rules));
        });
        s.route("recommend/bonus/list", c -> {
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject bonus : mine(s, c, "bonuses")) {
                rows.add(new JSONObject(bonus, new String[] {"amount", "add_time"})
                        .put("member", s.find("users", "id", bonus.optInt("member_id")).optString("nickname")));
            }
            return s.page(c, "bonuses", rows);
        });
        s.route("withdraw/list", c -> s.page(c, "withdraws", mine(s, c, "withdrawals")));
        s.route("withdraw/submit", c -> {
            JSONObject user = c.user();
            BigDecimal balance = new BigDecimal(user.optString("balance", "0.00"));
            BigDecimal amount;
            try {
                amount = new BigDecimal(c.str("amount").trim()).setScale(2, RoundingMode.HALF_UP);
            } catch (NumberFormatException e) {
                throw new ChildrenHomeServer.ApiError(ChildrenHomeServer.BAD_REQUEST, "请输入提现金额");
            }
            if (amount.signum() <= 0 || amount.compareTo(balance) > 0) {
                throw new ChildrenHomeServer.ApiError(ChildrenHomeServer.BAD_REQUEST, "提现金额超出可提现余额");
            }
            if (c.str("memo").trim().isEmpty()) {
                throw new ChildrenHomeServer.ApiError(ChildrenHomeServer.BAD_REQUEST, "请输入银行名称及卡号");
            }
            user.put("balance", balance.subtract(amount).toPlainString());
            JSONObject row = new JSONObject().put("user_id", c.userId()).put("amount", amount.toPlainString())
                    .put("memo", c.str("memo")).put("status", "审核中")
                    .put("add_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            s.insert("withdrawals", row);
            return new JSONObject().put("withdraw", row);
        });
    }

    /** The signed-in user's rows of a table, newest first. */
    static List<JSONObject> mine(ChildrenHomeServer s, ChildrenHomeServer.Call c, String table)
            throws ChildrenHomeServer.ApiError {
        int uid = c.user().optInt("id");
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject row : s.table(table)) {
            if (row.optInt("user_id") == uid) {
                rows.add(row);
            }
        }
        rows.sort((a, b) -> b.optInt("id") - a.optInt("id"));
        return rows;
    }

    /** The users whom someone in ids recommended. */
    static List<Integer> members(ChildrenHomeServer s, List<Integer> ids) {
        List<Integer> members = new ArrayList<>();
        for (JSONObject user : s.table("users")) {
            if (ids.contains(user.optInt("recommender"))) {
                members.add(user.optInt("id"));
            }
        }
        return members;
    }
}
