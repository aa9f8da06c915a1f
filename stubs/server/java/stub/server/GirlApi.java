// Part of the back-end stand-in: the requests of the verified host's main screen (recommended users, greetings, videos, banners, punch card, the point shop).
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class GirlApi {
    /**
     * Auth value of a verified host. MenApi's authCheck sets 10 while a request is under review
     * and refuses once the value is 20; nothing shown here sets 20.
     */
    static final int AUTH = 20;

    static void register(final StubServer s) {
        // men for the host, by userId, a page at a time
        s.route("main/recommend", r -> {
            JsonObject me = s.auth(r);
            // A missing, zero or negative page counts as page 1. A missing or non-positive
            // pageSize becomes 12.
            int page = Math.max(1, (int) r.getLong("page"));
            int size = r.getLong("pageSize") > 0 ? (int) r.getLong("pageSize") : 12;
            JsonArray men = new JsonArray();
            // Matching men to pass over before collecting. For example, page 3 with size 12 skips
            // the first 24.
            int skip = (page - 1) * size;
            for (JsonElement e : s.table("users")) {
                JsonObject u = e.getAsJsonObject();
                // Only men (sex 1) qualify, never the caller, and never frozen accounts. userIds
                // are compared as JSON values.
                if (u.get("sex").getAsInt() != 1 || u.get("userId").equals(me.get("userId"))
                        || (u.has("freeze") && u.get("freeze").getAsBoolean())) {
                    continue;
                }
                // The post-decrement runs only for rows that qualify, so exactly skip of them are
                // passed over. Excluded rows do not count toward the skip.
                if (skip-- > 0) {
                    continue;
                }
                // The size check comes before the add, so the loop stops at the first match beyond
                // a full page. Without it, more than size users would be returned.
                if (men.size() == size) {
                    break;
                }
                men.add(StubServer.othersView(u));
            }
            return men;
        });
        s.route("main/greet", r -> {
            // hostOnly signs the caller in and also requires auth 20, so an unverified user gets
            // the given message.
            JsonObject me = hostOnly(s, r, "认证主播才能打招呼");
            JsonObject to = s.user(r.getLong("tUserId"));
            // s.user returns the stored row itself, so comparing by identity is enough to reject
            // greeting oneself.
            if (to == null || to == me) {
                throw new StubServer.ApiException("用户不存在");
            }
            // Only one greeting is allowed per sender and receiver pair; a second one fails. A
            // greeting in the other direction is a different pair.
            for (JsonElement e : s.table("greets")) {
                JsonObject g = e.getAsJsonObject();
                if (g.get("fromId").equals(me.get("userId")) && g.get("toId").equals(to.get("userId"))) {
                    throw new StubServer.ApiException("已经打过招呼了");
                }
            }
            JsonObject g = new JsonObject();
            g.add("fromId", me.get("userId"));
            g.add("toId", to.get("userId"));
            g.addProperty("time", System.currentTimeMillis());
            s.table("greets").add(g);
            // A null result goes out as a JSON null in the data field.
            return null;
        });
        s.route("main/videoList", r -> {
            JsonObject me = s.auth(r);
            JsonArray list = new JsonArray();
            for (JsonElement e : s.table("medias")) {
                // Only the caller's own rows of "medias" are listed, in table order.
                if (e.getAsJsonObject().get("userId").equals(me.get("userId"))) {
                    list.add(e);
                }
            }
            return list;
        });
        // banners for hosts ("girl") or for everyone else ("man")
        s.route("system/banner", r -> {
            // Any auth value other than 20 counts as "man", including 10 (under review).
            String target = s.auth(r).get("auth").getAsInt() == AUTH ? "girl" : "man";
            JsonArray list = new JsonArray();
            for (JsonElement e : s.table("banners")) {
                if (e.getAsJsonObject().get("target").getAsString().equals(target)) {
                    list.add(e);
                }
            }
            return list;
        });
        s.route("user/punchCard", r -> {
            JsonObject me = hostOnly(s, r, "认证主播才能打卡");
            // The value must be exactly "true" or "false". A missing field reads as "" and fails
            // here.
            if (!r.get("punchCard").matches("true|false")) {
                throw new StubServer.ApiException("参数错误");
            }
            me.addProperty("punchCard", Boolean.parseBoolean(r.get("punchCard")));
            me.addProperty("punchTime", System.currentTimeMillis());
            // The row is changed in place; the caller gets back a copy without the password.
            return StubServer.publicUser(me);
        });
        s.route("point/goods", r -> {
            s.auth(r);
            return s.table("goods");
        });
        s.route("point/exchange", r -> {
            JsonObject me = s.auth(r);
            // goodsId is matched against the stored value in string form.
            JsonObject g = s.find("goods", "goodsId", r.get("goodsId"));
            if (g == null) {
                throw new StubServer.ApiException("商品不存在");
            }
            // The remaining balance may reach exactly zero. For example, 100 points and goods
            // costing 30 leave 70, while goods costing 120 give -20 and are refused.
            long left = me.get("point").getAsLong() - g.get("point").getAsLong();
            if (left < 0) {
                throw new StubServer.ApiException("积分不足");
            }
            me.addProperty("point", left);
            return StubServer.publicUser(me);
        });
    }

    private static JsonObject hostOnly(StubServer s, StubServer.Request r, String msg) throws StubServer.ApiException {
        JsonObject me = s.auth(r);
        if (me.get("auth").getAsInt() != AUTH) {
            throw new StubServer.ApiException(msg);
        }
        return me;
    }
}
