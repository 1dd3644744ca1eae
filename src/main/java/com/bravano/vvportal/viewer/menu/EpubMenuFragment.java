/*
 * Hosts the viewer's menu as a dialog with three tabs (menu, bookmark and note) over a ViewPager
 * whose pages come from MenuPagerAdapter. The open tab is held in currentPage. It starts from the
 * value kept in AppPreferences, is replaced by saved instance state, and is rewritten and
 * persisted whenever the pager reports a new page. Tapping a tab restyles the buttons and jumps
 * the pager there without animation, while swipes animate. Closing posts a MenuCloseEvent on the
 * EventBus and tells the ViewerActivity the menu is gone.
 */
package com.bravano.vvportal.viewer.menu;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.publish.azRD933.R;
import com.bravano.vvportal.cache.DialogLayoutUtils;
import com.bravano.vvportal.epubx.activity.ViewerActivity;
import com.bravano.vvportal.epubx.activity.state.EpubState;
import com.bravano.vvportal.viewer.AbstractPagerDialogFragment;
import com.bravano.vvportal.prefs.AppPreferences;
import com.bravano.vvportal.viewer.event.MenuCloseEvent;

import org.greenrobot.eventbus.EventBus;

public class EpubMenuFragment extends AbstractPagerDialogFragment implements View.OnClickListener, ViewPager.OnPageChangeListener {
    private EpubState epubState;

    private MenuPagerAdapter pagerAdapter;

    /**
     * Index of the open tab: 0 menu, 1 bookmark, 2 note. selectTab, onPageSelected and
     * MenuPagerAdapter all use this numbering.
     */
    private int currentPage;

    private View returnButton;
    private TextView bookmarkButton;
    private TextView menuButton;
    private TextView noteButton;
    private ViewerActivity viewerActivity;

    public static EpubMenuFragment newInstance(EpubState epubState) {
        EpubMenuFragment fragment = new EpubMenuFragment();

        Bundle bundle = new Bundle();
        bundle.putSerializable("epubState", epubState);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    protected void onAttachContext(Context context) {
        // The activity reference is needed later in onDismiss; a host that is not a ViewerActivity
        // throws ClassCastException here.
        viewerActivity = (ViewerActivity) context;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Applied in onStart, once getDialog() returns the dialog this fragment shows.
        DialogLayoutUtils.setMenuDialogLayout(getDialog(), getResources());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        DialogLayoutUtils.setDialogDismissable(this, true);

        View view = inflater.inflate(R.layout.viewer_fragment_epubx_menu, container, false);

        // Read before initPager so the first styled tab and the pager's starting page match the
        // last tab the user had open.
        currentPage = AppPreferences.getViewerEpubMenuPage();

        epubState = (EpubState) getArguments().getSerializable("epubState");
        bindViews(view);
        setClickListeners();
        initPager();

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has to run before the dialog is created; it removes the title bar and applies
        // the full-screen left dialog theme.
        setStyle(STYLE_NO_TITLE, R.style.left_dialog_fragment_theme_full_screen);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("KEY_EPUB_MENU_CURRENT_PAGE", currentPage);
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // Runs after onCreateView, so a saved page replaces the one read from AppPreferences and
        // moves the pager there.
        if (savedInstanceState != null) {
            currentPage = savedInstanceState.getInt("KEY_EPUB_MENU_CURRENT_PAGE");
            viewPager.setCurrentItem(currentPage);
        }
    }

    @Override
    public void onClick(final View view) {
        // The tapped view stays unclickable for the clickable_time resource interval, so repeat
        // taps are ignored until the posted runnable re-enables it.
        view.setClickable(false);
        switch (view.getId()) {
            case R.id.btn_menu_return:
                EventBus.getDefault().post(new MenuCloseEvent(true));
                super.dismiss();
                break;
            case R.id.btn_menu_menu://菜单
                // A tap on the tab already open does nothing; otherwise the buttons are restyled
                // first and the pager then jumps without animation.
                if (currentPage != 0) {
                    selectTab(0);
                    selectPage(0);
                }
                break;
            case R.id.btn_menu_bookmark://书签
                if (currentPage != 1) {
                    selectTab(1);
                    selectPage(1);
                }
                break;
            case R.id.btn_menu_note://笔记
                if (currentPage != 2) {
                    selectTab(2);
                    selectPage(2);
                }
                break;
        }

        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setClickable(true);
            }
        }, getResources().getInteger(R.integer.clickable_time));
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Notifies EventBus subscribers and the activity, then drops the activity reference before
        // the base class finishes dismissing.
        EventBus.getDefault().post(new MenuCloseEvent(true));
        viewerActivity.onMenuDismissed();
        viewerActivity = null;
        super.onDismiss(dialog);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    private void bindViews(View view) {
        returnButton = view.findViewById(R.id.btn_menu_return);
        bookmarkButton = view.findViewById(R.id.btn_menu_bookmark);
        menuButton = view.findViewById(R.id.btn_menu_menu);
        noteButton = view.findViewById(R.id.btn_menu_note);
        // viewPager is inherited from AbstractPagerDialogFragment and must be found here before
        // setClickListeners and initPager use it.
        viewPager = view.findViewById(R.id.pager_menu);
    }

    private void initPager() {
        selectTab(currentPage);
        setupPager();
    }

    private void setClickListeners() {
        returnButton.setOnClickListener(this);
        menuButton.setOnClickListener(this);
        bookmarkButton.setOnClickListener(this);
        noteButton.setOnClickListener(this);
        viewPager.addOnPageChangeListener(this);
    }

    private void selectPage(int position) {
        // jump to the tapped tab without a scroll animation
        viewPagerScroller.duration = 0;
        // Changing the page triggers onPageSelected, which sets the duration back to 400, so the
        // zero duration is meant for this jump only.
        viewPager.setCurrentItem(position);
    }

    /**
     * Restyles all three buttons so exactly one shows as selected; a position other than 0, 1 or 2
     * leaves them unchanged.
     */
    private void selectTab(int position) {
        Resources r = getResources();
        switch (position) {
            case 0://菜单
                setMenuTabStyle(r, true);
                setBookmarkTabStyle(r, false);
                setNoteTabStyle(r, false);
                break;
            case 1://书签
                setBookmarkTabStyle(r, true);
                setMenuTabStyle(r, false);
                setNoteTabStyle(r, false);
                break;
            case 2://笔记
                setNoteTabStyle(r, true);
                setMenuTabStyle(r, false);
                setBookmarkTabStyle(r, false);
                break;
        }
    }

    /**
     * The adapter gets the child fragment manager, so the tab pages are nested in this dialog, and
     * currentPage is passed as the starting page.
     */
    private void setupPager() {
        super.initScroller();
        pagerAdapter = new MenuPagerAdapter(getChildFragmentManager(), epubState);
        super.setPagerAdapter(pagerAdapter, currentPage);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Puts back the 400 duration that selectPage zeroes, so swipes after a tab tap animate
        // again.
        viewPagerScroller.duration = 400;
        switch (position) {
            case 0://菜单
                currentPage = 0;
                selectTab(0);
                break;
            case 1://书签
                currentPage = 1;
                selectTab(1);
                break;
            case 2://笔记
                currentPage = 2;
                selectTab(2);
                break;
        }
        // Persisted on every page change, so the next menu opens on this tab.
        AppPreferences.setViewerEpubMenuPage(currentPage);
    }

    /**
     * A selected tab gets its selected background and white text; others get the plain background
     * and the bottom_grey_selected colour. The bookmark and note methods below follow the same
     * pattern.
     */
    private void setMenuTabStyle(Resources r, boolean isSelected) {
        int color;
        if (isSelected) {
            menuButton.setBackground(r.getDrawable(R.drawable.viewer_bg_corner_menu_menu_selected));
            color = R.color.white;

        } else {
            menuButton.setBackground(r.getDrawable(R.drawable.viewer_bg_corner_menu_menu));
            color = R.color.bottom_grey_selected;
        }
        menuButton.setTextColor(r.getColor(color));
    }

    private void setBookmarkTabStyle(Resources r, boolean isSelected) {
        int color;
        if (isSelected) {
            bookmarkButton.setBackground(r.getDrawable(R.drawable.viewer_bg_corner_menu_bookmark_selected_epub));
            color = R.color.white;

        } else {
            bookmarkButton.setBackground(r.getDrawable(R.drawable.viewer_bg_corner_menu_bookmark_epub));
            color = R.color.bottom_grey_selected;
        }
        bookmarkButton.setTextColor(r.getColor(color));
    }

    private void setNoteTabStyle(Resources r, boolean isSelected) {
        int color;
        if (isSelected) {
            noteButton.setBackground(r.getDrawable(R.drawable.viewer_bg_corner_menu_note_selected));
            color = R.color.white;

        } else {
            noteButton.setBackground(r.getDrawable(R.drawable.viewer_bg_corner_menu_note));
            color = R.color.bottom_grey_selected;
        }
        noteButton.setTextColor(r.getColor(color));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
