// Stand-in for the app's backend HTTP API: the address endpoints.
package server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

class AddressRoutes {

    static void register(ChildrenHomeServer s) {
        s.route("consignee/list", c -> {
            JSONArray list = new JSONArray();
            for (JSONObject row : mine(s, c)) {
                list.put(json(s, row));
            }
            return new JSONObject().put("consignees", list);
        });
        s.route("consignee/add", c -> {
            JSONObject row = fill(new JSONObject().put("user_id", c.userId()).put("is_default", mine(s, c).isEmpty()), c);
            s.insert("consignees", row);
            return answer(s, row);
        });
        s.route("consignee/update", c -> answer(s, fill(own(s, c), c)));
        s.route("consignee/delete", c -> {
            s.remove("consignees", own(s, c));
            return null;
        });
        s.route("consignee/setDefault", c -> {
            JSONObject row = own(s, c);
            for (JSONObject other : mine(s, c)) {
                other.put("is_default", other == row);
            }
            return answer(s, row);
        });
    }

    static List<JSONObject> mine(ChildrenHomeServer s, ChildrenHomeServer.Call c) throws ChildrenHomeServer.ApiError {
        int uid = c.user().optInt("id");
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject row : s.table("consignees")) {
            if (row.optInt("user_id") == uid) {
                rows.add(row);
            }
        }
        return rows;
    }

    static JSONObject own(ChildrenHomeServer s, ChildrenHomeServer.Call c) throws ChildrenHomeServer.ApiError {
        JSONObject row = s.require("consignees", c.num("id", 0));
        if (row.optInt("user_id") != c.user().optInt("id")) {
            throw new ChildrenHomeServer.ApiError(ChildrenHomeServer.NOT_FOUND, "不存在");
        }
        return row;
    }

    static JSONObject fill(JSONObject row, ChildrenHomeServer.Call c) throws JSONException {
        for (String key : new String[] {"name", "mobile", "region_id", "address", "zip_code"}) {
            row.put(key, c.str(key));
        }
        return row;
    }

    static JSONObject answer(ChildrenHomeServer s, JSONObject row) throws JSONException {
        return new JSONObject().put("consignee", json(s, row));
    }

    /** The row with "regions": the path of regions from the top of the tree down to region_id. */
    static JSONObject json(ChildrenHomeServer s, JSONObject row) throws JSONException {
        JSONArray path = new JSONArray();
        path(s.db.optJSONArray("regions"), row.optString("region_id"), path);
        return new JSONObject(row, new String[] {"id", "name", "mobile", "address", "zip_code", "is_default"})
                .put("regions", path);
    }

    static boolean path(JSONArray nodes, String id, JSONArray into) throws JSONException {
        for (int i = 0; nodes != null && i < nodes.length(); i++) {
            JSONObject node = nodes.getJSONObject(i);
            into.put(new JSONObject().put("id", node.optString("id")).put("name", node.optString("name")));
            if (id.equals(node.optString("id")) || path(node.optJSONArray("regions"), id, into)) {
                return true;
            }
            into.remove(into.length() - 1);
        }
        return false;
    }
}
