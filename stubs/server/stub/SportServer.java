/*
 * SportServer: an in-memory stand-in for the app's backend, which the app reaches at
 * http://<any host>/index.php/Joggle/Interface/<name>.
 * The real server is not available, so this one does the real work: it keeps users, clubs,
 * challenges (约战), answers (应战), join requests and messages in memory and answers every endpoint
 * the way the app expects. It is used by the tests and by the start example.
 *
 * Transport: a JDK HttpServer on a free loopback port. Clients reach it through the JVM's
 * http.proxyHost/http.proxyPort, so requests arrive with absolute URIs; the host is ignored and the
 * endpoint is the last path segment under /index.php/Joggle/Interface/. Params are read from the
 * query string and the x-www-form-urlencoded POST body (UTF-8). Every API reply is HTTP 200 with one
 * JSON object {"status":..,"message":..,"data":..}; errors are told by the JSON status (400 bad
 * input, 401 token missing/unknown, 403 not allowed, 404 not found, 500 internal).
 * Placeholder images are served at GET /img/<file>.png from the folder named by the system property
 * stub.img.dir, else stubs/server/img relative to the working directory.
 *
 * Only the catalogues are seeded (ball types, avatars, club images); everything else starts empty.
 */
package stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public final class SportServer {

    private static final String API_PREFIX = "/index.php/Joggle/Interface/";
    private static final String IMG_PREFIX = "/img/";
    private static final String IMG_URL = "http://server.example/img/";
    private static final Charset UTF8 = Charset.forName("UTF-8");

    // ---------------------------------------------------------------- model

    private static final class User {
        int id, imgId, sex, agreementNum, answerNum;
        long birthday;
        String phone, token, name = "", img = "", playerNum = "", address = "", point = "", beGoodAt = "", career = "";
        Double lat, lng;
    }

    private static final class Club {
        int id, type, imgId, captainId, agreementNum, answerNum;
        String name = "", typeName = "", img = "", address = "", ask = "", rules = "", announcement = "";
        List<Integer> statusTime = new ArrayList<Integer>();
        final Set<Integer> members = new LinkedHashSet<Integer>();
        Double lat, lng;
    }

    /** A challenge (约战). cop 1 = personal, 2 = club. matchedAnswerId != 0 once an answer was agreed. */
    private static final class Play {
        int id, cop, ownerUserId, ownerClubId, ball, matchedAnswerId;
        long destineTime;
        String ballName, course, pay;
    }

    /** An answer (应战) to a challenge; clubId != 0 for club answers. msgId = the owner's decision message. */
    private static final class Answer {
        int id, playId, userId, clubId, status, msgId;
    }

    private static final class JoinReq {
        int id, clubId, userId, status;
    }

    /**
     * A message in a user's inbox. tab = club_or_player (1 我的, 2 俱乐部). The counterpart shown as
     * answer{name,img} is the club cpClubId if set, else the user cpUserId.
     */
    private static final class Msg {
        int id, toUserId, tab, type, status, cpUserId, cpClubId, myClubId, playId, answerId, joinId;
        String text;
    }

    /** A readable refusal; becomes {"status":status,"message":message,"data":null}. */
    private static final class Refusal extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;

        Refusal(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    // ---------------------------------------------------------------- state

    private final Map<Integer, String> ballTypes = new LinkedHashMap<Integer, String>();
    private final Map<Integer, String> playerImgs = new LinkedHashMap<Integer, String>();
    private final Map<Integer, String> clubImgs = new LinkedHashMap<Integer, String>();

    private final Map<String, String> phoneCodes = new HashMap<String, String>();
    private final Map<Integer, User> users = new LinkedHashMap<Integer, User>();
    private final Map<String, User> usersByPhone = new HashMap<String, User>();
    private final Map<String, User> usersByToken = new HashMap<String, User>();
    private final Map<Integer, Club> clubs = new LinkedHashMap<Integer, Club>();
    private final Map<Integer, Play> plays = new LinkedHashMap<Integer, Play>();
    private final Map<Integer, Answer> answers = new LinkedHashMap<Integer, Answer>();
    private final Map<Integer, JoinReq> joins = new LinkedHashMap<Integer, JoinReq>();
    private final Map<Integer, Msg> msgs = new LinkedHashMap<Integer, Msg>();
    private int userSeq, clubSeq, playSeq, answerSeq, joinSeq, msgSeq;

    private final SecureRandom random = new SecureRandom();
    private final HttpServer http;

    private SportServer() throws IOException {
        ballTypes.put(1, "篮球");
        ballTypes.put(2, "足球");
        ballTypes.put(3, "羽毛球");
        ballTypes.put(4, "乒乓球");
        for (int i = 1; i <= 4; i++) {
            playerImgs.put(i, IMG_URL + "avatar" + i + ".png");
            clubImgs.put(i, IMG_URL + "club" + i + ".png");
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                serve(ex);
            }
        });
    }

    /** Starts a fresh server (empty state apart from the catalogues) on a free loopback port. */
    public static SportServer start() {
        try {
            SportServer server = new SportServer();
            server.http.start();
            return server;
        } catch (IOException e) {
            throw new IllegalStateException("cannot start SportServer", e);
        }
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    // ---------------------------------------------------------------- HTTP

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path == null) {
                path = "";
            }
            if (path.startsWith(IMG_PREFIX)) {
                serveImage(ex, path.substring(IMG_PREFIX.length()));
                return;
            }
            Map<String, String> params = new LinkedHashMap<String, String>();
            parseForm(ex.getRequestURI().getRawQuery(), params);
            parseForm(new String(readAll(ex.getRequestBody()), UTF8), params);
            String body;
            if (path.startsWith(API_PREFIX)) {
                String endpoint = path.substring(API_PREFIX.length());
                while (endpoint.endsWith("/")) {
                    endpoint = endpoint.substring(0, endpoint.length() - 1);
                }
                body = handle(endpoint, params);
            } else {
                body = toJson(envelope(404, "接口不存在：" + path, null));
            }
            send(ex, 200, "application/json; charset=UTF-8", body.getBytes(UTF8));
        } finally {
            ex.close();
        }
    }

    private void serveImage(HttpExchange ex, String name) throws IOException {
        File dir = new File(System.getProperty("stub.img.dir", "stubs/server/img"));
        File file = new File(dir, name);
        if (!name.matches("[A-Za-z0-9_-]+\\.png") || !file.isFile()) {
            send(ex, 404, "text/plain; charset=UTF-8", ("no image " + name).getBytes(UTF8));
            return;
        }
        InputStream in = new FileInputStream(file);
        try {
            send(ex, 200, "image/png", readAll(in));
        } finally {
            in.close();
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equalsIgnoreCase(ex.getRequestMethod());
        ex.sendResponseHeaders(code, head || body.length == 0 ? -1 : body.length);
        if (!head) {
            OutputStream out = ex.getResponseBody();
            out.write(body);
            out.close();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        int n;
        while ((n = in.read(chunk)) > 0) {
            buf.write(chunk, 0, n);
        }
        return buf.toByteArray();
    }

    /** Adds the pairs of an x-www-form-urlencoded string; later pairs win. */
    private static void parseForm(String form, Map<String, String> into) throws UnsupportedEncodingException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                into.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            } catch (IllegalArgumentException badEscape) {
                into.put(key, value);
            }
        }
    }

    // ---------------------------------------------------------------- dispatch

    /**
     * Answers one API call and returns the JSON reply text. The HTTP handler calls this; tests may
     * call it directly to look at the server's state (e.g. "my_player" with a token).
     */
    public synchronized String handle(String endpoint, Map<String, String> params) {
        Map<String, String> p = params == null ? new HashMap<String, String>() : params;
        JSONObject reply;
        try {
            User me = userByToken(p.get("token"));
            if (me != null) {
                rememberPosition(me, p);
            }
            reply = dispatch(endpoint == null ? "" : endpoint, p, me);
        } catch (Refusal r) {
            reply = envelope(r.status, r.getMessage(), null);
        } catch (RuntimeException e) {
            reply = envelope(500, "服务器内部错误：" + e, null);
        }
        return toJson(reply);
    }

    private JSONObject dispatch(String endpoint, Map<String, String> p, User me) {
        switch (endpoint) {
            case "phoneCode": return phoneCode(p);
            case "login": return login(p);
            case "complate_player": return completePlayer(auth(me), p);
            case "my_player": return ok(userData(auth(me)));
            case "player_up": return playerUp(auth(me), p);
            case "get_player_img": return ok(catalogue(playerImgs, "img"));
            case "get_club_type": return ok(catalogue(ballTypes, "name"));
            case "get_club_img": return ok(catalogue(clubImgs, "img"));
            case "club_add": return clubAdd(auth(me), p);
            case "club_up": return clubUp(auth(me), p);
            case "club_find": return clubFind(me, p);
            case "club_info": return ok(clubDetail(club(intParam(p, "id")), me));
            case "club_getfield": return clubGetField(p);
            case "player_info": return ok(userData(player(intParam(p, "id"))));
            case "player_getfield": return playerGetField(p);
            case "my_player_getfield": return myPlayerGetField(auth(me), p);
            case "player_find": return playerFind(p);
            case "answer_all": return answerAll(me, p);
            case "my_fighting": return myFighting(auth(me), p);
            case "my_message": return myMessage(auth(me), p);
            case "answer": return answer(auth(me), p);
            default: throw new Refusal(404, "接口不存在：" + endpoint);
        }
    }

    // ---------------------------------------------------------------- account and profile

    private JSONObject phoneCode(Map<String, String> p) {
        String phone = trim(p.get("phone"));
        refuseIf(!phone.matches("\\+?\\d{5,20}"), 400, "请输入正确的手机号");
        String code = String.valueOf(100000 + random.nextInt(900000));
        phoneCodes.put(phone, code);
        JSONObject data = new JSONObject(true);
        data.put("phoneCode", code);
        JSONObject reply = envelope(200, "验证码已发送", data);
        reply.put("phoneCode", code);
        return reply;
    }

    private JSONObject login(Map<String, String> p) {
        String phone = trim(p.get("phone"));
        String code = trim(p.get("code"));
        refuseIf(phone.isEmpty(), 400, "请输入手机号");
        refuseIf(code.isEmpty(), 400, "请输入验证码");
        String issued = phoneCodes.get(phone);
        refuseIf(issued == null, 400, "请先获取验证码");
        refuseIf(!issued.equals(code), 400, "验证码错误");
        User u = usersByPhone.get(phone);
        if (u == null) {
            u = new User();
            u.id = ++userSeq;
            u.phone = phone;
            u.token = newToken();
            users.put(u.id, u);
            usersByPhone.put(phone, u);
            usersByToken.put(u.token, u);
        }
        JSONObject data = userData(u);
        data.put("token", u.token);
        return complete(u) ? envelope(200, "登录成功", data) : envelope(201, "请完善资料", data);
    }

    private JSONObject completePlayer(User me, Map<String, String> p) {
        String name = trim(p.get("name"));
        String num = trim(p.get("player_num"));
        int img = intParam(p, "img", 0);
        refuseIf(name.isEmpty(), 400, "请填写昵称");
        refuseIf(num.isEmpty(), 400, "请填写球衣号");
        String url = img == 0 ? null : avatar(img);
        me.name = name;
        me.playerNum = num;
        if (url != null) {
            me.imgId = img;
            me.img = url;
        }
        return envelope(200, "资料已完善", userData(me));
    }

    private JSONObject playerUp(User me, Map<String, String> p) {
        // Check everything first, then apply, so a refusal changes nothing.
        int img = intParam(p, "img", 0);
        String url = img == 0 ? null : avatar(img);
        refuseIf(has(p, "name") && trim(p.get("name")).isEmpty(), 400, "昵称不能为空");
        refuseIf(has(p, "player_num") && trim(p.get("player_num")).isEmpty(), 400, "球衣号不能为空");
        int sex = intParam(p, "sex", me.sex);
        refuseIf(sex < 0 || sex > 2, 400, "性别取值错误");
        long birthday = longParam(p, "birthday", me.birthday);
        refuseIf(birthday < 0, 400, "年龄不能为负数");
        if (url != null) {
            me.imgId = img;
            me.img = url;
        }
        me.name = has(p, "name") ? trim(p.get("name")) : me.name;
        me.playerNum = has(p, "player_num") ? trim(p.get("player_num")) : me.playerNum;
        me.sex = sex;
        me.birthday = birthday;
        me.address = has(p, "address") ? p.get("address") : me.address;
        me.point = has(p, "point") ? p.get("point") : me.point;
        me.beGoodAt = has(p, "be_good_at") ? p.get("be_good_at") : me.beGoodAt;
        me.career = has(p, "career") ? p.get("career") : me.career;
        return envelope(200, "保存成功", userData(me));
    }

    private String avatar(int id) {
        String url = playerImgs.get(id);
        refuseIf(url == null, 400, "头像不存在");
        return url;
    }

    private static boolean complete(User u) {
        return !u.name.isEmpty() && !u.playerNum.isEmpty();
    }

    // ---------------------------------------------------------------- clubs

    private JSONObject clubAdd(User me, Map<String, String> p) {
        Club c = new Club();
        applyClub(c, p, true);
        c.id = ++clubSeq;
        c.captainId = me.id;
        c.members.add(me.id);
        c.lat = me.lat;
        c.lng = me.lng;
        clubs.put(c.id, c);
        return envelope(200, "创建成功", clubDetail(c, me));
    }

    private JSONObject clubUp(User me, Map<String, String> p) {
        Club c = club(intParam(p, "id"));
        refuseIf(c.captainId != me.id, 403, "只有队长可以修改俱乐部信息");
        applyClub(c, p, false);
        return envelope(200, "修改成功", clubDetail(c, me));
    }

    /** Sets the club fields present in p (all required ones when creating); checks before changing. */
    private void applyClub(Club c, Map<String, String> p, boolean create) {
        String name = p.get("name");
        refuseIf((create || name != null) && trim(name).isEmpty(), 400, "请填写俱乐部名称");
        int type = intParam(p, "type", create ? 0 : c.type);
        refuseIf(!ballTypes.containsKey(type), 400, "请选择正确的球类型");
        int img = intParam(p, "img", create ? 0 : c.imgId);
        refuseIf(!clubImgs.containsKey(img), 400, "请选择俱乐部图片");
        List<Integer> times = has(p, "status_time") ? weekdays(p.get("status_time")) : c.statusTime;
        if (name != null) {
            c.name = trim(name);
        }
        c.type = type;
        c.typeName = ballTypes.get(type);
        c.imgId = img;
        c.img = clubImgs.get(img);
        c.statusTime = times;
        c.address = has(p, "address") ? p.get("address") : c.address;
        c.ask = has(p, "ask") ? p.get("ask") : c.ask;
        c.rules = has(p, "rules") ? p.get("rules") : c.rules;
        c.announcement = has(p, "announcement") ? p.get("announcement") : c.announcement;
    }

    /** Parses List.toString() text such as "[1, 3, 5]" or "[]" into sorted distinct weekdays 1..7. */
    private static List<Integer> weekdays(String text) {
        String s = trim(text);
        if (s.startsWith("[") && s.endsWith("]")) {
            s = s.substring(1, s.length() - 1);
        }
        Set<Integer> days = new TreeSet<Integer>();
        for (String part : s.split(",")) {
            if (part.trim().isEmpty()) {
                continue;
            }
            try {
                int d = Integer.parseInt(part.trim());
                if (d < 1 || d > 7) {
                    throw new NumberFormatException();
                }
                days.add(d);
            } catch (NumberFormatException e) {
                throw new Refusal(400, "活动时间格式错误：" + text);
            }
        }
        return new ArrayList<Integer>(days);
    }

    private JSONObject clubFind(User me, Map<String, String> p) {
        int type = intParam(p, "type", 0);
        String name = trim(p.get("name")).toLowerCase();
        String order = trim(p.get("order")).replaceAll("\\s+", " ").toLowerCase();
        List<Club> list = new ArrayList<Club>();
        for (Club c : clubs.values()) {
            if ((type == 0 || c.type == type) && (name.isEmpty() || c.name.toLowerCase().contains(name))) {
                list.add(c);
            }
        }
        Double lat = coord(p.get("lat"), 90), lng = coord(p.get("lng"), 180);
        if (lat == null || lng == null) {
            lat = me == null ? null : me.lat;
            lng = me == null ? null : me.lng;
        }
        final Double oLat = lat, oLng = lng;
        final String ord = order;
        Collections.sort(list, new Comparator<Club>() {
            @Override
            public int compare(Club a, Club b) {
                int r;
                if (ord.equals("player_count desc")) {
                    r = b.members.size() - a.members.size();
                } else if (ord.equals("answer_num desc")) {
                    r = b.answerNum - a.answerNum;
                } else if (ord.equals("agreement_num desc")) {
                    r = b.agreementNum - a.agreementNum;
                } else if (ord.equals("distance")) {
                    r = Double.compare(distance(a, oLat, oLng), distance(b, oLat, oLng));
                } else { // ranking (no order) and any order outside the whitelist
                    r = (b.agreementNum + b.answerNum) - (a.agreementNum + a.answerNum);
                }
                return r != 0 ? r : a.id - b.id;
            }
        });
        int[] pg = paging(p);
        JSONArray items = new JSONArray();
        for (Club c : slice(list, pg)) {
            JSONObject item = clubData(c);
            double d = distance(c, oLat, oLng);
            if (d != Double.MAX_VALUE) {
                item.put("distance", Math.round(d));
            }
            items.add(item);
        }
        return ok(page("club", items, pg, list.size()));
    }

    /** Great-circle distance in metres, or MAX_VALUE when either position is unknown (sorts last). */
    private static double distance(Club c, Double lat, Double lng) {
        if (c.lat == null || c.lng == null || lat == null || lng == null) {
            return Double.MAX_VALUE;
        }
        double dLat = Math.toRadians(c.lat - lat), dLng = Math.toRadians(c.lng - lng);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(c.lat)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 6371000 * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    private JSONObject clubGetField(Map<String, String> p) {
        Club c = club(intParam(p, "id"));
        checkField(p, "player");
        JSONArray list = new JSONArray();
        list.add(playerData(users.get(c.captainId), 1));
        for (Integer uid : c.members) {
            if (uid != c.captainId) {
                list.add(playerData(users.get(uid), 0));
            }
        }
        return ok(list);
    }

    private JSONObject playerGetField(Map<String, String> p) {
        User u = player(intParam(p, "id"));
        checkField(p, "club");
        return clubPage(clubsOf(u, false), p);
    }

    private JSONObject myPlayerGetField(User me, Map<String, String> p) {
        checkField(p, "club");
        return clubPage(clubsOf(me, "1".equals(trim(p.get("is_mycreate")))), p);
    }

    private List<Club> clubsOf(User u, boolean captainOnly) {
        List<Club> list = new ArrayList<Club>();
        for (Club c : clubs.values()) {
            if (captainOnly ? c.captainId == u.id : c.members.contains(u.id)) {
                list.add(c);
            }
        }
        return list;
    }

    private JSONObject clubPage(List<Club> list, Map<String, String> p) {
        int[] pg = paging(p);
        JSONArray items = new JSONArray();
        for (Club c : slice(list, pg)) {
            items.add(clubData(c));
        }
        return ok(page("data", items, pg, list.size()));
    }

    private static void checkField(Map<String, String> p, String expected) {
        refuseIf(has(p, "field") && !expected.equals(trim(p.get("field"))), 400, "不支持的查询字段：" + p.get("field"));
    }

    // ---------------------------------------------------------------- players

    /** Ranking of players with a completed profile; type (ball id, 0 = all). */
    private JSONObject playerFind(Map<String, String> p) {
        int type = intParam(p, "type", 0);
        Set<Integer> active = new LinkedHashSet<Integer>();
        for (Play pl : plays.values()) {
            if (pl.ball == type) {
                active.add(pl.ownerUserId);
            }
        }
        for (Answer a : answers.values()) {
            if (plays.get(a.playId).ball == type) {
                active.add(a.userId);
            }
        }
        List<User> list = new ArrayList<User>();
        for (User u : users.values()) {
            if (complete(u) && (type == 0 || active.contains(u.id))) {
                list.add(u);
            }
        }
        Collections.sort(list, new Comparator<User>() {
            @Override
            public int compare(User a, User b) {
                int r = (b.agreementNum + b.answerNum) - (a.agreementNum + a.answerNum);
                return r != 0 ? r : a.id - b.id;
            }
        });
        int[] pg = paging(p);
        JSONArray items = new JSONArray();
        for (User u : slice(list, pg)) {
            items.add(playerData(u, 0));
        }
        return ok(page("player", items, pg, list.size()));
    }

    // ---------------------------------------------------------------- challenges

    /** Open challenges of one kind, without the caller's own and those the caller already answered. */
    private JSONObject answerAll(User me, Map<String, String> p) {
        int cop = cop(p);
        int ball = intParam(p, "ball_id", 0);
        List<Play> list = new ArrayList<Play>();
        for (Play pl : plays.values()) {
            if (pl.cop == cop && pl.matchedAnswerId == 0 && (ball == 0 || pl.ball == ball)
                    && (me == null || (!ownsPlay(me, pl) && !answered(me, pl, 0)))) {
                list.add(pl);
            }
        }
        Collections.reverse(list);
        int[] pg = paging(p);
        JSONArray items = new JSONArray();
        for (Play pl : slice(list, pg)) {
            JSONObject owner = who(pl.ownerUserId, pl.ownerClubId);
            String side = cop == 2 ? "club_" : "player_";
            items.add(obj("id", pl.id, "pay", pl.pay, "ball", pl.ball, "ball_name", pl.ballName, "course", pl.course,
                    "destine_time", pl.destineTime, side + "id", owner.get("id"), side + "name", owner.get("name"),
                    side + "img", owner.get("img")));
        }
        return ok(page(cop == 2 ? "club" : "player", items, pg, list.size()));
    }

    /** True when the challenge is the caller's (personal) or his club's (club challenge). */
    private boolean ownsPlay(User me, Play pl) {
        return pl.cop == 2 ? clubs.get(pl.ownerClubId).captainId == me.id : pl.ownerUserId == me.id;
    }

    private boolean answered(User me, Play pl, int clubId) {
        for (Answer a : answers.values()) {
            if (a.playId == pl.id && (a.userId == me.id || (clubId != 0 && a.clubId == clubId))) {
                return true;
            }
        }
        return false;
    }

    /**
     * type 1: challenges created by the caller (cop 2: by clubs he captains); type 2: answers given
     * by the caller (cop 2: by clubs he captains). my_club/my = creator side, answer = answering side
     * (in type 1 the agreed answer, else null).
     */
    private JSONObject myFighting(User me, Map<String, String> p) {
        int cop = cop(p);
        int type = intParam(p, "type", 0);
        refuseIf(type != 1 && type != 2, 400, "type 只能是 1（我发起的）或 2（我应战的）");
        List<JSONObject> all = new ArrayList<JSONObject>();
        if (type == 1) {
            for (Play pl : plays.values()) {
                if (pl.cop == cop && ownsPlay(me, pl)) {
                    Answer agreed = answers.get(pl.matchedAnswerId);
                    all.add(0, fight(pl, agreed, agreed == null ? 0 : 1));
                }
            }
        } else {
            for (Answer a : answers.values()) {
                Play pl = plays.get(a.playId);
                if (pl.cop == cop && (cop == 2 ? clubs.get(a.clubId).captainId == me.id : a.userId == me.id)) {
                    all.add(0, fight(pl, a, a.status));
                }
            }
        }
        int[] pg = paging(p);
        JSONArray items = new JSONArray();
        items.addAll(slice(all, pg));
        return ok(page(cop == 2 ? "club" : "player", items, pg, all.size()));
    }

    private JSONObject fight(Play pl, Answer a, int status) {
        return obj("id", pl.id, "status", status, "rule", rule(pl),
                pl.cop == 2 ? "my_club" : "my", who(pl.ownerUserId, pl.ownerClubId),
                "answer", a == null ? null : who(a.userId, a.clubId));
    }

    // ---------------------------------------------------------------- messages

    private JSONObject myMessage(User me, Map<String, String> p) {
        int cop = cop(p);
        List<Msg> list = new ArrayList<Msg>();
        for (Msg m : msgs.values()) {
            if (m.toUserId == me.id && m.tab == cop) {
                list.add(0, m);
            }
        }
        int[] pg = paging(p);
        JSONArray items = new JSONArray();
        for (Msg m : slice(list, pg)) {
            JSONObject item = obj("id", m.id, "type", m.type, "status", m.status, "message", m.text,
                    "answer", who(m.cpUserId, m.cpClubId));
            if (m.myClubId != 0) {
                item.put("my_club", who(0, m.myClubId));
            }
            item.put("rule", m.playId == 0 ? null : rule(plays.get(m.playId)));
            items.add(item);
        }
        return ok(page(cop == 2 ? "club" : "player", items, pg, list.size()));
    }

    /** Puts a message into toUserId's inbox; the counterpart is club cpClubId if set, else user cpUserId. */
    private Msg message(int toUserId, int tab, int type, int status, String text, int cpUserId, int cpClubId, int myClubId) {
        Msg m = new Msg();
        m.id = ++msgSeq;
        m.toUserId = toUserId;
        m.tab = tab;
        m.type = type;
        m.status = status;
        m.text = text;
        m.cpUserId = cpUserId;
        m.cpClubId = cpClubId;
        m.myClubId = myClubId;
        msgs.put(m.id, m);
        return m;
    }

    // ---------------------------------------------------------------- answer (the action endpoint)

    private JSONObject answer(User me, Map<String, String> p) {
        int type = intParam(p, "type", 0);
        boolean decision = has(p, "status") && !trim(p.get("status")).isEmpty();
        switch (type) {
            case 1:
                if (decision) {
                    break;
                }
                return createPlay(me, cop(p), p);
            case 2:
                return decision ? decideAnswer(me, cop(p), p) : acceptPlay(me, cop(p), p);
            case 3:
                return decision ? decideJoin(me, p) : requestJoin(me, p);
            case 4:
                if (!decision) {
                    return quitClub(me, p);
                }
                break;
            case 5:
                if (!decision) {
                    return kick(me, p);
                }
                break;
            default:
                break;
        }
        throw new Refusal(400, "不支持的操作");
    }

    private JSONObject createPlay(User me, int cop, Map<String, String> p) {
        long time = longParam(p, "destine_time", 0);
        String course = trim(p.get("course"));
        String pay = trim(p.get("pay"));
        Club c = null;
        int ball;
        if (cop == 2) {
            c = club(intParam(p, "id"));
            refuseIf(c.captainId != me.id, 403, "只有队长可以发起俱乐部约战");
            ball = c.type;
        } else {
            ball = intParam(p, "ball_id", 0);
            refuseIf(!ballTypes.containsKey(ball), 400, "请选择球类型");
        }
        refuseIf(time <= 0, 400, "请选择约战时间");
        refuseIf(course.isEmpty(), 400, "请填写约战地址");
        Play pl = new Play();
        pl.id = ++playSeq;
        pl.cop = cop;
        pl.ownerUserId = me.id;
        pl.ownerClubId = c == null ? 0 : c.id;
        pl.ball = ball;
        pl.ballName = ballTypes.get(ball);
        pl.destineTime = time;
        pl.course = course;
        pl.pay = pay.isEmpty() ? "AA制" : pay;
        plays.put(pl.id, pl);
        if (c != null) {
            c.agreementNum++;
        } else {
            me.agreementNum++;
        }
        return envelope(200, "约战成功", obj("id", pl.id));
    }

    private JSONObject acceptPlay(User me, int cop, Map<String, String> p) {
        Play pl = plays.get(intParam(p, "id"));
        refuseIf(pl == null, 404, "约战不存在");
        refuseIf(pl.cop != cop, 400, cop == 2 ? "这不是俱乐部约战" : "这不是个人约战");
        refuseIf(pl.matchedAnswerId != 0, 403, "该约战已有对手");
        refuseIf(ownsPlay(me, pl), 403, "不能应战自己发起的约战");
        Club mine = null;
        Club owner = clubs.get(pl.ownerClubId);
        if (cop == 2) {
            for (Club c : clubs.values()) { // the caller's captained club, preferring the challenge's ball type
                if (c.captainId == me.id && c != owner && (mine == null || (mine.type != pl.ball && c.type == pl.ball))) {
                    mine = c;
                }
            }
            refuseIf(mine == null, 403, "您还不是任何俱乐部的队长，无法以俱乐部身份应战");
        }
        refuseIf(answered(me, pl, mine == null ? 0 : mine.id), 403, "您已应战过该约战");
        Answer a = new Answer();
        a.id = ++answerSeq;
        a.playId = pl.id;
        a.userId = me.id;
        a.clubId = mine == null ? 0 : mine.id;
        answers.put(a.id, a);
        Msg m;
        if (cop == 2) {
            mine.answerNum++;
            m = message(owner.captainId, 2, 1, 0, String.format("%s 前来应战您的 %s 俱乐部", mine.name, owner.name),
                    me.id, mine.id, owner.id);
        } else {
            me.answerNum++;
            m = message(pl.ownerUserId, 1, 1, 0, String.format("%s 前来应战您的 %s比赛", me.name, pl.ballName), me.id, 0, 0);
        }
        m.playId = pl.id;
        m.answerId = a.id;
        a.msgId = m.id;
        return envelope(200, "应战成功", obj("id", a.id));
    }

    private JSONObject decideAnswer(User me, int cop, Map<String, String> p) {
        Msg m = inbox(me, p);
        int status = decisionStatus(p);
        refuseIf(m.type != 1 || m.answerId == 0, 400, "该消息不是应战消息");
        refuseIf(m.tab != cop, 400, "消息类型不符");
        refuseIf(m.status != 0, 403, "该消息已处理");
        Answer a = answers.get(m.answerId);
        Play pl = plays.get(a.playId);
        refuseIf(status == 1 && pl.matchedAnswerId != 0, 403, "该约战已有对手");
        settleAnswer(a, pl, status, false);
        if (status == 1) {
            pl.matchedAnswerId = a.id;
            for (Answer other : answers.values()) { // the challenge is matched: refuse the other pending answers
                if (other.playId == pl.id && other.status == 0) {
                    settleAnswer(other, pl, 2, true);
                }
            }
        }
        return envelope(200, status == 1 ? "已同意" : "已拒绝", null);
    }

    /** Sets the answer's and the owner's message status and text, and tells the answerer. */
    private void settleAnswer(Answer a, Play pl, int status, boolean auto) {
        Msg m = msgs.get(a.msgId);
        a.status = status;
        m.status = status;
        String verdict = auto ? "已自动拒绝（约战已确定对手）" : status == 1 ? "您同意了" : "您拒绝了";
        String did = status == 1 ? "同意" : "拒绝";
        String answerer = who(a.userId, a.clubId).getString("name");
        String text;
        if (pl.cop == 2) {
            String ownerClub = clubs.get(pl.ownerClubId).name;
            m.text = String.format("%s 应战您的 %s，%s", answerer, ownerClub, verdict);
            text = String.format("%s %s了 %s 的应战（%s）", ownerClub, did, answerer, pl.ballName);
        } else {
            m.text = String.format("%s 应战您的 %s比赛，%s", answerer, pl.ballName, verdict);
            text = String.format("%s %s了您的应战（%s比赛）", users.get(pl.ownerUserId).name, did, pl.ballName);
        }
        Msg n = message(a.userId, pl.cop, 2, status, text, pl.ownerUserId, pl.ownerClubId, a.clubId);
        n.playId = pl.id;
        n.answerId = a.id;
    }

    private JSONObject requestJoin(User me, Map<String, String> p) {
        Club c = club(intParam(p, "id"));
        refuseIf(c.members.contains(me.id), 403, "您已是该俱乐部成员");
        for (JoinReq j : joins.values()) {
            refuseIf(j.clubId == c.id && j.userId == me.id && j.status == 0, 403, "您已申请加入该俱乐部，请等待队长审核");
        }
        JoinReq j = new JoinReq();
        j.id = ++joinSeq;
        j.clubId = c.id;
        j.userId = me.id;
        joins.put(j.id, j);
        message(c.captainId, 2, 3, 0, String.format("%s 申请加入您的 %s 俱乐部", me.name, c.name), me.id, 0, c.id).joinId = j.id;
        return envelope(200, "申请已提交，请等待队长审核", obj("id", j.id));
    }

    private JSONObject decideJoin(User me, Map<String, String> p) {
        Msg m = inbox(me, p);
        int status = decisionStatus(p);
        refuseIf(m.type != 3 || m.joinId == 0, 400, "该消息不是入会申请");
        JoinReq j = joins.get(m.joinId);
        Club c = clubs.get(j.clubId);
        refuseIf(c.captainId != me.id, 403, "只有队长可以处理入会申请");
        refuseIf(m.status != 0, 403, "该申请已处理");
        User applicant = users.get(j.userId);
        j.status = status;
        m.status = status;
        if (status == 1) {
            c.members.add(applicant.id);
        }
        m.text = String.format("%s 申请加入您的 %s，%s", applicant.name, c.name, status == 1 ? "您同意了" : "您拒绝了");
        message(applicant.id, 1, 3, status, String.format("%s 俱乐部%s了您的加入申请", c.name, status == 1 ? "同意" : "拒绝"),
                0, c.id, c.id);
        return envelope(200, status == 1 ? "已同意" : "已拒绝", null);
    }

    private JSONObject quitClub(User me, Map<String, String> p) {
        Club c = club(intParam(p, "id"));
        refuseIf(c.captainId == me.id, 403, "队长不能退出俱乐部");
        refuseIf(!c.members.remove(me.id), 403, "您不是该俱乐部成员");
        message(c.captainId, 2, 4, 1, String.format("%s 退出了 %s 俱乐部", me.name, c.name), me.id, 0, c.id);
        return envelope(200, "已退出俱乐部", null);
    }

    private JSONObject kick(User me, Map<String, String> p) {
        Club c = club(intParam(p, "club_id"));
        int uid = intParam(p, "id");
        refuseIf(c.captainId != me.id, 403, "只有队长可以踢出成员");
        refuseIf(uid == me.id, 403, "不能踢出自己");
        refuseIf(!c.members.remove(uid), 404, "该球员不是本俱乐部成员");
        message(uid, 1, 4, 1, String.format("您已被移出 %s 俱乐部", c.name), 0, c.id, c.id);
        return envelope(200, "踢出成功", null);
    }

    /** The message named by id, which must be in the caller's inbox. */
    private Msg inbox(User me, Map<String, String> p) {
        Msg m = msgs.get(intParam(p, "id"));
        refuseIf(m == null || m.toUserId != me.id, 404, "消息不存在");
        return m;
    }

    private static int decisionStatus(Map<String, String> p) {
        int status = intParam(p, "status", 0);
        refuseIf(status != 1 && status != 2, 400, "status 只能是 1（同意）或 2（拒绝）");
        return status;
    }

    // ---------------------------------------------------------------- serialisation

    /** An ordered JSON object from key, value, key, value, ... */
    private static JSONObject obj(Object... keysAndValues) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < keysAndValues.length; i += 2) {
            o.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return o;
    }

    /** UserData; login adds token. */
    private static JSONObject userData(User u) {
        return obj("id", u.id, "img", u.img, "name", u.name, "player_num", u.playerNum, "sex", u.sex,
                "address", u.address, "birthday", u.birthday, "point", u.point, "be_good_at", u.beGoodAt,
                "career", u.career);
    }

    private static JSONObject playerData(User u, int captain) {
        return obj("id", u.id, "name", u.name, "img", u.img, "birthday", u.birthday, "answer_num", u.answerNum,
                "agreement_num", u.agreementNum, "captain", captain);
    }

    private static JSONObject clubData(Club c) {
        return obj("id", c.id, "name", c.name, "img", c.img, "type", c.type, "type_name", c.typeName,
                "player_count", c.members.size(), "agreement_num", c.agreementNum, "answer_num", c.answerNum,
                "status_time", new JSONArray(new ArrayList<Object>(c.statusTime)));
    }

    /** ClubDetail: ClubData plus the edit fields and the viewer's relation (captain, member: 1/0). */
    private static JSONObject clubDetail(Club c, User viewer) {
        JSONObject o = clubData(c);
        o.putAll(obj("img_id", c.imgId, "address", c.address, "ask", c.ask, "rules", c.rules,
                "announcement", c.announcement,
                "captain", viewer != null && c.captainId == viewer.id ? 1 : 0,
                "member", viewer != null && c.members.contains(viewer.id) ? 1 : 0));
        return o;
    }

    private static JSONObject rule(Play pl) {
        return obj("ball", pl.ball, "ball_name", pl.ballName, "destine_time", pl.destineTime, "course", pl.course,
                "pay", pl.pay);
    }

    /** {id,name,img} of the club clubId if set, else of the user userId. */
    private JSONObject who(int userId, int clubId) {
        if (clubId != 0) {
            Club c = clubs.get(clubId);
            return obj("id", c.id, "name", c.name, "img", c.img);
        }
        User u = users.get(userId);
        return obj("id", u.id, "name", u.name, "img", u.img);
    }

    private static JSONArray catalogue(Map<Integer, String> entries, String valueKey) {
        JSONArray list = new JSONArray();
        for (Map.Entry<Integer, String> e : entries.entrySet()) {
            list.add(obj("id", e.getKey(), valueKey, e.getValue()));
        }
        return list;
    }

    private static JSONObject envelope(int status, String message, Object data) {
        return obj("status", status, "message", message, "data", data);
    }

    private static JSONObject ok(Object data) {
        return envelope(200, "成功", data);
    }

    private static String toJson(JSONObject o) {
        return JSON.toJSONString(o, SerializerFeature.WriteMapNullValue, SerializerFeature.DisableCircularReferenceDetect);
    }

    // ---------------------------------------------------------------- paging

    /** {pageNow (1-based), pageSize (default 10, at most 100)}. */
    private static int[] paging(Map<String, String> p) {
        int now = intParam(p, "pageNow", 1), size = intParam(p, "pageSize", 10);
        return new int[]{Math.max(1, now), size < 1 ? 10 : Math.min(size, 100)};
    }

    private static <T> List<T> slice(List<T> all, int[] pg) {
        long from = (long) (pg[0] - 1) * pg[1];
        return from >= all.size() ? new ArrayList<T>() : all.subList((int) from, (int) Math.min(all.size(), from + pg[1]));
    }

    /** {key:[items], page:{pageNow,pageSize,pageCount,count}}. */
    private static JSONObject page(String key, JSONArray items, int[] pg, int count) {
        return obj(key, items, "page", obj("pageNow", pg[0], "pageSize", pg[1], "pageCount", (count + pg[1] - 1) / pg[1],
                "count", count));
    }

    // ---------------------------------------------------------------- lookups and params

    private User userByToken(String token) {
        return token == null || token.isEmpty() ? null : usersByToken.get(token);
    }

    private static void refuseIf(boolean condition, int status, String message) {
        if (condition) {
            throw new Refusal(status, message);
        }
    }

    private static User auth(User me) {
        refuseIf(me == null, 401, "请先登录");
        return me;
    }

    private Club club(int id) {
        Club c = clubs.get(id);
        refuseIf(c == null, 404, "俱乐部不存在");
        return c;
    }

    private User player(int id) {
        User u = users.get(id);
        refuseIf(u == null, 404, "球员不存在");
        return u;
    }

    private static int cop(Map<String, String> p) {
        int cop = intParam(p, "club_or_player", 0);
        refuseIf(cop != 1 && cop != 2, 400, "club_or_player 只能是 1（个人）或 2（俱乐部）");
        return cop;
    }

    private void rememberPosition(User u, Map<String, String> p) {
        Double lat = coord(p.get("lat"), 90), lng = coord(p.get("lng"), 180);
        if (lat != null && lng != null) {
            u.lat = lat;
            u.lng = lng;
        }
    }

    private static Double coord(String s, double limit) {
        try {
            double d = Double.parseDouble(trim(s));
            return Math.abs(d) <= limit ? Double.valueOf(d) : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private String newToken() {
        StringBuilder sb = new StringBuilder();
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    private static boolean has(Map<String, String> p, String key) {
        return p.get(key) != null;
    }

    private static String trim(String s) {
        return s == null ? "" : s.trim();
    }

    /** A required int param. */
    private static int intParam(Map<String, String> p, String key) {
        refuseIf(trim(p.get(key)).isEmpty(), 400, "缺少参数 " + key);
        return intParam(p, key, 0);
    }

    private static int intParam(Map<String, String> p, String key, int def) {
        long v = longParam(p, key, def);
        refuseIf(v != (int) v, 400, "参数 " + key + " 超出范围");
        return (int) v;
    }

    private static long longParam(Map<String, String> p, String key, long def) {
        String s = trim(p.get(key));
        if (s.isEmpty()) {
            return def;
        }
        try {
            return Long.parseLong(s);
        } catch (NumberFormatException e) {
            throw new Refusal(400, "参数 " + key + " 格式错误：" + s);
        }
    }
}
