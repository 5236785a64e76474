// Backend replacement (stubs/server) standing in for the app's JSON backend, which cannot be had:
// the remaining endpoints: online tasks, wallet, feedback, content, dictionaries, notices, IM, upload.
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static backend.Api.fail;
import static backend.Api.obj;

/** Online tasks, wallet, feedback, content (news, FAQ, banners, dictionaries, areas), app info, notices, IM and upload. */
final class MiscApi {
    private MiscApi() {
    }

    static void register(Map<String, Api.Handler> r) {
        // ---- online tasks ----
        r.put("/onlinetask/info/queryTasks", c -> {
            long now = System.currentTimeMillis();
            Set<String> types = Store.multi(c.str("taskType"));
            List<JSONObject> list = Store.filter(c.s.tasks, t -> t.getLongValue("endTimeMills") > now
                    && (types.isEmpty() || types.contains(t.getString("taskType"))));
            if ("2".equals(c.str("orderType"))) list.sort(Comparator.comparingInt((JSONObject t) -> t.getIntValue("taskPrice")).reversed());
            else list.sort(Comparator.comparingLong((JSONObject t) -> t.getLongValue("publishTimeMills")).reversed());
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject t : list) {
                JSONObject o = obj();
                Api.copy(t, o, "id", "taskIcon", "taskName", "taskType", "remainingNum", "taskPrice", "endTimeMills");
                out.add(o);
            }
            return c.page(out);
        });
        r.put("/onlinetask/info/getTaskInfo", c -> {
            JSONObject t = task(c, c.str("taskId"));
            JSONObject u = c.optUser();
            return taskInfo(c.s, t, u == null ? null : take(c.s, u.getString("userId"), t.getString("id")));
        });
        r.put("/onlinetask/take/takeTask", c -> {
            String userId = c.user().getString("userId");
            JSONObject t = task(c, c.str("taskId"));
            long now = System.currentTimeMillis();
            if (take(c.s, userId, t.getString("id")) != null) throw fail("您已领取过该任务");
            if (t.getLongValue("endTimeMills") <= now) throw fail("任务已结束");
            if (t.getIntValue("remainingNum") <= 0) throw fail("任务已被抢完");
            t.put("remainingNum", t.getIntValue("remainingNum") - 1);
            JSONObject k = obj("takeId", c.s.id("k"), "taskId", t.getString("id"), "userId", userId, "takeState", "1",
                    "takeTimeMills", now, "submitEndTimeMills", now + t.getLongValue("submitTimeLimit") * Store.MIN);
            c.s.takes.add(k);
            return taskInfo(c.s, t, k);
        });
        r.put("/onlinetask/submit/submitTask", c -> {
            String userId = c.user().getString("userId");
            JSONObject k = Store.find(c.s.takes, "takeId", c.str("takeId"));
            if (k == null || !userId.equals(k.getString("userId"))) throw fail("任务记录不存在");
            if (!"1".equals(c.s.takeState(k))) throw fail("该任务已提交或已结束");
            k.put("content", c.need("content", "请填写提交内容"));
            k.put("screenshot", c.need("screenshot", "请上传截图"));
            k.put("takeState", "2");
            k.put("examEndTimeMills", System.currentTimeMillis() + task(c, k.getString("taskId")).getLongValue("reviewTime") * Store.MIN);
            return obj();
        });
        r.put("/onlinetask/take/getMyTakes", c -> {
            String userId = c.user().getString("userId");
            Set<String> tab = Store.multi(c.str("queryTab"));
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject k : Store.newestFirst(c.s.takes)) {
                if (!userId.equals(k.getString("userId"))) continue;
                JSONObject info = taskInfo(c.s, task(c, k.getString("taskId")), k);
                if (tab.isEmpty() || !tab.stream().allMatch(v -> v.matches("[0-5]")) || tab.contains(info.getString("takeState")))
                    out.add(info);
            }
            JSONObject page = c.page(out);
            page.put("count", out.size());
            page.put("size", Math.max(1, c.num("pageSize", 20)));
            page.put("number", Math.max(1, c.num("pageIndex", 1)));
            return page;
        });

        // ---- wallet ----
        r.put("/pay/order/getPayList", c -> {
            JSONObject u = c.user();
            String userId = u.getString("userId");
            Set<String> types = Store.multi(c.str("type"));
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject b : Store.newestFirst(c.s.bills)) {
                if (!userId.equals(b.getString("userId"))) continue;
                if (!types.isEmpty() && types.stream().allMatch(v -> v.matches("\\d+")) && !types.contains(b.getString("type"))) continue;
                JSONObject o = obj();
                Api.copy(b, o, "type", "tradeChannel", "amount", "createTime", "orderNo", "status");
                JSONObject j = c.s.job(b.getString("jobId"));
                o.put("companyPic", j == null ? "" : c.s.userIcon(c.s.userById(j.getString("employerId"))));
                out.add(o);
            }
            JSONObject page = c.page(out), w = c.s.seed.getJSONObject("wallet");
            page.put("totalSum", Store.yuan(u.getLongValue("balanceCents")));
            page.put("numberTimes", u.getIntValue("numberTimes"));
            page.put("withdrawMin", w.getString("withdrawMin"));
            page.put("withdrawMax", w.getString("withdrawMax"));
            return page;
        });
        r.put("/pay/order/withdraw", c -> {
            JSONObject u = c.user();
            long amount = Math.round(c.dbl("amount"));
            JSONObject w = c.s.seed.getJSONObject("wallet");
            String account = c.need("account", "请输入支付宝账号");
            c.need("realName", "请输入真实姓名");
            if (amount <= 0) throw fail("请输入提现金额");
            if (amount < Store.cents(w.getString("withdrawMin"))) throw fail("单笔提现金额不能低于" + w.getString("withdrawMin") + "元");
            if (amount > Store.cents(w.getString("withdrawMax"))) throw fail("单笔提现金额不能超过" + w.getString("withdrawMax") + "元");
            if (amount > u.getLongValue("balanceCents")) throw fail("提现金额超过可用余额");
            if (u.getIntValue("numberTimes") <= 0) throw fail("本月提现次数已用完");
            u.put("balanceCents", u.getLongValue("balanceCents") - amount);
            u.put("numberTimes", u.getIntValue("numberTimes") - 1);
            c.s.bills.add(obj("userId", u.getString("userId"), "type", 1, "tradeChannel", 0, "amount", Store.yuan(amount),
                    "createTime", Store.now("yyyy-MM-dd HH:mm"), "orderNo", "W" + Store.now("yyyyMMddHHmmss") + c.s.id(""),
                    "status", "处理中", "account", account));
            return obj();
        });

        // ---- feedback and help ----
        r.put("/question/feedbacksuggest/saveFeedbackSuggest", c -> {
            String userId = c.user().getString("userId");
            String time = Store.now("yyyy-MM-dd HH:mm");
            if (!c.str("feedbackId").isEmpty()) {
                JSONObject fb = Store.find(c.s.feedbacks, "feedbackId", c.str("feedbackId"));
                if (fb == null || !userId.equals(fb.getString("userId"))) throw fail("反馈不存在");
                if (c.str("content").isEmpty() && c.str("pictureUrl").isEmpty()) throw fail("请输入内容");
                fb.getJSONArray("replies").add(obj("userId", userId, "content", c.str("content"),
                        "pictureUrl", c.str("pictureUrl"), "createTime", time));
                // 1 = replied (FBHistoryAdapter); the user's own message awaits a reply again
                fb.put("status", 0);
                return obj();
            }
            c.s.feedbacks.add(obj("feedbackId", c.s.id("fb"), "userId", userId, "content", c.need("content", "请输入反馈内容"),
                    "mold", c.num("mold", 0), "type", c.str("type"), "pictureUrl", c.str("pictureUrl"), "createTime", time,
                    "status", 0, "replies", new JSONArray()));
            return obj();
        });
        r.put("/question/feedbacksuggest/getMyFeedbackSuggestList", c -> {
            String userId = c.user().getString("userId");
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject fb : Store.newestFirst(c.s.feedbacks))
                if (userId.equals(fb.getString("userId"))) out.add(post(fb));
            return c.page(out);
        });
        r.put("/question/feedbacksuggest/getDetailByFeedbackId", c -> {
            JSONObject fb = Store.find(c.s.feedbacks, "feedbackId", c.str("feedbackId"));
            if (fb == null || !c.user().getString("userId").equals(fb.getString("userId"))) throw fail("反馈不存在");
            List<JSONObject> out = new ArrayList<>();
            JSONArray replies = fb.getJSONArray("replies");
            for (int i = replies.size() - 1; i >= 0; i--) {
                JSONObject m = obj("feedbackId", fb.getString("feedbackId"));
                m.putAll(replies.getJSONObject(i));
                out.add(m);
            }
            out.add(post(fb));
            return c.page(out);
        });
        r.put("/question/questionhelp/getQuestionHelpList", c -> {
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject q : seedList(c.s, "questions")) out.add(obj("questionId", q.getString("questionId"), "title", q.getString("title")));
            return c.page(out);
        });
        r.put("/newmessage/getList", c -> {
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject n : seedList(c.s, "news"))
                out.add(obj("newsId", n.getString("newsId"), "title", n.getString("title"), "synopsis", n.getString("synopsis"),
                        "newsPic", c.s.pic + "/seed/" + n.getString("newsId") + ".png",
                        "newsThumbnailPic", c.s.pic + "/seed/" + n.getString("newsId") + "_s.png", "createTime", n.getString("createTime")));
            out.sort(Comparator.comparing((JSONObject n) -> n.getString("createTime")).reversed());
            return c.page(out);
        });
        r.put("/dict/menu/getList", c -> {
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject b : seedList(c.s, "banners"))
                if (c.str("menuClass").isEmpty() || c.str("menuClass").equals(b.getString("menuClass")))
                    out.add(obj("menuIcon", b.getString("menuIcon"), "menuType", b.getString("menuType"), "url", b.getString("url")));
            return obj("list", out);
        });

        // ---- dictionaries and areas ----
        r.put("/dict/getDict", c -> {
            String type = c.need("dictType", "字典类型不能为空");
            List<JSONObject> list = c.s.dictList(type);
            if (list == null) throw fail("字典类型不存在");
            String version = c.s.seed.getString("dataVersion");
            JSONObject out = obj("dataVersion", version);
            if (!version.equals(c.str("dataVersion"))) out.put(type, list);
            return out;
        });
        r.put("/dict/zone/getDict", c -> {
            String version = c.s.seed.getString("dataVersion");
            JSONObject out = obj("dataVersion", version);
            if (!version.equals(c.str("dataVersion"))) out.put("zones", c.s.seed.getJSONArray("zones"));
            return out;
        });
        r.put("/establishCity/getEstablishCityList", c -> {
            List<JSONObject> out = new ArrayList<>();
            JSONArray provinces = c.s.seed.getJSONArray("zones");
            for (int i = 0; i < provinces.size(); i++) {
                JSONArray cities = provinces.getJSONObject(i).getJSONArray("nextArray");
                for (int k = 0; k < cities.size(); k++)
                    out.add(obj("cityCode", cities.getJSONObject(k).getString("zoneCode"), "cityName",
                            cities.getJSONObject(k).getString("zoneName"), "province", provinces.getJSONObject(i).getString("zoneCode")));
            }
            return out;
        });

        // ---- app info ----
        r.put("/appVersion/checkUpdate", c -> {
            JSONObject v = c.s.seed.getJSONObject("version");
            String current = c.str("version");
            return obj("lastVersion", v.getString("lastVersion"), "currentVersion", current,
                    "publicDescription", v.getString("publicDescription"), "url", v.getString("url"),
                    "needConfirm", compare(v.getString("lastVersion"), current) > 0,
                    "curVerEnable", compare(current, v.getString("minVersion")) >= 0);
        });
        // Test-only, the operator's side: publishes a version (fields as in data.json's "version").
        r.put("/operator/appVersion/publish", c -> {
            JSONObject v = c.s.seed.getJSONObject("version");
            for (String k : new String[]{"lastVersion", "minVersion", "publicDescription", "url"})
                if (c.has(k)) v.put(k, c.str(k));
            return obj();
        });
        r.put("/share/template/getShare", c -> {
            JSONObject shares = c.s.seed.getJSONObject("share");
            JSONObject t = shares.getJSONObject(c.str("shareCode"));
            return t != null ? t : shares.getJSONObject("default");
        });
        r.put("/platformInfo/getInfo", c -> c.s.seed.getJSONObject("platform"));
        r.put("/app/statistics/times/startup", c -> {
            c.s.startups++;
            return obj();
        });
        r.put("/push/addThird", c -> {
            JSONObject u = c.optUser();
            if (u != null) {
                JSONObject third = obj();
                third.putAll(c.body);
                third.remove("token");
                u.put("third", third);
            }
            return obj();
        });

        // ---- notices ----
        r.put("/app/notice/getUnReadList", c -> {
            JSONObject u = c.user();
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject n : c.s.notices)
                if (u.getString("userId").equals(n.getString("userId")) && n.getIntValue("readFlag") == 0) out.add(n);
            return obj("list", out);
        });
        r.put("/app/notice/setNoticeToRead", c -> {
            String userId = c.user().getString("userId");
            Set<String> ids = Store.multi(c.has("ids") ? c.str("ids") : c.str("id"));
            for (JSONObject n : c.s.notices)
                if (userId.equals(n.getString("userId")) && (ids.isEmpty() || ids.contains(n.getString("id")))
                        && (!c.has("msgType") || c.str("msgType").equals(n.getString("msgType"))))
                    n.put("readFlag", 1);
            return obj();
        });

        // ---- IM ----
        r.put("/im/getDialoguleId", c -> {
            JSONObject me = c.user();
            JSONObject peer = c.s.userById(c.str("receivId"));
            if (peer == null) throw fail("对方用户不存在");
            JSONObject d = dialogue(c.s, me.getString("userId"), peer.getString("userId"));
            return obj("dialoguleId", d.getString("dialoguleId"), "sendUserId", me.getString("userId"),
                    "sendUserName", c.s.userName(me), "sendHeadIcon", c.s.userIcon(me), "receiveUserId", peer.getString("userId"),
                    "receiveUserName", c.s.userName(peer), "receiveHeadIcon", c.s.userIcon(peer),
                    "register", d.getLongValue("register"), "content", d.getString("content"), "msgType", 1001);
        });
        r.put("/im/sendMsg", c -> {
            String me = c.user().getString("userId");
            JSONObject peer = c.s.userById(c.str("receiveUserId"));
            if (peer == null) throw fail("对方用户不存在");
            JSONObject d = Store.find(c.s.dialogues, "dialoguleId", c.str("dialoguleId"));
            if (d == null || !(me.equals(d.getString("userA")) || me.equals(d.getString("userB"))))
                d = dialogue(c.s, me, peer.getString("userId"));
            String id = c.str("id");
            if (id.isEmpty() || Store.find(c.s.messages, "id", id) != null) id = c.s.id("m");
            long now = System.currentTimeMillis();
            String contentType = c.str("contentType").isEmpty() ? "1" : c.str("contentType");
            JSONObject m = obj("id", id, "dialoguleId", d.getString("dialoguleId"), "sendUserId", me,
                    "receiveUserId", peer.getString("userId"), "content", c.need("content", "消息内容不能为空"),
                    "contentType", contentType, "duration", c.str("duration"),
                    "msgTime", Store.fmt("yyyy-MM-dd HH:mm:ss", now), "register", Store.fmt("yyyy-MM-dd HH:mm:ss", now),
                    "readFlag", 0, "status", 0, "sendTerminal", c.str("sendTerminal"), "receiveTerminal", c.str("receiveTerminal"),
                    "batch", "", "extendData", c.str("extendData"), "modify", "");
            c.s.messages.add(m);
            d.put("register", now);
            d.put("content", "1".equals(contentType) ? m.getString("content") : "2".equals(contentType) ? "[语音]" : "[图片]");
            return message(c.s, m);
        });
        r.put("/im/getMsgDetail", c -> {
            JSONObject m = Store.find(c.s.messages, "id", c.need("msgId", "消息ID不能为空"));
            String me = c.user().getString("userId");
            if (m == null || !(me.equals(m.getString("sendUserId")) || me.equals(m.getString("receiveUserId")))) throw fail("消息不存在");
            return message(c.s, m);
        });
        r.put("/im/getListBydialogule", c -> {
            String me = c.user().getString("userId");
            JSONObject d = Store.find(c.s.dialogues, "dialoguleId", c.str("dialoguleId"));
            if (d == null || !(me.equals(d.getString("userA")) || me.equals(d.getString("userB")))) throw fail("会话不存在");
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject m : Store.newestFirst(c.s.messages))
                if (d.getString("dialoguleId").equals(m.getString("dialoguleId"))) out.add(message(c.s, m));
            return c.page(out, "pageNum");
        });
        r.put("/im/setReadByDialogule", c -> {
            String me = c.user().getString("userId");
            for (JSONObject m : c.s.messages)
                if (c.str("dialoguleId").equals(m.getString("dialoguleId")) && me.equals(m.getString("receiveUserId"))) m.put("readFlag", 1);
            return obj();
        });
        // Polled by the IM SDK stand-in: messages to this user not returned by an earlier poll.
        r.put("/ecsdk/poll", c -> {
            String userId = c.need("userid", "userid不能为空");
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject m : c.s.messages)
                if (userId.equals(m.getString("receiveUserId")) && c.s.polled.add(m.getString("id")))
                    out.add(obj("msgId", m.getString("id"), "sender", m.getString("sendUserId"), "dialoguleId", m.getString("dialoguleId")));
            return out;
        });

        // ---- upload (multipart; the part is parsed by BackendServer) ----
        r.put("/commons/ctrl-http/uploadFile", c -> {
            c.user();
            if (c.partData == null) throw fail("未收到文件");
            String ext = c.partFile == null ? "" : c.partFile.replaceAll("^.*?(\\.[A-Za-z0-9]{1,5})?$", "$1");
            String path = "/upload/" + (c.partName == null ? "file" : c.partName.replaceAll("[^A-Za-z0-9.]", "")) + "/"
                    + Store.now("yyyyMMdd") + "/" + c.s.id("f") + (ext.isEmpty() ? ".jpg" : ext);
            c.s.files.put(path, c.partData);
            return obj("uri", c.s.pic + path);
        });
    }

    static List<JSONObject> seedList(Store s, String key) {
        return s.seed.getJSONArray(key).toJavaList(JSONObject.class);
    }

    static JSONObject task(Api.Ctx c, String id) {
        JSONObject t = Store.find(c.s.tasks, "id", id);
        if (t == null) throw fail("任务不存在");
        return t;
    }

    static JSONObject take(Store s, String userId, String taskId) {
        for (JSONObject k : s.takes)
            if (userId.equals(k.getString("userId")) && taskId.equals(k.getString("taskId"))) return k;
        return null;
    }

    /** OnlineJobDetailModel / OnlineJobItemModel: the task plus the user's take (if any). */
    static JSONObject taskInfo(Store s, JSONObject t, JSONObject k) {
        JSONObject o = obj("taskId", t.getString("id"));
        Api.copy(t, o, "taskName", "taskIcon", "taskType", "taskPrice", "taskNum", "remainingNum", "endTimeMills", "publishTimeMills",
                "submitTimeLimit", "reviewTime", "deviceRequired", "description", "steps", "submitScreenshotRequired");
        long now = System.currentTimeMillis();
        o.put("takeState", k == null ? "0" : s.takeState(k));
        o.put("takeId", k == null ? "" : k.getString("takeId"));
        if (k != null) {
            Api.copy(k, o, "takeTimeMills", "submitEndTimeMills", "examEndTimeMills");
            o.put("submitEndTimeCountDownMills", Math.max(0, k.getLongValue("submitEndTimeMills") - now));
            o.put("examEndTimeCountDownMills", Math.max(0, k.getLongValue("examEndTimeMills") - now));
        }
        return o;
    }

    static JSONObject post(JSONObject fb) {
        JSONObject o = obj();
        Api.copy(fb, o, "feedbackId", "userId", "content", "mold", "type", "pictureUrl", "createTime", "status");
        return o;
    }

    static JSONObject dialogue(Store s, String a, String b) {
        for (JSONObject d : s.dialogues)
            if ((a.equals(d.getString("userA")) && b.equals(d.getString("userB"))) || (b.equals(d.getString("userA")) && a.equals(d.getString("userB"))))
                return d;
        JSONObject d = obj("dialoguleId", s.id("d"), "userA", a, "userB", b, "register", System.currentTimeMillis(), "content", "");
        s.dialogues.add(d);
        return d;
    }

    /** ChatItemModel: the stored message plus both sides' names and avatars. */
    static JSONObject message(Store s, JSONObject m) {
        JSONObject o = obj();
        o.putAll(m);
        JSONObject from = s.userById(m.getString("sendUserId")), to = s.userById(m.getString("receiveUserId"));
        o.put("sendNickname", s.userName(from));
        o.put("sendHeadImgUrl", s.userIcon(from));
        o.put("receiveNickname", s.userName(to));
        o.put("receiveHeadImgUrl", s.userIcon(to));
        o.put("senderUserInfo", obj("nickname", s.userName(from), "headImgUrl", s.userIcon(from)));
        o.put("receiveUserInfo", obj("nickname", s.userName(to), "headImgUrl", s.userIcon(to)));
        return o;
    }

    /** Compares dotted version strings numerically ("1.10.0" > "1.9"). */
    static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? num(x[i]) : 0, q = i < y.length ? num(y[i]) : 0;
            if (p != q) return Integer.compare(p, q);
        }
        return 0;
    }

    private static int num(String s) {
        try {
            return Integer.parseInt(s.replaceAll("\\D", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
