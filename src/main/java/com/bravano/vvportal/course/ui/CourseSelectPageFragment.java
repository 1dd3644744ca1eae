/*
 * Shows one page of a course picker: a course unit whose first lesson sits under a cover with a
 * circular progress ring, and up to three more lessons as small icons with a name, dimming and
 * star ratings. Creating the view starts loadCourseData, which reads the book by id on an IO
 * thread and then, on the main thread, calls bindCourse to fill the slots, compute a LessonState
 * and draw the label. EventBus events keep the page current after that: finished lessons and exam
 * exits store play records on a slot, login and payment reload the book, and card loads redraw the
 * stars. Clicks go through handleLessonClick, which chooses the buy page, the login page, an exam
 * or a card from the state and the lesson type.
 */
package com.bravano.vvportal.course.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.publish.azRD933.R;
import com.bravano.vvportal.BaseFragment;
import com.bravano.vvportal.activity.HostActivity;
import com.bravano.vvportal.cache.ClickThrottle;
import com.bravano.vvportal.customview.CircleProgressBar;
import com.bravano.vvportal.database.access.holder.BookQueryContext;
import com.bravano.vvportal.database.access.holder.ClassroomDbHolder;
import com.bravano.vvportal.database.access.holder.DatabaseConnection;
import com.bravano.vvportal.database.access.holder.DatabaseManager;
import com.bravano.vvportal.database.table.BookQueryHelper;
import com.bravano.vvportal.display.ScreenUtil;
import com.bravano.vvportal.entity.Book;
import com.bravano.vvportal.exam.ExamExitEvent;
import com.bravano.vvportal.image.CourseCoverLoader;
import com.bravano.vvportal.course.PackageLoader;
import com.bravano.vvportal.card.data.entity.CourseCard;
import com.bravano.vvportal.lesson.event.CcaFinishEvent;
import com.bravano.vvportal.card.event.CardsLoadedEvent;
import com.bravano.vvportal.card.event.OpenCardEvent;
import com.bravano.vvportal.logs.ErrorLogger;
import com.bravano.vvportal.multimedia.model.LoginNotifyEvent;
import com.bravano.vvportal.multimedia.playback.CourseUnit;
import com.bravano.vvportal.multimedia.playback.MediaItem;
import com.bravano.vvportal.event.PaySuccessEvent;
import com.bravano.vvportal.record.BookRecords;
import com.bravano.vvportal.record.PlayRecord;
import com.bravano.vvportal.support.CourseCardTextBuilder;
import com.bravano.vvportal.support.ElevationHelper;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * EventBus registration runs from onCreateView to onDestroyView, so the subscriber methods only
 * run while the views and the disposables exist.
 */
public class CourseSelectPageFragment extends BaseFragment {
    private HostActivity activity;
    /**
     * Page index given to newInstance; onCCAFinish and onExamExit ignore events that carry a
     * different position.
     */
    private int position;
    /**
     * Created in onCreateView and disposed in onDestroyView; the book load and the exam record
     * lookup are both added here, so they stop with the view.
     */
    private CompositeDisposable disposables;

    /**
     * Set by computeLessonState from updateLessonSlots and applyRecord, and read by
     * updateActionLabel and handleLessonClick; null until the first bind that has a first lesson.
     */
    public LessonState state;
    /**
     * NEW covers zero progress or no book yet, WIP progress between 0 and 1, and OVER progress of
     * 1; BUY and LOGIN mark a locked course whose first lesson is not opened.
     */
    public enum LessonState {
        NEW, WIP, OVER, BUY, LOGIN
    }

    CircleProgressBar cpb;
    View groupCPB;
    View bl;
    View rootView;
    ImageView ivCover;
    TextView tvLessonName;
    TextView tvFirst;
    View ivFirst;
    ImageView ivLesson2;
    TextView tvLesson2;
    ImageView ivStar2;
    ImageView ivLesson3;
    TextView tvLesson3;
    ImageView ivStar3;
    ImageView ivLesson4;
    TextView tvLesson4;
    ImageView ivStar4;

    private StarDataSource starProvider;
    /**
     * Last star map taken from starProvider, reused by updateStar whenever starProvider is null.
     */
    private SparseArray<CourseCard> starMap;

    int buyColor;
    int defColor;
    int cpbTranslate;

    private CourseUnit course;
    /**
     * Book read from the database by courseId in loadCourseData; it stays null until a query
     * succeeds, and computeLessonState treats null as NEW.
     */
    private Book courseInfo;
    private int courseId;

    /**
     * Filled from the course children by updateLessonSlots, slots 1 to 4 in child order; a slot
     * past the child count keeps any earlier value, but its views are GONE, so refreshLessonViews
     * skips it.
     */
    private CourseUnit firstLessonItem;
    private CourseUnit lesson2Item;
    private CourseUnit lesson3Item;
    private CourseUnit lesson4Item;

    private Unbinder unbinder;

    /**
     * Test takes precedence over learn when both flags are set; any other item gets the default
     * lesson icon.
     */
    private int getLessonIcon(MediaItem mediaItem) {
        if (mediaItem.isTest()) {
            return R.mipmap.ic_course_select_test;
        } else if (mediaItem.isLearn()) {
            return R.mipmap.ic_course_select_learn;
        } else {
            return R.mipmap.ic_course_lesson_def;
        }
    }

    /**
     * Only info.id is stored, so info must be non-null, and the full book is read again by that id
     * later. The keys "1", "2" and "3" must match the ones onCreate reads.
     */
    public static CourseSelectPageFragment newInstance(int position, CourseUnit course, Book info) {
        Bundle args = new Bundle();
        args.putInt("1", position);
        args.putSerializable("2", course);
        args.putInt("3", info.id);
        CourseSelectPageFragment fragment = new CourseSelectPageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroyView() {
        // Unregister first, so no handler can start new work on a disposed container; this undoes
        // the setup in onCreateView in reverse order.
        EventBus.getDefault().unregister(this);
        disposables.dispose();
        unbinder.unbind();
        super.onDestroyView();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_course_select_page, container, false);
        unbinder = ButterKnife.bind(this, view);
        disposables = new CompositeDisposable();
        //消化掉点击事件，让事件不再传递下去
        view.setOnTouchListener((v, event) -> true);

        // The book load is asynchronous, so registration below still completes before its result
        // reaches bindCourse on the main thread.
        loadIfReady();
        EventBus.getDefault().register(this);
        return view;
    }

    public void setStarDataSource(StarDataSource dataSource) {
        starProvider = dataSource;
    }

    @Override
    protected void onAttachContext(Context context) {
        // The cast throws ClassCastException if the host is not a HostActivity; activity is used
        // later to open the buy, login and exam pages.
        activity = (HostActivity) getActivity();
    }

    /**
     * Window position plus half the size; a view at (40, 500) sized 80 by 60 gives (80, 530).
     */
    public int[] getViewCenterInWindow(View v) {
        int[] result = new int[2];
        v.getLocationInWindow(result);
        result[0] += v.getWidth() / 2;
        result[1] += v.getHeight() / 2;
        return result;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Without arguments course stays null, so loadIfReady skips loading and the page stays
        // empty.
        if (null != bundle) {
            position = bundle.getInt("1");
            course = (CourseUnit) bundle.getSerializable("2");
            courseId = bundle.getInt("3");
        }
    }

    public void updateActionLabel() {
        // The ring group is hidden for a course with no children, and in that case the label is
        // left as it is.
        if (groupCPB.getVisibility() != View.VISIBLE) {
            return;
        }

        switch (state) {
            case NEW:
                cpb.reset();
                showNewFirstLesson();
                break;
            case WIP:
                cpb.show();
                showNewFirstLesson();
                // progress is a fraction, so 0.45 becomes 45 on the ring.
                cpb.setProgress((float) (course.progress * 100));
                break;
            case OVER:
                cpb.reset();
                showOverFirstLesson();
                break;
            case BUY:
                // BUY and LOGIN set their own text before showBuyFirstLesson, which keeps tvFirst
                // visible without changing its text.
                tvFirst.setText(R.string.sts_13011);
                showBuyFirstLesson();
                break;
            case LOGIN:
                tvFirst.setText(R.string.sts_12006);
                showBuyFirstLesson();
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCCAFinish(CcaFinishEvent event) {
        // Every page receives the same events, so both the page position and the unit id must
        // match before a record is applied.
        if (event.position != position) return;
        if (event.unitId != course.unitId) return;
        // A slot of -1 and a null record are both ignored; other values name the lesson slot
        // from 1 to 4 that the record belongs to.
        if (event.record != null && event.slot != -1) {
            applyRecord(event.slot, event.record, event.item);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onExamExit(ExamExitEvent event) {
        if (event.slot == -1) return;
        if (event.position != position) return;
        if (event.unitId != course.unitId) return;

        disposables.add(Single
                .create((SingleEmitter<PlayRecord> emitter) -> {
                    PlayRecord record = BookRecords.findRecord(event.book.id, event.item.channelId);
                    if (record != null) {
                        emitter.onSuccess(record);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(foundRecord -> applyRecord(event.slot, foundRecord, event.item), ErrorLogger::log));
    }

    public void onFirstClick(View v) {
        int[] location = new int[2];
        ivCover.getLocationInWindow(location);

        // The anchor is the cover's horizontal center and its bottom edge, shifted up by the
        // status bar height; a cover at (100, 300) sized 200 by 240 with a 60 pixel status bar
        // gives (200, 480).
        int coverX = location[0] + ivCover.getWidth() / 2;
        int coverY = location[1] + ivCover.getHeight() - ScreenUtil.getStatusBarHeight();

        // Needs firstLessonItem, which updateLessonSlots sets whenever the course has at least one
        // child.
        handleLessonClick(coverX, coverY, firstLessonItem.mediaItem, 1, firstLessonItem.name);
    }

    public void onLesson2Click() {
        // The anchor is the icon's center in window coordinates; slot numbers 2 to 4 are passed on
        // along with the lesson.
        int[] location = getViewCenterInWindow(ivLesson2);
        handleLessonClick(location[0], location[1], lesson2Item.mediaItem, 2, lesson2Item.name);
    }

    public void onLesson3Click() {
        int[] location = getViewCenterInWindow(ivLesson3);
        handleLessonClick(location[0], location[1], lesson3Item.mediaItem, 3, lesson3Item.name);
    }

    public void onLesson4Click() {
        int[] location = getViewCenterInWindow(ivLesson4);
        handleLessonClick(location[0], location[1], lesson4Item.mediaItem, 4, lesson4Item.name);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotifyLogin(LoginNotifyEvent event) {
        // Login or payment can change the book's purchase state, so the book is read again and the
        // page is rebound.
        loadCourseData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPaySuccess(PaySuccessEvent event) {
        loadCourseData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStarDataReady(CardsLoadedEvent event) {
        // Star data may arrive after the page is bound; only the visible slots are redrawn.
        refreshLessonViews();
    }

    private void handleLessonClick(int xInWindow, int yInWindow, MediaItem mediaItem,
                                   int index, String name) {
        // A rapid repeat tap is dropped when ClickThrottle reports a fast click.
        if (ClickThrottle.isFastClick()) return;

        // Lock states are checked before the lesson type, so on a locked course every slot leads
        // to the buy or login page.
        if (state == LessonState.BUY) {
            activity.openBuyPage(courseInfo, "");
        } else if (state == LessonState.LOGIN) {
            activity.openLoginPage();
        } else if (mediaItem.isTest()) {
            // Tests open the exam with the slot index, the page position and the unit id.
            PackageLoader.openExamWithMedia(activity, mediaItem, courseInfo, index, position, course.unitId);
        } else {
            // Non-test lessons are passed on as an OpenCardEvent that carries the tap anchor, the
            // lesson, the book and the slot index.
            EventBus.getDefault().post(new OpenCardEvent(xInWindow, yInWindow, mediaItem, courseInfo, index, name, course.unitId));
        }
    }

    /**
     * Stores the play record on the lesson slot whose index equals slot and whose channel id
     * matches; a mismatch on either leaves every slot untouched. The state, label and name alpha
     * are recomputed either way.
     */
    private void applyRecord(int slot, PlayRecord playRecord, MediaItem mediaItem) {
        // Slot 1 has no separate icon, so only its record is stored; slots 2 to 4 are also shown
        // again, which reapplies their dimming from the new record.
        if (slot == 1 && firstLessonItem != null && firstLessonItem.mediaItem != null
                && mediaItem.channelId == firstLessonItem.mediaItem.channelId) {
            firstLessonItem.mediaItem.playRecord = playRecord;
        } else if (slot == 2 && lesson2Item != null && lesson2Item.mediaItem != null
                && mediaItem.channelId == lesson2Item.mediaItem.channelId) {
            lesson2Item.mediaItem.playRecord = playRecord;
            setLesson2Visibility(View.VISIBLE);
        } else if (slot == 3 && lesson3Item != null && lesson3Item.mediaItem != null
                && mediaItem.channelId == lesson3Item.mediaItem.channelId) {
            lesson3Item.mediaItem.playRecord = playRecord;
            setLesson3Visibility(View.VISIBLE);
        } else if (slot == 4 && lesson4Item != null && lesson4Item.mediaItem != null
                && mediaItem.channelId == lesson4Item.mediaItem.channelId) {
            lesson4Item.mediaItem.playRecord = playRecord;
            setLesson4Visibility(View.VISIBLE);
        }

        // computeLessonState re-reads course progress from BookRecords, so the ring and the label
        // pick up the stored record.
        state = computeLessonState();
        updateActionLabel();
        updateLessonNameAlpha();
    }

    private void setLesson2Visibility(int visibility) {
        tvLesson2.setVisibility(visibility);
        ivLesson2.setVisibility(visibility);
        // Alpha is only reapplied when showing; hiding leaves the previous alpha on the views.
        if (visibility == View.VISIBLE && lesson2Item != null) {
            updateLessonAlpha(ivLesson2, tvLesson2, lesson2Item.mediaItem);
        }
    }

    private void setLesson3Visibility(int visibility) {
        tvLesson3.setVisibility(visibility);
        ivLesson3.setVisibility(visibility);
        if (visibility == View.VISIBLE && lesson3Item != null) {
            updateLessonAlpha(ivLesson3, tvLesson3, lesson3Item.mediaItem);
        }
    }

    private void setLesson4Visibility(int visibility) {
        tvLesson4.setVisibility(visibility);
        ivLesson4.setVisibility(visibility);
        if (visibility == View.VISIBLE && lesson4Item != null) {
            updateLessonAlpha(ivLesson4, tvLesson4, lesson4Item.mediaItem);
        }
    }

    private void setGroupCPBVisibility(int visibility) {
        groupCPB.setVisibility(visibility);
    }

    private void updateLessonAlpha(ImageView icon, TextView label, MediaItem item) {
        // A record with status 1 dims the icon and label to 0.3; no item, no record or any other
        // status keeps full opacity.
        boolean learned = item != null && item.playRecord != null && item.playRecord.status == 1;
        float alpha = learned ? 0.3f : 1f;
        icon.setAlpha(alpha);
        label.setAlpha(alpha);
    }

    private void updateStar(ImageView ivStar, MediaItem mediaItem) {
        // Only test items carry stars; other items keep their layout space through INVISIBLE and
        // are reset to the zero-star image.
        boolean show = mediaItem.isTest();
        if (!show) {
            ivStar.setVisibility(View.INVISIBLE);
            ivStar.setImageResource(R.mipmap.card_star_0);
            return;
        }
        ivStar.setVisibility(View.VISIBLE);

        // Take a fresh map from the provider when one is set; otherwise the last map taken is
        // used.
        if (starProvider != null) {
            starMap = starProvider.getStarMap();
        }

        CourseCard card = null;
        if (starMap != null) {
            card = starMap.get(mediaItem.channelId);
            // A card counts only if its end time and level match the item as well as its channel
            // id key; a card that does not match shows zero stars.
            if (card == null || card.endTime != mediaItem.endTime || card.level != mediaItem.level) {
                show = false;
            }
        } else {
            show = false;
        }

        if (!show) {
            ivStar.setImageResource(R.mipmap.card_star_0);
            return;
        }

        int iconRes;
        // Star counts 1 to 3 map to their images; 0 or any other value shows zero stars.
        switch (card.stars) {
            case 1:
                iconRes = R.mipmap.card_star_1;
                break;
            case 2:
                iconRes = R.mipmap.card_star_2;
                break;
            case 3:
                iconRes = R.mipmap.card_star_3;
                break;
            default:
                iconRes = R.mipmap.card_star_0;
                break;
        }
        ivStar.setImageResource(iconRes);
    }

    /**
     * 更新课程展示UI
     */
    private void updateLessonSlots() {
        int lessonCount = course.children.size();

        // A course with no children shows no name.
        tvLessonName.setText(lessonCount == 0 ? "" : course.name);

        // bl is shown only when there are lessons beyond the first.
        if (lessonCount > 1) {
            bl.setVisibility(View.VISIBLE);
        } else {
            bl.setVisibility(View.INVISIBLE);
        }

        // Hide slots 2 to 4 first, so a course with fewer children than an earlier bind leaves no
        // old slot visible.
        setLesson2Visibility(View.GONE);
        setLesson3Visibility(View.GONE);
        setLesson4Visibility(View.GONE);

        // The cases fall through from the highest slot down: four or more children fill slots 4 to
        // 1, so children past the fourth are not shown; three children fill slots 3 to 1, and so
        // on.
        switch (lessonCount) {
            default:
                lesson4Item = (CourseUnit) course.children.get(3);
                setLesson4Visibility(View.VISIBLE);
            //noinspection FallThrough
            case 3:
                lesson3Item = (CourseUnit) course.children.get(2);
                setLesson3Visibility(View.VISIBLE);
            //noinspection FallThrough
            case 2:
                lesson2Item = (CourseUnit) course.children.get(1);
                setLesson2Visibility(View.VISIBLE);
            //noinspection FallThrough
            case 1:
                firstLessonItem = (CourseUnit) course.children.get(0);
                setGroupCPBVisibility(View.VISIBLE);
                break;
            case 0:
                setGroupCPBVisibility(View.INVISIBLE);
                setLesson2Visibility(View.VISIBLE);
                setLesson3Visibility(View.GONE);
                setLesson4Visibility(View.GONE);
                break;
        }

        // With no children and no earlier first lesson, state is not computed and the label keeps
        // what it had.
        if (firstLessonItem != null) {
            state = computeLessonState();
            updateActionLabel();
        }

        refreshLessonViews();
        updateLessonNameAlpha();
    }

    private void updateLessonNameAlpha() {
        // The course name dims to 0.3 when BookRecords reports the course locked.
        float alpha = BookRecords.isLessonLocked(course) ? 0.3f : 1f;
        tvLessonName.setAlpha(alpha);
    }

    private void refreshLessonViews() {
        // Gated on visibility, so slots hidden by updateLessonSlots are not drawn even if they
        // still hold old items; the text shown is the item's sourceUrl.
        if (ivLesson2.getVisibility() == View.VISIBLE && lesson2Item != null && lesson2Item.mediaItem != null) {
            CourseCoverLoader.loadInto(getLessonIcon(lesson2Item.mediaItem), this, ivLesson2,
                    CourseCoverLoader.buildLessonCoverUrl(lesson2Item.mediaItem));
            tvLesson2.setText(lesson2Item.mediaItem.sourceUrl);
            updateStar(ivStar2, lesson2Item.mediaItem);
        }

        if (ivLesson3.getVisibility() == View.VISIBLE && lesson3Item != null && lesson3Item.mediaItem != null) {
            CourseCoverLoader.loadInto(getLessonIcon(lesson3Item.mediaItem), this, ivLesson3,
                    CourseCoverLoader.buildLessonCoverUrl(lesson3Item.mediaItem));
            tvLesson3.setText(lesson3Item.mediaItem.sourceUrl);
            updateStar(ivStar3, lesson3Item.mediaItem);
        }

        if (ivLesson4.getVisibility() == View.VISIBLE && lesson4Item != null && lesson4Item.mediaItem != null) {
            CourseCoverLoader.loadInto(getLessonIcon(lesson4Item.mediaItem), this, ivLesson4,
                    CourseCoverLoader.buildLessonCoverUrl(lesson4Item.mediaItem));
            tvLesson4.setText(lesson4Item.mediaItem.sourceUrl);
            updateStar(ivStar4, lesson4Item.mediaItem);
        }
    }

    private LessonState computeLessonState() {
        // Without the book the lock state cannot be built, so the page falls back to NEW.
        if (courseInfo == null) {
            return LessonState.NEW;
        }

        // The computed lock state is stored on the course unit itself, not just used here.
        course.lockState = CourseCardTextBuilder.buildLockState(courseInfo, courseInfo.purchaseState, courseInfo.getState());

        // lock states 1 and 2 still open the first lesson when it lies within the book's limit order
        boolean firstLessonVisible = (course.lockState == 2 || course.lockState == 1)
                && firstLessonItem.mediaItem.orderNo <= courseInfo.limitOrder;
        // Any nonzero lock state blocks unless the first lesson is opened: lockState 1 with
        // orderNo 6 and limitOrder 5 gives LOGIN, lockState 3 gives BUY, and lockState 2 with
        // orderNo 3 and limitOrder 5 falls through to the progress checks.
        boolean showBuyButton = course.lockState != 0 && !firstLessonVisible;

        if (showBuyButton) {
            return course.lockState == 1 ? LessonState.LOGIN : LessonState.BUY;
        }

        if (firstLessonItem == null || firstLessonItem.mediaItem == null) {
            return LessonState.NEW;
        }

        // Progress is re-read before comparing; exactly 1 gives OVER, exactly 0 gives NEW and any
        // value in between gives WIP.
        BookRecords.refreshProgress(course, true);
        if (course.progress == 1) return LessonState.OVER;
        if (course.progress == 0) return LessonState.NEW;
        return LessonState.WIP;
    }

    /**
     * 显示进度 new
     */
    private void showNewFirstLesson() {
        // Default ring color; the text shows the first lesson's sourceUrl and the ivFirst mark is
        // hidden.
        cpb.setViewBgColor(defColor);

        if (firstLessonItem != null && firstLessonItem.mediaItem != null) {
            tvFirst.setText(firstLessonItem.mediaItem.sourceUrl);
        }

        tvFirst.setVisibility(View.VISIBLE);
        ivFirst.setVisibility(View.INVISIBLE);
    }

    /**
     * 显示进度 over
     */
    private void showOverFirstLesson() {
        cpb.setViewBgColor(defColor);
        // A finished lesson swaps the text for the ivFirst mark, and GONE also removes the text
        // from the layout.
        tvFirst.setVisibility(View.GONE);
        ivFirst.setVisibility(View.VISIBLE);
    }

    /**
     * 显示进度 buy
     */
    private void showBuyFirstLesson() {
        // Locked pages use buyColor and a reset ring and keep the text set by updateActionLabel.
        cpb.setViewBgColor(buyColor);
        cpb.reset();
        tvFirst.setVisibility(View.VISIBLE);
        ivFirst.setVisibility(View.INVISIBLE);
    }

    private void loadCourseData() {
        disposables.add(Completable
                .create(emitter -> {
                    // Both databases are opened for the query and closed in finally, even when the
                    // query throws.
                    BookQueryContext queryContext = ClassroomDbHolder.getInstance().openDatabase();
                    DatabaseConnection connection = DatabaseManager.getInstance().openDatabase();
                    try {
                        // A failed query is printed and swallowed, so the load still completes and
                        // courseInfo keeps its previous value.
                        courseInfo = BookQueryHelper.getInstance().queryBook(connection, queryContext, courseId);
                    } catch (Exception ex) {
                        //noinspection CallToPrintStackTrace
                        ex.printStackTrace();
                    } finally {
                        ClassroomDbHolder.getInstance().closeDatabase();
                        DatabaseManager.getInstance().closeDatabase();
                    }
                    emitter.onComplete();
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> {
                    // Bind only once a book is known; if the first load fails, the page stays
                    // unbound.
                    if (courseInfo != null) {
                        bindCourse();
                    }
                }, ErrorLogger::log));
    }

    private void loadIfReady() {
        // Without a course from the arguments nothing is loaded.
        if (course != null) {
            loadCourseData();
        }
    }

    private void bindCourse() {
        updateLessonSlots();

        // The cover URL is built from the book's server URL, id and version together with the
        // unit's cover version.
        String coverUrl = CourseCoverLoader.buildCoverUrl(courseInfo.serverUrl, courseInfo.id, courseInfo.version, course.coverVersion);
        CourseCoverLoader.loadInto(R.mipmap.ic_course_lesson_def, this, ivCover, coverUrl);

        ElevationHelper.setElevationSmall(rootView);
        ElevationHelper.setElevation(groupCPB, 5);
    }

    /**
     * Supplies star cards keyed by channel id; setStarDataSource installs it, and updateStar asks
     * it for a fresh map each time a test slot is drawn.
     */
    interface StarDataSource {
        SparseArray<CourseCard> getStarMap();
    }
}
