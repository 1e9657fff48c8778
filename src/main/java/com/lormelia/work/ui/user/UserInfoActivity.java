/*
 * Shows and edits the signed-in user's profile (nickname, sex, birth date and avatar) and offers
 * logout. Edits go into mUserInfo, a clone of the cached user, while mUserInfoTemp keeps the last
 * saved state. updateUser sends mUserInfo. On success the cache is replaced, a UserEvent is posted
 * and the snapshot is taken again; on error mUserInfo reverts to the snapshot and the rows are
 * redrawn. An avatar passes through pick, system crop, a JPEG in the cache directory and upload,
 * then takes the same updateUser path, after which the previous remote file is deleted.
 */
package com.lormelia.work.ui.user;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bmob.v3.BmobUser;

import com.bumptech.glide.Glide;
import com.dravovo.mdroid.MBaseAppData;
import com.dravovo.mdroid.MBaseConstants;
import com.dravovo.mdroid.api.ApiServerCommon;
import com.dravovo.mdroid.api.ApiServerUser;
import com.dravovo.mdroid.event.MDroidEvent;
import com.dravovo.mdroid.model.UserInfo;
import com.dravovo.mdroid.tools.ApiDataCallback;
import com.dravovo.mdroid.tools.MToast;
import com.dravovo.mdroid.tools.StringUtils;
import com.dravovo.mdroid.tools.TimeUtils;
import com.dravovo.mdroid.tools.Tools;
import com.dravovo.mdroid.widget.MItemView;
import com.dravovo.mdroid.widget.XButton;
import com.dravovo.mdroid.widget.photopick.CameraSdkParameterInfo;
import com.dravovo.mdroid.widget.photopick.PickUtil;
import com.dravovo.mdroid.widget.popupmenu.PopupMenuDate;
import com.lormelia.core.ui.BaseActivity;
import com.lormelia.core.widget.InputDialog;
import com.lormelia.core.work.wage.WageUtils;
import com.lormelia.work.AppData;
import com.lormelia.work.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class UserInfoActivity extends BaseActivity {

    @ViewInject(R.id.tv_logout)
    private TextView tv_logout;
    @ViewInject(R.id.btn_logout)
    private XButton btn_logout;
    @ViewInject(R.id.item_nick)
    private MItemView item_nick;
    @ViewInject(R.id.item_sex)
    private MItemView item_sex;
    @ViewInject(R.id.item_age)
    private MItemView item_age;
    @ViewInject(R.id.iv_head)
    private ImageView iv_head;

    private PopupMenuDate mPopupMenuDate;

    private UserInfo mUserInfo;
    private UserInfo mUserInfoTemp;
    /**
     * Dialog index plus one gives the stored sex code: index 0 gives 1 (男), index 1 gives 2 (女),
     * the same mapping initView reads.
     */
    private String[] sexs = new String[]{"男", "女"};
    /**
     * Set true only after an avatar upload, so that the next successful save deletes the old file.
     * Every save result clears it.
     */
    private boolean isUpdateHead = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_info;
    }

    @Override
    protected void initView() {
        setActionBarTitle("个人资料");
        showLeftIcon();
        btn_logout.setSolidColor(AppData.getThemeColor());

        // Cloning keeps edits out of the cached user until a save succeeds; the second clone is
        // the rollback snapshot.
        mUserInfo = AppData.getMyUserInfo().clone();
        mUserInfoTemp = mUserInfo.clone();

        item_nick.setSubTitleText(mUserInfo.getNick());
        // Codes other than 1 or 2 leave the sex row's subtitle as the layout set it.
        if (mUserInfo.getSex() == 1) {
            item_sex.setSubTitleText("男");
        } else if (mUserInfo.getSex() == 2) {
            item_sex.setSubTitleText("女");
        }
        item_age.setSubTitleText(mUserInfo.getAge());

        // Loads the avatar only for a non-empty path; otherwise iv_head keeps its layout image.
        if (mUserInfo.getHead() != null && !mUserInfo.getHead().equals("")) {
            Glide.with(mContext).load(mUserInfo.getHead()).error(R.drawable.icon_avatar).placeholder(R.drawable.icon_avatar).into(iv_head);
        }

        // The account-logout entry is shown only when the app channel equals that channel value in
        // lower case.
        if(MBaseAppData.APPCHANNEL.equals(MBaseConstants.UMENG_CHANNEL.oppo.getValue().toLowerCase())) {
            tv_logout.setVisibility(View.VISIBLE);
        }
        tv_logout.setOnClickListener(v -> Tools.openActivity(mContext, UserLogoutActivity.class));
    }

    /**
     * Stores the edited user as the cached user and broadcasts UserEvent type 3, the same type
     * BindMobileActivity posts after a rebind.
     */
    private void updateUserComplate() {
        AppData.setMyUserInfo(mUserInfo);
        EventBus.getDefault().post(new MDroidEvent.UserEvent(mUserInfo, 3));
    }

    private void updateUser() {
        ApiServerUser.updateUser(mContext, mUserInfo, new ApiDataCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean isSuccess) {
                if (isSuccess) {
                    updateUserComplate();
                    if (isUpdateHead) {
                        // mUserInfoTemp still holds the old avatar path at this point, so the
                        // replaced file is deleted before the snapshot is taken again on the next
                        // line.
                        ApiServerCommon.deleteFile(mContext, mUserInfoTemp.getHead(), null);
                    }
                    mUserInfoTemp = mUserInfo.clone();
                }
                isUpdateHead = false;
            }

            @Override
            public void onError(int errorCode, String errMsg) {
                isUpdateHead = false;
                // Rolls back every pending edit, not only the last one, and rewrites the three
                // text rows from the restored copy.
                mUserInfo = mUserInfoTemp.clone();
                item_nick.setSubTitleText(mUserInfo.getNick());
                // Sex code 1 shows 男, code 2 shows 女, and any other code shows an empty subtitle.
                item_sex.setSubTitleText(mUserInfo.getSex() == 1 ? "男" : mUserInfo.getSex() == 2 ? "女" : "");
                item_age.setSubTitleText(mUserInfo.getAge());
                MToast.showShort(mContext, errMsg);
            }
        });
    }

    /**
     * If the upload fails, only a toast is shown. mUserInfo keeps its old head, although iv_head
     * already shows the cropped preview.
     */
    private void uploadHead(File filePath) {
        ApiServerCommon.upload(mContext, filePath, new ApiDataCallback<String>() {
            @Override
            public void onSuccess(String path) {
                mUserInfo.setHead(path);
                isUpdateHead = true;
                updateUser();
            }

            @Override
            public void onError(int errorCode, String errMsg) {
                MToast.showShort(mContext, errMsg);
            }
        });
    }

    @Event(R.id.iv_head)
    private void onHeadClick(View v) {
        PickUtil.pick(UserInfoActivity.this);
    }

    /**
     * The picker result carries a CameraSdkParameterInfo under "extra_camerasdk_parameter". Only
     * the first image in its list is sent on to the system crop.
     */
    private void cropPickedImage(Bundle bundle) {
        if (bundle != null) {
            CameraSdkParameterInfo cameraSdkParameterInfo = (CameraSdkParameterInfo) bundle.getSerializable("extra_camerasdk_parameter");
            ArrayList<String> outputList = cameraSdkParameterInfo.getImage_list();
            if (outputList != null && outputList.size() > 0) {
                PickUtil.openSysCropCut(this, outputList.get(0), 200);
            }
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Two-step flow: a REQUEST_PICK result opens the crop, and a REQUEST_CROP result returns
        // the cropped Bitmap under "data".
        if (requestCode == PickUtil.REQUEST_PICK) {
            if (data != null) {
                Bundle bundle = data.getExtras();
                cropPickedImage(bundle);
            }
        } else if (requestCode == PickUtil.REQUEST_CROP) {
            if (data != null) {
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    Bitmap bm = bundle.getParcelable("data");
                    if (bm != null) {
                        // createFileName makes the name unique, so each crop writes a new JPEG in
                        // the app cache directory.
                        File file = new File(getCacheDir(), "head_" + StringUtils.createFileName() + ".jpg");
                        // The finally block closes the stream even if compress or flush throws.
                        // Any write failure returns before the preview and the upload.
                        try {
                            FileOutputStream out = new FileOutputStream(file);
                            try {
                                bm.compress(Bitmap.CompressFormat.JPEG, 100, out);
                                out.flush();
                            } finally {
                                out.close();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            return;
                        }
                        Glide.with(mContext).load(file).into(iv_head);
                        uploadHead(file);
                    }
                }
            }
        }
    }

    @Event(R.id.item_nick)
    private void onNickClick(View v) {
        String nick = item_nick.getSubTitleText();
        // A null subtitle becomes "", so the dialog always gets a string as its initial text.
        if (nick == null) {
            nick = "";
        }
        InputDialog dialog = new InputDialog(mContext, "昵称", nick, "请输入昵称");
        dialog.setMaxLenth(20);
        dialog.setOnDialogClickListener(text -> {
            // The dialog caps the nickname at 20 characters and this check requires at least 3.
            // For example, "ab" only shows a toast and nothing is saved.
            if (text.length() >= 3) {
                item_nick.setSubTitleText(text);
                mUserInfo.setNick(text);
                updateUser();
            } else {
                MToast.showShort(mContext, "昵称不能少于3字符");
            }
        });
    }

    @Event(R.id.item_sex)
    private void onSexClick(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(sexs, (dialog, which) -> {
            item_sex.setSubTitleText(sexs[which]);
            mUserInfo.setSex(which + 1);
            updateUser();
            dialog.dismiss();
        });
        builder.show();
    }

    @Event(R.id.item_age)
    private void onAgeClick(View v) {
        showPopupMenuDate(v);
    }

    private void showPopupMenuDate(View v) {
        // Opens a birth-date picker starting at TimeUtils.getDate(). The callback reads the lunar
        // fields, but only the Gregorian "date" string is shown and saved as age.
        mPopupMenuDate = new PopupMenuDate(v, "出生日期", false, TimeUtils.getDate());
        mPopupMenuDate.setOnPopupWindowClickListener(obj -> {
            HashMap<String, Object> map = (HashMap<String, Object>) obj;

            boolean isLunar = (boolean) map.get("lunarMode");
            String lunarDate = map.get("lunarDate").toString();
            String date = map.get("date").toString();

            item_age.setSubTitleText(date);
            mUserInfo.setAge(date);
            updateUser();
        });
        mPopupMenuDate.show();
    }

    @Event(R.id.btn_logout)
    private void onLogoutClick(View v) {
        showAlertDialog("退出登录将会清空本地记录，请确认数据是否已同步至云端", "退出", "取消", (dialog, which) -> {
            if (which != DialogInterface.BUTTON_POSITIVE) {
                logout();
            }
            dialog.dismiss();
        });
    }

    /**
     * Clears the cached user, the wage user info and the local database, then posts UserEvent type
     * 2 with a null user before the Bmob session is logged out and the screen closes.
     */
    private void logout() {
        AppData.setMyUserInfo(null);
        WageUtils.setWageUserInfo(null);
        //清理本地数据
        AppData.getInstance().clearDb();
        EventBus.getDefault().post(new MDroidEvent.UserEvent(null, 2));
        BmobUser.logOut();
        finish();
    }
}
