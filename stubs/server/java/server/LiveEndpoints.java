// Backend replacement: the live room of a course as a user enters it, and its stream.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;

public class LiveEndpoints {
    private static final SimpleDateFormat TIME = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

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
        // the room's chat and notices so far, oldest first
        backend.on("live/getMsgRecord.json", request ->
                backend.where("liveMessages", "roomCode", room(backend, request.param("roomCode")).get("roomCode").getAsString()));
        // a teacher starts a sign-in of the room for its class, open for duration seconds
        backend.on("live/startSign.json", request -> {
            JsonObject course = room(backend, request.param("roomCode"));
            long now = System.currentTimeMillis();
            JsonObject sign = new JsonObject();
            long id = 6100;
            for (JsonElement element : backend.list("liveSigns")) {
                id = Math.max(id, element.getAsJsonObject().get("identification").getAsLong());
            }
            sign.addProperty("identification", id + 1);
            sign.addProperty("clazzId", course.get("clazzId").getAsLong());
            sign.addProperty("roomCode", course.get("roomCode").getAsString());
            sign.addProperty("title", course.get("name").getAsString() + "签到");
            sign.addProperty("creatorId", request.user().get("identification").getAsLong());
            sign.addProperty("beginTime", TIME.format(new Date(now)));
            sign.addProperty("endTime", TIME.format(new Date(now + request.longParam("duration", 60) * 1000)));
            sign.add("signedBy", new JsonArray());
            backend.list("liveSigns").add(sign);
            return signDetail(sign, request.user());
        });
        // the room's latest sign-in for the user's class, with whether the user signed it
        backend.on("live/getLiveSign.json", request -> {
            JsonObject user = request.user();
            JsonObject latest = null;
            for (JsonElement element : backend.where("liveSigns", "roomCode", request.param("roomCode"))) {
                if (element.getAsJsonObject().get("clazzId").getAsLong() == user.get("clazzId").getAsLong()) {
                    latest = element.getAsJsonObject();
                }
            }
            return latest == null ? null : signDetail(latest, user);
        });
        // the user signs a running sign-in once
        backend.on("live/doSign.json", request -> {
            JsonObject sign = backend.byId("liveSigns", request.longParam("signId", 0));
            long userId = request.user().get("identification").getAsLong();
            if (sign == null || HomeEndpoints.millis(sign.get("endTime").getAsString()) < System.currentTimeMillis()) {
                throw new Backend.Refusal(210, "签到已结束");
            }
            if (HomeEndpoints.has(sign, "signedBy", userId)) {
                throw new Backend.Refusal(210, "您已签到");
            }
            sign.getAsJsonArray("signedBy").add(userId);
            return null;
        });
    }

    /** A sign-in as the room shows it to that user (SignDetailBean). */
    private static JsonObject signDetail(JsonObject sign, JsonObject user) {
        JsonObject detail = new JsonObject();
        detail.addProperty("id", sign.get("identification").getAsString());
        detail.addProperty("creatorId", sign.get("creatorId").getAsString());
        detail.addProperty("endTimeStamp", HomeEndpoints.millis(sign.get("endTime").getAsString()));
        detail.addProperty("signStatus", HomeEndpoints.has(sign, "signedBy", user.get("identification").getAsLong()) ? 1 : 0);
        return detail;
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
