/*
 * Holds viewer objects and search and highlight data on a fragment that setRetainInstance(true)
 * keeps when the host activity is recreated. Because of this, the state, presenter, menu and
 * search view set here outlive that recreation. Search results are stored as a pair of a list and
 * an integer-keyed map. Highlight rectangles are cached per page index in a map created on first
 * use. clearData, also reached through reset, empties and drops both caches, but it leaves the
 * state, presenter, menu and search view in place.
 */
package com.bravano.vvportal.viewer;

import android.content.Context;
import android.graphics.RectF;
import android.os.Bundle;
import android.util.Pair;

import com.bravano.vvportal.BaseFragment;
import com.bravano.vvportal.viewer.state.ViewerState;
import com.bravano.vvportal.entity.SearchMatch;
import com.bravano.vvportal.entity.search.SearchResult;
import com.bravano.vvportal.viewer.presenter.ViewerPresenter;
import com.bravano.vvportal.viewer.menu.ReaderMenu;
import com.bravano.vvportal.search.view.SearchView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ViewerDataFragment extends BaseFragment {

    private ViewerState state;
    private ViewerPresenter presenter;

    private ReaderMenu menu;
    private SearchView searchView;

    private Pair<List<SearchResult>, Map<Integer, SearchMatch>> searchResults;
    /**
     * For each page index, holds a pair of a RectF and a map from integer keys to RectF; it stays
     * null until the first put.
     */
    private Map<Integer, Pair<RectF, HashMap<Integer, RectF>>> highlightRects;

    @Override
    protected void onAttachContext(Context context) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedBundle) {
        super.onCreate(savedBundle);
        setRetainInstance(true);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    public void reset() {
        clearData();
    }

    public void setSearchResults(Pair<List<SearchResult>, Map<Integer, SearchMatch>> result) {
        this.searchResults = result;
    }

    public void putHighlightRects(Pair<RectF, HashMap<Integer, RectF>> highlightRects, int pageIndex) {
        // Created on the first put; a later put for the same page replaces the earlier pair.
        if (this.highlightRects == null) this.highlightRects = new HashMap<>();
        this.highlightRects.put(pageIndex, highlightRects);
    }

    public Pair<RectF, HashMap<Integer, RectF>> getHighlightRects(int pageIndex) {
        // Returns null both when nothing is stored for the page and when the cache was never
        // created or has been cleared.
        return highlightRects != null ? highlightRects.get(pageIndex) : null;
    }

    public void clearData() {
        if (this.searchResults != null) {
            // The list and map are cleared in place, so any caller still holding the pair from
            // getSearchResults sees them empty as well.
            if (this.searchResults.first != null) this.searchResults.first.clear();
            if (this.searchResults.second != null) this.searchResults.second.clear();
            this.searchResults = null;
        }

        if (this.highlightRects != null) {
            this.highlightRects.clear();
            this.highlightRects = null;
        }
    }

    public void setState(ViewerState state) {
        this.state = state;
    }

    public ViewerState getState() {
        return state;
    }

    public void setPresenter(ViewerPresenter presenter) {
        this.presenter = presenter;
    }

    public ViewerPresenter getPresenter() {
        return presenter;
    }

    public void setMenu(ReaderMenu readerMenu) {
        this.menu = readerMenu;
    }

    public ReaderMenu getMenu() {
        return menu;
    }

    public void setSearchView(SearchView searchView) {
        this.searchView = searchView;
    }

    public SearchView getSearchView() {
        return searchView;
    }

    public Pair<List<SearchResult>, Map<Integer, SearchMatch>> getSearchResults() {
        return searchResults;
    }

}
