// Stand-in for the app's backend HTTP API: the region endpoints.
package server;

import org.json.JSONObject;

class RegionRoutes {

    static void register(ChildrenHomeServer s) {
        s.route("region/list", c -> {
            c.user();
            return new JSONObject().put("regions", s.db.optJSONArray("regions"));
        });
    }
}
