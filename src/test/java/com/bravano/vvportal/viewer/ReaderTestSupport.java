package com.bravano.vvportal.viewer;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bravano.vvportal.TestWait;
import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.activity.HostActivity;
import com.bravano.vvportal.entity.Account;
import com.bravano.vvportal.loading.ViewerLoadingActivity;
import com.bravano.vvportal.worker.BookLauncher;
import com.publish.azRD933.R;

import org.robolectric.Robolectric;

import portalserver.PortalServer;


import static org.robolectric.Shadows.shadowOf;

/** Opens books through BookLauncher against the stand-in server, and works the readers' menus. */
public final class ReaderTestSupport {
    private static final String MENU = "reader_menu";

    /** A member, in a session of the handshake. */
    public static void signIn() throws Exception {
        VVPApplication.instance.useHttps = false;
        VVPApplication.instance.appInfo.sessionToken = PortalServer.local().openSession("test-device");
        VVPApplication.instance.account = new Account(7, 1, 0, 0, 0, "kid", "", "Kid", "", "", "", "t", 0, 0, 0, 0, "", 2, 0, 0);
    }

    /** The loading screen BookLauncher starts for the book, run until it ends. */
    public static ViewerLoadingActivity load(int bookId, int type) {
        HostActivity shelf = Robolectric.buildActivity(HostActivity.class).setup().get();
        BookLauncher.getInstance().openBookById(shelf, bookId, type);
        Intent intent = shadowOf(shelf).getNextStartedActivity();
        ViewerLoadingActivity loading = Robolectric.buildActivity(ViewerLoadingActivity.class, intent).setup().get();
        TestWait.until(loading::isFinishing);
        return loading;
    }

    /** The reader the loading screen opened. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(int bookId, int type) throws Exception {
        Intent reader = shadowOf(load(bookId, type)).getNextStartedActivity();
        Class<T> cls = (Class<T>) Class.forName(reader.getComponent().getClassName());
        return Robolectric.buildActivity(cls, reader).setup().get();
    }

    /** The page number the controls show. */
    public static int shownPage(Activity reader) {
        return Integer.parseInt(((TextView) reader.findViewById(R.id.pageNumber)).getText().toString().split("/")[0]);
    }

    public static void waitClosed(FragmentActivity reader) {
        TestWait.until(() -> reader.getSupportFragmentManager().findFragmentByTag(MENU) == null);
    }

    /** Opens the reader's menu with the footer button and shows its page (tab). */
    public static DialogFragment openMenu(FragmentActivity reader, int page) {
        waitClosed(reader);
        reader.findViewById(R.id.btn_footer_menu).performClick();
        TestWait.until(() -> reader.getSupportFragmentManager().findFragmentByTag(MENU) != null);
        DialogFragment menu = (DialogFragment) reader.getSupportFragmentManager().findFragmentByTag(MENU);
        ViewPager pager = menu.requireView().findViewById(R.id.pager_menu);
        pager.setCurrentItem(page, false);
        TestWait.until(() -> pager.getChildCount() > 0);
        return menu;
    }

    /** The row at position of the list shown on the menu's page, once laid out. */
    public static View row(DialogFragment menu, int listId, int position) {
        View[] row = new View[1];
        TestWait.until(() -> {
            RecyclerView list = menu.requireView().findViewById(listId);
            if (list == null || list.getAdapter() == null) return false;
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 800);
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
            row[0] = holder == null ? null : holder.itemView;
            return row[0] != null;
        });
        return row[0];
    }
}
