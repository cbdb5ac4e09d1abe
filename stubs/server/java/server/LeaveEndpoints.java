// Backend replacement: a user's leaves (list, ask, change).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

class LeaveEndpoints {

    static void register(final Backend backend) {
        // the user's leaves, newest first
        backend.on("userAskForLeave/findByCtreatUserId.json", request -> {
            long userId = request.longParam("userId", request.user().get("identification").getAsLong());
            JsonArray list = new JsonArray();
            for (JsonElement element : backend.where("leaves", "userId", userId)) {
                list.add(bean(backend, element.getAsJsonObject()));
            }
            JsonArray newestFirst = new JsonArray();
            for (int i = list.size() - 1; i >= 0; i--) {
                newestFirst.add(list.get(i));
            }
            return newestFirst;
        });
        // a new leave of the user, to be checked by the teacher
        backend.on("userAskForLeave/createLeave.json", request -> {
            JsonObject user = request.user();
            JsonObject leave = new JsonObject();
            long id = 3200;
            for (JsonElement element : backend.list("leaves")) {
                id = Math.max(id, element.getAsJsonObject().get("identification").getAsLong());
            }
            leave.addProperty("identification", id + 1);
            leave.addProperty("id", id + 1);
            leave.addProperty("userId", user.get("identification").getAsLong());
            leave.addProperty("clazzId", request.clazzId());
            leave.add("pictureList", new JsonArray());
            fill(leave, request);
            backend.list("leaves").add(leave);
            return bean(backend, leave);
        });
        // changes the user's leave while it is not approved; it goes back to be checked
        backend.on("userAskForLeave/editLeave.json", request -> {
            JsonObject body = JsonParser.parseString(request.body).getAsJsonObject();
            JsonObject leave = backend.byId("leaves", body.has("id") ? body.get("id").getAsLong() : 0);
            if (leave == null || leave.get("userId").getAsLong() != request.user().get("identification").getAsLong()) {
                throw new Backend.Refusal(210, "请假不存在");
            }
            if (!"CHECKING".equals(leave.get("askForLeaveStatus").getAsString())
                    && !"FAILURE".equals(leave.get("askForLeaveStatus").getAsString())) {
                throw new Backend.Refusal(210, "该请假已审核，不能修改");
            }
            fill(leave, request);
            leave.remove("reasonForRejection");
            return bean(backend, leave);
        });
    }

    /** Sets the request's period, reason and pictures on the leave; it is then to be checked. */
    private static void fill(JsonObject leave, Backend.Request request) throws Backend.Refusal {
        JsonObject body = JsonParser.parseString(request.body).getAsJsonObject();
        String content = body.has("content") ? body.get("content").getAsString().trim() : "";
        String begin = body.has("beginDate") ? body.get("beginDate").getAsString() : "";
        String end = body.has("endDate") ? body.get("endDate").getAsString() : "";
        if (content.isEmpty()) {
            throw new Backend.Refusal(210, "请输入请假说明");
        }
        if (begin.isEmpty() || end.isEmpty() || end.compareTo(begin) < 0) {
            throw new Backend.Refusal(210, "结束日期必须大于等于开始时间，请重新选择");
        }
        leave.addProperty("beginDate", begin);
        leave.addProperty("endDate", end);
        leave.addProperty("timeType", body.has("timeType") ? body.get("timeType").getAsString() : "DAY");
        leave.addProperty("content", content);
        leave.addProperty("askForLeaveStatus", "CHECKING");
        JsonArray pictures = leave.getAsJsonArray("pictureList");
        if (body.has("deletePictureIdList")) {
            for (JsonElement gone : body.getAsJsonArray("deletePictureIdList")) {
                for (int i = pictures.size() - 1; i >= 0; i--) {
                    if (pictures.get(i).getAsJsonObject().get("identification").getAsString().equals(gone.getAsString())) {
                        pictures.remove(i);
                    }
                }
            }
        }
        if (body.has("pictureList") && body.get("pictureList").isJsonArray()) {
            for (JsonElement item : body.getAsJsonArray("pictureList")) {
                JsonObject picture = new JsonObject();
                picture.addProperty("identification", leave.get("identification").getAsLong() * 10 + pictures.size());
                picture.add("url", item.getAsJsonObject().get("url"));
                pictures.add(picture);
            }
        }
    }

    /** The leave with its asker's name. */
    private static JsonObject bean(Backend backend, JsonObject leave) {
        JsonObject bean = leave.deepCopy();
        JsonObject user = backend.byId("users", leave.get("userId").getAsLong());
        bean.addProperty("name", user == null ? "" : user.get("name").getAsString());
        return bean;
    }

    /**
     * The user's latest leave covering that sign, or null: its days hold the sign's date, its half
     * (AM, PM, DAY) the sign's, and the user has not signed it.
     */
    static JsonObject covering(Backend backend, long userId, JsonObject sign) {
        if (HomeEndpoints.has(sign, "signedBy", userId)) {
            return null;
        }
        String date = SignEndpoints.date(sign);
        // as the leave form reads a sign's times: ending by 12:00 is AM, starting after it PM, else the day
        String half = sign.get("endTime").getAsString().compareTo("12:00") <= 0 ? "AM"
                : sign.get("beginTime").getAsString().compareTo("12:00") > 0 ? "PM" : "DAY";
        JsonObject found = null;
        for (JsonElement element : backend.where("leaves", "userId", userId)) {
            JsonObject leave = element.getAsJsonObject();
            String timeType = leave.get("timeType").getAsString();
            if (leave.get("beginDate").getAsString().compareTo(date) <= 0 && leave.get("endDate").getAsString().compareTo(date) >= 0
                    && ("DAY".equals(timeType) || timeType.equals(half))) {
                found = leave;
            }
        }
        return found;
    }
}
