// Stand-in for the app's backend HTTP API: sign-in, sign-up, verification codes, password reset and change,
// third-party login and phone binding; and for WeChat's OAuth code exchange (sns/oauth2/access_token).
package server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.security.SecureRandom;
import java.util.UUID;

import server.ChildrenHomeServer.ApiError;
import server.ChildrenHomeServer.Call;

import static server.ChildrenHomeServer.BAD_REQUEST;

/** Sent codes are kept in the table "codes": {mobile, purpose (signup, findpwd, bind_qq, bind_wx), code}. */
class UserRoutes {

    private static final SecureRandom RANDOM = new SecureRandom();

    static void register(ChildrenHomeServer s) {
        s.route("auth/signin", c -> {
            String login = c.str("username");
            String password = c.str("password");
            for (JSONObject u : s.table("users")) {
                boolean known = login.equals(u.optString("name")) || login.equals(u.optString("mobile"))
                        || login.equals(u.optString("email"));
                if (known && password.equals(u.optString("password"))) {
                    return signedIn(s, u);
                }
            }
            throw new ApiError(BAD_REQUEST, "用户名或密码错误");
        });
        s.route("auth/mobile/verify", c -> {
            free(s, c.str("mobile"));
            return null;
        });
        s.route("auth/mobile/send", c -> sendCode(s, c, "signup"));
        s.route("auth/mobile/send/findpwd", c -> {
            registered(s, c.str("mobile"));
            return sendCode(s, c, "findpwd");
        });
        s.route("auth/mobile/send/qq", c -> sendCode(s, c, "bind_qq"));
        s.route("auth/mobile/send/wx", c -> sendCode(s, c, "bind_wx"));
        s.route("auth/mobile/signup", c -> {
            free(s, c.str("mobile"));
            checkCode(s, c, "signup");
            JSONObject u = newUser(s, c.str("mobile"));
            u.put("password", c.str("password"));
            return signedIn(s, u);
        });
        s.route("auth/mobile/reset", c -> {
            JSONObject u = registered(s, c.str("mobile"));
            checkCode(s, c, "findpwd");
            u.put("password", c.str("password"));
            return null;
        });
        s.route("user/password/modify", c -> {
            if (!c.str("old_password").equals(c.user().optString("password"))) {
                throw new ApiError(BAD_REQUEST, "原密码错误");
            }
            c.user().put("password", c.str("password"));
            return null;
        });
        s.route("auth/social", c -> {
            JSONObject u = s.find("users", vendorKey(c), openid(c));
            JSONObject answer = u == null ? new JSONObject().put("token", "") : signedIn(s, u);
            return answer.put("openid", openid(c));
        });
        s.route("auth/bind/qq", c -> bind(s, c, "qq_openid", "bind_qq"));
        s.route("auth/bind/wx", c -> bind(s, c, "wx_unionid", "bind_wx"));
        // Only the code is checked here, against the wechat_codes rows, and a matched code is
        // removed so it works once. WeChat's own endpoint also checks appid, secret and
        // grant_type, and its success answer also carries openid, refresh_token and scope, which
        // this stub leaves out.
        s.bareRoute("sns/oauth2/access_token", c -> {
            JSONObject issued = s.find("wechat_codes", "code", c.str("code"));
            if (issued == null) {
                return new JSONObject().put("errcode", 40029).put("errmsg", "invalid code");
            }
            s.remove("wechat_codes", issued);
            return new JSONObject().put("access_token", UUID.randomUUID().toString()).put("expires_in", 7200)
                    .put("unionid", issued.optString("unionid"));
        });
    }

    static String vendorKey(Call c) throws ApiError {
        switch (c.num("vendor", 0)) {
            case 1:
                return "qq_openid";
            case 2:
                return "wx_unionid";
            default:
                throw new ApiError(BAD_REQUEST, "不支持的登录方式");
        }
    }

    static String openid(Call c) throws ApiError {
        if (c.str("openid").isEmpty()) {
            throw new ApiError(BAD_REQUEST, "参数错误: openid");
        }
        return c.str("openid");
    }

    /** The user of the open id gets the mobile; without one, the mobile's user gets the open id, else a new user. */
    static JSONObject bind(ChildrenHomeServer s, Call c, String key, String purpose) throws JSONException, ApiError {
        String mobile = c.str("mobile");
        JSONObject u = s.find("users", key, openid(c));
        JSONObject owner = s.find("users", "mobile", mobile);
        if (u != null && owner != null && owner != u) {
            throw new ApiError(BAD_REQUEST, "该手机号已绑定其他账号");
        }
        checkCode(s, c, purpose);
        if (u == null) {
            u = owner != null ? owner : newUser(s, mobile);
        }
        u.put(key, openid(c)).put("mobile", mobile);
        return signedIn(s, u);
    }

    static JSONObject newUser(ChildrenHomeServer s, String mobile) throws JSONException {
        JSONObject u = new JSONObject().put("name", mobile).put("mobile", mobile).put("nickname", mobile)
                .put("follows", new JSONArray());
        s.insert("users", u);
        return u;
    }

    static void free(ChildrenHomeServer s, String mobile) throws ApiError {
        if (s.find("users", "mobile", mobile) != null) {
            throw new ApiError(BAD_REQUEST, "该手机号已注册");
        }
    }

    static JSONObject registered(ChildrenHomeServer s, String mobile) throws ApiError {
        JSONObject u = s.find("users", "mobile", mobile);
        if (u == null) {
            throw new ApiError(BAD_REQUEST, "该手机号未注册");
        }
        return u;
    }

    static Object sendCode(ChildrenHomeServer s, Call c, String purpose) throws JSONException {
        JSONObject row = code(s, c.str("mobile"), purpose);
        if (row == null) {
            row = new JSONObject().put("mobile", c.str("mobile")).put("purpose", purpose);
            s.insert("codes", row);
        }
        row.put("code", String.valueOf(100000 + RANDOM.nextInt(900000)));
        return null;
    }

    static void checkCode(ChildrenHomeServer s, Call c, String purpose) throws ApiError {
        JSONObject row = code(s, c.str("mobile"), purpose);
        if (row == null || !row.optString("code").equals(c.str("code"))) {
            throw new ApiError(BAD_REQUEST, "验证码错误");
        }
        s.remove("codes", row);
    }

    static JSONObject code(ChildrenHomeServer s, String mobile, String purpose) {
        for (JSONObject row : s.table("codes")) {
            if (mobile.equals(row.optString("mobile")) && purpose.equals(row.optString("purpose"))) {
                return row;
            }
        }
        return null;
    }

    static JSONObject signedIn(ChildrenHomeServer s, JSONObject u) throws JSONException {
        JSONObject user = new JSONObject(u, new String[] {"id", "name", "nickname", "mobile", "email", "wx_unionid", "qq_openid"});
        return new JSONObject().put("token", s.issueToken(u.optInt("id"))).put("user", user);
    }
}
