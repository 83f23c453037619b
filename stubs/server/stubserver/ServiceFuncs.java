/* Part of the backend stand-in (see StubServer): provider applications, repairs, notices and value-added services. */
package stubserver;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

class ServiceFuncs {

    static void register(StubServer s) {
        // 服务商入驻申请：各项齐全、类别存在、邮箱格式正确时存入 providerApplications
        s.register("1301101", p -> {
            Map<String, Object> row = new LinkedHashMap<>();
            String[][] fields = {{"picLink", "请上传您的logo"}, {"name", "请填写企业名称"}, {"type", "请选择服务商类别"},
                    {"yyzzUrl", "请上传证照信息"}, {"serviceArea", "请选择服务城市"}, {"scale", "请选择企业规模"},
                    {"introduction", "请填写描述信息"}, {"scopeOper", "请填写主营业务信息"}, {"partner", "请填写合作伙伴信息"},
                    {"contacts", "请填写联系人信息"}, {"phone", "请填写联系电话"}, {"contactEmail", "请填写联系邮箱"},
                    {"address", "请填写联系地址"}};
            for (String[] field : fields) {
                row.put(field[0], StubServer.required(p, field[0], field[1]));
            }
            if (!dictHas(s, "serviceType", p.get("type"))) {
                throw new StubServer.Refusal(1, "服务商类别不存在");
            }
            if (!p.get("contactEmail").matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$")) {
                throw new StubServer.Refusal(1, "邮箱格式有误");
            }
            return Collections.singletonMap("id", s.insert("providerApplications", row).get("id"));
        });
        // 物业报修：须为已登录的企业用户（个人用户无权报修）；图片可无；存入 repairs
        s.register("9001201", p -> {
            Map<String, Object> user = user(s, p, "userCode");
            if (StubServer.num(user.get("roleType")) == 3) {
                throw new StubServer.Refusal(4, "您暂无此项服务权限");
            }
            Map<String, Object> row = new LinkedHashMap<>();
            String[][] fields = {{"houseName", "请选择楼盘"}, {"roomNumber", "请填写房间号"}, {"contactMobile", "请填写联系电话"},
                    {"commitTime", "请选择报修日期"}, {"faultType", "请选择报修问题"}, {"faultDescribe", "请填写问题描述"}};
            for (String[] field : fields) {
                row.put(field[0], StubServer.required(p, field[0], field[1]));
            }
            if (StubServer.filter(s.table("leases"), p, "houseName").isEmpty()) {
                throw new StubServer.Refusal(1, "楼盘不存在");
            }
            if (!dictHas(s, "faultType", p.get("faultType"))) {
                throw new StubServer.Refusal(1, "报修问题不存在");
            }
            row.put("userCode", user.get("userCode"));
            row.put("imgUrl", p.get("imgUrl") == null ? "" : p.get("imgUrl"));
            return Collections.singletonMap("id", s.insert("repairs", row).get("id"));
        });
        // 增值服务申请：联系方式须为手机或座机号码，服务须存在；存入 serviceRequests
        s.register("9001601", p -> {
            Map<String, Object> user = user(s, p, "addUserCode");
            String name = StubServer.required(p, "contactName", "请填写您的姓名");
            String mobile = StubServer.required(p, "contactMobile", "请填写您的联系方式");
            String content = StubServer.required(p, "content", "请填写申请描述信息");
            if (!mobile.matches("^1[3-9]\\d{9}$") && !mobile.matches("^0\\d{2,3}-?\\d{7,8}$")) {
                throw new StubServer.Refusal(1, "请正确填写您的联系方式");
            }
            String sid = StubServer.required(p, "sid", "服务不存在");
            if (StubServer.filter(s.table("valueServices"), Collections.singletonMap("id", sid), "id").isEmpty()) {
                throw new StubServer.Refusal(3, "服务不存在");
            }
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("sid", StubServer.num(sid));
            row.put("addUserCode", user.get("userCode"));
            row.put("contactName", name);
            row.put("contactMobile", mobile);
            row.put("content", content);
            return Collections.singletonMap("id", s.insert("serviceRequests", row).get("id"));
        });
    }

    /** The user whose userCode the field holds; a guest (no or unknown userCode) is refused. */
    private static Map<String, Object> user(StubServer s, Map<String, String> p, String field) {
        String userCode = StubServer.required(p, field, "请先登录");
        return StubServer.first(StubServer.filter(s.table("users"), Collections.singletonMap("userCode", userCode), "userCode"), 3, "请先登录");
    }

    private static boolean dictHas(StubServer s, String dict, String ival) {
        for (Map<String, Object> row : s.table("dict")) {
            if (dict.equals(row.get("dict")) && StubServer.same(row.get("ival"), ival)) {
                return true;
            }
        }
        return false;
    }
}
