// Stand-in for the app's own servers: course media's HLS playlists (m3u8); the segments are static files.
package portalserver;

import static portalserver.PortalServer.json;

/**
 * Media rows come from media.tsv (book_id, media_id, sequence, trial, file). A media item outside
 * the trial is served only to a member who bought its course (PortalServer.purchases).
 * Code 3001: not paid; 3002: no such media.
 */
public class MediaRoutes {
    private final PortalServer server;

    public MediaRoutes(PortalServer server) {
        this.server = server;
    }

    public void register() {
        server.apiRoute("/Data/getMediaM3u8/1.m3u8", this::m3u8);
    }

    private PortalServer.Reply m3u8(PortalServer.Call call) throws Exception {
        String bookId = call.param("book_id");
        for (String[] row : server.readTable("media.tsv")) {
            if (row[0].equals(bookId) && row[1].equals(call.param("media_id"))) {
                if (!"1".equals(row[3]) && !server.paid(call.param("user_token"), bookId)) {
                    return json(3001, "not paid", null);
                }
                String body = "#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:10\n#EXT-X-MEDIA-SEQUENCE:" + row[2]
                        + "\n#EXTINF:10.0,\nhttp://" + server.host() + "/static/media/" + row[4] + "\n#EXT-X-ENDLIST\n";
                return new PortalServer.Reply(200, "application/vnd.apple.mpegurl", body.getBytes("UTF-8"));
            }
        }
        return json(3002, "no such media", null);
    }
}
