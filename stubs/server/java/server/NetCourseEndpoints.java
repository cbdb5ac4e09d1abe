// Backend replacement: a class's online courses (required, and optional ones a student adds), by
// school stage and subject, their chapters and sections, and the learning time reported on them.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

public class NetCourseEndpoints {

    /** Seconds in one 学时. */
    static final double HOUR = 3600;

    static void register(final Backend backend) {
        Backend.Handler required = request -> {
            long userId = request.user().get("identification").getAsLong();
            JsonArray list = new JsonArray();
            for (JsonElement id : setting(backend, request.clazzId()).getAsJsonArray("required")) {
                JsonObject bean = bean(backend, id.getAsLong(), userId, request.clazzId());
                // the flag keeps a required course from being chosen again among optional ones
                bean.addProperty("selectedInRequired", 0);
                list.add(bean);
            }
            return list;
        };
        backend.on("onlineCourse/getTabNetRequiredCourseList.json", required);
        backend.on("onlineCourse/getNetRequiredCourseList.json", required);
        // the optional courses the student added
        Backend.Handler optional = request -> {
            long userId = request.user().get("identification").getAsLong();
            JsonArray list = new JsonArray();
            for (JsonElement choice : backend.where("netCourseChoices", "userId", userId)) {
                list.add(bean(backend, choice.getAsJsonObject().get("netCourseId").getAsLong(), userId, request.clazzId()));
            }
            return list;
        };
        backend.on("onlineCourse/getNetOptionalCourseList.json", optional);
        backend.on("onlineCourse/getStuNetOptionalCourseList.json", optional);
        // the stages and subjects of the class's optional courses
        backend.on("onlineCourse/getNetCourseSubjectList.json", request -> {
            JsonArray list = new JsonArray();
            for (JsonElement id : setting(backend, request.clazzId()).getAsJsonArray("optional")) {
                JsonObject course = backend.byId("netCourses", id.getAsLong());
                JsonObject subject = new JsonObject();
                for (String field : new String[]{"schoolStageCode", "schoolStageName", "subjectCode", "subjectName"}) {
                    subject.add(field, course.get(field));
                }
                if (!list.contains(subject)) {
                    list.add(subject);
                }
            }
            return list;
        });
        // a page of the class's optional courses of a stage and subject (none given: all)
        backend.on("onlineCourse/getSearchNetCoursePageList.json", request -> {
            long userId = request.user().get("identification").getAsLong();
            JsonArray found = new JsonArray();
            for (JsonElement id : setting(backend, request.clazzId()).getAsJsonArray("optional")) {
                JsonObject course = backend.byId("netCourses", id.getAsLong());
                if (matches(course, "schoolStageCode", request.param("schoolStageCode")) && matches(course, "subjectCode", request.param("subjectCode"))) {
                    found.add(bean(backend, id.getAsLong(), userId, request.clazzId()));
                }
            }
            long size = request.longParam("size", 10);
            JsonArray page = new JsonArray();
            for (long i = (request.longParam("page", 1) - 1) * size; i < found.size() && page.size() < size; i++) {
                page.add(found.get((int) i));
            }
            return page;
        });
        // the student adds an optional course, once
        backend.on("onlineCourse/addNetCourseSelect.json", request -> {
            long userId = request.user().get("identification").getAsLong();
            long courseId = request.longParam("onlineCourseId", 0);
            JsonObject setting = setting(backend, request.clazzId());
            if (!setting.getAsJsonArray("optional").contains(new JsonPrimitive(courseId))) {
                throw new Backend.Refusal(205, "该课程不是本班的选修课");
            }
            if (chosen(backend, userId, courseId)) {
                throw new Backend.Refusal(210, "已加入该选修课");
            }
            JsonObject choice = new JsonObject();
            choice.addProperty("userId", userId);
            choice.addProperty("netCourseId", courseId);
            backend.list("netCourseChoices").add(choice);
            return new JsonObject();
        });
        // a course with its chapters and sections, each with the user's progress
        backend.on("onlineCourse/getNetCourseDetail.json", request -> {
            long userId = request.user().get("identification").getAsLong();
            long courseId = request.longParam("onlineCourseId", 0);
            JsonObject course = course(backend, courseId);
            JsonObject bean = bean(backend, courseId, userId, request.clazzId());
            bean.add("introduction", course.get("introduction"));
            bean.addProperty("reportLearnTime", 1);
            JsonArray items = new JsonArray();
            for (JsonElement element : course.getAsJsonArray("items")) {
                JsonObject item = element.getAsJsonObject().deepCopy();
                if (item.has("file")) {
                    item.addProperty("resourceUrl", System.getProperty("app.base.url") + "files/" + item.remove("file").getAsString());
                    JsonObject learn = learn(backend, userId, courseId, item.get("resourceId").getAsString());
                    item.addProperty("finished", learn == null ? 0 : learn.get("finished").getAsInt());
                    item.addProperty("breakPoint", learn == null ? 0 : learn.get("breakPoint").getAsInt());
                }
                items.add(item);
            }
            bean.add("resourceItemList", items);
            return bean;
        });
        // "1" for a Flash file, which the phone can't play
        backend.on("onlineCourse/checkedLinkUrlIsSwf.json", request ->
                new JsonPrimitive(String.valueOf(request.param("linkUrl")).toLowerCase().endsWith(".swf") ? "1" : "0"));
        // seconds learnt on a section of a course, where the video stopped, and whether it is done
        backend.on("onlineCourse/reportNetCourse.json", request -> {
            long userId = request.user().get("identification").getAsLong();
            long courseId = request.longParam("onlineCourseId", 0);
            String resourceId = request.param("onlineResourceId");
            long time = request.longParam("time", -1);
            course(backend, courseId);
            if (resourceId == null || time < 0) {
                throw new Backend.Refusal(400, "参数错误");
            }
            JsonObject learn = learn(backend, userId, courseId, resourceId);
            if (learn == null) {
                learn = new JsonObject();
                learn.addProperty("userId", userId);
                learn.addProperty("netCourseId", courseId);
                learn.addProperty("resourceId", resourceId);
                learn.addProperty("time", 0);
                learn.addProperty("finished", 0);
                learn.addProperty("breakPoint", 0);
                backend.list("netCourseLearns").add(learn);
            }
            learn.addProperty("time", learn.get("time").getAsLong() + time);
            if ("true".equals(request.param("finished"))) {
                learn.addProperty("finished", 1);
            }
            learn.addProperty("breakPoint", request.longParam("breakPoint", learn.get("breakPoint").getAsLong()));
            JsonObject reply = new JsonObject();
            reply.addProperty("code", 0);
            reply.addProperty("continueFlag", 1);
            return reply;
        });
    }

    /** The class's online-course setting: required and optional course ids. */
    static JsonObject setting(Backend backend, long clazzId) throws Backend.Refusal {
        JsonArray found = backend.where("netCourseClazzes", "clazzId", clazzId);
        if (found.size() == 0) {
            throw new Backend.Refusal(205, "该班级没有网络课程");
        }
        return found.get(0).getAsJsonObject();
    }

    static JsonObject course(Backend backend, long id) throws Backend.Refusal {
        JsonObject course = backend.byId("netCourses", id);
        if (course == null) {
            throw new Backend.Refusal(205, "课程不存在");
        }
        return course;
    }

    private static boolean matches(JsonObject course, String field, String wanted) {
        return wanted == null || wanted.isEmpty() || wanted.equals(course.get(field).getAsString());
    }

    static boolean chosen(Backend backend, long userId, long courseId) {
        for (JsonElement choice : backend.where("netCourseChoices", "userId", userId)) {
            if (choice.getAsJsonObject().get("netCourseId").getAsLong() == courseId) {
                return true;
            }
        }
        return false;
    }

    private static JsonObject learn(Backend backend, long userId, long courseId, String resourceId) {
        for (JsonElement element : backend.where("netCourseLearns", "userId", userId)) {
            JsonObject learn = element.getAsJsonObject();
            if (learn.get("netCourseId").getAsLong() == courseId && learn.get("resourceId").getAsString().equals(resourceId)) {
                return learn;
            }
        }
        return null;
    }

    /** The user's 学时 on a course (two decimals) and whether every section is done. */
    static double hours(Backend backend, long userId, long courseId) {
        long seconds = 0;
        for (JsonElement element : backend.where("netCourseLearns", "userId", userId)) {
            JsonObject learn = element.getAsJsonObject();
            if (learn.get("netCourseId").getAsLong() == courseId) {
                seconds += learn.get("time").getAsLong();
            }
        }
        return Math.round(seconds / HOUR * 100) / 100.0;
    }

    /** A course as the lists show it to the user. */
    static JsonObject bean(Backend backend, long courseId, long userId, long clazzId) throws Backend.Refusal {
        JsonObject course = course(backend, courseId);
        JsonObject setting = setting(backend, clazzId);
        boolean required = setting.getAsJsonArray("required").contains(new JsonPrimitive(courseId));
        JsonObject bean = new JsonObject();
        bean.addProperty("id", courseId);
        for (String field : new String[]{"name", "teacher", "recommendLearnTime"}) {
            bean.add(field, course.get(field));
        }
        bean.addProperty("courseType", required ? "REQUIRED" : "OPTIONAL");
        bean.addProperty("learnTime", hours(backend, userId, courseId));
        boolean finished = true;
        for (JsonElement item : course.getAsJsonArray("items")) {
            JsonObject section = item.getAsJsonObject();
            if (section.has("resourceId")) {
                JsonObject learn = learn(backend, userId, courseId, section.get("resourceId").getAsString());
                finished &= learn != null && learn.get("finished").getAsInt() == 1;
            }
        }
        bean.addProperty("finished", finished ? 1 : 0);
        bean.addProperty("selectedInRequired", required ? 1 : 0);
        bean.addProperty("selectedInOptional", chosen(backend, userId, courseId) ? 1 : 0);
        return bean;
    }

    /** The user's 学时 (two decimals) on the class's required courses and on the optional ones the user added. */
    static double[] learned(Backend backend, long clazzId, long userId) {
        double[] hours = new double[2];
        for (JsonElement setting : backend.where("netCourseClazzes", "clazzId", clazzId)) {
            for (JsonElement id : setting.getAsJsonObject().getAsJsonArray("required")) {
                hours[0] += hours(backend, userId, id.getAsLong());
            }
        }
        for (JsonElement choice : backend.where("netCourseChoices", "userId", userId)) {
            hours[1] += hours(backend, userId, choice.getAsJsonObject().get("netCourseId").getAsLong());
        }
        return new double[]{Math.round(hours[0] * 100) / 100.0, Math.round(hours[1] * 100) / 100.0};
    }

    /** The online-course part of the user's study figures. */
    static void statistics(Backend backend, JsonObject statistics, long clazzId, long userId) throws Backend.Refusal {
        JsonArray found = backend.where("netCourseClazzes", "clazzId", clazzId);
        if (found.size() == 0) {
            return;
        }
        JsonObject setting = found.get(0).getAsJsonObject();
        double[] learnt = learned(backend, clazzId, userId);
        double required = learnt[0];
        double optional = learnt[1];
        int chosen = backend.where("netCourseChoices", "userId", userId).size();
        int minRequired = statistics.get("minRequiredCourseLearnTime").getAsInt();
        int minOptional = statistics.get("minOptionalCourseLearnTime").getAsInt();
        statistics.addProperty("learnedRequiredCourseime", required);
        statistics.addProperty("learnedOptionalCourseTime", optional);
        statistics.addProperty("finishRate", (Math.min(required, minRequired) + Math.min(optional, minOptional)) / Math.max(1, minRequired + minOptional));
        statistics.addProperty("taskStatus", setting.get("taskStatus").getAsString());
        statistics.addProperty("status", required >= minRequired && optional >= minOptional ? "finished" : "unfinished");
        statistics.addProperty("optionalCourseAvailable", 1);
        statistics.addProperty("minOptionalCourseSelectCount", setting.get("minOptionalCourseSelectCount").getAsInt());
        statistics.addProperty("doneOptionalCourseSelectCount", chosen);
    }
}
