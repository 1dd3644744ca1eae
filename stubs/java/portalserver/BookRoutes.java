// Stand-in for the app's own servers: book downloads and book details from stubs/server-data/books.
package portalserver;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static portalserver.PortalServer.json;
import static portalserver.PortalServer.object;

/** Each book is a folder books/<id>: book.json and its page images 1.png ... (served under /static/books/). */
public class BookRoutes {
    private final PortalServer server;

    public BookRoutes(PortalServer server) {
        this.server = server;
    }

    public void register() {
        server.route(PortalServer.API + "/Book/download", this::download);
        server.route(PortalServer.API + "/Book/detail", this::detail);
        server.route("/book/archive/", this::archive);
    }

    private File book(String id) {
        File dir = new File(server.data, "books/" + id);
        return id.matches("\\d+") && new File(dir, "book.json").exists() ? dir : null;
    }

    /** Where the book's archive is. */
    private PortalServer.Reply download(PortalServer.Call call) {
        File dir = book(call.param("book_id"));
        if (dir == null) return json(3001, "no such book", null);
        return json(1, "", object("url", "http://" + server.host() + "/book/archive/" + dir.getName()));
    }

    /** The book's book.json. */
    private PortalServer.Reply detail(PortalServer.Call call) throws Exception {
        File dir = book(call.param("book_id"));
        if (dir == null) return json(3001, "no such book", null);
        return json(1, "", new String(Files.readAllBytes(new File(dir, "book.json").toPath()), StandardCharsets.UTF_8));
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
