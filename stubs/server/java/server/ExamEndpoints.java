// Backend replacement: exams (papers with right answers, a timed sitting, scoring) and
// questionnaires / evaluations / reflections / votes (papers of questions, answers).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

class ExamEndpoints {

    static void register(final Backend backend) {
        // an exam paper as the user sees it; "enter" starts the user's sitting and its clock
        backend.on("exam/getExamTopicList.json", request -> {
            long me = request.user().get("identification").getAsLong();
            JsonObject activity = activity(backend, request.longParam("activityId", 0));
            JsonObject paper = paper(backend, "examPapers", activity);
            JsonObject sitting = sitting(backend, "examAnswers", paper, me);
            String status = status(activity);
            if ("enter".equals(request.param("action")) && sitting == null && "INPROGRESS".equals(status)) {
                sitting = new JsonObject();
                sitting.add("questionPaperId", paper.get("identification"));
                sitting.addProperty("userId", me);
                sitting.addProperty("enterTime", System.currentTimeMillis());
                backend.list("examAnswers").add(sitting);
            }
            boolean done = sitting != null && sitting.has("answers");
            JsonObject bean = bean(activity, paper, status, done);
            bean.addProperty("duration", paper.get("duration").getAsLong());
            bean.addProperty("totalScore", paper.get("totalScore").getAsDouble());
            bean.addProperty("passScore", paper.get("passScore").getAsDouble());
            if (sitting != null) {
                long used = ((done ? sitting.get("submitTime").getAsLong() : System.currentTimeMillis()) - sitting.get("enterTime").getAsLong()) / 1000;
                long toEnd = (HomeEndpoints.millis(activity.get("endTime").getAsString()) - System.currentTimeMillis()) / 1000;
                bean.addProperty("consumeDuration", used);
                bean.addProperty("remainDuration", Math.max(0, Math.min(paper.get("duration").getAsLong() - used, toEnd)));
            }
            if (done) {
                bean.add("overallScore", sitting.get("overallScore"));
                bean.add("questions", sitting.get("answers"));
            } else {
                bean.add("questions", withoutKey(paper.getAsJsonArray("questions")));
            }
            return bean;
        });
        // hands in the sitting's answers once; each choice question scores in full when its picked
        // options are exactly the right ones
        backend.on("exam/saveExamTopicList.json", request -> {
            long me = request.user().get("identification").getAsLong();
            JsonObject paper = backend.byId("examPapers", request.longParam("questionPaperId", 0));
            JsonObject sitting = paper == null ? null : sitting(backend, "examAnswers", paper, me);
            if (sitting == null) {
                throw new Backend.Refusal(201, "没有进行中的考试");
            }
            if (sitting.has("answers")) {
                throw new Backend.Refusal(201, "该考试已提交");
            }
            JsonObject form = JsonParser.parseString(request.param("answer")).getAsJsonObject();
            JsonArray given = form.has("answers") ? form.getAsJsonArray("answers") : new JsonArray();
            JsonArray marked = new JsonArray();
            double total = 0;
            JsonArray questions = paper.getAsJsonArray("questions");
            for (int i = 0; i < questions.size(); i++) {
                JsonObject question = questions.get(i).getAsJsonObject().deepCopy();
                JsonArray answer = i < given.size() && given.get(i).getAsJsonObject().has("answer")
                        ? given.get(i).getAsJsonObject().getAsJsonArray("answer") : new JsonArray();
                question.add("answer", answer);
                double mark = score(question, answer);
                if (question.has("correctAnswers")) {
                    // a text question has no key: its mark waits for the teacher
                    question.addProperty("mark", mark);
                }
                total += mark;
                marked.add(question);
            }
            sitting.add("answers", marked);
            sitting.addProperty("overallScore", total);
            sitting.addProperty("submitTime", System.currentTimeMillis());
            submittedBy(backend, paper, me);
            JsonObject result = new JsonObject();
            result.addProperty("questionPaperId", paper.get("identification").getAsString());
            result.addProperty("overallScore", total);
            return result;
        });
        // a questionnaire paper by its activity, or by its own id (a scanned paper)
        backend.on("questionpaper/detail.json", request -> {
            long me = request.user().get("identification").getAsLong();
            JsonObject paper;
            JsonObject activity;
            if (request.param("questionPaperId") != null) {
                paper = backend.byId("questionPapers", request.longParam("questionPaperId", 0));
                if (paper == null) {
                    throw new Backend.Refusal(205, "问卷不存在");
                }
                activity = activity(backend, paper.get("activityId").getAsLong());
            } else {
                activity = activity(backend, request.longParam("activityId", 0));
                paper = paper(backend, "questionPapers", activity);
            }
            JsonObject mine = sitting(backend, "questionAnswers", paper, me);
            JsonObject bean = bean(activity, paper, status(activity), mine != null);
            bean.add("questions", paper.get("questions"));
            if (mine != null) {
                bean.add("answers", mine.get("answers"));
            }
            return bean;
        });
        // my answers to a paper, every question answered, once
        backend.on("questionanswer/save.json", request -> {
            long me = request.user().get("identification").getAsLong();
            JsonObject paper = backend.byId("questionPapers", request.longParam("questionPaperId", 0));
            if (paper == null) {
                throw new Backend.Refusal(205, "问卷不存在");
            }
            if (!"INPROGRESS".equals(status(activity(backend, paper.get("activityId").getAsLong())))) {
                throw new Backend.Refusal(201, "不在活动时间内");
            }
            if (sitting(backend, "questionAnswers", paper, me) != null) {
                throw new Backend.Refusal(201, "您已提交过");
            }
            JsonArray answers = JsonParser.parseString(request.param("answers")).getAsJsonArray();
            for (int i = 0; i < paper.getAsJsonArray("questions").size(); i++) {
                JsonArray answer = i < answers.size() ? answers.get(i).getAsJsonObject().getAsJsonArray("answer") : null;
                if (answer == null || answer.size() == 0 || answer.get(0).getAsString().trim().isEmpty()) {
                    throw new Backend.Refusal(201, "第" + (i + 1) + "题还没有作答");
                }
            }
            JsonObject mine = new JsonObject();
            mine.add("questionPaperId", paper.get("identification"));
            mine.addProperty("userId", me);
            mine.add("answers", answers);
            backend.list("questionAnswers").add(mine);
            submittedBy(backend, paper, me);
            return null;
        });
    }

    /** An exam in a list as the user sees it: FINISH once handed in, with its score (marked at once). */
    static JsonObject graded(Backend backend, JsonObject bean, long userId) {
        JsonArray papers = backend.where("examPapers", "activityId", bean.get("identification").getAsLong());
        JsonObject sitting = papers.size() == 0 ? null : sitting(backend, "examAnswers", papers.get(0).getAsJsonObject(), userId);
        if (sitting != null && sitting.has("answers")) {
            bean.addProperty("studentActivityStatus", "FINISH");
            bean.addProperty("reviewState", 1);
            bean.add("overallScore", sitting.get("overallScore"));
        }
        return bean;
    }

    /** The class's exams: how many, how many the user handed in, how many of those passed. */
    static void counts(Backend backend, long clazzId, long userId, JsonObject statistics) {
        int total = 0, finished = 0, passed = 0;
        for (JsonElement paper : backend.list("examPapers")) {
            JsonObject activity = backend.byId("activities", paper.getAsJsonObject().get("activityId").getAsLong());
            if (activity == null || activity.get("clazzId").getAsLong() != clazzId) {
                continue;
            }
            total++;
            JsonObject sitting = sitting(backend, "examAnswers", paper.getAsJsonObject(), userId);
            if (sitting != null && sitting.has("answers")) {
                finished++;
                passed += sitting.get("overallScore").getAsDouble() >= paper.getAsJsonObject().get("passScore").getAsDouble() ? 1 : 0;
            }
        }
        statistics.addProperty("totalCount", total);
        statistics.addProperty("finishCount", finished);
        statistics.addProperty("examPassCount", passed);
    }

    /** A question's mark: its score when the picked options are exactly the right ones. */
    static double score(JsonObject question, JsonArray answer) {
        JsonArray right = question.getAsJsonArray("correctAnswers");
        if (right == null || answer.size() != right.size()) {
            return 0;
        }
        for (JsonElement option : right) {
            if (!answer.contains(new JsonPrimitive(option.getAsString()))) {
                return 0;
            }
        }
        return question.get("score").getAsDouble();
    }

    private static JsonObject activity(Backend backend, long id) throws Backend.Refusal {
        JsonObject activity = backend.byId("activities", id);
        if (activity == null) {
            throw new Backend.Refusal(205, "该活动已被删除");
        }
        return activity;
    }

    private static JsonObject paper(Backend backend, String list, JsonObject activity) throws Backend.Refusal {
        JsonArray papers = backend.where(list, "activityId", activity.get("identification").getAsLong());
        if (papers.size() == 0) {
            throw new Backend.Refusal(205, "试卷不存在");
        }
        return papers.get(0).getAsJsonObject();
    }

    /** The user's record of that paper, or null. */
    private static JsonObject sitting(Backend backend, String list, JsonObject paper, long userId) {
        for (JsonElement element : backend.where(list, "questionPaperId", paper.get("identification").getAsLong())) {
            if (element.getAsJsonObject().get("userId").getAsLong() == userId) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    /** WAITING before the activity's begin, END after its end, else INPROGRESS. */
    private static String status(JsonObject activity) {
        long now = System.currentTimeMillis();
        return now < HomeEndpoints.millis(activity.get("beginTime").getAsString()) ? "WAITING"
                : now > HomeEndpoints.millis(activity.get("endTime").getAsString()) ? "END" : "INPROGRESS";
    }

    /** The paper's head as the app's ExamDataBean. */
    private static JsonObject bean(JsonObject activity, JsonObject paper, String status, boolean done) {
        JsonObject bean = new JsonObject();
        bean.addProperty("questionPaperId", paper.get("identification").getAsString());
        bean.addProperty("activityId", activity.get("identification").getAsString());
        bean.add("title", activity.get("title"));
        bean.add("description", paper.get("description"));
        bean.add("courseName", paper.get("courseName"));
        bean.add("beginAt", activity.get("beginTime"));
        bean.add("endAt", activity.get("endTime"));
        bean.addProperty("activityStatus", status);
        bean.addProperty("done", done ? 1 : 0);
        return bean;
    }

    /** The questions without their right answers, for a sitting. */
    private static JsonArray withoutKey(JsonArray questions) {
        JsonArray copy = questions.deepCopy();
        for (JsonElement question : copy) {
            question.getAsJsonObject().remove("correctAnswers");
            question.getAsJsonObject().remove("explain");
        }
        return copy;
    }

    private static void submittedBy(Backend backend, JsonObject paper, long userId) {
        JsonObject activity = backend.byId("activities", paper.get("activityId").getAsLong());
        if (activity != null && !HomeEndpoints.has(activity, "submittedBy", userId)) {
            activity.getAsJsonArray("submittedBy").add(userId);
        }
    }
}
