// Backend replacement: the chat groups of a class (its class group and discussion groups) by IM id,
// the discussion groups of activities, and the comments on the user's posts.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class ChatEndpoints {

    static void register(final Backend backend) {
        // a group by its IM id: the class group (all of the class) or a discussion group, with its members
        backend.on("group/getByImId.json", request -> {
            String imId = request.param("imId");
            for (JsonElement element : backend.where("clazzes", "clazzGroupImid", imId)) {
                JsonObject clazz = element.getAsJsonObject();
                JsonObject group = new JsonObject();
                group.addProperty("identification", clazz.get("identification").getAsLong());
                group.addProperty("name", clazz.get("name").getAsString() + "班级群");
                group.addProperty("imId", imId);
                group.add("userList", members(backend, backend.where("users", "clazzId", clazz.get("identification").getAsLong())));
                return group;
            }
            for (JsonElement element : backend.where("chatGroups", "imId", imId)) {
                return withUsers(backend, element.getAsJsonObject(), "members");
            }
            return null;
        });
        // the discussion of an activity by its group's IM id, with its members
        backend.on("activity/getByImId.json", request -> {
            for (JsonElement element : backend.where("activities", "imId", request.param("imId"))) {
                return withUsers(backend, element.getAsJsonObject(), "memberIds");
            }
            return null;
        });
        // others' comments on the user's posts and replies to the user, newest first
        backend.on("message/messageTopicComment/page.json", request -> {
            long me = request.user().get("identification").getAsLong();
            java.util.List<JsonObject> found = new java.util.ArrayList<>();
            for (JsonElement element : backend.list("topicComments")) {
                JsonObject comment = element.getAsJsonObject();
                JsonObject topic = backend.byId("topics", comment.get("topicId").getAsLong());
                boolean mine = topic != null && topic.get("userId").getAsLong() == me || comment.get("toUserId").getAsLong() == me;
                if (mine && comment.get("userId").getAsLong() != me) {
                    found.add(comment);
                }
            }
            found.sort((a, b) -> b.get("createDate").getAsString().compareTo(a.get("createDate").getAsString()));
            JsonArray list = new JsonArray();
            for (JsonObject comment : found) {
                list.add(DiscoveryEndpoints.reply(backend, comment));
            }
            JsonObject reply = new JsonObject();
            reply.add("list", list);
            return reply;
        });
        // the class's discussion groups the user is in
        backend.on("activity/getDiscussList.json", request -> {
            long userId = request.user().get("identification").getAsLong();
            JsonArray list = new JsonArray();
            for (JsonElement element : backend.where("chatGroups", "clazzId", request.clazzId())) {
                JsonObject group = element.getAsJsonObject();
                if (group.getAsJsonArray("members").contains(new com.google.gson.JsonPrimitive(userId))) {
                    JsonObject bean = new JsonObject();
                    bean.addProperty("identification", group.get("identification").getAsLong());
                    bean.addProperty("name", group.get("name").getAsString());
                    bean.addProperty("imId", group.get("imId").getAsString());
                    bean.addProperty("courseName", "讨论组");
                    list.add(bean);
                }
            }
            return list;
        });
    }

    /**
     * The IM server afresh with the classes' IM groups and their members, as the backend makes them
     * there: each class group, discussion group and activity discussion.
     */
    static void imGroups(Backend backend) {
        com.tencent.imsdk.v2.V2TIMManager im = com.tencent.imsdk.v2.V2TIMManager.getInstance();
        im.serverReset();
        for (JsonElement element : backend.list("clazzes")) {
            JsonObject clazz = element.getAsJsonObject();
            im.serverGroup(clazz.get("clazzGroupImid").getAsString(), clazz.get("name").getAsString() + "班级群",
                    imIds(backend.where("users", "clazzId", clazz.get("identification").getAsLong())));
        }
        for (String[] kind : new String[][]{{"chatGroups", "members"}, {"activities", "memberIds"}}) {
            for (JsonElement element : backend.list(kind[0])) {
                JsonObject group = element.getAsJsonObject();
                if (group.has("imId")) {
                    JsonArray users = new JsonArray();
                    group.getAsJsonArray(kind[1]).forEach(id -> users.add(backend.byId("users", id.getAsLong())));
                    im.serverGroup(group.get("imId").getAsString(), group.has("name") ? group.get("name").getAsString() : group.get("title").getAsString(), imIds(users));
                }
            }
        }
    }

    private static java.util.List<String> imIds(JsonArray users) {
        java.util.List<String> ids = new java.util.ArrayList<>();
        users.forEach(user -> ids.add(user.getAsJsonObject().get("imId").getAsString()));
        return ids;
    }

    /** A copy of the group with its members (userList) in place of their ids. */
    private static JsonObject withUsers(Backend backend, JsonObject record, String ids) {
        JsonObject group = record.deepCopy();
        JsonArray users = new JsonArray();
        for (JsonElement id : group.getAsJsonArray(ids)) {
            users.add(backend.byId("users", id.getAsLong()));
        }
        group.remove(ids);
        group.add("userList", members(backend, users));
        return group;
    }

    private static JsonArray members(Backend backend, JsonArray users) {
        JsonArray list = new JsonArray();
        for (JsonElement user : users) {
            list.add(LoginEndpoints.publicUser(user.getAsJsonObject()));
        }
        return list;
    }
}
