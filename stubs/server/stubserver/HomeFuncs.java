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
    }
}
