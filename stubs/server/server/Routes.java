// Stand-in for the app's backend HTTP API: the endpoints the app's Api classes call, by apiURI.
package server;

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
        CommunityRoutes.register(s);
        HomeRoutes.register(s);
        DesignRoutes.register(s);
        SeekRoutes.register(s);
        s.pageRoute("help", c -> "<html><body>" + s.db.optString("help_page") + "</body></html>");
        s.pageRoute("terms", c -> "<html><body>" + s.db.optString("terms_page") + "</body></html>");
    }
}
