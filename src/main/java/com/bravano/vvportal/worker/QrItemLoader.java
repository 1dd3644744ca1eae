package com.bravano.vvportal.worker;

import com.bravano.vvportal.database.access.holder.DatabaseConnection;
import com.bravano.vvportal.entity.QrEntity;

// Interface first: the bodies come with the book pages.
public class QrItemLoader {
    public static boolean loadItem(DatabaseConnection connection, int itemId, int itemType, int companyId, String companyIdentifier,
                                   String itemIdentifier, QrEntity entity, boolean renew) { throw new UnsupportedOperationException(); }

    public static boolean load(String response) { throw new UnsupportedOperationException(); }
}
