/*
 * Routes the result of a page-data request back to the fragment that made it. A response goes to
 * PageDataWorker with the fragment's page type, page id, response type and volleyTag. An error
 * only stops the fragment's loading and refresh indicators.
 */
package com.bravano.vvportal.fragment.bookstore;

import com.bravano.vvportal.worker.PageDataWorker;
import com.bravano.vvportal.network.ApiCallback;

import java.util.Map;

class PageDataCallback implements ApiCallback {

    final BasePageFragment fragment;
    final int type;

    PageDataCallback(BasePageFragment fragment, int type) {
        this.fragment = fragment;
        this.type = type;
    }

    @Override
    public void onSuccess(String response, Map<String, String> params) {
        PageDataWorker.getInstance().loadPageData(response, fragment.pageType, fragment.pageDataId, type, fragment.volleyTag);
    }

    @Override
    public void onError(Throwable tr) {
        fragment.reloadPageOnUi();
    }
}
