/*
 * Builds a multipart/form-data POST body from text fields and whole files held in memory. The body
 * is delimited by a random boundary that is fixed per instance. getBodyContentType and getBody
 * must use the same boundary, which is why it is a field. copyFor makes a new instance, so each
 * copy keeps the same url, field map and file map but gets a boundary of its own.
 */
package com.bravano.vvportal.network;

import com.android.volley.Request;
import com.bravano.vvportal.network.upload.FilePart;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/** A multipart/form-data POST of text fields and files. */
public class MultipartRequest extends ApiRequest {
    /**
     * "----" plus the 32 hex digits of a random UUID with its dashes removed, so the delimiter is
     * very unlikely to turn up inside field or file data.
     */
    private final String boundary = "----" + UUID.randomUUID().toString().replace("-", "");
    final HashMap<String, FilePart> files;

    public MultipartRequest(String url, Map<String, String> params, HashMap<String, FilePart> files) {
        super(Request.Method.POST, url, params, null);
        this.files = files;
    }

    /** A Volley request is sent once; each send (and re-send) goes out as a fresh copy. */
    MultipartRequest copyFor(ApiCallback cb) {
        // The copy is built from the same url, params and files; only the callback is set here,
        // and its boundary is new.
        MultipartRequest copy = new MultipartRequest(getUrl(), params, files);
        copy.callback = cb;
        return copy;
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data; boundary=" + boundary;
    }

    @Override
    public byte[] getBody() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            if (params != null) {
                for (Map.Entry<String, String> e : params.entrySet()) {
                    // Each field is one part: the delimiter line, Content-Disposition with the key
                    // as name, a blank line, the value, then CRLF. With params {"a":"1"} this
                    // writes --B, CRLF, the disposition line, a blank line, 1 and CRLF, where B is
                    // the boundary.
                    write(out, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey() + "\"\r\n\r\n" + e.getValue() + "\r\n");
                }
            }
            if (files != null) {
                for (Map.Entry<String, FilePart> e : files.entrySet()) {
                    // A file part puts the map key in name and the file's own name in filename,
                    // and is always typed application/octet-stream.
                    write(out, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey() + "\"; filename=\""
                            + e.getValue().file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n");
                    // The whole file is read into memory; a read failure ends up as the
                    // IllegalStateException below.
                    out.write(Files.readAllBytes(e.getValue().file.toPath()));
                    write(out, "\r\n");
                }
            }
            // The closing delimiter is written even with no fields and no files, so an empty
            // request still has a one-line body.
            write(out, "--" + boundary + "--\r\n");
        } catch (IOException e) {
            // getBody cannot declare IOException, so the failure is rethrown unchecked.
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    /**
     * ByteArrayOutputStream.write(byte[], int, int) declares no IOException, so text goes through
     * here as UTF-8 without a try.
     */
    private static void write(ByteArrayOutputStream out, String s) {
        byte[] b = s.getBytes(StandardCharsets.UTF_8);
        out.write(b, 0, b.length);
    }
}
