// Part of the back-end stand-in: the requests of video calls (call, accept, refuse, begin, end, call events).
package stub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class VideoApi {
    static void register(final StubServer s) {
        // a man calls a verified host: a new room in state "calling"
        s.route("video/call", r -> {
            JsonObject me = s.auth(r);
            JsonObject host = s.user(r.getLong("serveId"));
            if (host == null || host.get("auth").getAsInt() != GirlApi.AUTH || host == me) {
                throw new StubServer.ApiException("对方不是认证主播");
            }
            if (me.get("aiCoin").getAsLong() < host.get("ratePrice").getAsLong()) {
                throw new StubServer.ApiException(-2, "余额不足, 请先充值"); // COIN_UNENOUGH
            }
            for (JsonElement e : s.table("calls")) {
                String state = e.getAsJsonObject().get("state").getAsString();
                long serve = e.getAsJsonObject().get("serveId").getAsLong();
                if (serve == host.get("userId").getAsLong() && !state.equals("ended") && !state.equals("canceled") && !state.equals("refused")) {
                    throw new StubServer.ApiException("对方正在视频中, 请稍后再呼");
                }
            }
            JsonObject call = new JsonObject();
            call.addProperty("roomId", s.db.get("nextRoomId").getAsInt() + s.table("calls").size());
            call.addProperty("consumerId", me.get("userId").getAsLong());
            call.addProperty("serveId", host.get("userId").getAsLong());
            call.addProperty("state", "calling");
            s.table("calls").add(call);
            JsonObject answer = new JsonObject();
            answer.addProperty("roomId", call.get("roomId").getAsInt());
            return answer;
        });
        s.route("video/cancel", r -> move(s, r, "consumerId", "calling", "canceled"));
        s.route("video/accept", r -> move(s, r, "serveId", "calling", "accepted"));
        s.route("video/refuse", r -> move(s, r, "serveId", "calling", "refused"));
        s.route("video/begin", r -> {
            JsonObject call = move(s, r, "consumerId", "accepted", "talking");
            if (call.get("serveId").getAsLong() != r.getLong("serveId")) {
                throw new StubServer.ApiException("房间与对方不符");
            }
            call.addProperty("begin", System.currentTimeMillis());
            return call;
        });
        // either side hangs up: whole minutes (at least one) at the host's price, paid as far as the coins go
        s.route("video/end", r -> {
            JsonObject call = room(s, r);
            long myId = s.auth(r).get("userId").getAsLong();
            if (myId != call.get("consumerId").getAsLong() && myId != call.get("serveId").getAsLong()) {
                throw new StubServer.ApiException("不是你的视频");
            }
            move(call, "talking", "ended");
            JsonObject man = s.user(call.get("consumerId").getAsLong());
            JsonObject host = s.user(call.get("serveId").getAsLong());
            long minutes = Math.max(1, (System.currentTimeMillis() - call.get("begin").getAsLong() + 59999) / 60000);
            long coins = Math.min(minutes * host.get("ratePrice").getAsLong(), man.get("aiCoin").getAsLong());
            man.addProperty("aiCoin", man.get("aiCoin").getAsLong() - coins);
            host.addProperty("aiCoin", host.get("aiCoin").getAsLong() + coins);
            call.addProperty("minutes", minutes);
            call.addProperty("aiCoin", coins);
            call.addProperty("serveUserId", host.get("userId").getAsLong());
            call.addProperty("consumedUserId", man.get("userId").getAsLong());
            return call;
        });
        // call events: 1 no caller, 2 called, 3 caller canceled, 4 timed out
        s.route("video/actionRecord", r -> {
            s.auth(r);
            int type = (int) r.getLong("type");
            if (type < 1 || type > 4 || s.user(r.getLong("actionUserId")) == null) {
                throw new StubServer.ApiException("记录错误");
            }
            JsonObject record = new JsonObject();
            record.addProperty("actionUserId", r.getLong("actionUserId"));
            record.addProperty("targetId", r.getLong("targetId"));
            record.addProperty("type", type);
            s.table("actionRecords").add(record);
            return s.table("actionRecords").size();
        });
    }

    private static JsonObject room(StubServer s, StubServer.Request r) throws StubServer.ApiException {
        JsonObject call = s.find("calls", "roomId", r.get("roomId"));
        if (call == null) {
            throw new StubServer.ApiException("房间不存在");
        }
        return call;
    }

    /** The signed-in user, who must be the call's side, moves its room from one state to the next. */
    private static JsonObject move(StubServer s, StubServer.Request r, String side, String from, String to) throws StubServer.ApiException {
        JsonObject call = room(s, r);
        if (s.auth(r).get("userId").getAsLong() != call.get(side).getAsLong()) {
            throw new StubServer.ApiException("不是你的视频");
        }
        return move(call, from, to);
    }

    private static JsonObject move(JsonObject call, String from, String to) throws StubServer.ApiException {
        if (!call.get("state").getAsString().equals(from)) {
            throw new StubServer.ApiException("视频已结束");
        }
        call.addProperty("state", to);
        return call;
    }
}
