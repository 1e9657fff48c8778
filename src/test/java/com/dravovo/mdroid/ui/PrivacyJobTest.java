/*
 * Robolectric test that opens PrivacyActivity with a title and a local asset URL and checks that
 * the web view loaded that URL. It then fires the page-finished callback by hand and checks that
 * the activity responds by loading a JavaScript URL that empties the company_name element.
 */
package com.dravovo.mdroid.ui;

import android.content.Intent;
import android.webkit.WebView;

import com.dravovo.mdroid.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The privacy page: shown from its URL, with the company name blanked once the page has loaded. */
@RunWith(RobolectricTestRunner.class)
public class PrivacyJobTest {

    @Test
    public void pageIsShownAndTheCompanyNameBlanked() {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), PrivacyActivity.class)
                .putExtra("title", "隐私政策").putExtra("url", "file:///android_asset/privacy.html");
        // setup() drives the activity through create, start and resume, so the web view exists and
        // its first load has already happened.
        PrivacyActivity page = Robolectric.buildActivity(PrivacyActivity.class, open).setup().get();
        WebView web = page.findViewById(R.id.mdroid_base_webview);
        ShadowWebView shadow = shadowOf(web);
        assertEquals("file:///android_asset/privacy.html", shadow.getLastLoadedUrl());
        // Robolectric does not render pages, so onPageFinished is called directly on the client
        // the activity installed.
        shadow.getWebViewClient().onPageFinished(web, shadow.getLastLoadedUrl());
        // The last loaded URL is now the script rather than the asset, which shows that the
        // finished callback issued a new load.
        assertTrue(shadow.getLastLoadedUrl().startsWith("javascript:"));
        assertTrue(shadow.getLastLoadedUrl().contains("getElementById('company_name').innerHTML=''"));
    }
}
