// Backend replacement: the newest app version and its APK, the privacy policy page, the
// maintenance page.
package server;

import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

public class SystemEndpoints {

    /** The host's part: while set, the newer version of data.json's "newVersion" is published. */
    public static volatile boolean released;

    static void register(final Backend backend) {
        JsonObject pages = backend.db.getAsJsonObject("pages");
        for (String page : pages.keySet()) {
            backend.file(page, pages.get(page).getAsString().getBytes(StandardCharsets.UTF_8));
        }
        JsonObject newVersion = backend.db.getAsJsonObject("newVersion");
        backend.file(newVersion.get("downloadUrl").getAsString(), apk(newVersion.get("version").getAsString()));
        backend.on("appVersion/newest.json", request -> {
            JsonObject version = (released ? newVersion : backend.db.getAsJsonObject("version")).deepCopy();
            String file = version.get("downloadUrl").getAsString();
            version.addProperty("downloadUrl", file.isEmpty() ? "" : Backend.url(file));
            return version;
        });
        backend.on("policy/policyCheck.json", request -> {
            JsonObject policy = new JsonObject();
            policy.addProperty("privacyPolicyUrl", Backend.url("privacy.html"));
            return policy;
        });
    }

    /** A small picture of one colour, as PNG bytes. */
    static byte[] png(int argb) {
        BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_ARGB);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 48; y++) {
                image.setRGB(x, y, argb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    /** An APK file's bytes: a zip holding a manifest naming the version. */
    private static byte[] apk(String version) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            // An Android package normally stores AndroidManifest.xml as compiled binary XML and
            // carries a signature. This archive holds only a plain-text manifest and nothing else,
            // so Android would not install it, though the version string can still be read from
            // it.
            zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
            zip.write(("<manifest versionName=\"" + version + "\"/>").getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }
}
