/*
 * Stands in for the news server the app talks to (every URL of com.telnenex.common.TABLE and the
 * update service's /apps/latest/...). It does the server's work on the JDK's HttpServer at
 * 127.0.0.1: users and cookie sessions, articles, comments, replies, likes, favorites, the random
 * string check, notifications, submissions, uploaded images, feedback and error logs. Its state
 * starts from stubs/server/data.json, images from stubs/server/images.
 */
package com.telnenex.stubserver;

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
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Each request goes through handle: while failing it answers 500, /images/ paths are served from
 * uploads or the images folder, and any other path is parsed into a Request and routed under the
 * class lock, the same lock the static synchronized test methods take, so routed handlers and
 * those methods never run at once. A null answer gives 404, others 200 with ASCII text and any new
 * session cookie. Likes, comments, collections and submissions go through checked, which needs a
 * logged-in session and uses up one string issued by /comment/getRandomStr.
 */
public class NewsServer {

    public static final File DIR = new File(System.getProperty("onion.server.dir", "stubs/server"));
    private static final String COOKIE = "JSESSIONID";
    private static final int PAGE_SIZE = 5;

    private static HttpServer http;
    private static int port;
    private static volatile boolean failing;
    private static volatile boolean garbling;

    private static JSONObject db;
    private static final Map<String, Integer> sessions = new HashMap<>();
    private static final Map<String, Set<String>> randoms = new HashMap<>();
    private static final Map<Integer, Set<String>> delivered = new HashMap<>();
    private static final Map<String, byte[]> uploads = new HashMap<>();
    private static final Map<String, String> logs = new LinkedHashMap<>();
    private static final List<Map<String, String>> feedback = new ArrayList<>();
    private static final SecureRandom random = new SecureRandom();

    private NewsServer() {
    }

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("NewsServer listening on 127.0.0.1:" + port);
    }

    // ---- API for tests ----

    public static synchronized void start(int wanted) throws IOException {
        if (http != null) return;
        if (db == null) load();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", wanted), 0);
        http.createContext("/", NewsServer::handle);
        http.setExecutor(Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "NewsServer");
            t.setDaemon(true);
            return t;
        }));
        http.start();
        port = http.getAddress().getPort();
    }

    public static int getPort() {
        return port;
    }

    public static synchronized void stop() {
        if (http == null) return;
        http.stop(0);
        http = null;
    }

    public static synchronized void restart() throws IOException {
        stop();
        start(port);
    }

    public static void setFailing(boolean on) {
        failing = on;
    }

    /** While on, the random-string check answers 200 with a body that is not JSON. */
    public static void setGarbling(boolean on) {
        garbling = on;
    }

    /** Data back to the file, sessions, uploads, logs and feedback cleared, not failing or garbling, running. */
    public static synchronized void reset() throws IOException {
        load();
        sessions.clear();
        randoms.clear();
        delivered.clear();
        uploads.clear();
        logs.clear();
        feedback.clear();
        failing = false;
        garbling = false;
        start(port);
    }

    public static synchronized void setLatestVersion(int versionCode, String versionName) throws JSONException {
        db.getJSONObject("latest").put("version", versionCode).put("versionShort", versionName);
    }

    /** An editor's article, audited and dated now, so it leads the latest page. */
    public static synchronized void publish(String title) throws JSONException {
        db.getJSONArray("articles").put(new JSONObject().put("id", nextId("articles")).put("title", title)
                .put("author", "洋葱编辑部").put("tagName", "本地").put("coverImg", "cover1.png").put("createDate", now())
                .put("content", "<text>" + title + "</text>").put("audited", true)
                .put("praises", new JSONArray()).put("collects", new JSONArray()));
    }

    /** Feedback received, each with contact, content and machineInfo. */
    public static synchronized List<Map<String, String>> feedback() {
        return new ArrayList<>(feedback);
    }

    /** Error logs received: file name to text. */
    public static synchronized Map<String, String> logs() {
        return new LinkedHashMap<>(logs);
    }

    /** Copies of the articles submitted by the user with this phone (content decoded). */
    public static synchronized List<JSONObject> articlesOf(String phone) throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        JSONObject user = find("users", "phone", phone);
        for (JSONObject a : all("articles"))
            if (user != null && a.optInt("userId") == user.getInt("id")) list.add(new JSONObject(a.toString()));
        return list;
    }

    /** Ids of the articles the user with this phone collected. */
    public static synchronized List<Integer> collectsOf(String phone) throws JSONException {
        int uid = find("users", "phone", phone).getInt("id");
        List<Integer> list = new ArrayList<>();
        for (JSONObject a : all("articles")) if (contains(a.getJSONArray("collects"), uid)) list.add(a.getInt("id"));
        return list;
    }

    // ---- request handling ----

    private static void handle(HttpExchange ex) throws IOException {
        try {
            if (failing) {
                send(ex, 500, "text/plain", "server failing".getBytes(StandardCharsets.UTF_8));
                return;
            }
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/images/")) {
                image(ex, path.substring("/images/".length()));
                return;
            }
            Request req = new Request(ex);
            Object answer;
            synchronized (NewsServer.class) {
                answer = route(req, path);
            }
            if (answer == null) {
                send(ex, 404, "application/json", json(msg(false, "not found")));
            } else {
                for (String c : req.setCookies) ex.getResponseHeaders().add("Set-Cookie", c);
                send(ex, 200, "application/json; charset=utf-8", json(answer));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static Object route(Request r, String path) throws Exception {
        if (path.startsWith("/article/detail/")) return detail(r, path.substring("/article/detail/".length()));
        if (path.startsWith("/apps/latest/")) return latest(r, path.substring("/apps/latest/".length()));
        switch (path) {
            case "/user/register": return register(r);
            case "/user/login": return login(r);
            case "/user/updatePassword": return updatePassword(r);
            case "/user/getUserInfo": return userInfo(r);
            case "/user/tpLogin": return tpLogin(r);
            case "/user/polling": return polling(r);
            case "/article/list": return list(r);
            case "/article/getUArticle": return uArticles(r);
            case "/article/addImages": return addImages(r);
            case "/article/addScript": return checked(r, NewsServer::addScript);
            case "/article/collect": return checked(r, NewsServer::collect);
            case "/article/deleteCollect": return checked(r, NewsServer::deleteCollect);
            case "/comment/getRandomStr": return randomStr(r);
            case "/comment/list": return comments(r);
            case "/comment/addComment": return checked(r, NewsServer::addComment);
            case "/comment/addReComment": return checked(r, NewsServer::addReComment);
            case "/comment/praiseComment": return checked(r, (q, u) -> praise(q, u, "comments", "commentId"));
            case "/comment/praiseReComment": return checked(r, (q, u) -> praise(q, u, "reComments", "reCommentId"));
            case "/comment/praiseArticle": return checked(r, (q, u) -> praise(q, u, "articles", "articleId"));
            case "/feedback": return addFeedback(r);
            case "/log/addErrorLog": return addErrorLog(r);
            default: return null;
        }
    }

    // ---- users and sessions ----

    private static Object register(Request r) throws JSONException {
        String phone = r.param("phone"), password = r.param("password");
        if (empty(phone) || empty(password)) return msg(false, "手机号和密码不能为空");
        if (find("users", "phone", phone) != null) return msg(false, "该手机号已注册");
        JSONObject user = new JSONObject().put("id", nextId("users")).put("phone", phone).put("password", password)
                .put("name", "洋葱" + phone.substring(Math.max(0, phone.length() - 4))).put("headImg", "head_default.png");
        db.getJSONArray("users").put(user);
        return msg(true, "注册成功");
    }

    private static Object login(Request r) throws JSONException {
        JSONObject user = find("users", "phone", r.param("phone"));
        if (user == null || !user.optString("password").equals(r.param("password")))
            return msg(false, "手机号或密码错误");
        r.newSession(user.getInt("id"));
        return msg(true, "登录成功");
    }

    private static Object updatePassword(Request r) throws JSONException {
        JSONObject user = find("users", "phone", r.param("phone"));
        if (user == null) return msg(false, "该手机号未注册");
        if (empty(r.param("password"))) return msg(false, "密码不能为空");
        user.put("password", r.param("password"));
        return msg(true, "修改成功");
    }

    private static Object userInfo(Request r) throws JSONException {
        JSONObject user = r.user();
        if (user == null) return msg(false, "请先登录");
        return new JSONObject().put("id", user.getInt("id")).put("name", user.getString("name"))
                .put("headImg", r.imageUrl(user.getString("headImg")));
    }

    private static Object tpLogin(Request r) throws Exception {
        String openId = r.param("openId");
        if (empty(openId)) return msg(false, "openId不能为空");
        String half = openId.length() / 2 > 0 ? openId.substring(openId.length() / 2) + "hash" + openId.substring(0, openId.length() / 2)
                : openId + "hash";
        if (!md5(half).equalsIgnoreCase(r.param("hashed"))) return msg(false, "校验失败");
        JSONObject user = find("users", "openId", openId);
        if (user == null) {
            user = new JSONObject().put("id", nextId("users")).put("openId", openId);
            db.getJSONArray("users").put(user);
        }
        user.put("name", empty(r.param("name")) ? "洋葱用户" : r.param("name"));
        user.put("headImg", empty(r.param("headImg")) ? "head_default.png" : r.param("headImg"));
        r.newSession(user.getInt("id"));
        return msg(true, String.valueOf(user.getInt("id")));
    }

    private static Object randomStr(Request r) throws JSONException {
        if (r.user() == null) return msg(false, "请先登录");
        if (garbling) return "<html>busy</html>";
        String s = Long.toString(random.nextLong() & Long.MAX_VALUE, 36) + Long.toString(System.nanoTime() & 0xffff, 36);
        randoms.computeIfAbsent(r.session, k -> new HashSet<>()).add(s);
        return msg(true, s);
    }

    interface Action {
        Object run(Request r, JSONObject user) throws Exception;
    }

    /** Runs the action only for a logged-in user who sends back one of his random strings Base64-encoded. */
    private static Object checked(Request r, Action action) throws Exception {
        JSONObject user = r.user();
        if (user == null) return msg(false, "请先登录");
        String hashed = r.param("hashed");
        String plain;
        try {
            plain = hashed == null ? null : new String(Base64.getDecoder().decode(hashed.replace(' ', '+')), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            plain = null;
        }
        Set<String> mine = randoms.get(r.session);
        if (plain == null || mine == null || !mine.remove(plain)) return msg(false, "校验失败,请重试");
        return action.run(r, user);
    }

    // ---- articles ----

    private static Object list(Request r) throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject a : all("articles")) if (a.optBoolean("audited")) list.add(a);
        list.sort((a, b) -> newer(b, a));
        if ("hotest".equals(r.param("type"))) {
            list.sort((a, b) -> {
                int c = a.optJSONArray("praises").length() - b.optJSONArray("praises").length();
                return c != 0 ? -c : newer(b, a);
            });
        }
        int from = (Math.max(1, intParam(r, "pageNow", 1)) - 1) * PAGE_SIZE;
        JSONArray out = new JSONArray();
        for (int i = from; i < Math.min(list.size(), from + PAGE_SIZE); i++) {
            JSONObject a = list.get(i);
            out.put(new JSONObject().put("id", a.getInt("id")).put("title", a.getString("title"))
                    .put("tagName", a.opt("tagName")).put("coverImg", a.getString("coverImg"))
                    .put("createDate", a.getString("createDate")).put("commentNum", commentNum(a.getInt("id"))));
        }
        return out;
    }

    private static Object detail(Request r, String id) throws JSONException {
        JSONObject a = byId("articles", id);
        if (a == null) return null;
        JSONObject user = r.user();
        JSONObject out = new JSONObject().put("id", a.getInt("id")).put("title", a.getString("title"))
                .put("author", a.getString("author")).put("tagName", a.opt("tagName"))
                .put("coverImg", a.getString("coverImg")).put("createDate", a.getString("createDate"))
                .put("content", r.absoluteImages(a.getString("content"))).put("sourceUrl", a.opt("sourceUrl"))
                .put("commentNum", commentNum(a.getInt("id"))).put("praiseNum", a.getJSONArray("praises").length());
        if (user != null && praiseOf(a, user.getInt("id")) != null) out.put("isPraised", true);
        if (user != null && contains(a.getJSONArray("collects"), user.getInt("id"))) out.put("isCollected", true);
        return out;
    }

    private static Object collect(Request r, JSONObject user) throws JSONException {
        JSONObject a = byId("articles", r.param("articleId"));
        if (a == null) return msg(false, "文章不存在");
        if (contains(a.getJSONArray("collects"), user.getInt("id"))) return msg(false, "已经收藏过了");
        a.getJSONArray("collects").put(user.getInt("id"));
        return msg(true, "收藏成功");
    }

    private static Object deleteCollect(Request r, JSONObject user) throws JSONException {
        JSONObject a = byId("articles", r.param("articleId"));
        if (a == null || !contains(a.getJSONArray("collects"), user.getInt("id"))) return msg(false, "未收藏该文章");
        JSONArray left = new JSONArray();
        for (int i = 0; i < a.getJSONArray("collects").length(); i++)
            if (a.getJSONArray("collects").getInt(i) != user.getInt("id")) left.put(a.getJSONArray("collects").getInt(i));
        a.put("collects", left);
        return msg(true, "取消收藏成功");
    }

    /** A submission (form param json: title, author, anonymous, coverImg, content in \\u form), kept unaudited. */
    private static Object addScript(Request r, JSONObject user) throws JSONException {
        JSONObject in;
        try {
            in = new JSONObject(r.param("json"));
        } catch (JSONException | NullPointerException e) {
            return msg(false, "投稿数据格式错误");
        }
        if (empty(in.optString("title"))) return msg(false, "标题不能为空");
        JSONObject a = new JSONObject().put("id", nextId("articles")).put("title", in.getString("title"))
                .put("author", in.optBoolean("anonymous") ? in.optString("author", "匿名者") : user.getString("name"))
                .put("tagName", "投稿").put("coverImg", in.optString("coverImg")).put("createDate", now())
                .put("content", unescape(in.optString("content"))).put("userId", user.getInt("id")).put("audited", false)
                .put("praises", new JSONArray()).put("collects", new JSONArray());
        db.getJSONArray("articles").put(a);
        return msg(true, "投稿成功");
    }

    private static Object addImages(Request r) {
        if (r.session == null || !sessions.containsKey(r.session)) return msg(false, "请先登录");
        if (r.files.isEmpty()) return msg(false, "没有图片");
        JSONArray urls = new JSONArray();
        for (Map.Entry<String, byte[]> f : r.files) {
            String original = f.getKey();
            String ext = original.lastIndexOf('.') >= 0 ? original.substring(original.lastIndexOf('.')).toLowerCase() : ".jpg";
            String name = "upload" + (uploads.size() + 1) + (ext.matches("\\.[a-z0-9]{1,5}") ? ext : ".jpg");
            uploads.put(name, f.getValue());
            urls.put(r.imageUrl(name));
        }
        JSONObject answer = msg(true, "上传成功");
        try {
            answer.put("images", urls);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return answer;
    }

    // ---- comments, likes, notifications ----

    private static Object comments(Request r) throws JSONException {
        JSONObject user = r.user();
        int uid = user == null ? -1 : user.getInt("id");
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject c : all("comments")) if (String.valueOf(c.getInt("articleId")).equals(r.param("newsId"))) list.add(c);
        list.sort((a, b) -> newer(b, a));
        JSONArray out = new JSONArray();
        for (JSONObject c : list) {
            JSONArray re = new JSONArray();
            List<JSONObject> replies = replies(c.getInt("id"));
            for (JSONObject rc : replies) {
                int answers = 0;
                for (JSONObject other : replies) if (other.optInt("reCommentId") == rc.getInt("id")) answers++;
                re.put(commentJson(rc, answers, uid));
            }
            out.put(commentJson(c, replies.size(), uid).put("recomment", re));
        }
        return out;
    }

    private static JSONObject commentJson(JSONObject c, int commentNum, int uid) throws JSONException {
        JSONObject author = byId("users", String.valueOf(c.getInt("userId")));
        JSONObject out = new JSONObject().put("id", c.getInt("id")).put("commentNum", commentNum)
                .put("content", escape(c.getString("content"))).put("createDate", c.getString("createDate"))
                .put("headImg", author.getString("headImg")).put("name", author.getString("name"))
                .put("praiseNum", c.getJSONArray("praises").length());
        if (praiseOf(c, uid) != null) out.put("isPraised", true);
        return out;
    }

    private static Object addComment(Request r, JSONObject user) throws JSONException {
        JSONObject a = byId("articles", r.param("articleId"));
        if (a == null) return msg(false, "文章不存在");
        String content = unescape(r.param("content"));
        if (empty(content)) return msg(false, "评论内容不能为空");
        int id = nextId("comments");
        db.getJSONArray("comments").put(new JSONObject().put("id", id).put("articleId", a.getInt("id"))
                .put("userId", user.getInt("id")).put("content", content).put("createDate", now()).put("praises", new JSONArray()));
        return msg(true, String.valueOf(id));
    }

    private static Object addReComment(Request r, JSONObject user) throws JSONException {
        JSONObject c = byId("comments", r.param("commentId"));
        if (c == null) return msg(false, "评论不存在");
        JSONObject target = empty(r.param("reCommentId")) ? null : byId("reComments", r.param("reCommentId"));
        if (!empty(r.param("reCommentId")) && (target == null || target.getInt("commentId") != c.getInt("id")))
            return msg(false, "回复不存在");
        String content = unescape(r.param("content"));
        if (empty(content)) return msg(false, "评论内容不能为空");
        int id = nextId("reComments");
        db.getJSONArray("reComments").put(new JSONObject().put("id", id).put("commentId", c.getInt("id"))
                .put("reCommentId", target == null ? JSONObject.NULL : target.getInt("id")).put("userId", user.getInt("id"))
                .put("content", content).put("createDate", now()).put("praises", new JSONArray()));
        return msg(true, String.valueOf(id));
    }

    private static Object praise(Request r, JSONObject user, String kind, String key) throws JSONException {
        JSONObject o = byId(kind, r.param(key));
        if (o == null) return msg(false, "不存在");
        if (praiseOf(o, user.getInt("id")) != null) return msg(false, "已经赞过了");
        o.getJSONArray("praises").put(new JSONObject().put("userId", user.getInt("id")).put("date", now()));
        return msg(true, "点赞成功");
    }

    /**
     * What others did to the user's comments and replies and was not yet delivered to him: replies
     * to his comments (cComment), answers to his replies (cReComment), likes of his comments
     * (pComment) and of his replies (pReComment).
     */
    private static Object polling(Request r) throws JSONException {
        JSONObject user = r.user();
        if (user == null) return msg(false, "请先登录");
        int uid = user.getInt("id");
        Set<String> seen = delivered.computeIfAbsent(uid, k -> new HashSet<>());
        JSONArray cComment = new JSONArray(), cReComment = new JSONArray(), pComment = new JSONArray(), pReComment = new JSONArray();
        for (JSONObject rc : all("reComments")) {
            if (rc.getInt("userId") == uid) continue;
            JSONObject parent = byId("comments", String.valueOf(rc.getInt("commentId")));
            boolean toReply = !rc.isNull("reCommentId");
            JSONObject mine = toReply ? byId("reComments", String.valueOf(rc.getInt("reCommentId"))) : parent;
            if (mine.getInt("userId") == uid && seen.add("c" + rc.getInt("id")))
                (toReply ? cReComment : cComment).put(notice(r, parent.getInt("articleId"), rc.getInt("userId"),
                        escape(rc.getString("content")), rc.getString("createDate"), mine));
        }
        for (String kind : new String[]{"comments", "reComments"})
            for (JSONObject mine : all(kind)) {
                if (mine.getInt("userId") != uid) continue;
                int articleId = kind.equals("comments") ? mine.getInt("articleId")
                        : byId("comments", String.valueOf(mine.getInt("commentId"))).getInt("articleId");
                JSONArray praises = mine.getJSONArray("praises");
                for (int i = 0; i < praises.length(); i++) {
                    JSONObject p = praises.getJSONObject(i);
                    if (p.getInt("userId") != uid && seen.add("p" + kind + mine.getInt("id") + ":" + p.getInt("userId")))
                        (kind.equals("comments") ? pComment : pReComment).put(
                                notice(r, articleId, p.getInt("userId"), null, p.getString("date"), mine));
                }
            }
        return new JSONObject().put("cComment", cComment).put("cReComment", cReComment)
                .put("pComment", pComment).put("pReComment", pReComment);
    }

    private static JSONObject notice(Request r, int articleId, int actorId, String content, String date, JSONObject mine)
            throws JSONException {
        JSONObject actor = byId("users", String.valueOf(actorId));
        JSONObject article = byId("articles", String.valueOf(articleId));
        return new JSONObject().put("articleId", articleId).put("content", content == null ? JSONObject.NULL : content)
                .put("headImg", r.imageUrl(actor.getString("headImg"))).put("nickname", actor.getString("name"))
                .put("date", date).put("oContent", escape(mine.getString("content")))
                .put("coverImg", r.imageUrl(article.getString("coverImg"))).put("title", article.getString("title"));
    }

    // ---- feedback, logs, update check ----

    private static Object addFeedback(Request r) {
        if (empty(r.param("content"))) return msg(false, "反馈内容不能为空");
        Map<String, String> f = new HashMap<>();
        for (String k : new String[]{"contact", "content", "machineInfo"}) f.put(k, r.param(k));
        feedback.add(Collections.unmodifiableMap(f));
        return msg(true, "反馈成功");
    }

    private static Object addErrorLog(Request r) {
        if (r.files.isEmpty()) return msg(false, "没有日志文件");
        for (Map.Entry<String, byte[]> f : r.files) logs.put(f.getKey(), new String(f.getValue(), StandardCharsets.UTF_8));
        return msg(true, "上传成功");
    }

    /** The latest version in the shape of the update service (FirIm.parser). */
    private static Object latest(Request r, String appId) throws JSONException {
        JSONObject v = db.getJSONObject("latest");
        String base = "http://" + r.host + "/apps/";
        return new JSONObject().put("name", v.getString("name")).put("version", String.valueOf(v.getInt("version")))
                .put("versionShort", v.getString("versionShort")).put("build", String.valueOf(v.getInt("version")))
                .put("changelog", v.getString("changelog")).put("binary", new JSONObject().put("fsize", v.getInt("fsize")))
                .put("install_url", base + "install/" + appId).put("installUrl", base + "install/" + appId)
                .put("update_url", base + "latest/" + appId);
    }

    private static Object uArticles(Request r) throws JSONException {
        JSONObject user = r.user();
        if (user == null) return msg(false, "请先登录");
        JSONArray out = new JSONArray();
        for (JSONObject a : all("articles"))
            if (a.optInt("userId", -1) == user.getInt("id"))
                out.put(new JSONObject().put("id", a.getInt("id")).put("title", a.getString("title"))
                        .put("coverImg", r.imageUrl(a.getString("coverImg"))).put("createDate", a.getString("createDate"))
                        .put("isAudit", a.optBoolean("audited")).put("tagName", a.optString("tagName", "投稿"))
                        .put("commentNum", commentNum(a.getInt("id"))));
        return out;
    }

    // ---- helpers ----

    private static int newer(JSONObject a, JSONObject b) {
        int c = a.optString("createDate").compareTo(b.optString("createDate"));
        return c != 0 ? c : Integer.compare(a.optInt("id"), b.optInt("id"));
    }

    private static int commentNum(int articleId) throws JSONException {
        int n = 0;
        for (JSONObject c : all("comments"))
            if (c.getInt("articleId") == articleId) n += 1 + replies(c.getInt("id")).size();
        return n;
    }

    private static List<JSONObject> replies(int commentId) throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject rc : all("reComments")) if (rc.getInt("commentId") == commentId) list.add(rc);
        return list;
    }

    private static JSONObject praiseOf(JSONObject o, int userId) throws JSONException {
        JSONArray p = o.getJSONArray("praises");
        for (int i = 0; i < p.length(); i++) if (p.getJSONObject(i).getInt("userId") == userId) return p.getJSONObject(i);
        return null;
    }

    private static boolean contains(JSONArray array, int value) throws JSONException {
        for (int i = 0; i < array.length(); i++) if (array.getInt(i) == value) return true;
        return false;
    }

    private static List<JSONObject> all(String kind) throws JSONException {
        JSONArray array = db.getJSONArray(kind);
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) list.add(array.getJSONObject(i));
        return list;
    }

    private static JSONObject find(String kind, String key, String value) throws JSONException {
        if (value == null) return null;
        for (JSONObject o : all(kind)) if (value.equals(o.opt(key) == null ? null : String.valueOf(o.opt(key)))) return o;
        return null;
    }

    private static JSONObject byId(String kind, String id) throws JSONException {
        return find(kind, "id", id);
    }

    private static int nextId(String kind) throws JSONException {
        int max = 0;
        for (JSONObject o : all(kind)) max = Math.max(max, o.getInt("id"));
        return max + 1;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static int intParam(Request r, String name, int dflt) {
        try {
            return Integer.parseInt(r.param(name));
        } catch (NumberFormatException e) {
            return dflt;
        }
    }

    private static JSONObject msg(boolean success, String msg) {
        try {
            return new JSONObject().put("success", success).put("msg", msg);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** JSON text with every non-ASCII character as a \\u escape, so the answer reads the same in any charset. */
    private static byte[] json(Object o) {
        String s = o.toString();
        StringBuilder sb = new StringBuilder(s.length());
        for (char c : s.toCharArray()) {
            if (c < 0x80) sb.append(c);
            else sb.append(String.format("\\u%04x", (int) c));
        }
        return sb.toString().getBytes(StandardCharsets.US_ASCII);
    }

    /** The \\uXXXX form of UnicodeUtils.gbEncoding: every character escaped. */
    static String escape(String s) {
        StringBuilder sb = new StringBuilder();
        for (char c : s.toCharArray()) sb.append(String.format("\\u%04x", (int) c));
        return sb.toString();
    }

    static String unescape(String s) {
        if (s == null) return null;
        Matcher m = Pattern.compile("\\\\u([0-9a-fA-F]{4})").matcher(s);
        StringBuffer sb = new StringBuffer();
        while (m.find()) m.appendReplacement(sb, Matcher.quoteReplacement(String.valueOf((char) Integer.parseInt(m.group(1), 16))));
        m.appendTail(sb);
        return sb.toString();
    }

    private static String md5(String s) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)))
            sb.append(String.format("%02x", b & 0xff));
        return sb.toString();
    }

    private static void load() throws IOException {
        try {
            db = new JSONObject(new String(Files.readAllBytes(new File(DIR, "data.json").toPath()), StandardCharsets.UTF_8));
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private static void image(HttpExchange ex, String name) throws IOException {
        byte[] bytes;
        synchronized (NewsServer.class) {
            bytes = uploads.get(name);
        }
        File file = new File(DIR, "images/" + name);
        if (bytes == null && !name.contains("/") && !name.contains("..") && file.isFile()) bytes = Files.readAllBytes(file.toPath());
        if (bytes == null) send(ex, 404, "text/plain", "no such image".getBytes(StandardCharsets.UTF_8));
        else send(ex, 200, name.endsWith(".gif") ? "image/gif" : name.endsWith(".png") ? "image/png" : "image/jpeg", bytes);
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        // One connection per request: no kept-alive connection outlives a stop, restart or reset.
        ex.getResponseHeaders().set("Connection", "close");
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** One request: its parameters (query, form or multipart fields), uploaded files and session. */
    static class Request {
        final Map<String, String> params = new HashMap<>();
        final List<Map.Entry<String, byte[]>> files = new ArrayList<>();
        final List<String> setCookies = new ArrayList<>();
        final String host;
        String session;

        Request(HttpExchange ex) throws IOException {
            String h = ex.getRequestHeaders().getFirst("Host");
            host = h != null ? h : "127.0.0.1:" + port;
            parseQuery(ex.getRequestURI().getRawQuery());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            byte[] body = readAll(ex.getRequestBody());
            if (type != null && type.startsWith("multipart/form-data")) parseMultipart(body, type);
            else if (body.length > 0) parseQuery(new String(body, StandardCharsets.UTF_8));
            String cookies = ex.getRequestHeaders().getFirst("Cookie");
            if (cookies != null)
                for (String c : cookies.split(";")) {
                    String[] kv = c.trim().split("=", 2);
                    if (kv.length == 2 && kv[0].equals(COOKIE)) session = kv[1];
                }
        }

        String param(String name) {
            return params.get(name);
        }

        JSONObject user() throws JSONException {
            Integer id = session == null ? null : sessions.get(session);
            return id == null ? null : byId("users", String.valueOf(id));
        }

        void newSession(int userId) {
            session = UUID.randomUUID().toString().replace("-", "");
            sessions.put(session, userId);
            setCookies.add(COOKIE + "=" + session + "; Path=/");
        }

        String imageUrl(String name) {
            return name.startsWith("http://") || name.startsWith("https://") ? name : "http://" + host + "/images/" + name;
        }

        String absoluteImages(String content) {
            Matcher m = Pattern.compile("<(img|gif) href=\"([^\"]*)\"").matcher(content);
            StringBuffer sb = new StringBuffer();
            while (m.find()) m.appendReplacement(sb, Matcher.quoteReplacement("<" + m.group(1) + " href=\"" + imageUrl(m.group(2)) + "\""));
            m.appendTail(sb);
            return sb.toString();
        }

        private void parseQuery(String query) {
            if (query == null) return;
            for (String pair : query.split("&")) {
                if (pair.isEmpty()) continue;
                String[] kv = pair.split("=", 2);
                params.put(decode(kv[0]), kv.length > 1 ? decode(kv[1]) : "");
            }
        }

        private static String decode(String s) {
            try {
                return URLDecoder.decode(s, "UTF-8");
            } catch (Exception e) {
                return s;
            }
        }

        private void parseMultipart(byte[] body, String type) {
            Matcher bm = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type);
            if (!bm.find()) return;
            byte[] delim = ("--" + bm.group(1)).getBytes(StandardCharsets.ISO_8859_1);
            int pos = indexOf(body, delim, 0);
            while (pos >= 0) {
                int start = pos + delim.length;
                if (start + 2 > body.length || (body[start] == '-' && body[start + 1] == '-')) break;
                start += 2; // CRLF after the delimiter
                int next = indexOf(body, delim, start);
                if (next < 0) break;
                int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
                if (headEnd < 0 || headEnd > next) break;
                String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
                byte[] content = new byte[Math.max(0, next - 2 - (headEnd + 4))];
                System.arraycopy(body, headEnd + 4, content, 0, content.length);
                Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(head);
                Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
                if (file.find()) {
                    String fileName = file.group(1);
                    files.add(new AbstractMap.SimpleEntry<>(fileName.isEmpty() ? "file" + files.size() : fileName, content));
                } else if (name.find()) {
                    params.put(name.group(1), new String(content, StandardCharsets.UTF_8));
                }
                pos = next;
            }
        }

        private static int indexOf(byte[] hay, byte[] needle, int from) {
            outer:
            for (int i = from; i <= hay.length - needle.length; i++) {
                for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
                return i;
            }
            return -1;
        }

        private static byte[] readAll(InputStream in) throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            return out.toByteArray();
        }
    }
}
