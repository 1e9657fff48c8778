/*
 * Walks the app by simulated touches on a 360 by 740 dp phone, from the splash through the
 * agreement, the main screen and its tabs, sign-in, each home tile and the add dialog. touch finds
 * a view's centre and sends a real down and up to the window root through press; it fails unless
 * the view or one of its children becomes pressed. open builds whatever activity the last touch
 * started, records its controller in opened and runs check on its window. closeAll destroys every
 * opened screen and drops queued intents, so each touch is matched with the intent it started.
 * check collects every view and asserts size, on-screen position and reachability.
 */
package com.lormelia.work.ui;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dravovo.mdroid.ui.AgreementDialogActivity;
import com.lormelia.work.AppData;
import com.lormelia.work.JobRunner;
import com.lormelia.work.R;
import com.lormelia.work.ui.activity.MainActivity;
import com.lormelia.work.ui.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The walk from the start on a phone of 360 by 740 dp, by touch: agreement, main screen, sign-in, the home
 * tiles, the + dialog and the "my" tab. On each screen, every control and text that the code uses has a size,
 * lies on the screen (or in a view that scrolls) and is reached by a touch at its centre.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp-xhdpi", shadows = JobRunner.class)
public class ScreenWalkTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Controllers built by open, kept so that closeAll can destroy them. The main screen's
     * controller is removed at the clear below and is never destroyed.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    private static void idle() {
        // Four steps of 500 ms give 2 s of looper time after each touch or build.
        for (int i = 0; i < 4; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
    }

    @Test
    public void everyScreenFromTheStartFitsAndAnswersTouches() {
        AppData.setMyUserInfo(null);
        // The splash screen is set up and left. The agreement it starts is read from the
        // application's started intents by open.
        Robolectric.buildActivity(SplashActivity.class).setup();
        idle();
        Activity agreement = open(AgreementDialogActivity.class);
        touch(agreement, R.id.mdroid_base_dialog_ok);
        MainActivity main = (MainActivity) open(MainActivity.class);
        opened.clear(); // the main screen stays for the rest of the walk

        touch(main, R.id.btn_tab_user);
        check(main.getWindow().getDecorView());
        touch(main, R.id.tv_username);
        Activity login = open(com.lormelia.work.ui.user.UserLoginActivity.class);
        ((EditText) login.findViewById(R.id.et_mobile)).setText("13700137000");
        ((EditText) login.findViewById(R.id.et_code)).setText("1234");
        touch(login, R.id.ck_agreement);
        touch(login, R.id.btn_login);
        assertTrue(AppData.isLogin());
        closeAll(main);

        touch(main, R.id.btn_tab_user); // signed in, the app turns to the home tab
        touch(main, R.id.iv_head);
        // null accepts whatever screen the touch started.
        open(null);
        closeAll(main);
        touch(main, R.id.item_theme);
        open(null);
        closeAll(main);

        touch(main, R.id.btn_tab_home);
        check(main.getWindow().getDecorView());
        AbsListView tiles = main.findViewById(R.id.mGridView);
        // Only the grid children that exist are touched. Each tile's screen is opened, checked and
        // closed before the next tile.
        for (int i = 0; i < tiles.getChildCount(); i++) {
            touch(tiles.getChildAt(i), main.getWindow().getDecorView());
            open(null);
            closeAll(main);
        }
        touch(main, R.id.btn_add);
        View publish = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        check(publish);
        touch(publish.findViewById(R.id.btn_add_jb), publish);
        check(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        // Signs out again so the signed-in user does not carry over past this test.
        AppData.setMyUserInfo(null);
    }

    /** Builds the activity that the last touch started (of the given class, if one is given) and checks it. */
    private Activity open(Class<? extends Activity> expected) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull("a touch opens a screen", intent);
        // An intent without a component is resolved through the package manager to an activity
        // name so it can be built.
        if (intent.getComponent() == null) {
            ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
            intent.setClassName(app, info.activityInfo.name);
        }
        if (expected != null) {
            assertEquals(expected.getName(), intent.getComponent().getClassName());
        }
        try {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).setup();
            opened.add(c);
            idle();
            check(c.get().getWindow().getDecorView());
            return c.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private void closeAll(MainActivity main) {
        for (ActivityController<?> c : opened) {
            // Each screen is paused, stopped and destroyed in lifecycle order.
            c.pause().stop().destroy();
        }
        opened.clear();
        // Drops intents queued by these screens, so the next open sees only what the next touch
        // started.
        shadowOf(app).clearNextStartedActivities();
        idle();
    }

    private static void touch(Activity activity, int id) {
        touch(activity.findViewById(id), activity.getWindow().getDecorView());
    }

    /** A tap at the view's centre, as a finger gives it: fails unless the view (or a view inside it) takes it. */
    private static void touch(View view, View root) {
        // isShown is true only if the view and every ancestor are visible and attached.
        assertTrue(name(view) + " is shown", view.isShown());
        if (!press(view, root, true)) {
            fail(name(view) + " is not reached by a touch at its centre");
        }
        idle();
    }

    private static boolean press(View view, View root, boolean release) {
        int[] xy = new int[2];
        int[] rootXy = new int[2];
        view.getLocationOnScreen(xy);
        root.getLocationOnScreen(rootXy);
        // The root takes events in its own coordinates, so the centre is measured from the root.
        // For example, a 100×50 view at screen (40, 300) in a root at (0, 0) is touched at (90,
        // 325).
        float x = xy[0] - rootXy[0] + view.getWidth() / 2f;
        float y = xy[1] - rootXy[1] + view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Waits 150 ms before reading the pressed state, longer than the platform's tap timeout,
        // after which a view inside a scrolling parent is shown as pressed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        boolean pressed = pressedWithin(view);
        // check passes false and sends ACTION_CANCEL, so probing a control never clicks it or
        // starts a screen. touch sends ACTION_UP to click.
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 160, release ? MotionEvent.ACTION_UP : MotionEvent.ACTION_CANCEL, x, y, 0));
        return pressed;
    }

    private static boolean pressedWithin(View view) {
        // A touch at the centre may land on a child that takes it, so any pressed descendant
        // counts.
        if (view.isPressed()) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (pressedWithin(((ViewGroup) view).getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Each control and text of the app on this window: has a size, is on the screen, and takes a touch. */
    private static void check(View root) {
        int width = root.getResources().getDisplayMetrics().widthPixels;
        int height = root.getResources().getDisplayMetrics().heightPixels;
        List<View> views = new ArrayList<>();
        collect(root, views);
        for (View v : views) {
            boolean text = v instanceof TextView && ((TextView) v).length() > 0;
            boolean own = name(v).startsWith(RuntimeEnvironment.getApplication().getPackageName() + ":id/");
            boolean row = v.getParent() instanceof AbsListView;
            // Skips hidden views and list containers. Kept are app-id views that are clickable,
            // carry text or show a drawable, plus list rows and any view with text.
            if (!v.isShown() || v instanceof AbsListView || v instanceof RecyclerView
                    || !(own && (v.isClickable() || text || v instanceof ImageView && ((ImageView) v).getDrawable() != null) || row || text)) {
                continue;
            }
            int[] xy = new int[2];
            v.getLocationOnScreen(xy);
            boolean scrolls = inScroller(v);
            // A view in a scroller is skipped when its centre lies left, right or below the
            // screen. A centre above the top is still checked.
            if (scrolls && (xy[0] + v.getWidth() / 2 < 0 || xy[0] + v.getWidth() / 2 > width || xy[1] + v.getHeight() / 2 > height)) {
                continue; // on another page or further down: reached by scrolling
            }
            assertTrue(name(v) + " has no size: " + v.getWidth() + "x" + v.getHeight(), v.getWidth() > 0 && v.getHeight() > 0);
            // Views inside a scroller are exempt from the on-screen bounds.
            assertTrue(name(v) + " lies off the screen at " + xy[0] + "," + xy[1], scrolls
                    || xy[0] >= 0 && xy[1] >= 0 && xy[0] + v.getWidth() <= width && xy[1] + v.getHeight() <= height);
            // Only clickable, enabled views and list rows must take the probe touch; text that
            // only displays is checked for size and position alone.
            if ((v.isClickable() || row) && v.isEnabled() && !press(v, root, false)) {
                fail(name(v) + " is covered: a touch at its centre does not reach it");
            }
        }
    }

    private static boolean inScroller(View v) {
        // The walk stops at the first parent that is not a View, which is above the window's root.
        for (ViewParent p = v.getParent(); p instanceof View; p = p.getParent()) {
            if (p instanceof ScrollView || p instanceof NestedScrollView || p instanceof AbsListView
                    || p instanceof RecyclerView || p instanceof ViewPager) {
                return true;
            }
        }
        return false;
    }

    private static void collect(View v, List<View> all) {
        all.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), all);
            }
        }
    }

    private static String name(View v) {
        // Labels failures with the id's resource name, or the class's simple name if there is
        // none, followed by any text in quotes.
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        String id = v.getClass().getSimpleName();
        if (v.getId() != View.NO_ID) {
            try {
                id = v.getResources().getResourceName(v.getId());
            } catch (RuntimeException generated) {
                // an id made at run time names no resource
            }
        }
        return id + text;
    }
}
