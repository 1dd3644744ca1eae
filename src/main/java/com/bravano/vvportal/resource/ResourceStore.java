package com.bravano.vvportal.resource;

import android.content.ContentValues;

import com.bravano.vvportal.database.access.holder.DatabaseConnection;
import com.bravano.vvportal.model.ResourceItem;

/**
 * The resource table: one row per resource id with its url and local path.
 */
public class ResourceStore {
    public static void save(DatabaseConnection db, ResourceItem item) {
        ContentValues cv = new ContentValues();
        cv.put("res_id", item.resId);
        cv.put("res_url", item.url);
        cv.put("res_path", item.path);
        // Deleting before inserting leaves exactly one row for this res_id, whether or not the
        // table has a unique key on it.
        db.delete("resource", "res_id =?", new String[]{item.resId});
        db.insert("resource", null, cv);
    }
}
