// Backend replacement: the live room of a course as a user enters it, and its stream.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public class LiveEndpoints {

    static void register(final Backend backend) {
        // the room as this user enters it: the course, the user's live role, keys and accounts
        backend.on("live/getRoomInfoDetail.json", request -> {
            JsonObject course = room(backend, request.param("roomCode"));
            JsonObject user = request.user();
            long userId = user.get("identification").getAsLong();
            long broadcasterId = course.has("broadcasterId") ? course.get("broadcasterId").getAsLong() : 0;
            JsonObject info = new JsonObject();
            info.addProperty("roomCode", course.get("roomCode").getAsString());
            JsonObject courseInfo = new JsonObject();
            courseInfo.addProperty("clazzId", course.get("clazzId").getAsLong());
            info.add("liveCourseInfo", courseInfo);
            info.addProperty("courseId", course.get("identification").getAsString());
            info.addProperty("courseName", course.get("name").getAsString());
            info.addProperty("courseType", course.get("type").getAsString());
            info.addProperty("courseTime", course.get("courseDate").getAsString() + " " + course.get("beginTime").getAsString());
            info.addProperty("teacherName", course.get("mainTeacherName").getAsString());
            // the lesson's giver sends, its class watches, anyone else visits
            info.addProperty("liveRole", userId == broadcasterId ? "Broadcaster"
                    : user.get("clazzId").getAsLong() == course.get("clazzId").getAsLong() ? "Attendee" : "Audience");
            info.addProperty("appId", "1");
            info.addProperty("rtcToken", "rtc" + userId);
            info.addProperty("imAppId", "1");
            info.addProperty("rtmAccount", String.valueOf(userId));
            info.addProperty("signToken", user.get("imSig").getAsString());
            info.addProperty("broadcasterId", String.valueOf(broadcasterId));
            info.addProperty("broadcasterAccount", String.valueOf(broadcasterId));
            info.addProperty("robotAccount", "robot");
            info.addProperty("listenerAccount", "listener");
            JsonArray channels = new JsonArray();
            channels.add(course.get("roomCode").getAsString());
            info.add("channelList", channels);
            return info;
        });
        // the room's state and stream addresses
        backend.on("live/getCdnInfo.json", request -> {
            JsonObject course = room(backend, request.param("roomCode"));
            String url = "rtmp://127.0.0.1/live/" + course.get("roomCode").getAsString();
            JsonObject cdn = new JsonObject();
            cdn.addProperty("liveStatus", course.get("liveStatus").getAsString());
            cdn.addProperty("pushUrl", url);
            cdn.addProperty("rtmpPlayUrl", url);
            return cdn;
        });
    }

    /** The live course of that room. */
    static JsonObject room(Backend backend, String roomCode) throws Backend.Refusal {
        JsonArray found = backend.where("courses", "roomCode", roomCode);
        if (found.size() == 0) {
            throw new Backend.Refusal(210, "直播间不存在");
        }
        return found.get(0).getAsJsonObject();
    }
}
