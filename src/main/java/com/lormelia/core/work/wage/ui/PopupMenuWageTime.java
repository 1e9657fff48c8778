/*
 * Bottom dialog for entering one day's overtime and leave time: it takes the day and any existing
 * records from a WageDateInfo, shows two WageView editors switched by a two-tab TabLayout, and
 * saves, updates or deletes the records. The constructor only copies the day and the records.
 * initView then finds the views, wires the listeners through initEvent and fills the editors
 * through initDate, in that order. Save and delete report back through the inherited listener with
 * the map from getResult, and post a WageRefreshEvent so that summary screens reload.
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

public class PopupMenuWageTime extends BaseBottomAnimDialog {

    private String mTitle = "设置";
    private Context mContext;
    private TabLayout mTabLayout;
    private XButton btn_delete;
    private TextView tv_title, tv_cancel, tv_ok;
    private WageView mWageView_JB, mWageView_QJ;
    private int themeColor;

    private WageJbInfo mJbInfo;
    private WageQjInfo mQjInfo;
    private WageItemInfo mWageItemInfo1 = null;
    private WageItemInfo mWageItemInfo2 = null;

    private int cYear, cMonth, cDay;

    private Date mDate;
    private Calendar cal;

    /**
     * 0 opens the dialog on the first tab. 1 opens it on the second tab (请假), even when an
     * overtime record exists.
     */
    private int opType = 0;

    public PopupMenuWageTime(View contentView, WageDateInfo dateInfo) {
        super(contentView, false);
        initWidget(contentView, dateInfo, 0);
    }

    public PopupMenuWageTime(View contentView, WageDateInfo dateInfo, int opType) {
        super(contentView, false);
        initWidget(contentView, dateInfo, opType);
    }

    /**
     * Only copies values, so dateInfo must be non-null, while its jbInfo and qjInfo may be null;
     * the month here is 1-based.
     */
    private void initWidget(View v, WageDateInfo dateInfo, int opType) {
        mContext = v.getContext();
        themeColor = CoreAppData.getThemeColor();
        this.opType = opType;
        this.mJbInfo = dateInfo.jbInfo;
        this.mQjInfo = dateInfo.qjInfo;
        this.cYear = dateInfo.year;
        this.cMonth = dateInfo.month;
        this.cDay = dateInfo.day;
    }

    @Override
    public int getLayoutId() {
        return R.layout.common_module_work_popup_menu_wage;
    }

    @Override
    public void initView(View contentView) {
        tv_title = (TextView) Tools.getViewById(contentView, R.id.spinner_title);
        tv_cancel = (TextView) Tools.getViewById(contentView, R.id.tv_cancel);
        tv_ok = (TextView) Tools.getViewById(contentView, R.id.tv_ok);
        btn_delete = (XButton) Tools.getViewById(contentView, R.id.btn_delete);
        mTabLayout = (TabLayout) Tools.getViewById(contentView, R.id.tabs);
        mTabLayout.addTab(mTabLayout.newTab().setText("加班"));
        mTabLayout.addTab(mTabLayout.newTab().setText("请假"));
        mTabLayout.setTabTextColors(Color.parseColor("#707070"), themeColor);
        mTabLayout.setSelectedTabIndicatorColor(themeColor);
        mWageView_JB = (WageView) Tools.getViewById(contentView, R.id.mWageView_JB);
        mWageView_QJ = (WageView) Tools.getViewById(contentView, R.id.mWageView_QJ);
        // initEvent must run before initDate, because initDate may select the second tab, and only
        // the listener set here swaps which editor is visible.
        initEvent();
        initDate();
    }

    /**
     * A record counts as saved only when its id is above 0. Otherwise a fresh record stamped with
     * this day replaces it, so the code after this never sees null records.
     */
    private void initDate() {
        cal = Calendar.getInstance();
        cal.set(Calendar.YEAR, cYear);
        // Calendar months are 0-based, so cMonth 3 becomes 2, which Calendar reads as March.
        cal.set(Calendar.MONTH, cMonth - 1);
        cal.set(Calendar.DAY_OF_MONTH, cDay);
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
        // When no saved record supplied an item, each editor still gets one: type 0 for the first
        // tab and type 1 for the second.
        if (mWageItemInfo1 == null) {
            mWageItemInfo1 = new WageItemInfo();
            mWageItemInfo1.setType(0);
        }
        if (mWageItemInfo2 == null) {
            mWageItemInfo2 = new WageItemInfo();
            mWageItemInfo2.setType(1);
        }
        String date = WageUtils.formatWageDate(cYear, cMonth, cDay);
        mJbInfo.date = date;
        mQjInfo.date = date;
        mDate = cal.getTime();
        mTitle = TimeUtils.formatDate(mDate) + "  " + TimeUtils.getWeekOfDate(mDate);
        tv_title.setText(mTitle);
        // The delete button is made visible only when at least one saved record exists.
        if (mJbInfo.id > 0 || mQjInfo.id > 0) {
            btn_delete.setVisibility(View.VISIBLE);
        }
        mWageView_JB.initData(getWindow(), mWageItemInfo1, mDate, 0);
        mWageView_QJ.initData(getWindow(), mWageItemInfo2, mDate, 1);
        // Example: with no overtime record (id 0) and a leave record with id 5, the dialog opens
        // on the second tab, and this selection fires the tab listener.
        if (opType == 1 || (mJbInfo.id == 0 && mQjInfo.id > 0)) {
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
        tv_ok.setOnClickListener(v -> {
            if (CoreAppData.isLogin()) {
                save();
            } else {
                PageUtils.openLogin(mContext);
            }
        });
        tv_cancel.setOnClickListener(v -> {
            dismiss();
        });

        btn_delete.setOnClickListener(v -> {
            delete();
        });
    }

    /**
     * Reads the current values of both editors. The hours come from WageUtils.formatHour applied
     * to each item's hour and minute.
     */
    private void save() {
        mWageItemInfo1 = mWageView_JB.getWageInfo();
        mWageItemInfo2 = mWageView_QJ.getWageInfo();
        double hour1 = WageUtils.formatHour(mWageItemInfo1.getHour(), mWageItemInfo1.getMinute());
        double hour2 = WageUtils.formatHour(mWageItemInfo2.getHour(), mWageItemInfo2.getMinute());
        // When both durations are zero, nothing is stored, and the toast names the duration that
        // is missing on the tab the user is looking at.
        if (hour1 == 0 && hour2 == 0) {
            if (mTabLayout.getSelectedTabPosition() == 0) {
                MToast.showShort(mContext, "请选择加班时长");
            } else {
                MToast.showShort(mContext, "请选择请假时长");
            }
            return;
        }
        // Each side is written only when its own hours are positive, stored as the Gson JSON of
        // its item. A side left at zero is neither saved nor removed, so an existing record for it
        // stays as it was.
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
        // The refresh event, the callback with type 0, the sound (first tab only) and the dismiss
        // all run only when a listener is set.
        if (null != listener) {
            EventBus.getDefault().post(new WorkEvent.WageRefreshEvent());
            listener.onPopupWindowItemClick(getResult(0));
            if (mTabLayout.getSelectedTabPosition() == 0) {
                AudioPlayUtils.getInstance().paly(mContext, R.raw.money_ring);
            }
            dismiss();
        }
    }

    /**
     * Removes only records that already have an id, reports type 1 with null records, and posts
     * the refresh event. The alert itself is always dismissed afterwards.
     */
    private void delete() {
        super.showAlertDialog("",
                "确定要删除当日的加班与请假记录吗？",
                "确定", "取消", (dialog, which) -> {
                    if (which != DialogInterface.BUTTON_POSITIVE) {
                        if (mJbInfo != null && mJbInfo.id > 0) {
                            mJbInfo.delete();
                        }
                        if (mQjInfo != null && mQjInfo.id > 0) {
                            mQjInfo.delete();
                        }
                        if (null != listener) {
                            listener.onPopupWindowItemClick(getResult(1));
                        }
                        EventBus.getDefault().post(new WorkEvent.WageRefreshEvent());
                        dismiss();
                    }
                    dialog.dismiss();
                });
    }

    /**
     * Builds the callback payload. Type 0 carries both current records under "jb" and "qj"; type 1
     * maps both keys to null.
     */
    private Map getResult(int type) {
        Map mResult = new HashMap();
        mResult.put("type", type);
        if (type == 0) {
            mResult.put("jb", mJbInfo);
            mResult.put("qj", mQjInfo);
        } else {
            mResult.put("jb", null);
            mResult.put("qj", null);
        }
        return mResult;
    }
}
