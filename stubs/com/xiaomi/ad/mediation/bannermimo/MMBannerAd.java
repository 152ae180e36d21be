// Stand-in of Xiaomi's ad mediation SDK, written from its callers in this project.
package com.xiaomi.ad.mediation.bannermimo;

import android.view.View;
import android.view.ViewGroup;

import com.xiaomi.ad.mediation.StandIn;

public class MMBannerAd {

    public interface AdBannerActionListener {
        void onAdShow();

        void onAdDismissed();

        void onAdClicked();

        void onAdRenderFail(int code, String msg);
    }

    private final ViewGroup container;
    private View adView;

    MMBannerAd(ViewGroup container) {
        this.container = container;
    }

    /**
     * Adds a local view with fixed text, not a rendered ad creative as the real SDK shows.
     */
    public void show(AdBannerActionListener listener) {
        adView = StandIn.showIn(container, listener::onAdClicked, null, listener::onAdDismissed);
        listener.onAdShow();
    }

    public void destroy() {
        StandIn.remove(adView);
    }
}
