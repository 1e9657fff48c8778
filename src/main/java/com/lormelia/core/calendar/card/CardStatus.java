/*
 * Shows a mood card whose text opens SendStatusActivity when tapped. setDate asks ServerMoodDb for
 * the mood entries of a date through a callback whose error branch does nothing.
 * showPopupMenuEvent shows a popup of schedule events titled 心情; the popup is built on the first
 * call and reused afterwards.
 */
package com.lormelia.core.calendar.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dravovo.mdroid.tools.ApiDataCallback;
import com.dravovo.mdroid.tools.Tools;
import com.dravovo.mdroid.widget.BaseBottomAnimDialog;
import com.lormelia.core.CoreConstants;
import com.lormelia.core.R;
import com.lormelia.core.db.server.ServerMoodDb;
import com.lormelia.core.module.status.MoodInfo;
import com.lormelia.core.module.status.SendStatusActivity;
import com.lormelia.core.ui.popupmenu.PopupMenuTodoEvent;

import java.util.Date;
import java.util.List;

public class CardStatus extends FrameLayout {

    private TextView tv_txt;

    private View mRootView;
    private Context mContext;

    public CardStatus(Context context) {
        super(context);
        this.mContext = context;
        initView();
    }

    public CardStatus(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initView();
    }

    private void initView() {
        mRootView = View.inflate(mContext, R.layout.common_card_status, null);
        addView(mRootView);

        // tv_txt alone carries a click handler; the rest of the card has none.
        tv_txt = Tools.getViewById(mRootView, R.id.tv_txt);
        tv_txt.setOnClickListener(view -> Tools.openActivity(mContext, SendStatusActivity.class));
    }

    public void setDate(Date date) {
        ServerMoodDb.getListByDate(mContext, date, new ApiDataCallback<List<MoodInfo>>() {
            @Override
            public void onSuccess(List<MoodInfo> list) {
                list.size();
            }

            @Override
            public void onError(int statusCode, String errorMsg) {

            }
        });
    }

    private PopupMenuTodoEvent mPopupMenuTodoEvent;
    private void showPopupMenuEvent(View view) {
        // The popup is made only once, so later calls show it anchored to the view passed the
        // first time.
        if (mPopupMenuTodoEvent == null) {
            mPopupMenuTodoEvent = new PopupMenuTodoEvent(view, "心情", CoreConstants.scheduleEventList(), false);
            mPopupMenuTodoEvent.setOnPopupWindowClickListener(new BaseBottomAnimDialog.OnPopupWindowClickListener() {
                @Override
                public void onPopupWindowItemClick(Object obj) {
                }
            });
        }
        mPopupMenuTodoEvent.show();
    }
}
