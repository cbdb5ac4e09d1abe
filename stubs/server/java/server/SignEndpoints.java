// Backend replacement: sign tasks of a class (QR, location, QR + location), live-room signs, signing
// in, the PC login by QR code.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.function.Function;

class SignEndpoints {

    static void register(final Backend backend) {
        // the class's signs, newest first, with the user's state in each
        backend.on("sign/record/list.json", request -> {
            long userId = request.longParam("userId", request.user().get("identification").getAsLong());
            JsonArray all = new JsonArray();
            for (JsonElement element : backend.where("signs", "clazzId", request.clazzId())) {
                all.add(forUser(backend, element.getAsJsonObject(), userId));
            }
            return request.page(newestFirst(all, bean -> bean.get("signDate").getAsString() + " " + bean.get("beginTime").getAsString()));
        });
        // signs started in the class's live rooms, with the time the user signed
        backend.on("sign/livingSignTaskList.json", request -> {
            String userId = String.valueOf(request.longParam("userId", request.user().get("identification").getAsLong()));
            JsonArray list = new JsonArray();
            for (JsonElement element : backend.where("liveSigns", "clazzId", request.clazzId())) {
                JsonObject sign = element.getAsJsonObject();
                JsonObject bean = new JsonObject();
                bean.addProperty("identification", sign.get("identification").getAsLong());
                bean.addProperty("startTime", sign.get("beginTime").getAsString());
                bean.addProperty("endTime", sign.get("endTime").getAsString());
                // signed as signed() stores it: in signedBy, at its time in signTimes
                if (HomeEndpoints.has(sign, "signedBy", Long.parseLong(userId))) {
                    bean.addProperty("signTime", sign.getAsJsonObject("signTimes").get(userId).getAsString());
                }
                list.add(bean);
            }
            return request.page(newestFirst(list, bean -> bean.get("startTime").getAsString()));
        });
        // where a location sign is, and within how many metres
        backend.on("sign/findSignDetailById.json", request -> detail(sign(backend, request)));
        // signs the user in: the sign of the user's class, running, not signed yet, and for a
        // location sign within its radius
        backend.on("sign/app/finish.json", request -> {
            JsonObject sign = sign(backend, request);
            JsonObject user = request.user();
            long userId = user.get("identification").getAsLong();
            if (sign.get("clazzId").getAsLong() != user.get("clazzId").getAsLong()) {
                throw new Backend.Refusal(210, "该签到不属于您当前的班级");
            }
            String status = taskStatus(sign);
            if ("waiting".equals(status)) {
                throw new Backend.Refusal(210, "签到还未开始");
            }
            if ("finished".equals(status)) {
                throw new Backend.Refusal(210, "签到已结束");
            }
            if (HomeEndpoints.has(sign, "signedBy", userId)) {
                throw new Backend.Refusal(210, "您已经签到过了");
            }
            JsonObject reply = null;
            if (sign.has("latitude")) {
                double lat = Double.parseDouble(request.params.getOrDefault("latitude", "0"));
                double lng = Double.parseDouble(request.params.getOrDefault("longitude", "0"));
                int metres = (int) distance(lat, lng, sign.get("latitude").getAsDouble(), sign.get("longitude").getAsDouble());
                if (metres > sign.get("distance").getAsInt()) {
                    throw new Backend.Refusal(210, "您不在签到范围内，距" + sign.get("position").getAsString() + metres + "米");
                }
                reply = detail(sign);
                reply.addProperty("distance", metres);
                String where = request.param("signPosition");
                reply.addProperty("signPosition", where == null || where.isEmpty() ? lat + "," + lng : where);
            }
            signed(sign, userId, new SimpleDateFormat("HH:mm").format(new Date()));
            return reply;
        });
        // the PC that showed the code (clientId) is logged in as the user, for the site or a homework
        backend.on("student/qrcode/login.json", request -> {
            String clientId = request.param("clientId");
            if (clientId == null || clientId.isEmpty()) {
                throw new Backend.Refusal(210, "二维码已失效，请刷新电脑上的二维码");
            }
            if (!backend.db.has("pcLogins")) {
                backend.db.add("pcLogins", new JsonArray());
            }
            JsonObject login = new JsonObject();
            login.addProperty("clientId", clientId);
            login.addProperty("userId", request.user().get("identification").getAsLong());
            login.addProperty("type", request.param("type"));
            login.addProperty("activityId", request.param("activityId"));
            backend.list("pcLogins").add(login);
            return null;
        });
    }

    /** The class's signs of today, as the user sees them, for the home. */
    static JsonArray todaySigns(Backend backend, long clazzId, long userId) {
        JsonArray list = new JsonArray();
        for (JsonElement element : backend.where("signs", "clazzId", clazzId)) {
            if (element.getAsJsonObject().get("day").getAsInt() == 0) {
                list.add(forUser(backend, element.getAsJsonObject(), userId));
            }
        }
        return list;
    }

    private static JsonObject sign(Backend backend, Backend.Request request) throws Backend.Refusal {
        JsonObject sign = backend.byId("signs", request.longParam("signId", 0));
        if (sign == null) {
            throw new Backend.Refusal(210, "签到不存在");
        }
        return sign;
    }

    private static JsonObject detail(JsonObject sign) {
        JsonObject detail = new JsonObject();
        detail.addProperty("id", sign.get("identification").getAsString());
        detail.addProperty("signType", sign.get("signType").getAsString());
        for (String name : new String[]{"position", "latitude", "longitude", "distance"}) {
            if (sign.has(name)) {
                detail.add(name, sign.get(name));
            }
        }
        return detail;
    }

    /** The sign's date: "day" counts days from today. */
    static String date(JsonObject sign) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + sign.get("day").getAsLong() * 86400000L));
    }

    /** waiting, inprogress or finished, by the sign's date and times against now. */
    static String taskStatus(JsonObject sign) {
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
        String date = date(sign);
        if (now.compareTo(date + " " + sign.get("beginTime").getAsString()) < 0) {
            return "waiting";
        }
        return now.compareTo(date + " " + sign.get("endTime").getAsString()) > 0 ? "finished" : "inprogress";
    }

    /** A sign with the user's state and the user's leave covering it. */
    private static JsonObject forUser(Backend backend, JsonObject sign, long userId) {
        JsonObject bean = new JsonObject();
        bean.addProperty("identification", sign.get("identification").getAsLong());
        bean.addProperty("signType", sign.get("signType").getAsString());
        bean.addProperty("signDate", date(sign));
        bean.addProperty("beginTime", sign.get("beginTime").getAsString());
        bean.addProperty("endTime", sign.get("endTime").getAsString());
        bean.addProperty("taskStatus", taskStatus(sign));
        boolean signed = HomeEndpoints.has(sign, "signedBy", userId);
        bean.addProperty("signStatus", signed ? "done" : "undo");
        if (signed) {
            bean.addProperty("userSignTime", sign.getAsJsonObject("signTimes").get(String.valueOf(userId)).getAsString());
        }
        JsonObject leave = LeaveEndpoints.covering(backend, userId, sign);
        bean.addProperty("askForLeaveFlag", leave == null ? 0 : 1);
        if (leave != null) {
            bean.addProperty("askForLeaveStatus", leave.get("askForLeaveStatus").getAsString());
        }
        return bean;
    }

    /** The user signs it (class and live signs alike): in signedBy, at that time in signTimes. */
    static void signed(JsonObject sign, long userId, String time) {
        sign.getAsJsonArray("signedBy").add(userId);
        if (!sign.has("signTimes")) {
            sign.add("signTimes", new JsonObject());
        }
        sign.getAsJsonObject("signTimes").addProperty(String.valueOf(userId), time);
    }

    /** The records newest first by their time; records of the same time keep the latest made first. */
    private static JsonArray newestFirst(JsonArray records, Function<JsonObject, String> time) {
        List<JsonObject> sorted = new ArrayList<>();
        for (JsonElement record : records) {
            sorted.add(0, record.getAsJsonObject());
        }
        sorted.sort((a, b) -> time.apply(b).compareTo(time.apply(a)));
        JsonArray list = new JsonArray();
        sorted.forEach(list::add);
        return list;
    }

    /** Metres between two points on the earth. */
    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
