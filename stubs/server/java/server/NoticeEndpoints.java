// Backend replacement: the class's notices, newest first; reading one marks it read for the user.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

class NoticeEndpoints {

    static void register(final Backend backend) {
        backend.on("notice/page.json", request -> {
            long userId = request.user().get("identification").getAsLong();
            JsonArray all = backend.where("notices", "clazzId", request.clazzId());
            long size = request.longParam("size", 10);
            long from = (request.longParam("page", 1) - 1) * size;
            JsonArray page = new JsonArray();
            for (long i = all.size() - 1 - from; i >= 0 && page.size() < size; i--) {
                page.add(notice(backend, all.get((int) i).getAsJsonObject(), userId));
            }
            JsonObject reply = new JsonObject();
            reply.add("content", page);
            return reply;
        });
        backend.on("notice/getById.json", request -> {
            long userId = request.user().get("identification").getAsLong();
            JsonObject notice = backend.byId("notices", request.longParam("id", 0));
            if (notice == null || notice.get("clazzId").getAsLong() != request.clazzId()) {
                throw new Backend.Refusal(210, "通知公告不存在");
            }
            if (!HomeEndpoints.has(notice, "readBy", userId)) {
                notice.getAsJsonArray("readBy").add(new JsonPrimitive(userId));
            }
            return notice(backend, notice, userId);
        });
    }

    /** A notice with its sender and whether the user has read it. */
    private static JsonObject notice(Backend backend, JsonObject notice, long userId) {
        JsonObject bean = notice.deepCopy();
        bean.remove("readBy");
        bean.addProperty("isRead", HomeEndpoints.has(notice, "readBy", userId) ? 1 : 0);
        if (notice.has("userId")) {
            bean.add("user", LoginEndpoints.publicUser(backend.byId("users", notice.get("userId").getAsLong())));
        }
        return bean;
    }
}
