// Stand-in for the app's own servers: store pages, search, purchases and activation codes, messages, services, statistics.
package portalserver;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import static portalserver.PortalServer.json;
import static portalserver.PortalServer.object;

/**
 * The store's data is in server-data/store/*.tsv. Purchases are kept in memory (PortalServer.purchases); a book is
 * bought only by activating one of its codes, which only a test registers (PortalServer.addCode). Codes: 1005 not
 * logged in, 3001 no such book, 3002 no such page, 3003 no such message, 3004 unknown service code, 3005 unknown
 * activation code, 3006 code already used.
 */
class StoreRoutes {
    private final PortalServer server;
    private final Set<String> usedCodes = ConcurrentHashMap.newKeySet();
    /** member id -> the ids of the messages the member deleted, which are no longer listed. */
    private final Map<Integer, Set<String>> deletedMessages = new ConcurrentHashMap<>();

    StoreRoutes(PortalServer server) {
        this.server = server;
    }

    void register() {
        server.apiRoute("/Page/data", this::page);
        server.apiRoute("/Search/keyword", this::keywords);
        server.apiRoute("/Search/book", this::searchBooks);
        server.apiRoute("/Member/buyList", this::buyList);
        server.apiRoute("/Book/activate", this::activate);
        server.apiRoute("/Book/info", call -> {
            // A course book: its row with its unit tree.
            String course = "course/" + call.param("book_id") + ".json";
            if (new File(server.data, course).exists()) {
                return json(1, "", server.readData(course));
            }
            for (String[] r : table("books")) {
                if (r[0].equals(call.param("book_id"))) {
                    return json(1, "", withMedia(r));
                }
            }
            return json(3001, "no such book", null);
        });
        server.apiRoute("/Member/messages", this::messages);
        server.apiRoute("/Member/action", this::action);
        server.apiRoute("/Service/check", this::service);
        server.apiRoute("/Share/url", call -> json(1, "", object("url", "http://" + server.host() + "/share/" + call.param("item_kind") + "/"
                + call.param("item_id"))));
        server.apiRoute("/Statistic/config", call -> json(1, "", object("start_url", "http://" + server.host() + "/templog/start",
                "start_expire", System.currentTimeMillis() / 1000 + 7 * 86400, "end_url", "http://" + server.host() + "/templog/end",
                "end_expire", System.currentTimeMillis() / 1000 + 7 * 86400)));
    }

    private List<String[]> table(String name) throws Exception {
        return server.readTable("store/" + name + ".tsv");
    }

    /** book_id, type, name, cover, is_free, share_url rows as the app's book columns. */
    private static String book(String[] r) {
        return object("book_id", Integer.parseInt(r[0]), "book_type", Integer.parseInt(r[1]), "book_name", r[2], "book_cover", r[3],
                "book_is_free", Integer.parseInt(r[4]), "book_share_url", r[5]);
    }

    /**
     * The book's row; a book with media (media.tsv) carries them as its course: one unit of lessons, the trial ones
     * free. Its pay type is 3 (to be bought) unless it is free; its limits are media ids, which the app sorts lessons by.
     */
    private String withMedia(String[] r) throws Exception {
        List<String> lessons = new ArrayList<>();
        List<String> free = new ArrayList<>();
        int trialEnd = 0, last = 0;
        for (String[] m : server.readTable("media.tsv")) {
            if (!m[0].equals(r[0])) {
                continue;
            }
            last = Integer.parseInt(m[1]);
            lessons.add(object("id", last, "name", "Lesson " + m[2], "media_id", last, "lesson_no", Integer.parseInt(m[2])));
            if ("1".equals(m[3])) {
                free.add(m[1]);
                trialEnd = last;
            }
        }
        String row = book(r);
        if (lessons.isEmpty()) {
            return row;
        }
        // A StringBuilder value is written as it is: the units are JSON already.
        String units = "[" + object("id", Integer.parseInt(r[0]), "name", r[2], "children", new StringBuilder("[" + String.join(",", lessons) + "]")) + "]";
        return row.substring(0, row.length() - 1) + ",\"course\":" + object("pay_type", "1".equals(r[4]) ? 0 : 3, "paid_limit", trialEnd,
                "free_limit", last, "free_channel_ids", String.join(",", free), "units", new StringBuilder(units)) + "}";
    }

    private String books(Set<String> ids) throws Exception {
        List<String> out = new ArrayList<>();
        for (String[] r : table("books")) {
            if (ids.contains(r[0])) {
                out.add(book(r));
            }
        }
        return "[" + String.join(",", out) + "]";
    }

    /** The key is "<pageId>" or "<companyId>,<pageId>". */
    private PortalServer.Reply page(PortalServer.Call call) throws Exception {
        String key = call.param("key");
        String pageId = key.substring(key.lastIndexOf(',') + 1);
        List<String> channels = new ArrayList<>();
        Set<String> seriesIds = new HashSet<>();
        for (String[] r : table("channels")) {
            if (!r[0].equals(pageId)) {
                continue;
            }
            channels.add(object("channel_id", Integer.parseInt(r[1]), "channel_type", Integer.parseInt(r[2]), "channel_name", r[3],
                    "channel_order", channels.size(), "channel_series_id", r[4]));
            for (String id : r[4].split(",")) {
                seriesIds.add(id);
            }
        }
        if (channels.isEmpty()) {
            return json(3002, "no such page", null);
        }
        List<String> series = new ArrayList<>();
        Set<String> bookIds = new HashSet<>();
        for (String[] r : table("series")) {
            if (!seriesIds.contains(r[0])) {
                continue;
            }
            series.add(object("series_id", Integer.parseInt(r[0]), "series_type", Integer.parseInt(r[1]), "series_name", r[2],
                    "series_cover", r[3], "series_book_id", r[4]));
            for (String id : r[4].split(",")) {
                bookIds.add(id);
            }
        }
        return json(1, "", "{\"channels\":[" + String.join(",", channels) + "],\"series\":[" + String.join(",", series)
                + "],\"books\":" + books(bookIds) + "}");
    }

    private PortalServer.Reply keywords(PortalServer.Call call) throws Exception {
        List<String> out = new ArrayList<>();
        for (String[] r : table("keywords")) {
            if (r[0].toLowerCase().contains(call.param("keyword").toLowerCase())) {
                out.add(PortalServer.quote(r[0]));
            }
        }
        return json(1, "", "{\"keywords\":[" + String.join(",", out) + "]}");
    }

    private PortalServer.Reply searchBooks(PortalServer.Call call) throws Exception {
        Set<String> ids = new HashSet<>();
        String keyword = call.param("keyword").toLowerCase();
        for (String[] r : table("books")) {
            if (!keyword.isEmpty() && r[2].toLowerCase().contains(keyword)) {
                ids.add(r[0]);
            }
        }
        return json(1, "", "{\"books\":" + books(ids) + "}");
    }

    private PortalServer.Reply buyList(PortalServer.Call call) {
        MemberRoutes.Member m = server.members.member(call.param("user_token"));
        if (m == null || !call.param("uid").equals(String.valueOf(m.id))) {
            return json(1005, "not logged in", null);
        }
        List<String> out = new ArrayList<>();
        for (String row : server.purchases.getOrDefault(m.id, new ArrayList<>())) {
            if (call.param("type").equals("0") || row.contains("\"book_type\":" + call.param("type") + ",")) {
                out.add(row);
            }
        }
        return json(1, "", "[" + String.join(",", out) + "]");
    }

    /** Each registered code buys its book once; a book the member has already bought is not recorded twice. */
    private PortalServer.Reply activate(PortalServer.Call call) {
        MemberRoutes.Member m = server.members.member(call.param("user_token"));
        if (m == null) {
            return json(1005, "not logged in", null);
        }
        String[] r = server.codes.get(call.param("sign"));
        if (r == null) {
            return json(3005, "unknown code", null);
        }
        if (!usedCodes.add(call.param("sign"))) {
            return json(3006, "code already used", null);
        }
        if (!server.paid(call.param("user_token"), r[0])) {
            server.purchases.computeIfAbsent(m.id, k -> new CopyOnWriteArrayList<>()).add(object("book_id", Integer.parseInt(r[0]),
                    "book_type", Integer.parseInt(r[1]), "currency", "CNY", "price", r[2], "purchase_time", System.currentTimeMillis() / 1000));
        }
        return json(1, "", null);
    }

    /** msg_id, class_id, title, content, time rows of messages.tsv, newest first, at most "count". */
    private PortalServer.Reply messages(PortalServer.Call call) throws Exception {
        MemberRoutes.Member m = server.members.member(call.param("user_token"));
        if (m == null) {
            return json(1005, "not logged in", null);
        }
        Set<String> deleted = deletedMessages.getOrDefault(m.id, new HashSet<>());
        List<String> out = new ArrayList<>();
        int count = Integer.parseInt(call.param("count"));
        for (String[] r : table("messages")) {
            if (out.size() < count && !deleted.contains(r[0])) {
                out.add(object("msg_id", Integer.parseInt(r[0]), "class_id", Integer.parseInt(r[1]),
                        "msg_title", r[2], "msg_content", r[3], "msg_time", Long.parseLong(r[4])));
            }
        }
        return json(1, "", "{\"messages\":[" + String.join(",", out) + "]}");
    }

    /** "read" or "delete" one of the member's messages; a deleted one is no longer listed. */
    private PortalServer.Reply action(PortalServer.Call call) throws Exception {
        MemberRoutes.Member m = server.members.member(call.param("user_token"));
        if (m == null) {
            return json(1005, "not logged in", null);
        }
        for (String[] r : table("messages")) {
            if (!r[0].equals(call.param("id"))) {
                continue;
            }
            if ("delete".equals(call.param("action"))) {
                deletedMessages.computeIfAbsent(m.id, k -> ConcurrentHashMap.newKeySet()).add(r[0]);
            }
            return json(1, "", null);
        }
        return json(3003, "no such message", null);
    }

    /** code, service_id, school_id, type, name, url rows of services.tsv: the school's services for its code. */
    private PortalServer.Reply service(PortalServer.Call call) throws Exception {
        List<String> out = new ArrayList<>();
        for (String[] r : table("services")) {
            if (r[0].equals(call.param("scan"))) out.add(object("service_id", Integer.parseInt(r[1]), "school_id", Integer.parseInt(r[2]),
                    "service_type", Integer.parseInt(r[3]), "service_name", r[4], "service_url", r[5], "service_order", out.size()));
        }
        return out.isEmpty() ? json(3004, "unknown service code", null) : json(1, "", "[" + String.join(",", out) + "]");
    }
}
