// Backend replacement: SMS code, the three logins, token, class list and class members.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.concurrent.ConcurrentHashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import javax.crypto.Cipher;

public class LoginEndpoints {

    /** The code last issued to each phone; a login with it uses it up. */
    public static final Map<String, String> issuedCodes = new ConcurrentHashMap<>();
    private static KeyPair keys;

    static void register(final Backend backend) {
        // the app encrypts account passwords with the public key that the rsa.public.key setting gives
        // (one key pair per JVM, kept in the system properties that every Robolectric sandbox shares)
        try {
            keys = (KeyPair) System.getProperties().get("backend.rsa.keys");
            if (keys == null) {
                KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
                generator.initialize(1024);
                keys = generator.generateKeyPair();
                System.getProperties().put("backend.rsa.keys", keys);
            }
            System.setProperty("rsa.public.key", Base64.getEncoder().encodeToString(keys.getPublic().getEncoded()));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        backend.on("sms/getCode.json", request -> {
            // a login code (type 2) goes only to a known phone, the login with it tells an unknown
            // phone apart (210); a code to bind a phone (type 1) goes to any phone
            String phone = request.param("phone");
            if (backend.where("users", "phone", phone).size() > 0 || "1".equals(request.param("type"))) {
                issuedCodes.put(phone, String.format("%06d", new Random().nextInt(1000000)));
            }
            return null;
        });
        backend.on("login/login.json", request -> {
            String phone = request.param("phone");
            if (phone != null) {
                JsonArray users = backend.where("users", "phone", phone);
                if (users.size() == 0) {
                    throw new Backend.Refusal(210, "该手机号不存在");
                }
                String code = issuedCodes.get(phone);
                if (code == null || !code.equals(request.param("verification"))) {
                    throw new Backend.Refusal(201, "验证码错误");
                }
                issuedCodes.remove(phone);
                return userList(backend, users);
            }
            return accountLogin(backend, request.param("username"), request.param("password"));
        });
        backend.on("login/loginEncrypted.json", request -> {
            return accountLogin(backend, request.param("username"), decrypt(request.param("encryptedPassword"), "账号或密码错误"));
        });
        // the classes of the person the uid belongs to
        backend.on("login/switchClass.json", request -> userList(backend, backend.where("users", "phone", request.user().get("phone").getAsString())));
        backend.on("login/token.json", request -> {
            JsonObject user = backend.byId("users", request.longParam("userId", 0));
            if (user == null) {
                throw new Backend.Refusal(700, "用户不存在");
            }
            String token = UUID.randomUUID().toString();
            user.addProperty("token", token);
            return new JsonPrimitive(token);
        });
        backend.on("clazzUserChangeHistory", request -> {
            JsonObject members = new JsonObject();
            members.addProperty("version", System.currentTimeMillis());
            JsonArray list = new JsonArray();
            for (JsonElement user : backend.where("users", "clazzId", request.clazzId())) {
                list.add(publicUser(user.getAsJsonObject()));
            }
            members.add("list", list);
            return members;
        });
    }

    /** A password the app encrypted with the public key; refused with that message if it can't be read. */
    static String decrypt(String encrypted, String refusal) throws Backend.Refusal {
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, keys.getPrivate());
            return new String(cipher.doFinal(Base64.getMimeDecoder().decode(encrypted)), "UTF-8");
        } catch (Exception e) {
            throw new Backend.Refusal(202, refusal);
        }
    }

    private static JsonElement accountLogin(Backend backend, String username, String password) throws Backend.Refusal {
        JsonArray users = backend.where("users", "username", username);
        if (users.size() == 0 || !users.get(0).getAsJsonObject().get("password").getAsString().equals(password)) {
            throw new Backend.Refusal(202, "账号或密码错误");
        }
        return userList(backend, users);
    }

    /** The login reply: the person's user record in each of their classes, with the class. */
    private static JsonObject userList(Backend backend, JsonArray users) {
        JsonArray list = new JsonArray();
        for (JsonElement element : users) {
            JsonObject user = publicUser(element.getAsJsonObject());
            JsonObject clazz = backend.byId("clazzes", element.getAsJsonObject().get("clazzId").getAsLong()).deepCopy();
            clazz.addProperty("userid", user.get("identification").getAsLong());
            int students = 0;
            for (JsonElement member : backend.where("users", "clazzId", clazz.get("identification").getAsLong())) {
                students += "STUDENT".equals(member.getAsJsonObject().get("role").getAsString()) ? 1 : 0;
            }
            clazz.addProperty("studentCount", students);
            user.add("clazz", clazz);
            list.add(user);
        }
        JsonObject reply = new JsonObject();
        reply.add("userClazzList", list);
        reply.addProperty("imAppId", "1400000000");
        return reply;
    }

    /** A user record as the app reads it, without the password. */
    static JsonObject publicUser(JsonObject user) {
        JsonObject copy = user.deepCopy();
        copy.remove("password");
        return copy;
    }
}
