// Backend replacement: the class's resources (folders and files), their views, downloads and read
// points, and the files' bytes under stubs/server/files.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;

public class ResourceEndpoints {

    static void register(final Backend backend) {
        // a page of the class's resources in a folder (parentId, empty for the top)
        backend.on("resource/v2/list.json", request -> {
            long userId = request.user().get("identification").getAsLong();
            JsonArray all = HomeEndpoints.resources(backend, request.clazzId(), request.longParam("parentId", 0));
            long size = request.longParam("size", 10);
            long from = (request.longParam("page", 1) - 1) * size;
            JsonArray page = new JsonArray();
            for (long i = from; i < all.size() && i < from + size; i++) {
                page.add(bean(backend, all.get((int) i).getAsJsonObject(), userId));
            }
            JsonObject reply = new JsonObject();
            reply.add("content", page);
            return reply;
        });
        // one resource; one that is gone is refused with the status the screens close on
        backend.on("resource/getById.json", request ->
                bean(backend, resource(backend, request.longParam("resourceId", 0)), request.user().get("identification").getAsLong()));
        // the user opened it
        backend.on("resource/view.json", request -> {
            mark(resource(backend, request.longParam("id", 0)), "viewedBy", request.user().get("identification").getAsLong());
            return null;
        });
        backend.on("resource/addDownloadCount.json", request -> {
            JsonObject resource = resource(backend, request.longParam("id", 0));
            resource.addProperty("downloads", (resource.has("downloads") ? resource.get("downloads").getAsInt() : 0) + 1);
            return null;
        });
        // the read-a-resource task: the resource's points, once per user
        backend.on("usertask/readResourceTask.json", request -> {
            JsonObject user = request.user();
            JsonObject resource = resource(backend, request.longParam("resourceId", 0));
            if (mark(resource, "readBy", user.get("identification").getAsLong()) && resource.has("readIntegral")) {
                user.addProperty("integral", user.get("integral").getAsDouble() + resource.get("readIntegral").getAsDouble());
            }
            return null;
        });
    }

    static JsonObject resource(Backend backend, long id) throws Backend.Refusal {
        JsonObject resource = backend.byId("resources", id);
        if (resource == null) {
            throw new Backend.Refusal(205, "资源不存在");
        }
        return resource;
    }

    /** Adds the user to the record's list; false if already there. */
    static boolean mark(JsonObject record, String listField, long userId) {
        if (!record.has(listField)) {
            record.add(listField, new JsonArray());
        }
        if (record.getAsJsonArray(listField).contains(new JsonPrimitive(userId))) {
            return false;
        }
        record.getAsJsonArray(listField).add(userId);
        return true;
    }

    /** A resource as the app reads it: views, the user's learning time (ms), the file's address. */
    static JsonObject bean(Backend backend, JsonObject record, long userId) {
        JsonObject bean = record.deepCopy();
        bean.addProperty("viewCount", record.has("viewedBy") ? record.getAsJsonArray("viewedBy").size() : 0);
        if (record.has("file")) {
            bean.addProperty("linkUrl", System.getProperty("app.base.url") + "files/" + record.get("file").getAsString());
            bean.addProperty("fileSize", new File("stubs/server/files", record.get("file").getAsString()).length());
        }
        JsonObject time = LearningEndpoints.learnTime(backend, userId, "resourceId", record.get("identification").getAsString());
        bean.addProperty("learnTime", time == null ? 0 : time.get("time").getAsLong() * 1000);
        for (String inner : new String[]{"viewedBy", "readBy", "file", "readIntegral"}) {
            bean.remove(inner);
        }
        return bean;
    }

    /**
     * The bytes of a file under stubs/server/files, from the Range the downloader asks for, sent
     * in small pieces at a slow link's pace so that a download can be paused midway.
     */
    static void file(HttpExchange exchange) throws IOException {
        File file = new File("stubs/server/files", new File(exchange.getRequestURI().getPath()).getName());
        if (!file.isFile()) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] bytes = Files.readAllBytes(file.toPath());
        // "bytes=from-" or "bytes=from-to", answered with that part (206) and the whole size
        String range = exchange.getRequestHeaders().getFirst("Range");
        boolean part = range != null && range.matches("bytes=\\d+-\\d*");
        int from = part ? Integer.parseInt(range.substring(6, range.indexOf('-'))) : 0;
        int to = part && !range.endsWith("-") ? Math.min(bytes.length - 1, Integer.parseInt(range.substring(range.indexOf('-') + 1))) : bytes.length - 1;
        exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
        exchange.getResponseHeaders().set("ETag", "\"" + file.length() + "-" + file.lastModified() + "\"");
        if (part) {
            exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + bytes.length);
        }
        exchange.sendResponseHeaders(part ? 206 : 200, to + 1 - from);
        try (OutputStream out = exchange.getResponseBody()) {
            for (int at = from; at <= to; at += 2048) {
                out.write(bytes, at, Math.min(2048, to + 1 - at));
                out.flush();
                Thread.sleep(100);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (IOException e) {
            // the phone stopped reading (a paused download)
        }
    }
}
