// Backend replacement: the main screen's tabs (home index, tasks, notices dot, resources).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

class HomeEndpoints {

    static void register(final Backend backend) {
        // the home: the class's courses of today, grades of the user, the first resources
        backend.on("v335studentIndex.json", request -> {
            JsonObject user = request.user();
            JsonObject index = new JsonObject();
            index.add("courseList", backend.where(backend.where("courses", "clazzId", request.clazzId()),
                    "courseDate", new SimpleDateFormat("yyyy-MM-dd").format(new Date())));
            StatisticsEndpoints.grades(backend, request.clazzId(), user.get("identification").getAsLong(), index);
            JsonArray resources = resources(backend, request.clazzId(), 0);
            JsonArray firstTwo = new JsonArray();
            for (int i = 0; i < Math.min(2, resources.size()); i++) {
                firstTwo.add(ResourceEndpoints.bean(backend, resources.get(i).getAsJsonObject(), user.get("identification").getAsLong()));
            }
            JsonObject recourceList = new JsonObject();
            recourceList.add("content", firstTwo);
            index.add("recourceList", recourceList);
            index.addProperty("toSelectCourseCount", CourseEndpoints.toSelect(backend, request.clazzId(), user.get("identification").getAsLong()));
            index.addProperty("waittingReviewHomeworkCount", WorkEndpoints.waitingReview(backend, request).size());
            index.add("signList", SignEndpoints.todaySigns(backend, request.clazzId(), user.get("identification").getAsLong()));
            return index;
        });
        // the class's activities of a type, with the user's state in each
        backend.on("userLearnStatistics/getActivityList.json", request -> {
            long userId = request.longParam("userId", request.user().get("identification").getAsLong());
            JsonArray list = new JsonArray();
            for (JsonElement element : backend.where("activities", "clazzId", request.clazzId())) {
                JsonObject activity = element.getAsJsonObject();
                if (activity.get("type").getAsString().equals(request.param("type"))) {
                    JsonObject bean = ExamEndpoints.graded(backend, forUser(activity, userId), userId);
                    JsonObject course = activity.has("courseId") ? backend.byId("courses", activity.get("courseId").getAsLong()) : null;
                    bean.addProperty("courseName", course == null ? "" : course.get("name").getAsString());
                    list.add(bean);
                }
            }
            return list;
        });
        // how many notices of the class newer than orderList the user has not read
        backend.on("notice/hasNewNotice.json", request -> {
            long after = request.longParam("orderList", 0);
            int unread = 0;
            for (JsonElement element : backend.where("notices", "clazzId", request.clazzId())) {
                JsonObject notice = element.getAsJsonObject();
                if (notice.get("orderList").getAsLong() > after && !has(notice, "readBy", request.user().get("identification").getAsLong())) {
                    unread++;
                }
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("hasNew", unread);
            return reply;
        });
        // the organization's system notice, if any
        backend.on("system/notification.json", request -> backend.db.getAsJsonObject("organization").get("notification"));
        // the latest evaluation set to remind (activityRemindFlag 1) that the user has not done and
        // that opened after the given time
        backend.on("activity/latest/undone.json", request -> {
            long userId = request.user().get("identification").getAsLong();
            long after = request.longParam("time", 0);
            JsonObject latest = null;
            for (JsonElement element : backend.where("activities", "clazzId", request.clazzId())) {
                JsonObject activity = element.getAsJsonObject();
                long begin = millis(activity.get("beginTime").getAsString());
                boolean remind = activity.has("activityRemindFlag") && activity.get("activityRemindFlag").getAsInt() == 1;
                if (remind && "EVALUATION".equals(activity.get("type").getAsString()) && !has(activity, "submittedBy", userId)
                        && begin > after && begin <= System.currentTimeMillis()
                        && (latest == null || begin > millis(latest.get("beginTime").getAsString()))) {
                    latest = activity;
                }
            }
            return latest == null ? null : forUser(latest, userId);
        });
        // a class the person joined after the given time
        backend.on("clazz/checkedHaveNewClazz.json", request -> {
            long after = request.longParam("timestamp", 0);
            int found = 0;
            for (JsonElement element : backend.where("users", "phone", request.user().get("phone").getAsString())) {
                JsonElement joined = element.getAsJsonObject().get("joinTime");
                if (joined != null && joined.getAsLong() > after) {
                    found = 1;
                }
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("isHaveNewClazz", found);
            reply.addProperty("timestamp", System.currentTimeMillis());
            return reply;
        });
        // state of the live room of a course
        backend.on("live/getLiverRoomStatus.json", request -> LiveEndpoints.room(backend, request.param("roomCode")).get("liveStatus"));
        // the user's study figures of one kind
        backend.on("userLearnStatistics/getStudyStatistics.json", request -> {
            long userId = request.longParam("userId", request.user().get("identification").getAsLong());
            JsonObject clazz = backend.byId("clazzes", request.clazzId());
            JsonObject statistics = new JsonObject();
            int viewed = 0;
            for (JsonElement resource : resources(backend, request.clazzId(), 0)) {
                viewed += has(resource.getAsJsonObject(), "viewedBy", userId) ? 1 : 0;
            }
            statistics.addProperty("totalResourceViewCount", viewed);
            for (String name : new String[]{"minRequiredCourseLearnTime", "minOptionalCourseLearnTime"}) {
                statistics.addProperty(name, clazz.has(name) ? clazz.get(name).getAsInt() : 0);
            }
            statistics.addProperty("systemTime", System.currentTimeMillis());
            String itemType = request.param("itemType");
            if ("EXAM".equals(itemType)) {
                ExamEndpoints.counts(backend, request.clazzId(), userId, statistics);
            }
            // the class's signs (or live-room signs) and how many of them the user signed
            if ("SIGN".equals(itemType) || "LIVE_SIGN".equals(itemType)) {
                JsonArray signs = backend.where("SIGN".equals(itemType) ? "signs" : "liveSigns", "clazzId", request.clazzId());
                int signed = 0;
                for (JsonElement sign : signs) {
                    signed += has(sign.getAsJsonObject(), "signedBy", userId) ? 1 : 0;
                }
                statistics.addProperty("itemName", "SIGN".equals(itemType) ? "签到" : "直播签到");
                statistics.addProperty("finishCount", signed);
                statistics.addProperty("totalCount", signs.size());
            }
            // the class's live lessons and how many of them the user watched, graded as in the situation
            if ("LIVE_COURSE".equals(itemType)) {
                JsonObject lives = StatisticsEndpoints.lives(backend, request.clazzId(), userId);
                for (String name : new String[]{"assessFlag", "itemGrade", "itemSetGrade", "finishCount", "totalCount"}) {
                    statistics.add(name, lives.get(name));
                }
                statistics.addProperty("liveCourseViewRate", lives.get("finishCount").getAsDouble() / Math.max(1, lives.get("totalCount").getAsInt()));
            }
            NetCourseEndpoints.statistics(backend, statistics, request.clazzId(), userId);
            return statistics;
        });
    }

    static boolean has(JsonObject record, String listField, long id) {
        return record.has(listField) && record.getAsJsonArray(listField).contains(new JsonPrimitive(id));
    }

    static long millis(String time) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime();
        } catch (ParseException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The class's resources in that folder (0 the top). */
    static JsonArray resources(Backend backend, long clazzId, long parentId) {
        JsonArray found = new JsonArray();
        for (JsonElement element : backend.where("resources", "clazzId", clazzId)) {
            if (element.getAsJsonObject().get("parentId").getAsLong() == parentId) {
                found.add(element);
            }
        }
        return found;
    }

    /** An activity as the user sees it: done, not started, overdue or open. */
    static JsonObject forUser(JsonObject activity, long userId) {
        JsonObject bean = activity.deepCopy();
        bean.remove("submittedBy");
        long now = System.currentTimeMillis();
        boolean done = has(activity, "submittedBy", userId);
        // a student's done activity reads FINISH; a peer-reviewed homework handed in waits for its review
        String status = done ? ("REVIEWHOMEWORK".equals(activity.get("type").getAsString()) ? "SUBMITTED" : "FINISH")
                : now < millis(activity.get("beginTime").getAsString()) ? "NOTSTARTE"
                : now > millis(activity.get("endTime").getAsString()) ? "OVERDUE" : "ATTEND";
        bean.addProperty("studentActivityStatus", status);
        bean.addProperty("isFinish", done ? 1 : 0);
        return bean;
    }
}
