// Backend replacement (stubs/server) standing in for the app's JSON backend, which cannot be had:
// its in-memory state, seeded from stubs/server/data.json.
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.function.Predicate;

/**
 * The whole in-memory state of the replacement backend, seeded from the data file. Records are
 * plain fastjson objects; every handler runs under the server's lock, so nothing here is
 * synchronized itself.
 */
final class Store {
    static final long MIN = 60_000L, DAY = 24 * 60 * MIN;

    /** Static parts of the seed (dicts, zones, news, questions, banners, version, share, platform, wallet). */
    final JSONObject seed;
    final String pic;
    final List<JSONObject> users, jobs, relations, signs, collects, bills, tasks, takes, feedbacks, notices;
    final List<JSONObject> dialogues = new ArrayList<>(), messages = new ArrayList<>(), identifications = new ArrayList<>();
    final Map<String, String> tokens = new HashMap<>();          // token -> userId
    final Map<String, String[]> sms = new HashMap<>();           // phone|businessType -> {code, expiresAt}
    final Map<String, byte[]> files = new HashMap<>();           // picture-host path -> bytes
    final Set<String> polled = new HashSet<>();                  // message ids already returned by /ecsdk/poll
    int startups;
    private int seq = 100;
    private final Random random = new Random();

    Store(String dataFile) throws Exception {
        seed = JSON.parseObject(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8));
        pic = seed.getString("pic");
        users = list("users");
        jobs = list("jobs");
        relations = list("relations");
        signs = list("signs");
        collects = list("collects");
        bills = list("bills");
        tasks = list("tasks");
        takes = list("takes");
        feedbacks = list("feedbacks");
        notices = list("notices");
        long now = System.currentTimeMillis();
        for (JSONObject u : users) {
            u.put("balanceCents", cents(u.getString("balance")));
            if (!u.containsKey("resume")) u.put("resume", new JSONObject());
            if (!u.containsKey("favorites")) u.put("favorites", new JSONArray());
        }
        for (JSONObject s : signs) s.put("signTime", now - s.getIntValue("daysAgo") * DAY);
        for (JSONObject t : tasks) {
            t.put("endTimeMills", now + t.getIntValue("endInDays") * DAY);
            t.put("publishTimeMills", now - t.getIntValue("publishedDaysAgo") * DAY);
        }
        for (JSONObject k : takes) {
            JSONObject t = find(tasks, "id", k.getString("taskId"));
            long taken = now - k.getIntValue("takenMinutesAgo") * MIN;
            k.put("takeTimeMills", taken);
            k.put("submitEndTimeMills", taken + t.getLongValue("submitTimeLimit") * MIN);
            if ("2".equals(k.getString("takeState"))) k.put("examEndTimeMills", now + t.getLongValue("reviewTime") * MIN);
        }
        for (JSONObject n : notices) n.putIfAbsent("readFlag", 0);
    }

    private List<JSONObject> list(String key) {
        List<JSONObject> out = new ArrayList<>();
        JSONArray a = seed.getJSONArray(key);
        if (a != null) for (int i = 0; i < a.size(); i++) out.add(a.getJSONObject(i));
        seed.remove(key);
        return out;
    }

    // ---- ids, time, money ----

    String id(String prefix) {
        return prefix + (++seq);
    }

    static String fmt(String pattern, long ms) {
        return new SimpleDateFormat(pattern).format(new Date(ms));
    }

    static String now(String pattern) {
        return fmt(pattern, System.currentTimeMillis());
    }

    static long cents(String yuan) {
        return yuan == null || yuan.isEmpty() ? 0 : Math.round(Double.parseDouble(yuan) * 100);
    }

    static String yuan(long cents) {
        return String.format("%d.%02d", cents / 100, Math.abs(cents % 100));
    }

    // ---- lookups ----

    static JSONObject find(List<JSONObject> list, String key, String value) {
        if (value == null) return null;
        for (JSONObject o : list) if (value.equals(o.getString(key))) return o;
        return null;
    }

    static List<JSONObject> filter(List<JSONObject> list, Predicate<JSONObject> p) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject o : list) if (p.test(o)) out.add(o);
        return out;
    }

    static <T> List<T> newestFirst(List<T> list) {
        List<T> out = new ArrayList<>(list);
        Collections.reverse(out);
        return out;
    }

    /** Splits a "a|b|c" (or comma) multi-value, dropping empties. */
    static Set<String> multi(String s) {
        Set<String> out = new LinkedHashSet<>();
        if (s != null) for (String p : s.split("[|,]")) if (!p.trim().isEmpty()) out.add(p.trim());
        return out;
    }

    JSONObject userById(String userId) {
        return find(users, "userId", userId);
    }

    JSONObject userByPhone(String phone) {
        return find(users, "phone", phone);
    }

    JSONObject job(String id) {
        return find(jobs, "id", id);
    }

    String userName(JSONObject u) {
        String n = u == null ? "" : u.getJSONObject("resume").getString("name");
        return n == null || n.isEmpty() ? (u == null ? "" : u.getString("phone")) : n;
    }

    String userIcon(JSONObject u) {
        String p = u == null ? null : u.getJSONObject("resume").getString("photoUrl");
        return p == null ? "" : p;
    }

    /** Label of a dictionary value, or the value itself when unknown. */
    String label(String dictType, String value) {
        JSONObject d = find(dictList(dictType), "value", value);
        return d == null ? (value == null ? "" : value) : d.getString("label");
    }

    List<JSONObject> dictList(String dictType) {
        JSONArray a = seed.getJSONObject("dicts").getJSONArray(dictType);
        return a == null ? null : a.toJavaList(JSONObject.class);
    }

    /** Name of any zone (province, city or district) by code. */
    String zoneName(String code) {
        JSONObject z = zone(seed.getJSONArray("zones"), code);
        return z == null ? "" : z.getString("zoneName");
    }

    private static JSONObject zone(JSONArray nodes, String code) {
        if (nodes == null || code == null) return null;
        for (int i = 0; i < nodes.size(); i++) {
            JSONObject n = nodes.getJSONObject(i);
            if (code.equals(n.getString("zoneCode"))) return n;
            JSONObject hit = zone(n.getJSONArray("nextArray"), code);
            if (hit != null) return hit;
        }
        return null;
    }

    // ---- sessions and SMS ----

    String issueToken(JSONObject user) {
        String t = java.util.UUID.randomUUID().toString().replace("-", "");
        tokens.put(t, user.getString("userId"));
        return t;
    }

    void dropTokens(String userId) {
        tokens.values().removeIf(userId::equals);
    }

    String newCode(String phone, String type) {
        String code = String.format("%06d", random.nextInt(1_000_000));
        sms.put(phone + "|" + type, new String[]{code, String.valueOf(System.currentTimeMillis() + 5 * MIN)});
        System.out.println("[sms] phone=" + phone + " type=" + type + " code=" + code);
        return code;
    }

    String lastCode(String phone, String type) {
        String[] c = sms.get(phone + "|" + type);
        return c == null ? null : c[0];
    }

    /** Checks a code against the latest one for (phone, type); any type when type is null. */
    void checkCode(String phone, String type, String code, boolean consume) {
        for (String t : type == null ? Arrays.asList("1", "2", "3", "5") : Collections.singletonList(type)) {
            String[] c = sms.get(phone + "|" + t);
            if (c == null || !c[0].equals(code)) continue;
            if (System.currentTimeMillis() > Long.parseLong(c[1])) throw new Api.Error(10003, "验证码已过期，请重新获取");
            if (consume) sms.remove(phone + "|" + t);
            return;
        }
        throw new Api.Error(10003, "验证码错误");
    }

    // ---- derived state ----

    /** Take state after lazy expiry: an unsubmitted take past its deadline is terminated. */
    String takeState(JSONObject take) {
        if ("1".equals(take.getString("takeState")) && System.currentTimeMillis() > take.getLongValue("submitEndTimeMills"))
            take.put("takeState", "5");
        return take.getString("takeState");
    }

    int signTimes(String userId, String jobId) {
        int n = 0;
        for (JSONObject s : signs)
            if (userId.equals(s.getString("userId")) && jobId.equals(s.getString("jobId"))
                    && (s.getIntValue("signState") == 1 || s.getIntValue("signState") == 3)) n++;
        return n;
    }

    void notice(String userId, int msgType, String title, String content) {
        JSONObject n = new JSONObject();
        n.put("id", id("nt"));
        n.put("userId", userId);
        n.put("msgType", msgType);
        n.put("title", title);
        n.put("content", content);
        n.put("createTime", now("yyyy-MM-dd HH:mm"));
        n.put("readFlag", 0);
        notices.add(n);
    }
}
