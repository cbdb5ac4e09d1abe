// Backend replacement: the class's timetable, course detail (activities with the user's state,
// resources, recordings), deleting a course, and electives (list, detail, choosing one course).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

class CourseEndpoints {

    static void register(final Backend backend) {
        // the class's courses and the electives' courses the user chose
        backend.on("course/get36CourseList.json", request -> {
            long userId = request.user().get("identification").getAsLong();
            JsonArray list = new JsonArray();
            for (JsonElement course : backend.where("courses", "clazzId", request.clazzId())) {
                list.add(course(backend, course.getAsJsonObject()));
            }
            for (JsonElement elective : backend.where("electives", "clazzId", request.clazzId())) {
                JsonObject chosen = chosen(elective.getAsJsonObject(), userId);
                if (chosen != null) {
                    list.add(electiveCourse(elective.getAsJsonObject(), chosen));
                }
            }
            return list;
        });
        // "1" while the class has electives
        backend.on("course/isExistSelectCourse.json", request ->
                new JsonPrimitive(backend.where("electives", "clazzId", request.clazzId()).size() > 0 ? "1" : "0"));
        // one course (or one course of an elective) with the user's state in its activities
        backend.on("course/getCourseDetail.json", request -> {
            long userId = request.user().get("identification").getAsLong();
            long id = request.longParam("courseId", 0);
            JsonObject course = backend.byId("courses", id);
            if (course == null) {
                for (JsonElement elective : backend.list("electives")) {
                    for (JsonElement option : elective.getAsJsonObject().getAsJsonArray("options")) {
                        if (option.getAsJsonObject().get("id").getAsLong() == id) {
                            return electiveCourse(elective.getAsJsonObject(), option.getAsJsonObject());
                        }
                    }
                }
                throw new Backend.Refusal(210, "课程不存在");
            }
            JsonObject detail = course(backend, course);
            JsonObject teacher = new JsonObject();
            teacher.addProperty("identification", detail.get("mainTeacherId").getAsString());
            teacher.addProperty("name", course.get("mainTeacherName").getAsString());
            detail.add("mainTeacher", teacher);
            JsonArray activities = new JsonArray();
            for (JsonElement activity : backend.where("activities", "courseId", id)) {
                activities.add(HomeEndpoints.forUser(activity.getAsJsonObject(), userId));
            }
            detail.add("activities", activities);
            JsonArray resources = new JsonArray();
            if (course.has("resourceIds")) {
                for (JsonElement resourceId : course.getAsJsonArray("resourceIds")) {
                    JsonObject resource = backend.byId("resources", resourceId.getAsLong());
                    JsonObject bean = new JsonObject();
                    bean.addProperty("identification", resourceId.getAsLong());
                    bean.addProperty("resourceId", resourceId.getAsLong());
                    bean.addProperty("clazzId", resource.get("clazzId").getAsLong());
                    bean.addProperty("name", resource.get("name").getAsString());
                    bean.addProperty("title", resource.get("name").getAsString());
                    bean.addProperty("resourceType", resource.get("type").getAsString());
                    bean.add("linkUrl", ResourceEndpoints.bean(backend, resource, userId).get("linkUrl"));
                    bean.addProperty("type", "RESOURCE");
                    resources.add(bean);
                }
            }
            detail.add("resourceActivities", resources);
            if (course.has("records")) {
                JsonArray records = new JsonArray();
                for (JsonElement element : course.getAsJsonArray("records")) {
                    // the replay with the user's own time on it, in ms
                    JsonObject record = element.getAsJsonObject().deepCopy();
                    JsonObject learnt = LearningEndpoints.learnTime(backend, userId, "recordingId", record.get("id").getAsString());
                    record.addProperty("viewTime", learnt == null ? 0 : learnt.get("time").getAsLong() * 1000);
                    records.add(record);
                }
                detail.add("roomLiveVideoList", records);
            }
            return detail;
        });
        // a course the user added (createdBy) may be deleted by that user
        backend.on("course/delete.json", request -> {
            JsonObject course = backend.byId("courses", request.longParam("courseId", 0));
            if (course == null || !course.has("createdBy")
                    || course.get("createdBy").getAsLong() != request.user().get("identification").getAsLong()) {
                throw new Backend.Refusal(210, "无权删除该课程");
            }
            backend.list("courses").remove(course);
            return null;
        });
        // a course's tasks, or the project's (activities of no course), with the user's state
        backend.on("activity/courseActivityList.json", request -> tasks(backend, request, request.longParam("courseId", 0)));
        backend.on("activity/defaultCourseActivityList.json", request -> tasks(backend, request, 0));
        // the class's electives, each with its options as the user sees them
        backend.on("course/v36getSelectCourseList.json", request -> {
            long userId = request.user().get("identification").getAsLong();
            JsonArray list = new JsonArray();
            for (JsonElement elective : backend.where("electives", "clazzId", request.clazzId())) {
                list.add(elective(elective.getAsJsonObject(), userId));
            }
            return list;
        });
        backend.on("course/v36getSelectCourseDetail.json", request -> {
            JsonObject elective = backend.byId("electives", request.longParam("electiveId", 0));
            if (elective == null) {
                throw new Backend.Refusal(210, "选课不存在");
            }
            return elective(elective, request.user().get("identification").getAsLong());
        });
        // choose an option (in place of the old one): only while the choice is open and seats remain
        backend.on("course/v36saveOrUpdateSelectCourse.json", request -> {
            long userId = request.user().get("identification").getAsLong();
            long optionId = request.longParam("electiveDetailId", 0);
            for (JsonElement element : backend.where("electives", "clazzId", request.clazzId())) {
                JsonObject elective = element.getAsJsonObject();
                JsonObject option = null;
                for (JsonElement candidate : elective.getAsJsonArray("options")) {
                    if (candidate.getAsJsonObject().get("id").getAsLong() == optionId) {
                        option = candidate.getAsJsonObject();
                    }
                }
                if (option == null) {
                    continue;
                }
                if (!"INPROGRESS".equals(status(elective))) {
                    throw new Backend.Refusal(210, "选课时间已截止");
                }
                if (HomeEndpoints.has(option, "selectedBy", userId)) {
                    throw new Backend.Refusal(210, "已选择该课程");
                }
                if (option.getAsJsonArray("selectedBy").size() >= option.get("upperLimit").getAsInt()) {
                    throw new Backend.Refusal(210, "该课程名额已满");
                }
                JsonObject old = chosen(elective, userId);
                if (old != null) {
                    old.getAsJsonArray("selectedBy").remove(new JsonPrimitive(userId));
                }
                option.getAsJsonArray("selectedBy").add(userId);
                JsonObject reply = new JsonObject();
                reply.addProperty("electiveDetailId", optionId);
                return reply;
            }
            throw new Backend.Refusal(210, "选课不存在");
        });
    }

    private static JsonObject tasks(Backend backend, Backend.Request request, long courseId) throws Backend.Refusal {
        long userId = request.user().get("identification").getAsLong();
        JsonArray list = new JsonArray();
        for (JsonElement element : backend.where("activities", "clazzId", request.clazzId())) {
            JsonObject activity = element.getAsJsonObject();
            if ((activity.has("courseId") ? activity.get("courseId").getAsLong() : 0) == courseId) {
                JsonObject task = HomeEndpoints.forUser(activity, userId);
                task.add("name", activity.get("title"));
                list.add(task);
            }
        }
        JsonObject reply = new JsonObject();
        reply.add("taskList", list);
        return reply;
    }

    /** How many of the class's electives are open and not yet chosen by the user. */
    static int toSelect(Backend backend, long clazzId, long userId) {
        int count = 0;
        for (JsonElement elective : backend.where("electives", "clazzId", clazzId)) {
            count += "INPROGRESS".equals(status(elective.getAsJsonObject())) && chosen(elective.getAsJsonObject(), userId) == null ? 1 : 0;
        }
        return count;
    }

    /** A course row as the list shows it. */
    private static JsonObject course(Backend backend, JsonObject course) {
        JsonObject bean = course.deepCopy();
        bean.remove("resourceIds");
        bean.remove("records");
        bean.remove("createdBy");
        if (!bean.has("mainTeacherId")) {
            bean.addProperty("mainTeacherId", 0);
        }
        bean.addProperty("courseTime", course.get("beginTime").getAsString() + "-" + course.get("endTime").getAsString());
        return bean;
    }

    /** WAITING before the choice period, INPROGRESS in it, END after it. */
    static String status(JsonObject elective) {
        long now = System.currentTimeMillis();
        return now < HomeEndpoints.millis(elective.get("openBeginTime").getAsString()) ? "WAITING"
                : now > HomeEndpoints.millis(elective.get("openEndTime").getAsString()) ? "END" : "INPROGRESS";
    }

    /** The option of the elective the user chose, or null. */
    private static JsonObject chosen(JsonObject elective, long userId) {
        for (JsonElement option : elective.getAsJsonArray("options")) {
            if (HomeEndpoints.has(option.getAsJsonObject(), "selectedBy", userId)) {
                return option.getAsJsonObject();
            }
        }
        return null;
    }

    /** The elective's option as a course of the timetable. */
    private static JsonObject electiveCourse(JsonObject elective, JsonObject option) {
        JsonObject bean = new JsonObject();
        bean.addProperty("identification", option.get("id").getAsLong());
        bean.addProperty("clazzId", elective.get("clazzId").getAsLong());
        bean.addProperty("name", option.get("name").getAsString());
        bean.addProperty("type", "ELECTIVE");
        bean.addProperty("electiveId", elective.get("identification").getAsLong());
        bean.addProperty("courseStatus", status(elective));
        for (String field : new String[]{"courseDate", "beginTime", "endTime"}) {
            bean.add(field, elective.get(field));
        }
        bean.add("mainTeacherName", option.get("mainTeacherName"));
        bean.add("location", option.get("location"));
        bean.addProperty("mainTeacherId", 0);
        bean.addProperty("courseTime", elective.get("beginTime").getAsString() + "-" + elective.get("endTime").getAsString());
        return bean;
    }

    /** An elective with its options: seats taken and whether the user chose each. */
    private static JsonObject elective(JsonObject elective, long userId) {
        JsonObject bag = new JsonObject();
        for (String field : new String[]{"identification", "courseDate", "beginTime", "endTime", "openBeginTime", "openEndTime", "description"}) {
            bag.add(field, elective.get(field));
        }
        bag.addProperty("courseStatus", status(elective));
        JsonArray options = new JsonArray();
        for (JsonElement element : elective.getAsJsonArray("options")) {
            JsonObject option = element.getAsJsonObject();
            JsonObject item = option.deepCopy();
            item.remove("selectedBy");
            item.addProperty("identification", option.get("id").getAsLong());
            item.addProperty("type", "ELECTIVE");
            item.add("courseDate", elective.get("courseDate"));
            item.add("beginTime", elective.get("beginTime"));
            item.add("endTime", elective.get("endTime"));
            item.addProperty("selectedCount", option.getAsJsonArray("selectedBy").size());
            item.addProperty("checkUserSelected", HomeEndpoints.has(option, "selectedBy", userId) ? 1 : 0);
            options.add(item);
        }
        JsonObject root = new JsonObject();
        root.add("courseElective", bag);
        root.add("courseElectiveDetailList", options);
        return root;
    }
}
