/*
 * Shows one book's course as a horizontal pager holding the current unit's lessons, with a header
 * and progress bar counting the lesson, and lets a swipe past either end of the pager slide in the
 * previous or next unit. A background database query in loadBookData picks the starting unit and
 * lesson from the arguments or a saved record, and then updateViews on the main thread rebuilds
 * the pager and loads per-lesson cards into cardsByPosition, which page fragments read through
 * getStarMap. The unitIndex and lessonIndex fields hold the shared position: page selection, unit
 * switches, menu selection and state restore all write them, and saveRecord persists them.
 * EventBus events, registered in onCreateView and unregistered in onDestroyView, trigger reloads
 * after payment, login, exams or record pulls, and drive card opening, the continue prompt and the
 * favourites dialog.
 */
package com.bravano.vvportal.course.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.publish.azRD933.R;
import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.BaseFragment;
import com.bravano.vvportal.activity.BookStoreActivity;
import com.bravano.vvportal.activity.HostActivity;
import com.bravano.vvportal.course.PackageLoader;
import com.bravano.vvportal.customview.FlexibleViewPager;
import com.bravano.vvportal.customview.RoundRectProgressBar;
import com.bravano.vvportal.entity.Book;
import com.bravano.vvportal.database.CourseCardDatabase;
import com.bravano.vvportal.database.access.holder.BookQueryContext;
import com.bravano.vvportal.database.access.holder.ClassroomDbHolder;
import com.bravano.vvportal.database.dao.book.BookDbHelper;
import com.bravano.vvportal.database.model.ThemeConfig;
import com.bravano.vvportal.event.RecordPullEvent;
import com.bravano.vvportal.exam.ExamExitEvent;
import com.bravano.vvportal.event.BookInfoEvent;
import com.bravano.vvportal.event.ContinueClickEvent;
import com.bravano.vvportal.event.CourseFavSelectEvent;
import com.bravano.vvportal.event.FavClickEvent;
import com.bravano.vvportal.network.ApiClient;
import com.bravano.vvportal.network.AppInitService;
import com.bravano.vvportal.network.ApiCallback;
import com.bravano.vvportal.multimedia.playback.CourseInfo;
import com.bravano.vvportal.multimedia.playback.CourseUnit;
import com.bravano.vvportal.multimedia.playback.MediaItem;
import com.bravano.vvportal.multimedia.playlist.CourseUnitData;
import com.bravano.vvportal.multimedia.playlist.PlaylistBuilder;
import com.bravano.vvportal.multimedia.playlist.PlaylistNode;
import com.bravano.vvportal.multimedia.model.LoginNotifyEvent;
import com.bravano.vvportal.point.PointIntentService;
import com.bravano.vvportal.record.RecordIntentService;
import com.bravano.vvportal.record.CardRecord;
import com.bravano.vvportal.record.BookRecords;
import com.bravano.vvportal.cache.ListUtil;
import com.bravano.vvportal.cache.FragmentUtils;
import com.bravano.vvportal.logs.ErrorLogger;
import com.bravano.vvportal.statistic.StatisticReporter;
import com.bravano.vvportal.worker.QrItemLoader;
import com.bravano.vvportal.event.PaySuccessEvent;
import com.bravano.vvportal.card.data.entity.CourseCard;
import com.bravano.vvportal.card.data.entity.CardSyncRecord;
import com.bravano.vvportal.card.event.CardsLoadedEvent;
import com.bravano.vvportal.card.event.CourseMenuReturnEvent;
import com.bravano.vvportal.card.event.UnitSelectEvent;
import com.bravano.vvportal.card.event.OpenCardEvent;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;

/**
 * Serves as the card map source for its page fragments through getStarMap, and hosts the pager,
 * the menu child fragment and the dialogs.
 */
public class CourseSelectFragment extends BaseFragment implements CourseSelectPageFragment.StarDataSource {
    /**
     * Gates onExamExit: that event reloads cards only while this is true, and handling it resets
     * the flag, so each time it is set, exactly one exit causes a reload.
     */
    public static boolean examExiting = false;

    private Unbinder unbinder;
    /**
     * Created in onCreateView and disposed in onDestroyView, so every background load added to it
     * stops with the view.
     */
    private CompositeDisposable compositeDisposable;

    /**
     * Index of the shown unit in courseUnits.units; together with lessonIndex it is saved in
     * instance state and in the course record.
     */
    private int unitIndex;
    private int lessonIndex;
    /**
     * Starting position from the arguments; -1 means none given, and both must be set, together
     * with userSelect, before they override the saved record.
     */
    private int userSelectUnit;
    private int userSelectLesson;
    /**
     * Set only by updatePagerAdapter, so it stays 0 until the first adapter build and hasNextPage
     * reports false until then.
     */
    private int unitCount;
    private int lessonCount;
    public int pagerPadding;

    private CourseUnit userSelect;
    /**
     * The two infos come from the same query, differing only in its last flag; the first feeds the
     * pager and the second feeds the menu.
     */
    private CourseInfo courseUnits;
    private CourseInfo allCourseUnits;
    /**
     * Seconds since the epoch; restored from saved state so both session reports after a restore
     * carry the same start time.
     */
    private long startTime;

    private Book course;
    private CardRecord cardRecord;
    private PageChangeListener pageChangeListener;
    private CoursePagerAdapter pagerAdapter;
    private AlphaAnimation fadeInAnimation;
    private AnimatorSet inAnimatorSet;
    private AnimatorSet outAnimatorSet;
    private Handler handler;
    private HostActivity activity;
    /**
     * Card open waiting for the user's answer to the continue prompt; consumed and cleared by
     * onContinueClickEvent.
     */
    private OpenCardEvent pendingCardOpen;
    /**
     * True only on a fresh creation; loadBookData picks the starting position once while it is
     * true and then clears it, so later reloads keep the current position.
     */
    public boolean needLoadBook = true;
    /**
     * Passed to the menu the first time it is requested and cleared after that.
     */
    private boolean menuFirstOpen = true;

    /**
     * Replaced as a whole by cacheCards from background threads and read on the UI thread, hence
     * volatile; it stays null until the first card load.
     */
    public volatile SparseArray<CourseCard> cardsByPosition;

    @BindView(R.id.ll_course_select_root)
    ConstraintLayout rootView;
    @BindView(R.id.vp_course_select)
    FlexibleViewPager pager;
    @BindView(R.id.pb_loading)
    View pbLoading;
    @BindView(R.id.pb_course_progress)
    RoundRectProgressBar pb;
    @BindView(R.id.tv_course_select_top)
    TextView tvTop;
    @BindView(R.id.load_right)
    View loadRight;
    @BindView(R.id.load_left)
    View loadLeft;
    @BindView(R.id.tv_load_left)
    TextView tvLoadLeft;
    @BindView(R.id.tv_load_right)
    TextView tvLoadRight;
    @BindView(R.id.m)
    View mPuppet;
    @BindView(R.id.btn_fav)
    View btnFav;

    /**
     * readArguments reads these same keys back, so any key changed here must change there too.
     */
    public static CourseSelectFragment newInstance(Book course, CourseUnit userSelect, int userSelectUnit, int userSelectLesson) {
        Bundle args = new Bundle();
        args.putSerializable("2", course);
        args.putSerializable("USER_SELECT", userSelect);
        args.putSerializable("USER_SELECT_UNIT", userSelectUnit);
        args.putSerializable("USER_SELECT_LESSON", userSelectLesson);
        CourseSelectFragment courseSelectFragment = new CourseSelectFragment();
        courseSelectFragment.setArguments(args);
        return courseSelectFragment;
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Touches that no child handles are consumed here, so they don't reach views behind this
        // fragment.
        View view = inflater.inflate(R.layout.fragment_course_select, container, false);
        unbinder = ButterKnife.bind(this, view);
        compositeDisposable = new CompositeDisposable();
        // After a restore, the indices from restoreState are kept rather than being overwritten by
        // the arguments or the record.
        needLoadBook = savedInstanceState == null;
        // Starts the asynchronous book load; its result reaches the pager through updateViews only
        // after a 300 ms delay on the main thread, by which point initPager has run.
        showLoading();
        initFadeAnimation();
        initPager();
        view.setOnTouchListener((touchedView, motionEvent) -> {
            return true;
        });
        // Registration lasts only as long as the view, matching the unregister in onDestroyView.
        EventBus.getDefault().register(this);
        return view;
    }

    /**
     * Runs again for every transition pager, because addTransitionPager replaces the pager field.
     */
    private void initPager() {
        // Keeps up to three lesson pages on each side of the current one alive.
        pager.setOffscreenPageLimit(3);
        pager.setPageTransformer(true, new PagerTransformer());
        // The listener is attached later, in updatePagerAdapter, after the start page has been
        // set.
        pageChangeListener = new PageChangeListener();
        pager.setLoadViews(loadLeft, loadRight);
        pager.setOnRefreshListener(new FlexibleViewPager.OnRefreshListener() {
            @Override
            public void onRefresh() {
                updateLoadHints(R.string.course_select_release_left, R.string.course_select_release_right);
                onRefreshData(true);
            }

            @Override
            public void onRefreshLight(boolean ignoreThreshold, boolean ignoreEdge) {
                updateLoadHints(R.string.course_select_release_left, R.string.course_select_release_right);
                onRefreshData(false);
            }

            // Each try reports whether a neighbouring unit exists and switches to it, returning
            // false at the first or last unit.
            @Override
            public boolean tryNextPage() {
                boolean tryPage = hasNextPage();
                if (tryPage) {
                    goNextPage();
                }
                return tryPage;
            }

            @Override
            public boolean tryPrevPage() {
                boolean tryPage = hasPrevPage();
                if (tryPage) {
                    goPrevPage();
                }
                return tryPage;
            }
        });
    }

    private void onRefreshData(boolean jump) {

    }

    private void initFadeAnimation() {
        // Fades from transparent to opaque over 500 ms; it is replayed on the pager each time the
        // pager is rebuilt in place.
        fadeInAnimation = new AlphaAnimation(0.0f, 1.0f);
        fadeInAnimation.setDuration(500L);
    }

    /**
     * Runs on the main thread after a book load; with no course units (for example, before a
     * network fetch has filled the database) it leaves the loading view up.
     */
    private void updateViews() {
        if (courseUnits == null) {
            return;
        }
        pbLoading.setVisibility(View.GONE);
        // The favourites button is shown only when the course theme enables it.
        btnFav.setVisibility(courseUnits.theme.isFavEnabled() ? View.VISIBLE : View.GONE);
        reloadPages();
        loadCardsFromDb();
    }

    private void reloadPages() {
        switchPage(false, false);
    }

    /**
     * With neither flag set, the current pager is rebuilt with a fade; with a direction set, a new
     * pager slides in from that side.
     */
    private void switchPage(boolean prev, boolean next) {
        if (!prev && !next) {
            updatePagerAdapter();
            pager.startAnimation(fadeInAnimation);
        } else {
            addTransitionPager(prev, next);
        }
    }

    /**
     * The only caller that passes true, so only the first load can fall back to a network fetch.
     */
    private void showLoading() {
        pbLoading.setVisibility(View.VISIBLE);
        loadBookData(true);
    }

    /**
     * Runs on the application executor and reads the fields when the task runs, not when it is
     * queued; failures are only printed.
     */
    private void saveRecord() {
        VVPApplication.instance.executor.execute(() -> {
            try {
                if (cardRecord == null) {
                    // The first save creates the record, taking the unit id from the adapter's
                    // data for the current lesson and the lesson count from courseUnits; later
                    // saves only update the indices.
                    CourseUnitData unitData = pagerAdapter.getUnitData(lessonIndex);
                    cardRecord = BookRecords.createRecord(course, unitIndex, lessonIndex, unitData.unitId, courseUnits.lessons.size(), 0);
                } else {
                    cardRecord.unitIndex = unitIndex;
                    cardRecord.lessonIndex = lessonIndex;
                }
                BookRecords.saveRecord(cardRecord);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Runs in onCreate on the main thread, so the handler created here posts all its work to the
     * UI thread.
     */
    private void readArguments() {
        Bundle bundle = getArguments();
        course = (Book) bundle.getSerializable("2");
        userSelect = (CourseUnit) bundle.getSerializable("USER_SELECT");
        // Both lesson and unit default to -1 when absent, which loadBookData treats as no
        // selection.
        userSelectUnit = bundle.getInt("USER_SELECT_UNIT", -1);
        userSelectLesson = bundle.getInt("USER_SELECT_LESSON", -1);
        handler = new Handler();
    }

    /**
     * Queries on an io thread and posts updateViews to the main thread 300 ms after completion;
     * completion is emitted even when the query throws, so the views still update with whatever
     * was loaded.
     */
    private void loadBookData(boolean doNetwork) {
        compositeDisposable.add(Completable.create(emitter -> {
            BookQueryContext queryContext = ClassroomDbHolder.getInstance().openDatabase();
            try {
                courseUnits = BookDbHelper.getInstance().queryBooks(queryContext, course.id, 10, false, false, false);
                if (courseUnits != null) {
                    PlaylistBuilder.assignPositions(courseUnits.units, true);
                }

                allCourseUnits = BookDbHelper.getInstance().queryBooks(queryContext, course.id, 10, false, false, true);
                cardRecord = BookRecords.findRecord(course.id);
                if (needLoadBook) {
                    // An explicit user selection wins over the record; if neither applies, the
                    // indices keep their current values, which are 0 on a fresh start.
                    if (userSelect != null && userSelectUnit != -1 && userSelectLesson != -1) {
                        unitIndex = userSelectUnit;
                        lessonIndex = userSelectLesson;
                    } else if (cardRecord != null) {
                        unitIndex = cardRecord.unitIndex;
                        lessonIndex = cardRecord.lessonIndex;
                        // A record with unitIndex 2 and lessonIndex -1 opens unit 2 at lesson 0.
                        if (unitIndex == -1) unitIndex = 0;
                        if (lessonIndex == -1) lessonIndex = 0;
                    }
                    needLoadBook = false;
                }
                // A fetch happens only when the book is missing locally and the caller allows
                // network access.
                if (courseUnits == null && doNetwork) {
                    fetchBookInfo();
                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The database is closed in finally, so it is released even when a query throws.
                ClassroomDbHolder.getInstance().closeDatabase();
            }
            emitter.onComplete();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(() -> {
            // Pending posts are removed in onDestroyView, so this never runs after the view is
            // gone.
            handler.postDelayed(this::updateViews, 300);
        }, ErrorLogger::log));
    }

    /**
     * Called from the io thread, so the login prompt is posted through runOnUiThread; a successful
     * response is handed to QrItemLoader.
     */
    private void fetchBookInfo() {
        if (ApiClient.isLoggedIn()) {
            try {
                ApiClient.requestBookInfo(false, course.type, course.coverUrl,
                        course.name, course.id, null, new ApiCallback() {
                            @Override
                            public void onSuccess(String response, Map<String, String> responseHeaders) {
                                QrItemLoader.load(response);
                            }

                            @Override
                            public void onError(Throwable throwable) {
                                activity.runOnUiThread(activity::showLoginRequired);
                            }
                        });
                // Skips the prompt below once the request has been sent; request errors arrive
                // later through onError.
                return;
            } catch (Exception e) {
                // falls through to the login prompt below
            }
        }
        activity.runOnUiThread(activity::showLoginRequired);
    }

    /**
     * With unitCount 3, a next unit exists only while unitIndex is 0 or 1.
     */
    private boolean hasNextPage() {
        return unitIndex < unitCount - 1;
    }

    private boolean hasPrevPage() {
        return unitIndex > 0;
    }

    /**
     * A new unit always opens at its first lesson.
     */
    private void goNextPage() {
        unitIndex++;
        lessonIndex = 0;
        switchPage(false, true);
    }

    private void goPrevPage() {
        unitIndex--;
        lessonIndex = 0;
        switchPage(true, false);
    }

    /**
     * The listener is removed first so that setAdapter and setCurrentItem don't save intermediate
     * positions; it is re-added after the start page is set.
     */
    private void updatePagerAdapter() {
        pager.removeOnPageChangeListener(pageChangeListener);
        if (courseUnits == null || courseUnits.units == null) return;

        ThemeConfig theme = courseUnits.theme;
        if (theme != null) rootView.setBackgroundColor(theme.backgroundColor);

        unitCount = courseUnits.units.size();

        // An index past the last unit leaves the existing adapter in place.
        if (unitIndex >= unitCount) return;

        CourseUnit unit = courseUnits.units.get(unitIndex);
        if (unit.children == null) return;

        // A unit without lessons counts as one page, so it shows 1 of 1 and a full bar.
        lessonCount = unit.hasLessons() ? unit.children.size() : 1;
        updateProgress(lessonIndex, lessonCount);

        pagerAdapter = new CoursePagerAdapter(getChildFragmentManager(), unit, course, this);
        pager.setAdapter(pagerAdapter);

        // Deferred until after the adapter is attached; onPageSelected is then called by hand, so
        // the progress bar and the record reflect the start lesson even when the pager reports no
        // change.
        handler.post(() -> {
            pager.setCurrentItem(lessonIndex, false);
            pager.addOnPageChangeListener(pageChangeListener);
            pageChangeListener.onPageSelected(lessonIndex);
            updateLoadHints(R.string.course_select_release_left, R.string.course_select_release_right);
        });
    }

    /**
     * A side with no neighbouring unit shows the no-more-data text in place of the given hint.
     */
    private void updateLoadHints(int left, int right) {
        if (hasPrevPage()) {
            tvLoadLeft.setText(left);
        } else {
            tvLoadLeft.setText(R.string.course_no_more_data);
        }

        if (hasNextPage()) {
            tvLoadRight.setText(right);
        } else {
            tvLoadRight.setText(R.string.course_no_more_data);
        }
    }

    public void onReturnClick() {
        exitFragment();
    }

    /**
     * Inside BookStoreActivity, leaving returns to the store; otherwise it pops the activity's
     * back stack.
     */
    private void exitFragment() {
        if (activity instanceof BookStoreActivity) {
            ((BookStoreActivity) activity).backToBookStore();
        } else {
            activity.getSupportFragmentManager().popBackStack();
        }
    }

    public void onFavClick() {
        // This fragment is itself subscribed to this event, so the favourites dialog is opened by
        // onShowFavourites.
        EventBus.getDefault().post(new FavClickEvent(course, courseUnits));
    }

    public void onMenuClick() {
        showMenuFragment();
    }

    /**
     * Looking the menu up by tag keeps a second copy from being added; the first-open flag is
     * cleared whether or not a new menu was created.
     */
    private void showMenuFragment() {
        final String tagMenu = "MENU";
        FragmentManager fragmentManager = getChildFragmentManager();
        Fragment fragment = fragmentManager.findFragmentByTag(tagMenu);
        if (fragment == null) {
            fragment = CourseDetailMenuFragment.newInstance(course, allCourseUnits, null, menuFirstOpen);
            FragmentUtils.addFragment(fragmentManager, R.id.container_course_select_frag, fragment, tagMenu);
        }
        menuFirstOpen = false;
    }

    /**
     * Pops the latest child back-stack entry, but only while a menu fragment is attached.
     */
    private void hideMenu() {
        final String tagMenu = "MENU";
        FragmentManager fragmentManager = getChildFragmentManager();
        Fragment fragment = fragmentManager.findFragmentByTag(tagMenu);
        if (fragment != null) {
            fragmentManager.popBackStack();
        }
    }

    /**
     * The keys match onSaveInstanceState; a fresh start stamps startTime in seconds.
     */
    private void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            lessonIndex = savedInstanceState.getInt("1");
            unitIndex = savedInstanceState.getInt("3");
            startTime = savedInstanceState.getLong("4");
        } else {
            startTime = System.currentTimeMillis() / 1000;
        }
    }

    /**
     * When logged out, it only shows the login prompt. parseCards runs on every response, but only
     * with showLoading true does this method replace the card map and post CardsLoadedEvent.
     */
    private void loadCardsFromNetwork(boolean showLoading) throws UnsupportedEncodingException, JSONException {
        if (!ApiClient.isLoggedIn()) {
            activity.runOnUiThread(activity::showLoginRequired);
            return;
        }
        compositeDisposable.add(ApiClient.fetchCardList(course.id)
                .subscribeOn(Schedulers.io())
                .subscribe(pair -> {
                    // A null response is ignored.
                    if (pair == null) return;
                    try {
                        List<CourseCard> cards = AppInitService.parseCards(
                                pair, course.id, VVPApplication.instance.account.userId);
                        if (showLoading) {
                            cacheCards(cards);
                            handler.postDelayed(() -> {
                                EventBus.getDefault().post(new CardsLoadedEvent());
                            }, 300);
                        }
                    } catch (Exception e) {
                        ErrorLogger.log(e);
                        // A parse failure is logged and reported to the user on the UI thread.
                        activity.runOnUiThread(activity::showRecordError);
                    }
                }, ErrorLogger::log));
    }

    /**
     * With cached cards, they are shown at once; a network refresh follows only if the latest sync
     * record is more than an hour old, and that refresh does not replace the map here. With no
     * cached cards, the network result is cached and announced.
     */
    private void loadCardsFromDb() {
        compositeDisposable.add(Completable.create(emitter -> {
            CourseCardDatabase cardDatabase = CourseCardDatabase.getInstance(VVPApplication.instance);
            List<CourseCard> cachedCards = cardDatabase.cardDao().findCards(course.id, VVPApplication.instance.account.userId);
            boolean loadNow;
            if (ListUtil.isNotEmpty(cachedCards)) {
                cacheCards(cachedCards);
                handler.postDelayed(() -> {
                    EventBus.getDefault().post(new CardsLoadedEvent());
                }, 300);
                CardSyncRecord lastRecord = cardDatabase.syncDao().findLatest(course.id, VVPApplication.instance.account.userId, 2);
                // cached cards are used as they are until the last sync is more than an hour old
                if (lastRecord == null || System.currentTimeMillis() - lastRecord.syncTime <= 1000 * 60 * 60) {
                    return;
                }
                loadNow = false;
            } else {
                loadNow = true;
            }
            // Checked exceptions thrown here go to the Completable's error path and are logged.
            loadCardsFromNetwork(loadNow);
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(() -> {
        }, ErrorLogger::log));
    }

    private void cacheCards(List<CourseCard> cards) {
        // A new map replaces the old one once it is filled, so the page fragments reading it on the UI
        // thread never see it half-built. For duplicate positions, the last card in the list wins.
        SparseArray<CourseCard> map = new SparseArray<>();
        for (CourseCard card : cards) {
            map.put(card.position, card);
        }
        cardsByPosition = map;
    }

    /**
     * Returns true when it consumed the back press by popping a child entry, such as the menu.
     */
    public boolean handleBack() {
        FragmentManager childFragmentManager = getChildFragmentManager();
        if (childFragmentManager.getBackStackEntryCount() > 0) {
            childFragmentManager.popBackStack();
            return true;
        }
        return false;
    }

    @Override
    protected void onAttachContext(Context context) {
        // The host must be a HostActivity, or this cast throws.
        activity = (HostActivity) getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are read before restoreState, and restoreState must run before
        // sendPageStatistics, which reports startTime.
        readArguments();
        restoreState(savedInstanceState);
        // Statistics and the open log run only on a fresh creation, so recreating after a rotation
        // doesn't count the visit twice.
        if (savedInstanceState == null) {
            sendPageStatistics();
        }
        if (savedInstanceState == null && course != null) {
            BookRecords.logOpen(course);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The keys match restoreState; startTime is saved so the closing report keeps the original
        // session start.
        outState.putInt("1", lessonIndex);
        outState.putInt("3", unitIndex);
        outState.putLong("4", startTime);
    }

    @Override
    public void onDestroyView() {
        // Events, pending posts and background loads are stopped before the views are unbound, so
        // none of their callbacks run after unbind.
        EventBus.getDefault().unregister(this);
        handler.removeCallbacksAndMessages(null);
        compositeDisposable.dispose();
        unbinder.unbind();
        super.onDestroyView();
    }

    private void sendPageStatistics() {
        if (course != null) {
            // The first argument marks the report as the start of a session; sendRecordStatistics
            // sends the matching false report.
            StatisticReporter.reportSession(true, course.id, course.type, 0,
                    startTime, course.isFree, course.statSource, 1, course.isPaid);
            PointIntentService.addPoint(12, 0L);
        }
    }

    /**
     * Reports the session end and flushes stored records; it is public for callers outside this
     * fragment.
     */
    public void sendRecordStatistics() {
        if (course != null) {
            StatisticReporter.reportSession(false, course.id, course.type, 0,
                    startTime, course.isFree, course.statSource, 1, course.isPaid);
            RecordIntentService.flush();
        }
    }

    @Override
    public SparseArray<CourseCard> getStarMap() {
        return cardsByPosition;
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onRecordPullSuccess(RecordPullEvent event) {
        activity.runOnUiThread(() -> {
            loadBookData(false);
        });
    }

    /**
     * Payment, login and a flagged exam exit each reload cards from the cache, which may in turn
     * refresh them from the network.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPaySuccess(PaySuccessEvent event) {
        loadCardsFromDb();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotifyLogin(LoginNotifyEvent event) {
        loadCardsFromDb();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onExamExit(ExamExitEvent event) {
        if (examExiting) {
            examExiting = false;
            loadCardsFromDb();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelectUnitClick(UnitSelectEvent event) {
        selectUnit(event.unitIndex, event.lessonIndex);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCourseMenuReturnClick(CourseMenuReturnEvent event) {
        hideMenu();
    }

    /**
     * Reloads without network, so a book that is still missing doesn't start another fetch.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetBookInfo(BookInfoEvent event) {
        if (event.book != null) {
            loadBookData(false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOpenCardAct(OpenCardEvent event) {
        if (event.item.playRecord != null && event.item.playRecord.position > 0) {
            showContinueRecord(event);
        } else {
            openCardDirectly(event);
        }
    }

    /**
     * Lists the course's favourite lessons; a tap offers to study the lesson or take the test on its page (the app keeps no
     * exam errors to review).
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowFavourites(FavClickEvent event) {
        // Favourites for the event's book and the current user are read on an io thread; the
        // dialog is built on the main thread.
        compositeDisposable.add(Single.fromCallable(() -> CourseCardDatabase.getInstance(VVPApplication.instance).cardDao()
                .findFavs(event.book.id, VVPApplication.instance.account.userId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(favs -> {
                    List<CourseCard> shown = new ArrayList<>();
                    List<String> names = new ArrayList<>();
                    // A favourite whose position matches no lesson's channel id is dropped; shown
                    // and names grow together, so the tapped index picks the matching card.
                    for (CourseCard fav : favs) {
                        CourseUnit lesson = findLesson(event.courseInfo, fav.position);
                        if (lesson != null) {
                            shown.add(fav);
                            names.add(lesson.name);
                        }
                    }
                    AlertDialog.Builder dialog = new AlertDialog.Builder(activity).setTitle(R.string.course_favourites);
                    // With no matching favourites, the dialog shows a message instead of a list.
                    if (names.isEmpty()) {
                        dialog.setMessage(R.string.course_fav_none);
                    } else {
                        // The selection fragment is told whether the lesson's page has a test, so
                        // it can offer the exam choice.
                        dialog.setItems(names.toArray(new String[0]), (favDialog, which) -> CourseFavSelectFragment.newInstance(which, shown.get(which),
                                true, findTest(findLesson(event.courseInfo, shown.get(which).position)) != null, false)
                                .show(getChildFragmentManager(), "fav_select"));
                    }
                    dialog.show();
                }, ErrorLogger::log));
    }

    /** Study opens the favourite lesson's cards as a tap on the lesson does; exam opens the test on its page. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFavSelect(CourseFavSelectEvent event) {
        // The card's position is matched against lesson channel ids, and the lesson's parent is
        // its page.
        CourseUnit lesson = findLesson(courseUnits, event.card.position);
        CourseUnit page = (CourseUnit) lesson.parent;
        if (event.type == 1) {
            // The slot index is 1-based among the page's children, so the third child of a page
            // gives 3.
            onOpenCardAct(new OpenCardEvent(0, 0, lesson.mediaItem, course, page.children.indexOf(lesson) + 1, lesson.name, page.unitId));
        } else if (event.type == 2) {
            CourseUnit test = findTest(lesson);
            // The test's slot is 1-based among its page's children, and the page index is its
            // 0-based position among its own parent's children.
            PackageLoader.openExamWithMedia(activity, test.mediaItem, course, page.children.indexOf(test) + 1,
                    page.parent.children.indexOf(page), page.unitId);
        }
    }

    /**
     * A linear search returning the first lesson whose media channel id matches, or null.
     */
    private static CourseUnit findLesson(CourseInfo info, int channelId) {
        for (CourseUnit lesson : info.lessons) {
            if (lesson.mediaItem.channelId == channelId) {
                return lesson;
            }
        }
        return null;
    }

    /**
     * Returns the first child of the lesson's page, which may be the lesson itself, whose media
     * item is a test, or null if there is none.
     */
    private static CourseUnit findTest(CourseUnit lesson) {
        for (PlaylistNode node : lesson.parent.children) {
            CourseUnit unit = (CourseUnit) node;
            if (unit.mediaItem != null && unit.mediaItem.isTest()) {
                return unit;
            }
        }
        return null;
    }

    private void openCardDirectly(OpenCardEvent event) {
        // A record position of 0 opens the card from the start; the page position is the current
        // lessonIndex, not one taken from the event.
        openCourseCard(lessonIndex, event.tapX, event.tapY, event.book, event.item,
                event.slotIndex, event.cardTitle, 0, event.unitId);
    }

    /**
     * Uses the parent fragment manager, and the tag keeps a second prompt from opening; the event
     * is stored even when a prompt already exists, so the latest tap is the one acted on.
     */
    private void showContinueRecord(OpenCardEvent event) {
        FragmentManager manager = getFragmentManager();
        if (manager == null) return;
        CourseCardRecordFragment frag = (CourseCardRecordFragment) manager
                .findFragmentByTag("continue_tag");
        if (frag == null) {
            frag = CourseCardRecordFragment.newInstance((int) (event.item.playRecord != null ? event.item.playRecord.position : 0));
            frag.show(manager, "continue_tag");
        }
        pendingCardOpen = event;
    }

    /**
     * Continue opens at the saved play position, and anything else opens from the start; with
     * nothing pending, a record error is shown, and the pending open is cleared in every case.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContinueClickEvent(ContinueClickEvent event) {
        if (pendingCardOpen != null) {
            if (event.continueRecord)
                openCourseCard(lessonIndex, pendingCardOpen.tapX, pendingCardOpen.tapY,
                        pendingCardOpen.book, pendingCardOpen.item, pendingCardOpen.slotIndex, pendingCardOpen.cardTitle,
                        (int) (pendingCardOpen.item.playRecord != null ? pendingCardOpen.item.playRecord.position : 0), pendingCardOpen.unitId);
            else
                openCardDirectly(pendingCardOpen);
        } else {
            activity.showRecordError();
        }
        pendingCardOpen = null;
    }

    private void openCourseCard(int pagePosition, int tapX, int tapY,
                                Book book, MediaItem item, int slotIndex, String cardTitle,
                                int recordPosition, int unitId) {
        // The timestamp extra is in seconds, as a string; any change to a key must be matched
        // where the extras are read.
        Intent intent = new Intent(activity, CourseCardActivity.class);
        intent.putExtra("a1", String.valueOf(System.currentTimeMillis() / 1000));
        intent.putExtra("a2", pagePosition);
        intent.putExtra("a16", unitId);
        intent.putExtra("a3", tapX);
        intent.putExtra("a4", tapY);
        intent.putExtra("a9", String.valueOf(book.type));
        intent.putExtra("a10", book.coverUrl);
        intent.putExtra("a6", book.id);
        intent.putExtra("a11", book.name);
        intent.putExtra("a7", item);
        // The background colour comes from the loaded course theme, so courseUnits must be present
        // when a card opens.
        intent.putExtra("a8", courseUnits.theme.backgroundColor);
        intent.putExtra("a13", slotIndex);
        intent.putExtra("a14", cardTitle);
        intent.putExtra("a15", recordPosition);
        startActivity(intent);
        // Replaces the default activity transition with the alpha animations.
        activity.overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
        // Each opened card is reported for statistics.
        StatisticReporter.reportOpen(item, book);
    }

    class PageChangeListener extends ViewPager.SimpleOnPageChangeListener {
        @Override
        public void onPageSelected(int position) {
            // Every page selection updates the header and progress and saves the position.
            lessonIndex = position;
            updateProgress(lessonIndex, lessonCount);
            saveRecord();

        }
    }

    private void updateProgress(int lessonIndex, int lessonCount) {
        // For lesson index 1 of 4, the header is formatted with 2 and 4 and the bar is set to 50.
        tvTop.setText(String.format(getString(R.string.course_unit_progress), lessonIndex + 1, lessonCount));
        pb.setProgress((lessonIndex + 1) * 100f / lessonCount);
    }

    /**
     * Within the same unit, the pager scrolls to the lesson and its listener saves it; a different
     * unit is rebuilt in place with the fade, not the slide, opening at the already-set lesson.
     */
    private void selectUnit(int targetUnit, int targetLesson) {
        hideMenu();
        lessonIndex = targetLesson;
        if (unitIndex == targetUnit) {
            pager.setCurrentItem(lessonIndex);
        } else {
            unitIndex = targetUnit;
            reloadPages();
        }
    }

    /**
     * The new pager is inserted at the old pager's child index, so it draws beneath the old one
     * while that slides out.
     */
    private void addTransitionPager(boolean prev, boolean next) {
        FlexibleViewPager transitionPager = (FlexibleViewPager) LayoutInflater.from(VVPApplication.instance)
                .inflate(R.layout.templates_course_select_pager, rootView, false);
        final int transitionPagerId = View.generateViewId();
        transitionPager.setId(transitionPagerId);
        transitionPager.setVisibility(View.INVISIBLE);

        int index = rootView.indexOfChild(pager);
        rootView.addView(transitionPager, index);
        // add to layout
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(rootView);

        // The new pager spans the parent's width between the top text and the left button, and the
        // load hint views are re-anchored to its sides.
        constraintSet.connect(transitionPagerId, ConstraintSet.BOTTOM, R.id.btn_course_select_left, ConstraintSet.TOP);
        constraintSet.connect(transitionPagerId, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END);
        constraintSet.connect(transitionPagerId, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START);
        constraintSet.connect(transitionPagerId, ConstraintSet.TOP, R.id.tv_course_select_top, ConstraintSet.BOTTOM);

        constraintSet.connect(loadLeft.getId(), ConstraintSet.END, transitionPagerId, ConstraintSet.START);
        constraintSet.connect(loadRight.getId(), ConstraintSet.START, transitionPagerId, ConstraintSet.END);

        // Only the old pager's constraints are cleared; the view itself stays until its slide
        // animation ends.
        constraintSet.clear(pager.getId());
        constraintSet.applyTo(rootView);
        final FlexibleViewPager oldPager = pager;

        // Posting runs the animation after this method has swapped in the new pager and built its
        // adapter.
        handler.post(() -> {
            animatePagerSwitch(transitionPager, oldPager, prev, next);
        });

        // From here on, every method that uses pager works on the new one.
        pager = transitionPager;
        initPager();
        updatePagerAdapter();
    }

    /**
     * Ending earlier sets, not cancelling them, lets their slides reach their end values and run
     * their end listeners, which remove any previous outgoing pager.
     */
    private void animatePagerSwitch(FlexibleViewPager newPager, FlexibleViewPager oldPager, boolean prev, boolean next) {
        cancelAnimations();
        float oldStart;
        float oldEnd;
        float newStart;
        float newEnd;
        // With a width of 1080, next moves the old pager from its current offset to -1080 and the
        // new one from 1080 to 0; prev mirrors this.
        if (prev) {
            oldStart = oldPager.getTranslationX();
            oldEnd = oldPager.getWidth();
            newStart = -newPager.getWidth();
            newEnd = 0.0f;
        } else if (next) {
            oldStart = oldPager.getTranslationX();
            oldEnd = -oldPager.getWidth();
            newStart = newPager.getWidth();
            newEnd = 0.0f;
        } else {
            return;
        }
        newPager.setTranslationX(newStart);

        ObjectAnimator oldSlide = ObjectAnimator.ofFloat(oldPager, "translationX", oldStart, oldEnd).setDuration(400);
        oldSlide.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The outgoing pager leaves the layout once its slide finishes.
                rootView.removeView(oldPager);
            }
        });
        ObjectAnimator oldScaleX = ObjectAnimator.ofFloat(oldPager, "scaleX", 1.0f, 0.9f).setDuration(400);
        ObjectAnimator oldScaleY = ObjectAnimator.ofFloat(oldPager, "scaleY", 1.0f, 0.9f).setDuration(400);
        outAnimatorSet = new AnimatorSet();
        outAnimatorSet.playTogether(oldSlide, oldScaleX, oldScaleY);
        outAnimatorSet.setInterpolator(new DecelerateInterpolator());

        ObjectAnimator newSlide = ObjectAnimator.ofFloat(newPager, "translationX", newStart, newEnd).setDuration(400);
        newSlide.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The new pager stays invisible until its slide begins, so it never shows at its
                // resting place first.
                newPager.setVisibility(View.VISIBLE);
            }
        });
        ObjectAnimator newScaleX = ObjectAnimator.ofFloat(newPager, "scaleX", 0.9f, 1.0f).setDuration(400);
        ObjectAnimator newScaleY = ObjectAnimator.ofFloat(newPager, "scaleY", 0.9f, 1.0f).setDuration(400);
        inAnimatorSet = new AnimatorSet();
        inAnimatorSet.playTogether(newSlide, newScaleX, newScaleY);
        inAnimatorSet.setInterpolator(new DecelerateInterpolator());

        oldPager.setAnimators(inAnimatorSet, outAnimatorSet);
        // The outgoing pager swallows touches while it animates away.
        oldPager.setOnTouchListener((v, event) -> true);
        pager.setAnimators(inAnimatorSet, outAnimatorSet);
        outAnimatorSet.start();
        inAnimatorSet.start();
    }

    /**
     * Clearing both fields means a later call will not end these sets a second time.
     */
    private void cancelAnimations() {
        if (inAnimatorSet != null) {
            inAnimatorSet.end();
            inAnimatorSet = null;
        }
        if (outAnimatorSet != null) {
            outAnimatorSet.end();
            outAnimatorSet = null;
        }
    }


}
