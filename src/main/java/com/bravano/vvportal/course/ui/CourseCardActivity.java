/*
 * Plays one lesson's cards in a pager. onCreate reads the launch extras, registers on the EventBus
 * and calls loadCards. loadCards finds the deck entity off the main thread and asks PackageLoader
 * for the card list, and the answer comes back as a CourseListEvent tagged TAG_LIST that builds
 * the pager. Each selected page moves the progress bar and, once per card, sends a sync tagged
 * TAG_SYNC. Card fragments use CardHost to share the file cache, the pending card and side, the
 * bar mode and the deck, and to turn card packages into page HTML. Swiping past the last card adds
 * the finish screen, and leaving saves the current card and posts CcaFinishEvent.
 */
package com.bravano.vvportal.course.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.activity.HostActivity;
import com.bravano.vvportal.card.data.entity.CourseCard;
import com.bravano.vvportal.course.BarMode;
import com.bravano.vvportal.course.PackageLoader;
import com.bravano.vvportal.course.data.model.AudioItem;
import com.bravano.vvportal.course.event.ContentReadyEvent;
import com.bravano.vvportal.course.event.DetailZipEvent;
import com.bravano.vvportal.course.event.PageSelectEvent;
import com.bravano.vvportal.course.event.TurnClickEvent;
import com.bravano.vvportal.course.event.WebPageStateEvent;
import com.bravano.vvportal.coursecard.data.db.CardEntity;
import com.bravano.vvportal.coursecard.data.db.CardRemoteRef;
import com.bravano.vvportal.coursecard.event.CourseListEvent;
import com.bravano.vvportal.customview.CourseCardWebView;
import com.bravano.vvportal.customview.FlexibleViewPager;
import com.bravano.vvportal.customview.RoundRectProgressBar;
import com.bravano.vvportal.database.CourseCardDatabase;
import com.bravano.vvportal.lesson.event.CcaFinishEvent;
import com.bravano.vvportal.logs.ErrorLogger;
import com.bravano.vvportal.multimedia.playback.MediaItem;
import com.bravano.vvportal.record.PlayRecord;
import com.bravano.vvportal.worker.BookLauncher;
import com.publish.azRD933.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.yanzhenjie.permission.RequestExecutor;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * The card player of one lesson: pages through the lesson's cards (CourseCardFragment), flips them,
 * and at the end shows the finish screen. The cards are the deck's list from the server; each card
 * reached is recorded as learned there.
 */
public class CourseCardActivity extends HostActivity implements CourseCardFragment.CardHost {
    /**
     * onCourseList drops every CourseListEvent whose tag is not TAG_LIST, so only the reply to
     * loadCards rebuilds the pager; TAG_SYNC goes with each per-card sync from showPosition.
     */
    private static final int TAG_LIST = 1;
    private static final int TAG_SYNC = 2;

    /**
     * These view fields are package-private so ButterKnife.bind in onCreate can assign them; they
     * hold nothing before that call and are cleared by unbind in onDestroy.
     */
    FlexibleViewPager pager;
    ViewGroup rootView;
    SmartRefreshLayout srl;
    View mPuppet;
    View btnFav;
    ImageView ivFav;
    TextView tvFav;
    View btnTurn;
    TextView tvTurn;
    View btnHide;
    TextView tvHide;
    TextView tvTop;
    TextView tvLoadRight;
    TextView tvLoadLeft;
    RoundRectProgressBar rpb;
    ProgressBar progressBar;
    View tvNoFav;
    GestureViewCourseCard gv;
    /**
     * Used as the fallback when the launch intent carries no "a8" colour.
     */
    int defaultBackgroundColor;
    int titleColor;

    private Unbinder unbinder;
    private String openTime;
    private int pagePosition;
    private int bookId;
    private MediaItem item;
    private int backgroundColor;
    private String bookName;
    private int slotIndex;
    private String cardTitle;
    private int unitId;

    /**
     * Stays null until loadCards' background lookup returns, and also when no deck exists;
     * getCardEntity hands out whatever is here at the time.
     */
    private CardEntity card;
    /**
     * The cards in pager order; each TAG_LIST reply replaces the list before a new adapter is set,
     * and the adapter's getItem and getCount read it directly.
     */
    private final List<CardRemoteRef> refs = new ArrayList<>();
    /**
     * Its base is taken from the first card's oss field and is the prefix that downloadCardFile
     * puts before each file key.
     */
    private final CardFileCache fileCache = new CardFileCache();
    /**
     * Starts at SHOW_ALL and steps through every BarMode value on each onSwitchPageClick.
     */
    private BarMode barMode = BarMode.SHOW_ALL;
    /**
     * Starts as extra "a15" and is the card the pager opens on; card fragments move it, together
     * with pendingFront, through setPendingIndex.
     */
    private int pendingIndex;
    private boolean pendingFront = true;
    private CourseCardWebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_card);
        // Binding has to come first because the lines below use the view fields.
        unbinder = ButterKnife.bind(this);
        openTime = getIntent().getStringExtra("a1");
        pagePosition = getIntent().getIntExtra("a2", 0);
        bookId = getIntent().getIntExtra("a6", 0);
        item = (MediaItem) getIntent().getSerializableExtra("a7");
        backgroundColor = getIntent().getIntExtra("a8", defaultBackgroundColor);
        bookName = getIntent().getStringExtra("a11");
        // slotIndex and unitId default to -1 when the extras are missing; both go back unchanged
        // in CcaFinishEvent.
        slotIndex = getIntent().getIntExtra("a13", -1);
        cardTitle = getIntent().getStringExtra("a14");
        pendingIndex = getIntent().getIntExtra("a15", 0);
        unitId = getIntent().getIntExtra("a16", -1);

        rootView.setBackgroundColor(backgroundColor);
        tvTop.setText(cardTitle);
        tvLoadLeft.setText(R.string.course_no_more_data);
        tvLoadRight.setText(R.string.course_card_finish);
        pager.setLoadViews(tvLoadLeft, tvLoadRight);
        // Only the right edge does anything: swiping past the last card opens the finish screen
        // and reports the swipe as handled, while the left edge returns false.
        pager.setOnRefreshListener(new FlexibleViewPager.OnRefreshListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onRefreshLight(boolean ignoreThreshold, boolean ignoreEdge) {
            }

            @Override
            public boolean tryNextPage() {
                showFinishFragment();
                return true;
            }

            @Override
            public boolean tryPrevPage() {
                return false;
            }
        });
        // Every page change refreshes progress and sync state here, then posts PageSelectEvent for
        // the card fragments.
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showPosition(position);
                EventBus.getDefault().post(new PageSelectEvent(position));
            }
        });
        // Registration comes before loadCards so the CourseListEvent that answers it can reach
        // onCourseList.
        EventBus.getDefault().register(this);
        loadCards();
        showFavourite();
    }

    /** The favourite button shows whether the member keeps the lesson as one of the course's favourites. */
    private void showFavourite() {
        // The lookup uses the deck's book and the signed-in user, and runs on the io scheduler.
        Single.fromCallable(() -> CourseCardDatabase.getInstance(this).cardDao().findFavs(bookId, VVPApplication.instance.account.userId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(favs -> {
                    // The button ends up selected if any saved favourite's position equals this
                    // lesson's channelId; the OR keeps an earlier match, and an empty list leaves
                    // the button as it was.
                    for (CourseCard fav : favs) {
                        ivFav.setSelected(ivFav.isSelected() || fav.position == item.channelId);
                    }
                }, ErrorLogger::log);
    }

    /** Reads the lesson's deck, then asks the server for its cards (answered by CourseListEvent). */
    private void loadCards() {
        progressBar.setVisibility(View.VISIBLE);
        // The lambda stores the lookup result in the card field, and the subscriber reads it on
        // the main thread.
        Completable.fromAction(() -> card = CourseCardDatabase.getInstance(this).courseCardDao().findCard(bookId, item.channelId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> {
                    // Without a deck no request is made: the spinner goes away and the empty view
                    // shows.
                    if (card == null) {
                        progressBar.setVisibility(View.GONE);
                        tvNoFav.setVisibility(View.VISIBLE);
                        return;
                    }
                    // The request describes the lesson through its channelId as lessonId and
                    // unitId as groupId.
                    AudioItem lesson = new AudioItem(new CardRemoteRef(), bookId);
                    lesson.lessonId = item.channelId;
                    lesson.groupId = unitId;
                    try {
                        PackageLoader.syncCourseList(bookId, lesson, card, 0, TAG_LIST, false);
                    } catch (Exception e) {
                        // If the request throws before it is sent, a null list is handed to
                        // onCourseList so the network-error path runs.
                        onCourseList(new CourseListEvent(null, TAG_LIST));
                    }
                }, ErrorLogger::log);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCourseList(CourseListEvent event) {
        if (event.tag != TAG_LIST) {
            return;
        }
        progressBar.setVisibility(View.GONE);
        // A null list means the request failed; the network error shows and the existing pager
        // stays as it was.
        if (event.list == null) {
            showNetworkError();
            return;
        }
        refs.clear();
        refs.addAll(event.list);
        tvNoFav.setVisibility(refs.isEmpty() ? View.VISIBLE : View.GONE);
        if (!refs.isEmpty()) {
            fileCache.base = refs.get(0).oss;
        }
        // A new adapter for each reply; BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT keeps only the
        // visible card fragment resumed.
        pager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager(), FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                return CourseCardFragment.newInstance(position, new AudioItem(refs.get(position), bookId), bookId, true);
            }

            @Override
            public int getCount() {
                return refs.size();
            }
        });
        // Clamps the requested card into range: pendingIndex 7 with 5 cards gives min(7, 4) = 4,
        // and an empty list gives 0.
        int start = Math.min(pendingIndex, Math.max(0, refs.size() - 1));
        pager.setCurrentItem(start, false);
        // The pager sends no selection callback when the start page is already current, such as 0,
        // so the page is shown here directly; a repeat call does no second sync because status is
        // already 1.
        showPosition(start);
    }

    private void showPosition(int position) {
        // An empty deck has no card to show, so there is no division by a zero size.
        if (refs.isEmpty()) {
            return;
        }
        // Progress is the share of cards reached: position 2 of 5 gives 3 * 100 / 5 = 60.
        rpb.setProgress((position + 1) * 100f / refs.size());
        CardRemoteRef ref = refs.get(position);
        // Status 1 marks a card as already sent; it is set before the call, so reselecting the
        // card never resends it, even when the call throws.
        if (ref.status != 1) {
            ref.status = 1;
            try {
                PackageLoader.syncCourseCard(bookId, ref, TAG_SYNC);
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
        }
        updateTurnLabel();
    }

    public int getPendingIndex() {
        return pendingIndex;
    }

    public boolean isPendingFront() {
        return pendingFront;
    }

    /**
     * Called by card fragments when the visible card or its side changes; the turn label reads
     * pendingFront.
     */
    public void setPendingIndex(int position, boolean showingFront) {
        pendingIndex = position;
        pendingFront = showingFront;
    }

    /**
     * Stops the pager from taking touch events, so a card can handle horizontal gestures itself;
     * enableSwipe gives them back.
     */
    public void disableSwipe() {
        pager.requestDisallowInterceptTouchEvent(true);
    }

    public void enableSwipe() {
        pager.requestDisallowInterceptTouchEvent(false);
    }

    public CardFileCache getFileCache() {
        return fileCache;
    }

    public void setWebView(CourseCardWebView webView) {
        this.webView = webView;
    }

    public void updateTurnLabel() {
        // The label names the side a turn would show: the back while the front is up, and the
        // front otherwise.
        tvTurn.setText(pendingFront ? R.string.course_card_turn_back : R.string.course_card_turn_front);
    }

    /**
     * OK lets the pending permission request go on through the executor, and Cancel stops it.
     */
    public void showPermissionRationale(int message, Context context, List<String> permissions, RequestExecutor executor) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> executor.execute())
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> executor.cancel())
                .show();
    }

    /** Keeps the lesson as one of the course's favourites, or drops it. */
    void onFavClick() {
        // The button flips at once; the write runs on the io scheduler and any failure is only
        // logged.
        ivFav.setSelected(!ivFav.isSelected());
        boolean keep = ivFav.isSelected();
        Completable.fromAction(() -> {
            CourseCard fav = new CourseCard();
            fav.bookId = bookId;
            fav.userId = VVPApplication.instance.account.userId;
            fav.position = item.channelId;
            CourseCardDatabase.getInstance(this).cardDao().setFav(fav, keep);
        }).subscribeOn(Schedulers.io()).subscribe(() -> {
        }, ErrorLogger::log);
    }

    void onTurnPageClick() {
        // The current pager index tells the card fragments which card should flip.
        EventBus.getDefault().post(new TurnClickEvent(pager.getCurrentItem()));
    }

    void onSwitchPageClick() {
        // Steps to the next enum value and wraps from the last back to the first.
        barMode = BarMode.values()[(barMode.ordinal() + 1) % BarMode.values().length];
        EventBus.getDefault().post(new WebPageStateEvent(barMode));
    }

    void onReturnClick() {
        requestExit();
    }

    private void showFinishFragment() {
        // The tag check stops a repeated edge swipe from stacking a second finish screen.
        if (getSupportFragmentManager().findFragmentByTag("finish") == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.root_view, CourseCardFinishFragment.newInstance(cardTitle != null ? cardTitle : bookName, bookId, openTime, backgroundColor), "finish")
                    .addToBackStack(null)
                    .commit();
        }
    }

    public void popFinishFragment() {
        getSupportFragmentManager().popBackStack();
    }

    /** Leaves the player and keeps the card reached; the course page learns which lesson slot was played. */
    public void requestExit() {
        // The current pager index is saved as the play position, creating the record first if the
        // item has none.
        if (item.playRecord == null) {
            item.playRecord = new PlayRecord();
        }
        item.playRecord.position = pager.getCurrentItem();
        BookLauncher.getInstance().saveBookRecords(bookId, null, item, null);
        // The event is posted before finish so subscribers get the lesson slot and record while
        // this activity is still open.
        EventBus.getDefault().post(new CcaFinishEvent(pagePosition, unitId, item.playRecord, slotIndex, item));
        finish();
    }

    @Override
    public void onBackPressed() {
        // With the finish screen open, back returns to the cards instead of leaving.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            popFinishFragment();
        } else {
            requestExit();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A card fragment hands its web view over through setWebView; the activity's pause and
        // resume are passed on to it.
        if (webView != null) {
            webView.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (webView != null) {
            webView.onResume();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering first keeps events from reaching this activity after its views are
        // unbound.
        EventBus.getDefault().unregister(this);
        unbinder.unbind();
        super.onDestroy();
    }

    @Override
    public BarMode getCardAction() {
        return barMode;
    }

    @Override
    public CardEntity getCardEntity() {
        return card;
    }

    @Override
    public void setFlipLocked(boolean locked) {
        btnTurn.setEnabled(locked);
    }

    @Override
    public void downloadCardFile(File target, String fileKey, int resourceId, int resourceType, int bookId, CardEntity card) {
        try {
            // Runs on the caller's thread: the file key is added to the cache base, and on success
            // DetailZipEvent carries the downloaded file; any failure is logged and the hint is
            // shown.
            CardFileCache.download(fileCache.base + fileKey, target);
            EventBus.getDefault().post(new DetailZipEvent(resourceId, resourceType, target, card));
        } catch (Exception e) {
            ErrorLogger.log(e);
            showNoNetworkHint();
        }
    }

    /** Reads the card's package and fills the deck's templates with it; the pages arrive as ContentReadyEvent. */
    @Override
    public Disposable createCardTask(File file, CardEntity card, AudioItem audioInfo, int position) {
        // On the io scheduler the card package's text is parsed as a JSON object of fields, and
        // each side the item has is filled in; a missing side goes out as null in
        // ContentReadyEvent. The returned Disposable lets the caller cancel the work.
        return Completable.fromAction(() -> {
            JSONObject fields = new JSONObject(PackageLoader.readZipText(card, file, false));
            String front = audioInfo.hasFrontCard() ? fill(fileCache.getFrontPath(card.frontFile), fields) : null;
            String back = audioInfo.hasBackCard() ? fill(fileCache.getBackPath(card.backFile), fields) : null;
            EventBus.getDefault().post(new ContentReadyEvent(position, front, back));
        }).subscribeOn(Schedulers.io()).subscribe(() -> {
        }, ErrorLogger::log);
    }

    private static String fill(String templatePath, JSONObject fields) throws Exception {
        // The template is read as UTF-8, and every "{{key}}" is replaced by that field's value;
        // with fields {"word":"cat"}, "{{word}}" becomes "cat", and placeholders with no matching
        // key are left unchanged.
        String html = new String(Files.readAllBytes(new File(templatePath).toPath()), StandardCharsets.UTF_8);
        for (Iterator<String> keys = fields.keys(); keys.hasNext(); ) {
            String key = keys.next();
            html = html.replace("{{" + key + "}}", fields.getString(key));
        }
        return html;
    }

    @Override
    public void showNoNetworkHint() {
        // downloadCardFile may run off the main thread, so the error view is updated on the UI
        // thread.
        runOnUiThread(this::showNetworkError);
    }
}
