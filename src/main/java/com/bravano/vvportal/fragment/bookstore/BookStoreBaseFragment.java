/*
 * Base for book-store page fragments: search submissions, along with the current pagerPosition,
 * and title-bar back, search and share clicks are all forwarded to the host activity. Adapters are
 * built around that same activity, and refreshItems does nothing.
 */
package com.bravano.vvportal.fragment.bookstore;

import android.os.Bundle;

import com.bravano.vvportal.recyclerview.adapter.PageAdapter;

public abstract class BookStoreBaseFragment extends BasePageFragment {

    @Override
    protected void onSearchSubmit(String input) {
        activity.onSearchSubmit(input, pagerPosition);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    protected void restoreState(Bundle savedInstanceState) {
        // Only request page data on a fresh start, not when restoring
        if (savedInstanceState == null) {
            sendPageDataBroadcast(true, false, false);
        }
    }

    @Override
    protected void refreshItems() {

    }

    @Override
    protected PageAdapter createAdapter(int pageId) {
        // The host activity fills six of the adapter's arguments and this fragment one, beside the
        // pageId and the shared positionMap.
        return new PageAdapter(pageId, activity, positionMap, this, activity, activity, activity, activity, activity);
    }

    @Override
    protected void onTitleBackClick() {
        activity.onTitleBackClick();
    }

    @Override
    protected void onTitleSearchClick() {
        activity.onTitleSearchClick();
    }

    @Override
    protected void onTitleShareClick() {
        activity.onTitleShareClick();
    }
}
