/*
 * Robolectric tests for the "my" tab of the main screen: picking a theme colour, picking a preset
 * or own-photo background, the about, agreement and privacy pages, and the share and rate entries.
 * Each test calls openMyTab, which keeps the MainActivity controller in main. A row is tapped
 * through click(), which returns the intent the tap recorded. Robolectric only records a started
 * activity and does not launch it, so the tests build the target activity from that intent
 * themselves. idle() runs the work the main looper has queued, so state can be checked after each
 * tap.
 */
package com.lormelia.work.ui.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.dravovo.mdroid.MBaseConstants;
import com.dravovo.mdroid.tools.AppUtils;
import com.dravovo.mdroid.ui.AgreementActivity;
import com.dravovo.mdroid.ui.WebActivity;
import com.dravovo.mdroid.widget.MItemView;
import com.dravovo.mdroid.widget.popupmenu.PopupMenuShare;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.lormelia.core.WorkConstants;
import com.lormelia.core.work.wage.WageUtils;
import com.lormelia.work.AppData;
import com.lormelia.work.Constants;
import com.lormelia.work.R;
import com.lormelia.work.ui.activity.AboutActivity;
import com.lormelia.work.ui.activity.MainActivity;
import com.lormelia.work.ui.activity.ThemeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J16–J18, each from the "my" tab of the main screen. */
@RunWith(RobolectricTestRunner.class)
public class MyTabJobsTest {

    /**
     * Advances the paused main looper four times by 500 ms, so work posted with delays of up to
     * two seconds also runs before the test checks anything.
     */
    private static void idle() {
        for (int i = 0; i < 4; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
    }

    /**
     * Holds the MainActivity opened by the latest openMyTab. click() reads the current screen
     * through it, and the colour test drives its lifecycle to close the screen before reopening
     * it.
     */
    private ActivityController<MainActivity> main;

    /**
     * Each call builds a new MainActivity and overwrites main without destroying the previous one.
     * The user tab button must be clicked so the "my" tab rows exist and can be found by id.
     */
    private MainActivity openMyTab() {
        AppData.setMyUserInfo(null); // logged out: the static user of an earlier test class must not leak in
        main = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        main.get().findViewById(R.id.btn_tab_user).performClick();
        idle();
        return main.get();
    }

    /** Clicks a row of the "my" tab and returns the activity it starts. */
    private Intent click(int id) {
        main.get().findViewById(id).performClick();
        idle();
        // Takes the next intent recorded on the application. If the row started nothing this gives
        // null, and the callers' getComponent() then throws.
        return shadowOf(main.get().getApplication()).getNextStartedActivity();
    }

    private ThemeActivity openTheme() {
        Intent theme = click(R.id.item_theme);
        assertEquals(ThemeActivity.class.getName(), theme.getComponent().getClassName());
        // The intent captured from the tap is passed to the builder, so ThemeActivity gets the
        // same extras as from a real tap.
        ThemeActivity activity = Robolectric.buildActivity(ThemeActivity.class, theme).setup().get();
        idle();
        return activity;
    }

    private static int buttonColor(View xButton) {
        // getCurrent() picks the drawable for the button's present state. That drawable must be a
        // GradientDrawable or the cast throws, and its colour list's default colour is compared.
        return ((GradientDrawable) xButton.getBackground().getCurrent()).getColor().getDefaultColor();
    }

    @Test
    public void thirdPresetColourIsFollowedAndKeptAfterRestart() {
        // Index 2 is the third preset. It matches position 2, which is clicked below, so the
        // expected colour and the click refer to the same entry.
        int orange = Constants.themes[2].getColor();
        openMyTab();
        GridView grid = openTheme().findViewById(R.id.gview);
        // A freshly built view for position 2 is passed with position and id 2, which is what the
        // grid's item-click listener receives.
        grid.performItemClick(grid.getAdapter().getView(2, null, grid), 2, 2);
        idle();
        assertEquals(orange, AppData.getThemeColor());
        // The view is built again after the click, so the check mark proves the adapter's data now
        // marks item 2 as selected.
        assertEquals("√", ((TextView) grid.getAdapter().getView(2, null, grid).findViewById(R.id.theme_name)).getText());
        // the open main screen followed the ThemeEvent: selected tab, + button, "my" header
        MainActivity open = main.get();
        assertEquals(orange, ((TextView) open.findViewById(R.id.btn_tab_user)).getCurrentTextColor());
        assertEquals(orange, buttonColor(open.findViewById(R.id.btn_add)));
        assertEquals(orange, ((ColorDrawable) open.findViewById(R.id.layout_top).getBackground()).getColor());

        // Destroying the screen and building a new one means the colours below cannot come from
        // the live event. They have to be read back from the stored theme colour.
        main.pause().stop().destroy();
        MainActivity again = openMyTab();
        assertEquals(orange, buttonColor(again.findViewById(R.id.btn_add)));
        assertEquals(orange, ((ColorDrawable) again.findViewById(R.id.layout_top).getBackground()).getColor());
    }

    @Test
    public void presetAndOwnPhotoBackgroundReachTheHomeTab() throws Exception {
        MainActivity open = openMyTab();
        View homeBg = open.findViewById(R.id.theme_image_bg);
        // getValue() holds a drawable resource id here. Before any change, the home background is
        // built from entry 0.
        int first = (int) WorkConstants.getThemeImage(open).get(0).getValue();
        int third = (int) WorkConstants.getThemeImage(open).get(2).getValue();
        // The shadow reports the resource id the drawable was inflated from.
        assertEquals(first, shadowOf(homeBg.getBackground()).getCreatedFromResId());

        ThemeActivity theme = openTheme();
        ((ViewPager) theme.findViewById(R.id.viewpager)).setCurrentItem(1);
        idle();
        ListView list = theme.findViewById(R.id.mListView);
        // The row for item 2 is built and its button clicked, which applies the third preset.
        // homeBg belongs to the main screen that is still open, so the change must reach it while
        // it is live.
        list.getAdapter().getView(2, null, list).findViewById(R.id.btn_submit).performClick();
        idle();
        assertEquals(third, shadowOf(homeBg.getBackground()).getCreatedFromResId());
        assertEquals("应用中", ((TextView) list.getAdapter().getView(2, null, list).findViewById(R.id.btn_submit)).getText());

        // one's own photo, as PictureSelector hands it back (cropped and compressed)
        File photo = new File(open.getCacheDir(), "bg.png");
        // A blank 40x30 PNG is written to the cache directory and used as the picked photo.
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        LocalMedia media = new LocalMedia();
        // Only the compress path is set, since the test gives the picker's result as a compressed
        // file.
        media.setCompressPath(photo.getPath());
        ArrayList<LocalMedia> picked = new ArrayList<>();
        picked.add(media);
        Fragment img = null;
        // The last ThemeImgFragment the theme screen holds is used. If there is none, img stays
        // null and the call below throws.
        for (Fragment f : theme.getSupportFragmentManager().getFragments()) {
            if (f instanceof ThemeImgFragment) img = f;
        }
        // The fragment's result handler is called directly with RESULT_OK and the list under
        // PictureConfig's selection key, the same form the picker returns it in.
        img.onActivityResult(188, Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra(PictureConfig.EXTRA_RESULT_SELECTION, picked));
        idle();
        assertEquals(photo.getPath(), WageUtils.getThemeImage(open).url);
        // -1 means the drawable was not inflated from a resource, so the background now comes from
        // the file.
        assertEquals("the photo, not a preset resource", -1, shadowOf(homeBg.getBackground()).getCreatedFromResId());
        assertTrue(((BitmapDrawable) homeBg.getBackground()).getBitmap() != null);
    }

    @Test
    public void aboutShowsVersionAndAgreementPrivacyOpen() {
        openMyTab();
        Intent about = click(R.id.item_about);
        assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());
        AboutActivity aboutPage = Robolectric.buildActivity(AboutActivity.class, about).setup().get();
        MItemView ver = aboutPage.findViewById(R.id.item_ver);
        // The subtitle is "v" followed by the version name. The next line makes sure the name is
        // not empty, so the check cannot pass on "v" alone.
        assertEquals("v" + AppUtils.getVersionName(aboutPage), ver.getSubTitleText());
        assertFalse(AppUtils.getVersionName(aboutPage).isEmpty());

        // click() taps through main.get(), so the agreement and privacy rows are on the "my" tab
        // itself, not on the about page built above.
        Intent agreement = click(R.id.item_xy);
        assertEquals(AgreementActivity.class.getName(), agreement.getComponent().getClassName());
        AgreementActivity agreementPage = Robolectric.buildActivity(AgreementActivity.class, agreement).setup().get();
        // The WebView shadow records the last URL passed to loadUrl.
        assertEquals(AgreementActivity.AGREEMENT_URL, shadowOf((WebView) agreementPage.findViewById(R.id.mdroid_base_webview)).getLastLoadedUrl());

        Intent privacy = click(R.id.item_sm);
        assertEquals(WebActivity.class.getName(), privacy.getComponent().getClassName());
        WebActivity privacyPage = Robolectric.buildActivity(WebActivity.class, privacy).setup().get();
        assertEquals(MBaseConstants.PrivacyUrl, shadowOf((WebView) privacyPage.findViewById(R.id.mdroid_base_webview)).getLastLoadedUrl());
    }

    @Test
    public void shareCompletesAndRateOpensItsDialog() {
        openMyTab();
        main.get().findViewById(R.id.item_share).performClick();
        idle();
        // getLatestDialog() gives the most recent dialog shown, which must be the share popup
        // opened by the tap above.
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share instanceof PopupMenuShare && share.isShowing());
        // The first child of the popup container is a row, and that row's first child is the first
        // share target.
        ViewGroup row = (ViewGroup) ((ViewGroup) share.findViewById(R.id.mdroid_popup_container)).getChildAt(0);
        row.getChildAt(0).performClick();
        idle();
        assertFalse(share.isShowing());
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());

        main.get().findViewById(R.id.item_fankui).performClick();
        idle();
        AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(rate.isShowing());
        // The positive button of the rating dialog must start an intent whose data is the market
        // details URI for this app's own package name.
        rate.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        Intent market = shadowOf(main.get().getApplication()).getNextStartedActivity();
        assertEquals("market://details?id=" + main.get().getPackageName(), market.getDataString());
    }
}
