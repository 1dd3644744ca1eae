package com.bravano.vvportal.worker;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.bravano.vvportal.TestSteps;
import com.bravano.vvportal.TestWait;
import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.activity.BookStoreActivity;
import com.bravano.vvportal.activity.SplashActivity;
import com.bravano.vvportal.event.LoginStatusEvent;
import com.bravano.vvportal.fragment.dialog.ForceLoginFragment;
import com.bravano.vvportal.login.event.AuthStateEvent;
import com.bravano.vvportal.login.event.LoginFailEvent;
import com.bravano.vvportal.wxapi.WXEntryActivity;
import com.publish.azRD933.R;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import portalserver.PortalServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** WeChat sign-in: the SDK request, WeChat's answer through WXEntryActivity, the web API, the server log-in and the panel's wait on its 4013 and 1216 answers and 1216's notice. */
@RunWith(RobolectricTestRunner.class)
public class WechatLoginTest {
    /**
     * A copy-on-write list is used because events may be posted from worker threads while the test
     * polls.
     */
    private final List<Object> events = new CopyOnWriteArrayList<>();
    private SendAuth.Req sent;
    private PortalServer server;

    @Before
    public void setUp() throws Exception {
        server = PortalServer.local();
        VVPApplication.instance.useHttps = false;
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        // Reset so that the phone-binding setting of one test does not reach the next test on the
        // same server.
        server.wxAutoRegister = 0;
    }

    private static BookStoreActivity launch() {
        return (BookStoreActivity) TestSteps.launch(new SplashActivity[1]);
    }

    @Subscribe
    public void on(AuthStateEvent e) { events.add(e); }

    @Subscribe
    public void on(LoginFailEvent e) { events.add(e); }

    @Subscribe
    public void on(LoginStatusEvent e) { events.add(e); }

    /** An IWXAPI that keeps the request it is to send to WeChat. */
    private IWXAPI keepingApi() {
        // Every boolean method answers true, so checks such as isWXAppInstalled pass. All other
        // methods return null.
        return (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class[]{IWXAPI.class}, (p, m, args) -> {
            if (m.getName().equals("sendReq")) {
                sent = (SendAuth.Req) args[0];
            }
            return m.getReturnType() == boolean.class ? Boolean.TRUE : null;
        });
    }

    /** Starts the sign-in with the panel's WeChat button, then answers it as WeChat does. */
    private void answer(BookStoreActivity store, String code, boolean sameState) throws Exception {
        pressWechat(store);
        // "other" differs from the kept request's state, which makes this answer belong to a
        // different request.
        deliver(code, sameState ? sent.state : "other");
    }

    /** WeChat's answer to the kept request, through the app's WXEntryActivity. */
    private void deliver(String code, String state) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = code;
        resp.state = state;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        Application app = RuntimeEnvironment.getApplication();
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.bundle = bundle;
        args.content = "weixin://sendresp?appid=-1";
        MMessageActV2.send(app, args);
        Intent intent = shadowOf(app).getNextStartedActivity();
        // The SDK's handleIntent accepts only intents carrying this token, which WeChat adds
        // itself.
        intent.putExtra("wx_token_key", "com.tencent.mm.openapi.token");
        // The SDK sends the answer to the app package's .wxapi.WXEntryActivity, so that name must
        // resolve to the app's entry activity.
        assertEquals("com.publish.azRD933.wxapi.WXEntryActivity", intent.getComponent().getClassName());
        // Only create() is needed: the entry activity handles the answer in onCreate.
        Robolectric.buildActivity(WXEntryActivity.class, intent).create();
    }

    @Test
    public void wechatAnswerLogsTheUserIn() throws Exception {
        answer(launch(), "wxcode-demo", true);
        TestWait.until(() -> !events.isEmpty());
        // The first event must be the authorisation. The log-in follows it.
        assertTrue(events.get(0) instanceof AuthStateEvent);
        assertEquals("oWX0001", VVPApplication.instance.account.openId);
        assertEquals("oWX0001", TestSteps.storedAccount().openId);
        // WeChat's UTF-8 text comes without a charset and is re-decoded by the worker.
        assertEquals("小明", VVPApplication.instance.account.nickname);
        // Guangdong is the 19th entry of R.array.province_pinyin.
        assertEquals(19, VVPApplication.instance.account.area);
    }

    @Test
    public void foreignStateOrUnknownCodeFails() throws Exception {
        BookStoreActivity store = launch();
        answer(store, "wxcode-demo", false);
        // A failure posts more than one event, and the first must be the failure itself.
        TestWait.until(() -> events.size() >= 2);
        assertTrue(events.get(0) instanceof LoginFailEvent);
        // Cleared so the second attempt's events are checked on their own.
        events.clear();
        // The state matches here, so the failure comes from the server not knowing the code.
        answer(store, "stolen-code", true);
        TestWait.until(() -> events.size() >= 2);
        assertTrue(events.get(0) instanceof LoginFailEvent);
        assertNull(VVPApplication.instance.account);
    }

    /** The WeChat button of the store's log-in panel, and WeChat's answer; the panel's wait ends with the server's answer. */
    private BookStoreActivity logInFromThePanel(BookStoreActivity store, String code) throws Exception {
        pressWechat(store);
        deliver(code, sent.state);
        TestWait.until(() -> store.getSupportFragmentManager().findFragmentByTag("FRAG_FORCE_LOGIN") == null);
        return store;
    }

    /** Opens the store's log-in panel and taps its WeChat button; the request is kept in sent. */
    private void pressWechat(BookStoreActivity store) throws Exception {
        TestSteps.openLoginPanel(store);
        Fragment panel = store.getSupportFragmentManager().findFragmentByTag("FRAG_FORCE_LOGIN");
        // The private api field is replaced after the panel is created and before the click, so
        // the request goes to the keeping proxy.
        Field api = ForceLoginFragment.class.getDeclaredField("api");
        api.setAccessible(true);
        api.set(panel, keepingApi());
        panel.getView().findViewById(R.id.wechat_login_button).performClick();
    }

    @Test
    public void newMemberWhoMustBindAPhoneGetsTheForm() throws Exception {
        // The server's setting that new WeChat members bind a phone first, which the launch reads.
        server.wxAutoRegister = 1;
        BookStoreActivity store = logInFromThePanel(launch(), "wxcode-new");
        View form = store.getSupportFragmentManager().findFragmentByTag("FRAG_LOGIN_FORM").getView();
        // The WeChat user waits in pendingAccount until a phone is bound, and account stays null
        // until then.
        assertEquals("oWX0002", VVPApplication.instance.pendingAccount.openId);
        assertNull(VVPApplication.instance.account);
        // Binding a phone makes the WeChat user a member, signed in (the screens are told) and stored with the phone.
        String phone = "136" + System.nanoTime() % 100000000L;
        ((EditText) form.findViewById(R.id.form_phone_input)).setText(phone);
        // global_login_notify is the broadcast that tells the screens of the log-in.
        TestSteps.await("global_login_notify", () -> form.findViewById(R.id.form_bind_button).performClick());
        TestWait.until(() -> store.getSupportFragmentManager().findFragmentByTag("FRAG_LOGIN_FORM") == null);
        assertEquals("oWX0002", TestSteps.storedAccount().openId);
        assertEquals(phone, TestSteps.storedAccount().phone);
        // The answer ended the panel's wait: reopened, its WeChat button signs in again.
        sent = null;
        pressWechat(store);
        assertNotNull(sent);
    }

    @Test
    public void memberSignedInElsewhereIsKeptAndTold() throws Exception {
        BookStoreActivity store = launch();
        // Signs this WeChat member in on the server first, so the panel's log-in is answered as a
        // member signed in elsewhere.
        TestSteps.post("/Member/thirdLogin", "openid=oWX0003&unionid=uWX0003&source=4&nickname=Away&sex=1&area=1");
        logInFromThePanel(store, "wxcode-away");
        assertNull(store.getSupportFragmentManager().findFragmentByTag("FRAG_LOGIN_FORM"));
        assertEquals("oWX0003", VVPApplication.instance.pendingAccount.openId);
        assertNull(VVPApplication.instance.account);
        // The member is told with the sts_12025 text and is not signed in here.
        assertEquals(store.getString(R.string.sts_12025), ShadowToast.getTextOfLatestToast());
        // The reopened panel's WeChat button signs in again.
        sent = null;
        pressWechat(store);
        assertNotNull(sent);
    }
}
