/*
 * Follows the same pattern for category_new: a full create, a legacy create without the company
 * and app columns, and a step that adds those columns to the legacy table. Unlike the child table,
 * its index has no parent column and covers category_id, category_channel_id and category_order.
 */
package com.bravano.vvportal.database.migration;

import android.database.sqlite.SQLiteDatabase;

public class CategoryTable {
    public static void createCategoryTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE category_new(" +
                "category_id INTEGER DEFAULT 0," +

                "category_company_id INTEGER DEFAULT 0," +
                "category_company_identifier TEXT DEFAULT ''," +
                "category_app_id INTEGER DEFAULT 0," +
                "category_app_identifier TEXT DEFAULT ''," +

                "category_channel_id INTEGER DEFAULT 0," +
                "category_name TEXT DEFAULT ''," +
                "category_book_count INTEGER DEFAULT 0," +
                "category_open_book_count INTEGER DEFAULT 0," +
                "category_order INTEGER DEFAULT 0," +
                "category_cover_url TEXT DEFAULT ''" +
                ")");

        // Column order matters here: queries filtering on category_id, or on category_id and
        // channel, can use this index, but a filter on channel alone cannot.
        db.execSQL("CREATE INDEX tbl_category_new_id_ci_or ON category_new(" +
                "category_id," +
                "category_channel_id," +
                "category_order" +
                ")");
    }

    /**
     * This must run at most once, and only on a legacy-built table, since adding an existing
     * column is an error. Each execSQL runs on its own, so a failure partway through leaves the
     * earlier columns in place unless the caller wraps the call in a transaction.
     */
    public static void addCategoryCompanyAndAppColumns(SQLiteDatabase db, int company, String companyIdentifier, String appIdentifier) {
        db.execSQL("ALTER TABLE category_new ADD category_company_id INTEGER  DEFAULT " + company);
        db.execSQL("ALTER TABLE category_new ADD category_company_identifier TEXT  DEFAULT " + companyIdentifier);

        db.execSQL("ALTER TABLE category_new ADD category_app_id INTEGER  DEFAULT 1583741305");
        db.execSQL("ALTER TABLE category_new ADD category_app_identifier TEXT  DEFAULT " + appIdentifier);

    }

    public static void createLegacyCategoryTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE category_new(" +
                "category_id INTEGER DEFAULT 0," +
                "category_channel_id INTEGER DEFAULT 0," +
                "category_name TEXT DEFAULT ''," +
                "category_book_count INTEGER DEFAULT 0," +
                "category_open_book_count INTEGER DEFAULT 0," +
                "category_order INTEGER DEFAULT 0," +
                "category_cover_url TEXT DEFAULT ''" +
                ")");

        db.execSQL("CREATE INDEX tbl_category_new_id_ci_or ON category_new(" +
                "category_id," +
                "category_channel_id," +
                "category_order" +
                ")");
    }
}
