/*
 * Maintains rel_web_url_series, which links series to web url entries for each app id.
 * replaceWebUrlSeries deletes all links for one series and app, then inserts the new ones,
 * stamping each with the given secondary status. clearSecondaryStatus removes rows by that status
 * across all series.
 */
package com.bravano.vvportal.database.table;

import android.content.ContentValues;

import com.bravano.vvportal.database.access.holder.DatabaseConnection;
import com.bravano.vvportal.entity.WebUrlSeries;

import java.util.List;

public class WebUrlSeriesDao {
    private static volatile WebUrlSeriesDao instance = null;
    private WebUrlSeriesDao() {}

    public static WebUrlSeriesDao getInstance() {
        if (instance == null) {
            synchronized (WebUrlSeriesDao.class) {
                if (instance == null) {
                    instance = new WebUrlSeriesDao();
                }
            }
        }
        return instance;
    }

    /**
     * Clears values first because replaceWebUrlSeries reuses one instance for every row.
     */
    private void fillWebUrlSeriesValues(ContentValues values, WebUrlSeries relWebUrlSeries, int appId, int secondaryTag) {
        values.clear();
        values.put("web_url_id", relWebUrlSeries.webUrlId);
        values.put("series_id", relWebUrlSeries.seriesId);
        values.put("service_id", relWebUrlSeries.serviceId);
        values.put("service_type", relWebUrlSeries.serviceType);
        values.put("web_order", relWebUrlSeries.webOrder);
        values.put("app_id", appId);
        values.put("series_secondary_status", secondaryTag);
    }

    public void clearSecondaryStatus(DatabaseConnection dbc) {
        // Deletes every row whose series_secondary_status equals this tag, whatever its series or
        // app id.
        int tag = 16;

        dbc.delete(
                "rel_web_url_series",
                "series_secondary_status =?"
                ,new String[]{String.valueOf(tag)});
    }

    public void replaceWebUrlSeries(DatabaseConnection dbc, int seriesId, List<WebUrlSeries> relWebUrlSeriesList, int appId, int secondaryTag) {
        // An empty list leaves the series with no links for that app.
        dbc.delete("rel_web_url_series",
                "series_id =? AND app_id =?",
                new String[]{String.valueOf(seriesId), String.valueOf(appId)});

        ContentValues cv = new ContentValues();
        for (WebUrlSeries relWebUrlSeries : relWebUrlSeriesList) {
            fillWebUrlSeriesValues(cv, relWebUrlSeries, appId, secondaryTag);
            dbc.insert("rel_web_url_series", "series_id", cv);
        }
    }

}
