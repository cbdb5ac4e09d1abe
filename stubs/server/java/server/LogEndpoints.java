// Backend replacement: learning logs (the class's log rule, a user's logs, writing, editing,
// sharing one to the class's posts).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Registers the learning-log handlers on the Backend, keeping logs in its shared "logs" list and
 * reading the class's rule from "logRules". Log content is a JSON array of blocks, and checked()
 * accepts it only when some block has a url or non-blank content. result() builds every reply log
 * with the author's name, the joined text summary, the first picture and the picture count, the
 * TOPIC reward and the rule's word limit. Paging walks the user's logs from the end, so page 1 of
 * size 10 gives the last ten, newest first. A share adds a class topic and awards TOPIC points
 * only the first time, and new ids are one past the highest stored, starting at 1300 for logs and
 * 1800 for topics.
 */
class LogEndpoints {

    static void register(final Backend backend) {
        // the class's rule with the user's count of logs
        backend.on("userlog/getDailyCommand.json", request -> {
            JsonArray rules = backend.where("logRules", "clazzId", request.clazzId());
            if (rules.size() == 0) {
                throw new Backend.Refusal(210, "本班未设置日志任务");
            }
            JsonObject rule = rules.get(0).getAsJsonObject().deepCopy();
            rule.addProperty("finishedLogCount", mine(backend, request.clazzId(), request.user().get("identification").getAsLong()).size());
            rule.addProperty("taskStatus", System.currentTimeMillis() > HomeEndpoints.millis(rule.get("endDate").getAsString() + " 23:59:59") ? "END" : "INPROGRESS");
            return rule;
        });
        // a page of a user's logs in the class, newest first
        backend.on("userlog/user/log/page.json", request -> {
            JsonArray all = mine(backend, request.clazzId(), request.longParam("userId", request.user().get("identification").getAsLong()));
            long size = request.longParam("size", 10);
            long from = (request.longParam("page", 1) - 1) * size;
            JsonArray page = new JsonArray();
            for (long i = all.size() - 1 - from; i >= 0 && page.size() < size; i--) {
                page.add(result(backend, all.get((int) i).getAsJsonObject()));
            }
            JsonObject reply = new JsonObject();
            reply.add("content", page);
            return reply;
        });
        backend.on("userlog/getLogDetail.json", request -> result(backend, log(backend, request.longParam("userLogId", 0))));
        backend.on("userlog/getLogListDetail.json", request -> {
            JsonArray list = new JsonArray();
            for (JsonElement log : mine(backend, request.clazzId(), request.longParam("userId", 0))) {
                list.add(result(backend, log.getAsJsonObject()));
            }
            return list;
        });
        // a new log: refused when it holds neither text nor a picture
        backend.on("userlog/submitLog.json", request -> {
            String content = checked(request.param("content"));
            JsonObject log = new JsonObject();
            long id = 1300;
            for (JsonElement other : backend.list("logs")) {
                id = Math.max(id, other.getAsJsonObject().get("identification").getAsLong() + 1);
            }
            log.addProperty("identification", id);
            log.addProperty("clazzId", request.clazzId());
            log.addProperty("userId", request.user().get("identification").getAsLong());
            log.addProperty("content", content);
            log.addProperty("commitTime", DiscoveryEndpoints.now());
            log.addProperty("shared", 0);
            backend.list("logs").add(log);
            JsonObject reply = new JsonObject();
            reply.addProperty("submitReward", 0);
            return reply;
        });
        // an edit of one's own log
        backend.on("userlog/updateLog.json", request -> {
            JsonObject log = own(backend, request, request.longParam("id", 0));
            log.addProperty("content", checked(request.param("content")));
            JsonObject reply = new JsonObject();
            reply.addProperty("submitReward", 0);
            return reply;
        });
        // sharing one's own log posts it to the class's topics once
        backend.on("userlog/shareLog.json", request -> {
            JsonObject log = own(backend, request, request.longParam("userLogId", 0));
            if (log.get("shared").getAsInt() == 0) {
                log.addProperty("shared", 1);
                long id = 1800;
                long order = 0;
                for (JsonElement other : backend.list("topics")) {
                    id = Math.max(id, other.getAsJsonObject().get("identification").getAsLong() + 1);
                    order = Math.max(order, other.getAsJsonObject().get("orderList").getAsLong());
                }
                JsonObject topic = new JsonObject();
                topic.addProperty("identification", id);
                topic.addProperty("clazzId", log.get("clazzId").getAsLong());
                topic.addProperty("userId", log.get("userId").getAsLong());
                topic.addProperty("content", summary(log));
                topic.addProperty("createDate", DiscoveryEndpoints.now());
                topic.addProperty("orderList", order + 1);
                topic.add("likedBy", new JsonArray());
                topic.add("collectedBy", new JsonArray());
                topic.addProperty("userLogId", log.get("identification").getAsLong());
                backend.list("topics").add(topic);
                IntegralEndpoints.award(backend, request.user(), "TOPIC", "发帖");
            }
            return result(backend, log);
        });
    }

    /** The user's logs in the class, oldest first. */
    private static JsonArray mine(Backend backend, long clazzId, long userId) {
        JsonArray found = new JsonArray();
        for (JsonElement log : backend.where("logs", "userId", userId)) {
            if (log.getAsJsonObject().get("clazzId").getAsLong() == clazzId) {
                found.add(log);
            }
        }
        return found;
    }

    private static JsonObject log(Backend backend, long id) throws Backend.Refusal {
        JsonObject log = backend.byId("logs", id);
        if (log == null) {
            throw new Backend.Refusal(210, "日志不存在");
        }
        return log;
    }

    private static JsonObject own(Backend backend, Backend.Request request, long id) throws Backend.Refusal {
        JsonObject log = log(backend, id);
        if (log.get("userId").getAsLong() != request.user().get("identification").getAsLong()) {
            throw new Backend.Refusal(210, "只能修改自己的日志");
        }
        return log;
    }

    /** The content when it holds some text or a picture. */
    private static String checked(String content) throws Backend.Refusal {
        try {
            for (JsonElement block : JsonParser.parseString(content).getAsJsonArray()) {
                JsonObject item = block.getAsJsonObject();
                if (item.has("url") || item.has("content") && !item.get("content").getAsString().trim().isEmpty()) {
                    return content;
                }
            }
        } catch (RuntimeException e) {
            // not a list of blocks: refused below
        }
        throw new Backend.Refusal(210, "日志内容不能为空");
    }

    private static String summary(JsonObject log) {
        StringBuilder text = new StringBuilder();
        for (JsonElement block : JsonParser.parseString(log.get("content").getAsString()).getAsJsonArray()) {
            if (block.getAsJsonObject().has("content")) {
                text.append(block.getAsJsonObject().get("content").getAsString());
            }
        }
        return text.toString();
    }

    /** A log as the app reads it: author, summary, pictures, the rule's limits. */
    private static JsonObject result(Backend backend, JsonObject log) {
        JsonObject result = log.deepCopy();
        JsonObject author = backend.byId("users", log.get("userId").getAsLong());
        result.addProperty("identification", log.get("identification").getAsString());
        result.addProperty("userId", log.get("userId").getAsString());
        result.addProperty("title", author.get("name").getAsString());
        result.addProperty("summary", summary(log));
        int pictures = 0;
        for (JsonElement block : JsonParser.parseString(log.get("content").getAsString()).getAsJsonArray()) {
            if (block.getAsJsonObject().has("url")) {
                if (pictures++ == 0) {
                    result.add("firstImg", block.getAsJsonObject().get("url"));
                }
            }
        }
        result.addProperty("pictureCount", pictures);
        // the share makes a class post: the points the rules give for one
        JsonObject reward = IntegralEndpoints.rule(backend, "TOPIC");
        result.addProperty("shareReward", reward == null ? 0 : reward.get("rewards").getAsDouble());
        JsonArray rules = backend.where("logRules", "clazzId", log.get("clazzId").getAsLong());
        if (rules.size() > 0) {
            result.add("minWordLimit", rules.get(0).getAsJsonObject().get("minWordLimit"));
        }
        return result;
    }
}
