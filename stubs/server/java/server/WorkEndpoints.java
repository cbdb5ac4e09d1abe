// Backend replacement: homework (the activity, submissions, drafts, comments, marks, peer reviews)
// and the OSS upload credentials the homework pictures use.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.util.Iterator;

class WorkEndpoints {

    private static long nextId = 4500;

    static void register(final Backend backend) {
        // a class activity as the user sees it; a homework with its state and my submission
        backend.on("activity/getById.json", request -> {
            long me = me(request);
            JsonObject activity = activity(backend, request);
            JsonObject bean = HomeEndpoints.forUser(activity, me);
            bean.addProperty("status", status(activity));
            bean.addProperty("isAttend", "1");
            bean.addProperty("userId", String.valueOf(creator(activity)));
            JsonObject mine = submission(backend, activity, me);
            if (mine != null && !mine.get("draft").getAsBoolean()) {
                bean.add("mineHomework", homework(backend, mine));
                boolean editable = !"END".equals(status(activity)) && !mine.has("scoreLevel");
                bean.addProperty("mineHomeworkEditable", editable ? 1 : 0);
            }
            return bean;
        });
        // only who created an activity deletes it, with its submissions
        backend.on("activity/delete.json", request -> {
            JsonObject activity = activity(backend, request);
            if (creator(activity) != me(request)) {
                throw new Backend.Refusal(201, "只能删除自己发布的活动");
            }
            backend.list("activities").remove(activity);
            for (Iterator<JsonElement> it = backend.list("submissions").iterator(); it.hasNext(); ) {
                if (it.next().getAsJsonObject().get("activityId").equals(activity.get("identification"))) {
                    it.remove();
                }
            }
            return null;
        });
        // classmates' submitted work of a homework, newest first, by pages
        backend.on("homework/list.json", request -> page(request, submitted(backend, request, null)));
        // the same, of the members of my small group
        backend.on("homework/V336/group/list.json", request -> {
            JsonArray members = new JsonArray();
            for (JsonElement group : backend.where("groups", "clazzId", request.clazzId())) {
                if (HomeEndpoints.has(group.getAsJsonObject(), "members", me(request))) {
                    members = group.getAsJsonObject().getAsJsonArray("members");
                }
            }
            return page(request, submitted(backend, request, members));
        });
        // one student's work of a homework; my own draft too, without an id (not handed in yet)
        backend.on("homework/V330/detail.json", request -> {
            long userId = request.longParam("userId", me(request));
            JsonObject work = submission(backend, activity(backend, request), userId);
            if (work == null || work.get("draft").getAsBoolean() && userId != me(request)) {
                return null;
            }
            return homework(backend, work);
        });
        // whether I may hand in: NONE, SUBMITTED (replace) or GRADED
        backend.on("homework/V330/status.json", request -> {
            JsonObject work = submission(backend, activity(backend, request), me(request));
            JsonObject status = new JsonObject();
            status.addProperty("status", work == null || work.get("draft").getAsBoolean() ? "NONE"
                    : work.has("scoreLevel") ? "GRADED" : "SUBMITTED");
            return status;
        });
        backend.on("homework/commitHomeworkToAudit.json", request -> save(backend, request, false));
        backend.on("homework/saveNew.json", request -> save(backend, request, false));
        backend.on("homework/saveHomeworkDraft.json", request -> save(backend, request, true));
        // the comments on a submission, newest first
        backend.on("homworkcomment/list.json", request -> {
            JsonArray comments = new JsonArray();
            JsonArray all = backend.where("homeworkComments", "homeworkId", request.longParam("homeworkId", 0));
            for (int i = all.size() - 1; i >= 0; i--) {
                JsonObject comment = all.get(i).getAsJsonObject().deepCopy();
                comment.add("user", LoginEndpoints.publicUser(backend.byId("users", comment.get("userId").getAsLong())));
                comments.add(comment);
            }
            return page(request, comments);
        });
        backend.on("homworkcomment/saveHomeworkComment.json", request -> {
            String content = request.param("content");
            if (content == null || content.trim().isEmpty()) {
                throw new Backend.Refusal(201, "评论内容不能为空");
            }
            JsonObject work = work(backend, request);
            JsonObject comment = new JsonObject();
            comment.addProperty("identification", ++nextId);
            comment.addProperty("homeworkId", work.get("identification").getAsLong());
            comment.addProperty("userId", me(request));
            comment.addProperty("content", content.trim());
            comment.addProperty("createDate", DiscoveryEndpoints.now());
            backend.list("homeworkComments").add(comment);
            return homework(backend, work);
        });
        // a grade by one asked to review the work (peer review)
        backend.on("homework/markScore.json", request -> {
            JsonObject work = work(backend, request);
            JsonPrimitive me = new JsonPrimitive(me(request));
            if (!work.getAsJsonArray("reviewers").remove(me)) {
                throw new Backend.Refusal(201, "您不能评阅这份作业");
            }
            work.addProperty("scoreLevel", request.param("scoreLevel"));
            work.addProperty("scoreStatus", "GRADED");
            work.add("scoreUserId", me);
            work.addProperty("scoreTime", DiscoveryEndpoints.now());
            return null;
        });
        // classmates' work of my class that I am asked to review
        backend.on("homework/waitting/review/list.json", request -> waitingReview(backend, request));
    }

    /** Work of the class waiting for the user's review. */
    static JsonArray waitingReview(Backend backend, Backend.Request request) throws Backend.Refusal {
        JsonArray list = new JsonArray();
        for (JsonElement element : backend.where("submissions", "clazzId", request.clazzId())) {
            if (HomeEndpoints.has(element.getAsJsonObject(), "reviewers", me(request))) {
                list.add(homework(backend, element.getAsJsonObject()));
            }
        }
        return list;
    }

    private static long me(Backend.Request request) throws Backend.Refusal {
        return request.user().get("identification").getAsLong();
    }

    private static long creator(JsonObject activity) {
        return activity.has("createUserId") ? activity.get("createUserId").getAsLong() : 0;
    }

    /** WAITING before its begin, END after its end, else ONGOING. */
    private static String status(JsonObject activity) {
        long now = System.currentTimeMillis();
        return now < HomeEndpoints.millis(activity.get("beginTime").getAsString()) ? "WAITING"
                : now > HomeEndpoints.millis(activity.get("endTime").getAsString()) ? "END" : "ONGOING";
    }

    private static JsonObject activity(Backend backend, Backend.Request request) throws Backend.Refusal {
        JsonObject activity = backend.byId("activities", request.longParam("activityId", 0));
        if (activity == null) {
            throw new Backend.Refusal(205, "该活动已被删除");
        }
        return activity;
    }

    private static JsonObject work(Backend backend, Backend.Request request) throws Backend.Refusal {
        JsonObject work = backend.byId("submissions", request.longParam("homeworkId", 0));
        if (work == null) {
            throw new Backend.Refusal(205, "该作业已被删除");
        }
        return work;
    }

    /** The user's record (submitted or draft) of that homework, or null. */
    private static JsonObject submission(Backend backend, JsonObject activity, long userId) {
        for (JsonElement element : backend.where("submissions", "activityId", activity.get("identification").getAsLong())) {
            if (element.getAsJsonObject().get("userId").getAsLong() == userId) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    /** Others' handed-in work of the request's homework, of those users only when given, newest first. */
    private static JsonArray submitted(Backend backend, Backend.Request request, JsonArray users) throws Backend.Refusal {
        JsonArray list = new JsonArray();
        JsonArray all = backend.where("submissions", "activityId", activity(backend, request).get("identification").getAsLong());
        for (int i = all.size() - 1; i >= 0; i--) {
            JsonObject work = all.get(i).getAsJsonObject();
            JsonElement author = work.get("userId");
            if (!work.get("draft").getAsBoolean() && author.getAsLong() != me(request) && (users == null || users.contains(author))) {
                list.add(homework(backend, work));
            }
        }
        return list;
    }

    /** One page of the list, as {content}. */
    private static JsonObject page(Backend.Request request, JsonArray all) {
        JsonObject page = new JsonObject();
        page.add("content", DiscoveryEndpoints.pageOf(request, all).get("list"));
        return page;
    }

    /** A submission as the app's HomeworkBean: its author, counts; a draft has no id yet. */
    private static JsonObject homework(Backend backend, JsonObject work) {
        JsonObject bean = work.deepCopy();
        long id = work.get("identification").getAsLong();
        bean.remove("reviewers");
        bean.addProperty("homeworkId", id);
        if (work.get("draft").getAsBoolean()) {
            bean.addProperty("identification", 0);
        }
        bean.add("user", LoginEndpoints.publicUser(backend.byId("users", work.get("userId").getAsLong())));
        bean.addProperty("commentCount", backend.where("homeworkComments", "homeworkId", id).size());
        bean.addProperty("attachmentCount", work.getAsJsonArray("attachmentList").size());
        return bean;
    }

    /**
     * Saves the user's work from the app's JSON HomeworkRequest, as a draft or handed in: an open
     * homework only, with content; kept pictures plus the uploaded ones.
     */
    private static JsonObject save(Backend backend, Backend.Request request, boolean draft) throws Backend.Refusal {
        JsonObject form = JsonParser.parseString(request.body).getAsJsonObject();
        request.params.put("activityId", form.get("activityId").getAsString());
        JsonObject activity = activity(backend, request);
        if ("END".equals(status(activity))) {
            throw new Backend.Refusal(201, "作业已截止，不能再提交");
        }
        if ("WAITING".equals(status(activity))) {
            throw new Backend.Refusal(201, "作业未开始");
        }
        String content = form.has("content") ? form.get("content").getAsString().trim() : "";
        if (!draft && content.isEmpty()) {
            throw new Backend.Refusal(201, "作业内容不能为空");
        }
        long me = me(request);
        JsonObject work = submission(backend, activity, me);
        if (work == null) {
            work = new JsonObject();
            work.addProperty("identification", ++nextId);
            work.add("activityId", activity.get("identification"));
            work.add("clazzId", activity.get("clazzId"));
            work.add("courseId", activity.get("courseId"));
            work.addProperty("userId", me);
            work.add("pictureList", new JsonArray());
            work.add("attachmentList", new JsonArray());
            work.add("reviewers", new JsonArray());
            work.addProperty("draft", true);
            backend.list("submissions").add(work);
        }
        // a draft never replaces work already handed in
        if (draft && !work.get("draft").getAsBoolean()) {
            throw new Backend.Refusal(201, "作业已提交，不能暂存");
        }
        work.addProperty("title", form.has("title") ? form.get("title").getAsString() : "");
        work.addProperty("content", content);
        work.addProperty("createDate", DiscoveryEndpoints.now());
        JsonArray deleted = form.has("deletePictureIdList") ? form.getAsJsonArray("deletePictureIdList") : new JsonArray();
        for (Iterator<JsonElement> it = work.getAsJsonArray("pictureList").iterator(); it.hasNext(); ) {
            if (deleted.contains(new JsonPrimitive(it.next().getAsJsonObject().get("identification").getAsString()))) {
                it.remove();
            }
        }
        if (form.has("pictureList")) {
            for (JsonElement element : form.getAsJsonArray("pictureList")) {
                JsonObject item = element.getAsJsonObject();
                JsonObject picture = new JsonObject();
                picture.addProperty("identification", ++nextId);
                picture.add("url", item.get("url"));
                picture.add("transUrl", item.get("url"));
                picture.add("width", item.get("width"));
                picture.add("height", item.get("height"));
                work.getAsJsonArray("pictureList").add(picture);
            }
        }
        if (!draft) {
            work.addProperty("draft", false);
            work.addProperty("scoreStatus", "SUBMITTED");
            if (!HomeEndpoints.has(activity, "submittedBy", me)) {
                activity.getAsJsonArray("submittedBy").add(me);
            }
        }
        return homework(backend, work);
    }
}
