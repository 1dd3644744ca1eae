/*
 * Fills in the reader bars' hooks for the shared controls base class. On attach it takes the
 * viewer parameters and the click listener from the host activity. It then inflates and binds the
 * bar views and shows the book name, and routes share, search and menu actions back to the
 * activity. A page's playing sound is reported through the media service's static flag. The search
 * hook builds a one-line popup each time it is called, and the typed word goes to activity.search.
 */
package com.bravano.vvportal.viewer;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.bravano.vvportal.viewer.pdf.mediacontroll.controller.PDFMediaService;

import com.publish.azRD933.R;

/** The header and footer bars of the readers: quit, bookmark, menu, page number. */
public class PageControlsFragment extends AbstractReaderControlsFragment {

    @Override
    protected void onAttachContext(Context context) {
        super.onAttachContext(context);
        viewerParams = activity.getViewerParams();
        listener = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        restoreVolleyTag(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.reader_fragment_controls, container, false);
        bindViews(root);
        setupClickListeners();
        bookNameText.setText(viewerParams.book.name);
        updateControlsVisibility();
        return root;
    }

    @Override
    public void onClick(View v) {
        onButtonClick(v);
    }

    public void showPage(int page, int pageCount, boolean bookmarked) {
        // Shows the page as "12/80" for page 12 of 80, and the selected state of the bookmark
        // button marks a bookmarked page.
        pageNumberText.setText(page + "/" + pageCount);
        bookmarkButton.setSelected(bookmarked);
    }

    /** A page's sound playing keeps the bars up. */
    @Override
    protected boolean isAudioPlaying() {
        // This reads the service's static flag, so no binding to the service is needed.
        return PDFMediaService.isPlaying();
    }

    @Override
    protected void onShare() {
        activity.shareBook();
    }

    /** The search panel opens over the footer bar at the search button; a word searched opens its page of the contents. */
    @Override
    protected void onSearch() {
        EditText word = new EditText(activity);
        word.setSingleLine();
        word.setHint(R.string.reader_search_hint);
        word.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        // The popup is focusable so the field can take keyboard input, and it spans the full
        // width.
        PopupWindow panel = new PopupWindow(word, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // Any editor action closes the panel first, then hands the typed text to the activity,
        // even when the text is empty. Returning true consumes the action.
        word.setOnEditorActionListener((v, actionId, event) -> {
            panel.dismiss();
            activity.search(v.getText().toString());
            return true;
        });
        // The popup is placed at the bottom-start of the search button's window, with the y offset
        // measured from the bottom.
        panel.showAtLocation(searchButton, Gravity.BOTTOM | Gravity.START, 0, getSearchButtonLocation()[4]);
    }

    @Override
    protected void onFooterMenu() {
        activity.openMenu();
    }
}
