/*
 * Builds one day's calendar cards through the CalendarCardUtil loaders into a CardAdapter that
 * sits in a bare Robolectric activity, then checks which cards are added and what they render.
 * openList must run before any loader, because each loader takes the activity and adapter it
 * creates. shown() then runs repeated layout and looper passes so that cards filled in later by
 * LocalApiServer can bind their text before it is read. The first test seeds one row per local
 * table for the day and checks all ten cards. The second checks which loaders leave a past day
 * out, and the third only builds four card views with an add listener.
 */
package com.lormelia.core.calendar.card;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dravovo.mdroid.tools.TimeUtils;
import com.lormelia.core.CoreAppData;
import com.lormelia.core.account.AccountAppData;
import com.lormelia.core.account.db.DbFinancical;
import com.lormelia.core.account.model.FinancialInfo;
import com.lormelia.core.adapter.CardAdapter;
import com.lormelia.core.model.NoteInfo;
import com.lormelia.core.module.zodiac.ZodiacLuckDayActivity;
import com.lormelia.core.model.RememberInfo;
import com.lormelia.core.model.ScheduleInfo;
import com.lormelia.core.remind.db.DbNotes;
import com.lormelia.core.remind.db.DbRemember;
import com.lormelia.core.remind.db.DbSchedule;
import com.lormelia.core.utils.CalendarCardUtil;
import com.lormelia.devserver.LocalApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The day's cards, built by CalendarCardUtil, in a CardAdapter list inside a plain activity. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h30000dp") // tall enough for every card of the day
public class CardsRenderTest {

    private Activity aty;
    private RecyclerView list;
    private CardAdapter adapter;
    /**
     * The first test treats this as today, and every row it seeds takes its date from it so the
     * loaders pick those rows up.
     */
    private final Date day = CalendarCardUtil.getCurrentDate(0, 0, 0);

    private void openList() {
        // setup() drives the activity through create, start and resume, so it has a window before
        // the list becomes its content.
        aty = Robolectric.buildActivity(Activity.class).setup().get();
        list = new RecyclerView(aty);
        list.setLayoutManager(new LinearLayoutManager(aty));
        aty.setContentView(list);
        // The list starts empty, and each CalendarCardUtil loader appends its card to it.
        adapter = new CardAdapter(new ArrayList<>()) {
        };
        // 1080 is also the width that shown() measures and lays the list out at.
        adapter.setAty(aty, 1080);
        list.setAdapter(adapter);
    }

    /** Lays the whole list out (tall enough for every card) and returns the texts shown, card by card. */
    private List<String> shown() throws InterruptedException {
        // Six rounds give about 1.8 s of looper time and 300 ms of real sleep. One pass may lay
        // cards out before the served text arrives, and each later pass rebinds and re-measures
        // them.
        for (int i = 0; i < 6; i++) {
            // An exact height far above any screen lets the RecyclerView attach every card instead
            // of only those that fit, which the child-count check of 10 relies on.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(200000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 200000);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            Thread.sleep(50); // the content server answers on its own threads
        }
        List<String> texts = new ArrayList<>();
        // The walk is depth first, so texts come out in on-screen order, card by card.
        collect(list, texts);
        return texts;
    }

    private static void collect(View v, List<String> texts) {
        // isShown() drops TextViews that are hidden or have a hidden ancestor, so text in
        // collapsed parts of a card cannot satisfy the contains checks.
        if (v instanceof TextView && v.isShown()) texts.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), texts);
    }

    @Test
    public void todaysCardsShowTheDaysEntriesAndServedContent() throws Exception {
        // The server is started and pointed to before any loader runs, so the history and news
        // cards fetch from it.
        LocalApiServer.startAndPoint();
        for (Class<?> table : new Class<?>[]{ScheduleInfo.class, NoteInfo.class, RememberInfo.class})
            CoreAppData.db.delete(table);   // the tables outlive earlier tests in this process
        // The account database can be null here, so its table is cleared only when it exists.
        if (AccountAppData.db != null) AccountAppData.db.delete(FinancialInfo.class);
        ScheduleInfo todo = new ScheduleInfo();
        todo.setTitle("交房租");
        // 9 * 3,600,000 ms is 09:00 on the day.
        todo.setStartTime(day.getTime() + 9 * 3600_000L);
        DbSchedule.save(todo);
        NoteInfo note = new NoteInfo();
        note.setTitle("买菜");
        note.setTxt("买菜");
        note.setAddTime(TimeUtils.formatDate(day));
        DbNotes.save(note);
        RememberInfo birthday = new RememberInfo();
        birthday.setName("小明");
        // formatDate gives "yyyy-MM-dd" (see the past-day test), so substring(4) keeps "-MM-dd";
        // for 2024-03-01 this stores "1990-03-01".
        birthday.setBrithday("1990" + TimeUtils.formatDate(day).substring(4));
        DbRemember.save(birthday);
        FinancialInfo spent = new FinancialInfo();
        spent.setName("午餐");
        spent.setMoney(25);
        spent.setAddTime(TimeUtils.formatDate(day));
        DbFinancical.save(spent);

        openList();
        // Each of the ten loaders adds exactly one card here, which the item count below checks.
        CalendarCardUtil.loadCardTools(aty, adapter, true);
        CalendarCardUtil.loadCardSchedule(aty, adapter, day);
        CalendarCardUtil.loadCardMemoday(aty, adapter, day);
        CalendarCardUtil.loadCardNote(aty, adapter, day);
        CalendarCardUtil.loadCardWallet(aty, adapter, day);
        CalendarCardUtil.loadCardHistory(aty, adapter, day);
        CalendarCardUtil.loadCardNews(aty, adapter, true);
        CalendarCardUtil.loadCardExchange(aty, adapter);
        CalendarCardUtil.loadCardHoliday(aty, adapter);
        CalendarCardUtil.loadCardAdvert(aty, adapter);
        assertEquals(10, adapter.getItemCount());
        List<String> texts = shown();
        // All ten cards are attached as children only because of the oversized measure in shown().
        assertEquals(10, list.getChildCount());

        assertTrue(texts.toString(), texts.contains("吉日查询"));      // tools grid
        ArrayList<View> found = new ArrayList<>();
        list.findViewsWithText(found, "吉日查询", View.FIND_VIEWS_WITH_TEXT);
        View tile = found.get(0);
        while (!tile.hasOnClickListeners()) tile = (View) tile.getParent();
        tile.performClick(); // a type 1 tool names a screen, which opens
        assertEquals(ZodiacLuckDayActivity.class.getName(), shadowOf(aty).getNextStartedActivity().getComponent().getClassName());
        assertTrue(texts.contains("待办(1)") && texts.contains("交房租"));
        // For a day in 2025, age is 2025 − 1990 = 35, so the card must show "35周岁生日".
        int age = Integer.parseInt(TimeUtils.formatDate(day).substring(0, 4)) - 1990;
        assertTrue(texts.contains("小明") && texts.contains(age + "周岁生日"));
        assertTrue(texts.contains("记事本(1)"));
        assertTrue(texts.contains("记账(1)"));
        assertTrue(texts.stream().anyMatch(t -> t.startsWith("占位条目1")));   // today in history, served
        assertTrue(texts.stream().anyMatch(t -> t.startsWith("占位新闻")));
        assertTrue(texts.contains("元旦"));                                 // holidays ahead, computed
    }

    @Test
    public void pastDayLeavesOutTodayOnlyCardsAndEmptyOnes() {
        openList();
        // The month argument counts from 1, so (2024, 2, 30) asks for February 30; 2024 is a leap
        // year with 29 February days, so one day spills into March.
        Date past = CalendarCardUtil.getCurrentDate(2024, 2, 30); // rolls over to 2024-03-01
        assertEquals("2024-03-01", TimeUtils.formatDate(past));
        CalendarCardUtil.loadCardSchedule(aty, adapter, past);   // added even with no to-dos
        CalendarCardUtil.loadCardMemoday(aty, adapter, past);    // no birthday that day: left out
        CalendarCardUtil.loadCardNews(aty, adapter, false);      // today only
        CalendarCardUtil.loadCardJoke(aty, adapter, false);      // today only
        CalendarCardUtil.loadCardPeroid(aty, adapter, past);     // off unless switched on
        // Of the five loaders only the schedule card is added.
        assertEquals(1, adapter.getItemCount());
        assertEquals(1, adapter.getData().get(0).getItemType());
    }

    /** The history, news, film and fuel cards take a listener for their add entry. */
    @Test
    public void cardsTakeAnAddListener() {
        // There are no assertions: the test passes as long as each card can be built on the
        // activity and accepts the listener.
        LocalApiServer.startAndPoint();
        openList();
        View.OnClickListener add = v -> { };
        new CardHistoryEvent(aty).setAddClick(add);
        new CardNews(aty).setAddClick(add);
        new CardMovie(aty).setAddClick(add);
        new CardGasoline(aty).setAddClick(add);
    }
}
