/*
 * Shows one daily text with a background image for a chosen day, and loads nothing until setDate
 * is called. setDate formats the date into day, then getWordData asks ApiDailyWord for that day's
 * list. On success the first item is shown and the whole list is saved through DbWord. On error,
 * stored items for the same day are read back from DbWord and the first is shown. Tapping opens
 * DailyListActivity once an item has been shown.
 */
package com.lormelia.core.calendar.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dravovo.mdroid.tools.ApiDataCallback;
import com.dravovo.mdroid.tools.TimeUtils;
import com.dravovo.mdroid.tools.Tools;
import com.lormelia.core.R;
import com.lormelia.core.api.ApiDailyWord;
import com.lormelia.core.db.DbWord;
import com.lormelia.core.model.WordInfo;
import com.lormelia.core.ui.DailyListActivity;

import java.util.Date;
import java.util.List;

public class CardDailyWord extends FrameLayout {
    private Context mContext;
    private View mRootView;
    private TextView tv_title, tv_more, tv_cn;
    private ImageView iv_bg;
    private Date mCurrentDate = new Date();
    private int y, m, d;
    private String day = "";
    private List<WordInfo> mList;
    private boolean isToday = false;
    private WordInfo info;

    public CardDailyWord(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public CardDailyWord(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    private void initView() {
        mRootView = View.inflate(mContext, R.layout.common_card_daily_english, null);
        addView(mRootView);
        tv_title = Tools.getViewById(mRootView, R.id.tv_title);
        tv_more = Tools.getViewById(mRootView, R.id.tv_more);
        tv_cn = Tools.getViewById(mRootView, R.id.tv_cn);
        iv_bg = Tools.getViewById(mRootView, R.id.iv_bg);
        mRootView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (info != null) {
                    Tools.openActivity(mContext, DailyListActivity.class);
                }
            }
        });
    }

    public void setDate(Date date) {
        mCurrentDate = date;
        day = TimeUtils.formatDate(date);
        isToday = TimeUtils.isToday(mCurrentDate);
        getData();
    }

    private void getData() {
        getWordData();
    }

    private void getWordData() {
        // The request and the fallback both use the set day.
        ApiDailyWord.getWordList(mContext, day, new ApiDataCallback<List<WordInfo>>() {
            @Override
            public void onSuccess(List<WordInfo> infoList) {
                // A null or empty success result changes nothing and saves nothing.
                if (infoList != null && infoList.size() > 0) {
                    mList = infoList;
                    info = mList.get(0);
                    loadData();
                    // Saving after display lets a later failed request for the same day fall back
                    // to this list.
                    DbWord.save(infoList);
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                // The fallback asks DbWord for the set day, with a limit argument of 10.
                mList = DbWord.getList(day, 10);
                if (mList != null && mList.size() > 0) {
                    info = mList.get(0);
                    loadData();
                }
            }
        });
    }

    private void loadData() {
        try {
            // card_rootview is made visible only here, so the card stays as the layout defines
            // until some item loads.
            Tools.getViewById(mRootView, R.id.card_rootview).setVisibility(VISIBLE);
            tv_cn.setText(info.getText());
            String thumb= info.getThumb();
            // Glide loads the thumbnail asynchronously into iv_bg.
            Glide.with(mContext).load(thumb).into(iv_bg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
