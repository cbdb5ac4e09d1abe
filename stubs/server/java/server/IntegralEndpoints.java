// Backend replacement: points. Each user's points are the sum of their point records ("integrals",
// one per reason the rules in "integralRules" reward); the user record's integral keeps that sum,
// and the rank in the class is computed from it.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

class IntegralEndpoints {

    static void register(final Backend backend) {
        backend.on("userIntegral/getByUserId.json", request ->
                ranking(backend, backend.byId("users", request.longParam("identification", DiscoveryEndpoints.id(request.user())))));
        // the class's ranking, most points first
        backend.on("userIntegral/getRankByClazzId.json", request -> {
            List<JsonObject> users = new ArrayList<>();
            for (JsonElement user : backend.where("users", "clazzId", request.clazzId())) {
                users.add(ranking(backend, user.getAsJsonObject()));
            }
            users.sort((a, b) -> Double.compare(b.get("integral").getAsDouble(), a.get("integral").getAsDouble()));
            JsonArray list = new JsonArray();
            users.forEach(list::add);
            return list;
        });
        // the reasons the user got points for, each once
        backend.on("userIntegral/getIntegralGroupInfo.json", request -> {
            JsonArray reasons = new JsonArray();
            List<String> seen = new ArrayList<>();
            for (JsonObject record : records(backend, request)) {
                String type = record.get("integralReasonType").getAsString();
                if (!seen.contains(type)) {
                    seen.add(type);
                    JsonObject reason = new JsonObject();
                    reason.addProperty("integralReasonType", type);
                    JsonObject rule = rule(backend, type);
                    reason.addProperty("integralReasonName", rule == null ? type : rule.get("name").getAsString());
                    reasons.add(reason);
                }
            }
            JsonObject info = new JsonObject();
            info.add("integralReasonVoList", reasons);
            return info;
        });
        // the user's point records of one reason, newest first
        backend.on("userIntegral/getIntegralListByType.json", request -> {
            JsonArray list = new JsonArray();
            for (JsonObject record : records(backend, request)) {
                if (record.get("integralReasonType").getAsString().equals(request.param("integralReasonType"))) {
                    list.add(record);
                }
            }
            return DiscoveryEndpoints.pageOf(request, list);
        });
        // the tasks that give points: the system's and the class's, each done or not by the user
        backend.on("usertask/info/general.json", request -> {
            JsonObject user = request.user();
            JsonObject general = new JsonObject();
            general.add("systemTasks", tasks(backend, user, "SYSTEM"));
            general.add("clazzTasks", tasks(backend, user, "CLAZZ"));
            return general;
        });
        // a new avatar (the uploaded url): the user as the app keeps it; the first one earns points
        backend.on("user/updateAvatarNew.json", request -> {
            JsonObject user = request.user();
            String avatar = request.param("avatarUrl");
            if (avatar == null || avatar.isEmpty()) {
                throw new Backend.Refusal(201, "请选择头像");
            }
            user.addProperty("avatar", avatar);
            user.addProperty("miniAvatar", request.param("miniAvatarUrl") == null ? avatar : request.param("miniAvatarUrl"));
            JsonObject rule = rule(backend, "CHANGE_AVATOR");
            double rewards = 0;
            if (rule != null && !done(backend, user, "CHANGE_AVATOR")) {
                award(backend, user, "CHANGE_AVATOR", rule.get("name").getAsString());
                rewards = rule.get("rewards").getAsDouble();
            }
            JsonObject bean = LoginEndpoints.publicUser(user);
            bean.add("clazz", backend.byId("clazzes", user.get("clazzId").getAsLong()).deepCopy());
            bean.addProperty("changeAvatorRewards", rewards);
            return bean;
        });
        // the tasks recommended on the points screen
        backend.on("usertask/recommend.json", request -> {
            JsonObject user = request.user();
            JsonObject recommend = new JsonObject();
            String[][] items = {{"changeAvatorItem", "CHANGE_AVATOR"}, {"topicItem", "TOPIC"}, {"photowallItem", "PHOTOWALL"},
                    {"resourceItem", "RESOURCE"}, {"evaluationItem", "EVALUATION"}};
            for (String[] item : items) {
                JsonObject rule = rule(backend, item[1]);
                recommend.add(item[0], rule == null ? null : task(backend, user, rule));
            }
            return recommend;
        });
    }

    /** Whether the user already got points for that task. */
    private static boolean done(Backend backend, JsonObject user, String bizType) {
        for (JsonElement record : backend.where("integrals", "userId", DiscoveryEndpoints.id(user))) {
            if (record.getAsJsonObject().get("integralReasonType").getAsString().equals(bizType)) {
                return true;
            }
        }
        return false;
    }

    /** The point records of the user the request names (identification, else the signed-in one), newest first. */
    private static List<JsonObject> records(Backend backend, Backend.Request request) throws Backend.Refusal {
        long userId = request.longParam("identification", DiscoveryEndpoints.id(request.user()));
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement record : backend.where("integrals", "userId", userId)) {
            found.add(0, record.getAsJsonObject());
        }
        return found;
    }

    private static JsonArray tasks(Backend backend, JsonObject user, String kind) {
        JsonArray tasks = new JsonArray();
        for (JsonElement rule : backend.where("integralRules", "kind", kind)) {
            tasks.add(task(backend, user, rule.getAsJsonObject()));
        }
        return tasks;
    }

    /** A rule as a task of the user: done (finish 1) once the user got points for it. */
    private static JsonObject task(Backend backend, JsonObject user, JsonObject rule) {
        JsonObject task = rule.deepCopy();
        task.addProperty("finish", done(backend, user, rule.get("bizType").getAsString()) ? 1 : 0);
        return task;
    }

    /** The rule of that task type, or null when no rule rewards it. */
    static JsonObject rule(Backend backend, String bizType) {
        for (JsonElement rule : backend.where("integralRules", "bizType", bizType)) {
            return rule.getAsJsonObject();
        }
        return null;
    }

    /** Adds the rule's points for that task to the user (a record and the new sum). */
    static void award(Backend backend, JsonObject user, String bizType, String name) {
        JsonObject rule = rule(backend, bizType);
        if (rule == null) {
            return;
        }
        JsonObject record = new JsonObject();
        record.addProperty("identification", DiscoveryEndpoints.nextId(backend.list("integrals")));
        record.addProperty("userId", DiscoveryEndpoints.id(user));
        record.addProperty("clazzId", user.get("clazzId").getAsLong());
        record.addProperty("integralReasonType", bizType);
        record.addProperty("name", name);
        record.addProperty("integral", rule.get("rewards").getAsDouble());
        record.addProperty("createDate", DiscoveryEndpoints.now().substring(0, 16));
        backend.list("integrals").add(record);
        user.addProperty("integral", user.get("integral").getAsDouble() + rule.get("rewards").getAsDouble());
    }

    /** The user's points and place among the class (1 + those with more points). */
    static JsonObject ranking(Backend backend, JsonObject user) throws Backend.Refusal {
        if (user == null) {
            throw new Backend.Refusal(210, "用户不存在");
        }
        double integral = user.get("integral").getAsDouble();
        int rank = 1;
        for (JsonElement other : backend.where("users", "clazzId", user.get("clazzId").getAsLong())) {
            if (other.getAsJsonObject().get("integral").getAsDouble() > integral) {
                rank++;
            }
        }
        JsonObject bean = new JsonObject();
        bean.addProperty("identification", user.get("identification").getAsLong());
        bean.addProperty("name", user.get("name").getAsString());
        bean.add("avatar", user.get("avatar"));
        bean.addProperty("integral", integral);
        bean.addProperty("rank", String.valueOf(rank));
        return bean;
    }
}
