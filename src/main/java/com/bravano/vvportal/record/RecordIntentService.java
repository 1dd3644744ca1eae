package com.bravano.vvportal.record;

import android.app.IntentService;
import android.content.Intent;

import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.config.ApiConfig;
import com.bravano.vvportal.database.StatisticDatabase;
import com.bravano.vvportal.statistic.h.OpenCloseBookDataSource;
import com.bravano.vvportal.statistic.h.OpenCloseBookRecord;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

/**
 * Uploads the queued course session records (open_close_book) to the statistics log server as one
 * log file, off the main thread; they leave the queue once the server has them.
 */
public class RecordIntentService extends IntentService {
    public RecordIntentService() {
        super("RecordIntentService");
    }

    public static void flush() {
        VVPApplication.instance.startService(new Intent(VVPApplication.instance, RecordIntentService.class));
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        OpenCloseBookDataSource dao = StatisticDatabase.getInstance(this).openCloseBookDao();
        List<OpenCloseBookRecord> records = dao.getAll();
        if (records.isEmpty()) return;
        StringBuilder log = new StringBuilder();
        try {
            for (OpenCloseBookRecord r : records) {
                log.append(new JSONObject().put("open_app_id", r.openAppId).put("user_id", r.userId).put("user_type", r.userType)
                        .put("ver_name", r.oldVerName).put("act_time", r.actTime).put("book_id", r.bookId)
                        .put("page_no", r.actionPageNo).put("book_view_no", r.bookViewNo).put("is_purchase", r.isPurchase)
                        .put("open_or_close", r.openOrClose).put("bot", r.bot).put("tt", r.tt).put("tct", r.tct)).append('\n');
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(ApiConfig.tempLogUrl + UUID.randomUUID() + ".log").openConnection();
            connection.setRequestMethod("PUT");
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(log.toString().getBytes(StandardCharsets.UTF_8));
            }
            if (connection.getResponseCode() / 100 == 2) dao.deleteAll();
            connection.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
