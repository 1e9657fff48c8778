/*
 * Opens the anonymous-notes screen, lets its first page load, and checks that the pager has four
 * tabs with the first titled "职场". It also checks that the visible list holds ten notes and that
 * the first note's text ends in "0".
 */
package com.lormelia.core.module.anonymous;

import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.lormelia.core.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Anonymous notes: four tabs, the shown tab lists its (placeholder) notes. */
@RunWith(RobolectricTestRunner.class)
public class AnonymousJobTest {

    @Test
    public void openNotes() {
        AnonymousActivity a = Robolectric.buildActivity(AnonymousActivity.class).setup().visible().get();
        // Draining the looper lets the first page's fragment attach and bind its rows before the
        // list is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = a.findViewById(R.id.viewpager);
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals("职场", pager.getAdapter().getPageTitle(0).toString());
        RecyclerView rv = a.findViewById(R.id.rv_list);
        // The BaseQuickAdapter cast reads the backing data size rather than the displayed item
        // count.
        assertEquals(10, ((com.chad.library.adapter.base.BaseQuickAdapter) rv.getAdapter()).getData().size());
        // Child 0 exists only because visible() gave the list a layout pass.
        TextView txt = rv.getChildAt(0).findViewById(R.id.tv_txt);
        assertTrue(txt.getText().toString().endsWith("0"));
    }
}
