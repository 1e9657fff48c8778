/*
 * Bottom dialog for one calendar day with two tabs, overtime (tab 0) and leave (tab 1), each
 * edited by its own WageView. The day's existing overtime and leave records are reused when they
 * have a positive id; otherwise fresh records are created for that date. Submit reads both
 * editors, saves or updates each record whose duration is positive, posts a refresh event and
 * reports the records to the listener. Delete removes stored records after a confirmation dialog.
 */
package com.lormelia.core.work.wage.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.dravovo.mdroid.tools.AudioPlayUtils;
import com.dravovo.mdroid.tools.MToast;
import com.dravovo.mdroid.tools.PageUtils;
import com.dravovo.mdroid.tools.TimeUtils;
import com.dravovo.mdroid.tools.Tools;
import com.dravovo.mdroid.widget.BaseBottomAnimDialog;
import com.dravovo.mdroid.widget.XButton;
import com.lormelia.core.CoreAppData;
import com.lormelia.core.R;
import com.lormelia.core.module.work.WorkEvent;
import com.lormelia.core.work.wage.WageUtils;
import com.lormelia.core.work.wage.WageView;
import com.lormelia.core.work.wage.model.WageDateInfo;
import com.lormelia.core.work.wage.model.WageItemInfo;
import com.lormelia.core.work.wage.model.WageJbInfo;
import com.lormelia.core.work.wage.model.WageQjInfo;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 底部弹框：加班/请假设置弹框
 *
 */
public class PopupMenuWage extends BaseBottomAnimDialog {
    private Context mContext;
    private TextView tv_title;
    private XButton btn_submit;
    private XButton btn_delete;
    private TabLayout mTabLayout;
    private WageView mWageView_JB;
    private WageView mWageView_QJ;
    private Date mDate;
    private Calendar cal;

    private String mTitle = "设置";

    private WageItemInfo mWageItemInfo1 = null;
    private WageItemInfo mWageItemInfo2 = null;

    private WageJbInfo mJbInfo;
    private WageQjInfo mQjInfo;

    /**
     * The day being edited; the month is 1-based as received.
     */
    private int cYear, cMonth, cDay;
    /**
     * Tab to open first: 1 opens leave, and any other value keeps the default tab.
     */
    private int opType = 0;//0加班，1请假
    private int themeColor;

    public PopupMenuWage(View anchor, WageDateInfo dateInfo) {
        super(anchor, false);
        initWidget(anchor, dateInfo, 0);
    }

    public PopupMenuWage(View anchor, WageDateInfo dateInfo, int iType) {
        super(anchor, false);
        initWidget(anchor, dateInfo, iType);
    }

    /**
     * Only stores values here; the views do not exist until initView, which then calls initDate.
     */
    private void initWidget(View anchor, WageDateInfo date, int iType) {
        mContext = anchor.getContext();
        themeColor = CoreAppData.getThemeColor();
        this.opType = iType;
        this.mJbInfo = date.jbInfo;
        this.mQjInfo = date.qjInfo;
        this.cYear = date.year;
        this.cMonth = date.month;
        this.cDay = date.day;
    }

    @Override
    public int getLayoutId() {
        return R.layout.common_module_work_popup_menu_wage;
    }

    @Override
    public void initView(View rootView) {
        tv_title = Tools.getViewById(rootView, R.id.spinner_title);
        btn_submit = Tools.getViewById(rootView, R.id.btn_submit);
        btn_delete = Tools.getViewById(rootView, R.id.btn_delete);
        mTabLayout = Tools.getViewById(rootView, R.id.tabs);

        mTabLayout.addTab(mTabLayout.newTab().setText("加班"));
        mTabLayout.addTab(mTabLayout.newTab().setText("请假"));
        // Unselected tabs are gray; the selected tab and its indicator use the theme color.
        int grayColor = Color.parseColor("#707070");
        mTabLayout.setTabTextColors(grayColor, themeColor);
        mTabLayout.setSelectedTabIndicatorColor(themeColor);

        mWageView_JB = Tools.getViewById(rootView, R.id.mWageView_JB);
        mWageView_QJ = Tools.getViewById(rootView, R.id.mWageView_QJ);

        // Events are wired before initDate, so the tab selection made there reaches the listener
        // and shows the leave editor.
        initEvent();
        initDate();
    }

    private void initDate() {
        cal = Calendar.getInstance();
        cal.set(Calendar.YEAR, cYear);
        // Calendar months are 0-based, so month 3 is stored as 2.
        cal.set(Calendar.MONTH, cMonth - 1);
        cal.set(Calendar.DATE, cDay);

        // A positive id marks a stored record, and its saved item becomes the editor's starting
        // value; otherwise a new record is stamped with this date.
        if (mJbInfo != null && mJbInfo.id > 0) {
            mWageItemInfo1 = mJbInfo.getItemInfo();
        } else {
            mJbInfo = new WageJbInfo();
            mJbInfo.year = cYear;
            mJbInfo.month = cMonth;
            mJbInfo.day = cDay;
        }

        if (mQjInfo != null && mQjInfo.id > 0) {
            mWageItemInfo2 = mQjInfo.getItemInfo();
        } else {
            mQjInfo = new WageQjInfo();
            mQjInfo.year = cYear;
            mQjInfo.month = cMonth;
            mQjInfo.day = cDay;
        }

        // Editors always receive a non-null item; type 0 marks overtime and 1 marks leave.
        if (mWageItemInfo1 == null) {
            mWageItemInfo1 = new WageItemInfo();
            mWageItemInfo1.setType(0);
        }
        if (mWageItemInfo2 == null) {
            mWageItemInfo2 = new WageItemInfo();
            mWageItemInfo2.setType(1);
        }

        String mDateStr = WageUtils.formatWageDate(cYear, cMonth, cDay);
        mJbInfo.date = mDateStr;
        mQjInfo.date = mDateStr;

        mDate = cal.getTime();

        mTitle = TimeUtils.formatDate(mDate) + "  " + TimeUtils.getWeekOfDate(mDate);
        tv_title.setText(mTitle);

        // Delete is offered only when at least one record is already stored.
        if (mJbInfo.id > 0 || mQjInfo.id > 0) {
            btn_delete.setVisibility(View.VISIBLE);
        }

        mWageView_JB.initData(getWindow(), mWageItemInfo1, mDate, 0);
        mWageView_QJ.initData(getWindow(), mWageItemInfo2, mDate, 1);

        // Leave opens first when asked for, or when the day has leave stored but no overtime; e.g.
        // a day with only a leave record of id 7 opens on the leave tab.
        if ((opType==1) || (mJbInfo.id == 0 && mQjInfo.id > 0)) {
            mTabLayout.getTabAt(1).select();
        }
    }

    private void initEvent() {
        mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab.getPosition() == 0) {
                    mWageView_JB.setVisibility(View.VISIBLE);
                    mWageView_QJ.setVisibility(View.GONE);
                } else {
                    mWageView_JB.setVisibility(View.GONE);
                    mWageView_QJ.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        btn_submit.setOnClickListener(view -> {
            // Saving requires login; otherwise the login page opens and nothing is stored.
            if (CoreAppData.isLogin()) {
                save();
            } else {
                PageUtils.openLogin(mContext);
            }
        });
        btn_delete.setOnClickListener(view -> delete());
    }

    private void save() {
        mWageItemInfo1 = mWageView_JB.getWageInfo();
        mWageItemInfo2 = mWageView_QJ.getWageInfo();
        // Hours and minutes are combined into one hour value by WageUtils; zero on both tabs means
        // nothing was chosen.
        double hour1 = WageUtils.formatHour(mWageItemInfo1.getHour(), mWageItemInfo1.getMinute());
        double hour2 = WageUtils.formatHour(mWageItemInfo2.getHour(), mWageItemInfo2.getMinute());

        if (hour1 != 0 || hour2 != 0) {
            // Each record is written only when its own duration is positive, as JSON of the
            // editor's item; its id decides update versus add.
            if (hour1 > 0) {
                mJbInfo.json = CoreAppData.getGson().toJson(mWageItemInfo1);
                if (mJbInfo.id > 0) {
                    mJbInfo.update();
                } else {
                    mJbInfo.add();
                }
            }
            if (hour2 > 0) {
                mQjInfo.json = CoreAppData.getGson().toJson(mWageItemInfo2);
                if (mQjInfo.id > 0) {
                    mQjInfo.update();
                } else {
                    mQjInfo.add();
                }
            }

            if (listener != null) {
                EventBus.getDefault().post(new WorkEvent.WageRefreshEvent());
                listener.onPopupWindowItemClick(getResult(0));
                // The coin sound plays only when saving from the overtime tab.
                if (mTabLayout.getSelectedTabPosition() == 0) {
                    AudioPlayUtils.getInstance().paly(mContext, R.raw.money_ring);
                }
                dismiss();
            }
        } else {
            // When nothing is chosen, the warning names the tab that is currently open.
            if (mTabLayout.getSelectedTabPosition() == 0) {
                MToast.showShort(mContext, "请选择加班时长");
            } else {
                MToast.showShort(mContext, "请选择请假时长");
            }
        }
    }

    private void delete() {
        String content = "确定要删除当日的加班与请假记录吗？";
        showAlertDialog("", content, "确定", "取消", (di, i) -> {
            if (i != DialogInterface.BUTTON_POSITIVE) {
                if (mJbInfo != null && mJbInfo.id > 0) {
                    mJbInfo.delete();
                }
                if (mQjInfo != null && mQjInfo.id > 0) {
                    mQjInfo.delete();
                }

                if (listener != null) {
                    listener.onPopupWindowItemClick(getResult(1));
                }
                EventBus.getDefault().post(new WorkEvent.WageRefreshEvent());
                dismiss();
            }
            // The confirmation dialog is closed whichever button was pressed.
            di.dismiss();
        });
    }

    /**
     * Returns a raw map keyed "type", "jb" and "qj": for type 0 it holds both records, and for any
     * other type both entries are null.
     */
    private Map getResult(int type) {
        Map result = new HashMap();
        result.put("type", type);
        if (type == 0) {
            result.put("jb", mJbInfo);
            result.put("qj", mQjInfo);
        } else {
            result.put("jb", null);
            result.put("qj", null);
        }
        return result;
    }
}
