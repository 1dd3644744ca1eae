/*
 * Shows a course's lessons as RecyclerView rows, each with the lesson name and a status line.
 * setData takes the lesson list from the CourseInfo. selectPosition marks one row and asks the
 * adapterListener to scroll to it. onBindViewHolder fills each row and passes a tap to the
 * PlaylistListener. The status line first checks the shared playback state's limit against the
 * lesson's sortKey, and only when the lesson is not locked does it show the download status code
 * as text.
 */
package com.bravano.vvportal.adapter.playlist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bravano.vvportal.entity.Book;
import com.bravano.vvportal.listener.PlaylistListener;
import com.bravano.vvportal.multimedia.playback.CourseInfo;
import com.bravano.vvportal.multimedia.playback.CourseUnit;
import com.bravano.vvportal.multimedia.playback.MultimediaService;
import com.bravano.vvportal.multimedia.playback.PlaybackState;
import com.publish.azRD933.R;

import java.util.ArrayList;

/**
 * Rows of a course playlist: the lesson name and its lock or download state; the selected row is
 * the current lesson.
 */
public class PlaylistAdapter extends RecyclerView.Adapter<PlaylistAdapter.Holder> {
    /**
     * Starts empty, so getItemCount works before any course arrives. setData assigns the course's
     * own list object here, so later changes to course.lessons show after the next notify.
     */
    public ArrayList<CourseUnit> items = new ArrayList<>();
    private final Context context;
    private final PlaylistListener listener;
    private final PlaylistAdapterListener adapterListener;
    /**
     * -1 matches no position, so no row looks selected until selectPosition is called.
     */
    private int selected = -1;

    public PlaylistAdapter(Context context, Book lesson, CourseInfo course, boolean embedded, PlaylistListener listener, PlaylistAdapterListener adapterListener) {
        this.context = context;
        this.listener = listener;
        this.adapterListener = adapterListener;
        // With a null course the list stays empty, and the adapter reports zero rows.
        setData(lesson, course);
    }

    public void setData(Book lesson, CourseInfo course) {
        // A null course keeps the previous list instead of clearing it, but the refresh below runs
        // either way.
        if (course != null) {
            items = course.lessons;
        }
        notifyDataSetChanged();
    }

    /**
     * Every row is redrawn so that both the old and the new selected row update. adapterListener
     * is called without a null check, so the host must always pass one.
     */
    public void selectPosition(int position) {
        selected = position;
        notifyDataSetChanged();
        adapterListener.scrollToNext();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_multimedia_playlist, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        CourseUnit unit = items.get(position);
        holder.name.setText(unit.name);
        holder.state.setText(stateText(unit));
        // The row's selected state drives its highlighted look; a reused holder is reset here for
        // every other position.
        holder.itemView.setSelected(position == selected);
        // The position is read when the tap happens, not when the row is bound, so the reported
        // index stays right after rows move. It can be RecyclerView.NO_POSITION (-1) while the row
        // is being removed.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onLessonClick(holder.getAdapterPosition(), unit);
            }
        });
    }

    private String stateText(CourseUnit unit) {
        // The lock wins over the download state: a downloaded lesson whose sortKey is outside the
        // playback limit still shows as locked. With no playback state or no media item, the lock
        // check is skipped.
        PlaybackState state = MultimediaService.getState();
        if (state != null && unit.mediaItem != null && !state.isWithinLimit(unit.mediaItem.sortKey)) {
            return context.getString(R.string.media_lesson_locked);
        }
        // Code 1 passes downloadProgress into the format string. Codes 2 to 5 give fixed strings,
        // and any other code, such as 0, gives an empty status line.
        switch (unit.downloadStatus) {
            case 1:
                return context.getString(R.string.media_lesson_downloading, unit.downloadProgress);
            case 2:
                return context.getString(R.string.media_lesson_stopped);
            case 3:
                return context.getString(R.string.media_lesson_downloaded);
            case 4:
                return context.getString(R.string.media_lesson_waiting);
            case 5:
                return context.getString(R.string.media_lesson_error);
            default:
                return "";
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Looks up the two TextViews once per inflated row, so binding does no view searches.
     */
    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView state;

        Holder(View view) {
            super(view);
            name = view.findViewById(R.id.tv_playlist_item_name);
            state = view.findViewById(R.id.tv_playlist_item_state);
        }
    }

    /**
     * The host implements this to scroll the list after selectPosition changes the current row.
     */
    public interface PlaylistAdapterListener {
        void scrollToNext();
    }
}
