// Stand-in for the app's own servers: member accounts (register, log in, reset, bind, log out, edit, third-party).
package portalserver;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import static portalserver.PortalServer.json;
import static portalserver.PortalServer.object;

/**
 * Members are seeded from members.tsv (account, password, phone, nickname) and kept in memory.
 * Codes: 1001 no such account, 1002 wrong password, 1003 account taken, 1004 phone taken,
 * 1005 not logged in, 1006 phone does not match, 1216 third-party member signed in elsewhere,
 * 2001 no session, 4013 new third-party user who must bind first.
 */
class MemberRoutes {
    static final class Member {
        int id, loginType, sex, area;
        String account, password, phone = "", nickname, openId = "", unionId = "", headImage = "", token;
        long registerTime = System.currentTimeMillis() / 1000, loginTime;
    }

    private final PortalServer server;
    private final Map<String, Member> byAccount = new ConcurrentHashMap<>();
    private final Map<String, Member> byToken = new ConcurrentHashMap<>();
    private final AtomicInteger nextId = new AtomicInteger(10000);
    /** Third-party log-ins answered 4013, by openid: the member is made from them once a phone is bound. */
    private final Map<String, PortalServer.Call> waitingForPhone = new ConcurrentHashMap<>();

    MemberRoutes(PortalServer server) {
        this.server = server;
    }

    void register() throws java.io.IOException {
        for (String[] row : server.readTable("members.tsv")) {
            Member m = newMember(row[0], 1);
            m.password = row[1];
            m.phone = row[2];
            m.nickname = row[3];
        }
        server.apiRoute("/Member/login", this::login);
        server.apiRoute("/Member/register", this::registerMember);
        server.apiRoute("/Member/resetPassword", this::resetPassword);
        server.apiRoute("/Member/bind", this::bind);
        server.apiRoute("/Member/logout", call -> byToken.remove(call.param("user_token")) == null ? json(1005, "not logged in", null) : json(1, "", null));
        server.apiRoute("/Member/info", this::info);
        server.apiRoute("/Member/edit", this::edit);
        server.apiRoute("/Member/thirdLogin", this::thirdLogin);
    }

    /** The member logged in with the token, or null. */
    Member member(String token) {
        return byToken.get(token);
    }

    private synchronized Member newMember(String account, int loginType) {
        Member m = new Member();
        m.id = nextId.incrementAndGet();
        m.account = account;
        m.nickname = account;
        m.loginType = loginType;
        byAccount.put(account, m);
        return m;
    }

    private PortalServer.Reply loggedIn(Member m) {
        m.token = UUID.randomUUID().toString();
        m.loginTime = System.currentTimeMillis() / 1000;
        byToken.put(m.token, m);
        return json(1, "", toJson(m, true));
    }

    static String toJson(Member m, boolean withToken) {
        return object("user_id", m.id, "login_type", m.loginType, "sex", m.sex, "account", m.account, "open_id", m.openId,
                "nickname", m.nickname, "head_image", m.headImage, "phone", m.phone, "token", withToken ? m.token : "",
                "area", m.area, "register_time", m.registerTime, "login_time", m.loginTime);
    }

    private PortalServer.Reply login(PortalServer.Call call) {
        Member m = byAccount.get(call.param("account"));
        if (m == null || m.password == null) {
            return json(1001, "no such account", null);
        }
        if (!m.password.equals(call.param("password"))) {
            return json(1002, "wrong password", null);
        }
        return loggedIn(m);
    }

    private synchronized PortalServer.Reply registerMember(PortalServer.Call call) {
        String account = call.param("account");
        if (byAccount.containsKey(account)) {
            return json(1003, "account taken", null);
        }
        Member m = newMember(account, 1);
        m.password = call.param("password");
        m.phone = call.param("phone");
        if (!call.param("nickname").isEmpty()) {
            m.nickname = call.param("nickname");
        }
        return loggedIn(m);
    }

    private PortalServer.Reply resetPassword(PortalServer.Call call) {
        Member m = byAccount.get(call.param("account"));
        if (m == null) {
            return json(1001, "no such account", null);
        }
        if (m.phone.isEmpty() || !m.phone.equals(call.param("phone"))) {
            return json(1006, "phone does not match", null);
        }
        m.password = call.param("password");
        return json(1, "", null);
    }

    /** The signed-in member's phone, or the phone of a third-party user waiting for one (openid), who then becomes a member, signed in. */
    private synchronized PortalServer.Reply bind(PortalServer.Call call) {
        Member m = byToken.get(call.param("user_token"));
        if (m == null && !waitingForPhone.containsKey(call.param("openid"))) {
            return json(1005, "not logged in", null);
        }
        String phone = call.param("phone");
        for (Member other : byAccount.values()) {
            if (other != m && phone.equals(other.phone)) {
                return json(1004, "phone taken", null);
            }
        }
        if (m == null) {
            m = thirdMember(waitingForPhone.remove(call.param("openid")));
            m.phone = phone;
            return loggedIn(m);
        }
        m.phone = phone;
        return json(1, "", toJson(m, true));
    }

    private PortalServer.Reply info(PortalServer.Call call) {
        for (Member m : byAccount.values()) {
            if (String.valueOf(m.id).equals(call.param("user_id"))) {
                return json(1, "", toJson(m, false));
            }
        }
        return json(1001, "no such account", null);
    }

    /** type 1 nickname, 2 sex, 3 area. */
    private PortalServer.Reply edit(PortalServer.Call call) {
        Member m = byToken.get(call.param("user_token"));
        if (m == null) {
            return json(1005, "not logged in", null);
        }
        String value = call.param("value");
        switch (call.param("type")) {
            case "1": m.nickname = value; break;
            case "2": m.sex = Integer.parseInt(value); break;
            case "3": m.area = Integer.parseInt(value); break;
        }
        return json(1, "", toJson(m, true));
    }

    /** Source 3 QQ, 4 WeChat, 5 WeChat with binding: a new user of source 5 must bind a phone first (4013); a member with a live session is refused (1216). */
    private synchronized PortalServer.Reply thirdLogin(PortalServer.Call call) {
        String unionId = call.param("unionid"), openId = call.param("openid");
        for (Member m : byAccount.values()) {
            if (unionId.isEmpty() ? openId.equals(m.openId) : unionId.equals(m.unionId)) {
                return m.token != null && byToken.containsKey(m.token) ? json(1216, "signed in elsewhere", toJson(m, false)) : loggedIn(m);
            }
        }
        if (call.param("source").equals("5")) {
            waitingForPhone.put(openId, call);
            return json(4013, "bind a phone first", null);
        }
        return loggedIn(thirdMember(call));
    }

    /** A new member for the platform user a third-party log-in names. */
    private Member thirdMember(PortalServer.Call call) {
        int source = Integer.parseInt(call.param("source"));
        Member m = newMember((source == 3 ? "qq_" : "wx_") + call.param("openid"), source);
        m.openId = call.param("openid");
        m.unionId = call.param("unionid");
        m.nickname = call.param("nickname");
        m.sex = Integer.parseInt(call.param("sex"));
        m.area = Integer.parseInt(call.param("area"));
        return m;
    }
}
