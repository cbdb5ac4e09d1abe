// Backend replacement: a user's page, profile edits, binding a phone, the password, certificates,
// the project and its introductions.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class UserEndpoints {

    static void register(final Backend backend) {
        // a user's page; the id may come as the chat id "clazzId.userId"
        backend.on("user/userDetail.json", request -> {
            String id = request.param("userId");
            JsonObject user = backend.byId("users", Long.parseLong(id.substring(id.lastIndexOf('.') + 1)));
            if (user == null) {
                throw new Backend.Refusal(210, "用户不存在");
            }
            long userId = user.get("identification").getAsLong();
            long clazzId = user.get("clazzId").getAsLong();
            JsonObject page = LoginEndpoints.publicUser(user);
            page.addProperty("status", 1);
            page.addProperty("appStatus", 1);
            page.addProperty("rank", IntegralEndpoints.ranking(backend, user).get("rank").getAsInt());
            for (JsonElement group : backend.where("groups", "clazzId", clazzId)) {
                if (HomeEndpoints.has(group.getAsJsonObject(), "members", userId)) {
                    page.addProperty("groupName", group.getAsJsonObject().get("name").getAsString());
                }
            }
            JsonObject statistics = new JsonObject();
            String[][] kinds = {{"HOMEWORK", "homeworkCount"}, {"QUESTIONNAIRE", "questionnaireCount"}, {"EVALUATION", "evaluationCount"}};
            for (String[] kind : kinds) {
                int done = 0;
                for (JsonElement activity : backend.where("activities", "clazzId", clazzId)) {
                    JsonObject record = activity.getAsJsonObject();
                    done += kind[0].equals(record.get("type").getAsString()) && HomeEndpoints.has(record, "submittedBy", userId) ? 1 : 0;
                }
                statistics.addProperty(kind[1], done);
            }
            statistics.addProperty("topicCount", backend.where("topics", "userId", userId).size());
            page.add("userStatistics", statistics);
            return page;
        });
        // the profile fields the app edits, on every class record of the person
        backend.on("user/updateInfo.json", request -> {
            JsonObject user = request.user();
            for (String field : new String[]{"sex", "learningStage", "subject", "workPlace"}) {
                String value = request.param(field);
                if (value == null) {
                    continue;
                }
                if (value.trim().isEmpty() || "workPlace".equals(field) && value.length() > 50) {
                    throw new Backend.Refusal(201, "修改内容无效");
                }
                person(backend, user, field, value.trim());
            }
            if (request.param("phone") != null) {
                person(backend, user, "phone", freePhone(backend, user, request.param("phone")));
            }
            return null;
        });
        // a new phone with the code sms/getCode.json sent to it
        backend.on("user/bindPhone.json", request -> {
            JsonObject user = request.user();
            String phone = freePhone(backend, user, request.param("phone"));
            String code = LoginEndpoints.issuedCodes.get(phone);
            if (code == null || !code.equals(request.param("verification"))) {
                throw new Backend.Refusal(201, "验证码错误");
            }
            LoginEndpoints.issuedCodes.remove(phone);
            person(backend, user, "phone", phone);
            return null;
        });
        backend.on("user/updatePasswordOldEncrypted.json", request -> {
            JsonObject user = request.user();
            if (!user.get("password").getAsString().equals(LoginEndpoints.decrypt(request.param("oldPasswordEncrypted"), "原密码错误"))) {
                throw new Backend.Refusal(201, "原密码错误");
            }
            person(backend, user, "password", LoginEndpoints.decrypt(request.param("passwordEncrypted"), "新密码无效"));
            return null;
        });
        // the certificates given to the user in this class, pictures served by the replacement
        for (JsonElement element : backend.list("certificates")) {
            backend.file(element.getAsJsonObject().get("file").getAsString(), SystemEndpoints.png(0xFFC8A040));
        }
        backend.on("certficate/list.json", request -> {
            JsonArray list = new JsonArray();
            for (JsonElement element : backend.where("certificates", "userId", request.user().get("identification").getAsLong())) {
                JsonObject certificate = element.getAsJsonObject().deepCopy();
                certificate.addProperty("certificateUrl", Backend.url(certificate.get("file").getAsString()));
                list.add(certificate);
            }
            return list;
        });
        // the class's organization, project and dates
        backend.on("project/projectIntroduce.json", request -> {
            JsonObject clazz = backend.byId("clazzes", request.clazzId());
            JsonObject project = clazz.deepCopy();
            project.addProperty("clazzId", clazz.get("identification").getAsLong());
            project.addProperty("clazzName", clazz.get("name").getAsString());
            return project;
        });
        backend.on("organization/getById.json", request -> backend.db.getAsJsonObject("organization"));
        backend.on("project/getById.json", request -> found(backend.byId("projects", request.longParam("id", 0))));
        backend.on("clazz/getById.json", request -> found(backend.byId("clazzes", request.longParam("id", 0))));
        backend.on("livingGuide/getByClazzId.json", request -> {
            JsonArray guides = backend.where("livingGuides", "clazzId", request.longParam("id", 0));
            return guides.size() == 0 ? null : guides.get(0);
        });
    }

    private static JsonObject found(JsonObject record) throws Backend.Refusal {
        if (record == null) {
            throw new Backend.Refusal(210, "内容不存在");
        }
        return record;
    }

    /** Sets the field on each class record of the person (a person is one username). */
    private static void person(Backend backend, JsonObject user, String field, String value) {
        for (JsonElement record : backend.where("users", "username", user.get("username").getAsString())) {
            record.getAsJsonObject().addProperty(field, value);
        }
    }

    /** The phone, if it is a mobile number that no other person has bound. */
    private static String freePhone(Backend backend, JsonObject user, String phone) throws Backend.Refusal {
        if (phone == null || !phone.matches("1\\d{10}")) {
            throw new Backend.Refusal(201, "请输入正确的手机号");
        }
        for (JsonElement other : backend.where("users", "phone", phone)) {
            if (!other.getAsJsonObject().get("username").equals(user.get("username"))) {
                throw new Backend.Refusal(202, "该手机号已被绑定");
            }
        }
        return phone;
    }
}
