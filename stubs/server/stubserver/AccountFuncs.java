/* Part of the backend stand-in (see StubServer): log in, register, SMS codes, password, profile and feedback. */
package stubserver;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;

class AccountFuncs {

    private static final Random RANDOM = new Random();

    static void register(StubServer s) {
        // 发送短信验证码：type 1 登录/注册，2 修改密码（须为已注册用户）
        s.register("1201109", p -> {
            String mobile = StubServer.required(p, "mobile", "请输入手机号码");
            if (!mobile.matches("^1[3-9]\\d{9}$")) {
                throw new StubServer.Refusal(1, "手机号码格式不正确");
            }
            if ("2".equals(p.get("type"))) {
                user(s, mobile);
            }
            String code = String.format("%06d", RANDOM.nextInt(1000000));
            s.smsCodes.put(mobile, code);
            System.out.println("[SMS] " + mobile + " 验证码 " + code);
            return Collections.singletonMap("mobile", mobile);
        });
        // 验证码登录；带pwd时为注册
        s.register("5001101", p -> {
            String mobile = StubServer.required(p, "mobile", "请输入手机号码");
            String code = StubServer.required(p, "code", "请输入验证码");
            if (p.get("pwd") == null) {
                Map<String, Object> row = user(s, mobile);
                checkCode(s, mobile, code);
                return loginReply(s, row);
            }
            if (!StubServer.filter(s.table("users"), p, "mobile").isEmpty()) {
                throw new StubServer.Refusal(3, "该手机号已注册");
            }
            checkCode(s, mobile, code);
            long userCode = 10000;
            for (Map<String, Object> row : s.table("users")) {
                userCode = Math.max(userCode, StubServer.num(row.get("userCode")));
            }
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("userCode", userCode + 1);
            row.put("mobile", mobile);
            row.put("pwd", p.get("pwd"));
            row.put("realName", "");
            row.put("job", "");
            row.put("headLink", "");
            row.put("roleType", 3);
            row.put("lingLingId", "");
            row.put("deviceIds", "");
            return loginReply(s, s.insert("users", row));
        });
        // 修改登录密码
        s.register("5001111", p -> {
            String mobile = StubServer.required(p, "mobile", "请输入手机号码");
            String code = StubServer.required(p, "code", "请输入验证码");
            String pwd = StubServer.required(p, "pwd", "请输入新密码");
            Map<String, Object> row = user(s, mobile);
            checkCode(s, mobile, code);
            row.put("pwd", pwd);
            return null;
        });
        // 修改昵称或职业
        s.register("5001202", p -> {
            StubServer.required(p, "userCode", "请先登录");
            Map<String, Object> row = StubServer.first(StubServer.filter(s.table("users"), p, "userCode"), 3, "该用户不存在");
            for (String field : Arrays.asList("realName", "job")) {
                if (p.containsKey(field)) {
                    row.put(field, p.get(field));
                }
            }
            return detail(row);
        });
        // 意见反馈
        s.register("9001401", p -> {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("content", StubServer.required(p, "content", "请输入您的建议"));
            row.put("complaintName", p.get("complaintName"));
            row.put("complaintMobile", p.get("complaintMobile"));
            row.put("userCode", p.get("userCode"));
            row.put("createTime", System.currentTimeMillis());
            s.insert("feedback", row);
            return null;
        });
    }

    /** An avatar upload (attachType 7) becomes the user's head image. */
    static void uploaded(StubServer s, Map<String, String> query, String url) {
        if ("7".equals(query.get("attachType")) && query.get("userCode") != null) {
            for (Map<String, Object> row : StubServer.filter(s.table("users"), query, "userCode")) {
                row.put("headLink", url);
            }
        }
    }

    /** The user's detail as the app reads it (UserDetail). */
    static Map<String, Object> detail(Map<String, Object> row) {
        Map<String, Object> detail = new LinkedHashMap<>();
        for (String field : Arrays.asList("realName", "job", "headLink", "lingLingId", "deviceIds")) {
            detail.put(field, row.get(field));
        }
        detail.put("userLoginInfo", Collections.singletonMap("roleType", StubServer.num(row.get("roleType"))));
        return detail;
    }

    private static Map<String, Object> user(StubServer s, String mobile) {
        return StubServer.first(StubServer.filter(s.table("users"), Collections.singletonMap("mobile", mobile), "mobile"), 3, "该用户不存在");
    }

    /** The code last sent to the mobile; it is used up by a match. */
    private static void checkCode(StubServer s, String mobile, String code) {
        if (!code.equals(s.smsCodes.get(mobile))) {
            throw new StubServer.Refusal(2, "验证码错误");
        }
        s.smsCodes.remove(mobile);
    }

    /** The logged-in user as LoginActivity reads it (User), with the SDK keys of the user's doors. */
    private static Map<String, Object> loginReply(StubServer s, Map<String, Object> row) {
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("id", StubServer.num(row.get("id")));
        user.put("userCode", StubServer.num(row.get("userCode")));
        user.put("mobile", row.get("mobile"));
        user.put("realName", row.get("realName"));
        user.put("roleType", StubServer.num(row.get("roleType")));
        user.put("lingLingId", row.get("lingLingId"));
        user.put("deviceIds", row.get("deviceIds"));
        user.put("sdkKeyList", HomeFuncs.sdkKeys(s, String.valueOf(row.get("deviceIds"))));
        user.put("userInfo", detail(row));
        return user;
    }
}
