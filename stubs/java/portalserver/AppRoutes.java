// Stand-in for the app's own servers: the app handshake, region list, log and statistics uploads, static files and the WeChat web API.
package portalserver;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import static portalserver.PortalServer.json;
import static portalserver.PortalServer.object;

class AppRoutes {
    private final PortalServer server;
    /** WeChat access token -> openid. */
    private final Map<String, String> wechatTokens = new ConcurrentHashMap<>();

    AppRoutes(PortalServer server) {
        this.server = server;
    }

    void register() {
        server.route(PortalServer.API + "/App/token", this::token);
        server.apiRoute("/App/info", call -> {
            String info = server.readData("app-info.json").replaceFirst("\"wx_auto_register\":0", "\"wx_auto_register\":" + server.wxAutoRegister);
            return json(1, "", server.appType == 0 ? info : info.replaceFirst("\"app_type\":\\d+", "\"app_type\":" + server.appType));
        });
        server.apiRoute("/Region/list", call -> json(1, "", server.readData("region.json")));
        server.route("/templog/", this::upload);
        server.route("/temp/", this::upload);
        server.route("/static/", call -> new PortalServer.Reply(200, "application/octet-stream",
                Files.readAllBytes(new File(server.data, call.path.substring("/static/".length())).toPath())));
        server.route("/sns/oauth2/access_token", this::wechatToken);
        server.route("/sns/userinfo", this::wechatUserInfo);
    }

    /** Opens a session for the device token; the request sign comes back so the app can match it. */
    private PortalServer.Reply token(PortalServer.Call call) throws Exception {
        String session = server.openSession(call.param("device_token"));
        String[] company = server.readTable("company.tsv").get(0);
        return json(1, "", object("req_sign", call.param("req_sign"), "session_token", session,
                "app_is", UUID.randomUUID().toString(), "app_ts", UUID.randomUUID().toString(), "app_tstd", UUID.randomUUID().toString(),
                "company_name", company[0], "company_logo", company[1], "company_tel", company[2], "company_mail", company[3],
                "server_time", System.currentTimeMillis() / 1000));
    }

    /** Multipart POST (each file) or PUT (the body, named by the path) into the upload folder. */
    private PortalServer.Reply upload(PortalServer.Call call) throws Exception {
        File dir = new File(server.uploads, call.path.substring(1, call.path.indexOf('/', 1)));
        dir.mkdirs();
        if ("PUT".equals(call.method)) {
            Files.write(new File(dir, new File(call.path).getName()).toPath(), call.body);
            return new PortalServer.Reply(201, "text/plain", new byte[0]);
        }
        for (Map.Entry<String, byte[]> f : call.files.entrySet()) {
            Files.write(new File(dir, new File(f.getKey()).getName()).toPath(), f.getValue());
        }
        return json(1, "", null);
    }

    private String[] wechatProfile(int column, String value) throws Exception {
        for (String[] row : server.readTable("wechat.tsv")) {
            if (row[column].equals(value)) {
                return row;
            }
        }
        return null;
    }

    /** code\topenid\tunionid\tnickname\theadimgurl\tprovince\tsex rows of wechat.tsv. */
    private PortalServer.Reply wechatToken(PortalServer.Call call) throws Exception {
        // The same code can be used again here to get a fresh token, while WeChat accepts each
        // code only once.
        String[] profile = wechatProfile(0, call.param("code"));
        if (profile == null) {
            return text(object("errcode", 40029, "errmsg", "invalid code"));
        }
        String accessToken = UUID.randomUUID().toString();
        wechatTokens.put(accessToken, profile[1]);
        // Returns only access_token and openid, while WeChat's answer also carries expires_in,
        // refresh_token and scope.
        return text(object("access_token", accessToken, "openid", profile[1]));
    }

    private PortalServer.Reply wechatUserInfo(PortalServer.Call call) throws Exception {
        String openid = wechatTokens.get(call.param("access_token"));
        if (openid == null || !openid.equals(call.param("openid"))) {
            return text(object("errcode", 40001, "errmsg", "invalid credential"));
        }
        String[] p = wechatProfile(1, openid);
        // WeChat also returns city, country and privilege, which this stub leaves out.
        return text(object("openid", p[1], "unionid", p[2], "nickname", p[3], "headimgurl", p[4], "province", p[5],
                "sex", Integer.parseInt(p[6])));
    }

    /** The WeChat web API answers UTF-8 JSON as text/plain, naming no charset. */
    private static PortalServer.Reply text(String s) {
        return new PortalServer.Reply(200, "text/plain", s.getBytes(StandardCharsets.UTF_8));
    }
}
