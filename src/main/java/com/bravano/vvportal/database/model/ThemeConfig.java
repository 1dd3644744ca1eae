package com.bravano.vvportal.database.model;

import java.io.Serializable;

/** A course's look: its background colour and whether lessons can be kept as favourites (favStatus 1). */
public class ThemeConfig implements Serializable {
    /**
     * Serializable, so renaming or retyping fields changes its serialized form.
     */
    public int backgroundColor;
    public int favStatus;

    public boolean isFavEnabled() {
        return favStatus == 1;
    }
}
