// Stand-in of Xiaomi's ad mediation SDK, written from its callers in this project.
package com.xiaomi.ad.mediation.rewardvideoad;

/**
 * The reward handed to onAdReward; the callers read nothing from it.
 */
public class MMAdReward {

    MMAdReward() {
    }
}
