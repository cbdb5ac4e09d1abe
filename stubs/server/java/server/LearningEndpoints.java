// Backend replacement: learning-time reports of resources, live rooms and their replays, added up per user.
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class LearningEndpoints {

    static void register(final Backend backend) {
        // seconds spent on a resource
        backend.on("resource/reportLearnTime.json", request -> add(backend, request, "resourceId", request.param("resourceId")));
        // seconds spent in a live room of a class
        backend.on("live/reportLivingLean.json", request -> add(backend, request, "roomCode", request.param("roomCode")));
        // seconds spent on a replay of a live room
        backend.on("live/reportLiveLean.json", request -> add(backend, request, "recordingId", request.param("recordingId")));
    }

    /**
     * Adds the reported seconds to the user's time on that thing and lets the app go on reporting.
     */
    private static JsonElement add(Backend backend, Backend.Request request, String field, String value) throws Backend.Refusal {
        long userId = request.user().get("identification").getAsLong();
        long time = request.longParam("time", -1);
        if (value == null || time < 0) {
            throw new Backend.Refusal(400, "参数错误");
        }
        JsonObject record = learnTime(backend, userId, field, value);
        if (record == null) {
            record = new JsonObject();
            record.addProperty("userId", userId);
            record.addProperty("clazzId", request.clazzId());
            record.addProperty(field, value);
            record.addProperty("time", 0);
            backend.list("learnTimes").add(record);
        }
        record.addProperty("time", record.get("time").getAsLong() + time);
        JsonObject reply = new JsonObject();
        reply.addProperty("continueFlag", 1);
        return reply;
    }

    /** The user's learning-time record of that resource or room, or null. */
    public static JsonObject learnTime(Backend backend, long userId, String field, String value) {
        for (JsonElement element : backend.where("learnTimes", "userId", userId)) {
            JsonObject record = element.getAsJsonObject();
            if (record.has(field) && record.get(field).getAsString().equals(value)) {
                return record;
            }
        }
        return null;
    }
}
