/*
 * Shows a lesson's exam page in a WebView and reports back when it closes. start packs the link
 * and the lesson context into the intent, and finish rebuilds an ExamExitEvent from those extras
 * and raises CourseSelectFragment.examExiting before the activity ends.
 */
package com.bravano.vvportal.course.ui;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bravano.vvportal.activity.HostActivity;
import com.bravano.vvportal.entity.Book;
import com.bravano.vvportal.exam.ExamExitEvent;
import com.bravano.vvportal.multimedia.playback.MediaItem;
import com.bravano.vvportal.support.WebViewHelper;

import org.greenrobot.eventbus.EventBus;

/** A lesson's exam: the exam page at its link; leaving it tells the course page which lesson it was. */
public class CourseExamActivity extends HostActivity {
    private WebView webView;

    public static void start(HostActivity context, String link, Book book, MediaItem item, boolean withMedia, int slotIndex, int pagePosition, int unitId) {
        Intent intent = new Intent(context, CourseExamActivity.class);
        // finish reads these extras back by the same keys, so they must stay in step.
        intent.putExtra("link", link);
        intent.putExtra("book", book);
        intent.putExtra("item", item);
        intent.putExtra("withMedia", withMedia);
        intent.putExtra("slot", slotIndex);
        intent.putExtra("position", pagePosition);
        intent.putExtra("unitId", unitId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        WebViewHelper.applySettings(webView);
        // A plain WebViewClient keeps link navigation inside this WebView.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("link"));
    }

    @Override
    public void finish() {
        Intent intent = getIntent();
        // The flag is raised before the event is posted, so subscribers already see it set.
        CourseSelectFragment.examExiting = true;
        // The slot goes back only when the exam was started withMedia; otherwise -1 is sent.
        EventBus.getDefault().post(new ExamExitEvent(intent.getBooleanExtra("withMedia", false) ? intent.getIntExtra("slot", -1) : -1,
                intent.getIntExtra("position", -1), intent.getIntExtra("unitId", -1),
                (Book) intent.getSerializableExtra("book"), (MediaItem) intent.getSerializableExtra("item")));
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // The WebView is released through the helper before the activity is torn down.
        WebViewHelper.destroy(webView);
        super.onDestroy();
    }
}
