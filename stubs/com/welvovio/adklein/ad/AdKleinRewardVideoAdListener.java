// Stand-in for the AdKlein ad SDK's AdKleinRewardVideoAdListener (com.welvovio.adklein.ad): reward-video events.
package com.welvovio.adklein.ad;

public interface AdKleinRewardVideoAdListener {
    void onAdLoaded();

    void onAdShow();

    void onAdClicked();

    void onAdClose();

    void onVideoComplete();

    void onSkippedVideo();

    void onAdReward();

    void onError(AdKleinError error);
}
