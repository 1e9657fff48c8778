/*
 * Lists the user's pay stubs one year at a time, with that year's total paid. getData fetches the
 * whole list into mList. initData then filters it by the year held in mCal, sorts the matches,
 * hands them to the adapter and sums their money. The previous and next buttons move mCal and
 * rerun initData without fetching again. Tapping a row opens an edit or delete menu; for a
 * logged-in user, add and edit open an editor that receives the shown year and the full list as
 * JSON, and a pay stub event triggers a full refetch.
 */
package com.lormelia.work.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dravovo.mdroid.adapter.CommonListAdapter;
import com.dravovo.mdroid.model.MenuParamInfo;
import com.dravovo.mdroid.tools.ApiDataCallback;
import com.dravovo.mdroid.tools.MToast;
import com.dravovo.mdroid.tools.StringUtils;
import com.dravovo.mdroid.tools.TextUtils;
import com.dravovo.mdroid.tools.Tools;
import com.dravovo.mdroid.tools.ViewHolder;
import com.dravovo.mdroid.widget.popupmenu.PopupMenuList;
import com.lormelia.core.CoreAppData;
import com.lormelia.work.AppData;
import com.lormelia.work.R;
import com.lormelia.work.WageEvent;
import com.lormelia.work.api.ApiPayStub;
import com.lormelia.work.ui.BaseActivity;
import com.lormelia.work.ui.user.UserLoginActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PayStubActivity extends BaseActivity {

    private LinearLayout layout_top;
    private LinearLayout empty_view;

    private TextView btn_add;
    private TextView tv_year;
    private TextView tv_count_money;
    private ListView mListView;
    private TextView emptyText;
    private ItemAdapter mAdapter;

    private Calendar mCal;
    /**
     * cYear is the year on screen, recomputed in initData; nYear is the calendar year at creation
     * and caps forward navigation.
     */
    private int cYear = 0, nYear = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_paystub;
    }

    @Override
    protected void initView() {
        setActionBarTitle("我的工资单");
        showLeftIcon();
        int themeColor = CoreAppData.getThemeColor();
        layout_top = getViewById(R.id.layout_top);
        layout_top.setBackgroundColor(themeColor);
        tv_year = getViewById(R.id.tv_year);
        tv_count_money = getViewById(R.id.tv_count_money);
        btn_add = getViewById(R.id.btn_add);
        btn_add.setBackgroundColor(themeColor);
        empty_view = getViewById(R.id.empty_view);
        emptyText = getViewById(R.id.emptyText);
        emptyText.setText("您还未添加工资条");
        TextUtils.setDrawable(mContext, emptyText, R.drawable.ic_empty_paystub, 1);
        mListView = getViewById(R.id.mListView);
        mAdapter = new ItemAdapter(mContext);
        mListView.setAdapter(mAdapter);
        mListView.setEmptyView(empty_view);
        mCal = Calendar.getInstance();
        nYear = mCal.get(Calendar.YEAR);
        initEvent();
        getData();
    }

    private void initEvent() {
        getViewById(R.id.btn_pre).setOnClickListener(view -> {
            // Going back has no lower bound, so any earlier year can be shown, possibly empty.
            mCal.add(Calendar.YEAR, -1);
            initData();
        });
        getViewById(R.id.btn_next).setOnClickListener(view -> {
            // Example: opened in 2024 while viewing 2023, one step reaches 2024; at 2024 the
            // button does nothing, so future years never show.
            if (cYear < nYear) {
                mCal.add(Calendar.YEAR, 1);
                initData();
            }
        });
        getViewById(R.id.btn_add).setOnClickListener(view -> openAdd(null));
    }

    /**
     * Stays null until the first successful fetch; each later fetch replaces it completely.
     */
    private List<PaystubInfo> mList = null;

    private void getData() {
        showLoadingDialog();
        ApiPayStub.getPayStub(mContext, new ApiDataCallback<List<PaystubInfo>>() {

            @Override
            public void onSuccess(List<PaystubInfo> result) {
                mList = result;
                // Redraws for whichever year mCal currently holds, so a refetch keeps the user's
                // selected year.
                initData();
                closeLoadingDialog();
            }

            @Override
            public void onError(int errCode, String msg) {
                closeLoadingDialog();
                MToast.showShort(mContext, "没有获取到相关数据");
            }
        });
    }

    private void initData() {
        cYear = mCal.get(Calendar.YEAR);
        tv_year.setText(cYear + "年累计实发工资");
        List<PaystubInfo> listItem = new ArrayList<>();
        double countMoney = 0;
        // With no fetched data, the adapter keeps its previous rows and the total stays 0.
        if (mList != null) {
            for (PaystubInfo item : mList) {
                if (item.year == cYear) {
                    listItem.add(item);
                    countMoney += item.money;
                }
            }
            // Uses PaystubInfo's natural ordering, which the language requires it to define by
            // implementing Comparable.
            Collections.sort(listItem);
            mAdapter.setList(listItem);
        }
        // Shows or hides the empty view directly, in step with the filtered result.
        if (listItem.size() == 0) {
            empty_view.setVisibility(View.VISIBLE);
        } else {
            empty_view.setVisibility(View.GONE);
        }
        tv_count_money.setText("¥" + StringUtils.decimalFormat(countMoney));
    }

    /**
     * Each row shows the month and formatted money, and tapping it opens the popup menu for that
     * row's item and position.
     */
    class ItemAdapter extends CommonListAdapter<PaystubInfo> {

        public ItemAdapter(Context mContext) {
            super(mContext);
            this.mContext = mContext;
            mLayoutId = R.layout.common_module_work_paystub_item;
        }

        @Override
        public void getCommonView(ViewHolder helper, PaystubInfo item, int position) {
            helper.setText(R.id.tv_month, item.month + "月");
            helper.setText(R.id.tv_money, "¥" + StringUtils.decimalFormat(item.money));
            helper.getConvertView().setOnClickListener(v -> showPopupMenu(v, position, item));
        }

    }

    /**
     * Runs on the main thread and refetches everything, replacing mList, whenever a pay stub event
     * is posted.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPayStubEvent(WageEvent.PayStubEvent evt) {
        getData();
    }

    private PopupMenuList mPopupMenuList;
    private List<MenuParamInfo> menuList;

    /**
     * Menu values are 2 for edit, 1 for delete and 0 for cancel; cancel falls through and does
     * nothing. The menu and popup are built on first use and reused. The click listener is reset
     * on every call, so it acts on the row just tapped.
     */
    private void showPopupMenu(View v, int position, PaystubInfo item) {
        if (menuList == null) {
            menuList = new ArrayList<>();
            menuList.add(new MenuParamInfo("编辑", 2, Color.parseColor("#237ed7")));
            menuList.add(new MenuParamInfo("删除", 1, Color.parseColor("#e53247")));
            menuList.add(new MenuParamInfo("取消", 0, Color.parseColor("#989898")));
        }
        if (mPopupMenuList == null) {
            mPopupMenuList = new PopupMenuList(v, menuList);
        }
        mPopupMenuList.setOnPopupWindowClickListener(obj -> {
            MenuParamInfo menuItem = (MenuParamInfo) obj;
            int res = (int) menuItem.getValue();
            if (res == 1) {
                deleteDialog(position, item);
            } else if (res == 2) {
                openAdd(item);
            }
        });
        mPopupMenuList.show();
    }

    private void deleteDialog(int position, PaystubInfo item) {
        showAlertDialog("确定要删除吗？", "确定", "取消", (dialog, which) -> {
            if (which != DialogInterface.BUTTON_POSITIVE) {
                delete(position, item);
            }
            dialog.dismiss();
        });
    }

    /**
     * On success, removes the matching item (by equals) from mList and reruns initData, so the
     * list and total update without a refetch. On failure, mList is left as it was.
     */
    private void delete(int position, PaystubInfo item) {
        showLoadingDialog();
        ApiPayStub.deletePayStub(mContext, item, new ApiDataCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                closeLoadingDialog();
                MToast.showShort(mContext, "删除成功！");
                mList.remove(item);
                initData();
            }

            @Override
            public void onError(int errCode, String msg) {
                closeLoadingDialog();
                MToast.showShort(mContext, "删除失败:" + msg);
            }
        });
    }

    /**
     * A null item means a new pay stub. The year sent is the one on screen, and the full list is
     * sent only when it has been fetched.
     */
    private void openAdd(PaystubInfo item) {
        if (AppData.isLogin()) {
            Bundle bundle = new Bundle();
            bundle.putInt("year", cYear);
            if (item != null) {
                bundle.putSerializable("info", item);
            }
            if (mList != null) {
                bundle.putString("listJson", AppData.getGson().toJson(mList));
            }
            Tools.openActivity(mContext, PayStubAddActivity.class, bundle);
        } else {
            onLoginDialog();
        }
    }

    public void onLoginDialog() {
        showAlertDialog("您还未登录", "一键登录", "取消", (dialog, which) -> {
            if (which != DialogInterface.BUTTON_POSITIVE) {
                Tools.openActivity(mContext, UserLoginActivity.class);
            }
            dialog.dismiss();
        });
    }

}
