/*
 * A Robolectric test that parses a video ad with no cover picture from JSON and builds
 * InterstitialAdDialog on a plain activity. The dialog must be showing right after construction.
 * The listener's callbacks do nothing and are not checked.
 */
package com.welvovio.mobius.api;

import android.app.Activity;

import com.google.gson.Gson;
import com.welvovio.mobius.api.ad.MobiusAdInterstitialListener;
import com.welvovio.mobius.api.ad.MobiusAdResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

/** The in-tree interstitial: a video ad that has no cover picture is shown while its video plays. */
@RunWith(RobolectricTestRunner.class)
public class InterstitialAdDialogTest {

    @Test
    public void videoWithoutCoverIsShown() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // creativeType 4 with a single video URL and no cover field is the case this test covers.
        MobiusAdResponse ad = new Gson().fromJson(
                "{\"reqId\":\"r\",\"id\":\"a\",\"creativeType\":4,\"videos\":[{\"videoUrl\":\"file:///ad.mp4\"}]}",
                MobiusAdResponse.class);
        InterstitialAdDialog dialog = new InterstitialAdDialog(activity, ad, new MobiusAdInterstitialListener() {
            public void onRenderSuccess() {
            }

            public void onRenderFail() {
            }

            public void onAdExposure() {
            }

            public void onAdClicked() {
            }

            public void onAdClosed() {
            }
        });
        // Nothing calls show(), so the constructor itself must show the dialog.
        assertTrue(dialog.isShowing());
    }
}
