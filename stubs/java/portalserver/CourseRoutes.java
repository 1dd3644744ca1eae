// Stand-in for the app's own servers: course cards (a deck's card list with the member's records, card sync, stars), members' points.
package portalserver;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import static portalserver.PortalServer.json;
import static portalserver.PortalServer.object;

/**
 * Cards come from course/cards.tsv, their packages and page templates from cards/ (served as static
 * files); stars from course/stars.tsv. Each member's card records are made on first listing and kept
 * in memory, as are the points members earn by their actions. Codes: 1005 not logged in, 1009 no such
 * record.
 */
public class CourseRoutes {
    private static final class Record {
        int id, status;
        int user;
    }

    private final PortalServer server;
    private final Map<String, Record> records = new ConcurrentHashMap<>();
    private final AtomicInteger nextRecord = new AtomicInteger(100);
    /** member id -> the points earned, one "action:value" entry per /Point/add. */
    private final Map<Integer, List<String>> points = new ConcurrentHashMap<>();

    public CourseRoutes(PortalServer server) {
        this.server = server;
    }

    public void register() {
        server.apiRoute("/Course/cardRefList", this::cardRecords);
        server.apiRoute("/Course/cardSync", this::cardSync);
        server.apiRoute("/Course/cardList", this::cardList);
        server.apiRoute("/Point/add", this::addPoint);
    }

    /** Records the point the logged-in member earned by the action (its value). */
    private PortalServer.Reply addPoint(PortalServer.Call call) {
        MemberRoutes.Member m = server.members.member(call.param("user_token"));
        if (m == null) {
            return json(1005, "not logged in", null);
        }
        points.computeIfAbsent(m.id, k -> new CopyOnWriteArrayList<>()).add(call.param("action") + ":" + call.param("value"));
        return json(1, "", null);
    }

    /** The cards of a deck (course_id, lesson_id, card_id) with the asking member's record of each. */
    private PortalServer.Reply cardRecords(PortalServer.Call call) throws Exception {
        StringBuilder list = new StringBuilder("[");
        for (String[] r : server.readTable("course/cards.tsv")) {
            if (!r[0].equals(call.param("course_id")) || !r[1].equals(call.param("lesson_id")) || !r[2].equals(call.param("card_id"))) {
                continue;
            }
            int user = server.members.member(call.param("user_token")).id;
            Record record = records.computeIfAbsent(user + "/" + r[0] + "/" + r[3], k -> {
                Record n = new Record();
                n.id = nextRecord.incrementAndGet();
                n.user = user;
                return n;
            });
            if (list.length() > 1) {
                list.append(',');
            }
            list.append(object("recordId", record.id, "courseId", Integer.parseInt(r[0]), "lessonId", Integer.parseInt(r[1]),
                    "cardId", Integer.parseInt(r[2]), "itemId", Integer.parseInt(r[3]), "groupId", Integer.parseInt(r[4]),
                    "status", record.status, "fileName", r[5], "resourceId", Integer.parseInt(r[6]), "resourceType", Integer.parseInt(r[7]),
                    "hasFront", "1".equals(r[8]), "hasBack", "1".equals(r[9]), "defUrl", r[10].isEmpty() ? null : r[10],
                    "oss", "http://" + server.host() + "/static/cards/"));
        }
        return json(1, "", list.append(']').toString());
    }

    /** Marks the member's card record (record_id) learned. */
    private PortalServer.Reply cardSync(PortalServer.Call call) {
        for (Record record : records.values()) {
            if (String.valueOf(record.id).equals(call.param("record_id")) && record.user == server.members.member(call.param("user_token")).id) {
                record.status = 1;
                return json(1, "", null);
            }
        }
        return json(1009, "no such record", null);
    }

    /** The stars got on the course's (book_id) test lessons, keyed by the lesson's channel id. */
    private PortalServer.Reply cardList(PortalServer.Call call) throws Exception {
        StringBuilder list = new StringBuilder("[");
        for (String[] r : server.readTable("course/stars.tsv")) {
            if (!r[0].equals(call.param("book_id"))) {
                continue;
            }
            if (list.length() > 1) {
                list.append(',');
            }
            list.append(object("position", Integer.parseInt(r[1]), "endTime", Integer.parseInt(r[2]),
                    "level", Integer.parseInt(r[3]), "stars", Integer.parseInt(r[4])));
        }
        return json(1, "", list.append(']').toString());
    }
}
