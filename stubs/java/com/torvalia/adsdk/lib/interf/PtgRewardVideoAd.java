// Stand-in for the PTG ad SDK's core (not in the sources, not served): a reward video ad. There
// are no ads; only the listener type the reward screen holds is here.
package com.torvalia.adsdk.lib.interf;

public interface PtgRewardVideoAd {

    interface RewardAdInteractionListener {
    }
}
