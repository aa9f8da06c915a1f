// Part of the back-end stand-in: sign-in by phone and password, by QQ / WeChat id, session renewal,
// the heartbeat, registration and password reset. A verification code is a row {phone, code} of
// "codes", printed on the console in place of the text message that it cannot send.
package stub.server;

import com.google.gson.JsonObject;

/**
 * Sign-in routes give the caller a new token through s.signIn. Later requests must send that
 * userId and token, which s.auth checks.
 */
class LoginApi {
    static void register(final StubServer s) {
        s.route("user/login", r -> {
            JsonObject u = s.find("users", "phone", r.get("phone"));
            // Accounts made by newUser have an empty phone and password. Without the empty-phone
            // check, an empty phone and password would sign in to one of them.
            if (u == null || r.get("phone").isEmpty()) {
                throw new StubServer.ApiException("该手机号未注册");
            }
            if (!u.get("password").getAsString().equals(r.get("password"))) {
                throw new StubServer.ApiException("密码错误");
            }
            return s.signIn(u);
        });
        s.route("user/loginThird", r -> {
            // A non-empty qq field takes precedence; otherwise the WeChat id is read from the
            // field "webchat".
            String key = r.get("qq").isEmpty() ? "webchat" : "qq";
            if (r.get(key).isEmpty()) {
                throw new StubServer.ApiException("授权信息缺失");
            }
            JsonObject u = s.find("users", key, r.get(key));
            if (u == null) {
                // A first QQ or WeChat sign-in creates the account, then stores the id under the
                // same key so the next sign-in finds it.
                u = newUser(s, r);
                u.addProperty(key, r.get(key));
            }
            return s.signIn(u);
        });
        s.route("user/register", r -> {
            // The phone is not checked against a verification code here. An empty phone matches
            // any account created by QQ or WeChat, since those have phone "".
            if (s.find("users", "phone", r.get("phone")) != null) {
                throw new StubServer.ApiException("该手机号已注册");
            }
            JsonObject u = newUser(s, r);
            u.addProperty("phone", r.get("phone"));
            u.addProperty("password", r.get("password"));
            // No token is issued, so the app must call user/login afterwards.
            return null;
        });
        s.route("user/sendCode", r -> {
            // Each phone keeps a single row. Asking again replaces the earlier code, so only the
            // latest one works.
            JsonObject row = s.find("codes", "phone", r.get("phone"));
            if (row == null) {
                row = new JsonObject();
                row.addProperty("phone", r.get("phone"));
                s.table("codes").add(row);
            }
            // A four-digit code padded with zeros; for example, 42 becomes "0042".
            row.addProperty("code", String.format("%04d", new java.util.Random().nextInt(10000)));
            System.out.println("验证码 " + row.get("phone").getAsString() + ": " + row.get("code").getAsString());
            return null;
        });
        s.route("user/resetPassword", r -> {
            JsonObject u = s.find("users", "phone", r.get("phone"));
            if (u == null || r.get("phone").isEmpty()) {
                throw new StubServer.ApiException("该手机号未注册");
            }
            // The code is checked and used up before the password changes, so a wrong code leaves
            // the password as it was.
            checkCode(s, r);
            u.addProperty("password", r.get("password"));
            return null;
        });
        // Returns the user for the current token without issuing a new one, so the session
        // continues.
        s.route("user/autoLogin", r -> StubServer.publicUser(s.auth(r)));
        s.route("user/heartBeat", r -> {
            s.auth(r).addProperty("lastBeat", System.currentTimeMillis());
            return null;
        });
    }

    /** The code sent to the request's phone, used once; 验证码错误 otherwise. */
    static void checkCode(StubServer s, StubServer.Request r) throws StubServer.ApiException {
        // A missing code field reads as "", which never equals a stored four-digit code.
        JsonObject row = s.find("codes", "phone", r.get("phone"));
        if (row == null || !row.get("code").getAsString().equals(r.get("code"))) {
            throw new StubServer.ApiException("验证码错误");
        }
        // Removing the row makes the code single-use. It also means a later check for the same
        // phone fails until a new code is sent.
        s.table("codes").remove(row);
    }

    /** A new account (QQ / WeChat sign-in, registration): no phone, no coins, not verified. */
    private static JsonObject newUser(StubServer s, StubServer.Request r) {
        // The new id is one above the largest existing userId, and never below 1001. An empty
        // table gives 1001; a largest id of 1005 gives 1006.
        long id = 1000;
        for (com.google.gson.JsonElement e : s.table("users")) {
            id = Math.max(id, e.getAsJsonObject().get("userId").getAsLong());
        }
        JsonObject u = new JsonObject();
        u.addProperty("userId", ++id);
        u.addProperty("phone", "");
        u.addProperty("password", "");
        // The IM id and signature are derived from the userId, for example "u1006" and
        // "sig-u1006".
        u.addProperty("imId", "u" + id);
        u.addProperty("imSig", "sig-u" + id);
        u.addProperty("nick", r.get("nick"));
        u.addProperty("face", r.get("face"));
        // A missing or non-numeric sex field is stored as 0.
        u.addProperty("sex", r.getLong("sex"));
        u.addProperty("auth", 0);
        u.addProperty("aiCoin", 0);
        // The account has no token until signIn runs.
        s.table("users").add(u);
        return u;
    }
}
