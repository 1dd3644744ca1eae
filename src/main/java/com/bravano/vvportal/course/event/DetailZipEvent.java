/*
 * Reports that a card's detail package, known by its resource id and type, is now in file,
 * together with the card entity it belongs to.
 */
package com.bravano.vvportal.course.event;

import com.bravano.vvportal.coursecard.data.db.CardEntity;

import java.io.File;

/** A card's detail package has been downloaded to file. */
public class DetailZipEvent {
    public final int resourceId;
    public final int resourceType;
    public final File file;
    public final CardEntity card;

    public DetailZipEvent(int resourceId, int resourceType, File file, CardEntity card) {
        this.resourceId = resourceId;
        this.resourceType = resourceType;
        this.file = file;
        this.card = card;
    }
}
