package bootstrap.router.deepLinking;

import android.content.Context;
import android.content.Intent;
import android.webkit.URLUtil;

import java.util.Map;

import bootstrap.webContainer.jsbridge.activity.BridgeWebViewActivity;
import module.home.activity_tszj.AccountSecurityActivity;
import module.tradecore.activity.FavoriteProductActivity;
import module.tradecore.activity.GoodsDetailActivity;
import module.tradecore.activity.ShopCartActivity;

/** Opens the app's screens by what they show. */
public class DeepLinkingUtils {

    public static void openURL(Context context, String url, boolean needLogin) {
        Intent intent = new Intent(context, BridgeWebViewActivity.class);
        intent.putExtra(BridgeWebViewActivity.WEBURL, url);
        context.startActivity(intent);
    }

    /** Opens an http(s) link in the in-app web page. */
    public static void showDeepLinking(Context context, String link) {
        if (URLUtil.isNetworkUrl(link)) {
            openURL(context, link, false);
        }
    }

    public static void gotoSetting(Context context, Map<String, String> params, boolean needLogin) {
        context.startActivity(new Intent(context, AccountSecurityActivity.class));
    }

    public static void gotoProductDetail(Context context, Map<String, String> params, boolean needLogin) {
        context.startActivity(new Intent(context, GoodsDetailActivity.class).putExtra("product_id", params.get("id")));
    }

    public static void gotoCart(Context context, Map<String, String> params, boolean needLogin) {
        context.startActivity(new Intent(context, ShopCartActivity.class));
    }

    public static void gotoFavoriteProduct(Context context, Map<String, String> params, boolean needLogin) {
        context.startActivity(new Intent(context, FavoriteProductActivity.class));
    }
}
