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

/**
 * Each book is a folder books/<id>: book.json and its page images 1.png ... (served under /static/books/). Its
 * archive's address carries the session it was asked in.
 */
public class BookRoutes {
    private static final String ARCHIVE = "/book/archive/";
    private final PortalServer server;

    public BookRoutes(PortalServer server) {
        this.server = server;
    }

    public void register() {
        server.apiRoute("/Book/download", this::download);
        server.apiRoute("/Book/detail", this::detail);
        server.apiRoute(ARCHIVE, this::archive);
    }

    private File book(String id) {
        File dir = new File(server.data, "books/" + id);
        return new File(dir, "book.json").exists() ? dir : null;
    }

    /** Where the book's archive is. */
    private PortalServer.Reply download(PortalServer.Call call) {
        File dir = book(call.param("book_id"));
        if (dir == null) {
            return json(3001, "no such book", null);
        }
        return json(1, "", object("url", "http://" + server.host() + PortalServer.API + ARCHIVE + dir.getName() + "?token=" + call.param("token")));
    }

    /** The book's book.json. */
    private PortalServer.Reply detail(PortalServer.Call call) throws Exception {
        File dir = book(call.param("book_id"));
        if (dir == null) {
            return json(3001, "no such book", null);
        }
        return json(1, "", new String(Files.readAllBytes(new File(dir, "book.json").toPath()), StandardCharsets.UTF_8));
    }

    /** The book's folder as a zip archive, made on request. */
    private PortalServer.Reply archive(PortalServer.Call call) throws Exception {
        File dir = book(call.path.substring((PortalServer.API + ARCHIVE).length()));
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
