// Stand-in for the app's own servers: book downloads, book details and page images from stubs/server-data/books.
package portalserver;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static portalserver.PortalServer.json;
import static portalserver.PortalServer.object;

/** Each book is a folder books/<id>: book.json and its page images 1.png ... */
public class BookRoutes {
    private final PortalServer server;

    public BookRoutes(PortalServer server) {
        this.server = server;
    }

    public void register() {
        server.route(PortalServer.API + "/Book/download", this::download);
        server.route(PortalServer.API + "/Book/detail", this::detail);
        server.route("/book/archive/", this::archive);
        server.route("/book/page/", call -> new PortalServer.Reply(200, "image/png",
                Files.readAllBytes(new File(server.data, "books/" + call.path.substring("/book/page/".length())).toPath())));
    }

    private File book(String id) {
        File dir = new File(server.data, "books/" + id);
        return id.matches("\\d+") && new File(dir, "book.json").exists() ? dir : null;
    }

    private static String info(File dir) throws Exception {
        return new String(Files.readAllBytes(new File(dir, "book.json").toPath()), StandardCharsets.UTF_8);
    }

    /** Where the book's archive is, with its version; the app sends the version it has. */
    private PortalServer.Reply download(PortalServer.Call call) throws Exception {
        File dir = book(call.param("book_id"));
        if (dir == null) return json(3001, "no such book", null);
        java.util.regex.Matcher version = java.util.regex.Pattern.compile("\"version\"\\s*:\\s*(\\d+)").matcher(info(dir));
        return json(1, "", object("book_id", Integer.parseInt(dir.getName()), "version", version.find() ? Integer.parseInt(version.group(1)) : 0,
                "url", "http://" + server.host() + "/book/archive/" + dir.getName()));
    }

    private PortalServer.Reply detail(PortalServer.Call call) throws Exception {
        File dir = book(call.param("book_id"));
        if (dir == null) return json(3001, "no such book", null);
        return json(1, "", object("book_id", Integer.parseInt(dir.getName()),
                "cover", "http://" + server.host() + "/book/page/" + dir.getName() + "/1.png").replaceFirst("}$", "," + info(dir).trim().substring(1)));
    }

    /** The book's folder as a zip archive, made on request. */
    private PortalServer.Reply archive(PortalServer.Call call) throws Exception {
        File dir = book(call.path.substring("/book/archive/".length()));
        if (dir == null) return new PortalServer.Reply(404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (File f : dir.listFiles()) {
                zip.putNextEntry(new ZipEntry(f.getName()));
                zip.write(Files.readAllBytes(f.toPath()));
                zip.closeEntry();
            }
        }
        return new PortalServer.Reply(200, "application/zip", bytes.toByteArray());
    }
}
