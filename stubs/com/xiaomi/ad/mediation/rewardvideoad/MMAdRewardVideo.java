// Stand-in of Xiaomi's ad mediation SDK, written from its callers in this project.
package com.xiaomi.ad.mediation.rewardvideoad;

import android.content.Context;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.StandIn;

public class MMAdRewardVideo {

    public interface RewardVideoAdListener {
        void onRewardVideoAdLoaded(MMRewardVideoAd ad);

        void onRewardVideoAdLoadError(MMAdError error);
    }

    private final Context context;

    /**
     * The ad id is ignored here; the real SDK requests ads for that id.
     */
    public MMAdRewardVideo(Context context, String adId) {
        this.context = context;
    }

    public void onCreate() {
    }

    public void load(MMAdConfig config, RewardVideoAdListener listener) {
        StandIn.load(context, config, listener::onRewardVideoAdLoadError,
                container -> listener.onRewardVideoAdLoaded(new MMRewardVideoAd()));
    }
}
