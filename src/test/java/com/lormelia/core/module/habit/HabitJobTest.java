/*
 * Opens the add-habit screen, checks that its list shows every template of category 1, taps the
 * first one, and opens the goal screen for it. The started intent carries the template to
 * AddHabitInfoActivity, whose type name must read "跑步", and tapping its title-bar action shows
 * "成功".
 */
package com.lormelia.core.module.habit;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.lormelia.core.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Habit: pick a template from the first category and open "新建目标". Saving and check-in are not written in the code. */
@RunWith(RobolectricTestRunner.class)
public class HabitJobTest {

    @Test
    public void pickTemplateAndOpenNewGoal() {
        AddHabitActivity a = Robolectric.buildActivity(AddHabitActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = a.findViewById(R.id.mListView);
        // The adapter count must equal HabitConstants' category 1 list, so the screen opens on
        // that category.
        assertEquals(HabitConstants.getHabitList(1).size(), list.getAdapter().getCount());
        // A fresh view from getView is clicked, which fires the row's listener without needing a
        // laid-out list.
        list.getAdapter().getView(0, null, list).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(AddHabitInfoActivity.class.getName(), next.getComponent().getClassName());

        AddHabitInfoActivity info = Robolectric.buildActivity(AddHabitInfoActivity.class, next).setup().get();
        assertEquals("跑步", ((TextView) info.findViewById(R.id.tv_type_name)).getText().toString());
        info.findViewById(R.id.title_txv_right_text).performClick();
        assertEquals("成功", ShadowToast.getTextOfLatestToast()); // the button stores nothing
    }
}
