/*
 * Static navigation helpers: each builds an explicit Intent for one activity and starts it from
 * the caller's Context, adding extras only where a screen needs an id. No FLAG_ACTIVITY_NEW_TASK
 * is added, so the Context passed in is expected to be an Activity. Web links go through
 * showDeepLinking, which filters by scheme, then through openURL, which hands the address to
 * BridgeWebViewActivity.
 */
package bootstrap.router.deepLinking;

import android.content.Context;
import android.content.Intent;
import android.webkit.URLUtil;

import java.util.Map;

import bootstrap.webContainer.jsbridge.activity.BridgeWebViewActivity;
import module.brarilia.activity.AddressActivity;
import module.brarilia.activity.OrderListActivity;
import module.home.activity_tszj.AccountSecurityActivity;
import module.home.activity_tszj.MineCollectActivity;
import module.home.activity_tszj.MinePageActivity;
import module.home.activity_tszj.MyAttentionActivity;
import module.tradecore.activity.FavoriteProductActivity;
import module.tradecore.activity.GoodsDetailActivity;
import module.tradecore.activity.ScoreActivity;
import module.tradecore.activity.ShopCartActivity;

/** Opens the app's screens by what they show. */
public class DeepLinkingUtils {

    /**
     * The address travels as a string extra keyed by the activity's own WEBURL constant, so sender
     * and receiver share one key name.
     */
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
        // Takes params.get("id") as a String: {"id": "42"} sends product_id "42", a map without
        // "id" sends a null extra, and a null map throws.
        context.startActivity(new Intent(context, GoodsDetailActivity.class).putExtra("product_id", params.get("id")));
    }

    /**
     * This route and the favourites, orders, addresses and score routes start their screens with
     * no extras.
     */
    public static void gotoCart(Context context, Map<String, String> params, boolean needLogin) {
        context.startActivity(new Intent(context, ShopCartActivity.class));
    }

    public static void gotoFavoriteProduct(Context context, Map<String, String> params, boolean needLogin) {
        context.startActivity(new Intent(context, FavoriteProductActivity.class));
    }

    public static void gotoOrderAll(Context context, Map<String, String> params, boolean needLogin) {
        context.startActivity(new Intent(context, OrderListActivity.class));
    }

    public static void gotoAddressAll(Context context, Map<String, String> params, boolean needLogin) {
        context.startActivity(new Intent(context, AddressActivity.class));
    }

    public static void gotoScoreAll(Context context, Map<String, String> params, boolean needLogin) {
        context.startActivity(new Intent(context, ScoreActivity.class));
    }

    /** A user's page; isMyself (extra "type") makes its favourites tab show the signed-in user's. */
    public static void gotoMinePage(Context context, int uid, boolean needLogin, boolean isMyself) {
        // uid goes in as an int extra, so the receiving screen must read it as an int.
        context.startActivity(new Intent(context, MinePageActivity.class).putExtra("uid", uid).putExtra("type", isMyself));
    }

    public static void gotoMineAttention(Context context, int uid, boolean needLogin) {
        // The same user id is keyed "id" here but "uid" for the mine page and collect screens;
        // keep each key matched to its receiver.
        context.startActivity(new Intent(context, MyAttentionActivity.class).putExtra("id", uid));
    }

    /** "我的收藏": type true makes the list the signed-in user's. */
    public static void gotoMineCollect(Context context, int uid, boolean needLogin) {
        context.startActivity(new Intent(context, MineCollectActivity.class).putExtra("uid", uid).putExtra("type", true));
    }
}
