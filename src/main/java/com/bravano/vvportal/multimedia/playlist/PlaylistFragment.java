/*
 * Shows a course's lessons in a RecyclerView through PlaylistAdapter, hands a PlaylistListener to
 * the adapter and reports the back button to it. The CourseInfo and Book do not travel in the
 * argument Bundle: newInstance parks them in a static map under a generated key, onCreate looks
 * them up, and onDestroy removes the entry. In embedded mode the header is hidden and, while the
 * view exists, download broadcasts and EventBus events become per-lesson status and progress
 * updates through DownloadUtils; otherwise the course title is shown and the requested lesson
 * selected.
 */
package com.bravano.vvportal.multimedia.playlist;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.publish.azRD933.R;
import com.bravano.vvportal.adapter.playlist.PlaylistAdapter;
import com.bravano.vvportal.cache.BroadcastSender;
import com.bravano.vvportal.download.event.BookDownloadEvent;
import com.bravano.vvportal.download.event.LessonDownloadEvent;
import com.bravano.vvportal.entity.Book;
import com.bravano.vvportal.fragment.bookstore.BaseListFragment;
import com.bravano.vvportal.listener.PlaylistListener;
import com.bravano.vvportal.multimedia.SegmentSelector;
import com.bravano.vvportal.multimedia.playback.CourseInfo;
import com.bravano.vvportal.multimedia.playback.CourseUnit;
import com.bravano.vvportal.worker.DownloadUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class PlaylistFragment extends BaseListFragment implements View.OnClickListener, PlaylistAdapter.PlaylistAdapterListener {

    /**
     * Static, so entries live only in process memory and are shared by every instance; after the
     * process is recreated a lookup misses and course and lesson stay null.
     */
    private static HashMap<String, Pair<CourseInfo, Book>> pendingArgs;
    private View headerView;
    private TextView titleView;
    private RecyclerView playlistView;
    private View backButton;
    private PlaylistAdapter adapter;
    private Book lesson;
    private Context context;
    private PlaylistListener listener;
    private String pendingKey;
    private Handler handler;
    private LessonDownloadReceiver downloadReceiver;
    private boolean embedded;
    private int initialLessonId;
    private CourseInfo course;
    private LinearLayoutManager layoutManager;

    /**
     * The key joins identifier, name, embedded flag and current time so two instances rarely collide; onDestroy
     * removes the entry.
     */
    public static PlaylistFragment newInstance(CourseInfo course, Book lesson, int lessonId, final boolean embedded) {
        final PlaylistFragment fragment = new PlaylistFragment();
        Bundle args = new Bundle();
        if (pendingArgs == null) {
            pendingArgs = new HashMap<>();
        }
        // lesson must be non-null here, since its fields build the key.
        String key = lesson.identifier + lesson.name + embedded + System.currentTimeMillis();
        pendingArgs.put(key, new Pair<>(course, lesson));
        args.putString("KEY_3", key);
        args.putBoolean("KEY_1", embedded);
        args.putInt("KEY_2", lessonId);
        fragment.setArguments(args);
        return fragment;
    }

    private void bindViews(View view) {
        backButton = view.findViewById(R.id.btn_multimedia_playlist_back);
        titleView = view.findViewById(R.id.tv_multimedia_playlist_title);
        playlistView = view.findViewById(R.id.rv_multimedia_playlist);
        headerView = view.findViewById(R.id.rl_multimedia_playlist_header);
    }

    @Override
    public void scrollToNext() {
        // findLastVisibleItemPosition returns -1 when nothing is laid out, which scrolls to 0;
        // with rows 0 to 3 visible it scrolls to 4 so the next row comes into view.
        int currentPosition = layoutManager.findLastVisibleItemPosition();
        if (adapter.items.size() > currentPosition) {
            playlistView.scrollToPosition(currentPosition + 1);
        }
    }

    /**
     * Each broadcast action and the completion event map to a fixed status code, which is passed
     * with course and this fragment to DownloadUtils.
     */
    private void notifyLessonStatus(int lessonNo, int newStatus) {
        DownloadUtils.updateLessonStatus(lessonNo, newStatus, course, this);
    }

    private void notifyLessonProgress(int lessonNo ,int progress) {
        DownloadUtils.updateLessonProgress(lessonNo, progress, lesson, course, this);
    }

    /**
     * As an inner class it reads the fragment's current course field on every broadcast, not a
     * copy taken at registration.
     */
    class LessonDownloadReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (action == null) {
                return;
            }

            int courseId = intent.getIntExtra("KEY_PARAM_COURSE_ID", -1);
            int lessonNo = intent.getIntExtra("KEY_PARAM_LESSON_NO", -1);
            // -1 marks a missing extra; broadcasts for another course, or arriving before course
            // is known, are dropped.
            if (courseId == -1 || course == null || courseId != course.courseId) {
                return;
            }

            if (lessonNo == -1) {
                return;
            }

            switch (action) {
                case "lesson_download_start":
                    notifyLessonStatus(lessonNo, 1);
                    break;
                case "lesson_download_stop":
                    notifyLessonStatus(lessonNo, 2);
                    break;
                case "lesson_download_update_progress":
                    // A missing progress extra counts as 0.
                    int progress = intent.getIntExtra("KEY_PARAM_LESSON_PROGRESS", 0);
                    notifyLessonProgress(lessonNo, progress);
                    break;
                case "lesson_download_wait":
                    notifyLessonStatus(lessonNo, 4);
                    break;
                case "lesson_download_error":
                    notifyLessonStatus(lessonNo, 5);
                    break;
            }
        }
    }

    /**
     * Called only when embedded, matching the embedded-only unregister in onDestroyView.
     */
    private void registerDownloadReceiver() {
        downloadReceiver = new LessonDownloadReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("lesson_download_start");
        intentFilter.addAction("lesson_download_stop");
        intentFilter.addAction("lesson_download_update_progress");
        intentFilter.addAction("lesson_download_wait");
        intentFilter.addAction("lesson_download_error");
        BroadcastSender.registerReceiver(downloadReceiver, intentFilter);
    }

    private void restoreArguments() {
        final Bundle args = getArguments();
        if (args != null) {
            pendingKey = args.getString("KEY_3");
            // A missing map or key leaves course and lesson as they were, which on a first create
            // means null.
            Pair<CourseInfo, Book> entry = pendingArgs == null ? null : pendingArgs.get(pendingKey);
            if (entry!= null) {
                course = entry.first;
                lesson = entry.second;
            }
            embedded = args.getBoolean("KEY_1");
            // Defaults to -1 when no lesson id was passed.
            initialLessonId = args.getInt("KEY_2", -1);
        }
    }

    private void setupViews() {
        backButton.setOnClickListener(this);
        if (embedded) {
            headerView.setVisibility(View.GONE);
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
            headerView.setVisibility(View.VISIBLE);
            // With no course the title is set to null, clearing any layout text.
            titleView.setText(course != null ? course.name : null);
        }
        playlistView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(context);
        playlistView.setLayoutManager(layoutManager);
        adapter = new PlaylistAdapter(context, lesson, course, embedded, listener, this);
        ((SimpleItemAnimator) playlistView.getItemAnimator()).setSupportsChangeAnimations(false);
        playlistView.setAdapter(adapter);
        playlistView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Records the first visible row through setScrollPosition on every scroll; the
                // task posted below scrolls to whatever consumeScrollPosition returns.
                if (layoutManager != null)
                    setScrollPosition(layoutManager.findFirstVisibleItemPosition());
            }
        });
        if (!embedded) {
            // Posted so it runs once the RecyclerView is attached and laid out; posts run in the
            // order queued, so the lesson selection happens before the stored scroll position is
            // applied.
            playlistView.post(() -> scrollToLesson(initialLessonId));
        }
        playlistView.post(() -> playlistView.scrollToPosition(consumeScrollPosition()));
    }

    private void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            embedded = savedInstanceState.getBoolean("KEY_1");
            initialLessonId = savedInstanceState.getInt("KEY_2", -1);
        }
    }

    @Override
    public void onDestroy() {
        listener = null;
        // Clears anything still queued on handler so none of it runs after destruction.
        handler.removeCallbacksAndMessages(null);
        // With setRetainInstance(true) onDestroy is skipped on configuration changes, so the map
        // entry lasts until the fragment is really destroyed.
        if (pendingArgs != null) {
            pendingArgs.remove(pendingKey);
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Mirrors the embedded-only registration in onCreateView.
        if (embedded) {
            BroadcastSender.unregisterReceiver(downloadReceiver);
            EventBus.getDefault().unregister(this);
        }
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        context = null;
        super.onDetach();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_multimedia_playlist, container, false);
        restoreState(savedInstanceState);
        bindViews(view);
        setupViews();
        if (embedded) {
            registerDownloadReceiver();
            EventBus.getDefault().register(this);
        }
        //禁止透过弹窗点击底层的控件
        view.setOnTouchListener((v, event) -> true);
        return view;
    }

    public void updateData(Book lesson, CourseInfo course) {
        // Null arguments keep the current fields, but the adapter receives the arguments as
        // passed, nulls included; before onCreateView there is no adapter and only the fields
        // change.
        if (lesson != null) {
            this.lesson = lesson;
        }
        if (course != null) {
            this.course = course;
        }
        if (adapter != null) {
            adapter.setData(lesson, course);
        }
    }

    public void setListener(final PlaylistListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onAttachContext(Context context) {
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are read here, before the view is created, so restoreState can then override
        // embedded and the lesson id.
        restoreArguments();
        handler = new Handler();
        // A retained instance keeps course and lesson across configuration changes and onCreate is
        // not called again then, so restoreArguments runs once per instance.
        setRetainInstance(true);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("KEY_1", embedded);
        outState.putInt("KEY_2", initialLessonId);
    }

    /**
     * Needs onCreateView to have run, since adapter is created in setupViews.
     */
    public ArrayList<CourseUnit> getItems() {
        return adapter.items;
    }

    public void refreshItem(final int position) {
        adapter.notifyItemChanged(position);
    }

    /**
     * Selects only when the lesson id is found, and remembers it so it is saved in onSaveInstanceState.
     */
    public void scrollToLesson(final int lessonId) {
        if (course == null) {
            return;
        }
        int pos = SegmentSelector.indexOfLesson(course.lessons, lessonId);
        if (pos != -1) {
            adapter.selectPosition(pos);
            initialLessonId = lessonId;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBookDownloadEvent(BookDownloadEvent event) {
        // Only events for the current lesson's book refresh states, for types 4 and 2.
        if (lesson == null || event.bookId != lesson.id) {
            return;
        }

        if (event.type == 4
                || event.type == 2) {
            DownloadUtils.refreshLessonStates(course.lessons, adapter, false);
        }
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        switch (id) {
            case R.id.btn_multimedia_playlist_back:
                // listener is cleared in onDestroy and may never be set, so the click is ignored
                // then.
                if (listener != null) {
                    listener.onPlaylistBack();
                }
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLessonDownloadOK(final LessonDownloadEvent event) {
        // Progress is pushed to 100 before the status changes, so the row ends at full progress
        // with status 3.
        if (LessonDownloadEvent.matches(event, course)) {
            notifyLessonProgress(event.lessonNo, 100);
            notifyLessonStatus(event.lessonNo, 3);
        }
    }
}
