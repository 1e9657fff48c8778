/*
 * Shows the notes stored for one day as a card. setData loads that day's notes from DbNotes,
 * writes their count into the title and binds them through a new CardNoteAdapter. It then hides
 * the whole card when there are no notes, unless the app's package matches the shift source, which
 * initView checks once. Tapping more opens the add-reminder page for the notes type with the last
 * date given to setData, and tapping the title opens the notes reminder list.
 */
package com.lormelia.core.calendar.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravovo.mdroid.MBaseConstants;
import com.dravovo.mdroid.tools.AppUtils;
import com.dravovo.mdroid.tools.Tools;
import com.dravovo.mdroid.views.MyListView;
import com.lormelia.core.R;
import com.lormelia.core.adapter.CardNoteAdapter;
import com.lormelia.core.remind.RemindConstants;
import com.lormelia.core.remind.db.DbNotes;
import com.lormelia.core.utils.PageUtils;

import java.util.Date;
import java.util.List;

public class CardNote extends FrameLayout {
    private LinearLayout card_rootview;
    private TextView tv_title;
    private TextView tv_more;
    private MyListView mListView;
    private TextView emptyText;

    private View mRootView;
    private Context mContext;

    public CardNote(Context context) {
        super(context);
        this.mContext = context;
        initView();
    }

    public CardNote(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initView();
    }

    private void initView() {
        mRootView = View.inflate(mContext, R.layout.common_card_note, null);
        addView(mRootView);

        card_rootview = Tools.getViewById(mRootView, R.id.card_rootview);
        tv_title = Tools.getViewById(mRootView, R.id.tv_title);
        tv_more = Tools.getViewById(mRootView, R.id.tv_more);
        emptyText = Tools.getViewById(mRootView, R.id.emptyText);
        mListView = Tools.getViewById(mRootView, R.id.mListView);
        // The list switches to emptyText by itself whenever its adapter has no rows, so setData
        // never has to toggle it.
        mListView.setEmptyView(emptyText);

        // mDate is read when the click happens, so before the first setData call the add page gets
        // a null date.
        tv_more.setOnClickListener(view -> PageUtils.goToAddRemind(mContext, RemindConstants.RemindType.Notes.getType(), mDate));
        findViewById(R.id.layout_title).setOnClickListener(view -> PageUtils.goToRemindLList(mContext, RemindConstants.RemindType.Notes.getType()));

        srcShift = AppUtils.getAppPackageName(mContext).equals(MBaseConstants.AppSource.shift.getType());
    }

    boolean srcShift = false;

    private Date mDate;

    public void setData(Date date) {
        this.mDate = date;
        List list = DbNotes.getList(date);
        tv_title.setText("记事本(" + list.size() + ")");
        CardNoteAdapter adapter = new CardNoteAdapter(mContext);
        adapter.setList(list);
        mListView.setAdapter(adapter);

        // E.g. three notes give the title 记事本(3) and a visible card. Zero notes outside the shift
        // app give GONE, while the shift app still shows the card with its empty text.
        if (srcShift || list.size() > 0) {
            card_rootview.setVisibility(View.VISIBLE);
        } else {
            card_rootview.setVisibility(View.GONE);
        }
    }
}
