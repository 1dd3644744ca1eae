/*
 * Builds the channel table and its index, and holds the ALTER TABLE steps that bring an older
 * channel table up to the same columns. The CREATE TABLE and CREATE INDEX text come from two
 * private builders, so the Android SQLite and SQLCipher create paths produce an identical schema.
 * The full create already contains every column the add methods add, so those methods are only for
 * a table created earlier without them. Running one on a fresh table fails with a duplicate
 * column.
 */
package com.bravano.vvportal.database.migration;

import android.database.sqlite.SQLiteDatabase;

public class ChannelTable {
    // 创建频道表索引语句
    private static String channelLocationIndexSql() {
        // The index leads with channel_location and then channel_order, which fits reading the
        // channels of one location sorted by order.
        return "CREATE INDEX tbl_channel_l_o_ci ON channel(" +
                "channel_location," +
                "channel_order," +
                "channel_id" +
                ")";
    }

    public static void createChannelTable(SQLiteDatabase db) {
        db.execSQL(channelTableSql());
        db.execSQL(channelLocationIndexSql());
    }

    /**
     * The parameters come in a different order from the category helpers: app identifier, then
     * company identifier, then company. Rows that already exist read the supplied values through
     * the DEFAULT clauses.
     */
    public static void addChannelCompanyColumns(SQLiteDatabase db, String appIdentifier, String companyIdentifier,
                                                int company) {
        db.execSQL("ALTER TABLE channel ADD channel_company INTEGER  DEFAULT " + company);
        db.execSQL("ALTER TABLE channel ADD channel_company_identifier TEXT  DEFAULT " + companyIdentifier);

        // The app id default is the same fixed literal used by the series and category helpers,
        // not a parameter.
        db.execSQL("ALTER TABLE channel ADD channel_app_id INTEGER  DEFAULT 1583741305");
        db.execSQL("ALTER TABLE channel ADD channel_app_identifier TEXT  DEFAULT " + appIdentifier);
    }

    // 创建频道表
    public static void createCipherChannelTable(net.sqlcipher.database.SQLiteDatabase db) {
        // Runs the same SQL text as createChannelTable through the SQLCipher database class, so an
        // encrypted database gets an identical channel table.
        db.execSQL(channelTableSql());
        db.execSQL(channelLocationIndexSql());
    }

    // 创建频道表语句
    private static String channelTableSql() {
        // Any column added to this statement also needs an ALTER TABLE in one of the add methods.
        // Otherwise upgraded databases lack the column while fresh ones have it.
        return "CREATE TABLE channel(" +
                "channel_id INTEGER DEFAULT 0," +

                "channel_company INTEGER DEFAULT 0," +
                "channel_app_id INTEGER DEFAULT 0," +

                "channel_app_identifier TEXT DEFAULT ''," +
                "channel_company_identifier TEXT DEFAULT ''," +


                "channel_name TEXT DEFAULT ''," +
                "channel_show_type INTEGER DEFAULT 0," +
                "channel_show_in_client INTEGER DEFAULT 0," +
                "channel_type INTEGER DEFAULT 0," +
                "channel_order INTEGER DEFAULT 0," +
                "channel_series_id TEXT DEFAULT ''," +
                "channel_location INTEGER DEFAULT 0," +
                "channel_identifier TEXT DEFAULT ''," +
                "channel_page_line_count INTEGER DEFAULT 0," +
                "channel_second_name TEXT DEFAULT ''," +
                "channel_inside_split INTEGER DEFAULT 0," +
                "channel_top_split_phone INTEGER DEFAULT 0," +
                "channel_top_split_pad INTEGER DEFAULT 0," +
                "channel_top_split_pad_land INTEGER DEFAULT 0," +
                "channel_inside_split_phone INTEGER DEFAULT 0," +
                "channel_inside_split_pad INTEGER DEFAULT 0," +
                "channel_inside_split_pad_land INTEGER DEFAULT 0," +
                "view_count INTEGER DEFAULT 0," +
                "view_count_status INTEGER DEFAULT 0," +
                "channel_show_style INTEGER DEFAULT 0," +

                "in_page INTEGER DEFAULT 0," +

                "top_split INTEGER DEFAULT 0," +

                "model_pc INTEGER DEFAULT 0," +
                "model_phone INTEGER DEFAULT 0," +
                "color_phone INTEGER DEFAULT 0," +
                "picture_position INTEGER DEFAULT 0," +
                "logo_phone TEXT DEFAULT ''" +
                ")";
    }

    /**
     * Each add method issues ALTER TABLE without checking for the column first, so it must run at
     * most once and only where the columns are still absent.
     */
    public static void addChannelPageLineCount(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE channel ADD channel_page_line_count INTEGER DEFAULT 0");
    }

    /**
     * The six statements run separately, so if one fails, the columns before it stay added and a
     * retry of the whole method fails on the first statement.
     */
    public static void addChannelPageFields(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE channel ADD in_page INTEGER DEFAULT 0");
        db.execSQL("ALTER TABLE channel ADD top_split INTEGER DEFAULT 0");
        db.execSQL("ALTER TABLE channel ADD model_pc INTEGER DEFAULT 0");
        db.execSQL("ALTER TABLE channel ADD model_phone INTEGER DEFAULT 0");
        db.execSQL("ALTER TABLE channel ADD color_phone INTEGER DEFAULT 0");
        db.execSQL("ALTER TABLE channel ADD logo_phone TEXT DEFAULT ''");
    }

    public static void addChannelPicturePosition(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE channel ADD picture_position INTEGER DEFAULT 0");
    }

    public static void addChannelSplitFields(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE channel ADD channel_second_name TEXT DEFAULT ''");
        db.execSQL("ALTER TABLE channel ADD channel_inside_split INTEGER DEFAULT 0");
        db.execSQL("ALTER TABLE channel ADD channel_top_split_phone INTEGER DEFAULT 0");
        db.execSQL("ALTER TABLE channel ADD channel_top_split_pad INTEGER DEFAULT 0");
        db.execSQL("ALTER TABLE channel ADD channel_top_split_pad_land INTEGER DEFAULT 0");
    }

    public static void addChannelViewFields(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE channel ADD channel_inside_split_phone INTEGER DEFAULT 0");
        db.execSQL("ALTER TABLE channel ADD channel_inside_split_pad INTEGER DEFAULT 0");
        db.execSQL("ALTER TABLE channel ADD channel_inside_split_pad_land INTEGER DEFAULT 0");
        db.execSQL("ALTER TABLE channel ADD view_count INTEGER DEFAULT 0");
        db.execSQL("ALTER TABLE channel ADD view_count_status INTEGER DEFAULT 0");
        db.execSQL("ALTER TABLE channel ADD channel_show_style INTEGER DEFAULT 0");
    }
}
