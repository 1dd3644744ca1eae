package com.bravano.vvportal.model.region;

/** The region list (provinces and their cities) the server gives, kept as its JSON text. */
public class Region {
    /**
     * Kept as unparsed text; nothing here checks that the JSON is valid.
     */
    public final String json;

    public Region(String json) {
        this.json = json;
    }
}
