// Backend replacement: learning statistics worked out from the state the other areas change
// (activities done, signs, resources viewed, learning time, live lessons, online courses), graded
// by the class's rules; the home's grades; the class's ranking; a user's live lessons; the rules.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

class StatisticsEndpoints {

    /** Kinds of activity counted in the tasks, with the rule field giving their grade. */
    private static final String[][] TASKS = {{"SIGN", "签到", "signGrade"}, {"HOMEWORK", "作业", "homeworkGrade"},
            {"EVALUATION", "评价", "evaluationGrade"}, {"QUESTIONNAIRE", "问卷", "questionnaireGrade"}, {"EXAM", "考试", "examGrade"}};

    static void register(final Backend backend) {
        backend.on("userLearnStatistics/getUserLearnStatistics.json", request -> situation(backend, request.clazzId(), userId(request)));
        backend.on("userLearnStatistics/single/info.json", request -> situation(backend, request.clazzId(), userId(request)));
        // the class's students, highest total first
        backend.on("userLearnStatistics/getClazzUserLearnStatistics.json", request -> {
            List<JsonObject> users = new ArrayList<>();
            for (JsonElement element : backend.where("users", "clazzId", request.clazzId())) {
                JsonObject user = element.getAsJsonObject();
                JsonObject item = new JsonObject();
                item.addProperty("userId", user.get("identification").getAsLong());
                item.addProperty("name", user.get("name").getAsString());
                item.addProperty("avatar", user.has("avatar") ? user.get("avatar").getAsString() : "");
                item.addProperty("totalGrade", situation(backend, request.clazzId(), user.get("identification").getAsLong(), false).get("totalGrade").getAsDouble());
                users.add(item);
            }
            users.sort((a, b) -> Double.compare(b.get("totalGrade").getAsDouble(), a.get("totalGrade").getAsDouble()));
            JsonArray list = new JsonArray();
            users.forEach(list::add);
            JsonObject reply = new JsonObject();
            reply.add("userList", list);
            return reply;
        });
        // the class's live lessons as the user attended them (time in the room)
        backend.on("live/getUserLiveCourseList.json", request -> {
            long userId = userId(request);
            JsonArray list = new JsonArray();
            for (JsonElement element : backend.where("courses", "clazzId", request.clazzId())) {
                JsonObject course = element.getAsJsonObject();
                if (course.has("roomCode")) {
                    JsonObject learnt = LearningEndpoints.learnTime(backend, userId, "roomCode", course.get("roomCode").getAsString());
                    long liveTime = HomeEndpoints.millis(course.get("courseDate").getAsString() + " " + course.get("endTime").getAsString() + ":00")
                            - HomeEndpoints.millis(course.get("courseDate").getAsString() + " " + course.get("beginTime").getAsString() + ":00");
                    long looked = learnt == null ? 0 : learnt.get("time").getAsLong() * 1000;
                    JsonObject bean = new JsonObject();
                    bean.addProperty("name", course.get("name").getAsString());
                    bean.addProperty("courseId", course.get("identification").getAsLong());
                    bean.addProperty("liveTime", liveTime);
                    bean.addProperty("lookLiveTime", looked);
                    bean.addProperty("finished", looked > 0 ? 1 : 0);
                    list.add(bean);
                }
            }
            JsonObject reply = new JsonObject();
            reply.add("content", list);
            return reply;
        });
        backend.on("clazzRule/getRuleDetail.json", request -> rule(backend, request.clazzId()));
    }

    private static long userId(Backend.Request request) throws Backend.Refusal {
        return request.longParam("userId", request.user().get("identification").getAsLong());
    }

    private static JsonObject rule(Backend backend, long clazzId) throws Backend.Refusal {
        JsonArray rules = backend.where("clazzRules", "clazzId", clazzId);
        if (rules.size() == 0) {
            throw new Backend.Refusal(210, "本班未设置考核规则");
        }
        return rules.get(0).getAsJsonObject();
    }

    /** An item graded by its share of the rule's grade (two decimals). */
    private static JsonObject item(String type, String name, JsonObject rule, String gradeField, int done, int total) {
        float set = rule.has(gradeField) ? rule.get(gradeField).getAsFloat() : 0;
        JsonObject item = new JsonObject();
        item.addProperty("itemType", type);
        item.addProperty("itemName", name);
        item.addProperty("assessFlag", set > 0 ? 1 : 0);
        item.addProperty("finishCount", done);
        item.addProperty("totalCount", total);
        item.addProperty("itemGrade", grade(rule, gradeField, done, total));
        item.addProperty("itemSetGrade", set);
        return item;
    }

    /** The rule's grade for that share done (two decimals). */
    private static float grade(JsonObject rule, String gradeField, double done, double total) {
        float set = rule.has(gradeField) ? rule.get(gradeField).getAsFloat() : 0;
        return total == 0 ? 0 : Math.round(set * Math.min(1f, (float) (done / total)) * 100) / 100f;
    }

    /** The class's live lessons and how many of them the user watched (time in the room). */
    static JsonObject lives(Backend backend, long clazzId, long userId) throws Backend.Refusal {
        int lives = 0;
        int attended = 0;
        for (JsonElement course : backend.where("courses", "clazzId", clazzId)) {
            if (course.getAsJsonObject().has("roomCode")) {
                lives++;
                JsonObject time = LearningEndpoints.learnTime(backend, userId, "roomCode", course.getAsJsonObject().get("roomCode").getAsString());
                attended += time != null && time.get("time").getAsLong() > 0 ? 1 : 0;
            }
        }
        return item("LIVE_FINISH_COUNT", "直播课", rule(backend, clazzId), "liveFinishCountGrade", attended, lives);
    }

    /** The home's grades: the situation's parts as the learning situation adds them, and its total. */
    static void grades(Backend backend, long clazzId, long userId, JsonObject index) throws Backend.Refusal {
        JsonObject situation = situation(backend, clazzId, userId, false);
        float task = sum(situation.getAsJsonArray("asyncItems")) + sum(situation.getAsJsonArray("manuallyItems"))
                + situation.getAsJsonObject("resourceItem").get("itemGrade").getAsFloat();
        JsonObject net = situation.getAsJsonObject("onlineCourseItem");
        index.addProperty("syncTrainingGrade", Math.round(sum(situation.getAsJsonArray("syncItems")) * 100) / 100f);
        index.addProperty("asyncTrainingGrade", Math.round(task * 100) / 100f);
        index.addProperty("onlineCourseGrade", Math.round((net.get("requiredCourseGrade").getAsFloat() + net.get("optionalCourseGrade").getAsFloat()) * 100) / 100f);
        index.add("totalGrade", situation.get("totalGrade"));
    }

    private static float sum(JsonArray items) {
        float sum = 0;
        for (JsonElement item : items) {
            sum += item.getAsJsonObject().get("itemGrade").getAsFloat();
        }
        return sum;
    }

    /** A user's statistics in the class: tasks, resources, live lessons, online courses, total and rank. */
    static JsonObject situation(Backend backend, long clazzId, long userId) throws Backend.Refusal {
        return situation(backend, clazzId, userId, true);
    }

    private static JsonObject situation(Backend backend, long clazzId, long userId, boolean ranked) throws Backend.Refusal {
        JsonObject rule = rule(backend, clazzId);
        JsonArray async = new JsonArray();
        for (String[] task : TASKS) {
            JsonArray records = records(backend, "SIGN".equals(task[0]) ? "signs" : "activities", clazzId);
            int done = 0;
            int total = 0;
            for (JsonElement record : records) {
                if ("SIGN".equals(task[0]) || task[0].equals(record.getAsJsonObject().get("type").getAsString())) {
                    total++;
                    done += HomeEndpoints.has(record.getAsJsonObject(), "SIGN".equals(task[0]) ? "signedBy" : "submittedBy", userId) ? 1 : 0;
                }
            }
            async.add(item(task[0], task[1], rule, task[2], done, total));
        }
        int viewed = 0;
        long learnt = 0;
        for (JsonElement resource : backend.where("resources", "clazzId", clazzId)) {
            viewed += HomeEndpoints.has(resource.getAsJsonObject(), "viewedBy", userId) ? 1 : 0;
            JsonObject time = LearningEndpoints.learnTime(backend, userId, "resourceId", resource.getAsJsonObject().get("identification").getAsString());
            learnt += time == null ? 0 : time.get("time").getAsLong();
        }
        JsonObject resourceGrade = item("RESOURCE", "资源", rule, "resourceGrade", viewed, rule.get("minResourceViewCount").getAsInt());
        JsonObject resource = new JsonObject();
        resource.add("itemGrade", resourceGrade.get("itemGrade"));
        resource.add("assessFlag", resourceGrade.get("assessFlag"));
        resource.addProperty("doneViewCount", viewed);
        resource.add("minViewCount", rule.get("minResourceViewCount"));
        resource.addProperty("doneLearnTime", learnt);
        resource.add("minLearnTime", rule.get("minResourceLearnTime"));
        JsonArray liveSigns = records(backend, "liveSigns", clazzId);
        int liveSigned = 0;
        for (JsonElement sign : liveSigns) {
            liveSigned += HomeEndpoints.has(sign.getAsJsonObject(), "signedBy", userId) ? 1 : 0;
        }
        JsonArray sync = new JsonArray();
        sync.add(lives(backend, clazzId, userId));
        sync.add(item("LIVE_SIGN", "直播签到", rule, "liveSignGrade", liveSigned, liveSigns.size()));
        sync.add(item("LIVE_SEND_MESSAGE", "直播发言", rule, "liveSendMessageGrade", 0, 0));
        // grades changed by hand for the user
        JsonArray manual = new JsonArray();
        for (JsonElement change : records(backend, "gradeChanges", clazzId)) {
            if (change.getAsJsonObject().get("userId").getAsLong() == userId) {
                manual.add(change);
            }
        }
        float total = 0;
        for (JsonArray items : new JsonArray[]{async, sync, manual}) {
            for (JsonElement item : items) {
                total += item.getAsJsonObject().get("itemGrade").getAsFloat();
            }
        }
        total += resource.get("itemGrade").getAsFloat();
        // online courses: the 学时 learnt in the required and the chosen optional ones (as the
        // online-course tab counts them) against the class's minimums
        double[] hours = NetCourseEndpoints.learned(backend, clazzId, userId);
        JsonObject clazz = backend.byId("clazzes", clazzId);
        JsonObject net = new JsonObject();
        String[][] kinds = {{"Required", "networkCompulsoryGrade"}, {"Optional", "networkElectiveGrade"}};
        for (int i = 0; i < kinds.length; i++) {
            String kind = kinds[i][0];
            double min = clazz.has("min" + kind + "CourseLearnTime") ? clazz.get("min" + kind + "CourseLearnTime").getAsDouble() : 0;
            float grade = grade(rule, kinds[i][1], hours[i], min);
            net.addProperty(kind.toLowerCase() + "CourseGrade", grade);
            net.addProperty(kind.toLowerCase() + "CourseFlag", rule.has(kinds[i][1]) && rule.get(kinds[i][1]).getAsFloat() > 0 ? 1 : 0);
            net.addProperty("learned" + kind + "CourseTime", hours[i]);
            net.addProperty("min" + kind + "CourseLearnTime", min);
            total += grade;
        }
        JsonObject situation = new JsonObject();
        situation.add("asyncItems", async);
        situation.add("syncItems", sync);
        situation.add("manuallyItems", manual);
        situation.add("resourceItem", resource);
        situation.add("onlineCourseItem", net);
        situation.addProperty("totalGrade", Math.round(total * 100) / 100.0);
        if (ranked) {
            int rank = 1;
            for (JsonElement user : backend.where("users", "clazzId", clazzId)) {
                long other = user.getAsJsonObject().get("identification").getAsLong();
                rank += other != userId && situation(backend, clazzId, other, false).get("totalGrade").getAsDouble()
                        > situation.get("totalGrade").getAsDouble() ? 1 : 0;
            }
            situation.addProperty("rank", rank);
        }
        return situation;
    }

    /** The class's records of that list, none when no area has seeded it. */
    private static JsonArray records(Backend backend, String name, long clazzId) {
        return backend.db.has(name) ? backend.where(name, "clazzId", clazzId) : new JsonArray();
    }
}
