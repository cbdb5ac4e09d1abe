// Backend replacement: the chat groups of a class (its class group and discussion groups) by IM id.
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
                JsonObject group = element.getAsJsonObject().deepCopy();
                JsonArray users = new JsonArray();
                for (JsonElement id : group.getAsJsonArray("members")) {
                    users.add(backend.byId("users", id.getAsLong()));
                }
                group.remove("members");
                group.add("userList", members(backend, users));
                return group;
            }
            return null;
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

    private static JsonArray members(Backend backend, JsonArray users) {
        JsonArray list = new JsonArray();
        for (JsonElement user : users) {
            list.add(LoginEndpoints.publicUser(user.getAsJsonObject()));
        }
        return list;
    }
}
