/*
 * Lets the user add or edit one month's pay stub. initView reads the optional "year", "listJson"
 * (existing stubs) and "info" (stub to edit) extras, fills the form and wires the listeners.
 * save() validates the month and amount and copies the form into mPaystubInfo. If the user picked
 * a picture, uploadImg runs first and stores the returned URL in img before submit() saves through
 * ApiPayStub. On success the replaced image is deleted from the server, a WageEvent.PayStubEvent
 * is posted and the screen closes. mPaystubInfo, cYear/cMonth, uploadFile and deleteTempImage are
 * the state these steps share.
 */
package com.lormelia.work.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.dravovo.mdroid.api.ApiServerCommon;
import com.dravovo.mdroid.tools.ApiDataCallback;
import com.dravovo.mdroid.tools.GlideEngine;
import com.dravovo.mdroid.tools.GlideUtils;
import com.dravovo.mdroid.tools.MToast;
import com.dravovo.mdroid.tools.StringUtils;
import com.dravovo.mdroid.tools.Tools;
import com.dravovo.mdroid.widget.MItemView;
import com.dravovo.mdroid.widget.XButton;
import com.lormelia.core.CoreAppData;
import com.lormelia.work.AppData;
import com.lormelia.work.R;
import com.lormelia.work.WageEvent;
import com.lormelia.work.api.ApiPayStub;
import com.lormelia.work.ui.BaseActivity;
import com.lormelia.work.widget.PopupMenuPayStubMonth;

import java.io.File;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class PayStubAddActivity extends BaseActivity {

    private MItemView item_month, item_statues;
    private EditText et_money, et_comname, et_memo;
    private ImageView iv_img;
    private TextView btn_addimg, btn_reupload;
    private XButton btn_submit;

    /**
     * Selected pay period. cMonth stays 0 until a month is chosen or loaded, and save() rejects 0;
     * cYear falls back to the current calendar year.
     */
    private int cYear = 0, cMonth = 0;
    private Calendar mCal = null;

    /**
     * Record being edited; after initView it is never null, and picking a month that already has a
     * stub in mList replaces it with that stub.
     */
    private PaystubInfo mPaystubInfo = null;
    /**
     * Existing stubs parsed from "listJson"; null when the extra is absent, in which case month
     * picking never matches an existing stub.
     */
    private List<PaystubInfo> mList = null;

    private PopupMenuPayStubMonth mPopupMenuPayStubMonth = null;
    /**
     * Image URL the record had when a new picture was picked; it is deleted from the server only
     * after a successful save, so a failed save keeps the old image.
     */
    private String deleteTempImage = "";
    /**
     * Compressed local picture from the picker; when non-null, save() uploads it before saving the
     * record.
     */
    private File uploadFile = null;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_paystub_add;
    }

    @Override
    protected void initView() {
        setActionBarTitle("添加工资条");
        showLeftIcon();
        mCal = Calendar.getInstance();
        // getIntExtra yields 0 when the extra is missing, which triggers the current-year fallback
        // below.
        cYear = getIntent().getIntExtra("year", 0);
        if (cYear == 0) {
            cYear = mCal.get(Calendar.YEAR);
        }
        if (getIntent().hasExtra("listJson")) {
            String jsonListStr = getIntent().getStringExtra("listJson");
            // The TypeToken keeps the generic element type so Gson builds PaystubInfo objects
            // instead of generic maps.
            mList = AppData.getGson().fromJson(jsonListStr, new TypeToken<List<PaystubInfo>>() {
            }.getType());
        }
        if (getIntent().hasExtra("info")) {
            mPaystubInfo = (PaystubInfo) getIntent().getSerializableExtra("info");
        }
        item_month = getViewById(R.id.item_month);
        item_statues = getViewById(R.id.item_statues);
        et_money = getViewById(R.id.et_money);
        et_comname = getViewById(R.id.et_comname);
        et_memo = getViewById(R.id.et_memo);
        iv_img = getViewById(R.id.iv_img);
        btn_addimg = getViewById(R.id.btn_addimg);
        btn_reupload = getViewById(R.id.btn_reupload);
        btn_submit = getViewById(R.id.btn_submit);

        btn_submit.setSolidColor(CoreAppData.getThemeColor());
        btn_reupload.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        btn_reupload.getPaint().setAntiAlias(true);

        initEvent();

        // A new record keeps month 0, so the user must pick a month before saving.
        if (mPaystubInfo != null) {
            loadData();
        } else {
            mPaystubInfo = new PaystubInfo();
        }
    }

    /**
     * Copies the period back into cYear/cMonth so a later save keeps it; month 5 shows the
     * subtitle as "<year>年-5月". An amount of 0 is left blank so the field shows its hint.
     */
    private void loadData() {
        this.cYear = mPaystubInfo.year;
        this.cMonth = mPaystubInfo.month;
        item_month.setSubTitleText(cYear + "年-" + cMonth + "月");
        if (mPaystubInfo.money > 0)
            et_money.setText(mPaystubInfo.money + "");
        et_comname.setText(mPaystubInfo.company);
        et_memo.setText(mPaystubInfo.memo);
        showImage(mPaystubInfo.img);
    }

    /**
     * Accepts either a remote URL or a local file path; null or empty shows the add button and
     * hides the image and the re-upload link.
     */
    private void showImage(String img) {
        if (img != null && !img.equals("")) {
            btn_addimg.setVisibility(View.GONE);
            btn_reupload.setVisibility(View.VISIBLE);
            iv_img.setVisibility(View.VISIBLE);
            GlideUtils.loadImage(mContext, img, iv_img);
        } else {
            btn_addimg.setVisibility(View.VISIBLE);
            btn_reupload.setVisibility(View.GONE);
            iv_img.setVisibility(View.GONE);
        }
    }

    private void initEvent() {
        item_month.setOnClickListener(v -> showPopupMenuPayStubMonth(v));
        item_statues.setOnClickListener(v -> {
        });
        btn_addimg.setOnClickListener(v -> showPopupMenuPick(v));
        btn_reupload.setOnClickListener(v -> {
            showPopupMenuPick(v);
        });
        iv_img.setOnClickListener(v -> {
            String url = "";
            // A newly picked local file is shown, otherwise a remote image is previewed by URL. If
            // neither exists, an empty url is passed.
            if (uploadFile != null) {
                url = uploadFile.getAbsolutePath();
            } else if (mPaystubInfo.img != null && mPaystubInfo.img.startsWith("http")) {
                url = mPaystubInfo.img;
            }
            Bundle args = new Bundle();
            args.putString("url", url);
            Tools.openActivity(mContext, PayStubImageActivity.class, args);
        });
        btn_submit.setOnClickListener(v -> save());
    }

    /**
     * A record with a non-empty object id already exists, so its month is locked and no popup
     * opens.
     */
    private void showPopupMenuPayStubMonth(View mView) {
        if (mPaystubInfo.getObjectId() != null && !mPaystubInfo.getObjectId().equals("")) {
            return;
        }
        mPopupMenuPayStubMonth = new PopupMenuPayStubMonth(mView, cYear, mList);
        mPopupMenuPayStubMonth.setOnPopupWindowClickListener(obj -> {
            // The popup result must contain both "year" and "month"; a missing key would fail when
            // unboxed to int.
            Map<String, Integer> map = (Map) obj;
            cYear = map.get("year");
            cMonth = map.get("month");
            boolean isExist = false;
            // If a stub already exists for the chosen period, the form switches to editing that
            // stub instead of creating a duplicate; otherwise only the subtitle changes and the
            // current record is kept.
            if (mList != null) {
                for (PaystubInfo info : mList) {
                    if (info.year == cYear && info.month == cMonth) {
                        mPaystubInfo = info;
                        isExist = true;
                        break;
                    }
                }
            }
            if (isExist) {
                loadData();
            } else {
                item_month.setSubTitleText(cYear + "年-" + cMonth + "月");
            }
        });
        mPopupMenuPayStubMonth.show();
    }

    /**
     * The month is checked before the amount, so with neither filled only the month toast appears.
     * An empty or unparsable amount such as "abc" becomes 0 and is rejected; "12.5" passes.
     */
    private void save() {
        String money = et_money.getText().toString();
        String comname = et_comname.getText().toString();
        String memo = et_memo.getText().toString();
        double d = 0;
        try {
            d = Double.parseDouble(money);
        } catch (Exception e) {
            d = 0;
            e.printStackTrace();
        }
        if (cMonth == 0) {
            MToast.showShort(mContext, "请选择月份");
            return;
        }
        if (d <= 0) {
            MToast.showShort(mContext, "请输入您的实发工资金额");
            return;
        }
        mPaystubInfo.company = comname;
        mPaystubInfo.memo = memo;
        mPaystubInfo.year = cYear;
        mPaystubInfo.month = cMonth;
        mPaystubInfo.money = d;
        // The status is reset to 0 on every save, including edits.
        mPaystubInfo.statues = 0;

        // The upload must finish first so img holds the server URL when the record is saved.
        if (uploadFile != null) {
            uploadImg(uploadFile);
        } else {
            submit();
        }
    }

    private void submit() {
        showLoadingDialog();
        ApiPayStub.addEditPayStub(mContext, mPaystubInfo, new ApiDataCallback<PaystubInfo>() {
            @Override
            public void onSuccess(PaystubInfo obj) {
                closeLoadingDialog();
                // Removes the image replaced by a new pick; skipped when the record had no
                // previous image.
                if (deleteTempImage != null && !deleteTempImage.equals("")) {
                    ApiServerCommon.deleteFile(mContext, deleteTempImage, null);
                }
                MToast.showShort(mContext, "保存成功");
                // Type 0 with the saved record notifies other screens; finish() then closes this
                // one.
                EventBus.getDefault().post(new WageEvent.PayStubEvent(0, mPaystubInfo));
                finish();
            }

            @Override
            public void onError(int code, String msg) {
                closeLoadingDialog();
                MToast.showShort(mContext, "保存失败：" + msg);
            }
        });
    }

    /**
     * On success the loading dialog stays up while submit() saves. On error uploadFile is kept, so
     * the next save retries the upload.
     */
    private void uploadImg(File f) {
        showLoadingDialog();
        ApiServerCommon.upload(mContext, f, new ApiDataCallback<String>() {
            @Override
            public void onSuccess(String url) {
                mPaystubInfo.img = url;
                submit();
            }

            @Override
            public void onError(int code, String msg) {
                closeLoadingDialog();
                MToast.showShort(mContext, msg);
            }
        });
    }

    /**
     * 调用第三方插件选图片
     */
    private void showPopupMenuPick(View v) {
        // Name given to the compressed output file: a "paystub_" prefix plus a generated name.
        String name = "paystub_" + StringUtils.createFileName() + ".jpg";
        // Opens the gallery, with the camera allowed, for a single image. The image starts with a
        // 3:2 crop that can be changed freely and is compressed at quality 80. Picking returns at
        // once to onActivityResult with CHOOSE_REQUEST.
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .loadImageEngine(GlideEngine.createGlideEngine())
                .maxSelectNum(1)
                .renameCompressFile(name)
                .selectionMode(PictureConfig.SINGLE)
                .isCamera(true)
                .enableCrop(true)
                .showCropFrame(true)
                .withAspectRatio(3, 2)
                .isSingleDirectReturn(true)
                .compress(true)
                .compressQuality(80)
                .cutOutQuality(80)
                .freeStyleCropEnabled(true)
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful picker results are handled; cancelling leaves the current image and
        // uploadFile unchanged.
        if (resultCode == Activity.RESULT_OK
                && requestCode == PictureConfig.CHOOSE_REQUEST) {
            List<LocalMedia> result = PictureSelector.obtainMultipleResult(data);
            if (result != null && result.size() > 0) {
                // The compressed path is used because compression is enabled in showPopupMenuPick.
                String path = result.get(0).getCompressPath();
                // Remembers the current image before it is swapped, so submit() can delete it
                // after saving.
                deleteTempImage = mPaystubInfo.img;
                showImage(path);
                try {
                    uploadFile = new File(path);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
