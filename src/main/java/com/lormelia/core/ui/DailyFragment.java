package com.lormelia.core.ui;

import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.dravovo.mdroid.tools.BitmapUtils;
import com.dravovo.mdroid.tools.MToast;
import com.dravovo.mdroid.widget.popupmenu.PopupMenuShare;
import com.lormelia.core.R;
import com.lormelia.core.model.WordInfo;

/**
 * Shows one WordInfo as a card with a background image, text, day and English month, plus share
 * and save buttons. newInstance stores the entry in the arguments, onCreate reads it back, and
 * initView binds the views and calls setData. initData switches three text views to the fzkt font.
 * Saving and sharing both use createImage, which snapshots the root view into the photo album.
 */
public class DailyFragment extends BaseFragment {

    private FrameLayout root_view;
    private PopupMenuShare mShareDialog;
    private ImageView iv_bg, iv_share;
    private TextView tv_list;
    private ImageView iv_download;
    private TextView content;
    private TextView tv_day;
    private TextView tv_month;

    /**
     * Indexed by month minus one, so month 7 maps to "July".
     */
    private  String[] months = {
                "January",
                "February",
                "March",
                "April",
                "May",
                "June",
                "July",
                "August",
                "September",
                "October",
                "November",
                "December"
        };

    private Typeface mTypeface;
    private WordInfo info;

    /**
     * Passing the entry through arguments lets it survive fragment recreation by the system.
     */
    public static DailyFragment newInstance(WordInfo info) {
        DailyFragment fragment = new DailyFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("info", info);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            info = (WordInfo) bundle.getSerializable("info");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.common_fragment_daily;
    }

    @Override
    protected void initView() {
        root_view = getViewById(R.id.root_view);
        tv_list = getViewById(R.id.tv_list);
        iv_share = getViewById(R.id.iv_share);
        iv_download = getViewById(R.id.iv_download);
        iv_bg = getViewById(R.id.iv_bg);
        content = getViewById(R.id.tv_cn);
        tv_day = getViewById(R.id.tv_day);
        tv_month = getViewById(R.id.tv_month);

        // Finishes the host activity, returning to whatever screen opened it.
        tv_list.setOnClickListener((v)->{
            getActivity().finish();
        });

        if(info != null){
            setData(info);
        }
    }


    public void setData(WordInfo info){
        if (info == null) {
            return;
        }
        int placeholder = R.drawable.background_img;

        String thumb = info.getImg();
        // A null or empty image URL leaves iv_bg showing whatever the layout already sets.
        if (thumb != null && !thumb.equals("")) {
            Glide.with(mContext).load(thumb)
                    .placeholder(placeholder)
                    .error(placeholder)
                    .centerCrop()
                    .into(iv_bg);
        }
        content.setText(info.getText());

        try {
            // Dateline is read as YYYY-MM-DD: characters 5–6 give the month ("07" becomes 7) and
            // 8–9 give the day. A non-numeric month is caught before any text changes, but a month
            // outside 1–12 fails after tv_day is already set.
            if (info.getDateline() != null && info.getDateline().length() >= 10){
                int month = Integer.parseInt(info.getDateline().substring(5,7));
                String day = info.getDateline().substring(8,10);
                tv_day.setText(day);
                tv_month.setText(months[month - 1]);
            }

        } catch (Exception e){
            e.printStackTrace();
        }

        iv_share.setOnClickListener((v)->{
            share(v);
        });
        // The toast is shown right after createImage returns, on the UI thread.
        iv_download.setOnClickListener((v)->{
            createImage();
            MToast.showShort(mContext,"保存成功");
        });
    }

    @Override
    protected void initData() {
        try {
            // A failed asset load is caught, and the views keep their default typeface.
            mTypeface = Typeface.createFromAsset(getActivity().getAssets(), "font/fzkt.ttf");

            if (mTypeface != null) {
                content.setTypeface(mTypeface);
                tv_day.setTypeface(mTypeface);
                tv_month.setTypeface(mTypeface);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

   /**
    * Hides the three controls only while the drawing cache is copied, so they don't appear in the
    * saved picture. It then crops to the root view's size, saves to the album, and asks the media
    * scanner to index the returned path so galleries can see it.
    */
   private String createImage() {
        FrameLayout rootView = getViewById(R.id.root_view);
        rootView.setDrawingCacheEnabled(true);
        iv_share.setVisibility(View.GONE);
        iv_download.setVisibility(View.GONE);
        tv_list.setVisibility(View.GONE);
        Bitmap bitmap = Bitmap.createBitmap(rootView.getDrawingCache());
        iv_share.setVisibility(View.VISIBLE);
        iv_download.setVisibility(View.VISIBLE);
        tv_list.setVisibility(View.VISIBLE);
        rootView.destroyDrawingCache();
        rootView.setDrawingCacheEnabled(false);
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, rootView.getWidth(), rootView.getHeight());
        String fileName = BitmapUtils.saveToAlbum(mContext, bitmap);
        MediaScannerConnection.scanFile(mContext, new String[]{fileName}, null, null);
        return fileName;
    }

    // 分享
    private void share(View v) {
        // The popup is built once, anchored to the first view tapped. Each of its clicks renders a
        // new snapshot and shares that file path.
        if (mShareDialog == null) {
            mShareDialog = new PopupMenuShare(v);
            mShareDialog.setOnPopupWindowClickListener(view -> {
                String fileName = createImage();
                mShareDialog.shareImagePath(fileName);
            });
        }
        mShareDialog.show();
    }

}
