// Backend replacement (stubs/server) standing in for the app's JSON backend, which cannot be had:
// the part-time job, favourite, collection, relation, sign-in and QR-code endpoints.
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static backend.Api.fail;
import static backend.Api.obj;

/** Part-time jobs: lists, preferences, collections, applications (relations), sign-in and QR codes. */
final class JobApi {
    private JobApi() {
    }

    /** Relation states in which the application is still running. */
    static final List<String> ACTIVE = Arrays.asList("0", "3", "5", "6");
    static final String[] STATUS_NAMES = {"待录用", "未录用", "已取消", "已录用", "已完结", "未签到", "已签到", "已结算"};

    static void register(Map<String, Api.Handler> r) {
        r.put("/parttime/info/getList", c -> {
            List<JSONObject> list = published(c.s);
            String city = c.str("city");
            if (!city.isEmpty()) list.removeIf(j -> !city.equals(j.getString("city")));
            Set<String> areas = Store.multi(c.str("area"));
            areas.removeIf(a -> a.contains("*"));
            if (!areas.isEmpty()) list.removeIf(j -> !areas.contains(j.getString("area")));
            Set<String> types = Store.multi(c.str("jobType"));
            if (!types.isEmpty()) list.removeIf(j -> !types.contains(j.getString("jobType")));
            if (c.has("isLongTerm")) list.removeIf(j -> !c.str("isLongTerm").equals(j.getString("isLongTerm")));
            String special = c.str("special");
            if (special.startsWith("{")) {
                JSONObject sp = JSON.parseObject(special);
                String sex = sp.getString("sex"), identity = sp.getString("identity");
                Set<String> pay = Store.multi(sp.getString("payType"));
                if (sex != null && !sex.isEmpty() && !"0".equals(sex))
                    list.removeIf(j -> !"0".equals(j.getString("sex")) && !sex.equals(j.getString("sex")));
                if (identity != null && !identity.isEmpty() && !"0".equals(identity))
                    list.removeIf(j -> !"0".equals(j.getString("identity")) && !identity.equals(j.getString("identity")));
                if (!pay.isEmpty()) list.removeIf(j -> !pay.contains(j.getString("payType")));
            }
            String sort = c.str("sort");
            if ("0".equals(sort)) list.sort(Comparator.comparing(j -> j.getString("startDate")));
            else if ("2".equals(sort) && located(c)) list.sort(Comparator.comparingDouble(j -> distance(c, j)));
            else list.sort(Comparator.comparing((JSONObject j) -> j.getString("publishTime")).reversed());
            return items(c, list);
        });
        r.put("/parttime/info/getNearby", c -> {
            List<JSONObject> list = published(c.s);
            if (located(c)) list.sort(Comparator.comparingDouble(j -> distance(c, j)));
            return items(c, list);
        });
        r.put("/parttime/info/search", c -> {
            String kw = c.str("keyword");
            List<JSONObject> list = published(c.s);
            list.removeIf(j -> !(j.getString("name").contains(kw) || j.getString("description").contains(kw)
                    || j.getString("address").contains(kw) || c.s.zoneName(j.getString("area")).contains(kw)
                    || c.s.label("job_type", j.getString("jobType")).contains(kw)));
            list.sort(Comparator.comparing((JSONObject j) -> j.getString("publishTime")).reversed());
            return items(c, list);
        });
        r.put("/parttime/favorite/getFavoriteList", c -> {
            String city = c.str("cityCode");
            List<JSONObject> list = published(c.s);
            if (!city.isEmpty()) list.removeIf(j -> !city.equals(j.getString("city")));
            JSONObject u = c.optUser(), pref = u == null ? null : favorite(u, city);
            if (pref != null) {
                keep(list, "jobType", pref.getString("partJobType"));
                keep(list, "workClass", pref.getString("partTimeType"));
                keep(list, "workTimeType", pref.getString("workTime"));
                keep(list, "area", pref.getString("workArea"));
            }
            list.sort(Comparator.comparing((JSONObject j) -> j.getString("publishTime")).reversed());
            return items(c, list);
        });
        r.put("/parttime/favorite/getUserFavorite", c -> {
            JSONObject f = favorite(c.user(), c.str("cityCode"));
            return f != null ? f : obj("id", "");
        });
        r.put("/parttime/favorite/saveFavorite", c -> {
            JSONObject u = c.user();
            JSONObject f = favorite(u, c.str("cityCode"));
            if (f == null) {
                f = obj("id", c.s.id("f"), "cityCode", c.str("cityCode"));
                u.getJSONArray("favorites").add(f);
            }
            for (String k : new String[]{"partJobType", "partTimeType", "workTime"}) f.put(k, c.str(k));
            Set<String> area = Store.multi(c.str("workArea"));
            f.put("workArea", area.stream().anyMatch(a -> a.contains("*")) ? "" : String.join("|", area));
            return obj();
        });

        // ---- collections ----
        r.put("/parttime/info/getMyCollected", c -> {
            String userId = c.user().getString("userId");
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject col : Store.newestFirst(c.s.collects)) {
                JSONObject j = c.s.job(col.getString("jobId"));
                if (!userId.equals(col.getString("userId")) || j == null) continue;
                JSONObject item = item(c, j);
                item.put("collectId", col.getString("collectId"));
                item.put("state", j.getString("state"));
                out.add(item);
            }
            return c.page(out);
        });
        r.put("/user/collect/saveCollect", c -> {
            String userId = c.user().getString("userId");
            JSONObject j = c.s.job(c.str("id"));
            if (j == null) throw fail("兼职不存在");
            for (JSONObject col : c.s.collects)
                if (userId.equals(col.getString("userId")) && j.getString("id").equals(col.getString("jobId")))
                    return obj("id", col.getString("collectId"));
            JSONObject col = obj("collectId", c.s.id("c"), "userId", userId, "jobId", j.getString("id"));
            c.s.collects.add(col);
            return obj("id", col.getString("collectId"));
        });
        r.put("/user/collect/delCollect", c -> {
            String userId = c.user().getString("userId");
            Set<String> ids = Store.multi(c.str("ids"));
            c.s.collects.removeIf(col -> userId.equals(col.getString("userId")) && ids.contains(col.getString("collectId")));
            return obj();
        });

        // ---- applications ----
        r.put("/parttime/relation/getJobList", c -> {
            String userId = c.user().getString("userId");
            Set<String> status = Store.multi(c.str("status"));
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject rel : Store.newestFirst(c.s.relations)) {
                if (!userId.equals(rel.getString("userId")) || rel.getBooleanValue("hidden")) continue;
                if (!status.isEmpty() && status.stream().allMatch(s -> s.matches("[0-7]")) && !status.contains(rel.getString("status")))
                    continue;
                JSONObject j = c.s.job(rel.getString("jobId"));
                JSONObject employer = c.s.userById(j.getString("employerId"));
                out.add(obj("rId", rel.getString("rId"), "jobId", j.getString("id"), "name", j.getString("name"),
                        "workTime", j.getString("workTime"), "areaCn", c.s.zoneName(j.getString("area")),
                        "money", j.getString("money"), "payUnit", j.getString("payUnit"), "status", rel.getString("status"),
                        "signTimes", String.valueOf(c.s.signTimes(userId, j.getString("id"))), "signTotal", j.getString("signTotal"),
                        "jobTypeIcon", icon(c.s, j), "companyInfo", obj("adminUserId", j.getString("employerId"),
                                "name", c.s.userName(employer), "logo", c.s.userIcon(employer))));
            }
            return c.page(out);
        });
        r.put("/parttime/relation/changeRelationState", c -> {
            JSONObject rel = relation(c);
            String status = rel.getString("status");
            if ("1".equals(c.str("state"))) {
                if (!ACTIVE.contains(status) || "6".equals(status)) throw fail("当前状态不能取消报名");
                rel.put("status", "2");
            } else if ("2".equals(c.str("state"))) {
                if (ACTIVE.contains(status)) throw fail("进行中的兼职不能删除");
                rel.put("hidden", true);
            } else throw fail("操作类型错误");
            return obj();
        });
        // What the H5 job-detail page's apply button does (no native caller).
        r.put("/h5/job/apply", c -> {
            String userId = c.user().getString("userId");
            JSONObject j = c.s.job(c.str("jobId"));
            if (j == null || !"1".equals(j.getString("state"))) throw fail("该兼职已下线");
            for (JSONObject rel : c.s.relations)
                if (userId.equals(rel.getString("userId")) && j.getString("id").equals(rel.getString("jobId"))
                        && !rel.getBooleanValue("hidden") && ACTIVE.contains(rel.getString("status")))
                    throw fail("您已报名该兼职");
            JSONObject rel = obj("rId", c.s.id("r"), "userId", userId, "jobId", j.getString("id"), "status", "0");
            c.s.relations.add(rel);
            return obj("rId", rel.getString("rId"));
        });
        // The employer (token of the job's employer account) moves an application to another status.
        r.put("/employer/relation/setState", c -> {
            String me = c.user().getString("userId");
            JSONObject rel = Store.find(c.s.relations, "rId", c.str("rId"));
            JSONObject j = rel == null ? null : c.s.job(rel.getString("jobId"));
            if (j == null || !me.equals(j.getString("employerId"))) throw fail("报名记录不存在");
            String status = c.str("status");
            if (!status.matches("[0-7]")) throw fail("状态错误");
            rel.put("status", status);
            c.s.notice(rel.getString("userId"), 1, "兼职动态",
                    "您报名的「" + j.getString("name") + "」状态更新为：" + STATUS_NAMES[Integer.parseInt(status)]);
            return obj();
        });

        // ---- sign-in ----
        r.put("/parttime/sign/pub/sign", c -> {
            JSONObject j = Store.find(c.s.jobs, "signCode", c.need("signCode", "请输入签到码"));
            if (j == null) throw fail("签到码无效");
            sign(c, j);
            return obj();
        });
        r.put("/parttime/sign/pub/getSigns", c -> {
            String userId = c.user().getString("userId"), jobId = c.str("parttimeId");
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject s : Store.newestFirst(c.s.signs))
                if (userId.equals(s.getString("userId")) && jobId.equals(s.getString("jobId")))
                    out.add(obj("signState", s.getIntValue("signState"), "signTime", s.getLongValue("signTime"),
                            "distance", s.getIntValue("distance"), "exitFlag", s.getIntValue("exitFlag")));
            out.sort(Comparator.comparingLong((JSONObject s) -> s.getLongValue("signTime")).reversed());
            return c.page(out);
        });
        r.put("/qrCode/handle", c -> {
            String data = c.need("codeData", "二维码无效");
            JSONObject q = data.startsWith("{") ? JSON.parseObject(data) : obj("module", "sign_in", "signCode", data);
            if ("sign_in".equals(q.getString("module"))) {
                JSONObject j = Store.find(c.s.jobs, "signCode", q.getString("signCode"));
                if (j == null) throw fail("二维码无效");
                sign(c, j);
                return obj("module", "sign_in", "message", "签到成功");
            }
            if ("scene_hire".equals(q.getString("module"))) {
                String userId = c.user().getString("userId");
                JSONObject j = c.s.job(q.getString("jobId"));
                if (j == null || !"1".equals(j.getString("state"))) throw fail("二维码无效");
                JSONObject rel = null;
                for (JSONObject x : c.s.relations)
                    if (userId.equals(x.getString("userId")) && j.getString("id").equals(x.getString("jobId"))
                            && !x.getBooleanValue("hidden") && ACTIVE.contains(x.getString("status"))) rel = x;
                if (rel == null) c.s.relations.add(rel = obj("rId", c.s.id("r"), "userId", userId, "jobId", j.getString("id")));
                if (!"6".equals(rel.getString("status"))) rel.put("status", "3");
                return obj("module", "scene_hire", "message", "现场录用成功：" + j.getString("name"));
            }
            throw fail("无法识别的二维码");
        });
    }

    /** Records a sign-in of the token's user for the job: needs a hired application, once a day. */
    static void sign(Api.Ctx c, JSONObject j) {
        String userId = c.user().getString("userId");
        JSONObject rel = null;
        for (JSONObject x : c.s.relations)
            if (userId.equals(x.getString("userId")) && j.getString("id").equals(x.getString("jobId"))
                    && !x.getBooleanValue("hidden") && Arrays.asList("3", "5", "6").contains(x.getString("status"))) rel = x;
        if (rel == null) throw fail("您未被录用该兼职，不能签到");
        String today = Store.now("yyyy-MM-dd");
        for (JSONObject s : c.s.signs)
            if (userId.equals(s.getString("userId")) && j.getString("id").equals(s.getString("jobId"))
                    && s.getIntValue("signState") != 2 && today.equals(Store.fmt("yyyy-MM-dd", s.getLongValue("signTime"))))
                throw fail("今天已签到");
        c.s.signs.add(obj("userId", userId, "jobId", j.getString("id"), "signState", 1, "signTime", System.currentTimeMillis(),
                "distance", located(c) ? (int) distance(c, j) : 0, "exitFlag", 0));
        // The app shows the hired row (status 3) with its sign count and sign button until every sign-in is done.
        if (c.s.signTimes(userId, j.getString("id")) >= j.getIntValue("signTotal")) rel.put("status", "6");
    }

    static JSONObject relation(Api.Ctx c) {
        JSONObject rel = Store.find(c.s.relations, "rId", c.str("rId"));
        if (rel == null || !c.user().getString("userId").equals(rel.getString("userId")) || rel.getBooleanValue("hidden"))
            throw fail("报名记录不存在");
        return rel;
    }

    static JSONObject favorite(JSONObject u, String cityCode) {
        JSONArray favs = u.getJSONArray("favorites");
        for (int i = 0; i < favs.size(); i++)
            if (cityCode.equals(favs.getJSONObject(i).getString("cityCode"))) return favs.getJSONObject(i);
        return null;
    }

    static void keep(List<JSONObject> list, String field, String wanted) {
        Set<String> w = Store.multi(wanted);
        w.removeIf(v -> v.contains("*"));
        if (!w.isEmpty()) list.removeIf(j -> !w.contains(j.getString(field)));
    }

    static List<JSONObject> published(Store s) {
        return Store.filter(s.jobs, j -> "1".equals(j.getString("state")));
    }

    static String icon(Store s, JSONObject j) {
        return s.pic + "/seed/type" + j.getString("jobType") + ".png";
    }

    static JSONObject items(Api.Ctx c, List<JSONObject> jobs) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject j : jobs) out.add(item(c, j));
        return c.page(out);
    }

    /** A job list row (JobItemModel). */
    static JSONObject item(Api.Ctx c, JSONObject j) {
        return obj("id", j.getString("id"), "name", j.getString("name"), "jobTypeIcon", icon(c.s, j),
                "workArea", c.s.zoneName(j.getString("area")), "workTime", j.getString("workTime"),
                "salary", j.getString("money") + j.getString("payUnit"), "balanceType", c.s.label("balance_type", j.getString("payType")),
                "distance", located(c) ? String.valueOf(Math.round(distance(c, j))) : "");
    }

    static boolean located(Api.Ctx c) {
        return c.dbl("latitude") != 0 || c.dbl("longitude") != 0;
    }

    /** Metres between the request's latitude/longitude and the job (haversine). */
    static double distance(Api.Ctx c, JSONObject j) {
        double lat1 = Math.toRadians(c.dbl("latitude")), lat2 = Math.toRadians(j.getDoubleValue("lat"));
        double dLat = lat2 - lat1, dLng = Math.toRadians(j.getDoubleValue("lng") - c.dbl("longitude"));
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
