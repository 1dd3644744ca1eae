/*
 * Carries the file of one multipart part; MultipartRequest takes the part's name from its map key.
 */
package com.bravano.vvportal.network.upload;

import java.io.File;

public class FilePart {
    public final File file;

    public FilePart(String name, File file) {
        this.file = file;
    }
}
