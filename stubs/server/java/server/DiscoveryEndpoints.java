// Backend replacement: the discovery tab and the class's posts (topics) with their comments,
// replies, likes and bookmarks.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

class DiscoveryEndpoints {

    static void register(final Backend backend) {
        // the discovery page: the class's 10 newest posts, the user's small group and points
        backend.on("discovery.json", request -> {
            JsonObject user = request.user();
            long userId = id(user);
            JsonObject discovery = new JsonObject();
            List<JsonObject> topics = topics(backend, request.clazzId(), 0);
            JsonArray newest = new JsonArray();
            for (int i = 0; i < topics.size() && i < 10; i++) {
                newest.add(topic(backend, topics.get(i)));
            }
            discovery.add("topicList", newest);
            JsonObject group = GroupEndpoints.groupOf(backend, request.clazzId(), userId);
            if (group != null) {
                JsonObject bean = new JsonObject();
                bean.addProperty("groupId", group.get("identification").getAsString());
                bean.addProperty("name", group.get("name").getAsString());
                JsonObject leader = backend.byId("users", group.get("leaderId").getAsLong());
                bean.addProperty("leaderId", group.get("leaderId").getAsLong());
                bean.addProperty("leaderName", leader == null ? "" : leader.get("name").getAsString());
                discovery.add("group", bean);
            }
            discovery.add("userIntegral", IntegralEndpoints.ranking(backend, user));
            return discovery;
        });
        // whether a live course of the class is on now ("1") or not ("0")
        backend.on("clazz/getClazzIsLiving.json", request -> {
            JsonObject living = new JsonObject();
            living.addProperty("result", liveCourses(backend, request.clazzId(), true) > 0 ? "1" : "0");
            return living;
        });
        // the class's switches: the live entry shows when the class has live courses
        backend.on("clazz/getFunSwitch.json", request -> {
            JsonObject switches = new JsonObject();
            switches.addProperty("live", liveCourses(backend, request.clazzId(), false) > 0 ? 1 : 0);
            return switches;
        });
        // a page of the class's posts, newest first
        backend.on("topic/page.json", request -> page(backend, request, topics(backend, request.clazzId(), 0)));
        // a page of the user's own posts in the class
        backend.on("topic/getMine.json", request -> page(backend, request, topics(backend, request.clazzId(), id(request.user()))));
        // how many posts of the class are newer than orderList
        backend.on("topic/getNewestCount.json", request -> {
            long after = request.longParam("orderList", Long.MAX_VALUE);
            int count = 0;
            for (JsonObject topic : topics(backend, request.clazzId(), 0)) {
                count += topic.get("orderList").getAsLong() > after ? 1 : 0;
            }
            return new JsonPrimitive(count);
        });
        backend.on("topic/getById.json", request -> {
            JsonObject topic = backend.byId("topics", request.longParam("id", 0));
            return topic == null ? JsonNull.INSTANCE : topic(backend, topic);
        });
        // a new post: text, and pictures or one video; points for posting
        backend.on("business/topic/addTopic.json", request -> {
            JsonObject user = request.user();
            String content = request.param("content") == null ? "" : request.param("content").trim();
            JsonArray pictures = request.param("pictures") == null ? new JsonArray() : JsonParser.parseString(request.param("pictures")).getAsJsonArray();
            JsonElement video = request.param("video") == null ? JsonNull.INSTANCE : JsonParser.parseString(request.param("video"));
            if (content.isEmpty() && pictures.size() == 0 && video.isJsonNull()) {
                throw new Backend.Refusal(201, "请输入发帖内容");
            }
            JsonObject topic = new JsonObject();
            topic.addProperty("identification", nextId(backend.list("topics")));
            topic.addProperty("clazzId", request.clazzId());
            topic.addProperty("userId", id(user));
            topic.addProperty("content", content);
            topic.addProperty("createDate", now());
            topic.addProperty("orderList", nextOrder(backend.where("topics", "clazzId", request.clazzId())));
            JsonArray shown = new JsonArray();
            for (JsonElement picture : pictures) {
                JsonObject image = new JsonObject();
                JsonObject picked = picture.getAsJsonObject();
                image.add("url", picked.get("url"));
                image.add("transUrl", picked.has("transUrl") ? picked.get("transUrl") : picked.get("url"));
                shown.add(image);
            }
            topic.add("pictures", shown);
            topic.add("video", video);
            topic.add("likedBy", new JsonArray());
            topic.add("collectedBy", new JsonArray());
            backend.list("topics").add(topic);
            IntegralEndpoints.award(backend, user, "TOPIC", "发帖");
            return topic(backend, topic);
        });
        backend.on("topiclike/save.json", request -> {
            JsonObject topic = existing(backend, request.longParam("topicId", 0));
            JsonArray likedBy = topic.getAsJsonArray("likedBy");
            JsonPrimitive userId = new JsonPrimitive(id(request.user()));
            if (likedBy.contains(userId)) {
                throw new Backend.Refusal(201, "已经赞过了");
            }
            likedBy.add(userId);
            return null;
        });
        backend.on("topiccollect/save.json", request -> {
            JsonArray collectedBy = existing(backend, request.longParam("topicId", 0)).getAsJsonArray("collectedBy");
            JsonPrimitive userId = new JsonPrimitive(id(request.user()));
            if (!collectedBy.contains(userId)) {
                collectedBy.add(userId);
            }
            return null;
        });
        backend.on("topiccollect/cancel.json", request -> {
            existing(backend, request.longParam("topicId", 0)).getAsJsonArray("collectedBy").remove(new JsonPrimitive(id(request.user())));
            return null;
        });
        // a comment on a post, or (parentId) a reply under a comment, to toUserId
        backend.on("topiccomment/save.json", request -> {
            JsonObject user = request.user();
            JsonObject topic = existing(backend, request.longParam("topicId", 0));
            String content = request.param("content") == null ? "" : request.param("content").trim();
            if (content.isEmpty()) {
                throw new Backend.Refusal(201, "请输入评论内容");
            }
            long parentId = request.longParam("parentId", 0);
            if (parentId != 0 && backend.byId("topicComments", parentId) == null) {
                throw new Backend.Refusal(201, "评论不存在或已删除");
            }
            JsonObject comment = new JsonObject();
            comment.addProperty("identification", nextId(backend.list("topicComments")));
            comment.addProperty("topicId", topic.get("identification").getAsLong());
            comment.addProperty("parentId", parentId);
            comment.addProperty("userId", id(user));
            comment.addProperty("toUserId", request.longParam("toUserId", 0));
            comment.addProperty("content", content);
            comment.addProperty("createDate", now());
            comment.addProperty("orderList", nextOrder(backend.where("topicComments", "topicId", topic.get("identification").getAsLong())));
            backend.list("topicComments").add(comment);
            return null;
        });
        // the comments of a post, newest first, paged from an anchor (DOWN: older, UP: newer)
        backend.on("topiccomment/page.json", request -> {
            List<JsonObject> comments = comments(backend, request.longParam("topicId", 0), 0);
            boolean up = "UP".equals(request.param("direction"));
            long anchor = request.longParam("orderList", 0);
            long size = request.longParam("size", 10);
            List<JsonObject> picked = new ArrayList<>();
            for (JsonObject comment : comments) {
                long order = comment.get("orderList").getAsLong();
                if (request.param("orderList") == null || (up ? order > anchor : order < anchor)) {
                    picked.add(comment);
                }
            }
            // UP takes the ones nearest above the anchor
            int from = up ? Math.max(0, picked.size() - (int) size) : 0;
            JsonArray list = new JsonArray();
            for (int i = from; i < picked.size() && i < from + size; i++) {
                list.add(reply1(backend, picked.get(i)));
            }
            JsonObject reply = new JsonObject();
            reply.add("list", list);
            return reply;
        });
        backend.on("topiccomment/getById.json", request -> {
            JsonObject comment = backend.byId("topicComments", request.longParam("id", 0));
            if (comment == null) {
                throw new Backend.Refusal(201, "评论不存在或已删除");
            }
            return reply1(backend, comment);
        });
        // the replies under a comment, oldest first, paged
        backend.on("topiccomment/getSecondComment.json", request -> {
            JsonObject comment = backend.byId("topicComments", request.longParam("parentId", 0));
            List<JsonObject> replies = comments(backend, comment.get("topicId").getAsLong(), comment.get("identification").getAsLong());
            java.util.Collections.reverse(replies);
            JsonArray all = new JsonArray();
            for (JsonObject reply : replies) {
                all.add(reply(backend, reply));
            }
            return pageOf(request, all);
        });
    }

    static long id(JsonObject record) {
        return record.get("identification").getAsLong();
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** The next identification of a list, in this area's range (5000 on). */
    static long nextId(JsonArray list) {
        long max = 5000;
        for (JsonElement element : list) {
            max = Math.max(max, element.getAsJsonObject().get("identification").getAsLong());
        }
        return max + 1;
    }

    static long nextOrder(JsonArray records) {
        long max = 0;
        for (JsonElement element : records) {
            max = Math.max(max, element.getAsJsonObject().get("orderList").getAsLong());
        }
        return max + 1;
    }

    /** One page (page from 1, size) of the list, as {list}. */
    static JsonObject pageOf(Backend.Request request, JsonArray all) {
        long size = request.longParam("size", 10);
        long from = (request.longParam("page", 1) - 1) * size;
        JsonArray page = new JsonArray();
        for (long i = from; i < all.size() && i < from + size; i++) {
            page.add(all.get((int) i));
        }
        JsonObject reply = new JsonObject();
        reply.add("list", page);
        return reply;
    }

    private static JsonObject page(Backend backend, Backend.Request request, List<JsonObject> topics) {
        JsonArray all = new JsonArray();
        for (JsonObject topic : topics) {
            all.add(topic(backend, topic));
        }
        return pageOf(request, all);
    }

    private static int liveCourses(Backend backend, long clazzId, boolean livingOnly) {
        int count = 0;
        for (JsonElement element : backend.where("courses", "clazzId", clazzId)) {
            JsonObject course = element.getAsJsonObject();
            if ("LIVE".equals(course.get("type").getAsString())
                    && (!livingOnly || course.has("liveStatus") && "LIVING".equals(course.get("liveStatus").getAsString()))) {
                count++;
            }
        }
        return count;
    }

    private static JsonObject existing(Backend backend, long topicId) throws Backend.Refusal {
        JsonObject topic = backend.byId("topics", topicId);
        if (topic == null) {
            throw new Backend.Refusal(201, "该帖子不存在或已删除");
        }
        return topic;
    }

    /** The class's posts (of that author, 0 for all), newest first. */
    private static List<JsonObject> topics(Backend backend, long clazzId, long userId) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement element : backend.where("topics", "clazzId", clazzId)) {
            if (userId == 0 || element.getAsJsonObject().get("userId").getAsLong() == userId) {
                found.add(element.getAsJsonObject());
            }
        }
        found.sort((a, b) -> Long.compare(b.get("orderList").getAsLong(), a.get("orderList").getAsLong()));
        return found;
    }

    /** A post as the app reads it: author, counts from the likes, bookmarks and comments. */
    private static JsonObject topic(Backend backend, JsonObject record) {
        JsonObject topic = record.deepCopy();
        topic.remove("likedBy");
        topic.remove("collectedBy");
        topic.addProperty("userId", record.get("userId").getAsString());
        topic.add("user", user(backend, record.get("userId").getAsLong()));
        topic.addProperty("likeCount", record.getAsJsonArray("likedBy").size());
        topic.addProperty("collectCount", record.getAsJsonArray("collectedBy").size());
        topic.addProperty("commentCount", backend.where("topicComments", "topicId", id(record)).size());
        return topic;
    }

    private static JsonElement user(Backend backend, long userId) {
        JsonObject user = backend.byId("users", userId);
        return user == null || userId == 0 ? JsonNull.INSTANCE : LoginEndpoints.publicUser(user);
    }

    /** The comments of a post under that parent (0: the top-level ones), newest first. */
    private static List<JsonObject> comments(Backend backend, long topicId, long parentId) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement element : backend.where("topicComments", "topicId", topicId)) {
            if (element.getAsJsonObject().get("parentId").getAsLong() == parentId) {
                found.add(element.getAsJsonObject());
            }
        }
        found.sort((a, b) -> Long.compare(b.get("orderList").getAsLong(), a.get("orderList").getAsLong()));
        return found;
    }

    /** A top-level comment with its reply count and first replies (oldest first). */
    private static JsonObject reply1(Backend backend, JsonObject comment) {
        JsonObject bean = base(comment);
        bean.add("user", user(backend, comment.get("userId").getAsLong()));
        List<JsonObject> replies = comments(backend, comment.get("topicId").getAsLong(), id(comment));
        java.util.Collections.reverse(replies);
        bean.addProperty("commentCount", replies.size());
        JsonArray replyList = new JsonArray();
        for (JsonObject reply : replies) {
            replyList.add(reply(backend, reply));
        }
        bean.add("replyList", replyList);
        return bean;
    }

    /** A reply: who wrote it, to whom (none when it answers the comment's author). */
    static JsonObject reply(Backend backend, JsonObject comment) {
        JsonObject bean = base(comment);
        bean.addProperty("fromUserId", comment.get("userId").getAsLong());
        bean.add("fromUser", user(backend, comment.get("userId").getAsLong()));
        JsonObject parent = backend.byId("topicComments", comment.get("parentId").getAsLong());
        long to = comment.get("toUserId").getAsLong();
        bean.add("toUser", parent != null && parent.get("userId").getAsLong() == to ? JsonNull.INSTANCE : user(backend, to));
        return bean;
    }

    private static JsonObject base(JsonObject comment) {
        JsonObject bean = new JsonObject();
        for (String field : new String[]{"identification", "topicId", "orderList", "content", "createDate"}) {
            bean.add(field, comment.get(field));
        }
        return bean;
    }
}
