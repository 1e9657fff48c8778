/*
 * Shows a bottom dialog with two tabs for picking a sound: tab 0 lists the device's ringtones and
 * tab 1 lists audio files from media storage. Each tab has its own ListView and RingAdapter, and
 * each adapter keeps its own MediaPlayer that previews the item tapped last. Ringtones load in
 * initView. Music loads only when its tab is first picked, after the storage read permission is
 * held. The search box filters whichever tab curIndex points at. OK passes that tab adapter's
 * curRingInfo to the listener, and switching tabs or stopping the dialog stops preview playback.
 */
package com.lormelia.core.ui.popupmenu;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.dravovo.mdroid.adapter.CommonListAdapter;
import com.dravovo.mdroid.tools.ViewHolder;
import com.dravovo.mdroid.widget.BaseBottomAnimDialog;
import com.lormelia.core.R;
import com.lormelia.core.model.RingInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 提醒铃声
 */
public class PopupMenuRing extends BaseBottomAnimDialog {

    private TextView tv_title;
    private TextView tv_cancel;
    private TextView tv_ok;
    private ListView xListView1, xListView2;
    private EditText et_search;
    private String[] titles = {"系统铃声", "手机音乐"};
    private TabLayout mTabLayout;

    /**
     * Position of the selected tab, 0 or 1. It decides which list search filters and which adapter
     * OK reads.
     */
    private int curIndex = 0;
    private RingAdapter adapter1, adapter2;

    private Context mContext;

    /**
     * Null until a load succeeds. onTabSelected uses null to mean "not loaded yet".
     */
    private List<RingInfo> ringList = null;
    private List<RingInfo> musicList = null;

    private final String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE};

    public PopupMenuRing(View anchor) {
        super(anchor, false, true);
        mContext = anchor.getContext();
    }

    /**
     * Stops and releases both preview players, so no sound keeps playing once the dialog stops.
     */
    @Override
    protected void onStop() {
        if (adapter1 != null) {
            adapter1.stopMedia();
        }
        if (adapter2 != null) {
            adapter2.stopMedia();
        }
        super.onStop();
    }

    @Override
    public int getLayoutId() {
        return R.layout.common_popup_menu_ring;
    }

    @Override
    public void initView(View contentView) {
        tv_title = contentView.findViewById(R.id.spinner_title);
        tv_cancel = contentView.findViewById(R.id.tv_cancel);
        tv_ok = contentView.findViewById(R.id.tv_ok);
        xListView1 = contentView.findViewById(R.id.xListView1);
        xListView2 = contentView.findViewById(R.id.xListView2);
        et_search = findViewById(R.id.et_search);

        mTabLayout = contentView.findViewById(R.id.tabs);
        mTabLayout.addTab(mTabLayout.newTab().setText(titles[0]));
        mTabLayout.addTab(mTabLayout.newTab().setText(titles[1]));

        tv_title.setText("提示音");

        adapter1 = new RingAdapter(mContext);
        xListView1.setAdapter(adapter1);
        adapter2 = new RingAdapter(mContext);
        xListView2.setAdapter(adapter2);

        initEvent();

        // Ringtones load at once, while music waits for its tab in onTabSelected.
        loadRingData();
    }

    /**
     * A failure is only printed, so ringList stays null and tab 0 shows an empty list.
     */
    private void loadRingData() {
        try {
            ringList = getSysRing(mContext);
            adapter1.setList(ringList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadMusicData() {
        // With permission already held, files load at once. Otherwise they load only if every
        // requested permission is granted. On denial musicList stays null, so picking the tab
        // again asks again.
        if (!XXPermissions.isGranted(mContext, PERMISSIONS)) {
            XXPermissions.with(mContext).permission(PERMISSIONS).request(new OnPermissionCallback() {
                @Override
                public void onGranted(List<String> permissions, boolean allGranted) {
                    if (allGranted) {
                        loadMusicFiles();
                    }
                }

                @Override
                public void onDenied(List<String> permissions, boolean doNotAskAgain) {
                }
            });
        } else {
            loadMusicFiles();
        }
    }

    private void loadMusicFiles() {
        try {
            musicList = getAllMusicFile(mContext);
            adapter2.setList(musicList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initEvent() {
        tv_cancel.setOnClickListener(view -> {
            dismiss();
        });
        // curRingInfo can be null if nothing in the current tab was tapped, and the listener gets
        // that null.
        tv_ok.setOnClickListener(view -> {
            if (listener != null) {
                if (curIndex == 0)
                    listener.onPopupWindowItemClick(adapter1.curRingInfo);
                else
                    listener.onPopupWindowItemClick(adapter2.curRingInfo);
            }
            dismiss();
        });
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filters on every keystroke, so the list follows the text as it is typed.
                search(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Loads the newly shown tab's data only on first visit. Its preview is stopped so
                // at most one tab plays.
                curIndex = tab.getPosition();
                if (curIndex == 0) {
                    if (ringList == null)
                        loadRingData();
                    xListView1.setVisibility(View.VISIBLE);
                    xListView2.setVisibility(View.GONE);
                    if (adapter2 != null)
                        adapter2.stopMedia();
                } else {
                    if (musicList == null)
                        loadMusicData();
                    xListView1.setVisibility(View.GONE);
                    xListView2.setVisibility(View.VISIBLE);
                    if (adapter1 != null)
                        adapter1.stopMedia();
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                int position = tab.getPosition();
            }
        });
    }

    /**
     * Keeps items whose name contains key as a case-sensitive substring; an empty key puts back
     * the full list. For example, key "Be" keeps "Bell" and drops "bell". The music tab is skipped
     * while musicList is null.
     */
    private void search(String key) {
        if (curIndex == 0) {
            if (!key.equals("")) {
                List<RingInfo> tempList = new ArrayList<>();
                for (RingInfo info : ringList) {
                    if (info.getName().contains(key)) {
                        tempList.add(info);
                    }
                }
                adapter1.setList(tempList);
            } else {
                adapter1.setList(ringList);
            }
        } else if (musicList != null) {
            if (!key.equals("")) {
                List<RingInfo> tempList = new ArrayList<>();
                for (RingInfo info : musicList) {
                    if (info.getName().contains(key)) {
                        tempList.add(info);
                    }
                }
                adapter2.setList(tempList);
            } else {
                adapter2.setList(musicList);
            }
        }
    }

    public RingtoneManager rm;
    public Cursor cursor;
    private int ringType;

    /**
     * Returns a first entry named "默认铃声" carrying the current default ringtone Uri, then one entry
     * per ringtone row. It reads the title from cursor row i and the Uri from
     * rm.getRingtoneUri(i), so both use the same position. With three ringtones the list has four
     * items.
     */
    private List<RingInfo> getSysRing(Context context) {
        ringType = RingtoneManager.TYPE_RINGTONE;
        rm = new RingtoneManager(context);
        rm.setType(ringType);
        cursor = rm.getCursor();
        List<RingInfo> list = new ArrayList<>();
        RingInfo ringInfo0 = new RingInfo();
        ringInfo0.setName("默认铃声");
        ringInfo0.setUri(RingtoneManager.getActualDefaultRingtoneUri(context, ringType));

        list.add(ringInfo0);
        for (int i = 0; i < cursor.getCount(); i++) {
            RingInfo ringInfo = new RingInfo();
            cursor.moveToPosition(i);
            String title = cursor.getString(RingtoneManager.TITLE_COLUMN_INDEX);
            Uri uri = rm.getRingtoneUri(i);
            ringInfo.setName(title);
            ringInfo.setUri(uri);
            list.add(ringInfo);
        }
        // The cursor is closed here only after the loop finishes. If a row throws, the exception
        // goes to loadRingData and the cursor stays open.
        cursor.close();
        return list;
    }


    /**
     * 获取系统音乐文件列表
     */
    public static List<RingInfo> getAllMusicFile(Context context) {
        List<RingInfo> ringList = new ArrayList<>();
        ContentResolver contentResolver = context.getContentResolver();
        Cursor cursor = null;
        try {
            // 获取音乐文件的查询结果
            cursor = contentResolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null,
                    MediaStore.Audio.Media.TITLE_KEY);
            // 遍历查询结果，获取音乐文件信息
            while (cursor.moveToNext()) {
                String filePath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
                int id = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media._ID));
                String title = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DISPLAY_NAME));
                String album = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM));
                String artist = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST));
                long fileSize = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.SIZE));
                int duration = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION));
                // 创建音乐文件实体类的实例，并保存查询结果
                RingInfo info = new RingInfo();
                info.setName(title);
                info.setUri(Uri.parse(filePath));
                ringList.add(info);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // 关闭查询结果集
            if (cursor != null) {
                cursor.close();
            }
        }
        return ringList;
    }

    /**
     * Each instance holds the selection and preview player for one list. stopMedia must be called
     * to free the player when its list is hidden or the dialog stops.
     */
    class RingAdapter extends CommonListAdapter<RingInfo> {

        private MediaPlayer mMediaPlayer;
        /**
         * The item checked last. Unchecking it again stops playback but leaves this field set.
         */
        public RingInfo curRingInfo = null;

        public RingAdapter(Context context) {
            super(context);
            this.mContext = context;
            mLayoutId = R.layout.common_list_item_ring;
        }

        /**
         * Clears the checked flag on every item in mList, whatever arguments it gets. The click
         * handler then sets one flag, so at most one item stays checked.
         */
        private void setCheck(RingInfo ringInfo, boolean b) {
            for (RingInfo info : mList) {
                info.setChecked(false);
            }
        }

        /**
         * Sets the player to null after release, so the next tap creates a fresh one instead of
         * reusing a released player.
         */
        public void stopMedia() {
            if (mMediaPlayer != null) {
                mMediaPlayer.stop();
                mMediaPlayer.release();
                mMediaPlayer = null;
            }
        }

        @Override
        public void getCommonView(ViewHolder holder, final RingInfo item, final int position) {
            holder.setText(R.id.tv_title, item.getName());
            CheckBox ck_box = (CheckBox) holder.getView(R.id.ck_box);
            ck_box.setChecked(item.isChecked());
            // performClick toggles the box, and its new state decides the rest. Example: A is
            // checked and B is tapped. All flags clear, B's box turns checked, B is flagged and
            // becomes curRingInfo, and the old player is released before B's Uri plays. Tapping B
            // again unchecks it and stops playback. Any playback error is printed and skipped.
            holder.setOnClickListener(R.id.item_root, view -> {
                setCheck(item, ck_box.isChecked());
                ck_box.performClick();
                RingInfo ringInfo = mList.get(position);
                ringInfo.setChecked(ck_box.isChecked());
                try {
                    if (ck_box.isChecked()) {
                        curRingInfo = item;
                        if (mMediaPlayer == null) {
                            mMediaPlayer = MediaPlayer.create(mContext, curRingInfo.getUri());
                        } else {
                            mMediaPlayer.stop();
                            mMediaPlayer.release();
                            mMediaPlayer = MediaPlayer.create(mContext, curRingInfo.getUri());
                        }
                        mMediaPlayer.start();
                    } else {
                        if (mMediaPlayer != null)
                            mMediaPlayer.stop();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Redraws every row from its flag, so the row checked before loses its check mark.
                notifyDataSetChanged();
            });

        }
    }

}
