/*
 * Receives WeChat's response in an activity that handles the intent and finishes at once, whether
 * it arrives through onCreate or onNewIntent. Only an auth response the app has asked for, marked
 * by wechatAuthRequested, is acted on. The flag is cleared before acting. A successful code hands
 * the response to ThirdPartyLoginWorker, and any other code reports a failed and finished login.
 */
package com.bravano.vvportal.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.worker.ThirdPartyLoginWorker;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/** Receives WeChat's answers (declared as the package's wxapi.WXEntryActivity) and hands a sign-in on. */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, "-1", false);
        api.handleIntent(getIntent(), this);
        // The activity finishes right away and never sets a content view.
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A response delivered to a running instance reuses the api built in onCreate.
        api.handleIntent(intent, this);
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (!(resp instanceof SendAuth.Resp) || !VVPApplication.instance.wechatAuthRequested) {
            return;
        }
        // The flag is cleared before acting, so a later response arriving without a new request is
        // ignored.
        VVPApplication.instance.wechatAuthRequested = false;
        if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            ThirdPartyLoginWorker.handleWechatAuth((SendAuth.Resp) resp, "-1", "-1", VVPApplication.instance.wechatAuthOption);
        } else {
            // Any code other than success, such as a cancel or a denial, sends the failure notice
            // and then the finished notice.
            ThirdPartyLoginWorker.notifyLoginFail();
            ThirdPartyLoginWorker.notifyLoginFinished();
        }
    }
}
