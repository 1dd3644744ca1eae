package com.bravano.vvportal.worker;

import android.content.Intent;

import com.bravano.vvportal.TestSteps;
import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.entity.MessageItem;
import com.bravano.vvportal.network.ApiCallback;
import com.bravano.vvportal.network.ApiClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Map;

import portalserver.PortalServer;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class PersonalWorkerTest {
    @Before
    public void setUp() throws Exception {
        PortalServer server = PortalServer.local();
        VVPApplication.instance.useHttps = false;
        VVPApplication.instance.appInfo.sessionToken = server.openSession("test-device");
        TestSteps.logIn();
    }

    @Test
    public void activationBuysTheBookOnceAndTheBuyListHoldsIt() {
        TestSteps.await("activate_success", () -> PersonalWorker.requestBookDetail("FOX-2024", 1001, 1, 0, 0, "CNY", "12.00", null));
        Intent again = TestSteps.await("activate_fail", () -> PersonalWorker.requestBookDetail("FOX-2024", 1001, 1, 0, 0, "CNY", "12.00", null));
        assertEquals(3006, again.getIntExtra("API_RESULT", 0));

        String uid = String.valueOf(VVPApplication.instance.account.userId);
        TestSteps.await("get_buy_list_success", () -> BuyListWorker.fetchBuyList(uid, 0));
        assertEquals(1, TestSteps.count("SELECT COUNT(*) FROM purchase WHERE book_id = 1001 AND member_id = " + uid));
        TestSteps.await("get_buy_list_fail", () -> BuyListWorker.fetchBuyList("1", 0));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void personalCentreJobs() {
        Intent messages = TestSteps.await("personal_message_message_success", () -> PersonalWorker.loadPersonalData("msg", 81, false, 0, 10));
        ArrayList<MessageItem> list = (ArrayList<MessageItem>) messages.getSerializableExtra("KEY_WORKER_DATA");
        assertEquals("New books", list.get(0).title);
        assertEquals(2, list.size());

        TestSteps.await("personal_message_message_success", () -> PersonalWorker.submitPersonalAction(81, 1, "read"));
        TestSteps.await("personal_message_message_fail", () -> PersonalWorker.submitPersonalAction(81, 99, "read"));

        TestSteps.await("get_service_success", () -> PersonalWorker.checkService("SCHOOL-7", 1));
        assertEquals(2, TestSteps.count("SELECT COUNT(*) FROM service WHERE school_id = 7"));
        TestSteps.await("get_service_fail", () -> PersonalWorker.checkService("NOPE", 1));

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
