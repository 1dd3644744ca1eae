/*
 * Holds one card's data so it can pass between Android components as a Parcelable. It is built
 * from a CardRemoteRef plus an owner id. writeToParcel writes it field by field, and the Parcel
 * constructor reads it back in the same order. The two side flags travel as bytes, and cardRef
 * goes through Java serialization, which is why CardRef implements Serializable.
 */
package com.bravano.vvportal.course.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.bravano.vvportal.coursecard.data.db.CardRemoteRef;

import java.io.Serializable;

/**
 * One card of a lesson as the card player pages through it: where its detail package is and which
 * sides it has; cardRef names the deck (course_card row) it belongs to.
 */
public class AudioItem implements Parcelable {
    public int courseId;
    public int lessonId;
    public int itemId;
    public int groupId;
    public String fileName;
    public int resourceId;
    public int resourceType;
    public boolean front;
    public boolean back;
    public String defUrl;
    public String oss;
    public CardRef cardRef;

    /**
     * Pairs the owner id given to the constructor with the card id taken from the remote ref.
     */
    public static class CardRef implements Serializable {
        public int ownerId;
        public int cardId;

        public CardRef(int ownerId, int cardId) {
            this.ownerId = ownerId;
            this.cardId = cardId;
        }
    }

    /**
     * Every field is copied from the ref except cardRef, which combines ownerId with ref.cardId.
     */
    public AudioItem(CardRemoteRef ref, int ownerId) {
        courseId = ref.courseId;
        lessonId = ref.lessonId;
        itemId = ref.itemId;
        groupId = ref.groupId;
        fileName = ref.fileName;
        resourceId = ref.resourceId;
        resourceType = ref.resourceType;
        front = ref.hasFront;
        back = ref.hasBack;
        defUrl = ref.defUrl;
        oss = ref.oss;
        cardRef = new CardRef(ownerId, ref.cardId);
    }

    /**
     * Reads must follow writeToParcel's order exactly. A new field has to go in the same place in
     * both methods, or every later field is read shifted.
     */
    protected AudioItem(Parcel in) {
        courseId = in.readInt();
        lessonId = in.readInt();
        itemId = in.readInt();
        groupId = in.readInt();
        fileName = in.readString();
        resourceId = in.readInt();
        resourceType = in.readInt();
        // Each boolean travels as one byte, and any non-zero byte reads back as true.
        front = in.readByte() != 0;
        back = in.readByte() != 0;
        defUrl = in.readString();
        oss = in.readString();
        cardRef = (CardRef) in.readSerializable();
    }

    public boolean hasFrontCard() {
        return front;
    }

    public boolean hasBackCard() {
        return back;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(courseId);
        dest.writeInt(lessonId);
        dest.writeInt(itemId);
        dest.writeInt(groupId);
        dest.writeString(fileName);
        dest.writeInt(resourceId);
        dest.writeInt(resourceType);
        dest.writeByte((byte) (front ? 1 : 0));
        dest.writeByte((byte) (back ? 1 : 0));
        dest.writeString(defUrl);
        dest.writeString(oss);
        dest.writeSerializable(cardRef);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special contents are flagged.
        return 0;
    }

    /**
     * Android looks up a Parcelable's CREATOR field to rebuild instances; newArray supplies typed
     * arrays.
     */
    public static final Creator<AudioItem> CREATOR = new Creator<AudioItem>() {
        @Override
        public AudioItem createFromParcel(Parcel in) {
            return new AudioItem(in);
        }

        @Override
        public AudioItem[] newArray(int size) {
            return new AudioItem[size];
        }
    };
}
