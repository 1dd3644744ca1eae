package com.bravano.vvportal.entity;

import android.text.TextUtils;

import com.bravano.vvportal.model.BaseBookItem;
import com.bravano.vvportal.record.CardRecord;

import java.util.ArrayList;

/**
 * A book row of the main database ("book" table) with its state from the book database
 * (status: 0 not downloaded, 1 downloading, 2 paused, 3 downloaded, 4 waiting or failed).
 * payStatus is the pay type PayChecker reads: 2 needs a login, 3 needs a purchase.
 */
public class Book extends BaseBookItem {
    public String name;
    public String identifier;
    public int companyId;
    public String companyIdentifier;
    public String coverUrl;
    public String shareUrl;
    public int shareType;
    public boolean isFree;
    public boolean isPaid;
    public int payStatus;
    public int purchaseState;
    public int limitOrder;
    public ArrayList<String> freeChannelIds = new ArrayList<>();
    public int lessonNo;
    public int statSource;
    public String serverUrl;
    public int version;
    public int status;
    public ArrayList<CardRecord> records;
    /**
     * Both start at -1 until a value is set.
     */
    public int columnIsOver = -1;
    public int columnCount = -1;

    /**
     * Returns isPaid, while getState returns payStatus; neither reads purchaseState or status.
     */
    public boolean getPayType() {
        return isPaid;
    }

    public int getState() {
        return payStatus;
    }

    /**
     * Shareable when shareUrl is neither null nor empty.
     */
    public boolean isShareable() {
        return !TextUtils.isEmpty(shareUrl);
    }
}
