// Stand-in of Xiaomi's ad mediation SDK, written from its callers in this project.
package com.xiaomi.ad.mediation.splashad;

import android.content.Context;
import android.view.View;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.StandIn;

/**
 * Loads and at once shows the splash in the container that the config names.
 */
public class MMAdSplash {

    public interface SplashAdInteractionListener {
        void onAdShow();

        void onAdClicked();

        void onAdSkip();

        void onAdDismissed();

        void onError(MMAdError error);
    }

    private final Context context;
    private View adView;

    public MMAdSplash(Context context, String adId) {
        this.context = context;
    }

    public void onCreate() {
    }

    public void load(MMAdConfig config, SplashAdInteractionListener listener) {
        StandIn.load(context, config, listener::onError, container -> {
            adView = StandIn.showIn(container, listener::onAdClicked, () -> {
                StandIn.remove(adView);
                listener.onAdSkip();
                listener.onAdDismissed();
            }, listener::onAdDismissed);
            listener.onAdShow();
        });
    }
}
