// Backend replacement: the class's small groups, their leaders and members, and what the members
// did of the class's activities. Only the group's leader changes it.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;

class GroupEndpoints {

    static void register(final Backend backend) {
        // a group's header: name, logo, slogan, members, average points, rank, my leadership
        backend.on("userIntegral/getGroupIntegralBase.json", request -> {
            JsonObject group = group(backend, request);
            JsonObject base = new JsonObject();
            base.addProperty("groupId", group.get("identification").getAsString());
            for (String field : new String[]{"name", "logo", "miniLogo", "slogan"}) {
                base.add(field, group.get(field));
            }
            base.addProperty("memberCount", group.getAsJsonArray("members").size());
            base.addProperty("avgIntegral", average(backend, group));
            int rank = 1;
            for (JsonElement other : backend.where("groups", "clazzId", group.get("clazzId").getAsLong())) {
                rank += average(backend, other.getAsJsonObject()) > average(backend, group) ? 1 : 0;
            }
            base.addProperty("rank", rank);
            base.addProperty("isLeader", leads(group, request.user()) ? 1 : 0);
            return base;
        });
        // the class's activities, each with how many of the group's members did it
        backend.on("userIntegral/getGroupIntegralList.json", request -> {
            JsonObject group = group(backend, request);
            JsonArray activities = new JsonArray();
            for (JsonElement element : backend.where("activities", "clazzId", group.get("clazzId").getAsLong())) {
                JsonObject activity = element.getAsJsonObject();
                int finished = 0;
                for (JsonElement member : group.getAsJsonArray("members")) {
                    finished += activity.has("submittedBy") && activity.getAsJsonArray("submittedBy").contains(member) ? 1 : 0;
                }
                JsonObject item = new JsonObject();
                item.add("name", activity.get("title"));
                item.add("targetType", activity.get("type"));
                item.addProperty("finishCount", finished);
                item.addProperty("totalCount", group.getAsJsonArray("members").size());
                item.addProperty("remindFlag", finished < group.getAsJsonArray("members").size() ? 1 : 0);
                activities.add(item);
            }
            JsonObject list = new JsonObject();
            list.add("activityList", activities);
            return list;
        });
        backend.on("group/sendRemind.json", request -> {
            group(backend, request);
            return null;
        });
        backend.on("group/getGroup.json", request -> groupItem(backend, group(backend, request)));
        // the class's groups, best average points first
        backend.on("group/getGroupRank.json", request -> {
            List<JsonObject> groups = new ArrayList<>();
            for (JsonElement group : backend.where("groups", "clazzId", request.clazzId())) {
                groups.add(group.getAsJsonObject());
            }
            groups.sort((a, b) -> Double.compare(average(backend, b), average(backend, a)));
            JsonArray list = new JsonArray();
            for (JsonObject group : groups) {
                list.add(groupItem(backend, group));
            }
            return list;
        });
        // the class's students in no group
        backend.on("group/getUnGroupList.json", request -> {
            JsonArray list = new JsonArray();
            for (JsonElement element : backend.where("users", "clazzId", request.clazzId())) {
                JsonObject user = element.getAsJsonObject();
                if ("STUDENT".equals(user.get("role").getAsString()) && groupOf(backend, request.clazzId(), DiscoveryEndpoints.id(user)) == null) {
                    list.add(LoginEndpoints.publicUser(user));
                }
            }
            return list;
        });
        backend.on("group/saveGroupDetail.json", request -> {
            JsonObject group = ledGroup(backend, request);
            for (String field : new String[]{"name", "slogan"}) {
                if (request.param(field) != null) {
                    if (request.param(field).trim().isEmpty()) {
                        throw new Backend.Refusal(201, "内容不能为空");
                    }
                    group.addProperty(field, request.param(field).trim());
                }
            }
            return new JsonObject();
        });
        backend.on("group/saveGroupLogo.json", request -> {
            JsonObject group = ledGroup(backend, request);
            group.addProperty("logo", request.param("logo"));
            group.addProperty("miniLogo", request.param("miniLogo") == null ? request.param("logo") : request.param("miniLogo"));
            JsonObject saved = new JsonObject();
            saved.add("logo", group.get("logo"));
            return saved;
        });
        backend.on("group/setLeader.json", request -> {
            JsonObject group = ledGroup(backend, request);
            long userId = request.longParam("userId", 0);
            if (!group.getAsJsonArray("members").contains(new JsonPrimitive(userId))) {
                throw new Backend.Refusal(201, "该学员不在本组");
            }
            group.addProperty("leaderId", userId);
            return null;
        });
        // members (studentIds) out of the group
        backend.on("group/removeUser.json", request -> {
            JsonObject group = ledGroup(backend, request);
            for (String id : ids(request.param("studentIds"))) {
                if (Long.parseLong(id) == group.get("leaderId").getAsLong()) {
                    throw new Backend.Refusal(201, "不能移出组长");
                }
                group.getAsJsonArray("members").remove(new JsonPrimitive(Long.parseLong(id)));
            }
            return null;
        });
        // students (studentIds) into the group; answers those already in another group
        backend.on("group/addUser.json", request -> {
            JsonObject group = ledGroup(backend, request);
            JsonArray refused = new JsonArray();
            for (String id : ids(request.param("studentIds"))) {
                if (groupOf(backend, group.get("clazzId").getAsLong(), Long.parseLong(id)) != null) {
                    refused.add(id);
                } else {
                    group.getAsJsonArray("members").add(Long.parseLong(id));
                }
            }
            return refused;
        });
    }

    /** The group of the class the user is in, or null. */
    static JsonObject groupOf(Backend backend, long clazzId, long userId) {
        for (JsonElement element : backend.where("groups", "clazzId", clazzId)) {
            if (element.getAsJsonObject().getAsJsonArray("members").contains(new JsonPrimitive(userId))) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    /** The group the request names (groupId). */
    private static JsonObject group(Backend backend, Backend.Request request) throws Backend.Refusal {
        JsonObject group = backend.byId("groups", request.longParam("groupId", 0));
        if (group == null) {
            throw new Backend.Refusal(201, "小组不存在或已解散");
        }
        return group;
    }

    /** The group the request names, when the signed-in user leads it. */
    private static JsonObject ledGroup(Backend backend, Backend.Request request) throws Backend.Refusal {
        JsonObject group = group(backend, request);
        if (!leads(group, request.user())) {
            throw new Backend.Refusal(201, "只有组长可以管理小组");
        }
        return group;
    }

    private static boolean leads(JsonObject group, JsonObject user) {
        return group.get("leaderId").getAsLong() == DiscoveryEndpoints.id(user);
    }

    private static List<String> ids(String list) {
        List<String> ids = new ArrayList<>();
        for (String id : (list == null ? "" : list.replaceAll("[\\[\\]\"\\s]", "")).split(",")) {
            if (!id.isEmpty()) {
                ids.add(id);
            }
        }
        return ids;
    }

    /** The members' average points. */
    private static double average(Backend backend, JsonObject group) {
        JsonArray members = group.getAsJsonArray("members");
        double sum = 0;
        for (JsonElement member : members) {
            sum += backend.byId("users", member.getAsLong()).get("integral").getAsDouble();
        }
        return members.size() == 0 ? 0 : Math.round(sum / members.size() * 10) / 10.0;
    }

    /** A group with its leader and members, each member with points and whether they lead. */
    private static JsonObject groupItem(Backend backend, JsonObject group) {
        JsonObject item = new JsonObject();
        item.addProperty("groupId", group.get("identification").getAsString());
        item.add("name", group.get("name"));
        item.add("leaderId", group.get("leaderId"));
        JsonObject leader = backend.byId("users", group.get("leaderId").getAsLong());
        item.addProperty("leaderName", leader == null ? "" : leader.get("name").getAsString());
        JsonArray students = new JsonArray();
        for (JsonElement member : group.getAsJsonArray("members")) {
            JsonObject student = new JsonObject();
            student.add("userId", member);
            student.add("integral", backend.byId("users", member.getAsLong()).get("integral"));
            student.addProperty("isLeader", member.getAsLong() == group.get("leaderId").getAsLong() ? 1 : 0);
            students.add(student);
        }
        item.add("students", students);
        return item;
    }
}
