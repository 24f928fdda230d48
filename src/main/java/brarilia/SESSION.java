/*
 * Keeps the signed-in user's state one key at a time in the USER_DATA preferences, the same file
 * AppDataCenter uses. signIn writes every field in one edit, while each single setter changes one
 * key. Getters fall back to false, 0 or "", except getMobile, which returns null.
 */
package brarilia;

import android.content.Context;
import android.content.SharedPreferences;

import com.modernretail.childrenhome.ChildrenHomeApp;

import org.json.JSONObject;

import appcore.utility.UserAppConst;

/** The signed-in user, kept in the USER_DATA preferences. */
public class SESSION {

    /**
     * Built at class load; all state lives in preferences, so the instance itself holds none.
     */
    private static final SESSION instance = new SESSION();

    public static SESSION getInstance() {
        return instance;
    }

    private SharedPreferences prefs() {
        return ChildrenHomeApp.getContext().getSharedPreferences(UserAppConst.USER_DATA, Context.MODE_PRIVATE);
    }

    public boolean getIsLogin() {
        return prefs().getBoolean("isLogin", false);
    }

    public void setIsLogin(boolean isLogin) {
        prefs().edit().putBoolean("isLogin", isLogin).apply();
    }

    public int getUserId() {
        // Returns 0 when no uid has been stored.
        return prefs().getInt("uid", 0);
    }

    public void setUserId(int uid) {
        prefs().edit().putInt("uid", uid).apply();
    }

    public String getToken() {
        return prefs().getString("token", "");
    }

    public void setToken(String token) {
        prefs().edit().putString("token", token).apply();
    }

    public String getUserInfo() {
        return prefs().getString("userInfo", "");
    }

    public void setUserInfo(String userInfo) {
        prefs().edit().putString("userInfo", userInfo).apply();
    }

    /**
     * Defaults to null rather than "", so callers must null-check.
     */
    public String getMobile() {
        return prefs().getString("mobile", null);
    }

    public String getWXOPenID() {
        return prefs().getString("wxOpenId", "");
    }

    public String getQQOpenID() {
        return prefs().getString("qqOpenId", "");
    }

    public boolean getIsAuthLogin() {
        return prefs().getBoolean("isAuthLogin", false);
    }

    /** Keeps a sign-in answer: the token and the user as the server sent it; authLogin for a QQ or WeChat login. */
    public void signIn(String token, JSONObject user, boolean authLogin) {
        // One editor and one apply, so in-process readers see all fields change together. optInt
        // and optString return 0 and "" for missing fields; for example, a user without qq_openid
        // stores qqOpenId "". The wx_unionid field is what getWXOPenID later returns. user must
        // not be null.
        prefs().edit().putString("token", token).putInt("uid", user.optInt("id"))
                .putString("userInfo", user.toString()).putString("mobile", user.optString("mobile"))
                .putString("wxOpenId", user.optString("wx_unionid")).putString("qqOpenId", user.optString("qq_openid"))
                .putBoolean("isAuthLogin", authLogin).putBoolean("isLogin", true).apply();
    }
}
