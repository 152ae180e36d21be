// Stand-in of Xiaomi's ad mediation SDK, written from its callers in this project.
package com.xiaomi.ad.mediation;

import android.content.Context;

/**
 * SDK init: answers on the main thread, with a failure when there is no active network.
 */
public final class MMAdSdk {

    public interface InitListener {
        void onInitSuccess();

        void onInitFailed(int code, String msg);
    }

    private MMAdSdk() {
    }

    public static void init(Context context, InitListener listener) {
        StandIn.answer(context, error -> listener.onInitFailed(error.errorCode, error.errorMessage), listener::onInitSuccess);
    }
}
