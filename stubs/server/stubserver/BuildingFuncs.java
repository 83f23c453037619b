/* Part of the backend stand-in (see StubServer): buildings, rooms, venues, favourites and viewings. */
package stubserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class BuildingFuncs {

    static void register(StubServer s) {
        // 楼盘的房源：按楼盘和状态，分页；带userCode时标出是否已收藏（collectType 2为房源）
        s.register("6001205", p -> {
            List<Map<String, Object>> rooms = new ArrayList<>();
            for (Map<String, Object> row : StubServer.filter(s.table("rooms"), p, "leaseId", "status")) {
                rooms.add(marked(s, row, p.get("userCode"), "2"));
            }
            return StubServer.page(rooms, p);
        });
        // 附件图片：pid为楼盘或房源的id，attachType 1楼盘、2房源
        s.register("7001105", p -> {
            StubServer.required(p, "pid", "缺少图片所属");
            return StubServer.filter(s.table("images"), p, "pid", "attachType");
        });
        // 单个楼盘
        s.register("6001104", p -> {
            StubServer.required(p, "id", "缺少楼盘");
            return StubServer.first(StubServer.filter(s.table("leases"), p, "id"), 1, "楼盘不存在");
        });
        // 城市的全部楼盘（选楼盘用）
        s.register("6001106", p -> StubServer.filter(s.table("leases"), p, "city"));
        // 热门楼盘：isRecomDiscount 2为热门
        s.register("9001505", p -> StubServer.filter(s.table("leases"), p, "isRecomDiscount"));
        // 收藏：collectType 1楼盘、2房源，同一用户同一对象只收藏一次
        s.register("1101401", p -> {
            String userCode = StubServer.required(p, "userCode", "请先登录");
            String collectType = StubServer.required(p, "collectType", "缺少收藏类型");
            String collectId = StubServer.required(p, "collectId", "缺少收藏对象");
            if (target(s, collectType, collectId) == null) {
                throw new StubServer.Refusal(1, "收藏的对象不存在");
            }
            if (favourites(s, userCode, collectType, collectId).isEmpty()) {
                Map<String, Object> favourite = new LinkedHashMap<>();
                favourite.put("userCode", Long.parseLong(userCode));
                favourite.put("collectType", Long.parseLong(collectType));
                favourite.put("collectId", Long.parseLong(collectId));
                s.insert("favourites", favourite);
            }
            return "收藏成功";
        });
        // 取消收藏
        s.register("1101402", p -> {
            String userCode = StubServer.required(p, "userCode", "请先登录");
            s.table("favourites").removeAll(favourites(s, userCode, StubServer.required(p, "collectType", "缺少收藏类型"), StubServer.required(p, "collectId", "缺少收藏对象")));
            return "取消收藏成功";
        });
        // 我的收藏：用户收藏的楼盘或房源（可按collectId查某一个），分页
        s.register("1101403", p -> {
            String userCode = StubServer.required(p, "userCode", "请先登录");
            String collectType = StubServer.required(p, "collectType", "缺少收藏类型");
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> favourite : favourites(s, userCode, collectType, p.get("collectId"))) {
                Map<String, Object> row = target(s, collectType, String.valueOf(StubServer.num(favourite.get("collectId"))));
                if (row != null) {
                    Map<String, Object> collected = new LinkedHashMap<>(row);
                    collected.put("isCollect", 1);
                    out.add(collected);
                }
            }
            return StubServer.page(out, p);
        });
        // 预约看房：type 1楼盘、2房源，lid为其id，contact为预约人的电话
        s.register("6001401", p -> {
            String contact = StubServer.required(p, "contact", "请输入联系电话");
            String type = StubServer.required(p, "type", "缺少预约类型");
            String lid = StubServer.required(p, "lid", "缺少预约对象");
            if (target(s, type, lid) == null) {
                throw new StubServer.Refusal(1, "预约的对象不存在");
            }
            Map<String, Object> viewing = new LinkedHashMap<>();
            viewing.put("type", Long.parseLong(type));
            viewing.put("contact", contact);
            viewing.put("lid", Long.parseLong(lid));
            s.insert("viewings", viewing);
            return "预约成功";
        });
        // 场地详情，frList为其图片
        s.register("1401104", p -> {
            StubServer.required(p, "id", "缺少场地");
            return StubServer.first(StubServer.filter(s.table("sites"), p, "id"), 1, "场地不存在");
        });
    }

    /** A copy of the building (type 1) or room (type 2) row, with isCollect for the asking user if there is one. */
    static Map<String, Object> marked(StubServer s, Map<String, Object> row, String userCode, String collectType) {
        Map<String, Object> copy = new LinkedHashMap<>(row);
        if (!StubServer.empty(userCode)) {
            copy.put("isCollect", favourites(s, userCode, collectType, String.valueOf(StubServer.num(row.get("id")))).isEmpty() ? 0 : 1);
        }
        return copy;
    }

    /** The user's favourites of one type, of one object when collectId is given. */
    static List<Map<String, Object>> favourites(StubServer s, String userCode, String collectType, String collectId) {
        Map<String, String> key = new HashMap<>();
        key.put("userCode", userCode);
        key.put("collectType", collectType);
        key.put("collectId", collectId);
        return StubServer.filter(s.table("favourites"), key, "userCode", "collectType", "collectId");
    }

    /** The building (type 1) or room (type 2) with this id, or null. */
    static Map<String, Object> target(StubServer s, String type, String id) {
        Map<String, String> key = new HashMap<>();
        key.put("id", id);
        List<Map<String, Object>> rows = StubServer.filter(s.table("1".equals(type) ? "leases" : "rooms"), key, "id");
        return rows.isEmpty() ? null : rows.get(0);
    }
}
