/*
 * Opens the sign-card screen, taps the first card, and checks that the detail screen shows the
 * same text that was passed in the intent's "info" extra. It then refreshes the list through its
 * fragment and checks that it still holds exactly ten rows.
 */
package com.lormelia.core.module.sign;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lormelia.core.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Sign cards: the first tab lists its (placeholder) cards and a tap opens the card's detail. */
@RunWith(RobolectricTestRunner.class)
public class SignJobTest {

    @Test
    public void openCardsAndDetail() {
        SignActivity a = Robolectric.buildActivity(SignActivity.class).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rv = a.findViewById(R.id.rv_list);
        // The first page must hold at least ten cards; the exact count of ten is checked only
        // after refresh.
        assertTrue(rv.getAdapter().getItemCount() >= 10);
        rv.getChildAt(0).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(SignDetailActivity.class.getName(), next.getComponent().getClassName());
        // The card passed to the detail screen is kept so its text can be compared with what the
        // screen shows.
        SignInfo card = (SignInfo) next.getSerializableExtra("info");

        SignDetailActivity d = Robolectric.buildActivity(SignDetailActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(card.getTxt(), ((TextView) d.findViewById(R.id.tv_txt)).getText().toString());

        ((SignFragment) FragmentManager.findFragment(rv)).onRefresh(); // pull to refresh: the ten rows are replaced, not added to
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(10, ((BaseQuickAdapter) rv.getAdapter()).getData().size());
    }
}
