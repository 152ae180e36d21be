// Stand-in of Xiaomi's ad mediation SDK, written from its callers in this project.
package com.xiaomi.ad.mediation.template;

import android.view.View;
import android.view.ViewGroup;

import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.StandIn;

public class MMTemplateAd {

    public interface TemplateAdInteractionListener {
        void onAdShow();

        void onAdClicked();

        void onError(MMAdError error);

        void onAdRenderFailed();

        void onAdDismissed();

        void onAdLoaded();
    }

    private final ViewGroup container;
    private View adView;

    MMTemplateAd(ViewGroup container) {
        this.container = container;
    }

    public void destroy() {
        StandIn.remove(adView);
    }

    /**
     * Adds a local view with fixed text, not a rendered ad creative as the real SDK shows.
     */
    public void showAd(TemplateAdInteractionListener listener) {
        adView = StandIn.showIn(container, listener::onAdClicked, null, listener::onAdDismissed);
        listener.onAdShow();
    }
}
