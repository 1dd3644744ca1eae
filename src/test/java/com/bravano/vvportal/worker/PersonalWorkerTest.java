/*
 * Runs the personal-centre workers against a local PortalServer under Robolectric: buy-list
 * fetches, book download and detail answers posted on the default EventBus, school service checks
 * and a nickname edit. Before each test, setUp starts the server, turns HTTPS off, launches the
 * app from the splash screen and logs in, so every test starts signed in. Answers from the bus go
 * into one shared list, and answer() picks them out by type.
 */
package com.bravano.vvportal.worker;

import android.content.Intent;

import com.bravano.vvportal.TestSteps;
import com.bravano.vvportal.TestWait;
import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.activity.HostActivity;
import com.bravano.vvportal.activity.SplashActivity;
import com.bravano.vvportal.network.ApiCallback;
import com.bravano.vvportal.network.ApiClient;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import portalserver.PortalServer;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class PersonalWorkerTest {
    private PortalServer server;
    private HostActivity store;
    /**
     * Copy-on-write, so the test can read the list while bus deliveries add to it.
     */
    private final List<Object> answers = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = PortalServer.local();
        // Set before the launch, so the app starts with HTTPS off.
        VVPApplication.instance.useHttps = false;
        store = TestSteps.launch(new SplashActivity[1]);
        TestSteps.logIn();
    }

    /**
     * Only called while this test object is registered on the default bus, which only
     * bookDownloadAndDetailAnswersReachTheirReceivers does, and only for its own run.
     */
    @Subscribe
    public void onDownload(DownloadBookEvent e) {
        answers.add(e);
    }

    @Subscribe
    public void onDetail(BookDetailEvent e) {
        answers.add(e);
    }

    @Test
    public void aTypedBuyListLeavesThePurchasesOfTheOtherTypes() {
        TestSteps.signUp();
        // The nanoTime suffix keeps each run's activation codes distinct on the server.
        String fox = "FOX-" + System.nanoTime(), moon = "MOON-" + System.nanoTime();
        server.addCode(fox, 1001, 1, "12.00");
        server.addCode(moon, 1002, 2, "8.00");
        TestSteps.activate(store, fox);
        TestSteps.activate(store, moon);
        String uid = String.valueOf(VVPApplication.instance.account.userId);
        // The fetch passes 2 as its second argument; the two counts below then check that both
        // books' purchase rows are still there, exactly one each.
        TestSteps.await("get_buy_list_success", () -> BuyListWorker.fetchBuyList(uid, 2));
        assertEquals(1, TestSteps.count("SELECT COUNT(*) FROM purchase WHERE book_id = 1001 AND member_id = " + uid));
        assertEquals(1, TestSteps.count("SELECT COUNT(*) FROM purchase WHERE book_id = 1002 AND member_id = " + uid));
        // Member id "1" with 0 must end in the fail answer instead of the success one.
        TestSteps.await("get_buy_list_fail", () -> BuyListWorker.fetchBuyList("1", 0));
    }

    @Test
    public void bookDownloadAndDetailAnswersReachTheirReceivers() throws Exception {
        EventBus.getDefault().register(this);
        PersonalWorker.downloadBook(true, 1001, "download", false, 0, false, 0);
        PersonalWorker.fetchBookDetail(false, true, 1001, "detail");
        // Waits for both bus answers; answer() looks them up by type rather than by position in
        // the list.
        TestWait.until(() -> answers.size() == 2);
        DownloadBookEvent download = answer(DownloadBookEvent.class);
        assertEquals(1001, download.bookId);
        // The detail body is a JSON string, and pageCount is read from its data object.
        assertEquals(4, new JSONObject(answer(BookDetailEvent.class).body).getJSONObject("data").getInt("pageCount"));
        EventBus.getDefault().unregister(this);
    }

    /**
     * Returns the first collected answer that is an instance of type. If there is none, it fails
     * the test with an AssertionError that names the type.
     */
    private <T> T answer(Class<T> type) {
        for (Object a : answers) {
            if (type.isInstance(a)) {
                return type.cast(a);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    @Test
    public void personalCentreJobs() {
        // The SCHOOL-7 check must leave two service rows for school 7, while the unknown code NOPE
        // must end in the fail answer.
        TestSteps.await("get_service_success", () -> PersonalWorker.checkService("SCHOOL-7", 1));
        assertEquals(2, TestSteps.count("SELECT COUNT(*) FROM service WHERE school_id = 7"));
        TestSteps.await("get_service_fail", () -> PersonalWorker.checkService("NOPE", 1));

        // The edit's callback passes the raw body and headers to updatePersonalInfo with 80. The
        // awaited success intent must carry 0 in KEY_WORKER_DATA, and the in-memory account must
        // take the new nickname.
        Intent edited = TestSteps.await("personal_user_info_success", () -> ApiClient.submitEditInfo(1, "Fox Reader", new ApiCallback() {
            @Override
            public void onSuccess(String body, Map<String, String> headers) {
                PersonalWorker.updatePersonalInfo(80, body, headers);
            }

            @Override
            public void onError(Throwable error) {
            }
        }));
        assertEquals(0, edited.getSerializableExtra("KEY_WORKER_DATA"));
        assertEquals("Fox Reader", VVPApplication.instance.account.nickname);
    }
}
