/*
 * Screen for adding a bookkeeping record or editing an existing one. Two pager pages hold an
 * expense fragment (index 0) and an income fragment (index 1), both built on the same
 * FinancialInfo. Each page's chosen type is kept in its own slot, and currentPage decides which
 * slot save uses. The date comes from a popup, the photo from a pick step followed by a crop step
 * in onActivityResult, and the amount from a custom keyboard that writes into tv_money. save
 * checks the inputs, writes the record with update or add, posts an UpdateEvent and closes the
 * screen.
 */
package com.lormelia.core.account.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.media.ThumbnailUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.flyco.tablayout.SegmentTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.dravovo.mdroid.adapter.MyFragmentPagerAdapter;
import com.dravovo.mdroid.tools.BitmapUtils;
import com.dravovo.mdroid.tools.MToast;
import com.dravovo.mdroid.tools.TimeUtils;
import com.dravovo.mdroid.ui.MBaseActivity;
import com.dravovo.mdroid.views.MyViewPager;
import com.dravovo.mdroid.widget.BaseBottomAnimDialog;
import com.dravovo.mdroid.widget.photopick.CameraSdkParameterInfo;
import com.dravovo.mdroid.widget.photopick.PickUtil;
import com.dravovo.mdroid.widget.popupmenu.PopupMenuDate;
import com.lormelia.core.account.R;
import com.lormelia.core.account.event.FinancicalEvent;
import com.lormelia.core.account.model.FinancialInfo;
import com.lormelia.core.account.model.FinancialTypeInfo;
import com.lormelia.core.account.util.AccountUtil;
import com.lormelia.core.account.views.MoneyKeyBordView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public class AccountAddActivity extends MBaseActivity {

    /**
     * Tab order matches the record type values: index 0 is expense and index 1 is income.
     */
    private String[] titles = {"支出", "收入"};
    private ArrayList<Fragment> fragments;
    public MyFragmentPagerAdapter fragmentAdapter;
    /**
     * Index of the visible page, which is also the type written to the record on save.
     */
    private int currentPage = 0;
    private AccountAddFragment mAccountFragment1, mAccountFragment2;

    /**
     * 头控件
     */
    private LinearLayout layout_tab_bar, layout_money;
    private SegmentTabLayout mSegmentTabLayout;
    private MyViewPager mViewPager;
    private ImageView iv_type, iv_photo;
    private TextView tv_name, tv_time, tv_money;
    private EditText tv_memo;
    private MoneyKeyBordView mKeyBordView;
    private PopupMenuDate mPopupMenuDate;

    /**
     * The record being edited, or a blank one for a new entry; both fragments receive this same
     * object.
     */
    private FinancialInfo mFinancialInfo = null;
    /**
     * Each page keeps its own selection, so switching tabs back and forth shows each page's last
     * chosen type again.
     */
    private FinancialTypeInfo mFinancialTypeInfo0 = null, mFinancialTypeInfo1 = null;
    private Date mCurrentDate = new Date();//时间
    /**
     * True when an existing record was passed in; it stops the keyboard from switching between
     * expense and income.
     */
    private boolean isHasData = false;//是否有数据

    @Override
    protected int getLayoutId() {
        return R.layout.account_account_add;
    }

    @Override
    protected void initView() {
        // The intent extras are read before the fragments are created because both fragments take
        // mFinancialInfo. initEvent runs before initData so that the page change made by initData
        // reaches the page listener.
        setSwipeBackEnable(false);
        setActionBarTitle("记一笔");
        showLeftIcon();//返回按钮
        showRightButton(R.drawable.account_ic_mark_whilte, v -> save());
        layout_tab_bar = getViewById(R.id.layout_tab_bar);
        layout_tab_bar.setBackgroundColor(AppThemeColor);
        iv_type = getViewById(R.id.iv_type);
        tv_name = getViewById(R.id.tv_name);
        tv_time = getViewById(R.id.tv_time);
        tv_money = getViewById(R.id.tv_money);
        iv_photo = getViewById(R.id.iv_photo);
        tv_memo = getViewById(R.id.tv_memo);
        layout_money = getViewById(R.id.layout_money);

        mSegmentTabLayout = getViewById(R.id.mSegmentTabLayout);
        mSegmentTabLayout.setTabData(titles);
        mSegmentTabLayout.setTextSelectColor(AppThemeColor);

        mViewPager = getViewById(R.id.pager);
        mKeyBordView = getViewById(R.id.mKeyBordView);
        mKeyBordView.setTextView(tv_money);

        // An optional date extra sets the default day for a new record.
        if (getIntent().hasExtra("date")) {
            mCurrentDate = (Date) getIntent().getSerializableExtra("date");
        }

        // An existing record overrides that date with its own add time and switches the screen
        // into edit mode.
        if (getIntent().hasExtra("info")) {
            mFinancialInfo = (FinancialInfo) getIntent().getSerializableExtra("info");
            mCurrentDate = TimeUtils.getDate(mFinancialInfo.getAddTime());
            isHasData = true;
        } else {
            mFinancialInfo = new FinancialInfo();
        }

        fragments = new ArrayList<>();
        mAccountFragment1 = AccountAddFragment.newInstance(0, mFinancialInfo);
        mAccountFragment2 = AccountAddFragment.newInstance(1, mFinancialInfo);
        fragments.add(mAccountFragment1);
        fragments.add(mAccountFragment2);
        fragmentAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), fragments, titles);
        mViewPager.setAdapter(fragmentAdapter);
        // Swiping is disabled, so the page changes only through the tabs or the keyboard's page
        // action.
        mViewPager.setPagingEnabled(false);
        // A limit of 2 keeps both fragments alive, so neither page loses its state when the other
        // is shown.
        mViewPager.setOffscreenPageLimit(2);
        initEvent();
        initData();
    }


    private void initData() {
        // Opens on the page matching the record's type, and only that page's type slot is filled
        // from the record.
        mViewPager.setCurrentItem(mFinancialInfo.getType());
        currentPage = mFinancialInfo.getType();
        if (mFinancialInfo.getType() == 0) {
            mFinancialTypeInfo0 = new FinancialTypeInfo(mFinancialInfo.getName(), mFinancialInfo.getType(), mFinancialInfo.getResId());
            // A resId of 0 means no type was chosen yet, so the header keeps its empty state. The
            // icon is looked up again by name and type through AccountUtil.
            if (mFinancialInfo.getResId() != 0) {
                iv_type.setImageResource(AccountUtil.getTypeResId(mFinancialTypeInfo0.getName(), mFinancialTypeInfo0.getType()));
                tv_name.setText(mFinancialTypeInfo0.getName());
            }
        } else {
            mFinancialTypeInfo1 = new FinancialTypeInfo(mFinancialInfo.getName(), mFinancialInfo.getType(), mFinancialInfo.getResId());
            if (mFinancialInfo.getResId() != 0) {
                iv_type.setImageResource(AccountUtil.getTypeResId(mFinancialTypeInfo1.getName(), mFinancialTypeInfo1.getType()));
                tv_name.setText(mFinancialTypeInfo1.getName());
            }
        }
        // Starting from the existing image means saving without picking a new photo keeps the old
        // one.
        selectPhoto = mFinancialInfo.getImg();
        // An image whose address starts with http is also recorded as the record's delete image.
        if (mFinancialInfo.getImg() != null && mFinancialInfo.getImg().startsWith("http")) {
            mFinancialInfo.setDeleteImg(mFinancialInfo.getImg());
        }

        // The amount is prefilled only when it is positive, so a new record opens with an empty
        // keyboard.
        if (mFinancialInfo.getMoney() > 0) {
            mKeyBordView.setMoney(mFinancialInfo.getMoney());
        }
        tv_memo.setText(mFinancialInfo.getMemo());
        if (mFinancialInfo.getImg() != null && !mFinancialInfo.getImg().equals("")) {
            Glide.with(mContext)
                    .load(mFinancialInfo.getImg())
                    .error(R.drawable.camerasdk_icon_camera)
                    .into(iv_photo);
        }
        tv_time.setText(TimeUtils.formatDate(mCurrentDate));
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private int screenHeight = 0;//屏幕高度

    /**
     * On the first layout change it reads the decor view height and then adds a second listener.
     * That listener toggles the money keyboard from the visible display frame.
     */
    private void setKeyBoradListening() {
        View decorView = getWindow().getDecorView();
        decorView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                screenHeight = getWindow().getDecorView().getHeight();
                decorView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                    @Override
                    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                        Rect r = new Rect();
                        decorView.getWindowVisibleDisplayFrame(r);
                        int newScreenHeight = r.bottom;
                        // The money keyboard is shown only when both layout bottoms are above 100
                        // px and the visible frame reaches to within 100 px of the layout bottom.
                        // For example, a bottom of 2000 with a visible bottom of 1950 gives 50, so
                        // it is shown. A soft keyboard that pulls the visible bottom to 1200 gives
                        // 800, so it is hidden.
                        if (bottom > 100 && oldBottom > 100 && bottom - newScreenHeight <= 100) {
                            mKeyBordView.setVisibility(View.VISIBLE);
                        } else {
                            mKeyBordView.setVisibility(View.GONE);
                        }
                    }
                });
            }
        });
    }


    private void initEvent() {
        tv_time.setOnClickListener(v -> showPopupMenuDate(v));

        iv_photo.setOnClickListener(v -> showCamera());

        // Each fragment writes only its own slot and refreshes the header straight away, so the
        // other page's choice is kept.
        mAccountFragment1.setOnFinancialTypeSelectListener(obj -> {
            mFinancialTypeInfo0 = (FinancialTypeInfo) obj;
            iv_type.setImageResource(mFinancialTypeInfo0.getResId());
            tv_name.setText(mFinancialTypeInfo0.getName());
        });
        mAccountFragment2.setOnFinancialTypeSelectListener(obj -> {
            mFinancialTypeInfo1 = (FinancialTypeInfo) obj;
            iv_type.setImageResource(mFinancialTypeInfo1.getResId());
            tv_name.setText(mFinancialTypeInfo1.getName());
        });

        // Select and reselect do the same thing, so tapping the current tab also refreshes the
        // header.
        mSegmentTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                mViewPager.setCurrentItem(position);
                currentPage = position;
                changeViewPageData();
            }

            @Override
            public void onTabReselect(int position) {
                mViewPager.setCurrentItem(position);
                currentPage = position;
                changeViewPageData();
            }
        });

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            // Page changes made in code, such as the keyboard's page action, are mirrored back
            // onto the tab bar here.
            @Override
            public void onPageSelected(int position) {
                mSegmentTabLayout.setCurrentTab(position);
                currentPage = position;
                changeViewPageData();
            }
        });

        // The keyboard sends a map: type 1 saves the record, and type 2 moves to the page given by
        // op. The page move is ignored when editing, so an existing record cannot be switched
        // between expense and income this way.
        mKeyBordView.setOnPopupWindowClickListener(obj -> {
            HashMap<String, Object> map = (HashMap) obj;
            int type = (int) map.get("type");
            if (type == 1) {
                save();
            } else if (type == 2 && !isHasData) {
                int op = (int) map.get("op");
                mViewPager.setCurrentItem(op, true);
            }
        });
    }

    /**
     * Colours the amount red or green by page and shows that page's chosen type. If no type is
     * chosen, it shows a question-mark icon and an empty name.
     */
    private void changeViewPageData() {
        if (currentPage == 0) {
            tv_money.setTextColor(getResources().getColor(R.color.account_money_zc));
            tv_money.setHintTextColor(getResources().getColor(R.color.account_money_zc));
            if (mFinancialTypeInfo0 != null) {
                iv_type.setImageResource(mFinancialTypeInfo0.getResId());
                tv_name.setText(mFinancialTypeInfo0.getName());
            } else {
                iv_type.setImageResource(R.drawable.ic_question_mark);
                tv_name.setText("");
            }
        } else {
            tv_money.setTextColor(getResources().getColor(R.color.account_money_sr));
            tv_money.setHintTextColor(getResources().getColor(R.color.account_money_sr));
            if (mFinancialTypeInfo1 != null) {
                iv_type.setImageResource(mFinancialTypeInfo1.getResId());
                tv_name.setText(mFinancialTypeInfo1.getName());
            } else {
                iv_type.setImageResource(R.drawable.ic_question_mark);
                tv_name.setText("");
            }
        }
    }

    private void showCamera() {
        PickUtil.pick(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // This branch takes the first path from the picker's result list and sends it to the
        // system crop at 640.
        if (requestCode == 200) {
            if (data != null) {
                String imagePath = ((CameraSdkParameterInfo) data.getSerializableExtra("extra_camerasdk_parameter")).getImage_list().get(0);
                PickUtil.openSysCropCut(this, imagePath, 640);
            }
        } else if (requestCode == 400) {
            // The cropped bitmap is scaled and centre-cropped to 640x640 and saved to the cache.
            // Its path becomes selectPhoto, which save later stores on the record.
            if (data != null) {
                Bitmap bitmap = data.getParcelableExtra("data");
                Bitmap newBitmap = ThumbnailUtils.extractThumbnail(bitmap, 640, 640);
                String tempTime = System.currentTimeMillis() + "";
                selectPhoto = BitmapUtils.saveAsBitmapToCache(this, newBitmap);
                // The picker's shared static bitmap list is emptied once the cropped image has
                // been saved.
                CameraSdkParameterInfo.bitmap_list.clear();
                Glide.with(mContext)
                        .load(selectPhoto)
                        .error(R.drawable.camerasdk_icon_camera)
                        .into(iv_photo);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Path or address of the image to store on save; it starts empty and is replaced by initData
     * or by a crop result.
     */
    private String selectPhoto = "";//相册路径
    private String deletePhoto = "";//删除路径

    private void save() {
        try {
            // Text that does not parse, such as an empty field, falls back to 0 and is then
            // rejected by the zero check below. For example, "12.5" is saved as 12.5.
            double d = Double.parseDouble(tv_money.getText().toString());
            mFinancialInfo.setMoney(d);
        } catch (Exception e) {
            e.printStackTrace();
            mFinancialInfo.setMoney(0.0);
        }
        if (mFinancialInfo.getMoney() == 0) {
            MToast.showShort(mContext, "请输入金额");
            return;
        }
        // The date label's text, not mCurrentDate, is what gets stored as the add time.
        String time = tv_time.getText().toString();
        if (time.equals("")) {
            MToast.showShort(mContext, "请选择时间");
            return;
        }
        mFinancialInfo.setAddTime(time);

        // The slot for the visible page must exist and hold a nonzero resId. A type chosen on the
        // other page does not count.
        if (currentPage == 0) {//支出
            if (mFinancialTypeInfo0 == null || mFinancialTypeInfo0.getResId() == 0) {
                MToast.showShort(mContext, "请选择支出类型");
                return;
            }
            mFinancialInfo.setResId(mFinancialTypeInfo0.getResId());
            mFinancialInfo.setName(mFinancialTypeInfo0.getName());
        } else {//收入
            if (mFinancialTypeInfo1 == null || mFinancialTypeInfo1.getResId() == 0) {
                MToast.showShort(mContext, "请选择收入类型");
                return;
            }
            mFinancialInfo.setResId(mFinancialTypeInfo1.getResId());
            mFinancialInfo.setName(mFinancialTypeInfo1.getName());
        }
        // The type comes from the visible page, so an entry saved from the income tab becomes
        // income whatever its earlier type was.
        mFinancialInfo.setType(currentPage);
        mFinancialInfo.setMemo(tv_memo.getText().toString());
        mFinancialInfo.setImg(selectPhoto);

        // A positive id marks a stored record, so it is updated; otherwise it is added as new.
        if (mFinancialInfo.getId() > 0) {//修改
            mFinancialInfo.update();
        } else {
            mFinancialInfo.add();
        }

        // Success is judged by whether the record has a positive id after the write. The update
        // event lets listeners reload before the screen closes.
        if (mFinancialInfo.getId() > 0) {
            EventBus.getDefault().post(new FinancicalEvent.UpdateEvent(0, mFinancialInfo));
            onBackPressed();
        } else {
            MToast.showShort(mContext, "保存失败");
        }
    }

    /*时间选择控件*/
    private void showPopupMenuDate(View parent) {
        // The popup opens on the currently chosen date.
        mPopupMenuDate = new PopupMenuDate(parent, "选择日期", false, TimeUtils.formatDate(mCurrentDate));
        mPopupMenuDate.setHideChooseMode();
        // 设置监听
        mPopupMenuDate.setOnPopupWindowClickListener(new BaseBottomAnimDialog.OnPopupWindowClickListener() {
            @Override
            public void onPopupWindowItemClick(Object object) {
                // Both the stored date and the label are updated from the chosen "date" string.
                HashMap<String, Object> map = (HashMap<String, Object>) object;
                String date = map.get("date").toString();
                mCurrentDate = TimeUtils.getDate(date);
                tv_time.setText(date);
            }
        });
        Calendar instance = Calendar.getInstance();
        int year = instance.get(Calendar.YEAR);    //获取年
        // One is added because Calendar counts months from 0. The result caps the picker at today,
        // so later dates cannot be chosen.
        int month = instance.get(Calendar.MONTH) + 1;   //获取月份，0表示1月份
        int day = instance.get(Calendar.DATE);    //获取当前天数
        mPopupMenuDate.setMaxDate(year, month, day);
        mPopupMenuDate.show();
    }

    /*删除所记录*/
    private void deleteDialog() {
        // Deletion runs only on the negative button, but the dialog is dismissed on any button.
        showAlertDialog("确定要删除吗?", "", "", (dialog, which) -> {
            if (which == DialogInterface.BUTTON_NEGATIVE) {
                deleteData();
            }
            dialog.dismiss();
        });
    }

    //删除数据
    private void deleteData() {
        // After deleting, it posts the same op-0 update event as save, so listeners reload before
        // the screen closes.
        mFinancialInfo.delete();
        EventBus.getDefault().post(new FinancicalEvent.UpdateEvent(0, mFinancialInfo));
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish, it swaps the default exit for the top-to-bottom animation on
        // every way the screen closes.
        overridePendingTransition(0, R.anim.aty_top_to_bootom);
    }
}
