/*
 * Runs the viewer menu as a full-screen dialog with three tab buttons over a ViewPager of table of
 * contents, thumbnails and bookmarks. onCreateView restores the last tab from AppPreferences,
 * binds views and listeners, highlights that tab and installs MenuPagerAdapter at it. Tapping a
 * tab jumps to it without animation through goToPage. Every selection, by tap or swipe, ends in
 * onPageSelected, which updates currentPage, highlights the tab and saves it. Closing the dialog
 * notifies the host BookActivity.
 */
package com.bravano.vvportal.viewer.thumbnail;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.publish.azRD933.R;
import com.bravano.vvportal.cache.DialogLayoutUtils;
import com.bravano.vvportal.pdf.BookActivity;
import com.bravano.vvportal.prefs.AppPreferences;
import com.bravano.vvportal.viewer.AbstractPagerDialogFragment;

public class ViewerMenuFragment extends AbstractPagerDialogFragment
        implements View.OnClickListener, ViewPager.OnPageChangeListener {

    private BookActivity activity;
    /**
     * Index of the shown pager page and highlighted tab, 0 to 2; written in onPageSelected and
     * restored from preferences or saved state.
     */
    private int currentPage;

    //------------ views
    private View returnButton;
    private TextView bookmarkButton;
    private TextView menuButton;
    private TextView thumbnailButton;

    //------------ adapter
    private MenuPagerAdapter pagerAdapter;

    public static ViewerMenuFragment newInstance() {
        return new ViewerMenuFragment();
    }

    private void bindViews(View view) {
        returnButton = view.findViewById(R.id.btn_menu_return);
        bookmarkButton = view.findViewById(R.id.btn_menu_bookmark);
        menuButton = view.findViewById(R.id.btn_menu_menu);
        thumbnailButton = view.findViewById(R.id.btn_menu_thumbnail);
        // viewPager is inherited, not declared in this class, and must be bound before
        // setListeners and initPager use it.
        viewPager = view.findViewById(R.id.pager_menu);
    }

    private void setListeners() {
        returnButton.setOnClickListener(this);
        thumbnailButton.setOnClickListener(this);
        menuButton.setOnClickListener(this);
        bookmarkButton.setOnClickListener(this);

        viewPager.addOnPageChangeListener(this);
    }

    private void setupPager() {
        // The scroller is set up before the adapter and start page are handed to the base class.
        super.initScroller();
        pagerAdapter = new MenuPagerAdapter(getChildFragmentManager());
        super.setPagerAdapter(pagerAdapter, currentPage);
    }

    private void initPager() {
        // The tab is highlighted first, so the buttons match currentPage before the pager reports
        // any selection.
        selectTab(currentPage);
        setupPager();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        activity = null;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Applied in onStart, when getDialog() returns the created dialog.
        DialogLayoutUtils.setMenuDialogLayout(getDialog(), getResources());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        DialogLayoutUtils.setDialogDismissable(this, true);

        View view = inflater.inflate(R.layout.viewer_fragment_menu, container, false);

        // Starts on the tab last saved by onPageSelected; onViewStateRestored may replace it
        // afterwards.
        currentPage = AppPreferences.getViewerMenuPage(1);

        bindViews(view);
        setListeners();
        initPager();
        return view;
    }

    @Override
    protected void onAttachContext(Context context) {
        activity = (BookActivity) getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has to run before the dialog is created, hence onCreate; STYLE_NO_TITLE drops
        // the dialog's title bar.
        setStyle(STYLE_NO_TITLE, R.style.left_dialog_fragment_theme_full_screen);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Kept across recreation; read back in onViewStateRestored, which overrides the preference value.
        outState.putInt("KEY_CURRENT_PAGE", currentPage);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            currentPage = savedInstanceState.getInt("KEY_CURRENT_PAGE");
            // viewPager is bound in onCreateView, which runs before this restore, so it is not null here.
            viewPager.setCurrentItem(currentPage);
        }
    }

//-------------------------------------------------------------------- event

    @Override
    public void onClick(final View view) {
        // 防止短时间内多次点击
        view.setClickable(false);
        // Thumbnail tab index, matching position 1 in MenuPagerAdapter.
        int thumbnailTab = 1;
        switch (view.getId()) {
            case R.id.btn_menu_return:
                dismiss();
                break;
            case R.id.btn_menu_bookmark:
                // Tapping the active tab does nothing. Otherwise the button is highlighted at once
                // and the pager jumps, and onPageSelected then updates currentPage.
                if (currentPage != 2) {
                    selectTab(2);
                    goToPage(2);
                }
                break;
            case R.id.btn_menu_menu:
                if (currentPage != 0) {
                    selectTab(0);
                    goToPage(0);
                }
                break;
            case R.id.btn_menu_thumbnail:
                if (currentPage != thumbnailTab) {
                    selectTab(thumbnailTab);
                    goToPage(thumbnailTab);
                }
                break;
            default:
                break;
        }

        // The tapped view becomes clickable again after the clickable_time integer resource, which
        // postDelayed takes as milliseconds.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setClickable(true);
            }
        }, getResources().getInteger(R.integer.clickable_time));
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        // Assumes the activity is still attached; it is cleared in onDetach.
        activity.onMenuDialogDismiss();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Resets the duration for swipes. A tab tap from tab 0 to bookmarks runs goToPage(2),
        // which sets duration 0 and calls setCurrentItem(2). That lands here with position 2, so
        // the jump had no scroll, the duration is back to 400 for the next swipe, and 2 is saved.
        viewPagerScroller.duration = 400;

        final int thumbnailTab = 1;

        switch (position) {
            case 0:
                selectTab(0);
                currentPage = 0;
                break;
            case thumbnailTab:
                selectTab(thumbnailTab);
                currentPage = thumbnailTab;
                break;
            case 2:
                selectTab(2);
                currentPage = 2;
                break;
            // Any other position keeps the previous currentPage, which is still written back
            // below.
            default:
                break;
        }

        // Persisted on every selection, so the next menu opens on this tab through
        // getViewerMenuPage.
        AppPreferences.setViewerMenuPage(currentPage);
    }

    private void goToPage(int position) {
        // A zero duration lets setCurrentItem switch pages without a visible scroll.
        viewPagerScroller.duration = 0;
        viewPager.setCurrentItem(position);
    }

    /**
     * Highlights exactly one of the three buttons for indices 0 to 2; any other index leaves every
     * button as it was.
     */
    private void selectTab(int tab) {
        Resources res = getResources();
        switch (tab) {
            case 0:
                setBookmarkSelected(res, false);
                setThumbnailSelected(res, false);
                setMenuSelected(res, true);
                break;
            case 1:
                setBookmarkSelected(res, false);
                setThumbnailSelected(res, true);
                setMenuSelected(res, false);
                break;
            case 2:
                setBookmarkSelected(res, true);
                setThumbnailSelected(res, false);
                setMenuSelected(res, false);
                break;
            default:
                break;
        }
    }

    /**
     * Selected tabs get the ..._selected background with white text, others the plain background
     * with bottom_grey_selected text; the menu and bookmark buttons follow the same pattern.
     */
    private void setThumbnailSelected(Resources res, boolean select) {
        if (select) {
            thumbnailButton.setBackground(res.getDrawable(R.drawable.viewer_bg_corner_menu_thumbnail_selected));
            thumbnailButton.setTextColor(res.getColor(R.color.white));
        } else {
            thumbnailButton.setBackground(res.getDrawable(R.drawable.viewer_bg_corner_menu_thumbnail));
            thumbnailButton.setTextColor(res.getColor(R.color.bottom_grey_selected));
        }
    }

    private void setMenuSelected(Resources res, boolean select) {
        if (select) {
            menuButton.setBackground(res.getDrawable(R.drawable.viewer_bg_corner_menu_menu_selected));
            menuButton.setTextColor(res.getColor(R.color.white));
        } else {
            menuButton.setBackground(res.getDrawable(R.drawable.viewer_bg_corner_menu_menu));
            menuButton.setTextColor(res.getColor(R.color.bottom_grey_selected));
        }
    }

    private void setBookmarkSelected(Resources res, boolean select) {
        if (select) {
            bookmarkButton.setBackground(res.getDrawable(R.drawable.viewer_bg_corner_menu_bookmark_selected));
            bookmarkButton.setTextColor(res.getColor(R.color.white));
        } else {
            bookmarkButton.setBackground(res.getDrawable(R.drawable.viewer_bg_corner_menu_bookmark));
            bookmarkButton.setTextColor(res.getColor(R.color.bottom_grey_selected));
        }
    }
}
