/* Part of the backend stand-in (see StubServer): my lists, visitor keys and links. */
package stubserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class MineFuncs {

    static void register(StubServer s) {
        // 我的预约：按联系电话查预约（viewings，6001401 所存），type 1 楼盘、2 房源，返回所约楼盘或房源
        s.register("6001406", p -> {
            StubServer.required(p, "contact", "请先登录");
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> viewing : StubServer.filter(s.table("viewings"), p, "contact", "type")) {
                Map<String, Object> row = BuildingFuncs.target(s, String.valueOf(StubServer.num(viewing.get("type"))), String.valueOf(StubServer.num(viewing.get("lid"))));
                if (row != null) {
                    out.add(row);
                }
            }
            return StubServer.page(out, p);
        });
        // 访客可授权的钥匙：所给门禁设备的名称
        s.register("1601207", p -> {
            List<String> ids = ids(p.get("deviceIds"));
            if (ids.isEmpty()) {
                throw new StubServer.Refusal(1, "您暂无钥匙权限");
            }
            List<Map<String, Object>> keys = new ArrayList<>();
            for (Map<String, Object> device : s.table("devices")) {
                if (ids.contains(String.valueOf(device.get("deviceId")))) {
                    Map<String, Object> key = new LinkedHashMap<>();
                    key.put("deviceId", device.get("deviceId"));
                    key.put("deviceName", device.get("deviceName"));
                    key.put("lname", device.get("lname"));
                    keys.add(key);
                }
            }
            return keys;
        });
        // 访客邀请：记下所选钥匙、时长（小时）与原因，返回访客二维码页的地址
        s.register("1601208", p -> {
            String lingLingId = StubServer.required(p, "lingLingId", "缺少门禁账号");
            List<String> chosen = ids(StubServer.required(p, "deviceIds", "请选择钥匙"));
            String visitTime = StubServer.required(p, "visitTime", "请选择来访时间");
            StubServer.required(p, "visitReason", "请选择来访原因");
            if (!Arrays.asList("1", "6", "12", "24").contains(visitTime)) {
                throw new StubServer.Refusal(1, "来访时间有误");
            }
            List<Map<String, Object>> owners = StubServer.filter(s.table("users"), p, "lingLingId");
            if (owners.isEmpty() || !ids(String.valueOf(owners.get(0).get("deviceIds"))).containsAll(chosen)) {
                throw new StubServer.Refusal(1, "无此钥匙权限");
            }
            Map<String, Object> visit = new LinkedHashMap<>();
            visit.put("lingLingId", lingLingId);
            visit.put("deviceIds", String.join(",", chosen));
            visit.put("visitTime", visitTime);
            visit.put("visitReason", p.get("visitReason"));
            visit.put("type", p.get("type"));
            visit = s.insert("visits", visit);
            Map<String, String> link = new LinkedHashMap<>();
            link.put("url", "/visitor/qrcode?id=" + visit.get("id") + "&deviceIds=" + visit.get("deviceIds") + "&visitTime=" + visitTime);
            return link;
        });
    }

    /** Device ids as the app sends them: "D01,D02", or that text stored as a JSON string. */
    private static List<String> ids(String deviceIds) {
        List<String> ids = new ArrayList<>();
        for (String id : String.valueOf(deviceIds).replace("\"", "").split(",")) {
            if (!id.trim().isEmpty() && !"null".equals(id.trim())) {
                ids.add(id.trim());
            }
        }
        return ids;
    }
}
