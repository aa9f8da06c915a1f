// Part of the back-end stand-in: the requests of the men's main screen (hot list, verified men, follows, verification, phone binding, config, update, adverts, coupons, uploads).
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

class MenApi {
    static void register(final StubServer s) {
        // hot users of one sex (women: verified hosts only), most fans first, paged
        s.route("main/hotList", r -> {
            JsonObject me = s.auth(r);
            List<JsonObject> hot = new ArrayList<>();
            for (JsonElement e : s.table("users")) {
                JsonObject u = e.getAsJsonObject();
                // The caller is excluded by identity. Women (sex 2) are listed only when verified
                // (auth 20); men are listed whatever their auth.
                if (u != me && u.get("sex").getAsLong() == r.getLong("sex") && (r.getLong("sex") != 2 || u.get("auth").getAsInt() == GirlApi.AUTH)) {
                    hot.add(u);
                }
            }
            // Sorted by fans, highest first. The fans count is maintained by ProfilesApi's follow
            // route.
            hot.sort((a, b) -> b.get("fans").getAsInt() - a.get("fans").getAsInt());
            JsonArray out = new JsonArray();
            for (JsonObject u : page(hot, r)) {
                JsonObject item = new JsonObject();
                item.add("user", StubServer.othersView(u));
                // state is 1 for users who called user/startWaiting, and 0 otherwise.
                item.addProperty("state", u.has("waiting") && u.get("waiting").getAsBoolean() ? 1 : 0);
                out.add(item);
            }
            return out;
        });
        s.route("main/authManList", r -> {
            s.auth(r);
            List<JsonObject> men = new ArrayList<>();
            for (JsonElement e : s.table("users")) {
                JsonObject u = e.getAsJsonObject();
                // Only men whose auth is 20 are listed.
                if (u.get("sex").getAsInt() == 1 && u.get("auth").getAsInt() == GirlApi.AUTH) {
                    men.add(u);
                }
            }
            return views(page(men, r));
        });
        // the users I follow: table follows {userId, tUserId}
        s.route("user/attenList", r -> {
            JsonObject me = s.auth(r);
            List<JsonObject> users = new ArrayList<>();
            for (JsonElement e : s.table("follows")) {
                JsonObject f = e.getAsJsonObject();
                // Rows whose target user no longer exists give null and are skipped. Results
                // follow the order of the follows table.
                JsonObject u = s.user(f.get("tUserId").getAsLong());
                if (f.get("userId").getAsLong() == me.get("userId").getAsLong() && u != null) {
                    users.add(u);
                }
            }
            return views(page(users, r));
        });
        s.route("user/authCheck", r -> {
            JsonObject me = s.auth(r);
            int auth = me.get("auth").getAsInt();
            // A missing or empty phone blocks the request, so user/bindPhone must come first.
            if (!me.has("phone") || me.get("phone").getAsString().isEmpty()) {
                throw new StubServer.ApiException("请先绑定手机");
            }
            // 10 means under review and 20 means verified. Either way the request is refused with
            // a different message.
            if (auth == 10 || auth == GirlApi.AUTH) {
                throw new StubServer.ApiException(auth == 10 ? "正在审核中..." : "您已通过认证");
            }
            // Any other auth value (such as 0) moves to 10, under review.
            me.addProperty("auth", 10);
            return StubServer.publicUser(me);
        });
        s.route("user/bindPhone", r -> {
            JsonObject me = s.auth(r);
            // The code is used up before the ownership check below, so a bind refused for a taken
            // phone needs a new code.
            LoginApi.checkCode(s, r);
            JsonObject owner = s.find("users", "phone", r.get("phone"));
            // Binding the phone the caller already owns is allowed.
            if (owner != null && owner != me) {
                throw new StubServer.ApiException("该手机号已被绑定");
            }
            me.addProperty("phone", r.get("phone"));
            return StubServer.publicUser(me);
        });
        // Returns the "config" entry of the data. If it is absent, data is sent as a JSON null.
        s.route("system/config", r -> s.db.get("config"));
        // the newest version above the app's, or null
        s.route("system/update", r -> {
            JsonObject newest = null;
            for (JsonElement e : s.table("versions")) {
                JsonObject v = e.getAsJsonObject();
                long code = v.get("versionCode").getAsLong();
                // For example, with an app at version 5 and stored versions 4, 6 and 7, the result
                // is 7. If the app is already at 7, the result is null.
                if (code > r.getLong("versionCode") && (newest == null || code > newest.get("versionCode").getAsLong())) {
                    newest = v;
                }
            }
            return newest;
        });
        s.route("user/startWaiting", r -> {
            JsonObject me = s.auth(r);
            if (me.get("auth").getAsInt() != GirlApi.AUTH) {
                throw new StubServer.ApiException("认证后才能接受视频");
            }
            // The flag is what hotList reports as state 1. Nothing shown here clears it.
            me.addProperty("waiting", true);
            return null;
        });
        s.route("file/uploadMedia", r -> {
            JsonObject me = s.auth(r);
            byte[] data = r.files.get("file");
            if (data == null || data.length == 0) {
                throw new StubServer.ApiException("文件为空");
            }
            JsonObject m = new JsonObject();
            m.add("userId", me.get("userId"));
            m.addProperty("data", Base64.getEncoder().encodeToString(data));
            // Uploaded media is stored as base64 in the table "media".
            s.table("media").add(m);
            return null;
        });
        // adverts by position: filterList, logout, message; served before sign-in too
        s.route("advert/list", r -> {
            JsonObject out = new JsonObject();
            for (String position : new String[]{"filterList", "logout", "message"}) {
                // All three positions are present even when they have no adverts, so the app
                // always finds the three arrays.
                out.add(position, new JsonArray());
            }
            for (JsonElement e : s.table("adverts")) {
                // Each advert is appended to the array of its position, in table order.
                out.getAsJsonArray(e.getAsJsonObject().get("position").getAsString()).add(e);
            }
            return out;
        });
        s.route("advert/expose", r -> {
            s.auth(r);
            // Ids are comma-separated and handled in order. Ids before an unknown one keep their
            // added exposure even though the request then fails.
            for (String id : r.get("advertIds").split(",")) {
                JsonObject a = s.find("adverts", "advertId", id);
                if (a == null) {
                    throw new StubServer.ApiException("广告不存在");
                }
                // Missing exposure counts start at 0, so the first exposure stores 1.
                a.addProperty("exposures", (a.has("exposures") ? a.get("exposures").getAsInt() : 0) + 1);
            }
            return null;
        });
        // ...advert/coupon?code=XXX
        s.route("advert/coupon", r -> {
            s.auth(r);
            String url = r.get("url");
            int i = url.indexOf("code=");
            // The code runs from just after "code=" to the next "&". For example,
            // "...advert/coupon?code=AB12&x=1" gives "AB12". A URL without "code=" has no coupon.
            JsonObject coupon = i < 0 ? null : s.find("coupons", "code", url.substring(i + 5).split("&")[0]);
            if (coupon == null) {
                throw new StubServer.ApiException("优惠券不存在");
            }
            return coupon;
        });
    }

    private static List<JsonObject> page(List<JsonObject> all, StubServer.Request r) {
        // pageSize is at least 1, so a missing value gives one item per page.
        int size = (int) Math.max(1, r.getLong("pageSize"));
        // A missing page reads as 0, which gives a negative offset that is clamped to the first
        // item.
        int from = (int) Math.max(0, (r.getLong("page") - 1) * size);
        // Both ends are clamped to the list size, so pages past the end are empty. With 25 users
        // and size 10, page 3 gives items 20 to 24, and page 4 gives none.
        return all.subList(Math.min(from, all.size()), Math.min(from + size, all.size()));
    }

    /**
     * Each user is turned into othersView, without password, token or imSig.
     */
    private static JsonArray views(List<JsonObject> users) {
        JsonArray out = new JsonArray();
        for (JsonObject u : users) {
            out.add(StubServer.othersView(u));
        }
        return out;
    }
}
