/* Part of the backend stand-in (see StubServer): the start path: banners, buildings, providers, notices, user detail, door SDK keys, dictionary, cities, regions, metro lines. */
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class HomeFuncs {

    static void register(StubServer s) {
        // 字典：按dict分组
        s.register("1201201", p -> {
            Map<String, List<Map<String, Object>>> dict = new LinkedHashMap<>();
            for (Map<String, Object> row : s.table("dict")) {
                dict.computeIfAbsent(String.valueOf(row.get("dict")), k -> new ArrayList<>()).add(row);
            }
            return dict;
        });
        s.register("1201203", p -> s.table("cities"));
        s.register("4002006", p -> StubServer.filter(s.table("regions"), p, "city"));
        s.register("4002105", p -> StubServer.filter(s.table("metros"), p, "city"));

        // 轮播图：按type（1首页，2资讯）和status
        s.register("7001205", p -> StubServer.page(StubServer.filter(s.table("banners"), p, "type", "status"), p));
        // 楼盘：按条件筛选分页；带userCode时标出是否已收藏（favourites表，collectType 1为楼盘）
        s.register("6001105", p -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> row : StubServer.filter(s.table("leases"), p, "status", "isRecomBoutique", "city", "id", "region", "metro")) {
                if (overlaps(row, "minLeaseAcreage", "maxLeaseAcreage", p) && overlaps(row, "minRent", "maxRent", p) && matches(row, p.get("searchTitle"))) {
                    rows.add(BuildingFuncs.marked(s, row, p.get("userCode"), "1"));
                }
            }
            return StubServer.page(rows, p);
        });
        // 服务商
        s.register("1301105", p -> StubServer.page(StubServer.filter(s.table("providers"), p, "status", "recomStatus"), p));
        // 资讯（type 1）和物业通知（type 2），新发布的在前
        s.register("1101105", p -> {
            List<Map<String, Object>> rows = StubServer.filter(s.table("notices"), p, "type", "contentType", "status", "recommendStatus");
            rows.sort((a, b) -> Long.compare(StubServer.num(b.get("releaseTime")), StubServer.num(a.get("releaseTime"))));
            return StubServer.page(rows, p);
        });
        // 用户详情
        s.register("5001203", p -> {
            StubServer.required(p, "userCode", "缺少用户");
            return AccountFuncs.detail(StubServer.first(StubServer.filter(s.table("users"), p, "userCode"), 1, "用户不存在"));
        });
        // 设备的灵灵SDK key，deviceIds以逗号分隔
        s.register("1601206", p -> sdkKeys(s, StubServer.required(p, "deviceIds", "缺少设备")));
    }

    /** The SDK keys of the devices whose ids are given, comma-separated. */
    static List<String> sdkKeys(StubServer s, String deviceIds) {
        List<String> keys = new ArrayList<>();
        for (String deviceId : deviceIds.split(",")) {
            for (Map<String, Object> device : s.table("devices")) {
                if (deviceId.trim().equals(device.get("deviceId"))) {
                    keys.add(String.valueOf(device.get("sdkKey")));
                }
            }
        }
        return keys;
    }

    /** Whether the row's range [minColumn, maxColumn] meets the requested one; an open end does not limit. */
    private static boolean overlaps(Map<String, Object> row, String minColumn, String maxColumn, Map<String, String> p) {
        String min = p.get(minColumn);
        String max = p.get(maxColumn);
        return (StubServer.empty(min) || Double.parseDouble(String.valueOf(row.get(maxColumn))) >= Double.parseDouble(min))
                && (StubServer.empty(max) || Double.parseDouble(String.valueOf(row.get(minColumn))) <= Double.parseDouble(max));
    }

    /** Whether the building's name or address holds the search text. */
    private static boolean matches(Map<String, Object> row, String text) {
        return StubServer.empty(text) || String.valueOf(row.get("houseName")).contains(text.trim()) || String.valueOf(row.get("address")).contains(text.trim());
    }
}
