// Part of the back-end stand-in: sign-in by phone and password, by QQ / WeChat id, session renewal
// and the heartbeat.
package stub.server;

import com.google.gson.JsonObject;

class LoginApi {
    static void register(final StubServer s) {
        s.route("user/login", r -> {
            JsonObject u = s.find("users", "phone", r.get("phone"));
            if (u == null || r.get("phone").isEmpty()) {
                throw new StubServer.ApiException("该手机号未注册");
            }
            if (!u.get("password").getAsString().equals(r.get("password"))) {
                throw new StubServer.ApiException("密码错误");
            }
            return s.signIn(u);
        });
        s.route("user/heartBeat", r -> {
            s.auth(r).addProperty("lastBeat", System.currentTimeMillis());
            return null;
        });
    }
}
