package fiserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the app's server, which can't be had here: a small HTTP server on 127.0.0.1 that
 * answers every endpoint the app calls, with real state kept in memory (users, OTPs,
 * subscriptions, favourites, tokens, uploaded pictures). Senders and their messages come from
 * stubs/server/senders.json; the app version and download url it announces are its settings.
 * Each endpoint takes a JSON POST (UserImageApp a multipart one) and answers JSON.
 */
public class FiServer {

    static class User {
        String name, password, email, address, image, token;
        final Set<String> subscribed = new LinkedHashSet<>();
        final Set<String> favourites = new LinkedHashSet<>();
    }

    private final HttpServer http;
    private final File dataDir;
    private final File imageDir;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, User> users = new HashMap<>();
    private final Map<String, String> otps = new HashMap<>();
    private JSONArray senders;
    private String version;
    private String downloadUrl;
    private boolean available = true;

    public FiServer(int port, File dataDir, String version, String downloadUrl) throws IOException {
        this.dataDir = dataDir;
        this.imageDir = Files.createTempDirectory("fi-images").toFile();
        this.version = version;
        this.downloadUrl = downloadUrl;
        reset();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** Forgets every user, OTP and upload, and reads the senders again. */
    public synchronized void reset() throws IOException {
        available = true;
        users.clear();
        otps.clear();
        try {
            senders = new JSONArray(new String(Files.readAllBytes(new File(dataDir, "senders.json").toPath()), StandardCharsets.UTF_8));
        } catch (JSONException e) {
            throw new IOException("senders.json: " + e.getMessage());
        }
    }

    public synchronized void setVersion(String version) {
        this.version = version;
    }

    /** While unavailable, every request gets 503, as from a server that is down. */
    public synchronized void setAvailable(boolean available) {
        this.available = available;
    }

    public synchronized String token(String mobile) {
        return users.containsKey(mobile) ? users.get(mobile).token : null;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body = readAll(exchange.getRequestBody());
        int status = 200;
        byte[] answer;
        String type = "application/json";
        try {
            synchronized (this) {
                if (!available) {
                    status = 503;
                    answer = new byte[0];
                } else if (path.startsWith("/images/")) {
                    File file = new File(path.startsWith("/images/uploads/") ? imageDir : new File(dataDir, "images"),
                            new File(path).getName());
                    answer = file.isFile() ? Files.readAllBytes(file.toPath()) : null;
                    type = path.endsWith(".png") ? "image/png" : "image/jpeg";
                    if (answer == null) {
                        status = 404;
                        answer = new byte[0];
                    }
                } else if (path.equals("/UserImageApp")) {
                    answer = uploadImage(exchange.getRequestHeaders().getFirst("Content-Type"), body).toString().getBytes(StandardCharsets.UTF_8);
                } else {
                    String text = new String(body, StandardCharsets.UTF_8).trim();
                    JSONObject request = text.isEmpty() ? new JSONObject() : new JSONObject(text);
                    answer = answer(path.substring(1), request).toString().getBytes(StandardCharsets.UTF_8);
                }
            }
        } catch (JSONException | RuntimeException e) {
            status = 400;
            answer = ("{\"resp_code\":\"400\",\"resp_msg\":\"" + String.valueOf(e.getMessage()).replace("\"", "'") + "\"}").getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }

    private JSONObject answer(String endpoint, JSONObject req) throws JSONException {
        String mobile = req.optString("mobile");
        User user = users.get(mobile);
        switch (endpoint) {
            case "VersionApp":
                return ok("Version").put("version", version).put("url", downloadUrl);
            case "UserLoginApp":
                if (user == null) return reply("201", "This mobile number is not registered");
                if (!user.password.equals(req.optString("password"))) return reply("202", "Wrong password");
                return profile(ok("Login successful"), user);
            case "SendOtpApp":
                if (user != null) return reply("201", "This mobile number is already registered");
                return ok("OTP sent").put("otp", newOtp(mobile));
            case "UserRegistrationApp":
                if (user != null) return reply("201", "This mobile number is already registered");
                user = new User();
                user.name = req.optString("name");
                user.password = req.optString("password");
                user.address = req.optString("location");
                user.email = req.optString("email");
                user.token = req.optString("token", null);
                user.image = url() + "/images/sender.png";
                users.put(mobile, user);
                return ok("Registration successful");
            case "OtpForgotPasswordApp":
                if (user == null) return reply("201", "This mobile number is not registered");
                return ok("OTP sent").put("otp", newOtp(mobile));
            case "UserForgotPasswordApp":
                if (user == null) return reply("201", "This mobile number is not registered");
                user.password = req.optString("password");
                return ok("Password changed successfully");
            case "TokenUpdateApp":
                if (user == null) return reply("201", "This mobile number is not registered");
                user.token = req.optString("token", null);
                return ok("Token updated");
        }
        if (user == null) return reply("201", "This mobile number is not registered");
        switch (endpoint) {
            case "UserViewProfileApp":
                return profile(ok("Profile"), user);
            case "UserUpdateProfileApp":
                user.name = req.optString("name", user.name);
                user.password = req.optString("password", user.password);
                user.email = req.optString("email", user.email);
                user.address = req.optString("address", user.address);
                return profile(ok("Profile updated successfully"), user);
            case "UseFriendsListApp":
                if ("others".equals(req.optString("request"))) {
                    JSONArray others = new JSONArray();
                    for (JSONObject sender : senders()) {
                        if (!user.subscribed.contains(sender.getString("id"))) others.put(friend(sender));
                    }
                    return ok("Senders").put("list", others);
                }
                return friends(ok("Senders"), user);
            case "UserSubUnsubApp": {
                JSONObject sender = sender(req.optString("clientid"));
                if (sender == null || !sender.getString("authentication").equals(req.optString("authrisation"))) {
                    return reply("201", "Not authorised for this sender");
                }
                if ("SUB".equals(req.optString("request"))) {
                    user.subscribed.add(sender.getString("id"));
                    return ok("Subscribed to " + sender.getString("name"));
                }
                user.subscribed.remove(sender.getString("id"));
                user.favourites.remove(sender.getString("id"));
                return ok("Unsubscribed from " + sender.getString("name"));
            }
            case "UserSetFavApp": {
                String id = req.optString("clientid");
                if (!user.subscribed.contains(id)) return reply("201", "Not subscribed to this sender");
                if ("add".equals(req.optString("request"))) {
                    user.favourites.add(id);
                    return friends(ok("Added to favourites"), user);
                }
                user.favourites.remove(id);
                return friends(ok("Removed from favourites"), user);
            }
            case "NotificationListApp": {
                JSONArray list = new JSONArray();
                for (JSONObject sender : senders()) {
                    List<JSONObject> messages = newestFirst(sender);
                    if (user.subscribed.contains(sender.getString("id")) && !messages.isEmpty()) {
                        list.put(new JSONObject().put("name", sender.getString("name")).put("image", image(sender))
                                .put("total", String.valueOf(messages.size())).put("clientid", sender.getString("id"))
                                .put("lastmsg", messages.get(0).getString("text")));
                    }
                }
                return list.length() == 0 ? reply("201", "No notification yet") : ok("Notifications").put("list", list);
            }
            case "NotificationResultApp": {
                JSONObject sender = sender(req.optString("clientid"));
                if (sender == null || !user.subscribed.contains(sender.getString("id"))) {
                    return reply("201", "Not subscribed to this sender");
                }
                List<JSONObject> messages = newestFirst(sender);
                // sindex and eindex are 1-based positions, both included.
                int from = Math.max(1, Integer.parseInt(req.optString("sindex", "1")));
                int to = Math.min(messages.size(), Integer.parseInt(req.optString("eindex", String.valueOf(messages.size()))));
                JSONArray list = new JSONArray();
                for (int i = from; i <= to; i++) {
                    JSONObject m = messages.get(i - 1);
                    list.put(new JSONObject().put("notification", m.getString("text")).put("time", m.getString("time"))
                            .put("msgid", m.getString("msgid")));
                }
                return ok("Messages").put("list", list);
            }
            default:
                return reply("404", "Unknown endpoint " + endpoint);
        }
    }

    private JSONObject uploadImage(String contentType, byte[] body) throws JSONException {
        Map<String, byte[]> parts = new HashMap<>();
        Map<String, String> fileNames = new HashMap<>();
        String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "").split(";")[0];
        String raw = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : raw.split(boundary)) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0) continue;
            String headers = part.substring(0, headerEnd);
            String name = value(headers, "name=\"");
            String content = part.substring(headerEnd + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
            parts.put(name, content.getBytes(StandardCharsets.ISO_8859_1));
            fileNames.put(name, value(headers, "filename=\""));
        }
        User user = users.get(parts.containsKey("mobile") ? new String(parts.get("mobile"), StandardCharsets.UTF_8) : "");
        if (user == null || !parts.containsKey("image") || parts.get("image").length == 0) {
            return new JSONObject().put("response_code", "201").put("resp_msg", "No image or unknown mobile");
        }
        String original = fileNames.get("image") == null ? "" : fileNames.get("image");
        String fileName = System.nanoTime() + (original.contains(".") ? original.substring(original.lastIndexOf('.')) : ".jpg");
        try {
            Files.write(new File(imageDir, fileName).toPath(), parts.get("image"));
        } catch (IOException e) {
            throw new IllegalStateException(e.getMessage());
        }
        user.image = url() + "/images/uploads/" + fileName;
        return new JSONObject().put("response_code", "200").put("resp_msg", "Image uploaded").put("image_path", user.image);
    }

    private static String value(String headers, String key) {
        int at = headers.indexOf(key);
        return at < 0 ? null : headers.substring(at + key.length(), headers.indexOf('"', at + key.length()));
    }

    private String newOtp(String mobile) {
        String otp = String.format("%04d", random.nextInt(10000));
        otps.put(mobile, otp);
        return otp;
    }

    private JSONObject friends(JSONObject answer, User user) throws JSONException {
        JSONArray fav = new JSONArray(), list = new JSONArray();
        for (JSONObject sender : senders()) {
            String id = sender.getString("id");
            if (user.favourites.contains(id)) fav.put(friend(sender));
            else if (user.subscribed.contains(id)) list.put(friend(sender));
        }
        return answer.put("fav", fav).put("list", list);
    }

    private JSONObject friend(JSONObject sender) throws JSONException {
        return new JSONObject().put("name", sender.getString("name")).put("authentication", sender.getString("authentication"))
                .put("image", image(sender)).put("id", sender.getString("id"));
    }

    private String image(JSONObject sender) throws JSONException {
        return url() + "/images/" + sender.getString("image");
    }

    private List<JSONObject> senders() throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; i < senders.length(); i++) list.add(senders.getJSONObject(i));
        return list;
    }

    private JSONObject sender(String id) throws JSONException {
        for (JSONObject sender : senders()) {
            if (sender.getString("id").equals(id)) return sender;
        }
        return null;
    }

    /** The sender's messages, newest first by their "dd/MM/yyyy HH:mm" time. */
    private static List<JSONObject> newestFirst(JSONObject sender) throws JSONException {
        JSONArray messages = sender.getJSONArray("messages");
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; i < messages.length(); i++) list.add(messages.getJSONObject(i));
        Collections.sort(list, (a, b) -> sortable(b.optString("time")).compareTo(sortable(a.optString("time"))));
        return list;
    }

    private static String sortable(String time) {
        // dd/MM/yyyy HH:mm -> yyyyMMddHHmm
        return time.substring(6, 10) + time.substring(3, 5) + time.substring(0, 2) + time.substring(11, 13) + time.substring(14, 16);
    }

    private static JSONObject profile(JSONObject answer, User user) throws JSONException {
        return answer.put("name", user.name).put("image", user.image).put("type", "user").put("password", user.password)
                .put("address", user.address).put("email", user.email);
    }

    private static JSONObject ok(String message) throws JSONException {
        return reply("200", message);
    }

    private static JSONObject reply(String code, String message) throws JSONException {
        return new JSONObject().put("resp_code", code).put("resp_msg", message);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }
}
