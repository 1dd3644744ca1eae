/*
 * Keeps a local copy of the menu list in menu_list and returns it in a stable order. replaceMenus
 * rewrites the whole table and stores each item's list position in menu_order. listMenus sorts by
 * that column, so a read returns items in the order they were last saved.
 */
package com.bravano.vvportal.database.table;

import android.content.ContentValues;
import android.database.Cursor;

import com.bravano.vvportal.model.app.AppData;
import com.bravano.vvportal.database.access.holder.DatabaseConnection;

import java.util.ArrayList;
import java.util.List;

public class MenuDao {
    private static volatile MenuDao instance = null;
    private MenuDao() {
    }

    public static MenuDao getInstance() {
        if (instance == null) {
            synchronized (MenuDao.class) {
                if (instance == null) {
                    instance = new MenuDao();
                }
            }
        }
        return instance;
    }

    public List<AppData.MenuItem> listMenus (DatabaseConnection dbc) {
        List<AppData.MenuItem> list = new ArrayList<>();
        Cursor cursor = dbc.query("menu_list",
                null, null, null, null, null, "menu_order");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                int id = cursor.getInt(cursor.getColumnIndex("menu_id"));
                String name = cursor.getString(cursor.getColumnIndex("menu_name"));
                int type = cursor.getInt(cursor.getColumnIndex("menu_type"));
                String url = cursor.getString(cursor.getColumnIndex("menu_url"));
                list.add(new AppData.MenuItem(id, name, type, url));
            }
        }
        dbc.close(cursor);
        return list;
    }

    public void replaceMenus (DatabaseConnection dbc, List<AppData.MenuItem> menuList) {

        // The where clause 1=1 matches every row, so all stored menus are removed before the new
        // ones are inserted.
        dbc.delete("menu_list", "1=1", null);

        ContentValues cv = new ContentValues();
        for (int i = 0, size = menuList.size(); i < size; i ++) {
            AppData.MenuItem item = menuList.get(i);
            cv.clear();
            cv.put("menu_id", item.id);
            cv.put("menu_name", item.name);
            cv.put("menu_type", item.type);
            cv.put("menu_url", item.url);
            // The list index becomes the sort key. For example, saving [A, B, C] stores 0, 1 and
            // 2, so listMenus returns A, B, C.
            cv.put("menu_order", i);
            dbc.insert("menu_list", null, cv);
        }

    }
}
