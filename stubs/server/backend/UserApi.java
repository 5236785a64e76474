// Backend replacement (stubs/server) standing in for the app's JSON backend, which cannot be had:
// the user, login, resume, identity and pay-password endpoints.
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

import static backend.Api.fail;
import static backend.Api.obj;

/** Accounts, SMS codes, resume, real-name identification and the pay password. */
final class UserApi {
    private UserApi() {
    }

    static final String[] RESUME_KEYS = {"name", "photoUrl", "sexCode", "birthday", "identity", "finishSchool", "addressNow",
            "height", "weight", "isHealthCard", "phone", "qq", "weixin", "evaluate", "educations", "skills", "idCard", "identityStatus"};
    /** Keys the user may change through updateResume (idCard and identityStatus belong to identification). */
    static final String[] EDITABLE = {"name", "photoUrl", "sexCode", "birthday", "identity", "finishSchool", "addressNow",
            "height", "weight", "isHealthCard", "phone", "qq", "weixin", "evaluate", "educations", "skills"};
    /** Fields counted by resumeCompleteJudge. */
    static final String[] COMPLETE_KEYS = {"name", "photoUrl", "birthday", "finishSchool", "addressNow", "height", "weight",
            "phone", "evaluate", "educations"};

    static void register(Map<String, Api.Handler> r) {
        r.put("/user/getValidateCode", c -> {
            String phone = phone(c);
            String type = c.need("businessType", "验证码类型不能为空");
            JSONObject u = c.s.userByPhone(phone);
            if ("1".equals(type) && u != null) throw fail("该手机号已注册，请直接登录");
            if ("2".equals(type) && u == null) throw new Api.Error(10101, "该手机号未注册，请先注册");
            if (("3".equals(type) || "5".equals(type)) && u == null) throw fail("该手机号未注册");
            c.s.newCode(phone, type);
            return obj();
        });
        r.put("/user/register", c -> {
            String phone = phone(c);
            String password = password(c, "password");
            if (c.s.userByPhone(phone) != null) throw fail("该手机号已注册，请直接登录");
            c.s.checkCode(phone, "1", c.need("verifyCode", "请输入验证码"), true);
            JSONObject u = obj("userId", c.s.id("u"), "phone", phone, "password", password, "balanceCents", 0L,
                    "numberTimes", 3, "resume", obj("phone", phone), "favorites", new JSONArray());
            c.s.users.add(u);
            return login(c, u);
        });
        r.put("/user/veryfyCodeLogin", c -> {
            String phone = phone(c);
            JSONObject u = c.s.userByPhone(phone);
            if (u == null) throw new Api.Error(10101, "该手机号未注册，请先注册");
            c.s.checkCode(phone, "2", c.need("verifyCode", "请输入验证码"), true);
            return login(c, u);
        });
        r.put("/user/passwordLogin", c -> {
            JSONObject u = c.s.userByPhone(phone(c));
            if (u == null) throw new Api.Error(10101, "该手机号未注册，请先注册");
            if (!u.getString("password").equals(c.str("password"))) throw fail("账号或密码错误");
            return login(c, u);
        });
        r.put("/user/refreshLogin", c -> {
            JSONObject u = c.user();
            if (c.has("telephone") && !u.getString("phone").equals(c.str("telephone"))) throw fail("手机号与登录账号不一致");
            c.s.tokens.remove(c.token);
            return login(c, u);
        });
        r.put("/user/logOut", c -> {
            c.s.tokens.remove(c.token);
            return obj();
        });
        r.put("/user/modifyPwd", c -> {
            JSONObject u = c.user();
            if (!u.getString("password").equals(c.str("oldPwd"))) throw fail("原密码错误");
            u.put("password", password(c, "newPwd"));
            c.s.dropTokens(u.getString("userId"));
            return obj();
        });
        r.put("/user/verifyVerificationSMS", c -> {
            c.s.checkCode(phone(c), null, c.need("verifyCode", "请输入验证码"), false);
            return obj();
        });
        r.put("/user/resetPwd", c -> {
            String phone = phone(c);
            JSONObject u = c.s.userByPhone(phone);
            if (u == null) throw fail("该手机号未注册");
            String pwd = password(c, "newPwd");
            c.s.checkCode(phone, "3", c.need("verifyCode", "请输入验证码"), true);
            u.put("password", pwd);
            c.s.dropTokens(u.getString("userId"));
            return obj();
        });
        r.put("/user/getUserBaseInfo", c -> resume(c.user()));
        r.put("/user/updateResume", c -> {
            JSONObject resume = c.user().getJSONObject("resume");
            for (String k : EDITABLE) if (c.has(k)) resume.put(k, c.str(k));
            return obj();
        });
        r.put("/user/resumeCompleteJudge", c -> {
            JSONObject resume = resume(c.user());
            int filled = 0;
            for (String k : COMPLETE_KEYS) {
                String v = resume.getString(k);
                if (!v.isEmpty() && !"[]".equals(v)) filled++;
            }
            int percent = filled * 100 / COMPLETE_KEYS.length;
            return obj("complete", percent == 100, "isComplete", percent == 100, "completedPercent", percent);
        });
        r.put("/user/identification/save", c -> {
            JSONObject u = c.user();
            String realName = c.need("realName", "请输入真实姓名");
            String idCard = c.need("idCard", "请输入身份证号");
            String pictures = c.need("pictures", "请上传身份证照片");
            c.s.identifications.add(obj("userId", u.getString("userId"), "realName", realName, "idCard", idCard,
                    "pictures", pictures, "phone", c.str("phone"), "status", "1", "createTime", Store.now("yyyy-MM-dd HH:mm")));
            JSONObject resume = u.getJSONObject("resume");
            resume.put("name", realName);
            resume.put("idCard", idCard);
            resume.put("identityStatus", "1");
            return obj();
        });
        r.put("/user/identification/getItem", c -> {
            String userId = c.user().getString("userId");
            JSONObject last = null;
            for (JSONObject i : c.s.identifications) if (userId.equals(i.getString("userId"))) last = i;
            return last != null ? last : obj("realName", "", "idCard", "", "pictures", "", "status", "0");
        });
        // What the platform's reviewer does (no app caller): passes ("2") or rejects ("3") the user's identification.
        r.put("/review/identification/setState", c -> {
            JSONObject u = c.s.userById(c.str("userId"));
            String status = c.str("status");
            if (u == null || !status.matches("[23]")) throw fail("参数错误");
            for (JSONObject i : c.s.identifications) if (u.getString("userId").equals(i.getString("userId"))) i.put("status", status);
            u.getJSONObject("resume").put("identityStatus", status);
            return obj();
        });

        // ---- pay password ----
        r.put("/user/paypassword/save", c -> {
            JSONObject u = c.user();
            u.put("payPassword", payPassword(c, "pwd"));
            if (c.has("realName")) u.put("payRealName", c.str("realName"));
            if (c.has("idCard")) u.put("payIdCard", c.str("idCard"));
            return obj();
        });
        r.put("/user/paypassword/validatePwd", c -> {
            JSONObject u = c.user();
            if (u.getString("payPassword") == null) throw fail("请先设置支付密码");
            if (!u.getString("payPassword").equals(c.str("pwd"))) throw new Api.Error(10011, "支付密码错误，请重试");
            return obj();
        });
        r.put("/user/paypassword/updatePwd", c -> {
            JSONObject u = c.user();
            if (u.getString("payPassword") == null || !u.getString("payPassword").equals(c.str("oldPwd")))
                throw fail("原支付密码错误");
            u.put("payPassword", payPassword(c, "newPwd"));
            return obj();
        });
        r.put("/user/paypassword/resetPwd", c -> {
            JSONObject u = c.user();
            String pwd = payPassword(c, "pwd");
            c.s.checkCode(u.getString("phone"), "5", c.need("verifyCode", "请输入验证码"), true);
            u.put("payPassword", pwd);
            return obj();
        });
    }

    static String phone(Api.Ctx c) {
        String phone = c.str("telephone");
        if (!phone.matches("^1[3-9]\\d{9}$")) throw fail("请输入正确的手机号");
        return phone;
    }

    static String password(Api.Ctx c, String key) {
        String p = c.str(key);
        if (!p.matches("^[a-zA-Z0-9]{6,12}$")) throw fail("密码须为6-12位字母或数字");
        return p;
    }

    static String payPassword(Api.Ctx c, String key) {
        String p = c.str(key);
        if (!p.matches("^\\d{6}$")) throw fail("支付密码须为6位数字");
        return p;
    }

    static JSONObject login(Api.Ctx c, JSONObject u) {
        return obj("token", c.s.issueToken(u), "userId", u.getString("userId"),
                "isCompletePassword", true, "isCompleteIdentity", !"0".equals(resume(u).getString("identityStatus")));
    }

    /** The full resume with every key present; the enum codes never null. */
    static JSONObject resume(JSONObject u) {
        JSONObject stored = u.getJSONObject("resume"), out = new JSONObject(true);
        for (String k : RESUME_KEYS) {
            String v = stored.getString(k);
            out.put(k, v != null ? v : "");
        }
        if (out.getString("sexCode").isEmpty()) out.put("sexCode", "1");
        if (out.getString("identity").isEmpty()) out.put("identity", "2");
        if (out.getString("isHealthCard").isEmpty()) out.put("isHealthCard", "0");
        if (out.getString("identityStatus").isEmpty()) out.put("identityStatus", "0");
        if (out.getString("phone").isEmpty()) out.put("phone", u.getString("phone"));
        if (out.getString("educations").isEmpty()) out.put("educations", "[]");
        if (out.getString("skills").isEmpty()) out.put("skills", "[]");
        out.put("userId", u.getString("userId"));
        return out;
    }
}
