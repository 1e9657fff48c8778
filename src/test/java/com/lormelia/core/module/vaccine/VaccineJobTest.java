package com.lormelia.core.module.vaccine;

import android.widget.TextView;

import com.lormelia.core.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;

/** Vaccine: the screen sets only its title and back icon; no schedule is written in the code. */
@RunWith(RobolectricTestRunner.class)
public class VaccineJobTest {

    @Test
    public void openScreen() {
        VaccineActivity a = Robolectric.buildActivity(VaccineActivity.class).setup().get();
        assertEquals("宝宝疫苗", ((TextView) a.findViewById(R.id.actionbar_title)).getText().toString());
        a.findViewById(R.id.title_imgv_left_icon).performClick();
        assertTrue(a.isFinishing());
    }
}
