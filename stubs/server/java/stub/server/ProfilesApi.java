// Part of the back-end stand-in: the requests of profiles (user info, follow, price, head photo,
// edits, reports {userId, tUserId, content} in "reports", coin packages and their crediting).
// Follows are rows {userId, tUserId} of the table "follows"; uploaded images are rows {id, userId,
// data (base64)} of "files", served back raw by "file/image?id=".
package stub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Base64;
import java.util.UUID;

class ProfilesApi {
    static void register(final StubServer s) {
        s.route("user/info", r -> {
            JsonObject me = s.auth(r);
            JsonObject u = s.user(r.getLong("tUserId"));
            if (u == null) {
                throw new StubServer.ApiException("用户不存在");
            }
            JsonObject ext = new JsonObject();
            // Tells whether the caller follows this user.
            ext.addProperty("follow", follow(s, me, u) != null);
            JsonObject wrap = new JsonObject();
            // The caller's own profile keeps its token and imSig; other users' profiles drop them.
            wrap.add("user", u == me ? StubServer.publicUser(u) : StubServer.othersView(u));
            wrap.add("ext", ext);
            return wrap;
        });
        s.route("user/atten", r -> {
            JsonObject me = s.auth(r);
            JsonObject u = s.user(r.getLong("tUserId"));
            if (u == null) {
                throw new StubServer.ApiException("用户不存在");
            }
            if (u == me) {
                throw new StubServer.ApiException("不能关注自己");
            }
            // Any value other than a case-insensitive "true" means unfollow.
            boolean follow = Boolean.parseBoolean(r.get("follow"));
            JsonObject row = follow(s, me, u);
            // The data changes only when the state actually changes, so repeating a follow or
            // unfollow never moves the counts twice.
            if (follow && row == null) {
                row = new JsonObject();
                row.add("userId", me.get("userId"));
                row.add("tUserId", u.get("userId"));
                s.table("follows").add(row);
                count(me, "follows", 1);
                count(u, "fans", 1);
            } else if (!follow && row != null) {
                s.table("follows").remove(row);
                count(me, "follows", -1);
                count(u, "fans", -1);
            }
            return u.get("fans");
        });
        s.route("user/changePrice", r -> {
            JsonObject me = s.auth(r);
            if (me.get("auth").getAsInt() != GirlApi.AUTH) {
                throw new StubServer.ApiException("认证主播才能设置价格");
            }
            long price = r.getLong("price");
            // A missing or non-numeric price reads as 0 and is refused.
            if (price <= 0) {
                throw new StubServer.ApiException("价格不正确");
            }
            me.addProperty("ratePrice", price);
            return price;
        });
        s.route("file/uploadImage", r -> {
            JsonObject me = s.auth(r);
            byte[] data = r.files.get("file");
            // Only files whose first bytes are those of a JPEG or PNG are accepted.
            if (data == null || !isImage(data)) {
                throw new StubServer.ApiException("请上传图片");
            }
            JsonObject row = new JsonObject();
            row.addProperty("id", UUID.randomUUID().toString());
            row.add("userId", me.get("userId"));
            row.addProperty("data", Base64.getEncoder().encodeToString(data));
            s.table("files").add(row);
            // The returned URL is the form that user/updateHead requires later.
            return s.url() + "file/image?id=" + row.get("id").getAsString();
        });
        s.route("file/image", r -> {
            JsonObject row = s.find("files", "id", r.get("id"));
            if (row == null) {
                throw new StubServer.ApiException("文件不存在");
            }
            // A byte array makes serve send the file raw instead of wrapping it in JSON. This
            // route needs no sign-in.
            return Base64.getDecoder().decode(row.get("data").getAsString());
        });
        s.route("user/updateHead", r -> {
            JsonObject me = s.auth(r);
            String face = r.get("face");
            // The face must be an image URL from this server whose id is still stored in "files".
            if (!face.startsWith(s.url() + "file/image?id=")
                    || s.find("files", "id", face.substring(face.indexOf("id=") + 3)) == null) {
                throw new StubServer.ApiException("头像不存在");
            }
            // A verified host's new face waits for review; everyone else's is used at once.
            me.addProperty(me.get("auth").getAsInt() == GirlApi.AUTH ? "auditFace" : "face", face);
            return StubServer.publicUser(me);
        });
        s.route("user/update", r -> {
            JsonObject me = s.auth(r);
            if (r.get("nick").trim().isEmpty()) {
                throw new StubServer.ApiException("昵称不能为空");
            }
            me.addProperty("nick", r.get("nick").trim());
            for (String key : new String[]{"height", "weight", "bust", "waistline", "hipline"}) {
                // Only fields that are present are changed. A present but non-numeric value is
                // stored as 0.
                if (r.params.containsKey(key)) {
                    me.addProperty(key, r.getLong(key));
                }
            }
            return StubServer.publicUser(me);
        });
        s.route("user/accusation", r -> {
            JsonObject me = s.auth(r);
            // The reported user must exist and the content must not be blank.
            if (s.user(r.getLong("tUserId")) == null || r.get("content").trim().isEmpty()) {
                throw new StubServer.ApiException("举报信息不完整");
            }
            JsonObject row = new JsonObject();
            row.add("userId", me.get("userId"));
            row.addProperty("tUserId", r.getLong("tUserId"));
            row.addProperty("content", r.get("content"));
            s.table("reports").add(row);
            return null;
        });
        s.route("pay/packages", r -> {
            s.auth(r);
            return s.table("packages");
        });
        // called by the app only after the payment service answered paid
        s.route("pay/recharge", r -> {
            JsonObject me = s.auth(r);
            JsonObject p = s.find("packages", "packageId", r.get("packageId"));
            if (p == null) {
                throw new StubServer.ApiException("套餐不存在");
            }
            // The package's coins are added to the balance; for example, 50 coins plus a 60-coin
            // package give 110.
            me.addProperty("aiCoin", me.get("aiCoin").getAsLong() + p.get("coins").getAsLong());
            return StubServer.publicUser(me);
        });
    }

    /**
     * Returns the row in which me follows u, or null if there is none. It looks only in that
     * direction.
     */
    private static JsonObject follow(StubServer s, JsonObject me, JsonObject u) {
        for (JsonElement e : s.table("follows")) {
            JsonObject row = e.getAsJsonObject();
            if (row.get("userId").equals(me.get("userId")) && row.get("tUserId").equals(u.get("userId"))) {
                return row;
            }
        }
        return null;
    }

    private static void count(JsonObject u, String key, int delta) {
        // Counts never go below zero; for example, 0 fans minus 1 stays 0.
        u.addProperty(key, Math.max(0, (u.has(key) ? u.get(key).getAsInt() : 0) + delta));
    }

    /** JPEG or PNG by their first bytes. */
    private static boolean isImage(byte[] d) {
        // Four bytes are required even for a JPEG, because the PNG test reads d[3].
        return d.length > 3 && ((d[0] == (byte) 0xFF && d[1] == (byte) 0xD8)
                || (d[0] == (byte) 0x89 && d[1] == 'P' && d[2] == 'N' && d[3] == 'G'));
    }
}
