/*
 * A book counts as ready only when status is 1, and as downloaded only when downloadFlag is 1.
 */
package com.bravano.vvportal.course;

public class BookInfo {
    public int id;
    public String name;
    public int type;
    public int downloadFlag;
    public int status;
    public String path;

    public boolean isNotReady() {
        return this.status != 1;
    }

    public boolean isDownloaded() {
        return this.downloadFlag == 1;
    }
}
