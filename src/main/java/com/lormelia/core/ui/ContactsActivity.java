/*
 * Shows the device's contacts in an alphabetically indexed list and returns the tapped one to
 * EventBus subscribers. initView asks for READ_CONTACTS on API 23 and above, then getContacts
 * reads contacts, their phone numbers and photos into ContactsInfo rows. initData wraps those rows
 * in SortBean items, lets sortUtil produce the letter list for the SideBar, and hands the beans to
 * SortAdapter. Scrolling and side-bar touches both go through the same sortUtil and rvList, which
 * keeps the floating letter header and the list position in step.
 */
package com.lormelia.core.ui;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dravovo.mdroid.sort.SideBar;
import com.dravovo.mdroid.sort.SortBean;
import com.dravovo.mdroid.sort.SortUtil;
import com.dravovo.mdroid.ui.MBaseActivity;
import com.lormelia.core.R;
import com.lormelia.core.event.CommonEvent;
import com.lormelia.core.model.ContactsInfo;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ContactsActivity extends MBaseActivity {

    /**
     * Floating letter header; each scroll passes it and tvTinLetter to sortUtil.onScrolled.
     */
    private LinearLayout llytTin;
    private TextView tvTinLetter;
    private RecyclerView rvList;
    private SideBar sideBar;
    private SortUtil sortUtil;
    private SortAdapter adapter;
    private View mFooterView;
    /**
     * Holds the list last passed to initData; search reads from it.
     */
    private List<ContactsInfo> mList;

    @Override
    protected int getLayoutId() {
        return R.layout.common_activity_contacts;
    }

    @Override
    protected void initView() {
        showLeftIcon();

        setActionBarTitle("通讯录");

        llytTin = findViewById(R.id.llyt_tin);
        tvTinLetter = findViewById(R.id.tv_tin_letter);
        rvList = findViewById(R.id.rv_list);
        sideBar = findViewById(R.id.sb_sidebar);

        sortUtil = new SortUtil();
        mList = new ArrayList<>();
        rvList.setLayoutManager(new LinearLayoutManager(this));
        // Created once here but only attached to rvList in initData, after data exists.
        adapter = new SortAdapter();

        // Must run after rvList and sortUtil are assigned, because the scroll listener uses both.
        initEvent();

        // Below API 23, permissions are granted at install time, so contacts can be read at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkAndRequestPermission();
        } else {
            getContacts();
        }
    }

    /**
     * An empty key redisplays mList; otherwise it keeps entries whose nickname contains the key,
     * case-sensitively, so "An" matches "Anna" but not "anna".
     */
    private void search(String key){
        if(!key.equals("")){
            List<ContactsInfo> list = new ArrayList<>();
            if(mList!=null){
                for (ContactsInfo info : mList){
                    if(info.nickname.contains(key)){
                        list.add(info);
                    }
                }
            }
            initData(list);
        }else {
            initData(mList);
        }
    }

    private void initEvent() {
        rvList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                sortUtil.onScrolled(recyclerView, llytTin, tvTinLetter);
            }
        });
    }

    /**
     * Replaces mList, builds one SortBean per contact with the nickname as sort text and the
     * ContactsInfo in obj, and calls sortDatas before setNewData, so the adapter receives the
     * beans after sortUtil has handled them.
     */
    private void initData(List<ContactsInfo> list) {
        this.mList = list;
        List<SortBean> sortBeanList = new ArrayList<>();
        for (ContactsInfo info : list) {
            SortBean bean = new SortBean(info.nickname);
            bean.obj = info;
            sortBeanList.add(bean);
        }
        List<String> letterList = sortUtil.sortDatas(sortBeanList);

        adapter.setNewData(sortBeanList);

        // Re-attaching on each call is harmless because it is always the same adapter instance.
        rvList.setAdapter(adapter);

        // The side bar is rebuilt from the letters sortDatas returned, then its touches are
        // forwarded to sortUtil to move rvList.
        sideBar.reset(letterList);
        sideBar.setOnLetterChangedListener(new SideBar.OnLetterChangedListener() {
            @Override
            public void onChange(int index, String letter) {
                sortUtil.onChange(index, letter, rvList);
            }
        });
    }


    class SortAdapter extends BaseQuickAdapter<SortBean, BaseViewHolder> {

        public SortAdapter() {
            super(R.layout.common_list_item_contacts);
        }

        @Override
        protected void convert(BaseViewHolder holder, SortBean item) {
            // Holders are recycled, so both branches must set llyt_sort; a bean flagged isLetter
            // also carries the heading letter.
            if (item.isLetter) {
                holder.setGone(R.id.llyt_sort, true);
                holder.setText(R.id.tv_letter, item.letter);
            } else {
                holder.setGone(R.id.llyt_sort, false);
            }

            // The cast holds because initData is the only place beans are built, always with a
            // ContactsInfo in obj.
            ContactsInfo contact = (ContactsInfo) item.obj;
            holder.setText(R.id.tv_name, contact.nickname);
            holder.setText(R.id.tv_mobile, contact.mobile);

            ImageView imageView = holder.getView(R.id.iv_head);
            // avatar is null when getPhoto found no photo or could not decode it, so the default
            // icon is used.
            if (contact.avatar != null) {
                imageView.setImageBitmap(contact.avatar);
            } else {
                imageView.setImageResource(R.drawable.icon_avatar);
            }

            // A tap sends the chosen contact through EventBus and closes the picker.
            holder.getView(R.id.layout_root).setOnClickListener(v -> {
                EventBus.getDefault().post(new CommonEvent.getContactsEvent(contact));
                ContactsActivity.this.finish();
            });
        }
    }

    /**
     * Runs one phone query per contact. A contact with no number adds no row, and a contact with
     * two numbers adds two rows that share its name and avatar bitmap. The list goes to initData
     * even when the query yields nothing, which clears the screen to an empty list.
     */
    private void getContacts() {
        List<ContactsInfo> list = new ArrayList<>();
        Uri uri = ContactsContract.Contacts.CONTENT_URI;
        String[] projection = {
                ContactsContract.Contacts._ID,
                ContactsContract.Contacts.DISPLAY_NAME,
        };
        // The projection order fixes the column indexes used below: 0 is _ID and 1 is
        // DISPLAY_NAME.
        Cursor cursor = this.getContentResolver().query(uri, projection, null, null, null);
        if (cursor != null && cursor.moveToFirst()) {
            do {
                // Get the contact id and name
                Long id = cursor.getLong(0);
                String name = cursor.getString(1);
                String[] pro = {ContactsContract.CommonDataKinds.Phone.NUMBER};
                // Phone rows are filtered by this contact's id; the photo is loaded once per
                // contact, before the loop over its numbers.
                Cursor cursorphone = this.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, pro,
                        ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=" + id, null, null);
                //头像
                Bitmap avatar = getPhoto(this.getContentResolver(), id + "");
                if (cursorphone != null && cursorphone.moveToFirst()) {
                    do {
                        //the phone number of contacts
                        String number = cursorphone.getString(0);
                        ContactsInfo contactsInfo = new ContactsInfo();
                        contactsInfo.nickname = name;
                        contactsInfo.mobile = number;
                        contactsInfo.avatar = avatar;
                        list.add(contactsInfo);
                    } while (cursorphone.moveToNext());
                }
                // The per-contact cursor is closed before the outer cursor advances, so only one
                // phone cursor is open at a time.
                if (cursorphone != null) {
                    cursorphone.close();
                }
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        initData(list);
    }

    /**
     * Queries Data rows of the photo MIME type for the contact and decodes the first row's blob.
     * It returns null when there is no row, the blob is null, or BitmapFactory cannot decode the
     * bytes.
     */
    public static Bitmap getPhoto(ContentResolver cr, String id) {
        Bitmap userIcon = null;
        String selection = ContactsContract.Data.CONTACT_ID + "=? AND " + ContactsContract.Data.MIMETYPE + "='" + ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE + "'";
        String[] selectionArgs = {String.valueOf(id)};

        Cursor cursor = cr.query(ContactsContract.Data.CONTENT_URI, new String[]{ContactsContract.CommonDataKinds.Photo.PHOTO}, selection, selectionArgs, null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                byte[] photoByte = cursor.getBlob(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Photo.PHOTO));
                if (photoByte != null) {
                    userIcon = BitmapFactory.decodeByteArray(photoByte, 0, photoByte.length);

                }
            }
            cursor.close();
        }
        return userIcon;
    }

    /**
     * 申请权限并处理回调结果
     */
    private void checkAndRequestPermission() {
        List<String> lackedPermission = new ArrayList<>();
        // READ_CONTACTS is the only permission checked or requested.
        if (!(checkSelfPermission(Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED)) {
            lackedPermission.add(Manifest.permission.READ_CONTACTS);
        }

        // 权限都已经有了，那么直接读取通讯录
        if (lackedPermission.size() == 0) {
            getContacts();
        } else {
            // 请求所缺少的权限，在onRequestPermissionsResult中再看是否获得权限
            String[] requestPermissions = new String[lackedPermission.size()];
            lackedPermission.toArray(requestPermissions);
            // The request code 1024 is what onRequestPermissionsResult matches.
            requestPermissions(requestPermissions, 1024);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Any other outcome opens this app's system settings page. An empty grantResults array
        // counts as all granted, because hasAllPermissionsGranted then finds no denial.
        if (requestCode == 1024 && hasAllPermissionsGranted(grantResults)) {
            getContacts();
        } else {
            // 没有同意的情况下，该如何处理，去引导用户去设置中心
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.parse("package:" + getPackageName()));
            startActivity(intent);
        }
    }

    private boolean hasAllPermissionsGranted(@NonNull int[] grantResults) {
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }
}
