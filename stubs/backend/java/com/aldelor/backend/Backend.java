// Stand-in for the app's backend (shared/API.md), whose server sits at an address that can't be had
// here. It answers every call the app makes (form POSTs to /api/<name>), the video API
// (/vimeo/me/videos/<id>) and the files its replies name, from stubs/backend/seed.json and what
// earlier calls stored (kept in memory while it runs). One-time codes are printed, as SMS is outside.
// Alone: mvn -B -q test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=com.aldelor.backend.Backend
// It listens on the port of the setting aldelor.host (default http://127.0.0.1:8089), on 127.0.0.1.
package com.aldelor.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;

public class Backend {
    public final String base;
    // The whole store: the seed's lists plus what calls add ("otps": mobile -> code).
    public final JsonObject db;
    final Path dir;
    final HttpServer server;
    final Map<String, byte[]> uploads = new HashMap<>();
    final Random random = new Random();

    public static void main(String[] args) throws IOException {
        Backend backend = start(System.getProperty("aldelor.host", "http://127.0.0.1:8089"), Paths.get("stubs/backend"));
        System.out.println("Backend stand-in on " + backend.base + " (Ctrl-C stops it)");
    }

    public static Backend start(String base, Path dir) throws IOException {
        return new Backend(base, dir);
    }

    Backend(String base, Path dir) throws IOException {
        this.base = base;
        this.dir = dir;
        db = JsonParser.parseString(new String(Files.readAllBytes(dir.resolve("seed.json")), StandardCharsets.UTF_8)).getAsJsonObject();
        db.add("otps", new JsonObject());
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", URI.create(base).getPort()), 0);
        server.createContext("/api/", this::api);
        server.createContext("/vimeo/me/videos/", this::vimeo);
        server.createContext("/", this::file);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    void api(HttpExchange exchange) throws IOException {
        Map<String, String> p = form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        String name = exchange.getRequestURI().getPath().substring("/api/".length());
        Json reply;
        synchronized (this) {
            reply = call(name, p);
        }
        send(exchange, reply == null ? 404 : 200, "application/json",
                (reply == null ? fail("No such call: " + name) : reply).toString().getBytes(StandardCharsets.UTF_8));
    }

    Json call(String name, Map<String, String> p) {
        JsonObject user = find("users", "id", p.get("user_id"));
        switch (name) {
            case "login2": return login(p);
            case "register": return register(p);
            case "forgot_password": return forgotPassword(p);
            case "verify_forgot": return verifyForgot(p);
            case "appversion": return ok("data", db.get("appversion"));
            case "get_sector": return ok("data", db.get("sectors")).add("banner", db.get("banners"));
            case "get_course": return getCourse(p);
            case "get_topic": return getTopic(p);
            case "vimeo_video_get_2": return getVideos(p);
            case "get_pdf2": return getPdfs(p, user);
            case "get_Premiumtest": return getTests(p);
            case "get_question": return getQuestions(p);
            case "get_event": return getEvents();
            case "homedata": return homedata(p, user);
            case "get_post": return getPost(p);
            case "get_comment": return getComments(p);
            case "get_common_comment": return getReplies(p, user);
            case "get_notification": return getNotifications(user);
            case "like_post": return likePost(p, user);
            case "likecomment": return likeComment(p, user);
            case "update_players": case "getuserinfo": case "update_profile": case "video_duration": case "insert_post":
            case "insert_common_comment": case "delete_groupcomment": case "replies_delete":
                if (user == null) {
                    return name.equals("insert_common_comment") ? status("error").add("response", "user not exist") : fail("User not found");
                }
                return userCall(name, p, user);
            default: return null;
        }
    }

    Json userCall(String name, Map<String, String> p, JsonObject user) {
        switch (name) {
            case "update_players":
                user.addProperty("gcmid", p.get("gcmid"));
                user.addProperty("registration_id", p.get("registration_id"));
                return status("success");
            case "getuserinfo":
                return ok("data", new Json().add("registration_id", str(user, "registration_id")).o);
            case "update_profile":
                for (String key : new String[]{"name", "email", "state"}) {
                    if (p.getOrDefault(key, "").trim().isEmpty()) return fail("Please fill " + key);
                    user.addProperty(key, p.get(key).trim());
                }
                return ok("data", new Json().add("name", str(user, "name")).add("email", str(user, "email")).add("state", str(user, "state")).o);
            case "video_duration":
                int seconds;
                try {
                    seconds = Integer.parseInt(p.get("duration"));
                } catch (NumberFormatException e) {
                    return fail("Wrong duration");
                }
                if (seconds < 0 || p.getOrDefault("date", "").isEmpty()) return fail("Wrong duration");
                if (!user.has("watch")) user.add("watch", new JsonObject());
                JsonObject watch = user.getAsJsonObject("watch");
                String date = p.get("date");
                watch.addProperty(date, (watch.has(date) ? watch.get(date).getAsInt() : 0) + seconds);
                return ok("data", new Json().add("date", date).add("duration", watch.get(date)).o);
            case "insert_post":
                String text = p.getOrDefault("comment", "").trim();
                String image = save(p.get("image"), "post_" + System.currentTimeMillis());
                if (text.isEmpty() && image.equals("null")) return fail("Write something to post");
                JsonObject jsondata = new JsonObject();
                if (!image.equals("null")) jsondata.addProperty("image", image);
                db.getAsJsonArray("posts").add(new Json().add("id", nextId("posts")).add("timestamp", now())
                        .add("user_id", user.get("id")).add("uid", str(user, "email")).add("posttype", "1")
                        .add("groupid", p.getOrDefault("groupid", "1")).add("field_type", image.equals("null") ? "text" : "image")
                        .add("jsondata", jsondata).add("posturl", "").add("post_description", text).add("access", "free")
                        .add("view", 0).add("likers", new JsonArray()).o);
                return status("success").add("message", "Posted");
            case "insert_common_comment":
                return insertComment(p, user);
            case "delete_groupcomment":
                JsonObject comment = find("comments", "id", p.get("id"));
                if (comment == null || !comment.get("user_id").equals(user.get("id"))) return fail("Not your comment");
                db.getAsJsonArray("comments").remove(comment);
                for (JsonObject reply : list("replies", "comment_id", comment.get("id").getAsString())) {
                    db.getAsJsonArray("replies").remove(reply);
                }
                return status("success");
            default: // replies_delete
                JsonObject reply = find("replies", "id", p.get("id"));
                if (reply == null || !reply.get("comment_id").getAsString().equals(p.get("psid"))
                        || !reply.get("user_id").equals(user.get("id"))) return fail("Not your reply");
                db.getAsJsonArray("replies").remove(reply);
                return status("success");
        }
    }

    Json login(Map<String, String> p) {
        JsonObject user = find("users", "mobile", p.get("mobile"));
        if (user == null) return fail("This mobile number is not registered");
        if (!str(user, "password").equals(p.get("password"))) return fail("Wrong password");
        user.addProperty("gcmid", p.getOrDefault("player_id", ""));
        user.addProperty("registration_id", p.getOrDefault("device_id", ""));
        Json data = new Json().add("id", user.get("id").getAsString());
        for (String key : new String[]{"name", "mobile", "state", "email", "referralcode", "school"}) data.add(key, str(user, key));
        return ok("data", data.add("image", str(user, "image").isEmpty() ? "" : base + "/img/" + str(user, "image")).o);
    }

    Json register(Map<String, String> p) {
        for (String key : new String[]{"name", "mobile", "email", "password", "state"}) {
            if (p.getOrDefault(key, "").trim().isEmpty()) return fail("Please fill " + key);
        }
        if (!p.get("mobile").matches("\\d{10}")) return fail("A mobile number has 10 digits");
        if (find("users", "mobile", p.get("mobile")) != null) return fail("This mobile number is already registered");
        String referral = p.getOrDefault("referralcode", "").trim();
        if (!referral.isEmpty() && find("users", "referralcode", referral) == null) return fail("No such referral code");
        int id = nextId("users");
        String letters = p.get("name").replaceAll("[^A-Za-z]", "").toUpperCase();
        Json user = new Json().add("id", id).add("referralcode", letters.substring(0, Math.min(4, letters.length())) + String.format("%02d", id))
                .add("referred_by", referral).add("school", "").add("image", "").add("reward", 0);
        for (String key : new String[]{"name", "mobile", "email", "password", "state"}) user.add(key, p.get(key).trim());
        db.getAsJsonArray("users").add(user.o);
        return status("success").add("message", "Registered, please log in");
    }

    Json forgotPassword(Map<String, String> p) {
        if (find("users", "mobile", p.get("mobile")) == null) return fail("This mobile number is not registered");
        String code = String.format("%06d", random.nextInt(1000000));
        db.getAsJsonObject("otps").addProperty(p.get("mobile"), code);
        System.out.println("SMS to " + p.get("mobile") + ": your Online Tutor code is " + code);
        return status("success").add("message", "A code was sent to your mobile");
    }

    Json verifyForgot(Map<String, String> p) {
        JsonObject otps = db.getAsJsonObject("otps");
        String mobile = p.getOrDefault("mobile", "");
        if (!otps.has(mobile) || !otps.get(mobile).getAsString().equals(p.get("otp"))) return fail("Wrong code");
        if (p.getOrDefault("password", "").isEmpty()) return fail("Please fill password");
        otps.remove(mobile);
        find("users", "mobile", mobile).addProperty("password", p.get("password"));
        return status("success").add("message", "Password changed, please log in");
    }

    Json getCourse(Map<String, String> p) {
        String sector = p.getOrDefault("sector_id", "");
        JsonArray data = new JsonArray();
        for (JsonObject course : list("courses", "sector_id", sector.isEmpty() ? null : sector)) data.add(course);
        return page(data, 0, data.size());
    }

    // Topics and premium tests page by id: the next page starts after the last id shown.
    Json getTopic(Map<String, String> p) {
        JsonArray data = new JsonArray();
        int after = num(p.get("index"));
        for (JsonObject topic : list("topics", "course_id", p.get("course_id"))) {
            if (str(topic, "subject_id").equals(p.get("subject_id")) && topic.get("id").getAsInt() > after && data.size() < 20) {
                String id = str(topic, "id");
                int videos = list("videos", "topic_id", id).size(), pdfs = list("posts", "topic_id", id).size();
                data.add(new Json().add("id", topic.get("id")).add("name", topic.get("name")).add("video_count", videos).add("pdf_count", pdfs).o);
            }
        }
        return page(data, 0, 20);
    }

    // The app sends the course's name as course_id for videos and PDFs (SubjectClass stores it so).
    boolean inCourse(JsonObject item, Map<String, String> p) {
        JsonObject course = find("courses", "id", str(item, "course_id"));
        String topic = p.getOrDefault("topic_id", "");
        return course != null && (str(course, "id").equals(p.get("course_id")) || str(course, "name").equals(p.get("course_id")))
                && str(item, "subject_id").equals(p.get("subject_id")) && (topic.isEmpty() || str(item, "topic_id").equals(topic));
    }

    Json getVideos(Map<String, String> p) {
        JsonArray data = new JsonArray();
        for (JsonObject video : list("videos", null, null)) {
            if (!inCourse(video, p)) continue;
            data.add(new Json().add("id", video.get("id")).add("name", video.get("name")).add("video", base + "/files/video/" + str(video, "file"))
                    .add("vimeo", video.get("vimeo")).add("thumbnail", video.get("thumbnail")).add("type", video.get("type"))
                    .add("access", video.get("access")).o);
        }
        return page(data, num(p.get("index")) * 20, 20);
    }

    Json getPdfs(Map<String, String> p, JsonObject user) {
        JsonArray data = new JsonArray();
        for (JsonObject post : list("posts", "field_type", "pdf")) {
            if (inCourse(post, p)) data.add(post(post, user));
        }
        return page(data, num(p.get("index")) * 20, 20);
    }

    Json getTests(Map<String, String> p) {
        JsonArray data = new JsonArray();
        String course = p.getOrDefault("course_id", "");
        int after = num(p.get("index"));
        for (JsonObject test : list("tests", "course_id", course.isEmpty() ? null : course)) {
            if (test.get("id").getAsInt() <= after || data.size() == 20) continue;
            JsonObject jsondata = new Json().add("testname", test.get("testname")).add("question", test.getAsJsonArray("questions").size())
                    .add("time", test.get("time")).o;
            data.add(new Json().add("id", test.get("id")).add("timestamp", test.get("timestamp")).add("likes", 0).add("comment", 0)
                    .add("view", 0).add("uid", "team@onlinetutor.example").add("posttype", "2").add("groupid", "1").add("field_type", "test")
                    .add("jsondata", jsondata.toString()).add("likestatus", "").add("posturl", "").add("post_description", "")
                    .add("access", "free").o);
        }
        return page(data, 0, 20);
    }

    Json getQuestions(Map<String, String> p) {
        JsonObject test = find("tests", "id", p.get("test_id"));
        return test == null ? fail("No such test") : page(test.getAsJsonArray("questions"), 0, 1000);
    }

    Json getEvents() {
        JsonArray data = new JsonArray();
        for (JsonObject event : list("events", null, null)) {
            data.add(new Json().add("id", event.get("id")).add("name", event.get("name")).add("date", event.get("date"))
                    .add("image", event.get("image")).add("link", base + "/files/" + str(event, "stream")).o);
        }
        return page(data, 0, data.size());
    }

    // The feed: newest first, 10 a page.
    Json homedata(Map<String, String> p, JsonObject user) {
        JsonArray data = new JsonArray();
        List<JsonObject> posts = list("posts", null, null);
        for (int i = posts.size() - 1; i >= 0; i--) data.add(post(posts.get(i), user));
        return page(data, num(p.get("index")) * 10, 10);
    }

    JsonObject post(JsonObject post, JsonObject user) {
        JsonObject jsondata = post.getAsJsonObject("jsondata").deepCopy();
        if (jsondata.has("link")) jsondata.addProperty("link", base + "/files/" + str(jsondata, "link"));
        JsonArray likers = post.getAsJsonArray("likers");
        return new Json().add("id", post.get("id")).add("timestamp", post.get("timestamp")).add("likes", likers.size())
                .add("comment", list("comments", "postid", str(post, "id")).size()).add("view", post.get("view"))
                .add("uid", post.get("uid")).add("posttype", post.get("posttype")).add("groupid", post.get("groupid"))
                .add("field_type", post.get("field_type")).add("jsondata", jsondata.toString())
                .add("likestatus", user != null && likers.contains(user.get("id")) ? "like" : "dislike")
                .add("posturl", post.get("posturl")).add("post_description", post.get("post_description")).add("access", post.get("access")).o;
    }

    // get_post names no user, so its likestatus is "" (not known).
    Json getPost(Map<String, String> p) {
        JsonObject post = find("posts", "id", p.get("postid"));
        if (post == null) return fail("No such post");
        JsonObject data = post(post, null);
        data.addProperty("likestatus", "");
        return ok("data", data);
    }

    Json likePost(Map<String, String> p, JsonObject user) {
        JsonObject post = find("posts", "id", p.get("cid"));
        if (post == null || user == null) return fail("No such post").add("scalar", "");
        return status("success").add("scalar", toggle(post.getAsJsonArray("likers"), user.get("id")));
    }

    Json likeComment(Map<String, String> p, JsonObject user) {
        JsonObject comment = find("comments", "id", p.get("id"));
        if (comment == null || user == null) return fail("No such comment");
        return ok("data", new JsonPrimitive(toggle(comment.getAsJsonArray("likers"), user.get("id"))));
    }

    String toggle(JsonArray likers, JsonElement id) {
        if (likers.remove(id)) return "dislike";
        likers.add(id);
        return "like";
    }

    Json getComments(Map<String, String> p) {
        JsonArray data = new JsonArray();
        for (JsonObject comment : list("comments", "postid", p.get("postid"))) {
            if (!str(comment, "posttype").equals(p.get("posttype"))) continue;
            JsonObject author = find("users", "id", str(comment, "user_id"));
            data.add(new Json().add("id", comment.get("id")).add("jsondata", author(author).add("comment", comment.get("text"))
                    .add("com_image", comment.get("com_image")).o.toString()).add("timestamp", comment.get("timestamp"))
                    .add("userreward", author.get("reward")).add("uid", author.get("email")).o);
        }
        return page(data, 0, data.size());
    }

    Json author(JsonObject user) {
        return new Json().add("name", user.get("name")).add("collage", user.get("school"))
                .add("userimage", str(user, "image").isEmpty() ? "null" : base + "/img/" + str(user, "image"));
    }

    // posttype "0": a reply to comment postid; else a comment on post postid.
    Json insertComment(Map<String, String> p, JsonObject user) {
        String text = p.getOrDefault("comment", "").trim();
        String image = save(p.get("image"), p.getOrDefault("imagename", ""));
        if (text.isEmpty() && image.equals("null")) return status("error").add("response", "empty");
        boolean reply = "0".equals(p.get("posttype"));
        if (find(reply ? "comments" : "posts", "id", p.get("postid")) == null) return status("error").add("response", "deleted");
        Json item = new Json().add("user_id", user.get("id")).add("text", text).add("com_image", image).add("timestamp", now());
        if (reply) {
            db.getAsJsonArray("replies").add(item.add("id", nextId("replies")).add("comment_id", num(p.get("postid"))).o);
        } else {
            db.getAsJsonArray("comments").add(item.add("id", nextId("comments")).add("postid", num(p.get("postid")))
                    .add("posttype", p.get("posttype")).add("likers", new JsonArray()).o);
        }
        return status("success");
    }

    // The comment, then its replies 10 a page: page 0 the newest, each later page the ten before.
    Json getReplies(Map<String, String> p, JsonObject user) {
        JsonObject comment = find("comments", "id", p.get("pid"));
        if (comment == null) return fail("deleted").add("data", new JsonArray());
        JsonObject author = find("users", "id", str(comment, "user_id"));
        JsonObject post = find("posts", "id", str(comment, "postid"));
        List<JsonObject> replies = list("replies", "comment_id", str(comment, "id"));
        JsonArray likers = comment.getAsJsonArray("likers");
        JsonObject postcomment = new Json().add("jsondata", author(author).add("comments", comment.get("text")).add("com_image", comment.get("com_image")).o)
                .add("uid", author.get("email")).add("user_id", author.get("id").getAsString())
                .add("groupid", post == null ? "1" : str(post, "groupid")).add("timestamp", comment.get("timestamp"))
                .add("comment", replies.size()).add("likes", likers.size())
                .add("likestatus", user != null && likers.contains(user.get("id")) ? "like" : "dislike").o;
        JsonArray data = new JsonArray();
        int end = replies.size() - num(p.get("index")) * 10;
        for (int i = Math.max(0, end - 10); i < end; i++) {
            JsonObject reply = replies.get(i), by = find("users", "id", str(reply, "user_id"));
            data.add(new Json().add("id", reply.get("id")).add("postid", reply.get("comment_id")).add("uid", by.get("email"))
                    .add("timestamp", reply.get("timestamp")).add("comment", replies.size())
                    .add("jsondata", author(by).add("comments", reply.get("text")).add("com_image", reply.get("com_image")).o.toString()).o);
        }
        return status("success").add("postcomment", postcomment.toString()).add("data", data);
    }

    Json getNotifications(JsonObject user) {
        JsonArray data = new JsonArray();
        List<JsonObject> all = list("notifications", null, null);
        for (int i = all.size() - 1; i >= 0; i--) {
            JsonObject n = all.get(i);
            if (n.get("user_id").getAsInt() == 0 || (user != null && n.get("user_id").equals(user.get("id")))) data.add(n);
        }
        return page(data, 0, data.size());
    }

    // A picture sent as Base64 is kept as <name>.jpg and served from /img/; "null" when none.
    String save(String base64, String name) {
        if (base64 == null || base64.trim().isEmpty()) return "null";
        uploads.put(name + ".jpg", Base64.getMimeDecoder().decode(base64));
        return name + ".jpg";
    }

    /**
     * This handler answers without looking at any Authorization header, whereas the Vimeo API
     * refuses /me/videos requests that lack a valid access token.
     */
    void vimeo(HttpExchange exchange) throws IOException {
        String id = exchange.getRequestURI().getPath().substring("/vimeo/me/videos/".length());
        JsonObject video = id.isEmpty() ? null : find("videos", "vimeo", id);
        JsonObject reply = video == null ? new Json().add("error", "The requested video couldn't be found.").o
                : new Json().add("files", one(new Json().add("link", base + "/files/video/" + str(video, "file")).o)).o;
        send(exchange, video == null ? 404 : 200, "application/json", reply.toString().getBytes(StandardCharsets.UTF_8));
    }

    // /img/ and /portal/ both name the image folder (the app reads comment images from each).
    void file(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceFirst("^/portal/", "/img/");
        byte[] upload = path.startsWith("/img/") ? uploads.get(path.substring(5)) : null;
        Path file = dir.resolve("files").resolve(path.replaceFirst("^/(files/)?", "")).normalize();
        if (upload == null && (path.contains("..") || !Files.isRegularFile(file))) {
            send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String type = path.endsWith(".png") ? "image/png" : path.endsWith(".pdf") ? "application/pdf" : path.endsWith(".mp4") ? "video/mp4" : "image/jpeg";
        send(exchange, 200, type, upload != null ? upload : Files.readAllBytes(file));
    }

    static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    static Map<String, String> form(String body) {
        Map<String, String> params = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return params;
    }

    // A list's items, all or those whose key reads as value.
    List<JsonObject> list(String name, String key, String value) {
        List<JsonObject> items = new ArrayList<>();
        for (JsonElement e : db.getAsJsonArray(name)) {
            if (key == null || value == null || (e.getAsJsonObject().has(key) && str(e.getAsJsonObject(), key).equals(value))) items.add(e.getAsJsonObject());
        }
        return items;
    }

    JsonObject find(String name, String key, String value) {
        List<JsonObject> items = value == null ? new ArrayList<>() : list(name, key, value);
        return items.isEmpty() ? null : items.get(0);
    }

    int nextId(String name) {
        int max = 0;
        for (JsonObject item : list(name, null, null)) max = Math.max(max, item.get("id").getAsInt());
        return max + 1;
    }

    // A page of a list, or "failed" with an empty list when the page is empty.
    static Json page(JsonArray all, int from, int size) {
        JsonArray data = new JsonArray();
        for (int i = Math.max(0, from); i < Math.min(all.size(), from + size); i++) data.add(all.get(i));
        return data.size() == 0 ? fail("No data found").add("data", data) : ok("data", data);
    }

    static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    static int num(String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    static String now() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }

    static JsonArray one(JsonElement e) {
        JsonArray a = new JsonArray();
        a.add(e);
        return a;
    }

    static Json status(String status) {
        return new Json().add("status", status);
    }

    static Json ok(String key, JsonElement value) {
        return status("success").add(key, value);
    }

    static Json fail(String message) {
        return status("failed").add("message", message);
    }

    // A JsonObject built in one expression.
    static class Json {
        final JsonObject o = new JsonObject();

        Json add(String key, Object value) {
            if (value instanceof JsonElement) o.add(key, (JsonElement) value);
            else if (value instanceof Number) o.addProperty(key, (Number) value);
            else o.addProperty(key, String.valueOf(value));
            return this;
        }

        public String toString() {
            return o.toString();
        }
    }
}
