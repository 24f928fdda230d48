/*
 * Gives the whole process app configuration and cached lookup data. Fixed strings and on/off flags
 * come from resources, while three JSON blobs live in the USER_DATA preferences file that SESSION
 * also uses. Every getter fetches Resources or SharedPreferences from ChildrenHomeApp's context at
 * call time, so the object holds no state and needs that context to be available before the first
 * call.
 */
package appcore.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;

import com.modernretail.childrenhome.ChildrenHomeApp;
import com.modernretail.childrenhome.R;

import appcore.utility.UserAppConst;
import network.retrofit.CoreUtil;

public class AppDataCenter {
    /**
     * Created eagerly when the class loads; since it keeps no fields, sharing one instance carries
     * no state between callers.
     */
    private static final AppDataCenter instance = new AppDataCenter();

    public static AppDataCenter getInstance() {
        return instance;
    }

    private Resources res() {
        return ChildrenHomeApp.getContext().getResources();
    }

    /**
     * This is the same file SESSION uses, so the keys written here must stay distinct from its
     * keys such as "uid" and "token".
     */
    private SharedPreferences shared() {
        return ChildrenHomeApp.getContext().getSharedPreferences(UserAppConst.USER_DATA, Context.MODE_PRIVATE);
    }

    /**
     * Plain concatenation with no separator added: a server base ending in "/" and a resource path
     * "terms" yield base + "terms", so exactly one side must supply the slash.
     */
    public String getTermsUrl() { return CoreUtil.getServerUrl(ChildrenHomeApp.getContext()) + res().getString(R.string.appcore_terms_url); }
    public String getTelephone() { return res().getString(R.string.appcore_telephone); }
    public String getWeChatAppId() { return res().getString(R.string.appcore_wechat_app_id); }
    public String getWeChatAppSecret() { return res().getString(R.string.appcore_wechat_app_secret); }
    public String getWeiboAppId() { return res().getString(R.string.appcore_weibo_app_id); }
    public String getQQAppId() { return res().getString(R.string.appcore_qq_app_id); }

    /**
     * Returns null until the matching setter has stored a value, so callers must handle null as
     * nothing cached yet.
     */
    public String getProductCategory() { return shared().getString("product_category", null); }
    /**
     * apply() updates the in-memory preferences at once and writes to disk in the background, so a
     * following getter already sees the new JSON.
     */
    public void setProductCategory(String json) { shared().edit().putString("product_category", json).apply(); }
    public String getRegionData() { return shared().getString("region_data", null); }
    public void setRegionData(String json) { shared().edit().putString("region_data", json).apply(); }
    public String getRecommendProductData() { return shared().getString("recommend_product_data", null); }
    public void setRecommendProductData(String json) { shared().edit().putString("recommend_product_data", json).apply(); }

    /**
     * Feature flags are compiled boolean resources, so they change only with the packaged
     * resources, never at runtime.
     */
    public boolean isWeChatSigninEnable() { return res().getBoolean(R.bool.appcore_wechat_signin); }
    public boolean isWeibosigninEnable() { return res().getBoolean(R.bool.appcore_weibo_signin); }
    public boolean isQQSigninEnable() { return res().getBoolean(R.bool.appcore_qq_signin); }
    public boolean isMobileSigninEnable() { return res().getBoolean(R.bool.appcore_mobile_signin); }
    public boolean isDefaultSigninEnable() { return res().getBoolean(R.bool.appcore_default_signin); }
    public boolean isMobileSignupEnable() { return res().getBoolean(R.bool.appcore_mobile_signup); }
    public boolean isMobileFindpassEnable() { return res().getBoolean(R.bool.appcore_mobile_findpass); }
    public boolean isDefaultFindpassEnable() { return res().getBoolean(R.bool.appcore_default_findpass); }
    public boolean isScoreEnable() { return res().getBoolean(R.bool.appcore_score); }
    public boolean isCashgiftEnable() { return res().getBoolean(R.bool.appcore_cashgift); }
    public boolean isCouponEnable() { return res().getBoolean(R.bool.appcore_coupon); }
    public boolean isB2B2CEnable() { return res().getBoolean(R.bool.appcore_b2b2c); }
    public boolean isShippingEnable() { return res().getBoolean(R.bool.appcore_shipping); }
    public boolean isWeChatShareEnable() { return res().getBoolean(R.bool.appcore_wechat_share); }
    public boolean isWeiboShareEnable() { return res().getBoolean(R.bool.appcore_weibo_share); }
    public boolean isQQShareEnable() { return res().getBoolean(R.bool.appcore_qq_share); }
}
