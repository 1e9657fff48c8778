/*
 * Opens the bookkeeping screens that are not reached through the book flow, each built directly as
 * an activity, and checks what they show and where their buttons lead. It reuses `entry` and
 * `idle` from `AccountBookJobTest`, and each test starts with an empty book. The category manager
 * is driven through its draggable adapter, its tabs and its pager. The report route and the
 * calendar are checked against rows stored just before they are built. The event-type sheet is
 * opened on a bare activity to check how it pages the expense types.
 */
package com.lormelia.core.account.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.dravovo.mdroid.adapter.MyFragmentPagerAdapter;
import com.dravovo.mdroid.tools.TimeUtils;
import com.flyco.tablayout.SegmentTabLayout;
import com.lormelia.core.account.AccountAppData;
import com.lormelia.core.account.model.FinancialInfo;
import com.lormelia.core.account.model.FinancialTypeInfo;
import com.lormelia.core.account.util.AccountUtil;
import com.lormelia.core.ui.popupmenu.PopupMenuTodoType;
import com.lormelia.work.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.Date;

import static com.lormelia.core.account.ui.AccountBookJobTest.entry;
import static com.lormelia.core.account.ui.AccountBookJobTest.idle;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The book's extra screens, each started as a declared activity. */
@RunWith(RobolectricTestRunner.class)
public class AccountExtrasJobTest {

    @Before
    public void clearBook() throws Exception {
        // `db` may still be null when this class runs first, before any app code has set it.
        if (AccountAppData.db != null) AccountAppData.db.delete(FinancialInfo.class);
    }

    /** Categories: the list, a drag moves a row, → add-category screen that wants a name. */
    @Test
    public void manageCategories() {
        // The manager opens on the expense page, which lists 21 categories.
        Activity manager = Robolectric.buildActivity(MoneyTypeManagerActivity.class).setup().get();
        idle();
        RecyclerView rows = manager.findViewById(R.id.rv_list);
        BaseItemDraggableAdapter<FinancialTypeInfo, ?> adapter = (BaseItemDraggableAdapter<FinancialTypeInfo, ?>) rows.getAdapter();
        assertEquals(21, adapter.getItemCount());
        RecyclerView.ViewHolder first = rows.findViewHolderForAdapterPosition(0);
        // A drag start, a move over position 1 and a drag end let the adapter reorder its data as
        // a real drag would: 日常 and 购物 swap places.
        adapter.onItemDragStart(first);
        adapter.onItemDragMoving(first, rows.findViewHolderForAdapterPosition(1));
        adapter.onItemDragEnd(first);
        assertEquals("购物", adapter.getItem(0).getName());
        assertEquals("日常", adapter.getItem(1).getName());

        manager.findViewById(R.id.btn_add).performClick();
        Intent next = shadowOf(manager).getNextStartedActivity();
        Activity add = Robolectric.buildActivity(MoneyTypeAddActivity.class, next).setup().get();
        idle();
        assertEquals("添加支出类别", ((TextView) add.findViewById(R.id.actionbar_title)).getText().toString());
        // Saving with an empty name only shows a toast.
        add.findViewById(R.id.title_txv_right_text).performClick();
        assertEquals("请输入类别名称", ShadowToast.getTextOfLatestToast());
    }

    static String firstCategory(ViewPager pager, int page) {
        // Reaches the page fragment's own view, so that page's view must already be created when
        // this is called.
        RecyclerView rows = ((MyFragmentPagerAdapter) pager.getAdapter()).getItem(page).getView().findViewById(R.id.rv_list);
        return ((BaseItemDraggableAdapter<FinancialTypeInfo, ?>) rows.getAdapter()).getItem(0).getName();
    }

    /** Categories: 收入 turns to the income page, whose add button adds an income category, and a swipe back to 支出 moves the tab. */
    @Test
    public void incomeAndSpendingPages() {
        Activity manager = Robolectric.buildActivity(MoneyTypeManagerActivity.class).setup().get();
        idle();
        SegmentTabLayout tabs = manager.findViewById(R.id.mSegmentTabLayout);
        ViewPager pager = manager.findViewById(R.id.pager);
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(1).performClick();
        idle();
        assertEquals(1, pager.getCurrentItem());
        assertEquals("一般", firstCategory(pager, 1));
        manager.findViewById(R.id.btn_add).performClick();
        // The add screen started from the income page gets the income title, so the manager passes
        // the current page on.
        Activity add = Robolectric.buildActivity(MoneyTypeAddActivity.class, shadowOf(manager).getNextStartedActivity()).setup().get();
        assertEquals("添加收入类别", ((TextView) add.findViewById(R.id.actionbar_title)).getText().toString());
        // Turning the pager back also moves the tab, so the link works both ways.
        pager.setCurrentItem(0);
        assertEquals(0, tabs.getCurrentTab());
        assertEquals("日常", firstCategory(pager, 0));
    }

    /** Report route: week, month and year pages merge this year's two entries of a category and leave last year's out. */
    @Test
    public void reportRoute() {
        // Two entries today of 35.5 and 10 give one merged row of 45.5 with a count of 2 on every
        // page. The entry of 1000 a year back falls outside the week, the month and the year.
        entry(0, "餐饮", 35.5, new Date());
        entry(0, "餐饮", 10, new Date());
        Calendar lastYear = Calendar.getInstance();
        lastYear.add(Calendar.YEAR, -1);
        entry(0, "餐饮", 1000, lastYear.getTime());
        Activity route = Robolectric.buildActivity(AccountRouteActivity.class).setup().get();
        idle();
        ViewPager pager = route.findViewById(R.id.pager);
        assertEquals(3, pager.getAdapter().getCount());
        for (int page = 0; page < 3; page++) {
            pager.setCurrentItem(page);
            idle();
            View shown = pager.getChildAt(page);
            ListView list = shown.findViewById(R.id.listView);
            assertEquals(1, list.getAdapter().getCount());
            assertEquals(45.5, ((FinancialInfo) list.getAdapter().getItem(0)).getMoney(), 0.001);
            assertEquals("2", ((TextView) shown.findViewById(R.id.tv_consume_count)).getText().toString());
        }
    }

    /** Report route opened for another month: the month page divides by that month's days. */
    @Test
    public void reportRouteForAnotherMonth() {
        Calendar m = AccountBookJobTest.otherMonth();
        entry(0, "餐饮", 62, m.getTime());
        // The "date" extra picks the month the route opens on.
        Activity route = Robolectric.buildActivity(AccountRouteActivity.class, new Intent().putExtra("date", m.getTime())).setup().get();
        idle();
        ViewPager pager = route.findViewById(R.id.pager);
        pager.setCurrentItem(1);
        idle();
        // The average is 62 divided by that 2023 month's length, not by the current month's;
        // `otherMonth` makes sure the two lengths differ.
        assertEquals("¥" + AccountUtil.formatPrice(62.0 / m.getActualMaximum(Calendar.DAY_OF_MONTH)),
                ((TextView) pager.getChildAt(1).findViewById(R.id.tv_average_count)).getText().toString());
    }

    /** Calendar: the month grid and today's entries under it. */
    @Test
    public void calendarShowsDay() {
        entry(0, "餐饮", 35.5, new Date());
        Activity cal = Robolectric.buildActivity(CalendarActivity.class).setup().get();
        idle();
        ListView day = cal.findViewById(R.id.monthListView);
        assertEquals(1, day.getAdapter().getCount());
        assertEquals("餐饮", ((FinancialInfo) day.getAdapter().getItem(0)).getName());
        // The header shows the current year and month in the pattern yyyy年MM月.
        assertEquals(TimeUtils.formatDate(new Date(), "yyyy年MM月"), ((TextView) cal.findViewById(R.id.tv_date)).getText().toString());
    }

    /** The event-type sheet pages the spending types ten to a page. */
    @Test
    public void eventTypeSheetPagesTheSpendingTypes() {
        // A bare activity is enough to host the sheet, which only needs a view to anchor to.
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        PopupMenuTodoType sheet = new PopupMenuTodoType(a.getWindow().getDecorView());
        sheet.show();
        idle();
        ViewPager pager = sheet.findViewById(R.id.mViewPager);
        int types = AccountUtil.financialTypeList_zc.length;
        // The page count is the type count divided by ten, rounded up: for example 21 types give
        // (21 + 9) / 10 = 3 pages, and the first page holds min(10, types) cells.
        assertEquals((types + 9) / 10, pager.getAdapter().getCount());
        GridView grid = pager.getChildAt(0).findViewById(R.id.gridview);
        assertEquals(Math.min(10, types), grid.getAdapter().getCount());
    }
}
