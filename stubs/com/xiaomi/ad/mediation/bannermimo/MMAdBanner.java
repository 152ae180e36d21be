// Stand-in of Xiaomi's ad mediation SDK, written from its callers in this project.
package com.xiaomi.ad.mediation.bannermimo;

import android.content.Context;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.StandIn;

import java.util.Collections;
import java.util.List;

public class MMAdBanner {

    public interface BannerAdListener {
        void onBannerAdLoaded(List<MMBannerAd> ads);

        void onBannerAdLoadError(MMAdError error);
    }

    private final Context context;

    /**
     * The ad id is ignored here; the real SDK requests ads for that id.
     */
    public MMAdBanner(Context context, String adId) {
        this.context = context;
    }

    public void onCreate() {
    }

    public void load(MMAdConfig config, BannerAdListener listener) {
        StandIn.load(context, config, listener::onBannerAdLoadError,
                container -> listener.onBannerAdLoaded(Collections.singletonList(new MMBannerAd(container))));
    }
}
