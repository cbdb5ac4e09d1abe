// Backend replacement: the class's picture walls (activities of type PHOTOWALL) and their photos,
// with likes; and the upload credentials for the OSS stand-in.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Answers a class's photo-wall requests from the backend's stored lists. photos() picks the
 * class's photos of one wall or one user (0 matches any), in reverse stored order. photo() copies
 * each one for the reply, replacing the stored likedBy user list with a likeCount and the caller's
 * likeFlag. A like first removes the user's id and then adds it back, so each user appears once
 * per photo. A post checks that the wall is a PHOTOWALL of the caller's class, stores its first
 * picture, records the poster in submittedBy and awards points. The upload-token handler returns
 * fixed local credentials and a file url under oss.store.dir.
 */
class PictureWallEndpoints {

    static void register(final Backend backend) {
        // a page of the class's photos, newest first: of one wall (activityId) or one user (userId)
        backend.on("photowall/page.json", request -> {
            JsonArray all = new JsonArray();
            for (JsonObject photo : photos(backend, request.clazzId(), request.longParam("activityId", 0), request.longParam("userId", 0))) {
                all.add(photo(photo, DiscoveryEndpoints.id(request.user())));
            }
            return DiscoveryEndpoints.pageOf(request, all);
        });
        // the class's newest photos for the discovery tab
        backend.on("photowall/getPhotowallTop.json", request -> {
            JsonArray content = new JsonArray();
            for (JsonObject photo : photos(backend, request.clazzId(), 0, 0)) {
                content.add(photo(photo, DiscoveryEndpoints.id(request.user())));
            }
            JsonObject top = new JsonObject();
            top.add("content", content);
            return top;
        });
        // likeFlag 1 likes the photo, 0 takes the like back
        backend.on("photowall/like.json", request -> {
            JsonObject photo = backend.byId("photos", request.longParam("id", 0));
            if (photo == null) {
                throw new Backend.Refusal(201, "照片不存在或已删除");
            }
            JsonPrimitive userId = new JsonPrimitive(DiscoveryEndpoints.id(request.user()));
            JsonArray likedBy = photo.getAsJsonArray("likedBy");
            likedBy.remove(userId);
            if ("1".equals(request.param("likeFlag"))) {
                likedBy.add(userId);
            }
            return null;
        });
        // a photo posted to a wall (the uploaded picture's url), points for it
        backend.on("photowall/savePhotoWallNew.json", request -> {
            JsonObject user = request.user();
            JsonObject wall = backend.byId("activities", request.longParam("activityId", 0));
            if (wall == null || !"PHOTOWALL".equals(wall.get("type").getAsString()) || wall.get("clazzId").getAsLong() != request.clazzId()) {
                throw new Backend.Refusal(201, "照片墙不存在");
            }
            JsonArray pictures = request.param("pictures") == null ? new JsonArray() : JsonParser.parseString(request.param("pictures")).getAsJsonArray();
            if (pictures.size() == 0 || !pictures.get(0).getAsJsonObject().has("url")) {
                throw new Backend.Refusal(201, "请选择图片");
            }
            JsonObject picture = pictures.get(0).getAsJsonObject();
            JsonObject photo = new JsonObject();
            photo.addProperty("identification", DiscoveryEndpoints.nextId(backend.list("photos")));
            photo.addProperty("clazzId", request.clazzId());
            photo.addProperty("activityId", DiscoveryEndpoints.id(wall));
            photo.addProperty("userId", DiscoveryEndpoints.id(user));
            photo.addProperty("content", request.param("content"));
            photo.add("url", picture.get("url"));
            photo.add("transUrl", picture.has("transUrl") ? picture.get("transUrl") : picture.get("url"));
            photo.addProperty("createDate", DiscoveryEndpoints.now());
            photo.add("likedBy", new JsonArray());
            backend.list("photos").add(photo);
            JsonArray submitted = wall.getAsJsonArray("submittedBy");
            if (!submitted.contains(new JsonPrimitive(DiscoveryEndpoints.id(user)))) {
                submitted.add(DiscoveryEndpoints.id(user));
            }
            IntegralEndpoints.award(backend, user, "PHOTOWALL", "照片墙");
            return null;
        });
        // upload credentials: uploads go to the OSS stand-in's folder, read back by file url
        backend.on("oss/getOSSToken.json", request -> {
            request.user();
            if (System.getProperty("oss.store.dir") == null) {
                System.setProperty("oss.store.dir", new File("target/oss").getAbsolutePath());
            }
            JsonObject token = new JsonObject();
            token.addProperty("accessKeyId", "local");
            token.addProperty("accessKeySecret", "local");
            token.addProperty("securityToken", "local");
            token.addProperty("endpoint", "http://127.0.0.1");
            token.addProperty("bucketName", "class-files");
            token.addProperty("urlDomain", new File(System.getProperty("oss.store.dir"), "class-files").toURI().toString().replaceAll("/?$", "/"));
            token.addProperty("path", request.param("type") == null ? "" : request.param("type").toLowerCase());
            return token;
        });
    }

    /** The class's photos, newest first, of that wall and that user (0: any). */
    private static List<JsonObject> photos(Backend backend, long clazzId, long activityId, long userId) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement element : backend.where("photos", "clazzId", clazzId)) {
            JsonObject photo = element.getAsJsonObject();
            if ((activityId == 0 || photo.get("activityId").getAsLong() == activityId)
                    && (userId == 0 || photo.get("userId").getAsLong() == userId)) {
                found.add(0, photo);
            }
        }
        return found;
    }

    /** A photo as the app reads it, with its likes and whether the user likes it. */
    private static JsonObject photo(JsonObject record, long userId) {
        JsonObject photo = record.deepCopy();
        photo.remove("likedBy");
        photo.addProperty("likeCount", record.getAsJsonArray("likedBy").size());
        photo.addProperty("likeFlag", record.getAsJsonArray("likedBy").contains(new JsonPrimitive(userId)) ? 1 : 0);
        return photo;
    }
}
