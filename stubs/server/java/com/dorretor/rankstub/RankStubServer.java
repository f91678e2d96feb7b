/*
 * RankStubServer: a stand-in for the app's rank server, for tests and local runs. It is NOT the real
 * server. It answers the endpoints the app calls (see the app's RankInterface, StudyInterface and
 * BaikeInterface) in the BaseResponse shape {"success":..,"msg":..,"result":..}, computing every
 * answer from the question bank it ships (/rank-stub-bank.txt) and from what it has been sent. All
 * state is kept in memory and is lost when the server stops.
 *
 * Run alone: mvn -q test-compile exec:exec@stub-server [-Dstub.port=...]
 * (default port 18089, bound to 127.0.0.1).
 */
package com.dorretor.rankstub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RankStubServer {

    private static final int DEFAULT_PORT = 18089;
    /** Page size of the compareTime paging (comments, baike favourites). */
    private static final int FORWARD_PAGE = 10;
    private static final Pattern APP_PATH = Pattern.compile("/api/([^/]+)/(user/(?:info|game)/update)");
    private static final Pattern USER_PATH = Pattern.compile("/answerking/user/info/(delete/)?([^/]+)");

    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private final Map<String, Route> routes = new HashMap<>();
    private final List<Question> online = new ArrayList<>();
    private final List<Question> baike = new ArrayList<>();
    private final HttpServer server;

    // In-memory state, guarded by the lock of this object (every route runs holding it).
    private final Map<String, User> users = new LinkedHashMap<>();
    private final List<Answer> answers = new ArrayList<>();
    private final Map<String, Map<String, Long>> favs = new HashMap<>();
    private final Map<String, Map<String, Long>> baikeFavs = new HashMap<>();
    private final List<Comment> comments = new ArrayList<>();
    private final List<BaikeReport> baikeReports = new ArrayList<>();
    private final List<Map<String, String>> errorReports = new ArrayList<>();
    private final List<Map<String, String>> escalations = new ArrayList<>();
    private long lastTime;

    private interface Route {
        Object handle(Req r);
    }

    /** One request: decoded query parameters, the JSON body as strings, and the path segment. */
    private static class Req {
        Map<String, String> query;
        Map<String, String> body;
        String seg;

        String q(String name) {
            return query.get(name);
        }

        String b(String name) {
            return body.get(name);
        }
    }

    /** One bank question; for baike questions point is the category and grade/season/keMu are 0. */
    private static class Question {
        String uuid, point, question, answerA, answerB, answerC, answerD, rightAnswer, explain;
        int grade, season, keMu;
    }

    /** Field names as the app's InfoBean. */
    private static class User {
        String deviceId, nickName, avatar, comment, unionId, adminRoles, forbiddenRoles;
        int cityId, sex, gold;
    }

    private static class Answer {
        String deviceId, uuid, answer;
        boolean right;
        long time;
    }

    /** Field names as the app's TimelineMessageComment. */
    private static class Comment {
        String commentUuid, messageUuid, deviceId, nickName, avatar, content;
        long createTime;
    }

    private static class BaikeReport {
        String deviceId;
        int totalNum, totalRight;
        long time;
    }

    private RankStubServer(int port) throws IOException {
        loadBank();
        routes.put("POST /api/{app}/user/info/update", this::userUpdate);
        routes.put("POST /api/{app}/user/game/update", this::gameUpdate);
        routes.put("GET /answerking/user/info/{deviceId}", this::userInfo);
        routes.put("GET /answerking/user/info/delete/{deviceId}", this::userDelete);
        routes.put("POST /api/study/content/list", this::contentList);
        routes.put("POST /api/study/content/list/uuid", this::contentByUuid);
        routes.put("POST /api/answerking/statistic/update", this::statisticUpdate);
        routes.put("GET /api/answerking/statistic/get", this::statisticGet);
        routes.put("GET /api/study/content/history", r -> page(r, answered(r.q("deviceId"), false)));
        routes.put("GET /api/study/content/error", r -> page(r, answered(r.q("deviceId"), true)));
        routes.put("GET /api/study/content/collection/list", r -> page(r, favourites(r.q("deviceId"))));
        routes.put("POST /api/study/content/collection/update", this::collectionUpdate);
        routes.put("POST /api/study/error/update", r -> store(errorReports, r, "online"));
        routes.put("POST /api/study/online/question/comment/add", this::commentAdd);
        routes.put("GET /api/study/online/question/comment/list", this::commentList);
        routes.put("POST /api/study/online/question/comment/delete", this::commentDelete);
        routes.put("POST /api/study/online/question/comment/alert", r -> store(escalations, r, "commentAlert"));
        routes.put("POST /api/timeline/message/escalate", r -> store(escalations, r, "timeline"));
        routes.put("POST /api/study/baike/list", this::baikeList);
        routes.put("POST /api/study/baike/collection/update", this::baikeCollectionUpdate);
        routes.put("GET /api/study/baike/collection/list", this::baikeCollectionList);
        routes.put("POST /api/study/baike/error/update", r -> store(errorReports, r, "baike"));
        routes.put("POST /api/answerking/baike/statistic/update", this::baikeStatisticUpdate);
        routes.put("GET /api/answerking/baike/statistic/get", this::baikeStatisticGet);
        routes.put("GET /api/answerking/statistic/rank", r -> rank(r, false));
        routes.put("GET /api/answerking/baike/statistic/rank", r -> rank(r, true));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts a server on 127.0.0.1 at the given port (0 = any free port). */
    public static RankStubServer start(int port) {
        try {
            return new RankStubServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Online and baike error reports: each the request body plus "kind" (online / baike). */
    public synchronized List<Map<String, String>> errorReports() {
        return copy(errorReports);
    }

    /** Comment alerts and timeline escalations: each the request body plus "kind" (commentAlert / timeline). */
    public synchronized List<Map<String, String>> escalations() {
        return copy(escalations);
    }

    public static void main(String[] args) {
        RankStubServer stub = start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
        System.out.println("RankStubServer (stand-in for the rank server) listening on http://127.0.0.1:" + stub.getPort() + "/");
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        int status = 200;
        Object out;
        try {
            String path = ex.getRequestURI().getPath();
            String method = ex.getRequestMethod().toUpperCase();
            String key = method + " " + path;
            String seg = null;
            Matcher m;
            if ((m = APP_PATH.matcher(path)).matches()) {
                key = method + " /api/{app}/" + m.group(2);
                seg = m.group(1);
            } else if ((m = USER_PATH.matcher(path)).matches()) {
                key = method + " /answerking/user/info/" + (m.group(1) == null ? "" : "delete/") + "{deviceId}";
                seg = m.group(2);
            }
            Route route = routes.get(key);
            if (route == null) {
                status = 404;
                out = resp(false, "not found: " + method + " " + path, null);
            } else {
                Req r = new Req();
                r.query = parseQuery(ex.getRequestURI().getRawQuery());
                r.body = parseBody(ex.getRequestBody());
                r.seg = seg;
                synchronized (this) {
                    out = route.handle(r);
                }
            }
        } catch (JsonParseException | IllegalStateException | IllegalArgumentException e) {
            status = 400;
            out = resp(false, "bad request: " + e.getMessage(), null);
        } catch (RuntimeException e) {
            status = 500;
            out = resp(false, "error: " + e, null);
        }
        byte[] bytes = gson.toJson(out).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
        ex.close();
    }

    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw == null || raw.isEmpty()) return map;
        for (String pair : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            map.put(decode(kv[0]), kv.length > 1 ? decode(kv[1]) : "");
        }
        return map;
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    /** A JSON object body as name → string (numbers keep their text, null stays null). */
    private static Map<String, String> parseBody(InputStream in) throws IOException {
        Map<String, String> map = new HashMap<>();
        String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        if (text.isBlank()) return map;
        JsonObject obj = JsonParser.parseString(text).getAsJsonObject();
        for (Map.Entry<String, JsonElement> e : obj.entrySet()) {
            JsonElement v = e.getValue();
            map.put(e.getKey(), v.isJsonNull() ? null : v.isJsonPrimitive() ? v.getAsString() : v.toString());
        }
        return map;
    }

    private static Map<String, Object> resp(boolean success, String msg, Object result) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("success", success);
        map.put("msg", msg);
        map.put("result", result);
        return map;
    }

    private static Map<String, Object> ok(Object result) {
        return resp(true, "success", result);
    }

    private static Map<String, Object> fail(String msg) {
        return resp(false, msg, null);
    }

    // ---------------------------------------------------------------- users

    private Object userUpdate(Req r) {
        String id = r.b("deviceId");
        if (empty(id)) return fail("deviceId为空");
        User u = user(id);
        u.nickName = r.b("nickName");
        u.avatar = r.b("avatar");
        u.comment = r.b("comment");
        u.unionId = r.b("unionId");
        u.cityId = toInt(r.b("cityId"), 0);
        u.sex = toInt(r.b("sex"), 0);
        // Not part of the app's request; taken when present so that an admin can be set up.
        if (r.body.containsKey("adminRoles")) u.adminRoles = r.b("adminRoles");
        if (r.body.containsKey("forbiddenRoles")) u.forbiddenRoles = r.b("forbiddenRoles");
        return ok(u);
    }

    private Object gameUpdate(Req r) {
        String id = r.b("deviceId");
        if (empty(id)) return fail("deviceId为空");
        User u = user(id);
        if ("GOLD".equals(r.b("type"))) u.gold = toInt(r.b("amount"), u.gold);
        return ok(u);
    }

    private Object userInfo(Req r) {
        User u = users.get(r.seg);
        return u == null ? fail("用户不存在") : ok(u);
    }

    private Object userDelete(Req r) {
        String id = r.seg;
        User u = users.remove(id);
        answers.removeIf(a -> id.equals(a.deviceId));
        favs.remove(id);
        baikeFavs.remove(id);
        comments.removeIf(c -> id.equals(c.deviceId));
        baikeReports.removeIf(b -> id.equals(b.deviceId));
        errorReports.removeIf(m -> id.equals(m.get("deviceId")));
        escalations.removeIf(m -> id.equals(m.get("deviceId")));
        return ok(u);
    }

    private User user(String id) {
        return users.computeIfAbsent(id, k -> {
            User u = new User();
            u.deviceId = k;
            return u;
        });
    }

    // ---------------------------------------------------------------- online questions

    private Object contentList(Req r) {
        int grade = toInt(r.b("grade"), 0), season = toInt(r.b("season"), 0), keMu = toInt(r.b("keMu"), 0);
        List<Question> list = new ArrayList<>();
        for (Question q : online) {
            if (q.grade == grade && q.season == season && q.keMu == keMu) list.add(q);
        }
        Collections.shuffle(list);
        List<Object> out = new ArrayList<>();
        for (Question q : list.subList(0, Math.min(list.size(), toInt(r.b("pageSize"), 5)))) {
            out.add(onlineJson(q, r.b("deviceId"), false));
        }
        return ok(out);
    }

    private Object contentByUuid(Req r) {
        List<Object> out = new ArrayList<>();
        String ids = r.q("questionUuids");
        for (String id : empty(ids) ? new String[0] : ids.split(",")) {
            Question q = find(online, id.trim());
            if (q != null) out.add(onlineJson(q, r.q("deviceId"), true));
        }
        return ok(out);
    }

    private Object statisticUpdate(Req r) {
        String id = r.b("deviceId");
        if (empty(id) || empty(r.b("uuids"))) return fail("参数错误");
        String[] uuids = r.b("uuids").split(",", -1);
        String[] rights = split(r.b("rights")), given = split(r.b("answers"));
        for (int i = 0; i < uuids.length; i++) {
            if (empty(uuids[i])) continue;
            Answer a = new Answer();
            a.deviceId = id;
            a.uuid = uuids[i].trim();
            a.right = "1".equals(at(rights, i));
            String answer = at(given, i);
            a.answer = empty(answer) || "null".equals(answer) ? null : answer;
            a.time = now();
            answers.add(a);
        }
        return ok(null);
    }

    private Object statisticGet(Req r) {
        int total = 0, right = 0;
        for (Answer a : answers) {
            if (a.deviceId.equals(r.q("deviceId")) && inPeriod(a.time, "MONTH")) {
                total++;
                if (a.right) right++;
            }
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("totalRight", right);
        m.put("totalAnswer", total);
        return ok(m);
    }

    /** The device's answered questions, newest answer first, one per question (wrongOnly: last answer wrong). */
    private List<Question> answered(String deviceId, boolean wrongOnly) {
        Map<String, Answer> last = new LinkedHashMap<>();
        for (int i = answers.size() - 1; i >= 0; i--) {
            Answer a = answers.get(i);
            if (a.deviceId.equals(deviceId)) last.putIfAbsent(a.uuid, a);
        }
        List<Question> list = new ArrayList<>();
        for (Answer a : last.values()) {
            Question q = find(online, a.uuid);
            if (q != null && (!wrongOnly || !a.right)) list.add(q);
        }
        return list;
    }

    /** The device's favourite questions, newest first. */
    private List<Question> favourites(String deviceId) {
        List<Question> list = new ArrayList<>();
        for (String id : byTime(favs.get(deviceId), true)) {
            Question q = find(online, id);
            if (q != null) list.add(q);
        }
        return list;
    }

    /** Filters by grade / keMu (0 = all) and cuts page currentPage (1-based) of pageSize. */
    private Object page(Req r, List<Question> list) {
        int grade = toInt(r.q("grade"), 0), keMu = toInt(r.q("keMu"), 0);
        int size = Math.max(1, toInt(r.q("pageSize"), 20)), page = Math.max(1, toInt(r.q("currentPage"), 1));
        List<Object> out = new ArrayList<>();
        int skip = (page - 1) * size;
        for (Question q : list) {
            if ((grade != 0 && q.grade != grade) || (keMu != 0 && q.keMu != keMu)) continue;
            if (skip-- > 0) continue;
            if (out.size() == size) break;
            out.add(onlineJson(q, r.q("deviceId"), true));
        }
        return ok(out);
    }

    private Object collectionUpdate(Req r) {
        String id = r.b("deviceId"), uuid = r.b("contentUuid");
        if (empty(id) || find(online, uuid) == null) return fail("参数错误");
        return ok(toggle(favs, id, uuid));
    }

    /** Field names as the app's OnlineQuestion; result is the device's last answer when withResult. */
    private Map<String, Object> onlineJson(Question q, String deviceId, boolean withResult) {
        Map<String, Object> m = questionJson(q);
        String result = null;
        for (Answer a : answers) {
            if (withResult && a.deviceId.equals(deviceId) && a.uuid.equals(q.uuid)) result = a.answer;
        }
        m.put("result", result);
        m.put("grade", q.grade);
        m.put("keMu", q.keMu);
        m.put("school", q.grade <= 6 ? 1 : q.grade <= 9 ? 2 : 3);
        m.put("commentSize", (int) comments.stream().filter(c -> c.messageUuid.equals(q.uuid)).count());
        Map<String, Long> f = favs.get(deviceId);
        m.put("myCollection", f != null && f.containsKey(q.uuid));
        return m;
    }

    private static Map<String, Object> questionJson(Question q) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("uuid", q.uuid);
        m.put("question", q.question);
        m.put("answerA", q.answerA);
        m.put("answerB", q.answerB);
        m.put("answerC", q.answerC);
        m.put("answerD", q.answerD);
        m.put("rightAnswer", q.rightAnswer);
        m.put("explain", q.explain);
        m.put("point", q.point);
        return m;
    }

    // ---------------------------------------------------------------- comments and reports

    private Object commentAdd(Req r) {
        if (empty(r.b("messageUuid")) || empty(r.b("deviceId")) || empty(r.b("content"))) return fail("评论不能为空。");
        Comment c = new Comment();
        c.commentUuid = UUID.randomUUID().toString();
        c.messageUuid = r.b("messageUuid");
        c.deviceId = r.b("deviceId");
        c.nickName = r.b("nickName");
        c.avatar = r.b("avatar");
        c.content = r.b("content");
        c.createTime = now();
        comments.add(c);
        return ok(c);
    }

    private Object commentList(Req r) {
        List<Comment> list = new ArrayList<>();
        for (Comment c : comments) {
            if (c.messageUuid.equals(r.q("messageUuid"))) list.add(0, c);
        }
        return ok(forward(list, c -> c.createTime, c -> c, "comments", r.q("compareTime"), true));
    }

    private Object commentDelete(Req r) {
        Comment found = null;
        for (Comment c : comments) {
            if (c.commentUuid.equals(r.b("commentUuid"))
                    && (empty(r.b("messageUuid")) || c.messageUuid.equals(r.b("messageUuid")))) found = c;
        }
        if (found == null) return fail("评论不存在");
        User u = users.get(r.b("deviceId"));
        boolean admin = u != null && u.adminRoles != null && u.adminRoles.contains("MSG");
        if (!found.deviceId.equals(r.b("deviceId")) && !admin) return fail("只能删除自己的评论");
        comments.remove(found);
        return ok(null);
    }

    /** Keeps the request body plus its kind in the given list. */
    private Object store(List<Map<String, String>> list, Req r, String kind) {
        Map<String, String> m = new LinkedHashMap<>(r.body);
        m.put("kind", kind);
        list.add(m);
        return ok(null);
    }

    // ---------------------------------------------------------------- baike

    private Object baikeList(Req r) {
        List<Question> list = new ArrayList<>();
        for (Question q : baike) {
            if (q.point.equals(r.b("point"))) list.add(q);
        }
        Collections.shuffle(list);
        Map<String, Long> f = baikeFavs.get(r.b("deviceId"));
        List<Object> out = new ArrayList<>();
        for (Question q : list.subList(0, Math.min(list.size(), toInt(r.b("pageSize"), 6)))) {
            out.add(baikeJson(q, f != null && f.containsKey(q.uuid)));
        }
        return ok(out);
    }

    private Object baikeCollectionUpdate(Req r) {
        String id = r.b("deviceId"), uuid = empty(r.b("baiKeUuid")) ? r.b("contentUuid") : r.b("baiKeUuid");
        if (empty(id) || find(baike, uuid) == null) return fail("参数错误");
        return ok(toggle(baikeFavs, id, uuid));
    }

    private Object baikeCollectionList(Req r) {
        Map<String, Long> f = baikeFavs.getOrDefault(r.q("deviceId"), Map.of());
        String category = r.q("baiKeCategory");
        List<Question> list = new ArrayList<>();
        for (String id : byTime(f, false)) {
            Question q = find(baike, id);
            if (q != null && (empty(category) || q.point.equals(category))) list.add(q);
        }
        return ok(forward(list, q -> f.get(q.uuid), q -> baikeJson(q, true), "messages", r.q("compareTime"), false));
    }

    private Object baikeStatisticUpdate(Req r) {
        if (empty(r.b("deviceId"))) return fail("deviceId为空");
        BaikeReport b = new BaikeReport();
        b.deviceId = r.b("deviceId");
        b.totalNum = toInt(r.b("totalNum"), 0);
        b.totalRight = toInt(r.b("totalRight"), 0);
        b.time = now();
        baikeReports.add(b);
        return ok(null);
    }

    private Object baikeStatisticGet(Req r) {
        int num = 0, right = 0;
        for (BaikeReport b : baikeReports) {
            if (b.deviceId.equals(r.q("deviceId"))) {
                num += b.totalNum;
                right += b.totalRight;
            }
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("totalNum", num);
        m.put("totalRight", right);
        return ok(m);
    }

    /** Field names as the app's BaikeItem (answers without label, point = category). */
    private static Map<String, Object> baikeJson(Question q, boolean collection) {
        Map<String, Object> m = questionJson(q);
        m.put("result", null);
        m.put("collection", collection);
        return m;
    }

    // ---------------------------------------------------------------- rankings

    /** Users by questions answered in the period (baike: totalNum reported); the asker appended with rank 0 if absent. */
    private Object rank(Req r, boolean forBaike) {
        String type = r.q("rankType");
        Map<String, Integer> totals = new LinkedHashMap<>();
        if (forBaike) {
            for (BaikeReport b : baikeReports) {
                if (inPeriod(b.time, type)) totals.merge(b.deviceId, b.totalNum, Integer::sum);
            }
        } else {
            for (Answer a : answers) {
                if (inPeriod(a.time, type)) totals.merge(a.deviceId, 1, Integer::sum);
            }
        }
        List<Map.Entry<String, Integer>> ranked = new ArrayList<>();
        for (Map.Entry<String, Integer> e : totals.entrySet()) {
            if (e.getValue() > 0) ranked.add(e);
        }
        ranked.sort(Map.Entry.<String, Integer>comparingByValue().reversed());
        List<Object> out = new ArrayList<>();
        boolean asked = false;
        for (int i = 0; i < ranked.size(); i++) {
            out.add(rankJson(ranked.get(i).getKey(), i + 1, ranked.get(i).getValue()));
            asked |= ranked.get(i).getKey().equals(r.q("deviceId"));
        }
        if (!asked && !empty(r.q("deviceId"))) {
            out.add(rankJson(r.q("deviceId"), 0, totals.getOrDefault(r.q("deviceId"), 0)));
        }
        return ok(out);
    }

    /** Field names as the app's UserRankModel. */
    private Map<String, Object> rankJson(String deviceId, int rank, int total) {
        User u = users.get(deviceId);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("deviceId", deviceId);
        m.put("nickName", u == null ? null : u.nickName);
        m.put("avatar", u == null ? null : u.avatar);
        m.put("comment", u == null ? null : u.comment);
        m.put("rank", rank);
        m.put("total", total);
        return m;
    }

    // ---------------------------------------------------------------- helpers

    /**
     * compareTime paging, a page of 10 and the last item's time: oldest first with the items strictly
     * after compareTime, or (newestFirst, comments) newest first with the items strictly before it.
     */
    private static <T> Map<String, Object> forward(List<T> ordered, Function<T, Long> time, Function<T, Object> json,
                                                   String listKey, String compareTime, boolean newestFirst) {
        long mark = toLong(compareTime, newestFirst ? Long.MAX_VALUE : Long.MIN_VALUE);
        List<Object> items = new ArrayList<>();
        String next = compareTime;
        for (T t : ordered) {
            if ((newestFirst ? time.apply(t) < mark : time.apply(t) > mark) && items.size() < FORWARD_PAGE) {
                items.add(json.apply(t));
                next = String.valueOf(time.apply(t));
            }
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put(listKey, items);
        m.put("compareTime", next);
        return m;
    }

    /** Turns a favourite on (stamped now) or off; returns the new state. */
    private boolean toggle(Map<String, Map<String, Long>> all, String deviceId, String uuid) {
        Map<String, Long> f = all.computeIfAbsent(deviceId, k -> new HashMap<>());
        if (f.remove(uuid) != null) return false;
        f.put(uuid, now());
        return true;
    }

    /** The keys of a favourite map ordered by their time. */
    private static List<String> byTime(Map<String, Long> f, boolean newestFirst) {
        if (f == null) return new ArrayList<>();
        List<String> ids = new ArrayList<>(f.keySet());
        Comparator<String> byTime = Comparator.comparing(f::get);
        ids.sort(newestFirst ? byTime.reversed() : byTime);
        return ids;
    }

    /** Strictly increasing time stamps, even within one millisecond. */
    private long now() {
        lastTime = Math.max(System.currentTimeMillis(), lastTime + 1);
        return lastTime;
    }

    /** DAY = today, MONTH = this calendar month, anything else = all time (local time zone). */
    private static boolean inPeriod(long time, String type) {
        LocalDate day = Instant.ofEpochMilli(time).atZone(ZoneId.systemDefault()).toLocalDate();
        LocalDate today = LocalDate.now();
        if ("DAY".equals(type)) return day.equals(today);
        if ("MONTH".equals(type)) return day.getYear() == today.getYear() && day.getMonth() == today.getMonth();
        return true;
    }

    private static Question find(List<Question> list, String uuid) {
        for (Question q : list) {
            if (q.uuid.equals(uuid)) return q;
        }
        return null;
    }

    private static List<Map<String, String>> copy(List<Map<String, String>> list) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> m : list) out.add(new LinkedHashMap<>(m));
        return out;
    }

    private static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static String[] split(String s) {
        return s == null ? new String[0] : s.split(",", -1);
    }

    private static String at(String[] values, int i) {
        return i < values.length ? values[i].trim() : null;
    }

    private static int toInt(String s, int def) {
        return (int) toLong(s, def);
    }

    private static long toLong(String s, long def) {
        try {
            return s == null ? def : Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    // ---------------------------------------------------------------- question bank

    /** Reads /rank-stub-bank.txt from the class path, or stubs/server/resources/rank-stub-bank.txt. */
    private void loadBank() throws IOException {
        String text;
        try (InputStream in = RankStubServer.class.getResourceAsStream("/rank-stub-bank.txt")) {
            text = in != null ? new String(in.readAllBytes(), StandardCharsets.UTF_8)
                    : Files.readString(Path.of("stubs/server/resources/rank-stub-bank.txt"), StandardCharsets.UTF_8);
        }
        for (String line : text.split("\r?\n")) {
            if (line.isBlank() || line.startsWith("#") || line.startsWith("\uFEFF#")) continue;
            String[] f = line.split("\t", -1);
            Question q = new Question();
            q.uuid = f[1];
            int i;
            if ("O".equals(f[0]) && f.length == 13) {
                q.grade = Integer.parseInt(f[2]);
                q.season = Integer.parseInt(f[3]);
                q.keMu = Integer.parseInt(f[4]);
                i = 5;
                online.add(q);
            } else if ("B".equals(f[0]) && f.length == 10) {
                i = 2;
                baike.add(q);
            } else {
                throw new IOException("bad bank line: " + line);
            }
            q.point = f[i];
            q.question = f[i + 1];
            q.answerA = f[i + 2];
            q.answerB = f[i + 3];
            q.answerC = f[i + 4];
            q.answerD = f[i + 5];
            q.rightAnswer = f[i + 6];
            q.explain = f[i + 7];
        }
    }
}
