/*
 * Shows one course card page as two stacked groups, front and back, each with its own WebView,
 * progress bar and RecordingView, and flips between them with a pair of rotation animators.
 * onCreateView builds both sides, sets their alpha from which sides the card has, registers on
 * EventBus and posts loadCardContent. loadCardContent runs on an io thread, resolves the
 * CardEntity from the host or the database, asks the file cache for the front and back HTML, and
 * then either downloads the audio file or schedules the card task through CardHost. HTML arrives
 * later through ContentReadyEvent, and each finished page re-applies the host's BarMode through
 * JavaScript. Both sides share one MediaRecorder and one MediaPlayer field, so at most one
 * recording and one playback exist at a time.
 */
package com.bravano.vvportal.course.ui;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.publish.azRD933.R;
import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.course.BarMode;
import com.bravano.vvportal.course.data.model.AudioItem;
import com.bravano.vvportal.coursecard.data.db.CardEntity;
import com.bravano.vvportal.course.event.ContentReadyEvent;
import com.bravano.vvportal.course.event.DetailZipEvent;
import com.bravano.vvportal.course.event.PageSelectEvent;
import com.bravano.vvportal.course.event.TurnClickEvent;
import com.bravano.vvportal.course.event.WebPageStateEvent;
import com.bravano.vvportal.customview.CourseCardWebView;
import com.bravano.vvportal.customview.RoundRectProgressBar;
import com.bravano.vvportal.database.CourseCardDatabase;
import com.bravano.vvportal.BaseFragment;
import com.bravano.vvportal.jsbridge.CardJsInterface;
import com.bravano.vvportal.network.ApiClient;
import com.bravano.vvportal.cache.CacheFiles;
import com.bravano.vvportal.logs.ErrorLogger;
import com.bravano.vvportal.support.WebViewHelper;

import io.reactivex.Completable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements ValueCallback only so it can be passed to evaluateJavascript; onReceiveValue discards
 * the results.
 */
public class CourseCardFragment extends BaseFragment implements RecordingView.RecordingListener, ValueCallback<String> {

    /**
     * Argument keys are only used inside this Bundle. Any distinct strings work, but saved state
     * written under ARG_SHOWING_FRONT must keep that key to restore.
     */
    private static final String ARG_POSITION = "1";
    private static final String ARG_CARD_INFO = "3";
    private static final String ARG_BOOK_ID = "4";
    private static final String ARG_SHOWING_FRONT = "5";
    private static final String ARG_LOAD_FROM_DB = "6";

    /**
     * Both listener and activity hold the same host activity, cast in onAttachContext; a host that
     * is not a CourseCardActivity implementing CardHost fails there with ClassCastException.
     */
    private CardHost listener;
    private int position;
    /**
     * Read from the arguments; setupCard, applyDefaultAlpha and onTurnClick call it without a null
     * check, so it must be supplied.
     */
    private AudioItem cardInfo;
    private int bookId;
    private boolean loadFromDatabase;

    private CourseCardWebView frontWebView;
    private CourseCardWebView backWebView;

    /**
     * Assigned by CourseCardFragment_ViewBinding during ButterKnife.bind and set back to null by
     * unbind, so they are only usable between onCreateView and onDestroy.
     */
    ViewGroup groupFront;

    ViewGroup groupBack;

    private ViewGroup frontContainer;
    private ViewGroup backContainer;
    private RoundRectProgressBar frontProgressBar;
    private RoundRectProgressBar backProgressBar;
    private RecordingView frontRecordingView;
    private RecordingView backRecordingView;
    private RecordingView.RecordingState frontRecordState;
    private RecordingView.RecordingState backRecordState;
    /**
     * True when the card lacks a front or a back; syncActiveWebView then always reports the front
     * WebView whatever showingFront says.
     */
    private boolean frontOnly;
    /**
     * True while the front group is the visible side; it changes only at the end of a flip
     * animation and is kept across recreation through onSaveInstanceState.
     */
    private boolean showingFront;
    private Animator flipInAnimator;
    private Animator flipOutAnimator;

    /**
     * One recorder and one player serve both RecordingViews; starting either one first stops the
     * existing instance.
     */
    private MediaRecorder recorder;
    private MediaPlayer player;

    /**
     * Set in onPageFinished; applyCardAction checks them so JavaScript is only evaluated on a side
     * whose page has finished loading.
     */
    private boolean frontPageLoaded;
    private boolean backPageLoaded;

    private CourseCardActivity activity;
    private Handler handler;
    private CompositeDisposable disposables;
    private Unbinder unbinder;
    private View rootView;

    /**
     * showingFront is not passed here; onCreate takes it from saved state or from the activity's
     * pending page.
     */
    public static CourseCardFragment newInstance(int position, AudioItem cardInfo, int bookId, boolean loadFromDatabase) {
        Bundle args = new Bundle();
        args.putInt(ARG_POSITION, position);
        args.putParcelable(ARG_CARD_INFO, cardInfo);
        args.putInt(ARG_BOOK_ID, bookId);
        args.putBoolean(ARG_LOAD_FROM_DB, loadFromDatabase);

        CourseCardFragment fragment = new CourseCardFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            position = args.getInt(ARG_POSITION);
            cardInfo = args.getParcelable(ARG_CARD_INFO);
            bookId = args.getInt(ARG_BOOK_ID);
            loadFromDatabase = args.getBoolean(ARG_LOAD_FROM_DB, false);
        }
        if (savedInstanceState != null) {
            showingFront = savedInstanceState.getBoolean(ARG_SHOWING_FRONT);
        } else {
            // This reads the activity set in onAttachContext, so it depends on attach running
            // before onCreate. The current pending page takes isPendingFront(); every other page
            // starts with its front group visible (see applyFlippedAlpha).
            showingFront = activity.getPendingIndex() == position ? activity.isPendingFront() : true;
        }
        frontRecordState = backRecordState = RecordingView.RecordingState.Idle;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_course_card_page, container, false);
        rootView.setTag(position);
        // Must run before bindViews and setupCard, which read groupFront and groupBack.
        unbinder = ButterKnife.bind(this, rootView);

        // Created on the main thread, so posted work such as loadCardContent and the content loads
        // in onContentReady runs there.
        handler = new Handler();
        disposables = new CompositeDisposable();

        bindViews();
        setupCard();

        // Registration comes after both WebViews exist, so an early ContentReadyEvent or
        // WebPageStateEvent finds them; loadCardContent is posted so it starts only after
        // onCreateView has returned.
        EventBus.getDefault().register(this);
        handler.post(() -> loadCardContent());

        return rootView;
    }

    @Override
    protected void onAttachContext(Context context) {
        listener = (CardHost) getActivity();
        activity = (CourseCardActivity) getActivity();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(ARG_SHOWING_FRONT, showingFront);
    }

    /**
     * Both groups contain the same layout, so each side's views are looked up by the same IDs
     * inside their own group.
     */
    private void bindViews() {
        frontContainer = groupFront.findViewById(R.id.container_course_card_web);
        frontProgressBar = groupFront.findViewById(R.id.rrpb_course_card_web);
        frontRecordingView = groupFront.findViewById(R.id.record_view);

        backContainer = groupBack.findViewById(R.id.container_course_card_web);
        backProgressBar = groupBack.findViewById(R.id.rrpb_course_card_web);
        backRecordingView = groupBack.findViewById(R.id.record_view);
    }

    @SuppressLint("CutPasteId")
    private void setupCard() {
        // Only flipInAnimator gets flipListener, so the end-of-flip bookkeeping runs once per flip
        // rather than once per animator.
        flipInAnimator = AnimatorInflater.loadAnimator(VVPApplication.instance, R.animator.rotate_in);
        flipOutAnimator = AnimatorInflater.loadAnimator(VVPApplication.instance, R.animator.rotate_out);
        flipInAnimator.addListener(flipListener);

        float density = getResources().getDisplayMetrics().density;
        // A large camera distance keeps the 3D rotation from looking distorted or clipping; on a
        // density of 2 this is 16000 × 2 = 32000.
        float distance = 16000 * density;
        groupBack.setCameraDistance(distance);
        groupFront.setCameraDistance(distance);

        frontWebView = (CourseCardWebView) createWebView(frontContainer, true);
        backWebView = (CourseCardWebView) createWebView(backContainer, false);

        // A card with only a front gives frontOnly true and applyDefaultAlpha shows front at alpha
        // 1 and back at 0; a card with both sides shows whichever side showingFront selects.
        if (!(cardInfo.hasFrontCard() && cardInfo.hasBackCard())) {
            frontOnly = true;
            applyDefaultAlpha();
        } else {
            frontOnly = false;
            applyFlippedAlpha();
        }

        frontRecordingView.init(bookId, frontRecordState, cardInfo, true);
        backRecordingView.init(bookId, backRecordState, cardInfo, false);
        frontRecordingView.setCallback(this);
        backRecordingView.setCallback(this);
    }

    /**
     * With attachToRoot true, inflate returns the container itself, so findViewById searches the
     * container for the newly added template. The Boolean tag lets onProgressChanged tell which
     * progress bar to update.
     */
    private WebView createWebView(ViewGroup container, boolean isFront) {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View wrapper = inflater.inflate(R.layout.web_view_template, container, true);
        CourseCardWebView view = wrapper.findViewById(R.id.web_template);
        WebViewHelper.applySettings(view);
        WebViewHelper.applyDefaults(view);
        view.setTag(isFront);

        view.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
                // Returning false lets the WebView load every navigation itself rather than
                // handing it to another app.
                return false;
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                // Marks this side as loaded, then applies the host's current BarMode so a page
                // that finishes late still matches the bar state.
                if (isFront) {
                    frontPageLoaded = true;
                } else {
                    backPageLoaded = true;
                }
                if (listener != null) {
                    BarMode action = listener.getCardAction();
                    applyCardAction(action);
                }
            }
        });

        view.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView webView, int newProgress) {
                super.onProgressChanged(webView, newProgress);
                RoundRectProgressBar target;
                // The bar fields can be null before bindViews runs, in which case progress is
                // ignored.
                boolean isFrontWeb = (boolean) view.getTag();
                if (isFrontWeb) {
                    if (frontProgressBar == null) {
                        return;
                    }
                    target = frontProgressBar;
                } else {
                    if (backProgressBar == null) {
                        return;
                    }
                    target = backProgressBar;
                }
                WebViewHelper.updateProgress(newProgress, target);
            }
        });

        // Exposed to page scripts as CardWebInterface; the page calls these to make the WebView
        // take or release touch handling. JavascriptInterface methods are invoked on a WebView
        // background thread, not the main thread.
        view.addJavascriptInterface(new CardJsInterface() {
            @JavascriptInterface
            public void interceptTouchEvent() {
                view.interceptTouch();
            }

            @JavascriptInterface
            public void resetTouchEvent() {
                view.resetTouch();
            }
        }, "CardWebInterface");

        // Forwards the WebView's requests to stop or allow swiping to the activity while the page
        // is handling a gesture.
        view.setCallback(new CourseCardWebView.CardWebCallback() {
            @Override
            public void disableSwipe() {
                activity.disableSwipe();
            }

            @Override
            public void enableSwipe() {
                activity.enableSwipe();
            }
        });

        return view;
    }

    /**
     * Maps a BarMode to a JavaScript function run on every side that has finished loading and has
     * not been released; modes without a case do nothing.
     */
    private void applyCardAction(BarMode mode) {
        switch (mode) {
            case SHOW_ALL:
                if (frontPageLoaded && frontWebView != null) {
                    frontWebView.evaluateJavascript("javascript:showCard()", this);
                }
                if (backPageLoaded && backWebView != null) {
                    backWebView.evaluateJavascript("javascript:showCard()", this);
                }
                break;
            case HIDE_TOP:
                if (frontPageLoaded && frontWebView != null) {
                    frontWebView.evaluateJavascript("javascript:hideCardUp()", this);
                }
                if (backPageLoaded && backWebView != null) {
                    backWebView.evaluateJavascript("javascript:hideCardUp()", this);
                }
                break;
            case HIDE_BOT:
                if (backPageLoaded && backWebView != null) {
                    backWebView.evaluateJavascript("javascript:hideCardDown()", this);
                }
                if (frontPageLoaded && frontWebView != null) {
                    frontWebView.evaluateJavascript("javascript:hideCardDown()", this);
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both WebViews follow the fragment's resume and pause; after releaseWebViews the fields
        // are null.
        WebViewHelper.resume(frontWebView);
        WebViewHelper.resume(backWebView);
    }

    @Override
    public void onPause() {
        super.onPause();
        WebViewHelper.pause(frontWebView);
        WebViewHelper.pause(backWebView);
    }

    /**
     * Returns null while no activity is attached; loadCardContent then skips caching.
     */
    public CardFileCache getFileCache() {
        return activity != null ? activity.getFileCache() : null;
    }

    @Override
    public void onReceiveValue(String value) {
    }

    private void loadCardContent() {
        // Runs on an io thread because it may query the database; any exception thrown inside is
        // passed to ErrorLogger.log.
        disposables.add(Completable.create(emitter -> {
            if (listener == null) {
                return;
            }
            // Starts from the host's entity; when loadFromDatabase is set and cardRef exists, the
            // database row replaces it, and if that lookup returns null no file work is done.
            CardEntity card = listener.getCardEntity();

            if (loadFromDatabase && cardInfo.cardRef != null) {
                CourseCardDatabase db = CourseCardDatabase.getInstance(VVPApplication.instance);
                card = db.courseCardDao().findCard(cardInfo.cardRef.ownerId, cardInfo.cardRef.cardId);
            }

            if (card != null) {
                // Each file key is cardKey followed by the file name, and CacheFiles turns it into
                // a hashed file under this book with a different suffix per kind of file.
                String frontFileKey = card.cardKey + card.frontFile;
                File frontFile = CacheFiles.getHashedNamedBookFile(bookId, frontFileKey, "h");
                CardFileCache cache = getFileCache();
                // True only when a cache exists and has no path yet for this file, so an already
                // cached side is not cached again.
                if (TextUtils.isEmpty(cache == null ? null : cache.getFrontPath(card.frontFile)) && cache != null) {
                    cache.cacheCard(bookId, frontFileKey, frontFile, true, card);
                }

                String backFileKey = card.cardKey + card.backFile;
                File backFile = CacheFiles.getHashedNamedBookFile(bookId, backFileKey, "f");
                if (TextUtils.isEmpty(cache == null ? null : cache.getBackPath(card.backFile)) && cache != null) {
                    cache.cacheCard(bookId, backFileKey, backFile, false, card);
                }

                // When the audio file is present the card task is scheduled at once; otherwise it
                // is downloaded if the network is up, or a hint is shown. onDetailZipDownload also
                // schedules the task for an event matching this card's resource id and type.
                String audioFileKey = card.cardKey + cardInfo.fileName;
                File audioFile = CacheFiles.getHashedNamedBookFile(bookId, audioFileKey, "d");
                if (!audioFile.exists()) {
                    if (ApiClient.isNetworkAvailable()) {
                        listener.downloadCardFile(audioFile, audioFileKey, cardInfo.resourceId, cardInfo.resourceType, bookId, card);
                    } else {
                        listener.showNoNetworkHint();
                    }
                } else {
                    scheduleCardTask(audioFile, card);
                }
            }
        }).subscribeOn(Schedulers.io()).subscribe(() -> {
        }, ErrorLogger::log));
    }

    @Override
    public void onDestroyView() {
        // releaseWebViews is also called from onDestroy; the null checks make the second call do
        // nothing.
        releaseWebViews();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        resetRecorders();
        releaseWebViews();
        EventBus.getDefault().unregister(this);
        // Removing posted callbacks stops a pending loadCardContent or content load from running
        // after teardown.
        handler.removeCallbacksAndMessages(null);
        if (flipInAnimator != null) {
            // Cancelling a running animator also fires onAnimationEnd on flipListener, which reads
            // groupFront and groupBack, so cancelling has to happen before unbind clears them.
            flipInAnimator.cancel();
        }
        if (flipOutAnimator != null) {
            flipOutAnimator.cancel();
        }
        disposables.dispose();
        unbinder.unbind();
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContentReady(ContentReadyEvent event) {
        // Only the page whose position matches reacts; a null HTML string leaves that side
        // untouched, and a released WebView is skipped.
        if (event.position == position) {
            handler.post(() -> {
                if (frontWebView != null && event.frontHtml != null) {
                    WebViewHelper.loadContent(frontWebView, event.frontHtml);
                }
                if (backWebView != null && event.backHtml != null) {
                    WebViewHelper.loadContent(backWebView, event.backHtml);
                }
            });
        }
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onDetailZipDownload(DetailZipEvent event) {
        // Ignores downloads for other cards by comparing both resource id and resource type.
        if (cardInfo == null || event.resourceId != cardInfo.resourceId || event.resourceType != cardInfo.resourceType) {
            return;
        }
        scheduleCardTask(event.file, event.card);
    }

    private void scheduleCardTask(File file, CardEntity card) {
        if (cardInfo == null || listener == null) {
            return;
        }
        // The returned task is kept in disposables so onDestroy disposes it.
        Disposable task = listener.createCardTask(file, card, cardInfo, position);
        disposables.add(task);
    }

    private void resetRecorders() {
        // Passes false so recorded files are kept; both views are reset and any playback is
        // stopped.
        stopRecording(frontRecordingView, false);
        stopRecording(backRecordingView, false);
        stopAudio(frontRecordingView);
        stopAudio(backRecordingView);
    }

    /**
     * Setting the fields to null makes later calls such as applyCardAction, syncActiveWebView and
     * onContentReady skip the released views.
     */
    private void releaseWebViews() {
        if (frontWebView != null) {
            WebViewHelper.destroy(frontWebView);
            frontWebView = null;
        }
        if (backWebView != null) {
            WebViewHelper.destroy(backWebView);
            backWebView = null;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWebPageStateChange(WebPageStateEvent event) {
        applyCardAction(event.barMode);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPageSelect(PageSelectEvent event) {
        // For the selected page, reports its active WebView and stores its position and side,
        // which onCreate reads back if the page is recreated. Every page, selected or not, stops
        // its recordings and playback.
        if (event.position == position) {
            refreshActiveWebView();
            activity.setPendingIndex(position, showingFront);
        }
        resetRecorders();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTurnClick(TurnClickEvent event) {
        // Cards without a back never flip; recordings and playback stop when a flip starts.
        if (event.position == position && cardInfo.hasBackCard()) {
            flipCard();
            resetRecorders();
        }
    }

    private void refreshActiveWebView() {
        syncActiveWebView();
    }

    /**
     * Tells the activity which WebView is currently showing. It does nothing unless the card was
     * loaded from the database.
     */
    private void syncActiveWebView() {
        if (!loadFromDatabase) {
            return;
        }
        if (activity == null) {
            return;
        }
        CourseCardWebView target;
        // A single-sided card always reports the front WebView; a two-sided card reports the one
        // matching showingFront.
        if (frontOnly) {
            if (frontWebView == null) {
                return;
            }
            target = frontWebView;
        } else {
            if (showingFront) {
                if (frontWebView == null) {
                    return;
                }
                target = frontWebView;
            } else {
                if (backWebView == null) {
                    return;
                }
                target = backWebView;
            }
        }
        activity.setWebView(target);
    }

    /**
     * For a two-sided card exactly one group is opaque, chosen by showingFront.
     */
    private void applyFlippedAlpha() {
        if (showingFront) {
            groupBack.setAlpha(0.0f);
            groupFront.setAlpha(1.0f);
        } else {
            groupBack.setAlpha(1.0f);
            groupFront.setAlpha(0.0f);
        }
    }

    /**
     * Each side is opaque exactly when the card has it, so a card with only a back shows the back
     * group alone.
     */
    private void applyDefaultAlpha() {
        if (!cardInfo.hasFrontCard()) {
            groupFront.setAlpha(0.0f);
        } else {
            groupFront.setAlpha(1.0f);
        }
        if (!cardInfo.hasBackCard()) {
            groupBack.setAlpha(0.0f);
        } else {
            groupBack.setAlpha(1.0f);
        }
    }

    private void flipCard() {
        if (listener != null) {
            // The host's flip lock is released while the animation runs and set again in
            // flipListener.onAnimationEnd.
            listener.setFlipLocked(false);
        }
        // end() fires onAnimationEnd at once, which toggles showingFront, so an interrupted flip
        // is finished before the targets below are chosen from the updated side.
        if (flipInAnimator.isRunning()) {
            flipInAnimator.end();
        }
        if (flipOutAnimator.isRunning()) {
            flipOutAnimator.end();
        }
        CourseCardWebView next;
        if (showingFront) {
            flipOutAnimator.setTarget(groupFront);
            flipInAnimator.setTarget(groupBack);
            // next is the WebView of the side showing before this flip, which is resumed before
            // the animators start.
            next = frontWebView;
        } else {
            flipOutAnimator.setTarget(groupBack);
            flipInAnimator.setTarget(groupFront);
            next = backWebView;
        }
        WebViewHelper.resume(next);
        flipInAnimator.start();
        flipOutAnimator.start();
    }

    /**
     * onAnimationStart makes both groups visible so the side rotating out stays drawn.
     * onAnimationEnd makes each group visible only if its alpha is exactly 1, then toggles
     * showingFront and updates the activity's pending page, active WebView and turn label.
     */
    private AnimatorListenerAdapter flipListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationStart(Animator animation) {
            groupFront.setVisibility(View.VISIBLE);
            groupBack.setVisibility(View.VISIBLE);
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            if (listener != null) {
                listener.setFlipLocked(true);
            }
            if (groupFront.getAlpha() == 1.0F) {
                groupFront.setVisibility(View.VISIBLE);
            } else {
                groupFront.setVisibility(View.INVISIBLE);
            }
            if (groupBack.getAlpha() == 1.0F) {
                groupBack.setVisibility(View.VISIBLE);
            } else {
                groupBack.setVisibility(View.INVISIBLE);
            }
            showingFront = !showingFront;
            activity.setPendingIndex(position, showingFront);
            syncActiveWebView();
            activity.updateTurnLabel();
        }
    };

    private void startRecording(RecordingView view, boolean requestPermission) {
        File output = view.getRecordingFile();
        // Stops any earlier recorder and deletes an old file at the same path, so each recording
        // starts from an empty file.
        stopRecording(view, true);
        recorder = new MediaRecorder();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        recorder.setOutputFile(output.getAbsolutePath());
        // Records from the microphone as AAC in an MPEG-4 container to the view's recording file.
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        try {
            recorder.prepare();
            recorder.start();
            view.onRecordStart();
        } catch (IOException | RuntimeException exception) {
            exception.printStackTrace();
            // If prepare or start fails, the recorder is released and the partial file deleted.
            stopRecording(view, true);
        }
    }

    /**
     * Public so callers can end a recording; passing a null view only releases the recorder.
     */
    public void stopRecording(RecordingView view, boolean deleteFile) {
        try {
            if (recorder != null) {
                // MediaRecorder.stop throws a RuntimeException when no valid audio was captured,
                // for example right after start; the catch then resets and releases it instead.
                recorder.stop();
                recorder.release();
                recorder = null;
            }
        } catch (RuntimeException stopException) {
            if (recorder != null) {
                recorder.reset();
                recorder.release();
                recorder = null;
            }
        }
        if (view != null) {
            File output = view.getRecordingFile();
            if (deleteFile && output != null && output.exists()) {
                output.delete();
            }
            // onRecordReset runs whether or not the file was deleted.
            view.onRecordReset();
        }
    }

    private void playAudio(RecordingView view, Uri uri, boolean isLocal) {
        // Only remote audio needs the network; local recordings play without it.
        if (!isLocal && !ApiClient.isNetworkAvailable()) {
            activity.showNetworkError();
            return;
        }
        if (player != null) {
            // The old player is stopped with a null view, so its previous RecordingView is not
            // told playback stopped.
            stopAudio(null);
        }
        view.reset();
        player = new MediaPlayer();
        try {
            player.setDataSource(VVPApplication.instance, uri);
            player.prepareAsync();
            // Once prepared, playback starts and the duration in milliseconds goes to the view, as
            // a recorded or a remote duration depending on isLocal.
            player.setOnPreparedListener(mp -> {
                view.onPlaybackStart();
                player.start();
                if (isLocal) {
                    view.setRecordedDuration(mp.getDuration());
                } else {
                    view.setRemoteDuration(mp.getDuration());
                }
            });
            player.setOnCompletionListener(mp -> {
                // Completion stops the player but keeps it allocated until stopAudio releases it.
                player.stop();
                view.onPlaybackStop();
            });
            player.setOnErrorListener((mediaPlayer, what, extra) -> {
                stopAudio(view);
                // Returning true marks the error as handled, so MediaPlayer does not also call the
                // completion listener.
                return true;
            });
        } catch (IOException exception) {
            exception.printStackTrace();
            stopAudio(null);
        }
    }

    /**
     * Notifies the view first, then stops and releases the shared player; a null view just
     * releases it.
     */
    private void stopAudio(RecordingView view) {
        if (view != null) {
            view.onPlaybackStop();
        }
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
    }

    @Override
    public void onRecordRequested(RecordingView view, boolean requestPermission) {
        requestRecordPermission(view, requestPermission);
    }

    private void requestRecordPermission(RecordingView view, boolean requestPermission) {
        // Asks for RECORD_AUDIO at runtime; the activity shows the rationale dialog, a grant
        // starts recording on the requesting view and a denial shows a toast.
        com.yanzhenjie.permission.AndPermission.with(this).runtime().permission("android.permission.RECORD_AUDIO")
                .rationale((context, permissions, executor) -> activity.showPermissionRationale(R.string.mic_request, context, permissions, executor))
                .onGranted(permissions -> startRecording(view, requestPermission))
                .onDenied(permissions -> activity.showToast(R.string.mic_deny))
                .start();
    }

    @Override
    public void onRecordStop(RecordingView view, boolean deleteFile) {
        stopRecording(view, deleteFile);
    }

    @Override
    public void onPlayRecording(RecordingView view) {
        File output = view.getRecordingFile();
        // Plays only when a recording file already exists for this view.
        if (output != null && output.exists()) {
            playAudio(view, Uri.fromFile(output), true);
        }
    }

    @Override
    public void onPlaybackStop(RecordingView view) {
        stopAudio(view);
    }

    @Override
    public void onPlayRemote(RecordingView view) {
        String path = view.getDefUrl();
        String base = view.getOss();
        // Both parts are required; the address is base followed by path, so a base "B/" with path
        // "p" gives "B/p".
        if (TextUtils.isEmpty(path) || TextUtils.isEmpty(base)) {
            return;
        }
        Uri uri = Uri.parse(base + path);
        playAudio(view, uri, false);
    }

    @Override
    public void onPlaybackCancel(RecordingView view) {
        stopAudio(view);
    }

    /**
     * Callbacks the host activity supplies for bar state, card data, flip locking, downloads, card
     * tasks and the no-network hint.
     */
    public interface CardHost {
        BarMode getCardAction();

        CardEntity getCardEntity();

        void setFlipLocked(boolean locked);

        void downloadCardFile(File target, String fileKey, int resourceId, int resourceType, int bookId, CardEntity card);

        Disposable createCardTask(File file, CardEntity card, AudioItem audioInfo, int position);

        void showNoNetworkHint();
    }
}
