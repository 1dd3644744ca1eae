// Stand-in for Tencent XG push's com.tencent.android.tpush.XGPushManager: there is no push service, so registration fails through the callback.
package com.tencent.android.tpush;

import android.content.Context;

public class XGPushManager {
    public static void registerPush(Context context, String account, XGIOperateCallback callback) {
        // Answers before returning; XG answers a registration later.
        callback.onFail(null, -1, "XG push service not available");
    }
}
