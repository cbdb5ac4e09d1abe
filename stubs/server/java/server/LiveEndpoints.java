// Backend replacement: the live room of a course as a user enters it, and its stream.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Registers the live-room request handlers on the Backend. Nearly every handler first finds the
 * room's course by roomCode through room(), which refuses with code 210 when none matches, then
 * reads or appends to shared backend lists such as liveMessages, liveSigns, liveQuestions,
 * livePatrols, liveLinks and live360. Room info and stream replies are built from the course
 * record, with fixed app ids and account names, an RTC token formed from the user id, and a
 * loopback RTMP address. Chat lines enter liveMessages only through the IM server callback, which
 * keeps payloads holding a chat command whose group id matches a course's roomCode, under the
 * backend's lock. Sign-ins take ids above the highest stored (6101 when none exist), are closed
 * once their endTime passes, and are refused on a second signing. Question answers are refused on
 * a second try, and a replay view raises viewCount every time but adds each viewer once.
 */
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
            info.add("description", course.get("description"));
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
        // the room's server records the chat lines of the room's group, which the IM server's callback hands it
        com.tencent.imsdk.v2.V2TIMManager.getInstance().serverCallback(msg -> {
            String text = msg.getTextElem() != null ? msg.getTextElem().getText()
                    : msg.getCustomElem() != null ? new String(msg.getCustomElem().getData(), java.nio.charset.StandardCharsets.UTF_8) : "";
            synchronized (backend) {
                if (text.contains("\"command\":\"chat\"") && backend.where("courses", "roomCode", msg.getGroupID()).size() > 0) {
                    JsonObject line = JsonParser.parseString(text).getAsJsonObject();
                    line.addProperty("identification", DiscoveryEndpoints.nextId(backend.list("liveMessages")));
                    line.addProperty("roomCode", msg.getGroupID());
                    line.addProperty("time", msg.getTimestamp() * 1000);
                    backend.list("liveMessages").add(line);
                }
            }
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
            SignEndpoints.signed(sign, userId, TIME.format(new Date()));
            return null;
        });
        // the user's answer to a question card, once
        backend.on("live/answerQuestion.json", request -> {
            JsonObject question = question(backend, request);
            long userId = request.user().get("identification").getAsLong();
            for (JsonElement answer : question.getAsJsonArray("answers")) {
                if (answer.getAsJsonObject().get("userId").getAsLong() == userId) {
                    throw new Backend.Refusal(210, "您已答题");
                }
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("userId", userId);
            JsonArray chosen = new JsonArray();
            for (String option : request.param("answers").split(",")) {
                chosen.add(option);
            }
            answer.add("answers", chosen);
            question.getAsJsonArray("answers").add(answer);
            return null;
        });
        // a question card's answers and how many chose each option
        backend.on("live/getQuestionCardResult.json", request -> {
            JsonObject question = question(backend, request);
            JsonObject result = new JsonObject();
            result.addProperty("id", question.get("identification").getAsString());
            result.addProperty("roomCode", question.get("roomCode").getAsString());
            result.addProperty("answerQuestionType", question.get("type").getAsString());
            result.addProperty("anser", String.join(",", strings(question.getAsJsonArray("right"))));
            result.add("muiltSelectAnser", question.get("right"));
            result.add("usersAnswer", question.get("answers"));
            JsonArray options = new JsonArray();
            JsonArray statistics = new JsonArray();
            for (String option : strings(question.getAsJsonArray("options"))) {
                JsonObject item = new JsonObject();
                item.addProperty("question", option);
                options.add(item);
                int count = 0;
                for (JsonElement answer : question.getAsJsonArray("answers")) {
                    count += strings(answer.getAsJsonObject().getAsJsonArray("answers")).contains(option) ? 1 : 0;
                }
                JsonObject counted = item.deepCopy();
                counted.addProperty("selectedCount", count);
                statistics.add(counted);
            }
            result.add("questionAndAnswerUsers", options);
            result.add("usersAnswerStatistics", statistics);
            return result;
        });
        // the class activities of the room's course, with the user's state in each
        backend.on("live/activityList.json", request -> {
            long userId = request.user().get("identification").getAsLong();
            JsonArray list = new JsonArray();
            for (JsonElement element : backend.where("activities", "courseId", request.longParam("courseId", 0))) {
                JsonObject bean = HomeEndpoints.forUser(element.getAsJsonObject(), userId);
                if ("SUBMITTED".equals(bean.get("studentActivityStatus").getAsString())) {
                    bean.addProperty("studentActivityStatus", "FINISH");
                }
                bean.addProperty("userId", String.valueOf(userId));
                list.add(bean);
            }
            return list;
        });
        // a student went on the mic in the room
        backend.on("live/connect.json", request -> {
            JsonObject link = new JsonObject();
            link.addProperty("roomCode", room(backend, request.param("roomCode")).get("roomCode").getAsString());
            link.addProperty("userId", request.user().get("identification").getAsLong());
            link.addProperty("time", System.currentTimeMillis());
            backend.list("liveLinks").add(link);
            return null;
        });
        // the user's part in the room: rewards got, chat lines, mic links, answered cards
        backend.on("live/getStudentLiveData.json", request -> {
            JsonObject course = room(backend, request.param("roomCode"));
            String roomCode = course.get("roomCode").getAsString();
            JsonObject user = request.user();
            long userId = user.get("identification").getAsLong();
            int lines = 0;
            for (JsonElement message : backend.where("liveMessages", "roomCode", roomCode)) {
                JsonObject from = message.getAsJsonObject().getAsJsonObject("fromUser");
                lines += from != null && String.valueOf(userId).equals(from.get("account").getAsString()) ? 1 : 0;
            }
            int answered = 0;
            for (JsonElement question : backend.where("liveQuestions", "roomCode", roomCode)) {
                answered += backend.where(question.getAsJsonObject().getAsJsonArray("answers"), "userId", userId).size();
            }
            JsonObject data = new JsonObject();
            data.addProperty("name", user.get("name").getAsString());
            data.addProperty("courseId", course.get("identification").getAsLong());
            data.addProperty("sendflowerByOtherCount", backend.where(backend.where("liveRewards", "roomCode", roomCode), "userId", userId).size());
            data.addProperty("discussMessageCount", lines);
            data.addProperty("voiceChatCount", backend.where(backend.where("liveLinks", "roomCode", roomCode), "userId", userId).size());
            data.addProperty("answerQuestionCount", answered);
            return data;
        });
        // the room's latest patrol of the user's class, and whether the user answered it
        backend.on("live/loadTourClass.json", request -> {
            JsonObject user = request.user();
            JsonObject status = null;
            for (JsonElement element : backend.where(backend.where("livePatrols", "roomCode", request.param("roomCode")), "clazzId", user.get("clazzId").getAsLong())) {
                JsonObject patrol = element.getAsJsonObject();
                for (JsonElement entry : backend.where(patrol.getAsJsonArray("users"), "userId", user.get("identification").getAsLong())) {
                    status = new JsonObject();
                    status.addProperty("livePatrolId", patrol.get("identification").getAsString());
                    status.addProperty("livePatrolUserId", entry.getAsJsonObject().get("identification").getAsString());
                    status.addProperty("status", patrol.get("status").getAsInt());
                    status.addProperty("submitState", entry.getAsJsonObject().get("submitState").getAsInt());
                }
            }
            return status;
        });
        // the student's answer to a patrol: a picture, or why there is none
        backend.on("live/reportTourClass.json", request -> {
            JsonObject patrol = backend.byId("livePatrols", request.longParam("livePatrolId", 0));
            JsonArray entries = patrol == null ? new JsonArray() : backend.where(patrol.getAsJsonArray("users"), "identification", request.param("id"));
            if (entries.size() == 0 || patrol.get("status").getAsInt() != 1) {
                throw new Backend.Refusal(210, "巡课已结束");
            }
            JsonObject entry = entries.get(0).getAsJsonObject();
            entry.addProperty("submitState", 1);
            entry.addProperty("abnormalStatus", request.param("abnormalStatus"));
            entry.addProperty("avatar", request.param("avatar"));
            entry.addProperty("patrolTime", System.currentTimeMillis());
            JsonObject report = entry.deepCopy();
            report.addProperty("id", entry.get("identification").getAsString());
            report.addProperty("livePatrolId", patrol.get("identification").getAsString());
            report.addProperty("roomCode", patrol.get("roomCode").getAsString());
            report.addProperty("clazzId", patrol.get("clazzId").getAsString());
            report.addProperty("userRole", "Attendee");
            report.addProperty("status", "1");
            return report;
        });
        // whether the student lets the camera analyse its listening in the room
        backend.on("live/upload360Status.json", request -> {
            JsonObject status = new JsonObject();
            status.addProperty("roomCode", room(backend, request.param("roomCode")).get("roomCode").getAsString());
            status.addProperty("userId", request.user().get("identification").getAsLong());
            status.addProperty("userType", request.param("userType"));
            status.addProperty("device", request.param("device"));
            backend.list("live360").add(status);
            return null;
        });
        // the listening states the camera analysis found
        backend.on("live/uploadRecord.json", request -> {
            JsonObject record = new JsonObject();
            record.addProperty("roomCode", room(backend, request.param("roomCode")).get("roomCode").getAsString());
            record.addProperty("courseId", request.param("courseId"));
            record.addProperty("userId", request.user().get("identification").getAsLong());
            record.add("records", JsonParser.parseString(request.params.getOrDefault("liveBehaviorStudentRecords", "[]")));
            backend.list("live360").add(record);
            return null;
        });
        // the members of the room's class, or of the class asked for
        backend.on("live/getRoomMemberList.json", request -> {
            JsonObject course = room(backend, request.param("roomCode"));
            long broadcasterId = course.has("broadcasterId") ? course.get("broadcasterId").getAsLong() : 0;
            JsonArray members = new JsonArray();
            for (JsonElement element : backend.where("users", "clazzId", request.longParam("classId", course.get("clazzId").getAsLong()))) {
                JsonObject user = element.getAsJsonObject();
                String id = user.get("identification").getAsString();
                JsonObject member = new JsonObject();
                member.addProperty("userId", id);
                member.addProperty("rtmId", id);
                member.addProperty("name", user.get("name").getAsString());
                member.add("avatar", user.get("avatar"));
                member.addProperty("role", user.get("role").getAsString());
                member.addProperty("liveRole", user.get("identification").getAsLong() == broadcasterId ? "Broadcaster" : "Attendee");
                member.addProperty("clazzId", user.get("clazzId").getAsString());
                members.add(member);
            }
            return members;
        });
        // who of the sign's class (its creator aside) signed a sign-in of the room
        backend.on("live/getSignUserList.json", request -> {
            JsonObject sign = backend.byId("liveSigns", request.longParam("signId", 0));
            if (sign == null) {
                throw new Backend.Refusal(210, "签到不存在");
            }
            JsonArray users = new JsonArray();
            for (JsonElement element : backend.where("users", "clazzId", sign.get("clazzId").getAsLong())) {
                JsonObject user = element.getAsJsonObject();
                long id = user.get("identification").getAsLong();
                if (sign.has("creatorId") && sign.get("creatorId").getAsLong() == id) {
                    continue;
                }
                JsonObject signUser = new JsonObject();
                signUser.addProperty("userId", String.valueOf(id));
                signUser.addProperty("userName", user.get("name").getAsString());
                signUser.add("avatar", user.get("avatar"));
                signUser.addProperty("signedFlag", HomeEndpoints.has(sign, "signedBy", id));
                users.add(signUser);
            }
            return users;
        });
        // the lesson's giver starts the class: the room is living from now
        backend.on("live/startLive.json", request -> {
            JsonObject course = room(backend, request.param("roomCode"));
            if (!course.has("broadcasterId") || course.get("broadcasterId").getAsLong() != request.user().get("identification").getAsLong()) {
                throw new Backend.Refusal(210, "您不是本节课的主讲人");
            }
            course.addProperty("liveStatus", "LIVING");
            course.addProperty("liveStartTime", TIME.format(new Date()));
            return null;
        });
        // the users put out of the room
        backend.on("live/getBlackList.json", request -> {
            JsonArray ids = new JsonArray();
            for (JsonElement element : backend.where("liveBlackList", "roomCode", room(backend, request.param("roomCode")).get("roomCode").getAsString())) {
                ids.add(element.getAsJsonObject().get("userId").getAsString());
            }
            return ids;
        });
        // a user opened a replay of the room: its views and viewers
        backend.on("live/reportLiveCount.json", request -> {
            JsonObject course = room(backend, request.param("roomCode"));
            JsonArray records = course.has("records") ? backend.where(course.getAsJsonArray("records"), "id", request.param("recordingId")) : new JsonArray();
            if (records.size() == 0) {
                throw new Backend.Refusal(210, "回放不存在");
            }
            JsonObject record = records.get(0).getAsJsonObject();
            if (!record.has("viewers")) {
                record.add("viewers", new JsonArray());
            }
            long userId = request.user().get("identification").getAsLong();
            if (!HomeEndpoints.has(record, "viewers", userId)) {
                record.getAsJsonArray("viewers").add(userId);
            }
            record.addProperty("viewCount", record.get("viewCount").getAsInt() + 1);
            record.addProperty("viewPeopleCount", record.getAsJsonArray("viewers").size());
            return null;
        });
    }

    private static JsonObject question(Backend backend, Backend.Request request) throws Backend.Refusal {
        JsonObject question = backend.byId("liveQuestions", request.longParam("questionId", 0));
        if (question == null) {
            throw new Backend.Refusal(210, "答题卡不存在");
        }
        return question;
    }

    private static java.util.List<String> strings(JsonArray array) {
        java.util.List<String> list = new java.util.ArrayList<>();
        for (JsonElement element : array) {
            list.add(element.getAsString());
        }
        return list;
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
